/*
 * Data model for one property listing, which Gson fills from JSON keys through @SerializedName
 * annotations and field names. It covers the building location (community, ridgepole, unity,
 * floor, door), layout and areas, prices, sale and lease status, owner contacts, key and agent
 * records, and pictures. Nested types model the JSON sub-objects, and Error carries per-field
 * validation messages as String arrays keyed like the listing's own fields. Assigners and
 * SourceImage can also be passed through Android Parcels, and clone() copies the whole listing in
 * one call.
 */
package com.taltatix.xifang.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HouseSource extends BaseParam implements Serializable, Cloneable {


    /**
     * Non-static inner class, so an instance built in Java code needs an enclosing HouseSource
     * (outer.new KeyValid()). The static nested holders further down have no such need.
     */
    public class KeyValid {
        public boolean valid;
        public String org;
    }

    public KeyValid key_valid;
    public String uuid;
    /**
     * Primitive ints, so a missing or null JSON value leaves 0 rather than null; test for 0 to
     * detect an id that did not arrive.
     */
    public int id;
    public int house_id;
    //审核状态
    public String verify;
    //审核组的id
    public String verify_group_id;
    public String verify_agent_id;
    public String verify_store_id;
    public String verify_company_area_id;
    public String verify_company_big_area_id;
    public String verify_reverse;
    public String from;
    public String version;

    /**
     * Private and unannotated, so its JSON key is the field name credit; code outside reaches it
     * through getCredit and setCredit.
     */
    private String credit;

    // 小区基本信息
    @SerializedName("community_id")
    private String communityId;
    @SerializedName("community_name")
    public String communityName;
    //任务id
    public String entrust_id;
    @SerializedName("ridgepole_id")
    private String ridgepoleId;
    @SerializedName("ridgepole_name")
    private String ridgepoleName;
    @SerializedName("unity_id")
    private String unityId;
    @SerializedName("unity_name")
    private String unityName;
    @SerializedName("floor_id")
    private String floorId;
    @SerializedName("floor_name")
    private String floorName;
    @SerializedName("door_id")
    private String doorId;
    @SerializedName("door_name")
    private String doorName;
    @SerializedName("community_type")
    private String communityType;
    /**
     * The show_* and door_detail* strings are separate keys from the private ridgepoleName,
     * unityName, floorName and doorName. Nothing in this class keeps the two sets in step.
     */
    public String show_ridgepole_name;
    public String show_unity_name;
    public String show_floor_name;
    public String show_door_name;
    public String door_detail;
    public String door_detail_info;

    // 基本信息
    @SerializedName("ownership_type")
    private String ownershipType;
    @SerializedName("ownership_year")
    private String ownershipYear;
    @SerializedName("build_years")
    private String buildYears;
    public String total_floor;
    public String lift_number;
    private String room;
    public String kitchen;
    private String hall;
    private String toilet;
    private String balcony;
    @SerializedName("arch_square")
    private String archSquare;
    @SerializedName("used_square")
    private String usedSquare;
    @SerializedName("decoration_level")
    private String decorationLevel;
    @SerializedName("arch_type")
    private String archType;
    public String house_plan;

    //总层数id
    public String totalFloorId;

    // 其它信息
    private String direction;
    @SerializedName("arch_structure")
    private String archStructure;
    @SerializedName("heating_supply")
    private String heatingSupply;
    @SerializedName("gas_supply")
    private String gasSupply;

    /**
     * Public, yet getSupporting() adds a null guard; reading the field directly can still yield
     * null.
     */
    public List<String> supporting;

    // 价格
    private String level;
    private String title;
    private String category;
    @SerializedName("pay_way")
    private String payWay;
    @SerializedName("lease_pay_way")
    private String leasePayWay;
    @SerializedName("lease_price")
    private String leasePrice;
    @SerializedName("low_price")
    private String lowPrice;
    @SerializedName("high_price")
    private String highPrice;
    public String lease_unit_price;
    public String sale_unit_price;

    /**
     * 出租 出售 状态
     */
    public String lease_status;
    /**
     * Single status strings. The list-valued source_sale_status and source_lease_status below
     * arrive under their own keys and are not derived from these.
     */
    public String sale_status;
    public List<String> source_sale_status;
    public List<String> source_lease_status;

    // 钥匙信息
    @SerializedName("is_key")
    private String isKey;
    //上次查看钥匙时间
    @SerializedName("key_time")
    private String keyTime;
    public String summary;
    public String sex;
    public String description_lease_private;
    public String private_summary;
    @SerializedName("owner_name")
    private String ownerName;
    private String mobile;
    /**
     * Holds several Mobile objects, apart from the single mobile string behind getMobile();
     * neither value is computed from the other here.
     */
    public List<Mobile> mobiles;
    @SerializedName("come_from")
    private String comeFrom;
    @SerializedName("see_house_time")
    private String seeHouseTime;

    public boolean is_view;
    public String relation;


    private String email;
    private String qq;
    private String weixin;
    /**
     * Java name source_only_house differs from the JSON key only_house. The accessors use the Java
     * name and the JSON uses the key, so renaming the field leaves the key unchanged.
     */
    @SerializedName("only_house")
    private String source_only_house;

    @SerializedName("store")
    public String store;


    /**
     * Primitive booleans: a missing key reads as false, which cannot be told apart from an
     * explicit false.
     */
    public boolean is_full;
    public boolean no_tax;
    public boolean is_call_owner;
    public String excepted_time;
    @SerializedName("agent")
    public String agent;
    public String delivery_at;
    /**
     * Same split as only_house: the JSON key is tax_date, but getSource_tax_date and
     * setSource_tax_date follow the Java name.
     */
    @SerializedName("tax_date")
    private String source_tax_date;
    public String sponsor_address;
    public String sponsor_pos_cox;
    public String sponsor_pos_coy;
    public boolean panorama_status;
    public String panorama_url;
    public List<String> scope_org_ids;

    //代理人权限
    public Only only;
    /**
     * Each entry adds type and agent_reverse to the id/only_date/agent trio that Only has. only
     * and only_reverse below each hold a single record instead.
     */
    public List<doubleonly> only_double;
    public List<onlyPic> only_pic;
    public OnlyReverse only_reverse;
    public String open;
    public String open_reverse;
    public String first_open_reverse;
    //公开至
    public String open_agent_id;
    public String open_store_id;

    public boolean is_school;

    public String loan;
    public String protector_reverse;
    public boolean is_sun;
    public boolean is_urgent;
    public String type;
    public boolean is_subway;

    /**
     * Key and KeyReverse declare identical fields but are distinct types, so a value of one cannot
     * be assigned to a field of the other without copying.
     */
    public Key key;
    public KeyReverse key_reverse;//钥匙反向


    public String low_lease_price;
    public String district_id;
    public String city_id;
    public String business_id;
    public String main_num3;
    //门店详情
    public AgencyHouse agency_house;
    public boolean is_weiyi;
    public String source_id;
    public String laiyuan;
    //打电话是否展示跟进任务
    public boolean if_ckdh_trace_config;
    public boolean edit_ridgepole_version;
    public CallBean callers;
    public HouseButton buttons;
    public TwoOpenBean.Circulation circulation;
    public boolean community_locked;
    public Survey survey;
    public boolean can_survey_agent;
    public boolean access_edit_door;
    public List<Assigners> assigners;
    public List<CustomAgent> custom_roles;
    public List<Image> new_links;
    /**
     * Each picture is a plain string-to-string map, so its keys are not checked at compile time.
     */
    public List<Map<String, String>> wtPics;
    public boolean source_pics_upload_way;
    public boolean upload_check_way;
    public boolean upload_local_way;

    /**
     * Static and Serializable, so it needs no enclosing HouseSource, unlike the inner classes that
     * follow.
     */
    public static class Survey implements Serializable {
        //代理人
        public String agent_id;
        //代理人名字
        public String agent_name;
        public String agent_title;

        public int id;
        //机构id
        public String org_id;
    }


    /**
     * Non-static inner class: each instance holds a hidden reference to its enclosing HouseSource,
     * and Java serialization writes that outer object along with it.
     */
    public class CallBean implements Serializable {
        public String title;
        public List<CallersBean> callers;

    }

    public class CallersBean implements Serializable {

        public String name;
        public String type;
        /**
         * Primitive int, so an absent key leaves 0.
         */
        public int value;
    }

    /**
     * Same three fields as Key below; only the owning field (key_reverse versus key) tells them
     * apart.
     */
    public class KeyReverse implements Serializable {
        public String key_date;
        public String id;
        public String agent;//是否是代理人

    }

    public class Key implements Serializable {
        public String key_date;
        public String id;
        public String agent;//是否是代理人

    }

    public class OnlyReverse implements Serializable {
        public String id;
        public String only_date;
        public String agent;//是否是代理人
    }

    /**
     * Mirrors OnlyReverse field for field; the listing keeps one of each in the only and
     * only_reverse fields.
     */
    public class Only implements Serializable {
        public String id;
        public String only_date;
        public String agent;//是否是代理人
    }

    public static class doubleonly {
        public String id;
        public String only_date;
        public String type;
        public String agent_reverse;//是否是代理人
        public String agent;


    }

    /**
     * can_view and can_delete are boxed Booleans and stay null when the key is absent. Unboxing
     * them in an if or in boolean arithmetic then throws NullPointerException, so compare them
     * with Boolean.TRUE.equals(...).
     */
    public static class onlyPic {
        public String id;
        public String name;
        public String url;
        public Boolean can_view;
        public Boolean can_delete;
    }

    /**
     * One entry of custom_roles. has, edit and delete are primitive, so keys missing from JSON
     * read as false.
     */
    public static class CustomAgent {
        public String id;
        public String type;
        public String agent_id;
        public String agent_name;
        public String org_name;
        public String app_detail_org;
        public String app_edit_org;
        public boolean has;
        public boolean edit;
        public boolean delete;
    }

    /**
     * Both Serializable and Parcelable. Java serialization copies the fields by reflection, while
     * Parcel transport relies only on writeToParcel and the Parcel constructor below.
     */
    public static class Assigners implements Serializable, Parcelable {
        public int id;
        public String category;
        public String org_full;

        @Override
        public int describeContents() {
            // 0 declares that the flattened form contains no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A Parcel stores values by position, not by name. This write order (id, category,
            // org_full) must match the read order in the Parcel constructor exactly, and a new
            // field must be appended in both places.
            dest.writeInt(this.id);
            dest.writeString(this.category);
            dest.writeString(this.org_full);
        }

        /**
         * Declaring the Parcel constructor removes Java's implicit default constructor, so this
         * explicit no-arg one is what keeps new Assigners() and reflective creation working.
         */
        public Assigners() {
        }

        /**
         * Reads values back in the order writeToParcel wrote them. readString returns null where a
         * null string was written.
         */
        protected Assigners(Parcel in) {
            this.id = in.readInt();
            this.category = in.readString();
            this.org_full = in.readString();
        }

        /**
         * Android's Parcelable contract looks up a public static field named CREATOR to rebuild
         * instances and arrays; renaming or removing it breaks unparceling.
         */
        public static final Creator<Assigners> CREATOR = new Creator<Assigners>() {
            @Override
            public Assigners createFromParcel(Parcel source) {
                return new Assigners(source);
            }

            @Override
            public Assigners[] newArray(int size) {
                return new Assigners[size];
            }
        };
    }


    public String getSource_tax_date() {
        return source_tax_date;
    }

    public void setSource_tax_date(String source_tax_date) {
        this.source_tax_date = source_tax_date;
    }

    public String getSource_only_house() {
        return source_only_house;
    }

    public void setSource_only_house(String source_only_house) {
        this.source_only_house = source_only_house;
    }


    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }


    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setRidgepoleId(String ridgepoleId) {
        this.ridgepoleId = ridgepoleId;
    }

    public String getRidgepoleId() {
        return ridgepoleId;
    }

    public void setRidgepoleName(String ridgepoleName) {
        this.ridgepoleName = ridgepoleName;
    }

    public String getRidgepoleName() {
        return ridgepoleName;
    }

    public void setUnityId(String unityId) {
        this.unityId = unityId;
    }

    public String getUnityId() {
        return unityId;
    }

    public void setUnityName(String unityName) {
        this.unityName = unityName;
    }

    public String getUnityName() {
        return unityName;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setDoorId(String doorId) {
        this.doorId = doorId;
    }

    public String getDoorId() {
        return doorId;
    }

    public void setDoorName(String doorName) {
        this.doorName = doorName;
    }

    public String getDoorName() {
        return doorName;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getRoom() {
        return room;
    }

    public void setHall(String hall) {
        this.hall = hall;
    }

    public String getHall() {
        return hall;
    }

    public void setToilet(String toilet) {
        this.toilet = toilet;
    }

    public String getToilet() {
        return toilet;
    }

    public void setBalcony(String balcony) {
        this.balcony = balcony;
    }

    public String getBalcony() {
        return balcony;
    }

    public void setArchSquare(String archSquare) {
        this.archSquare = archSquare;
    }

    public String getArchSquare() {
        return archSquare;
    }

    public void setUsedSquare(String usedSquare) {
        this.usedSquare = usedSquare;
    }

    public String getUsedSquare() {
        return usedSquare;
    }

    public void setCommunityType(String communityType) {
        this.communityType = communityType;
    }

    public String getCommunityType() {
        return communityType;
    }

    public void setOwnershipType(String ownershipType) {
        this.ownershipType = ownershipType;

    }

    public String getOwnershipType() {
        return ownershipType;
    }

    public void setOwnershipYear(String ownershipYear) {
        this.ownershipYear = ownershipYear;

    }

    public String getOwnershipYear() {
        return ownershipYear;
    }

    public void setBuildYears(String buildYears) {
        this.buildYears = buildYears;

    }

    public String getBuildYears() {
        return buildYears;
    }

    public void setDecorationLevel(String decorationLevel) {
        this.decorationLevel = decorationLevel;
    }

    public String getDecorationLevel() {
        return decorationLevel;
    }

    public void setArchType(String archType) {
        this.archType = archType;
    }

    public String getArchType() {
        return archType;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getDirection() {
        return direction;
    }

    public void setArchStructure(String archStructure) {
        this.archStructure = archStructure;
    }

    public String getArchStructure() {
        return archStructure;
    }

    public void setHeatingSupply(String heatingSupply) {
        this.heatingSupply = heatingSupply;
    }

    public String getHeatingSupply() {
        return heatingSupply;
    }

    public void setGasSupply(String gasSupply) {
        this.gasSupply = gasSupply;
    }

    public String getGasSupply() {
        return gasSupply;
    }

    public void setSupporting(List<String> supporting) {
        this.supporting = supporting;
    }

    public List<String> getSupporting() {
        // Returns a fresh empty list on null without storing it, so items added to that returned
        // list are lost. Callers that mutate must call setSupporting first.
        return supporting == null ? new ArrayList<String>() : supporting;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLevel() {
        return level;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setLeasePayWay(String leasePayWay) {
        this.leasePayWay = leasePayWay;
    }

    public String getLeasePayWay() {
        return leasePayWay;
    }

    public void setLeasePrice(String leasePrice) {
        this.leasePrice = leasePrice;
    }

    public String getLeasePrice() {
        return leasePrice;
    }

    public void setLowPrice(String lowPrice) {
        this.lowPrice = lowPrice;
    }

    public String getLowPrice() {
        return lowPrice;
    }

    public void setHighPrice(String highPrice) {
        this.highPrice = highPrice;
    }

    public String getHighPrice() {
        return highPrice;
    }

    public void setIsKey(String isKey) {
        this.isKey = isKey;
    }

    public String getIsKey() {
        return isKey;
    }

    public void setKeyTime(String keyTime) {
        this.keyTime = keyTime;
    }

    public String getKeyTime() {
        return keyTime;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setComeFrom(String comeFrom) {
        this.comeFrom = comeFrom;
    }

    public String getComeFrom() {
        return comeFrom;
    }

    public void setSeeHouseTime(String seeHouseTime) {
        this.seeHouseTime = seeHouseTime;
    }

    public String getSeeHouseTime() {
        return seeHouseTime;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getQq() {
        return qq;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getWeixin() {
        return weixin;
    }

    // 图片信息
    @SerializedName("edit_pics")
    public List<com.taltatix.xifang.entity.SourceImage> editPics;
    @SerializedName("source_pics")
    public List<SourceImageResult.SourceImage> addSourcePics; //添加接口 图片数据格式
    @SerializedName("sourcePics")
    public SourcePics sourcePics; //编辑和详情接口 图片数据格式
    /**
     * Fully qualified because the nested HouseSource.SourceImage would otherwise shadow the
     * package-level SourceImage. house_pics and editPics use the package-level type, while
     * SourcePics lists use the nested one.
     */
    public com.taltatix.xifang.entity.SourceImage house_pics;

    /**
     * Delegates to super.clone(). If that resolves to Object's copy, the clone is shallow: lists,
     * nested objects and the Map entries in wtPics stay shared with the original, so changing one
     * of them shows in both.
     */
    @Override
    public Object clone() {
        HouseSource houseSource = null;
        // HouseSource implements Cloneable, so this branch is not taken for this class. If it
        // were, the stack trace is printed and the method returns null.
        try {
            houseSource = (HouseSource) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return houseSource;
    }


    /**
     * Validation-error payload. Each field holds the messages for one input under the same JSON
     * key the listing uses, e.g. errors for community_id land in communityId. A null array means
     * no error for that field.
     */
    public static class Error extends BaseError {
        @SerializedName("community_id")
        public String[] communityId;
        @SerializedName("ridgepole_id")
        public String[] ridgepoleId;
        @SerializedName("ridgepole_name")
        public String[] ridgepoleName;
        @SerializedName("unity_id")
        public String[] unityId;
        @SerializedName("unity_name")
        public String[] unityName;
        @SerializedName("floor_id")
        public String[] floorId;
        @SerializedName("floor_name")
        public String[] floorName;
        @SerializedName("door_id")
        public String[] doorId;
        @SerializedName("door_name")
        public String[] doorName;
        @SerializedName("community_type")
        public String[] communityType;
        /**
         * Unannotated arrays bind to keys equal to their Java names, matching the listing's
         * unannotated or identically named fields.
         */
        public String[] room;
        public String[] hall;
        public String[] toilet;
        public String[] balcony;
        public String[] direction;
        @SerializedName("arch_structure")
        public String[] archStructure;
        @SerializedName("heating_supply")
        public String[] heatingSupply;
        @SerializedName("gas_supply")
        public String[] gasSupply;
        public String[] supporting;
        public String[] level;
        public String[] delivery_at;
        public String[] title;
        public String[] category;
        @SerializedName("pay_way")
        public String[] payWay;
        @SerializedName("lease_pay_way")
        public String[] leasePayWay;
        @SerializedName("lease_price")
        public String[] leasePrice;
        @SerializedName("low_price")
        public String[] lowPrice;
        @SerializedName("high_price")
        public String[] highPrice;
        @SerializedName("is_key")
        public String[] isKey;
        /**
         * key_owner and tags (below) have no counterpart field in HouseSource, so their errors
         * refer to inputs not modelled on the listing object.
         */
        @SerializedName("key_owner")
        public String[] keyOwner;
        @SerializedName("key_time")
        public String[] keyTime;
        public String[] summary;
        @SerializedName("come_from")
        public String[] comeFrom;
        @SerializedName("see_house_time")
        public String[] seeHouseTime;
        public String[] qq;
        public String[] email;
        public String[] weixin;
        public String[] tags;

        @SerializedName("arch_square")
        public String[] archSquare;
        @SerializedName("used_square")
        public String[] usedSquare;
        @SerializedName("build_years")
        public String[] buildYears;
        @SerializedName("decoration_level")
        public String[] decorationLevel;
        @SerializedName("ownership_type")
        public String[] ownershipType;
        @SerializedName("arch_type")
        public String[] archType;
        @SerializedName("ownership_year")
        public String[] ownershipYear;

        /**
         * Keys with an agency_house. prefix are flat strings containing a dot, not nested objects.
         * Each one names a field of AgencyHouse (for example agency_house.floor_name_num matches
         * AgencyHouse.floor_name_num) and must be matched character for character.
         */
        @SerializedName("agency_house.floor_name_num")
        public String[] agency_house_floor_name_num;
        @SerializedName("agency_house.community_type")
        public String[] agency_house_community_type;
        @SerializedName("agency_house.ownership_type")
        public String[] agency_house_ownership_type;
        @SerializedName("agency_house.ownership_year")
        public String[] agency_house_ownership_year;
        @SerializedName("agency_house.total_floor")
        public String[] agency_house_total_floor;
        @SerializedName("agency_house.room")
        public String[] agency_house_room;
        @SerializedName("agency_house.hall")
        public String[] agency_house_hall;
        @SerializedName("agency_house.kitchen")
        public String[] agency_house_kitchen;
        @SerializedName("agency_house.toilet")
        public String[] agency_house_toilet;
        @SerializedName("agency_house.balcony")
        public String[] agency_house_balcony;
        @SerializedName("agency_house.arch_square")
        public String[] agency_house_arch_square;
        @SerializedName("agency_house.used_square")
        public String[] agency_house_used_square;
        @SerializedName("agency_house.decoration_level")
        public String[] agency_house_decoration_level;
        @SerializedName("agency_house.arch_type")
        public String[] agency_house_arch_type;
        @SerializedName("agency_house.direction")
        public String[] agency_house_direction;
        @SerializedName("agency_house.arch_structure")
        public String[] agency_house_arch_structure;
        @SerializedName("agency_house.heating_supply")
        public String[] agency_house_heating_supply;
        @SerializedName("agency_house.gas_supply")
        public String[] agency_house_gas_supply;
        @SerializedName("agency_house.summary")
        public String[] agency_house_summary;
        @SerializedName("agency_house.delivery_at")
        public String[] agency_house_delivery_at;
        @SerializedName("agency_house.lift_number")
        public String[] agency_house_lift_number;
        @SerializedName("agency_house.sale_status")
        public String[] agency_house_sale_status;



    }

    /**
     * Groups pictures by room under JSON keys written as Chinese room labels. Renaming a Java
     * field is harmless, but each annotation value must equal the key sent in the JSON exactly.
     */
    public static class SourcePics {
        @SerializedName("户型图")
        public List<SourceImage> houseType;
        @SerializedName("客厅")
        public List<SourceImage> livingRoom;
        @SerializedName("主卧")
        public List<SourceImage> masterBedroom;
        @SerializedName("次卧1")
        public List<SourceImage> bedroom1;
        @SerializedName("次卧2")
        public List<SourceImage> bedroom2;
        @SerializedName("次卧3")
        public List<SourceImage> bedroom3;
        @SerializedName("厨房")
        public List<SourceImage> kitchen;
        @SerializedName("卫生间")
        public List<SourceImage> toilet;
        @SerializedName("阳台")
        public List<SourceImage> balcony;
        @SerializedName("餐厅")
        public List<SourceImage> diningRoom;
    }


    /**
     * Nested picture type used by SourcePics. It is separate from the package-level SourceImage
     * and from SourceImageResult.SourceImage used elsewhere in this class.
     */
    public static class SourceImage implements Parcelable {

        @SerializedName("url")
        public String url;
        @SerializedName("id")
        public int id;
        @SerializedName("title")
        public String title;
        @SerializedName("summary")
        public String summary;
        @SerializedName("is_cover")
        public boolean isCover;
        /**
         * Dimensions are kept as strings, so numeric use requires parsing, with empty or null
         * values handled by the caller.
         */
        public String height;

        public String length;
        public String width;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order url, id, title, summary, isCover, height, length, width must match the
            // Parcel constructor exactly; any new field goes in at the same position in both.
            dest.writeString(this.url);
            dest.writeInt(this.id);
            dest.writeString(this.title);
            dest.writeString(this.summary);
            // Parcel has no plain boolean writer used here, so the flag travels as a byte: 1 for
            // true, 0 for false.
            dest.writeByte(this.isCover ? (byte) 1 : (byte) 0);
            dest.writeString(this.height);
            dest.writeString(this.length);
            dest.writeString(this.width);
        }

        public SourceImage() {
        }

        protected SourceImage(Parcel in) {
            this.url = in.readString();
            this.id = in.readInt();
            this.title = in.readString();
            this.summary = in.readString();
            // Any non-zero byte reads as true, matching the 1/0 encoding written above.
            this.isCover = in.readByte() != 0;
            this.height = in.readString();
            this.length = in.readString();
            this.width = in.readString();
        }

        public static final Creator<SourceImage> CREATOR = new Creator<SourceImage>() {
            public SourceImage createFromParcel(Parcel source) {
                return new SourceImage(source);
            }

            public SourceImage[] newArray(int size) {
                return new SourceImage[size];
            }
        };
    }

    /**
     * Name-and-URL pair used for new_links; Serializable so it travels with the listing.
     */
    public static class Image implements Serializable {
        public String img_name;
        public String img_url;

    }

    /**
     * Standalone copy of the building and layout fields under snake_case names, serialized with
     * the listing. Its values are independent of the listing's own camelCase fields; nothing here
     * copies between them.
     */
    public static class AgencyHouse implements Serializable {
        //自动生成的id
        public String id;
        public String delivery_at;
        public String summary;
        public String community_name;
        public String community_id;
        public String community_type;
        //楼栋
        public String ridgepole_id;
        public String ridgepole_name;
        //单元
        public String unity_id;
        public String unity_name;

        public String floor_id;
        public String floor_name;
        /**
         * Exists only here among the floor fields; the Error key agency_house.floor_name_num
         * reports problems with it.
         */
        public String floor_name_num;
        //门牌号
        public String door_id;
        public String door_name;

        public String city_id;
        public String district_id;
        public String business_id;

        public String total_floor;
        public String lift_number;
        public String room;
        public String kitchen;
        public String hall;
        public String toilet;
        public String balcony;
        public String arch_square;
        public String sale_status;

        //使用面积
        public String used_square;
        //装修程度
        public String decoration_level;
        //户型 住宅，别墅
        public String arch_type;
        //朝向
        public String direction;
        //结构
        public String arch_structure;
        //供暖
        public String heating_supply;
        //燃气
        public String gas_supply;
        //产权类型
        public String ownership_type;
        //产权年限
        public String ownership_year;


    }

}
