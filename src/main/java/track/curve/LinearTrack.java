package track.curve;

import app.preview.track.curve.TrackPoint;
import app.render.transform.TransformUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Interpolation goes to TransformUtils with this track's interpolator and loop flag.
 */
public class LinearTrack extends Track {
    @Override
    public CurvePoint getPointAt(double time) {
        // TransformUtils works on path points: fov, distance and preRoll ride in lat, lon and alt,
        // which it blends with the same progress, and come back from them.
        List<TrackPoint> path = new ArrayList<>();
        for (CurvePoint p : points) {
            TrackPoint tp = new TrackPoint();
            tp.timestamp = p.getTime(); tp.yaw = p.getYaw(); tp.pitch = p.getPitch(); tp.roll = p.getRoll();
            tp.lat = p.getFov(); tp.lon = p.getDistance(); tp.alt = p.getPreRoll();
            path.add(tp);
        }
        TrackPoint r = TransformUtils.interpolatePoint(path, time, interpolator, loop);
        if (r == null) {
            return null;
        }
        CurvePoint point = new CurvePoint();
        point.time = r.timestamp; point.yaw = r.yaw; point.pitch = r.pitch; point.roll = r.roll;
        point.fov = r.lat; point.distance = r.lon; point.preRoll = r.alt;
        return point;
    }

}
