/*
 * Reads one int count, schedule, from the data object; an absent key gives 0.
 */
package com.taltatix.xifang.entity;

public class GetTodoMatterNumResult extends BaseEntity {

    public Data data;

    public static class Data {

        public int schedule;
    }
}
