/*
 * Holds a group of curve points together with display flags, a mode and a track strategy, and
 * orders groups by the midpoint between their first and last point times. The track object is
 * transient and is rebuilt on demand from trackName by getTrack, so setTrack keeps the two in
 * step. clone, equals and hashCode call getTrack first, so that track is filled in before it is
 * copied or compared. Cloning gives the copy new point objects, but it shares the indices array
 * and the track instance.
 */
package app.flash.model;

import app.flash.model.curve.CurvePoint;
import app.flash.track.EmptyTrack;
import app.flash.track.FreeTrack;
import app.flash.track.PivotTrack;
import app.flash.track.SmartTrack;
import app.flash.track.TrackType;
import app.flash.track.TrackTypes;
import app.flash.track.ViewfinderTrack;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class TrackPoint implements PointInfo, Comparable, Cloneable {

    public float tilt = 0;
    public float offset = 0;
    public boolean selected = true;

    public int type;
    public boolean visible = true;
    public boolean locked = true;
    public PointMode mode;

    public int[] indices;
    public String label;
    public String trackName;
    public List<CurvePoint> points;
    /**
     * Being transient, this is skipped by Java serialization, and getTrack recreates it from
     * trackName.
     */
    public transient TrackType track;
    public int order = 0;

    /**
     * Averages the first and last point times, and a missing end counts as -1. An empty group
     * therefore yields -1, a lone point at 4.0 yields 4.0, and points at 2.0 and 6.0 yield 4.0.
     */
    public double getCenterTime() {
        double originTimeStart = -1;
        double originTimeEnd = -1;
        CurvePoint first = getFirst();
        if(first != null) {
            originTimeStart = first.getTime();
        }
        CurvePoint last = getLast();
        if(last != null) {
            originTimeEnd = last.getTime();
        }
        return (originTimeStart + originTimeEnd) / 2;
    }


    /**
     * Builds the track only when none is held, choosing the class by trackName. LINEAR and any
     * enum constant not listed here both get a FreeTrack.
     */
    public TrackType getTrack() {
        if (this.track == null) {
            TrackTypes type = TrackTypes.fromName(trackName);
            switch (type) {
                case PIVOT:
                    track = new PivotTrack();
                    break;
                case LINEAR:
                    track = new FreeTrack();
                    break;
                case BEZIER:
                    track = new SmartTrack();
                    break;
                case VIEWFINDER:
                    track = new ViewfinderTrack();
                    break;
                case EMPTY:
                    track = new EmptyTrack();
                    break;
                default:
                    track = new FreeTrack();
                    break;
            }
        }

        return track;
    }

    @Override
    public int compareTo(Object o) {
        // A null argument passes the cast and ranks equal to this group.
        TrackPoint o1 = (TrackPoint) o;
        if (o1 == null) {
            return 0;
        }

        double centerTime = getCenterTime();
        double otherCenterTime= o1.getCenterTime();
        // Centres are compared as doubles, so 2.0 orders before 2.7.
        return Double.compare(centerTime, otherCenterTime);
    }

    /**
     * Goes through the setters, so a null track becomes a FreeTrack and trackName is filled from
     * it. tilt and offset start at 0, while selected keeps its default of true.
     */
    public TrackPoint(int type, PointMode mode, int[] indices, String label, List<CurvePoint> points, TrackType track, boolean visible, boolean locked, int order) {
        this.setType(type);
        this.setMode(mode);
        this.setIndices(indices);
        this.setLabel(label);
        this.setPoints(points);
        this.setTrack(track);
        this.setVisible(visible);
        this.setLocked(locked);
        this.setOrder(order);
        this.setTilt(0);
        this.setOffset(0);
    }

    @Override
    public PointMode getMode() {
        return mode;
    }

    public void setMode(PointMode mode) {
        this.mode = mode;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIndices(int[] indices) {
        this.indices = indices;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPoints(List<CurvePoint> points) {
        this.points = points;
    }

    /**
     * Keeps trackName in step with track so that getTrack can rebuild the same kind after the
     * transient field is lost.
     */
    public void setTrack(TrackType track) {
        if(track == null) {
            track = new FreeTrack();
        }
        this.track = track;
        this.trackName = track.getName();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setTilt(float tilt) {
        this.tilt = tilt;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Returns null on an empty list, which getCenterTime treats as time -1.
     */
    @Override
    public CurvePoint getFirst() {
        if (points.size() > 0) {
            return points.get(0);
        }
        return null;
    }

    @Override
    public CurvePoint getLast() {
        if (points.size() > 0) {
            return points.get(points.size() - 1);
        }
        return null;
    }


    @Override
    public TrackPoint clone() {
        // Iterates over a copy of the list and clones each point into a fresh list for the new
        // group.
        List<CurvePoint> clonePoints = new ArrayList<>();
        for(CurvePoint point: new ArrayList<CurvePoint>(points)) {
            clonePoints.add(point.clone());
        }
        // Builds track from trackName before passing it on, because the constructor would replace
        // a null track with a FreeTrack.
        getTrack();
        TrackPoint clone = new TrackPoint(type, mode, indices, label, clonePoints, track, visible, locked, order);
        // The constructor takes no selected, tilt or offset and resets tilt and offset to 0, so
        // these three are copied afterwards.
        clone.selected = selected;
        clone.tilt = tilt;
        clone.offset = offset;
        return clone;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || TrackPoint.class != o.getClass()) return false;
        TrackPoint that = (TrackPoint) o;

        // Probe for lazy nodes
     getTrack();that.getTrack();

        // Equality covers every field, selected included. hashCode leaves selected out, so
        // flipping selection alone does not change the hash.
        return type == that.type &&
                mode == that.mode &&
                Arrays.equals(indices, that.indices) &&
                Objects.equals(label, that.label) &&
                Objects.equals(points, that.points) &&
                Objects.equals(trackName, that.trackName) &&
                Objects.equals(track, that.track) &&
                visible == that.visible &&
                locked == that.locked &&
                order == that.order &&
                selected == that.selected &&
                tilt == that.tilt &&
                offset == that.offset;
    }

    @Override
    public int hashCode() {
        // Probe for lazy nodes
     getTrack();

        return Objects.hash(type, mode, Arrays.hashCode(indices), label, points, trackName, track, visible, locked, order, tilt, offset);
    }
}
