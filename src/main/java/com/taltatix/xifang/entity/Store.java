/*
 * Store record mapped from snake_case JSON keys by Gson @SerializedName. It holds province, city,
 * district, business and head-office ids, coordinates and a geohash, and deal, look, check and
 * bargain counters. Fields the sample shows as null are typed Object, numeric ids are int, and
 * coordinates and star are strings. The nested HeadOffice type holds registration details,
 * contacts, agent and store counts and a list of cities, each tied back through a Pivot.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Store extends BaseObject {

    /**
     * id : 2
     * name : 中介01-城市01店
     * cover : 门店封面路径
     * telephone : 手机号字符串
     * secretary_id : 1
     * manager_id : null
     * province_id : 110000
     * city_id : 440100
     * district_id : 440104
     * business_id : 440104102
     * community_id : null
     * address : 详细地址描述
     * latitude : 39.948932
     * longitude : 116.449743
     * geohash : ws0taftgy0x1
     * head_office_id : 1
     * star : 5.0
     * deal_amount : 0
     * look_amount : 0
     * check_amount : 0
     * bargain_amount : 0
     * org_name : 房产外包部
     * created_at : 2018-02-07 11:58:42
     * updated_at : 2018-02-07 11:58:42
     * deleted_at : null
     */

    @SerializedName("cover")
    public String cover;
    @SerializedName("telephone")
    public String telephone;
    /**
     * Typed Object so the value may be null or a number; Gson turns a JSON number such as 1 into
     * the Double 1.0 and leaves JSON null as null.
     */
    @SerializedName("secretary_id")
    public Object secretaryId;
    @SerializedName("manager_id")
    public Object managerId;
    /**
     * Primitive int: when the key is missing or null, Gson leaves 0, so 0 cannot be told apart
     * from absent.
     */
    @SerializedName("province_id")
    public int provinceId;
    @SerializedName("city_id")
    public int cityId;
    @SerializedName("district_id")
    public int districtId;
    @SerializedName("business_id")
    public int businessId;
    @SerializedName("community_id")
    public Object communityId;
    @SerializedName("address")
    public String address;
    /**
     * Kept as a string; Gson accepts a JSON number here, so 39.948932 arrives as the text
     * "39.948932" without float rounding.
     */
    @SerializedName("latitude")
    public String latitude;
    @SerializedName("longitude")
    public String longitude;
    @SerializedName("geohash")
    public String geohash;
    @SerializedName("head_office_id")
    public int headOfficeId;
    /**
     * A JSON number such as 5.0 is read as the string "5.0".
     */
    @SerializedName("star")
    public String star;
    @SerializedName("deal_amount")
    public int dealAmount;
    @SerializedName("look_amount")
    public int lookAmount;
    @SerializedName("check_amount")
    public int checkAmount;
    @SerializedName("bargain_amount")
    public int bargainAmount;
    /**
     * No annotation: Gson matches the key org_name by the field name itself.
     */
    public String org_name;
    @SerializedName("created_at")
    public String createdAt;
    @SerializedName("updated_at")
    public String updatedAt;
    @SerializedName("deleted_at")
    public Object deletedAt;

    /**
     * Head-office record: registration and contact strings, credit rate and capital as text, int
     * counts of agents and stores, and a list of cities.
     */
    public static class HeadOffice {


        /**
         * id : 1
         * type : 合伙企业
         * reg_no : 124355345
         * credit_rate : 5.0
         * applied_at : 2018-01-01 00:00:00
         * approved_at : 2018-01-01 00:00:00
         * operate_end_at : 2018-01-01 00:00:00
         * operated_at : 2018-01-01 00:00:00
         * reg_scope : 服饰 箱包
         * reg_capital : 1
         * reged_at : 2018-01-01 00:00:00
         * agents_amount : 134
         * stores_amount : 6
         */

        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
        @SerializedName("type")
        public String type;
        @SerializedName("reg_no")
        public String regNo;
        @SerializedName("credit_rate")
        public String creditRate;
        @SerializedName("applied_at")
        public String appliedAt;
        @SerializedName("approved_at")
        public String approvedAt;
        @SerializedName("operate_end_at")
        public String operateEndAt;
        @SerializedName("operated_at")
        public String operatedAt;
        @SerializedName("reg_scope")
        public String regScope;
        @SerializedName("reg_address")
        public String regAddress;
        @SerializedName("contact_address")
        public String contactAddress;
        @SerializedName("reg_organ")
        public String regOrgan;
        @SerializedName("reg_person_name")
        public String regPersonName;
        @SerializedName("contact_name")
        public String contactName;
        @SerializedName("contact_mobile")
        public String contactMobile;
        @SerializedName("reg_capital")
        public String regCapital;
        @SerializedName("reged_at")
        public String regedAt;
        @SerializedName("applied_name")
        public String appliedName;
        /**
         * Int counts; a missing or null key leaves 0.
         */
        @SerializedName("agents_amount")
        public int agentsAmount;
        @SerializedName("stores_amount")
        public int storesAmount;
        /**
         * Each Cities element carries a pivot holding the head_office_id and city_id pair.
         */
        @SerializedName("cities")
        public List<Cities> cities;
        @SerializedName("cities_str")
        public String citiesStr;
        /**
         * Object for the same reason as the store's ids: JSON null stays null and a number becomes
         * a Double.
         */
        @SerializedName("deleted_at")
        public Object deletedAt;
        @SerializedName("created_at")
        public String createdAt;
        @SerializedName("updated_at")
        public String updatedAt;

        /**
         * One city: the code is kept as a string, so a value like 110000 keeps its digits exactly.
         * approve_time is typed Object to take null or another type, and pivot holds the join ids.
         */
        public static class Cities {
            /**
             * id : 1
             * code : 110000
             * province_id : 0
             * name : 北京
             * open_status : 1
             * order : 1
             * approve_status : 1
             * approve_time : null
             * created_at : 2018-05-14 16:26:31
             * updated_at : 2018-05-14 16:26:31
             * pinyin : BeiJing
             * pivot : {"head_office_id":1,"city_id":1}
             */

            @SerializedName("id")
            public int id;
            @SerializedName("code")
            public String code;
            @SerializedName("province_id")
            public int provinceId;
            @SerializedName("name")
            public String name;
            @SerializedName("description")
            public String description;
            /**
             * The key is literally descriptionCopy in camelCase, unlike the other snake_case keys.
             */
            @SerializedName("descriptionCopy")
            public String descriptionCopy;
            @SerializedName("open_status")
            public int openStatus;
            @SerializedName("order")
            public int order;
            @SerializedName("approve_status")
            public int approveStatus;
            @SerializedName("approve_time")
            public Object approveTime;
            @SerializedName("created_at")
            public String createdAt;
            @SerializedName("updated_at")
            public String updatedAt;
            @SerializedName("pinyin")
            public String pinyin;
            @SerializedName("pivot")
            public Pivot pivot;

            /**
             * Join entry with head_office_id and city_id; in the sample both are 1.
             */
            public static class Pivot {
                /**
                 * head_office_id : 1
                 * city_id : 1
                 */

                @SerializedName("head_office_id")
                public int headOfficeId;
                @SerializedName("city_id")
                public int cityId;
            }
        }
    }
}
