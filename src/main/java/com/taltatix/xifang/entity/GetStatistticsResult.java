/*
 * Gson target for a list of entries, each with day, name and type text, a dates list whose items
 * hold clock_info rows, and a detail list filled from the JSON key "detail".
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class GetStatistticsResult extends BaseEntity {

    public List<Data> data;

    public static class Data {

        public String day;
        public String name;
        public String type;
        public List<Dates> dates;
        public List<Details> detail;


        public static class Dates {

            /**
             * clock and date are strings, and Gson leaves them null when missing.
             */
            public String clock;
            public String date;
            public List<ClockInfo> clock_info;

            public static class ClockInfo {

                public String sub_title;
                public String datas;
                public String clock_time;
            }
        }

        public static class Details {

            public String days;
            public String id;
            public String period;
            public String type;
        }
    }

}
