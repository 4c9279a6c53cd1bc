/*
 * Plain holder of a house's location and contact strings, stored through Java serialization. No
 * serialVersionUID is declared, so adding or removing fields changes the computed one, and copies
 * serialized before the change stop deserializing.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;

public class HouseDetailInfo implements Serializable {
    public String id;
    public String community_id;
    public String community_name;
    public String community_info;
    public String unity_id;
    public String unity;
    public String floor_id;
    public String floor;
    public String total_floor;
    public String door_name;
    public String door_id;
    public String ridgepole; //楼栋
    public String ridgepole_id; //楼栋
    public String description;
    public String mobile;
}
