/*
 * Home notice response on BaseEntity. It bundles announcement entries, popup announcements, mobile
 * alert popups, schedule reminders, one unread system-entry reminder and unread birthday notices.
 * It declares two nested Agent classes: the outer one, used by the system reminder, and
 * UnreadBirthday.Agent, which has avatar, name and org names.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class Announcemen  extends BaseEntity{

  public List<Data> data;
  public List<AnnouncementsPopup> announcements_popup;
  /**
   * The JSON key view_mobile_alerts fills a list of AlterPopup entries.
   */
  public List<AlterPopup> view_mobile_alerts;
  public Schedule schedule;
  /**
   * This is a single object, not a list, so Gson fails if the response sends an array here.
   */
  public UnreadSystemEntryRemind unreadSystemEntryRemind;
  public List<UnreadBirthday> unreadBirthday;

  public static class Schedule{
    public List<Remind> reminds;

    public static class Remind{
      public String id;
      public String uuid; //abb0f638-29d0-11e7-8066-408d5c5d8697,内部跳转跟进使用
      public String title;
      public String handler_org_agent_name;
      public boolean custom_reminds;//是否自定义提醒
    }
  }

  public static class AlterPopup {
    public int id;
    public String agent_info;
    public String content;
    public String created_at;
  }

  public static class AnnouncementsPopup {
    public int id;
    public int agent_id;
    public String title;
    public String description;
    public boolean is_popup;
    public String created_at;
  }


  /**
   * Data shares id, title, description and is_popup with AnnouncementsPopup, and adds avatar,
   * agent_id and commission info.
   */
  public static class Data {
    public int id;
    public String title;
    public String description;
    public boolean is_popup;
    public String avatar;//	头像
    public int agent_id;//  发布者id

    public List<CommionInfo> commission_info;

    public static class CommionInfo{
      public String person;
      public String type;
    }
  }

  public static class UnreadSystemEntryRemind {
    public int id;
    public String agent_id;//	提醒人id
    public String description;//    	提醒内容
    public String published_at;//    	提醒时间
    /**
     * This refers to the outer Announcemen.Agent, which has id, url, gende and name.
     */
    public Agent agent;

  }

  public static class Agent {
    public String id;
    public String url;//	url地址
    public String gende;//	性别
    public String name;
  }

  public static class UnreadBirthday {
    /**
     * id : 1
     * type : birthday
     * description : 张三生日快到了，记得祝Ta生日快乐哦
     */

    public int id;
    public String type;
    public String description;
    /**
     * This resolves to UnreadBirthday.Agent, because the inner class shadows the outer
     * Announcemen.Agent in this scope.
     */
    public Agent agent;
    public String org_name;

    public static class Agent {
      public String avatar;
      public String name;
      public String org_names;
    }
  }

}
