/*
 * Maps the "data" array onto tracks of Track.Data, with shared Meta paging.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetTrackResult extends BaseEntity {

    public Meta meta;

    @SerializedName("data")
    public List<Track.Data> tracks;
}
