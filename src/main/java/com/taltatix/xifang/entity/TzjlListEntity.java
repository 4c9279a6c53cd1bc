/*
 * List result with an is_add flag and rows of strings only; Data is a non-static inner class tied
 * to an enclosing instance.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class TzjlListEntity extends BaseEntity {

    public boolean is_add;
    public List<Data> data;

    public class Data {
        public String id;
        public String agent_name;
        public String approve_name;
        public String org_name;
        public String position_name;
        public String score_at;
        public String scores;
        public String status;
    }
}
