/*
 * Gson target whose data object holds five lists keyed marketing, net_store, new_net_store,
 * source_more and source_single.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class HbPicEntity extends BaseEntity {

    public Data data;

    public static class Data {

        public List<PicCommon> marketing;
        public List<PicCommon> net_store;
        public List<PicCommon1> new_net_store;
        public List<PicCommon> source_more;
        public List<PicCommon> source_single;

        public static class PicCommon {

            public int id;
            /**
             * isVip is an int, so it defaults to 0 when missing.
             */
            public int isVip;
            public InfoUrl info_url;

            public static class InfoUrl {

                public String has_info;
                public String no_info;
                public String words;
            }
        }

        /**
         * Same shape as PicCommon except that its InfoUrl reads words_info instead of words, so
         * new_net_store entries need this separate type to bind that key.
         */
        public static class PicCommon1 {

            public int id;
            public int isVip;
            public InfoUrl info_url;

            public static class InfoUrl {

                public String has_info;
                public String no_info;
                public String words_info;
            }
        }
    }
}
