/*
 * Response on BaseEntity whose data list holds the nested Agent, not the top-level Agent class.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class AgentBean extends BaseEntity {

  public List<Agent> data;

  public static class Agent {
    public String agent_id;
    public String agent_name;
    public String desc;
  }
}
