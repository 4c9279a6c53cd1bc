/*
 * Drops a click that comes less than MIN_INTERVAL ms after the last accepted one.
 */
package com.taltatix.xifang.utils;

/**
 * 防止按钮连续点击
 */
public class BtnDoubleClickUtil {
    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime;

    /**
     * 距上次点击不足 500 毫秒时返回 true（本次点击应忽略）
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        // Only accepted clicks move lastClickTime. With taps at 0, 400 and 800 ms, the 400 tap is
        // rejected and the 800 tap passes, because it is measured from 0.
        lastClickTime = time;
        return false;
    }
}
