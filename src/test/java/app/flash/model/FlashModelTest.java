/*
 * Checks model behaviour with small literal inputs: speed-segment duration and sort order, a track
 * record's center time, track rebuild and deep clone, the points a viewfinder segment yields, and
 * FlashController following the source's effect flag.
 */
package app.flash.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import app.flash.controller.FlashController;
import app.flash.controller.api.FlashSource;
import app.flash.model.curve.CurvePoint;
import app.flash.track.SmartTrack;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FlashModelTest {

    @Test
    public void speedSegmentDurationAndOrder() {
        SpeedSegment a = segment(2, 8, 2);
        // The span 2 to 8 at speed 2 gives (8 - 2) / 2 = 3.
        a.computeDuration();
        assertEquals(3, a.duration, 1e-9);
        SpeedSegment b = segment(0, 1, 1);
        List<SpeedSegment> list = new ArrayList<>(Arrays.asList(a, b));
        // b starts at 0 and a at 2, and b is expected first.
        Collections.sort(list);
        assertEquals(b, list.get(0));
    }

    @Test
    public void trackRecordRebuildsTrackFromNameAndClonesDeep() {
        TrackPoint record = new TrackPoint(1, PointInfo.PointMode.SMARTTRACK, new int[]{0}, "l",
                new ArrayList<>(Arrays.asList(curve(100), curve(300))), new SmartTrack(), true, false, 0);
        // Points at 100 and 300 give a center time of 200.
        assertEquals(200, record.getCenterTime(), 1e-9);
        record.track = null;
        // With the track cleared, getTrack is expected to build a new SmartTrack, the same type
        // the record was built with.
        assertTrue(record.getTrack() instanceof SmartTrack);
        TrackPoint copy = record.clone();
        assertEquals(record, copy);
        // Records are equal but the point objects are distinct, so clone copies the points and not
        // just the list.
        assertNotSame(record.points.get(0), copy.points.get(0));
    }

    @Test
    public void viewfinderSegmentPoints() {
        RecordCallback segment = new RecordCallback();
        segment.startTime = 10;
        segment.endTime = 50;
        segment.startAngle = 30f;
        segment.endAngle = 60f;
        assertEquals(10, segment.getFirst().getTime(), 0);
        assertEquals(50, segment.getLast().getTime(), 0);
        // At 20, inside 10..50, the point takes fov from startAngle (30) and distance from
        // endAngle (60), not a blend of them.
        CurvePoint p = new PointFactory(segment).createPoint(20);
        assertEquals(30f, p.fov, 0);
        assertEquals(60f, p.distance, 0);
    }

    @Test
    public void flashEffectFollowsSource() {
        // A one-element array lets the anonymous FlashEffect read a flag that the test changes
        // later, which a plain local could not allow.
        boolean[] enabled = {true};
        FlashController controller = new FlashController();
        controller.setSource(new FlashSource() {
            @Override
            public List<FlashData> getFlashDataList() {
                return new ArrayList<>();
            }

            @Override
            public void setFlashDataList(List<FlashData> flashDataList) {
            }

            @Override
            public FlashEffect getFlashEffect() {
                return new FlashEffect() {
                    @Override
                    public boolean isEnabled() {
                        return enabled[0];
                    }

                    @Override
                    public void apply() {
                    }
                };
            }
        });
        assertTrue(controller.applyFlashEffect());
        enabled[0] = false;
        // The result tracks isEnabled at call time, so clearing the flag turns it false.
        assertEquals(false, controller.applyFlashEffect());
    }

    private static SpeedSegment segment(double start, double end, double speed) {
        SpeedSegment s = new SpeedSegment();
        s.startTime = start;
        s.endTime = end;
        s.speed = speed;
        return s;
    }

    private static CurvePoint curve(double time) {
        CurvePoint p = new CurvePoint();
        p.time = time;
        return p;
    }
}
