package com.taltatix.xifang.entity;

/**
 * The remaining fields come from BaseListOrgParamer. Dates are plain strings, e.g. 2018-12-19
 * 12:00:00.
 */
public class EntrustMoneySearchParam extends BaseListOrgParamer{

    /**
     * page :1
     * per_page : 10
     * status : approved
     * lease : S店
     * type : lease
     * start_at : 2018-12-19 12:00:00
     * end_at : 2018-12
     * only_type  : client 验证客户
                   source 验证房源
                    name 验证姓名
                    tel  验证电话
                    od_number 唯一编号
     * uuid       唯一内容
     */
    public String type;//only 唯一范围 entrust 委托状态
    public String start_at;
    public String end_at;
    public String lease;
    public String new_status; // 新版入口码的进程状态
    public String verify_status; // 验证状态
    /**
     * Takes one of the keys listed above, e.g. client or tel.
     */
    public String only_type;

    public String date_type;

    public String uuid;
    public String code_type; //唯一性分类 OLD 唯一性编码 NEW 入口码
    public String decorate_status;
}
