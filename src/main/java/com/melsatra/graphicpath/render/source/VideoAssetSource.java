/*
 * Video source backed by native code: the string constructors build a native wrapper and pass its
 * pointer to Source, and getAsset reads the video asset natively.
 */
package com.melsatra.graphicpath.render.source;

public class VideoAssetSource extends Source {

    public VideoAssetSource(String uri) {
        // Without a netId, Integer.MIN_VALUE is widened to long and passed on.
        this(createNativeWrap(uri, Integer.MIN_VALUE));
    }

    public VideoAssetSource(String uri, long netId) {
        this(createNativeWrap(uri, netId));
    }

    private static native long createNativeWrap(String uri, long netId);

    public native VideoAsset getAsset();

    public VideoAssetSource(long wrapPtr) {
        super(wrapPtr);
    }
}
