package com.taltatix.xifang.entity;

import java.util.List;

/**
 * Reminders grouped by day, with each day listing entries by id, title and due time, plus the
 * is_add flag.
 */
public class RemindInfo extends BaseEntity{


    public boolean is_add; // 是否需要新增
    public List<Schedule> schedule;

    public class Schedule{
        public String day;
        public List<Info> info;

        public class Info{
            public String id;
            public String title;
            public String due_at;
        }
    }

}
