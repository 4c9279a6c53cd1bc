/*
 * A client as it appears in list results: id, uuid, name, type, mobiles, districts, tags, price,
 * rent and area ranges, permission buttons and a report flag. Some fields carry @SerializedName to
 * read snake_case keys into camelCase names, while others use the raw key as their name. A field's
 * JSON key is therefore its annotation value if present and its own name otherwise. The small f/t
 * classes here are reused by ClientDetail's Structure.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClientInfo {


    public int id;
    public String uuid;
    public String gender;
    /**
     * Filled from the followed_at key.
     */
    @SerializedName("followed_at")
    public String followedAt;
    public String due_at;
    public String name;
    public String type;
    public List<Mobile> mobiles;
    public List<String> district;
    public String protector_name;
    public String stage;
    public Tags tags;
    @SerializedName("price_unit")
    public String priceUnit;
    @SerializedName("price_range")
    public PriceRange priceRange;
    /**
     * An int, not a boolean.
     */
    public int book_mark;//是否被标记
    public ClientButtons buttons;
    public RentPriceRange rent_price_range;
    @SerializedName("archsqure_range")
    public ArchsqureRange archsqureRange;
    /**
     * False when the key is absent.
     */
    public boolean can_new_report;//是否已报备
    public String title;

    /**
     * A non-static inner class, so Java needs an enclosing ClientInfo to create one.
     */
    public class FloorRange{
        public String f;
        public String t;
    }
    public static class RentPriceRange{
        public String f;
        public String t;

    }
    public static class PriceRange{
        public String f;
        public String t;
    }
    public static class ArchsqureRange{
        public String f;
        public String t;
    }

    public class Tags{
        public boolean full_amount;
        public boolean approve_status;
        public boolean private_status;
        public boolean is_education;
        public boolean is_urgent;
        public boolean is_subway;
        public boolean is_sharer;
    }
    public  class  CreatedAt{
        public String date;
    }
    /**
     * Five slots typed with the range classes declared below.
     */
    public static class Structure{
        public C c;
        public ClientInfo.R r;
        public T t;
        public W w;
        public Y y;
    }
    public static class T{
        public String f;
        public String t;
    }
    public static class  Y{
        public String f;
        public String t;
    }
    public static class W {
        public String f;
        public String t;
    }
    public static class C {
        public String f;
        public String t;
    }
    public static class R {
        public String f;
        public String t;
    }
}
