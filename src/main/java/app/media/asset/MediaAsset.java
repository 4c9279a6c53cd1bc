package app.media.asset;

/**
 * A media file on the timeline.
 */
public class MediaAsset {

    /** Told about the asset's playback. */
    public interface Callback {
    }
}
