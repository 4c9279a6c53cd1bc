/*
 * Exposes a point group's mode, one of four values, and its first and last curve points.
 */
package app.flash.model;

import app.flash.model.curve.CurvePoint;

public interface PointInfo {
    enum PointMode {
        PIVOTPOINT,
        SMARTTRACK,
        VIEWFINDER,
        EMPTY
    }

    PointMode getMode();
    CurvePoint getLast();
    CurvePoint getFirst();
}
