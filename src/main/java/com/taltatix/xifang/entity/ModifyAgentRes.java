/*
 * Reads a data object that holds the assigners list.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class ModifyAgentRes extends BaseEntity {

    public Data data;

    public static class Data {
        public List<Assigners> assigners;

    }
}
