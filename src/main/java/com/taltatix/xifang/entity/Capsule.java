package com.taltatix.xifang.entity;

/**
 * 胶囊
 */

public class Capsule {

    /**
     * description : 通电话
     * amount : 1
     */

    public String description;
    /**
     * amount is a string (1 in the sample), so parse it before doing arithmetic.
     */
    public String amount;


}
