/*
 * Request parameters holding due_at, sponsor, description and type strings, plus a source's int id
 * and uuid.
 */
package com.taltatix.xifang.entity;

public class HouseScheduleParam extends BaseParam {


    public String due_at;
    public String sponsor;
    public String description;
    public String type;
    public int source_id;
    public String source_uuid;

}
