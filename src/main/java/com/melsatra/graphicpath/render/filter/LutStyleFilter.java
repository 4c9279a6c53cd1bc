/*
 * Adds an intensity setting, forwarded to native code, on top of LutFilter, which receives the
 * lifecycle and the name LutStyleFilter.
 */
package com.melsatra.graphicpath.render.filter;

import com.melsatra.graphicpath.lifecycle.RenderLifecycle;

public class LutStyleFilter extends LutFilter {
    public LutStyleFilter(RenderLifecycle renderLifecycle) {
        super(renderLifecycle, "LutStyleFilter");
    }

    private native void nativeSetIntensity(float intensity);

    public void setIntensity(float intensity) {
        nativeSetIntensity(intensity);
    }
}
