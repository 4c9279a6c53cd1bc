// Stand-in for the native render engine's RenderLifecycleNativeObserverAdapter (not served): keeps
// the native pointer, name, lifecycle and free flag a render object was made with.
package com.melsatra.graphicpath.lifecycle;

public abstract class RenderLifecycleNativeObserverAdapter {

    protected final long mNativeObjPtr;
    protected final String mNativeObjName;
    protected final RenderLifecycle mRenderLifecycle;
    protected final FreeNativeOnDeinit mFreeNativeOnDeinit;

    public RenderLifecycleNativeObserverAdapter(long nativeObjPtr, String nativeObjName,
                                                RenderLifecycle renderLifecycle, FreeNativeOnDeinit freeNativeOnDeinit) {
        mNativeObjPtr = nativeObjPtr;
        mNativeObjName = nativeObjName;
        mRenderLifecycle = renderLifecycle;
        mFreeNativeOnDeinit = freeNativeOnDeinit;
    }

    public String getName() {
        return mNativeObjName;
    }
}
