/*
 * Response entity with a data string plus origin_id, app_id and secret strings.
 */
package com.taltatix.xifang.entity;

public class CommonData extends BaseEntity {
  public String data;
  public String origin_id;
  public String app_id;
  public String secret;
}
