/*
 * Response whose data pairs an organisation with an agent under a ratio and category, with dates
 * as strings and a lock_ratio flag.
 */
package com.taltatix.xifang.entity;

public class SlrEntity extends BaseEntity {
    public Data data;

    public static class Data {
        public String ratio;
        public String org_id;
        public String agent_id;
        public String org_name;
        public String agent_name;
        public String to_today;
        public String category;
        public String created_at;
        public boolean lock_ratio;
    }
}
