/*
 * Survey follow-up request on BaseParam for a trackable target. It holds the schedule, type,
 * content, source and the sponsor's location, plus an intent-money capsule and a comment covering
 * source, owner, client and community, each with its own score. It also carries the photographer
 * id, uploaded images and survey-table pictures. Its fields match AddSurveyFollow except that
 * there is no evaluation field and no image field here.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddSKSurveyFollow extends BaseParam {

    public String trackable_type;
    public String trackable_id;
    /**
     * schedule_id is a primitive int, so it is 0 when not set.
     */
    public int schedule_id;
    public String type;
    public String content;
    public String source_id;
    public String description;
    public String sponsor_address;
    public String sponsor_pos_cox;
    public String sponsor_pos_coy;
    public String finished_at;
    public String inviterable_type;
    public String inviterable_id;
    public CapsuleBean capsule;//添加确定金
    public CommentBean comment;//添加确定金评价
    public String photographer_id;// 摄影师id
    /**
     * link and source_image share the SourceImage element type, so the same upload results can
     * fill either list.
     */
    public List<SourceImageResult.SourceImage> link;// 上传图片
    
    public List<SourceImageResult.SourceImage> source_image;
    public List<SurveyTableImage> sk_pic;
    

    public static class CapsuleBean {
        public String amount;
        public String description;
    }

    /**
     * Four parts each have a separate score string. A score can be sent while its detail object
     * stays null, and the reverse also works.
     */
    public static class CommentBean {


        
        public SourceBean source;
        public OwnerBean owner;
        public ClientBean client;
        public Community community;
        public String source_score;
        public String owner_score;
        public String client_score;
        public String community_score;

        /**
         * Community ratings, which only this comment shape and AddSurveyFollow's include, unlike
         * AddFollow.CommentBean.
         */
        public static class Community {
            public String green;
            public String traffic;
            public String auxiliary_facility;
            public String description;
        }

        public static class SourceBean {
            public String wide; 
            public String house_type; 
            public String daylighting; 
            public String internal_facility; 
            public String decoration; 
            public String description;
        }

        public static class OwnerBean {
            public String compatibility; 
            public String description; 
        }

        public static class ClientBean {
            public String compatibility;
            public String timesense; 
            public String description;
        }
    }

    /**
     * Only url and name carry SerializedName, and each annotation repeats the field name. type is
     * keyed by its own field name.
     */
    public static class Link {
        @SerializedName("url")
        public String url;
        @SerializedName("name")
        public String name;
        public String type;

    }

}
