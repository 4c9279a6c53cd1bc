/*
 * Announcement search parameters on BaseParam holding type, keywords and publisher strings.
 */
package com.taltatix.xifang.entity;

public class AnnouncemenSearchParam extends BaseParam{

  public String type;
  public String keywords;
  public String publisher;

}
