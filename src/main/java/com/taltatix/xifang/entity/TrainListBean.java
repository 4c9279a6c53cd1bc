/*
 * Training list result with Meta paging. Data and CreateAt are non-static inner classes, so each
 * instance belongs to an enclosing instance.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class TrainListBean extends BaseEntity
{
    public Meta meta;
    public List<Data> data;

    public class Data
    {
        public String id;
        public String title;
        public String cover;
        public String browses_times;
        public CreateAt created_at;

        public class CreateAt
        {
            public String date;
        }
    }
}
