/*
 * Parameters for updating an announcement: ids, type, flags and the org_id list. is_top and
 * is_save are strings, while is_popup is a primitive boolean that defaults to false.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class UpdateAnnouncement extends BaseParam{
    public int id;
    public int user_id;
    public int agent_id;
    public int role_layer_id;
    public String title;
//    公告：public 新闻：company 资讯：info
    public String type;

    public String is_top;//是否置顶
    public String is_save;//是否保存草稿

    public boolean is_popup;

    public String keywords; //关键字
    public String description; //文章描述
    public String status; //文章状态

    public List<String> org_id;

}
