/*
 * Holds one keyframe of a view curve in public mutable fields with plain accessors, and answers
 * the TrackPoint interface by position: yaw, pitch, roll, fov and distance are its first to fifth
 * values, so generic multi-view code can read them without knowing the field names. Of these, this
 * class overrides setters only for the fourth and fifth, which write fov and distance. clone gives
 * each copy its own coords array.
 */
package track.curve;

import app.flash.media.edit.render.multiview.model.track.TrackPoint;

import java.util.Arrays;

/**
 * A point of a view curve: time, view angles (yaw, pitch, roll), field of view, distance and the
 * roll applied before them. As a multi-view TrackPoint its five values are yaw, pitch, roll, fov
 * and distance.
 */
public class CurvePoint implements TrackPoint, Cloneable {

    public double time;
    public float yaw;
    public float pitch;
    public float roll;
    public float fov;
    public float distance;
    public float preRoll;
    /**
     * Optional extra coordinates; may stay null, which both clone and toString allow for.
     */
    public double[] coords;

    public double getTime() {
        return time;
    }

    public void setTime(double time) {
        this.time = time;
    }

    public float getYaw() {
        return yaw;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    public float getPitch() {
        return pitch;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public float getRoll() {
        return roll;
    }

    public void setRoll(float roll) {
        this.roll = roll;
    }

    public float getFov() {
        return fov;
    }

    public void setFov(float fov) {
        this.fov = fov;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getPreRoll() {
        return preRoll;
    }

    public void setPreRoll(float preRoll) {
        this.preRoll = preRoll;
    }

    /**
     * Returns the array itself, so a caller that writes into it changes this point.
     */
    public double[] getCoords() {
        return coords;
    }

    @Override
    public float getFirstValue() {
        return getYaw();
    }

    @Override
    public float getSecondValue() {
        return getPitch();
    }

    @Override
    public float getThirdValue() {
        return getRoll();
    }

    @Override
    public float getFourthValue() {
        return getFov();
    }

    @Override
    public float getFifthValue() {
        return getDistance();
    }

    @Override
    public void setFourthValue(float value) {
        setFov(value);
    }

    @Override
    public void setFifthValue(float value) {
        setDistance(value);
    }

    /**
     * super.clone copies every field, but coords would then be shared between the copy and the
     * original, so the array is cloned too; the numeric fields need nothing more.
     */
    @Override
    public CurvePoint clone() {
        try {
            CurvePoint point = (CurvePoint) super.clone();
            if (coords != null) {
                point.coords = coords.clone();
            }
            return point;
        } catch (CloneNotSupportedException e) {
            // Unreachable while the class implements Cloneable, so it is rethrown unchecked rather
            // than declared.
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "CurvePoint{time=" + time + ", yaw=" + yaw + ", pitch=" + pitch + ", roll=" + roll
                + ", fov=" + fov + ", distance=" + distance + ", preRoll=" + preRoll
                + ", coords=" + Arrays.toString(coords) + "}";
    }
}
