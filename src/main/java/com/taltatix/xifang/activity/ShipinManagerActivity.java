/*
 * Manages the single video attached to one house record: the user can view it, add one by picking
 * or recording, upload it with a title, or delete it. Launch extras read in init (id, add, delete,
 * url, status) decide which action buttons appear and which of the thumbnail, status text, play
 * icon and add area are shown. The add button opens a bottom popup that starts either a picker
 * activity (request 1) or camera capture into a timestamped mp4 file (request 6). onActivityResult
 * turns either result into videoInfo, which the upload button requires along with a non-empty
 * title. Upload and delete both go through HouseRequest and hide the progress dialog on success
 * and on failure.
 */
package com.taltatix.xifang.activity;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.bumptech.glide.request.RequestOptions;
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

public class ShipinManagerActivity extends BaseActivity {
    @ViewInject(R.id.inputname)
    private ClearEditText inputname;
    @ViewInject(R.id.add)
    private ImageView add;
    @ViewInject(R.id.thumbnail)
    private ImageView thumbnail;
    @ViewInject(R.id.imgvideo)
    private ImageView imgvideo;
    @ViewInject(R.id.upload)
    private TextView upload;
    @ViewInject(R.id.delete)
    private TextView delete;
    @ViewInject(R.id.addlayout)
    private LinearLayout addLayout;
    @ViewInject(R.id.txt)
    private TextView txt;
    private PopupWindow popWindow;
    /**
     * Stays null until a video is picked or captured, so upload refuses to run before that; only
     * its filePath is read here.
     */
    private VideoInfo videoInfo;
    private HouseRequest houseRequest;
    private String houseId;
    /**
     * addVedieo and deleteVedieo come from intent extras that default to false, so both buttons
     * stay hidden when a caller passes neither.
     */
    private boolean addVedieo;
    private boolean deleteVedieo;
    private String vedioUrl;
    private String vedioStatus;
    /**
     * Holds the output file handed to the camera app so onActivityResult can recover the
     * recording's path for request 6.
     */
    private File captureFile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipin_manager);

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
        // Upload and delete visibility depend only on the caller's flags, not on whether a video
        // already exists.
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
        // Four display states: a url with status "finished" shows a frame preview plus the play
        // icon; a url with any other status shows the transcoding notice; no url with status
        // "ready" also shows that notice; any other case shows the add area with an empty
        // thumbnail.
        if (!TextUtils.isEmpty(vedioUrl)) {
            if("finished".equals(vedioStatus)) {
                thumbnail.setVisibility(View.VISIBLE);
                txt.setVisibility(View.GONE);
                addLayout.setVisibility(View.GONE);
                imgvideo.setVisibility(View.VISIBLE);
                // Glide's frame option takes microseconds, so 1000000 asks for the frame at one
                // second into the remote video; the placeholder icon shows while loading and if no
                // frame can be read.
                Glide.with(ShipinManagerActivity.this).setDefaultRequestOptions(
                        new RequestOptions()
                                .frame(1000000)
                                .centerCrop()
                                .error(R.mipmap.icon_placeholder)
                                .placeholder(R.mipmap.icon_placeholder))
                        .load(vedioUrl)
                        .into(thumbnail);
            }else{
                thumbnail.setVisibility(View.GONE);
                txt.setVisibility(View.VISIBLE);
                txt.setText("视频在转码中，请稍后");
                addLayout.setVisibility(View.GONE);
                imgvideo.setVisibility(View.GONE);
            }
        }else{
            // Without a url, "ready" is treated like a video that is still transcoding, so the add
            // area stays hidden and nothing new can be picked.
            if("ready".equals(vedioStatus)){
                addLayout.setVisibility(View.GONE);
                thumbnail.setVisibility(View.GONE);
                txt.setVisibility(View.VISIBLE);
                txt.setText("视频在转码中，请稍后");
                imgvideo.setVisibility(View.GONE);
            }else {
                addLayout.setVisibility(View.VISIBLE);
                thumbnail.setVisibility(View.VISIBLE);
                txt.setVisibility(View.GONE);
                imgvideo.setVisibility(View.GONE);
            }
        }

    }

private Handler mHandler;
    private void getNetVideoBitmap(final String videoUrl) {
        // Frame extraction runs on its own thread because setDataSource with a network url and
        // getFrameAtTime block while the video is fetched.
        Thread t = new Thread(new Runnable() {
            Bitmap bitmap = null;
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                //根据url获取缩略图
                try {
                    //获得首帧图片
                    retriever.setDataSource(videoUrl, new HashMap());
                    bitmap = retriever.getFrameAtTime();

                    //发送消息到主线程
                    Message message = new Message();
                    // The frame reaches the handler as a Bundle parcelable under key "msg", with
                    // what set to 1.
                    message.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("msg", bitmap);
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
    }
    /**
     * Returns only a path; the file itself is written later by the camera app that receives it as
     * EXTRA_OUTPUT.
     */
    private File createMediaFile() throws IOException {
        String fileLocation = CommonParameter.BASE_IMAGE_CACHE;
        LogUtil.i("videodev","dd=" + CommonParameter.BASE_IMAGE_CACHE);
        // 创建文件路径
        File path = new File(fileLocation);
        // The cache directory is created on demand so the camera app has a folder to write into.
        if (!path.exists()) {
            path.mkdirs();
        }
        //新建文件
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "VID_" + timeStamp;
        String fileSuffix = ".mp4";
        File file = new File(fileLocation + File.separator + imageFileName + fileSuffix);
        //返回视频保存的文件路径
        return file;
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        imgvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the url received at launch, not a newly picked local file.
                startActivity(new Intent(ShipinManagerActivity.this, PlayVideoActivity.class).putExtra("url", vedioUrl));
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup view and its listeners are rebuilt on every tap, and dissmissPopWindow
                // drops the old window.
                View view = View.inflate(ShipinManagerActivity.this,
                        R.layout.popwin_video, null);

                TextView btn_local = view.findViewById(R.id.local);
                btn_local.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ShipinManagerActivity.this, SelectVideoActivity.class);
                        // Request code 1 is matched in onActivityResult, which expects result code
                        // 1 and a VideoInfo in the "data" extra.
                        startActivityForResult(intent, 1);
                        dissmissPopWindow();
                    }
                });
                TextView btn_live = view.findViewById(R.id.live);
                btn_live.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dissmissPopWindow();
                        Intent rearCaptureVideo = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

                        Uri cameraPicUri = null;
                        // Cleared first so a failed createMediaFile leaves null here, and
                        // onActivityResult then falls back to the returned intent's data.
                        captureFile = null;
                        try {
                            captureFile = createMediaFile();
                            cameraPicUri = Uri.fromFile(captureFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        rearCaptureVideo.putExtra(MediaStore.EXTRA_OUTPUT, cameraPicUri);     //指定拍摄视频的大小，传入1即“较高”分辨率
                        rearCaptureVideo.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        // Request code 6 routes the recording back through the capture branch of
                        // onActivityResult.
                        startActivityForResult(rearCaptureVideo, 6);
                    }
                });

                TextView btn_cancle = view.findViewById(R.id.cancle);
                btn_cancle
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dissmissPopWindow();
                            }
                        });

                // 點击屏幕其他处取消popwindow
                View view_blank = view.findViewById(R.id.view_blank);
                // The popup fills the screen, so this blank area acts as the outside region whose
                // tap closes it.
                view_blank.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dissmissPopWindow();

                    }
                });
                //弹出界面
                popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // 设置popWindow的显示和消失动画
                popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popWindow.setFocusable(true);
                popWindow.setAnimationStyle(R.style.AnimationPop);
                popWindow.setClippingEnabled(false);
                // 在底部显示
                popWindow.showAtLocation(getLayoutInflater().
                                inflate(R.layout.activity_shipin_manager, null),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title is checked before the video, so with both missing the user sees only the
                // title prompt.
                if (TextUtils.isEmpty(inputname.getText().toString())) {
                    AlertToast("请填写标题");
                    return;
                }
                if (videoInfo == null) {
                    AlertToast("请选择视频");
                    return;
                }
                uploadVedio();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last argument passes true to showDialog; the confirm button runs the delete
                // request before closing the dialog.
                showDialog("是否确认删除当前房源视频", "删除后不可恢复", "确定", "取消",
                        new DialogInterface.OnClickListener() {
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

    private void deleteVedio() {
        showProgressDialog();
        // The progress dialog is hidden in both callbacks; a toast with the server message appears
        // only for HTTP 200.
        houseRequest.videoDelete(houseId, BaseEntity.class, new OkHttpFilesCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    AlertToast(response.result.message);
                    // Only result code 1000 ends the screen, returning result code 1 to the
                    // caller; any other code leaves it open after the toast.
                    if (response.result.code == 1000) {
                        setResult(1);
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }

            @Override
            public void onUploading(float progress) {
                int temp = (int) progress;
            }
        });
    }


    private void uploadVedio() {
        String title = inputname.getText().toString();
        showProgressDialog();
        LogUtil.i("videodev", "path=" + videoInfo.filePath);
        // The server receives the house id, the typed title and the local path from videoInfo.
        houseRequest.videoUpload(houseId, title, videoInfo.filePath, BaseEntity.class, new OkHttpFilesCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                hideProgressDialog();
                LogUtil.i("videodev", "33333");
                if (response.response.code() == 200) {
                    AlertToast(response.result.message);
                    LogUtil.i("videodev", "4444");
                    // On result code 1000 the add area is hidden and the server's message replaces
                    // it in txt, so the user cannot queue a second upload from this screen.
                    if (response.result.code == 1000) {
                        LogUtil.i("videodev", "66666");
                        txt.setVisibility(View.VISIBLE);
                        txt.setText(response.result.message);
                        addLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }

            @Override
            public void onUploading(float progress) {
                int temp = (int) progress;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Picker results are accepted only when resultCode is 1 and an intent came back, so a
        // cancelled picker leaves videoInfo unchanged.
        if (requestCode == 1) {
            if (resultCode == 1) {
                if (intent != null) {
                    videoInfo = (VideoInfo) intent.getSerializableExtra("data");
                    // The thumbnail is filled by loading the picked file path directly through
                    // Glide.
                    Glide.with(ShipinManagerActivity.this)
                            .load(videoInfo.filePath)
                            .into(thumbnail);
                }
            }
        } else if (requestCode == 6) {
            // For a capture the stored path is that of the output file handed to the camera app.
            if (resultCode == RESULT_OK) {
                // captureFile wins over the intent's data; the intent is consulted only when no
                // output file was prepared, and a null result leaves videoInfo as it was.
                Uri uri = captureFile != null ? Uri.fromFile(captureFile) : (intent != null ? intent.getData() : null);
                if (uri == null) {
                    return;
                }
                videoInfo = new VideoInfo();
                // Only the Uri's path portion is stored, which for a file Uri is the absolute path
                // of the recording.
                videoInfo.filePath = uri.getPath();
                LogUtil.i("videodev", "url=" + uri.getPath() + " " + uri.getEncodedPath() + " " + new Gson().toJson(uri));
                // Glide receives the full Uri string, scheme included, rather than the bare path.
                Glide.with(ShipinManagerActivity.this)
                        .load(uri.toString())
                        .into(thumbnail);
            }
        }
    }


    /**
     * 消除popwindow
     */
    private void dissmissPopWindow() {
        // Nulling the field after dismissing makes a repeated call, such as a listener firing
        // after dismissal, do nothing.
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
    }


}
