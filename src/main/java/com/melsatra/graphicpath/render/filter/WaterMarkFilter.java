/*
 * Wraps a native watermark filter that takes an image asset and a source crop rectangle together
 * in one call.
 */
package com.melsatra.graphicpath.render.filter;

import com.melsatra.graphicpath.lifecycle.RenderLifecycle;
import com.melsatra.graphicpath.render.source.ImageAsset;

public class WaterMarkFilter extends FilterObject {
    public WaterMarkFilter(RenderLifecycle renderLifecycle) {
        super(createNativeWrap(), "WaterMarkFilter", renderLifecycle);
    }

    private static native long createNativeWrap();
    private native void nativeSetWaterMark(ImageAsset asset, float[] rect);

    /**
     * Both arguments pass through unchanged, and the Java side does not check the rectangle's
     * length.
     */
    public void setWaterMark(ImageAsset imageAsset, float[] srcCropRect) {
        nativeSetWaterMark(imageAsset, srcCropRect);
    }
}
