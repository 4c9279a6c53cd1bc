/*
 * Produces a camera orientation quaternion for each media timestamp: it follows recorded
 * forward-direction keyframes, then turns smoothly toward the camera direction at the start of a
 * second take. The constructor precomputes per-take target quaternions from the keyframes and from
 * the stabilizer. getOrientation looks only at the first OneTakeTimeInfo's time boundaries to pick
 * a phase, then either interpolates the keyframes or slerps from the last forward-phase output
 * toward the second-take start. Each phase call records its output and timestamp in
 * mAnimationEndInfos, so a forward-phase frame must be requested before any transition frame.
 * getRoll separately maps time to a 0 to 2π angle over the span given to setRollTimeInfo.
 */
package com.melsatra.arvbmg.Applets;

import android.util.Log;

import com.melsatra.arvbmg.util.QuaternionfUtil;
import com.melsatra.graphicpath.render.util.Stabilizer;
import com.melsatra.insbase.joml.Quaternionf;
import com.melsatra.insbase.joml.Vector3f;

public class OneTake {

    private static final String TAG = "OneTake";
    /**
     * Per take, the inverted forward orientation at getFirstLastForwardDiretionMs, filled in the
     * constructor; null when that time falls outside the keyframe intervals.
     */
    private Quaternionf[] mFirstLastForwardDirectionQuats;
    /**
     * Per take, the stabilizer camera orientation on track 1 at the second take's start time;
     * getOrientation uses it as the end of the transition slerp and as the output after the
     * transition.
     */
    private Quaternionf[] mSecOneTakeStartQuats;
    /**
     * Per take, the forward orientation at the end of the first take, with its yaw turned by π.
     */
    private Quaternionf[] mFirstEndDirectionInvertQuats;
    /**
     * Per take, the inverted forward orientation at getSecOneTakeEndAnimationMs3, the end of the
     * three chained after-animations.
     */
    private Quaternionf[] mSecStartDirectionQuats;
    private double lastRatio = 0;
    private ForwardDirectionOrientation[] mForwardDirectionOrientations;
    private OneTakeTimeInfo[] mOneTakeTimeInfos;
    /**
     * Only allocated, zero-filled, by restAllTime.
     */
    private double[] mActualLastPartTimeMs;
    private Quaternionf[] mActualLastQuat;
    /**
     * Read through getDelta and subtracted from elapsed time in the transition branches that lie
     * past the second take's start; it stays 0 until setJumpCutDurationMs is called.
     */
    private double jumpCutDurationMs;
    private Quaternionf[] mAnimationEndQuat;
    /**
     * Indexed by the AnimationPart constants; each entry keeps the last quaternion and timestamp
     * getOrientation produced in that phase, and the forward entry is read back as the
     * transition's start point.
     */
    private AnimationEndInfo[] mAnimationEndInfos;
    private double mStartRollTimeMs;  // start time to roll in the second take
    /**
     * Span in ms over which getRoll sweeps from 0 to 2π, starting at mStartRollTimeMs.
     */
    private double mRollDurationTimeMs;
    /**
     * 500 ms added to the transition length in every ratio denominator, and the amount by which
     * the third phase of getOrientation extends past getSecOneTakeStartWithCutscene.
     */
    private double mSecStartPlusTime = 500;


    private double getSecStartPlusTime() {
        return mSecStartPlusTime;
    }

    /**
     * getForwardDirection reads mForwardDirectionOrientations, so that field must be assigned
     * before the loop below. The four per-take arrays are sized to match oneTakeTimeInfos.
     */
    public OneTake(OneTakeTimeInfo[] oneTakeTimeInfos, ForwardDirectionOrientation[] forwardDirectionOrientations, Stabilizer stabilizer) {
        int len = oneTakeTimeInfos.length;
        mOneTakeTimeInfos = oneTakeTimeInfos;
        mForwardDirectionOrientations = forwardDirectionOrientations;
        mSecOneTakeStartQuats = new Quaternionf[len];
        mFirstLastForwardDirectionQuats = new Quaternionf[len];
        mFirstEndDirectionInvertQuats = new Quaternionf[len];
        mSecStartDirectionQuats = new Quaternionf[len];

        // One AnimationEndInfo per AnimationPart is preallocated so getOrientation can write its
        // fields directly; each mEndQuat stays null until its phase first runs.
        mAnimationEndInfos = new AnimationEndInfo[AnimationPart.TOTAL_COUNT];
        for (int i = 0; i < AnimationPart.TOTAL_COUNT; i++) {
            mAnimationEndInfos[i] = new AnimationEndInfo();
        }

        for (int i = 0; i < len; i++) {
            OneTakeTimeInfo oneTakeTimeInfo = mOneTakeTimeInfos[i];
            // Example: firstEnd 5000, before 500 and cutscene 200 give 5000 − 500 − 100 = 4400 ms.
            double part1Ms = oneTakeTimeInfo.getFirstLastForwardDiretionMs();

            mFirstLastForwardDirectionQuats[i] = getForwardDirection(part1Ms);

            mSecOneTakeStartQuats[i] = getLenDirection(stabilizer, oneTakeTimeInfo.getSecOneTakeStartMs(), 1);

            Quaternionf firstEndDirectionQuat = getForwardDirection(oneTakeTimeInfo.getFirstOneTakeEndTimeMs());
            // The yaw is flipped in Euler space: adding π and subtracting 2π above 2π maps a yaw
            // of 5.0 to 8.14 and then to 1.86, while −1.0 becomes 2.14 with no wrap.
            Vector3f vec3f = QuaternionfUtil.QuatToEuler(firstEndDirectionQuat);
            Log.i(TAG, " org vec3f yaw " + vec3f.y + " pitch " + vec3f.x);
            vec3f.y = (float) (vec3f.y + Math.PI);
            if (vec3f.y > Math.PI * 2) {
                vec3f.y = (float) (vec3f.y - Math.PI * 2);
            }

            Quaternionf invertQuat = QuaternionfUtil.EulerToEuQaut(vec3f);

            mFirstEndDirectionInvertQuats[i] = invertQuat;
            mSecStartDirectionQuats[i] = getForwardDirection(oneTakeTimeInfo.getSecOneTakeEndAnimationMs3());


        }

        Log.i(TAG, " mForwardDirectionOrientations len " + mForwardDirectionOrientations.length + " mOneTakeTimeInfos len " + mOneTakeTimeInfos.length);
    }

    /**
     * Index constants into mAnimationEndInfos; TOTAL_COUNT is 5, one past the last index.
     */
    public static final class AnimationPart {
        public static final int FORWRARD_DIRECTION = 0;
        public static final int BEFORE_ONE_TAKE_ANIMATION = 1;
        public static final int AFTER_ONE_TAKE_ANIMATION = 2;
        public static final int AFTER_ONE_TAKE_ANIMATION2 = 3;
        public static final int AFTER_ONE_TAKE_ANIMATION3 = 4;
        public static final int TOTAL_COUNT = AFTER_ONE_TAKE_ANIMATION3 + 1;
    }

    /**
     * Replaces mActualLastPartTimeMs with a new array of TOTAL_COUNT zeros.
     */
    private void restAllTime() {
        mActualLastPartTimeMs = new double[AnimationPart.TOTAL_COUNT];
    }

    public static final class AnimationEndInfo {
        private double mEndTimeMs;

        private Quaternionf mEndQuat;
    }

    /**
     * Treats values within 1e-6 as equal, so time and ratio comparisons tolerate floating-point
     * noise.
     */
    private boolean equal(double v1, double v2) {
        if (Math.abs(v1 - v2) < 0.000001) {
            return true;
        }

        return false;
    }

    private boolean greateEqual(double v1, double v2) {
        return v1 > v2 || equal(v1, v2);
    }

    private boolean lessEqual(double v1, double v2) {
        return v1 < v2 || equal(v1, v2);
    }

    /**
     * Looks for the keyframe pair whose times bracket timestampMs, slerps between the two
     * quaternions by the time fraction, and returns the inverse. Example: keyframes at 0 and 100
     * with timestampMs 25 give ratio 0.25. Returns null, after logging, when there are fewer than
     * two keyframes or no interval contains the time.
     */
    private Quaternionf getForwardDirection(double timestampMs) {
        //找到timestampMs对应的ForwardDirectionQuat

        Quaternionf forwardDirectionQuat = null;
        if (mForwardDirectionOrientations.length > 0) {
            // The loop stops one short of the end, so each interval is [t_i, t_{i+1}) and a time
            // equal to the last keyframe matches nothing. The keyframes are assumed to be ordered
            // by srcTimeMs ascending.
            for (int i = 0; i < mForwardDirectionOrientations.length - 1; i++) {
                double firstTime = mForwardDirectionOrientations[i].getSrcTimeMs();
                double lastTime = mForwardDirectionOrientations[i + 1].getSrcTimeMs();
                if (greateEqual(timestampMs, firstTime) && timestampMs < lastTime) {
                    //找到
                    double ratio = (timestampMs - firstTime) / (lastTime - firstTime);

                    //相等
                    float[] quatStore = mForwardDirectionOrientations[i].getQuat();
                    Quaternionf firstQuat = new Quaternionf(quatStore[0], quatStore[1], quatStore[2], quatStore[3]);

                    // Exactly on a keyframe the slerp is skipped. firstQuat is a fresh object, so
                    // the in-place invert below never changes the stored float array.
                    if (!equal(timestampMs, firstTime)) {

                        float[] lastQuatSt = mForwardDirectionOrientations[i + 1].getQuat();
                        Quaternionf lastQuat = new Quaternionf(lastQuatSt[0], lastQuatSt[1], lastQuatSt[2], lastQuatSt[3]);
                        Log.i(TAG, "ratio " + ratio + " srcTimeMs " + timestampMs + " firstTime " + firstTime + " secondTime " + lastTime);

                        forwardDirectionQuat = firstQuat.slerp(lastQuat, (float) ratio, new Quaternionf());
                    } else {
                        forwardDirectionQuat = firstQuat;
                    }

                    // invert mutates the chosen quaternion in place, so the caller receives the
                    // inverse of the interpolated keyframe orientation.
                    forwardDirectionQuat.invert();

                    break;
                }
            }
        } else {
            Log.e(TAG, " no mForwardDirectionOrientations");
        }

        if (forwardDirectionQuat == null) {
            Log.e(TAG, "find error srcTimeMs " + timestampMs);
        }
        return forwardDirectionQuat;
    }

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
     * Describes one cut between two takes. The getters derive the phase boundaries that
     * getOrientation compares against from the first take's end, the second take's start, the
     * cutscene length and the animation durations.
     */
    public static final class OneTakeTimeInfo {
        private double mCutSceneDurationMs = 0f;
        private double mBeforeOneTakeAnimationMs = 500f;  // 在第一段结束时间和cutscene之间拐的时间
        private double mFirstOneTakeEndTimeMs = 0f;   // 第一段结束时间
        private double mSecOneTakeStartMs = 0f;   // 第二段开始时间

        private double mAnimationTimeScale;

        private double mAfterOneTakeAnimationMs = 1000f;
        private double mAfterOneTakeAnimationMs2 = 500f;
        private double mAfterOneTakeAnimationMs3 = 1000f;
        private double mFrameInterval;
        private double[] mStartQuatXYZW;

        public double[] getStartQuatXYZW() {
            return mStartQuatXYZW;
        }

        public void setStartQuatXYZW(double[] startQuatXYZW) {
            mStartQuatXYZW = startQuatXYZW;
        }

        public double getCutSceneDurationMs() {
            return mCutSceneDurationMs;
        }

        public void setCutSceneDurationMs(double cutSceneDurationMs) {
            this.mCutSceneDurationMs = cutSceneDurationMs;
        }

        public double getBeforeOneTakeAnimationMs() {
            return mBeforeOneTakeAnimationMs;
        }

        public void setBeforeOneTakeAnimationMs(double beforeOneTakeAnimationMs) {
            this.mBeforeOneTakeAnimationMs = beforeOneTakeAnimationMs;
        }

        public double getAfterOneTakeAnimationMs() {
            return mAfterOneTakeAnimationMs;
        }

        public void setAfterOneTakeAnimationMs(double afterOneTakeAnimationMs) {
            this.mAfterOneTakeAnimationMs = afterOneTakeAnimationMs;
        }

        public double getFirstOneTakeEndTimeMs() {
            return mFirstOneTakeEndTimeMs;
        }

        public void setFirstOneTakeEndTimeMs(double firstOneTakeEndTimeMs) {
            this.mFirstOneTakeEndTimeMs = firstOneTakeEndTimeMs;
        }

        public double getSecOneTakeStartMs() {
            return mSecOneTakeStartMs;
        }

        public void setSecOneTakeStartMs(double secOneTakeStartMs) {
            this.mSecOneTakeStartMs = secOneTakeStartMs;
        }

        /**
         * Start of the turn: the first take's end, minus the before-animation, minus half the
         * cutscene.
         */
        public double getFirstLastForwardDiretionMs() {
            return mFirstOneTakeEndTimeMs - mBeforeOneTakeAnimationMs - (mCutSceneDurationMs / 2);
        }

        public double getFirstLastForwardDiretionMs2() {
            return mFirstOneTakeEndTimeMs - mBeforeOneTakeAnimationMs - (mCutSceneDurationMs / 2);
        }

        /**
         * The three after-animation ends chain: with the default 1000, 500 and 1000 ms they fall
         * 1000, 1500 and 2500 ms after getSecOneTakeStartWithCutscene.
         */
        public double getSecOneTakeEndAnimationMs() {
            return getSecOneTakeStartWithCutscene() + mAfterOneTakeAnimationMs;
        }

        public double getSecOneTakeEndAnimationMs2() {
            return getSecOneTakeEndAnimationMs() + mAfterOneTakeAnimationMs2;
        }

        public double getSecOneTakeEndAnimationMs3() {
            return getSecOneTakeEndAnimationMs2() + mAfterOneTakeAnimationMs3;
        }


        /**
         * Full transition length, which getOrientation pads with getSecStartPlusTime before
         * dividing. Example: 500 + 200 = 700, padded to 1200.
         */
        public double getBeforeAnimationDuration() {
            return mBeforeOneTakeAnimationMs + mCutSceneDurationMs;
        }

        public double getAfterAnimationDuration() {
            return mAfterOneTakeAnimationMs;
        }

        public double getAfterAnimationDuration2() {
            return mAfterOneTakeAnimationMs2;
        }

        public double getAfterAnimationDuration3() {
            return mAfterOneTakeAnimationMs3;
        }

        public double getFrameInterval() {
            return mFrameInterval;
        }

        public void setFrameInterval(double frameInterval) {
            this.mFrameInterval = frameInterval;
        }

        /**
         * The second take's start pushed later by half the cutscene; this ends the second phase of
         * getOrientation.
         */
        public double getSecOneTakeStartWithCutscene() {
            return mSecOneTakeStartMs + mCutSceneDurationMs / 2;
        }


    }

    public void setRollTimeInfo(double startRollTimeMs, double rollDurationMs) {
        mStartRollTimeMs = startRollTimeMs;
        mRollDurationTimeMs = rollDurationMs;
    }

    /**
     * Clamps ratio to [0, 1]; values within 1e-6 of either bound snap to that bound.
     */
    private double syncRatio(double ratio) {
        if (lessEqual(ratio, 0)) {
            Log.e(TAG, " force before animation ratio from " + ratio + " to 1.0");
            ratio = 0f;
        } else if (greateEqual(ratio, 1)) {
            Log.e(TAG, " force before animation ratio from " + ratio + " to 1.0");
            ratio = 1f;
        }
        return ratio;
    }

    /**
     * Example: start 1000, duration 2000 and currMediaMs 2000 give ratio 0.5 and a roll of π;
     * times before the start give 0, and times after the end give 2π.
     */
    public double getRoll(double currMediaMs) {
        double ratio = (currMediaMs - mStartRollTimeMs) / mRollDurationTimeMs;
        ratio = syncRatio(ratio);

        return 2 * Math.PI * ratio;
    }

    /**
     * Returns 0 for a part whose phase has not run yet.
     */
    private double getLastTimeMs(int part) {
        return mAnimationEndInfos[part].mEndTimeMs;
    }

    /**
     * Returns null for a part whose phase has not run yet.
     */
    private Quaternionf getLastQuat(int part) {
        return mAnimationEndInfos[part].mEndQuat;
    }

    public void setJumpCutDurationMs(double durationMs) {
        this.jumpCutDurationMs = durationMs;
    }


    private double getDelta() {
        return jumpCutDurationMs;
    }


    /**
     * Chooses one of four phases from the first OneTakeTimeInfo only, because the loop breaks
     * after one pass; an empty array returns null. Every transition branch slerps from the last
     * recorded forward-phase quaternion to mSecOneTakeStartQuats, with a ratio measured from the
     * last forward-phase timestamp.
     */
    public Quaternionf getOrientation(double currMediaMs) {
        //在这里计算ratio，只处理第一个OneTakeTimeInfo

        Quaternionf outputQuat = null;
        Log.i(TAG, " timestampMs " + currMediaMs);
        for (int i = 0; i < mOneTakeTimeInfos.length; i++) {
            int targetPart = -1;
            OneTakeTimeInfo oneTakeTimeInfo = mOneTakeTimeInfos[i];
            // Forward phase: up to the start of the turn, output the interpolated keyframe
            // direction and record it as the transition's starting point.
            if (lessEqual(currMediaMs, oneTakeTimeInfo.getFirstLastForwardDiretionMs())) {
                //第一段
                outputQuat = getForwardDirection(currMediaMs);
                targetPart = AnimationPart.FORWRARD_DIRECTION;
            } else if (lessEqual(currMediaMs, oneTakeTimeInfo.getSecOneTakeStartWithCutscene())) {
                //第二段的前半部分，此时瞬间是a_direction，转过去
                if (currMediaMs > oneTakeTimeInfo.getSecOneTakeStartMs()) {
                    //过了第二段的开始时间
                    Log.i(TAG, " error before timestampMs " + currMediaMs + " oneTakeTimeInfo.getSecOneTakeStartMs() " + oneTakeTimeInfo.getSecOneTakeStartMs());
                    // Example: last forward frame 1000, delta 300, padded duration 1200 and
                    // currMediaMs 1600 give (1600 − 1000 − 300) / 1200 = 0.25.
                    double ratio = (currMediaMs - getLastTimeMs(AnimationPart.FORWRARD_DIRECTION) - getDelta()) / (oneTakeTimeInfo.getBeforeAnimationDuration() + getSecStartPlusTime());
                    //用总的时间去除，出ratio
                    Log.i(TAG, "force new before_one_take_animation ratio " + ratio);
                    ratio = syncRatio(ratio);

                    // This is null unless an earlier call landed in the forward phase; slerp needs
                    // it non-null.
                    Quaternionf startQuat = getLastQuat(AnimationPart.FORWRARD_DIRECTION);

                    Quaternionf endQuat = mSecOneTakeStartQuats[i];
                    outputQuat = startQuat.slerp(endQuat, (float) ratio, new Quaternionf());
                    targetPart = AnimationPart.BEFORE_ONE_TAKE_ANIMATION;

                } else {
                    //过了第一段时间，算ratio,计算当前frame的lerp结果， 保存当前frame的时间，和quaternion
                    //用总的时间去除，出ratio
                    double ratio = (currMediaMs - getLastTimeMs(AnimationPart.FORWRARD_DIRECTION)) / (oneTakeTimeInfo.getBeforeAnimationDuration() + getSecStartPlusTime());
                    Log.i(TAG, " before_one_take_animation ratio " + ratio);
                    ratio = syncRatio(ratio);

                    //  第一段最后一帧
                    Quaternionf startQuat = getLastQuat(AnimationPart.FORWRARD_DIRECTION);
                    //  第二段第一帧
                    Quaternionf endQuat = mSecOneTakeStartQuats[i];
                    outputQuat = startQuat.slerp(endQuat, (float) ratio, new Quaternionf());
                    targetPart = AnimationPart.BEFORE_ONE_TAKE_ANIMATION;
                }

            } else if (lessEqual(currMediaMs, oneTakeTimeInfo.getSecOneTakeStartWithCutscene() + getSecStartPlusTime())) {// 到第二段的预览动画结束时刻
                double ratio = (currMediaMs - getLastTimeMs(AnimationPart.FORWRARD_DIRECTION) - getDelta()) / (oneTakeTimeInfo.getBeforeAnimationDuration() + getSecStartPlusTime());
                Log.i(TAG, "new before_one_take_animation ratio " + ratio);
                ratio = syncRatio(ratio);
                Quaternionf startQuat = getLastQuat(AnimationPart.FORWRARD_DIRECTION);

                Quaternionf endQuat = mSecOneTakeStartQuats[i];
                outputQuat = startQuat.slerp(endQuat, (float) ratio, new Quaternionf());

                targetPart = AnimationPart.BEFORE_ONE_TAKE_ANIMATION;
            } else {
                //第二段的开始方向
                outputQuat = mSecOneTakeStartQuats[i];
                //结束了
            }

            // targetPart stays −1 only in the final phase, so only the forward and
            // before-animation entries are ever written.
            if (targetPart != -1) {
                mAnimationEndInfos[targetPart].mEndQuat = outputQuat;
                mAnimationEndInfos[targetPart].mEndTimeMs = currMediaMs;
            }

            break;
        }

        return outputQuat;
    }

    /**
     * Reads pitch, yaw and roll in x, y and z from the stabilizer at startTimeMs on the given
     * track. It builds a quaternion from identity with rotateYXZ, applying the yaw, pitch and roll
     * rotations about Y, X and Z in that order.
     */
    private Quaternionf getLenDirection(Stabilizer stabilizer, double startTimeMs, int trackId) {
        Vector3f eularResult = stabilizer.getEulerAnglesForRenderCamera(startTimeMs, trackId);
        Log.i("arvbmg", "FaceOff startTimeMs " + startTimeMs + " pitch " + eularResult.x + " yaw " + eularResult.y + " roll " + eularResult.z);
        Quaternionf quatOfCam = new Quaternionf();
        quatOfCam = quatOfCam.rotateYXZ(eularResult.y, eularResult.x, eularResult.z);

        return quatOfCam;
    }

}
