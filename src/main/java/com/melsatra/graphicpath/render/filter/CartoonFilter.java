/*
 * Wraps a native cartoon filter whose size and copy mode can be changed after construction through
 * public Java wrappers over private native calls.
 */
package com.melsatra.graphicpath.render.filter;

import com.melsatra.graphicpath.lifecycle.RenderLifecycle;

public class CartoonFilter extends FilterObject {
    public CartoonFilter(RenderLifecycle renderLifecycle) {
        // Delegates with linkMode 2 and accl 0, which reach the native factory as copyMode and
        // acclType.
        this(renderLifecycle, 2, 0);
    }
    public CartoonFilter(RenderLifecycle renderLifecycle, int linkMode, int accl) {
        super(createNativeWrap2(linkMode, accl), "CartoonFilter", renderLifecycle);
    }

    private native static long createNativeWrap2(int copyMode, int acclType);
    private native void nativeSetCartoonSize(int width, int height);
    private native void nativeSetCopyMode(int mode);

    public void setCartoonSize(int width, int height) {
        nativeSetCartoonSize(width, height);
    }

    public void setCopyMode(int mode) {
        nativeSetCopyMode(mode);
    }
}
