package com.taltatix.xifang.entity;

/**
 * Reminder request fields that point at a client and a source by id and uuid. Unlike the others,
 * agentId is written under its camelCase name.
 */
public class RemindBean extends BaseParam {

    public String type;//self_create//self_grab 类型
    public String client_id;
    public String client_uuid;
    public String remind_date;
    public String sponsor;//发起人
    public String  content;
    public String agentId;
    public String source_id;
    public String source_uuid;
}
