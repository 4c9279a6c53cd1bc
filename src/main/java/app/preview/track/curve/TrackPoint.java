package app.preview.track.curve;

/**
 * A point of a camera path: view angles in radians (yaw, pitch, roll), position (lat, lon, alt)
 * and the time in ms, with optional extra data.
 */
public class TrackPoint {

    public float yaw;
    public float pitch;
    public float roll;
    public float lat;
    public float lon;
    public float alt;
    public double timestamp;
    public double[] data;

    public float getYaw() {
        return yaw;
    }

    public float getPitch() {
        return pitch;
    }

    public float getRoll() {
        return roll;
    }

    public float getLat() {
        return lat;
    }

    public float getLon() {
        return lon;
    }

    public float getAlt() {
        return alt;
    }

    public double getTimestamp() {
        return timestamp;
    }
}
