package com.taltatix.xifang.entity;

public class StoreInfo extends BaseEntity {

    public Data data;

    public static class Data {
        /**
         * id : 1
         * cover : /houses/suxbkboorepwtccqu.jpg
         * secretary_id : null
         * manager_id : null
         * province_id : 0
         * city_id : 0
         * district_id : 0
         * business_id : 0
         * community_id : null
         * latitude : 39.97428191139522
         * longitude : 116.32384643338014
         * geohash : wx4fv1
         * head_office_id : 1
         * star : 5
         * deal_amount : null
         * look_amount : null
         * check_amount : null
         * bargain_amount : null
         * org_name : 房产外包部
         * source : {"rent":113,"sale":100}
         * client : {"rent":2,"sale":5}
         */

        public int id;
        public String name;
        public String address;
        /**
         * Doubles here, unlike Store, which keeps its coordinates as strings.
         */
        public double latitude;
        public double longitude;
        public Source source;
        /**
         * Client counts reuse Source; the sample gives 2 rent and 5 sale, against 113 and 100
         * listings.
         */
        public Source client;

        public static class Source {
            /**
             * rent : 113
             * sale : 100
             */

            public int rent;
            public int sale;
        }

    }
}
