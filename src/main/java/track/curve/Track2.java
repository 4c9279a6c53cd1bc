package track.curve;

/**
 * Editable curve of points; getPointAt returns the curve's point for a time.
 */
public interface Track2 {
    void clear();

    CurvePoint getLast();

    /**
     * @param time point time
     * @return curvePoint
     */
    CurvePoint getPointAt(double time);

    void addPoint(CurvePoint point);

    CurvePoint getFirst();
}
