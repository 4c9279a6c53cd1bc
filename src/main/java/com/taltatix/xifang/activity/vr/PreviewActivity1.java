/*
 * Launches the system camera app to save a photo into a file named after the "title" extra, then
 * posts that file's path over EventBus and closes instead of returning an Intent result. The
 * target file survives activity recreation through the saved state, and the screen also closes
 * when the base class reports the camera as disabled.
 */
package com.taltatix.xifang.activity.vr;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.PathBean;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * VR 拍摄页（VrHouseActivity 用请求码 11 打开，extra "title" 为文件名前缀：房源_房间_）
 * 照片不经 onActivityResult 返回，而是以 EventBus 发送 PathBean（文件名含房间名，VrHouseActivity 据此分组）。
 */
public class PreviewActivity1 extends BaseObserveCameraActivity {
    private static final int REQUEST_CAPTURE = 1;

    private String mTitle;
    private File mPhotoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vr_preview_screen);
        mTitle = getIntent().getStringExtra("title");
        // Restores the target file chosen before the camera app took over, since the activity may
        // be recreated before onActivityResult arrives.
        if (savedInstanceState != null && savedInstanceState.getString("photo_path") != null) {
            mPhotoFile = new File(savedInstanceState.getString("photo_path"));
        }
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("拍摄");
        TextView name = (TextView) findViewById(R.id.tv_vr_preview_name);
        name.setText(mTitle);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_vr_preview_capture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capture();
            }
        });
    }

    private void capture() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when external storage is unavailable, so the app's
        // internal files directory is used instead.
        if (dir == null) {
            dir = getFilesDir();
        }
        // The name is the title prefix plus the current milliseconds, e.g. prefix "H_R_" gives
        // "H_R_<millis>.jpg"; a missing title leaves only the number.
        mPhotoFile = new File(dir, (TextUtils.isEmpty(mTitle) ? "" : mTitle) + System.currentTimeMillis() + ".jpg");
        // The authority must match the FileProvider declared for the app; the write grant lets the
        // camera app write through this content URI.
        Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", mPhotoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Without an app that handles the capture intent, only a toast is shown.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CAPTURE);
        } else {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPhotoFile != null) {
            outState.putString("photo_path", mPhotoFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture leaves the screen open for another try; only success with a known
        // file posts the path and finishes.
        if (requestCode == REQUEST_CAPTURE && resultCode == Activity.RESULT_OK && mPhotoFile != null) {
            EventBus.getDefault().post(new PathBean(mPhotoFile.getAbsolutePath()));
            finish();
        }
    }

    @Override
    public void onCameraStatusChanged(boolean enabled) {
        // 相机断开时结束拍摄
        if (!enabled) {
            Toast.makeText(this, "相机已断开", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
