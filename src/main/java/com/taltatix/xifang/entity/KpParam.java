/*
 * Request body for one house: agent, price range, category, payment way, circulation data and the
 * house details in AgencyHouse. Every house attribute, including ids, room values and areas, is a
 * string, so numeric values must be formatted before assignment.
 */
package com.taltatix.xifang.entity;

public class KpParam {

    public String agent_id;
    /**
     * Starts as "app" on every new instance and keeps that value unless reassigned.
     */
    public String laiyuan = "app";
    public AgencyHouse agency_house;
    public String high_price;
    public String low_price;
    public String category;
    public String pay_way;
    /**
     * Reuses TwoOpenBean's nested Circulation type, so a value from there can be assigned
     * directly.
     */
    public TwoOpenBean.Circulation circulation;

    public static class AgencyHouse {

        public String id;
        public String city_id;
        public String community_id;
        public String community_type;
        public String community_name;
        public String district_id;
        public String unity_id;
        public String unity_name;
        public String door_name;
        public String floor_name;
        public String floor_name_num;
        public String ridgepole_id;
        public String ridgepole_name;
        public String summary;
        public String arch_square;
        public String used_square;
        public String room;
        public String hall;
        public String toilet;
        public String kitchen;
        public String balcony;
        public String floor_id;
        public String total_floor;
        public String business_id;
        public String arch_type;
        public String sale_status;
        public String direction;
        public String ownership_type;
        public String ownership_year;
        public String lift_number;
        public String decoration_level;
        public String arch_structure;
        public String heating_supply;
        public String gas_supply;
        public String delivery_at;
        public String door_id;
    }
}
