/*
 * A set of string query parameters, where user_type, counter and page_size start as view, no and
 * 30 and the rest start null.
 */
package com.taltatix.xifang.entity;

public class ClientStatical {
    public String agent_id;
    public String user_type = "view";
    public String end_at;
    public String start_at;
    public String org_id;
    public String community_title;
    public String community_id;
    public String counter = "no";
    public String keyword;
    public String page_size = "30";
}
