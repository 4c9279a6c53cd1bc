package com.taltatix.xifang.entity;

/**
 * 电话 回拨 所有电话都没接 生成联系跟踪
 */

public class CallTrackBargainBean extends BaseParam {

    /**
     * client_id : 100000104
     * source_id : 0000001
     * description : 电话回复：24.00 分钟
     * bargain_id : TSAJ0000017
     * trace_type : 有待观察
     * laiyuan : 3
     */

    public String client_id;
    /**
     * Kept as a string so leading zeros such as 0000001 survive.
     */
    public String source_id;
    public String description;
    public String bargain_id;
    public String trace_type;
    /**
     * laiyuan is a string (3 in the sample), so parse it before comparing numerically.
     */
    public String laiyuan;
    public String callSid;

}
