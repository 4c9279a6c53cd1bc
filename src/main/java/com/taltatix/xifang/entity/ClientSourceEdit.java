/*
 * Carries client record fields to and from JSON through Gson, with the same keys, list fields,
 * two-string range objects and Structure layout as ClientSource. It lacks the agent, class_id,
 * sponsor position, mobiles, buttons and agent_reverse fields. Its nested types are separate
 * copies of ClientSource's, so values must be copied field by field between the two classes rather
 * than assigned. The nested Error type lists the same keys as ClientSource.Error.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * As with ClientSource, no serialVersionUID is declared, so adding or removing fields changes the
 * computed one and breaks reading earlier serialized instances.
 */
public class ClientSourceEdit extends BaseParam implements Serializable {
    public int id;
    public String uuid;
    /**
     * Lists are not pre-created and stay null when their key is absent.
     */
    public List<String> supporting;//配套设备
    public List<String> direction;//房屋朝向
    @SerializedName("district")
    public List<String> district; //区县
    @SerializedName("district_id")
    public List<String> districtId;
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

    /**
     * pay_way and lease_pay_way have no annotation, so their Java names are the JSON keys.
     */
    public List<String> pay_way; //出售付款方式
    public List<String> lease_pay_way; //租赁付款方式

    @SerializedName("community")
    public List<String> community;
    @SerializedName("business")
    public List<String> business;

    @SerializedName("community_id")
    public List<String> communityId;
    @SerializedName("business_id")
    public List<String> businessId;

    @SerializedName("client_level")
    public String clientLevel;//意向级别

    public String phone;

    @SerializedName("come_from")
    public String comeFrom;

    public String name;

    @SerializedName("community_type")
    public String communityType;

    public String description;

    public String gender; //性别

    public String type;

    public String purpose;

    /**
     * Each range object here is a ClientSourceEdit nested class, not the ClientSource one, even
     * though both have the same two fields.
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
     * The qualifier only makes explicit that this is the nested Structure below. The bare name
     * would resolve to the same type, not to ClientSource.Structure.
     */
    public ClientSourceEdit.Structure structure;

    @SerializedName("client_tags")
    public ClientTags clientTags;

    public int city_id;
    @SerializedName("client_status")
    public String clientStatus;//意向状态

    public String phone_attr;

    /**
     * Private with no accessor, yet Gson and Java serialization still write it, so erp_app goes
     * out with the object unless deserialization overwrites it.
     */
    private String from_pipe = "erp_app";

    /**
     * y and c start as empty objects, from the declaration and the constructor, and stay so when
     * Gson reads JSON lacking them. r, t and w start null.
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
     * Each two-string range holds f and t as given, with no ordering or format check.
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
     * Arrays are keyed like the record's fields and stay null for absent keys. weixin, qq and
     * email have no counterpart field in this class.
     */
    public static class Error extends  BaseError implements Serializable {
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
