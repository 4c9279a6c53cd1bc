/*
 * Maps the response's "data" array onto the lines list of SubwayLine.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetSubwayLineResult extends BaseEntity {

    @SerializedName("data")
    public List<SubwayLine> lines;
}
