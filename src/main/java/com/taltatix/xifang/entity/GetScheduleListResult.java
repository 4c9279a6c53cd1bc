/*
 * Gson target for a paged schedule list: JSON "data" fills scheduleList with ScheduleInfo items,
 * and meta.pagination carries int paging counters.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetScheduleListResult extends BaseEntity {

    public MetaBean meta;

    @SerializedName("data")
    public List<ScheduleInfo> scheduleList;

    public static class MetaBean {

        public PaginationBean pagination;

        public static class PaginationBean {

            /**
             * Counters missing from the response read as 0.
             */
            public int total;
            public int count;
            public int per_page;
            public int current_page;
            public int total_pages;
        }
    }

}
