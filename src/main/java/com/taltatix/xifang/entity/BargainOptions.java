/*
 * Option set for deal screens, filled from JSON: fee type lists, common filter lists, ratio
 * tables, compute rules and booleans that switch UI features such as department or agent selection
 * and ratio locking. Several nested beans implement Parcelable so they can travel between Android
 * components; each one reads its fields in its Parcel constructor in exactly the order
 * writeToParcel writes them. Some beans write only part of their fields, so a copy rebuilt from a
 * Parcel can hold nulls where the JSON-built original had values.
 */
package com.taltatix.xifang.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class BargainOptions extends BaseEntity {
    public List<String> agency_fee_type;
    public List<String> payment_fee_type;
    public List<String> assign_fee_type;
    public Common common;
    public List<BargainRatio> bargain_type_ratio;
    public List<NewBargainRatio> new_bargain_type_ratio;
    /**
     * Holds a Data wrapper, so the compute rules are reached as amount_compute_type.data.
     */
    public Data amount_compute_type;// 是否可以编辑自定义计算方式
    /**
     * Boxed Double, so this and lease_ratio are null when the JSON omits them; unboxing without a
     * check throws.
     */
    public Double buy_ratio;
    public Double lease_ratio;
    public ViewOrg view_org;//系统传过来的self
    public String view_org_x;//系统传过来的值 如果等于self 客户回款详情为内容为 机构+人员  否则则为机构
    public boolean view_department;//是否可以切换到公司
    public boolean view_agent;//是否可以切到到人员
    public List<String> come_from;
    public List<String> other_commission_reasons;//   佣金来源
    public List<String> only_types;

    //    bargain_ratio	array	my	Y	详情
    public List<BargainRatioBean> bargain_ratio;
    //    bargain_area	array	my	Y	需求面积
    public List<String> bargain_area;
    public String view;

    public boolean agent_position;// true时 选人时候显示职位筛选 否则不显示
    //    bargain_type	交易类型	array	my	否
    public List<BargainTypeBean> bargain_type;
    public List<BarginPerform> bargain_performance;//默认比例
    public boolean select_department;//true  公司层选择筛选列表时可选中公司 否则不行

    public boolean select_agent;//true   人员层选择筛选列表时可选中个人  否则不行
    public boolean is_special_local;//  true  是特定城市  需要显示佣金来源

    public boolean bargainRelationship;//  true  显示关联关系开关
    public boolean lock_ratio;//如果是真 那么业绩比例不能编辑


    /**
     * Extra level that matches a JSON object whose data field is the Amount list.
     */
    public static class Data {
        public List<Amount> data;
    }

    /**
     * Parcel layout is type_name, then bargain, then payment_name; changing one side without the
     * other shifts every later read.
     */
    public static class Amount implements Parcelable {

        public List<String> type_name;
        public Bargain bargain;
        public String payment_name;

        protected Amount(Parcel in) {
            type_name = in.createStringArrayList();
            // Uses Bargain's class loader so the nested Parcelable can be found; a bargain written
            // as null comes back null.
            bargain = in.readParcelable(Bargain.class.getClassLoader());
            payment_name = in.readString();
        }

        /**
         * Parcelable needs this static CREATOR to rebuild single objects and arrays from a Parcel.
         */
        public static final Creator<Amount> CREATOR = new Creator<Amount>() {
            @Override
            public Amount createFromParcel(Parcel in) {
                return new Amount(in);
            }

            @Override
            public Amount[] newArray(int size) {
                return new Amount[size];
            }
        };

        /**
         * Returns 0 because no file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeStringList(type_name);
            parcel.writeParcelable(bargain, i);
            parcel.writeString(payment_name);
        }
    }

    /**
     * Compute rule of three strings, parceled in the order compute_ratio, compute_type,
     * default_add.
     */
    public static class Bargain implements Parcelable {
        public String compute_ratio;
        public String compute_type;
        public String default_add;

        protected Bargain(Parcel in) {
            compute_ratio = in.readString();
            compute_type = in.readString();
            default_add = in.readString();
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
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(compute_ratio);
            parcel.writeString(compute_type);
            parcel.writeString(default_add);
        }
    }

    /**
     * Can be both Serializable and Parcelable; ratio is an int, so it is parceled with writeInt
     * and read back with readInt in the same position.
     */
    public static class BargainRatioBean implements Serializable, Parcelable {
        //            非动态时name  type  动态时type_name  type_class
        public String category;
        public int ratio;

        /**
         * Public, unlike the other Parcel constructors here, so other code can call it directly.
         */
        public BargainRatioBean(Parcel in) {
            category = in.readString();
            ratio = in.readInt();
        }

        public static final Creator<BargainRatioBean> CREATOR = new Creator<BargainRatioBean>() {
            @Override
            public BargainRatioBean createFromParcel(Parcel in) {
                return new BargainRatioBean(in);
            }

            @Override
            public BargainRatioBean[] newArray(int size) {
                return new BargainRatioBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(category);
            parcel.writeInt(ratio);
        }
    }

    /**
     * Visible organisation scope: if_agent flag, a name and the list of organisation ids.
     */
    public static class ViewOrg {
        public boolean if_agent;
        public String org_name;//org_path
        public List<String> org_ids;
    }

    /**
     * Deal type with its name, type key and a list of key/value require entries.
     */
    public static class BargainTypeBean {
        public String name;
        public String type;
        public List<RequireBean> require;

        public static class RequireBean {
            public String key;
            public String value;
        }
    }

    public static class BarginPerform {
        public String category;
        public String ratio;
    }

    /**
     * Filter option lists shared by deal searches; bargain_sponsor_type pairs a key with a display
     * name.
     */
    public static class Common {

        public List<String> bargain_come_from;
        public List<String> bargain_area;
        public List<String> warrant_status;
        public List<String> bargain_status;
        public List<String> bargain_type;
        public List<String> bargain_code_type;//code 名称查询方式
        public List<BargainSponsorType> bargain_sponsor_type;
        public List<String> bargain_date_type;

        public static class BargainSponsorType {

            public String key;
            public String name;
        }
    }

    /**
     * Parcel carries only type_name, type_class and rateSum; the data list is not written, so an
     * unparceled copy has data null.
     */
    public static class BargainRatio implements Serializable, Parcelable {
        public String type_name;
        public String type_class;
        public String rateSum;
        public List<ratioBean> data;
        /**
         * Reads the three strings in the same order writeToParcel writes them.
         */
        protected BargainRatio(Parcel in) {
            type_name = in.readString();
            type_class = in.readString();
            rateSum = in.readString();
        }

        public static final Creator<BargainRatio> CREATOR = new Creator<BargainRatio>() {
            @Override
            public BargainRatio createFromParcel(Parcel in) {
                return new BargainRatio(in);
            }

            @Override
            public BargainRatio[] newArray(int size) {
                return new BargainRatio[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type_name);
            dest.writeString(type_class);
            dest.writeString(rateSum);
        }

        /**
         * Single category and ratio pair, both strings, parceled in that order.
         */
        public static class ratioBean implements Serializable, Parcelable {
            public String category;
            public String ratio;

            protected ratioBean(Parcel in) {
                category = in.readString();
                ratio = in.readString();
            }

            public static final Creator<ratioBean> CREATOR = new Creator<ratioBean>() {
                @Override
                public ratioBean createFromParcel(Parcel in) {
                    return new ratioBean(in);
                }

                @Override
                public ratioBean[] newArray(int size) {
                    return new ratioBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(category);
                dest.writeString(ratio);
            }
        }

    }


    /**
     * Not Parcelable itself; data splits ratios into only and not_only groups, and lock_ratio is a
     * Boolean, so it is null when absent.
     */
    public static class NewBargainRatio {
        public String type_name;
        public NewratioBean data;
        public String type_class;
        public String diff_set;
        public Boolean lock_ratio;

        /**
         * Neither reads nor writes anything, so only and not_only are null in any copy rebuilt
         * from a Parcel.
         */
        public static class NewratioBean implements Parcelable {
            public IsOnlyBean only;
            public IsOnlyBean not_only;

            protected NewratioBean(Parcel in) {
            }

            public static final Creator<NewratioBean> CREATOR = new Creator<NewratioBean>() {
                @Override
                public NewratioBean createFromParcel(Parcel in) {
                    return new NewratioBean(in);
                }

                @Override
                public NewratioBean[] newArray(int size) {
                    return new NewratioBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
            }
        }

        /**
         * Only sum passes through a Parcel; source and client come back null after unparceling.
         */
        public static class IsOnlyBean implements Parcelable {
            protected IsOnlyBean(Parcel in) {
                sum = in.readString();
            }

            public static final Creator<IsOnlyBean> CREATOR = new Creator<IsOnlyBean>() {
                @Override
                public IsOnlyBean createFromParcel(Parcel in) {
                    return new IsOnlyBean(in);
                }

                @Override
                public IsOnlyBean[] newArray(int size) {
                    return new IsOnlyBean[size];
                }
            };

            public String sum;
            public List<RatioBean> source;
            public List<RatioBean> client;

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(sum);
            }
        }

        /**
         * Category and ratio strings, parceled in that order.
         */
        public static class RatioBean implements Parcelable {

            public String category;
            public String ratio;

            protected RatioBean(Parcel in) {
                category = in.readString();
                ratio = in.readString();
            }

            public static final Creator<RatioBean> CREATOR = new Creator<RatioBean>() {
                @Override
                public RatioBean createFromParcel(Parcel in) {
                    return new RatioBean(in);
                }

                @Override
                public RatioBean[] newArray(int size) {
                    return new RatioBean[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(category);
                dest.writeString(ratio);
            }
        }
    }
}
