/*
 * Holds meta and, through the annotation, maps the JSON data array into myTracks as a list of
 * MyTrack.Data.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetMyTrackResult extends BaseEntity {
    public Meta meta;
    @SerializedName(value = "data")
    public List<MyTrack.Data> myTracks;
}
