/*
 * Maps the data array onto unitList through @SerializedName and keeps a DataConfig alongside it.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UnitList extends BaseEntity {
    @SerializedName("data")
    public List<Unit> unitList;
    public DataConfig config;
}
