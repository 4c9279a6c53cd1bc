package com.taltatix.xifang.entity;

import java.io.Serializable;

/**
 * Detail of one payment record under the payment key. It covers amount, payer contacts, agents,
 * category, parameter and invoice details, tax information, status and permission flags. Both
 * RmbDetail and Payment implement Serializable.
 */
public class RmbDetail extends BaseEntity implements Serializable {

    public Payment payment;

    public static class Payment implements Serializable{

        public String id;
        public String uuid;
        public String bargain_uuid;
        /**
         * The amount, like the id fields, is a string, so it arrives as text and needs parsing
         * before arithmetic.
         */
        public String amount;
        public String created_at;
        public String apply_agent;
        public String apply_pusher;
        public String agent;
        public String payer;
        public String payer_name;
        public String payer_mobile;
        public String payer_email;
        public String accepter_id;
        public String accepter_agent;
        public String category;
        public String paid_at;
        public String param_type;
        public String param_way;
        public String param_content;
        public String invoice_way;
        public String invoice_type;
        public String payment_way;
        public String invoice_content;
        public String finished_at;
        public String approve_agent;
        public String status;
        public String trade_type;
        public String note;
        public String tax_company;
        public String tax_bank_name;
        public String tax_address;
        public String tax_mobile;
        public String tax_bank_no;
        public String accessory;
        public String tax_no;
        public String tax_type;
        /**
         * Each can_ flag stays false when its key is absent, so a missing flag reads as not
         * allowed.
         */
        public boolean can_refund;
        public boolean can_apply;
        public boolean can_online;
        public boolean can_approve;
        public boolean can_cancel;
        public boolean can_view;
        public boolean can_transfer;
        public boolean can_delete;
        public boolean can_edit;
        public String payment_type;
        public String address;
        public String commission_account_flow_id;

    }
}
