package com.taltatix.xifang.entity;

/**
 * Adds only exists to the base response, and a missing key leaves it false.
 */
public class CallTraceResult extends BaseEntity {

    /**
     * http_code : 200
     * result : true
     * api_code : 0000
     * http_message : 正常响应
     * exists : false
     */

    public boolean exists;
}
