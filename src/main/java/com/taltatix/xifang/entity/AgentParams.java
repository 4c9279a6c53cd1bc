/*
 * Agent search parameters on BaseParam holding name, permission and keyword strings.
 */
package com.taltatix.xifang.entity;

public class AgentParams extends BaseParam {
  //员工参数
  public String name;
  public String permission;
  public String keyword;
}
