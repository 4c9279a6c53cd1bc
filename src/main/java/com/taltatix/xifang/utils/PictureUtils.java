/*
 * Shrinks an image file to fit pixel and size limits and writes it as JPEG. compressBitmap first
 * decodes only the bounds to choose a power-of-two sample size. It then decodes at that size,
 * turns the pixels upright with readDegree and rotate, and lowers JPEG quality in steps until the
 * bytes fit before writing them out. compressBitmap3 is a fixed preset of it.
 */
package com.taltatix.xifang.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩：先按宽高采样缩小，再降低 jpeg 质量到指定大小以内
 */
public class PictureUtils {

    /**
     * 压缩图片
     *
     * @param srcPath   原图路径
     * @param destPath  保存路径（可与原图相同）
     * @param maxSizeKb 压缩后最大大小（KB）
     * @param maxWidth  最大宽度（像素，长边）
     * @param maxHeight 最大高度（像素，短边）
     * @return 成功为 true
     */
    public static boolean compressBitmap(String srcPath, String destPath, int maxSizeKb, int maxWidth, int maxHeight) {
        try {
            if (srcPath == null || !new File(srcPath).exists()) {
                return false;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, options);
            // The limits compare long side to long side and short side to short side, so a
            // portrait and a landscape photo of the same size get the same sample size.
            int width = Math.max(options.outWidth, options.outHeight);
            int height = Math.min(options.outWidth, options.outHeight);
            int sampleSize = 1;
            // Doubles only while both halved sides stay at or above their limits, so sampling
            // never takes a side below its limit. Example: 6000x3000 with limits 1280 and 720 goes
            // 1, 2, 4 (1500x750), and stops because 8 would give 750 < 1280.
            while (width / (sampleSize * 2) >= maxWidth && height / (sampleSize * 2) >= maxHeight) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
            if (bitmap == null) {
                return false;
            }
            // Rotating before compressing puts the orientation into the pixels themselves.
            bitmap = rotate(bitmap, readDegree(srcPath));

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int quality = 90;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            // Size is compared in whole KB by integer division, and quality steps 90, 80, ... down
            // to 10. At 10 the bytes are written even if they are still above maxSizeKb.
            while (baos.size() / 1024 > maxSizeKb && quality > 10) {
                baos.reset();
                quality -= 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }
            bitmap.recycle();
            // The source was fully read above, so destPath may name the same file as srcPath.
            FileOutputStream fos = new FileOutputStream(destPath);
            try {
                fos.write(baos.toByteArray());
                fos.flush();
            } finally {
                fos.close();
            }
            return true;
        } catch (Exception e) {
            LogUtil.e("PictureUtils", "compressBitmap: " + e.getMessage());
            return false;
        }
    }

    /**
     * 全景等大图的压缩：最大 2048KB，长边 4096
     */
    public static boolean compressBitmap3(String srcPath, String destPath) {
        return compressBitmap(srcPath, destPath, 2048, 4096, 2048);
    }

    /**
     * Only the three plain rotations map to degrees. Any other orientation value, a missing tag or
     * a read failure gives 0.
     */
    private static int readDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int degree) {
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may hand back the same instance, which must stay alive, so only a new
        // bitmap frees the old one.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
