/*
 * Wraps a native shadow-body object so Java code can drive it. Every public method forwards to a
 * matching private native method. The no-argument constructor creates the native object and hands
 * its handle to BMGNativeObjectRef. The Java side adds only two things: init reads the stabilizer
 * out of the config and passes it as its own argument, and getFrame turns the sentinel -1 into
 * null.
 */
package com.melsatra.arvbmg.shandowclone;

import com.melsatra.arvbmg.exporter.FrameExporterSample;
import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;
import com.melsatra.graphicpath.render.util.Stabilizer;

import java.util.List;

public class ShadowBody extends BMGNativeObjectRef {

    /**
     * The stabilizer is passed as its own argument even though it is also a field of the config;
     * init fills it from that field.
     */
    private native boolean nativeInit(String[] urls, ShadowBodyCfg shadowCloneCfg, Stabilizer imuHeadTrack);

    private static native long nativeCreateObj();

    private native long[] nativeInputTracks(List<TrackTarget> trackTargets);

    private native void nativeProcessShadow(FrameExporterSample frameExporterSample);

    private native void nativeFinishProcess();

    private native boolean nativePrepareMask();

    private native void nativeGetFrames(long timestamp);

    private native long nativeGetMatFrame(long timestamp);

    private static native int nativeGetShadowCount(ShadowBodyCfg shadowCloneCfg, List<TrackTarget> trackTargets);

    private native int nativeMinFrameSize();

    private native void nativeSetDebug();

    private native void nativeRelease();

    /**
     * The native object is created first, and its handle then goes through the long constructor.
     */
    public ShadowBody() {
        this(nativeCreateObj());
    }

    public ShadowBody(long longptr) {
        // "ShadowBody" is the type tag the base class keeps together with the handle.
        super(longptr, "ShadowBody");
    }

    public boolean init(String[] urls, ShadowBodyCfg shandowCloneCfg) {
        // The config must not be null, because its stabilizer field is read before the native
        // call; a null config throws NullPointerException in Java.
        return nativeInit(urls, shandowCloneCfg, shandowCloneCfg.stabilizer);
    }

    public long[] inputTrackTargets(List<TrackTarget> trackTargets) {
        return nativeInputTracks(trackTargets);
    }

    public void processShadow(FrameExporterSample frameExporterSample) {
        nativeProcessShadow(frameExporterSample);
    }

    public void finishProcess() {
        nativeFinishProcess();
    }

    public boolean PrepareMask() {
        return nativePrepareMask();
    }

    public void getFrames(long timestamp) {
        nativeGetFrames(timestamp);
    }

    public FrameExporterSample getFrame(long timestamp) {
        long matNativePointer = nativeGetMatFrame(timestamp);
        // Only -1 means no frame; any other value, including 0, is wrapped as a
        // FrameExporterSample handle.
        if (matNativePointer == -1) {
            return null;
        }
        return new FrameExporterSample(matNativePointer);
    }

    /**
     * Static, so a count can be asked for before any native object exists.
     */
    public static int getShadowCount(ShadowBodyCfg shandowCloneCfg, List<TrackTarget> trackTargets) {
        return nativeGetShadowCount(shandowCloneCfg, trackTargets);
    }

    public int getMinFrameSize() {
        return nativeMinFrameSize();
    }

    public void setDebug() {
        nativeSetDebug();
    }

    public void release() {
        // Nothing here records whether release has run, so each call reaches nativeRelease.
        nativeRelease();
    }

}
