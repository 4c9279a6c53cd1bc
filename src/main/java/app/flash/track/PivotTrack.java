package app.flash.track;

/**
 * Turns the view about a fixed pivot point.
 */
public class PivotTrack extends TrackType {

    @Override
    public String getName() {
        return TrackTypes.PIVOT.trackName;
    }
}
