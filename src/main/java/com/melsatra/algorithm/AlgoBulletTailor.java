/*
 * Exposes one native routine that works out a time range for a video asset: autoTailor forwards
 * the asset and a BulletRangeTime holder to nativeAutoTailor and returns its integer result
 * unchanged.
 */
package com.melsatra.algorithm;

import com.melsatra.arvbmg.util.ARVBMGLibsLoader;
import com.melsatra.graphicpath.render.source.VideoAsset;

public class AlgoBulletTailor {

    static {
        ARVBMGLibsLoader.load();
    }

    public static final class BulletRangeTime {
        public double startTime;
        public double endTime;

        /**
         * These setters are private, so code outside this class writes the public fields directly.
         */
        private void setStartTime(double startTime) {
            this.startTime = startTime;
        }

        private void setEndTime(double endTime) {
            this.endTime = endTime;
        }

        @Override
        public String toString() {
            return "BulletRangeTime{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
        }
    }

    public static int autoTailor(VideoAsset videoAsset, BulletRangeTime bulletRangeTime) {
        return nativeAutoTailor(videoAsset, bulletRangeTime);
    }

    private static native int nativeAutoTailor(VideoAsset videoAsset, BulletRangeTime bulletRangeTime);

}
