/*
 * The caller's filterName both selects the native filter to create and becomes the name registered
 * with FilterObject.
 */
package com.melsatra.graphicpath.render.filter;

import com.melsatra.graphicpath.lifecycle.RenderLifecycle;

public class MeituFilter extends FilterObject {
    public MeituFilter(String filterName, RenderLifecycle renderLifecycle) {
        super(createNativeWrap(filterName), filterName, renderLifecycle);
    }

    private static native long createNativeWrap(String filterName);
}
