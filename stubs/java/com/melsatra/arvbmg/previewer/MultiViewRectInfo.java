// Stand-in for the native render engine's MultiViewRectInfo (not served): crop and preview rects of a multi-view frame.
package com.melsatra.arvbmg.previewer;

public class MultiViewRectInfo {

    public static class Rect {
        public float mX;
        public float mY;
        public float mWidth;
        public float mHeight;
    }

    public final Rect cropRect;
    public final Rect previewRect;
    public final int index;
    public final boolean enabled;

    public MultiViewRectInfo(Rect cropRect, Rect previewRect, int index, boolean enabled) {
        this.cropRect = cropRect;
        this.previewRect = previewRect;
        this.index = index;
        this.enabled = enabled;
    }
}
