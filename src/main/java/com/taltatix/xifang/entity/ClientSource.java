/*
 * Describes one client record as public fields that Gson maps to and from JSON, with
 * @SerializedName supplying the snake_case key where the Java name differs. Multi-choice criteria
 * are string lists, each numeric range is a small object of two strings, and Structure groups five
 * such pairs. The nested Error type holds a string array under many of the same keys, plus weixin,
 * qq and email keys the record itself lacks. Every nested type implements Serializable, which Java
 * serialization needs for each non-transient field it writes.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and any added or
 * removed field makes previously serialized instances fail to load.
 */
public class ClientSource extends BaseParam  implements Serializable {
    public int id;
    public String uuid;
    /**
     * None of the lists is created here, so each stays null when its key is absent and must be
     * null-checked before iterating.
     */
    public List<String> supporting;//配套设备
    public List<String> direction;//房屋朝向
    @SerializedName("district")
    public List<String> district; //区县
    @SerializedName("district_id")
    public List<String> districtId;
    /**
     * Unannotated snake_case names such as lease_pay_way and pay_way are used as the JSON key
     * exactly as written.
     */
    public List<String> lease_pay_way; //租赁付款方式
    @SerializedName("arch_type")
    public List<String> archType; //建筑类型
    @SerializedName("ownership_type")
    public List<String> ownershipType;//权属类别
    @SerializedName("facility_type")
    public List<String> facilityType;//装修情况
    @SerializedName("special_type")
    public List<String> specialType;//房屋特色
    @SerializedName("decoration_level")
    public List<String> decorationLevel;//装修标准
    public List<String> pay_way; //出售付款方式
    @SerializedName("community")
    public List<String> community;
    @SerializedName("business")
    public List<String> business;

    @SerializedName("community_id")
    public List<String> communityId;
    @SerializedName("business_id")
    public List<String> businessId;

    @SerializedName("client_level")
    public String clientLevel;

    public String phone;

    @SerializedName("come_from")
    public String comeFrom;

    public String name;

    @SerializedName("community_type")
    public String communityType;

    public String description;

    public String gender; //性别

    public String agent;//代理人

    public String type;

    public String class_id;

    /**
     * RentPriceRange and PriceRange are distinct classes of the same shape, so one cannot be
     * assigned to the other without copying f and t.
     */
    @SerializedName("rent_price_range")
    public RentPriceRange rentPriceRange; //租

    @SerializedName("price_range")
    public PriceRange priceRange;//买

    @SerializedName("age_range")
    public AgeRange ageRange;

    @SerializedName("archsqure_range")
    public ArchsqureRange archsqureRange;

    @SerializedName("floor_range")
    public FloorRange floorRange;

    /**
     * Null until assigned or read from a structure key, because building a ClientSource does not
     * create one.
     */
    public Structure structure;

    @SerializedName("client_tags")
    public ClientTags clientTags;


    public int city_id;
    @SerializedName("client_status")
    public String clientStatus;


    public String sponsor_address;
    public String sponsor_pos_cox;
    public String sponsor_pos_coy;
    public String purpose;
    /**
     * Private and without accessors, yet Gson writes private non-transient fields and so does Java
     * serialization, so erp_app goes out with the object unless deserialization overwrites it.
     */
    private String from_pipe = "erp_app";

    public List<Mobile> mobiles;

    public ClientButtons buttons;

    public String agent_reverse;

    public String phone_attr;

    /**
     * A new Structure already holds empty y and c objects, created at the declaration and in the
     * constructor, while r, t and w start null. Gson uses this constructor, so JSON without y or c
     * still leaves them non-null.
     */
    public static class Structure implements Serializable{
        public R r;
        public T t;
        public W w;
        public Y y = new Y();
        public C c;
        public Structure() {
            this.c = new C();
        }
    }
    /**
     * Like each range class here, FloorRange holds two unvalidated strings, so reversed, empty or
     * non-numeric values pass through unchanged.
     */
    public static class FloorRange implements Serializable{
        public String f;
        public String t;
    }
    public static class ArchsqureRange implements Serializable{
        public String f;
        public String t;
    }
    public static class AgeRange implements Serializable{
        public String f;
        public String t;
    }
    public static class PriceRange implements Serializable{
        public String f;
        public String t;
    }
    public static class RentPriceRange implements Serializable{
        public String f;
        public String t;
    }

    /**
     * C, R, T, W and Y repeat the two-string shape but are separate classes, referenced in this
     * file only from Structure.
     */
    public static class C implements Serializable{
        public String f;
        public String t;
    }
    public static class R implements Serializable{
        public String f;
        public String t;
    }
    public static class T implements Serializable{
        public String f;
        public String t;
    }
    public static class W implements Serializable{
        public String f;
        public String t;
    }
    public static class Y implements Serializable{
        public String f;
        public String t;
    }
    /**
     * Each array sits under the same JSON key as the matching field of the record and stays null
     * when that key is absent.
     */
    public static class Error extends BaseError implements Serializable {
        @SerializedName("arch_type")
        public String[] archType;
        @SerializedName("archsqure_range")
        public String[] archsqureRange;
        @SerializedName("age_range")
        public String[] ageRange;
        public String[] description;
        @SerializedName("decoration_level")
        public String[] decorationLevel;
        @SerializedName("facility_type")
        public String[] facilityType;
        @SerializedName("special_type")
        public String[] specialType;
        public String[] name;
        @SerializedName("client_level")
        public String[] clientLevel;
        @SerializedName("client_status")
        public String[] clientStatus;
        @SerializedName("community_type")
        public String[] communityType;
        @SerializedName("come_from")
        public String[] comeFrom;
        @SerializedName("floor_range")
        public String[] floorRange;
        public String[] type;
        public String[] direction;
        public String[] gender;
        @SerializedName("ownership_type")
        public String[] ownershipType;
        public String[] purpose;
        public String[] structure;
        public String[] supporting;

        public String[] phone;
        public String[] weixin;
        public String[] qq;
        public String[] email;
        @SerializedName("client_tags")
        public String[] clientTags;
        @SerializedName("price_range")
        public String[] priceRange;
        @SerializedName("business_id")
        public String[] businessId;
        @SerializedName("district_id")
        public String[] districtId;
        @SerializedName("community_id")
        public String[] communityId;
        public String[] phone_attr;
    }


}
