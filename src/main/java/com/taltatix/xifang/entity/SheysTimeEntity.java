/*
 * Wraps a single SheysTime day schedule in the data field of a response.
 */
package com.taltatix.xifang.entity;

public class SheysTimeEntity extends BaseEntity{
    public SheysTime data;
}
