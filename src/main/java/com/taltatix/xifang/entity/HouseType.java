/*
 * Serializable holder of two string values with public fields and no logic.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;

public class HouseType implements Serializable {
    public String h;
    public String r;
}
