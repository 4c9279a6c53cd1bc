package com.taltatix.xifang.entity;

/**
 * Request parameter adding only a type to BaseParam. The empty constructor leaves type null.
 */
public class PriceParam extends BaseParam {
    public String type;


    public PriceParam() {

    }
}
