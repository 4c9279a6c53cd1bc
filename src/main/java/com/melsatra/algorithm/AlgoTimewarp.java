/*
 * Exposes two native analyses of a video asset. Both getTimes and getStillTimes pass the asset, a
 * threshold and a TimeWrapResult holder to native code. Each returns the native integer status for
 * comparison against TimeWrapState.
 */
package com.melsatra.algorithm;

import com.melsatra.arvbmg.util.ARVBMGLibsLoader;
import com.melsatra.graphicpath.render.source.VideoAsset;

public class AlgoTimewarp {

    static {
        ARVBMGLibsLoader.load();
    }

    public static final class TimeWarpRange {

        public int factor;

        public long startTime;

        public long endTime;

        /**
         * These setters are private, so code outside this class writes the public fields directly.
         */
        private void setFactor(int factor) {
            this.factor = factor;
        }

        private void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        private void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        @Override
        public String toString() {
            return "TimeWarpRange{" +
                "factor=" + factor +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
        }
    }

    public static final class TimeWrapResult {

        public TimeWarpRange[] ranges;

        private void setRanges(TimeWarpRange[] ranges) {
            this.ranges = ranges;
        }
    }

    /**
     * CYCLE and CAR share the value 5, so a factor of 5 alone cannot tell them apart.
     */
    public static final class FactorState {
        public static final int STILL = 20;
        public static final int RUN = 8;
        public static final int WALK = 10;
        public static final int CYCLE = 5;
        public static final int CAR = 5;
    }

    /**
     * Zero is success; failures sit in the range 501 to 504, unlike the negative codes used by the
     * other classes in this package.
     */
    public static final class TimeWrapState {
        public static final int SUCCESS = 0;
        public static final int NO_GYRO_DATA = 501;
        public static final int NOT_FIX_GYRO_DATA = 502;
        public static final int NO_GYRO_ITEM = 503;
        public static final int EMPTY_RESULT = 504;
    }

    /**
     * Neither argument is checked here; the native status is returned without change.
     */
    public static int getTimes(VideoAsset videoAsset, long tThresh, TimeWrapResult result) {
        return nativeGetTimes(videoAsset, tThresh, result);
    }

    private static native int nativeGetTimes(VideoAsset videoAsset, long tThresh, TimeWrapResult result);

    public static int getStillTimes(VideoAsset videoAsset, long tThresh, TimeWrapResult result) {
        return nativeGetStillTimes(videoAsset, tThresh, result);
    }

    private static native int nativeGetStillTimes(VideoAsset videoAsset, long tThresh, TimeWrapResult result);
}
