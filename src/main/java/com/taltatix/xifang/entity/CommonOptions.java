/*
 * Holds the option lists a response delivers under the data key, plus a few top-level settings
 * such as if_only, bank_lpr and the sort orders for sources and clients. Options maps dozens of
 * JSON keys to string lists, Range lists, BaseObject lists and small nested types, and Fields
 * holds a single string for many of the same keys. Two helpers on Options and one on TraceStatus
 * turn raw strings into BaseObject lists. HeZuoClient, SourceOrder, ClientOrder, Options and
 * Fields are non-static inner classes, while the other nested types are static.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommonOptions extends BaseEntity implements Serializable {

  public boolean if_only;//是否进行了房客源单佣单价限制设置
  @SerializedName("public_tags")
  public List<BaseClient> publicTags;
  /**
   * source_order and client_order stay null when the response omits them. Each holds rent and sale
   * lists of HouseSortBean.
   */
  public SourceOrder source_order;
  public ClientOrder client_order;

  /**
   * The JSON key data fills this options field, so the option lists sit one object below the
   * top-level flags.
   */
  @SerializedName("data")
  public Options options;
  /**
   * Kept as the raw string from the response, not parsed into a number here.
   */
  public String bank_lpr;//贷款利率
  public boolean if_upload_source_pic;//是否要上传房源图片
  /**
   * Read from the client key, and its c_share_all flag is false when absent.
   */
  public HeZuoClient client;

  /**
   * Non-static inner class, so each instance holds a hidden reference to its enclosing
   * CommonOptions, and Java serialization writes that outer object along with it. The same holds
   * for SourceOrder, ClientOrder, Options and Fields.
   */
  public class HeZuoClient implements Serializable {
    public boolean c_share_all;//合作客源是否可以查看详情
  }
  public class SourceOrder implements Serializable {
    public List<HouseSortBean> rent;
    public List<HouseSortBean> sale;
  }
  public class ClientOrder  implements Serializable {
    public List<HouseSortBean> client_rent;
    public List<HouseSortBean> client_sale;
  }
	public static class TraceStatus implements Serializable {
		public String ready;
		public String finished;
		public String invalid;
		/**
		 * Builds a new three-entry list on each call. It gives ready, finished and invalid the
		 * numbers 1, 2 and 3 and passes each field's current value and its key name as a string,
		 * and a null field is passed on as null. Example: with finished set to "Done", the second
		 * entry is built from 2, "Done" and "finished".
		 */
		public List<BaseObject> convertValuePair() {
			List<BaseObject> searchList = new ArrayList<>();
			searchList.add(new BaseObject(1, ready,"ready"));
			searchList.add(new BaseObject(2, finished,"finished"));
			searchList.add(new BaseObject(3, invalid,"invalid"));
			return searchList;
		}
	}
	/**
	 * The annotations repeat the field names, so name and type would map to the same keys without
	 * them.
	 */
	public static class TraceType implements Serializable{
		@SerializedName("name")
		public String name;
		@SerializedName("type")
		public String type;
	}

	public static class KeyType implements Serializable{
		@SerializedName("key")
		public String key;
		@SerializedName("name")
		public String name;
	}

	public static class Help implements Serializable {
		public NewType news_type;

		public static class NewType implements Serializable {
			public List<String> value;
		}
	}
	/**
	 * ParamContent, ParamWay and ParamType share a content and id shape but are distinct classes.
	 * Invoice.ParamWay and Invoice.ParamType are also different types from Payment's classes of
	 * the same name.
	 */
	public static class Invoice implements Serializable {

		public List<ParamContent> param_contents;
		public List<ParamWay> param_ways;
		public List<ParamType> param_types;
		public List<String> trade_types;
		public List<String> category_types;
		public List<String> tax_types;
		public List<String> status_types;

		public static class ParamContent implements Serializable {

			public String content;
			public String id;
		}

		public static class ParamWay implements Serializable {

			public String content;
			public String id;
		}

		public static class ParamType implements Serializable {

			public String content;
			public String id;
		}
	}

	public static class Payment implements Serializable {

		/**
		 * Defaults to false when the JSON has no can_add key.
		 */
		public boolean can_add;
		public List<ParamWay> param_ways;
		public List<ParamType> param_types;
		public List<String> trade_types;
		public List<String> status_types;

		public static class ParamWay implements Serializable {

			public String content;
			public String id;
		}

		public static class ParamType implements Serializable {

			public String content;
			public String id;
		}
	}

	/**
	 * No list here is pre-created, so each stays null when its key is absent. Only the two helpers
	 * below guard against that themselves.
	 */
	public class Options implements Serializable {

		@SerializedName("come_from")
		public List<String> comeFrom;
		public List<String> type;
		public List<String> direction;
		/**
		 * Holds one string per key for many of the keys this class also carries as lists.
		 */
		public Fields fields;

		//	公司属性选项
		public List<String> level;

		public List<String> tags;

		public List<String> supporting;

		@SerializedName("ownership_type")
		public List<String> ownershipType;
		@SerializedName("ownership_year")
		public List<String> ownershipYear;
		@SerializedName("excepted_time")
		public List<String> exceptedTime;
		@SerializedName("pay_way")
		public List<String> payWay;
		@SerializedName("lease_pay_way")
		public List<String> leasePayWay;

		@SerializedName("client_brain_power")
		public List<String> clientBrainPower;
		@SerializedName("client_supporting")
		public List<String> client_supporting;

		@SerializedName("client_status")
		public List<String> clientStatus;

		@SerializedName("client_level")
		public List<String> clientLevel;

		@SerializedName("client_tags")
		public List<String> clientTags;

		@SerializedName("client_come_from")
		public List<String> client_come_from;

		@SerializedName("power_supply")
		public List<String> powerSupply;

		@SerializedName("water_supply")
		public List<String> waterSupply;

		@SerializedName("gas_supply")
		public List<String> gasSupply;

		public List<String> close_reason;

		@SerializedName("heating_supply")
		public List<String> heatingSupply;

		@SerializedName("trace_organization")
		public List<String> traceOrganization;

		@SerializedName("client_report_type")
		public List<String> client_report_type;

		@SerializedName("source_report_type")
		public List<String> source_report_type;

		@SerializedName("source_credit")
		public List<String> source_credit;

		@SerializedName("community_type")
		public List<String> communityType;

		@SerializedName("arch_type")
		public List<String> archType;

		@SerializedName("facility_type")
		public List<String> facilityType;

		@SerializedName("decoration_level")
		public List<String> decorationLevel;

		@SerializedName("special_type")
		public List<String> specialType;

		@SerializedName("purpose")
		public List<String> purpose;

		@SerializedName("client_relation")
		public List<String> client_relation;

		@SerializedName("owner_relation")
		public List<String> owner_relation;

		@SerializedName("floor_range")
		public List<Range> floorRange;

		@SerializedName("arch_square_range")
		public List<Range> arch_square_range;

		/**
		 * clientDateType and sourceDateType arrive as BaseObject lists directly, whereas the brain
		 * power values come as strings and are converted by the helpers below.
		 */
		@SerializedName("client_date_type")
		public List<BaseObject> clientDateType;

		@SerializedName("announce_type")
		public List<String> announceType;//公告类型

		@SerializedName("source_date_type")
		public List<BaseObject> sourceDateType;

		@SerializedName("see_house_time")
		public List<String> seeHouseTime;

		@SerializedName("apply_client_type")
		public List<String> applyClientType;

		@SerializedName("apply_source_type")
		public List<String> applySourceType;


		@SerializedName("arch_structure")
		public List<String> archStructure;
		/**
		 * The ac_ and ec_ lists repeat keys such as arch_type and client_status under prefixed
		 * names, and they are filled independently of the unprefixed lists.
		 */
		public List<String> ac_arch_type;
		public List<String> ac_community_type;
		public List<String> ac_lease_pay_way;
		public List<String> ac_pay_way;
		public List<String> ac_client_level;
		public List<String> ac_client_status;

		public List<String> ec_arch_type;
		public List<String> ec_community_type;
		public List<String> ec_lease_pay_way;
		public List<String> ec_pay_way;
		public List<String> ec_client_level;
		public List<String> ec_client_status;

		@SerializedName("room_hall")
		public List<HouseType> roomHall;

		public List<String> category;

		public Help help;
		public List<String> help_news_type;//帮助菜单 数据源

		@SerializedName("trace_obj")
		public List<String> traceObj;

		/**
		 * An object rather than a list, and convertValuePair turns it into a three-entry list.
		 */
		@SerializedName("trace_status")
		public TraceStatus traceStatus;

		public List<TraceType> key_code_type;
		@SerializedName("schedule_date_type")
		public List<KeyType> scheduleDateType;
		public List<String> key_operator_type;
		@SerializedName("trace_type")
		public List<TraceType> traceType;
		/**
		 * These use TrackType, a different class from the TraceType used by key_code_type and
		 * trace_type, so the two kinds of list are not interchangeable.
		 */
		public List<TrackType> source_trace_type;
		public List<TrackType> client_trace_type;

		public List<TrackType> source_schedule_type;
		public List<TrackType> client_schedule_type;

		public List<TrackType> source_trace_type_for_add;
		public List<TrackType> client_trace_type_for_add;

		public List<TrackType> trail_source_trace_type;
		public List<TrackType> trail_client_trace_type;

		public List<TraceType> key_approve_status;
		public List<TraceType> key_date_type;

		public List<TraceType> only_status;
		public List<String> only_approve_status_new;
		public List<TraceType> only_date_type;

		public List<TraceType> only_new_status;
		public List<TraceType> only_new_date_type;
		public List<String> only_approve_status;

		public List<String> bargain_sale_type;
		public List<String> deposit_sale_type;//定金类型
		public List<String> deposit_date_type;//定金日期
		public List<String> deposit_status;//定金状态
		public List<String> deposit_code_type;//定金搜索类型
		public List<String> approve_status;//审批状态

		public List<String> only_sale_type;//认购 售卖类型

		@SerializedName("sale_status")
		public List<String> saleStatus;
		@SerializedName("as_sale_status")
		public List<String> as_sale_status;

		@SerializedName("es_sale_status")
		public List<String> es_sale_status;

		/**
		 * A String array, while Fields carries source_pic_title as a single String.
		 */
		@SerializedName("source_pic_title")
		public String[] sourcePicTitle;

		public List<String> decorate;
		public List<String> room_range;
		public List<Range> source_sale_price_single;
		public List<String> key_search_status;
		public List<Range> source_sale_price_upgrade;
		public List<Range> rent_price_upgrade;
		public List<String> room_add;
		public List<String> hall_add;
		public List<String> toilet_add;
		public List<String> kitchen_add;
		public List<String> balcony_add;
		public List<String> types;
		public List<String> lift_number_add;
		@SerializedName("source_only_house")
		public List<String> source_only_house;

		public List<String> source_come_from;

		public List<String> apply_status;
		public List<String> client_stage;

		/**
		 * False when the key is absent, since Gson leaves the primitive at its default.
		 */
		public boolean main_community_default;

		public Payment payment;//成交管理，应收收入，付款 选项
		public Invoice invoice;//成交管理 票据

		@SerializedName("only_types")
		public List<String> onlyTypes;

		/**
		 * 客户脑力值
		 *
		 */
		public List<BaseObject> getClientNumType() {
			// Returns a new list on every call, empty rather than null when clientBrainPower is
			// missing, so callers can iterate without checks.
			List<BaseObject> searchList = new ArrayList<>();
			if (clientBrainPower != null) {
				for (String num : clientBrainPower) {
					// Each value becomes an entry built from 0 and the same string twice. For
					// ["5", "10"] the list holds entries built from (0, "5", "5") and (0, "10",
					// "10"), in input order.
					searchList.add(new BaseObject(0, num, num));
				}
			}
			return searchList;
		}

		/**
		 * 房源脑力值
		 *
		 */
		public List<BaseObject> getSourceNumType() {
			// Same conversion over sourceBrainPower, which is declared after this method, and a
			// null list again yields an empty result.
			List<BaseObject> searchList = new ArrayList<>();
			if (sourceBrainPower != null) {
				for (String num : sourceBrainPower) {
					searchList.add(new BaseObject(0, num, num));
				}
			}
			return searchList;
		}

		@SerializedName("source_brain_power")
		public List<String> sourceBrainPower;
		@SerializedName("source_tax_date")
		public List<String> source_tax_date;


	}

	/**
	 * Every member is a single string, left null unless the fields object in the JSON includes
	 * that key.
	 */
	public class Fields implements Serializable {


		@SerializedName("arch_type")
		public String archType;
		@SerializedName("arch_structure")
		public String archStructure;
		@SerializedName("decoration_level")
		public String decorationLevel;
		@SerializedName("facility_type")
		public String facilityType;
		@SerializedName("special_type")
		public String specialType;
		@SerializedName("excepted_time")
		public String exceptedTime;
		@SerializedName("ownership_year")
		public String ownershipYear;
		public String direction;
		@SerializedName("heating_supply")
		public String heatingSupply;
		@SerializedName("gas_supply")
		public String gasSupply;
		@SerializedName("water_supply")
		public String waterSupply;
		@SerializedName("power_supply")
		public String powerSupply;
		@SerializedName("pay_way")
		public String payWay;
		@SerializedName("lease_pay_way")
		public String leasePayWay;
		public String tags;
		public String supporting;
		@SerializedName("client_level")
		public String clientLevel;
		@SerializedName("client_status")
		public String clientStatus;
		@SerializedName("come_from")
		public String comeFrom;
		@SerializedName("sale_status")
		public String saleStatus;
		public String category;
		public String type;
		@SerializedName("community_type")
		public String communityType;
		@SerializedName("see_house_time")
		public String seeHouseTime;
		@SerializedName("ownership_type")
		public String ownershipType;
		@SerializedName("client_tags")
		public String clientTags;
		public String purpose;

		@SerializedName("source_pic_title")
		public String sourcePicTitle;//权证图片说明
	}
}
