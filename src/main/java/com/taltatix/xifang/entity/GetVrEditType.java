/*
 * Gson target whose data list holds pairs of type and url strings.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class GetVrEditType extends BaseEntity {

    public List<Data> data;

    public class Data {

        public String type;
        public String url;
    }
}
