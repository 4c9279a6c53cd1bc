/*
 * Survey follow-up on BaseParam with content, source id, description, and room, hall, toilet,
 * balcony and kitchen counts stored as strings. It also carries an evaluation and two picture
 * lists. Within the evaluation, sources, owners and communities each get their own params type, so
 * only the keys that belong to that part exist.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class AddSurveyFollow2 extends BaseParam {

    public String content;
    public String source_id;
    public String description;
    /**
     * The room counts are strings, so digits pass through as text without parsing.
     */
    public String room; // 室
    public String hall; // 厅
    public String toilet; // 卫
    public String balcony; // 阳
    public String kitchen;
    public Evaluation evaluation;
    /**
     * Pic holds url and name. AddFollow reuses this type for its sk_pic list.
     */
    public List<Pic> image;
    public List<SourceImageResult.SourceImage> source_image;

    public static class Pic {
        public String url; // 链接
        public String name; // 名字
    }

    public static class Evaluation {

        public DataBean data;

    }

    public static class DataBean {

        public Sources sources;
        public Owners owners;
        public Communities communities;


    }

    public static class Sources {

        public ParamsSources params;
        public String description;
        public String score;


    }

    /**
     * Owners reuse Params, which holds only compatibility, while sources and communities have
     * dedicated params types.
     */
    public static class Owners {

        public Params params;
        public String description;
        public String score;
    }

    public static class Communities {

        public ParamsCommunities params;
        public String description;
        public String score;

    }

    public static class Params {

        public String compatibility;

    }

    public static class ParamsSources {

        public String wide; 
        public String house_type; 
        public String daylighting; 
        public String internal_facility; 
        public String decoration; 

    }

    public static class ParamsCommunities {

        public String green;
        public String traffic;
        public String auxiliary_facility;

    }
}
