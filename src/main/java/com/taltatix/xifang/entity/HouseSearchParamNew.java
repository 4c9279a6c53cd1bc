/*
 * Carries the criteria for a house-listing query as public fields for Gson. It has most of
 * HouseSearchParam's location, layout, price and status filters, plus key-cabinet, keyword,
 * unit-price, ordering and several flag fields. Annotated fields take their JSON key from
 * @SerializedName, and the rest use their field names under Gson's default policy. With default
 * settings, null fields are omitted, so only the filters a caller fills in are sent.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HouseSearchParamNew extends BaseParam  {
	
	@SerializedName("district_id")
	public String districtId;
	@SerializedName("business_id")
	public String businessId;
	@SerializedName("community_name")
	public String communityName;
	@SerializedName("community_id")
	public List<String> communityId;
	@SerializedName("id")
	public String id;
	@SerializedName("category")
	public String category;
	@SerializedName("door_name")
	public String doorName;
	@SerializedName("floor_name")
	public Range floorName;
	@SerializedName("come_from")
	public List<String> comeFrom;
	@SerializedName("date_type")
	public String dateType;
	/**
	 * start_date and end_date are the keys for startAt and endAt, so the wire names differ from
	 * the Java names.
	 */
	@SerializedName("start_date")
	public String startAt;
	@SerializedName("end_date")
	public String endAt;

	//只看自己加的房源
	public boolean my_source=false;
	public String unity;
	// 钥匙放置点 钥匙柜号
	public String counter;
	//售价范围
	@SerializedName("price_range")
	public Range priceRange;
	//室
	@SerializedName("room_range")
	public Range roomRange;
	@SerializedName("room")
	public String room;
	//厅
	@SerializedName("hall")
	public String hall;
	@SerializedName("hall_range")
	public Range hallRange;
	//卫
	public Range toilet;
	//面积
	@SerializedName("archsqure_range")
	public Range archsqureRange;
	//朝向
	@SerializedName("direction")
	public List<String> direction;
	//楼层
	public String floor;
	//栋
	public String ridgepole;
	public String org; //公司编号org 查询房源
	
	//楼层等级
	@SerializedName("level")
	public List<String> level;
	
	//交付年代
	@SerializedName("delivery_at")
	public Range deliveryAt;
	//房屋用途
	@SerializedName("arch_type")
	public List<String> archType;
	//产权
	@SerializedName("ownership_type")
	public List<String> ownershipType;
	//开盘方式
	@SerializedName("open_way")
	public String openWay;
	//房屋状态
	@SerializedName("sale_status")
	public List<String> saleStatus;
	//楼盘类型
	@SerializedName("community_type")
	public List<String> communityType;
	//地上地下建筑面积
	@SerializedName("arch_structure")
	public List<String> archStructure;
	//家电家私
	@SerializedName("supporting")
	public List<String> supporting;
	//装修程度
	@SerializedName("decoration_level")
	public List<String> decorationLevel;



	/**
	 * agent_id is a single String here rather than a list, and with no annotation it goes out
	 * under its field name.
	 */
	public String agent_id;
	public String main_community_search;
	/** 单价*/
	public Range single_price_range;
	public String keyWord;
	public String uuid;
	public String only_type;
	/**
	 * is_panorama is a primitive int, so it is always serialized, as 0 when never set. The boolean
	 * flags is_public, is_private, is_fine and my_source are always written too, as false by
	 * default.
	 */
	public int is_panorama;
	/* 排序属性结构 */
	public String order;
	/** 房源编号的 前缀 */
	public String verify_source;
	/** 核真房源 */
	public String is_sk;
	public String is_key;
	/** 是否公卖 */
	public boolean is_public;
	/** 是否私解 */
	public boolean is_private;
	/** 优选（精品房产）true 是 false 否 */
	public boolean is_fine;
	public String uuid_type;
	/** 客源匹配是否需要所属小区 */
	public String if_search;
	public String device_no;
	public String direction_x;
	public List<String> org_id;

}
