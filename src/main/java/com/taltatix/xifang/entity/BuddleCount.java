/*
 * Counter response holding an int data value plus two nested groups, bubble and new_data; every
 * missing int reads as 0.
 */
package com.taltatix.xifang.entity;

public class BuddleCount extends BaseEntity {
    public static class  Bubble {
        public int survey;
        public int deposit;
        public int workDaily;
        public int approve;
        public int trace;
        public int empEntrust;
        public int bargain;
        /**
         * redPoint is the only boolean in Bubble; every other member is an int.
         */
        public boolean redPoint;
        public int key;
        public int error;
        public int only;
        public int newSourceLook;

    }
    public NewData new_data;

    public static class NewData{
        public int warning;
        public int report;
        public int schedule;
        public int received;
        public int share;
        public int sent;
        public int bargarin;
        public int attendance;
        public int schedule_count;

    }
    public int data;
    public Bubble bubble;

}
