/*
 * Lists new-house pledge records with unit title, date, amount and status text, all strings.
 */
package com.taltatix.xifang.entity;

import java.util.List;

/**
 * 新房认筹记录
 */
public class NewHouseRcListEntity extends BaseEntity {
    public List<Data> data;

    public static class Data {
        public String door_title;
        public String chip_date;
        public String money;
        public String status_zh;
    }
}
