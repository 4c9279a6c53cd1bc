/*
 * Gson target for two option lists under "data": date_type pairs of key and value strings, and
 * status entries that also carry a title.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class GetNewHouseSetting extends BaseEntity {

    public Data data;

    public static class Data {

        public List<DateType> date_type;
        public List<Status> status;

        public static class DateType {

            public String key;
            public String value;
        }

        public static class Status {

            public String key;
            public String title;
            public String value;
        }
    }
}
