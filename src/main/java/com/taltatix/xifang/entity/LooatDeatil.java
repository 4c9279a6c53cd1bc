/*
 * Maps one record with place, status, times, agents, client details, community, action buttons,
 * and a log of steps in which each step carries optional links.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class LooatDeatil extends BaseEntity {

    public DataBean data;


    public static class DataBean {
        public int id;
        public String created_at;
        public String place;
        public String status;
        public String look_agent_name_full;
        public String new_look_at;
        public String need_car;
        public String out_num;
        public String remark;
        /**
         * community_id is an int while most other values are strings, so a missing key gives 0.
         */
        public int community_id;
        public String client_agent_name_full;
        public String client_city;
        public String client_name;
        public String client_gender;
        public String client_avatar;
        public String community_name;
        public ClientInfo client_info;
        public ButtonsBean buttons;
        public List<LogBean> log;


        /**
         * Each button flag stays false when its key is missing from the response.
         */
        public static class ButtonsBean {

            public boolean if_cancel_approve;
            public boolean if_clock;
            public boolean if_accept;
            public boolean if_cancel_accept;
            public boolean if_approve;
            public boolean if_delete;
            public boolean if_huifang;
            public boolean if_invalid;
            public boolean if_upload;
        }

        public static class LogBean {

            public String agent_name;
            public String type;
            public String content;
            public String created_at;
            public String new_look_at;
            public String remarks;
            public String clock_address;
            public List<LinkBean> link;

            /**
             * Inside LogBean this nested class shadows the package's top-level LinkBean, so the
             * simple name here means this link-and-name pair, not the BaseEntity subclass.
             */
            public static class LinkBean {

                public String link;
                public String name;
            }
        }
    }
}
