/*
 * Maps the JSON key store_groups onto the storeGroups list of StoreGroup.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetStoreGroupsResult extends BaseEntity {

    @SerializedName("store_groups")
    public List<StoreGroup> storeGroups;
}
