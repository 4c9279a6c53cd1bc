// Stand-in for the Umeng share SDK (share-core / share-wx, not served): an image to share, from a bitmap, a resource, a URL
// or bytes; it holds what it was given.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage extends BaseMediaObject {
    private final Context mContext;
    private final Object mSource;

    public UMImage(Context context, Bitmap bitmap) {
        mContext = context;
        mSource = bitmap;
    }

    public UMImage(Context context, int resId) {
        mContext = context;
        mSource = resId;
    }

    public UMImage(Context context, String url) {
        mContext = context;
        mSource = url;
    }

    public UMImage(Context context, byte[] bytes) {
        mContext = context;
        mSource = bytes;
    }
}
