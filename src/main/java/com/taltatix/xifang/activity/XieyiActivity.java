/*
 * Shows the user agreement by loading a fixed web page into the layout's WebView, titled "用户协议".
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.taltatix.xifang.R;

public class XieyiActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xieyi);
        setTitleText("用户协议");
        WebView webView = findViewById(R.id.webView);
        webView.loadUrl("https://support.company.example/xf/contract.html");

    }
}
