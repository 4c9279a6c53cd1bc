/*
 * Request on BaseParam that pairs an agent id with an org id and a category.
 */
package com.taltatix.xifang.entity;

public class AddZiDYAgent extends BaseParam {
  public String agent_id;//员工id
  public String org_id;	//机构id(从'/agents'接口内,org字段里获取)
  public String category;	//归属属性(从'转KPI申请接口->'获取'/agents'接口->find_type字段获取)

}
