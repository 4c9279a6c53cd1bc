/*
 * Subway line record with a name and description, int city, province, type and traffic ids, and
 * related community ids kept as a list of strings, as in the sample ["1","2","5"].
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubwayLine {


    /**
     * name : 10号线
     * city_id : 1
     * province_id : 0
     * type_id :  1
     * traffic_id :  1
     * community_id : ["1","2","5"]
     * description : 第一条地铁线路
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
