/*
 * Response listing settings under data, each Data an id, name and type; both levels offer
 * objectFromData, which builds a new Gson per call.
 */
package com.taltatix.xifang.entity;

import com.google.gson.Gson;

import java.util.List;

public class AttendanceSetting extends BaseEntity {

    public List<Data> data;

    public static AttendanceSetting objectFromData(String str) {

        return new Gson().fromJson(str, AttendanceSetting.class);
    }

    public static class Data {
        public String id;
        public String name;
        public String type;

        /**
         * Lets callers build entries in code without going through JSON.
         */
        public Data(String id, String name, String type) {
            this.id = id;
            this.name = name;
            this.type = type;
        }

        public static Data objectFromData(String str) {

            return new Gson().fromJson(str, Data.class);
        }

    }
}
