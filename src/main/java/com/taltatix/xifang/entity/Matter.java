/*
 * One approval-related item with requester, org, status, reason, note and a period in started_at
 * and ended_at; Matter1 names that period start_time and end_time instead.
 */
package com.taltatix.xifang.entity;

public class Matter {

    public String avatar;
    public int approve_id;
    public int id;
    public String title;
    public String org_name;
    public String agent_name;
    public String status;
    public String started_at;
    public String ended_at;
    public String reason;
    public String created_at;
    public String approve_setting_name;
    public String note;
    public boolean is_attendance;
}
