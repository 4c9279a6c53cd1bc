package com.taltatix.xifang.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 提交审批
 */

public class ApprovalBean {

    //    approve_setting_id	string	my	是	审批类型 ID
    public String approve_setting_id;

    //    started_at            string my 是 提交其他审批需要填写
    public String started_at;

    //    ended_at              string my 是 提交其他审批需要填写
    public String ended_at;

    //    note                  string my 是 提交其他审批需要填写
    public String note;


    //    reason                string my 否
    public String reason;

    //    files                 array my 否 图片上传
    public List<String> files = new ArrayList<>();


}
