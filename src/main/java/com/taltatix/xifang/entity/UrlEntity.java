package com.taltatix.xifang.entity;

/**
 * 签署合同 实体类
 */
public class UrlEntity extends BaseEntity {
    public String url;
    /**
     * An int, so it reads 0 when the value is absent.
     */
    public int index;
}
