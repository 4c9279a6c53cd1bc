/*
 * Maps a paged list of key log entries: meta.pagination gives totals and page numbers, and data
 * holds one row per entry with org, subscriber, status, time and remark. Each objectFromData
 * creates its own Gson and parses only JSON shaped like its own class.
 */
package com.taltatix.xifang.entity;

import com.google.gson.Gson;

import java.util.List;

public class KeyLog extends BaseEntity {


    public Meta meta;
    public List<Data> data;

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
             * With a wildcard element type, Gson builds generic values: JSON objects become maps
             * and numbers become Double.
             */
            public List<?> links;

            public static Pagination objectFromData(String str) {

                return new Gson().fromJson(str, Pagination.class);
            }
        }
    }

    public static class Data {

        public int id;
        public String org_name;
        public String subscriber;
        public String status;
        public String updated_at;
        public String remark;

        public static Data objectFromData(String str) {

            return new Gson().fromJson(str, Data.class);
        }
    }

    public static KeyLog objectFromData(String str) {

        return new Gson().fromJson(str, KeyLog.class);
    }
}
