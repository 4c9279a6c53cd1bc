/*
 * Detail of one track entry. It reuses beans from other results for house info, images, client
 * info and survey pictures, and adds a nested call record.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class TrackDetail extends BaseEntity {

    public Data data;

    public static class Data {
        public String photographer_org;

        /**
         * Only photographer_org has accessors; every other field is read and written directly.
         */
        public String getPhotographer_org() {
            return photographer_org;
        }

        public void setPhotographer_org(String photographer_org) {
            this.photographer_org = photographer_org;
        }

        public int id;
        public String trackable_type;
        public String agent_status;
        public String agent_org;

        public String type;
        public String type_name;
        public String status;
        public String title;
        public String content;
        public String datetime;
        public GetHouseListResult.HouseInfo source_info;
        public ClientInfo client_info;
        public List<SourceImageResult.SourceImage> link;
        public List<Comment> comment;
        public List<String> trace_button;
        public Capsule capsule;
        public String video_url;
        public boolean is_doing_video;
        public List<SurveyTableImage> sk_pic;
        public String trace_type;
        public List<String> dk_trace_ids;
        public DhRecord dh_record;
        /**
         * Stored as a float here but as a string in Track.Data, so values passed between the two
         * need converting.
         */
        public float star;

        /**
         * Call record holding call_time and link as strings.
         */
        public static class DhRecord {
            public String call_time;
            public String link;
        }
    }
}
