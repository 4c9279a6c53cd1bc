/*
 * Detail of one report read from JSON. It includes status and timestamps, organization, approver
 * and position names, a total score, permission flags, and scored items, each split into named
 * typed counts. Every nested class offers objectFromData, which parses its own JSON fragment with
 * a new Gson instance.
 */
package com.taltatix.xifang.entity;

import com.google.gson.Gson;

import java.util.List;

public class ReportDetailResult extends BaseEntity {

    public DataBean data;


    /**
     * Parses a whole response, and nested objects are filled in the same pass. The nested helpers
     * are therefore for separate JSON fragments.
     */
    public static ReportDetailResult objectFromData(String str) {

        return new Gson().fromJson(str, ReportDetailResult.class);
    }

    public static class DataBean {

        public int id;
        public String status;
        public String reported_at;
        public String approve_at;
        public String org_name;
        public String posted_at;
        public String approver_name;
        public String position_name;
        public int scores;
        public PermissionsBean permissions;
        public List<ItemsBean> items;

        public static DataBean objectFromData(String str) {

            return new Gson().fromJson(str, DataBean.class);
        }

        public static class PermissionsBean {


            public boolean if_edit_score;
            public boolean if_edit_content;
            public boolean if_approve;
            public boolean if_edit_feedback;
            public boolean if_delete;
            public boolean if_edit;


            public static PermissionsBean objectFromData(String str) {

                return new Gson().fromJson(str, PermissionsBean.class);
            }


        }

        public static class ItemsBean {

            /**
             * Starts as true. Gson builds ItemsBean through its implicit no-argument constructor,
             * so the value stays true unless the JSON carries an isOpen key.
             */
            public boolean isOpen = true;
            public String name;
            public String description;
            public int scores;
            public String poster_message;
            public String approvter_message;
            public List<TypesBean> types;

            public static ItemsBean objectFromData(String str) {

                return new Gson().fromJson(str, ItemsBean.class);
            }


            public static class TypesBean {
                public String name;
                public String num;

                public static TypesBean objectFromData(String str) {

                    return new Gson().fromJson(str, TypesBean.class);
                }


            }
        }
    }
}
