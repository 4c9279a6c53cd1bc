/*
 * Small holder of an id, an organisation name and a category string.
 */
package com.taltatix.xifang.entity;

public class Assigners {
    public int id;
    public String org_name;
    public String category;
}   //可传到分派人界面的数据 添加新分派
