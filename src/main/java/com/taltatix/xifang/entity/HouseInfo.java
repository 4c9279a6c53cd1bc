/*
 * Holds one property listing's details as Gson parses them from JSON, and lets part of that data
 * move between Android components through a Parcel. Gson fills each field from the JSON key given
 * in @SerializedName, or from a key spelled exactly like the field when there is no annotation.
 * Nested classes model sub-objects such as tags, lock settings, assigners, surveys, custom roles
 * and phone-trace records. writeToParcel and the Parcel constructor must stay in step, walking the
 * same fields in the same order with the same types. CREATOR calls that constructor, and every
 * field the parcel methods skip comes back as null, false or 0.
 */
package com.taltatix.xifang.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

//房源详情
public class HouseInfo implements Parcelable {
    //********基本信息********
    //uuid
    private String uuid;
    //唯一id
    private int id;
    //业态
    public String category;
    //交房时间
    public String delivery_at;
    //厅
    public String hall;
    /**
     * room, toilet, balcony and kitchen are strings like hall, and Gson fills them from keys named
     * exactly like the fields. All five are parceled, with room written before hall, so the read
     * side follows writeToParcel's order rather than the order declared here.
     */
    public String room;
    public String toilet;
    public String balcony;
    public String kitchen;
    //价格单位
    @SerializedName("price_unit")
    private String priceUnit;
    //评级
    @SerializedName("rate_star")
    private String rateStar;
    //标签
    private Tags tags;
    //最新跟进时间
    @SerializedName("followed_at")
    private String followedAt;
    //封面图
    @SerializedName("cover_url")
    private String coverUrl;
    //摘要
    public String summary;
    //*********房务********
    public String ownership_year;
    /**
     * open_at and loan are both plain strings. Only open_at is written to the parcel, near the
     * end, so loan is null after unparceling.
     */
    public String open_at;
    public String loan;
    //钥匙保管人
    public String key_person;
    //钥匙保管时间
    public KeyPersonDate key_person_date;
    //钥匙保管人id
    public String key_person_id;
    /**
     * key_info and the key-person fields above it are filled only by Gson. None of them is written
     * to the parcel.
     */
    public String key_info;
    // 租金支付方式
    public String lease_pay_way;
    public boolean is_call_owner;
    public String only_person;
    public String protector_person;
    public String protector_person_id;
    /**
     * This top-level tax_date is a separate field from Tags.tax_date, and each is filled from its
     * own level of the JSON.
     */
    public String tax_date;
    //该房源注册状态
    public boolean is_register;
    public boolean new_description;
    //开锁方式
    public String lock_way;
    //区
    public String district_name;
    public String survey_created_at;
    /**
     * lease_price_diff is a float while sale_price_diff below is a double. Gson converts a JSON
     * number into either type, and neither one is parceled.
     */
    public float lease_price_diff;
    //售卖的价格差
    public double sale_price_diff;
    //是否显示售卖价格差
    public boolean is_show_price_diff;
    public boolean is_show_tx_schedules;
    // 售卖支付方式
    public String sale_pay_way;
    // 结构
    public String arch_structure;
    public String ownership_type;
    //电梯
    public String community_elevator;
    /**
     * trace_num and sk_trace_num are the last two values in the parcel. sk_trace_num is written
     * and read first, then trace_num.
     */
    public int trace_num;
    /**
     * supporting comes from a JSON array of strings. It is not parceled.
     */
    public List<String> supporting;
    public String community_ctype;
    //隐藏时长
    public String source_lock_max_time;
    public String first_open_person;
    public String first_open_person_id;
    //房源保密
    public boolean is_source_lock_open;
    /**
     * see_house_time and excepted_time stay as raw strings, and nothing in this class parses them.
     */
    public String see_house_time;
    public String excepted_time;
    // 租赁价格
    public String lease_price;
    // 租赁底价
    public String low_lease_price;
    public int sk_trace_num;
    // 出售价格
    private String price;
    public boolean only_verify;
    public String low_price;
    public String tx_schedules_count;
    /**
     * The three vr_ flags and panorama_status are separate booleans, and none of them crosses the
     * parcel.
     */
    public boolean vr_add;
    public boolean vr_edit;
    public boolean vr_delete;

    public boolean panorama_status;
    public String vr_url;
    public String level;
    public String come_from;

    //房源保密设置
    public SourceLock source_lock;
    /**
     * contacts is filled only by Gson and is not parceled. The phone list that does cross the
     * parcel is mobiles.
     */
    public List<OpenMobile> contacts;

    /**
     * Lock settings nested under the source_lock JSON key. locked_pic holds picture objects that
     * carry only a url, and none of this is parceled.
     */
    public class SourceLock{
        public String close_reason;
        public String org_title;
        public List<Pic> locked_pic;
       public class Pic{
           public String url;
       }
        public String locked_way;
        public String locked_description;
        public String locked_end;
    }

    //全景看房链接
    public String panorama_url;
    //是否显示全景看房
    public boolean is_panorama;
    /**
     * only_person_date wraps its value in an object holding a single date string. KeyPersonDate
     * and Assigner.Date have the same shape.
     */
    public OnlyPersonDate only_person_date;
    public String only_person_id;
    public class OnlyPersonDate {
        public String date;
    }
    /**
     * Each only_pic entry carries a url plus boxed Boolean permission flags. A key missing from
     * the JSON leaves those flags null rather than false, so callers must null-check them before
     * unboxing.
     */
    public List<onlyPic> only_pic;
    public static class onlyPic {
        public String url;
        public Boolean can_delete;
        public Boolean can_view;
    }
    //委托人
    public List<Assigner> assigners;
    /**
     * One assigner record. Its date arrives as a nested object holding a date string, and
     * date_type is a separate string beside it.
     */
    public static class Assigner{
        public String agent_id;
        public String category;
        public String avatar;
        public String mobile;
        public String name;
        public Date date;
        public String date_type;
        public String org;
        public static class Date{
            public String date;
        }
    }
    /**
     * Parcelable wrapper for a lease open date that writes and reads only its date string.
     * HouseInfo stores it with writeParcelable, which records the class name so readParcelable can
     * find this CREATOR again.
     */
    public static class LeaseOpenDate implements Parcelable {
        public String date;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.date);
        }

        public LeaseOpenDate() {
        }

        /**
         * Called through CREATOR, and reads the single string that writeToParcel wrote.
         */
        protected LeaseOpenDate(Parcel in) {
            this.date = in.readString();
        }

        /**
         * Android looks up this static CREATOR field by name when it rebuilds the object. newArray
         * allocates typed arrays of it.
         */
        public static final Parcelable.Creator<LeaseOpenDate> CREATOR = new Parcelable.Creator<LeaseOpenDate>() {
            @Override
            public LeaseOpenDate createFromParcel(Parcel source) {
                return new LeaseOpenDate(source);
            }

            @Override
            public LeaseOpenDate[] newArray(int size) {
                return new LeaseOpenDate[size];
            }
        };
    }

    //详情弹窗
    public String survey_message;
    /**
     * survey, survey_add, survey_agent_title and survey_id feed the detail popup and are not
     * parceled. This survey_id is a String, while SurVeyBean.survey_id is an int.
     */
    public SurVeyBean survey;
    public boolean survey_add;
    public String survey_agent_title;
    public String survey_id;
    public class SurVeyBean{
        public String agent_name;
        public String agent_id;
        public String org_id;
        public int survey_id;
        public String id;
        public String agent_title;
        public String created_at;
        public boolean survey_view;
    }
    public static class CreatedAt implements Serializable {
        public String timezone;
        public int timezone_type;
        public String date;
    }

    public List<CustomAgent> custom_roles;
    /**
     * One entry of custom_roles. has and edit default to false when their keys are absent from the
     * JSON.
     */
    public static class CustomAgent {
        public String id;
        public String type;
        public String org_name;
        public String agent_id;
        public String agent_name;
        public boolean has;
        public boolean edit;
        public String app_detail_org;
        public String app_edit_org;
    }

    /**
     * Top-level is_locked is separate from Tags.is_locked, and each is read from its own level of
     * the JSON.
     */
    public boolean is_locked;

    /**
     * Same single-date parcel layout as LeaseOpenDate. HouseInfo writes it right after
     * community_scope_message and reads it back with SaleOpenDate's class loader.
     */
    public static class SaleOpenDate implements Parcelable {
        public String date;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.date);
        }

        public SaleOpenDate() {
        }

        protected SaleOpenDate(Parcel in) {
            this.date = in.readString();
        }

        public static final Parcelable.Creator<SaleOpenDate> CREATOR = new Parcelable.Creator<SaleOpenDate>() {
            @Override
            public SaleOpenDate createFromParcel(Parcel source) {
                return new SaleOpenDate(source);
            }

            @Override
            public SaleOpenDate[] newArray(int size) {
                return new SaleOpenDate[size];
            }
        };
    }

    /**
     * total_floor is a string and is not parceled, whereas floorName is.
     */
    public String total_floor;
    //朝向
    private String direction;
    /**
     * address is private, is reached through getAddress and setAddress, and is written to the
     * parcel after posCoy.
     */
    private String address;

    public class KeyPersonDate {
        public String date;
    }



/////////////////////////////////////////////////////////////////
    public HouseInfo() {}

    /**
     * id and uuid are the first two parcel entries. uuid has a getter only, so apart from Gson and
     * the Parcel constructor nothing outside this class can set it.
     */
    public void setId(int id) { this.id = id; }
    public int getId() { return id; }

    public String getUuid() { return uuid;}

    /**
     * These accessors use private fields declared further down. Java resolves a field wherever the
     * class declares it, so moving those declarations changes nothing here.
     */
    public void setRoomType(String roomType) { this.roomType = roomType; }
    public String getRoomType() { return roomType; }

    public void setArchSquare(String archSquare) { this.archSquare = archSquare; }
    public String getArchSquare() { return archSquare; }

    public void setDirection(String direction) { this.direction = direction; }
    public String getDirection() { return direction; }

    public void setPrice(String price) { this.price = price; }
    public String getPrice() { return price; }

    public void setPriceUnit(String priceUnit) { this.priceUnit = priceUnit; }
    public String getPriceUnit() { return priceUnit; }

    public void setRateStar(String rateStar) { this.rateStar = rateStar; }
    public String getRateStar() { return rateStar; }

    public void setTags(Tags tags) { this.tags = tags; }
    public Tags getTags() { return tags; }

    public void setFollowedAt(String followedAt) { this.followedAt = followedAt; }
    public String getFollowedAt() { return followedAt; }

    public void setCoverUrl(String coverUrl) { this.coverUrl = coverUrl; }
    public String getCoverUrl() { return coverUrl; }

    public void setPricePreM2(String pricePreM2) { this.pricePreM2 = pricePreM2; }
    public String getPricePreM2() { return pricePreM2; }

    public void setDecorationLevel(String decorationLevel) { this.decorationLevel = decorationLevel; }
    public String getDecorationLevel() { return decorationLevel; }

    public void setArchType(String archType) { this.archType = archType; }
    public String getArchType() { return archType; }

    /**
     * posCox and posCoy are kept as the strings the JSON gives, and no numeric parsing happens in
     * this class.
     */
    public void setPosCox(String posCox) { this.posCox = posCox; }
    public String getPosCox() { return posCox; }

    public void setPosCoy(String posCoy) { this.posCoy = posCoy; }
    public String getPosCoy() { return posCoy; }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    /**
     * ridgepoleName, unityName, floorName and doorName are each parceled as separate strings.
     * Unckfy.DoorDetail carries the same four parts for a traced door.
     */
    public String getDoorName() {
        return doorName;
    }
    public void setDoorName(String doorName) {
        this.doorName = doorName;
    }

    public String getFloorName() { return floorName; }
    public void setFloorName(String floorName) { this.floorName = floorName; }

    public String getGasSupply() {
        return gasSupply;
    }

    public void setGasSupply(String gasSupply) {
        this.gasSupply = gasSupply;
    }

    public String getHeatingSupply() {
        return heatingSupply;
    }

    public void setHeatingSupply(String heatingSupply) {
        this.heatingSupply = heatingSupply;
    }

    public String getRidgepoleName() {
        return ridgepoleName;
    }

    public void setRidgepoleName(String ridgepoleName) {
        this.ridgepoleName = ridgepoleName;
    }

    public String getUnityName() {
        return unityName;
    }

    public void setUnityName(String unityName) {
        this.unityName = unityName;
    }

    /**
     * Tags is written with writeSerializable, so Java serialization decides its byte layout, not
     * the Parcel field order. Its public flags and strings are filled by Gson from the tags
     * object, and absent keys leave them false or null.
     */
    public class Tags implements Serializable{
        public boolean is_top;
        public boolean is_intrust;
        public boolean is_school;
        public boolean no_tax;
        public boolean is_only;
        public String only_house;
        public String tax_date;
        public boolean is_locked;
        public boolean if_pic;
        public boolean credit;
        public boolean is_subway;
        public boolean is_sk_trace;
        public boolean is_gold_orange;
        public boolean is_gold_purple;
        public boolean is_hot;
        //独家橙色
        public boolean is_only_orange;
        //独家紫色
        public boolean is_only_purple;
        //委托紫色
        public boolean is_weituo_purple;
        //委托橙色
        public boolean is_weituo_orange;
        public boolean is_setting_order_tag;
        public boolean verify_source;
    }

    /**
     * The callers object holds a title and its own callers list of CallersBean, so the key callers
     * appears at two levels of the JSON. It is not parceled.
     */
    public CallBean callers;

    public class CallBean{
        public String title;
        public List<CallersBean> callers;
    }

    public class CallersBean{
        public int value;
        public String type;
        public String name;
    }

    @Override
    public int describeContents() {
        // describeContents returns 0 in every Parcelable in this class, meaning none of these
        // parcels carries file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.uuid);
        dest.writeString(this.roomType);
        dest.writeString(this.archSquare);
        dest.writeString(this.direction);
        dest.writeString(this.price);
        dest.writeString(this.category);
        dest.writeString(this.delivery_at);
        dest.writeString(this.priceUnit);
        dest.writeString(this.rateStar);
        // tags is the only value this method writes with writeSerializable. A null tags is written
        // as null and read back as null.
        dest.writeSerializable(this.tags);
        dest.writeString(this.followedAt);
        dest.writeString(this.coverUrl);
        dest.writeString(this.summary);
        dest.writeString(this.pricePreM2);
        dest.writeString(this.decorationLevel);
        dest.writeString(this.archType);
        dest.writeString(this.posCox);
        dest.writeString(this.posCoy);
        dest.writeString(this.address);
        dest.writeString(this.doorName);
        dest.writeString(this.floorName);
        dest.writeString(this.gasSupply);
        dest.writeString(this.heatingSupply);
        dest.writeString(this.ridgepoleName);
        dest.writeString(this.unityName);
        // Typed lists go through each element's own writeToParcel. The constructor rebuilds them
        // with createTypedArrayList and that element type's CREATOR.
        dest.writeTypedList(this.editPics);
        dest.writeString(this.communityName);
        dest.writeInt(this.communityId);
        dest.writeInt(this.commentNum);
        dest.writeString(this.saleHouseNum);
        dest.writeString(this.leaseHouseNum);
        dest.writeString(this.communityPicNum);
        dest.writeString(this.communityPicCover);
        dest.writeString(this.communityUnitPrice);
        // writeParcelable stores the class name ahead of the object. readParcelable resolves that
        // name with the class loader passed in the constructor.
        dest.writeParcelable(this.priceTrend, flags);
        dest.writeString(this.latestComment);
        dest.writeString(this.communityType);
        dest.writeString(this.room);
        dest.writeString(this.hall);
        dest.writeString(this.toilet);
        dest.writeString(this.balcony);
        dest.writeString(this.kitchen);
        dest.writeString(this.openPerson);
        dest.writeString(this.sale_open_id);
        dest.writeString(this.sale_status);
        dest.writeString(this.community_scope_message);
        dest.writeParcelable(this.sale_open_date, flags);
        dest.writeString(this.lease_open_id);
        dest.writeString(this.lease_open_person);
        dest.writeString(this.lease_status);
        dest.writeParcelable(this.lease_open_date, flags);
        dest.writeString(this.verify_person_id);
        dest.writeString(this.verifyPerson);
        dest.writeParcelable(this.permissions, flags);
        dest.writeInt(this.bookMark);
        dest.writeTypedList(this.mobiles);
        // Booleans travel as one byte, 1 for true and 0 for false, and the reader maps any nonzero
        // byte back to true.
        dest.writeByte(this.if_ckdh_trace_config ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.unckdh_uuids);
        dest.writeByte(this.if_ckfy_trace_config ? (byte) 1 : (byte) 0);
        // unckdh_uuids is a list, but unckfy_uuids is a single object, so it goes through
        // writeParcelable rather than writeTypedList.
        dest.writeParcelable(this.unckfy_uuids, flags);
        dest.writeString(this.open_at);
        dest.writeString(this.door_detail);
        dest.writeString(this.door_detail_info);
        dest.writeInt(this.sk_trace_num);
        dest.writeInt(this.trace_num);
    }

    /**
     * Reached through CREATOR.createFromParcel, and assigns fields in exactly writeToParcel's
     * order. Fields not listed here, such as key_person, source_lock, assigners, contacts and
     * custom_roles, keep null, false or 0.
     */
    protected HouseInfo(Parcel in) {
        this.id = in.readInt();
        this.uuid = in.readString();
        this.roomType = in.readString();
        this.archSquare = in.readString();
        this.direction = in.readString();
        this.price = in.readString();
        this.category = in.readString();
        this.delivery_at = in.readString();
        this.priceUnit = in.readString();
        this.rateStar = in.readString();
        // The cast to Tags relies on writeToParcel having stored a Tags, or null, at this
        // position.
        this.tags = (Tags) in.readSerializable();
        this.followedAt = in.readString();
        this.coverUrl = in.readString();
        this.summary = in.readString();
        this.pricePreM2 = in.readString();
        this.decorationLevel = in.readString();
        this.archType = in.readString();
        this.posCox = in.readString();
        this.posCoy = in.readString();
        this.address = in.readString();
        this.doorName = in.readString();
        this.floorName = in.readString();
        this.gasSupply = in.readString();
        this.heatingSupply = in.readString();
        this.ridgepoleName = in.readString();
        this.unityName = in.readString();
        this.editPics = in.createTypedArrayList(SourceImage.CREATOR);
        this.communityName = in.readString();
        this.communityId = in.readInt();
        this.commentNum = in.readInt();
        this.saleHouseNum = in.readString();
        this.leaseHouseNum = in.readString();
        this.communityPicNum = in.readString();
        this.communityPicCover = in.readString();
        this.communityUnitPrice = in.readString();
        this.priceTrend = in.readParcelable(PriceTrend.class.getClassLoader());
        this.latestComment = in.readString();
        this.communityType = in.readString();
        this.room = in.readString();
        this.hall = in.readString();
        this.toilet = in.readString();
        this.balcony = in.readString();
        this.kitchen = in.readString();
        this.openPerson = in.readString();
        this.sale_open_id = in.readString();
        this.sale_status = in.readString();
        this.community_scope_message = in.readString();
        this.sale_open_date = in.readParcelable(SaleOpenDate.class.getClassLoader());
        this.lease_open_id = in.readString();
        this.lease_open_person = in.readString();
        this.lease_status = in.readString();
        this.lease_open_date = in.readParcelable(LeaseOpenDate.class.getClassLoader());
        this.verify_person_id = in.readString();
        this.verifyPerson = in.readString();
        // HouseButton's class loader resolves whatever Parcelable class name was stored for
        // permissions.
        this.permissions = in.readParcelable(HouseButton.class.getClassLoader());
        this.bookMark = in.readInt();
        this.mobiles = in.createTypedArrayList(Mobile.CREATOR);
        this.if_ckdh_trace_config = in.readByte() != 0;
        this.unckdh_uuids = in.createTypedArrayList(Unckdh.CREATOR);
        this.if_ckfy_trace_config = in.readByte() != 0;
        this.unckfy_uuids = in.readParcelable(Unckfy.class.getClassLoader());
        this.open_at = in.readString();
        this.door_detail = in.readString();
        this.door_detail_info = in.readString();
        this.sk_trace_num = in.readInt();
        this.trace_num = in.readInt();
    }

    /**
     * Android finds this static CREATOR by name when unparceling a HouseInfo. newArray serves
     * typed array creation.
     */
    public static final Parcelable.Creator<HouseInfo> CREATOR = new Parcelable.Creator<HouseInfo>() {
        @Override
        public HouseInfo createFromParcel(Parcel source) {
            return new HouseInfo(source);
        }

        @Override
        public HouseInfo[] newArray(int size) {
            return new HouseInfo[size];
        }
    };

    @SerializedName("floor_name")
    private String floorName;
    @SerializedName("room_type")
    private String roomType;
    @SerializedName("arch_type")
    private String archType;
    @SerializedName("price_pre_m2")
    private String pricePreM2;
    @SerializedName("arch_square")
    private String archSquare;
    @SerializedName("decoration_level")
    private String decorationLevel;
    @SerializedName("gas_supply")
    private String gasSupply;
    @SerializedName("heating_supply")
    private String heatingSupply;
    @SerializedName("ridgepole_name")
    private String ridgepoleName;
    @SerializedName("pos_cox")
    private String posCox;
    @SerializedName("pos_coy")
    private String posCoy;
    @SerializedName("unity_name")
    private String unityName;
    @SerializedName("door_name")
    private String doorName;
    /**
     * editPics and the community fields below are public and mapped by Gson. They enter the parcel
     * right after unityName, in the order editPics, communityName, communityId, commentNum.
     */
    @SerializedName("edit_pics")
    public List<SourceImage> editPics;

    @SerializedName("community_id")
    public int communityId;

    @SerializedName("community_name")
    public String communityName;
    @SerializedName("comment_num")
    public int commentNum;
    @SerializedName("sale_house_num")
    public String saleHouseNum;
    @SerializedName("lease_house_num")
    public String leaseHouseNum;
    @SerializedName("community_pic_num")
    public String communityPicNum;
    @SerializedName("community_pic_cover")
    public String communityPicCover;
    @SerializedName("community_unit_price")
    public String communityUnitPrice;
    @SerializedName("price_trend")
    public PriceTrend priceTrend;
    @SerializedName("latest_comment")
    public String latestComment;
    @SerializedName("community_type")
    public String communityType;
    @SerializedName("open_person")
    public String openPerson;
    /**
     * These sale and lease fields use their JSON key names directly and are parceled as strings.
     * The two open-date objects among them go through writeParcelable.
     */
    public String sale_open_id;
    public String sale_status;
    public String community_scope_message;
    public SaleOpenDate sale_open_date;
    public String lease_open_id;
    public String lease_open_person;
    public String lease_status;
    public LeaseOpenDate lease_open_date;
    public String verify_person_id;
    @SerializedName("verify_person")
    public String verifyPerson;
    //权限
    public HouseButton permissions;
    //收藏状态
    @SerializedName("book_mark")
    public int bookMark;
    /**
     * mobiles is parceled as a typed list and rebuilt with Mobile.CREATOR.
     */
    public List<Mobile> mobiles;
    public boolean if_ckdh_trace_config;
    public List<Unckdh> unckdh_uuids;
    /**
     * Only id and uuid cross the parcel. last_log_at is filled by Gson but comes back null after
     * unparceling.
     */
    public static class Unckdh implements Parcelable {
        public int id;
        public String uuid;
        public String last_log_at;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.uuid);
        }

        /**
         * The no-arg constructor lets Gson and callers build an instance without a Parcel.
         */
        public Unckdh(){}

        protected Unckdh(Parcel in) {
            this.id = in.readInt();
            this.uuid = in.readString();
        }

        public static final Parcelable.Creator<Unckdh> CREATOR = new Parcelable.Creator<Unckdh>() {
            @Override
            public Unckdh createFromParcel(Parcel source) {
                return new Unckdh(source);
            }

            @Override
            public Unckdh[] newArray(int size) {
                return new Unckdh[size];
            }
        };
    }

    public boolean if_ckfy_trace_config;
    public Unckfy unckfy_uuids;

    public String door_detail;
    public String door_detail_info;

    /**
     * Unckfy's id is a String, whereas Unckdh's id is an int. Its parcel carries id, uuid and the
     * nested door_detail, so last_log_at and tips arrive null.
     */
    public static class Unckfy implements Parcelable {
        public String id;
        public String uuid;
        public String last_log_at;
        public String tips;
        public DoorDetail door_detail;

        public Unckfy(){}
        /**
         * Four door-address strings parceled in declaration order, from ridgepole_name through
         * door_name.
         */
        public static class DoorDetail implements Parcelable {
            public String ridgepole_name;
            public String unity_name;
            public String floor_name;
            public String door_name;

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.ridgepole_name);
                dest.writeString(this.unity_name);
                dest.writeString(this.floor_name);
                dest.writeString(this.door_name);
            }

            public DoorDetail(){}

            protected DoorDetail(Parcel in) {
                this.ridgepole_name = in.readString();
                this.unity_name = in.readString();
                this.floor_name = in.readString();
                this.door_name = in.readString();
            }

            public static final Parcelable.Creator<DoorDetail> CREATOR = new Parcelable.Creator<DoorDetail>() {
                @Override
                public DoorDetail createFromParcel(Parcel source) {
                    return new DoorDetail(source);
                }

                @Override
                public DoorDetail[] newArray(int size) {
                    return new DoorDetail[size];
                }
            };
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.uuid);
            // When door_detail is null, writeParcelable writes a null marker and readParcelable
            // returns null.
            dest.writeParcelable(this.door_detail, flags);
        }

        protected Unckfy(Parcel in) {
            this.id = in.readString();
            this.uuid = in.readString();
            this.door_detail = in.readParcelable(DoorDetail.class.getClassLoader());
        }

        public static final Parcelable.Creator<Unckfy> CREATOR = new Parcelable.Creator<Unckfy>() {
            @Override
            public Unckfy createFromParcel(Parcel source) {
                return new Unckfy(source);
            }

            @Override
            public Unckfy[] newArray(int size) {
                return new Unckfy[size];
            }
        };
    }

    /**
     * Picture record with private Gson-mapped fields and bean accessors. The parcel order is
     * agentId, id, isCover as a byte, name, sourceId, summary, title, url, and the constructor
     * reads it back the same way.
     */
    public static class SourcePics implements Parcelable {
        @SerializedName("agent_id")
        private int agentId;
        @SerializedName("id")
        private int id;
        @SerializedName("is_cover")
        private boolean isCover;
        @SerializedName("name")
        private String name;
        @SerializedName("source_id")
        private int sourceId;
        @SerializedName("summary")
        private String summary;
        @SerializedName("title")
        private String title;
        @SerializedName("url")
        private String url;

        public int getAgentId() {
            return agentId;
        }

        public void setAgentId(int agentId) {
            this.agentId = agentId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean isIsCover() {
            return isCover;
        }

        public void setIsCover(boolean isCover) {
            this.isCover = isCover;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getSourceId() {
            return sourceId;
        }

        public void setSourceId(int sourceId) {
            this.sourceId = sourceId;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.agentId);
            dest.writeInt(this.id);
            dest.writeByte(this.isCover ? (byte) 1 : (byte) 0);
            dest.writeString(this.name);
            dest.writeInt(this.sourceId);
            dest.writeString(this.summary);
            dest.writeString(this.title);
            dest.writeString(this.url);
        }

        public SourcePics() {
        }

        protected SourcePics(Parcel in) {
            this.agentId = in.readInt();
            this.id = in.readInt();
            this.isCover = in.readByte() != 0;
            this.name = in.readString();
            this.sourceId = in.readInt();
            this.summary = in.readString();
            this.title = in.readString();
            this.url = in.readString();
        }

        public static final Parcelable.Creator<SourcePics> CREATOR = new Parcelable.Creator<SourcePics>() {
            @Override
            public SourcePics createFromParcel(Parcel source) {
                return new SourcePics(source);
            }

            @Override
            public SourcePics[] newArray(int size) {
                return new SourcePics[size];
            }
        };
    }

    public static class SourcePicsDetail implements Serializable, Parcelable {
        @SerializedName("次卧1")
        public PicInfo bedroom1;
        @SerializedName("次卧2")
        public PicInfo bedroom2;
        @SerializedName("次卧3")
        public PicInfo bedroom3;
        @SerializedName("客厅")
        public PicInfo livingRoom;
        @SerializedName("餐厅")
        public PicInfo diningRoom;
        @SerializedName("厨房")
        public PicInfo kitchen;
        @SerializedName("阳台")
        public PicInfo balcony;
        @SerializedName("卫生间")
        public PicInfo toilet;
        @SerializedName("户型图")
        public PicInfo houseType;
        @SerializedName("主卧")
        public PicInfo masterBedroom;

        /**
         * A summary plus an array of picture strings. Being Serializable, it is the object that
         * writeSerializable stores for each room.
         */
        public static class PicInfo implements java.io.Serializable {
            @SerializedName("summary")
            public String summary;
            @SerializedName("pics")
            public String[] pics;
        }

        public SourcePicsDetail() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here starts with masterBedroom and differs from the declaration
            // order. The constructor follows this write order, not the declarations, and must keep
            // doing so.
            dest.writeSerializable(this.masterBedroom);
            dest.writeSerializable(this.livingRoom);
            dest.writeSerializable(this.diningRoom);
            dest.writeSerializable(this.kitchen);
            dest.writeSerializable(this.balcony);
            dest.writeSerializable(this.houseType);
            dest.writeSerializable(this.toilet);
            dest.writeSerializable(this.bedroom1);
            dest.writeSerializable(this.bedroom2);
            dest.writeSerializable(this.bedroom3);
        }

        /**
         * Casts each value read back to PicInfo, in the same order writeToParcel used, and a field
         * written as null reads back as null.
         */
        protected SourcePicsDetail(Parcel in) {
            this.masterBedroom = (PicInfo) in.readSerializable();
            this.livingRoom = (PicInfo) in.readSerializable();
            this.diningRoom = (PicInfo) in.readSerializable();
            this.kitchen = (PicInfo) in.readSerializable();
            this.balcony = (PicInfo) in.readSerializable();
            this.houseType = (PicInfo) in.readSerializable();
            this.toilet = (PicInfo) in.readSerializable();
            this.bedroom1 = (PicInfo) in.readSerializable();
            this.bedroom2 = (PicInfo) in.readSerializable();
            this.bedroom3 = (PicInfo) in.readSerializable();
        }

        /**
         * Lets Android rebuild a SourcePicsDetail from a Parcel by delegating to the protected
         * constructor.
         */
        public static final Parcelable.Creator<SourcePicsDetail> CREATOR = new Parcelable.Creator<SourcePicsDetail>() {
            @Override
            public SourcePicsDetail createFromParcel(Parcel source) {
                return new SourcePicsDetail(source);
            }

            @Override
            public SourcePicsDetail[] newArray(int size) {
                return new SourcePicsDetail[size];
            }
        };
    }

}
