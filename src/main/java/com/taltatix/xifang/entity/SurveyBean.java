/*
 * Response entity that adds a single agent_name string to BaseEntity.
 */
package com.taltatix.xifang.entity;

public class SurveyBean extends BaseEntity {
    public String agent_name;
}
