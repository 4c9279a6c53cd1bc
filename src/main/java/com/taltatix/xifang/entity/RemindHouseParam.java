package com.taltatix.xifang.entity;

public class RemindHouseParam extends BaseParam {
    /**
     * Starts as "no", so this field is never null unless reassigned.
     */
    public String counter = "no";//no 互不适配yes 适配
    public String relation_id;//房源或者客源的id
    public String relation_type;//房源或者客源的type
}
