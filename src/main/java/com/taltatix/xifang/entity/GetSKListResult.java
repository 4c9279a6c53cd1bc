/*
 * Gson target for a paged list: data holds records, and meta.pagination holds counters plus a
 * links.next string.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class GetSKListResult extends BaseEntity {

    public MetaBean meta;
    public List<DataBean> data;

    public static class MetaBean {

        public PaginationBean pagination;

        public static class PaginationBean {

            public int total;
            public int count;
            public int per_page;
            public int current_page;
            public int total_pages;
            public LinksBean links;

            public static class LinksBean {

                /**
                 * next stays null when the links object or its next key is absent.
                 */
                public String next;
            }
        }
    }

    public static class DataBean {

        /**
         * can_approve and can_restore are primitive booleans, so records without those keys read
         * as false.
         */
        public boolean can_approve;
        public String source_uuid;
        public String category;
        public String community;
        public String room;
        public String content;
        public String status;
        public String created_at;
        public String org_id;
        public String agent_id;
        public String agent_title;
        public String created_date;
        public String id;
        public boolean can_restore; //是否能够恢复
    }
}
