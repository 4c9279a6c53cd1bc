package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reads the buildings from the JSON key data into ridgepoleList, and a DataConfig from config.
 */
public class RidgepoleList extends BaseEntity{
    @SerializedName("data")
    public List<Ridgepole> ridgepoleList;
    public DataConfig config;
}
