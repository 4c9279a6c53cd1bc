/*
 * Response holding a list of ratings. Each has an overall float score, ids, a ScoreBean of five
 * float sub-scores under the key data, and a list of Comment records.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class HouseRate extends BaseEntity {


    public List<Data> data;

    public static class Data {
        /**
         * data :
         * score
         * id
         * source_id
         * comment
         * id
         * sponsor_id
         * sponsor_type
         * acceptor_id
         * acceptor_type
         * trace_id
         * score
         * status
         * description
         * created_at
         * updated_at
         */

        public ScoreBean data;
        /**
         * The overall score is stored separately from the five ScoreBean values; nothing here
         * computes one from the others.
         */
        public float score;
        public int id;
        public int source_id;
        /**
         * Each Comment links a sponsor and an acceptor by id and type string, with a trace_id, its
         * own float score, a status, a description and timestamps.
         */
        public List<Comment> comment;

        public static class ScoreBean {
            /**
             * wide : 2
             * internal_facility : 2
             * decoration : 2
             * house_type : 2
             * daylighting : 2
             */

            public float wide;
            public float internal_facility;
            public float decoration;
            public float house_type;
            public float daylighting;
        }

        public static class Comment {
            public int id;
            public int sponsor_id;
            public String sponsor_type;
            public int acceptor_id;
            public String acceptor_type;
            public int trace_id;
            public float score;
            public String status;
            public String description;
            public String created_at;
            public String updated_at;
        }
    }


}
