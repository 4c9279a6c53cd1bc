/*
 * Upload body for a visit sheet: a remark and a list of named file links, each Link built from its
 * name and url.
 */
package com.taltatix.xifang.entity;

import java.util.List;

/**
 * 新房带看单上传
 */
public class NewHouseTrackUpload {
    public String remark;
    public List<Link> links;

    public static class Link {
        public String name;
        public String url;

        public Link(String name, String url) {
            this.name = name;
            this.url = url;
        }
    }
}
