/*
 * Agent details response on BaseEntity. Each static objectFromData on the class, on Data and on
 * WorkedAt creates a new Gson and parses a JSON string into that type, throwing
 * JsonSyntaxException on malformed input. Data holds profile fields, a WorkedAt date with timezone
 * info and lock and unlock permissions.
 */
package com.taltatix.xifang.entity;

import com.google.gson.Gson;

public class AgentDetails extends BaseEntity{
  /**
   * data : {"role":"","position":"","org":"","avatar":"","worked_at":{"date":"2017-05-03 00:00:00.000000","timezone_type":3,"timezone":"Asia/Shanghai"},"permission":{"lock":true,"unlock":true},"org_list":"","star":"7"}
   */

  public Data data;

  public static AgentDetails objectFromData(String str) {

    return new Gson().fromJson(str, AgentDetails.class);
  }

  public static class Data {
    /**
     * role :
     * position :
     * org :
     * avatar :
     * worked_at : {"date":"2017-05-03 00:00:00.000000","timezone_type":3,"timezone":"Asia/Shanghai"}
     * permission : {"lock":true,"unlock":true}
     * org_list :
     * star : 7
     * "id":	影像师id
     */
    public int id;
    public String mobile;
    public String name;
    public String role;
    public String position;
    public String org;
    /**
     * worked_years is a primitive int, so it is 0 when absent and must be an integer in the JSON.
     */
    public int worked_years;
    public String avatar;
    /**
     * worked_at is an object, not a string, and matches the sample's date, timezone_type and
     * timezone keys. A plain string value here fails to parse.
     */
    public WorkedAt worked_at;
    public Permission permission;
    public String org_list;
    public String star;
    public String weixin;

    public static Data objectFromData(String str) {

      return new Gson().fromJson(str, Data.class);
    }

    public static class WorkedAt {
      /**
       * date : 2017-05-03 00:00:00.000000
       * timezone_type : 3
       * timezone : Asia/Shanghai
       */

      public String date;
      public int timezone_type;
      public String timezone;

      public static WorkedAt objectFromData(String str) {

        return new Gson().fromJson(str, WorkedAt.class);
      }
    }

    public static class Permission {
      /**
       * lock : true
       * unlock : true
       */

      public boolean lock;
      public boolean unlock;
    }
  }
}
