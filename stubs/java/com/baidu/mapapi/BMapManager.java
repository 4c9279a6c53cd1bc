// Stand-in for the Baidu map SDK (BaiduMapSDK, not served): BMapManager.getContext() gives the application context,
// taken from the first Context handed to a LocationClient or MapView, or else from the running application.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

    private static Context sContext;

    private BMapManager() {
    }

    public static Context getContext() {
        if (sContext == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    sContext = (Context) app;
                }
            } catch (ReflectiveOperationException ignored) {
            }
        }
        return sContext;
    }

    /** Called by the stand-ins that get a Context (LocationClient, MapView). */
    public static void setContextFrom(Context context) {
        if (sContext == null && context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }
}
