/*
 * Maps one error report detail under data, with its status, content, handling record and three
 * action flags.
 */
package com.taltatix.xifang.entity;

public class GetErrorManageDetailResult extends BaseEntity {

    public Detail data;

    public static class Detail {
        public String content;
        /**
         * Each Buttons flag reads false when its key is absent, and buttons itself is null when
         * its key is missing.
         */
        public Buttons buttons;

        public HandleDetail handle_detail;
        public String status;
        public String type;
        public String code;
        public int id;
        public String circulation;
        public String report_content;
        public String sender_name_full;
        public String new_open;
        public String created_at;
        /**
         * relation_id reads 0 when absent, which cannot be told apart from an id of 0.
         */
        public String relation_type;
        public int relation_id;
        public String relation_title;
        public String relation_uuid;

        public static class HandleDetail {
            public String handled_at;
            public String handle_content;
            public String handle_id;
        }

        public static class Buttons {
            public boolean if_agree;
            public boolean if_final;
            public boolean if_reject;
        }
    }
}
