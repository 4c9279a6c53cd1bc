package com.taltatix.xifang.entity;

import java.io.Serializable;

public class AssignersBean implements Serializable{
    public int id;
    public int agent_id;
    public int client_id;
    public String commission;
    public String updated_at;
    public boolean if_delete;
    public String ratio;
    /**
     * status and type start as empty strings rather than null. The other String fields start null.
     */
    public String status = "";
    public String bargain_id;
    public String org_name;
    public int source_id;
    public String created_at;
    public String note;
    public String to_today;
    public String agent_name;
    public String type = "";
    public boolean if_edit;
    public String category;//客户状态: A-有意向 B-无意向  C-战败 D-考察中 E-已成交 F-下定金
    /**
     * org_id is a single String here, whereas AssignersBean22 holds it as a list.
     */
    public String org_id;
    public String agent_status;//困住，锁住，拉黑状态  ：0正常状态 1已拉黑的  2已锁的 3已困住的
    public boolean is_joined_assign;//是否关联分派  没用
    public boolean is_joined;//是否已加入推广 true为已推广（2中），false为未推广
}
