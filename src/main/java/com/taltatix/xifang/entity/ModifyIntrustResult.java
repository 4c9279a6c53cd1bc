package com.taltatix.xifang.entity;

/**
 * 修改委托的返回
 */
public class ModifyIntrustResult extends BaseEntity {
}
