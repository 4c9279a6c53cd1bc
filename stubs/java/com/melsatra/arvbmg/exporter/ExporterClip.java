// Stand-in for the native render engine's ExporterClip (not served): ExporterTimeScale plays [startTimeMs, endTimeMs]
// of the source at factor.
package com.melsatra.arvbmg.exporter;

public class ExporterClip {

    public static class ExporterTimeScale {
        public long startTimeMs;
        public long endTimeMs;
        public double factor;
        public double repeatToFps;
        public boolean motionBlur;
    }
}
