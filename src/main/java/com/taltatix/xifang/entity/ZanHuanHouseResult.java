package com.taltatix.xifang.entity;

/**
 * Success is category equal to "ok". Other values are rating codes.
 */
public class ZanHuanHouseResult extends BaseEntity {

    /**
     * status_code : 200
     * category : ok
     */

    public String category;
    // 对应字段赞比踩多
    // good,common,bad,more
    // 1:赞 2:比较赞 3：踩 4：比较踩
    // 对应文字：优、良、较差、很差
    // 如果返回 category:ok表示已经评论成功
}
