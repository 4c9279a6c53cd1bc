/*
 * Interpolates through its time-sorted points using a SmoothPoints helper that is built lazily and
 * discarded whenever a point is added. getPointAt turns the requested time into progress between
 * the first and last point, reshapes that progress with the optional interpolator, and samples the
 * helper at the matching time. Times outside that span give null.
 */
package track.curve;

import com.melsatra.algorithm.SmoothPoints;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SmoothTrack extends Track {
    public SmoothTrack(){
        super();
    }

    @Override
    public void addPoint(CurvePoint point) {
        points.add(point);
        // Sorting keeps points.get(0) and the last element as the time range that getPointAt
        // relies on. Clearing smoothPoints forces a rebuild that includes the new point.
        Collections.sort(points,new TrackPointComparator(this));
        smoothPoints = null;
    }

    @Override
    public CurvePoint getPointAt(double time) {
        CurvePoint value = null;
        // A single point cannot be interpolated, so only an exact time match returns it, and what
        // comes back is the stored object, not a copy.
        if(points.size() == 1) {
            if(points.get(0).getTime() == time){
                return points.get(0);
            }
            return null;
        }
        if(smoothPoints == null) {
            List<SmoothPoints.Point> points1 = new ArrayList<>();
            for(int i = 0;i<points.size();i++){
                SmoothPoints.Point p = new SmoothPoints.Point();
                p.setFov(points.get(i).getFov());
                p.setDistance(points.get(i).getDistance());
                p.setTime(points.get(i).getTime());
                p.setRoll(points.get(i).getRoll());
                p.setPitch(points.get(i).getPitch());
                p.setYaw(points.get(i).getYaw());
                p.setPreRoll(points.get(i).getPreRoll());
                points1.add(p);
            }
            smoothPoints = new SmoothPoints(null, points1);
            smoothPoints.prepare();
        }

        double mStartTime = points.get(0).getTime();
        double mEndTime = points.get(points.size()-1).getTime();
        if (points.size() > 1 && time >= mStartTime && time <= mEndTime) {
            // Example: with points at 2 and 6, time 3 gives percent 0.25. If the interpolator maps
            // that to 0.5, the curve is sampled at 0.5*4+2 = 4.
            double percent = (time - mStartTime) * 1.0 / (mEndTime - mStartTime);
            float interpolation = (float) percent;
            if(this.interpolator != null){
                interpolation = this.interpolator.getInterpolation(interpolation);
            }
            SmoothPoints.Point sp = smoothPoints.getPoint(interpolation*(mEndTime - mStartTime)+mStartTime);
            value = new CurvePoint();
            value.distance = sp.getDistance();
            // The result keeps the requested time, not the remapped sample time, and its roll is
            // set to 0 rather than taken from the sample.
            value.time = time;
            value.fov = sp.getFov();
            value.yaw = sp.getYaw();
            value.pitch = sp.getPitch();
            value.roll = 0.0F;
            value.preRoll = sp.getPreRoll();
        }

        return value;
    }
}
