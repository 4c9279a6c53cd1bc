/*
 * Wraps one CameraPipelineCallback so that each of its six methods calls the delegate indirectly:
 * the delegate and the arguments are captured in a Runnable, and that Runnable is handed to
 * CallbackGuard.runSafely instead of being called here. The class keeps no state besides the
 * delegate reference and adds no ordering of its own. Every method returns void, so what happens
 * when a delegate call fails is decided by runSafely.
 */
package app.preview.callback;

import app.render.transform.CallbackGuard;
import com.melsatra.arvbmg.previewer.BMGCameraPreviewerSessionRender;
import com.melsatra.onestream.pipeline.ICameraPreviewPipeline;

// Forwards every camera pipeline callback to the wrapped delegate through CallbackGuard.
public final class CameraPipelineCallbackDispatcher implements BMGCameraPreviewerSessionRender.CameraPipelineCallback {
   public final BMGCameraPreviewerSessionRender.CameraPipelineCallback delegate;

   /**
    * The callback is stored without a null check, so a null delegate shows up only when one of the
    * tasks built below runs, as a NullPointerException inside the lambda given to runSafely.
    */
   public CameraPipelineCallbackDispatcher(BMGCameraPreviewerSessionRender.CameraPipelineCallback callback) {
      this.delegate = callback;
   }

   @Override
   public void onCameraMultiviewTrackError(int rectIndex, int errorCode, double timestamp) {
      BMGCameraPreviewerSessionRender.CameraPipelineCallback callback = this.delegate;
      Runnable task = () -> {
         callback.onCameraMultiviewTrackError(rectIndex, errorCode, timestamp);
      };
      CallbackGuard.runSafely(task);
   }

   @Override
   public void onCameraMultiviewTrackInfo(float[] trackData, double timestamp) {
      BMGCameraPreviewerSessionRender.CameraPipelineCallback callback = this.delegate;
      Runnable task = () -> {
         // trackData is captured by reference, not copied, so the delegate sees the same float
         // array the caller passed, including any later writes to it.
         callback.onCameraMultiviewTrackInfo(trackData, timestamp);
      };
      CallbackGuard.runSafely(task);
   }

   @Override
   public void onCameraRotation(int rotation) {
      BMGCameraPreviewerSessionRender.CameraPipelineCallback callback = this.delegate;
      Runnable task = () -> {
         callback.onCameraRotation(rotation);
      };
      CallbackGuard.runSafely(task);
   }

   @Override
   public void onCreateCameraPipeline(ICameraPreviewPipeline pipeline) {
      BMGCameraPreviewerSessionRender.CameraPipelineCallback callback = this.delegate;
      Runnable task = () -> {
         callback.onCreateCameraPipeline(pipeline);
      };
      CallbackGuard.runSafely(task);
   }

   @Override
   public void onReleaseCameraPipeline(ICameraPreviewPipeline pipeline) {
      BMGCameraPreviewerSessionRender.CameraPipelineCallback callback = this.delegate;
      Runnable task = () -> {
         callback.onReleaseCameraPipeline(pipeline);
      };
      CallbackGuard.runSafely(task);
   }

   @Override
   public void onUpdateHistogram(int[] histogramData) {
      BMGCameraPreviewerSessionRender.CameraPipelineCallback callback = this.delegate;
      Runnable task = () -> {
         callback.onUpdateHistogram(histogramData);
      };
      CallbackGuard.runSafely(task);
   }
}
