/*
 * Message-list query for deals, adding status, keyword, type, relation_type and box_type strings
 * to BaseParam.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;

public class BargainMsg extends BaseParam implements Serializable{
    public String status;
    public String keyword;
    public String type;
    public String relation_type;
    public String box_type;
}   //交易跳消息必须传 //0表示消息列表返回数据 0x01222表示私聊客户  0x02111表示公聊  0x02333交易信息变更
