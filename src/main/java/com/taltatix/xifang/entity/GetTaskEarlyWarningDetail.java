/*
 * Gson target whose data list holds rows of start and end times plus limit, plan, now, remain and
 * complete_rate values, all as strings.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class GetTaskEarlyWarningDetail extends BaseEntity {
    public List<Data> data;

    public static class Data {
        public String start_at;
        public String end_at;
        public String limit;
        public String plan;
        public String now;
        public String remain;
        public String complete_rate;
    }
}
