package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Payment signing fields returned by the server. The JSON key package is a Java keyword, so it is
 * read into packagename.
 */
public class PayBackEntity extends BaseEntity {

    public String appid;
    public String partnerid;
    public String prepayid;
    @SerializedName("package")
    public String packagename;
    public String noncestr;
    public String timestamp;
    public String sign;
}
