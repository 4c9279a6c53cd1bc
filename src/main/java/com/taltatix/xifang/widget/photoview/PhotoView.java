/*
 * Zoomable image view for full-size pictures. It adds nothing to the library PhotoView it extends
 * and only forwards the three standard view constructors.
 */
package com.taltatix.xifang.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可缩放的图片（看大图用），缩放、拖动、双击放大由 PhotoView 库提供
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }
}
