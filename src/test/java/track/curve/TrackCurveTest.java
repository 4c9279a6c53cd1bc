/*
 * Checks the keyframe tracks and the lazy point. LinearTrack blends every value between two
 * points. SmoothTrack sorts points by time, returns null past the last one and reflects points
 * added after a query. LazyTrackPoint holds values set before its source is ready.
 */
package track.curve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TrackCurveTest {

    @Test
    public void linearTrackBlendsAllValues() {
        LinearTrack track = new LinearTrack();
        track.addPoint(point(0, 0f, 90f));
        track.addPoint(point(100, 1f, 60f));
        // At 25 of 0..100 the weight is 0.25: yaw goes from 0 to 0.25, and fov to 90 - 0.25 * 30 =
        // 82.5.
        CurvePoint mid = track.getPointAt(25);
        assertEquals(25, mid.getTime(), 1e-9);
        assertEquals(0.25f, mid.getYaw(), 1e-5);
        assertEquals(82.5f, mid.getFov(), 1e-4);
        assertNull(track.getPointAt(150));
    }

    @Test
    public void smoothTrackKeepsRangeAndZeroRoll() {
        SmoothTrack track = new SmoothTrack();
        track.addPoint(point(100, 1f, 60f));
        // Added out of time order; the first stored point has time 0, so the track keeps its
        // points sorted.
        track.addPoint(point(0, 0f, 90f));
        assertEquals(0, track.points.get(0).getTime(), 0);
        CurvePoint p = track.getPointAt(50);
        assertEquals(0f, p.getRoll(), 0);
        assertEquals(50, p.getTime(), 0);
        assertNull(track.getPointAt(101));
    }

    @Test
    public void smoothTrackTakesInAPointAddedAfterAQuery() {
        SmoothTrack track = new SmoothTrack();
        track.addPoint(point(0, 0f, 90f));
        track.addPoint(point(100, 1f, 60f));
        // Fov 75 is halfway from 90 to 60; after the third point is added, 45 at 150 is halfway
        // from 60 to 30.
        assertEquals(75f, track.getPointAt(50).getFov(), 1e-4);
        track.addPoint(point(200, 2f, 30f));
        assertEquals(45f, track.getPointAt(150).getFov(), 1e-4);
    }

    @Test
    public void lazyPointReplaysValuesSetBeforeResolution() {
        CurvePoint real = point(5, 1f, 70f);
        boolean[] ready = {false};
        // The supplier gives null until ready is set, so the point starts out unresolved.
        LazyTrackPoint lazy = new LazyTrackPoint(() -> ready[0] ? real : null);
        lazy.setFov(33f);
        assertEquals(33f, lazy.getFov(), 0);
        ready[0] = true;
        assertEquals(1f, lazy.getYaw(), 0);
        // The fov set while unresolved was passed on to the real point, and getFourthValue returns
        // the same 33.
        assertEquals(33f, real.getFov(), 0);
        assertEquals(33f, lazy.getFourthValue(), 0);
    }

    private static CurvePoint point(double time, float yaw, float fov) {
        CurvePoint p = new CurvePoint();
        p.time = time;
        p.yaw = yaw;
        // Roll is fixed at 0.3 for every point this helper makes, yet the smooth track above
        // reports 0.
        p.roll = 0.3f;
        p.fov = fov;
        return p;
    }
}
