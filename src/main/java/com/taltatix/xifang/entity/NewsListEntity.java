/*
 * Lists new-house news with id, name, summary, image and time, plus meta.pagination, which gives
 * the page size.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 新房资讯列表(分页)
 */
public class NewsListEntity extends BaseEntity {
    public List<Data> data;
    public Meta meta;

    public static class Data {
        public String id;
        public String name;
        public String summary;
        public String image_url;
        public String created_at;
    }

    public static class Meta {
        public Pagination pagination;

        public static class Pagination {
            /**
             * Gson maps the JSON key per_page onto perPage.
             */
            @SerializedName("per_page")
            public int perPage;
        }
    }
}
