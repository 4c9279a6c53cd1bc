/*
 * Holds one list-style house record taken from the response's data key.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

public class GetHouseListInfoResult extends BaseEntity {

    @SerializedName("data")
    public GetHouseListResult.HouseInfo houseinfo;

}
