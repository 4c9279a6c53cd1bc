/*
 * Gson target for a single data object with start and end times, a limit, a name, and now,
 * now_value and all_value strings.
 */
package com.taltatix.xifang.entity;

public class GetTraceEarlyWarningDetail extends BaseEntity {
    public Data data;

    public static class Data {
        public String start_at;
        public String end_at;
        public String limit;
        public String now;
        public String now_value;
        public String name;
        public String all_value;
    }
}
