/*
 * Wraps a native circle filter configured by two independent pairs of integer settings: a sample
 * center and radius, and a circle center and radius.
 */
package com.melsatra.graphicpath.render.filter;

import com.melsatra.graphicpath.lifecycle.RenderLifecycle;

public class CircleFilter extends FilterObject {
    public CircleFilter(RenderLifecycle renderLifecycle) {
        super(createNativeWrap(), "CircleFilter", renderLifecycle);
    }

    private static native long createNativeWrap();

    public native void setSampleCenter(int centerX, int centerY);
    public native void setSampleRadius(int radius);
    public native void setCircleCenter(int centerX, int centerY);
    public native void setCircleRadius(int radius);
}
