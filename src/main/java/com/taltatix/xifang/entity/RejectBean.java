package com.taltatix.xifang.entity;

/**
 * Holds only the reason text given for a rejection.
 */
public class RejectBean{

    public String reason;
}
