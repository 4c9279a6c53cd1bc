/*
 * Query filters for the new-house list: city, district, business-area and community ids, Range
 * bounds for unit price, total price and area, multi-select string lists, string flags and a sort
 * key.
 */
package com.taltatix.xifang.entity;

import java.util.List;

/**
 * 新房列表查询参数
 */
public class NewHouseParam {
    public String city_id;
    public String district_id;
    public List<String> business_id;
    public String community_id;
    public Range price;
    public Range allPrice;
    public Range square;
    public String room;
    public List<String> sale_status;
    public List<String> community_type;
    public List<String> decoration_level;
    public List<String> floor_type;
    public String is_school;
    public String is_subway;
    public String is_close;
    public String is_abroad;
    public String is_sojourn;
    public String sort;
}
