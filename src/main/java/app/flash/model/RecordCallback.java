/*
 * Models a viewfinder-mode callback span as two curve points, start and end, built afresh from its
 * times and angles.
 */
package app.flash.model;

import com.melsatra.insta360.basemedia.log.MediaLogger;

import app.flash.model.curve.CurvePoint;

import java.util.ArrayList;
import java.util.List;

public class RecordCallback implements PointInfo {

    static {
        MediaLogger.getLogger(RecordCallback.class.getSimpleName());
    }

    public double startTime;
    public double endTime;
    public float startAngle;
    public float endAngle;

    @Override
    public PointMode getMode() {
        return PointMode.VIEWFINDER;
    }

    /**
     * Rebuilds the list and takes index 0, so each call yields a new point at startTime.
     */
    @Override
    public CurvePoint getFirst() {
        List<CurvePoint> points = buildPointList();
        return points.get(0);
    }

    /**
     * Returns a new two-element list on each call; both points carry the same startAngle and
     * endAngle and differ only in time, so editing them never changes this object.
     */
    public final List<CurvePoint> buildPointList() {
        List<CurvePoint> points = new ArrayList<>();
        CurvePoint startPoint = new CurvePoint();
        startPoint.time = startTime;
        startPoint.startAngle = startAngle;
        startPoint.endAngle = endAngle;
        points.add(startPoint);

        CurvePoint endPoint = new CurvePoint();
        endPoint.time = endTime;
        endPoint.startAngle = startAngle;
        endPoint.endAngle = endAngle;
        points.add(endPoint);
        return points;
    }

    @Override
    public CurvePoint getLast() {
        List<CurvePoint> points = buildPointList();
        return points.get(points.size() - 1);
    }
}
