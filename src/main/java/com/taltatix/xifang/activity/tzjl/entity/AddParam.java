/*
 * Plain public-field holder for an add request, with a nested type giving each attachment a url
 * and a name.
 */
package com.taltatix.xifang.activity.tzjl.entity;

import java.util.List;

public class AddParam {
    public  String score_at;//评价日期
    public  String org_id;//部门编号
    public  String agent_id;//评价员工编号
    public  String content;//评价内容
    public List<String> actions;//观察项
    public  List<Data> attachments;//图片

    public static class Data{
        public String url;
        public  String name;
    }
}
