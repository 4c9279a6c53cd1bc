/*
 * Image source backed by native code: the string constructors build a native wrapper and pass its
 * pointer to Source. getAsset then reads the image asset back through native code.
 */
package com.melsatra.graphicpath.render.source;

public class ImageAssetSource extends Source {

    public ImageAssetSource(String imageUri) {
        // Without a netId, Integer.MIN_VALUE is widened to long and passed on.
        this(createNativeWrap(imageUri, Integer.MIN_VALUE));
    }

    public ImageAssetSource(String imageUri, long netId) {
        this(createNativeWrap(imageUri, netId));
    }

    private static native long createNativeWrap(String uri, long netId);

    public native ImageAsset getAsset();

    public ImageAssetSource(long wrapPtr) {
        super(wrapPtr);
    }
}
