/*
 * Holds the same fields as Matter except the period keys, which are start_time and end_time here,
 * so each class only parses JSON that uses its own key names.
 */
package com.taltatix.xifang.entity;

public class Matter1 {

    public String avatar;
    public int approve_id;
    public int id;
    public String title;
    public String org_name;
    public String agent_name;
    public String status;
    public String start_time;
    public String end_time;
    public String reason;
    public String created_at;
    public String approve_setting_name;
    public String note;
    public boolean is_attendance;
}
