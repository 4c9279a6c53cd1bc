/*
 * Models a paged house-listing response: a list of HouseInfo records plus paging fields, with JSON
 * keys given by Gson @SerializedName annotations. HouseInfo and the nested Tags, Bargain, Owner,
 * Assigners and SourcePics types also implement Android Parcelable, so each record can be
 * flattened into a Parcel and rebuilt through its CREATOR. Each writeToParcel writes values in a
 * fixed sequence, and the matching protected Parcel constructor reads them back in that same
 * sequence, so the two must change together. Several HouseInfo getters reformat numeric strings
 * through a US-locale NumberFormat and fall back to the stored text when it does not parse.
 */
package com.taltatix.xifang.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class ScheduleGetHouseListResult extends BaseEntity {

    /**
     * Gson fills this list from either a "data" or a "houses" key, and writes it back under
     * "data".
     */
    @SerializedName(value = "data", alternate = {"houses"})
    private List<HouseInfo> houseinfo;

    private Meta meta;
    /**
     * total and next_page_url carry no annotation, so their field names are their JSON keys; both
     * are kept as strings.
     */
    public String total;
    public String next_page_url;

    /**
     * Stores the given list reference as is.
     */
    public void setHouseinfo(List<HouseInfo> houseinfo) {
        this.houseinfo = houseinfo;
    }

    /**
     * Returns the stored list, which is null when neither key was present in the parsed JSON.
     */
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
     * One house record. Private fields are reached through getters and setters, and public fields
     * are read and written directly.
     */
    public static class HouseInfo implements Parcelable {

        private int id;
        private String title;
        private String uuid;
        @SerializedName("room_type")
        private String roomType;
        @SerializedName("arch_square")
        private String archSquare;
        private String price;
        @SerializedName("price_unit")
        private String priceUnit;
        private String district;
        private String business;
        @SerializedName("rate_star")
        private String rateStar;
        public String category;
        public String high_price;
        public String lease_price;
        public String total_floor;

        @SerializedName("followed_at")
        private String followedAt;
        /**
         * Flag set stored by writeToParcel as a nested Parcelable; it may be null.
         */
        public Tags tags;
        @SerializedName("price_pre_m2")
        private String pricePreM2;
        @SerializedName("door_name")
        private String doorName;
        @SerializedName("floor_name")
        private String floorName;
        @SerializedName("ridgepole_name")
        private String ridgepoleName;
        @SerializedName("unity_name")
        private String unityName;

        @SerializedName("community_name")
        public String communityName;
        @SerializedName("community_id")
        public int communityId;
        @SerializedName("community_type")
        public String communityType;
        public String room;
        public String hall;
        public String toilet;
        public String balcony;
        public String kitchen;
        @SerializedName("open_person")
        public String openPerson;
        public HouseButton buttons;
        public String district_name;

        public String tax_date;
        public String sale_status;
        public FollowComment follow_owers_comments;
        public FollowComment follow_source_comments;
        public List<Mobile> mobiles;
        public Bargain bargain;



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
            // Reformats the area through a US-locale NumberFormat, which keeps at most three
            // decimals, then strips commas. For example "88.12345" becomes "88.123" and "120.50"
            // becomes "120.5".
            String sizeString = null;
            try {
                float floatArea = Float.parseFloat(archSquare);
                sizeString = NumberFormat.getInstance(Locale.US).format(floatArea).replace(",", "");
            } catch (Exception e) {
                // Null or non-numeric area text is returned as stored; for example "unknown" comes
                // back as "unknown".
                sizeString = archSquare;
            }
            return sizeString;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        /**
         * Uses the same reformatting as getArchSquare. A numeric price such as "1234567" formats
         * as "1,234,567" and becomes "1234567" once the commas are removed, while "2.5" stays
         * "2.5".
         */
        public String getPrice() {
            String priceString = null;
            try {
                float floatPrice = Float.parseFloat(price);
                priceString = NumberFormat.getInstance(Locale.US).format(floatPrice).replace(",", "");
            } catch (Exception e) {
                // A null price makes Float.parseFloat throw NullPointerException, and non-numeric
                // text makes it throw NumberFormatException. Both land in this catch, which
                // returns the stored string unchanged, so null in gives null out.
                priceString = price;
            }

            return priceString;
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

        /**
         * Follows the same parse-and-format path as getPrice for the per-square-metre price. The
         * setter stores the raw text, and only this getter reformats it.
         */
        public String getPricePreM2() {
            String prePriceString = null;
            try {
                float floatPrice = Float.parseFloat(pricePreM2);
                prePriceString = NumberFormat.getInstance(Locale.US).format(floatPrice).replace(",", "");
            } catch (Exception e) {
                prePriceString = pricePreM2;
            }
            return prePriceString;

        }

        /**
         * Has no setter in this class. Without an annotation its JSON key is unit_price, and
         * getUnitPrice reads it.
         */
        private String unit_price;
        public String only_house;

        /**
         * Reformats unit_price like getPrice, so "35000.0" becomes "35000". Null or unparseable
         * text is returned as stored.
         */
        public String getUnitPrice() {
            String unitPriceString = null;
            try {
                float floatPrice = Float.parseFloat(unit_price);
                unitPriceString = NumberFormat.getInstance(Locale.US).format(floatPrice).replace(",", "");
            } catch (Exception e) {
                unitPriceString = unit_price;
            }
            return unitPriceString;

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
         * Parcelable pair of category and org_full strings, held by a house in its assigners list.
         */
        public static class Assigners implements Parcelable{
            public String category;
            public String org_full;
            public Assigners() {
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes category, then org_full; the Parcel constructor reads them in this order.
                dest.writeString(this.category);
                dest.writeString(this.org_full);
            }

            protected Assigners(Parcel in) {
                this.category = in.readString();
                this.org_full = in.readString();
            }

            /**
             * Lets Parcel.createTypedArrayList rebuild each element, as the HouseInfo Parcel
             * constructor does for the assigners list.
             */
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
        }
        /**
         * Written with writeTypedList after bargain, and rebuilt with Assigners.CREATOR.
         */
        public List<Assigners> assigners;


        public boolean if_ckdh_trace_config; // 出租委托 带看维护要求填写带看信息, true 让用户填写，false 不让用户填写
        /**
         * The no-arg constructor leaves every field at its default (0, null or false) for Gson or
         * the caller to fill.
         */
        public HouseInfo() {
        }

        /**
         * Returns 0, meaning no value written here is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes values in a fixed order that the protected Parcel constructor reads back one for
         * one. This order differs from the field declaration order; for example, category sits
         * between archSquare and price. Adding, removing or moving a write without the same change
         * in the reader shifts every later value into the wrong field.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.title);
            dest.writeString(this.uuid);
            dest.writeString(this.roomType);
            dest.writeString(this.archSquare);
            dest.writeString(this.category);
            dest.writeString(this.price);
            dest.writeString(this.high_price);
            dest.writeString(this.lease_price);
            dest.writeString(this.total_floor);
            dest.writeString(this.priceUnit);
            dest.writeString(this.district);
            dest.writeString(this.business);
            dest.writeString(this.rateStar);

            // Nested Parcelables are written together with their class name, so a null tags,
            // buttons, comment or bargain field reads back as null.
            dest.writeParcelable(this.tags, flags);
            dest.writeString(this.followedAt);
            dest.writeString(this.pricePreM2);
            dest.writeString(this.doorName);
            dest.writeString(this.floorName);
            dest.writeString(this.ridgepoleName);
            dest.writeString(this.unityName);
            dest.writeString(this.communityName);
            // communityId is an int in the middle of a run of strings, so it must stay writeInt
            // here and readInt in the constructor.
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
            // The owner comments and the source comments are separate Parcelables, written and
            // read in this order.
            dest.writeParcelable(this.follow_owers_comments, flags);
            dest.writeParcelable(this.follow_source_comments, flags);
            // A typed list is stored as a count followed by its elements. A null list is stored as
            // -1, and createTypedArrayList returns null for it.
            dest.writeTypedList(this.mobiles);
            dest.writeParcelable(this.bargain, flags);
            dest.writeTypedList(this.assigners);
            // The boolean travels as one byte, 1 or 0, and the reader treats any non-zero byte as
            // true.
            dest.writeByte(this.if_ckdh_trace_config ? (byte) 1 : (byte) 0);
        }

        /**
         * Called by CREATOR. It rebuilds a HouseInfo by reading values in exactly the order
         * writeToParcel wrote them.
         */
        protected HouseInfo(Parcel in) {
            this.id = in.readInt();
            this.title = in.readString();
            this.uuid = in.readString();
            this.roomType = in.readString();
            this.archSquare = in.readString();
            this.category = in.readString();
            this.price = in.readString();
            this.high_price = in.readString();
            this.lease_price = in.readString();
            this.total_floor = in.readString();
            this.priceUnit = in.readString();
            this.district = in.readString();
            this.business = in.readString();
            this.rateStar = in.readString();

            // Each readParcelable call gets the class loader of the expected type, so the
            // parcelled class name can be resolved.
            this.tags = in.readParcelable(Tags.class.getClassLoader());
            this.followedAt = in.readString();
            this.pricePreM2 = in.readString();
            this.doorName = in.readString();
            this.floorName = in.readString();
            this.ridgepoleName = in.readString();
            this.unityName = in.readString();
            this.communityName = in.readString();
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
            this.follow_owers_comments = in.readParcelable(FollowComment.class.getClassLoader());
            this.follow_source_comments = in.readParcelable(FollowComment.class.getClassLoader());
            // The element types come from Mobile.CREATOR and Assigners.CREATOR, and must match the
            // lists written by writeTypedList.
            this.mobiles = in.createTypedArrayList(Mobile.CREATOR);
            this.bargain = in.readParcelable(Bargain.class.getClassLoader());
            this.assigners = in.createTypedArrayList(Assigners.CREATOR);
            // This is the last value in the stream, so any field appended to writeToParcel must be
            // read after this line.
            this.if_ckdh_trace_config = in.readByte() != 0;
        }

        /**
         * Android uses this to recreate HouseInfo objects, singly or as arrays, from a Parcel.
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

        /**
         * All twelve flags are parcelled and read back after a round trip.
         */
        public static class Tags implements Parcelable {
            public boolean if_pic; //是否有实景图 ,true有实景图，false无实景图
            public boolean is_key;//是否有钥匙 ,true有钥匙，false无钥匙
            public boolean is_only;//是否唯一 ,true是唯一，false不唯一
            public boolean is_intrust;//是否委托 ,true是委托，false不是委托
            public boolean is_subway;//是否地铁房 ,true是地铁房，false不是地铁房
            public boolean is_school;//是否学区房 ,true学区房，false不是学区房
            public boolean is_weituo;//是否委托  true 是, false 非
            public boolean is_weituo_purple;//是三维VR带看紫色委托，true 是, false 非
            public boolean is_weituo_orange;//是三维VR带看橙色委托，true 是, false 非
            public boolean is_locked;//是否上锁 ,true上锁，false不上锁
            public boolean is_only_orange;//是否唯一橙色 ,true是唯一，false不唯一
            public boolean is_only_purple;//是否唯一紫色 ,true是唯一，false不唯一

            /**
             * Every flag starts false until Gson or the Parcel constructor sets it.
             */
            public Tags() {
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The flags are written in this order, ending with is_only_purple. The Parcel
                // constructor reads them in the same order.
                dest.writeByte(this.if_pic ? (byte) 1 : (byte) 0);
                dest.writeByte(this.is_key ? (byte) 1 : (byte) 0);
                dest.writeByte(this.is_only ? (byte) 1 : (byte) 0);
                dest.writeByte(this.is_intrust ? (byte) 1 : (byte) 0);
                dest.writeByte(this.is_subway ? (byte) 1 : (byte) 0);
                dest.writeByte(this.is_school ? (byte) 1 : (byte) 0);
                // is_locked is written seventh, ahead of the is_weituo flags, although it is
                // declared after them. The constructor reads it seventh too; moving it in only one
                // place would shift the five flags that follow.
                dest.writeByte(this.is_locked ? (byte) 1 : (byte) 0);
                dest.writeByte(this.is_weituo ? (byte) 1 : (byte) 0);
                dest.writeByte(this.is_weituo_purple ? (byte) 1 : (byte) 0);
                dest.writeByte(this.is_weituo_orange ? (byte) 1 : (byte) 0);
                dest.writeByte(this.is_only_orange ? (byte) 1 : (byte) 0);
                dest.writeByte(this.is_only_purple ? (byte) 1 : (byte) 0);
            }

            /**
             * Turns each byte back into a boolean by comparing it with 0, in write order.
             */
            protected Tags(Parcel in) {
                this.if_pic = in.readByte() != 0;
                this.is_key = in.readByte() != 0;
                this.is_only = in.readByte() != 0;
                this.is_intrust = in.readByte() != 0;
                this.is_subway = in.readByte() != 0;
                this.is_school = in.readByte() != 0;
                this.is_locked = in.readByte() != 0;
                this.is_weituo = in.readByte() != 0;
                this.is_weituo_purple = in.readByte() != 0;
                this.is_weituo_orange = in.readByte() != 0;
                this.is_only_orange = in.readByte() != 0;
                this.is_only_purple = in.readByte() != 0;
            }

            public static final Creator<Tags> CREATOR = new Creator<Tags>() {
                @Override
                public Tags createFromParcel(Parcel source) {
                    return new Tags(source);
                }

                @Override
                public Tags[] newArray(int size) {
                    return new Tags[size];
                }
            };
        }

        /**
         * Parcelable block of price, address, source and owner details. Every price here is a
         * string, and owner nests a further Parcelable.
         */
        public static class Bargain implements Parcelable {
            public String community_id;
            public String bargain_address;
            public String lease_price;
            public String lease_unit_price;
            public String high_price;
            public String sale_unit_price;
            public String high_price_detail;
            public String come_from;
            public Owner owner;

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.community_id);
                dest.writeString(this.bargain_address);
                dest.writeString(this.lease_price);
                dest.writeString(this.lease_unit_price);
                dest.writeString(this.high_price);
                dest.writeString(this.sale_unit_price);
                dest.writeString(this.high_price_detail);
                dest.writeString(this.come_from);
                // Owner goes last, and the Parcel constructor reads it last with Owner's class
                // loader; a null owner reads back as null.
                dest.writeParcelable(this.owner, flags);
            }

            /**
             * Empty constructor for Gson or callers; all fields stay null.
             */
            public Bargain() {
            }

            /**
             * Reads the eight strings and then owner, mirroring writeToParcel.
             */
            protected Bargain(Parcel in) {
                this.community_id = in.readString();
                this.bargain_address = in.readString();
                this.lease_price = in.readString();
                this.lease_unit_price = in.readString();
                this.high_price = in.readString();
                this.sale_unit_price = in.readString();
                this.high_price_detail = in.readString();
                this.come_from = in.readString();
                this.owner = in.readParcelable(Owner.class.getClassLoader());
            }

            public static final Creator<Bargain> CREATOR = new Creator<Bargain>() {
                @Override
                public Bargain createFromParcel(Parcel source) {
                    return new Bargain(source);
                }

                @Override
                public Bargain[] newArray(int size) {
                    return new Bargain[size];
                }
            };

            /**
             * Name and mobile of the owner, parcelled as two strings in that order.
             */
            public static class Owner implements Parcelable {
                public String name;
                public String mobile;

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(this.name);
                    dest.writeString(this.mobile);
                }

                public Owner() {
                }

                protected Owner(Parcel in) {
                    this.name = in.readString();
                    this.mobile = in.readString();
                }

                /**
                 * Used when Bargain's constructor reads owner through readParcelable.
                 */
                public static final Creator<Owner> CREATOR = new Creator<Owner>() {
                    @Override
                    public Owner createFromParcel(Parcel source) {
                        return new Owner(source);
                    }

                    @Override
                    public Owner[] newArray(int size) {
                        return new Owner[size];
                    }
                };
            }
        }

    }

    //图片数据
    public static class SourcePics implements Parcelable {

        /**
         * agent_id : 6
         * id : 49
         * is_cover : true
         * name : M00000006_HL1469700663.jpg
         * source_id : 76
         * summary :
         * title :
         * url : http://cdn.example/M00000006_HL1469700663.jpg
         */

        @SerializedName("agent_id")
        private int agentId;
        @SerializedName("id")
        private int id;
            /**
             * Boolean read from the JSON key is_cover, and parcelled as a single byte.
             */
            @SerializedName("is_cover")
        private boolean isCover;
        @SerializedName("name")
        private String name;
        @SerializedName("source_id")
        private int sourceId;
        @SerializedName("summary")
        private String summary;
        @SerializedName("title")
        private String title;
        @SerializedName("url")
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

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes two ints, a byte for isCover, then a string, an int and three strings, in an
         * order the Parcel constructor repeats. sourceId sits between name and summary, so the
         * value read there must stay readInt.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.agentId);
            dest.writeInt(this.id);
            dest.writeByte(this.isCover ? (byte) 1 : (byte) 0);
            dest.writeString(this.name);
            dest.writeInt(this.sourceId);
            dest.writeString(this.summary);
            dest.writeString(this.title);
            dest.writeString(this.url);
        }

        /**
         * Leaves the ids at 0, isCover false and the strings null until set.
         */
        public SourcePics() {
        }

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

        /**
         * Used by Parcel to rebuild SourcePics objects and arrays.
         */
        public static final Creator<SourcePics> CREATOR = new Creator<SourcePics>() {
            @Override
            public SourcePics createFromParcel(Parcel source) {
                return new SourcePics(source);
            }

            @Override
            public SourcePics[] newArray(int size) {
                return new SourcePics[size];
            }
        };
    }

}
