/*
 * Wraps a native sharpness filter; its single float sharpness value lives in native code and is
 * read and written through native accessors.
 */
package com.melsatra.graphicpath.render.filter;

import com.melsatra.graphicpath.lifecycle.RenderLifecycle;

public class SharpnessFilter extends FilterObject {
    public SharpnessFilter(RenderLifecycle renderLifecycle) {
        super(createNativeWrap(), "SharpnessFilter", renderLifecycle);
    }

    private static native long createNativeWrap();

    public native float getSharpness();

    public native void setSharpness(float sharpness);
}
