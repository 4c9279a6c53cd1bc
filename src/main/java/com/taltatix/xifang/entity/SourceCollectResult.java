/*
 * Result of a collect action: data gives a running total, the source id involved and a message
 * text from the server.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

public class SourceCollectResult extends BaseEntity {

    /**
     * data : {"total":0,"source_id":31,"message":"数量已达收藏上限"}
     */

    public Data data;

    public static class Data {
        /**
         * total : 0
         * source_id : 31
         * message : 数量已达收藏上限
         */

        public int total;
        public int source_id;
        @SerializedName("message")
        public String message;
    }
}
