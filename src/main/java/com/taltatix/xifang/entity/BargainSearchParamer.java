package com.taltatix.xifang.entity;

import com.google.gson.Gson;

import java.util.List;

public class BargainSearchParamer extends BaseParam {
    public String sponsor_type;
    //    String	类型	array 否
    public String type;
    public String bargain_type;
    //    String	类型	array 否
    public List<String> status;
    /**
     * is_change and is_commission are primitives, so they default to false and are never null.
     */
    public boolean is_change;
    //    是否升级版请求	boolean my 否	若true，接口支持换类型换状态换来源换首看之外的条件
    public String only_type;
    //    是否首看	String my 否
    public String come_from;
    //   null 3 老版本  2 未在职  1 在职
    public String sponsor_value;
    public String date_type;
    //    开始日期	string	my	否	时间戳
    public String date_type_min;
    //    结束日期	string	my	否	时间戳
    public String date_type_max;
    public String agent_id;
    //    agent_id	string	my	否
    public String warrant_status;
    public String bargain_area;

    /**
     * types is a list, separate from the single String type. Each is its own key.
     */
    public List<String> types;

    //    机构 Id	string array	my	否
    public List<String> org_id;

    public String uuid;
    public String code;

    public String community_id;
    public boolean is_commission;

    /**
     * Returns null for an empty or null string. Malformed JSON throws JsonSyntaxException.
     */
    public static BargainSearchParamer objectFromData(String str) {

        return new Gson().fromJson(str, BargainSearchParamer.class);
    }
}
