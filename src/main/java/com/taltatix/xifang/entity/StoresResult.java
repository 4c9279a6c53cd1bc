/*
 * Paged list of stores: data holds each store's id, name and coordinates, and meta.pagination
 * holds page counts and a next link. Every nested type is Serializable, so the whole result can be
 * passed as one Serializable value.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;
import java.util.List;

public class StoresResult extends BaseEntity implements Serializable {


    /**
     * meta : {"pagination":{"total":3,"count":3,"per_page":10,"current_page":1,"total_pages":1,"links":[]}}
     */

    public Meta meta;

    public static class Meta implements Serializable {

        public Pagination pagination;

        public static class Pagination implements Serializable {

            /**
             * total : 3
             * count : 3
             * per_page : 10
             * current_page : 1
             * total_pages : 1
             * links : []
             */

            public int total;
            /**
             * In the sample, a total of 3 with per_page 10 fits on current_page 1 of total_pages
             * 1, so count equals total.
             */
            public int count;
            public int per_page;
            public int current_page;
            public int total_pages;
            public Links links;

            public static class Links implements Serializable {

                public String next;
            }
        }
    }

    public List<Data> data;

    public static class Data implements Serializable {

        public int id;
        public String name;
        public Info info;

        public static class Info implements Serializable {
            /**
             * Coordinates are strings here; a JSON number is read as its text.
             */
            public String latitude;
            public String longitude;
        }
    }
}
