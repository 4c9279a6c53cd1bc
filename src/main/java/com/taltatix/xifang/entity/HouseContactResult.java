/*
 * Gson binds the JSON key "data" to mobiles, a list of Mobile entries.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HouseContactResult extends BaseEntity {


    @SerializedName("data")
    public List<Mobile> mobiles;
}
