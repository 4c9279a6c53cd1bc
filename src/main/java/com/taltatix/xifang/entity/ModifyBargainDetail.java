package com.taltatix.xifang.entity;

/**
 * 修改成交的返回
 */
public class ModifyBargainDetail extends BaseEntity {
}
