/*
 * Models a paged list of schedule messages. Each Data entry has a type, an id, content and a due
 * time, and may carry a SourceBean that describes a listing with prices, tags, buttons and ranges.
 * MetaBean.pagination holds total, count, per_page, current_page and total_pages as ints. All
 * types are plain public-field holders with no logic.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class ScheduleMsgResult extends BaseEntity {
    public List<Data> data; //数据
    public MetaBean meta;

    public static class MetaBean {
        public PaginationBean pagination;

        /**
         * The counts are ints, so an unset count stays 0 rather than null.
         */
        public static class PaginationBean {
            public int total;
            public int count;
            public int per_page;
            public int current_page;
            public int total_pages;
        }
    }

    @SuppressWarnings("unused")
    public static class Data {
        public String type;
        public String type_name;
        public int id;
        public SourceBean source;// 房源
        public String content;
        public String due_at;
        public String category;

        public static class SourceBean {
            public int id;
            public String name;
            public String arch_square;
            /**
             * high_price, lease_price and price are ints here, while arch_square and price_pre_m2
             * stay strings.
             */
            public int high_price;
            public int lease_price;
            public String come_from;
            public String room_type;
            public String owner_name;
            public TagsBean tags;
            public String mobile;
            public String price_pre_m2;
            public String district;
            public String business;
            public String price_unit;
            public ClientButtons buttons;
            public RentPriceRange rent_price_range;
            public PriceRangeBean price_range;
            public ArchsqureRangeBean archsqure_range;
            public String followed_at;
            public String category;
            public String type;
            public String uuid;
            public String rate_star;
            public int price;
            public List<String> community;
            public String direction;
            public String phone;
            public String title;
            public String community_name;
            public String cover_url;

            /**
             * Seven independent flags; any flag that is not set stays false.
             */
            public static class TagsBean {
                public boolean shikan;//有实景
                public boolean renzheng;//有产证
                public boolean approve_status;//有钥匙
                public boolean full_amount;//全款
                public boolean private_status;//私盘
                public boolean genjin;//跟进
                public boolean is_urgent;//急售
            }

            /**
             * The three range beans share the same shape of two strings, f and t.
             */
            public static class PriceRangeBean {
                public String f;
                public String t;
            }

            public static class RentPriceRange {
                public String f;
                public String t;
            }

            public static class ArchsqureRangeBean {
                public String f;
                public String t;
            }
        }
    }
}
