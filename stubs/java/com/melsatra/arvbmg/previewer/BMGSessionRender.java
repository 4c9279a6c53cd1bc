// Stand-in for the native render engine's BMGSessionRender (not served): the callbacks a previewer session makes.
package com.melsatra.arvbmg.previewer;

import com.melsatra.algorithm.SingleTargetTrackInfo;
import com.melsatra.algorithm.StapleTrackResult;
import com.melsatra.arvbmg.exporter.ViewRect;
import com.melsatra.arvbmg.render.filter.BlendImageInfo;
import com.melsatra.arvbmg.render.lottie.transform.LottieUpdateInfo;

public class BMGSessionRender {

    public static class LottieSetupInfo {
    }

    public interface PreviewerRenderCallback {
        void onCutSceneFrameRender(int frameIndex, double width, double height, double timestamp, double scale, int mode, double offsetX, double offsetY, double cutTimestamp, double cutScale);
        void onFrameRender(int frameIndex, double width, double height, double timestamp, double scale);
        ClipRenderInfo onGetClipRenderInfo(int clipIndex);
        LottieSetupInfo onLottieSetup(int trackIndex, int textIndex, double timestamp);
        LottieUpdateInfo onLottieUpdate(int trackIndex, int textIndex, double timestamp);
        boolean onMultiviewFrameRender(int rectIndex, double width, double height, double timestamp, double scale);
        void onRenderBefore();
        void onRenderNotify(int message, int param1, int param2);
        void onSingleTargetTrackError(int errorCode);
        void onSingleTargetTrackResult(SingleTargetTrackInfo.TrackResult result);
        void onSingleTargetTrackStop();
        void onStapleTrackError(int errorCode);
        void onStapleTrackResult(StapleTrackResult result);
        void onStapleTrackStop();
        void onStopTrack(long message);
        void onSubStreamFrameRender(int trackIndex, double width, double height, double timestamp, double scale);
        BlendImageInfo onTrackFlash(int trackIndex, double flashDuration, double flashStart, double flashInterval);
        void onTrackStart(String message, boolean isActive);
        void onTrackUpdate(int trackIndex, long timestamp, float confidence, float[] position, float[] rotation, float[] metadata);
        MultiViewRectInfo onUpdateMultiviewInfo(int rectIndex, double centerX, double centerY, double zoom, double rotation);
        ViewRect onUpdateViewRect(int clipIndex, double width, double height, double timestamp, double scale);
    }
}
