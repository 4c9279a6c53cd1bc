/*
 * Response body holding a list of comments, each with its text, creation time, float star rating,
 * id, an expand flag that starts false, and the evaluated person's mobile, name and work_time.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class HouseComment extends BaseEntity{


    public List<Data> data;

    public static class Data {
        public String content;
        public String created_at;
        public float star;
        public int id;
        public boolean expand=false;

        public EvaluatedPerson evaluated_person;

        public static class EvaluatedPerson {
            public String mobile;
            public String name;
            public int work_time;
        }
    }
}
