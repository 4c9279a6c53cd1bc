/*
 * Holds a native image source and passes it the path of one image, local or network; all the work
 * happens in native code.
 */
package com.melsatra.arvbmg.previewer;

import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;

/**
 * 文件源对象类，适用于单个图片。
 */
public class ImagePreviewerSource extends BMGNativeObjectRef {
    /**
     * 创建 ImagePreviewerSource 对象。
     */
    public ImagePreviewerSource() {
        // Native code allocates the object first, and its pointer then goes to the base class.
        this(createNativeWrap());
    }

    private ImagePreviewerSource(long nativeRefPtr) {
        super(nativeRefPtr, "ImagePreviewerSource");
    }

    /**
     * 设置图片的路径（本地或者网络）。
     * @param url 图片路径。
     */
    public void setUrl(String url) {
        nativeSetUrl(url);
    }

    private native static long createNativeWrap();
    private native void nativeSetUrl(String url);
}
