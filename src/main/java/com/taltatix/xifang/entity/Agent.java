/*
 * Agent profile on BaseObject that Gson maps from JSON. It covers status and approval, city and
 * office ids, role and position, organisation, contact and personal details, timestamps and
 * activity counters. SerializedName maps snake_case keys to camelCase fields, and fields without
 * it, such as position_name, org_id and org_list, are matched by their literal names.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

public class Agent extends BaseObject{
  /**
   * id : 247
   * gender :
   * status : normal
   * approval_status : false
   * city_id : 0
   * head_office_id : 0
   * position : 9
   * role : 经纪人
   * role_id : 862
   * role_layer_id : 14
   * star : 0
   * org : ["121"]
   * org_list : 北京分公司
   * intro :
   * address :
   * card_picture :
   * avatar : 128/thumbnail_4s4otk2hfy0pw08o40ww.png?t=1481705999
   * education : 0
   * graduated_from :
   * business_id :
   * id_card :
   * birthday :
   * device_id :
   * created_at : 1479796770
   * updated_at : 1481705999
   * deleted_at :
   * bargain_amount : 1
   * check_amount : 1
   * deal_amount : 0
   * look_amount : 56
   * tem_agent_id : 0
   */

  @SerializedName("gender")
  public String gender;
  @SerializedName("status")
  public String status;
  @SerializedName("approval_status")
  public boolean approvalStatus;
  @SerializedName("approved_at")
  public Object approvedAt;
  @SerializedName("city_id")
  public int cityId;
  @SerializedName("head_office_id")
  public int headOfficeId;
  /**
   * position and star are Strings although the sample holds bare numbers. Gson turns a JSON number
   * into its text for a String field.
   */
  public String position;
  public String role;
  @SerializedName("role_id")
  public int roleId;
  @SerializedName("role_layer_id")
  public int roleLayerId;
  @SerializedName("star")
  public String star;
  public String position_name;
  public String org_id;
  /**
   * The sample shows org as a JSON array. Typed as Object, it parses into a List of strings, while
   * a plain string parses as a String.
   */
  public Object org;
  public String org_list;

  @SerializedName("intro")
  public String intro;
  @SerializedName("address")
  public String address;
  @SerializedName("card_picture")
  public Object cardPicture;
  @SerializedName("mobile")
  public String mobile;
  @SerializedName("avatar")
  public String avatar;
  @SerializedName("education")
  public String education;
  @SerializedName("graduated_from")
  public String graduatedFrom;
  @SerializedName("business_id")
  public Object businessId;
  @SerializedName("id_card")
  public String idCard;
  @SerializedName("birthday")
  public String birthday;
  @SerializedName("device_id")
  public Object deviceId;

  /**
   * The sample timestamps are epoch-second numbers, and Gson stores their text in these String
   * fields.
   */
  @SerializedName("created_at")
  public String createdAt;
  @SerializedName("updated_at")
  public String updatedAt;
  @SerializedName("deleted_at")
  public Object deletedAt;
  /**
   * The counters are ints, so a non-integer JSON value here makes Gson throw JsonSyntaxException.
   */
  @SerializedName("bargain_amount")
  public int bargainAmount;
  @SerializedName("check_amount")
  public int checkAmount;
  @SerializedName("deal_amount")
  public int dealAmount;
  @SerializedName("look_amount")
  public int lookAmount;
  @SerializedName("tem_agent_id")
  public int temAgentId;



}
