package app.flash.track;

/**
 * Holds the view of a viewfinder segment.
 */
public class ViewfinderTrack extends TrackType {

    @Override
    public String getName() {
        return TrackTypes.VIEWFINDER.trackName;
    }
}
