/*
 * Carries clients found by phone number: a list of DataBean entries, each with an id, a uuid and a
 * name, plus a list of message strings.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 按号码查询到的客源
 */
public class ClientCheckAllResult extends BaseEntityChange {
    private List<DataBean> data;
    /**
     * Gson reads the JSON key message into this list, stored under the name messageX.
     */
    @SerializedName("message")
    private List<String> messageX;

    public List<DataBean> getData() {
        return data;
    }

    public List<String> getMessageX() {
        return messageX;
    }

    public static class DataBean {
        private String id;
        private String uuid;
        private String name;

        public String getId() {
            return id;
        }

        public String getUuid() {
            return uuid;
        }

        public String getName() {
            return name;
        }
    }
}
