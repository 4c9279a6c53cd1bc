package com.taltatix.xifang.entity;

import java.io.Serializable;

/**
 * A serializable from-to pair kept as two strings. The no-argument constructor leaves both ends
 * null.
 */
public class Range implements Serializable{
    public String f;//起
    public String  t;//末

    public Range(String f, String t) {
        this.f = f;
        this.t = t;
    }

    public Range() {
    }
}
