/*
 * Response listing VR house entries, each holding source_id, org_id, agent_id, title, url and
 * fullUrl as strings.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class VrHouseEntity extends BaseEntity {
    public List<Data> data;

    public class Data {
        public String source_id;
        public String title;// 封面大图
        public String url;// 封面小图
        public String org_id;
        public String agent_id;
        public String fullUrl;
    }
}
