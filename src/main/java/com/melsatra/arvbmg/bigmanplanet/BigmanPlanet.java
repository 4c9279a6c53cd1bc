/*
 * Wraps a native detector object, with each public method forwarding straight to its native
 * counterpart. Callers supply configuration, feed exporter frame samples, then query take-off
 * detection and a take-off result for a start–end time window.
 */
package com.melsatra.arvbmg.bigmanplanet;

import com.melsatra.arvbmg.exporter.FrameExporterSample;
import com.melsatra.arvbmg.jumpplanet.JumpTrimInfo;
import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;

public class BigmanPlanet extends BMGNativeObjectRef {

    public BigmanPlanet() {
        // The static native factory runs as the super argument, so the handle exists before any
        // instance method reaches native code.
        super(nativeCreateBigmanPlanet(), "BigmanPlanet");
    }

    public boolean initConfig(BigmanPlanetConfig config) {
        // Reading config.urls in Java means a null config throws NullPointerException before the
        // native call.
        return nativeInitConfig(config, config.urls);
    }

    public boolean processFrame(FrameExporterSample sample) {
        return nativeProcessFrame(sample);
    }

    public JumpTrimInfo takeOffDetect() {
        return nativeTakeOffDetect();
    }

    public BigmanPlanetResult getTakeOffResult(long startTime, long endTime) {
        return nativeGetTakeOffResult(startTime, endTime);
    }

    public void release() {
        nativeRelease();
    }

    public void setDebug(boolean debug) {
        nativeSetDebug(debug);
    }

    private native boolean nativeInitConfig(BigmanPlanetConfig config, String[] urls);

    private native void nativeRelease();
    private native void nativeSetDebug(boolean debug);

    private native boolean nativeProcessFrame(FrameExporterSample sample);

    private native JumpTrimInfo nativeTakeOffDetect();

    private native BigmanPlanetResult nativeGetTakeOffResult(long startTime, long endTime);

    private static native long nativeCreateBigmanPlanet();

}
