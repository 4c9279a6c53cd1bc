/*
 * Filters for a client search, sent as JSON. Most camelCase fields carry @SerializedName so they
 * go out under the API's snake_case keys, and fields without it go out under their own names. The
 * nested Range shadows the top-level entity Range, so fields that need the top-level type spell
 * out com.taltatix.xifang.entity.Range. Primitive booleans and ints are always serialized, so
 * unset flags go out as false and ifMy goes out as 0.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClientSearchParam extends BaseParam {
    @SerializedName("district_id")
    public List<String> districtId;        //行政区
    @SerializedName("business_id")
    public List<String> businessId;       //商圈
    @SerializedName("community_id")
    public List<String> communityId;     //小区id
    @SerializedName("community_name")
    public String communityName;          //小区名称
    @SerializedName("key_word")
    public String keyWord;                     //搜索关键字：客户姓名，经纪人，电话
    @SerializedName("client_status")
    public String clientStatus;               //客户状态
    @SerializedName("client_status_upgrade")
    public List<String> clientStatusUpgrade;
    @SerializedName("client_tags")
    public ClientTags clientTags;                   //客户标签
    @SerializedName("come_from")
    public List<String> comeFrom;        //来源
    @SerializedName("rent_price_range")
    public Range rentPriceRange;          //价格
    @SerializedName("community_type")
    public List<String> communityType;   //小区类型 花园洋房，高层
    @SerializedName("archsqure_range")
    public Range archsqureRange;          //面积范围
    @SerializedName("floor_range")
    public Range floorRange;              //楼层
    @SerializedName("decoration_level")
    public List<String> decorationLevel;        //装修
    @SerializedName("direction")
    public List<String> direction;              //朝向
    /**
     * The top-level Range, not the nested int Range declared below.
     */
    public com.taltatix.xifang.entity.Range hall;
    @SerializedName("hall_range")
    public com.taltatix.xifang.entity.Range hallRange;
    public com.taltatix.xifang.entity.Range room;
    @SerializedName("room_range")
    public com.taltatix.xifang.entity.Range roomRange;
    @SerializedName("toilet_range")
    public com.taltatix.xifang.entity.Range toiletRange;
    public Structure structure;                  //房屋类型
    @SerializedName("price_range")
    public Range priceRange;          //价格范围
    @SerializedName("client_level")
    public List<String> clientLevel;                //客户等级
    @SerializedName("age_range")
    public com.taltatix.xifang.entity.Range ageRange;                  //年龄段
    @SerializedName("client_purpose")
    public List<String> clientPurpose;              //客源用途
    @SerializedName("special_school")
    public boolean specialSchool;          //是否学区房
    @SerializedName("special_subway")
    public boolean specialSubway;          //是否地铁房
    @SerializedName("start_at")
    public String startAt;               //待办开始日期
    /**
     * endAt goes out under end_date, while ClientSearchParamNew sends the same field as end_at.
     */
    @SerializedName("end_date")
    public String endAt;                 //待办结束日期
    /*
           * my 我的客源
           * org 机构客源
           * -1 所有的
           * 2 离职
           * */
    public String org;

    /**
     * A List of Integer, while ClientSearchParamNew sends agent_id as strings.
     */
    public List<Integer> agent_id;                          //维护人id
    /**
     * my_client has no annotation, so its key is my_client.
     */
    public boolean my_client;

    @SerializedName("if_agent")
    public boolean ifAgent;                     //是否查询经纪人以下角色

    //---------公域客源start----------

    @SerializedName("public_level_area")
    public boolean publicLevelArea = false;           //公域 本区域

    /**
     * The three public-level switches start false and are sent even when false.
     */
    @SerializedName("public_level_store")
    public boolean publicLevelStore = false;          //公域 本门店

    @SerializedName("public_level_store_group")
    public boolean publicLevelGroup = false;          //公域 本集团

    //---------公域客源end----------

    @SerializedName("type")
    public String type;                   //客源类型：hunting 求购，rent 求租
    @SerializedName("if_role")
    public String ifRole;                    //经纪人职位ID
    @SerializedName("date_type")
    public String dateType;
    /**
     * When not set, ifMy is sent as 0.
     */
    @SerializedName("ifMy")
    public int ifMy;//是否查询的为自己的客源信息，1 为自己  2 为下属 3 为所有
    /**
     * Int bounds; new Range(50, 100) serializes as {"f":50,"t":100}. The empty constructor lets
     * Gson build an instance when parsing.
     */
    public static class Range {
        public int f;
        public int t;
        public Range() {
        }
        public Range(int f, int t) {
            this.f = f;
            this.t = t;
        }
    }
    public static class Structure {
        public List<String> r;
    }
    /**
     * The keys a and u are written exactly as named.
     */
    public static class ClientTags {
        @SerializedName("a")
        public boolean a;
        @SerializedName("u")
        public boolean u;
    }
}
