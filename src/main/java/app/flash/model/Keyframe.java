/*
 * Holds a keyframe's time, span, and its angle, tilt, roll and zoom values.
 */
package app.flash.model;

public class Keyframe {

    public double time;
    public double span;
    public float angle;
    public float tilt;
    public float roll;
    public float zoom;

}
