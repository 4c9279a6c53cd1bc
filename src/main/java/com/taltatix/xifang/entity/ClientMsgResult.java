/*
 * Paged list of client messages. meta.pagination carries the paging counts. Each data entry pairs
 * a message, with its status, times and member details, with the client record it concerns. In the
 * sample, total 75 at per_page 15 gives total_pages 5, and current_page 2 holds count 15. There
 * are two classes named ParamsBean, and Java resolves the simple name to the innermost one.
 */
package com.taltatix.xifang.entity;

import java.util.List;

/**
 * 客源 消息列表
 */

public class ClientMsgResult extends BaseEntity {

    public MetaBean meta;
    public List<Data> data;

    public static class MetaBean {
        /**
         * pagination : {"total":75,"count":15,"per_page":15,"current_page":2,"total_pages":5}
         */

        public PaginationBean pagination;

        /**
         * The counts are taken as given by the server; count is the number of items on the current
         * page.
         */
        public static class PaginationBean {
            /**
             * total : 75
             * count : 15
             * per_page : 15
             * current_page : 2
             * total_pages : 5
             */

            public int total;
            public int count;
            public int per_page;
            public int current_page;
            public int total_pages;
        }
    }

    public static class Data {

        public MessageBean message;
        public SourceBean source;

        public static class MessageBean {

            public MessageableBean messageable;
            public ParamsBean params;

            public static class MessageableBean {
                /**
                 * created_at : 2016-08-11 10:22:12
                 * status : stored
                 * params : {}
                 * targetable : {}
                 */

                public String created_at;
                public String status;
                /**
                 * Resolves to MessageableBean.ParamsBean, the empty class below, not to
                 * MessageBean.ParamsBean.
                 */
                public ParamsBean params;
                public TargetableBean targetable;
                public String updated_at;

                /**
                 * Neither class has fields, so Gson drops whatever the JSON holds under these keys
                 * and only an empty object remains.
                 */
                public static class ParamsBean {
                }

                public static class TargetableBean {
                }
            }

            /**
             * Carries extra.member with the member's name and mobile. Each level is null when
             * missing from the JSON, so read it level by level.
             */
            public static class ParamsBean {

                public ExtraBean extra;

                public static class ExtraBean {

                    public MemberBean member;

                    public static class MemberBean {

                        public String member_name;
                        public String member_mobile;
                    }
                }
            }
        }

        /**
         * Client fields attached to a message; buttons reuses ClientButtons.
         */
        public static class SourceBean {

            public int id;
            public String name;
            public String title;
            public String come_from;
            public ArchsqureRangeBean archsqure_range;
            public String type;
            public String price_unit;
            public PriceRangeBean price_range;
            public RentPriceRange rent_price_range;
            public String followed_at;
            public TagsBean tags;
            public ClientButtons buttons;
            public List<String> community;
            public List<String> business;
            public List<String> district;
            public String uuid;
            public static class TagsBean {
                /**
                 * full_amount : true
                 * approve_status : true
                 * private_status : false
                 * is_urgent : true
                 */

                public boolean full_amount;
                public boolean approve_status;
                public boolean private_status;
                public boolean is_urgent;
            }

            public static class ArchsqureRangeBean {

                public String f;
                public String t;
            }

            /**
             * A non-static inner class, unlike its sibling range classes.
             */
            public class RentPriceRange {

                public String f;
                public String t;
            }

            public static class PriceRangeBean {

                public String f;
                public String t;
            }
        }
    }
}
