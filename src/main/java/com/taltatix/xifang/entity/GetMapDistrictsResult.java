/*
 * Maps the data array of a JSON response into District entries through @SerializedName, one per
 * object in the array. Values the sample comment shows as numbers, such as latitude, longitude and
 * open_status, are held as Strings, so Gson stores their literal text.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetMapDistrictsResult extends BaseEntity {

    /**
     * A missing data key leaves districts null rather than empty.
     */
    @SerializedName("data")
    public List<District> districts;

    /**
     * Serializable, and it holds only Strings and ints.
     */
    public static class District implements Serializable {
        /**
         * id : 6
         * name : 福田
         * sources_count : 0
         * code : migongcun
         * description : 福田区又名福田中心区，是深圳市正在建设的市级行政、金融和文化中心。华为总部、招商银行总部、腾讯早期的总部大厦都位于本区新洲路一带，形成了福田的高科技产业带。
         * province_id : 0
         * city_id : 1
         * created_at : 2017-04-18 23:08:04
         * updated_at : 2017-07-07 19:10:16
         * latitude : 22.549627
         * longitude : 114.063827
         * order : 98
         * open_status : 1
         * geohash : wx4ftxdcp2
         * pinyin : bao_an
         * abbr : fu_tian
         * approve_time : 2018-01-16 14:59:04
         * approve_status : 3
         * region_id :
         */

        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
        @SerializedName("sources_count")
        public int sourcesCount;
        @SerializedName("code")
        public String code;
        @SerializedName("description")
        public String description;
        /**
         * The sample's province_id of 0 cannot be told apart from a missing key, since both leave
         * the int at 0.
         */
        @SerializedName("province_id")
        public int provinceId;
        @SerializedName("city_id")
        public int cityId;
        @SerializedName("created_at")
        public String createdAt;
        @SerializedName("updated_at")
        public String updatedAt;
        /**
         * Text, not a number: Double.parseDouble("22.549627") gives the value 22.549627.
         */
        @SerializedName("latitude")
        public String latitude;
        @SerializedName("longitude")
        public String longitude;
        @SerializedName("order")
        public int order;
        /**
         * The sample's 1 arrives as "1", so compare with equals, unlike approve_status, where the
         * sample's 3 becomes the int 3.
         */
        @SerializedName("open_status")
        public String openStatus;
        @SerializedName("geohash")
        public String geohash;
        @SerializedName("pinyin")
        public String pinyin;
        @SerializedName("abbr")
        public String abbr;
        @SerializedName("approve_time")
        public String approveTime;
        @SerializedName("approve_status")
        public int approveStatus;
        @SerializedName("region_id")
        public String regionId;
    }
}
