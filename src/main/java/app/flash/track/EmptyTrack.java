package app.flash.track;

/**
 * Leaves the view as it is.
 */
public class EmptyTrack extends TrackType {

    @Override
    public String getName() {
        return TrackTypes.EMPTY.trackName;
    }
}
