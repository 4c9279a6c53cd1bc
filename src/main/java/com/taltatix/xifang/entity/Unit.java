/*
 * Unit record whose snake_case JSON keys map to camelCase fields through @SerializedName.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

public class Unit extends BaseObject {
    @SerializedName("ridgepole_id")
    public int ridgepoleId;
    @SerializedName("max_layer")
    public int maxLayer;
    @SerializedName("starting_door")
    public int startingDoor;
    @SerializedName("updated_at")
    public String updatedAt;
    @SerializedName("created_at")
    public String createdAt;
    /**
     * These four ints have no annotation, so the field names are the keys themselves; a missing
     * key reads as 0.
     */
    public int households;
    public int door;
    public int elevator;
    public int order;
}
