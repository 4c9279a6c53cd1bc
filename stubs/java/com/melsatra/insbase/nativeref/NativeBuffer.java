// Stand-in for the native base library's NativeBuffer (not served): a buffer of bytes kept in a
// Java array instead of native memory.
package com.melsatra.insbase.nativeref;

public class NativeBuffer {

    private final byte[] mData;

    private NativeBuffer(int size) {
        mData = new byte[size];
    }

    public static NativeBuffer createEmptyBuffer(int size) {
        return new NativeBuffer(size);
    }

    public long size() {
        return mData.length;
    }

    /** Copies length bytes from offset into dst at dstOffset and returns dst. */
    public byte[] get(int offset, int length, byte[] dst, int dstOffset) {
        System.arraycopy(mData, offset, dst, dstOffset, length);
        return dst;
    }

    /** Copies length bytes from src at srcOffset into this buffer at offset. */
    public void set(int offset, int length, byte[] src, int srcOffset) {
        System.arraycopy(src, srcOffset, mData, offset, length);
    }
}
