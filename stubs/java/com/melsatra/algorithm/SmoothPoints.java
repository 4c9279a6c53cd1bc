// Stand-in for the native algorithm library's SmoothPoints (not served; its smoothing is native):
// prepare() sorts the points by time and getPoint(time) blends the two neighbouring points
// linearly, holding the ends.
package com.melsatra.algorithm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SmoothPoints {

    public static class Point {
        private double time;
        private float yaw;
        private float pitch;
        private float roll;
        private float fov;
        private float distance;
        private float preRoll;

        public double getTime() { return time; }
        public void setTime(double time) { this.time = time; }
        public float getYaw() { return yaw; }
        public void setYaw(float yaw) { this.yaw = yaw; }
        public float getPitch() { return pitch; }
        public void setPitch(float pitch) { this.pitch = pitch; }
        public float getRoll() { return roll; }
        public void setRoll(float roll) { this.roll = roll; }
        public float getFov() { return fov; }
        public void setFov(float fov) { this.fov = fov; }
        public float getDistance() { return distance; }
        public void setDistance(float distance) { this.distance = distance; }
        public float getPreRoll() { return preRoll; }
        public void setPreRoll(float preRoll) { this.preRoll = preRoll; }
    }

    private final List<Point> points;

    public SmoothPoints(Object config, List<Point> points) {
        this.points = new ArrayList<>(points);
    }

    public void prepare() {
        Collections.sort(points, Comparator.comparingDouble(Point::getTime));
    }

    public Point getPoint(double time) {
        Point first = points.get(0);
        Point last = points.get(points.size() - 1);
        if (time <= first.getTime()) return first;
        if (time >= last.getTime()) return last;
        for (int i = 0; i + 1 < points.size(); i++) {
            Point a = points.get(i);
            Point b = points.get(i + 1);
            if (time >= a.getTime() && time <= b.getTime()) {
                float t = b.getTime() > a.getTime() ? (float) ((time - a.getTime()) / (b.getTime() - a.getTime())) : 0f;
                Point p = new Point();
                p.setTime(time);
                p.setYaw(a.getYaw() + (b.getYaw() - a.getYaw()) * t);
                p.setPitch(a.getPitch() + (b.getPitch() - a.getPitch()) * t);
                p.setRoll(a.getRoll() + (b.getRoll() - a.getRoll()) * t);
                p.setFov(a.getFov() + (b.getFov() - a.getFov()) * t);
                p.setDistance(a.getDistance() + (b.getDistance() - a.getDistance()) * t);
                p.setPreRoll(a.getPreRoll() + (b.getPreRoll() - a.getPreRoll()) * t);
                return p;
            }
        }
        return last;
    }
}
