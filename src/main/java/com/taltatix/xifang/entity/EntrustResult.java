/*
 * Entrust detail response parsed with Gson: objectFromData on the outer class and on each nested
 * class builds a fresh Gson and maps the given JSON text onto that one type. A caller can
 * therefore parse the whole response or just one fragment. Data holds the record, with permission,
 * source and only_link nested inside it.
 */
package com.taltatix.xifang.entity;

import com.google.gson.Gson;

import java.util.List;

public class EntrustResult extends BaseEntity {

    /**
     * data
     * id : 2
     * agent_id : 46  申请委托人
     * type : lease
     * status : approved
     * pid: 6
     * note : 徐汇上海软件测试
     * is_only :1   // 0代表不是唯一     1代表是唯一    3代表签署确认
     * only_date : 03-22
     * only_money : 1@3
     * last_days : 0
     * permission  : {"if_edit":true,"if_delete":true,"if_approve":false,"if_reject":false}
     */

    public Data data;

    /**
     * Returns null when given null input; malformed JSON makes Gson throw instead.
     */
    public static EntrustResult objectFromData(String str) {

        return new Gson().fromJson(str, EntrustResult.class);
    }

    public static class Data {
        public int id;
        public int agent_id;
        public String org_name;
        public String status;
        public String sign_date;
        public SourceBean source;
        /**
         * An int here, unlike the String is_only in EntrustMoney, so a missing key reads as 0.
         */
        public int is_only;
        public String only_date;
        /**
         * Kept as a String because the sample value 1@3 is not a plain number.
         */
        public String only_money;
        public int last_days;
        public String expire_date;
        public String create_date;
        public String note;
        public String uuid;
        public List<OnlyLink> only_link;

        public Data() {
        }

        public static Data objectFromData(String str) {

            return new Gson().fromJson(str, Data.class);
        }

        public Permission permission;

        /**
         * Carries four flags only; Gson ignores any other permission keys in the JSON.
         */
        public static class Permission {
            public boolean if_edit;
            public boolean if_delete;
            public boolean if_approve;
            public boolean if_reject;

            public static Permission objectFromData(String str) {

                return new Gson().fromJson(str, Permission.class);
            }
        }

        public static class SourceBean {
            public int id;
            public String uuid;
            public String title;

            public static SourceBean objectFromData(String str) {

                return new Gson().fromJson(str, SourceBean.class);
            }
        }

        public static class OnlyLink {
            public int agent_id;
            public int source_only_id;
            public int source_id;
            public String source_uuid;
            public int is_only;
            public String type;
            public int id;
            public String updated_at;
            public String created_at;
            /**
             * Typed Object, so Gson fills it with whatever JSON shape arrives: null, a String, a
             * Double, a List or a map.
             */
            public Object deleted_at;
            public String uploaded_at;
            public int status;
            public String img_name;
            public String img_url;
            public int isNew;

            public static OnlyLink objectFromData(String str) {

                return new Gson().fromJson(str, OnlyLink.class);
            }
        }
    }
}
