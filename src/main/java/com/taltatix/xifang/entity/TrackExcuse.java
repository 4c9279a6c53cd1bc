/*
 * Parameter whose status starts as "invalid" and which carries a log description.
 */
package com.taltatix.xifang.entity;

public class TrackExcuse extends BaseParam {
    public String status = "invalid";
    public Log log;

    public static class Log {
        public String description;
    }
}
