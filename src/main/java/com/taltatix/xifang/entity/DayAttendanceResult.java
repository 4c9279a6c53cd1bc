/*
 * One day's attendance response: data groups clock records with approval entries, and meta carries
 * paging.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class DayAttendanceResult extends BaseEntity {


    public Data data;
    public Meta meta;

    public static class Data {
        public List<Attendance> clock;
        public List<Approve> approve;
    }

    public static class Approve {
        /**
         * status : 审批中
         * start_time : 11-26 14:30
         * end_time : 11-26 15:30
         * apply_days : 0.5
         * approve_setting_name : 外出
         * approve_id : 325
         */

        public String status;
        public String start_time;
        public String end_time;
        /**
         * A double rather than an int, since the sample value is 0.5.
         */
        public double apply_days;
        public String approve_setting_name;
        public String approve_id;
    }
}
