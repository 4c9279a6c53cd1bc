package app.flash.media.edit.render.multiview.model.track;

import java.util.ArrayList;
import java.util.List;

/**
 * A multi-view track: segments ordered by time.
 */
public class Track {

    private static final double KEY_TOLERANCE_MS = 0.000001;

    private List<TrackSegment> segments = new ArrayList<>();

    public void setSegments(List<TrackSegment> segments) {
        this.segments = segments != null ? segments : new ArrayList<>();
    }

    /**
     * The point at time, from the first segment that holds it, or null when none does.
     * @param resolve pass the point through the segment's resolver
     */
    public TrackPoint getPoint(double time, boolean resolve) {
        for (TrackSegment segment : segments) {
            if (segment.contains(time)) {
                TrackPoint point = segment.interpolate(time);
                return resolve ? segment.resolver.resolve(time, point) : point;
            }
        }
        return null;
    }

    /**
     * The key point lying at time (a segment's start or end), or null when time is between keys.
     * @param resolve pass the point through the segment's resolver
     */
    public TrackPoint findKeyPoint(double time, boolean resolve) {
        for (TrackSegment segment : segments) {
            TrackPoint key = null;
            if (Math.abs(segment.startTime - time) < KEY_TOLERANCE_MS) {
                key = segment.startPoint;
            } else if (Math.abs(segment.endTime - time) < KEY_TOLERANCE_MS) {
                key = segment.endPoint;
            }
            if (key != null) {
                return resolve ? segment.resolver.resolve(time, key) : key;
            }
        }
        return null;
    }
}
