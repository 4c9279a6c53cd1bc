/*
 * A serializable approval node: a key plus organization and agent ids and names.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;

/**
 * 电子合同审核节点
 */
public class Node implements Serializable {
    public String key;
    public String orgId;
    public String orgName;
    public String agentId;
    public String agentName;
}
