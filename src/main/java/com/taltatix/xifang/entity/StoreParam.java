/*
 * Carries a single name string and, unlike the entity classes, extends no base class.
 */
package com.taltatix.xifang.entity;

public class StoreParam {
    public String name;
}
