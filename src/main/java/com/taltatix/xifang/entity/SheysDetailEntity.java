/*
 * Wraps one detail record with order and photographer contact fields, a list of button strings, a
 * can_adjust flag and an is_photographer flag.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class SheysDetailEntity extends BaseEntity {
    public Data data;

    public static class Data {

        public String key_info;
        public String order_interval;
        public boolean can_adjust;
        public String photographer;
        public String photo_type;
        public String id;
        public String content;
        public String source_uuid;
        public String agent_id;
        public String photographer_id;
        public String community_name;
        /**
         * source_id is an int while the other ids here are strings, so it defaults to 0 when
         * unset.
         */
        public int source_id;
        public String agent_mobile;
        public String status;
        public String agent_name;
        public String photographer_mobile;
        public String bill_no;
        public String source_info;
        public List<String> button;
        public String created_at;
        public boolean is_photographer;//true 摄影师，false 不是摄影师
    }
}
