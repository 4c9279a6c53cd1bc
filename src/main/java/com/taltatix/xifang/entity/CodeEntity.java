/*
 * Response entity adding a single image_url string to BaseEntity.
 */
package com.taltatix.xifang.entity;

public class CodeEntity extends BaseEntity {
    public String image_url;
}
