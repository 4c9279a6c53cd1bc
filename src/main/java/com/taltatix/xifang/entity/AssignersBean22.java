/*
 * Mirrors AssignersBean except that org_id is a list, agent_status is absent, status and type
 * start null rather than empty, and the class is not Serializable.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class AssignersBean22 {

    public int id;
    public int agent_id;
    public int client_id;
    public String commission;
    public String updated_at;
    public boolean if_delete;
    public String ratio;
    public String status;
    public String bargain_id;
    public String org_name;
    public int source_id;
    public String created_at;
    public String note;
    public String to_today;
    public String agent_name;
    public String type;
    public boolean if_edit;
    public String category;
    public List<String> org_id;
    public boolean is_joined_assign;//是否关联分派  没用
    public boolean is_joined;//是否已加入推广 true为已推广（2中），false为未推广
}
