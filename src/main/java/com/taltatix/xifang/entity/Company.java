/*
 * Serializable id and name pair for a company.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;

public class Company implements Serializable {
    public int id;
    public String name;
}
