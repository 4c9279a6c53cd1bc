/*
 * Checks checkPtsValid's trim and ordering rule through an anonymous subclass whose pipeline
 * methods do nothing.
 */
package net.mivivex.androidtranscoder.engine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;

import org.junit.Test;

public class TrackTranscoderTest {

    @Test
    public void keepsSamplesFromTrimStartInIncreasingOrder() {
        TrackTranscoder transcoder = new TrackTranscoder() {
            {
                // The instance initializer gives the subclass its PtsRebuild before setTrimTime
                // and checkPtsValid are called.
                mPtsRebuild = new PtsRebuild();
            }

            @Override
            public void setup() {
            }

            @Override
            public MediaFormat getDeterminedFormat() {
                return null;
            }

            @Override
            public boolean stepPipeline(long extractorDoneUs) {
                return false;
            }
        };
        transcoder.setTrimTime(1000, 5000);
        // With a trim of 1000 to 5000: 500 is before the start, 1500 is kept, 1400 then falls
        // below the last kept 1500, and 1600 rises past it, so the call order matters.
        assertFalse(transcoder.checkPtsValid(500));
        assertTrue(transcoder.checkPtsValid(1500));
        assertFalse(transcoder.checkPtsValid(1400));
        assertTrue(transcoder.checkPtsValid(1600));
    }
}
