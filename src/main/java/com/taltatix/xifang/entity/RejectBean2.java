package com.taltatix.xifang.entity;

/**
 * Carries a single reason string, the same shape as RejectBean.
 */
public class RejectBean2{

    public String reason;
}
