package com.taltatix.xifang.entity;

/**
 * A rejection reason with two int flags, is_source and is_client, sent as numbers rather than
 * booleans.
 */
public class RejectBean1{

    public String reason;
    public int is_source;
    public int is_client;

}
