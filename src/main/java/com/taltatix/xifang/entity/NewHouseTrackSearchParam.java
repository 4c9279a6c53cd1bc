/*
 * Visit query filters: project, time type, and a start and end time.
 */
package com.taltatix.xifang.entity;

/**
 * 新房带看查询参数
 */
public class NewHouseTrackSearchParam {
    public String loupan;
    public String time_type;
    public String start_at;
    public String end_at;
}
