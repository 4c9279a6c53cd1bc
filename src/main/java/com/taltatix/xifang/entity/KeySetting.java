/*
 * Maps key-related settings: flags, organisation visibility and several option lists. sign_type,
 * photo_type, decorate, only_types and only_search_types all use the OnlyType key/value pair,
 * while data uses Data's key/name pair, so code that reads labels must use the matching field.
 */
package com.taltatix.xifang.entity;

import com.google.gson.Gson;

import java.util.List;

public class KeySetting extends BaseEntity {

    public boolean if_only;
    public ViewOrg view_org;
    public boolean open_only_confirm;
    public List<Data> data;
    public List<String> key_type;
    public List<String> type;
    public List<OnlyType> sign_type;
    public List<OnlyType> photo_type;
    public List<OnlyType> decorate;
    public List<OnlyType> only_types;
    public List<OnlyType> only_search_types;
    /**
     * Holds separate sale and rent strings read from the edit_only_agent key.
     */
    public Newonly edit_only_agent;

    public static KeySetting objectFromData(String str) {

        return new Gson().fromJson(str, KeySetting.class);
    }

    public static class ViewOrg {

        public boolean if_agent;
        public String org_name;
        public List<String> org_ids;
    }

    public static class Data {

        public String key;
        public String name;

        public static Data objectFromData(String str) {

            return new Gson().fromJson(str, Data.class);
        }
    }

    public static class Newonly {

        public String sale;
        public String rent;
    }

    public static class OnlyType {

        public String key;
        public String value;

        public static OnlyType objectFromData(String str) {

            return new Gson().fromJson(str, OnlyType.class);
        }
    }
}
