package com.taltatix.xifang.entity;

public class Attence {

    /**
     * index : 0
     * id : b33b22ef-d3a7-c770-6aa1-df438ba81c92
     * bargain_id :
     * count : 30
     * source_id :
     * source_uuid :
     * avatar :
     * client_id : 641a1eff-3dcc-2bea-fadd-2c1d5c18847d
     * client_uuid : 641a1eff-3dcc-2bea-fadd-2c1d5c18847d
     * is_custom : true
     * uuid : b33b22ef-d3a7-c770-6aa1-df438ba81c92  //schedule_id  传
     */

    public int index;
    public String id;
    public String bargain_id;
    /**
     * count is a String, not a number, so parse it before any arithmetic.
     */
    public String count;
    public String agent_name;
    public String source_id;
    public String source_uuid;
    public String avatar;
    public String content;
    public String client_id;
    public String title;
    public String client_uuid;
    public boolean is_custom;
    public String sponsor;
    /**
     * Per the sample above, uuid is the value sent as schedule_id. Both are kept as separate
     * fields.
     */
    public String uuid;
    /**
     * announcement_id is a primitive int, so an absent value reads 0, not null.
     */
    public int announcement_id;
    public String schedule_id;
}
