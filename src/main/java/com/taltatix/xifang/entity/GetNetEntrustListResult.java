/*
 * Gson target for a paged list response: the JSON "data" array fills netEntrustList through
 * @SerializedName, and meta.pagination carries the paging counters, alongside whatever BaseEntity
 * declares.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetNetEntrustListResult extends BaseEntity {

    public MetaBean meta;

    @SerializedName("data")
    public List<NetEntrust> netEntrustList;

    public static class MetaBean {

        public PaginationBean pagination;

        public static class PaginationBean {

            /**
             * The paging counters are primitive ints, so a response missing any of these keys
             * reads as 0 instead of failing.
             */
            public int total;
            public int count;
            public int per_page;
            public int current_page;
            public int total_pages;
        }
    }

    public static class NetEntrust {

        public int id;
        public String status;
        public String released_at;
        public String type;
        public String price;
        public String arch_square;
        public String door;
        public String payment_first;
        public String user_district;
        public String user_name;
    }
}
