/*
 * Response whose data holds four string values in UserRate.
 */
package com.taltatix.xifang.entity;

public class BussinessRate extends BaseEntity{
    public UserRate data;
    public static class UserRate {
        public String skl;
        public String ltl;
        public String dkl;
        public String stl;
    }
}
