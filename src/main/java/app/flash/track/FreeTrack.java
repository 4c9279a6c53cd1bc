package app.flash.track;

/**
 * Moves the view straight from point to point.
 */
public class FreeTrack extends TrackType {

    @Override
    public String getName() {
        return TrackTypes.LINEAR.trackName;
    }
}
