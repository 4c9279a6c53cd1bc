/*
 * Describes one warned house record: lease and sale status strings, day counts, ids, a uuid, the
 * assigned agents and the community. Assigners holds two parallel assignment records, verify and
 * sale_open, and each nests its own agent class. The number types are mixed: sale_days and the ids
 * are ints, while lease_days and remaining_tracking_days are strings that need parsing before they
 * can be compared.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class WarningHouseInfo {//库存预警房源实体


    public String loushu_url;
    public String category;
    public String real_status;
    public String lease_status;
    public String sale_status;
    public String followed_at;
    public int sale_days;
    public String remaining_tracking_days;
    public int id;
    public int community_id;
    public String uuid;
    public String lease_days;
    public Assigners assigners;
    public Community community;

    /**
     * Kept apart from remaining_tracking_days; nothing in this class keeps the list and that
     * string consistent.
     */
    public List<String> remaining_tracking_arr;

    public static class Assigners {
        public Verify verify;
        public SaleOpen sale_open;
        public static class Verify {

            public int id;
            public String created_at;
            public String updated_at;
            public int agent_id;
            public int source_id;
            public String followed_at;
            public int is_done;
            public String category;
            public AgentX agent;
            /**
             * AgentX and SaleOpen.Agent declare the same fields but are distinct types, so one
             * cannot be passed where the other is expected.
             */
            public  static class AgentX {
                public int id;
                public String mobile;
                public String name;
                public String agent_url;
                public String store_url;
                public String url;

            }
        }

        public static class SaleOpen {

            public int id;
            public String created_at;
            public String updated_at;
            public int agent_id;
            public int source_id;
            public String followed_at;
            public int is_done;
            public String category;
            public Agent agent;
            /**
             * Only SaleOpen has this field; otherwise its shape matches Verify.
             */
            public String opened_at;
            public static class Agent{
                public int id;
                public String mobile;
                public String name;
                public String agent_url;
                public String store_url;
                public String url;
            }
        }


    }
    /**
     * A static nested summary of the community with an int id and string title, url and address.
     */
    public static class Community {

        public int id;
        public String title;
        public String url;
        public String address;

    }
}
