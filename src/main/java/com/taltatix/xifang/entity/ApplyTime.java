package com.taltatix.xifang.entity;

/**
 * start_time and end_time are epoch seconds held as strings. apply_days is not derived from them
 * here.
 */
public class ApplyTime extends BaseParam {

    //    approve_setting_id string my 期 审批类型ID
    public String approve_setting_id;

    //    approve_setting_name string my 期 审批类型名称
    public String approve_setting_name;

    //    start_time string my 期 开始时间 时间戳秒数
    public String start_time;

    //    end_time string my 期 结束时间 时间戳秒数
    public String end_time;

    //    apply_days string my 期 申请天数
    public String apply_days;

    //    apply_content string my 期 申请理由
    public String apply_content;
}
