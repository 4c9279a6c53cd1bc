/*
 * Wraps a native stop-motion object; each instance method forwards to a private native method, and
 * the nested classes carry configuration and results across the native boundary. getFrame maps the
 * sentinel -1 to null, as ShadowBody does. The isRelease flag ties release to finalize, so a
 * garbage-collected object that was never released explicitly still gets one native release.
 */
package com.melsatra.arvbmg.stopmotion;

import com.melsatra.arvbmg.exporter.FrameExporterSample;
import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;
import com.melsatra.arvbmg.shandowclone.TrackTarget;
import com.melsatra.graphicpath.render.util.Stabilizer;

import java.util.Arrays;
import java.util.List;

public class StopMotion extends BMGNativeObjectRef {
    /**
     * Set by release so finalize skips its call; release itself does not check it, so two explicit
     * calls reach nativeRelease twice.
     */
    private boolean isRelease = false;

    private static native long nativeCreateStopMotion();

    private native int nativeInitStopMoton(StopMotionCfg stopMotionCfg);

    private native int nativeAddPoseData(String[] urls, String jsonCachePath);

    private native int nativeAddTrackData(String[] urls, List<TrackTarget> trackTargets);

    private native int nativeGetSelectPose(SelectPoseVideo selectPoseVideo);

    private native int nativePrepareRender(String[] urls, Stabilizer imuHeadTrack, int width, int height);

    private native int nativeInitDetect(StopMotionDetectCfg detectCfg);

    private native int nativeProcessStopMotion(FrameExporterSample frameExporterSample, TrackTarget trackTarget, TrackTarget.Point[] points);

    private native void nativeFinishProcess();

    private native int nativePrepareExport(ExportPoseVideo mExportPoseVideo);

    private native long nativeGetMatFrame(String key);

    private native void nativeRelease();

    public StopMotion(long longptr) {
        super(longptr, "StopMotion");
    }

    public StopMotion() {
        // Creates the native object, then passes its handle to the long constructor.
        this(nativeCreateStopMotion());
    }


    public int init(StopMotionCfg stopMotionCfg) {
        return nativeInitStopMoton(stopMotionCfg);
    }

    public int addPoseData(String[] urls, String jsonCachePath) {
        return nativeAddPoseData(urls, jsonCachePath);
    }

    public int addTrackData(String[] urls, List<TrackTarget> trackTargets) {
        return nativeAddTrackData(urls, trackTargets);
    }

    public int getSelectPoseInfo(SelectPoseVideo selectPoseVideo) {
        return nativeGetSelectPose(selectPoseVideo);
    }

    public int prepareRender(String[] urls, Stabilizer imuHeadTrack, int mWidth, int mHeight) {
        return nativePrepareRender(urls, imuHeadTrack, mWidth, mHeight);
    }

    public int initDetect(StopMotionDetectCfg stopMotionDetectCfg) {
        return nativeInitDetect(stopMotionDetectCfg);
    }

    public int process(FrameExporterSample frameExporterSample, TrackTarget trackTarget) {
        // The trackTarget must not be null, since its points field is read here; a null points
        // array is passed through as is.
        return nativeProcessStopMotion(frameExporterSample, trackTarget, trackTarget.points);
    }

    public void finishProcess() {
        nativeFinishProcess();
    }

    public int PrepareExport(ExportPoseVideo mExportPoseVideo) {
        return nativePrepareExport(mExportPoseVideo);
    }

    public FrameExporterSample getFrame(String key) {
        long matNativePointer = nativeGetMatFrame(key);
        // Only -1 means no frame; every other value is wrapped.
        if (matNativePointer == -1) {
            return null;
        }
        return new FrameExporterSample(matNativePointer);
    }

    public void release() {
        // The flag is set before the native call, so even if nativeRelease throws, finalize will
        // not call release again.
        isRelease = true;
        nativeRelease();
    }

    @Override
    protected void finalize() throws Throwable {
        // Releases only when no explicit release happened, then continues to the superclass
        // finalizer.
        if (!isRelease) {
            release();
        }
        super.finalize();
    }

    /**
     * The native init receives whatever these public fields hold; the two cache directory fields
     * stay null unless assigned.
     */
    public static class StopMotionCfg {
        public boolean detectPerson = true;
        public boolean detectHead = true;
        public boolean enableDebug = false;
        public String cacheDir;
        public String debugCacheDir;
        public int cycle = 0;
        public int framesPerFragment = 2;
        public int fragmentLength = 10;
        public boolean repeatLastFrame = true;
    }

    public static class ExportPoseVideo {
        public String[] keys;

        /**
         * Private, so code outside StopMotion fills keys through the public field.
         */
        private void setKeys(String[] keys) {
            this.keys = keys;
        }
    }

    public static class StopMotionDetectCfg {
        public String headDetectModelPath;
        /**
         * Both model paths are null until the caller assigns them.
         */
        public String personDetectModelpath;
    }

    public static class SelectPoseVideo {
        /**
         * The caller passes this holder to getSelectPoseInfo, which forwards it to the native
         * call.
         */
        public SelectPoseClip[] clips;

        public void setClips(SelectPoseClip[] clips) {
            this.clips = clips;
        }
    }

    public static class SelectPoseClip {
        public String[] urls;
        public TrackTarget[] trackTargets;

        /**
         * Both setters are private; outside code uses the public fields.
         */
        private void setUrls(String[] urls) {
            this.urls = urls;
        }

        private void setTrackTargets(TrackTarget[] trackTargets) {
            this.trackTargets = trackTargets;
        }

        @Override
        public String toString() {
            // Each TrackTarget is printed through its own toString, so its points are left out
            // here as well.
            return "SelectPoseClip{" +
                    "urls=" + Arrays.toString(urls) +
                    ", trackTargets=" + Arrays.toString(trackTargets) +
                    '}';
        }
    }
}
