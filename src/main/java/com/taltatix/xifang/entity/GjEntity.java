/*
 * Extends BaseEntity with a single string id read from the id key.
 */
package com.taltatix.xifang.entity;

public class GjEntity extends BaseEntity {

    public String id;
}
