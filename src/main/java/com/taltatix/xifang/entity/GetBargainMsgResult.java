/*
 * Parses a paged list of bargain messages. Meta carries pagination with a links object holding
 * next. Each data item names its sender and receiver, has a read state and may embed a bargain
 * summary, while the approve value is left untyped.
 */
package com.taltatix.xifang.entity;

import com.google.gson.Gson;

import java.util.List;

public class GetBargainMsgResult extends BaseEntity {

    public Meta meta;

    public List<Data> data;

    public static GetBargainMsgResult objectFromData(String str) {

        return new Gson().fromJson(str, GetBargainMsgResult.class);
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
            public LinksBean links;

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
        public int id;
        public int list_id;
        public String list_name;
        public String receiver_name;
        public String content;
        public String if_read;
        public String created_at;
        public String relation_type;
        public int relation_id;
        public String sender_name;

        public Bargain bargain;
        /**
         * With no element type given, any array is kept as generic Gson maps, lists, strings and
         * doubles, and a JSON object here fails the parse.
         */
        public List<?> approve;

        public static Data objectFromData(String str) {

            return new Gson().fromJson(str, Data.class);
        }

        /**
         * Declares the same six fields as Get.Data.Bargain, and Gson fills it when the enclosing
         * Data is parsed.
         */
        public static class Bargain {
            public int id;
            public String source_uuid;
            public String price;
            public String type;
            public String org_name;
            public String fixtured_at;

            public static Get.Data.Bargain objectFromData(String str) {

                return new Gson().fromJson(str, Get.Data.Bargain.class);
            }
        }
    }
}
