/*
 * Response listing users, each with an id, a name and a trail of records that hold their own id,
 * created_at and nick_name. All ids are strings even though the sample gives numbers such as 435,
 * so numeric comparisons need parsing first.
 */
package com.taltatix.xifang.entity;

import java.util.List;

public class WechatTrail extends BaseEntity {

    public List<Data> data;

    public static class Data {
        /**
         * id : 1
         * name : 昵称aaa
         * trail : [{"id":435,"created_at":"2016-12-28 11:42:29","nick_name":"昵称aaa"},{"id":436,"created_at":"2016-12-28 15:20:23","nick_name":"昵称aaa"},{"id":1706,"created_at":"2016-12-23 11:36:18","nick_name":"昵称aaa"}]
         */

        public String id;
        public String name;
        public List<Trail> trail;

        public static class Trail {
            /**
             * id : 435
             * created_at : 2016-12-28 11:42:29
             * nick_name : 昵称aaa
             */

            public String id;
            public String created_at;
            public String nick_name;
        }
    }
}
