/*
 * Static wrapper that passes a source path and an offset string to native self-calibration and
 * returns its string result; the static block loads the libraries before any call.
 */
package com.melsatra.algorithm;

import com.melsatra.arvbmg.util.ARVBMGLibsLoader;

public class EVOCalibrate {
    private static final String TAG = "EVOCalibrate";

    static {
        ARVBMGLibsLoader.load();
    }

    private static native String nativeSelfCalibrate(String srcPath, String offset);

    public static String selfCalibrate(String srcPath, String offset) {
        return nativeSelfCalibrate(srcPath, offset);
    }
}
