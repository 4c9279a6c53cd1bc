/*
 * Reads a page of ClientInfo records from data into clientList, with paging in meta.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetClientListResult extends BaseEntity {

    public Meta meta;

    @SerializedName("data")
    public List<ClientInfo> clientList;

}
