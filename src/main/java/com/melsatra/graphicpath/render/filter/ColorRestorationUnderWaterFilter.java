/*
 * Wraps a native underwater color-restoration filter whose only adjustable setting after
 * construction is its copy mode.
 */
package com.melsatra.graphicpath.render.filter;

import com.melsatra.graphicpath.lifecycle.RenderLifecycle;

public class ColorRestorationUnderWaterFilter extends FilterObject {

    public ColorRestorationUnderWaterFilter(RenderLifecycle renderLifecycle) {
        // Uses linkMode 2 and accl 0, which reach the native factory as copyMode and acclType.
        this(renderLifecycle, 2, 0);
    }
    public ColorRestorationUnderWaterFilter(RenderLifecycle renderLifecycle, int linkMode, int accl) {
        super(createnativeWrap2(linkMode, accl), "ColorRestorationUnderWaterFilter", renderLifecycle);
    }

    private native static long createnativeWrap2(int copyMode, int acclType);
    private native void nativeSetCopyMode(int mode);

    /**
     * Replaces the copy mode given at construction.
     */
    public void setCopyMode(int mode) {
        nativeSetCopyMode(mode);
    }
}
