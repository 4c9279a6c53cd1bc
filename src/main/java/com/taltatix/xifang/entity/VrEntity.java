/*
 * Response whose only added field is a data string.
 */
package com.taltatix.xifang.entity;

public class VrEntity extends BaseEntity {
    public String data;// "33333333"
}
