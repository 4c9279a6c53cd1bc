/*
 * Immutable value holding a playback position: the clock time, the index of the current source
 * clip and the time within that clip. The shorter constructors set the clip index and clip time to
 * 0, and equality compares all three fields exactly.
 */
package com.melsatra.arvbmg.previewer;

public final class PlaybackProgress {

    /**
     * 播放时钟时间。
     */
    public final double getClockTime() {
        return this.clockTime;
    }

    private final double clockTime;

    /**
     * 当前源文件索引。
     */
    public final int getClipIndex() {
        return this.clipIndex;
    }

    private final int clipIndex;

    /**
     * 当前源文件时间。
     */
    public final double getClipSrcTime() {
        return this.clipSrcTime;
    }

    private final double clipSrcTime;

    public PlaybackProgress(double clockTime) {
        this(clockTime, 0);
    }

    public PlaybackProgress(double clockTime, int clipIndex) {
        this(clockTime, clipIndex, 0);
    }

    public PlaybackProgress(double clockTime, int clipIndex, double clipSrcTime) {
        this.clockTime = clockTime;
        this.clipIndex = clipIndex;
        this.clipSrcTime = clipSrcTime;
    }

    /**
     * Ignores this object's own values; the result depends only on the three arguments.
     */
    public final PlaybackProgress copy(double clockTime, int clipIndex, double clipSrcTime) {
        return new PlaybackProgress(clockTime, clipIndex, clipSrcTime);
    }

    @Override
    public String toString() {
        return "PlaybackProgress(clockTime=" + this.clockTime + ", clipIndex=" + this.clipIndex + ", clipSrcTime=" + this.clipSrcTime + ")";
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else {
            if (other instanceof PlaybackProgress) {
                PlaybackProgress instance = (PlaybackProgress) other;
                // Doubles compare with ==, so 0.0 equals -0.0, while a NaN field makes two
                // separate instances unequal.
                return this.clockTime == instance.clockTime && this.clipIndex == instance.clipIndex && this.clipSrcTime == instance.clipSrcTime;
            }
            return false;
        }
    }

    @Override
    public int hashCode() {
        int result = hashDouble(this.clockTime);
        // Folds the fields with the usual multiply-by-31 scheme, e.g. clockTime 0, clipIndex 2,
        // clipSrcTime 0 gives (0*31+2)*31+0 = 62.
        result = result * 31 + this.clipIndex;
        return result * 31 + hashDouble(this.clipSrcTime);
    }

    private static int hashDouble(double value) {
        // 0.0 and -0.0 are equal under ==, so they must hash alike.
        long bits = Double.doubleToLongBits(value == 0.0 ? 0.0 : value);
        // Mixes the high and low halves of the 64-bit pattern into one int, as Double.hashCode
        // does.
        return (int) (bits ^ (bits >>> 32));
    }
}
