/*
 * Option with a numeric id, a display name and an alias. It is Serializable, so it can be put into
 * a Bundle or Intent.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;

/**
 * 通用选项: id, 显示名称 name, 提交给接口的值 alias
 */
public class BaseObject implements Serializable {
    public int id;
    public String name;
    public String alias;

    /**
     * No-argument constructor leaves id at 0 and both strings null.
     */
    public BaseObject() {
    }

    public BaseObject(int id, String name, String alias) {
        this.id = id;
        this.name = name;
        this.alias = alias;
    }
}
