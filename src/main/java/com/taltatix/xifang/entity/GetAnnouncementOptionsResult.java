/*
 * Holds the announcement options: role layers, a list of strings, and per-type option lists. Gson
 * fills the per-type lists from English JSON keys into Chinese-named fields, and getTypeMap then
 * reindexes those lists by the Java field names.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetAnnouncementOptionsResult extends BaseEntity {

    public List<RoleLayers> role_layers;

    public List<String> announcement;

    public AnnouncementType announcement_type;

    public static class AnnouncementType {

        @SerializedName("client")
        public List<Option> 客源;

        @SerializedName("source")
        public List<Option> 房源;

        @SerializedName("agent")
        public List<Option> 会话;

        @SerializedName("member")
        public List<Option> 用户留言;

        @SerializedName("bargain")
        public List<Option> 成交提醒;

        @SerializedName("system")
        public List<Option> 系统;

        public static class Option {
            public String key;
            public String id;
        }

        /**
         * Reads this class's declared fields by reflection, so the map keys are field names such
         * as 客源, not JSON keys such as client. A list absent from the JSON is stored with a null
         * value. Option is a nested class, not a field, so only the six lists become entries.
         */
        public Map<String, List<Option>> getTypeMap() {
            Map<String, List<Option>> map = new HashMap<>();
            Field[] fields = this.getClass().getDeclaredFields();

            for (Field f : fields) {
                f.setAccessible(true);
                try {
                    map.put(f.getName(), ((List<Option>) f.get(this)));
                } catch (Exception e) {
                }
            }
            return map;
        }
    }
}
