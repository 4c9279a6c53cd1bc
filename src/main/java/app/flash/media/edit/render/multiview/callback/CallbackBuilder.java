package app.flash.media.edit.render.multiview.callback;

import app.flash.media.edit.render.multiview.model.track.TrackPoint;
import app.flash.media.edit.render.multiview.model.track.TrackSegment;
import app.flash.model.curve.CurvePoint;

import com.melsatra.insta360.basemedia.model.viewconstraint.Constraint;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the segments of one clip's multi-view track from track records.
 */
public class CallbackBuilder {

    /** May replace the point a track gives out at a time; null drops it. */
    public interface Filter {
        TrackPoint apply(double time, TrackPoint point);
    }

    /** Fits a record to the clip. */
    public interface RecordMapper {
        app.flash.model.TrackPoint apply(app.flash.model.TrackPoint record, int[] screenRatio, Constraint constraint);
    }

    /**
     * Each record is first fitted to the clip by mapper; then every two neighbouring points of it
     * make a segment. Point times are source times: divided by speedFactor they give clip times,
     * and only segments that overlap [start, end] are kept. Points the segments give out pass
     * through resolver.
     */
    public static List<TrackSegment> build(List<app.flash.model.TrackPoint> rects, double start, double end,
                                           double speedFactor, int[] screenRatio, Constraint constraint,
                                           RecordMapper mapper, TrackSegment.Resolver resolver) {
        List<TrackSegment> segments = new ArrayList<>();
        for (app.flash.model.TrackPoint rect : rects) {
            app.flash.model.TrackPoint record = mapper.apply(rect, screenRatio, constraint);
            if (record == null || record.points == null) {
                continue;
            }
            List<CurvePoint> points = record.points;
            for (int i = 0; i + 1 < points.size(); i++) {
                double segmentStart = points.get(i).getTime() / speedFactor;
                double segmentEnd = points.get(i + 1).getTime() / speedFactor;
                if (segmentEnd < start || segmentStart > end) {
                    continue;
                }
                segments.add(new TrackSegment(segmentStart, segmentEnd, points.get(i), points.get(i + 1), resolver));
            }
        }
        return segments;
    }
}
