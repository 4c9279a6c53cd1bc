/*
 * Parses one page of client warnings at data.data. Each item is a client record with phone text
 * fields, tracking and public status values, wanted ranges, area lists, and the owning agent with
 * that agent's org, store, area and store group. Inside this file, ClientInfo and Agent name the
 * nested classes, not the types of the same name elsewhere in the package.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class GetClientEarlyWarningDetail extends BaseEntity {

    public Data data;

    public static class Data {
        public int current_page;
        public String next_page_url;
        public int per_page;
        public String path;
        public int to;
        public int total;
        public int from;
        public List<ClientInfo> data;

        public static class ClientInfo {
            public int id;
            public String phone_num_covered;
            public String other_phone_num_covered;
            /**
             * This is kept as text, so comparing it numerically requires parsing first.
             */
            public String remaining_tracking_days;
            public boolean c_view_trace;
            public String to_public_at;
            public boolean full_amount;
            public String last_follow_time;
            public String type;

            /**
             * Each range is a pair of strings, f and t, and absent keys leave them null.
             */
            public ArchsqureRange archsqure_range;

            public PriceRange price_range;

            public RentPriceRange rent_price_range;
            public String another_phone_num_covered;

            public Agent agent;

            /**
             * ClientTags declares no fields, so Gson skips every key inside the client_tags
             * object; a JSON array under that key makes the parse throw.
             */
            public ClientTags client_tags;
            public String name;
            public String public_tip;
            public String created_at;
            public boolean public_client_scope;
            /**
             * public_status is an int that reads 0 when absent, while public_level stays null.
             */
            public int public_status;
            public String public_level;
            public String selected_zone;
            public String warning_value;
            public String real_value;
            public int agent_id;
            public boolean if_urget;
            /**
             * No element type is given, so the elements of business are generic Gson values.
             */
            public List<?> business;
            /**
             * These four lists are separate arrays, and nothing here checks that district_id and
             * district line up by index.
             */
            public List<String> district_id;
            public List<String> community_id;
            public List<String> district;
            public List<String> community;

            public static class RentPriceRange {
                public String f;
                public String t;
            }

            public static class PriceRange {
                public String f;
                public String t;
            }

            public static class ClientTags {
            }

            public static class ArchsqureRange {
                public String f;
                public String t;
            }

            public static class Agent {
                public int id;
                public String store_url;
                public String agent_url;
                public String name;
                public String url;

                /**
                 * Each of org, store, company_area and store_group is null when the agent JSON
                 * omits it.
                 */
                public Org org;

                public Store store;

                public CompanyArea company_area;

                public StoreGroup store_group;

                public static class StoreGroup {
                    public int id;
                    public String name;
                }

                public static class Store {
                    public int id;
                    public String name;
                }

                public static class Org {
                    public int id;
                    public String name;
                    public String path;
                }

                public static class CompanyArea {
                    public int id;
                    public String name;
                }
            }
        }
    }
}
