/*
 * Reads a list of entries from data, each with plan, value, key and status held as strings.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class GetEarlyWarningResult extends BaseEntity {

    public List<Data> data;

    public static class Data {
        public String plan;
        public String value;
        public String key;
        public String status;
    }
}
