/*
 * Four string filters for a bill request; unset ones stay null.
 */
package com.taltatix.xifang.entity;

public class BillParam {
    public String status;
    public String trade_type;
    public String param_type;
    public String param_way;
}
