/*
 * Minimal client record: id, name, type and a city holding only a name.
 */
package com.taltatix.xifang.entity;

/**
 * 客户实体类
 */
public class Client {

    public int id;
    public String name;
    public String type;


    public City city;

    public class City{
        public String name;
    }
}
