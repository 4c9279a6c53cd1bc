package com.taltatix.xifang.entity;

import java.io.Serializable;

/**
 * One serializable commission row. The receivable, paid and difference amounts are all held as
 * strings.
 */
public class PaymentsBean implements Serializable{

    public String type;
    public String updated_at;
    public String created_at;
    public String id;
    public String bargain_id;
    public String receivable_commission;//应发佣金
    public String diff_commission;//差额
    public String paid_commission;//实发佣金
}
