/*
 * Holds one new-house update, with its text, author, time and image, plus a Community summary of
 * title, cover, location, prices, decoration, opening, ownership and sale status.
 */
package com.taltatix.xifang.entity;

/**
 * 新房动态详情
 */
public class NewHouseNewDetailEntity extends BaseEntity {
    public Data data;

    public static class Data {
        public String name;
        public String content;
        public String created_at;
        public String user_name;
        public String image_url;
        public Community community;
    }

    /**
     * Inside this class the name Community means this nested type, not the package-level Community
     * that CommunityList uses.
     */
    public static class Community {
        public String title;
        public String cover_link;
        public String localtion;
        public String current_price;
        public String total_price;
        public String decoration_level;
        public String open_time;
        public String ownership_type;
        public String room_scope;
        public String square_scope;
        public String sale_status;
    }
}
