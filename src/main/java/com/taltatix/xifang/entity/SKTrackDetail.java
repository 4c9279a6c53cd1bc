/*
 * Detail of one follow-up record under data. It covers type, status, timing, owner and source
 * references, a star rating, permission flags, layout counts, a call record, related house, client
 * and capsule info, images, comments, links and evaluations. Evaluation holds a title, a score, a
 * description and a list of Items, each with a title and score.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class SKTrackDetail extends BaseEntity {

    public Data data;

    public static class Data {

        public int id;
        public String org_id;
        public String title;
        public String content;
        public String status;
        public String trace_type;
        public String datetime;
        public String trackable_type;
        public String source_id;
        public String source_category;
        public String source_uuid;
        public String code;
        public String type;
        public String created_at;
        /**
         * star is a float, so fractional ratings are kept.
         */
        public float star;
        public Source source;
        public String agent_id;
        public String agent_org;
        public String photographer_org;
        public boolean can_update_agent;

        /**
         * Only photographer_org has a getter and setter; every other field is read and written
         * directly.
         */
        public String getPhotographer_org() {
            return photographer_org;
        }

        public void setPhotographer_org(String photographer_org) {
            this.photographer_org = photographer_org;
        }
        /**
         * These flags, along with is_can_error and can_delete, stay false when the JSON omits
         * them.
         */
        public boolean can_edit;
        public boolean can_approve;
        public boolean can_restore;


        public boolean is_can_error;
        public String desc;
        public boolean can_delete;
        public DhRecord dh_record;

        public String room;
        public String hall;
        public String toilet;
        public String balcony;
        public String kitchen;
        public String params;
        public GetHouseListResult.HouseInfo source_info;
        public Capsule capsule;
        public ClientInfo client_info;

        public List<SurveyTableImage> sk_pic;
        public SourceImage house_pics;
        public List<Comment> comment;
        public List<SourceImageResult.SourceImage> link;

        public List<Evaluation> evaluation;
        public List<String> dk_trace_ids;
        public List<AddSurveyFollow2.Pic> image;
        public List<SourceImage> layout_title;


        /**
         * Keeps the call time and a link, both as text.
         */
        public static class DhRecord {

            public String call_time;
            public String link;
        }






    }

    /**
     * A summary of the related house with its agency_house, community, layout, floor, area, open
     * states, prices, district and cover.
     */
    public static class Source {

        public String id;
        public AgencyHouse agency_house;
        public String community_id;
        public String community_name;
        public String category;
        public String layout_room;
        public String floor_info;
        public String arch_square;
        public String lease_open;
        public String sale_open;
        public String lease_price;
        public String high_price;
        public String community_type;
        public String district_name;
        public String cover;
    }

    public static class Evaluation {

        public String title;
        public String score;
        public String desc;
        public List<Items> items;

    }
    /**
     * Items is nested in SKTrackDetail, not in Evaluation, so other code refers to it as
     * SKTrackDetail.Items.
     */
    public static class Items {

        public String title;
        public String score;

    }
}
