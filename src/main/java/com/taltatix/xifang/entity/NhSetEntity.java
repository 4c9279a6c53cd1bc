/*
 * Holds new-house filter options: Range lists for unit price, total price and area, string lists
 * for rooms, status, community, decoration and floor types, and a news name.
 */
package com.taltatix.xifang.entity;

import java.util.List;

/**
 * 新房筛选设置
 */
public class NhSetEntity extends BaseEntity {
    public Source source;
    public News news;

    public static class Source {
        public List<Range> price;
        public List<Range> allPrice;
        public List<Range> square;
        public List<String> room;
        public List<String> status;
        public List<String> community_type;
        public List<String> decoration_level;
        public List<String> floor_type;
    }

    public static class News {
        public String name;
    }
}
