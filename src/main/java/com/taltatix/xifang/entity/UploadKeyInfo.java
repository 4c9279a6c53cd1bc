/*
 * Key record parameter holding storage numbers, a date, org ids and picture links, with static
 * helpers that build it from a JSON string.
 */
package com.taltatix.xifang.entity;

import com.google.gson.Gson;

import java.util.List;

public class UploadKeyInfo extends BaseParam {
    public int id;
    public String source_uuid;
    public int source_id;
    public String agent_id;
    public String key_store_id;
    public String key_number;
    public String cupboard_number;
    public String remark;
    public String key_date;
    public List<String> org_id;
    public List<PicLinks> pic_links;

    /**
     * Creates a new Gson on each call; null input gives null, and malformed JSON throws
     * JsonSyntaxException.
     */
    public static UploadKeyInfo objectFromData(String str) {

        return new Gson().fromJson(str, UploadKeyInfo.class);
    }

    public static class PicLinks {
        public String name;
        public String url;
        public boolean isNew;

        public static PicLinks objectFromData(String str) {

            return new Gson().fromJson(str, PicLinks.class);
        }
    }
}
