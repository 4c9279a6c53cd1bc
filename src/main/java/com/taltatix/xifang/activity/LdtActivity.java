/*
 * Shows an HTML page fetched as a string in a WebView and fills four rate labels, then sends taps
 * and page-script calls to other screens. init calls initRadar first, which creates the shared
 * CommonRequest, shows the loading spinner and requests the page. checkVersion then reuses that
 * request object to fill the four TextViews from business_rate. A good page is loaded with the
 * stored base URL plus common/radar as its base, and the touch listener opens
 * PrimaryVillageActivity on left-half taps once onPageFinished has set canClickable. Page script
 * can also call sendType through the object registered as android to open CartogramActivity with a
 * type extra.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.entity.CheckVersionResult;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.AndroidBaseUtils;
import com.taltatix.xifang.utils.BtnDoubleClickUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.utils.ScreenUtils;

import java.io.IOException;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class LdtActivity extends BaseActivity {
    @ViewInject(R.id.categoryAll)
    private LinearLayout categoryAll;
    @ViewInject(R.id.penetration)
    private TextView penetration;
    @ViewInject(R.id.circulation)
    private TextView circulation;
    @ViewInject(R.id.looksee)
    private TextView looksee;
    @ViewInject(R.id.survery)
    private TextView survery;
    private CommonRequest commonRequest;
    @ViewInject(R.id.radarWebview)
    private WebView radarWebview;
    /**
     * Stays false until the WebView reports onPageFinished, so left-half taps made before the page
     * has loaded open nothing.
     */
    private boolean canClickable = false;
    /**
     * Reused by every touch event to hold the WebView's on-screen x and y; only x is read.
     */
    private int location[] = new int[2];
    @ViewInject(R.id.loadFail)
    private ImageView loadFail;
    @ViewInject(R.id.loading)
    private ImageView loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ldt);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("雷达图");
        // initRadar must run before checkVersion, because initRadar is the only place
        // commonRequest is created and checkVersion uses it without a null check.
        initRadar();
        checkVersion();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        categoryAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LdtActivity.this,PrimaryVillageActivity.class));
            }
        });
    }

    /**
     * Sends the platform name and the installed app version. On a 200 reply it copies the four
     * business_rate strings into the labels, and a null or empty string becomes an empty label. A
     * missing business_rate, a non-200 status or a failed call leaves all four labels as they
     * were.
     */
    private void checkVersion() {
        commonRequest.checkVersion("Android", AndroidBaseUtils.getAppVersion(mContext)
                , CheckVersionResult.class, new OkHttpCallback<CheckVersionResult>() {

            @Override
            public void onResponse(HttpResponse<CheckVersionResult> response) {
                if (response.response.code() == 200) {
                    if (response.result.business_rate == null) {
                        return;
                    }
                    CheckVersionResult.BusinessRate result = response.result.business_rate;
                    penetration.setText(TextUtils.isEmpty(result.stl) ? "" : result.stl);
                    circulation.setText(TextUtils.isEmpty(result.ltl) ? "" : result.ltl);
                    survery.setText(TextUtils.isEmpty(result.skl) ? "" : result.skl);
                    looksee.setText(TextUtils.isEmpty(result.dkl) ? "" : result.dkl);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("devtrace", "hhhhh");
            }
        });
    }

    /**
     * Resets the view to the loading state before each request: spinner animating, failure image
     * hidden, WebView visible. The reply then ends in one of three states: the page loads and
     * onPageFinished stops the spinner; the body lacks the doctype prefix and the failure image
     * shows over the still-visible WebView; or the status is not 200 or the call fails and only
     * the failure image shows.
     */
    private void initRadar() {
        if (commonRequest == null) {
            commonRequest = new CommonRequest(LdtActivity.this);
        }
        loading.setVisibility(View.VISIBLE);
        loading.startAnimation(AnimationUtils.loadAnimation(this, R.anim.loading));
        loadFail.setVisibility(View.GONE);
        radarWebview.setVisibility(View.VISIBLE);
        // The saved base_url preference, or a built-in default when none is saved, becomes the
        // base URL of the loaded HTML, so its relative references resolve against the common/radar
        // path.
        String mBaseUrl = PreferenceUtils.readStrConfig("base_url", LdtActivity.this, "http://api-server.example/v2/");
        String baseUrl = mBaseUrl + "common/radar";
        commonRequest.getRadar(new OkHttpCallback() {

            @Override
            public void onResponse(HttpResponse response) {
                if (response.response.code() == 200) {
                    loadFail.setVisibility(View.GONE);
                    // Checked after the failure image is hidden but before any WebView setup, so a
                    // reply that arrives while the activity is closing does not configure or load
                    // the WebView.
                    if (isFinishing()) {
                        return;
                    }
                    String radarStr = (String) response.result;
                    // The body must begin with exactly this lowercase text; anything else,
                    // including an upper-case DOCTYPE or leading whitespace, takes the failure
                    // path.
                    if (!radarStr.startsWith("<!doctype html>")) {
                        loadFail.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);
                        loading.clearAnimation();
                        return;
                    }
                    WebSettings webSettings = radarWebview.getSettings();
                    // 开启javascript 开关
                    webSettings.setJavaScriptEnabled(true);   //设置webView具有加载js脚本的功能
                    webSettings.setDefaultTextEncodingName("utf-8");
                    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                    webSettings.setLoadWithOverviewMode(true);
                    webSettings.setUseWideViewPort(true);
                    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                    // 开启文件资源加载能力
                    webSettings.setAllowFileAccess(true);
                    // 设置加载图片的显示
                    webSettings.setLoadsImagesAutomatically(true);
                    //此方法可以在webview中响应超链接
                    radarWebview.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            loading.setVisibility(View.GONE);
                            loading.clearAnimation();
                            canClickable = true;
                        }
                    });
                    // Registered before loadDataWithBaseURL because an interface added to a
                    // WebView takes effect only for pages loaded after it, so script in this page
                    // can call android.sendType.
                    radarWebview.addJavascriptInterface(new JsToJava(), "android");
                    radarWebview.loadDataWithBaseURL(baseUrl, radarStr, "text/html", "utf-8", null);
                    // 点击左半屏进入小区列表，拖动事件由本监听消费
                    radarWebview.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Refreshed on every event, because the check below needs the view's
                            // left edge at screen x 0 and taps are ignored while the view is
                            // shifted sideways.
                            v.getLocationOnScreen(location);
                            boolean flag = false;
                            int action = event.getAction();
                            switch (action) {
                                case MotionEvent.ACTION_DOWN:
                                    int startX = (int) event.getX();
                                    int startY = (int) event.getY();
                                    break;
                                case MotionEvent.ACTION_UP:
                                    // Example: on a 1080-pixel-wide screen with the view at x 0, a
                                    // release at x 400 is below 540 and opens
                                    // PrimaryVillageActivity, while a release at x 700 is passed
                                    // on to the WebView. The fast-double-click check drops a
                                    // second release that comes in quick succession.
                                    if (location[0] == 0) {
                                        if (canClickable&&!BtnDoubleClickUtil.isFastDoubleClick()) {
                                            if (event.getX() < ScreenUtils.getScreenWidth(LdtActivity.this) / 2) {
                                                // Returning true swallows this release so the
                                                // WebView does not also treat it as a click on the
                                                // page.
                                                flag = true;
                                                startActivity(new Intent(LdtActivity.this, PrimaryVillageActivity.class));
                                            }
                                        }
                                    }
                                    break;
                                // The WebView therefore never receives a move and does not scroll.
                                // DOWN events and right-half releases still reach it, which keeps
                                // page elements clickable.
                                case MotionEvent.ACTION_MOVE:
                                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                                        flag = true;
                                    }

                                    break;
                                default:
                                    break;
                            }
                            return flag;

                        }


                    });
                } else {
                    loadFail.setVisibility(View.VISIBLE);
                    radarWebview.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    loading.clearAnimation();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                loadFail.setVisibility(View.VISIBLE);
                radarWebview.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
                loading.clearAnimation();
            }
        });

    }

    public class JsToJava {
        @JavascriptInterface
        public void sendType(String type) {
            Intent intent = new Intent(LdtActivity.this, CartogramActivity.class)
                    .putExtra("type", type);
            startActivity(intent);
        }
    }
}
