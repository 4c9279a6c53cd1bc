/*
 * Holds key strings for passing values between screens, plus one mutable static flag shared by any
 * code that reads or sets it.
 */
package com.taltatix.xifang.commons;

/**
 * 跳转用
 */

public class Constent {

    public static final String INTENT_LATITUDE = "latitude";
    public static final String INTENT_LONGITUDE = "longitude";
    public static final String INTENT_ADDRESS = "address";
    public static final String INTENT_FIELD_CLICK_TYPE = "field_type";
    /**
     * 是否需要刷新人脉界面
     */
    public static final String INTENT_REFRUSH_CLIENT_JOINT = "CLIENT_JOINT";
    public  static  boolean isShowWeiHuRen=false;
}
