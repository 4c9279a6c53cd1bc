package com.taltatix.xifang.entity;

public class StartContract extends BaseEntity{

    /**
     * The server returns data as a single string here.
     */
    public String data;
}
