/*
 * Filters for the reported-client list; every field is a string except mine, an int that defaults
 * to 0 when not set.
 */
package com.taltatix.xifang.entity;

/**
 * 新房报备客户查询参数
 */
public class NewhouseBbClientParam {
    public String page;
    public String keywords;
    public String community_id;
    public String start_at;
    public String end_at;
    public String report_progress;
    public String report_status;
    public String project_type;
    public String sort;
    public int mine;
}
