/*
 * Reads data into clientInfo and the client key into client, plus errors shaped as
 * ClientSource.Error.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

public class GetClientInfoResult extends BaseEntity {

    @SerializedName("data")
    public ClientInfo clientInfo;

    public ClientSource.Error errors;

    public ClientInfo client;

}
