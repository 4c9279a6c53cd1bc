/*
 * Client name and mobile, with the hidden_mobile flag kept as a String.
 */
package com.taltatix.xifang.entity;

public class EClientEntity extends BaseEntity {

    public Data data;

    public class Data{

        /**
         * hidden_mobile : false
         */

        public String client_name;
        public String client_mobile;
        public String hidden_mobile;
    }
}
