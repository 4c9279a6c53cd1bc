/*
 * Gson target for one schedule's detail: JSON "data" fills scheduleDetail, which mixes flat fields
 * with nested Client and Owner objects and a source_ids list. Some values, such as the owner's
 * name and mobile, appear both flat and inside the nested objects, and each copy is read from its
 * own key.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetScheduleDetailResult extends BaseEntity {

    @SerializedName("data")
    public ScheduleDetail scheduleDetail;

    public static class ScheduleDetail {

        public int id;
        public String type;

        public String type_name;
        public String created_at;
        public String photographer_org;
        public String due_at;
        public String status;

        public Client client;

        public Owner owner;

        public List<SourceIds> source_ids;

        public String agent;

        public String creator;

        public String description;

        public String client_id;
        public String client_mobile;

        /**
         * Button and call flags default to false when their keys are absent.
         */
        public boolean show_complete_button;
        public boolean if_show_change;
        public boolean show_invalid_button;
        public String survey_message;
        public boolean if_call_client;

        public boolean if_call_owner;

        public String if_call_client_message;

        public String if_call_owner_message;

        public boolean if_show_button;

        /**
         * Gson fills private fields by reflection too, so being private limits only access from
         * other code, not deserialization.
         */
        private float client_score;
        private float owner_score;
        private String client_uuid;
        private String client_name;
        public boolean if_view_client_name;
        private String owner_mobile;
        private String owner_name;

        public class Owner {
            public String owner_name;
            public float owner_score;
            public String owner_status;
            public String owner_mobile;
        }

        public class Client {
            public int client_id;
            public String client_uuid;
            public String category;
            public String client_status;
            public String client_name;
            public String client_gender;
            public List<Mobile> mobiles;
        }
    }
}
