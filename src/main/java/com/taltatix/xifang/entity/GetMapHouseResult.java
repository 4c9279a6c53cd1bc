/*
 * Maps the data array of a JSON response into House records, each binding snake_case keys to
 * camelCase fields through @SerializedName. A House can carry an AgencyHouse with building and
 * room details, a list of SourcePics, and a DisplayPics object whose two groups each hold a list
 * of DisplayPicDetail. SourcePics and DisplayPicDetail bind the same eight keys, so one JSON
 * picture object fits either. Field types differ between values of similar meaning, some ids and
 * flags being Strings and others ints, so each field's type must match what the server sends or
 * Gson fails the whole parse.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetMapHouseResult extends BaseEntity {


    /**
     * A missing or null data key leaves houses null rather than empty, so callers check before
     * iterating.
     */
    @SerializedName("data")
    public List<House> houses;

    public static class House {

        /**
         * Null when the key is absent; it is filled independently of agency_house_id below, so the
         * id can be set while this object is null.
         */
        @SerializedName("agency_house")
        public AgencyHouse agencyHouse;
        @SerializedName("agency_house_id")
        public int agencyHouseId;
        /**
         * A String here, while SourcePics and DisplayPicDetail hold agent_id as an int, so
         * matching needs a conversion, e.g. String.valueOf(7) to compare with "7".
         */
        @SerializedName("agent_id")
        public String agentId;
        @SerializedName("approve_at")
        public String approveAt;
        @SerializedName("approve_status")
        public int approveStatus;
        @SerializedName("authorize")
        public String authorize;
        @SerializedName("business_id")
        public int businessId;
        @SerializedName("category")
        public String category;
        @SerializedName("city_id")
        public int cityId;
        @SerializedName("click_num")
        public int clickNum;
        @SerializedName("come_from")
        public String comeFrom;
        @SerializedName("community_id")
        public int communityId;
        @SerializedName("community_name")
        public String communityName;
        @SerializedName("cover")
        public String cover;
        @SerializedName("created_at")
        public String createdAt;
        /**
         * delete_status is an int while deleted_at below is a String, so each is tested in its own
         * type.
         */
        @SerializedName("delete_status")
        public int deleteStatus;
        @SerializedName("deleted_at")
        public String deletedAt;
        @SerializedName("discussed_at")
        public String discussedAt;
        @SerializedName("discussed_num")
        public int discussedNum;
        /**
         * Gson builds this from a nested object; only the two keys declared in DisplayPics are
         * read.
         */
        @SerializedName("display_pics")
        public DisplayPics displayPics;
        @SerializedName("district_id")
        public int districtId;
        @SerializedName("email")
        public String email;
        @SerializedName("excepted_time")
        public String exceptedTime;
        @SerializedName("followed_at")
        public String followedAt;
        @SerializedName("followed_num")
        public int followedNum;
        /**
         * high_price and low_price are ints, so a fractional value such as 1200.5 makes Gson throw
         * JsonSyntaxException and the whole list fails; lease_price below is a String and takes
         * any text.
         */
        @SerializedName("high_price")
        public int highPrice;
        @SerializedName("house_id")
        public int houseId;
        @SerializedName("id")
        public int id;
        @SerializedName("if_pic")
        public String ifPic;
        @SerializedName("intro")
        public String intro;
        /**
         * Flags differ in type: is_full, is_only, is_school, is_subway, is_sun and is_urgent are
         * ints, while if_pic, is_key, is_locked, is_top and is_view are Strings, so the first
         * group is tested with == and the second with equals.
         */
        @SerializedName("is_full")
        public int isFull;
        @SerializedName("is_key")
        public String isKey;
        @SerializedName("is_locked")
        public String isLocked;
        @SerializedName("is_only")
        public int isOnly;
        @SerializedName("is_school")
        public int isSchool;
        @SerializedName("is_subway")
        public int isSubway;
        @SerializedName("is_sun")
        public int isSun;
        @SerializedName("is_top")
        public String isTop;
        @SerializedName("is_urgent")
        public int isUrgent;
        @SerializedName("is_view")
        public String isView;
        @SerializedName("key_agent_id")
        public String keyAgentId;
        /**
         * key_store_id is an int while key_agent_id above is a String.
         */
        @SerializedName("key_store_id")
        public int keyStoreId;
        @SerializedName("key_time")
        public String keyTime;
        @SerializedName("lease_area")
        public String leaseArea;
        @SerializedName("lease_pay_way")
        public String leasePayWay;
        @SerializedName("lease_price")
        public String leasePrice;
        /**
         * lease_unit_price and sale_unit_price are ints while lease_price is a String; a quoted
         * whole number such as "3500" is still accepted by Gson for an int.
         */
        @SerializedName("lease_unit_price")
        public int leaseUnitPrice;
        @SerializedName("lease_way")
        public String leaseWay;
        @SerializedName("level")
        public String level;
        @SerializedName("locked_agent_id")
        public String lockedAgentId;
        @SerializedName("locked_at")
        public String lockedAt;
        @SerializedName("locked_way")
        public String lockedWay;
        @SerializedName("loushu_url")
        public String loushuUrl;
        @SerializedName("low_lease_price")
        public int lowLeasePrice;
        @SerializedName("low_price")
        public int lowPrice;
        @SerializedName("member_id")
        public String memberId;
        @SerializedName("mobile")
        public String mobile;
        @SerializedName("no_tax")
        public int noTax;
        @SerializedName("only_agent_id")
        public String onlyAgentId;
        @SerializedName("only_code")
        public String onlyCode;
        @SerializedName("only_end_date")
        public String onlyEndDate;
        @SerializedName("only_money")
        public String onlyMoney;
        @SerializedName("only_sign_date")
        public String onlySignDate;
        /**
         * The store ids of the only and open groups are ints and their agent ids Strings; the
         * verify group below has the reverse, with verify_agent_id an int and verify_store_id a
         * String.
         */
        @SerializedName("only_store_id")
        public int onlyStoreId;
        @SerializedName("open_agent_id")
        public String openAgentId;
        @SerializedName("open_at")
        public String openAt;
        @SerializedName("open_store_id")
        public int openStoreId;
        /**
         * owner_id is an int here but a String in AgencyHouse, so comparing the two needs a
         * conversion.
         */
        @SerializedName("owner_id")
        public int ownerId;
        @SerializedName("owner_name")
        public String ownerName;
        @SerializedName("pay_way")
        public String payWay;
        @SerializedName("qq")
        public String qq;
        @SerializedName("related")
        public int related;
        @SerializedName("relation")
        public String relation;
        /**
         * Both remaining day counts are Strings; numeric use needs Integer.parseInt, which throws
         * NumberFormatException on non-digit text.
         */
        @SerializedName("remaining_finished_days")
        public String remainingFinishedDays;
        @SerializedName("remaining_tracking_days")
        public String remainingTrackingDays;
        @SerializedName("requirement")
        public String requirement;
        @SerializedName("sale_status")
        public String saleStatus;
        @SerializedName("sale_unit_price")
        public int saleUnitPrice;
        @SerializedName("score")
        public int score;
        @SerializedName("see_house_time")
        public String seeHouseTime;
        @SerializedName("seen_at")
        public String seenAt;
        @SerializedName("seen_num")
        public int seenNum;
        @SerializedName("sex")
        public String sex;
        /**
         * Keeps the JSON array order; an empty array gives an empty list and an absent key gives
         * null.
         */
        @SerializedName("source_pics")
        public List<SourcePics> sourcePics;
        @SerializedName("summary")
        public String summary;
        @SerializedName("supporting")
        public String supporting;
        @SerializedName("title")
        public String title;
        @SerializedName("updated_at")
        public String updatedAt;
        @SerializedName("uuid")
        public String uuid;
        @SerializedName("verify_agent_id")
        public int verifyAgentId;
        @SerializedName("verify_store_id")
        public String verifyStoreId;
        @SerializedName("weixin")
        public String weixin;

        /**
         * Binds the same eight keys as DisplayPicDetail, so both classes must change together if
         * the picture JSON changes.
         */
        public static class SourcePics {

            @SerializedName("agent_id")
            public int agentId;
            @SerializedName("id")
            public int id;
            // whether this picture is the main picture of the listing
            @SerializedName("is_cover")
            public boolean isCover;
            @SerializedName("name")
            public String name;
            @SerializedName("source_id")
            public int sourceId;
            @SerializedName("summary")
            public String summary;
            @SerializedName("title")
            public String title;
            @SerializedName("url")
            public String url;
        }


        /**
         * Nested in House under agency_house; owner_id, source_id and really_houses_id are Strings
         * here while the door, floor, ridgepole and unity ids are ints.
         */
        public static class AgencyHouse {

            @SerializedName("address")
            public String address;
            @SerializedName("approve_at")
            public String approveAt;
            @SerializedName("approve_desc")
            public String approveDesc;
            @SerializedName("approve_status")
            public int approveStatus;
            @SerializedName("arch_square")
            public String archSquare;
            @SerializedName("arch_structure")
            public String archStructure;
            @SerializedName("arch_type")
            public String archType;
            @SerializedName("balcony")
            public int balcony;
            /**
             * build_years, ownership_desc, ownership_no and used_years are Object, so Gson keeps
             * whatever shape arrives: 1998 becomes the Double 1998.0, text stays String, null
             * stays null; callers check the type before use.
             */
            @SerializedName("build_years")
            public Object buildYears;
            @SerializedName("business_id")
            public int businessId;
            @SerializedName("city_id")
            public int cityId;
            @SerializedName("community_id")
            public int communityId;
            @SerializedName("community_name")
            public String communityName;
            @SerializedName("community_type")
            public String communityType;
            @SerializedName("created_at")
            public String createdAt;
            @SerializedName("decoration_level")
            public String decorationLevel;
            @SerializedName("delivery_at")
            public String deliveryAt;
            @SerializedName("direction")
            public String direction;
            @SerializedName("district_id")
            public int districtId;
            @SerializedName("door_id")
            public int doorId;
            @SerializedName("door_name")
            public String doorName;
            @SerializedName("floor_id")
            public int floorId;
            @SerializedName("floor_name")
            public String floorName;
            @SerializedName("gas_supply")
            public String gasSupply;
            /**
             * The room counts hall, kitchen, room, toilet and balcony are ints that read as 0 when
             * absent, which looks the same as a sent 0.
             */
            @SerializedName("hall")
            public int hall;
            @SerializedName("heating_supply")
            public String heatingSupply;
            @SerializedName("id")
            public int id;
            @SerializedName("keywords")
            public String keywords;
            @SerializedName("kitchen")
            public int kitchen;
            @SerializedName("lift_number")
            public int liftNumber;
            @SerializedName("owner_id")
            public String ownerId;
            @SerializedName("ownership_desc")
            public Object ownershipDesc;
            @SerializedName("ownership_no")
            public Object ownershipNo;
            @SerializedName("ownership_type")
            public String ownershipType;
            @SerializedName("ownership_year")
            public String ownershipYear;
            @SerializedName("pos_cox")
            public String posCox;
            @SerializedName("pos_coy")
            public String posCoy;
            @SerializedName("power_supply")
            public String powerSupply;
            @SerializedName("really_houses_id")
            public String reallyHousesId;
            /**
             * Each of door, floor, ridgepole and unity comes as an int id paired with a String
             * name.
             */
            @SerializedName("ridgepole_id")
            public int ridgepoleId;
            @SerializedName("ridgepole_name")
            public String ridgepoleName;
            @SerializedName("room")
            public int room;
            @SerializedName("sale_status")
            public String saleStatus;
            @SerializedName("source_category")
            public String sourceCategory;
            @SerializedName("source_id")
            public String sourceId;
            @SerializedName("status")
            public String status;
            @SerializedName("summary")
            public String summary;
            @SerializedName("tags")
            public String tags;
            @SerializedName("title")
            public String title;
            @SerializedName("toilet")
            public int toilet;
            /**
             * total_floor is a String though floor_id is an int, so the two cannot be compared
             * directly.
             */
            @SerializedName("total_floor")
            public String totalFloor;
            @SerializedName("unity_id")
            public int unityId;
            @SerializedName("unity_name")
            public String unityName;
            @SerializedName("updated_at")
            public String updatedAt;
            @SerializedName("used_square")
            public String usedSquare;
            @SerializedName("used_years")
            public Object usedYears;
            @SerializedName("water_supply")
            public String waterSupply;
        }

        /**
         * Any key inside display_pics other than the two annotated ones is ignored by Gson, and a
         * missing one leaves its field null.
         */
        public static class DisplayPics {
            /**
             * 客厅 : {"summary":"","title":"","data":[]}
             * 阳台 : {"summary":"","title":"","data":[]}
             */

            @SerializedName("阳台")
            public Balcony balcony;
            /**
             * The Java field is itself named 客厅, a legal identifier, so code must refer to it by
             * that exact name.
             */
            @SerializedName("客厅")
            public LivingRoom 客厅;

            /**
             * Balcony and LivingRoom declare the same three keys; a change to one group's JSON
             * shape needs the same change in both.
             */
            public static class Balcony {
                /**
                 * summary :
                 * title :
                 * data : []
                 */

                @SerializedName("summary")
                public String summary;
                @SerializedName("title")
                public String title;

                /**
                 * An empty JSON array, as in the sample, gives an empty list, not null.
                 */
                @SerializedName("data")
                public List<DisplayPicDetail> data;
            }

            public static class LivingRoom {
                /**
                 * summary :
                 * title :
                 * data : []
                 */

                @SerializedName("summary")
                public String summary;
                @SerializedName("title")
                public String title;
                @SerializedName("data")
                public List<DisplayPicDetail> data;
            }
        }


        /**
         * Shared by both DisplayPics groups; same keys and types as SourcePics.
         */
        public static class DisplayPicDetail {

            @SerializedName("id")
            public int id;
            @SerializedName("source_id")
            public int sourceId;
            @SerializedName("agent_id")
            public int agentId;
            @SerializedName("title")
            public String title;
            @SerializedName("name")
            public String name;
            @SerializedName("url")
            public String url;
            @SerializedName("summary")
            public String summary;
            /**
             * A boolean, so a numeric 1 from the server makes Gson throw, while the string "true"
             * is accepted through Boolean.parseBoolean.
             */
            @SerializedName("is_cover")
            public boolean isCover;
        }

    }
}
