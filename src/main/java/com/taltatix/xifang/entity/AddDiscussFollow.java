/*
 * Follow-up payload that ties a trackable item and an inviter to a type, a finish time and a
 * description. It can also carry a link, an intent-money capsule and a comment rating the source,
 * owner and client with a score each. The nested classes mirror the JSON objects, and their sample
 * blocks show the expected keys and value shapes.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

public class AddDiscussFollow {
    public String trackable_type;
    public String trackable_id;
    public String type;
    public String finished_at;
    public String inviterable_type;
    public String inviterable_id;
    public String description;
    /**
     * Here and on Link's fields, SerializedName repeats the Java name, so the JSON key matches it.
     * If the field is renamed, the old key survives only while the annotation keeps it.
     */
    @SerializedName("link")
    public Link link;
    /**
     * amount is a String, so a value like 100.00 keeps its trailing zeros instead of being
     * reformatted as a number.
     */
    public CapsuleBean capsule;
    public CommentBean comment;//添加确定金评价

    public static class Link {
        @SerializedName("category")
        public String category;
        @SerializedName("name")
        public String name;
        @SerializedName("url")
        public String url;
    }

    public static class CapsuleBean {
        /**
         * amount : 100.00
         * description : 意向金
         */

        public String amount;
        public String description;
    }

    /**
     * The scores are free strings such as high, low or moderate, and nothing here limits them to a
     * fixed set. Each score is also independent of the matching detail object, so either can be
     * sent without the other.
     */
    public static class CommentBean {
        /**
         * source : {"wide":"123","house_type":"new","daylighting":"123123","internal_facility":"internal_facility","decoration":"high","description":"description"}
         * owner : {"compatibility":"low","description":"description"}
         * client : {"compatibility":"hign","timesense":"low","description":"description"}
         * client_score : high
         * source_score : low
         * owner_score : moderate
         */

        public SourceBean source;
        public OwnerBean owner;
        public ClientBean client;
        public String client_score;
        public String source_score;
        public String owner_score;

        /**
         * wide and daylighting are strings even where the sample holds digits, so numeric text
         * passes through unparsed.
         */
        public static class SourceBean {
            /**
             * wide : 123
             * house_type : new
             * daylighting : 123123
             * internal_facility : internal_facility
             * decoration : high
             * description : description
             */

            public String wide;
            public String house_type;
            public String daylighting;
            public String internal_facility;
            public String decoration;
            public String description;
        }

        public static class OwnerBean {
            /**
             * compatibility : low
             * description : description
             */

            public String compatibility;
            public String description;
        }

        public static class ClientBean {
            /**
             * compatibility : hign
             * timesense : low
             * description : description
             */

            public String compatibility;
            public String timesense;
            public String description;
        }
    }
}
