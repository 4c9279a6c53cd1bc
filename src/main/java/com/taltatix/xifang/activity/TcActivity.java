/*
 * Loads the given page in an in-app WebView, or shows a no-network message instead of loading.
 * Back presses step through the page history before leaving the screen.
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.utils.OkHttpUtil;

import org.xutils.view.annotation.ViewInject;

/**
 * 商学院：以 "name" 为标题，在 WebView 中打开 "url"（home/college 返回的地址）
 */
public class TcActivity extends BaseActivity {
    @ViewInject(R.id.wv_tc)
    private WebView mWebView;
    @ViewInject(R.id.tv_tc_nonet)
    private TextView mNoNetTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tc_screen);
    }

    @Override
    public void init() {
        super.init();
        String name = getIntent().getStringExtra("name");
        setTitleText(TextUtils.isEmpty(name) ? "商学院" : name);
        String url = getIntent().getStringExtra("url");
        // The network check runs once, in init; with no network the WebView stays hidden, its
        // settings are never applied, and nothing retries when the network returns.
        if (!OkHttpUtil.checkNet(mContext)) {
            mNoNetTv.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            return;
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // 页面内的链接继续在本页打开
        mWebView.setWebViewClient(new WebViewClient());
        // A null or empty url leaves the WebView blank, with no message shown.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // When the no-network branch has hidden the WebView it has no history, so back leaves the
        // screen at once.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
