/*
 * Holds two text fields, info and commission, on top of the members of BaseEntity.
 */
package com.taltatix.xifang.entity;

public class FysetEntity extends BaseEntity{

    public String info;

    public String commission;
}
