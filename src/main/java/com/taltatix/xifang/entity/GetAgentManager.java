/*
 * Maps a response whose agents key holds a list of Agent objects. It also defines the Agents
 * record, whose objectFromData parses a single agent's JSON on its own.
 */
package com.taltatix.xifang.entity;

import com.google.gson.Gson;

import java.util.List;

public class GetAgentManager extends BaseEntity {

    public List<Agent> agents;

    public static GetAgentManager objectFromData(String str) {

        return new Gson().fromJson(str, GetAgentManager.class);
    }

    public static class Agents extends BaseObject{

        public int id;
        public int business_id;
        public String name;
        public String mobile;
        public int city_id;
        public int head_office_id;
        public String star;
        public int role_id;
        public int role_layer_id;
        /**
         * A missing approval_status key leaves this false.
         */
        public boolean approval_status;
        public String id_card;
        public String birthday;
        public String avatar;
        public String device_id;
        public String intro;
        public String worked_at;
        public String status;
        public String created_at;
        public String updated_at;
        public int comments_sent;
        public String url;

        /**
         * These four counts are plain ints, so a count missing from the JSON reads as 0 rather
         * than as unknown.
         */
        public int look_amount;
        public int deal_amount;
        public int bargain_amount;
        public int check_amount;

        public static Agents objectFromData(String str) {

            return new Gson().fromJson(str, Agents.class);
        }
    }
}
