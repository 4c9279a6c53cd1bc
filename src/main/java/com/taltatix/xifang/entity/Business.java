/*
 * Business district with an id and name, exposed read-only through getters.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;

/**
 * 商圈(板块)
 */
public class Business implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
