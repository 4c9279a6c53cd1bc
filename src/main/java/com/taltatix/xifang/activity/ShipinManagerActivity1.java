/*
 * Lets the user view, replace or delete the video attached to one house listing, with intent
 * extras deciding which actions are shown. init reads the listing id, the add and delete flags and
 * any stored video URL, and registerEvents wires the buttons. A new video comes from the in-app
 * picker (request 1) or the camera (request 6), and onActivityResult keeps it in videoInfo and
 * previews it in the thumbnail. The upload button sends nothing from here: it returns the chosen
 * file path to the calling screen with result code 1. Delete calls the server and, on success,
 * also finishes with result 1.
 */
package com.taltatix.xifang.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.taltatix.xifang.R;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.VideoInfo;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpFilesCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.ClearEditText;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/***
 * 视频管理页面
 */
public class ShipinManagerActivity1 extends BaseActivity {

    /**
     * Preview image for either the stored video or the newly chosen one.
     */
    @ViewInject(R.id.thumbnail)
    private ImageView thumbnail;

    /**
     * Play overlay, shown only when a stored video URL exists.
     */
    @ViewInject(R.id.imgvideo)
    private ImageView imgvideo;

    @ViewInject(R.id.addlayout)
    private LinearLayout addLayout;
    @ViewInject(R.id.add)
    private ImageView add;

    /**
     * Set from the "add" extra; when true the upload button is visible.
     */
    private boolean addVedieo;

    /**
     * Set from the "delete" extra; when true the delete button is visible.
     */
    private boolean deleteVedieo;

    @ViewInject(R.id.txt)
    private TextView txt;

    @ViewInject(R.id.upload)
    private TextView upload;

    @ViewInject(R.id.delete)
    private TextView delete;

    @ViewInject(R.id.inputname)
    private ClearEditText inputname;
    /**
     * Current chooser popup; set back to null once dismissed, and a new one is built on each tap
     * of add.
     */
    private PopupWindow popWindow;

    /**
     * URL of the stored video, used as the thumbnail source and as the URL passed to the player;
     * null or empty means the listing has no video yet.
     */
    private String vedioUrl;

    private String vedioStatus;

    private HouseRequest houseRequest;

    /**
     * Listing id from the "id" extra, sent with the delete request.
     */
    private String houseId;

    /**
     * The newly chosen video; stays null until a picker or camera result arrives, and the upload
     * button refuses to continue while it is null.
     */
    private VideoInfo videoInfo;

    /**
     * Absolute path the camera was told to write to; set just before the capture starts and
     * checked when its result comes back.
     */
    private String capturePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipin_manager1);

    }

    @Override
    public void init() {
        super.init();
        setTitleText("视频管理");
        houseRequest = new HouseRequest(this);
        houseId = getIntent().getStringExtra("id");
        addVedieo = getIntent().getBooleanExtra("add", false);
        deleteVedieo = getIntent().getBooleanExtra("delete", false);
        vedioUrl = getIntent().getStringExtra("url");
        vedioStatus = getIntent().getStringExtra("status");
        if (addVedieo) {
            upload.setVisibility(View.VISIBLE);
        } else {
            upload.setVisibility(View.GONE);
        }
        if (deleteVedieo) {
            delete.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.GONE);
        }
        // Both branches keep the add area and thumbnail visible and hide the status text; they
        // differ only in the play overlay. Glide is given the video URL itself so it can render a
        // frame as the preview.
        if (!TextUtils.isEmpty(vedioUrl)) {
            addLayout.setVisibility(View.VISIBLE);
            thumbnail.setVisibility(View.VISIBLE);
            txt.setVisibility(View.GONE);
            imgvideo.setVisibility(View.VISIBLE);
            Glide.with(this).load(vedioUrl).into(thumbnail);
        } else {
            addLayout.setVisibility(View.VISIBLE);
            thumbnail.setVisibility(View.VISIBLE);
            txt.setVisibility(View.GONE);
            imgvideo.setVisibility(View.GONE);
        }
    }

    private void getNetVideoBitmap(final String videoUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                try {
                    media.setDataSource(videoUrl, new HashMap());
                    // 取视频中的一帧作为缩略图
                    Bitmap bitmap = media.getFrameAtTime();
                    Message msg = new Message();
                    msg.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("msg", bitmap);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private Handler mHandler;

    /**
     * Builds, but does not create, an .mp4 path in the image cache directory, making the directory
     * first if it is missing.
     */
    private File createMediaFile() throws IOException {
        String cacheDirPath = CommonParameter.BASE_IMAGE_CACHE;
        LogUtil.i("devtag", "dd=" + CommonParameter.BASE_IMAGE_CACHE);
        File mediaStorageDir = new File(cacheDirPath);
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        // The name is "VID_" plus an eight-digit date, an underscore and a six-digit time, so two
        // captures within the same second map to the same file.
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "VID_" + timestamp;
        String suffix = ".mp4";
        return new File(cacheDirPath + File.separator + imageFileName + suffix);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        imgvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the stored URL, not a newly chosen local file.
                ShipinManagerActivity1.this.startActivity(new Intent(ShipinManagerActivity1.this, PlayVideoActivity.class).putExtra("url", vedioUrl));
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap inflates a fresh chooser view and popup; its four targets either start
                // a video source or just close the popup.
                View popView = View.inflate(ShipinManagerActivity1.this, R.layout.popwin_video, null);
                TextView local = (TextView) popView.findViewById(R.id.local);
                local.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ShipinManagerActivity1.this, SelectVideoActivity1.class);
                        // Request code 1 is matched in onActivityResult, which expects result code
                        // 1 and a serializable VideoInfo under "data".
                        startActivityForResult(intent, 1);
                        dissmissPopWindow();
                    }
                });
                TextView live = (TextView) popView.findViewById(R.id.live);
                live.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup closes before the camera starts, and the output path is stored
                        // in capturePath so the result can be read back even when the camera
                        // returns no data intent.
                        dissmissPopWindow();
                        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        Uri photoPath = null;
                        try {
                            File mediaFile = createMediaFile();
                            capturePath = mediaFile.getAbsolutePath();
                            photoPath = Uri.fromFile(mediaFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoPath);
                        // A quality of 1 asks the camera for high quality; request code 6 sends
                        // the result to the capture branches of onActivityResult.
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        startActivityForResult(intent, 6);
                    }
                });


                TextView cancle = (TextView) popView.findViewById(R.id.cancle);
                cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dissmissPopWindow();
                    }
                });
                // Tapping the transparent area around the menu closes the popup.
                View blank = popView.findViewById(R.id.view_blank);
                blank.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dissmissPopWindow();
                    }
                });
                // Full-screen transparent popup: being focusable lets it take touches and the back
                // key, and turning clipping off lets it reach past the window bounds.
                popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popWindow.setFocusable(true);
                popWindow.setAnimationStyle(R.style.AnimationPop);
                popWindow.setClippingEnabled(false);

                View rootview = getWindow().getDecorView();
                // Anchored to the decor view so it covers the whole screen, entering from the
                // bottom with the given animation style.
                popWindow.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoInfo == null) {
                    AlertToast("请选择视频");
                    return;
                }

                // The local path goes back to the caller with result code 1, and the screen closes
                // without sending the file anywhere.
                Intent data = new Intent();
                data.putExtra("video", videoInfo.filePath);
                setResult(1, data);
                finish();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion runs only after the user confirms; both buttons close the dialog, and
                // the confirm button starts the request first.
                showDialog("是否确认删除当前房源视频", "删除后不可恢复", "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteVedio();
                        hideDialog();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hideDialog();
                    }
                }, true);
            }
        });
    }

    /**
     * Deletes the listing's video on the server. Any HTTP 200 reply shows the server message as a
     * toast, but the screen closes with result 1 only when the body code is 1000; other codes
     * leave it open.
     */
    private void deleteVedio() {
        showProgressDialog();
        houseRequest.videoDelete(houseId, BaseEntity.class, new OkHttpFilesCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    AlertToast(response.result.message);
                    if (response.result.code == 1000) {
                        setResult(1);
                        finish();
                    }
                }
            }

            @Override
            public void onUploading(float progress) {
                int i = (int) progress;
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure only closes the progress dialog; no message is shown.
                hideProgressDialog();

            }
        });
    }

    /****
     * 上传视频
     */
    private void uploadVedio() {
        String name = inputname.getText().toString();
        showProgressDialog();
        LogUtil.i("devtag", "path=" + videoInfo.filePath);
        houseRequest.videoUpload(houseId, name, videoInfo.filePath, BaseEntity.class, new OkHttpFilesCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                hideProgressDialog();
                LogUtil.i("devtag", "33333");
                if (response.response.code() == 200) {
                    AlertToast(response.result.message);
                    LogUtil.i("devtag", "4444");
                    if (response.result.code == 1000) {
                        LogUtil.i("devtag", "66666");
                        txt.setVisibility(View.VISIBLE);
                        txt.setText(response.result.message);
                        addLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onUploading(float progress) {
                int i = (int) progress;
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 with a data intent counts as a picker choice; any other reply keeps
        // the previous choice.
        if (requestCode == 1) {
            if (resultCode == 1&&data!=null) {
                videoInfo = (VideoInfo) data.getSerializableExtra("data");
                Glide.with(this).load(videoInfo.filePath).into(thumbnail);
            }
        } else if (requestCode == 6 && resultCode == RESULT_OK && capturePath != null && new File(capturePath).length() > 0) {
            // The capture is first taken from the file at capturePath, and only if it holds data;
            // File.length returns 0 for a missing file, so an absent or empty file falls through
            // to the next branch.
            videoInfo = new VideoInfo();
            videoInfo.filePath = capturePath;
            Glide.with(this).load(capturePath).into(thumbnail);
        } else if (requestCode == 6 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Reached when the requested output file is missing or empty but the camera returned a
            // URI of its own.
            Uri uri = data.getData();
            videoInfo = new VideoInfo();
            // For content: URIs the file path is looked up in the media store; otherwise the
            // URI's path component is used.
            videoInfo.filePath = getVideoPath(uri);
            LogUtil.i("devtag", "url=" + uri.getPath() + " " + uri.getEncodedPath() + " " + new Gson().toJson(uri));
            // The preview loads the URI itself rather than the resolved path, which may be no more
            // than the URI's path component.
            Glide.with(this).load(uri.toString()).into(thumbnail);

        }
    }

    private String getVideoPath(Uri uri) {
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    int index = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                    if (index >= 0 && cursor.moveToFirst()) {
                        return cursor.getString(index);
                    }
                } finally {
                    // Closed in finally so the cursor is released on the early return too.
                    cursor.close();
                }
            }
        }
        return uri.getPath();
    }

    /**
     * Does nothing when no popup is showing, so every close path can call it. Clearing the field
     * drops the dismissed popup, and the next tap on add builds a new one.
     */
    private void dissmissPopWindow() {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
    }
}
