/*
 * Shows the page named by the "url" intent extra in a WebView. It falls back to a load-failure
 * image when no URL is passed, and to a no-network image when OkHttpUtil.checkNet reports no
 * connection.
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;

import org.xutils.view.annotation.ViewInject;

public class HouseBookActivity extends BaseActivity implements View.OnClickListener{

    @ViewInject(R.id.webView)
    private WebView webView;

    @ViewInject(R.id.loadFail)
    private ImageView loadFail;

    @ViewInject(R.id.noNet)
    private ImageView noNet;

    @ViewInject(R.id.message)
    private ImageView share;

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_housebook);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("楼书");
        // Loading starts only when the extra exists; without it the WebView stays empty and
        // loadFail is shown.
        if(getIntent() != null && getIntent().getStringExtra("url") != null){
            url = getIntent().getStringExtra("url");
            LogUtil.d("lijiantao","楼书： " + url);
            loadWebview();
        }else{
            loadFail.setVisibility(View.VISIBLE);
        }
    }

    private void loadWebview(){
        if (!OkHttpUtil.checkNet(mContext)) {
            noNet.setVisibility(View.VISIBLE);
        } else {
            webView.loadUrl(url);
            webView.getSettings().setJavaScriptEnabled(true);
            // Setting a WebViewClient keeps link navigation inside this WebView instead of handing
            // it to an external browser.
            webView.setWebViewClient(new WebViewClient() {
            });
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.message:
                break;
        }
    }
}
