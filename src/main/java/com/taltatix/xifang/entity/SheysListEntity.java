/*
 * Holds a list of agent settings, each with agent and record ids, a name, a receive status and
 * selectable options.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class SheysListEntity extends BaseEntity{

    public List<Agent> photographer_settings;

    public static class Agent {
        public String agent_id;
        public String name;
        public String receive_status;
        public List<String> can_select;
        public String id;
    }
}
