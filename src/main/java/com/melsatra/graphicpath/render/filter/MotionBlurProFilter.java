/*
 * Wraps a native motion-blur filter with one setting, the ratio given to the previous texture,
 * which a public wrapper passes to a private native call.
 */
package com.melsatra.graphicpath.render.filter;

import com.melsatra.graphicpath.lifecycle.RenderLifecycle;

public class MotionBlurProFilter extends FilterObject {
    public MotionBlurProFilter(RenderLifecycle renderLifecycle) {
        super(createNativeWrap(), "MotionBlurProFilter", renderLifecycle);
    }

    private static native long createNativeWrap();

    private native void nativeSetPreviousTextureRatio(float ratio);


    public void setPreviousTextureRatio(float ratio) {
        nativeSetPreviousTextureRatio(ratio);
    }

}
