package com.taltatix.xifang.entity;

/**
 * Adds only category to the base response, and the sample returns source.
 */
public class CancleOpenHouseResult extends BaseEntity {

    /**
     * http_code : 200
     * result : true
     * category : source
     * api_code : 0000
     * http_message : 正常响应
     */

    public String category;
}
