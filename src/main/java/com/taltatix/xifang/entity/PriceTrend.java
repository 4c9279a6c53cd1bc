/*
 * Holds a house's price-trend series, split into cjPrice and wtPrice, each a Price with rent and
 * sale lists of Point entries. The SerializedName keys let Gson map the JSON names onto these
 * fields. Every level is Parcelable: PriceTrend writes its two Price objects, each Price writes
 * its two typed lists, and each Point writes its date string and float price.
 */
package com.taltatix.xifang.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 房源详情里的价格走势: 成交价 cj_price 与委托价 wt_price, 各含出租与出售两条序列
 */
public class PriceTrend implements Parcelable {

    @SerializedName("cj_price")
    public Price cjPrice;
    @SerializedName("wt_price")
    public Price wtPrice;

    public static class Price implements Parcelable {
        @SerializedName("rent")
        public List<Point> rents;
        @SerializedName("sale")
        public List<Point> sales;

        public Price() {
        }

        /**
         * Reads the lists back in write order, rents then sales; createTypedArrayList rebuilds
         * each Point through Point.CREATOR and returns null for a list that was written as null.
         */
        protected Price(Parcel in) {
            rents = in.createTypedArrayList(Point.CREATOR);
            sales = in.createTypedArrayList(Point.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(rents);
            dest.writeTypedList(sales);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Price> CREATOR = new Creator<Price>() {
            @Override
            public Price createFromParcel(Parcel source) {
                return new Price(source);
            }

            @Override
            public Price[] newArray(int size) {
                return new Price[size];
            }
        };
    }

    public static class Point implements Parcelable {
        @SerializedName("date_value")
        public String dateValue;
        /**
         * A float holds only about seven significant digits, so a larger price comes back rounded.
         */
        @SerializedName("price")
        public float price;

        public Point() {
        }

        protected Point(Parcel in) {
            dateValue = in.readString();
            price = in.readFloat();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(dateValue);
            dest.writeFloat(price);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Point> CREATOR = new Creator<Point>() {
            @Override
            public Point createFromParcel(Parcel source) {
                return new Point(source);
            }

            @Override
            public Point[] newArray(int size) {
                return new Point[size];
            }
        };
    }

    public PriceTrend() {
    }

    protected PriceTrend(Parcel in) {
        // Passes Price's class loader so readParcelable can find Price.CREATOR, and reads cjPrice
        // before wtPrice to match writeToParcel.
        cjPrice = in.readParcelable(Price.class.getClassLoader());
        wtPrice = in.readParcelable(Price.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable writes the class name before the fields, so a null Price goes out as a
        // null marker and comes back as null.
        dest.writeParcelable(cjPrice, flags);
        dest.writeParcelable(wtPrice, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PriceTrend> CREATOR = new Creator<PriceTrend>() {
        @Override
        public PriceTrend createFromParcel(Parcel source) {
            return new PriceTrend(source);
        }

        @Override
        public PriceTrend[] newArray(int size) {
            return new PriceTrend[size];
        }
    };
}
