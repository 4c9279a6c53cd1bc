/*
 * Loads the native libraries when the class is initialised, then offers one static call that
 * forwards its arguments to native code.
 */
package com.melsatra.arvbmg.skeletondetect;

import com.melsatra.arvbmg.util.ARVBMGLibsLoader;

public class SkeletonSwingDetect {

    static {
        // Runs once at class initialisation, so the libraries load before any native method of
        // this class can be invoked.
        ARVBMGLibsLoader.load();
    }

    public static int getSwingTimesPath(String jsonPath, int frameAhead, int frameAfter, SkeletonVideoResult swingResult) {
        // All four arguments, swingResult included, are forwarded unchanged, and the native int is
        // returned as is.
        return nativeGetSwingTimesPath(jsonPath, frameAhead, frameAfter, swingResult);
    }


    private static native int nativeGetSwingTimesPath(String jsonPath, int frameAhead, int frameAfter, SkeletonVideoResult swingResult);

}
