/*
 * An empty outer class with an empty nested Data class; neither holds fields.
 */
package com.taltatix.xifang.entity;

/**
 * 我的跟进
 */
public class MyTrack {

    public static class Data {
    }
}
