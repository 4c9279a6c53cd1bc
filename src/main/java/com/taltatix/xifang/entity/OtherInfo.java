/*
 * Carries the detail record of one house listing under the data key. It covers size, layout,
 * pricing, ownership, location ids down to the door, and the verify and open assignments. Most
 * values are strings, so numbers such as prices and areas arrive as text and must be parsed before
 * any arithmetic.
 */
package com.taltatix.xifang.entity;

public class OtherInfo extends BaseEntity {
    public HouseInfo data;
    public static class HouseInfo {
        public int id;
        public String level;
        public String total_floor;
        public String ownership_type;
        public String ownership_year;
        public String arch_type;
        public String arch_square;
        public String used_square;
        public String arch_structure;
        public String decoration_level;
        public String direction;
        public String summary;
        /**
         * Prices are strings. A key missing from the JSON leaves the field null rather than zero,
         * so callers need a null or empty check before parsing.
         */
        public String low_lease_price;
        public String lease_price;
        public String low_price;
        public String high_price;
        public String sale_unit_price;
        /**
         * Room, hall, toilet, balcony and kitchen counts are also text, so they may be null or
         * empty where an int would have defaulted to zero.
         */
        public String room;
        public String hall;
        public String toilet;
        public String balcony;
        public String kitchen;
        public String category;
        public String come_from;
        public String heating_supply;
        public String gas_supply;
        public String sale_status;
        public String excepted_time;
        public String delivery_at;
        /**
         * Boolean flags stay false when their key is absent from the JSON.
         */
        public boolean is_subway;
        public boolean is_school;
        public String supporting;
        public String lease_pay_way;

        public boolean is_full;
        public boolean is_urgent;
        public boolean is_weiyi;
        public boolean is_view;
        public boolean is_sun;
        public String pay_way;

        public int business_id;//商业区id
        public int district_id;//行政区id
        public int city_id;//城市id
        public int community_id;//楼盘id
        public String community_name;
        public int agent_id;//专员
        public int verify_agent_id;//核验专员
        /**
         * Each location level below the community is kept as an id paired with a display name.
         */
        public int unity_id;
        public String unity_name;
        public int ridgepole_id;
        public String ridgepole_name;
        public int floor_id;
        public String floor_name;
        public int door_id;
        public String door_name;
        public String lease_unit_price;
        public String see_house_time;

        public boolean no_tax;
        public String verify;
        public int verify_company_big_area_id;//门店大区id
        public int verify_company_area_id;//门店小区id
        public String verify_group_id;//门店组id
        public String verify_reverse;
        public String verify_store_id;
        public String community_type;
        public String open;
        public String open_store_id;
        public String open_agent_id;
        public String open_reverse;
        public String lift_number;
        public boolean if_ckfy_trace_config;
        public boolean if_ckdh_trace_config;



    }
}
