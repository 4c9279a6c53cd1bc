/*
 * Gson target whose "data" object holds an assigners list; each assigner has an int id plus org,
 * agent and category text.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class GetOpenPersonResult extends BaseEntity {

    public Data data;

    public static class Data {
        public List<Assigners> assigners;

        public static class Assigners {
            public int id;
            public String org_name;
            public String agent_name;
            public String category;
        }
    }
}
