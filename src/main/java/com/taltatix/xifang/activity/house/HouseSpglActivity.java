/*
 * Screen for viewing and replacing the video attached to one listing. On start it fetches the
 * video record for the intent's "id", and initData switches between an empty layout and a preview
 * of the stored video. A new clip comes through the popup from either a picker (request 1) or the
 * camera (request 6). onActivityResult checks the clip's length, previews it and switches to the
 * new-clip layout through initd, and the submit button later uploads it and fetches the record
 * again. State shared across these steps is houseVideoEntity from the server, videoInfo for the
 * local clip, and paths, which createMediaFile must set before the camera result is read.
 */
package com.taltatix.xifang.activity.house;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.activity.PlayVideoActivity;
import com.taltatix.xifang.activity.SelectVideoActivity1;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.HouseVideoEntity;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.entity.VideoInfo;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.OkHttpFilesCallback;
import com.taltatix.xifang.listener.DialogCallBack;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class HouseSpglActivity extends BaseActivity {
    /**
     * Fields marked with ViewInject are filled by xutils view injection from the layout ids named
     * in each annotation.
     */
    @ViewInject(R.id.delete)
    private TextView delete;
    @ViewInject(R.id.cxsc)
    private TextView cxsc;
    @ViewInject(R.id.scsp)
    private TextView scsp;
    @ViewInject(R.id.bf)
    private ImageView bf;
    @ViewInject(R.id.tjsh)
    private TextView tjsh;
    @ViewInject(R.id.img)
    private ImageView img;
    @ViewInject(R.id.agent)
    private TextView agent;
    @ViewInject(R.id.time)
    private TextView time;
    @ViewInject(R.id.zhuangtai)
    private TextView zhuangtai;
    /**
     * line1 is the empty state shown when no stored video exists, line2 holds the preview image
     * and line3 is shown only for a freshly picked clip awaiting submission.
     */
    @ViewInject(R.id.line1)
    private LinearLayout line1;
    @ViewInject(R.id.line2)
    private LinearLayout line2;
    @ViewInject(R.id.line3)
    private LinearLayout line3;
    /**
     * sourceid is the listing id sent with every request; uuid is only shown as text in the delete
     * dialog.
     */
    private String sourceid,uuid;
    private HouseRequest houseRequest;
    private UserInfo userInfo;
    /**
     * Last successful getVideoInfo result; it stays null until the first response arrives, so each
     * click handler returns early until then.
     */
    private HouseVideoEntity houseVideoEntity;
    /**
     * Permission request codes; onRequestPermissionsResult matches them to resume the camera or
     * the picker once access is granted.
     */
    private static final int BAIDU_READ_CAMERA = 101;
    private static final int BAIDU_READ_P = 102;
    private PopupWindow popWindow;
    /**
     * The locally chosen clip, set only in onActivityResult and read by uploadsh and the play
     * button.
     */
    private VideoInfo videoInfo;
    /**
     * Content URI handed to the camera app as its output target in showC.
     */
    Uri fileUri = null;
    /**
     * Path of the file made by the last createMediaFile call; the camera result is read from this
     * path because the capture intent was told to write there.
     */
    private String paths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spgl_house);
    }



    /**
     * Extras and the stored user must be read before getVideoInfo runs, since the request uses
     * sourceid and initd later reads userInfo.
     */
    @Override
    public void init() {
        super.init();
        setTitleText("视频管理");
        houseRequest=new HouseRequest(mContext);
        sourceid=getIntent().getStringExtra("id");
        uuid=getIntent().getStringExtra("uuid");
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        getVideoInfo();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        tjsh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(houseVideoEntity==null)return;
                // upload_permission from the server gates submission; without it only a toast is
                // shown.
                if(houseVideoEntity.upload_permission){
                    uploadsh();
                }else{
                    AlertToast("您没有上传视频权限");
                }
            }
        });
        scsp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(houseVideoEntity==null)return;
                if(houseVideoEntity.upload_permission){
                    // While the server reports an upload in progress this button refuses, whereas
                    // cxsc below opens the chooser without that check.
                    if(houseVideoEntity.is_upload_video){
                        AlertToast("视频上传中，请稍等..");
                    }else{
                        showShipinWindow();
                    }
                }else{
                    AlertToast("您没有上传视频权限");
                }
            }
        });
        cxsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(houseVideoEntity==null)return;
                if(houseVideoEntity.upload_permission){
                    showShipinWindow();
                }else{
                    AlertToast("您没有上传视频权限");
                }
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(houseVideoEntity==null)return;
                if(houseVideoEntity.delete_permission){
                    // The dialog passes the typed reason to the callback; an empty reason keeps
                    // the dialog open with a toast, otherwise it closes and the delete is sent.
                    showEdittextRebutCustomDialog2(HouseSpglActivity.this,"是否确定删除当前审核项?","房源编号："+uuid, new DialogCallBack() {
                        @Override
                        public void callBack(String v, Dialog dialog) {
                            if(TextUtils.isEmpty(v)){
                                AlertToast("请输入理由");
                                return;
                            }
                            dialog.dismiss();
                            deleteV(v);

                        }
                    });
                }else{
                    AlertToast("您没有删除权限");
                }
            }
        });
        bf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(houseVideoEntity==null)return;
                // Playback prefers the server's video_link when the record has a non-empty one,
                // and otherwise plays the local clip's path.
                if(houseVideoEntity.data==null){
                    startActivity(new Intent(HouseSpglActivity.this,PlayVideoActivity.class).putExtra("url",videoInfo.filePath));
                }else{
                    if(TextUtils.isEmpty(houseVideoEntity.data.video_link)){
                        startActivity(new Intent(HouseSpglActivity.this,PlayVideoActivity.class).putExtra("url",videoInfo.filePath));
                    }else{
                        startActivity(new Intent(HouseSpglActivity.this,PlayVideoActivity.class).putExtra("url",houseVideoEntity.data.video_link));
                    }
                }

            }
        });
    }
    private void deleteV(String reason){
        // Without a stored record there is no id to delete, so the call returns silently.
        if(houseVideoEntity.data==null)return;
        houseRequest.deleteVideo(houseVideoEntity.data.id, reason,BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                // On HTTP 200 the server message is always shown, but only result code 1000
                // triggers a refetch, which redraws the layout through initData.
                if(response.response.code()==200){
                    AlertToast(response.result.message);
                    if(response.result.code==1000){
                        getVideoInfo();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }



    /**
     * Uploads videoInfo.filePath for sourceid behind a progress dialog; both the success and
     * failure callbacks hide it, and a 200 reply reloads the record.
     */
    private void uploadsh(){
        showProgressDialog();
        houseRequest.videoUpload1(sourceid,videoInfo.filePath,BaseEntity.class,new OkHttpFilesCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                hideProgressDialog();
                if(response.response.code()==200){
                    AlertToast(response.result.message);
                    getVideoInfo();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("视频上传失败");
            }

            @Override
            public void onUploading(float progress) {

            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1){
        // The picker signals success with resultCode 1 rather than RESULT_OK and returns the
        // VideoInfo serialized under "data".
        if(resultCode==1&&data!=null){
            videoInfo= (VideoInfo) data.getSerializableExtra("data");
            LogUtil.i("videolog","len="+getFileTime(videoInfo.filePath));
            // getFileTime drops fractions of a second, so a 4,999 ms clip counts as 4 and is
            // rejected while 5,000 ms counts as 5 and passes; an unreadable file yields 0 and is
            // also rejected.
            if (getFileTime(videoInfo.filePath)<5){
                AlertToast("上传视频时长不能小于5秒");
                return;
            }
            Glide.with(this).load(videoInfo.filePath).into(img);
            LogUtil.i("videolog","tiime="+videoInfo.duration);
            initd();
        }}else if(requestCode == 6){
            if (resultCode == Activity.RESULT_OK){
                // The camera result is measured on paths, the file createMediaFile prepared before
                // capture.
                if (getFileTime(paths)<5){
                    AlertToast("上传视频时长不能小于5秒");
                    return;
                }
                // The preview uses the URI from the result intent when present, else a file URI of
                // paths; videoInfo is built from paths either way, so the upload always sends the
                // file path.
                Uri uri = (data != null && data.getData() != null) ? data.getData() : Uri.fromFile(new File(paths));
                Glide.with(this).load(uri.toString()).into(img);
                LogUtil.i("videolog","data="+uri.getEncodedPath());
                videoInfo=new VideoInfo();
                videoInfo.filePath=paths;
                LogUtil.i("videolog","fi="+videoInfo.filePath);
                initd();
            }
        }
    }
    /**
     * Reads the clip length in whole seconds through MediaMetadataRetriever, returning 0 when the
     * source can't be opened or the duration is missing or not numeric.
     */
    private int getFileTime(String path){
        int duration=0;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try{
            mmr.setDataSource(path);
            duration = Integer.parseInt( mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) )/1000;
        }catch(Exception e){
        }finally{
            // Released in finally so the retriever is freed even when parsing fails; errors from
            // release are ignored.
            try{ mmr.release(); }catch(Exception e){}
        }

        return duration;
    }
    /**
     * Switches to the new-clip layout: hides the empty state, delete button and status, and fills
     * agent with the logged-in user and time with today's date, since no server record describes
     * this clip yet.
     */
    private void initd(){
        line1.setVisibility(View.GONE);
        line2.setVisibility(View.VISIBLE);
        line3.setVisibility(View.VISIBLE);
        delete.setVisibility(View.GONE);
        zhuangtai.setVisibility(View.GONE);
        agent.setText(userInfo.getName());
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
        time.setText(format.format(new Date()));
    }

    /**
     * The reference is cleared after dismissing so the next showShipinWindow builds a fresh popup;
     * a popup that is not showing is left untouched.
     */
    private void dissmissPopWindow() {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
    }
    /**
     * Builds a full-screen chooser popup: "local" leads to showP, "live" to showC, and both cancel
     * and the blank area just close it.
     */
    private void showShipinWindow(){
        dissmissPopWindow();

        View regionView = View.inflate(this, R.layout.popwin_video, null);
        TextView local = (TextView) regionView.findViewById(R.id.local);
        local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the popup is dismissed after showP, in the live handler before showC; both
                // paths end with it closed.
                showP();
                dissmissPopWindow();
            }
        });
        TextView live = (TextView) regionView.findViewById(R.id.live);
        live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissPopWindow();
                showC();
            }
        });
        TextView cancle = (TextView) regionView.findViewById(R.id.cancle);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissPopWindow();
            }
        });
        regionView.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissPopWindow();
            }
        });
        // A transparent background with focus lets the back key and outside touches close the
        // popup, and disabled clipping lets it extend past the screen edges.
        popWindow = new PopupWindow(regionView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        popWindow.setBackgroundDrawable(new ColorDrawable(0x00000000)); // 设置背景透明
        popWindow.setFocusable(true); // 设置PopupWindow可获得焦点
        popWindow.setAnimationStyle(R.style.AnimationPop);
        popWindow.setClippingEnabled(false);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.activity_shipin_manager, null);
        popWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    /**
     * Capture needs camera and both storage permissions; if any is missing all three are requested
     * under BAIDU_READ_CAMERA and capture resumes in onRequestPermissionsResult, otherwise it
     * starts at once.
     */
    public void showC() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.CAMERA

                            , Manifest.permission.WRITE_EXTERNAL_STORAGE
                            , Manifest.permission.READ_EXTERNAL_STORAGE},
                    BAIDU_READ_CAMERA);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            fileUri = null;
            try {
                // createMediaFile also stores the file's path in paths for onActivityResult; the
                // FileProvider authority is the package name plus ".provider" so the camera app
                // can write into it.
                fileUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", createMediaFile());
            } catch (IOException e) {
                e.printStackTrace();
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            // MediaStore's EXTRA_VIDEO_QUALITY uses 1 for high quality and 0 for low.
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intent,6);
        }
    }

    /**
     * Opens the video picker under request code 1, first asking for both storage permissions under
     * BAIDU_READ_P when either is missing.
     */
    public void showP() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                            , Manifest.permission.READ_EXTERNAL_STORAGE},
                    BAIDU_READ_P);
        } else {
            Intent intent=new Intent(this,SelectVideoActivity1.class);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("videolog","requestcode="+requestCode);
        switch (requestCode) {
            case BAIDU_READ_P:
                // Only the first grant result is checked; on denial nothing further happens and
                // the user must tap again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent=new Intent(this,SelectVideoActivity1.class);
                    startActivityForResult(intent, 1);
                }

                break;
            case BAIDU_READ_CAMERA:
                // Repeats showC's capture setup after the camera grant, keeping the URI in a local
                // variable rather than fileUri.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    Uri uri = null;
                    try {
                        uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", createMediaFile());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    startActivityForResult(intent,6);
                }
                break;

        }
    }
    /**
     * Creates the cache directory if missing and names the file VID_ plus the current time to the
     * second, so two captures in the same second share one name.
     */
    private File createMediaFile() throws IOException {
        String path= CommonParameter.BASE_IMAGE_CACHE;
        LogUtil.i("videolog","dd="+CommonParameter.BASE_IMAGE_CACHE);
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "VID_" + timeStamp;
        String imgSuf = ".mp4";
        File image = new File(path + File.separator + imageFileName + imgSuf);
        LogUtil.i("videolog","me=="+image.getPath());
        // Storing the path here is what lets the request-6 result find the recorded file.
        paths=image.getPath();
        return image;
    }
    /**
     * Only an HTTP 200 reply replaces houseVideoEntity and redraws; on failure the previous state
     * and layout stay as they were.
     */
    private void getVideoInfo(){
        houseRequest.getVideoInfo(sourceid, HouseVideoEntity.class, new OkHttpCallback<HouseVideoEntity>() {
            @Override
            public void onResponse(HttpResponse<HouseVideoEntity> response) throws IOException {
                if(response.response.code()==200){
                    houseVideoEntity=response.result;
                    initData();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }
    /**
     * Shows the empty state when there is no record or its video_link is empty; otherwise shows
     * the stored preview and delete button and hides line3.
     */
    private void initData(){
        if(houseVideoEntity.data==null){
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.GONE);

        }else{
            if(TextUtils.isEmpty(houseVideoEntity.data.video_link)){
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.GONE);
            }else{
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);
                line3.setVisibility(View.GONE);
                this.delete.setVisibility(View.VISIBLE);
                Glide.with(this).load(houseVideoEntity.data.photo_link).into(img);
            }
            // Agent, time and status come from the record whenever data exists, even if its
            // video_link is empty.
            agent.setText(houseVideoEntity.data.agent_name);
            time.setText(houseVideoEntity.data.created_at);
            this.zhuangtai.setText(houseVideoEntity.data.status);
        }
    }
}
