/*
 * Station record with the same field layout as SubwayLine: name, description, four int ids for
 * city, province, type and traffic, and community ids as strings. It extends no base type.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubwayStation {

    /**
     * name : 出毒门站
     * city_id : 1
     * province_id : 0
     * type_id :  1
     * traffic_id :  1
     * community_id : ["1","2","5"]
     * description : 北京最大的体育馆
     */

    @SerializedName("name")
    public String name;
    @SerializedName("city_id")
    public int cityId;
    @SerializedName("province_id")
    public int provinceId;
    @SerializedName("type_id")
    public int typeId;
    @SerializedName("traffic_id")
    public int trafficId;
    @SerializedName("community_id")
    public List<String> communityId;
    @SerializedName("description")
    public String description;
}
