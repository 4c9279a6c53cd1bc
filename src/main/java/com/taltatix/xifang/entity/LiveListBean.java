/*
 * Maps a list with Meta paging data. Each entry has an id, title, cover, browse count and start
 * time, all held as strings.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class LiveListBean extends BaseEntity {

    public Meta meta;
    public List<Data> data;

    public class Data {

        public String id;
        public String title;
        public String cover;
        public String browses_times;
        public String started_at;

        public class CreateAt {
            public String date;
        }
    }
}
