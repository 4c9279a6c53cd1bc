// Stand-in for the native render engine's OneRenderExport (not served): the callbacks an export session makes.
package com.melsatra.arvbmg.exporter;

import com.melsatra.arvbmg.previewer.BMGSessionRender;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.previewer.MultiViewRectInfo;
import com.melsatra.arvbmg.render.filter.BlendImageInfo;
import com.melsatra.arvbmg.render.lottie.transform.LottieUpdateInfo;

public class OneRenderExport {

    public interface RenderExportCallback {
        void onCutSceneFrameRender(int frameIndex, double timestamp, double progress, double duration, double speed, int stage, double resumeOffset, double pauseOffset, double shutterAngle, double extra);
        void onFrameRender(int clipIndex, double timestamp, double progress, double duration, double speed, boolean flag);
        ClipRenderInfo onGetClipRenderInfo(int clipIndex);
        DashBoardImage onGetDashboard(int clipIndex, double timestamp, double progress, double duration);
        BMGSessionRender.LottieSetupInfo onLottieSetup(int clipIndex, int layerIndex, double timestamp);
        LottieUpdateInfo onLottieUpdate(int clipIndex, int layerIndex, double timestamp, double progress, double duration);
        boolean onMultiviewFrameRender(int clipIndex, double timestamp, double progress, double duration, double speed);
        BlendImageInfo onTrackFlash(int clipIndex, double timestamp, double progress, double duration);
        MultiViewRectInfo onUpdateMultiviewInfo(int clipIndex, double timestamp, double progress, double duration, double speed);
        ViewRect onViewRect(int clipIndex, double timestamp, double progress, double duration);
    }
}
