package com.melsatra.insta360.basemedia;

import android.app.Application;

/**
 * Holds the application the media layer was started with.
 */
public class MediaModule {

    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }
}
