/*
 * Serializable pair of type and name, which can be created empty or with both values at once.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;

public class TrackType implements Serializable {
    public String type;
    public String name;

    public TrackType() {
    }

    public TrackType(String type, String name) {
        this.type = type;
        this.name = name;
    }
}
