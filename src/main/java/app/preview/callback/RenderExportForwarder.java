/*
 * Wraps another RenderExportCallback and sends each callback on to it through TransformUtils. The
 * two void frame callbacks go through runSafely. The value-returning callbacks go through
 * runCallbackOrCrash, and their result is returned as is. Clip render info is also passed to
 * validateRenderInfo before it is returned. The delegate is fixed at construction and shared by
 * every callback.
 */
package app.preview.callback;

import com.melsatra.arvbmg.exporter.DashBoardImage;
import com.melsatra.arvbmg.exporter.OneRenderExport;
import com.melsatra.arvbmg.exporter.ViewRect;
import com.melsatra.arvbmg.previewer.BMGSessionRender;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.previewer.MultiViewRectInfo;
import com.melsatra.arvbmg.render.filter.BlendImageInfo;
import com.melsatra.arvbmg.render.lottie.transform.LottieUpdateInfo;

import app.render.transform.TransformUtils;

public final class RenderExportForwarder implements OneRenderExport.RenderExportCallback {

    /**
     * The wrapped callback that receives every forwarded call; it is assigned once, in the
     * constructor.
     */
    public final OneRenderExport.RenderExportCallback delegate;

    /**
     * The delegate is stored without a null check.
     */
    public RenderExportForwarder(OneRenderExport.RenderExportCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onCutSceneFrameRender(
            int frameIndex,
            double timestamp,
            double progress,
            double duration,
            double speed,
            int stage,
            double resumeOffset,
            double pauseOffset,
            double shutterAngle,
            double extra) {
        // 将渲染导出回调转发到 RenderExportCallback 接口
        OneRenderExport.RenderExportCallback renderExportCallback = delegate;
        // The lambda captures the local copy of the delegate. Any exception handling for this void
        // callback is up to TransformUtils.runSafely.
        TransformUtils.runSafely(() ->
                renderExportCallback.onCutSceneFrameRender(
                        frameIndex, timestamp, progress, duration, speed, stage, resumeOffset, pauseOffset, shutterAngle, extra));
    }

    @Override
    public void onFrameRender(int clipIndex, double timestamp, double progress, double duration, double speed, boolean flag) {
        // 将渲染导出回调转发到 RenderExportCallback 接口
        OneRenderExport.RenderExportCallback renderExportCallback = delegate;
        // Same route as the cut-scene callback: a void call wrapped by runSafely.
        TransformUtils.runSafely(() ->
                renderExportCallback.onFrameRender(clipIndex, timestamp, progress, duration, speed, flag));
    }

    @Override
    public ClipRenderInfo onGetClipRenderInfo(int clipIndex) {
        // 获取 Clip 渲染信息
        OneRenderExport.RenderExportCallback renderExportCallback = delegate;
        // Validation runs inside the same lambda as the delegate call, so runCallbackOrCrash
        // covers both.
        return TransformUtils.runCallbackOrCrash(() -> {
            ClipRenderInfo renderInfo =
                    renderExportCallback.onGetClipRenderInfo(clipIndex);
            TransformUtils.validateRenderInfo(renderInfo);
            return renderInfo;
        });
    }

    @Override
    public DashBoardImage onGetDashboard(int clipIndex, double timestamp, double progress, double duration) {
        // 将渲染导出回调转发到 RenderExportCallback 接口
        OneRenderExport.RenderExportCallback renderExportCallback = delegate;
        // The dashboard image returned by the delegate is passed back unchanged.
        return TransformUtils.runCallbackOrCrash(
                () -> renderExportCallback.onGetDashboard(clipIndex, timestamp, progress, duration));
    }

    @Override
    public BMGSessionRender.LottieSetupInfo onLottieSetup(int clipIndex, int layerIndex, double timestamp) {
        // 获取 Lottie 设置信息
        OneRenderExport.RenderExportCallback renderExportCallback = delegate;
        // Returns the delegate's Lottie setup info for the given clip, layer and timestamp.
        return TransformUtils.runCallbackOrCrash(
                () -> renderExportCallback.onLottieSetup(clipIndex, layerIndex, timestamp));
    }

    @Override
    public LottieUpdateInfo onLottieUpdate(int clipIndex, int layerIndex, double timestamp, double progress, double duration) {
        // 获取 Lottie 更新信息
        OneRenderExport.RenderExportCallback renderExportCallback = delegate;
        // Returns the delegate's Lottie update info for the given clip, layer, timestamp, progress
        // and duration.
        return TransformUtils.runCallbackOrCrash(
                () -> renderExportCallback.onLottieUpdate(clipIndex, layerIndex, timestamp, progress, duration));
    }

    @Override
    public boolean onMultiviewFrameRender(int clipIndex, double timestamp, double progress, double duration, double speed) {
        // 将渲染导出回调转发到 RenderExportCallback 接口
        OneRenderExport.RenderExportCallback renderExportCallback = delegate;
        // Through the generic wrapper, the boolean result is boxed and then unboxed on return.
        return TransformUtils.runCallbackOrCrash(
                () -> renderExportCallback.onMultiviewFrameRender(clipIndex, timestamp, progress, duration, speed));
    }

    @Override
    public BlendImageInfo onTrackFlash(int clipIndex, double timestamp, double progress, double duration) {
        // 获取 BlendImage 信息
        OneRenderExport.RenderExportCallback renderExportCallback = delegate;
        // Returns the delegate's blend image info for the given clip, timestamp, progress and
        // duration.
        return TransformUtils.runCallbackOrCrash(() -> renderExportCallback.onTrackFlash(clipIndex, timestamp, progress, duration));
    }

    @Override
    public MultiViewRectInfo onUpdateMultiviewInfo(int clipIndex, double timestamp, double progress, double duration, double speed) {
        // 将渲染导出回调转发到 RenderExportCallback 接口
        OneRenderExport.RenderExportCallback renderExportCallback = delegate;
        // Returns the delegate's multiview rectangle info for the given clip, timestamp, progress,
        // duration and speed.
        return TransformUtils.runCallbackOrCrash(
                () -> renderExportCallback.onUpdateMultiviewInfo(clipIndex, timestamp, progress, duration, speed));
    }

    @Override
    public ViewRect onViewRect(int clipIndex, double timestamp, double progress, double duration) {
        // 将渲染导出回调转发到 RenderExportCallback 接口
        OneRenderExport.RenderExportCallback renderExportCallback = delegate;
        // Returns the delegate's view rectangle for the given clip, timestamp, progress and
        // duration.
        return TransformUtils.runCallbackOrCrash(() -> renderExportCallback.onViewRect(clipIndex, timestamp, progress, duration));
    }
}
