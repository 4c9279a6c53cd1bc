/*
 * Response giving one url and its fullUrl counterpart.
 */
package com.taltatix.xifang.entity;

public class VrSingleEntity extends BaseEntity {
    public String url;
    public String fullUrl;
}
