/*
 * Floor list read from the JSON key data, alongside a DataConfig block.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FloorList extends BaseEntity {


    @SerializedName("data")
    public List<Floor> floorList;
    public DataConfig config;

}
