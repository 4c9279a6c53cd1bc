/*
 * Wraps a native time-shift animation object. The public constructor passes the direct sequence,
 * the time-shift result's sequences, the tracker sequences of the up-view and symmetric video
 * infos, and a config to a native call that returns a handle for the base reference class. Each
 * public instance method forwards to a matching native method on that object.
 */
package com.melsatra.arvbmg.timeshift;

import com.melsatra.arvbmg.common.ModelState;
import com.melsatra.arvbmg.common.Section;
import com.melsatra.arvbmg.common.TrackVideoInfo;
import com.melsatra.arvbmg.common.TrackerSequence;
import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;

import java.util.List;

public class TimeShiftAnimation extends BMGNativeObjectRef {
    private TimeShiftAnimation(long wrapPtr) {
        super(wrapPtr, "TimeShiftAnimation");
    }

    /**
     * Null timeShiftResult, upViewInfo or symmtricInfo throws NullPointerException before any
     * native work, because their fields are read first.
     */
    public TimeShiftAnimation(TrackerSequence directSequence, TimeShiftResult timeShiftResult, TrackVideoInfo upViewInfo, TrackVideoInfo symmtricInfo, TimeShiftAnimCfg config) {
        this(nativeProcessAnimation(directSequence, timeShiftResult.sequences, upViewInfo.trackerSequences, symmtricInfo.trackerSequences, config));
    }

    public boolean prepare() {
        return nativePrepare();
    }

    public ModelState getModelState(double timestampMs) {
        return nativeGetModelState(timestampMs);
    }

    public Section[] getBigResultSections() {
        return nativeGetBigResultSections();
    }

    public Section[] getSmallResultSections() {
        return nativeGetSmallResultSections();
    }

    private static native long nativeProcessAnimation(TrackerSequence directSequence, List<TimeShiftSequence> timeShiftSequences, List<TrackerSequence> upViewTrackerSequences, List<TrackerSequence> symmtricTrackerSequences, TimeShiftAnimCfg config);

    private native boolean nativePrepare();

    private native ModelState nativeGetModelState(double timestampMs);

    private native Section[] nativeGetBigResultSections();

    private native Section[] nativeGetSmallResultSections();

    /**
     * Plain int codes, stored in TimeShiftAnimCfg.level.
     */
    static public final class TimeShiftAnimLevel {
        public static final int NORMAL = 0;
        public static final int EASY = 1;
    }

    static public class TimeShiftAnimCfg {
        public int level = TimeShiftAnimLevel.NORMAL;
        /**
         * Defaults to 0 when left unset.
         */
        public long dropDurationThresh;
    }
}
