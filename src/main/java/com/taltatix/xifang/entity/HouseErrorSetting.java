/*
 * Response holding configuration: a custom flag, lists of type, owner gender and owner type
 * strings, and per-type settings in types_config. Each TypesConfig field name is itself the JSON
 * key Gson binds to it, so renaming one leaves it null without any error. The per-type classes
 * share four boolean switches and a setting_types list, and only the two status classes add a
 * SettingStatus.
 */
package com.taltatix.xifang.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HouseErrorSetting extends BaseEntity {


    public Data data;

    /**
     * The JSON object under "data"; is_custom_fengpan is read as a plain boolean and is false when
     * the key is absent.
     */
    public static class Data {
        public boolean is_custom_fengpan;
        public List<String> types;
        public List<String> owner_genders;
        public List<String> owner_types;
        /**
         * Stays null when the response omits types_config, as does any TypesConfig entry whose key
         * is absent.
         */
        public TypesConfig types_config;

        public static class TypesConfig {
            /**
             * This JSON key contains square brackets, which a Java identifier cannot, so it is the
             * one field mapped through SerializedName; every other field matches its key by field
             * name.
             */
            @SerializedName("修改核盘[电话]")
            public EditVerifyMobile 修改核盘电话;
            public EditSaleOnly 修改出售委托人;
            public EditRentOnly 修改出租委托人;
            public EditSaleAgent 修改出售开盘人;
            public EditRentAgent 修改出租开盘人;
            public EditSalePrice 修改售价;
            public EditRentPrice 修改租金;
            public EditBasicInfo 修改基本信息;
            public EditSaleStatus 修改出售状态;
            public EditRentStatus 修改出租状态;
            /**
             * 修改等级 reuses EditRentStatus, so it too carries a setting_status of type
             * SettingStatus.
             */
            public EditRentStatus 修改等级;
            public EditOnly 修改独家;
            public EditKey 修改钥匙;

            /**
             * The classes from here through EditBasicInfo have identical fields but are separate
             * types, so a field added to one is not seen in the others.
             */
            public static class EditVerifyMobile {
                public boolean is_text;
                public boolean is_org;
                public boolean is_select;
                public boolean is_mobile;
                public List<String> setting_types;

            }

            public static class EditSaleOnly {
                public boolean is_text;
                public boolean is_org;
                public boolean is_select;
                public boolean is_mobile;
                public List<String> setting_types;

            }

            public static class EditRentOnly {
                public boolean is_text;
                public boolean is_org;
                public boolean is_select;
                public boolean is_mobile;
                public List<String> setting_types;

            }

            public static class EditOnly {
                public boolean is_text;
                public boolean is_org;
                public boolean is_select;
                public boolean is_mobile;
                public List<String> setting_types;

            }

            public static class EditSaleAgent {
                public boolean is_text;
                public boolean is_org;
                public boolean is_select;
                public boolean is_mobile;
                public List<String> setting_types;

            }

            public static class EditKey {
                public boolean is_text;
                public boolean is_org;
                public boolean is_select;
                public boolean is_mobile;
                public List<String> setting_types;

            }

            public static class EditRentAgent {
                public boolean is_text;
                public boolean is_org;
                public boolean is_select;
                public boolean is_mobile;
                public List<String> setting_types;

            }

            public static class EditSalePrice {
                public boolean is_text;
                public boolean is_org;
                public boolean is_select;
                public boolean is_mobile;
                public List<String> setting_types;

            }

            public static class EditRentPrice {
                public boolean is_text;
                public boolean is_org;
                public boolean is_select;
                public boolean is_mobile;
                public List<String> setting_types;

            }

            public static class EditBasicInfo {
                public boolean is_text;
                public boolean is_org;
                public boolean is_select;
                public boolean is_mobile;
                public List<String> setting_types;
            }


            /**
             * Adds setting_status to the shared shape; EditRentStatus below has the same fields.
             */
            public static class EditSaleStatus {
                public boolean is_text;
                public boolean is_org;
                public boolean is_select;
                public boolean is_mobile;
                public List<String> setting_types;
                public SettingStatus setting_status;

            }

            public static class EditRentStatus {
                public boolean is_text;
                public boolean is_org;
                public boolean is_select;
                public boolean is_mobile;
                public List<String> setting_types;
                public SettingStatus setting_status;

            }


            /**
             * Holds three lists keyed by the JSON names 出售状态, 出租状态 and 等级; any key missing from
             * the response leaves its list null.
             */
            public static class SettingStatus {
                public List<String> 出售状态;
                public List<String> 出租状态;
                public List<String> 等级;
            }
        }
    }


}
