/*
 * Holds one bitmap in a final field and returns the same instance from getPhoto.
 */
package com.taltatix.xifang.vr.model;

import android.graphics.Bitmap;

/**
 * 一张全景照片
 */
public class Photo {
    private final Bitmap photo;

    public Photo(Bitmap photo) {
        this.photo = photo;
    }

    public Bitmap getPhoto() {
        return photo;
    }
}
