/*
 * Wraps a native alpha-blend filter: the constructor builds the native object and hands its
 * pointer to FilterObject, and the native setters and getter then act on that object.
 */
package com.melsatra.graphicpath.render.filter;

import com.melsatra.graphicpath.lifecycle.RenderLifecycle;
import com.melsatra.graphicpath.render.source.ImageAsset;

public class AlphaBlendFilter extends FilterObject {
    public AlphaBlendFilter(RenderLifecycle renderLifecycle) {
        super(createNativeWrap(), "AlphaBlendFilter", renderLifecycle);
    }

    private static native long createNativeWrap();

    // Native methods

    public native void setInputBackgroundImage(ImageAsset imageAsset);

    public native void setAlpha(float alpha);

    public native float getAlpha();
}
