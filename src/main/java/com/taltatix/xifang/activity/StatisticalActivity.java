/*
 * Fetches an HTML chart page from the server and shows it in a WebView, or shows a failure image
 * instead. The progress dialog opens before the request. It is hidden when the WebView finishes
 * the page, or right away on a non-200 response, on HTML that fails the check, or on a network
 * failure.
 */
package com.taltatix.xifang.activity;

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

public class StatisticalActivity extends BaseActivity {
    @ViewInject(R.id.webView)
    WebView mWebView;
    @ViewInject(R.id.loadFail)
    ImageView loadFail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistical);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("房信ERP");
        getChart();
    }

    private void getChart() {
        showProgressDialog();
        new CommonRequest(mContext).getBar(new OkHttpCallback<String>() {
            @Override
            public void onResponse(HttpResponse<String> response) {

                if(response.response.code()==200) {
                    loadFail.setVisibility(View.GONE);
                    String content=response.result;
                    // Anything not starting with a lowercase doctype is treated as an error page
                    // and is not rendered.
                    if(!content.startsWith("<!doctype html>")){
                        loadFail.setVisibility(View.VISIBLE);
                        hideProgressDialog();
                        return;
                    }
                    // Rebuilds the request URL from the stored base so that relative links and
                    // scripts in the loaded HTML resolve against the server.
                    String base_url=PreferenceUtils.readStrConfig("base_url",mContext,"http://api.example/v2/");
                    base_url+="common/bar";
                    mWebView.getSettings().setJavaScriptEnabled(true);
                    // The dialog stays up until the page has actually rendered, not just until the
                    // HTML has arrived.
                    mWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            hideProgressDialog();
                        }
                    });
                    // Loads the already fetched HTML instead of requesting the URL again, with the
                    // rebuilt URL serving only as the page's base address.
                    mWebView.loadDataWithBaseURL(base_url,content,"text/html","utf-8",null);
                }else {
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
}
