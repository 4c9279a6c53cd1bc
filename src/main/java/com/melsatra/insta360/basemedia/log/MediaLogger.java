package com.melsatra.insta360.basemedia.log;

import android.util.Log;

/**
 * Logger of the media layer: one tag per class or name, written to logcat.
 */
public class MediaLogger {

    private final String tag;

    private MediaLogger(String tag) {
        this.tag = tag;
    }

    public static MediaLogger getLogger(Class<?> clazz) {
        return new MediaLogger(clazz.getSimpleName());
    }

    public static MediaLogger getLogger(String tag) {
        return new MediaLogger(tag);
    }

    public void w(String msg) {
        Log.w(tag, msg);
    }

    public void e(String msg) {
        Log.e(tag, msg);
    }
}
