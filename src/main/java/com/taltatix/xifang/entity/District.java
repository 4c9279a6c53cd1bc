/*
 * A serializable district with an id and a name, exposed only through getters.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;

/**
 * 区域
 */
public class District implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
