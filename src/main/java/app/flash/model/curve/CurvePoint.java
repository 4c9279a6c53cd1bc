package app.flash.model.curve;

/**
 * A point of a track record: besides the view curve values it carries the start and end angle of
 * a viewfinder segment.
 */
public class CurvePoint extends track.curve.CurvePoint {

    public float startAngle;
    public float endAngle;

    @Override
    public CurvePoint clone() {
        return (CurvePoint) super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CurvePoint that = (CurvePoint) o;
        return Double.compare(time, that.time) == 0
                && Float.compare(yaw, that.yaw) == 0
                && Float.compare(pitch, that.pitch) == 0
                && Float.compare(roll, that.roll) == 0
                && Float.compare(fov, that.fov) == 0
                && Float.compare(distance, that.distance) == 0
                && Float.compare(startAngle, that.startAngle) == 0
                && Float.compare(endAngle, that.endAngle) == 0;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(time, yaw, pitch, roll, fov, distance, startAngle, endAngle);
    }
}
