/*
 * Holds a list of type and num pairs; both are strings, as in the sample, so any count arithmetic
 * needs parsing first.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class VrTypeEntity {

    /**
     * data : [{"type":"1","num":"3"},{"type":"2","num":"2"},{"type":"3","num":"0"}]
     */

    public List<Data> data;

    public static class Data {
        /**
         * type : 1
         * num : 3
         */

        public String type;
        public String num;
    }
}
