/*
 * Lists per-community daily counts of reports, visits, pledges, deals and cancellations, plus a
 * close rate, all held as strings.
 */
package com.taltatix.xifang.entity;

import java.util.List;

/**
 * 新房项目统计
 */
public class NewHouseTjEntity extends BaseEntity {
    public List<Data> data;

    public static class Data {
        public String community_name;
        public String day_report;
        public String day_look;
        public String day_chip;
        public String day_bargain;
        public String day_cancel;
        public String day_close_rate;
    }
}
