/*
 * List form of KfdDetail's record, with the same fields per entry but a smaller SourceInfo that
 * has no picture list. Data and SourceInfo implement Serializable so entries can go through Java
 * serialization.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;
import java.util.List;

public class KfdEntity extends BaseEntity {
    public List<Data> data;

    public static class Data implements Serializable {
        public String id;
        public String cover_image;
        public String content;
        public String updated_at;
        public String title;
        public boolean isVip;
        public List<SourceInfo> sourceInfo;
        /**
         * source_ids and sourceInfo are separate lists, and nothing here keeps them the same
         * length or order.
         */
        public List<String> source_ids;

        public static class SourceInfo implements Serializable{
            public int id;
            public String price;
            public String unit_price;
            public String community_name;
            public String source_image;
            public String arch_square;
            public String house_type;
            public String district_name;
            public String direction;

        }
    }
}
