/*
 * Describes a multi-view recording through its clips, track-point records and callbacks, speed
 * factor, file type, screen ratio and sub-camera facing, plus a calculator that maps clips onto
 * track points and crop rectangles. CropRect and ClipState are value holders whose equals methods
 * compare field by field.
 */
package app.flash.controller.api;

import app.flash.media.edit.render.multiview.model.MultiViewClip;
import app.flash.model.RecordCallback;
import app.flash.model.TrackPoint;

import com.melsatra.insta360.basemedia.model.FileType;

import java.util.List;
import java.util.Objects;

public interface MultiViewRecord {

    List<MultiViewClip> getMultiViewClipList();

    void setMultiViewClipList(List<MultiViewClip> multiViewClipList);

    MultiViewCalculator getMultiViewConfig();

    List<TrackPoint> getRecordList();

    void setRecordList(List<TrackPoint> recordList);

    List<RecordCallback> getRecordCallbackList();

    void setRecordCallbackList(List<RecordCallback> recordCallbackList);

    double getSpeedFactor();

    FileType getFileType();

    int[] getScreenRatio();

    void setScreenRatio(int[] screenRatio);

    int getSubCameraFacing();

    /**
     * Two TrackPoint types appear here: the record and callback methods use
     * app.flash.model.TrackPoint, the crop-rect methods use the multiview track TrackPoint, and
     * every method takes the screen ratio and one clip.
     */
    interface MultiViewCalculator {

        TrackPoint applyClipToRecord(TrackPoint fetch, int[] screenRatio, MultiViewClip clip);

        app.flash.media.edit.render.multiview.model.track.TrackPoint computeCropRect(int[] screenRatio, MultiViewClip clip);

        app.flash.media.edit.render.multiview.model.track.TrackPoint adjustCropRect(int[] screenRatio, MultiViewClip clip, app.flash.media.edit.render.multiview.model.track.TrackPoint cropRect);

        TrackPoint applyClipToCallback(TrackPoint fetch, int[] screenRatio, MultiViewClip clip);

        TrackPoint splitRecord(TrackPoint fetch, int[] screenRatio, MultiViewClip clip);

        List<ClipState> computeClipStates(int[] screenRatio, MultiViewClip clip);
    }



    /**
     * Edges default to 0 for left and top and 1 for right and bottom, so a new instance spans 0 to
     * 1 on both axes.
     */
    class CropRect {
        public float left = 0;
        public float top = 0;
        public float right = 1;
        public float bottom = 1;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || CropRect.class != o.getClass()) return false;

            CropRect cropRect = (CropRect) o;

            // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
            if (Float.compare(cropRect.left, left) != 0) return false;
            if (Float.compare(cropRect.top, top) != 0) return false;
            if (Float.compare(cropRect.right, right) != 0) return false;
            return Float.compare(cropRect.bottom, bottom) == 0;
        }
    }

    /**
     * The equals method compares index, enabled and both rectangles, so states differing only in
     * timestamp or speed count as equal.
     */
    class ClipState {
        public long timestamp;
        public float speed;
        public boolean enabled;
        public CropRect previewRect;
        public CropRect cropRect;
        public int index;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || ClipState.class != o.getClass()) return false;

            ClipState lil = (ClipState) o;

            // Compares this state's index and flag with the other's (they were compared with constants).
            if (index != lil.index) return false;
            if (enabled != lil.enabled) return false;
            // Two null rectangles are equal, a null against a non-null is not, and two non-null
            // ones go through CropRect.equals.
            if (!Objects.equals(previewRect, lil.previewRect)) return false;
            return Objects.equals(cropRect, lil.cropRect);
        }
    }
}
