/*
 * Wraps a native person-removal object. The public constructor asks native code for a handle and
 * passes it, with a fixed name, to BMGNativeObjectRef. Each public method forwards its arguments
 * unchanged to a matching native method and returns its int status; RemovePersonErrorCode.SUCCESS
 * marks 0 as success. The object must be released explicitly, because finalize throws rather than
 * releasing for the caller.
 */
package com.melsatra.algorithm;

import android.util.Log;

import com.melsatra.arvbmg.exporter.FrameExporterSample;
import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;

public class AlgorithmRemovePerson extends BMGNativeObjectRef {
    public static final class RemovePersonErrorCode{

        public static final int SUCCESS = 0;
    }

    protected boolean mReleased;

    private static final String TAG = "AlgorithmRemovePerson";

    private static native long createNativeWrap();

    public AlgorithmRemovePerson() {
        this(createNativeWrap());
    }

    protected AlgorithmRemovePerson(long wrap) {
        super(wrap, "AlgorithmRemovePerson");
    }

    private native int nativeMidFilterImages(FrameExporterSample[] frameExporterSamples, String midImageUrl);
    public int midFilterImages(FrameExporterSample[] frameExporterSamples, String outputMidImageUrl){
        return this.nativeMidFilterImages(frameExporterSamples,outputMidImageUrl);
    }

    private native int nativeMidMidFilterImages(String[] inputMidImageUrls,String outputMidImageUrl);
    public int midMidFilterImages(String[] inputMidImageUrls,String output){
        return nativeMidMidFilterImages(inputMidImageUrls,output);
    }

    private native int nativeRemoveSmooth(String inputMidImageUrls,String output);
    public int removeSmooth(String midInputImageUrl,String outputImageUrl){
        return nativeRemoveSmooth(midInputImageUrl,outputImageUrl);
    }

    private native void nativeRelease();
    public void release() {
        // The log line is written before the guard, so repeated calls still log every time.
        Log.i(TAG,getName() + " release");
        if (mReleased) {
            return;
        }
        nativeRelease();
        free(); //释放增加的引用
        // The flag is set only after both nativeRelease and free return, so if either throws, a
        // later release call runs both again.
        mReleased = true;
    }

    @Override
    protected void finalize() throws Throwable {
        if (!mReleased) {
            throw new IllegalStateException(getName() + " not release before finalize ");
        }
        // Reaching this line means mReleased is already true, so this call only logs and returns.
        release();
        super.finalize();
    }
}
