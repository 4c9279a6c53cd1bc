/*
 * Plain holder for a house's building, ownership, supply and layout attributes. It also holds the
 * unit, floor, door and ridgepole names with their ids, and a community reference. Every field is
 * a String, including counts such as room, lift_number and total_floor, so numeric text is carried
 * unparsed.
 */
package com.taltatix.xifang.entity;

public class AgencyHouse {

  public String arch_square;
  public String arch_type;
  public String arch_structure;
  public String direction;
  public String ownership_year;
  public String ownership_type;
  public String decoration_level;
  public String delivery_at;
  public String lift_number;
  public String gas_supply;
  public String heating_supply;
  public String room; // 室
  public String hall; // 厅
  public String toilet; // 卫
  public String balcony; // 阳
  public String kitchen; // 厨
  public String unity_name;
  public String unity_id;
  public String floor_name;
  public String floor_id;
  public String door_name;
  public String door_id;
  public String ridgepole_name;
  public String ridgepole_id;
  public String total_floor;
  public String community_id;
  public String community_type;
  public String used_square; //使用面积
}
