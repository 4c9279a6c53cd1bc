/*
 * A newer set of client search filters, sent as JSON and grouped by comments into optional fields,
 * shared public-level fields and ordinary-client fields. It repeats much of ClientSearchParam with
 * its own nested Range, Structure and ClientTags. It differs by sending end_at and agent_id as
 * strings, and it adds public_private_type, brain_power, device_no, _new_source and sharers. As in
 * ClientSearchParam, the nested Range shadows the top-level one, so ageRange, hall, room and the
 * other top-level ranges use the full name.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClientSearchParamNew extends BaseParam {
    //可以不传的
    @SerializedName("age_range")
    public com.taltatix.xifang.entity.Range ageRange;//年龄
    /**
     * No annotation, so the key is _new_source exactly as written.
     */
    public String _new_source;
    public String device_no;
    public List<String> org_id;
    public List<String> agent_id;
    public String client_stage;//客户阶段
    public boolean is_sharer;//是否为共同维护人
    public String  direction_x;
    /**
     * Uses the nested int Range, while ageRange above uses the top-level Range.
     */
    @SerializedName("floor_range")
    public Range  floorRange;//楼层范围
    @SerializedName("key_word")
    public String keyWord;
    @SerializedName("brain_power")
    public String brainPower;

    /*
           * my 我的客源
           * org 机构客源
           * -1 所有的
           * 2 离职
           * */
    public String order;
    /**
     * order and org are plain strings sent under their own names.
     */
    public String org;
    public boolean my_client;






    //必须传的
    @SerializedName("if_agent")
    public boolean ifAgent;//是否查询经济人以下的角色
    //-------公用start-----

    @SerializedName("public_level_area")
    public boolean publicLevelArea = false;           //公域 本区域

    /**
     * The public-level flags start false and are always sent.
     */
    @SerializedName("public_level_store")
    public boolean publicLevelStore = false;          //公域 本门店

    @SerializedName("public_level_store_group")
    public boolean publicLevelGroup = false;          //公域 本集团
    //-------公用end-----


    //普通客源除了上面的  还有这些参数
    @SerializedName("district_id")
    public List<String> districtId;        //行政区
    @SerializedName("business_id")
    public List<String> businessId;       //商圈
    @SerializedName("community_id")
    public List<String> communityId;     //小区id
    @SerializedName("community_name")
    public String communityName;          //小区名称
    @SerializedName("client_status")
    public String clientStatus;               //客户状态
    @SerializedName("client_tags")
    public ClientTags clientTags;                   //客户标签
    /**
     * The annotation maps this list to the key public_private_type.
     */
    @SerializedName("public_private_type")//公域私域
    public List<String> publicPrivateType;
    @SerializedName("come_from")
    public List<String> comeFrom;        //来源
    @SerializedName("rent_price_range")
    public Range rentPriceRange;          //价格
    @SerializedName("community_type")
    public List<String> communityType;   //小区类型 花园洋房，高层

    @SerializedName("archsqure_range")
    public Range archsqureRange;          //面积范围

    //装修程度
    @SerializedName("decoration_level")
    public List<String> decorationLevel;
    //朝向
    @SerializedName("direction")
    public List<String> direction;
    //客源等级
    @SerializedName("client_level")
    public List<String> clientLevel;
    //客源升级
    @SerializedName("client_status_upgrade")
    public List<String> clientStatusUpgrade;
    //房型
    public Structure structure;
    /**
     * hall and room go out under their own names alongside hall_range and room_range, so both
     * shapes can be set.
     */
    public com.taltatix.xifang.entity.Range hall;
    @SerializedName("hall_range")
    public com.taltatix.xifang.entity.Range hallRange;
    public com.taltatix.xifang.entity.Range room;
    @SerializedName("room_range")
    public com.taltatix.xifang.entity.Range roomRange;
    @SerializedName("toilet_range")
    public com.taltatix.xifang.entity.Range toiletRange;
    //价格范围
    @SerializedName("price_range")
    public Range priceRange;
    //学区房
    @SerializedName("special_school")
    public boolean specialSchool;
    //地铁房
    @SerializedName("special_subway")
    public boolean specialSubway;

    //开始时期
    @SerializedName("start_at")
    public String startAt;
    //结束日期
    @SerializedName("end_at")
    public String endAt;
    //客源用途
    @SerializedName("client_purpose")
    public List<String> clientPurpose;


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
     * Defaults to false and is sent under its own name.
     */
    public boolean sharers;

    /**
     * Int f and t; new Range(2, 8) serializes as {"f":2,"t":8}.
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
