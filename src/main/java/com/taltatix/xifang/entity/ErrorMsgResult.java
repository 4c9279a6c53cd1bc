/*
 * Paged message list: meta.pagination describes the page, and each DataBean row is one message
 * that may carry a nested ReportBean.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class ErrorMsgResult extends BaseEntity {


    public MetaBean meta;
    public List<DataBean> data;

    public static class MetaBean {
        /**
         * pagination : {"total":44,"count":8,"per_page":8,"current_page":1,"total_pages":6}
         */

        public PaginationBean pagination;

        /**
         * In the sample, 44 items at 8 per page give total_pages 6, since 44 / 8 = 5.5 rounds up,
         * and count 8 is the number of rows on the current page.
         */
        public static class PaginationBean {
            /**
             * total : 44
             * count : 8
             * per_page : 8
             * current_page : 1
             * total_pages : 6
             */

            public int total;
            public int count;
            public int per_page;
            public int current_page;
            public int total_pages;
        }
    }

    public static class DataBean {
        /**
         * id : d6011cc38b14
         * created_at : 02-11 19:38
         * list_id : 1
         * list_name : 数量变更进度提醒
         * content : 急售，狠砍价2，精装，首次试用
         * relation_id : 1
         * relation_type : source
         * type : source
         * sender_name : 系统
         * receiver_name : 系统
         */

        public String id;
        /**
         * A short month-day and time string, while report_created_at holds a full date-time.
         */
        public String created_at;
        public int list_id;
        public String list_name;
        public String content;
        /**
         * Read state is kept as a String, not a boolean.
         */
        public String if_read;
        public String report_created_at; //2019-04-12 20:29:07
        public int relation_id;
        public String relation_type;
        public String type;
        public String sender_name;
        public String receiver_name;
        public ReportBean report; //非房源消息
    }

    public static class ReportBean {
        /**
         * client_from : 非约举报
         * previewed_at :
         * num : 1
         */

        public String client_name;
        public String client_mobile;
        public String community_title;
        public String client_from; //报备类型
        public String report_name;
        public String report_mobile;
        public String description;//重复描述
        public String num; //第几次重复报备
        /**
         * The empty-string default survives only when the key is absent; an explicit JSON null
         * replaces it with null.
         */
        public String previewed_at = "";
    }
}
