/*
 * Second native person-removal wrapper, built from a model directory and a RemovePersonType value
 * instead of with no arguments. Mid-filtering takes either image paths or frame samples but no
 * output path. midMidFilterImages takes only an output path, and getMidImageUrlList reads a path
 * list back from the native side, so any state that links these calls is held by the native
 * object, not by this class. Each method forwards its arguments unchanged and returns the native
 * int status or array. Release and finalize behave as in AlgorithmRemovePerson.
 */
package com.melsatra.algorithm;

import android.util.Log;

import com.melsatra.arvbmg.exporter.FrameExporterSample;
import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;

public class AlgorithmRemovePerson2 extends BMGNativeObjectRef {
    public static final class RemovePersonErrorCode2{
        public static final int SUCCESS = 0;

        /**
         * Named status values for comparing against the int results of the methods below.
         */
        public static final int WRITE_MID_IMAGE_ERROR = -4001; //write mid image error
        public static final int WRITE_SMOOTH_IMAGE_ERROR = -4002; //write smooth image error
        public static final int FRAME_TO_CVMAT_ERROR = 4003; //frame cvmat error

    }

    public static final class RemovePersonType {
        public static final int REMOVE_PERON = 0;
        public static final int REMOVE_PERON2 = 1;
    }

    protected boolean mReleased;

    private static final String TAG = "AlgorithmRemovePerson2";

    private static native long createNativeWrap(String modelDir,int removePersonType);

    public AlgorithmRemovePerson2(String modelDir,int removePersonType) {
        // removePersonType is passed through unchecked, so values outside RemovePersonType reach
        // native code as they are.
        this(createNativeWrap(modelDir,removePersonType));
    }

    protected AlgorithmRemovePerson2(long wrap) {
        super(wrap,"AlgorithmRemovePerson2");
    }

    private native int nativeMidFilterImages2(String[] inputImageUrls);
    public int midFilterImages(String[] inputImageUrls){
        return this.nativeMidFilterImages2(inputImageUrls);
    }

    private native int nativeMidFilterImages(FrameExporterSample[] frameExporterSamples);
    public int midFilterImages(FrameExporterSample[] frameExporterSamples){
        return this.nativeMidFilterImages(frameExporterSamples);
    }

    private native int nativeMidMidFilterImages(String outputMidImageUrl);
    /**
     * Takes only an output path; the images it combines are not given in this call.
     */
    public int midMidFilterImages(String output){
        return nativeMidMidFilterImages(output);
    }

    private native int nativeRemoveSmooth(String inputMidImageUrls,String output);
    public int removeSmooth(String midOrgImageUrl,String outputImageUrl){
        return nativeRemoveSmooth(midOrgImageUrl,outputImageUrl);
    }

    private final native String[] nativeGetMidImageUrlList();
    public final  String[] getMidImageUrlList(){
        return nativeGetMidImageUrlList();
    }

    private native void nativeRelease();
    public void release() {
        Log.i(TAG,getName() + " release");
        if (mReleased) {
            return;
        }
        nativeRelease();
        free(); //释放增加的引用
        mReleased = true;
    }

    @Override
    protected void finalize() throws Throwable {
        if (!mReleased) {
            throw new IllegalStateException(getName() + " not release before finalize ");
        }
        release();
        super.finalize();
    }
}
