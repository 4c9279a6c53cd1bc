/*
 * Creates a native clip object from media URLs, two parallel time arrays, a frame rate and a file
 * size, then hands its handle to BMGNativeObjectRef under the name OneTakeClip.
 */
package com.melsatra.algorithm;

import com.melsatra.arvbmg.render.rendermodel.BMGNativeObjectRef;

public class OneTakeClip extends BMGNativeObjectRef {

    private static native long createNativeNaitveWrap(String[] urls, double[] firstEndTimeMs, double[] secStartTimeMs, double fps,long mediaFileSize);

    public OneTakeClip(String[] urls, double[] firstEndTimeMs, double[] secStartTimeMs, double fps,long mediaFileSize) {
        super(createNativeNaitveWrap(urls, firstEndTimeMs, secStartTimeMs, fps,mediaFileSize), "OneTakeClip");
    }


}
