/*
 * Builds a curve point for a given time, taking its fov from the callback's startAngle and its
 * distance from its endAngle.
 */
package app.flash.model;

import app.flash.model.curve.CurvePoint;

public class PointFactory implements PointSource {
    public final RecordCallback helper;

    public PointFactory(RecordCallback helper) {
        this.helper = helper;
    }

    public CurvePoint createPoint(double time) {
        CurvePoint point = new CurvePoint();
        point.time = time;
        RecordCallback recordCallback = helper;
        // Both values are read on each call rather than at construction, so later changes to the
        // callback show up in new points.
        float fov = recordCallback.startAngle;
        float distance = recordCallback.endAngle;
        point.fov = fov;
        point.distance = distance;
        return point;
    }
}
