/*
 * Response listing deal houses under data; each Data keeps username, two mobile fields, source,
 * category, title, uuid, area and address as strings, so an arch_square such as 11.00 must be
 * parsed before arithmetic.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;
import java.util.List;

public class BargainHouseEntity extends BaseEntity {

    public List<Data> data;


    public class Data implements Serializable {
        /**
         * id : 21
         * come_from : 男
         * uuid : e822d0bf-f50a-d6d8-8f6f-0bb3b667d058
         * arch_square : 11.00
         */

        public String id;
        public String username;
        public String usermobile;
        public String usermobile1;
        public String come_from;
        public String category;
        public String title;
        public String uuid;
        public String arch_square;
        public String property_address;
    }
}
