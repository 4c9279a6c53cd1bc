/*
 * Response for a paged list of messages: meta.pagination reports total, per_page, current_page,
 * total_pages and count, and data lists the messages. In the sample, a total of 3 with per_page 20
 * gives total_pages 1 and count 3, because all three fit on page one.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class WarningMsgResult extends BaseEntity{


    /**
     * meta : {"pagination":{"total":3,"per_page":20,"current_page":1,"total_pages":1,"count":3}}
     */

    public MetaBean meta;
    public List<DataBean> data;

    public static class MetaBean {
        /**
         * pagination : {"total":3,"per_page":20,"current_page":1,"total_pages":1,"count":3}
         */

        public PaginationBean pagination;

        public static class PaginationBean {
            /**
             * total : 3
             * per_page : 20
             * current_page : 1
             * total_pages : 1
             * count : 3
             */

            public int total;
            public int per_page;
            public int current_page;
            public int total_pages;
            public int count;
        }
    }

    /**
     * Every message field is a String, including ids and if_read, which the sample shows as
     * numbers; sender_name and receiver_name do not appear in that sample.
     */
    public static class DataBean {
        /**
         * type : job_log
         * list_id : 10
         * content : 测试内容
         * id : 2
         * created_at : 2017-08-18 17:34:52
         * relation_type : House
         * list_name : TestName
         * relation_id : 2
         * if_read : 0
         */

        public String type;
        public String list_id;
        public String content;
        public String id;
        public String created_at;
        public String sender_name;
        public String relation_type;
        public String list_name;
        public String relation_id;
        public String receiver_name;
        public String if_read;
    }
}
