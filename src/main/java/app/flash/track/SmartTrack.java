package app.flash.track;

/**
 * Moves the view along a smooth curve through the points.
 */
public class SmartTrack extends TrackType {

    @Override
    public String getName() {
        return TrackTypes.BEZIER.trackName;
    }
}
