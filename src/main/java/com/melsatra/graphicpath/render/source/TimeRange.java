/*
 * Time span given by a start and a length, with no setters. End is computed as start plus length;
 * for example, start 2.0 and length 3.5 give 5.5.
 */
package com.melsatra.graphicpath.render.source;

public class TimeRange {
    private double timeStart = 0;
    private double timelength = 0;

    public TimeRange() {
    }

    public TimeRange(double timeStart, double timelength) {
        this.timeStart = timeStart;
        this.timelength = timelength;
    }

    public double Begin() {
        return timeStart;
    }

    public double End() {
        return timeStart + timelength;
    }

    public double Length() {
        return timelength;
    }
}
