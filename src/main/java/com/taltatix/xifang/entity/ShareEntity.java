/*
 * Wraps a single DataBean of share links, mnp-prefixed fields and an is_share_new flag. Both
 * classes implement Serializable, so the result can be passed on in serialized form.
 */
package com.taltatix.xifang.entity;

import java.io.Serializable;

public class ShareEntity extends BaseEntity implements Serializable {

    public DataBean data;

    public static class DataBean implements Serializable {

        public String share_link;
        public String hotTemp;
        public String loushu_url;
        public String mnp_bind_url;
        public String pic_share_link;
        public String shareMnp;
        public String mnp_openid;
        public String mnp_share_url;
        public String mnpImageCode;
        public boolean is_share_new;
        public String mnp_server_id;
    }
}
