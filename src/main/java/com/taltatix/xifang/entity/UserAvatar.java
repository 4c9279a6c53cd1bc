/*
 * Profile result with id, name, mobile, avatar and counters, plus nested commission, source count,
 * client count and role count blocks; it can be built from a JSON string.
 */
package com.taltatix.xifang.entity;

import com.google.gson.Gson;

import java.util.List;

public class UserAvatar extends BaseEntity {
    public int id;
    public String name;
    public String mobile;
    public String avatar;
    /**
     * The top-level counters are ints and read as 0 when absent, while the nested counts below are
     * strings.
     */
    public int my_client;
    public int my_source;
    public int schedule;
    public int approve;

    public MyCommision myCommission;//自己的佣金
    public MySourceCount mySourceCount;//源数据所有信息
    public MyClientCount myClientCount;//客源所有信息
    public List<MyRoleCount> myRoleCount;//我的各岗位

    /**
     * Creates a new Gson on each call; null input gives null, and malformed JSON throws.
     */
    public static UserAvatar objectFromData(String str) {
        return new Gson().fromJson(str, UserAvatar.class);
    }

    public static class MyRoleCount {
        public String count;
        public String category;
    }

    /**
     * Buy and Rent share one shape, a level list and a status list each. These Level and Status
     * classes use client_ keys and are separate from the source_ ones in MySourceCount.
     */
    public static class MyClientCount {
        public Buy buy;
        public Rent rent;

        public static class Buy {
            public List<Level> level;
            public List<Status> status;
        }

        public static class Rent {
            public List<Level> level;
            public List<Status> status;
        }

        public static class Status {
            public String client_status;
            public String count;
        }

        public static class Level {
            public String client_level;
            public String count;
        }
    }

    public static class MySourceCount {
        public Lease lease;
        public Sale sale;

        public static class Sale {
            public List<Level> level;
            public List<Status> status;
        }

        public static class Lease {
            public List<Level> level;
            public List<Status> status;
        }

        public static class Status {
            public String source_status;
            public String count;
        }

        public static class Level {
            public String source_level;
            public String count;
        }
    }

    public static class MyCommision {
        public String count;
        public String commission;
    }
}
