/*
 * Wraps a single boolean flag, false until set.
 */
package com.taltatix.xifang.entity;

public class BooleanItem {
    public boolean bool;
}
