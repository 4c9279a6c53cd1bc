/*
 * Holds profile data nested as data.user_info, with name, mobile and idCard behind getters and
 * avatar as a public field.
 */
package com.taltatix.xifang.entity;

/**
 * 个人资料
 */
public class MyInfo extends BaseEntity {
    public Data data;

    public static class Data {
        /**
         * Either data or user_info can be null when unset, so reading a name needs two null
         * checks.
         */
        public UserInfo user_info;
    }

    public static class UserInfo {
        private String name;
        private String mobile;
        private String idCard;
        public String avatar;

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getIdCard() {
            return idCard;
        }
    }
}
