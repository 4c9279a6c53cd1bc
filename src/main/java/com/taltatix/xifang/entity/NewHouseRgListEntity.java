/*
 * Lists new-house purchase records with uuid, unit name, confirmed price, confirmation date and
 * status text, all strings.
 */
package com.taltatix.xifang.entity;

import java.util.List;

/**
 * 新房认购记录
 */
public class NewHouseRgListEntity extends BaseEntity {
    public List<Data> data;

    public static class Data {
        public String uuid;
        public String door_name;
        public String confirm_price;
        public String confirme_date;
        public String status_zh;
    }
}
