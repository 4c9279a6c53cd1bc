package com.taltatix.xifang.entity;

/**
 * 电话 回拨 所有电话都没接 生成无意向单
 */

public class CallTrackBean extends BaseParam {

    /**
     * type : 无意向
     * description : 1913_电话没接通
     * client_uuid : GXTB0000005
     * source_uuid : XSDC0000005,XSDC0000004
     * laiyuan : 3
     */

    public String sponsor;
    public String type;
    public String description;
    public String client_uuid;
    /**
     * May carry several ids joined by commas, as XSDC0000005,XSDC0000004 in the sample.
     */
    public String source_uuid;
    /**
     * The id fields are strings too, sitting beside the uuid fields.
     */
    public String client_id;
    public String source_id;
    public String laiyuan;
}
