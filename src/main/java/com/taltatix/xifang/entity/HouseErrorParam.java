/*
 * Request parameters carrying free text, owner and agent details, new room counts held as strings,
 * a SurveyBean, HiddenInfo flags, image lists and setting fields, on top of BaseParam.
 * HouseErrorParam1 repeats the same top-level fields but uses a different SurveyBean.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class HouseErrorParam extends BaseParam {

    public String content;
    public int agent_id;
    public String circulation;
    public String owner_gender;
    public String owner_mobile;
    public String owner_name;
    public String owner_type;
    public String relation_id;
    public SurveyBean survey;
    /**
     * Defaults to "sources" unless the caller overrides it.
     */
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

    /**
     * setting_type and setting_state start as empty strings rather than null, unlike the other
     * string fields here.
     */
    public String setting_type = "";
    public boolean setting_show;
    public String setting_state = "";
    public String locked_way;

    public static class HouseImage {
        public String name;
        public String url;
    }

    /**
     * This nested SourceImage is a different type from SourceImageResult.SourceImage, which is the
     * type that link and SurveyBean.source_image use.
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
     * In this class source_id is an int and image holds AddSurveyFollow2.Pic items.
     */
    public static class SurveyBean {
        public int source_id;
        public String description;
        public AddSurveyFollow2.Evaluation evaluation;
        public List<SourceImageResult.SourceImage> source_image;
        public List<AddSurveyFollow2.Pic> image;
        public String content;
    }

    public static class HiddenInfo {
        /**
         * hidden_unity_name : false
         * hidden_floor_name : false
         * hidden_door_name : false
         * hidden_ridgepole_name : false
         */

        public boolean hidden_unity_name;
        public boolean hidden_floor_name;
        public boolean hidden_door_name;
        public boolean hidden_ridgepole_name;
    }
}
