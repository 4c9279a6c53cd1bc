package com.taltatix.xifang.entity;

import java.util.List;

/**
 * A page of price-change entries. next_page_url leads to the following page, and each entry holds
 * price_diff as a double and the new value as text.
 */
public class PriceBeans extends BaseEntity{
    public List<Data> data;
    public String next_page_url;

    public static class Data {
        public String created_at;
        public String updated_at;
        public double price_diff;
        public String new_value;
    }
}
