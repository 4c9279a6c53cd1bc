// Stand-in for the native render engine's library loader (the .so files are not served): load()
// tries the render library once and carries on when it is absent.
package com.melsatra.graphicpath.render;

public class RenderLibsLoader {

    private static boolean sLoaded;

    public static synchronized void load() {
        if (sLoaded) {
            return;
        }
        sLoaded = true;
        try {
            System.loadLibrary("graphicpath");
        } catch (Throwable ignored) {
            // no native engine here: native methods throw UnsatisfiedLinkError when called
        }
    }
}
