/*
 * Search input: a city id and a keyword string.
 */
package com.taltatix.xifang.entity;

/**
 * 新房搜索参数
 */
public class NewHouseParam1 {
    public String city_id;
    public String keywords;
}
