package net.mivivex.androidtranscoder.engine;

/**
 * Transcode job description.
 */
public class TranscodeInfo {

    /** Playback speed of one span of the source. */
    public static class TimeScale {
    }
}
