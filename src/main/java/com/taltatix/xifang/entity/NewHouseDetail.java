/*
 * Holds a new-house project's full detail in one Serializable Data object. Location, prices,
 * dates, land and building figures, services and the sales contact are strings, while photo
 * albums, project updates and floor plans are lists. Every nested type is Serializable too,
 * because Java serialization of Data throws NotSerializableException if any object it reaches is
 * not.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 新房项目详情
 */
public class NewHouseDetail extends BaseEntity {
    public Data data;

    public static class Data implements Serializable {
        public String id;
        public String title;
        public String address;
        public String city_name;
        public String district_name;
        public String circle_pos;
        /**
         * Coordinates are kept as strings, so any numeric use needs parsing by the caller.
         */
        public String pos_cox;
        public String pos_coy;
        public String current_price;
        public String sale_status;
        public String best_room;
        public String ownership_type;
        public String open_time;
        public String launch_time;
        public String delivery_time;
        public String use_right_year;
        public String arch_square;
        public String land_square;
        public String plot_rate;
        public String green_rate;
        public String room_num;
        public String parking_num;
        public String parking_type;
        public String gas_supply;
        public String heating_supply;
        public String service_company;
        public String service_fee;
        public String sale_company_loc;
        public String sale_phone;
        public List<NewHouseImage> photo;
        public List<Dynamic> dynamic;
        public List<HouseType> house_type;

        /**
         * 楼盘动态
         */
        public static class Dynamic implements Serializable {
            public String content;
            public String published_date;
        }

        /**
         * 户型
         */
        public static class HouseType implements Serializable {
            /**
             * Room, hall and toilet counts are separate strings; each HouseType can list its
             * images through params.
             */
            public String room;
            public String hall;
            public String toilet;
            public String building_area;
            public String direction;
            public String total_price;
            public String sale_status;
            public List<Param> params;

            /**
             * Holds one image url for its floor plan.
             */
            public static class Param implements Serializable {
                public String img_url;
            }
        }
    }
}
