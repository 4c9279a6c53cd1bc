// Stand-in for the native render engine's FreeNativeOnDeinit flag (not served).
package com.melsatra.graphicpath.lifecycle;

public enum FreeNativeOnDeinit {
    YES,
    NO
}
