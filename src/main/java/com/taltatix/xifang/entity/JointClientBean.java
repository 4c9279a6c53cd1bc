/*
 * One entry with id, creation time and agent; agentFullName is camelCase, so its JSON key must be
 * camelCase too.
 */
package com.taltatix.xifang.entity;

public class JointClientBean {

    public String id;
    public String created_at;
    public String agentFullName;
    public AgentBean agent;

    public class AgentBean {

        public String avatar;
        public String name;
    }
}
