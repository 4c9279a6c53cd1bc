/*
 * Holds the filter criteria for a house-listing search as public fields meant for Gson. Each
 * @SerializedName gives the JSON key, so the Java name and the wire name can differ. Fields
 * without the annotation use Gson's naming policy, which by default is the field name. Under
 * default Gson settings, null references and lists are left out, so an unset filter is simply not
 * sent. Primitive fields and fields inherited from BaseParam are always written.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HouseSearchParam extends BaseParam  {
	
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
	 * The field is named startAt but its key is start_date; endAt likewise maps to end_date, so
	 * match on the key when reading a payload.
	 */
	@SerializedName("start_date")
	public String startAt;
	@SerializedName("end_date")
	public String endAt;

	//只看自己加的房源
	public boolean my_source=false;
	public String unity;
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

	public String if_search;
	/**
	 * This field has no annotation, so it is sent under its own name, as a JSON array of numbers.
	 */
	public List<Integer> agent_id;
}
