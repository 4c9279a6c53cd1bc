/*
 * Full detail of one client: BaseEntity fields plus a Data object with profile text, mobiles,
 * range beans, tags, permissions, assigners, sharers, stages and traces. Every class declared here
 * implements Serializable, so the tree can go through Java serialization. Doing so also writes
 * every non-null object it references, and each of those must then be Serializable as well.
 * Structure and Assigner.date reuse classes from ClientInfo and HouseInfo, so those shapes are
 * shared with other views. The range beans keep f and t as strings, unlike the int ranges in the
 * search params.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The outer class, the nested Data and its beans implement Serializable.
 */
public class ClientDetail extends BaseEntity implements Serializable{


    /**
     * Null when the response carries no data object.
     */
    public Data data;

    public static class Data implements Serializable {
        public int id;

        public String uuid;
        public String agent_name;
        public String name;
        /**
         * An int rather than a boolean, so the mark is read by comparing it with a number.
         */
        public int book_mark;//是否被标记

        public String protector_name;
        public String gender;
        public String stage;//客源阶段

        public String come_from;//客源来源
        public String entry_name;
        public String description;

        /**
         * District and business names as string lists; null when the key is absent.
         */
        public List<String> district;//区域
        public List<String> businesses;//商务区


        public String purpose;//客源用途
        public String followed_at;

        public String last_see_house_time;
        public String trace_num;

        public String client_status;//客源状态
        public String client_level;//客源等级
        /**
         * Permission flags reuse ClientButtons, the same type that ClientInfo.buttons and
         * ClientMsgResult's source carry.
         */
        public ClientButtons permissions;
        /**
         * Assigners, tags, mobiles and the range beans are nested objects, and each stays null
         * when its key is absent.
         */
        public List<Assigner> assigners;
        public Tags tags;
        public List<Mobile> mobiles;
        public FloorRangeBean floor_range;//楼层范围
        public AgeRangeBean age_range;
        public String  type;
        public String  price_unit;//价格单位
        public PriceRangeBean price_range;

        public ClientTag client_tags;
        public String community_type;
        public Structure structure;
        public List<HouseInfo.Unckdh> unckdh_uuids;
        public boolean if_ckdh_trace_config;//有副看或待点评时，不能再联系跟踪


        public List<String> direction;
        public ArchsqureRangeBean archsqure_range;//面积范围
        public List<String> decoration_level;//装修程度

        public List<String> lease_pay_way;//付款方式
        public List<String> pay_way;//贷款情况


        public List<String> arch_type;//要求房型
        public List<String> supporting;//小区配套


        public int class_id;
        public boolean if_show_sharers;
        public List<JointClientBean> sharers;
        /**
         * Stages in the order the JSON lists them, each with a type and an is_done flag, for
         * example 拓客 with is_done true.
         */
        public List<Stage> stages;
        /**
         * Trace entries with an id, type, description and a finished_at string such as 2016-07-15
         * 15:12:11.
         */
        public List<TracesBean> traces;

        /**
         * f and t are kept as strings, like the other range beans below.
         */
        public static class AgeRangeBean implements Serializable {
            public String f;
            public String t;
        }

        public static class Stage implements Serializable {
            /**
             * type : 拓客
             * is_done : true
             */

            public String type;
            public boolean is_done;
        }

        public static class TracesBean implements Serializable {
            /**
             * id : 17
             * type : 带看
             * description : 被创建成交时相关联的带看
             * finished_at : 2016-07-15 15:12:11
             */

            public int id;
            public String type;
            public String description;
            public String finished_at;
        }

        /**
         * One assigner: avatar, agent id, mobile, name, date type, category and org, all as
         * strings, plus a date object.
         */
        public  static class  Assigner implements Serializable {
            public String avatar;

            public String agent_id;
            public String mobile;
            public String name;
            public String date_type;
            /**
             * Typed as HouseInfo.Assigner.Date, not the Date class nested just below.
             */
            public HouseInfo.Assigner.Date date;
            public String category;
            public String org;



            /**
             * Holds a single date string, which can be text such as 无限期 rather than a calendar
             * date.
             */
            public static class  Date implements Serializable {
                /**
                 * date : 无限期
                 */

                public String date;
            }
        }


        public static class FloorRangeBean implements Serializable {
            public String f;
            public String t;
        }

        /**
         * Same two-string shape as FloorRangeBean.
         */
        public static class R implements Serializable {
            public String f;
            public String t;
        }

        /**
         * Five slots typed with ClientInfo's C, R, T, W and Y classes, so changing those classes
         * changes this shape too.
         */
        public static class Structure implements Serializable {
            public ClientInfo.C c;
            public ClientInfo.R r;
            public ClientInfo.T t;
            public ClientInfo.W w;
            public ClientInfo.Y y;
        }

        public static class PriceRangeBean implements Serializable {
            public String f;
            public String t;
        }

        public static class ArchsqureRangeBean implements Serializable {
            public String f;
            public String t;
        }

        public static class RentPriceRange implements Serializable {
            public String f;
            public String t;
        }

        /**
         * A non-static inner class, so each instance holds a reference to its enclosing Data.
         * Serializing it writes that Data as well.
         */
        public class ClientTag implements Serializable {
            /**
             * a : true
             * u : true
             */

            public boolean a;
            public boolean u;
            public boolean e;
            public boolean s;
        }

        /**
         * Also a non-static inner class with the same link to its enclosing Data. Its seven tags
         * read as false when absent.
         */
        public class Tags implements Serializable {
            public boolean approve_status;
            public boolean full_amount;
            public boolean is_education;
            public boolean is_sharer;
            public boolean is_subway;
            public boolean is_urgent;
            public boolean private_status;
        }

    }
}
