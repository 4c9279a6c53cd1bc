/*
 * Response entity whose data object carries boolean flags, an int clock_range, coordinate strings
 * and a nested field_clock object with its own flag, title and list of type strings.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class ClockConfigResult extends BaseEntity {
  public Data data;
  public String pos_message;

  public static class Data {
    public String if_clock_title;
    public boolean if_clock;
    public int clock_range;
    public boolean clock_used_range;
    public String origin_longitude;
    public String origin_latitude;
    public String pos_cox;
    public String pos_coy;
    public String attendance_clock_time;
    public String clock_type;
    public FieldClick field_clock;
    public boolean if_clock_time;
    public boolean if_cross_store_clock;

    public static class FieldClick {
      public boolean if_field_clock;
      public String if_field_clock_title;
      public List<String> field_clock_type;
    }
  }
}
