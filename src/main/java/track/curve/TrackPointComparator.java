/*
 * SmoothTrack.addPoint uses this to keep its points sorted. Each time is read through getTime, so
 * a lazy point resolves before it is compared.
 */
package track.curve;

import java.util.Comparator;

/**
 * Orders by time, compared as doubles.
 */
public class TrackPointComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        CurvePoint point1 = (CurvePoint) o1;
        CurvePoint point2 = (CurvePoint) o2;
        return Double.compare(point1.getTime(), point2.getTime());
    }

    public TrackPointComparator(SmoothTrack smoothTrack) {
    }
}
