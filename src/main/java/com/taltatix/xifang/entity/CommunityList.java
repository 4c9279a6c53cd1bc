/*
 * Wraps a list of Community entries and adds only a getter for it on top of BaseEntity.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommunityList extends BaseEntity {
    /**
     * The JSON key data fills communitylist.
     */
    @SerializedName("data")
    private List<Community> communitylist;

    public List<Community> getCommunitylist() {
        return communitylist;
    }
}
