/*
 * Hands video URLs, a config and a result holder to a native time-flip routine and returns its int
 * status, which is compared against TimeFlipErrorCode. The static block loads the native libraries
 * when the class initializes, so they are loaded before getResult can call into them. Callers fill
 * a TimeflipConfig, create a TimeFlipDataResult and pass both to getResult. The holder carries
 * clockwise and anticlockwise two-dimensional arrays of TimeFlipData records, each holding a
 * timestamp with roll, raw roll and yaw angles in radians.
 */
package com.melsatra.algorithm;

import android.util.Log;

import com.melsatra.arvbmg.util.ARVBMGLibsLoader;
import com.melsatra.graphicpath.render.source.VideoAsset;
import com.melsatra.graphicpath.render.util.Stabilizer;

public class AlgorithmTimeFlip {
    static {
        ARVBMGLibsLoader.load();
    }

    public static final class TimeFlipErrorCode {
        public static final int SUCCESS = 0;
        public static final int NO_GYRO_DATA = -501;
        public static final int NOT_FIX_GYRO_DATA = -502;
        public static final int NO_GYRO_ITEM = -503;
    }

    public static final class TimeFlipDataResult {
        public static final class TimeFlipData {

            private double timestampS;  //时间戳
            private double rollRadian;  //画面需要旋转的角度，包含人脸检测的角度偏差.
            private double rawRollRadian; //画面需要旋转的角度
            private double yawRadian;  //画面需要旋转的角度 fovX
            public double getTimestampS() {
                return timestampS;
            }

            public void setTimestampS(double timestampS) {
                this.timestampS = timestampS;
            }

            public double getRollRadian() {
                return rollRadian;
            }

            public void setRollRadian(double rollRadian) {
                this.rollRadian = rollRadian;
            }

            public double getRawRollRadian() {
                return rawRollRadian;
            }

            public void setRawRollRadian(double rawRollRadian) {
                this.rawRollRadian = rawRollRadian;
            }

            public double getYawRadian() {
                return yawRadian;
            }

            public void setYawRadian(double yawRadian) {
                this.yawRadian = yawRadian;
            }

            /**
             * Logs the timestamp, roll and raw roll only; yawRadian is not printed.
             */
            public void printInfo() {
                Log.i("arvbmg", "timestampS " + getTimestampS()
                        + " rollRadian " + rollRadian
                        + "　rawRollRadian" + rawRollRadian);
            }
        }


        /**
         * Both arrays stay null until a setter assigns them; nothing in this class allocates them.
         */
        private TimeFlipData[][] clockWiseData;
        private TimeFlipData[][] antiClockWiseData;

        public TimeFlipData[][] getClockWiseData() {
            return clockWiseData;
        }

        public void setClockWiseData(TimeFlipData[][] clockWiseData) {
            this.clockWiseData = clockWiseData;
        }

        public TimeFlipData[][] getAntiClockWiseData() {
            return antiClockWiseData;
        }

        public void setAntiClockWiseData(TimeFlipData[][] antiClockWiseData) {
            this.antiClockWiseData = antiClockWiseData;
        }
    }

    public static final class TimeflipConfig {
        public String cacheDir;
        public Stabilizer stabilizer;
        public String modelPath;
        /**
         * Default render size is 640 by 320, a 2:1 ratio.
         */
        public int renderWidth = 640;
        public int renderHeight = 320;
        /**
         * duration has no default, so it stays 0 unless set.
         */
        public long duration;

        public boolean useDetect = false; //是否使用人脸检测
        public boolean cameraFaceReverse = false; //相机是否反向

        public boolean debug; //是否显示调试信息
    }

    private static native int nativeGetResult(String[] url, Stabilizer stabilizer,
                                              TimeflipConfig timeflipConfig, VideoAsset videoAssets,
                                              TimeFlipDataResult timeFlipDataResult,
                                              double minRollOffsetRadian, int maxCount);

    public static int getResult(String[] url, TimeflipConfig timeflipConfig, VideoAsset videoAssets,
                                TimeFlipDataResult timeFlipDataResult, double minRollOffsetRadian, int maxCount) {
        // The stabilizer is read from the config and also passed as its own argument. A null
        // timeflipConfig therefore throws NullPointerException here before native code runs, while
        // a null stabilizer field is passed through as null.
        return nativeGetResult(url, timeflipConfig.stabilizer, timeflipConfig, videoAssets,
                timeFlipDataResult, minRollOffsetRadian, maxCount);
    }


}
