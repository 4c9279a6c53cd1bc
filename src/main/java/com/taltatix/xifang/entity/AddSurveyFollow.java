/*
 * Survey follow-up request on BaseParam with the same target, schedule, location, capsule,
 * comment, photographer and image fields as AddSKSurveyFollow. It also adds an evaluation and a
 * plain string image list. The evaluation nests data holding sources, owners and communities, each
 * with params, a description and a score.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddSurveyFollow extends BaseParam {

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
    /**
     * evaluation carries ratings in a data.sources/owners/communities form, and comment carries
     * them as flat beans. Both can be filled in one request.
     */
    public Evaluation evaluation;
    public String photographer_id;// 摄影师id
    public List<SourceImageResult.SourceImage> link;// 上传图片
    /**
     * image is a list of plain strings, unlike link and source_image, which hold SourceImage
     * objects.
     */
    public List<String> image;
    
    public List<SourceImageResult.SourceImage> source_image;
    public List<SurveyTableImage> sk_pic;
    

    public static class CapsuleBean {
        public String amount;
        public String description;
    }

    public static class CommentBean {


        
        public SourceBean source;
        public OwnerBean owner;
        public ClientBean client;
        public Community community;
        public String source_score;
        public String owner_score;
        public String client_score;
        public String community_score;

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

    public static class Link {
        @SerializedName("url")
        public String url;
        @SerializedName("name")
        public String name;
        public String type;

    }

    public static class Evaluation {

        public DataBean data;

    }

    /**
     * DataBean is declared beside Evaluation rather than inside it, so outside code names it
     * AddSurveyFollow.DataBean.
     */
    public static class DataBean {

        public Sources sources;
        public Owners owners;
        public Communities communities;


    }

    public static class Sources {

        public Params params;
        public String description;
        public String score;


    }

    public static class Owners {

        public Params params;
        public String description;
        public String score;
    }

    /**
     * One Params type holds the keys for owners, sources and communities together, so any key a
     * part does not use stays null. AddSurveyFollow2 splits these keys into separate types
     * instead.
     */
    public static class Params {

        public String compatibility;
        public String wide;
        public String house_type;
        public String daylighting;
        public String internal_facility;
        public String decoration;
        public String green;
        public String traffic;
        public String auxiliary_facility;

    }

    public static class Communities {

        public Params params;
        public String description;
        public String score;

    }
}
