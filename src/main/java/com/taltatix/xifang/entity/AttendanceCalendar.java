package com.taltatix.xifang.entity;

import java.util.List;

public class AttendanceCalendar extends BaseEntity {
//    id	int	my	是	ID

//    day	string	my	是  日期: xxxx-xx-xx', --> 0代表无异常 1代表其他的异常 如果该天是今天 和 之前的天 那么就显示正常
//    status	string	my	是  状态：'0代表无异常 1代表其他的异常',

    /**
     * id : 1
     * day : xxxx-xx-xx
     * status : 0
     */

    public List<Data> data;
    public Meta meta;
    /**
     * day and status stay strings. id is the only numeric field, so it reads 0 when absent.
     */
    public static class Data {
        public int id;
        public String day;
        public String status;
    }

}
