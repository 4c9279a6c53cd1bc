/*
 * Request body that mixes plain string fields, two boolean send flags defaulting to false, two
 * string lists, and a list of name and link attachment pairs. Any list left unset stays null
 * rather than empty.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class WarrantTrackBean extends BaseParam {
    public String transfer_type_id;   //维权类型
    public String end_at;   //完成时间
    public String status;   //维权状态
    public String content_id;   //属性内容id
    public String step_id;//当前维权节点
    public String description;//备注
    public boolean sendOwner;//是否发送给业主
    public boolean sendClient;//是否发送给客户
    public String client_message;//客户反馈
    public String source_message;//业主反馈
    public String warrant_id;//维权id
    public List<String> checkOwnerValue;//业主单选file
    public List<String> checkClientValue;//客户单选file
    public List<Voher_img_urls> pics;//维权凭证附件

    public static class Voher_img_urls{
        public String name;
        public String link;

    }



}
