/*
 * Lists entries under contract_sign_infos, each with an int id, a name, a customer_id and a
 * has_investor flag.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class FqqsEntity extends BaseEntity {


    public List<Data> contract_sign_infos;

    public static class Data {

        /**
         * id : 177
         * has_investor : false
         */

        public int id;
        public String name;
        public String customer_id;
        public boolean has_investor;
    }
}
