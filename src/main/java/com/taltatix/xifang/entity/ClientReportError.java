/*
 * Client correction request. relation_type defaults to "clients" and the two setting fields
 * default to empty strings, so they go out non-null even when unset.
 */
package com.taltatix.xifang.entity;

//客源纠错
public class ClientReportError extends BaseParam {

    public int relation_id;
    public int agent_id;
    public String relation_type = "clients";
    public String type;
    public String setting_type="";
    public String setting_state="";
    public String content;
    public String relation_uuid;
    public boolean is_org;
    public boolean setting_show;
}
