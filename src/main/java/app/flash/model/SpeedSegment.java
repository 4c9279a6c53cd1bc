/*
 * Holds one speed segment of a timeline, orderable by start time and cloneable by field copy.
 */
package app.flash.model;

/**
 * 速度分段
 */
public class SpeedSegment implements Comparable, Cloneable {

    public double speed;

    public double duration;
    public double startTime;
    public double endTime;
    public boolean enabled = true;
    public boolean visible = true;
    // Blur the frames of this segment (read by ClipTimeScaleBuilder).
    public boolean motionBlur;

    /**
     * Speed 0 leaves duration unchanged; otherwise duration is the span length over speed, e.g.
     * start 2, end 8, speed 2 gives 3, and a negative speed gives a negative duration.
     */
    public final void computeDuration() {
        if (speed != 0) {
            duration = Math.abs(endTime - startTime) / speed;
        }
    }

    public String describe() {
        return "{mStartTime: " + startTime + ", mEndTime: " + endTime + ", mSpeed: " + speed + "}";
    }


    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException if o is not a SpeedSegment.
        SpeedSegment sa = (SpeedSegment) o;
        return Double.compare(startTime, sa.startTime);
    }

    @Override
    public String toString() {
        return describe();
    }

    /**
     * Compares times, speed and visible with ==, ignoring enabled, motionBlur and duration.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        if (!(o instanceof SpeedSegment)) return false;
        SpeedSegment s = (SpeedSegment) o;
        return startTime == s.startTime
                && endTime == s.endTime
                && speed == s.speed
                && visible == s.visible;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
