/*
 * Parameters for changing an intent payment: ids for the record, agent, source and client, amounts
 * and dates as strings, and attached links.
 */
package com.taltatix.xifang.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改意向金提交的参数
 */
public class ModifyIntentPayInfo {
    public int id;
    public ArrayList<String> org_id;
    public int agent_id;
    public String payment_method;
    public int source_id;
    public int client_id;
    public String type;
    public String status;
    public String deposit;
    public String price;
    public String fixed_at;
    public String proposal_at;
    public String description;
    public String bill_no;
    public List<links> links;

    /**
     * One attachment with its type, name and url.
     */
    public static class links {
        public String type;
        public String name;
        public String url;
    }
}
