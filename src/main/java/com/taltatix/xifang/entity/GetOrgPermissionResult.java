/*
 * Maps the response's "data" object onto an OrgPermission held in orgPermission.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

public class GetOrgPermissionResult extends BaseEntity {

    @SerializedName("data")
    public OrgPermission orgPermission;
}
