/*
 * Parses a paged message list with Gson, where each item may embed an approve object holding a
 * request's times and statuses. The meta block carries pagination whose links value is an array of
 * objects with a next field. Each nested objectFromData uses a fresh Gson and parses only its own
 * level from a JSON fragment.
 */
package com.taltatix.xifang.entity;

import com.google.gson.Gson;

import java.util.List;

public class GetAttendanceResult extends BaseEntity {

    public Meta meta;

    public List<Data> data;

    public static GetAttendanceResult objectFromData(String str) {

        return new Gson().fromJson(str, GetAttendanceResult.class);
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
             * This is declared as a list, so the JSON links value must be an array; a JSON object
             * here makes fromJson throw JsonSyntaxException.
             */
            public List<LinksBean> links;

            public static Pagination objectFromData(String str) {

                return new Gson().fromJson(str, Pagination.class);
            }

            public static class LinksBean {
                public String next;

                public static LinksBean objectFromData(String str) {

                    return new Gson().fromJson(str, LinksBean.class);
                }
            }
        }
    }

    public static class Data {
        /**
         * The id is kept as a string here, so Gson accepts both numeric and text ids.
         */
        public String id;
        public int list_id;
        public String list_name;
        public String receiver_name;
        public String content;
        public String if_read;
        public String created_at;
        public String relation_type;
        public int relation_id;
        /**
         * When their keys are absent, is_attendance defaults to false and permission stays null.
         */
        public boolean is_attendance;
        public MessagePermission permission;
        public String sender_name;

        public Approve approve;

        public static Data objectFromData(String str) {

            return new Gson().fromJson(str, Data.class);

        }

        public static class Approve {
            public String id;
            public String agent_name;
            public String agent_org;
            public String type;
            public String apply_content;
            public String start_time;
            public String end_time;
            public String status;
            public String my_status;
            public String created_at;

            public static Approve objectFromData(String str) {

                return new Gson().fromJson(str, Approve.class);

            }
        }
    }
}
