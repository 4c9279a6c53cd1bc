package com.melsatra.insta360.basecamera;

import android.app.Application;

/**
 * Holds the application the camera layer was started with.
 */
public class CameraModule {

    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }
}
