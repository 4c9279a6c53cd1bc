package com.taltatix.xifang.entity;

public class StartEntity extends BaseEntity {
    /**
     * The flags and ids sit at top level here, not under a data object.
     */
    public boolean has_investor;
    public int sign_info_id;
    public String customer_id;
}
