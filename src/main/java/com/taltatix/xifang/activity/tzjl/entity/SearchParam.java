/*
 * Plain public-field holder of search filters, where org_id can carry several ids at once.
 */
package com.taltatix.xifang.activity.tzjl.entity;

import java.util.List;

public class SearchParam {
    public String start_at;//开始时间
    public String end_at;//结束时间
    public List<String> org_id;//部门ID数组
    public String agent_status;
    public String agent_id;
    public String approve_status;//状态
    public int page;//页码
}
