/*
 * Parses a response holding two sibling objects, agent_reverse and agent, with identical String
 * fields; objectFromData uses a new Gson and leaves either object null when its key is absent.
 */
package com.taltatix.xifang.entity;

import com.google.gson.Gson;

public class GetKeyResult extends BaseEntity {


    public AgentReverse agent_reverse;
    public Agent agent;

    public static GetKeyResult objectFromData(String str) {

        return new Gson().fromJson(str, GetKeyResult.class);
    }



    public static class AgentReverse {
        public String id;
        public String key_date;
        public String agent;
    }

    public static class Agent {
        public String id;
        public String key_date;
        public String agent;
    }
}
