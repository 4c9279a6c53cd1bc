/*
 * Maps a key record response: data holds the key's source, store and cupboard fields, status,
 * agents, edit permission and picture links. There are two objectFromData methods: KeyInfo's
 * parses the whole response including its data wrapper, while Data's parses a bare data object.
 */
package com.taltatix.xifang.entity;

import com.google.gson.Gson;

import java.util.List;

public class KeyInfo extends BaseEntity {

    public Data data;

    public static class Data {

        public int id;
        public String org_id;
        public int source_id;
        public String source_uuid;
        public int key_store_id;
        public String status;
        public String key_date;
        public String cupboard_number;
        public String key_number;
        public String remark;
        public String agent_id;
        public String agent_org;
        public String agent_org_reverse;
        public String store_org;
        public String store_org_reverse;
        public Permission permission;
        public List<PicLinks> pic_links;


        public static Data objectFromData(String str) {

            return new Gson().fromJson(str, Data.class);
        }

        public static class Permission {

            public boolean if_edit;
        }

        public static class PicLinks {

            /**
             * isNew is matched to a JSON key of the same name and stays false when that key is
             * absent.
             */
            public boolean isNew;
            public String id;
            public String name;
            public String url;
        }
    }

    public static KeyInfo objectFromData(String str) {

        return new Gson().fromJson(str, KeyInfo.class);
    }
}
