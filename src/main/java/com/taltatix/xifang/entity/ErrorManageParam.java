/*
 * Filter parameters adding an agent, status, type, date range, uuid and org lists to BaseParam.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class ErrorManageParam extends BaseParam {

    /**
     * agent_id : 11
     * status : show
     * type : salechange
     * start_date : 12-11
     * end_date : 12-11
     */

    public String agent_id;
    public String status;
    public String type;
    public String start_date;
    public String end_date;
    public String uuid;
    public String uuid_type;
    public String relation_type;
    public List<String> org_ids;
    public List<String> cross_org_name;
    /**
     * Starts as created_at, so this filter is set unless a caller changes it.
     */
    public String time_type = "created_at";
    public String member;

}
