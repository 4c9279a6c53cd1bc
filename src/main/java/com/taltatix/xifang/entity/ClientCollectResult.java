/*
 * Client collect response. Its data field is parsed as SourceCollectResult.Data, while the nested
 * Data here mirrors the sample's message, total and client_id.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

public class ClientCollectResult extends BaseEntity {


    /**
     * data : {"message":"operate client collect  successfully","total":2,"client_id":20586}
     */

    public SourceCollectResult.Data data;

    /**
     * Shape of the sample data: a message string, the collected total and the client id, for
     * example total 2 for client 20586.
     */
    public static class Data {

        @SerializedName("message")
        public String message;
        public int total;
        public int client_id;
    }
}
