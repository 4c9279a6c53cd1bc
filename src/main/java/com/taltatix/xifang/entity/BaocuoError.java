package com.taltatix.xifang.entity;

/**
 * All fields are strings, type included, so the type codes 1 to 5 are compared as text.
 */
public class BaocuoError {
    public String type; //类型 1电话错误 2微信错误 3邮件错误 4姓名错误 5反馈说明
    public String value1;//原内容 对比内容
    public String value2;//现内容 对比内容MobileIsFindJob  1电话是否在职 2微信是否在职
    public String num1; //传值时可不用传输
    public String num2;
}   //传过去 编辑电话号码传   1 num1 value1  value2  type   编辑微信 2  num2 value1 value2  type
