/*
 * Wraps a native person detector: the constructor obtains a native handle for the base class, and
 * init, detectMaxPerson and release forward to native methods. detectMaxPerson passes a
 * caller-supplied DetectResult along with the frame.
 */
package com.melsatra.arvbmg.longtracker;

import com.melsatra.arvbmg.exporter.FrameExporterSample;
import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;

import java.util.Arrays;

public class PersonDetect extends BMGNativeObjectRef {

    public PersonDetect() {
        // The handle comes from a static native call because it must exist before the base
        // constructor runs.
        this(nativeCreatePersonDetect());
    }

    private PersonDetect(long nativeObject) {
        super(nativeObject, "PersonDetect");
    }

    public int init(String[] eisFiles, String poseNetModelPath) {
        return nativeInit(eisFiles, poseNetModelPath);
    }

    public int detectMaxPerson(FrameExporterSample image, DetectResult quats) {
        return nativeDetectMaxPerson(image, quats);
    }

    public void release() {
        nativeRelease();
    }

    private static native long nativeCreatePersonDetect();

    private native int nativeInit(String[] url, String poseNetModelPath);

    private native int nativeDetectMaxPerson(FrameExporterSample image, DetectResult quats);

    private native void nativeRelease();

    public static class DetectResult {
        public double[] quats;

        public void setQuats(double[] quats) {
            // Stores the given array reference as is, including null.
            this.quats = quats;
        }

        @Override
        public String toString() {
            // Arrays.toString prints "null" when quats was never set.
            return "DetectResult{" +
                    "quats=" + Arrays.toString(quats) +
                    '}';
        }
    }
}
