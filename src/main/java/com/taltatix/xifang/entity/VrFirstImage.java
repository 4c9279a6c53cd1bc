/*
 * Response listing named images; fullUrl and full_url are two distinct fields, each set on its
 * own.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class VrFirstImage extends BaseEntity {
    public List<Data> data;

    public class Data {
        public String name;
        public String fullUrl;
        public String full_url;
        public String url;
    }
}
