package com.taltatix.xifang.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Detail record with scoring, approval and agent fields, attachments stored as name and url pairs,
 * and settingData entries. The four is_* flags are primitive booleans, so missing keys read as
 * false.
 */
public class TzjlDetail extends BaseEntity implements Serializable{
    public String id;
    public List<Url> attachments;
    public String agent_id;
    public String status;
    public String org_id;
    public String agent_name;
    public String org_name;
    public String scores;
    public String position_name;
    public String content;
    public String score_at;
    public String approve_name;
    public String created_at;
    public String agent_status;
    public List<Data> settingData;
    public boolean is_approve;
    public boolean is_rebut;
    public boolean is_update;
    public boolean is_delete;

    /**
     * The nested classes also implement Serializable, since serializing a TzjlDetail writes its
     * attachments and settingData.
     */
    public static class Url implements Serializable{
        public String name;
        public String url;
    }

    public static class Data implements Serializable{
        public String displayName;
        public boolean is_join;
        public String key;
    }
}
