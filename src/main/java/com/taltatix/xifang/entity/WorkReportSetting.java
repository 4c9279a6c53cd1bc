/*
 * Settings for report screens: boolean switches, option lists for date_type and status that share
 * DateType's name and type shape, a config list of strings, a view_org scope, and free view and
 * content values. The booleans are separate fields from the config list, and nothing here derives
 * one from the other.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class WorkReportSetting extends BaseEntity{

    /**
     * config : ["add","agent_position","select_agent","summerise","star","select_agent_department","view_agent","view_department"]
     * content : []
     * date_type : [{"name":"今日","type":"0"},{"name":"本周","type":"1"},{"name":"昨日","type":"2"},{"name":"上周","type":"3"},{"name":"本月(同期)","type":"4"},{"name":"上月(同期)","type":"5"},{"name":"自定义时间","type":"6"}]
     * status : [{"name":"待提交","type":"STAGED"},{"name":"待审批","type":"NEW"},{"name":"审批中","type":"APPROVED"},{"name":"已审批","type":"DONE"},{"name":"审批驳回","type":"REJECTED"}]
     */

    public boolean add;
    public boolean agent_position;
    public boolean select_agent;
    public boolean select_department;
    public boolean view_agent;
    public boolean view_department;
    public List<DateType> date_type;
    /**
     * Reuses DateType, so each entry's type holds a status code such as NEW from the sample.
     */
    public List<DateType> status;
    public List<String> config;
    public ViewOrg view_org;
    public String view;
    /**
     * A wildcard list, since the sample shows content only as an empty array.
     */
    public List<?> content;

    public static class ViewOrg {
        public boolean if_agent;
        public List<String> org_ids;
        public String org_name;
    }

    public static class DateType {
        /**
         * name : 今日
         * type : 0
         */

        public String name;
        public String type;
    }
}
