// Stand-in for the native render engine's LutFilter (not served): a LUT filter object with no native filter behind it.
package com.melsatra.graphicpath.render.filter;

import com.melsatra.graphicpath.lifecycle.RenderLifecycle;

public abstract class LutFilter extends FilterObject {

    public LutFilter(RenderLifecycle renderLifecycle, String name) {
        super(0L, name, renderLifecycle);
    }
}
