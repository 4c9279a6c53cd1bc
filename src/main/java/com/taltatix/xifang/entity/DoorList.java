/*
 * Door list read from the JSON key data, plus a DataConfig block.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DoorList extends BaseEntity {

    public DataConfig config;
    @SerializedName("data")
    public List<Door> doorList;
}
