/*
 * Reads one video's data: plain, flv and m3u8 stream URLs, status, browse count, title, content
 * and a time scope, all held as strings.
 */
package com.taltatix.xifang.entity;

public class LiveVedioEntity extends BaseEntity {

    public Data data;


    public class Data {

        public String video_url;
        public String flv_url;
        public String alias_status;
        public String browse_times;
        public String m3u8_url;
        public String title;
        public String content;
        public String scope_time;

    }
}
