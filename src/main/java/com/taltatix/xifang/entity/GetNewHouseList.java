/*
 * Gson target for a list of new-house entries: "data" fills the Data list, and meta uses the
 * shared Meta type.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;
import java.util.List;

public class GetNewHouseList extends BaseEntity {

    public List<Data> data;
    public Meta meta;

    /**
     * Serializable, so an entry can be passed whole through Java serialization; ids, prices and
     * coordinates are all kept as text.
     */
    public static class Data implements Serializable {

        public String id;
        public String title;
        public String localtion;
        public String ownership_type;
        public String room_scope;
        public String total_price;
        public String square_scope;
        public String district_id;
        public String business_id;
        public String decoration_level;
        public String current_price;
        public String open_time;
        public String address;
        public String sale_status;
        public String cover_link;
        public String city_id;
        public String city_name;
        public String pos_cox;
        public String pos_coy;

        /**
         * index is the only int here; with no matching key it stays 0.
         */
        public int index;
    }
}
