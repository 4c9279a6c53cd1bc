/*
 * Holds a validCode, and plat starts as "2" unless a caller overwrites it.
 */
package com.taltatix.xifang.entity;

public class VrYanzheng {
    public String plat = "2";
    public String validCode;
}
