/*
 * Creates a native beautify filter whose level is fixed at construction, since no setter exists,
 * and registers it through FilterObject.
 */
package com.melsatra.graphicpath.render.filter;

import com.melsatra.graphicpath.lifecycle.RenderLifecycle;

public class BeautifyFilter extends FilterObject {
    public BeautifyFilter(int level, RenderLifecycle renderLifecycle) {
        super(createNativeWrap(level), "BeautifyFilter", renderLifecycle);
    }

    private static native long createNativeWrap(int level);
}
