/*
 * Creates a native sketch filter that takes no parameters and has no settings of its own beyond
 * what FilterObject provides.
 */
package com.melsatra.graphicpath.render.filter;

import com.melsatra.graphicpath.lifecycle.RenderLifecycle;

public class SketchFilter extends FilterObject {
    public SketchFilter(RenderLifecycle renderLifecycle) {
        super(createNativeWrap(), "SketchFilter", renderLifecycle);
    }

    private static native long createNativeWrap();
}
