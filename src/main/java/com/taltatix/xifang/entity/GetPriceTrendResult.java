/*
 * Gson target for two groups of price series, cj_price and wt_price, each split into rent and sale
 * point lists whose points carry a date_value and a float price.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetPriceTrendResult extends BaseEntity {

    @SerializedName("cj_price")
    public CjPrice cjPrice;
    @SerializedName("wt_price")
    public WtPrice wtPrice;

    public static class CjPrice {

        @SerializedName("rent")
        public List<Rent> rents;
        @SerializedName("sale")
        public List<Sale> sales;
    }

    public static class WtPrice {

        @SerializedName("rent")
        public List<Rent> rents;
        @SerializedName("sale")
        public List<Sale> sales;
    }

    public static class Rent {

        @SerializedName("date_value")
        public String dateValue;
        @SerializedName("price")
        public float price;
    }

    public static class Sale {

        @SerializedName("date_value")
        public String dateValue;
        @SerializedName("price")
        public float price;

        /**
         * With this as the only constructor, Gson creates Sale without calling it; code can call
         * it to make a point with a price and a null dateValue.
         */
        public Sale(float price) {
            this.price = price;
        }
    }
}
