/*
 * Serializable commission-split entry for a bargain. Its ids, timestamps, split type, commission
 * amount and summary are all kept as strings.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;

public class AgenciesBean implements Serializable {
  public String id; //	机构ID
  public String bargain_id;//	成交id
  public String updated_at;//	录入或更新时间
  public String created_at;//	录入时间
  public String type;//	分佣类型（推荐分佣rec、渠道分佣agency、大客户分佣gov）
  public String commission; //分佣金额（为空则不可修改）
  public String summary; //分佣说明
}
