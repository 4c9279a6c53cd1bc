/*
 * String parameters tied to a warrant, a deal and a bargain, with bank details and a start time;
 * unlike WarrantTrackBean it does not extend BaseParam.
 */
package com.taltatix.xifang.entity;

public class WarrantWsParam {
    public String warrant_id;
    public String transfer_type_id;   //维权类型
    public String start_at;   //开始时间
    public String financial_institution;   //面签地址
    public String bank_name;
    public String bargain_id;
    public String subbranch;   //分行
    public String deal_id;   //案场id
}
