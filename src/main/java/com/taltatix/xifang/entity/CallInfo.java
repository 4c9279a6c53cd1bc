/*
 * Call record model: ids and mobiles of both ends, typed links to caller and callee records,
 * times, a link, a Mobile list, and permission flags with message strings.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class CallInfo {

    public int id;
    public String to_mobile;
    public String from_mobile;
    public int agent_id;
    public String toable_type;
    public int toable_id;
    public String fromable_type;
    public int fromable_id;
    public String category;
    public String link;
    public String start_at;
    public String end_at;
    public int call_time;
    public String callSid;
    public String orderId;
    public int is_downloaded;
    /**
     * created_at and updated_at arrive as objects with separate date and timezone strings, not
     * plain timestamps.
     */
    public CreatedAtBean created_at;
    public UpdatedAtBean updated_at;
    public FromableBean fromable;
    public ToableBean toable;
    /**
     * if_trace is an int while the other if_ fields are booleans, so it is compared as a number.
     */
    public int if_trace;
    public boolean if_play;
    public boolean if_mobile;
    public String if_play_message;
    public String if_mobile_message;
    public boolean if_view_mobile;
    public boolean if_view_client_name;
    public List<Mobile> mobiles;

    public static class CreatedAtBean {
        public String date;
        public String timezone;
    }

    public static class UpdatedAtBean {
        public String date;
        public String timezone;
    }

    public static class FromableBean {
        public String id;
        public String name;
    }

    public static class ToableBean {
        public String id;
        public String title;
        public String uuid;
    }

}
