package app.flash.media.edit.render.multiview.model.track;

import track.curve.CurvePoint;

/**
 * The part of a track between two key points. A time inside it gets the key points' values
 * blended linearly, then passed through the segment's resolver.
 */
public class TrackSegment {

    /** Turns a raw point at a time into the point the track gives out. */
    public interface Resolver {
        TrackPoint resolve(double time, TrackPoint point);
    }

    public final double startTime;
    public final double endTime;
    public final TrackPoint startPoint;
    public final TrackPoint endPoint;
    public final Resolver resolver;

    public TrackSegment(double startTime, double endTime, TrackPoint startPoint, TrackPoint endPoint, Resolver resolver) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.resolver = resolver;
    }

    public boolean contains(double time) {
        return time >= startTime && time <= endTime;
    }

    /** The raw point at time: the key points' values blended by where time lies between them. */
    public TrackPoint interpolate(double time) {
        float t = endTime > startTime ? (float) ((time - startTime) / (endTime - startTime)) : 0f;
        CurvePoint point = new CurvePoint();
        point.time = time;
        point.yaw = lerp(startPoint.getFirstValue(), endPoint.getFirstValue(), t);
        point.pitch = lerp(startPoint.getSecondValue(), endPoint.getSecondValue(), t);
        point.roll = lerp(startPoint.getThirdValue(), endPoint.getThirdValue(), t);
        point.fov = lerp(startPoint.getFourthValue(), endPoint.getFourthValue(), t);
        point.distance = lerp(startPoint.getFifthValue(), endPoint.getFifthValue(), t);
        return point;
    }

    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }
}
