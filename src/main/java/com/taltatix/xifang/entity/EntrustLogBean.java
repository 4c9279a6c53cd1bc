/*
 * Holds an operation log: each DataBean records the agent name, a remark, a status and the update
 * time, all strings read through getters.
 */
package com.taltatix.xifang.entity;

import java.util.List;

/**
 * 操作日志
 */
public class EntrustLogBean extends BaseEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String agent_name;
        private String remark;
        private String status;
        /**
         * Kept as the raw string; no date parsing happens here.
         */
        private String updated_at;

        public String getAgent_name() {
            return agent_name;
        }

        public String getRemark() {
            return remark;
        }

        public String getStatus() {
            return status;
        }

        public String getUpdated_at() {
            return updated_at;
        }
    }
}
