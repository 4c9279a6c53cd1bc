/*
 * Serializable id-name pair with an alias; the two-argument constructor leaves alias null.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;

public class BaseClient implements Serializable {
    public String id;
    public String name;
    public String alias;

    public BaseClient(){}
    public BaseClient(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
