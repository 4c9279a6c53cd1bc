/*
 * Plain entry fields in which ratio and commission are strings and is_joined_assign defaults to
 * false.
 */
package com.taltatix.xifang.entity;

public class XaYjfcParam {
    public String ratio ;//分成比例
    public String id ;
    public String category ;//类型 1,买卖案 2,租赁案
    public String commission ;//总佣金
    public String org_id ;
    public String agent_id ;
    public boolean is_joined_assign ;//是否关联其他佣金分配
    public String created_at ;
    public String note ;
}
