/*
 * Groups what belongs to one VR listing: a housing block of property attributes, source_id,
 * community_name, an is_update marker and a list of titled image urls. Every value is a string,
 * including numeric ones such as area and price, so callers parse and format them themselves.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class VrCombin {

    /**
     * housing : {"area":"231.0","in_floor":"2","total_floor":"6","office_type":"2","certify_mark":"14","decorate_mark":"11","orientation_mark":"1","housetype_mark":"33","elevator_mark":"6","room_type":"4","toilet_type":"1","price":"23"}
     * source_id : 5
     * community_name : 小区
     */

    public House housing;
    public String source_id;
    public String community_name;
    public String is_update;
    public List<Image> image;

    /**
     * Static nested, so it can be built without a VrCombin instance; besides the keys in the
     * sample it adds an oldType field.
     */
    public static class House {
        /**
         * area : 231.0
         * in_floor : 2
         * total_floor : 6
         * office_type : 2
         * certify_mark : 14
         * decorate_mark : 11
         * orientation_mark : 1
         * housetype_mark : 33
         * elevator_mark : 6
         * room_type : 4
         * toilet_type : 1
         * price : 23
         */
        public String oldType;
        public String area;
        public String in_floor;
        public String total_floor;
        public String office_type;
        public String certify_mark;
        public String decorate_mark;
        public String orientation_mark;
        public String housetype_mark;
        public String elevator_mark;
        public String room_type;
        public String toilet_type;
        public String price;
    }

    /**
     * Each image pairs a title with its url, both as strings.
     */
    public static class Image {
        /**
         * title : 入户口
         */
        public String title;
        public String url;
    }

}
