/*
 * Detail response for one record, nested under data. It holds room, hall, kitchen, toilet and
 * balcony counts kept as strings, description and content text, and a creation time. It also holds
 * three image lists and the agent's name.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class SkEntity extends BaseEntity {
    public Data data;

    public static class Data {
        public int id;
        public String source_id;
        public String room;
        public String hall;
        public String kitchen;
        public String toilet;
        public String balcony;
        public String description;
        public String content;
        public String created_at;
        /**
         * Each element is a SurveyImage, so it carries a title, size strings and its own nested
         * image list rather than a single url.
         */
        public List<SurveyImage> source_image;
        public List<SurveyTableImage> image;
        public List<HouseImage> house_image;
        public Agent agent;

        public static class SourceImage {
            public String title;
            public String summary;
            public String height;
            public String square;
            public String leng;
            public String width;
            public List<SurveyImage.Image> image;
        }

        public static class Agent {
            public String name;
        }

        public static class HouseImage {
            public String name;
            public String url;
        }
    }
}
