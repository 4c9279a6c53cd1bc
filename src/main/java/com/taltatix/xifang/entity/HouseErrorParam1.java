/*
 * Shares HouseErrorParam's top-level request fields, including the "sources" default for
 * relation_type and the empty-string setting defaults. It differs in SurveyBean, whose source_id
 * is a String. That SurveyBean holds house_image, image and source_image lists of the nested
 * HouseImage, SurveyTableImage and nested SourceImage types.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class HouseErrorParam1 extends BaseParam {
    public String content;
    public int agent_id;
    public String circulation;
    public String owner_gender;
    public String owner_mobile;
    public String owner_name;
    public String owner_type;
    public String relation_id;
    public SurveyBean survey;
    public String relation_type = "sources";

    public HiddenInfo hidden_info;

    public String new_balcony;
    public String new_hall;
    public String new_kitchen;
    public String new_room;
    public String new_toilet;
    public List<SurveyTableImage> sk_pic;
    public String relation_uuid;

    public boolean is_org;
    public String type;
    public List<SourceImageResult.SourceImage> link;

    public String setting_type = "";
    public boolean setting_show;
    public String setting_state = "";
    public String locked_way;

    public static class HouseImage {
        public String name;
        public String url;
    }

    /**
     * link keeps using SourceImageResult.SourceImage; only SurveyBean.source_image uses this
     * nested type, with its title, summary, sizes, square and SurveyImage.Image entries.
     */
    public static class SourceImage {
        public String title;
        public String summary;
        public String leng;
        public String width;
        public String height;
        public String square;
        public List<SurveyImage.Image> image;
    }

    /**
     * Unlike HouseErrorParam.SurveyBean, this one has no description or evaluation fields.
     */
    public static class SurveyBean {
        public String source_id;
        public String content;
        public List<HouseImage> house_image;
        public List<SurveyTableImage> image;
        public List<SourceImage> source_image;
    }

    public static class HiddenInfo {
        public boolean hidden_unity_name;
        public boolean hidden_floor_name;
        public boolean hidden_door_name;
        public boolean hidden_ridgepole_name;
    }
}
