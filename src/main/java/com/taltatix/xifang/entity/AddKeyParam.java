/*
 * Key record request carrying key, cupboard and source fields and a list of picture links. Each
 * static objectFromData creates a new Gson and parses a JSON string into AddKeyParam or PicLinks.
 * Malformed JSON throws JsonSyntaxException.
 */
package com.taltatix.xifang.entity;

import com.google.gson.Gson;

import java.util.List;

public class AddKeyParam {
  public String key_store_id;
  public String key_type;
  public String key_number;
  public String cupboard_number;
  public String key_info;
  public String key_date;
  public String remark;
  public String source_uuid;
  /**
   * source_id is an int while source_uuid is a String, so a missing id stays 0.
   */
  public int source_id;
  public String agent_name;
  public String agent_id;
  public String id;

  public List<PicLinks> pic_links;

  public static class PicLinks{
    public String url;
    public String name;
    public String id;

    public boolean isNew;//本地标记，不存储

    public static PicLinks objectFromData(String str) {

      return new Gson().fromJson(str, PicLinks.class);
    }
  }

  public static AddKeyParam objectFromData(String str) {

    return new Gson().fromJson(str, AddKeyParam.class);
  }

}
