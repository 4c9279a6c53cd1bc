package com.taltatix.xifang.entity;

import java.util.List;

/**
 * Filter values for a payment search, including a date range with its date type and a list of
 * organization ids.
 */
public class PaySearchParam {
    public String agent_id;
    public String payment_method;
    public String status;
    public String type;
    public String code;
    public String date_type;
    public String start_date;
    public String end_date;
    public List<String> org_id;
    public String uuid;
}
