/*
 * Drives MultiViewController against a hand-written Media that is both the record source and the
 * calculator, then checks screen and constraint ratios, blended record transforms and the skipping
 * of repeated rects at chosen times. Media holds two clips, 0 to 1000 and 1000 to 2000 ms, one
 * record whose curve runs from yaw 0 at 0 ms to yaw 1 at 1000 ms, and a 16:9 screen. Its clip
 * states, crop rects and pass-through record hooks fix every number the assertions expect, so
 * changing any of them means reworking the expected values.
 */
package app.flash.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import app.flash.controller.api.MultiViewRecord;
import app.flash.media.edit.render.multiview.controller.api.MultiViewConfig;
import app.flash.media.edit.render.multiview.model.MultiViewClip;
import app.flash.media.edit.render.multiview.model.track.TrackPoint;
import app.flash.model.PointInfo;
import app.flash.model.RecordCallback;
import app.flash.model.curve.CurvePoint;
import app.flash.track.FreeTrack;

import com.melsatra.graphicpath.render.base.BaseCameraController;
import com.melsatra.graphicpath.render.engine.Transform;
import com.melsatra.insta360.basemedia.model.FileType;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MultiViewControllerTest {

    @Test
    public void ratiosTransformsAndRectsFollowTheClips() {
        Media media = new Media();
        MultiViewController controller = new MultiViewController();
        BaseCameraController screen = new BaseCameraController();
        controller.init(media, new MultiViewConfig(), null);
        // setup is given time 250 and the screen controller, whose screenRatio is later expected
        // to hold the 250 ms ratio.
        controller.setup(250, new BaseCameraController(), screen);

        // 16:9 screen, crop 0.5 x 1 until 500, then the full frame
        assertArrayEquals(new int[]{800, 900}, controller.computeScreenRatio(250));
        // At 250 the 0 ms state's half-width crop turns 16:9 into 8:9, written as 800:900.
        assertArrayEquals(new int[]{800, 900}, screen.screenRatio);
        // At 750 the 500 ms state applies: its full crop gives 16:9 as 1600:900, while its preview
        // width 0.5 matches the 800:900 constraint.
        assertArrayEquals(new int[]{1600, 900}, controller.computeScreenRatio(750));
        assertArrayEquals(new int[]{800, 900}, controller.computeConstraintRatio(750));
        // 3000 lies outside both clips and gives 1:1.
        assertArrayEquals(new int[]{1, 1}, controller.computeScreenRatio(3000));
        assertFalse(controller.isInMultiViewClip(3000));

        // between the record's keyframes the view is blended; size values come from the crop
        Transform between = controller.getRecordTransform(500, true);
        // Yaw 0 and 1 blended halfway at 500 give 0.5; fov 3 and distance 4 come from
        // adjustCropRect as the fourth and fifth values.
        assertEquals(0.5f, between.first, 1e-5);
        assertEquals(3f, between.fourth, 0);
        assertEquals(4f, between.fifth, 0);
        assertEquals(1f, controller.getRecordTransform(1000, false).first, 1e-5);
        // With the flag false, 1000, a keyframe time, yields a transform while 500 gives null.
        assertNull(controller.getRecordTransform(500, false));

        // a state equal to the last one returned is skipped
        assertNotNull(controller.getRectInfo(1250, true, false));
        // 1750 falls under the 1500 ms state, equal in every set field to the 1000 ms state
        // returned for 1250, so null comes back; 3500 repeats the outside-clip answer already
        // given for 3000.
        assertNull(controller.getRectInfo(1750, true, false));
        assertNotNull(controller.getRectInfo(3000, true, false));
        assertNull(controller.getRectInfo(3500, true, false));
    }

    /**
     * Implements both interfaces so getMultiViewConfig can return the same object.
     */
    private static class Media implements MultiViewRecord, MultiViewRecord.MultiViewCalculator {
        List<MultiViewClip> clips = new ArrayList<>(Arrays.asList(clip(0, 1000), clip(1000, 2000)));
        List<app.flash.model.TrackPoint> records = new ArrayList<>();
        int[] screenRatio = {16, 9};

        Media() {
            // The record's two curve points are the keyframes that getRecordTransform blends.
            records.add(new app.flash.model.TrackPoint(0, PointInfo.PointMode.PIVOTPOINT, new int[0], null,
                    new ArrayList<>(Arrays.asList(curve(0, 0f), curve(1000, 1f))), new FreeTrack(), true, true, 0));
        }

        @Override public List<MultiViewClip> getMultiViewClipList() { return clips; }
        @Override public void setMultiViewClipList(List<MultiViewClip> list) { clips = list; }
        @Override public MultiViewCalculator getMultiViewConfig() { return this; }
        @Override public List<app.flash.model.TrackPoint> getRecordList() { return records; }
        @Override public void setRecordList(List<app.flash.model.TrackPoint> list) { records = list; }
        @Override public List<RecordCallback> getRecordCallbackList() { return new ArrayList<>(); }
        @Override public void setRecordCallbackList(List<RecordCallback> list) { }
        @Override public double getSpeedFactor() { return 1; }
        @Override public FileType getFileType() { return FileType.VR360; }
        @Override public int[] getScreenRatio() { return screenRatio; }
        @Override public void setScreenRatio(int[] ratio) { screenRatio = ratio; }
        @Override public int getSubCameraFacing() { return 0; }

        /**
         * Each record hook returns its input unchanged, so the record reaches the controller as
         * built.
         */
        @Override
        public app.flash.model.TrackPoint applyClipToRecord(app.flash.model.TrackPoint fetch, int[] ratio, MultiViewClip clip) {
            return fetch;
        }

        @Override
        public app.flash.model.TrackPoint applyClipToCallback(app.flash.model.TrackPoint fetch, int[] ratio, MultiViewClip clip) {
            return fetch;
        }

        @Override
        public TrackPoint computeCropRect(int[] ratio, MultiViewClip clip) {
            return adjustCropRect(ratio, clip, null);
        }

        @Override
        public TrackPoint adjustCropRect(int[] ratio, MultiViewClip clip, TrackPoint point) {
            // Builds a fresh point that carries the given point's first value as yaw, with fov 3
            // and distance 4 that read back as the fourth and fifth values.
            track.curve.CurvePoint p = new track.curve.CurvePoint();
            if (point != null) {
                p.yaw = point.getFirstValue();
            }
            p.fov = 3f;
            p.distance = 4f;
            return p;
        }

        @Override
        public app.flash.model.TrackPoint splitRecord(app.flash.model.TrackPoint fetch, int[] ratio, MultiViewClip clip) {
            return fetch;
        }

        @Override
        public List<ClipState> computeClipStates(int[] ratio, MultiViewClip clip) {
            if (clip.start == 0) {
                // First clip: at 0 ms a half-width crop with full preview; at 500 ms a full crop
                // with preview from 0.25 to 0.75.
                return Arrays.asList(state(0, 0, 0.5f, 1f), state(500, 0, 1f, 0.5f));
            }
            // Any other clip gets two equal full-frame states for index 1, 500 ms apart.
            return Arrays.asList(state((long) clip.start, 1, 1f, 1f), state((long) clip.start + 500, 1, 1f, 1f));
        }
    }

    private static MultiViewClip clip(double start, double end) {
        MultiViewClip clip = new MultiViewClip();
        clip.start = start;
        clip.end = end;
        return clip;
    }

    private static CurvePoint curve(double time, float yaw) {
        CurvePoint p = new CurvePoint();
        p.time = time;
        p.yaw = yaw;
        return p;
    }

    /**
     * Only right is set on the crop rect; the preview is centred, so a width of 0.5 gives left
     * 0.25 and right 0.75.
     */
    private static MultiViewRecord.ClipState state(long timestamp, int index, float cropWidth, float previewWidth) {
        MultiViewRecord.ClipState state = new MultiViewRecord.ClipState();
        state.timestamp = timestamp;
        state.index = index;
        state.cropRect = new MultiViewRecord.CropRect();
        state.cropRect.right = cropWidth;
        state.previewRect = new MultiViewRecord.CropRect();
        state.previewRect.left = (1 - previewWidth) / 2;
        state.previewRect.right = (1 + previewWidth) / 2;
        return state;
    }
}
