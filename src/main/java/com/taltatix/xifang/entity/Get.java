/*
 * Parses a paged JSON response with Gson into a meta block of pagination counters and a list of
 * data items. Each data item may carry a nested bargain object. Each objectFromData builds a fresh
 * Gson and matches JSON keys to the fields of the same snake_case name, so it can parse its own
 * level alone from a JSON fragment.
 */
package com.taltatix.xifang.entity;

import com.google.gson.Gson;

import java.util.List;

public class Get extends BaseEntity {

    public Meta meta;

    public List<Data> data;

    /**
     * Gson returns null for null or empty input and throws JsonSyntaxException when the text is
     * not valid JSON for this shape.
     */
    public static Get objectFromData(String str) {

        return new Gson().fromJson(str, Get.class);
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
             * The element type is unknown, so elements come back as generic Gson values: maps,
             * lists, strings or doubles.
             */
            public List<?> links;

            public static Pagination objectFromData(String str) {

                return new Gson().fromJson(str, Pagination.class);
            }
        }
    }

    public static class Data {
        public int id;
        public int list_id;
        public String list_name;
        public String content;
        public String relation_type;
        public int relation_id;
        public String if_read;
        public String created_at;

        public Bargain bargain;

        public static Data objectFromData(String str) {

            return new Gson().fromJson(str, Data.class);
        }

        public static class Bargain {
            public int id;
            public String source_uuid;
            public String price;
            public String type;
            public String org_name;
            public String fixtured_at;

            public static Bargain objectFromData(String str) {

                return new Gson().fromJson(str, Bargain.class);
            }
        }
    }
}
