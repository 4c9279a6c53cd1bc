/*
 * Image entry with two int ids and an isVip flag.
 */
package com.taltatix.xifang.entity;

public class FxImgBean {


    public int id;
    public int rid;
    //判断前端图片需要vip与否
    public boolean isVip;
}
