/*
 * Area record mapped by @SerializedName. manager_id and city_id are ints, so a null or missing
 * value leaves 0. Address, telephone, remark and the date strings, including deleted_at, stay null
 * when absent.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

public class SubArea extends BaseObject {


    /**
     * id : 2
     * name : 美好南区滨江区
     * manager_id : 1
     * city_id : 1
     * created_at : 2017-12-05 10:01:21
     * updated_at : 2017-12-05 10:01:21
     * deleted_at : null
     */

    @SerializedName("address")
    public String address;
    @SerializedName("manager_id")
    public int managerId;
    @SerializedName("telephone")
    public String telephone;
    @SerializedName("city_id")
    public int cityId;
    @SerializedName("remark")
    public String remark;
    @SerializedName("created_at")
    public String createdAt;
    @SerializedName("updated_at")
    public String updatedAt;
    @SerializedName("deleted_at")
    public String deletedAt;
}
