/*
 * Response with a next_page_url string and a list of house entries. Their area, count and price
 * values are all strings, as in the sample, so a value such as price 21.0000 needs parsing before
 * any arithmetic.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class WechatHouseList extends BaseEntity {
    /**
     * status_code : 200
     */

    public String next_page_url;
    public List<Data> data;

    public static class Data {
        /**
         * room_name : 1室1厅1卫
         * arch_square : 111.00
         * visit_num : 0
         * business_name : 民乐
         * share_num : 0
         * price : 21.0000
         */

        public String community_title;
        public String room_name;
        public String arch_square;
        public String visit_num;
        public String business_name;
        public String share_num;
        public String img_url;
        public String price;
    }
}
