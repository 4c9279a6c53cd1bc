/*
 * Holds one scored record: sponsor and acceptor ids and types, a float score, a status and
 * timestamps as strings, and a Params object of ten float scores.
 */
package com.taltatix.xifang.entity;

public class Comment {

    public int id;
    public int sponsor_id;
    public String sponsor_type;
    public int acceptor_id;
    public String acceptor_type;
    /**
     * Typed as Object, so Gson, if it fills this, stores whatever JSON type arrives: numbers as
     * Double and strings as String. member_id behaves the same way.
     */
    public Object type;
    public int trace_id;
    public Object member_id;
    public float score;
    public String description;
    public String created_at;
    public String updated_at;
    public String status;
    public Params params;

    public static class Params {

        public float compatibility;
        public float wide;
        public float daylighting;
        public float traffic;
        public float decoration;
        public float timesense;
        public float green;
        public float house_type;
        public float internal_facility;
        public float auxiliary_facility;
    }
}
