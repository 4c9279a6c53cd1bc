/*
 * Static entry that hands a field-of-view smoothing config and an array of poses to native code
 * and returns nothing, so any result must land in the passed objects or in native state.
 */
package com.melsatra.algorithm;

import com.melsatra.arvbmg.common.PositionOrientation;

public class DynamicSmoothFov {
    public static class DynamicFovConfig {
        public float objectRatio = 0.5f;
        public float minFov = 40;
        public float maxFov = 110;
        public float initXFov = 54;
        public float aspectRatio = 0.5625f;
        public float distance = 1.0f;
        public int wnd = 9;
    }

    private static native void nativeSmoothFov(DynamicFovConfig config, PositionOrientation[] poseSource);

    public static final void smoothFov(DynamicFovConfig config, PositionOrientation[] poseSource) {
        nativeSmoothFov(config, poseSource);
    }
}
