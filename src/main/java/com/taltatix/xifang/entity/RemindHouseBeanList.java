package com.taltatix.xifang.entity;

import java.util.List;

/**
 * A page of reminder entries with from, current_page and next_page_url for paging. Each entry has
 * a title, due time, description, scope aliases, timestamps and a nested agent holding only a
 * name.
 */
public class RemindHouseBeanList extends BaseEntity {


    public int from;
    public List<Data> data;
    public int current_page;
    public String next_page_url;

    public class Data {
        public String agent_title;
        public String due_at;
        public String description;
        public List<String> remind_scopes_alias;
        public String created_at;
        public String updated_at;
        public Agent agent;

        public class Agent{
            public String name;

        }

    }

}
