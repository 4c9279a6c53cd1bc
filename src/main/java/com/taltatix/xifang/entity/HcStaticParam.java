/*
 * Plain holder of string settings and three id lists; it does not extend BaseEntity.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class HcStaticParam {

    public String type;
    public String start_at;
    public String end_at;
    public String agent_id;
    public String category;
    public String way;
    public String department_type;
    public List<String> org_id;
    public List<String> position_ids;
    public List<String> grade_ids;
    public String status;

    /**
     * A new instance starts with specialApp true, while every other field starts null.
     */
    public boolean specialApp = true;
    public String agent_status;

}
