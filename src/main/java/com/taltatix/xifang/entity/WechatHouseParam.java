/*
 * Query holding a wechat_user_id and free-text keywords, both strings.
 */
package com.taltatix.xifang.entity;

public class WechatHouseParam {
    public String wechat_user_id;
    public String keywords;
}
