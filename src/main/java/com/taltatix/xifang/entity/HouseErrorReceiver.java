/*
 * Response listing entries, each with a string id and name, under data.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class HouseErrorReceiver extends BaseEntity {


    public List<DataBean> data;

    public class DataBean {
        public String id;
        public String name;
    }
}
