// Stand-in for the Umeng share SDK (share-core / share-wx, not served): ContextUtil gives the running application's
// package name.
package com.umeng.socialize.utils;

import android.content.Context;

public class ContextUtil {

    public static String getPackageName() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app instanceof Context) {
                return ((Context) app).getPackageName();
            }
        } catch (ReflectiveOperationException ignored) {
        }
        return null;
    }
}
