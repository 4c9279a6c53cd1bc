/*
 * Follow-up request on BaseParam. It holds the trackable target, type and description, the
 * sponsor's address with two coordinate strings, and finish and reminder times. It can also carry
 * an intent-money capsule, a comment rating source, owner and client, and survey pictures typed as
 * AddSurveyFollow2.Pic.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class AddFollow extends BaseParam {

    public String original_trace_id;
    /**
     * schedule_id is a primitive int, so when it is not set it defaults to 0 rather than null.
     */
    public int schedule_id;
    public String trackable_type;
    public String trackable_id;
    public String type;
    public String description;
    /**
     * if_new and is_date are primitive booleans and default to false when not set.
     */
    public boolean if_new;
    public String sponsor_address;
    public String sponsor_pos_cox;
    public String sponsor_pos_coy;
    public String finished_at;
    public String reminder_time;
    public boolean is_date;
    public String inviterable_type;
    public String inviterable_id;
    public CapsuleBean capsule;
    /**
     * Each entry is an AddSurveyFollow2.Pic with url and name.
     */
    public List<AddSurveyFollow2.Pic> sk_pic;
    public CommentBean comment;//添加确定金评价
    public String virtual_source;


    public static class CapsuleBean {
        public String amount;
        public String description;
    }

    /**
     * It has the same shape as AddDiscussFollow.CommentBean, but it is a separate type, so
     * instances cannot be assigned across the two.
     */
    public static class CommentBean {

        public SourceBean source;
        public OwnerBean owner;
        public ClientBean client;
        public String client_score;
        public String source_score;
        public String owner_score;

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
}
