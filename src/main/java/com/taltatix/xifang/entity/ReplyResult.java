package com.taltatix.xifang.entity;

import java.util.List;

/**
 * Replies to an inner message. Each reply has an id, content, raw and human-readable creation
 * times, and a sender whose role appears both as role_id and as a nested role object.
 */
public class ReplyResult extends BaseEntity {

    public List<InnerMessageRepliesBean> inner_message_replies;

    public static class InnerMessageRepliesBean {

        public int id;
        public String content;
        public String created_at;
        public String created_at_for_humans;
        public SenderBean sender;

        public static class SenderBean {

            public int id;
            public String name;
            public String avatar;
            public int role_id;
            public RoleBean role;

            public static class RoleBean {

                public int id;
                public String name;
            }
        }
    }
}
