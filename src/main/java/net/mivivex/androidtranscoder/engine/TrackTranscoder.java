/*
 * Holds the per-track state that transcoder subclasses share: a trim window, end-of-stream flags
 * for the decoder and encoder, the last written presentation time, and a debug flag. Subclasses
 * supply setup, the output format and stepPipeline. This base class supplies checkPtsValid, which
 * gates timestamps. The track counts as finished only once the encoder end-of-stream flag is set.
 */
package net.mivivex.androidtranscoder.engine;

import android.media.MediaFormat;
import android.util.Log;

public abstract class TrackTranscoder {
    protected PtsRebuild mPtsRebuild;
    protected long mStartTimeUs = 0;
    /**
     * Defaults to Long.MAX_VALUE, so there is no upper bound until setTrimTime is called.
     */
    protected long mEndTimeUs = Long.MAX_VALUE;
    private long mWrittenPresentationTimeUs;
    private boolean mIsEncoderEOS;
    private boolean mIsDecoderEOS;
    private boolean mDebug;

    public long getWrittenPresentationTimeUs() {
        return mWrittenPresentationTimeUs;
    }

    public void setEncoderEOS(boolean isEOS) {
        mIsEncoderEOS = isEOS;
    }

    public void setWrittenPresentationTimeUs(long writtenPresentationTimeUs) {
        mWrittenPresentationTimeUs = writtenPresentationTimeUs;
    }

    public boolean isFinished() {
        return mIsEncoderEOS;
    }

    public boolean isDecoderEOS() {
        return mIsDecoderEOS;
    }

    public void setDecoderEOS(boolean isEOS) {
        mIsDecoderEOS = isEOS;
    }

    public void setTrimTime(long startTimeUs, long endTimeUs) {
        mStartTimeUs = startTimeUs;
        mEndTimeUs  = endTimeUs;

        // Out-of-range values are only logged; they are still stored as given.
        if(mEndTimeUs < 0){
            Log.e("TrackTranscoder"," error trackcode trim end " + mEndTimeUs);
        }

        if(mStartTimeUs < 0){
            Log.e("TrackTranscoder"," error trackcode trim start " + mStartTimeUs);
        }

        if(mEndTimeUs < mStartTimeUs){
            Log.e("TrackTranscoder"," error trackcode trim end(" + mEndTimeUs + ") < ("+mStartTimeUs+")" );
        }
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
        // Forwards the flag only to a PtsRebuild that is already set.
        if(mPtsRebuild != null) {
            mPtsRebuild.setDebug(debug);
        }
    }

    public abstract void setup();
    public abstract MediaFormat getDeterminedFormat();

    /**
     * Advances the transcoding pipeline by one step.
     *
     * @param extractorDoneUs the last extracting position in microseconds.
     */
    public abstract boolean stepPipeline(final long extractorDoneUs);

    public void release() {
        // With the reference cleared, checkPtsValid tests only the start time.
        mPtsRebuild = null;
    }

    protected boolean isDebug() {
        return mDebug;
    }

    protected boolean checkPtsValid(final long pts){
        // With start 1,000,000 and no PtsRebuild, a pts of 999,999 gives false and 1,000,000 gives
        // true.
        if(  ((pts >= mStartTimeUs) &&
                (mPtsRebuild == null || mPtsRebuild.checkPtsValid(pts)))){
            return true;
        }else{
            return false;
        }
    }
}
