/*
 * Carries a single url string taken from the response's url key.
 */
package com.taltatix.xifang.entity;

public class GetBaseUrlResult extends BaseEntity{
    public String url;
}
