/*
 * Describes one message with content, type and relation fields, sender and read state; if_read is
 * a string rather than a boolean.
 */
package com.taltatix.xifang.entity;

public class JPushMessage {

    public String content;
    public CreatedAt created_at;
    public int id;
    public String if_read;
    public String warning_type;
    public boolean is_attendance;
    public int relation_id;
    public String type;
    public String approve_type;
    public String relation_type;
    public String sender_name;
    public String warning_type_class;

    /**
     * created_at arrives as an object holding a date string, so it needs this wrapper rather than
     * a plain string.
     */
    public class CreatedAt {

        public String date;
    }
}
