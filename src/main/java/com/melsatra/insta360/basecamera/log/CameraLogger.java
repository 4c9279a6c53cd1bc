package com.melsatra.insta360.basecamera.log;

import android.util.Log;

/**
 * Logger of the camera layer: one tag per class, written to logcat.
 */
public class CameraLogger {

    private final String tag;

    private CameraLogger(String tag) {
        this.tag = tag;
    }

    public static CameraLogger getLogger(Class<?> clazz) {
        return new CameraLogger(clazz.getSimpleName());
    }

    public void d(String msg) {
        Log.d(tag, msg);
    }

    public void i(String msg) {
        Log.i(tag, msg);
    }

    public void e(String msg) {
        Log.e(tag, msg);
    }
}
