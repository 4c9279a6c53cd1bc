/*
 * Maps the response's "data" array onto the stations list of SubwayStation.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetSubwayStationResult extends BaseEntity {

    @SerializedName("data")
    public List<SubwayStation> stations;

}
