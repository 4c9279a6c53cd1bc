/*
 * Shows a photo passed as JPEG bytes in the "image" extra and lets the user retake it or use it.
 * Retake just closes the screen with no result. Use writes the same bytes to the app's pictures
 * directory and returns the file's absolute path under "path" with result code 1.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltatix.xifang.R;

import java.io.File;
import java.io.FileOutputStream;

import org.xutils.view.annotation.ViewInject;

/**
 * VR 相机拍摄后的照片预览
 * extras："ip"（相机地址）、"id"（相机上的文件 id）、"image"（照片缩略图 JPEG 字节）、"title"（文件名前缀）。
 * 使用照片时保存为 title + 时间.jpg，以结果码 1 返回 "path"。
 */
public class GLPhotoActivity extends BaseActivity {
    @ViewInject(R.id.iv_gl_photo)
    private ImageView mPhotoIv;
    @ViewInject(R.id.tv_gl_photo_retake)
    private TextView mRetakeTv;
    @ViewInject(R.id.tv_gl_photo_use)
    private TextView mUseTv;

    private byte[] mImage;
    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gl_photo_screen);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("照片预览");
        mImage = getIntent().getByteArrayExtra("image");
        mTitle = getIntent().getStringExtra("title");
        if (mImage != null) {
            // decodeByteArray returns null for bytes it cannot decode, which leaves the image view
            // empty rather than failing.
            Bitmap bitmap = BitmapFactory.decodeByteArray(mImage, 0, mImage.length);
            mPhotoIv.setImageBitmap(bitmap);
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        // 重拍：不带结果返回
        mRetakeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mUseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePhoto();
            }
        });
    }

    private void savePhoto() {
        // Happens when the screen was started without the "image" extra.
        if (mImage == null) {
            AlertToast("没有照片数据");
            return;
        }
        // getExternalFilesDir returns null when shared storage is not available, so internal files
        // storage is the fallback.
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getFilesDir();
        }
        // The name is the title (or nothing) followed by the current time in milliseconds and
        // .jpg. Repeated saves with the same title therefore do not overwrite each other unless
        // made within the same millisecond.
        File file = new File(dir, (TextUtils.isEmpty(mTitle) ? "" : mTitle) + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(mImage);
                out.flush();
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AlertToast("保存照片失败");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("path", file.getAbsolutePath());
        // Result code 1 is not RESULT_OK (-1), so callers must test for 1. On a write error the
        // screen stays open after the toast instead.
        setResult(1, intent);
        finish();
    }
}
