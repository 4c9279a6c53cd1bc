package com.taltatix.xifang.entity;

import java.util.List;

/**
 * A paged list of client records with a Meta block. Each entry holds agent, client and community
 * ids and names, a mobile, a status label and a creation time as strings.
 */
public class RgClientListEntity extends BaseEntity {

    public Meta meta;
    public List<Data> data;

    public static class Data {

        public String id;
        public String agent_id;
        public String agent_name;
        public String client_id;
        public String client_name;
        public String community_id;
        public String community_name;
        public String mobile;
        public String status_zh;
        public String created_at;
    }
}
