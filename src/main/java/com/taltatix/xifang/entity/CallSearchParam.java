package com.taltatix.xifang.entity;

import java.util.List;

/**
 * Dates are plain yyyy-MM-dd strings as in the sample, and nothing here validates them.
 */
public class CallSearchParam extends BaseParam{


    /**
     * agent_id : 1
     * category : house_source
     * start_at : 2015-10-01
     * end_at : 2017-08-01
     * order : -calls.id
     * call_type : calling
     * direction : desc
     * call_time : 2015-10-01
     */
    public List<String> org_id;//搜索条件部门
    public String agent_id;
    public String category;
    public String start_at;
    public String end_at;
    /**
     * order names a sort field such as -calls.id, and direction is sent on its own (desc in the
     * sample).
     */
    public String order;
    public String call_type;
    public String direction;
    public String call_time;
}
