/*
 * Call record list entry: parties, call time and link as strings, a trace object, a permission
 * object, and info describing the related record with price, area and district data. Missing
 * booleans read as false and missing objects as null.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class CallInfo1 {

    public int id;
    public String type;
    public String agent;
    public String category;
    public String link;
    public String call_time;
    public String has_relation;
    public String name;
    public String created_at;
    public String to_mobile;
    public String to_name;
    public String from_mobile;
    public String from_name;
    /**
     * ifTrace is a nested type despite the lowercase name, pairing a bargain_id and a type with
     * two boolean flags.
     */
    public ifTrace if_trace;
    public PermissionBean permission;
    public String callSid;

    /**
     * Two classes named PermissionBean exist: this one gates play with a message,
     * InfoBean.PermissionBean gates viewing the client name, so references must pick the right
     * one.
     */
    public static class PermissionBean {
        public boolean if_play;
        public String if_play_message;
    }


    public static class ifTrace {
        public boolean is_remark;
        public String bargain_id;
        public String type;
        public boolean bargain_call_phone;
    }


    public InfoBean info;

    public static class InfoBean {
        public String category;
        public String title;
        public String type;
        public int id;
        public String price_unit;
        public String community_name;
        public String arch_square;
        public String uuid;
        public String total_floor;
        public String floor_name;
        public String price_pre_m2;
        public String price;
        public String room_type;
        public String name;
        public String owner_name;
        /**
         * PriceRangeBean, ArchsqureRangeBean and RentPriceRangeBean have identical int members yet
         * are separate types, so values cannot be assigned across them.
         */
        public PriceRangeBean price_range;
        public List<String> district;
        public ArchsqureRangeBean archsqure_range;
        public RentPriceRangeBean rent_price_range;
        public PermissionBean permission;

        public static class PriceRangeBean {
            public int f;
            public int t;
        }

        public static class ArchsqureRangeBean {
            public int f;
            public int t;
        }

        public static class RentPriceRangeBean {
            public int f;
            public int t;
        }

        public static class PermissionBean {
            public boolean if_view_client_name;
            public String if_view_client_name_message;
        }
    }
}
