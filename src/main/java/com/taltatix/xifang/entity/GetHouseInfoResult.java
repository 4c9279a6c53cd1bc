/*
 * Wraps the response's data object as a private HouseInfo, read through getHouseinfo, plus any
 * error details.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

public class GetHouseInfoResult extends BaseEntity{

    @SerializedName("data")
    private HouseInfo houseinfo;

    //错误信息
    public HouseSource.Error errors;

    public HouseInfo getHouseinfo() {
        return houseinfo;
    }
}
