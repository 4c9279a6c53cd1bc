/*
 * Maps one page of entries, with next_page_url pointing to the following page. Each entry carries
 * city, community, prices, names and times, plus nested source and info objects.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class LookVisitList extends BaseEntity {


    public String next_page_url;
    public List<Data> data;

    public static class Data {

        /**
         * Gson matches keys case-sensitively by default, so this field reads the key Sid with a
         * capital S.
         */
        public int Sid;
        public String created_at;
        public String city;
        public String city_name;
        public String community_name;
        public String price;
        public String lease_price;
        public String category;
        public String agent_full_name;
        public Info info;
        public Source source;
        public String nickName;
        public String share_name;
        public String useCreated_at;
        public String read_name;
        public int source_id;

        public static class Source {
           public String category;
           public String lease_price;
           public String high_price;

    }


        public static class Info {

            public String agent_full_name;
            public String community_title;
            public String read_city_name;
            public String read_province_name;
        }
    }
}
