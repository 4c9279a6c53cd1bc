/*
 * Reads the ClientSource object under data into clientSource.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

public class GetClientSourceResult extends BaseEntity {

    @SerializedName("data")
    public ClientSource clientSource;
}
