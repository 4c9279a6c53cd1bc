/*
 * A string value with a checked flag, Serializable so it can be stored in a Bundle.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;

public class BaseCheckObject implements Serializable {
    public String value;
    public boolean isCheck;
}
