/*
 * Lists new-house visit records with agent organization, count, received date and status text.
 */
package com.taltatix.xifang.entity;

import java.util.List;

/**
 * 新房带看记录
 */
public class NewHouseLookEntity extends BaseEntity {
    public List<Data> data;

    public static class Data {
        public String agent_org;
        public String out_num;
        public String received_date;
        public String status_zh;
    }
}
