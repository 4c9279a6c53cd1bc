/*
 * Request parameters that pair an id string with a name string for community, unity, door, floor
 * and ridgepole, plus type, owner contact, sponsor position and house_plan. Every field is a
 * public String with no default, so any value not set stays null.
 */
package com.taltatix.xifang.entity;

public class VerifyHouseSource extends BaseParam {
    public String community_id;
    public String community_name;
    public String unity_id;
    public String unity_name;
    public String door_id;
    public String door_name;
    public String floor_id;
    public String floor_name;
    public String ridgepole_id;
    public String ridgepole_name;
    public String type;
    public String relation;
    public String laiyuan;
    public String main_num3;//房产证号
    public String total_floor;
    public String owner_name;
    public String sex;
    public String mobile;
    public String sponsor_address;//发起地址
    public String sponsor_pos_cox;
    public String sponsor_pos_coy;
    public String house_plan;
}
