/*
 * Gson fills communities from the response's "data" key through @SerializedName.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchCommunityResult extends BaseEntity {
    @SerializedName("data")
    public List<Community> communities;
}
