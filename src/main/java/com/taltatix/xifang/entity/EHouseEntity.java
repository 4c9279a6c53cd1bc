package com.taltatix.xifang.entity;

public class EHouseEntity extends BaseEntity {


    public Data data;

    public class Data{

        /**
         * sale_price : 800万
         * lease_price : 无
         * hidden_mobile : false
         * area : 200平
         * floor_name : 高层 \/共30层
         */

        public String address;
        /**
         * Display text with units or 无, e.g. 800万, so it is not numeric.
         */
        public String sale_price;
        public String lease_price;
        public String owner_name;
        public String owner_mobile;
        /**
         * String flag, compared as text.
         */
        public String hidden_mobile;
        public String area;
        public String floor_name;
    }
}
