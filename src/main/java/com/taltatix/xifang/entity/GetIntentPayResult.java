/*
 * Maps a paged JSON response: the data array becomes a list of Data records, each with nested
 * client, source and permission objects, and meta.pagination carries the paging counts and a next
 * link. Each class here has a static objectFromData that parses a JSON string into that class with
 * a fresh Gson, so a single fragment can be read without the envelope. No @SerializedName is used,
 * so each field name must equal its JSON key exactly.
 */
package com.taltatix.xifang.entity;

import com.google.gson.Gson;

import java.util.List;

public class GetIntentPayResult extends BaseEntity {

    /**
     * Null, not empty, when the response has no data key.
     */
    public List<Data> data;

    public static class Data {
        public String type;
        public int id;
        public String created_at;
        public String approved_at;
        public String fixed_at;
        public String proposal_at;
        /**
         * Amounts are Strings, so the server's text, decimals included, is kept as sent and
         * arithmetic needs an explicit parse.
         */
        public String price;
        public String deposit;
        public String address;
        public String payment_method;
        public String status;
        public String bill_no;
        public String org_name;
        /**
         * With List<?> Gson falls back to its Object handling: objects become maps, numbers
         * Double, text String, so each element needs a cast.
         */
        public List<?> links;
        public Client client;
        public SourceBean source;
        public Permission permission;


        /**
         * Creates a new Gson on every call; malformed JSON throws JsonSyntaxException and a null
         * argument returns null.
         */
        public static Data objectFromData(String str) {

            return new Gson().fromJson(str, Data.class);
        }

        public static class Client {
            public String id;
            public String uuid;
            public String type;
            public String name;

            public static Client objectFromData(String str) {

                return new Gson().fromJson(str, Client.class);
            }
        }

        public static class SourceBean {
            public String id;
            public String uuid;
            public String title;
            public String category;

            public static SourceBean objectFromData(String str) {

                return new Gson().fromJson(str, SourceBean.class);
            }
        }

        /**
         * An absent flag stays false, the same as an explicit false.
         */
        public static class Permission {
    /*
     "if_approve": false,
     "if_delete": true
    */

            public boolean if_approve;
            public boolean if_delete;

            public static Permission objectFromData(String str) {

                return new Gson().fromJson(str, Permission.class);
            }
        }
    }


    public Meta meta;

    public static class Meta {
        public Pagination pagination;

        public static Meta objectFromData(String str) {

            return new Gson().fromJson(str, Meta.class);
        }

        public static class Pagination {
            /**
             * Gson leaves absent keys untouched, so any count missing from the JSON reads as 0.
             */
            public int total;
            public int count;
            public int per_page;
            public int current_page;
            public int total_pages;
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

    /**
     * Parses the whole response, nested records included, in one pass.
     */
    public static GetIntentPayResult objectFromData(String str) {

        return new Gson().fromJson(str, GetIntentPayResult.class);
    }
}
