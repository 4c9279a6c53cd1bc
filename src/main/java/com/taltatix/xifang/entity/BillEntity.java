/*
 * Paged bill list response: meta plus rows of Data, all values strings.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class BillEntity extends BaseEntity {
    public Meta meta;
    public List<Data> data;
    public static class Data{
        public String created_at;
        public String id;
        public String tax_type;
        public String status;
        public String payer_name;
        public String amount;
        public String trade_type;
        public String category;
        public String apply_name;

    }
}
