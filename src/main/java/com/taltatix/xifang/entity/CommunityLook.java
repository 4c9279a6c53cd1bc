/*
 * Collects agent and client ids, flags, a reminder time and a list of communities, with action
 * preset to trace and again to false.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class CommunityLook {
    public String agent_id;
    public String client_id;
    public boolean again = false;

    public boolean need_car;

    public String out_num;//到访乘数
    public String description;
    /**
     * Community here, and District inside it, resolve to the nested classes below rather than the
     * package classes of the same name.
     */
    public List<Community> communities;
    public String reminder_time;

    public String action="trace";

    public boolean is_date;//是否预约看房

    public static class Community {
        public String id;
        public String title;
        public String city_name;
        public String new_look_at;
        public String photo_link;
        public String pos_cox;
        public String pos_coy;
        public String address;

       public District district;

        public static class District{
            public String name;
            public String id;
        }
    }
}
