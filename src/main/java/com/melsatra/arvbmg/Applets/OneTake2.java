/*
 * Java handle to a native one-take engine, held through BMGNativeObjectRef. The public constructor
 * builds the native object from a file path, a stabilizer, a source time range and
 * forward-direction keyframes. Later calls pass per-cut timing into it and read clip and
 * time-scale plans and per-time ModelState values back out. The nested classes are data carriers
 * for those calls. release must be called before the object is finalized, or finalize throws.
 */
package com.melsatra.arvbmg.Applets;

import android.util.Log;

import com.melsatra.arvbmg.common.ModelState;
import com.melsatra.arvbmg.render.gyro.BMGSequenceStabilizer;
import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;
import com.melsatra.graphicpath.render.base.BaseCameraController;

public class OneTake2 extends BMGNativeObjectRef {

    private static final String TAG = "OneTake2";
    /**
     * Set by the first release call; it makes later release calls return at once, and finalize
     * checks it.
     */
    protected boolean mReleased;


    /**
     * One keyframe: a source time in ms and a quaternion as a float array; an array of these goes
     * to createNativeWrap.
     */
    public static final class ForwardDirectionOrientation {
        public double getSrcTimeMs() {
            return srcTimeMs;
        }

        public void setSrcTimeMs(double srcTimeMs) {
            this.srcTimeMs = srcTimeMs;
        }

        public float[] getQuat() {
            return quat;
        }

        public void setQuat(float[] quat) {
            this.quat = quat;
        }

        public double srcTimeMs;
        public float[] quat;

    }

    /**
     * Timing for one cut between takes, passed as an array to setOneTakeInfo. The defaults are a
     * 750 ms turn before the cut, a 150 ms cutscene, 750 ms after, and scale 0.5.
     */
    public static final class OneTakeTimeInfo2 {
        private double firstEndSrcTimeMs;      // 第一段结束时间
        private double secFirstSrcTimeMs;       // 抽帧后的第二段第一帧起点

        private double beforeAnimationDurationMs = 750f;  // 在第一段结束时间和cutscene之间拐的时间
        private double endCutscneDurationMs = 150f;  // 转场cutscene的时长
        private double afterAnimationDurationMs = 750f;

        /**
         * printInfo reads indices 0 to 3, so this must hold at least four floats before printInfo
         * is called.
         */
        private float[] quatXYZW;

        private double scale = 0.5;

        // getter and setter


        public double getFirstEndSrcTimeMs() {
            return firstEndSrcTimeMs;
        }

        public double getSecFirstSrcTimeMs() {
            return secFirstSrcTimeMs;
        }

        public double getBeforeAnimationDurationMs() {
            return beforeAnimationDurationMs;
        }

        public double getEndCutscneDurationMs() {
            return endCutscneDurationMs;
        }

        public double getAfterAnimationDurationMs() {
            return afterAnimationDurationMs;
        }

        public void setFirstEndSrcTimeMs(double firstEndSrcTimeMs) {
            this.firstEndSrcTimeMs = firstEndSrcTimeMs;
        }

        public void setSecFirstSrcTimeMs(double secFirstSrcTimeMs) {
            this.secFirstSrcTimeMs = secFirstSrcTimeMs;
        }

        public void setBeforeAnimationDurationMs(double beforeAnimationDurationMs) {
            this.beforeAnimationDurationMs = beforeAnimationDurationMs;
        }

        public void setEndCutscneDurationMs(double endCutscneDurationMs) {
            this.endCutscneDurationMs = endCutscneDurationMs;
        }

        public void setAfterAnimationDurationMs(double afterAnimationDurationMs) {
            this.afterAnimationDurationMs = afterAnimationDurationMs;
        }

        public float[] getQuatXYZW() {
            return quatXYZW;
        }

        public void setQuatXYZW(float[] quatXYZW) {
            this.quatXYZW = quatXYZW;
        }

        public double getScale() {
            return scale;
        }

        public void setScale(double scale) {
            this.scale = scale;
        }


        public void printInfo() {
            Log.i(TAG, " firstEndSrcTimeMs " + firstEndSrcTimeMs +
                    " secFirstSrcTimeMs " + secFirstSrcTimeMs +
                    " beforeAnimationDurationMs " + beforeAnimationDurationMs +
                    " endCutscneDurationMs " + endCutscneDurationMs +
                    " afterAnimationDurationMs " + afterAnimationDurationMs +
                    " scale " + scale +
                    " quatXYZW (" + quatXYZW[0] +
                    " ," + quatXYZW[1] +
                    " ," + quatXYZW[2] +
                    " ," + quatXYZW[3] + " )");
        }

    }

    /**
     * Returned by getTimeScaleAndClipInfos: an array of source-time ranges with speed scales and
     * an array of clip ranges.
     */
    public static final class OneTakeClipAndScaleInfo {
        private OneTakeTimeScaleInfo[] mOneTakeTimeScaleInfos;
        private OneTakeClipInfo[] mOneTakeClipInfos;

        public OneTakeClipAndScaleInfo() {

        }

        public void setOneTakeTimeScaleInfos(OneTakeTimeScaleInfo[] oneTakeTimeScaleInfos) {
            mOneTakeTimeScaleInfos = oneTakeTimeScaleInfos;
        }

        public void setOneTakeClipInfos(OneTakeClipInfo[] oneTakeClipInfos) {
            mOneTakeClipInfos = oneTakeClipInfos;
        }

        public OneTakeTimeScaleInfo[] getOneTakeTimeScaleInfos() {
            return mOneTakeTimeScaleInfos;
        }

        public OneTakeClipInfo[] getOneTakeClipInfos() {
            return mOneTakeClipInfos;
        }

        /**
         * A source-time range [startSrcMs, endSrcMs] paired with a scale value.
         */
        public static final class OneTakeTimeScaleInfo {
            public double startSrcMs;
            public double endSrcMs;
            public double scale;

            public double getStartSrcMs() {
                return startSrcMs;
            }

            public void setStartSrcMs(double startSrcMs) {
                this.startSrcMs = startSrcMs;
            }

            public double getEndSrcMs() {
                return endSrcMs;
            }

            public void setEndSrcMs(double endSrcMs) {
                this.endSrcMs = endSrcMs;
            }

            public double getScale() {
                return scale;
            }

            public void setScale(double scale) {
                this.scale = scale;
            }

            public void printInfo() {

                Log.i(TAG, " startSrcMs " + startSrcMs +
                        " endSrcMs " + endSrcMs +
                        " scale " + scale);
            }
        }

        /**
         * A clip range in source time, plus a cutscene end time expressed as media time.
         */
        public static final class OneTakeClipInfo {
            public double clipStartSrcMs;
            public double clipEndSrcMs;
            public double endCutSceneMediaMs;

            public void setClipStartSrcMs(double clipStartSrcMs) {
                this.clipStartSrcMs = clipStartSrcMs;
            }

            public void setClipEndSrcMs(double clipEndSrcMs) {
                this.clipEndSrcMs = clipEndSrcMs;
            }

            public void setEndCutSceneMediaMs(double endCutSceneMediaMs) {
                this.endCutSceneMediaMs = endCutSceneMediaMs;
            }

            public double getClipStartSrcMs() {
                return clipStartSrcMs;
            }

            public double getClipEndSrcMs() {
                return clipEndSrcMs;
            }

            public double getEndCutSceneMediaMs() {
                return endCutSceneMediaMs;
            }

            public void printInfo() {
                Log.i(TAG, " clipStartSrcMs " + clipStartSrcMs +
                        " clipEndSrcMs " + clipEndSrcMs +
                        " endCutSceneMediaMs " + endCutSceneMediaMs
                );
            }
        }


    }

    /**
     * createNativeWrap runs first, and its returned address is handed to the protected
     * constructor. setRequireFreeManually is called on the object that constructor builds.
     */
    public OneTake2(String filePath, BMGSequenceStabilizer stabilizer, double wholeSrcStartMs, double wholeSrcEndMs, ForwardDirectionOrientation[] forwardDirectionOrientations) {
        this(createNativeWrap(filePath, stabilizer, wholeSrcStartMs, wholeSrcEndMs, forwardDirectionOrientations));
        setRequireFreeManually();
    }

    /**
     * Wraps an existing native address under this class's log tag.
     */
    protected OneTake2(long address) {
        super(address, TAG);
    }

    public int[] setOneTakeInfo(String filePath, OneTakeTimeInfo2[] oneTakeTimeInfos2) {
        return nativeSetOneTakeInfo(filePath, oneTakeTimeInfos2);
    }

    /**
     * Passes the trim range in source ms to the native side and returns its clip and time-scale
     * plan.
     */
    public OneTakeClipAndScaleInfo getTimeScaleAndClipInfos(double trimStartSrcTimeMs, double trimEndSrcTimeMs) {
        return nativeGetTimeScaleAndClipInfos(trimStartSrcTimeMs, trimEndSrcTimeMs);
    }

    /**
     * The flag is set before the native calls, so a repeated or re-entrant call returns early.
     * nativeRelease runs before free, which detaches the base reference.
     */
    public void release() {
        Log.i(TAG, getName() + " release");
        if (mReleased) {
            return;
        }
        mReleased = true;

        nativeRelease();

        free();
    }

    /**
     * Throws if release was never called. When the flag is already set, the release call below
     * returns at once.
     */
    @Override
    protected void finalize() throws Throwable {
        if (!mReleased) {
            throw new IllegalStateException(getName() + " not release before finalize ");
        }
        release();
        super.finalize();
    }

    public ModelState getModelState(double srcTimeMs) {
        return nativeGetModelState(srcTimeMs);
    }

    /**
     * Like getModelState, but also hands the camera controller to the native side.
     */
    public ModelState getModelState2(BaseCameraController cameraController, double srcTimeMs) {
        return nativeGetModelState2(cameraController, srcTimeMs);
    }

    /**
     * Static, because no instance or native address exists yet; it returns the new native object's
     * address as a long.
     */
    private static native long createNativeWrap(String filePath, BMGSequenceStabilizer stabilizer, double wholeSrcStartMs, double wholeSrcEndMs, ForwardDirectionOrientation[] forwardDirectionOrientations);

    private native int[] nativeSetOneTakeInfo(String filePath, OneTakeTimeInfo2[] oneTakeTimeInfos2);

    private native OneTakeClipAndScaleInfo nativeGetTimeScaleAndClipInfos(double trimStartSrcTimeMs, double trimEndSrcTimeMs);

    private native void nativeRelease();

    private native ModelState nativeGetModelState(double srcTimeMs);

    private native ModelState nativeGetModelState2(BaseCameraController cameraController, double srcTimeMs);
}
