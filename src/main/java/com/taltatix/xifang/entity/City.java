/*
 * Holds a list of cities from the response, each with a numeric id, a name and its pinyin.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class City extends BaseEntity {

    public List<Data> data;

    public static class Data {
        public int id;
        public String name;
        public String pinyin;
    }
}
