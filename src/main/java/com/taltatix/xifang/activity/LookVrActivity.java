/*
 * Displays a VR page in an X5WebView: it loads the url extra on a transparent background and shows
 * the name and detail extras as title and body text. While the page loads, the chrome client
 * drives the shared progress dialog. A full-screen bottom popup built by showvrshare shares that
 * same url to four platforms through the Umeng ShareAction API. Each share uses the content extra
 * as description, the name as title when present and the imgurl extra as thumbnail, and reports
 * its outcome through shareListener. showDialog builds a non-cancelable confirmation dialog whose
 * two buttons each dismiss it.
 */
package com.taltatix.xifang.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.taltatix.xifang.R;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.X5WebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.xutils.view.annotation.ViewInject;

/**
 * 展示vr
 */
public class LookVrActivity extends BaseActivity {

    @ViewInject(R.id.webview)
    X5WebView webview;
    @ViewInject(R.id.pb)
    ProgressBar progressBar;
    /**
     * Page address loaded into the web view; it is also the link shared to every platform.
     */
    private String url;
    private CustomDialog deleteVrDialog;
    @ViewInject(R.id.vr)
    private ImageView delete;
    @ViewInject(R.id.vredit)
    private ImageView edit;//编辑
    private boolean isedit;
    private boolean isdelete;
    private String eurl;
    /**
     * Share popup currently on screen, or null. dissmissPopWindow clears it, so each showvrshare
     * call starts from a fresh window.
     */
    private PopupWindow popWindow;
    private String name;
    @ViewInject(R.id.title1)
    TextView title1;
    private String detail;
    @ViewInject(R.id.data)
    TextView data;
    private String content;
    private String houseId;
    private HouseRequest houseRequest;
    /**
     * Read from the "imgurl" extra and used only as the share thumbnail, never as the shared link.
     */
    private String shareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_vr);

    }

    @Override
    public void init() {
        super.init();
        isedit = getIntent().getBooleanExtra("edit", false);
        isdelete = getIntent().getBooleanExtra("delete", false);
        eurl = getIntent().getStringExtra("eurl");
        url = getIntent().getStringExtra("url");
        shareUrl=getIntent().getStringExtra("imgurl");
        name = getIntent().getStringExtra("name");
        content = getIntent().getStringExtra("content");
        houseId = getIntent().getStringExtra("houseId");
        detail = getIntent().getStringExtra("detail");
        // The name extra feeds both the toolbar title and the title1 text view, while detail goes
        // to the data text view.
        setTitleText(name);
        title1.setText(name);
        data.setText(detail);

        webview.loadUrl(url);
        // A transparent background lets the layout behind the web view show through until the page
        // paints.
        webview.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // showProgressDialog runs on every progress step and hideProgressDialog only at
                // 100, so the dialog stays up for the whole load. For example, steps 10, 60 and
                // 100 give show, show, then show-and-hide.
                showProgressDialog();
                if (newProgress == 100) {
                    hideProgressDialog();
                }
                super.onProgressChanged(webView, newProgress);
            }
        });
    }

    /**
     * viewId becomes the dialog's message text, aligned to the start edge. Because the dialog is
     * not cancelable, only its two buttons close it.
     */
    private void showDialog(final String viewId) {
        // A new dialog is built on every call, so each call shows the viewId it was given.
        deleteVrDialog = null;
        if (deleteVrDialog == null) {
            deleteVrDialog = new CustomDialog.Builder(mContext)
                    .setTitle("是否确认删除当前VR？")
                    .setMessage(viewId)
                    .setCancelable(false)
                    .setMessageGravity(Gravity.START)
                    .setPositiveButton("确认删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
        }
        deleteVrDialog.show();
    }

    private void showvrshare() {

        // Dismisses any popup still showing first, so only one share popup exists at a time.
        dissmissPopWindow();

        View popView = View.inflate(this, R.layout.pop_vr_share, null);

        TextView webchat = (TextView) popView.findViewById(R.id.webchat);
        webchat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the SHARE_MEDIA.WEIXIN payload: url as a web link, content as
                // description, name as title only when non-empty, and shareUrl loaded as a network
                // thumbnail image.
                UMWeb web = new UMWeb(url);
                web.setDescription(content);
                if (!TextUtils.isEmpty(name)) {
                    web.setTitle(name);
                }
                UMImage image = new UMImage(LookVrActivity.this, shareUrl);//网络图片
                web.setThumb(image);

                new ShareAction(LookVrActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web)
                        .setCallback(shareListener).share();
            }
        });

        //微信朋友圈
        TextView webchatfriend = (TextView) popView.findViewById(R.id.webchatfriend);
        webchatfriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                UMWeb web = new UMWeb(url);
                web.setDescription(content);

                if (!TextUtils.isEmpty(name)) {
                    web.setTitle(name);
                }
                UMImage image = new UMImage(LookVrActivity.this, shareUrl);//网络图片
                web.setThumb(image);

                // Same payload as the previous button, sent to SHARE_MEDIA.WEIXIN_CIRCLE.
                new ShareAction(LookVrActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web)
                        .setCallback(shareListener).share();
            }
        });


        //qq
        TextView qq = (TextView) popView.findViewById(R.id.qq);
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UMWeb web = new UMWeb(url);
                web.setDescription(content);
                if (!TextUtils.isEmpty(name)) {
                    web.setTitle(name);
                }
                UMImage image = new UMImage(LookVrActivity.this, shareUrl);//网络图片
                web.setThumb(image);

                // Same payload again, sent to SHARE_MEDIA.QQ.
                new ShareAction(LookVrActivity.this).setPlatform(SHARE_MEDIA.QQ).withMedia(web)
                            .setCallback(shareListener).share();
            }
        });

        //weibo
        TextView weibo = (TextView) popView.findViewById(R.id.weibo);
        weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UMWeb web = new UMWeb(url);
                // For SHARE_MEDIA.SINA the url is also appended directly to the description, so
                // content "A" with url "u" gives "Au" and the link appears in the post text.
                web.setDescription(content+url);
                if (!TextUtils.isEmpty(name)) {
                    web.setTitle(name);
                }
                UMImage image = new UMImage(LookVrActivity.this, shareUrl);//网络图片
                web.setThumb(image);

                new ShareAction(LookVrActivity.this).setPlatform(SHARE_MEDIA.SINA).withMedia(web)
                        .setCallback(shareListener).share();
            }
        });

        TextView cancle = (TextView) popView.findViewById(R.id.cancle);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dissmissPopWindow();
            }
        });

        // Tapping the blank area around the panel closes the popup, the same as the cancel button.
        View viewblank = popView.findViewById(R.id.view_blank);
        viewblank.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dissmissPopWindow();
            }

        });

        // The popup fills the whole window. The transparent ColorDrawable(0) background together
        // with setFocusable(true) lets it take touches and the back key. Disabling clipping lets
        // it extend past the screen bounds.
        popWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        popWindow.setBackgroundDrawable(new ColorDrawable(0));
        popWindow.setFocusable(true);
        popWindow.setAnimationStyle(R.style.AnimationPop);
        popWindow.setClippingEnabled(false);
        View parent = getWindow().getDecorView();
        // Anchored to the window's decor view at bottom centre, with no offset.
        popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Shared by all four share buttons. onStart does nothing; result, error and cancel each show a
     * long toast, and the error toast appends the throwable's message.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(LookVrActivity.this, "成功                                        了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(LookVrActivity.this, "失                                            败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(LookVrActivity.this, "取消                                          了", Toast.LENGTH_LONG).show();
        }
    };

    private void dissmissPopWindow() {
        // Does nothing when no popup exists or it is already hidden. After dismissing, the
        // reference is dropped so the next showvrshare creates a new window.
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
    }
}
