/*
 * Invoice detail response: the payload sits under the invoice key rather than data, and every
 * invoice value except the can_ flags arrives as a string.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;

public class BillDetail extends BaseEntity implements Serializable {
    public Invoice invoice;

    public static class Invoice implements Serializable {
        /**
         * can_ flags missing from the response read as false.
         */
        public boolean can_view;
        public boolean can_adjust;
        public boolean can_recreate;
        public boolean can_create;
        public boolean can_remove;
        public String category;
        public String id;
        public String agent;
        public String apply_agent;
        public String trade_type;
        public String tax_type;
        /**
         * amount is a string, so totals or comparisons parse it first.
         */
        public String amount;
        public String status;
        public String payer_name;
        public String payer_mobile;
        public String payer_email;
        public String address;
        public String param_type;
        public String payer;
        public String param_way;
        public String param_content;
        public String paid_at;
        public String bargain_uuid;
        public String tax_company;
        public String tax_no;
        public String tax_address;
        public String tax_mobile;
        public String tax_bank_name;
        public String invoice_type;
        public String invoice_way;
        public String apply_pusher;
        public String invoice_content;
        public String note;
        public String created_at;
        public String accessory;
        public String tax_bank_no;
    }
}
