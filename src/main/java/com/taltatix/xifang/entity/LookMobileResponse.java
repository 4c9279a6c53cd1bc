/*
 * Reads two integer counters, if_trace and view_times, which are 0 when their keys are absent.
 */
package com.taltatix.xifang.entity;

public class LookMobileResponse extends BaseEntity {

    public int if_trace;
    public int view_times;
}
