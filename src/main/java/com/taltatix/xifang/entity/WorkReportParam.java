package com.taltatix.xifang.entity;

import java.util.List;

public class WorkReportParam{
    /**
     {
         "org_id": [], //部门id
         "agent_id": "", //经济人id
         "status": "", //状态
         "date_type": "",//选中的时间类型
         "start_at": "",//开始时间
         "end_at": ""//结束时间
     }
     * */
    public String agent_id;
    public String status;   //状态
    /**
     * These codes differ from WorkReportSetting's date_type list, where 0 is today and 6 is
     * custom.
     */
    public String date_type;   //0本周  1上周 2本月 3上月 4自定义
    public String start_at;   //自定义
    public String end_at;   //自定义
    public List<String> org_id;   //部门
}
