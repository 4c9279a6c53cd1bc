/*
 * Shows a web page from the "url" intent extra in an X5WebView. The vr icon opens a popup with two
 * choices: share, which starts NewShareActivity with "purl" and "keyword", or copy, which puts the
 * url on the clipboard. The popup is built the first time it is needed and then reused.
 */
package com.taltatix.xifang.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.utils.X5WebView;

import org.xutils.view.annotation.ViewInject;

public class NewDetailActivity extends BaseActivity {
    
    
    @ViewInject(R.id.webview)
    private X5WebView webview;
    @ViewInject(R.id.vr)
    private ImageView vr;
    
    
    /**
     * url is both loaded and copied. purl and keyword are only forwarded to the share screen.
     */
    private String url;
    private String purl;
    private String keyword;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_detail);

    }
    
    @Override
    public void init() {
        super.init();
        setTitleText("咨询详情");
        // The icon is turned visible here because it is the only way to open the share/copy popup.
        vr.setVisibility(View.VISIBLE);
        keyword=getIntent().getStringExtra("keyword");
        url = getIntent().getStringExtra("url");
        purl=getIntent().getStringExtra("purl");
        webview.loadUrl(url);

    }
    
    @Override
    public void registerEvents() {
        super.registerEvents();
        vr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddWindow1();
            }
        });
    }
    
    
    /**
     * 显示分享/复制链接的弹窗
     */
    private PopupWindow mAddPopupWindow;
    /**
     * The popup and its listeners are created only on the first call. Later calls just show the
     * same instance again.
     */
    private void showAddWindow1() {
        if (mAddPopupWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.popwindow_new_select, null, false);
            // The -1 sizes mean match parent in both directions, so the popup covers the whole
            // window. The true argument makes it focusable.
            mAddPopupWindow = new PopupWindow(view, -1, -1, true);
            
            TextView fenxiang = (TextView) view.findViewById(R.id.fenxiang);
            TextView lianjie = (TextView) view.findViewById(R.id.lianjie);
            View xView = view.findViewById(R.id.blank);



            fenxiang.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(NewDetailActivity.this, NewShareActivity.class);
                    intent.putExtra("purl",purl);
                    // The keyword is passed under the key "data", not "keyword".
                    intent.putExtra("data",keyword);
                    startActivity(intent);
                    // The popup is dismissed after starting the share screen, so it is not still
                    // open when the user returns.
                    hideAddWindow();


                }
            });
            lianjie.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    copy(mContext,url);


                    hideAddWindow();


                }
            });
            // The blank area around the choices works as a backdrop: tapping it closes the popup.
            xView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    hideAddWindow();


                }
            });

            // Setting a background drawable lets the PopupWindow respond to touches outside it and
            // to the back key.
            mAddPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mAddPopupWindow.setAnimationStyle(R.style.AnimationPop);
        }
        // The popup is shown centred over the decor view each time, whether it was just built or
        // reused.
        mAddPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
    
    
    private void hideAddWindow() {
        // Guarding on isShowing lets the close paths call this safely even when the popup is not
        // open.
        if (mAddPopupWindow != null && mAddPopupWindow.isShowing()) {
            mAddPopupWindow.dismiss();
        }
    }

    /**
     * Copies the text as a plain-text clip with a null label, replacing whatever was on the
     * clipboard, then confirms with a toast.
     */
    public void copy(Context context, String string) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        ClipData mClipData = ClipData.newPlainText(null, string);
        cmb.setPrimaryClip(mClipData);
        AlertToast("复制成功");

    }

}
