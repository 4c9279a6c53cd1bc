package com.taltatix.xifang.activity.sheyingshi.entity;

/**
 * All fields are strings, including the ids and the interval.
 */
public class SheysScParam {
    public String name;//摄影师姓名
    public String content;//内容
    public String order_date;
    public String photo_type;//拍摄类型
    public String photographer_id;//摄影师
    public String source_id;//拍摄来源id
    public String interval;//拍摄间隔
}
