/*
 * Paged list response: meta plus rows of Data, each holding client, community, progress, status
 * and creating-agent values as strings.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class BbClientListEntity extends BaseEntity {

    public Meta meta;
    public List<Data> data;

    public static class Data {
        public String id;
        public String project_type;
        public String client_name;
        public String client_mobile;
        public String created_at;
        public String community_id;
        public String community_name;
        public String progress;
        public String status;
        public String create_agent_name;
    }
}
