// Stand-in for the native render engine's GPUCapability (not served; it asks the GPU natively): answers every query
// with 0 (no limit flag set, no texture size known).
package com.melsatra.graphicpath.render.util;

public class GPUCapability {

    public static int queryGPULimit(int key) {
        return 0;
    }
}
