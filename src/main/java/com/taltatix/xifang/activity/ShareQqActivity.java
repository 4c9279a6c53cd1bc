/*
 * Shows a house listing preview and shares it as a web link on the platform that getPlatform
 * returns. init reads the extras, builds a one-line summary and loads the image. The submit button
 * calls getShareLink, which asks the server for a base link, appends the house id and the stored
 * user id, and passes the URL to share. ShareWbActivity and ShareWxActivity override only the
 * three protected hooks for title text, platform and image extra. A successful share closes the
 * screen, while a failure leaves it open for another try.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.ShareUrl;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 房源分享到QQ
 * extras："houseid"、"title"（小区名）、"districtname"、"roomtype"、"area"、"price"、"address"、"content"（分享文案）、
 * "curl"（房源图片）。分享链接取自 common/share-link，与 ShareHouseActivity 相同。
 */
public class ShareQqActivity extends BaseActivity {
    @ViewInject(R.id.iv_share_house)
    private ImageView mHouseIv;
    @ViewInject(R.id.tv_share_title)
    private TextView mTitleTv;
    @ViewInject(R.id.tv_share_info)
    private TextView mInfoTv;
    @ViewInject(R.id.tv_share_address)
    private TextView mAddressTv;
    @ViewInject(R.id.et_share_content)
    private EditText mContentEdit;
    @ViewInject(R.id.tv_share_submit)
    private TextView mSubmitTv;

    /**
     * mHouseId defaults to 0 when "houseid" is absent, and that 0 still goes into the link request
     * and the URL.
     */
    protected int mHouseId;
    protected String mTitle;
    protected String mImageUrl;
    private CommonRequest mCommonRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_platform_screen);
    }

    @Override
    public void init() {
        super.init();
        // getShareTitle can be overridden, so a subclass's text appears both in the title bar and
        // on the submit button.
        setTitleText(getShareTitle());
        mCommonRequest = new CommonRequest(mContext);
        Intent intent = getIntent();
        mHouseId = intent.getIntExtra("houseid", 0);
        mTitle = intent.getStringExtra("title");
        mImageUrl = getImageUrl();
        mTitleTv.setText(mTitle);
        // Non-empty extras are joined with single spaces; e.g. districtname "A", roomtype empty
        // and area "90" gives "A 90".
        StringBuilder info = new StringBuilder();
        appendText(info, intent.getStringExtra("districtname"));
        appendText(info, intent.getStringExtra("roomtype"));
        appendText(info, intent.getStringExtra("area"));
        appendText(info, intent.getStringExtra("price"));
        appendText(info, intent.getStringExtra("pj"));
        mInfoTv.setText(info.toString());
        mAddressTv.setText(intent.getStringExtra("address"));
        // The editable text becomes the link description at share time, so the user's edits are
        // what get sent.
        mContentEdit.setText(intent.getStringExtra("content"));
        if (!TextUtils.isEmpty(mImageUrl)) {
            Glide.with(mContext).load(mImageUrl).into(mHouseIv);
        }
        mSubmitTv.setText(getShareTitle());
    }

    /**
     * Null or empty text is skipped, and a separator is added only when the builder already has
     * content, so there is never a leading, trailing or doubled space.
     */
    private void appendText(StringBuilder sb, String text) {
        if (!TextUtils.isEmpty(text)) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(text);
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        mSubmitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShareLink();
            }
        });
    }

    protected String getShareTitle() {
        return "分享到QQ";
    }

    protected SHARE_MEDIA getPlatform() {
        return SHARE_MEDIA.QQ;
    }

    protected String getImageUrl() {
        return getIntent().getStringExtra("curl");
    }

    // 取房源分享链接后分享
    private void getShareLink() {
        showProgressDialog();
        // The house id is sent as a string; the progress dialog stays up until one of the two
        // callbacks hides it.
        mCommonRequest.getShareUrl1(mHouseId + "", ShareUrl.class, new OkHttpCallback<ShareUrl>() {
            @Override
            public void onResponse(HttpResponse<ShareUrl> httpResponse) {
                hideProgressDialog();
                // A link is built only for HTTP 200 with a non-null result and data; anything else
                // shows a failure toast and nothing is shared.
                if (httpResponse.response.code() == 200 && httpResponse.result != null
                        && httpResponse.result.getData() != null) {
                    // userid defaults to 0 when nothing is stored, which gives a path ending in
                    // "/a/0".
                    int userId = PreferenceUtils.readIntConfig("userid", mContext, 0);
                    String base = httpResponse.result.getData().pic_share_link;
                    // is_share_new picks the path; e.g. base "B", house 12 and user 7 give
                    // "B/source-share-new/s/12/a/7" when true and "B/source-share/s/12/a/7" when
                    // false.
                    String url = httpResponse.result.getData().is_share_new
                            ? base + "/source-share-new/s/" + mHouseId + "/a/" + userId
                            : base + "/source-share/s/" + mHouseId + "/a/" + userId;
                    share(url);
                } else {
                    AlertToast("获取分享链接失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The exception's own message is shown only when it equals the known no-network
                // text; any other failure, or a null exception, gets the generic string resource.
                AlertToast(e != null && "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.screens_network_error));
            }
        });
    }

    private void share(String url) {
        UMWeb web = new UMWeb(url);
        // The title is set only when non-empty; the description is always taken from the edit box
        // and may be empty.
        if (!TextUtils.isEmpty(mTitle)) {
            web.setTitle(mTitle);
        }
        web.setDescription(mContentEdit.getText().toString());
        if (!TextUtils.isEmpty(mImageUrl)) {
            web.setThumb(new UMImage(this, mImageUrl));
        }
        new ShareAction(this).setPlatform(getPlatform()).withMedia(web).setCallback(shareListener).share();
    }

    /**
     * onResult finishes the activity after its toast; onError keeps it open, and start and cancel
     * do nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            AlertToast("分享成功");
            finish();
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
        // Forwarding lets the share SDK finish platform flows that return through this activity,
        // and then call shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
