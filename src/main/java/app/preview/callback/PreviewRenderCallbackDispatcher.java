/*
 * Wraps one PreviewerRenderCallback and sends each call through CallbackGuard by one of two paths.
 * Methods that return void build a Runnable that calls the delegate with the same arguments and
 * pass it to runSafely. Methods that return a value pass a lambda producing the delegate's result
 * to runCallbackOrCrash and return whatever that call returns, so what the render side gets when a
 * delegate fails depends on runCallbackOrCrash. Only onGetClipRenderInfo adds a step, checking the
 * returned info with validateRenderInfo before it leaves the lambda. The delegate reference is the
 * only state.
 */
package app.preview.callback;

import app.render.transform.CallbackGuard;
import com.melsatra.algorithm.SingleTargetTrackInfo;
import com.melsatra.algorithm.StapleTrackResult;
import com.melsatra.arvbmg.exporter.ViewRect;
import com.melsatra.arvbmg.previewer.BMGSessionRender;
import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.previewer.MultiViewRectInfo;
import com.melsatra.arvbmg.render.filter.BlendImageInfo;
import com.melsatra.arvbmg.render.lottie.transform.LottieUpdateInfo;

// Forwards every previewer render callback to the wrapped delegate through CallbackGuard.
public final class PreviewRenderCallbackDispatcher implements BMGSessionRender.PreviewerRenderCallback {
   /**
    * Final and public; each method copies it into a local before building its lambda, and since
    * the field never changes, that local always equals it.
    */
   public final BMGSessionRender.PreviewerRenderCallback delegate;

   /**
    * No null check is made, so a null callback fails only later, inside a lambda run by
    * CallbackGuard, as a NullPointerException.
    */
   public PreviewRenderCallbackDispatcher(BMGSessionRender.PreviewerRenderCallback callback) {
      this.delegate = callback;
   }

   @Override
   public void onCutSceneFrameRender(int frameIndex, double width, double height, double timestamp, double scale, int mode, double offsetX, double offsetY, double cutTimestamp, double cutScale) {
      BMGSessionRender.PreviewerRenderCallback callback = this.delegate;
      // All ten arguments are primitives, so the lambda captures their values as they were at the
      // moment of this call.
      Runnable task = () -> {
         callback.onCutSceneFrameRender(frameIndex, width, height, timestamp, scale, mode, offsetX, offsetY, cutTimestamp, cutScale);
      };
      CallbackGuard.runSafely(task);
   }

   @Override
   public void onFrameRender(int frameIndex, double width, double height, double timestamp, double scale) {
      BMGSessionRender.PreviewerRenderCallback callback = this.delegate;
      Runnable task = () -> {
         callback.onFrameRender(frameIndex, width, height, timestamp, scale);
      };
      CallbackGuard.runSafely(task);
   }

   @Override
   public ClipRenderInfo onGetClipRenderInfo(int clipIndex) {
      BMGSessionRender.PreviewerRenderCallback callback = this.delegate;
      // The lambda, not this method, produces the value that runCallbackOrCrash returns, so the
      // delegate's clip info is passed on only after validateRenderInfo has seen it.
      return CallbackGuard.runCallbackOrCrash(() -> {
         ClipRenderInfo info = callback.onGetClipRenderInfo(clipIndex);
         // Validation sits inside the lambda, so an exception it throws reaches runCallbackOrCrash
         // the same way one thrown by the delegate would, and a null info is handed to
         // validateRenderInfo unchanged.
         CallbackGuard.validateRenderInfo(info);
         return info;
      });
   }

   @Override
   public BMGSessionRender.LottieSetupInfo onLottieSetup(int trackIndex, int textIndex, double timestamp) {
      BMGSessionRender.PreviewerRenderCallback callback = this.delegate;
      // Unlike onGetClipRenderInfo, the setup info is returned as the delegate produced it, with
      // no validateRenderInfo step; onLottieUpdate below follows the same pattern.
      return CallbackGuard.runCallbackOrCrash(() -> callback.onLottieSetup(trackIndex, textIndex, timestamp));
   }

   @Override
   public LottieUpdateInfo onLottieUpdate(int trackIndex, int textIndex, double timestamp) {
      BMGSessionRender.PreviewerRenderCallback callback = this.delegate;
      return CallbackGuard.runCallbackOrCrash(() -> callback.onLottieUpdate(trackIndex, textIndex, timestamp));
   }

   @Override
   public boolean onMultiviewFrameRender(int rectIndex, double width, double height, double timestamp, double scale) {
      BMGSessionRender.PreviewerRenderCallback callback = this.delegate;
      // The return unboxes the result. A null from runCallbackOrCrash would throw
      // NullPointerException at this line instead of yielding false.
      return CallbackGuard.runCallbackOrCrash(() -> callback.onMultiviewFrameRender(rectIndex, width, height, timestamp, scale));
   }

   @Override
   public void onRenderBefore() {
      BMGSessionRender.PreviewerRenderCallback callback = this.delegate;
      Runnable task = () -> {
         callback.onRenderBefore();
      };
      CallbackGuard.runSafely(task);
   }

   @Override
   public void onRenderNotify(int message, int param1, int param2) {
      BMGSessionRender.PreviewerRenderCallback callback = this.delegate;
      // message, param1 and param2 are forwarded as the same ints, and this class gives them no
      // meaning.
      Runnable task = () -> {
         callback.onRenderNotify(message, param1, param2);
      };
      CallbackGuard.runSafely(task);
   }

   @Override
   public void onSingleTargetTrackError(int errorCode) {
      BMGSessionRender.PreviewerRenderCallback callback = this.delegate;
      Runnable task = () -> {
         callback.onSingleTargetTrackError(errorCode);
      };
      CallbackGuard.runSafely(task);
   }

   @Override
   public void onSingleTargetTrackResult(SingleTargetTrackInfo.TrackResult result) {
      BMGSessionRender.PreviewerRenderCallback callback = this.delegate;
      Runnable task = () -> {
         // The result object is captured by reference, not copied, so the delegate gets the same
         // instance the render side passed in.
         callback.onSingleTargetTrackResult(result);
      };
      CallbackGuard.runSafely(task);
   }

   @Override
   public void onSingleTargetTrackStop() {
      BMGSessionRender.PreviewerRenderCallback callback = this.delegate;
      Runnable task = () -> {
         callback.onSingleTargetTrackStop();
      };
      CallbackGuard.runSafely(task);
   }

   @Override
   public void onStapleTrackError(int errorCode) {
      BMGSessionRender.PreviewerRenderCallback callback = this.delegate;
      Runnable task = () -> {
         callback.onStapleTrackError(errorCode);
      };
      CallbackGuard.runSafely(task);
   }

   @Override
   public void onStapleTrackResult(StapleTrackResult result) {
      BMGSessionRender.PreviewerRenderCallback callback = this.delegate;
      Runnable task = () -> {
         callback.onStapleTrackResult(result);
      };
      CallbackGuard.runSafely(task);
   }

   @Override
   public void onStapleTrackStop() {
      BMGSessionRender.PreviewerRenderCallback callback = this.delegate;
      Runnable task = () -> {
         callback.onStapleTrackStop();
      };
      CallbackGuard.runSafely(task);
   }

   @Override
   public void onStopTrack(long message) {
      BMGSessionRender.PreviewerRenderCallback callback = this.delegate;
      Runnable task = () -> {
         callback.onStopTrack(message);
      };
      CallbackGuard.runSafely(task);
   }

   @Override
   public void onSubStreamFrameRender(int trackIndex, double width, double height, double timestamp, double scale) {
      BMGSessionRender.PreviewerRenderCallback callback = this.delegate;
      Runnable task = () -> {
         callback.onSubStreamFrameRender(trackIndex, width, height, timestamp, scale);
      };
      CallbackGuard.runSafely(task);
   }

   @Override
   public BlendImageInfo onTrackFlash(int trackIndex, double flashDuration, double flashStart, double flashInterval) {
      BMGSessionRender.PreviewerRenderCallback callback = this.delegate;
      // The BlendImageInfo returned to the caller is exactly what runCallbackOrCrash returns for
      // this lambda, and no check is applied here.
      return CallbackGuard.runCallbackOrCrash(() -> callback.onTrackFlash(trackIndex, flashDuration, flashStart, flashInterval));
   }

   @Override
   public void onTrackStart(String message, boolean isActive) {
      BMGSessionRender.PreviewerRenderCallback callback = this.delegate;
      Runnable task = () -> {
         callback.onTrackStart(message, isActive);
      };
      CallbackGuard.runSafely(task);
   }

   @Override
   public void onTrackUpdate(int trackIndex, long timestamp, float confidence, float[] position, float[] rotation, float[] metadata) {
      BMGSessionRender.PreviewerRenderCallback callback = this.delegate;
      // position, rotation and metadata are array references shared with the caller, so writes
      // made to them by either side after this call are visible to the other.
      Runnable task = () -> {
         callback.onTrackUpdate(trackIndex, timestamp, confidence, position, rotation, metadata);
      };
      CallbackGuard.runSafely(task);
   }

   @Override
   public MultiViewRectInfo onUpdateMultiviewInfo(int rectIndex, double centerX, double centerY, double zoom, double rotation) {
      BMGSessionRender.PreviewerRenderCallback callback = this.delegate;
      // The five inputs are forwarded unchanged, and the returned rect info is not validated,
      // unlike the clip info from onGetClipRenderInfo.
      return CallbackGuard.runCallbackOrCrash(() -> callback.onUpdateMultiviewInfo(rectIndex, centerX, centerY, zoom, rotation));
   }

   @Override
   public ViewRect onUpdateViewRect(int clipIndex, double width, double height, double timestamp, double scale) {
      BMGSessionRender.PreviewerRenderCallback callback = this.delegate;
      // clipIndex and the size, time and scale values reach the delegate as given, and its
      // ViewRect is returned without any check in this class.
      return CallbackGuard.runCallbackOrCrash(() -> callback.onUpdateViewRect(clipIndex, width, height, timestamp, scale));
   }
}
