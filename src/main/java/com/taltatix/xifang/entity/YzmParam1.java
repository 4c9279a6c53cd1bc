/*
 * Request fields pairing a source_id and category with a code string.
 */
package com.taltatix.xifang.entity;

public class YzmParam1 {
    public String source_id;//:123,
    public String category;//:1,
    public String code;//:123123
}
