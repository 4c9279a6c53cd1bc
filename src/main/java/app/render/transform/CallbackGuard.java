package app.render.transform;

import app.preview.callback.JniCallback;

import com.melsatra.arvbmg.previewer.ClipRenderInfo;

/**
 * Guards the callbacks the native renderer makes into Java: an exception is rethrown on a new
 * thread so that it crashes the process instead of unwinding into native code (see
 * TransformUtils, which holds the implementation).
 */
public class CallbackGuard {

    public static void runSafely(Runnable runnable) {
        TransformUtils.runSafely(runnable);
    }

    public static <T> T runCallbackOrCrash(JniCallback<T> callback) {
        return TransformUtils.runCallbackOrCrash(callback);
    }

    public static void validateRenderInfo(ClipRenderInfo renderInfo) {
        TransformUtils.validateRenderInfo(renderInfo);
    }
}
