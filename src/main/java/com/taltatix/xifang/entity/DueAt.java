/*
 * Date wrapper parsed with Gson: due_at holds timezone_type, a timezone name and a date-time
 * string.
 */
package com.taltatix.xifang.entity;

import com.google.gson.Gson;

public class DueAt extends BaseEntity {
    public DueAtBean due_at;

    /**
     * Builds a new Gson on each call; DueAtBean.objectFromData does the same for the inner object
     * alone.
     */
    public static DueAt objectFromData(String str) {

        return new Gson().fromJson(str, DueAt.class);
    }

    public static class DueAtBean {
        /**
         * timezone_type : 3
         * timezone : Asia/Shanghai
         * date : 2018-09-06 00:00:00
         */

        public int timezone_type;
        public String timezone;
        public String date;

        public static DueAtBean objectFromData(String str) {

            return new Gson().fromJson(str, DueAtBean.class);
        }
    }
}
