package track.curve;

import android.view.animation.Interpolator;

import com.melsatra.algorithm.SmoothPoints;

import java.util.ArrayList;
import java.util.List;

/**
 * A curve through points ordered by time; subclasses say how a time between them is filled in.
 */
public abstract class Track implements Track2 {

    public List<CurvePoint> points = new ArrayList<>();
    /** Reshapes the 0..1 progress between points, or null for linear. */
    public Interpolator interpolator;
    /** Interpolate through rotations (slerp) rather than angle by angle. */
    public boolean loop;
    /** Smoothing input built from the points, or null until built. */
    public SmoothPoints smoothPoints;

    @Override
    public void clear() {
        points.clear();
        smoothPoints = null;
    }

    @Override
    public CurvePoint getFirst() {
        return points.isEmpty() ? null : points.get(0);
    }

    @Override
    public CurvePoint getLast() {
        return points.isEmpty() ? null : points.get(points.size() - 1);
    }

    @Override
    public void addPoint(CurvePoint point) {
        points.add(point);
    }

    @Override
    public abstract CurvePoint getPointAt(double time);
}
