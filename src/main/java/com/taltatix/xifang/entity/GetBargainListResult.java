/*
 * Parses a paged bargain list. Meta holds the pagination counters and a single links object. Each
 * data item carries its permission flags, a warrant block, and its commission and price amounts as
 * strings. Every objectFromData makes its own Gson and reads only its own level, but Warrant is
 * filled only as part of a Data.
 */
package com.taltatix.xifang.entity;

import com.google.gson.Gson;

import java.util.List;

public class GetBargainListResult extends BaseEntity {

    public Meta meta;

    public List<Data> data;

    public static GetBargainListResult objectFromData(String str) {

        return new Gson().fromJson(str, GetBargainListResult.class);
    }

    public static class Meta {

        public Pagination pagination;

        public static Meta objectFromData(String str) {

            return new Gson().fromJson(str, Meta.class);
        }

        public static class Pagination {

            public int total;
            public int count;
            public int per_page;
            public int current_page;
            public int total_pages;
            /**
             * Here links is a single object, so a JSON array under this key makes fromJson throw.
             */
            public Links links;

            public static Pagination objectFromData(String str) {

                return new Gson().fromJson(str, Pagination.class);
            }

            public static class Links {
                public String next;

                public static Links objectFromData(String str) {

                    return new Gson().fromJson(str, Links.class);
                }
            }
        }
    }

    public static class Data {
        public String closed_at;
        public String agreement_no;
        public String is_pass;

        public Permission permission;

        public Warrant warrant;
        public String community;
        public String fixtured_at;
        public String id;
        public String status;
        public String type;
        /**
         * Amounts are kept as text, so arithmetic needs parsing first; a value such as 1200.50
         * keeps its written form.
         */
        public String paid_commission;
        public String agent_status;
        public String org_name;
        public String rated_price;
        public String receivable_commission;
        public String stop_at;
        public String start_at;
        public String lease_status;

        public static Data objectFromData(String str) {

            return new Gson().fromJson(str, Data.class);
        }

        public static class Permission {
            /**
             * Each flag reads false when its key is missing. When the whole permission key is
             * missing, the permission field is null instead.
             */
            public boolean if_approve;
            public boolean if_reapprove;
            public boolean if_reject;
            public boolean if_confirm;
            public boolean if_delete;

            public static Permission objectFromData(String str) {

                return new Gson().fromJson(str, Permission.class);
            }
        }

        public static class Warrant {
            public String warrant_end_at;
            public String warrant_status;
        }
    }
}
