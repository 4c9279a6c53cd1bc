package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One building record extending BaseObject. It holds the year, architecture type, starting and
 * maximum unit and door numbers, door count, top layer, elevator and household counts, community
 * and timestamps. SerializedName maps snake_case keys onto camelCase fields.
 */
public class Ridgepole extends BaseObject {
    public String years;
    @SerializedName("arch_type")
    public String archType;
    @SerializedName("starting_unity")
    public int startingUnity;
    @SerializedName("max_unity")
    public int maxUnity;
    @SerializedName("starting_door")
    public int startingDoor;
    public int door;
    @SerializedName("max_layer")
    public int maxLayer;
    public int elevator;
    public int household;
    @SerializedName("community_id")
    public int communityId;
    @SerializedName("created_at")
    public String createdAt;
    @SerializedName("updated_at")
    public String updatedAt;
}
