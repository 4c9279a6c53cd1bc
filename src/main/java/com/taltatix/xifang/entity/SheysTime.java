/*
 * One day in a schedule: day labels, pre-day and three-day flags, an order count, and time slots,
 * each with its orders, a real count and a status.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class SheysTime {
    public String day;
    public String full_day;
    public boolean is_pre_day;
    public boolean is_three_day;
    public String name;
    public int order_num;
    public List<ListData> list;

    public static class ListData {
        public List<String> order;
        public int order_real_num;
        public String status;
        public String time;
    }
}
