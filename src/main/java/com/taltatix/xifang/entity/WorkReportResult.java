/*
 * Response for a paged report list: meta.pagination carries total, per_page, current_page,
 * total_pages and count, and data lists the report entries. In the sample, a total of 5 with
 * per_page 10 fits on one page, so total_pages is 1 and count is 5.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class WorkReportResult extends BaseEntity{

    /**
     * meta : {"pagination":{"total":5,"per_page":10,"current_page":1,"total_pages":1,"count":5}}
     */

    public Meta meta;
    public List<Data> data;

    public static class Meta {
        /**
         * pagination : {"total":5,"per_page":10,"current_page":1,"total_pages":1,"count":5}
         */

        public Pagination pagination;

    /**
     * Nested inside Meta, so code outside refers to it as Meta.Pagination.
     */
    public static class Pagination {
        /**
         * total : 5
         * per_page : 10
         * current_page : 1
         * total_pages : 1
         * count : 5
         */

        public int total;
        public int per_page;
        public int current_page;
        public int total_pages;
        public int count;

    }
}

/**
 * Nested directly in WorkReportResult, not in Meta; id and scores are ints, and the other fields
 * are strings.
 */
public static class Data {
        /**
         * id : 1
         * reported_at : 2016-09-12 14:56:34
         * approve_at : 2016-09-12 14:56:34
         * scores : 60
         * status : NEW
         * position_name : 房产顾问
         */

        public int id;
        public String org_name;
        public String reported_at;
        public String approve_at;
        public String approver_name;
        public int scores;
        public String status;
        public String position_name;
    }
}
