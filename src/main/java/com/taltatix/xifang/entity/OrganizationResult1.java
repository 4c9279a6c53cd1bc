/*
 * Holds an organization tree whose Orgs nodes list child Orgs of the same type, with a single
 * downData node alongside the top-level data list.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class OrganizationResult1 extends BaseEntity {

    public List<Orgs> data;
    public  Orgs downData;

    public static class Orgs {
        public int id;
        public String path;
        public String name;
        public int level;
        public boolean is_store;
        public String agent_count;
        public List<Orgs> children;
        public List<String> display_name;
    }
}
