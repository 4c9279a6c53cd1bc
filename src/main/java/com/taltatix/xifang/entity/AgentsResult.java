/*
 * Agent list response on BaseEntity. Gson fills the list from either an agents key or a data key.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AgentsResult extends BaseEntity {
    /**
     * If a response holds both keys, Gson keeps whichever value appears last.
     */
    @SerializedName(value = "agents", alternate = "data")
    public List<Agent> agents;

    /**
     * This nested Agent has url, org and role fields and is distinct from the top-level Agent and
     * from AgentBean.Agent.
     */
    public static class Agent extends BaseObject implements Serializable {
        public String url;
        public String agent_url;
        public String store_url;
        public String org_id;
        public String org_name;
        public String position;
        public String mobile;
        public String status;
        public int role_id;
    }
}
