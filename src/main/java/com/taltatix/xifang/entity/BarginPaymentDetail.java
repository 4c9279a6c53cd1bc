/*
 * Payment list response: three commission totals as strings beside the PaymentsBean rows.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class BarginPaymentDetail extends BaseEntity {

    public String all_receivable_commission;
    public String all_paid_commission;
    public String all_diff_commission;

    public List<PaymentsBean> data;

}
