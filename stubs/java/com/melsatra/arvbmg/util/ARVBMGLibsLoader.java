// Stand-in for the native render engine's library loader (the .so files are not served): load()
// tries the engine library once and carries on when it is absent, so pure-Java code can run.
package com.melsatra.arvbmg.util;

public class ARVBMGLibsLoader {

    private static boolean sLoaded;

    public static synchronized void load() {
        if (sLoaded) {
            return;
        }
        sLoaded = true;
        try {
            System.loadLibrary("arvbmg");
        } catch (Throwable ignored) {
            // no native engine here: native methods throw UnsatisfiedLinkError when called
        }
    }
}
