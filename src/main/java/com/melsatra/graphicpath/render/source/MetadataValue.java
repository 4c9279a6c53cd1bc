/*
 * Holds one metadata value as a NativeBuffer. It can be filled from a buffer, from a byte array
 * tail or from a UTF-8 string, and read back as bytes or a string.
 */
package com.melsatra.graphicpath.render.source;

import com.melsatra.insbase.nativeref.NativeBuffer;

import java.nio.charset.StandardCharsets;

/**
 * 元数据值类型
 */
public class MetadataValue {

    private NativeBuffer mBufferValue;

    /**
     * Keeps a reference to the caller's buffer, not a copy, so later writes to that buffer show
     * through.
     */
    public MetadataValue(NativeBuffer buf) {
        mBufferValue = buf;
    }

    public MetadataValue(byte[] buf, int bufOffset) {
        setBufferOfBytes(buf, bufOffset);
    }

    public MetadataValue(String value) {
        setString(value);
    }

    public NativeBuffer getBuffer() {
        return mBufferValue;
    }

    public byte[] getBufferOfBytes() {
        // Copies the whole buffer into a new array of its size, with the size cast to int.
        return mBufferValue.get(0, (int) mBufferValue.size(), new byte[(int) mBufferValue.size()], 0);
    }

    public void setBuffer(NativeBuffer nativeBuffer) {
        mBufferValue = nativeBuffer;
    }

    public void setBufferOfBytes(byte[] buf, int bufOffset) {
        // Copies from bufOffset to the array's end; for example, a 10-byte array with offset 3
        // gives a 7-byte buffer.
        mBufferValue = NativeBuffer.createEmptyBuffer(buf.length - bufOffset);
        mBufferValue.set(0, (int) mBufferValue.size(), buf, bufOffset);
    }

    public String getString() {
        // Decodes as UTF-8, the same encoding that setString writes.
        return new String(getBufferOfBytes(), StandardCharsets.UTF_8);
    }

    public void setString(String value) {
        setBufferOfBytes(value.getBytes(StandardCharsets.UTF_8), 0);
    }

}
