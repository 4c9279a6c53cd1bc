/*
 * Adds a plain list of strings as data on top of BaseEntity.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class VedieoCategory extends BaseEntity {
    public List<String> data;
}
