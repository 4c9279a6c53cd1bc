/*
 * Two boolean switches, each paired with its own message string.
 */
package com.taltatix.xifang.entity;

public class DataConfig {

    public boolean if_unit;
    public String if_unit_message;
    public boolean if_manual;
    public String if_manual_message;

}
