package com.taltatix.xifang.entity;

import java.util.List;

/**
 * Reminder request data: start and end dates, content, repeat rule, id, organization and agent id
 * pairs, specific dates and positions.
 */
public class RemindParam extends BaseParam {

    public String startDate;
    public String endDate;
    public String content;
    public String repeat;
    public String id;
    public List<OrgAgent> orgAgent;
    public List<String> date;
    public List<String> position;

    public static class OrgAgent {
        public String orgId;
        public String agentId;
    }

}
