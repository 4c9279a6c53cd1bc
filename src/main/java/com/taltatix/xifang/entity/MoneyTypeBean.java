/*
 * Lists paid plans with amounts, notes and an isChecked flag on each, alongside agentVip, which
 * holds the VIP flag and its end time.
 */
package com.taltatix.xifang.entity;

import java.util.List;

/**
 * 付费套餐与会员状态
 */
public class MoneyTypeBean extends BaseEntity {
    public List<Data> data;
    public AgentVip agentVip;

    public static class Data {
        public String payment_setting_id;
        public String amount;
        public String note;
        public String number_description;
        public String promotion_note;
        public boolean isChecked;
    }

    public static class AgentVip {
        public boolean isVip;
        public String end_at;
    }
}
