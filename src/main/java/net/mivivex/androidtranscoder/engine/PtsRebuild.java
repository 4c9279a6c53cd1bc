package net.mivivex.androidtranscoder.engine;

import android.util.Log;

/**
 * Keeps the written presentation times strictly increasing: a sample whose time is not after the
 * last accepted one is refused.
 */
public class PtsRebuild {

    private static final String TAG = "PtsRebuild";

    private boolean mDebug;
    private long mLastPts = Long.MIN_VALUE;

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    public boolean checkPtsValid(long pts) {
        if (pts <= mLastPts) {
            if (mDebug) {
                Log.d(TAG, "drop pts " + pts + " <= last " + mLastPts);
            }
            return false;
        }
        mLastPts = pts;
        return true;
    }
}
