package com.taltatix.xifang.entity;

import java.util.List;

public class ScheduleInfo {
    public String id;          //11 日程id
    public String summary;     //"开会 - 部门例会" 日程表头
    public String content;         //"去会议室开例会"
    public String type;            // "other" 类型
    public String status;           //"pending" 日程状态
    public String created_at;       //"2016-12-30T18:02:27+08:00"
    public String due_at;           //"2016-12-30T18:02:27+08:00"
    public String photographer_org; // 归属摄影部
    /**
     * Boolean wrappers are null when the key is absent, so check before unboxing into a boolean.
     */
    public Boolean show_complete_button;    //是否显示完成按钮
    public Boolean show_invalid_button;    //是否显示失效按钮
    public String agent;        //员工
    public String type_name;      //"其他"
    public String description;     // 个人计划高级设置
    public List<SourceIds> source_ids;
    /**
     * Primitive, so it reads false when the key is absent.
     */
    public boolean show_clock;  //是否显示闹钟

    public static class Source {
        public String agent_name; // 摄影师的带看单-摄影师
    }
}
