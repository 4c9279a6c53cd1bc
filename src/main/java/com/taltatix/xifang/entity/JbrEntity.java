/*
 * Reads a data object with group, area and store names plus identity, mobile and card number
 * strings for one person.
 */
package com.taltatix.xifang.entity;

public class JbrEntity extends BaseEntity {

    public Data data;

    public class Data {

        public String group_name;
        public String area_name;
        public String store_name;
        public String id_card;
        public String mobile;
        public String info_card_number;
    }
}
