/*
 * Holds the call-record filter settings as a read-only response: one DataBean carries lists of
 * call-time options, call types, categories and sort orders, reached through getData and then its
 * getters. No setters exist, so these lists are only read here.
 */
package com.taltatix.xifang.entity;

import java.util.List;

/**
 * 通话记录筛选设置
 */
public class CallRecordBean extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<CallTimeBean> call_time;
        private List<String> call_type;
        private List<String> category;
        private List<OrderBean> order;

        public List<CallTimeBean> getCall_time() {
            return call_time;
        }

        public List<String> getCall_type() {
            return call_type;
        }

        public List<String> getCategory() {
            return category;
        }

        public List<OrderBean> getOrder() {
            return order;
        }

        /**
         * One call-time choice, pairing a key with a title.
         */
        public static class CallTimeBean {
            private String key;
            private String title;

            public String getKey() {
                return key;
            }

            public String getTitle() {
                return title;
            }
        }

        /**
         * A sort option; unlike CallTimeBean it carries a value alongside key and title.
         */
        public static class OrderBean {
            private String key;
            private String title;
            private String value;

            public String getKey() {
                return key;
            }

            public String getTitle() {
                return title;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
