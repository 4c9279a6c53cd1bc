package app.flash.model;

import app.flash.model.curve.CurvePoint;

/**
 * Makes the point of a record at a time.
 */
public interface PointSource {

    CurvePoint createPoint(double time);
}
