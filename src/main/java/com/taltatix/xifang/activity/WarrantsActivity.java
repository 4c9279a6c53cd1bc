/*
 * Downloads the warrant page as an HTML string with CommonRequest.getWarrants and shows it in a
 * WebView, with an error image for any failure. The progress dialog opened before the request is
 * closed when the page finishes rendering, or at once on any failure. The page is loaded against a
 * base URL built from the stored "base_url" setting so its relative links resolve.
 */
package com.taltatix.xifang.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.PreferenceUtils;

import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 权证-webview展示
 */
public class WarrantsActivity extends BaseActivity {
    @ViewInject(R.id.webView)
    WebView mWebView;
    @ViewInject(R.id.loadFail)
    ImageView loadFail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warrants);
    }

    @Override
    public void init() {
        super.init();
        initStatusBar();
        getWarrants();
    }

    /**
     * 获取权证html文本
     */
    private void getWarrants() {
        showProgressDialog();
        CommonRequest commonRequest = new CommonRequest(mContext);
        commonRequest.getWarrants(new OkHttpCallback<String>() {
            @Override
            public void onResponse(HttpResponse<String> httpResponse) {
                // Only a 200 status with a body that starts with an HTML doctype counts as a page;
                // everything else shows the error image.
                if (httpResponse.response.code() == 200) {
                    loadFail.setVisibility(View.GONE);
                    String html=httpResponse.result;
                    // Compares the first 15 characters, ignoring case, so both "<!DOCTYPE html>"
                    // and "<!doctype html>" pass, while a null or shorter body fails.
                    if(html != null && html.regionMatches(true, 0, "<!doctype html>", 0, 15)){
                        // The stored base URL is expected to end with a slash, since "warrant" is
                        // appended directly.
                        String baseUrl = PreferenceUtils.readStrConfig("base_url", mContext, "http://api.example/v2/") + "warrant";
                        mWebView.getSettings().setJavaScriptEnabled(true);
                        // In this path the progress dialog is dismissed only when the page
                        // finishes loading, not when the response arrives.
                        mWebView.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);
                                hideProgressDialog();
                            }
                        });
                        // Loading with a base URL, not plain loadData, lets relative resources and
                        // scripts resolve against the server path.
                        mWebView.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
                    }else{
                        loadFail.setVisibility(View.VISIBLE);
                        hideProgressDialog();
                    }


                } else {
                    hideProgressDialog();
                    loadFail.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                loadFail.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initStatusBar() {
        // Both calls need API 23 or higher; the flag draws dark status bar icons over the
        // transparent bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            getWindow().setStatusBarColor(Color.TRANSPARENT);

        }
    }
}
