/*
 * Response model for the paged follow-up list that TrackRequest.getTrackList asks for. The outer
 * data holds the current page, a next-page link and the records. Each record carries its type,
 * status, sponsor, time, description, a top flag and a string list, plus an optional agent and
 * call record.
 */
package com.taltatix.xifang.entity;

import java.util.List;

/**
 * 跟进记录列表(分页)
 */
public class TrackRecorderBean extends BaseEntity {
    /**
     * This field is private and has only a getter, so it stays null until a parser fills it
     * reflectively.
     */
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        /**
         * The page number the server reports for this slice of records.
         */
        private int current_page;
        private String next_page_url;
        private List<DataBean> data;

        public int getCurrent_page() {
            return current_page;
        }

        public String getNext_page_url() {
            return next_page_url;
        }

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private int id;
            private String type;
            private String status;
            private String sponsor;
            private String datetime;
            private String description;
            private String agent_org;
            private boolean is_top;
            private List<String> trace_button;
            public String type_name;
            public String community;
            public String client_name;
            public String agent_status;
            /**
             * Reference fields default to null, so check agent and call_record before reading name
             * or call_time.
             */
            public Agent agent;
            public CallRecord call_record;

            public int getId() {
                return id;
            }

            public String getType() {
                return type;
            }

            public String getStatus() {
                return status;
            }

            public String getSponsor() {
                return sponsor;
            }

            public String getDatetime() {
                return datetime;
            }

            public String getDescription() {
                return description;
            }

            public String getAgent_org() {
                return agent_org;
            }

            public boolean getIs_top() {
                return is_top;
            }

            public List<String> getTrace_button() {
                return trace_button;
            }

            public static class Agent {
                public String name;
            }

            public static class CallRecord {
                public String call_time;
            }
        }
    }
}
