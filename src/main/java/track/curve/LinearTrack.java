package track.curve;

import app.render.transform.TransformUtils;

/**
 * Interpolation goes to TransformUtils with this track's interpolator and loop flag.
 */
public class LinearTrack extends Track {
    @Override
    public CurvePoint getPointAt(double time) {
        return TransformUtils.interpolatePoint(points, time, interpolator, loop);
    }

}
