/*
 * Target of a detail response whose data object carries names, status strings, a permission set,
 * its source, a log list and a picture list. GetKeyDetails.objectFromData parses the whole
 * response with a new Gson, and Data, Permission, Source and Pics offer the same static parser for
 * their own fragment. The nested types implement Serializable, so a parsed Data can be written
 * with Java serialization.
 */
package com.taltatix.xifang.entity;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class GetKeyDetails extends BaseEntity {


    public Data data;

    public static GetKeyDetails objectFromData(String str) {

        return new Gson().fromJson(str, GetKeyDetails.class);
    }

    /**
     * Writing a Data reaches Permission, Source, Log, its two agent classes and Pics, which all
     * implement Serializable; the lists Gson creates are ArrayList and serialize too, but a list
     * assigned by hand must also be serializable or writing throws NotSerializableException.
     */
    public static class Data implements Serializable{
        public int id;
        public String uuid;
        public String org_name;
        public String org_store;
        public String agent_name;
        /**
         * A String here, while Pics.agent_id is an int, so matching a picture to this agent needs
         * a conversion such as String.valueOf.
         */
        public String agent_id;
        public String cupboard_number;
        public String note;
        public String key_date;
        public String key_type;
        public String key_info;
        public String key_store_id;
        public String key_view_info;
        public String status;
        public String approve_status;
        public Permission permission;
        public Source source;
        public String created_at;
        /**
         * Both lists keep the JSON array order; an absent key leaves them null rather than empty.
         */
        public List<Log> log;
        public List<Pics> pics;


        public static Data objectFromData(String str) {

            return new Gson().fromJson(str, Data.class);
        }

        /**
         * Each flag is false unless the JSON sets it; a JSON string is read with
         * Boolean.parseBoolean, so only "true" in any letter case gives true.
         */
        public static class Permission implements Serializable{

            public boolean if_reject;
            public boolean if_edit;
            public boolean if_delete;
            public boolean if_approve;
            public boolean if_unapprove;
            public boolean if_reapprove;

            public boolean if_operate;
            public  boolean key_password_view;

            public static Permission objectFromData(String str) {

                return new Gson().fromJson(str, Permission.class);
            }
        }

        public static class Source implements Serializable{

            public int id;
            public String uuid;
            public String title;
            public String category;
            public String source_info;

            public static Source objectFromData(String str) {

                return new Gson().fromJson(str, Source.class);
            }
        }

        public static class Log implements Serializable{

            public String content;
            public String created_at;
            public String remark;
            public String status;
            public String updated_at;
            /**
             * Each nested object is null when its key is missing or null, so read name only after
             * a null check.
             */
            public UseAgent use_agent;
            public Agent agent;



            public static class UseAgent implements Serializable{
                public String name;
            }
            public static class Agent implements Serializable{
                public String name;
            }
        }

        public static class Pics implements Serializable{

            public int agent_id;
            public String created_at;
            public String description;
            /**
             * id is a String here but an int in GetKeyListResult's picture type; a numeric JSON id
             * arrives as its digit text, so 42 becomes "42".
             */
            public String id;
            public String img_name;
            public String img_url;
            public int source_id;
            public String source_uuid;
            public int source_key_id;
            public String status;
            public String updated_at;
            public String uploaded_at;

            public static Pics objectFromData(String str) {

                return new Gson().fromJson(str, Pics.class);
            }
        }


    }

}
