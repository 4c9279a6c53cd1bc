/*
 * Reply thread of a message: each reply holds an id, text, timestamps and a sender with a nested
 * role.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class ErrorMsgDetail extends BaseEntity {


    public List<InnerMessageRepliesBean> inner_message_replies;

    public static class InnerMessageRepliesBean {
        /**
         * id : 17
         * content : 你需要怎么帮助？
         * created_at : 2017-06-11 19:35:57
         * created_at_for_humans : 3个月前
         * sender : {"id":28,"name":"John","role_id":7,"role":{"id":7,"name":"客服"}}
         */

        public int id;
        public String content;
        public String created_at;
        /**
         * Ready-made relative age text, "3 months ago" in the sample, kept alongside the full
         * created_at.
         */
        public String created_at_for_humans;
        public SenderBean sender;

        public static class SenderBean {
            /**
             * id : 28
             * name : John
             * role_id : 7
             * role : {"id":7,"name":"客服"}
             */

            public int id;
            public String name;
            /**
             * Matches role.id in the sample, where both are 7.
             */
            public int role_id;
            public RoleBean role;
            /**
             * Absent from the sample; Gson leaves it null when the key is missing.
             */
            public String avatar;

            public static class RoleBean {
                /**
                 * id : 7
                 * name : 客服
                 */

                public int id;
                public String name;
            }
        }
    }
}
