// Stand-in for the native render engine's BMGPreviewerSource clip types (not served): plain holders of what a
// previewer clip is made with, in the order the callers pass it.
package com.melsatra.arvbmg.previewer;

import java.util.List;

public class BMGPreviewerSource {

    /** Plays [startTimeInSrc, endTimeInSrc] of the source at scale (1 = real time). */
    public static class ClipTimeScale {
        private final double startTimeInSrc;
        private final double endTimeInSrc;
        private final double scale;
        private final boolean repeatFrames;
        private final int repeatToFps;

        public ClipTimeScale(double startTimeInSrc, double endTimeInSrc, double scale, boolean repeatFrames, int repeatToFps) {
            this.startTimeInSrc = startTimeInSrc;
            this.endTimeInSrc = endTimeInSrc;
            this.scale = scale;
            this.repeatFrames = repeatFrames;
            this.repeatToFps = repeatToFps;
        }

        public double getStartTimeInSrc() {
            return startTimeInSrc;
        }

        public double getEndTimeInSrc() {
            return endTimeInSrc;
        }

        public double getScale() {
            return scale;
        }

        public boolean isRepeatFrames() {
            return repeatFrames;
        }

        public int getRepeatToFps() {
            return repeatToFps;
        }
    }

    public static class FileSourceClip extends BMGSourceClip {
        public final List<String> urls;
        public final double srcStartTime;
        public final double srcEndTime;
        public final double srcDuration;
        public final float speed;
        public final boolean mute;
        public final ClipTimeScale[] timeScales;
        public final long clipStartTime;
        public final int arg8;
        public final float reverse;
        public final int arg10;
        public final int arg11;
        public final long[] cutSceneStartEndTime;
        public final float arg13;
        public final float arg14;
        public final double bgmDuration;
        public final int width;
        public final int height;

        public FileSourceClip(List<String> urls, double srcStartTime, double srcEndTime, double srcDuration, float speed,
                              boolean mute, ClipTimeScale[] timeScales, long clipStartTime, int arg8, float reverse,
                              int arg10, int arg11, long[] cutSceneStartEndTime, float arg13, float arg14,
                              double bgmDuration, int width, int height) {
            this.urls = urls;
            this.srcStartTime = srcStartTime;
            this.srcEndTime = srcEndTime;
            this.srcDuration = srcDuration;
            this.speed = speed;
            this.mute = mute;
            this.timeScales = timeScales;
            this.clipStartTime = clipStartTime;
            this.arg8 = arg8;
            this.reverse = reverse;
            this.arg10 = arg10;
            this.arg11 = arg11;
            this.cutSceneStartEndTime = cutSceneStartEndTime;
            this.arg13 = arg13;
            this.arg14 = arg14;
            this.bgmDuration = bgmDuration;
            this.width = width;
            this.height = height;
        }
    }

    public static class ImageSourceClip extends BMGSourceClip {
        public final String url;
        public final double duration;
        public final double bgmDuration;
        public final long clipStartTime;
        public final long[] cutSceneStartEndTime;

        public ImageSourceClip(String url, double duration, double bgmDuration, long clipStartTime, long[] cutSceneStartEndTime) {
            this.url = url;
            this.duration = duration;
            this.bgmDuration = bgmDuration;
            this.clipStartTime = clipStartTime;
            this.cutSceneStartEndTime = cutSceneStartEndTime;
        }
    }

    public static class EntireBgmSourceClip extends BMGSourceClip {
        public final String url;
        public final double startTime;
        public final long endTime;
        public final long duration;

        public EntireBgmSourceClip(String url, double startTime, long endTime, long duration) {
            this.url = url;
            this.startTime = startTime;
            this.endTime = endTime;
            this.duration = duration;
        }
    }
}
