package com.taltatix.xifang.entity;

/**
 * A response holding a single rmb string, on top of BaseEntity.
 */
public class Rmb extends BaseEntity {

    public String rmb;

}
