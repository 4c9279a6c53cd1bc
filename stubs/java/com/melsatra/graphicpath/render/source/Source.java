// Stand-in for the native render engine's Source (not served): holds the native source pointer.
package com.melsatra.graphicpath.render.source;

public class Source {

    protected final long mNativePtr;

    public Source(long nativePtr) {
        mNativePtr = nativePtr;
    }
}
