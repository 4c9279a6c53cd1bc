/*
 * Models an approval detail response: data holds the Approve record, the Steps list and flags
 * saying which actions (edit, delete, agree, reject, finish) the viewer may take. Several levels
 * have an objectFromData helper that builds a new Gson on each call and maps a JSON string onto
 * that type. DataParams and files hang off Approve's data_params and carry the reason, the time
 * range and the attachments.
 */
package com.taltatix.xifang.entity;

import com.google.gson.Gson;

import java.util.List;

public class AttendanceDetails extends BaseEntity {

    public Data data;

    /**
     * Gson returns null when str is null or empty, so callers should check the result before
     * reading data.
     */
    public static AttendanceDetails objectFromData(String str) {
        return new Gson().fromJson(str, AttendanceDetails.class);
    }

    public static class Data {
        public Approve approve;
        public List<Steps> steps;
        public boolean can_edit;
        public boolean if_delete;
        public boolean if_agree;
        public boolean if_reject;
        public boolean if_finish;
        /**
         * Finish state kept as a string, separate from the boolean if_finish above.
         */
        public String if_finish_status;

        /**
         * Instance method: it leaves its receiver's fields alone and returns a freshly parsed
         * Data.
         */
        public Data objectFromData(String str) {
            return new Gson().fromJson(str, Data.class);
        }

        public static class Approve {
            public int agent_id; // 18,
            public String agent_name;
            public String agent_avatar; // ,
            public String approve_setting_id; // citinen-20557cd9-31b7-4520-99db-046607e1b6cb,
            public String approve_setting_name; // 证件销毁,
            public String id; // 7a9125f6-8c0f-4e2c-8642-f1b4f914a76a,
            public String status; // refused,
            /**
             * Nested JSON object; it stays null when the response omits data_params.
             */
            public DataParams data_params;
            public String from_time; // ,
            public String end_time; // ,
            public String apply_content; // ,
            public String apply_days; // ,
            public String baragain_id; // ,
            public String apply_id; // 00000 - 2008081414514 - vpL45,
            public String finished_at; // 1596867252
            public String start_at; //
            public String end_at; //
            public String created_at; // 2020 - 08 - 12 09: 47: 32,
            public String note; //
            public String type; // key,
            public String agreement_no; // ,
            public String agent_org;

            public static Approve objectFromData(String str) {
                return new Gson().fromJson(str, Approve.class);
            }

        }

        public class DataParams {
                public String reason; //
                public String started_at; //
                public String ended_at; //
                public List<files> files;
        }

        /**
         * Attachment entry; is_image marks whether the file is a picture.
         */
        public class files {
            public String title; //
            public String ext; //
            public String cover; //
            public String url; //
            public boolean is_image; //
        }

        /**
         * One entry of the approval history, with operator, node name, status and time; can_finish
         * is a per-step flag.
         */
        public static class Steps {
            public String content;
            public String operator_name;
            public String created_at; // 2020 - 08 - 11 18: 38: 39,
            public String status; // refused,
            public String node_name; // 提交申请,
            public String uniqid_code;
            public String agent_org;
            public boolean can_finish; // true,

            /**
             * Same parsing pattern as the outer helpers, for a single step object.
             */
            public static Steps objectFromData(String str) {

                return new Gson().fromJson(str, Steps.class);
            }
        }
    }
}
