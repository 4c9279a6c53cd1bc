package com.taltatix.xifang.entity;

import com.google.gson.Gson;

import java.io.Serializable;

public class AttendanceNoticeParam extends BaseParam implements Serializable {
    //    status	string	my	否	状态。业绩：normal(正常)/finish(完成)，考勤、审批：unread（未读）/read(已阅)
    public String status;

    //    relation_type	string	my	否	关联类型：agent（个人）/card（名片）/house（房）/bargain（交易）/确定不传
    public String relation_type;

    //    relation_uuid	string	my	否	关联ID：需要和relation_type一起传递
    public String relation_uuid;


    //    start_at	string	my	否	开始时间。格式：" Y-m-d"
    public String start_at;

    //    end_at	string	my	否	结束时间。格式：" Y-m-d"
    public String end_at;

    //    keyword	string	my	否	关键字（参于人）
    public String keyword;

    //    type	string	my	否	类型：all（全部）/approval（审批）/calendar（日历）
    public String type;

    //    approve_type	string	my	Y	如果是审批：sponsor (我发起)/participant(我参与)/cc(抄送我 ）
    public String sponsor;
    /**
     * approve_type takes sponsor, participant or cc per the comment above. The separate sponsor
     * field is sent as its own key.
     */
    public String approve_type;

    //    box_type	string	my	否	盒子类型：realtime(实时)/history（历史）
    public String box_type;

    // 公告和日历多加了下面一个
//    if_common	boolean	my	Y	如果是日历时，true需要拉取公共日历，false不需要
    public boolean if_common;
    /**
     * if_approve and if_attendance default to true and both salary calendars to false. An
     * untouched param therefore asks for approval and attendance calendars only.
     */
    public boolean if_approve = true;//if_approve  审批日历true 返回审批日历 if_approve false时 不返回审批日历
    public boolean if_attendance = true;// 是否有考勤日历
    public boolean if_basic_salary = false;// 基础薪资日历
    public boolean if_commission_salary = false;// 提成制薪资日历

    public static AttendanceNoticeParam objectFromData(String str) {

        return new Gson().fromJson(str, AttendanceNoticeParam.class);
    }

}
