/*
 * Flat request body for an RMB payment approval; every field is a public String, including amount
 * and dates, so callers format values themselves.
 */
package com.taltatix.xifang.entity;

/**
 * 人民币审批
 */

public class ApplyRmbParam {
    public String accessory;
    public String amount;
    public String param_way;
    public String paid_at;
    public String note;
    public String payer_name;
    public String payer_mobile;
    public String payer_email;
    public String param_type;
    //    trade_type（1收款 2付款）
    public String trade_type;
    public String accepter_id;
}
