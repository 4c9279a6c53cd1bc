/*
 * Response wrapper whose data gives a platform, a feature text, an update time, a link and a
 * version, all as strings.
 */
package com.taltatix.xifang.entity;

public class VesionEntity extends BaseEntity{
    public Data data;
    public class Data{
        public String platform;//: 1,
        public String feature;//: "update more feature",
        public String updated_at;//": "2016-01-01 12:00:00",
        public String link;//": "aliyun.com/admin.apk",
        public String version;//": "v1.0.0"
    }
}
