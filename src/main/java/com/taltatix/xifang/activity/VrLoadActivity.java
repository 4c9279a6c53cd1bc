/*
 * Shows a house's VR state in one of four layouts, chosen by the "data" extra: a web view for a
 * finished VR page, a "not opened" panel, an upload prompt, or a loading animation while synthesis
 * runs. Upload opens VrHouseActivity with request code 0. A result of 1 downloads the chosen image
 * into the loading panel and starts the shared task on timer, which calls getHasVr every 5000 ms.
 * getHasVr shows failure and cancels task on code 1001; on a non-empty URL it loads the page,
 * refreshes edit and delete rights, and cancels task and timer. Edit opens VrEditActivity with
 * request 6; delete confirms, then calls deleteVr.
 */
package com.taltatix.xifang.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.vr.VrHouseActivity;
import com.taltatix.xifang.entity.VrDataEntity;
import com.taltatix.xifang.entity.VrEntity;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.X5WebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class VrLoadActivity extends BaseActivity {

    /**
     * Text from the "detail" extra, shown in data and passed on to VrHouseActivity when uploading.
     */
    private String detail;
    /**
     * The room-layout values here are read only in "open" mode and only forwarded on upload; in
     * any other mode they are null when forwarded.
     */
    private String mCommunityType;
    private String mRoom;
    private String mHall;
    private String mToilet;
    private String mBalcony;
    private String mKitchen;
    /**
     * Key for deleteVr and hasVr, and forwarded as "id" on upload.
     */
    private String houseid;
    private String txttitle;

    @ViewInject(R.id.title1)
    private TextView title1;

    /**
     * Bound to R.id.vr but used as the delete button throughout.
     */
    @ViewInject(R.id.vr)
    private ImageView delete;

    @ViewInject(R.id.edit)
    private ImageView edit;

    @ViewInject(R.id.data)
    private TextView data;

    @ViewInject(R.id.upload)
    private TextView upload;

    @ViewInject(R.id.webview)
    private X5WebView webview;

    @ViewInject(R.id.linemain)
    private LinearLayout linemain;

    @ViewInject(R.id.linephone)
    private LinearLayout linephone;

    @ViewInject(R.id.lineimg)
    private LinearLayout lineimg;

    @ViewInject(R.id.gifimg)
    private ImageView gifimg;

    @ViewInject(R.id.txtimg)
    private TextView txtimg;

    @ViewInject(R.id.linedata)
    private LinearLayout linedata;

    @ViewInject(R.id.txtvr)
    private TextView txtvr;

    @ViewInject(R.id.txtvr1)
    private TextView txtvr1;

    /**
     * URL handed to VrEditActivity; starts as the "eurl" extra and is replaced by vr_url when
     * polling finds a finished VR.
     */
    private String eurl;
    /**
     * Page shown in webview, from the "url" extra or the polled result; reloaded when the editor
     * returns.
     */
    private String url;
    /**
     * Edit and delete rights start from the intent extras, and getHasVr overwrites them with the
     * server's vr_edit and vr_delete.
     */
    private boolean isedit;
    private boolean isdelete;
    /**
     * Daemon timer, so its thread does not keep the process alive. It is cancelled and nulled once
     * a VR URL arrives in getHasVr, or when the activity is destroyed.
     */
    private Timer timer=new Timer(true);
    /**
     * Built in init; every network call here goes through it.
     */
    private HouseRequest houseRequest;
    private CustomDialog remindDialog;
    /**
     * Upload rights from the "add" extra; without them the upload click only shows a toast.
     */
    private boolean isadd;
    /**
     * Selects the init branch; a value matching none of the four leaves the inflated layout as it
     * is.
     */
    private String dataType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only inflates the layout; extras and views are set up in init.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vr_load);
    }

    @Override
    public void init() {
        // Reads the shared extras first, then lets dataType decide which panels are visible.
        super.init();
        setTitleText("VR");
        houseRequest=new HouseRequest(mContext);
        txttitle=getIntent().getStringExtra("title");
        title1.setText(txttitle);
        detail=getIntent().getStringExtra("detail");
        data.setText(detail);
        houseid=getIntent().getStringExtra("id");
        eurl=getIntent().getStringExtra("eurl");
        isadd=getIntent().getBooleanExtra("add",false);
        isedit=getIntent().getBooleanExtra("edit",false);
        isdelete=getIntent().getBooleanExtra("delete",false);
        dataType=getIntent().getStringExtra("data");
        // Finished VR: the page loads at once, with 60 dp side margins instead of the 20 dp the
        // other modes use.
        if("url".equals(dataType)){
            linemain.setVisibility(View.GONE);
            webview.setVisibility(View.VISIBLE);
            lineimg.setVisibility(View.GONE);
            url=getIntent().getStringExtra("url");

            // The cast requires linedata's parent to be a FrameLayout, or it throws
            // ClassCastException.
            FrameLayout.LayoutParams params= (FrameLayout.LayoutParams) linedata.getLayoutParams();
            params.leftMargin=dpTpPx(60f);
            params.rightMargin=dpTpPx(60f);
            linedata.setLayoutParams(params);

            webview.loadUrl(url);
            // Edit and delete icons appear only when the caller granted those rights.
            if(isedit){
                edit.setVisibility(View.VISIBLE);
                edit.setImageResource(R.mipmap.edit);
            }else{
                edit.setVisibility(View.GONE);
            }

            if(isdelete){
                delete.setVisibility(View.VISIBLE);
                delete.setImageResource(R.mipmap.delete2);
            }else{
                delete.setVisibility(View.GONE);
            }

            webview.setBackgroundColor(Color.TRANSPARENT);
            webview.setBackgroundResource(android.R.color.transparent);

        }else if("nopen".equals(dataType)){
            FrameLayout.LayoutParams params= (FrameLayout.LayoutParams) linedata.getLayoutParams();
            params.leftMargin=dpTpPx(20f);
            params.rightMargin=dpTpPx(20f);
            linedata.setLayoutParams(params);
            webview.setVisibility(View.GONE);
            linemain.setVisibility(View.VISIBLE);
            txtimg.setText("暂未开通VR服务");
            upload.setVisibility(View.GONE);
            linephone.setVisibility(View.VISIBLE);
            lineimg.setVisibility(View.GONE);
        }else if("open".equals(dataType)){
            FrameLayout.LayoutParams params= (FrameLayout.LayoutParams) linedata.getLayoutParams();
            params.leftMargin=dpTpPx(20f);
            params.rightMargin=dpTpPx(20f);
            linedata.setLayoutParams(params);
            mCommunityType=getIntent().getStringExtra("community_type");
            mRoom=getIntent().getStringExtra("room");
            mHall=getIntent().getStringExtra("hall");
            mToilet=getIntent().getStringExtra("toilet");
            mBalcony=getIntent().getStringExtra("balcony");
            mKitchen=getIntent().getStringExtra("kitchen");
            webview.setVisibility(View.GONE);
            linemain.setVisibility(View.VISIBLE);
            txtimg.setText("暂未合成VR");
            upload.setVisibility(View.VISIBLE);
            linephone.setVisibility(View.GONE);
            lineimg.setVisibility(View.GONE);
        }else if("eurl".equals(dataType)){
            FrameLayout.LayoutParams params= (FrameLayout.LayoutParams) linedata.getLayoutParams();
            params.leftMargin=dpTpPx(20f);
            params.rightMargin=dpTpPx(20f);
            linedata.setLayoutParams(params);
            gifimg.setVisibility(View.VISIBLE);
            Glide.with(this).load(R.drawable.vrload).into(gifimg);
            webview.setVisibility(View.GONE);
            linemain.setVisibility(View.GONE);
            lineimg.setVisibility(View.VISIBLE);
            timer.schedule(task,0,5000);
        }
    }

    /**
     * Converts dp to whole pixels, rounding by adding 0.5 before truncating. Example: 60 dp at
     * density 2.625 gives 157.5, plus 0.5 is 158.
     */
    public int dpTpPx(float dp){
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp, dm)+0.5);
    }

    /**
     * Image path returned by the picker, fed to DownloadImageTask.
     */
    String path;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 0 is the upload screen; result 1 means an upload went through.
        if(requestCode==0){
            if(resultCode==1){
                linemain.setVisibility(View.GONE);
                webview.setVisibility(View.GONE);
                lineimg.setVisibility(View.VISIBLE);
                gifimg.setVisibility(View.VISIBLE);
                Glide.with(this).load(R.drawable.vrload).into(gifimg);
                // The path is opened with java.net.URL, so it must be a URL form that URL accepts.
                path=data.getStringExtra("path");
                LogUtil.i("zhangsan","path="+path);
                DownloadImageTask task=new DownloadImageTask();
                task.execute(path);
                // this.task is the polling TimerTask field, not the local DownloadImageTask with
                // the same name.
                timer.schedule(this.task,0,5000);
                // Tells this screen's caller that VR state changed.
                setResult(1);
            }else{
                // Any other result restores the upload prompt.
                webview.setVisibility(View.GONE);
                linemain.setVisibility(View.VISIBLE);
                txtimg.setText("暂未合成VR");
                upload.setVisibility(View.VISIBLE);
                linephone.setVisibility(View.GONE);
                lineimg.setVisibility(View.GONE);
            }
        }else if(requestCode==6){
            webview.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // Both are cleared so no poll fires after the activity is gone; the null checks are needed
        // because getHasVr may already have cleared them.
        if(task!=null){
            task.cancel();
            task=null;
        }
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
        super.onDestroy();
    }

    /**
     * Runs on the AsyncTask worker thread. Returns null if the stream fails (only logged) or the
     * data can't be decoded as an image.
     */
    private Drawable loadImageFromNetwork(String url){
        Drawable d = null;
        try {
            try (InputStream is = new URL(url).openStream()) {
                d = Drawable.createFromStream(is,"image.jpg");
            }
        } catch (IOException e) {
            Log.d("test", e.getMessage());
        }

        if (d == null) {
            LogUtil.i("zhangsan","null drawable");
        } else {
            LogUtil.i("zhangsan","not null drawable");
        }
        return d;
    }

    /**
     * Loads the image off the main thread, then sets it as lineimg's background; a null result
     * clears the background.
     */
    private class DownloadImageTask extends AsyncTask<String,Void,Drawable> {
        protected Drawable doInBackground(String...urls){
            return loadImageFromNetwork(urls[0]);
        }
        protected void onPostExecute(Drawable result){
            lineimg.setBackground(result);
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting needs the dialog's confirmation; the click alone sends nothing.
                showDialog("将会删除当前房源全部VR素材，重新合成VR将会再次计费，此操作不可恢复，请谨慎处理");
            }
        });

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data=new Intent(mContext,VrEditActivity.class);
                data.putExtra("url",eurl);
                // Request code 6 makes onActivityResult reload the VR page on return.
                startActivityForResult(data,6);
            }
        });

        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isadd){
                    AlertToast("暂无上传VR的权限");
                    return;
                }
                // All three panels are hidden while the upload screen is open; onActivityResult
                // brings the right one back.
                webview.setVisibility(View.GONE);
                linemain.setVisibility(View.GONE);
                lineimg.setVisibility(View.GONE);
                Intent data=new Intent(VrLoadActivity.this,VrHouseActivity.class);
                data.putExtra("id",houseid);
                data.putExtra("community_type",mCommunityType);
                data.putExtra("room",mRoom);
                data.putExtra("hall",mHall);
                data.putExtra("toilet",mToilet);
                data.putExtra("balcony",mBalcony);
                data.putExtra("kitchen",mKitchen);
                data.putExtra("detail",detail);
                data.putExtra("title",txttitle);
                // Request code 0 routes the result to the upload branch of onActivityResult.
                startActivityForResult(data,0);
            }
        });
    }

    /**
     * Builds a new non-cancelable dialog on each call; only the confirm button leads to deleteVr.
     */
    private void showDialog(String title) {
        remindDialog = null;
        if (remindDialog == null) {
            remindDialog = new CustomDialog.Builder(mContext)
                    .setTitle("是否确认删除当前VR？")
                    .setMessage(title)
                    .setCancelable(false)
                    .setMessageGravity(Gravity.START)
                    .setPositiveButton("确认删除", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            deleteVr();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
        }
        remindDialog.show();
    }
    private void deleteVr(){
        // The progress dialog is hidden on both outcomes. Only HTTP 200 shows result.data, sets
        // result 1 and finishes; any other status just hides progress.
        showProgressDialog();
        houseRequest.deleteVr(houseid, VrEntity.class, new OkHttpCallback<VrEntity>() {
            @Override
            public void onResponse(HttpResponse<VrEntity> httpResponse) throws IOException {
                hideProgressDialog();
                if(httpResponse.response.code()==200){
                    AlertToast(httpResponse.result.data);
                    setResult(1);
                    finish();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }

    // 定时查询VR合成状态
    private TimerTask task = new TimerTask(){
        // Runs on the timer's background thread each period until cancelled.
        public void run() {
            getHasVr();
        }
    };

    private void getHasVr(){
        // Each poll asks whether this house's VR is ready; responses other than HTTP 200 change
        // nothing, and the next tick asks again.
        houseRequest.hasVr(houseid, VrDataEntity.class, new OkHttpCallback<VrDataEntity>() {
            @Override
            public void onResponse(HttpResponse<VrDataEntity> httpResponse) throws IOException {
                if(httpResponse.response.code()==200){
                    // Code 1001 shows the failure text and cancels task, so polling stops, but
                    // timer itself is left running.
                    if(httpResponse.result.code==1001){
                        FrameLayout.LayoutParams params= (FrameLayout.LayoutParams) linedata.getLayoutParams();
                        params.leftMargin=dpTpPx(20f);
                        params.rightMargin=dpTpPx(20f);
                        linedata.setLayoutParams(params);
                        gifimg.setVisibility(View.GONE);
                        txtvr.setText("VR合成失败");
                        txtvr1.setText("你可以删除当前VR，重新上传");
                        isdelete=httpResponse.result.vr_delete;
                        if(isdelete){
                            delete.setVisibility(View.VISIBLE);
                            delete.setImageResource(R.mipmap.delete2);
                        }else{
                            delete.setVisibility(View.GONE);
                        }
                        if(task!=null){
                            task.cancel();
                            task=null;
                        }
                    }else if(!TextUtils.isEmpty(httpResponse.result.data)){
                        FrameLayout.LayoutParams params= (FrameLayout.LayoutParams) linedata.getLayoutParams();
                        params.leftMargin=dpTpPx(60f);
                        params.rightMargin=dpTpPx(60f);
                        linedata.setLayoutParams(params);
                        linemain.setVisibility(View.GONE);
                        webview.setVisibility(View.VISIBLE);
                        // Stored so a return from the editor reloads the same page.
                        url=httpResponse.result.data;
                        webview.loadUrl(httpResponse.result.data);
                        webview.setBackgroundColor(Color.TRANSPARENT);
                        webview.setBackgroundResource(R.color.black);
                        lineimg.setVisibility(View.GONE);
                        LogUtil.i("zhangsan","isdelete="+isdelete);
                        isdelete=httpResponse.result.vr_delete;
                        if(isdelete){
                            delete.setVisibility(View.VISIBLE);
                            delete.setImageResource(R.mipmap.delete2);
                        }else{
                            delete.setVisibility(View.GONE);
                        }
                        // Later edits use the server's vr_url, not the intent's eurl.
                        eurl=httpResponse.result.vr_url;
                        isedit=httpResponse.result.vr_edit;
                        if(isedit){
                            edit.setVisibility(View.VISIBLE);
                            edit.setImageResource(R.mipmap.edit);
                        }else{
                            edit.setVisibility(View.GONE);
                        }
                        // Both are cancelled and nulled here so onDestroy skips them.
                        if(task!=null){
                            task.cancel();
                            task=null;
                        }

                        if(timer!=null){
                            timer.cancel();
                            timer=null;
                        }
                        // Signals the caller that a VR is now available.
                        setResult(1);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }
}
