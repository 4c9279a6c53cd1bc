package com.taltatix.xifang.entity;

public class StatisticsParam extends BaseParam {
    public String type;  //月为month 日为day
    public String attendance_date;  //	时间
    /**
     * Defaults to true, so requests ask for leave counts unless this is cleared.
     */
    public boolean if_has_leave_category = true;  //是否需要各项假计数
}
