/*
 * Request fields for a source: source_id, category, price and arch_square, all strings.
 */
package com.taltatix.xifang.entity;

public class YzmParam {
    public String source_id;//: 3,
    public String category;//: 1,
    public String price;//: 12333.00,
    public String arch_square;//": "333.00"
}
