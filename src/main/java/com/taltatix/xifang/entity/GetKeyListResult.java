/*
 * Shape of a paged list response: data holds one DataBean per record with its permission flags,
 * source summary and pictures, and meta.pagination gives the paging counts. No parser is declared,
 * so callers pass this class to a JSON mapper, such as the Gson used elsewhere in the package,
 * that matches field names to keys.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class GetKeyListResult extends BaseEntity {

    public List<DataBean> data;
    public MetaBean meta;

    public static class DataBean {

        public int id;
        public String uuid;
        public String org_name;
        public String org_store;
        public String agent_name;
        public String cupboard_number;
        public String note;
        public String key_date;
        public String status;
        public String approve_status;
        public String created_at;
        public PermissionBean permission;
        public SourceBean source;
        public List<PicsBean> pics;


        public static class PermissionBean {
            /**
             * if_reject : false
             * if_edit : false
             * if_delete : false
             * if_approve : true
             */

            public boolean if_reject;
            public boolean if_edit;
            public boolean if_delete;
            public boolean if_approve;
            /**
             * if_operate is missing from the sample above and stays false whenever the server
             * omits it.
             */
            public boolean if_operate;

        }

        public static class SourceBean {

            public int id;
            public String uuid;
            public String title;
        }

        public static class PicsBean {

            public int id;
            public String img_url;
            public String img_name;
            public String description;
            public int source_id;
            public int source_key_id;
            public String source_uuid;
            public int agent_id;
            public String status;
            public String updated_at;
            public String created_at;
            public String uploaded_at;
            /**
             * Object takes any JSON shape: null stays null, text becomes String, a number becomes
             * Double.
             */
            public Object deleted_at;
            /**
             * With no annotation, the key must be the camel-case isNew, unlike the snake_case keys
             * around it.
             */
            public Object isNew;
        }
    }

    public static class MetaBean {
        /**
         * pagination : {"total":2,"count":2,"per_page":10,"current_page":1,"total_pages":1,"links":{}}
         */

        public PaginationBean pagination;

        /**
         * In the sample, 2 records fit on one page of 10, so count equals total and total_pages is
         * 1.
         */
        public static class PaginationBean {
            /**
             * total : 2
             * count : 2
             * per_page : 10
             * current_page : 1
             * total_pages : 1
             * links : {}
             */

            public int total;
            public int count;
            public int per_page;
            public int current_page;
            public int total_pages;
            public LinksBean links;

            public static class LinksBean {
                public String next;
            }
        }
    }
}
