/*
 * Pairs an in-memory Android Bitmap with its path and the isSelect and isfirst flags.
 */
package com.taltatix.xifang.entity;

import android.graphics.Bitmap;

public class WdBitmap {
    public Bitmap bitmap;
    public String path;
    public boolean isSelect;
    public boolean isfirst;
}
