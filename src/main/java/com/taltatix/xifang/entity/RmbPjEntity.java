package com.taltatix.xifang.entity;

import java.util.List;

/**
 * Holds a flow record and an invoice record, each with agent and org names, created and handled
 * times, status, handling agent, type and image URLs.
 */
public class RmbPjEntity extends BaseEntity{

    public Flow flow;
    public Invoice invoice;

    public static class Flow {

        public String agent_name;
        public String org_name;
        public String created_at;
        public String handled_at;
        public String status;
        public String handle_agent;
        public String type;
        public List<ImageUrl> images_urls;

        /**
         * Flow and Invoice each declare their own ImageUrl. Both hold only url but they are
         * separate types, so a list of one cannot be assigned to the other.
         */
        public static class ImageUrl {

            public String url;
        }
    }

    public static class Invoice {

        public String agent_name;
        public String org_name;
        public String created_at;
        public String handled_at;
        public String status;
        public String handle_agent;
        public String type;
        public List<ImageUrl> images_urls;

        public static class ImageUrl {

            public String url;
        }
    }
}
