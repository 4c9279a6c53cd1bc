/*
 * Shows one photo full-screen, given by the "path" extra, and closes on tap. A path without "http"
 * is loaded as a local file, and only if that file exists. Any other path is handed to Glide as a
 * URL. An empty path leaves the image blank.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.vr.model.Photo;

import java.io.File;

import org.xutils.view.annotation.ViewInject;

public class VRLookActivity extends BaseActivity {
    @ViewInject(R.id.photo_image)
    ImageView photoView;
    Photo _thumbnail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vr_look);
    }


    @Override
    public void init() {
        super.init();
        Intent intent = getIntent();
        String path = intent.getStringExtra("path");
        LogUtil.i("dev_two", "path=" + path);
        if (!TextUtils.isEmpty(path)) {
            if (!path.contains("http")) {
                File imageFile = new File(path);
                if (imageFile.exists()) {
                    Glide.with(mContext).load(imageFile).into(photoView);
                }
            } else {
                Glide.with(mContext).load(path).into(photoView);
            }
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
