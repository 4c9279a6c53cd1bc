/*
 * Response wrapper for a set of release records: data carries an int total and a list of items,
 * each with id, link, content, tag and created_at as strings.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class VersionEntity extends BaseEntity{
    public Data data;
    public class Data{
        public int total;//: 3,
        public List<Item> items;//: []
        public class Item{
            public String id;//: 21,
            public String link;//: "https://wwww.baidu.com"
            public String content;//": "update content",
            public String tag;//": "v1.0.0",
            public String created_at;//": "2016-01-01 12:00:00"
        }
    }
}
