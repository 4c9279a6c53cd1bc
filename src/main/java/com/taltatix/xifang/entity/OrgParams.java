/*
 * Organization tree query that holds only a keywords string.
 */
package com.taltatix.xifang.entity;

/**
 * 组织树查询参数
 */
public class OrgParams {
    public String keywords;
}
