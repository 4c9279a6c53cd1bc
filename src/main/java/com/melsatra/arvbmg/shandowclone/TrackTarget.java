/*
 * Mutable holders for tracking data that callers fill and pass to native code, in lists for
 * ShadowBody and StopMotion.addTrackData and one at a time for StopMotion.process. All fields are
 * public, and each setter only assigns its field. Arrays are stored by reference, so a caller who
 * changes an array afterwards also changes what the target holds.
 */
package com.melsatra.arvbmg.shandowclone;

import java.util.Arrays;

public class TrackTarget {
    public long timestamp;
    public float[] rect;
    public float[] rotation;
    public float fov;
    /**
     * Defaults to 1.0 when the caller never sets it.
     */
    public float screenRatio = 1.0f; // 屏幕宽 / 高
    public Point[] points;
    public float distance;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setRect(float[] rect) {
        this.rect = rect;
    }

    public void setRotation(float[] rotation) {
        this.rotation = rotation;
    }

    public void setFov(float fov) {
        this.fov = fov;
    }

    public void setScreenRatio(float screenRatio) {
        this.screenRatio = screenRatio;
    }

    public void setPoints(Point[] points) {
        // StopMotion.process passes this array as a separate native argument, and it may be null
        // there.
        this.points = points;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public static final class Point {
        public float x;
        public float y;

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }
    }

    @Override
    public String toString() {
        // Arrays.toString prints the array contents, or "null" for a null array; points are not
        // printed.
        return "TrackTarget{" +
                "timestamp=" + timestamp +
                ", rect=" + Arrays.toString(rect) +
                ", rotation=" + Arrays.toString(rotation) +
                ", fov=" + fov +
                ", distance=" + distance +
                ", screenRatio=" + screenRatio +
                '}';
    }
}
