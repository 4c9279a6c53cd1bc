/*
 * Wraps a native color-plus filter whose version, process type and mode are read and written
 * directly by native accessors, while copy mode can only be written, through a Java wrapper.
 */
package com.melsatra.graphicpath.render.filter;

import com.melsatra.graphicpath.lifecycle.RenderLifecycle;

public class ColorPlusFilter extends FilterObject {

    public ColorPlusFilter(RenderLifecycle renderLifecycle) {
        // Passes linkMode 2 as copyMode and accl 0 as acclType.
        this(renderLifecycle, 2, 0);
    }
    public ColorPlusFilter(RenderLifecycle renderLifecycle, int linkMode, int accl) {
        super(createNativeWrap2(linkMode, accl), "ColorPlusFilter", renderLifecycle);
    }

    private native static long createNativeWrap2(int copyMode, int acclType);
    private native void nativeSetCopyMode(int mode);

    public native int getVersion();

    public native int getProcessType();

    public native void setVersion(int version);

    public native void setProcessType(int processType);

    public native int getMode();

    public native void setMode(int mode);

    public void setCopyMode(int mode) {
        nativeSetCopyMode(mode);
    }
}
