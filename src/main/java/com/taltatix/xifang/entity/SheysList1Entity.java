/*
 * Paged list of summary records, each holding a subset of the string fields in
 * SheysDetailEntity.Data, with paging held in meta.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class SheysList1Entity extends BaseEntity {

    public Meta meta;
    public List<Data> data;

    public static class Data {

        public String source_info;
        public String status;
        public String bill_no;
        public String id;
        public String order_interval;
        public String created_at;
        public String community_name;
        public String content;
        public String agent_name;
        public String photo_type;
    }
}
