/*
 * Pairs an agent id with a single organization id, both strings.
 */
package com.taltatix.xifang.entity;

/**
 * 修改自定义人员
 */
public class ModifyZiDYAgent {
    public String agent_id;
    public String org_id;
}
