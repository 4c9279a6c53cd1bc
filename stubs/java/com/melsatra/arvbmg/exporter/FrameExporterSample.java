// Stand-in for the native render engine's FrameExporterSample (not served): handle of a native frame.
package com.melsatra.arvbmg.exporter;

public class FrameExporterSample {

    public final long nativePtr;

    public FrameExporterSample(long nativePtr) {
        this.nativePtr = nativePtr;
    }
}
