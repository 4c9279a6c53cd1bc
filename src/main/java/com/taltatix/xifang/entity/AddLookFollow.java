/*
 * Viewing follow-up request on BaseParam. It holds the sponsor's location, type and description,
 * client identifiers, reminder settings, and lists of viewed sources, per-source comments and
 * uploaded images.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class AddLookFollow extends BaseParam{
  public String sponsor_pos_cox;
  public String sponsor_pos_coy;
  public String sponsor_address;
  public String type;
  public String description;
  public String sponsor;
  public String client_id;
  public String client_uuid;
  public String reminder_time;
  public boolean is_date;
  public List<Source> sources;
  public List<Comment> comments;
  /**
   * The images are typed as UploadBargainImageResult.Image, so upload results of that type fit the
   * list directly.
   */
  public List<UploadBargainImageResult.Image> link;
  public String schedule_id;
  public String virtual_source;

  /**
   * The int fields default to 0, and checked and isCommented default to false, whenever they are
   * not set.
   */
  public static class Source {
    public String uuid;
    public int id;
    public String keyagent;
    public int owner_id;
    public int key_agent_id;
    public int open_agent_id;
    public int verify_agent_id;
    public int only_agent_id;
    public int community_id;
    public int agency_house_id;
    public int lease_price;
    public int lease_area;
    public int high_price;
    public String sale_status;
    public String come_from;
    public String remaining_tracking_days;
    public String remaining_finished_days;
    public String source_only;
    public boolean checked;
    public boolean isCommented;
  }

  /**
   * Each Comment pairs one client with one source and holds FollowComment ratings for the source,
   * its owner and the client.
   */
  public static class Comment {
    public String client_id;
    public String source_id;
    public CommentData data;

    public static class CommentData {
      public FollowComment sources;
      public FollowComment owners;
      public FollowComment clients;
    }
  }

}
