package com.taltatix.xifang.entity;

public class ConfirmStatus2 {
//  "reason": "该交易已最终确认，委客双方将获取相关积分",
//          "is_client": true,
//          "is_source": true
    public String reason;
    /**
     * Both flags are strings here, unlike the boolean form in ConfirmStatus.
     */
    public String is_client;
    public String is_source;
}
