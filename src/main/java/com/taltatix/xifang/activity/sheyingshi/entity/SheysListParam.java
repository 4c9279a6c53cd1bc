package com.taltatix.xifang.activity.sheyingshi.entity;

/**
 * Filter fields for the list request. Each range is a min/max pair of strings.
 */
public class SheysListParam {
    public String community_name;
    public String status;//状态
    public String agent_type;//角色
    public String agent_id;
    public String photo_type;//拍摄类型
    public String create_time_min;//预约起始日
    public String create_time_max;//预约结束日
    public String interval_time_min;//拍摄间隔时间 起始
    public String interval_time_max;//拍摄间隔时间 结束
    public String order_time_min;//预约时间 起始
    public String order_time_max;//预约时间 结束
}
