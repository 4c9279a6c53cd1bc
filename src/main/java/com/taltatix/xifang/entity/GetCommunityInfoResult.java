/*
 * Maps the community detail under data into CommunityInfo. Its @SerializedName annotations bind
 * snake_case JSON keys to camelCase fields, and its pics list holds a Pic record for each image.
 * Both classes are Serializable, and Gson backs the lists with ArrayList, so a filled
 * CommunityInfo, pics included, can be written with Java serialization.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GetCommunityInfoResult extends BaseEntity {

    @SerializedName("data")
    public CommunityInfo communityInfo;

    /**
     * Annotations that repeat the field name, such as id or title, change nothing. Those that
     * differ, such as pos_cox on posCox, are what keep renamed fields bound, so they must stay on
     * a field through any rename.
     */
    public static class CommunityInfo implements Serializable {
        @SerializedName("id")
        public int id;
        @SerializedName("title")
        public String title;
        @SerializedName("address")
        public String address;
        @SerializedName("pos_cox")
        public String posCox;
        @SerializedName("pos_coy")
        public String posCoy;
        @SerializedName("district")
        public String district;
        @SerializedName("lease_house_num")
        public int leaseHouseNum;
        @SerializedName("sale_house_num")
        public int saleHouseNum;
        @SerializedName("lvhulv")
        public String lvhulv;  //绿化率
        @SerializedName("wuyefei")
        public String wuyefei; //物业费
        @SerializedName("wuyegongsi")
        public String wuyegongsi;
        /**
         * wuyedianhua binds by its own name, so renaming this field changes the JSON key it reads.
         */
        public String wuyedianhua;
        @SerializedName("kaifashang")
        public String kaifashang;
        @SerializedName("tingchewei")
        public int tingchewei;
        @SerializedName("room_num")
        public int roomNum;
        @SerializedName("jungong")
        public String jungong;  //竣工年份
        @SerializedName("rongjilv")
        public String rongjilv;
        /**
         * An absent community_type leaves this null, not an empty list.
         */
        @SerializedName("community_type")
        public List<String> communityType;
        @SerializedName("description")
        public String description;
        @SerializedName("pics")
        public List<Pic> pics;
    }

    public static class Pic implements Serializable {
        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
        @SerializedName("imageable_id")
        public int imageableId;
        @SerializedName("imageable_type")
        public String imageableType;
        @SerializedName("album_id")
        public int albumId;
        @SerializedName("link")
        public String link;
        @SerializedName("order")
        public int order;
        @SerializedName("created_at")
        public String createdAt;
        @SerializedName("updated_at")
        public String updatedAt;
    }
}
