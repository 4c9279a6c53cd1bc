/*
 * Video record for a house: the Data object plus three permission and upload flags, each a
 * primitive boolean that is false when absent.
 */
package com.taltatix.xifang.entity;

public class HouseVideoEntity extends BaseEntity {
    public Data data;
    public boolean delete_permission;
    public boolean upload_permission;
    public boolean is_upload_video;

    /**
     * Non-static inner class; all values, including created_at, are plain strings with no parsing.
     */
    public class Data {
        public String id;
        public String org_name;
        public String agent_name;
        public String created_at;
        public String status;
        public String video_link;
        public String photo_link;
    }
}
