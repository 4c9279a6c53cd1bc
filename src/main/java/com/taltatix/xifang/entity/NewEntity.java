/*
 * Lists news items: title, type, urls, keywords, creation time, share url and code, and a flag for
 * whether sharing is allowed.
 */
package com.taltatix.xifang.entity;

import java.util.List;

/**
 * 新闻资讯列表
 */
public class NewEntity extends BaseEntity {
    public List<Data> data;

    public static class Data {
        public String title;
        public String type;
        public String url;
        public String pic_url;
        public String keywords;
        public String created_at;
        public String share_url;
        public String share_code;
        public boolean is_can_share;
    }
}
