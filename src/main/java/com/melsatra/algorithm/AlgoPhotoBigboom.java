/*
 * Wraps a native photo analysis engine whose results are described by PhotoInfo entries. A caller
 * constructs it with a PhotoBigboomCallback, passes model and cache paths through init, then calls
 * getResult with a PhotoBigboomResult holder, and must call release before the object is
 * collected. Each PhotoInfo carries a render type, a photo mode, an orientation quaternion and a
 * horizontal field of view. The two private render-model methods ask the callback for clip render
 * info and wrap it in a root RenderModel.
 */
package com.melsatra.algorithm;

import android.util.Log;

import com.melsatra.arvbmg.previewer.ClipRenderInfo;
import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;
import com.melsatra.arvbmg.util.ARVBMGLibsLoader;
import com.melsatra.arvbmg.util.RenderModelUtil;
import com.melsatra.graphicpath.render.rendermodel.RenderModel;

public class AlgoPhotoBigboom extends BMGNativeObjectRef {

    private static final String TAG = "AlgoPhotoBigboom";
    /**
     * Set only by the public constructor; both render-model methods dereference it.
     */
    private PhotoBigboomCallback mPhotoBigboomCallback;
    /**
     * Becomes true only after nativeRelease and free have both returned.
     */
    protected boolean mReleased;

    static {
        ARVBMGLibsLoader.load();
    }

    public static final class PhotoBigboomParam {
        public String faceModel;
        public String personModel;
        public String asteroidModel;
        public String autoViewModel;
        public String saliencyModel;
        public String cachePath;
        public boolean debug;
    }


    /**
     * Only the init failure code is defined here; getResult returns whatever status the native
     * side gives.
     */
    public static final class PhotoBigboomErrorCode {
        public static final int ERROR_INIT = -1;
        public static final int SUCCESS = 0;
    }

    public static final class PhotoInfo {

        /**
         * 运镜类型，取值见 RenderType
         */
        private int renderType;

        /**
         * 拍照时拍照模式。(自拍：0，小合照：1.大合照：2，无识别：3)
         */
        private int photoMode;

        /**
         * 虚拟机位姿四元数
         */
        private float[] quat;

        /**
         * 虚拟机位定向赋值的broi水平fov
         */
        private float xFov;

        public void setRenderType(int renderType) {
            this.renderType = renderType;
        }

        public void setPhotoMode(int photoMode) {
            this.photoMode = photoMode;
        }

        public float[] getQuat() {
            return quat;
        }

        public void setQuat(float[] quat) {
            this.quat = quat;
        }

        public int getRenderType() {
            return renderType;
        }

        public int getPhotoMode() {
            return photoMode;
        }

        public float getxFov() {
            return xFov;
        }

        public void setxFov(float xFov) {
            this.xFov = xFov;
        }

        public static final class RenderType {
            public static final int ASTEROID = 0;
            public static final int PEOPLEWIDEVIEW = 1;
            public static final int PEOPLEREVERSEWIDEVIEW = 2;
            public static final int PEOPLEULTRAWIDEVIEW = 3;
            public static final int SALIENCYULTRAWIDEVIEW = 4;
            public static final int NODETECTULTRAWIDEVIEW = 5;
        }

        public static final class PhotoMode {
            public static final int SELFIE = 0;
            public static final int SMALLGROUPPHOTO = 1;
            public static final int LARGEGROUPPHOTO = 2;
            public static final int NOSPECIAL = 3;
        }

        /**
         * Indexes quat[0] to quat[3], so quat must be non-null with at least four entries.
         */
        public void printInfo() {
            Log.i(TAG, " renderType " + renderType + " photoMode " + photoMode
                + " xFov " + xFov
                + " quat (" + quat[0] + "," + quat[1] + "," + quat[2] + "," + quat[3] + ")");
        }
    }

    public static final class PhotoBigboomResult {
        private PhotoInfo[] mPhotoInfos;

        public PhotoInfo[] getPhotoInfos() {
            return mPhotoInfos;
        }

        public void setPhotoInfos(PhotoInfo[] photoInfos) {
            mPhotoInfos = photoInfos;
        }
    }

    /**
     * The native object is created first and its pointer passed to the protected constructor; only
     * then is it flagged for manual freeing.
     */
    public AlgoPhotoBigboom(PhotoBigboomCallback photoBigboomCallback) {
        this(createNativeWrap());
        setRequireFreeManually();
        mPhotoBigboomCallback = photoBigboomCallback;
    }

    /**
     * This path stores no callback and does not call setRequireFreeManually.
     */
    protected AlgoPhotoBigboom(long ptr) {
        super(ptr, TAG);
    }

    /**
     * If nativeRelease or free throws, mReleased stays false, and a later call repeats both steps.
     */
    public void release() {
        Log.i(TAG, getName() + " release");
        if(mReleased) {
            return;
        }
        nativeRelease();
        free();
        mReleased = true;
    }

    @Override
    protected void finalize() throws Throwable {
        if(!mReleased) {
            throw new IllegalStateException(getName() + " not release before finalize ");
        }
        release();
        super.finalize();
    }

    /**
     * Arguments follow the native signature order, which differs from the field order: saliency
     * and autoView come before asteroid. A null param throws NullPointerException.
     */
    public int init(PhotoBigboomParam param) {
        return nativeInit(param.faceModel, param.personModel, param.saliencyModel,
            param.autoViewModel, param.asteroidModel, param.cachePath, param.debug);
    }

    /**
     * The result holder is handed to the native call together with srcPath; compare the returned
     * int with PhotoBigboomErrorCode.
     */
    public int getResult(String srcPath, PhotoBigboomResult photoBigboomResult) {
        return nativeGetResult(srcPath, photoBigboomResult);
    }


    private static native long createNativeWrap();

    private native void nativeRelease();

    private native int nativeInit(String faceModel, String personModel, String saliencyModel, String autoViewModel, String asteroidModel, String cachePath, boolean debug);

    private native int nativeGetResult(String srcPath, PhotoBigboomResult photoBigboomResult);


    private RenderModel onGetSphereRenderModel() {
        return RenderModelUtil.createRootRenderModel(mPhotoBigboomCallback.onGetSphereRenderModel(), null);
    }

    private RenderModel onGetPlaneStitchRenderModel() {
        return RenderModelUtil.createRootRenderModel(mPhotoBigboomCallback.onGetPlaneStitchRenderModel(), null);
    }

    public interface PhotoBigboomCallback {
        ClipRenderInfo onGetSphereRenderModel();
        ClipRenderInfo onGetPlaneStitchRenderModel();
    }
}
