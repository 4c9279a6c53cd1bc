/*
 * Hosts a web page for editing a house's VR content inside an X5WebView. init copies the house
 * attributes from the intent and loads the "url" extra. The title bar's right button relaunches
 * VrHouseActivity with those same attributes, and a result of 1 from it is passed back up while
 * this screen closes. A chrome client watches page titles to close the screen on a repeated login
 * page, and it turns JavaScript confirm and alert calls into native dialogs. A view client keeps
 * every navigation inside the view. The back arrow and back key walk web history before leaving.
 * Resume, pause and destroy are forwarded to the web view.
 */
package com.taltatix.xifang.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.vr.VrHouseActivity;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.X5WebView;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.xutils.view.annotation.ViewInject;

public class VrEditActivity extends BaseActivity {
    /**
     * These fields hold intent extras as received; they are only logged and forwarded unchanged to
     * VrHouseActivity.
     */
    private String houseid;
    private String mCommunityType;
    private String mRoom;
    private String mHall;
    private String mToilet;
    private String mBalcony;
    private String mKitchen;
    private String type;
    private String txttitle;
    private String detail;
    private String uid;
    @ViewInject(R.id.webview)
    private X5WebView x5WebView;
    private String url;
    /**
     * True until a title containing the login text is first seen; after that, any later login
     * title closes the screen.
     */
    private boolean isfirst=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edidt_vr);
    }

    @Override
    public void init() {
        super.init();
        url=getIntent().getStringExtra("url");
        // The right title button is shown and labelled here; its click handler is set in
        // registerEvents.
        right.setVisibility(View.VISIBLE);
        right.setText("重新上传");
        houseid=getIntent().getStringExtra("id");
        mCommunityType=getIntent().getStringExtra("community_type");
        mRoom=getIntent().getStringExtra("room");
        mHall=getIntent().getStringExtra("hall");
        mToilet=getIntent().getStringExtra("toilet");
        mBalcony=getIntent().getStringExtra("balcony");
        mKitchen=getIntent().getStringExtra("kitchen");
        type=getIntent().getStringExtra("type");
        txttitle=getIntent().getStringExtra("title");
        detail=getIntent().getStringExtra("detail");
        uid=getIntent().getStringExtra("uid");
        LogUtil.i("vrtrace","room="+mRoom+" hall="+mHall+" mBalcony="+mBalcony+" mKi="+mKitchen+" type="+type+" det="+detail
                +" uid="+uid+" id="+houseid+" de="+detail);
        // The page is loaded last, after every extra has been read and logged.
        x5WebView.loadUrl(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0, used by the right button, together with result 1 closes this
        // screen, passing 1 on to its own caller; any other result keeps the page open.
        if(requestCode==0&&resultCode==1){
            setResult(1);
            finish();
        }


    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(VrEditActivity.this,VrHouseActivity.class);
                // The extras use the same keys that init read, except "url", which is not
                // forwarded.
                intent.putExtra("id",houseid);
                intent.putExtra("community_type",mCommunityType);
                intent.putExtra("room",mRoom);
                intent.putExtra("hall",mHall);
                intent.putExtra("toilet",mToilet);
                intent.putExtra("balcony",mBalcony);
                intent.putExtra("kitchen",mKitchen);
                intent.putExtra("detail",detail);
                intent.putExtra("title",txttitle);
                intent.putExtra("type",type);
                intent.putExtra("uid",uid);
                LogUtil.i("vrtrace","room="+mRoom+" hall="+mHall+" mBalcony="+mBalcony+" mKi="+mKitchen+" type="+type+" det="+detail
                +" uid="+uid+" id="+houseid+" de="+detail);
                // Request code 0 is the one that onActivityResult checks for.
                startActivityForResult(intent,0);
            }
        });
        x5WebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogUtil.i("vrtrace","66666="+title);
                // The first login page is tolerated; landing on a login page again closes the screen
                if(!isfirst&&title.contains("登录")){
                    finish();
                }
                // Trace: non-login titles leave the flag true; the first login title only clears
                // it, and a later login title then reaches the finish above.
                if(isfirst){
                    if(title.contains("登录")){
                        isfirst=false;
                    }
                }
                // The bar text is reset on every received title, so page titles never appear in
                // the bar.
                setTitleText("编辑VR");
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                LogUtil.i("vrtrace","444444");
                AlertDialog.Builder b = new AlertDialog.Builder(VrEditActivity.this);
                b.setTitle("Confirm");
                b.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });
                b.setMessage(message);
                b.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                b.setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        });
                b.create().show();
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                LogUtil.i("vrtrace","3333");
                AlertDialog.Builder b = new AlertDialog.Builder(VrEditActivity.this);
                b.setTitle("Alert");
                b.setMessage(message);
                b.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                b.setCancelable(false);
                b.create().show();
                return true;
            }
        });
        x5WebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.i("vrtrace","22222="+url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Switches the view to a hardware layer after every finished page load.
                x5WebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar back arrow steps back through web history and closes the screen
                // only when there is no history left.
                if (x5WebView.canGoBack()) {
                    x5WebView.goBack();
                } else {
                    finish();
                }
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Going back skips the superclass, so the back key does not also close the activity
            // while web history remains.
            if (x5WebView.canGoBack()) {
                x5WebView.goBack();
                return false;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded so the web view resumes and pauses together with the activity.
        x5WebView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }
    @Override
    protected void onPause() {
        super.onPause();
        x5WebView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the web view once the activity is torn down.
        x5WebView.destroy();
    }
    public class JsToJava {
    }

}
