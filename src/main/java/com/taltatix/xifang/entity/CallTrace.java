package com.taltatix.xifang.entity;

/**
 * 电话 回拨 联系跟踪
 */

public class CallTrace extends BaseParam {

    /**
     * toable_id : 8765
     * toable_type : source
     * type : 电话
     * description : 打入电话,联系跟踪测试
     * trace_type : 好
     * sponsor_address : 大连市[]
     * sponsor_pos_cox : 24.00
     * sponsor_pos_coy : 24.00
     * original_trace_id : 0
     * if_new : true
     * callSid : kikkkkkkk
     * orderId : AXB@@@333333@@@45466
     */

    public String toable_id;
    public String toable_type;
    public String type;
    public String description;
    public String trace_type;
    public String sponsor_address;
    /**
     * Coordinates stay strings such as 24.00, so no parsing or rounding happens here.
     */
    public String sponsor_pos_cox;
    public String sponsor_pos_coy;
    /**
     * original_trace_id is a string, and the sample sends 0.
     */
    public String original_trace_id;
    /**
     * Primitive boolean, so it is always serialized and is false unless set.
     */
    public boolean if_new;
    public String callSid;
    public String orderId;

}
