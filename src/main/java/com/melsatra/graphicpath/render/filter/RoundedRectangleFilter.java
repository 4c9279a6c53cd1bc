/*
 * Wraps a native rounded-rectangle filter whose corner radius and border width are floats, read
 * and written straight through native getters and setters with no Java-side state.
 */
package com.melsatra.graphicpath.render.filter;

import com.melsatra.graphicpath.lifecycle.RenderLifecycle;

public class RoundedRectangleFilter extends FilterObject {
    public RoundedRectangleFilter(RenderLifecycle renderLifecycle) {
        super(createNativeWrap(), "RoundedRectangleFilter", renderLifecycle);
    }

    private static native long createNativeWrap();

    public native void setRadius(float radius);

    public native float getRadius();

    public native void setBorderWidth(float borderWidth);

    public native float getBorderWidth();
}
