/*
 * Holds share links in one DataBean: share_link is private behind getShare_link, while the mnp_
 * urls, mnp_openid and the is_share_new flag are public fields.
 */
package com.taltatix.xifang.entity;

/**
 * 分享链接
 */
public class ShareUrl extends BaseEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String share_link;
        public String pic_share_link;
        public String mnp_share_url;
        public String mnp_bind_url;
        public String mnp_openid;
        public boolean is_share_new;

        public String getShare_link() {
            return share_link;
        }
    }
}
