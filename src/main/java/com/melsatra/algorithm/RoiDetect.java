/*
 * Runs native detection on images, sample groups and frames; the static block loads the native
 * libraries first. The three path-based detect overloads chain down to nativeDetect, filling in
 * "person" as the target name and false for debug. The VideoSampleGroup overload passes a
 * DetectResult whose DetectObject records carry a name, a rect array and a confidence.
 * detectCameraDirection takes its stabilizer from CameraDirectionCfg. Each call returns an int
 * status to compare against RoiDetectErrorCode.
 */
package com.melsatra.algorithm;

import android.util.Log;

import com.melsatra.arvbmg.exporter.FrameExporterSample;
import com.melsatra.arvbmg.util.ARVBMGLibsLoader;
import com.melsatra.graphicpath.insmedia.common.VideoSampleGroup;
import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.graphicpath.render.util.Stabilizer;

/*
* 1.获取摄像头的方向，正向还是反向
* 2.主体检测
* */
public class RoiDetect {
    private static final String TAG = "RoiDetect";
    protected boolean mReleased;

    static {
        ARVBMGLibsLoader.load();
    }

    public static class CameraDirectionCfg {
        public String detectModelPath;
        public String ballDetectModelPath;
        /**
         * Matches the name that the shortest detect overload fills in.
         */
        public String detectName = "person";
        public int direction = 3; //0, 1 ,2 default 3代表没有方向，在算法内部进行自动检测 1代表up 2代表down
        public Stabilizer stabilizer;
        public boolean debug = false;
    }


    public static final class DetectResult {
        /**
         * Null until set; nothing in this class allocates it.
         */
        private DetectObject[] mDetectObjects;

        public DetectObject[] getDetectObjects() {
            return mDetectObjects;
        }

        public void setDetectObjects(DetectObject[] detectObjects) {
            mDetectObjects = detectObjects;
        }

        public static final class DetectObject {
            private String detectName;
            private double[] detectRects;
            private float confidence;

            public String getDetectName() {
                return detectName;
            }

            public void setDetectName(String detectName) {
                this.detectName = detectName;
            }

            public double[] getDetectRects() {
                return detectRects;
            }

            public void setDetectRects(double[] detectRects) {
                this.detectRects = detectRects;
            }

            public float getConfidence() {
                return confidence;
            }

            public void setConfidence(float confidence) {
                this.confidence = confidence;
            }

            public void printInfo() {
                // Reads detectRects[0] through [3], so the array must hold at least four values; a
                // null or shorter array throws.
                Log.i("RoiDetect", " detectName " + detectName + " rect (" + detectRects[0]
                        + "," + detectRects[1] + "," + detectRects[2] + "," + detectRects[3] + ")"
                        + " confidence " + confidence);
            }
        }
    }

    public static final class RoiDetectErrorCode {
        public static final int SUCCESS = 0;//success
        public static final int DETECT_EMPTY = -9001;//检测到0个roi
        public static final int DETECT_MIMATCH = -9002;//检测到多个roi
    }

    private static native int nativeDetect(String detectorPath, String ballDetectPath, String detectName, String imageUrl, float[] quaternion, boolean debug);

    public static int detect(String detectorPath, String ballDetectPath, String imageUrl, float[] quaternion) {
        // Same as calling the next overload with detectName "person"; debug is not set here, so it
        // ends up false.
        return detect(detectorPath, ballDetectPath, "person", imageUrl, quaternion);
    }

    public static int detect(String detectorPath, String ballDetectPath, String detectName, String imageUrl, float[] quaternion) {
        return detect(detectorPath, ballDetectPath, detectName, imageUrl, quaternion, false);
    }

    /**
     * quaternion is handed over as given; Java does not check its length or order.
     */
    public static int detect(String detectorPath, String ballDetectPath, String detectName, String imageUrl, float[] quaternion, boolean debug) {
        return nativeDetect(detectorPath, ballDetectPath, detectName, imageUrl, quaternion, debug);
    }

    private static native int nativeDetect2(String detectorPath, String ballDetectPath, VideoSampleGroup videoSampleGroup, boolean debug, DetectResult detectResult);

    /**
     * Unlike the path-based overloads, this one takes a DetectResult holder alongside its inputs,
     * plus a debug flag with no default.
     */
    public static int detect(String detectorPath, String ballDetectPath, VideoSampleGroup videoSampleGroup, boolean debug, DetectResult detectResult) {
        return nativeDetect2(detectorPath, ballDetectPath, videoSampleGroup, debug, detectResult);
    }

    private static native int nativeDetectCameraDirection(String[] url, FrameExporterSample samples,
                                                          CameraDirectionCfg cameraDirectionCfg,
                                                          Stabilizer stabilizer, Transform tras);

    public static int detectCameraDirection(String[] url, FrameExporterSample samples,
                                            CameraDirectionCfg cameraDirectionCfg, Transform tras) {
        // The stabilizer comes from the config, so a null cameraDirectionCfg throws
        // NullPointerException before native code runs; a null stabilizer field passes through as
        // null.
        return nativeDetectCameraDirection(url, samples, cameraDirectionCfg, cameraDirectionCfg.stabilizer, tras);
    }


}
