/*
 * Wraps a list of track entries; apart from the int id, every entry value, including star, is a
 * string.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class Track {
    public List<Data> data;

    public static class Data {
        public int id;
        public String content;
        public String type;
        public String agent;
        public String datetime;
        public String star;
    }
}
