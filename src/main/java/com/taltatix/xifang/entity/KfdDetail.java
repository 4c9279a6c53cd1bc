/*
 * Maps one detail record with title, cover, content, source ids and source summaries. Its
 * SourceInfo has all_source_pic, a picture list that KfdEntity.SourceInfo lacks, so the two nested
 * types cannot be swapped.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;
import java.util.List;

public class KfdDetail extends BaseEntity {
    public Data data;

    public static class Data implements Serializable {

        public String id;
        public String title;
        public String cover_image;
        public String content;
        public String updated_at;
        /**
         * isVip maps to a JSON key with exactly that name and is false when that key is absent.
         */
        public boolean isVip;
        public List<String> source_ids;
        public List<SourceInfo> sourceInfo;

        public static class SourceInfo implements Serializable{
            public int id;
            public String price;
            public String unit_price;
            public List<String> all_source_pic;

            public String arch_square;
            public String house_type;
            public String community_name;
            public String district_name;
            public String direction;
            public String source_image;



        }

    }
}
