/*
 * Keeps per-clip crop states and view tracks for a VR360 media record, and turns them into ratios
 * and transforms for two camera state holders. init stores the media, two clones of one config and
 * an optional filter. setup, setMultiViewClipList and setScreenRatio then rebuild the clip states
 * and tracks and refresh the ratios. Time lookups go through indexOfClip and then index
 * clipRatioLists, recordRects or callbackRects at the same position, so those lists must stay
 * parallel to the media's clip list. lastAspectRatio and lastRect carry state between calls so
 * that repeated updates can be skipped.
 */
package app.flash.controller;

import com.melsatra.arvbmg.previewer.MultiViewRectInfo;
import com.melsatra.graphicpath.render.base.BaseCameraController;
import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.insta360.basemedia.model.FileType;
import com.melsatra.insta360.basemedia.model.viewconstraint.Constraint;

import app.flash.media.edit.render.multiview.callback.CallbackBuilder;
import app.flash.media.edit.render.multiview.callback.CallbackRects;
import app.flash.media.edit.render.multiview.controller.api.MultiViewConfig;
import app.flash.controller.api.MultiViewRecord;
import app.flash.media.edit.render.multiview.model.MultiViewClip;
import track.curve.LazyTrackPoint;
import app.flash.media.edit.render.multiview.model.track.Track;
import app.flash.media.edit.render.multiview.model.track.TrackPoint;
import app.flash.media.edit.render.multiview.model.track.TrackSegment;

import java.util.ArrayList;
import java.util.List;

public class MultiViewController {
    /**
     * Optional. When set, record and callback points pass through it, and its result keeps its own
     * first three values but takes the fourth and fifth from the base rect; a null result
     * propagates as null.
     */
    public CallbackBuilder.Filter filter;

    public MultiViewRecord media;
    /**
     * Holds one state list per clip, in the media's clip order, and is filled by buildClipStates.
     * It must be built before any ratio or rect lookup for a time that falls inside a clip.
     */
    public ArrayList<List<MultiViewRecord.ClipState>> clipRatioLists;
    /**
     * screenConfig gets ratios derived from each state's cropRect, while constraintConfig gets
     * ratios from its previewRect.
     */
    public MultiViewConfig screenConfig;
    public MultiViewConfig constraintConfig;
    
    public CameraStateHolder screenCameraController = new CameraStateHolder();
    public CameraStateHolder constraintCameraController = new CameraStateHolder();
    

    /**
     * Holds one track per clip, built by buildTracks: recordRects from buildRecordItems and
     * callbackRects from buildCallbackItems.
     */
    public ArrayList<Track> recordRects;
    public ArrayList<Track> callbackRects;

    /**
     * Shared sentinel that getRectInfo stores in lastRect when no clip covers the time; it is
     * compared by identity, not equals.
     */
    public static final MultiViewRecord.ClipState DEFAULT_STATE = new MultiViewRecord.ClipState();
    /**
     * -1 marks that no ratio has been pushed yet, so the first updateRatios call inside a clip
     * always applies.
     */
    public float lastAspectRatio = -1;
    public MultiViewRecord.ClipState lastRect;

    static {
        DEFAULT_STATE.previewRect = new MultiViewRecord.CropRect();
        DEFAULT_STATE.cropRect = new MultiViewRecord.CropRect();
    }

    /**
     * Returns an empty list without media. It prefers the clip's own record list; when that is
     * null, it falls back to the media-wide record list and passes the media's callback list as
     * constraint items. The two lambdas let CallbackBuilder apply the clip to each record and
     * resolve each point.
     */
    public final List<TrackSegment> buildRecordItems(MultiViewClip clip) {
        if (media == null) {
            return new ArrayList<>();
        }

        MultiViewRecord.MultiViewCalculator calculator = media.getMultiViewConfig();
        List screenItems = clip.recordList;
        List constraintItems = null;

        // Constraint items are supplied only in this fallback; with a clip-level list they stay
        // null.
        if (screenItems == null) {
            screenItems = media.getRecordList();
            constraintItems = media.getRecordCallbackList();
        }

        return CallbackBuilder.build(
                CallbackRects.toRects(screenItems, constraintItems),
                clip.start,
                clip.end,
                media.getSpeedFactor(),
                media.getScreenRatio(),
                new Constraint(0.0F, 3.1415927F, 1.5707964F, 0.0F, 1.0F, 1.0F),
                (index, ratio, constraint) -> calculator.applyClipToRecord(index, ratio, clip),
                (time, point) -> resolveRecordRect(calculator, clip, time, point)
        );
    }

    /**
     * Linear scan that returns the first clip whose closed range [start, end] holds the time, or
     * -1. For clips [0,5] and [5,10], time 5 gives 0, since shared boundaries go to the earlier
     * clip. Requires non-null media and a non-null clip list.
     */
    public final int indexOfClip(double time) {
        List<MultiViewClip> multiViewClips = media.getMultiViewClipList();
        for (int i = 0; i < multiViewClips.size(); i++) {
            MultiViewClip clip = multiViewClips.get(i);
            if (time >= clip.start && time <= clip.end) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads the callback track at the time. If that yields no point, it computes the clip's crop
     * rect from the config instead. Needs buildTracks to have run with the current clips.
     */
    public void applyScreenTransform(double time) {
        int index = indexOfClip(time);
        if (index > -1) {
            TrackPoint values = callbackRects.get(index).getPoint(time, true);
            if (values == null) {
                MultiViewClip clip = media.getMultiViewClipList().get(index);
                MultiViewRecord.MultiViewCalculator config = media.getMultiViewConfig();
                values = config.computeCropRect(media.getScreenRatio(), clip);
            }
            // The five point values go to the Transform constructor in order.
            screenCameraController.setTransform(new Transform(values.getFirstValue(), values.getSecondValue(), values.getThirdValue(), values.getFourthValue(), values.getFifthValue()));
        }
    }

    /**
     * Same flow as buildRecordItems, but only from the clip's callbackList, with no constraint
     * items and no fallback to media-wide lists.
     */
    public final List<TrackSegment> buildCallbackItems(MultiViewClip clip) {
        if (media == null) {
            return new ArrayList<>();
        }

        MultiViewRecord.MultiViewCalculator calculator = media.getMultiViewConfig();

        return CallbackBuilder.build(
                CallbackRects.toRects(clip.callbackList, null),
                clip.start,
                clip.end,
                media.getSpeedFactor(),
                media.getScreenRatio(),
                new Constraint(0.0F, 3.1415927F, 1.5707964F, 0.0F, 1.0F, 1.0F),
                (index, ratio, constraint) -> calculator.applyClipToCallback(index, ratio, clip),
                (time, point) -> resolveCallbackRect(calculator, clip, time, point)
        );
    }

    /**
     * Returns null when there are no clips, when the time is outside every clip, or when
     * allowFallback is false and no key point sits at the time. With fallback it tries a key
     * point, then the track's point at the time, then the adjusted base rect, and wraps the result
     * in the filter when one is set.
     */
    public Transform getRecordTransform(double time, boolean allowFallback) {
        if (hasMultiViewClips()) {
            int index = indexOfClip(time);
            if (index > -1) {
                TrackPoint values;
                if (allowFallback) {
                    values = recordRects.get(index).findKeyPoint(time, true);
                    if (values == null) {
                        values = recordRects.get(index).getPoint(time, true);
                        // Base is computed even when values is non-null, because the filter step
                        // takes its fourth and fifth values from it.
                        TrackPoint base = media.getMultiViewConfig()
                                .adjustCropRect(media.getScreenRatio(), media.getMultiViewClipList().get(index), values);
                        if (values == null) {
                            values = base;
                        }
                        if (filter != null) {
                            // A separate final copy is needed because values is reassigned, and
                            // the lambda can only capture effectively final locals.
                            TrackPoint source = values;
                            // The filter runs only when the point is read
                            values = new LazyTrackPoint(() -> (track.curve.CurvePoint) filterPoint(time, source, base));
                        }
                    }
                } else {
                    values = recordRects.get(index).findKeyPoint(time, true);
                    if (values == null) {
                        return null;
                    }
                }
                return new Transform(values.getFirstValue(), values.getSecondValue(), values.getThirdValue(), values.getFourthValue(), values.getFifthValue());
            }
        }
        return null;
    }

    /**
     * Returns null when the filter does. Otherwise the filtered point keeps its first three
     * values, and its fourth and fifth are overwritten from base.
     */
    private TrackPoint filterPoint(double time, TrackPoint point, TrackPoint base) {
        TrackPoint filtered = filter.apply(time, point);
        if (filtered == null) {
            return null;
        }
        filtered.setFifthValue(base.getFifthValue());
        filtered.setFourthValue(base.getFourthValue());
        return filtered;
    }

    /**
     * CallbackBuilder calls this for record points. The base is the calculator's adjustment of the
     * given point. The filter field is read once into a local so that the null check and the call
     * use the same value. Without a filter, the base is stamped with the time and returned.
     */
    private TrackPoint resolveRecordRect(MultiViewRecord.MultiViewCalculator calculator, MultiViewClip clip, double time, TrackPoint point) {
        TrackPoint base = calculator.adjustCropRect(media.getScreenRatio(), clip, point);
        CallbackBuilder.Filter currentFilter = filter;
        if (currentFilter != null) {
            TrackPoint filtered = currentFilter.apply(time, point);
            if (filtered == null) {
                return null;
            }
            filtered.setFifthValue(base.getFifthValue());
            filtered.setFourthValue(base.getFourthValue());
            return filtered;
        }
        base.setTime(time);
        return base;
    }

    /**
     * Like resolveRecordRect, but the base comes from the clip alone, so the incoming point only
     * reaches the filter.
     */
    private TrackPoint resolveCallbackRect(MultiViewRecord.MultiViewCalculator calculator, MultiViewClip clip, double time, TrackPoint point) {
        TrackPoint base = calculator.computeCropRect(media.getScreenRatio(), clip);
        CallbackBuilder.Filter currentFilter = filter;
        if (currentFilter != null) {
            TrackPoint filtered = currentFilter.apply(time, point);
            if (filtered == null) {
                return null;
            }
            filtered.setFifthValue(base.getFifthValue());
            filtered.setFourthValue(base.getFourthValue());
            return filtered;
        }
        base.setTime(time);
        return base;
    }

    /**
     * Leaves existing tracks untouched when media is null. Both lists are replaced only after
     * building; without clips or support, both become empty.
     */
    public final void buildTracks() {
        if (media == null) {
            return;
        }
        ArrayList<Track> records = new ArrayList<>();
        ArrayList<Track> callbacks = new ArrayList<>();
        if (hasMultiViewClips()) {
            for (MultiViewClip clip : media.getMultiViewClipList()) {
                Track recordTrack = new Track();
                recordTrack.setSegments(buildRecordItems(clip));
                records.add(recordTrack);
                Track callbackTrack = new Track();
                callbackTrack.setSegments(buildCallbackItems(clip));
                callbacks.add(callbackTrack);
            }
        }
        recordRects = records;
        callbackRects = callbacks;
    }

    /**
     * Scales the screen ratio by 100 times the crop rect's width and height, truncated by the int
     * cast. For example, ratio {16,9} with crop width 0.5 and height 1 gives {800, 900}. Outside
     * every clip it returns {1, 1}.
     */
    public final int[] computeScreenRatio(double time) {
        int index = indexOfClip(time);
        if (index > -1) {
            MultiViewRecord.ClipState state = findClipState(clipRatioLists.get(index), time);
            return new int[]{(int) (media.getScreenRatio()[0] * 100 * (state.cropRect.right - state.cropRect.left)),
                    (int) (media.getScreenRatio()[1] * 100 * (state.cropRect.bottom - state.cropRect.top))};
        }
        return new int[]{1, 1};
    }

    // Last state that starts before the given time, or the first state if none does
    public final MultiViewRecord.ClipState findClipState(List<MultiViewRecord.ClipState> states, double time) {
        // The comparison is strict, so with timestamps 0 and 2, time 2 returns the first state and
        // 2.1 returns the second. An empty list throws at get(0).
        for (int i = states.size() - 1; i >= 0; i--) {
            if (time > states.get(i).timestamp) {
                return states.get(i);
            }
        }
        return states.get(0);
    }

    /**
     * Converts edges to origin and size; left 0.25 and right 0.75 give x 0.25 and width 0.5.
     */
    public final MultiViewRectInfo.Rect toRect(MultiViewRecord.CropRect cropRect) {
        MultiViewRectInfo.Rect rect = new MultiViewRectInfo.Rect();
        rect.mX = cropRect.left;
        rect.mY = cropRect.top;
        rect.mWidth = cropRect.right - cropRect.left;
        rect.mHeight = cropRect.bottom - cropRect.top;
        return rect;
    }

    // Returns null when skipUnchanged is set and the state equals the last one returned
    public MultiViewRectInfo getRectInfo(double time, boolean skipUnchanged, boolean useFirstClip) {
        // Guards media and its clip list, because indexOfClip dereferences both.
        int index = media != null && media.getMultiViewClipList() != null ? indexOfClip(time) : -1;
        // useFirstClip forces the first clip's states, even when the time lies outside every clip.
        if (useFirstClip && hasMultiViewClips() && clipRatioLists.size() > 0) {
            index = 0;
        }
        if (index > -1) {
            MultiViewRecord.ClipState state = findClipState(clipRatioLists.get(index), time);
            if (skipUnchanged) {
                MultiViewRecord.ClipState previous = lastRect;
                if (previous != null && previous.equals(state)) {
                    return null;
                }
                lastRect = state;
            } else {
                lastRect = null;
            }
            return new MultiViewRectInfo(toRect(state.cropRect), toRect(state.previewRect), state.index, state.enabled);
        }
        if (skipUnchanged) {
            // Outside clips, the sentinel in lastRect makes repeated calls return null until a
            // clip state or a non-skipping call replaces it.
            if (lastRect == DEFAULT_STATE) {
                return null;
            }
            lastRect = DEFAULT_STATE;
        } else {
            lastRect = null;
        }
        // The fallback info has empty rects, index 1 and enabled false.
        return new MultiViewRectInfo(new MultiViewRectInfo.Rect(), new MultiViewRectInfo.Rect(), 1, false);
    }

    /**
     * Clip states are built before the ratios that read them. The screen holder gets its config
     * and camera and is applied at once, while the constraint holder gets its config and camera
     * but is only updated later through updateRatios, and only when the time is inside a clip.
     */
    public void setup(double time, BaseCameraController constraintController, BaseCameraController screenController) {
        buildClipStates();
        buildTracks();
        if (isMultiViewSupported()) {
            screenConfig.setScreenRatio(computeScreenRatio(time));
            screenConfig.setConstraintRatio(computeScreenRatio(time));
            screenCameraController.setConfig(screenConfig);
            screenCameraController.setCameraController(screenController);
            screenCameraController.apply();
            constraintConfig.setScreenRatio(computeConstraintRatio(time));
            constraintConfig.setConstraintRatio(computeConstraintRatio(time));
            constraintCameraController.setConfig(constraintConfig);
            constraintCameraController.setCameraController(constraintController);
            updateRatios(time);
        }
    }

    /**
     * Does nothing unless media is present and supported. Otherwise it replaces the clip list,
     * then rebuilds states and tracks so that all parallel lists match the new clips.
     */
    public void setMultiViewClipList(double time, List<MultiViewClip> clips) {
        if (media != null && isMultiViewSupported()) {
            media.setMultiViewClipList(clips);
            buildClipStates();
            buildTracks();
            screenConfig.setScreenRatio(computeScreenRatio(time));
            screenConfig.setConstraintRatio(computeScreenRatio(time));
            constraintConfig.setScreenRatio(computeConstraintRatio(time));
            constraintConfig.setConstraintRatio(computeConstraintRatio(time));
            updateRatios(time);
        }
    }

    /**
     * The ratio is stored even for unsupported media, but it needs non-null media. Tracks are
     * rebuilt before states here, which works because buildTracks reads only the media, not
     * clipRatioLists.
     */
    public void setScreenRatio(double time, int[] ratio) {
        media.setScreenRatio(ratio);
        if (isMultiViewSupported()) {
            buildTracks();
            buildClipStates();
            screenConfig.setScreenRatio(computeScreenRatio(time));
            screenConfig.setConstraintRatio(computeScreenRatio(time));
            constraintConfig.setScreenRatio(computeConstraintRatio(time));
            constraintConfig.setConstraintRatio(computeConstraintRatio(time));
            updateRatios(time);
        }
    }

    /**
     * Each config gets its own clone, so ratio changes to one do not reach the other. Nothing is
     * built here; setup must follow before any lookups.
     */
    public void init(MultiViewRecord media, MultiViewConfig config, CallbackBuilder.Filter filter) {
        this.media = media;
        screenConfig = config.clone();
        constraintConfig = config.clone();
        this.filter = filter;
    }

    /**
     * Also false whenever isMultiViewSupported is false, which keeps later clip-list access away
     * from null media.
     */
    public boolean hasMultiViewClips() {
        return isMultiViewSupported() && media.getMultiViewClipList() != null && !media.getMultiViewClipList().isEmpty();
    }

    /**
     * Same scaling as computeScreenRatio, but it uses the previewRect.
     */
    public final int[] computeConstraintRatio(double time) {
        int index = indexOfClip(time);
        if (index > -1) {
            MultiViewRecord.ClipState state = findClipState(clipRatioLists.get(index), time);
            return new int[]{(int) (media.getScreenRatio()[0] * 100 * (state.previewRect.right - state.previewRect.left)),
                    (int) (media.getScreenRatio()[1] * 100 * (state.previewRect.bottom - state.previewRect.top))};
        }
        return new int[]{1, 1};
    }

    /**
     * Leaves existing states untouched when media is null; otherwise it builds one state list per
     * clip from the calculator, or an empty list without clips.
     */
    public final void buildClipStates() {
        if (media == null) {
            return;
        }
        ArrayList<List<MultiViewRecord.ClipState>> lists = new ArrayList<>();
        if (hasMultiViewClips()) {
            MultiViewRecord.MultiViewCalculator calculator = media.getMultiViewConfig();
            for (MultiViewClip clip : media.getMultiViewClipList()) {
                lists.add(calculator.computeClipStates(media.getScreenRatio(), clip));
            }
        }
        clipRatioLists = lists;
    }

    /**
     * Pushes screen ratios and updates the screen camera only on the first call or when the aspect
     * ratio moves by more than 0.0001; for example, {800, 900} gives 0.8889. The constraint config
     * is refreshed on every call inside a clip, and its camera is updated only when the time is in
     * a multi-view clip.
     */
    public void updateRatios(double time) {
        if (indexOfClip(time) > -1) {
            int[] ratio = computeScreenRatio(time);
            float aspectRatio = (float) ratio[0] / ratio[1];
            float previous = lastAspectRatio;
            if (previous == -1.0F || Math.abs(aspectRatio - previous) > 0.0001) {
                lastAspectRatio = aspectRatio;
                screenConfig.setScreenRatio(ratio);
                screenConfig.setConstraintRatio(ratio);
                screenCameraController.update();
            }
            constraintConfig.setScreenRatio(computeConstraintRatio(time));
            constraintConfig.setConstraintRatio(computeConstraintRatio(time));
            if (isInMultiViewClip(time)) {
                constraintCameraController.update();
            }
        }
    }

    /**
     * Requires VR360 media with a non-null calculator; every rebuild path checks this before
     * touching clip lists.
     */
    public boolean isMultiViewSupported() {
        MultiViewRecord current = media;
        return current != null && current.getFileType() == FileType.VR360 && media.getMultiViewConfig() != null;
    }

    public boolean isInMultiViewClip(double time) {
        if (!hasMultiViewClips()) {
            return false;
        }
        return indexOfClip(time) > -1;
    }
}
