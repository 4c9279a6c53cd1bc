/*
 * Holds an organization tree read from JSON. It has a top list of Orgs, and each Orgs has Children
 * nodes that can nest to any depth through their own children list.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OrganizationResult extends BaseEntity {

    /**
     * Gson fills this list from the JSON key data, so renaming the field does not change the key
     * it is read from.
     */
    @SerializedName("data")
    public List<Orgs> orgs;

    public static class Orgs {

        public int id;
        public String path;
        public String name;
        public int level;
        public boolean is_store;
        public String agent_count;
        public List<String> display_name;
        public List<Children> children;

        /**
         * Children repeats the fields of Orgs and refers to itself, which lets the tree go deeper.
         * It is Serializable, while the outer Orgs is not.
         */
        public static class Children implements Serializable{

            public int id;
            public String path;
            public String name;
            public int level;
            public boolean is_store;
            public String agent_count;
            public List<String> display_name;
            public List<Children> children;
        }
    }


}
