package com.taltatix.xifang.entity;

import java.util.List;

/**
 * A page of payment records with Meta. Each entry holds id, amount, time, accepting agent,
 * parameter type and way, trade type, status and payer name as strings.
 */
public class RmbEntity extends BaseEntity {

    public Meta meta;
    public List<Data> data;

    public static class Data {

        public String id;
        public String amount;
        public String created_at;
        public String accepter_agent;
        public String param_type;
        public String param_way;
        public String trade_type;
        public String status;
        public String payer_name;


    }
}
