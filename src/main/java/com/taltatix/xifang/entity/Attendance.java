package com.taltatix.xifang.entity;

public class Attendance {

    /**
     * id : 31
     * title : Thu May 20
     * sub_title : 9:30以前上班 | 22:30以后下班
     * clock_type : 0  0代表不是异常 1代表上班异常 2代表下班异常
     * clock_time : 2019-05-20 10:16
     * clock_status : 1
     * new_clock_status : 1
     * on_and_off_time : 09:30-22:30
     * clock_log : {"handle":"",
     * "old_data":"新旧数据",
     * "new_data":"新旧数据"}
     */

    public int id;
    public String title;
    public String sub_title;
    /**
     * Codes arrive as strings, so compare with equals("1"), not as ints.
     */
    public String clock_type;
    public String clock_time;
    public String clock_status;
    public String new_clock_status;
    public String on_and_off_time;
    /**
     * if_show_clock and if_reapply are primitives, so a missing value reads as false.
     */
    public boolean if_show_clock;
    /**
     * approve, clock_log and tags are objects that start null. Check before dereferencing.
     */
    public Approve approve;
    public String clock_address;
    public ClockLog clock_log;
    public Tags tags;
    public boolean if_reapply;

    public static class Approve {
        public String approve_id;
        public String status;
        public String created_at;
    }

    public static class ClockLog {
        /**
         * handle :
         * old_data : 新旧数据
         * new_data : 新旧数据
         */

        public String handle;
        public String old_data;
        public String new_data;
    }

    //tags
    public static class Tags {
        public boolean can_reclock;//  是否可重新拍摄 如果是"true" 可重新拍摄
        public String approve_status;// "1",  待审批：未从详情页返回该页面，不能拍摄 4：拒绝 5：关闭
    }

}
