/*
 * Lists new-house search hits, each with an id, a title and an address.
 */
package com.taltatix.xifang.entity;

import java.util.List;

/**
 * 新房搜索结果
 */
public class NhlistSearchEntity extends BaseEntity {
    public List<Data> data;

    public static class Data {
        public String id;
        public String title;
        public String address;
    }
}
