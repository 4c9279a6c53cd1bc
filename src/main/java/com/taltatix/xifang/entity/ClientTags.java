/*
 * Four boolean flags, each false until set or read from JSON.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;

public class ClientTags implements Serializable {
    public boolean a;
    public boolean e;
    public boolean s;
    public boolean u;
}
