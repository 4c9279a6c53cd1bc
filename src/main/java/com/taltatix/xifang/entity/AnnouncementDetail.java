/*
 * Detail of a single announcement: metadata, attachments with url, name and extension, commission
 * info, pin permissions and a popup flag.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class AnnouncementDetail {
  
  public int id;
  public String title;
  public String keywords ;
  public String description;
  public List<Access> accessories;
  public String created_at;
  public Permissions permissions;
  public String org_name;
  public String mobile;
  /**
   * is_top is a String, unlike the boolean flags in Permissions.
   */
  public String is_top;
  public List<CommionInfo> commission_info;
  public String role_layer_id;
  public boolean is_popup;
  public String type;

  public static class Access {
    public String url;
    public String name;
    public String ext;
  }

  public static class CommionInfo{
    public String person;
    public String type;
  }
  public static class Permissions {
    public boolean if_top;
    public boolean if_cancel_top;
  }

}
