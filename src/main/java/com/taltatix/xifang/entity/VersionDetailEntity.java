/*
 * Response wrapper whose data holds one release record's link, feature, content, tag and creation
 * time, all as strings.
 */
package com.taltatix.xifang.entity;

public class VersionDetailEntity extends BaseEntity{
    public Data data;
    public class Data{
        public String link;//: "https://wwww.baidu.com"
        public String feature;//: "update more feature",
        public String content;//": "update content",
        public String tag;//": "v1.0.0",
        public String created_at;//": "2016-01-01 12:00:00"
    }
}
