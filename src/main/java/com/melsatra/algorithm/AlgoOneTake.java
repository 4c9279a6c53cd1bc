/*
 * Wraps a native one-take job built from a OneTakeClip and relays its events back to Java. The
 * public constructor creates the native object, marks it for manual freeing and stores a callback
 * and Handler; callers then use prepare, start and finally release. The private progress, notify
 * and result methods post to the Handler, so the callback runs on that Handler's thread. The two
 * clip-info methods instead query the callback directly and wrap the answer in a root RenderModel.
 */
package com.melsatra.algorithm;

import android.os.Handler;
import android.util.Log;

import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;
import com.melsatra.arvbmg.util.RenderModelUtil;
import com.melsatra.graphicpath.render.rendermodel.RenderModel;

public class AlgoOneTake extends BMGNativeObjectRef {

    private static final String TAG = "AlgoOneTake";

    private Handler mHandler;
    private AlgoOneTakeCallback mAlgoOneTakeCallback;
    /**
     * Guards release so that the native release and free happen at most once.
     */
    protected boolean mReleased;

    public static final class OneTakeErrorCode {
        public static final int ERROR_GET_IMAGE_MOVE_ERROR = -1;
        public static final int ERROR_GET_IMAGE_MOVE_EXCEED_ERROR = -2;
        public static final int ERROR_GET_IMAGE_FEATURE_FOR_MOVE = -3;
        public static final int ERROR_RUN = -10;
    }

    public static final class OneTakeNotifyType {
        public static final int FAIL = -1;
        public static final int PROGRESS = 0;
    }

    public static final class OneTakeResult {
        private double firstMs;
        private double secondMs;
        private double[] quatXYZW;

        public double getFirstMs() {
            return firstMs;
        }

        public void setFirstMs(double firstMs) {
            this.firstMs = firstMs;
        }

        public double getSecondMs() {
            return secondMs;
        }

        public void setSecondMs(double secondMs) {
            this.secondMs = secondMs;
        }

        public double[] getQuatXYZW() {
            return quatXYZW;
        }

        public void setQuatXYZW(double[] quatXYZW) {
            this.quatXYZW = quatXYZW;
        }

        /**
         * Reads quatXYZW[0] to quatXYZW[3], so the array must be non-null with at least four
         * values.
         */
        public void printInfo() {
            Log.i(TAG, "firstMs " + firstMs + " secondMs " + secondMs + " quatXYZW (" + quatXYZW[0] + "," + quatXYZW[1] + "," + quatXYZW[2] + "," + quatXYZW[3] + ") ");
        }
    }


    /**
     * The native wrapper is created from card before the callback and Handler are stored, so both
     * stay null until this constructor finishes.
     */
    public AlgoOneTake(OneTakeClip card, AlgoOneTakeCallback algoOneTakeCallback, Handler handler) {
        this(createNativeWrap(card));
        setRequireFreeManually();
        mAlgoOneTakeCallback = algoOneTakeCallback;
        mHandler = handler;
    }

    /**
     * Wraps an existing native pointer only; the callback and Handler stay null on this path.
     */
    protected AlgoOneTake(long ptr) {
        super(ptr, TAG);
    }

    public void prepare(boolean enableFastDecode, boolean copyHwAccelBuffer, int sampling) {
        nativePrepare(enableFastDecode, copyHwAccelBuffer, sampling);
    }

    public void start() {
        nativeStart();
    }

    public void release() {
        Log.i(TAG, getName() + " release");
        if(mReleased) {
            return;
        }
        // The flag is set before the native release, so any second call, including the one from
        // finalize, returns early.
        mReleased = true;
        nativeRelease();
        free();
    }

    public void enableDebug(String path) {
        nativeEnableDebug(path);
    }

    private static native long createNativeWrap(OneTakeClip card);

    private native void nativePrepare(boolean enableFastDecode, boolean copyHwAccelBuffer, int sampling);

    private native void nativeStart();

    private native void nativeRelease();

    private native void nativeEnableDebug(String logPath);

    /**
     * The runtime ignores an exception thrown from finalize, so an unreleased instance only ends
     * finalization here. A released one reaches release, which returns at once because mReleased
     * is true.
     */
    @Override
    protected void finalize() throws Throwable {
        if(!mReleased) {
            throw new IllegalStateException(getName() + " not release before finalize ");
        }
        release();
        super.finalize();
    }

    /**
     * Calls the callback synchronously on the current thread, unlike the posted event methods
     * below.
     */
    private RenderModel onGetFirstClipRenderInfo() {
        return RenderModelUtil.createRootRenderModel(mAlgoOneTakeCallback.onGetFirstClipRenderInfo(), null);
    }

    private RenderModel onGetSecClipRenderInfo() {
        return RenderModelUtil.createRootRenderModel(mAlgoOneTakeCallback.onGetSecClipRenderInfo(), null);
    }

    /**
     * The final parameters are captured by the Runnable, so the callback receives them later on
     * the Handler's thread; a null Handler throws NullPointerException.
     */
    private void onNotify(final int notifyType, final int arg1, final int arg2, final String path, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAlgoOneTakeCallback.onNotify(AlgoOneTake.this, notifyType, arg1, arg2, path, msg);
            }
        });
    }

    private void onProgress(final double progress) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAlgoOneTakeCallback.onProgress(AlgoOneTake.this, progress);
            }
        });
    }

    private void onFinishResult(final OneTakeResult[] result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAlgoOneTakeCallback.onFinishResult(AlgoOneTake.this, result);
            }
        });
    }


    public interface AlgoOneTakeCallback {
        ClipRenderInfo onGetFirstClipRenderInfo();
        ClipRenderInfo onGetSecClipRenderInfo();
        void onNotify(AlgoOneTake algoOneTake, int notifyType, int arg1, int arg2, String path, String msg);
        void onProgress(AlgoOneTake algoOneTake, double progress);
        void onFinishResult(AlgoOneTake algoOneTake, OneTakeResult[] result);
    }
}
