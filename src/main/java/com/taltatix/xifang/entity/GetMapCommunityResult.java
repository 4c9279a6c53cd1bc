/*
 * Maps the data array of a JSON response into Community entries, binding each snake_case key to a
 * camelCase field through @SerializedName. Prices, fees, rates, dates and coordinates are held as
 * Strings, counts and ids as ints, closed_state as a boolean and deleted_at as an untyped Object.
 * Community is Serializable, so a parsed entry can be written with Java serialization.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetMapCommunityResult extends BaseEntity {

    /**
     * The JSON key stays data while code reads communities; renaming the Java field is harmless,
     * but changing the annotation string leaves the list null.
     */
    @SerializedName("data")
    public List<Community> communities;

    /**
     * Gson fills deletedAt only with a String, Double, Boolean, ArrayList or LinkedTreeMap, all
     * serializable, so writing a parsed Community succeeds; a value set by hand must be
     * serializable too.
     */
    public static class Community implements Serializable {

        @SerializedName("address")
        public String address;
        @SerializedName("alias")
        public String alias;
        @SerializedName("ancillary_facility")
        public String ancillaryFacility;
        @SerializedName("arch_square")
        public String archSquare;
        @SerializedName("arch_type")
        public String archType;
        @SerializedName("built_time")
        public String builtTime;
        /**
         * ints such as business_id accept whole numbers, quoted or not; a fraction such as 3.5
         * makes Gson throw JsonSyntaxException and the whole list fails.
         */
        @SerializedName("business_id")
        public int businessId;
        /**
         * Price fields are Strings, so the server's text is kept verbatim and any arithmetic needs
         * an explicit parse.
         */
        @SerializedName("ceiling_price")
        public String ceilingPrice;
        @SerializedName("circle_pos")
        public String circlePos;
        @SerializedName("city_id")
        public int cityId;
        /**
         * A JSON string here is read with Boolean.parseBoolean, so "1" yields false, and a JSON
         * number makes Gson throw.
         */
        @SerializedName("closed_state")
        public boolean closedState;
        @SerializedName("code")
        public String code;
        @SerializedName("community_special")
        public String communitySpecial;
        @SerializedName("community_type")
        public String communityType;
        /**
         * Timestamps stay Strings; nothing here parses them, so ordering or formatting needs a
         * parser that matches the server's format.
         */
        @SerializedName("created_at")
        public String createdAt;
        @SerializedName("current_price")
        public String currentPrice;
        @SerializedName("decoration_level")
        public String decorationLevel;
        /**
         * Object keeps whatever shape arrives: null stays null, text becomes String, a number
         * becomes Double.
         */
        @SerializedName("deleted_at")
        public Object deletedAt;
        @SerializedName("delivery_time")
        public String deliveryTime;
        @SerializedName("description")
        public String description;
        @SerializedName("developer")
        public String developer;
        @SerializedName("developer_periods")
        public int developerPeriods;
        @SerializedName("developer_phone")
        public String developerPhone;
        @SerializedName("district_id")
        public int districtId;
        @SerializedName("elevator_service")
        public String elevatorService;
        @SerializedName("floor_type")
        public String floorType;
        @SerializedName("gas_fee")
        public String gasFee;
        @SerializedName("gas_supply")
        public String gasSupply;
        @SerializedName("gate")
        public String gate;
        @SerializedName("geohash")
        public String geohash;
        @SerializedName("green_rate")
        public String greenRate;
        @SerializedName("heating_fee")
        public String heatingFee;
        @SerializedName("heating_supply")
        public String heatingSupply;
        @SerializedName("id")
        public int id;
        @SerializedName("keywords")
        public String keywords;
        @SerializedName("land_square")
        public String landSquare;
        @SerializedName("launch_desc")
        public String launchDesc;
        @SerializedName("launch_time")
        public String launchTime;
        @SerializedName("map_pull")
        public int mapPull;
        @SerializedName("network")
        public String network;
        @SerializedName("occupancy_rate")
        public String occupancyRate;
        @SerializedName("opening_price")
        public String openingPrice;
        @SerializedName("ownership_type")
        public String ownershipType;
        @SerializedName("parking_fee")
        public String parkingFee;
        /**
         * parking_num and room_num read as 0 when absent, which looks the same as a sent 0.
         */
        @SerializedName("parking_num")
        public int parkingNum;
        @SerializedName("parking_type")
        public String parkingType;
        @SerializedName("periphery")
        public String periphery;
        @SerializedName("plot_rate")
        public String plotRate;
        @SerializedName("pos_cox")
        public String posCox;
        @SerializedName("pos_coy")
        public String posCoy;
        @SerializedName("power_fee")
        public String powerFee;
        @SerializedName("power_supply")
        public String powerSupply;
        @SerializedName("price_desc")
        public String priceDesc;
        @SerializedName("room_num")
        public int roomNum;
        @SerializedName("sale_company_loc")
        public String saleCompanyLoc;
        @SerializedName("sale_service_phone")
        public String saleServicePhone;
        @SerializedName("sale_status")
        public String saleStatus;
        /**
         * The JSON key is spelled sefety; the annotation must keep that spelling or the field
         * stays null.
         */
        @SerializedName("sefety")
        public String sefety;
        @SerializedName("service_company")
        public String serviceCompany;
        @SerializedName("service_company_loc")
        public String serviceCompanyLoc;
        @SerializedName("service_company_phone")
        public String serviceCompanyPhone;
        @SerializedName("service_fee")
        public String serviceFee;
        /**
         * source_number and sources_count are separate keys, each bound to its own int.
         */
        @SerializedName("source_number")
        public int sourceNumber;
        @SerializedName("sources_count")
        public int sourcesCount;
        @SerializedName("status")
        public String status;
        @SerializedName("tags")
        public String tags;
        @SerializedName("title")
        public String title;
        @SerializedName("traffic")
        public String traffic;
        @SerializedName("updated_at")
        public String updatedAt;
        @SerializedName("use_right_year")
        public String useRightYear;
        @SerializedName("water_fee")
        public String waterFee;
        @SerializedName("water_supply")
        public String waterSupply;
    }
}
