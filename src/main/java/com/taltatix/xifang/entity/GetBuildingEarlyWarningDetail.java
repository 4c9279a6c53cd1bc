/*
 * Wraps one page of Community items found at data.data, together with its paging fields.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class GetBuildingEarlyWarningDetail extends BaseEntity {

    public Data data;

    public static class Data {

        public String next_page_url;
        public int to;
        public List<Community> data;
        public int per_page;
        public int total;
        public String path;
        public int current_page;
        public int from;
        /**
         * A JSON null stays null here, and a URL string arrives as a String.
         */
        public Object prev_page_url;
    }
}
