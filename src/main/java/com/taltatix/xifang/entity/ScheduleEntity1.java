/*
 * Holds a list of custom schedule entries. Each entry has button flags, a due time, a status,
 * repetition settings and start and end dates. It also has nested lists of positions, name/value
 * date pairs and organisation/agent pairs. Every nested type is a non-static inner class that
 * implements Serializable, so an entry can be passed along in serialized form with its enclosing
 * instance.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;
import java.util.List;

public class ScheduleEntity1 extends BaseEntity implements Serializable {

    public List<CustomSchedule> custom_schedules;

    /**
     * This class is non-static, so creating one directly needs an enclosing ScheduleEntity1
     * instance.
     */
    @SuppressWarnings("unused")
    public class CustomSchedule implements Serializable{

        @SuppressWarnings("unused")
        public boolean change_button;
        @SuppressWarnings("unused")
        public String due_at;
        @SuppressWarnings("unused")
        public boolean finished_button;
        @SuppressWarnings("unused")
        public boolean invalid_button;
        @SuppressWarnings("unused")
        public String id;
        @SuppressWarnings("unused")
        public String status1;
        public String org_agent_name;
        public List<Position> position;
        public String content;
        public String created_at;
        /**
         * Date here is the nested name/value class declared below, not a library date type.
         */
        public List<Date> date;
        public String repetition_type1;
        public List<OrgAgent> orgAgent;
        @SuppressWarnings("unused")
        public boolean delete_button;
        public String repetition_type;
        public String endDate;
        public String startDate;


        public class Date implements Serializable{

            public String value;
            public String name;
        }

        public class Position implements Serializable{

            public String id;
            public String name;
            public String type;
        }

        public class OrgAgent implements Serializable{

            @SuppressWarnings("unused")
            public String orgId;
            @SuppressWarnings("unused")
            public String orgName;
            @SuppressWarnings("unused")
            public String agentId;
            @SuppressWarnings("unused")
            public String agentName;
        }
    }
}
