/*
 * Holds a call response on top of BaseEntity: call and order ids, agent and source ids, both
 * parties' mobile numbers and shown numbers, mode, method, category and type.
 */
package com.taltatix.xifang.entity;

public class CallResponse  extends BaseEntity{

    public String callSid;
    public String orderId;
    public int agent_id;
    public String called_show;
    public String caller_show;
    public String mode;
    public String call_method;
    public String from_mobile;
    public String source_uuid;
    public String category;
    public String to_mobile;
    public String type;
    public int source_id;
}
