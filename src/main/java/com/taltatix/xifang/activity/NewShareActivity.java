/*
 * Shows a share preview and sends it through the share SDK to one of two platforms. init takes the
 * image and text from whichever of two extra names is non-empty first, and loads the preview. The
 * two buttons wired in registerEvents call share with SHARE_MEDIA.WEIXIN or WEIXIN_CIRCLE. share
 * sends a web link card when a share link exists, otherwise a bare image, and reports the outcome
 * through shareListener.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.xutils.view.annotation.ViewInject;

/**
 * 资讯分享
 * 资讯详情传入 "purl"（图片）、"data"（关键词）；资讯列表传入 "url"（图片）、"nr"（标题）、"surl"（分享链接）、"code"、"type"。
 * 有分享链接时分享链接，否则分享图片。
 */
public class NewShareActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.iv_new_share)
    private ImageView mImageIv;
    @ViewInject(R.id.tv_new_share_text)
    private TextView mTextTv;
    @ViewInject(R.id.tv_new_share_wx)
    private TextView mWxTv;
    @ViewInject(R.id.tv_new_share_circle)
    private TextView mCircleTv;

    /**
     * These three values are set once in init and read by share on every click; any of them may be
     * null.
     */
    private String mImageUrl;
    private String mText;
    private String mShareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_share_screen);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("分享");
        Intent intent = getIntent();
        // "purl" wins, and "url" is read only when "purl" is missing or empty; e.g. purl "" and
        // url "a.jpg" gives "a.jpg".
        mImageUrl = intent.getStringExtra("purl");
        if (TextUtils.isEmpty(mImageUrl)) {
            mImageUrl = intent.getStringExtra("url");
        }
        mText = intent.getStringExtra("data");
        if (TextUtils.isEmpty(mText)) {
            mText = intent.getStringExtra("nr");
        }
        mShareUrl = intent.getStringExtra("surl");
        mTextTv.setText(mText);
        // An empty URL skips Glide, so the image view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(mImageUrl)) {
            Glide.with(mContext).load(mImageUrl).into(mImageIv);
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        mWxTv.setOnClickListener(this);
        mCircleTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_new_share_wx:
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.tv_new_share_circle:
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
        }
    }

    /**
     * Choice order: a link card whose title and description are both mText, with a thumbnail only
     * if an image URL exists; else the image alone; else a toast and no share call.
     */
    private void share(SHARE_MEDIA platform) {
        if (!TextUtils.isEmpty(mShareUrl)) {
            UMWeb web = new UMWeb(mShareUrl);
            web.setTitle(mText);
            web.setDescription(mText);
            if (!TextUtils.isEmpty(mImageUrl)) {
                web.setThumb(new UMImage(this, mImageUrl));
            }
            new ShareAction(this).setPlatform(platform).withMedia(web).setCallback(shareListener).share();
        } else if (!TextUtils.isEmpty(mImageUrl)) {
            UMImage image = new UMImage(this, mImageUrl);
            new ShareAction(this).setPlatform(platform).withMedia(image).setCallback(shareListener).share();
        } else {
            AlertToast("没有可分享的内容");
        }
    }

    /**
     * Only success and failure show a toast; start and cancel are silent, and the activity stays
     * open in every case.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            AlertToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            AlertToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the share SDK cannot see results from platforms that return
        // through onActivityResult, and shareListener may never be called.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
