package com.taltatix.xifang.entity;

import java.util.List;

/**
 * action and again have defaults, so a fresh instance already sends "trace" and "0".
 */
public class AddNewLookParam {
  public String agent_id;//	带看人id
  public String client_id;//	客户id
  public String out_num;//	带看序号
  public String description;//	描述
  public String action = "trace";//tace-带看，create=添加带看
  /**
   * A String "0", not a boolean or int.
   */
  public String again = "0";
  public List<Community> communities;

  public static class Community {
    public String id;//	小区id
    public String title;//	小区名
    public String city_name;//	城市名
    public String address;// ,	地址
    public String pos_cox;// ,	百度地图x坐标点
    public String pos_coy;// ,	百度地图坐标点
    public String new_look_at;// ,	预计带看开始时间 精确到分钟，格式为 2017-02-02 20:01:01
  }
}
