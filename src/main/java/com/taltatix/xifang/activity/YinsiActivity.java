/*
 * Shows the privacy policy by loading a fixed web page into the layout's WebView, titled "隐私政策".
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.taltatix.xifang.R;

public class YinsiActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yinsi);
        setTitleText("隐私政策");
        WebView webView = findViewById(R.id.webView);
        webView.loadUrl("https://support.company.example/xf/privacy.html");

    }
}
