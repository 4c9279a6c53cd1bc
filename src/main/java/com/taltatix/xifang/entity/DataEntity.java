/*
 * Wraps a list of Data entries, each carrying only a url string.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class DataEntity extends BaseEntity {

    public List<Data> data;

    public static class Data {

        public String url;
    }
}
