// Stand-in for the native base library's NativeObjectRef (not served): holds the pointer and name
// of a native object; free() only marks it freed.
package com.melsatra.insbase.nativeref;

public class NativeObjectRef {

    private final long mNativePtr;
    private final String mName;
    private boolean mFreed;

    public NativeObjectRef(long nativePtr, String name) {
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
