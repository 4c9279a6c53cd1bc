/*
 * Query parameters with string defaults: counter starts as "no" and page_size as "30", and the
 * other fields start null.
 */
package com.taltatix.xifang.entity;

public class ShareStatical {
   public String nick_name;
   public String  date_type;
   public String  start_at;
  public String  end_at;
   public String counter="no";
   public String sex;
   public String page_size="30";
}
