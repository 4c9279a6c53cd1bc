package com.taltatix.xifang.entity;

import java.util.List;

public class ApproveSearchParam extends BaseParam implements Cloneable {
//    status	string	array	my	否
    public List<String> status;

    //    approve_date_type	string	my	否	1，开始与结束日期。2，审批结束时间字符串
    public String type;
//    org_id	string	array	my	否	机构 Id

    public List<String> org_id;
//    agent_id	string	my	否	人员 ID

    public String agent_id;
//    max_date	string	my	否	开始日期

    public String max_date;
//    min_date	string	my	否	结束日期

    public String min_date;
    //    mine	boolean	my	否	是否为登录人筛选
    public String mine;

    /**
     * Shallow copy: status and org_id lists are shared with the original, so changing one copy's
     * list changes both.
     */
    @Override
    public Object clone() {
        ApproveSearchParam todoSearchParam = null;
        try {
            todoSearchParam = (ApproveSearchParam) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // This is null only if super.clone threw, which implementing Cloneable prevents.
        return todoSearchParam;
    }
}
