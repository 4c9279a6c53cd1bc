package com.taltatix.xifang.entity;

/**
 * 成交的首个经纪人(first-agent)
 */
public class FirstAgent extends BaseEntity {
}
