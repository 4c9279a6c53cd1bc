/*
 * Response listing nearby communities under data; each DataBean carries an int id, title, address,
 * url, geohash and coordinates, plus an isChecked flag the JSON sample does not include.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class AroundHouse extends BaseEntity {

    public List<DataBean> data;

    public static class DataBean {

        /**
         * id : 2800016
         * title : LONGSIGHT(LONGSIGHT)
         * address : 深圳市福田区上梅林街道
         * geohash : wx4scwq4jgw
         * community_id : 2800016
         * pos_cox : 114.054585
         * pos_coy : 22.582933
         */
        public Boolean isChecked;
        public int id;
        public String title;
        public String address;
        public String url;
        public String geohash;
        public String community_id;
        /**
         * Coordinates arrive as strings, so parse them before any numeric use.
         */
        public String pos_cox;
        public String pos_coy;
    }
}
