/*
 * Paged response of agent entries: avatar, name, last-seen time, times and organization name, all
 * strings.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class BrowseAgentEntity extends BaseEntity {

    public Meta meta;
    public List<Data> data;

    public class Data {

        public String agent_avatar;
        public String agent_name;
        public String last_seen_at;
        public String times;
        public String org_name;

    }
}
