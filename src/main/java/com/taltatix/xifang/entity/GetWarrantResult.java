/*
 * Holds one page of warrant records: data has the rows, and meta.pagination gives the current page
 * and the total page count.
 */
package com.taltatix.xifang.entity;

import java.util.List;

/**
 * 权证列表(分页)
 */
public class GetWarrantResult extends BaseEntity {
    public List<DataBean> data;
    public Meta meta;

    public static class DataBean {
        public String id;
        public String agreement_no;
        public String client_name;
        public String owner_name;
        public String deal_name;
        public String created_at;
        public String status;
        public String transfer_type;
        public String warrant_transfer_schedule;
    }

    public static class Meta {
        public Pagination pagination;

        /**
         * Both ints default to 0 when not set, so an empty pagination block reads as page 0 of 0.
         */
        public static class Pagination {
            public int current_page;
            public int total_pages;
        }
    }
}
