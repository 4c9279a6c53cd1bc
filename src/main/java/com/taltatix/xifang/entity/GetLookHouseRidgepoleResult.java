/*
 * Holds a data object with a tips text and an if_trace int that is 0 when the key is absent.
 */
package com.taltatix.xifang.entity;

public class GetLookHouseRidgepoleResult extends BaseEntity {
    public Data data;

    public static class Data {
        public String tips;
        public int if_trace;
    }

}
