package com.taltatix.xifang.entity;

/**
 * A response carrying a single status string, on top of BaseEntity.
 */
public class PanoramaStatus extends BaseEntity {

    public String status;
}
