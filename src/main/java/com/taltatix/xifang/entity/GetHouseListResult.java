/*
 * Models a paged house-list response: Gson fills the list from a data or houses key, along with
 * meta, next_page_url and total. Each HouseInfo holds one listing, and its numeric getters turn
 * raw price and area strings into plain decimal text, falling back to the raw string when parsing
 * fails. HouseInfo, its nested Tags, Bargain and Assigners, and SourcePics implement Parcelable so
 * they can be flattened into an Android Parcel. In each of them the Parcel constructor must read
 * values in exactly the order writeToParcel writes them, because a Parcel carries no field names.
 */
package com.taltatix.xifang.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class GetHouseListResult extends BaseEntity {

	/**
	 * Gson fills this list from the JSON key data, or from houses when the response uses that name
	 * instead; a response with neither leaves it null, so callers of getHouseinfo must allow for
	 * null.
	 */
	@SerializedName(alternate = {"houses"}, value = "data")
	private List<HouseInfo> houseinfo;

	private Meta meta;

	public String next_page_url;

	/**
	 * total arrives as a string, not a number, so any arithmetic on it needs parsing by the
	 * caller.
	 */
	public String total;

	/**
	 * Stores the given list reference without copying it, so later changes to that list show
	 * through getHouseinfo.
	 */
	public void setHouseinfo(List<HouseInfo> houseinfo) {
		this.houseinfo = houseinfo;
	}

	public List<HouseInfo> getHouseinfo() {
		return houseinfo;
	}

	public void setMeta(Meta meta) {
		this.meta = meta;
	}

	public Meta getMeta() {
		return meta;
	}

	/**
	 * One listing. Gson fills its fields by their SerializedName or field name, while the
	 * Parcelable half copies the fields listed in writeToParcel through a Parcel.
	 */
	public static class HouseInfo implements Parcelable{

		@SerializedName(value="id")
		private int id;

		@SerializedName(value="title")
		private String title;

		/**
		 * uuid has a getter but no setter, so in this class only Gson or the Parcel constructor
		 * set it.
		 */
		private String uuid;

		@SerializedName(value="room_type")
		private String roomType;

		@SerializedName(value = "arch_square")
		private String archSquare;

		public String come_from;

		public String property_address;

		/**
		 * Android looks up this static CREATOR field to rebuild HouseInfo objects and arrays from
		 * a Parcel; createFromParcel delegates to the protected Parcel constructor, so both
		 * directions share one field order.
		 */
		public static final Creator<HouseInfo> CREATOR = new Creator<HouseInfo>() {
			@Override
			public HouseInfo createFromParcel(Parcel source) {
				return new HouseInfo(source);
			}

			@Override
			public HouseInfo[] newArray(int size) {
				return new HouseInfo[size];
			}
		};

		public String mobile_decode;

		public String category;

		/**
		 * price is private and exposed through getPrice, which reformats it; use setPrice to
		 * change the stored text.
		 */
		private String price;

		public String high_price;

		public String lease_price;

		public String total_floor;

		@SerializedName(value="price_unit")
		private String priceUnit;

		public String img_url;

		public String cover;

		@SerializedName(value="unit_price")
		private String unit_price;

		@SerializedName(value="district_name")
		public String district_name;

		@SerializedName(value="district")
		private String district;

		@SerializedName(value="business")
		private String business;

		@SerializedName(value="rate_star")
		private String rateStar;

		public List<Pic> source_pics;

		public Tags tags;

		@SerializedName(value="followed_at")
		private String followedAt;

		@SerializedName(value="price_pre_m2")
		private String pricePreM2;

		@SerializedName(value="door_name")
		private String doorName;

		@SerializedName(value="floor_name")
		private String floorName;

		@SerializedName(value="ridgepole_name")
		private String ridgepoleName;

		@SerializedName(value="unity_name")
		private String unityName;

		public String danjia;

		@SerializedName(value="community_name")
		public String communityName;

		@SerializedName(value="community_id")
		public int communityId;

		@SerializedName(value="community_type")
		public String communityType;

		public String tax_date;

		public String only_house;

		public Owner owner;

		public String room;
		public String hall;
		public String toilet;
		public String balcony;
		public String kitchen;

		@SerializedName(value="open_person")
		public String openPerson;

		/**
		 * Because buttons goes through writeParcelable and readParcelable, HouseButton must
		 * implement Parcelable with its own CREATOR.
		 */
		public HouseButton buttons;

		public String door_detail;

		public String sale_status;

		public boolean is_panorama;
		public boolean panorama_status;
		public String panorama_url;

		public boolean book_mark;

		public FollowComment follow_owers_comments;

		public FollowComment follow_source_comments;

		public List<Mobile> mobiles;

		public Bargain bargain;

		public List<Assigners> assigners;

		//if_ckdh_trace_config为true表示底部新增添加委托单按钮
		public boolean if_ckdh_trace_config;

		public void setId(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}

		public String getUuid() {
			return uuid;
		}

		public void setRoomType(String roomType) {
			this.roomType = roomType;
		}

		public String getRoomType() {
			return roomType;
		}

		public void setArchSquare(String archSquare) {
			this.archSquare = archSquare;
		}

		public String getArchSquare() {
			// Parses archSquare as a float and formats it like getPrice, stripping US grouping
			// commas and keeping at most three decimals: "120.00" gives "120" and "1234.5678"
			// gives "1234.568". A null or non-numeric value lands in the catch and comes back
			// unchanged.
			try{
				float temp = Float.parseFloat(archSquare);
				return  NumberFormat.getInstance(Locale.US).format(temp).replace(",", "");
			}catch (Exception e){
				return archSquare;
			}
		}

		public void setPrice(String price) {
			this.price = price;
		}

		/**
		 * Parses price as a float, formats it with the US-locale NumberFormat (at most three
		 * decimals) and strips commas. For example "3500000" becomes "3,500,000", then "3500000".
		 * A parse failure, including a null price, returns the raw value instead.
		 */
		public String getPrice() {
			// A float keeps only about seven significant digits, so "123456789" parses to
			// 123456792 and comes back as "123456792".
			try{
				float temp = Float.parseFloat(price);
				return  NumberFormat.getInstance(Locale.US).format(temp).replace(",", "");
			}catch (Exception e){
				return price;
			}
		}

		public void setPriceUnit(String priceUnit) {
			this.priceUnit = priceUnit;
		}

		public String getPriceUnit() {
			return priceUnit;
		}

		public void setDistrict(String district) {
			this.district = district;
		}

		public String getDistrict() {
			return district;
		}

		public void setBusiness(String business) {
			this.business = business;
		}

		public String getBusiness() {
			return business;
		}

		public void setRateStar(String rateStar) {
			this.rateStar = rateStar;
		}

		public String getRateStar() {
			return rateStar;
		}

		public void setFollowedAt(String followedAt) {
			this.followedAt = followedAt;
		}

		public String getFollowedAt() {
			return followedAt;
		}

		public void setPricePreM2(String pricePreM2) {
			this.pricePreM2 = pricePreM2;
		}

		public String getPricePreM2() {
			// Same float parse and comma stripping for the per-square-metre price: "15800.50"
			// becomes "15,800.5" and then "15800.5"; unparseable text, including null, is returned
			// as stored.
			try{
				float temp = Float.parseFloat(pricePreM2);
				return NumberFormat.getInstance(Locale.US).format(temp).replace(",", "");
			}catch (Exception e){
				return pricePreM2;
			}
		}

		/**
		 * Same fallback as getPrice, applied to unit_price, which is parsed as a double.
		 */
		public String getUnitPrice() {
			try{
				// Parsing as a double keeps about fifteen significant digits, so "123456789" stays
				// "123456789" instead of being rounded; the three-decimal limit still applies, so
				// "9.87654" gives "9.877".
				double temp = Double.parseDouble(unit_price);
				return NumberFormat.getInstance(Locale.US).format(temp).replace(",", "");
			}catch (Exception e){
				return unit_price;
			}
		}



		public String getDoorName() {
			return doorName;
		}

		public void setDoorName(String doorName) {
			this.doorName = doorName;
		}

		public String getFloorName() {
			return floorName;
		}

		public void setFloorName(String floorName) {
			this.floorName = floorName;
		}

		public String getRidgepoleName() {
			return ridgepoleName;
		}

		public void setRidgepoleName(String ridgepoleName) {
			this.ridgepoleName = ridgepoleName;
		}

		public String getUnityName() {
			return unityName;
		}

		public void setUnityName(String unityName) {
			this.unityName = unityName;
		}

		/**
		 * No-argument constructor that Gson uses when parsing; unparcelling goes through the
		 * protected Parcel constructor instead.
		 */
		public HouseInfo() {

		}

		/**
		 * Rebuilds a HouseInfo from a Parcel. Each read must match the corresponding write in
		 * writeToParcel in both type and position; reading even one field out of order shifts the
		 * stream and gives every later field the wrong data.
		 */
		protected HouseInfo(Parcel in) {
			this.id = in.readInt();
			this.title = in.readString();
			this.uuid = in.readString();
			this.roomType = in.readString();
			this.archSquare = in.readString();
			this.come_from = in.readString();
			this.property_address = in.readString();
		    this.mobile_decode = in.readString();
			this.category = in.readString();
			this.price = in.readString();
			this.high_price = in.readString();
			this.lease_price = in.readString();
			this.total_floor = in.readString();
			this.priceUnit = in.readString();
			this.img_url = in.readString();
			this.unit_price = in.readString();
			this.district = in.readString();
			// img_url is read a second time here because writeToParcel also writes it in two
			// slots; both slots must stay where they are so that the positions after them line up.
			this.img_url = in.readString();
			this.business = in.readString();
			this.rateStar = in.readString();
			// Passing the Tags class loader lets readParcelable find Tags.CREATOR; a null tags
			// written by writeParcelable reads back as null.
			this.tags = in.readParcelable(Tags.class.getClassLoader());
			this.followedAt = in.readString();
			this.pricePreM2 = in.readString();
			this.doorName = in.readString();
			this.floorName = in.readString();
			this.ridgepoleName = in.readString();
			this.unityName = in.readString();
			this.communityName = in.readString();
			// Read with readInt because writeToParcel writes communityId with writeInt; using a
			// string call here would misread the stream.
			this.communityId = in.readInt();
			this.communityType = in.readString();
			this.room = in.readString();
			this.hall = in.readString();
			this.toilet = in.readString();
			this.balcony = in.readString();
			this.kitchen = in.readString();
			this.openPerson = in.readString();
			this.buttons = in.readParcelable(HouseButton.class.getClassLoader());
			this.sale_status = in.readString();
			// Booleans travel as one byte: writeToParcel writes 1 for true and 0 for false, and
			// any non-zero byte reads back as true.
			this.book_mark = in.readByte() != 0;
			this.follow_owers_comments = in.readParcelable(FollowComment.class.getClassLoader());
			this.follow_source_comments = in.readParcelable(FollowComment.class.getClassLoader());
			// createTypedArrayList rebuilds the list with Mobile.CREATOR; a null mobiles list,
			// which writeTypedList records as a negative count, reads back as null rather than as
			// an empty list.
			this.mobiles = in.createTypedArrayList(Mobile.CREATOR);
			this.bargain = in.readParcelable(Bargain.class.getClassLoader());
			// Same typed-list round trip for assigners, using the Assigners.CREATOR defined below.
			this.assigners=in.createTypedArrayList(Assigners.CREATOR);
			// This is the last value in the stream, and it must stay last to match the final write
			// in writeToParcel.
			this.if_ckdh_trace_config = in.readByte() != 0;
		}

		/**
		 * Returns 0 because none of the parcelled values is a file descriptor.
		 */
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Writes fields in the order the Parcel constructor reads them; a new field needs a
			// write here and a read at the same position there.
			dest.writeInt(this.id);
			dest.writeString(this.title);
			dest.writeString(this.uuid);
			dest.writeString(this.roomType);
			dest.writeString(this.archSquare);
			dest.writeString(this.come_from);
			dest.writeString(this.property_address);
			dest.writeString(this.mobile_decode);
			dest.writeString(this.category);
			dest.writeString(this.price);
			dest.writeString(this.high_price);
			dest.writeString(this.lease_price);
			dest.writeString(this.total_floor);
			dest.writeString(this.priceUnit);
			dest.writeString(this.img_url);
			dest.writeString(this.unit_price);
			dest.writeString(this.district);
			dest.writeString(this.img_url);
			dest.writeString(this.business);
			dest.writeString(this.rateStar);
			// writeParcelable also records the class name of tags, which readParcelable uses to
			// find the matching CREATOR.
			dest.writeParcelable(this.tags, flags);
			dest.writeString(this.followedAt);
			dest.writeString(this.pricePreM2);
			dest.writeString(this.doorName);
			dest.writeString(this.floorName);
			dest.writeString(this.ridgepoleName);
			dest.writeString(this.unityName);
			dest.writeString(this.communityName);
			dest.writeInt(this.communityId);
			dest.writeString(this.communityType);
			dest.writeString(this.room);
			dest.writeString(this.hall);
			dest.writeString(this.toilet);
			dest.writeString(this.balcony);
			dest.writeString(this.kitchen);
			dest.writeString(this.openPerson);
			dest.writeParcelable(this.buttons, flags);
			dest.writeString(this.sale_status);
			dest.writeByte(this.book_mark ? (byte) 1 : (byte) 0);
			dest.writeParcelable(this.follow_owers_comments, flags);
			dest.writeParcelable(this.follow_source_comments, flags);
			dest.writeTypedList(this.mobiles);
			dest.writeParcelable(this.bargain, flags);
			dest.writeTypedList(this.assigners);
			dest.writeByte(this.if_ckdh_trace_config ? (byte) 1 : (byte) 0);
		}

		/**
		 * Display flags for a listing. Gson fills them from JSON booleans, and the Parcel form
		 * carries each flag as one byte in a fixed order.
		 */
		public static class Tags implements Parcelable{

			public boolean if_pic;
			public boolean is_key;//是否有钥匙1-有
			public boolean is_only;//是否唯一性（私盘）1-有
			public boolean is_intrust;
			public boolean is_subway;//1:地铁房0:否
			public boolean is_school;//房源是否是否学区房
			public boolean is_locked;//房源是否加锁

			public boolean is_weituo;//自己是否是合作委托，显示委托

			public boolean is_hot;
			public boolean is_top;
			public boolean is_weituo_orange;
			public boolean is_weituo_purple;
			public boolean is_gold_orange;
			public boolean is_gold_purple;

			public boolean is_only_orange;

			public boolean is_only_purple;

			public boolean if_in_only;

			public boolean is_gold;//是否金牌房源

			public boolean credit;//是否有佣金  true-有佣金（橙色），false-无佣金（灰色）
			public boolean is_sk_trace;//是否审客
			public boolean is_setting_order_tag;//是否有排序标签，是的话，不显示后面的标签
			public boolean verify_source;//是否已身份认证 true-已认证（橙字：身份认证）

			/**
			 * Reads the flags one byte each, in the same order that writeToParcel below writes
			 * them, with a non-zero byte meaning true.
			 */
			protected Tags(Parcel in) {
				if_pic = in.readByte() != 0;
				is_key = in.readByte() != 0;
				is_only = in.readByte() != 0;
				is_intrust = in.readByte() != 0;
				is_subway = in.readByte() != 0;
				is_school = in.readByte() != 0;
				is_locked = in.readByte() != 0;
				is_weituo = in.readByte() != 0;
				is_weituo_orange = in.readByte() != 0;
				is_weituo_purple = in.readByte() != 0;
				is_only_orange = in.readByte() != 0;
				is_only_purple = in.readByte() != 0;
				if_in_only = in.readByte() != 0;
				is_gold = in.readByte() != 0;
				is_sk_trace = in.readByte() != 0;
			}

			/**
			 * CREATOR that readParcelable in HouseInfo uses to rebuild Tags.
			 */
			public static final Creator<Tags> CREATOR = new Creator<Tags>() {
				@Override
				public Tags createFromParcel(Parcel in) {
					return new Tags(in);
				}

				@Override
				public Tags[] newArray(int size) {
					return new Tags[size];
				}
			};

			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				// Writes one byte per flag, 1 for true and 0 for false, in the order the Parcel
				// constructor reads them.
				dest.writeByte((byte) (if_pic ? 1 : 0));
				dest.writeByte((byte) (is_key ? 1 : 0));
				dest.writeByte((byte) (is_only ? 1 : 0));
				dest.writeByte((byte) (is_intrust ? 1 : 0));
				dest.writeByte((byte) (is_subway ? 1 : 0));
				dest.writeByte((byte) (is_school ? 1 : 0));
				dest.writeByte((byte) (is_locked ? 1 : 0));
				dest.writeByte((byte) (is_weituo ? 1 : 0));
				dest.writeByte((byte) (is_weituo_orange ? 1 : 0));
				dest.writeByte((byte) (is_weituo_purple ? 1 : 0));
				dest.writeByte((byte) (is_only_orange ? 1 : 0));
				dest.writeByte((byte) (is_only_purple ? 1 : 0));
				dest.writeByte((byte) (if_in_only ? 1 : 0));
				dest.writeByte((byte) (is_gold ? 1 : 0));
				dest.writeByte((byte) (is_sk_trace ? 1 : 0));
			}
		}

		public static class Owner {
			public String username;
		}

		public static class Pic {
			public String url;
		}

		/**
		 * Price and address details for a bargain; all eight values are strings and are parcelled
		 * in declaration order.
		 */
		public static class Bargain implements Parcelable{

			public String community_id;
			public String bargain_address;
			public String lease_price;
			public String lease_unit_price;
			public String high_price;
			public String sale_unit_price;
			public String high_price_detail;
			public String come_from;

			/**
			 * Public no-argument constructor for Gson and direct creation; the protected
			 * constructor below is used only for unparcelling.
			 */
			public Bargain() {
			}

			protected Bargain(Parcel in) {
				community_id = in.readString();
				bargain_address = in.readString();
				lease_price = in.readString();
				lease_unit_price = in.readString();
				high_price = in.readString();
				sale_unit_price = in.readString();
				high_price_detail = in.readString();
				come_from = in.readString();
			}

			public static final Creator<Bargain> CREATOR = new Creator<Bargain>() {
				@Override
				public Bargain createFromParcel(Parcel in) {
					return new Bargain(in);
				}

				@Override
				public Bargain[] newArray(int size) {
					return new Bargain[size];
				}
			};

			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				dest.writeString(community_id);
				dest.writeString(bargain_address);
				dest.writeString(lease_price);
				dest.writeString(lease_unit_price);
				dest.writeString(high_price);
				dest.writeString(sale_unit_price);
				dest.writeString(high_price_detail);
				dest.writeString(come_from);
			}
		}

		/**
		 * Assigner entry whose Parcel form carries category and then org_full, which are read back
		 * in that same order.
		 */
		public static class Assigners implements Parcelable{
			
			public String created_at;
			public String category;
			public String org_full;

			public static final Creator<Assigners> CREATOR = new Creator<Assigners>() {
				@Override
				public Assigners createFromParcel(Parcel source) {
					return new Assigners(source);
				}

				@Override
				public Assigners[] newArray(int size) {
					return new Assigners[size];
				}
			};

			public Assigners() {
			}

			protected Assigners(Parcel in) {
				this.category = in.readString();
				this.org_full = in.readString();
			}

			@Override
			public int describeContents() {
				return 0;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				dest.writeString(this.category);
				dest.writeString(this.org_full);
			}
		}
	}


	/**
	 * Picture record with private fields behind getters and setters; through SerializedName, Gson
	 * maps JSON keys such as agent_id and is_cover onto the camelCase fields.
	 */
	public static class SourcePics implements Parcelable
	{
		@SerializedName(value="agent_id")
		private int agentId;

		@SerializedName(value="id")
		private int id;

		@SerializedName(value="is_cover")
		private boolean isCover;

		@SerializedName(value="name")
		private String name;

		@SerializedName(value="source_id")
		private int sourceId;

		@SerializedName(value="summary")
		private String summary;

		@SerializedName(value="title")
		private String title;

		@SerializedName(value="url")
		private String url;

		public int getAgentId() {
			return agentId;
		}

		public void setAgentId(int agentId) {
			this.agentId = agentId;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		/**
		 * Returns the is_cover flag, which tells whether this picture is marked as the cover.
		 */
		public boolean isIsCover() {
			return isCover;
		}

		public void setIsCover(boolean isCover) {
			this.isCover = isCover;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getSourceId() {
			return sourceId;
		}

		public void setSourceId(int sourceId) {
			this.sourceId = sourceId;
		}

		public String getSummary() {
			return summary;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		/**
		 * CREATOR that Android uses to rebuild SourcePics from a Parcel through the protected
		 * constructor.
		 */
		public static final Parcelable.Creator<SourcePics> CREATOR = new Parcelable.Creator<SourcePics>() {
			@Override
			public SourcePics createFromParcel(Parcel source) {
				return new SourcePics(source);
			}

			@Override
			public SourcePics[] newArray(int size) {
				return new SourcePics[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Write order is agentId, id, isCover as a byte, name, sourceId, summary, title, url;
			// the Parcel constructor reads the same sequence.
			dest.writeInt(this.agentId);
			dest.writeInt(this.id);
			dest.writeByte(this.isCover ? (byte) 1 : (byte) 0);
			dest.writeString(this.name);
			dest.writeInt(this.sourceId);
			dest.writeString(this.summary);
			dest.writeString(this.title);
			dest.writeString(this.url);
		}

		public SourcePics() {
		}

		/**
		 * Reads the sequence written by writeToParcel, treating any non-zero byte for isCover as
		 * true.
		 */
		protected SourcePics(Parcel in) {
			this.agentId = in.readInt();
			this.id = in.readInt();
			this.isCover = in.readByte() != 0;
			this.name = in.readString();
			this.sourceId = in.readInt();
			this.summary = in.readString();
			this.title = in.readString();
			this.url = in.readString();
		}
	}

}
