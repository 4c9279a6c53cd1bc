/*
 * Response holding one data string together with its DataConfig.
 */
package com.taltatix.xifang.entity;

public class TotalFloor extends BaseEntity {
    public String data;
    public DataConfig config;
}
