/*
 * Response for a paged list of messages, each paired with a house source. meta.pagination carries
 * the paging counters. Each Data joins a SourceBean of listing details with a MessageBean whose
 * params.extra.member describes a member. Fields declared int or long must arrive as whole
 * numbers, while Object fields accept any JSON shape.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class HouseMsgResult extends BaseEntity{

    public MetaBean meta;
    public List<Data> data;

    /**
     * The pagination counters are plain ints taken as received; nothing here derives total_pages
     * from total and per_page.
     */
    public static class MetaBean {
        public PaginationBean pagination;

        public static class PaginationBean {
            public int count;
            public int current_page;
            public int per_page;
            public int total;
            public int total_pages;
        }
    }

    public static class Data {
        public SourceBean source;
        public MessageBean message;

        public static class SourceBean {
            public int id;
            public String uuid;
            public String feature;
            public String address;
            public String title;
            public String unity_name;
            public String ridgepole_name;
            public String floor_name;
            public String door_name;
            public String year;
            public String gas_supply;
            public String heating_supply;
            public String cover_url;
            /**
             * Declared as Object, so Gson fills it with whatever the JSON holds: a map for an
             * object, a list for an array, a Double for a number, or a string, boolean or null.
             */
            public Object summary;
            public String arch_square;
            public String arch_type;
            /**
             * price, lease_price and high_price are int, so a fractional JSON number in any of
             * them makes Gson fail the whole parse; price_pre_m2 is a String and has no such
             * limit.
             */
            public int price;
            public int lease_price;
            public String price_pre_m2;
            public String price_unit;
            public String room_type;
            public String store;
            public String decoration_level;
            public String direction;
            public int comment_num;
            public int followed_num;
            public int high_price;
            public String followed_at;
            public String rate_star;
            public int community_id;
            public String pos_cox;
            public String pos_coy;
            public String floor;
            public String business;
            public String district;
            public String community_name;
            public String agent;
            public String category;
            public String mobile;
            public TagsBean tags;
            public String daikan;
            public String cuoshang;
            public String shikan;

            public static class TagsBean {
                public boolean genjin;
                public boolean renzheng;
                public boolean shikan;
            }
        }

        public static class MessageBean {
            public ParamsBean params;
            public MessageableBean messageable;

            public static class ParamsBean {
                public ExtraBean extra;

                public static class ExtraBean {
                    public MemberBean member;

                    public static class MemberBean {
                        public int member_status;
                        /**
                         * device_id, member_username, member_type and member_mail are Object and
                         * take any JSON value; member_id is long and the other numbers are int.
                         */
                        public Object device_id;
                        public int member_regdate;
                        public Object member_username;
                        public String member_name;
                        public int member_update;
                        public long member_id;
                        public String member_mobile;
                        public Object member_type;
                        public String member_lastip;
                        public int member_lastlogin;
                        public Object member_mail;
                        public String registrationID;
                    }
                }
            }

            public static class MessageableBean {
                public String status;
                public String updated_at;
                public String created_at;
                /**
                 * This is the empty nested ParamsBean below, not MessageBean.ParamsBean, so its
                 * JSON contents are dropped and only whether the object was present (non-null)
                 * survives.
                 */
                public ParamsBean params;
                public TargetableBean targetable;

                /**
                 * Empty, so Gson skips every key inside it; the field is non-null only when the
                 * JSON object exists.
                 */
                public static class TargetableBean {
                }

                public static class ParamsBean {
                }
            }
        }
    }
}
