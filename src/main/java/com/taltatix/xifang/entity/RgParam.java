package com.taltatix.xifang.entity;

import java.util.List;

/**
 * Query parameters: community, org ids, date type and range, client filter, sort, status, agent
 * and paging. page_size starts as the string 6 unless it is set.
 */
public class RgParam {
    public String community_id;
    public String page;
    public List<String> org_id;
    public String date_type;
    public String from_date;
    public String to_date;
    public String client_type;
    public String client_value;
    public String sort;
    public String status;
    public String agent_id;
    public String page_size = "6";
    public String agent_type;



}
