/*
 * Response listing deal clients under data; each Data holds id, name, two phone fields, type,
 * uuid, gender and come_from, all as strings.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;
import java.util.List;

public class BargainClientEntity extends BaseEntity {

    public List<Data> data;

    public class Data implements Serializable {
        /**
         * id : 9
         * type : 1
         * uuid : 9d650530-aa90-2e18-f939-8db2d525bfcd
         * gender : 女
         * come_from : 男
         */

        public String id;
        public String name;
        public String phone;
        public String type;
        public String uuid;
        public String gender;
        public String come_from;
        public String phone1;
    }
}
