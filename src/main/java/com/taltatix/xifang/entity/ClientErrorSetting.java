/*
 * Configuration for the client correction form. types lists the correction categories by their
 * Chinese names, and types_config has one field per category whose Java name is that same Chinese
 * text. Gson matches unannotated fields by name, so renaming a field stops it from being filled.
 * Each category object states which inputs the form uses (text, select, org, mobile), which
 * setting types it offers and, through SettingStatus, the option lists for each status group. For
 * example, the entry 修改电话 in types is read from types_config.修改电话: an EditMobile with is_text true
 * and setting_types 姓名, 电话 and 关系.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class ClientErrorSetting extends BaseEntity {


    /**
     * data : {"types_config":{"修改基本信息":{"is_text":true,"is_select":true,"is_org":false,"is_mobile":false,"setting_types":["姓名","性别"],"setting_status":{"状态":["意向","维修"],"来源":["投诉","IT错误"],"交易":["出售","出租"],"等级":["E级","S级"],"用途":["兼用","投机"]}},"修改状态":{"is_text":false,"is_select":true,"is_org":false,"is_mobile":false,"setting_types":["客户状态"],"setting_status":{"状态":["意向","维修"],"来源":["投诉","IT错误"],"交易":["出售","出租"],"等级":["E级","S级"],"用途":["兼用","投机"]}},"修改电话":{"is_text":true,"is_select":true,"is_org":false,"is_mobile":false,"setting_types":["姓名","电话","关系"],"setting_status":{"状态":["意向","维修"],"来源":["投诉","IT错误"],"交易":["出售","出租"],"等级":["E级","S级"],"用途":["兼用","投机"]}},"修改维护人":{"is_text":false,"is_select":false,"is_org":true,"is_mobile":false,"setting_types":["机组","经纪人"],"setting_status":{"状态":["意向","维修"],"来源":["投诉","IT错误"],"交易":["出售","出租"],"等级":["E级","S级"],"用途":["兼用","投机"]}}},"types":["修改基本信息","修改状态","修改电话","修改维护人"]}
     */

    public Data data;

    public static class Data {
        /**
         * types_config is an object keyed by category name, not a map. Only the four categories
         * with fields below are kept, and any other key in types_config is dropped while parsing.
         */
        public TypesConfig types_config;
        /**
         * Category names; each one is paired with types_config by matching it to the field of the
         * same name.
         */
        public List<String> types;

        public static class TypesConfig{


            /**
             * These field names are the JSON keys themselves. Java accepts these Unicode
             * identifiers, so no SerializedName is needed.
             */
            public  EditBasicInfo 修改基本信息;
            public  EditStatus 修改状态;
            public  EditMobile 修改电话;
            public  EditAgent 修改维护人;

            /**
             * EditBasicInfo, EditStatus, EditMobile and EditAgent share one field layout and
             * differ only in class name, so a new key has to be added to all four.
             */
            public static class  EditBasicInfo{
                /**
                 * is_text : true
                 * is_select : true
                 * is_org : false
                 * is_mobile : false
                 * setting_types : ["姓名","性别"]
                 * setting_status : {"状态":["意向","维修"],"来源":["投诉","IT错误"],"交易":["出售","出租"],"等级":["E级","s级"],"用途":["兼用","投机"]}
                 */

                public boolean is_text;
                public boolean is_select;
                public boolean is_org;
                public boolean is_mobile;
                /**
                 * Names of the items offered, for example 姓名 and 性别 for basic info.
                 */
                public List<String> setting_types;
                /**
                 * In the sample, all four categories carry identical option lists.
                 */
                public SettingStatus setting_status;
            }
            /**
             * Sample: is_text false, select on, and setting_types holding only 客户状态.
             */
            public static class  EditStatus{
                /**
                 * is_text : false
                 * is_select : true
                 * is_org : false
                 * is_mobile : false
                 * setting_types : ["客户状态"]
                 * setting_status : {"状态":["意向","维修"],"来源":["投诉","IT错误"],"交易":["出售","出租"],"等级":["E级","s级"],"用途":["兼用","投机"]}
                 */

                public boolean is_text;
                public boolean is_select;
                public boolean is_org;
                public boolean is_mobile;
                public List<String> setting_types;
                public SettingStatus setting_status;
            }
            /**
             * Sample: text and select enabled, with setting_types 姓名, 电话 and 关系.
             */
            public static class  EditMobile{
                /**
                 * is_text : true
                 * is_select : true
                 * is_org : false
                 * is_mobile : false
                 * setting_types : ["姓名","电话","关系"]
                 * setting_status : {"状态":["意向","维修"],"来源":["投诉","IT错误"],"交易":["出售","出租"],"等级":["E级","s级"],"用途":["兼用","投机"]}
                 */

                public boolean is_text;
                public boolean is_select;
                public boolean is_org;
                public boolean is_mobile;
                public List<String> setting_types;
                public SettingStatus setting_status;

            }
            /**
             * Sample: only is_org is true, with setting_types 机组 and 经纪人.
             */
            public static class  EditAgent{
                /**
                 * is_text : false
                 * is_select : false
                 * is_org : true
                 * is_mobile : false
                 * setting_types : ["机组","经纪人"]
                 * setting_status : {"状态":["意向","维修"],"来源":["投诉","IT错误"],"交易":["出售","出租"],"等级":["E级","s级"],"用途":["兼用","投机"]}
                 */

                public boolean is_text;
                public boolean is_select;
                public boolean is_org;
                public boolean is_mobile;
                public List<String> setting_types;
                public SettingStatus setting_status;

            }

            /**
             * Each field name is a Chinese JSON key that holds that group's option strings, for
             * example 交易 holding 出售 and 出租.
             */
            public static class  SettingStatus{
                /**
                 * 状态 : ["意向","维修"]
                 * 来源 : ["投诉","IT错误"]
                 * 交易 : ["出售","出租"]
                 * 等级 : ["E级","s级"]
                 * 用途 : ["兼用","投机"]
                 */

                public List<String> 状态;
                /**
                 * A group absent from the JSON stays null rather than becoming an empty list.
                 */
                public List<String> 来源;
                public List<String> 交易;
                public List<String> 等级;
                public List<String> 用途;

            }


        }
    }
}
