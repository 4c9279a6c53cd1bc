/*
 * Reads a response whose only own field is a link string.
 */
package com.taltatix.xifang.entity;

public class LinkBean extends BaseEntity {

    public String link;
}
