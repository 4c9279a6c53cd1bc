/*
 * Thin layer that forwards debug, info and error messages to MyLog.
 */
package com.taltatix.xifang.utils;

import com.taltatix.xifang.commons.MyLog;

/**
 * 日志工具，交给 commons.MyLog 输出（同 Android Log）
 */
public class LogUtil {
    /**
     * 通用的日志 tag
     */
    public static String logTag = "xifang";

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", so MyLog never receives null.
        MyLog.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        MyLog.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        MyLog.e(tag, String.valueOf(msg));
    }
}
