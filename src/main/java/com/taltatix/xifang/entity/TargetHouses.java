/*
 * Holds one page of house listings as plain public fields: a top-level rate_star, paging figures
 * under meta, and one DataBean per listing in data. Nested bean classes mirror nested JSON
 * objects. No @SerializedName is used here, so each field name has to match its key exactly.
 * Values that look numeric, such as price, floor or arch_square, are kept as strings and callers
 * must parse them; within a listing only id and sale_unit_price are numeric.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class TargetHouses extends BaseEntity {
    /**
     * Page-level value, separate from the per-listing DataBean.rate_star of the same name.
     */
    public String rate_star;
    public MetaBean meta;
    public List<DataBean> data;

    public static class MetaBean {
        public PaginationBean pagination;

        /**
         * All counters are primitive ints, so a missing key reads as 0 rather than null; for
         * example, an empty pagination object gives 0 for total, per_page and total_pages alike.
         */
        public static class PaginationBean {
            public int total;
            public int count;
            public int per_page;
            public int current_page;
            public int total_pages;
            /**
             * The element type is left open, so entries arrive as generic values and need a check
             * or cast before use.
             */
            public List<?> links;
        }
    }
    /**
     * One listing: scalar fields plus nested beans for buttons, tags, pictures, creation time and
     * price trends. Any object or list the response leaves out stays null, so read sites must
     * null-check them.
     */
    public static class DataBean {
        public String address;
        public String agent;
        public String arch_square;
        public String arch_type;
        public List<Assigners> assigners;
        public String balcony;
        public String business;
        public ButtonsBean buttons;
        public String category;
        public String comment_num;
        public String community_id;
        public String community_name;
        public String community_pic_cover;
        public String community_pic_num;
        public String community_type;
        public String community_unit_price;
        public String cover_url;
        public CreatedAtBean created_at;
        public String cuoshang;
        public String daikan;
        public String decoration_level;
        public String delivery_at;
        public String direction;
        public String district;
        public String door_name;
        public List<EditPicsBean> edit_pics;
        public String excepted_time;
        public String feature;
        public String floor;
        public String floor_name;
        public String followed_at;
        public String followed_num;
        public String gas_supply;
        public String hall;
        public String heating_supply;
        public String high_price;
        /**
         * An int, unlike uuid and community_id, which are strings; a missing id reads as 0.
         */
        public int id;
        public String kitchen;
        public String latest_comment;
        public String lease_house_num;
        public String lease_price;
        public String lease_unit_price;
        public String level;
        public String mobile;
        /**
         * Declared as Object, so any JSON type fits and callers must check its runtime type before
         * use.
         */
        public Object open_agent_id;
        public String open_person;
        public String pos_cox;
        public String pos_coy;
        public String price;
        public String price_pre_m2;
        public PriceTrendBean price_trend;
        public String price_unit;
        public String rate_star;
        public String ridgepole_name;
        public String room;
        public String room_type;
        public String sale_house_num;
        public String sale_status;
        /**
         * The only double among the listing's price values; price, price_pre_m2 and
         * lease_unit_price stay strings and need parsing before they can be compared.
         */
        public double sale_unit_price;
        public String shikan;
        /**
         * sourcePics and source_pics both use SourcePicsBean but are separate keys: the camel-case
         * one is read as a list, the underscored one as a single object.
         */
        public List<SourcePicsBean> sourcePics;
        public SourcePicsBean source_pics;
        public String store;
        public String summary;
        public List<?> supporting;
        public TagsBean tags;
        public String title;
        public String toilet;
        public String total_floor;
        public String unity_name;
        public String uuid;
        public String verify;
        public String verify_person;
        public String verify_store;
        public String year;

        /**
         * Picture group whose height, length and width are Object, so both numbers and strings
         * fit.
         */
        public static class EditPicsBean {
            public Object height;
            public Object length;
            public List<PicsBean> pics;
            public String summary;
            public String title;
            public Object width;

            /**
             * is_cover defaults to false when its key is missing.
             */
            public static class PicsBean {
                public String id;
                public boolean is_cover;
                public String url;
            }
        }

        /**
         * Flat picture record with its own ids, status and url; height, leng and width are
         * untyped, as in EditPicsBean.
         */
        public static class SourcePicsBean1 {
            public String agent_id;
            public String created_at;
            public Object height;
            public String id;
            public boolean is_cover;
            public Object leng;
            public String name;
            public String source_id;
            public String status;
            public String summary;
            public String title;
            public String trace_id;
            public String url;
            public Object width;
        }

        /**
         * Two trend blocks, cj_price and wt_price, each holding rent and sale lists whose element
         * type is not fixed here.
         */
        public static class PriceTrendBean {
            public CjPriceBean cj_price;
            public WtPriceBean wt_price;

            public static class CjPriceBean {
                public List<?> rent;
                public List<?> sale;
            }

            public static class WtPriceBean {
                public List<?> rent;
                public List<?> sale;
            }
        }

        /**
         * Most if_* flags have a matching *_message string, but if_open_button and if_save_button
         * have none. Every flag reads as false when absent.
         */
        public static class ButtonsBean {
            public boolean if_edit;
            public String if_edit_message;
            public boolean if_edit_mobile;
            public String if_edit_mobile_message;
            public boolean if_edit_price;
            public String if_edit_price_message;
            public boolean if_edit_sale_status;
            public String if_edit_sale_status_message;
            public boolean if_mobile;
            public String if_mobile_message;
            public boolean if_open;
            public boolean if_open_button;
            public String if_open_message;
            public boolean if_save_button;
            public boolean if_schedule;
            public String if_schedule_message;
            public boolean if_trace;
            public String if_trace_message;
            public boolean if_view_mobile;
            public String if_view_mobile_message;
            public boolean if_view_trace;
            public String if_view_trace_message;
        }

        /**
         * Creation time stored as an object of separate date, timezone and timezone_type strings
         * rather than a single timestamp.
         */
        public static class CreatedAtBean {
            public String date;
            public String timezone;
            public String timezone_type;
        }

        // Field names are the room names used as JSON keys
        public static class SourcePicsBean {
            /**
             * Seven room keys, each with its own class of identical shape (a pics list plus a
             * summary); a room missing from the JSON leaves its field null.
             */
            public MasterBedroomBean 主卧;
            public BathroomBean 卫生间;
            public KitchenBean 厨房;
            public LivingRoomBean 客厅;
            public SecondBedroom1Bean 次卧1;
            public BalconyBean 阳台;
            public DiningRoomBean 餐厅;

            public static class SecondBedroom1Bean {
                public List<String> pics;
                public String summary;
            }

            public static class BathroomBean {
                public List<String> pics;
                public String summary;
            }

            public static class KitchenBean {
                public List<String> pics;
                public String summary;
            }

            public static class LivingRoomBean {
                public List<String> pics;
                public String summary;
            }

            public static class BalconyBean {
                public List<String> pics;
                public String summary;
            }

            public static class MasterBedroomBean {
                public List<String> pics;
                public String summary;
            }

            public static class DiningRoomBean {
                public List<String> pics;
                public String summary;
            }
        }

        /**
         * Primitive booleans, so a tag the response leaves out reads as false, the same as an
         * explicit false.
         */
        public static class TagsBean {
            public boolean genjin;
            public boolean if_pic;
            public boolean is_intrust;
            public boolean is_key;
            public boolean is_only;
            public boolean is_school;
            public boolean is_subway;
            public boolean is_weiyi;
            public boolean no_tax;
            public boolean renzheng;
            public boolean shikan;
        }

        public static class Assigners {
            public String category;
            public String org_full;
        }
    }
}
