/*
 * Holds a paged log list: the data array fills lookIntentPayLogList, each entry holding deal_at
 * and deal_type Strings, an agent name, a description and a list of name and link pairs.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetLookIntentPayLogList extends BaseEntity{

    @SerializedName("data")
    public List<LookIntentPayLog> lookIntentPayLogList;
    /**
     * Typed by GetNetEntrustListResult.MetaBean rather than the MetaBean declared below, so that
     * class decides how meta is read.
     */
    public GetNetEntrustListResult.MetaBean meta;


    public static class LookIntentPayLog{

        public String deal_at;
        public String deal_type;
        public String agent_name;
        public String description;
        public List<Pics> refund_pics;

        public static class Pics{
            public String name;
            public String link;
        }

    }

    public static class MetaBean {
        /**
         * pagination : {"total":65,"count":10,"per_page":10,"current_page":1,"total_pages":7}
         */

        public GetNetEntrustListResult.MetaBean.PaginationBean pagination;

        /**
         * In the sample, 65 records at 10 per page give 7 pages, the last holding 5.
         */
        public static class PaginationBean {
            /**
             * total : 65
             * count : 10
             * per_page : 10
             * current_page : 1
             * total_pages : 7
             */

            public int total;
            public int count;
            public int per_page;
            public int current_page;
            public int total_pages;

        }
    }
}
