/*
 * Wraps a native overlay filter that takes its overlay as raw pixel bytes together with their
 * dimensions.
 */
package com.melsatra.graphicpath.render.filter;

import com.melsatra.graphicpath.lifecycle.RenderLifecycle;

public class OverlayFilter extends FilterObject {
    public OverlayFilter(RenderLifecycle renderLifecycle) {
        super(createNativeWrap(), "OverlayFilter", renderLifecycle);
    }

    private static native long createNativeWrap();

    /**
     * @param data RGBA bytes array
     */
    private native void nativeSetOverlayData(byte[] data, int width, int height);


    /**
     * Passed on without checks. At four bytes per RGBA pixel, a 2 by 2 overlay needs 16 bytes.
     */
    public void setOverlayData(byte[] data, int width, int height) {
        nativeSetOverlayData(data, width, height);
    }
}
