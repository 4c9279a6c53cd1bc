// Stand-in for the native render engine's BMGNativeObjectRef (the engine's Java side, not served):
// holds the pointer and name a native object was made with; free() only marks it freed.
package com.melsatra.arvbmg.render.rendermodel;

public class BMGNativeObjectRef {

    private final long mNativePtr;
    private final String mName;
    private boolean mFreed;

    public BMGNativeObjectRef(long nativePtr, String name) {
        mNativePtr = nativePtr;
        mName = name;
    }

    public void setRequireFreeManually() {
    }

    public void free() {
        mFreed = true;
    }

    public String getName() {
        return mName;
    }
}
