/*
 * Reads a list of entries, each with an int id, content text and is_top held as a string.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class KfdCyyEntity extends BaseEntity {

    public List<Data> data;

    public class Data {

        public int id;
        public String is_top;
        public String content;
    }
}
