/*
 * Holds two strings read from the data and data_reverse keys.
 */
package com.taltatix.xifang.entity;

public class GetClientOwer extends BaseEntity{
    public String data;
    public String data_reverse;
}
