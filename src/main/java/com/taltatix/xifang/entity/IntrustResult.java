/*
 * Reads a response whose source_only object exposes just an id, kept as a string.
 */
package com.taltatix.xifang.entity;

public class IntrustResult extends BaseEntity {


    public SourceOnly source_only;


    public static class SourceOnly {
        public String id;

    }
}
