/*
 * Gson target for a paged response whose paging fields sit at the top level beside the data list;
 * each item carries an id, names, a nested district and many string-valued measures.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class GetPrimaryListResult extends BaseEntity {

    public int current_page;
    public List<Data> data;
    public int from;
    public int last_page;
    /**
     * The page URLs are typed Object, so Gson fills them with whatever JSON value arrives, such as
     * a string or null.
     */
    public Object next_page_url;
    public String path;
    public int per_page;
    public Object prev_page_url;
    public int to;
    public int total;


    public static class Data {

        public int id;
        public String address;
        public int district_id;
        public String name;
        public String title;
        public String url;
        public String dkl;
        public String skl;
        public String stl;
        public String company_dkl;
        public String company_skl;
        public String company_stl;
        public String szl;
        public String ltl_lease;
        public String ltl_sale;
        public String company_ltl_lease;
        public String company_ltl_sale;
        public boolean closed_state;
        public int door_count;
        public District district;
        public String skl_sale;
        public String skl_lease;

        public static class District {

            public int id;
            public String name;
        }
    }
}
