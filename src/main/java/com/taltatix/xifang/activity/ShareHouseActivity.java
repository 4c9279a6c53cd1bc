/*
 * Loads a house-share web page into an X5 web view and connects it to native sharing. On create it
 * requests share settings for the house id passed in the intent. From that response it builds the
 * page URL from the picture link, house id and stored user id, then registers a JsToJava bridge
 * under the name "android". The page calls back with base64 images, which are written to a cache
 * file and shown full-screen to save or to hand back to the page through choose(). It also sends
 * share requests, which are routed by platform and share type to QQ, WeChat, WeChat Moments or
 * Sina Weibo through UMeng ShareAction, with shareListener reporting results.
 */
package com.taltatix.xifang.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.badgeview.BGABadgeTextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.entity.ShareUrl;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.utils.X5WebView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.ValueCallback;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.Call;

public class ShareHouseActivity extends BaseActivity {
    private Context context;
    private CommonRequest commonRequest;
    /**
     * Mini program page path from the share response, used as the card path on a WeChat link share
     * when is_share_new is set.
     */
    private String shareUrl;
    private String houseId;
    /**
     * Empty means the WeChat link share cannot build a mini program card. showShareWechat then
     * launches the binding mini program instead, and shareListener refetches the response after a
     * "wxsession" result.
     */
    private String openId;
    /**
     * Page path handed to the binding mini program when openId is empty.
     */
    private String bindUrl;
    private String bindId;
    /**
     * Base address of the share page; getHouseShare appends the route, house id and user id to it.
     */
    private String sharePicUrl;
    private DisplayImageOptions options;
    /**
     * Fixed file in the app cache directory, so each image the page sends overwrites the previous
     * one.
     */
    private String SharecacheFile;
    private String SHARE_BASE;
    /**
     * Description from the intent, set on every web and mini program share; null if the extra is
     * absent.
     */
    private String content;
    /**
     * Starts empty. toAndroidInformation sets it before it opens the preview dialog, so the
     * dialog's select button returns the type of the image it shows.
     */
    private String selectType="";
    /**
     * Set from each share response; picks the page route and whether a WeChat link share goes
     * through the mini program.
     */
    private boolean is_share_new;
    /**
     * Stored user id, or 0 when none is saved, which gives a page URL ending in "/a/0".
     */
    private int userID;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.message)
    ImageView message;
    @BindView(R.id.report)
    ImageView report;
    @BindView(R.id.left)
    TextView left;
    @BindView(R.id.right)
    TextView right;
    @BindView(R.id.edit)
    ImageView edit;
    @BindView(R.id.text)
    BGABadgeTextView text;
    @BindView(R.id.web)
    X5WebView webView1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_house);
        ButterKnife.bind(this);
        setTitleText("分享");
        context = this;
        // Same path on every launch, so a stale image from an earlier run is simply overwritten.
        SharecacheFile = context.getCacheDir().getAbsolutePath() + "/share.png";
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder)
                .showImageForEmptyUri(R.mipmap.icon_placeholder)
                .showImageOnFail(R.mipmap.icon_placeholder)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // If the extra is missing this is null, and string concatenation then puts the text "null"
        // into the page URL.
        houseId = getIntent().getStringExtra("houseId");
        content = getIntent().getStringExtra("content");
        userID = PreferenceUtils.readIntConfig("userid", mContext, 0);
        LogUtil.d("share_link",PreferenceUtils.readStrConfig("share_link_new", mContext));
        SHARE_BASE = PreferenceUtils.readStrConfig("share_link_new", mContext, "http://mobile-site.example");
        commonRequest = new CommonRequest(mContext);
        // The web view stays blank until this asynchronous request succeeds, because the page URL
        // comes from its response.
        getHouseShare(houseId);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the UMeng share SDK, which uses them to finish shares that opened
        // another app and to fire shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Fetches the share settings and, on a 200 response, fills the share fields and loads the
     * page. It also runs again from shareListener, which reloads the page and re-registers the
     * bridge.
     */
    private void getHouseShare(String houseid) {
        commonRequest.getShareUrl1(houseid, ShareUrl.class, new OkHttpCallback<ShareUrl>() {
            @Override
            public void onResponse(HttpResponse<ShareUrl> httpResponse) throws IOException {
                // Any other status code does nothing: no toast, no page load, and the share fields
                // keep their old values.
                if (httpResponse.response.code() == 200) {
                    bindUrl = httpResponse.result.getData().mnp_bind_url;
                    shareUrl = httpResponse.result.getData().mnp_share_url;
                    openId = httpResponse.result.getData().mnp_openid;
                    sharePicUrl = httpResponse.result.getData().pic_share_link;
                    String url;
                            // With sharePicUrl "P", houseId "12" and userID 7, the new route gives
                            // "P/source-share-new/s/12/a/7" and the old one
                            // "P/source-share/s/12/a/7".
                            if (httpResponse.result.getData().is_share_new){
                                is_share_new=true;
                                url = sharePicUrl + "/source-share-new/s/" + houseId + "/a/" + userID;
                            }else {
                                is_share_new=false;
                                url = sharePicUrl + "/source-share/s/" + houseId + "/a/" + userID;
                            }
                    LogUtil.i("share_debug","url="+url);
                    webView1.loadUrl(url);
                    // Exposes the JsToJava methods to page script as window.android. A repeat call
                    // replaces the object under the same name.
                    webView1.addJavascriptInterface(new JsToJava(), "android");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Network failure only shows a toast; there is no retry, so the user must leave
                // and reopen the screen.
                Toast.makeText(ShareHouseActivity.this, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Shared by every ShareAction here. Only results and errors have effects; start is logged and
     * cancel is ignored.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LogUtil.i("share_debug", "start");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtil.i("share_debug", "platform=" + platform.getName());
            // Only the platform named "wxsession" with no openId triggers a refetch, which
            // refreshes openId, shareUrl and bindUrl for a later WeChat link share.
            if ("wxsession".equals(platform.getName())) {
                LogUtil.i("share_debug", "platform=" + platform.getName() + "id=" + openId);
                if (TextUtils.isEmpty(openId)) {

                    getHouseShare(houseId);
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            hideProgressDialog();
            // If the throwable has no message, string concatenation shows the text "null" after
            // the prefix.
            Toast.makeText(ShareHouseActivity.this, "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    /**
     * Calls the page's choose() with the last previewed image type. WebView calls must run on the
     * UI thread, and this can be reached from dialog callbacks.
     */
    private void selectImage() {
        // For selectType "qq" the script is "javascript:choose('qq')"; toJsStringLiteral keeps the
        // type from breaking out of the quotes.
        final String script = "javascript:choose(" + toJsStringLiteral(String.valueOf(selectType)) + ")";
        LogUtil.d("javascript", script);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // evaluateJavascript exists from KitKat; older versions run the same script by
                // loading it as a javascript: URL, and the returned value is ignored in both.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                    webView1.evaluateJavascript(script, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                } else {
                    webView1.loadUrl(script);
                }
            }
        });

    }

    private static String toJsStringLiteral(String value) {
        StringBuilder sb = new StringBuilder("'");
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 128 && Character.isLetterOrDigit(c)) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.append('\'').toString();
    }

    public class JsToJava {
        @JavascriptInterface
        public void toAndroidInformation(String src,String type) {
            if (base64ToFile(src, SharecacheFile)) {
                // Written on the bridge thread and read later on the UI thread by selectImage.
                selectType=type;
                final Bitmap bitmap = stringtoBitmap(src);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initBigImage(bitmap);
                    }
                });
            }
        }

        @JavascriptInterface
        public void androidSave(String title, String url,String cover_link, String src, String type,String sharetype) {
            switch (type) {
                case "qq":
                    showShareQQ(title, url,cover_link, src,sharetype);
                    break;
                case "wechat":
                    showShareWechat(title, url,cover_link, src,sharetype);
                    break;
                case "wechatmoment":
                    showShareWechatMoments(title, url,cover_link, src,sharetype);
                    break;
                case "sina":
                    showShareSinaWeibo(title, url,cover_link, src,sharetype);
                    break;
                default:
                    break;
            }
        }
        @JavascriptInterface
        public void androidSave(String title, String url, String src, String type, String sharetype) {
            switch (type) {
                case "qq":
                    showShareQQ1(title, url, src, sharetype);
                    break;
                case "wechat":
                    showShareWechat1(title, url, src, sharetype);
                    break;
                case "wechatmoment":
                    showShareWechatMoments1(title, url, src, sharetype);
                    break;
                case "sina":
                    showShareSinaWeibo1(title, url, src, sharetype);
                    break;
                default:
                    break;
            }
        }


    }

    /**
     * Shows the bitmap in a full-screen dialog. Close dismisses it, select sends the type back to
     * the page through selectImage, and a confirmed long-press saves the same bitmap through
     * savePic.
     */
    private void initBigImage(final Bitmap path) {
        View vv = LayoutInflater.from(context).inflate(R.layout.dialog_bigimage, null, false);
        ImageView big_image = vv.findViewById(R.id.iv_bigimage);
        ImageView iv_close = vv.findViewById(R.id.iv_close);
        TextView tv_select = vv.findViewById(R.id.tv_select);
        final Dialog bigimage = new Dialog(this, R.style.sharedialog);
        bigimage.setContentView(vv);
        big_image.setImageBitmap(path);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bigimage.dismiss();
            }
        });
        tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
                bigimage.dismiss();
            }
        });
        big_image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ShareHouseActivity.this);
                builder.setTitle("提示");
                builder.setMessage("保存图片");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        savePic(path);
                    }
                });
                builder.show();
                return true;
            }
        });
        // The window size must be set after setContentView and before show so the dialog fills the
        // screen instead of wrapping its content.
        WindowManager.LayoutParams m = bigimage.getWindow().getAttributes();
        m.width = WindowManager.LayoutParams.MATCH_PARENT;
        m.height = WindowManager.LayoutParams.MATCH_PARENT;
        bigimage.getWindow().setAttributes(m);
        bigimage.show();
    }

    /**
     * Saves the bitmap under CommonParameter.BASE_IMAGE_SHARE with the current milliseconds as the
     * name, such as "<millis>.jpg", so each save gets a new file.
     */
    private void savePic(Bitmap bitmap) {
        File file = null;
        try {
            String GJ_SAVE_IMG_PATH = CommonParameter.BASE_IMAGE_SHARE;
            file = saveBitmapFile(bitmap, GJ_SAVE_IMG_PATH, System.currentTimeMillis() + ".jpg");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (file != null) {
            // Asks the media scanner to index the new file so it appears in the gallery without a
            // rescan.
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                    .parse("file://" + file.getAbsolutePath())));
            AlertToast("保存成功");
        } else {
            LogUtil.e("xxxxxxx", "1111");
            AlertToast("保存失败");
        }
    }

    private void setParams(WindowManager.LayoutParams lay) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Rect rect = new Rect();
        View view = getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        lay.height = dm.heightPixels - rect.top;
        lay.width = dm.widthPixels;
    }

    /**
     * Back button just closes the screen; any share in progress is left to the share SDK.
     */
    @OnClick(R.id.back)
    public void onViewClicked() {
        finish();
    }
    /**
     * Any sharetype other than "link" counts as an image share. A link share builds a web card
     * with the URL, content as description, title only if non-empty, and cover_link as thumbnail
     * or else the app icon. An image share decodes src and uses the bitmap as its own thumbnail,
     * and it does nothing if src is empty.
     */
    public void showShareQQ(final String title, final String url, final String cover_link, final String src,final String sharetype) {
        if (sharetype.equals("link")){
            LogUtil.i("share_debug","url="+url);
            UMWeb web =new UMWeb(url);
            web.setDescription(content);
            if (!TextUtils.isEmpty(title)){
                web.setTitle(title);
            }
            if (!TextUtils.isEmpty(cover_link)){
                web.setThumb(new UMImage(this,cover_link));
            }else {
              BitmapFactory.decodeResource(getResources(),R.mipmap.icon);
              web.setThumb(new UMImage(this,R.mipmap.icon));
            }
            new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).withMedia(web).setCallback(shareListener).share();
        }else {
            if (!TextUtils.isEmpty(src)) {
                Bitmap bitmap = stringtoBitmap(src);
                UMImage image = new UMImage(this, bitmap);
                image.setThumb(image);
                new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).withMedia(image).setCallback(shareListener).share();
            }
        }
    }
    /**
     * Same as showShareQQ, except the link thumbnail comes from the decoded base64 bytes of src,
     * falling back to the app icon.
     */
    public void showShareQQ1(final String title, final String url, final String src,final String sharetype) {
        if (sharetype.equals("link")){
            UMWeb web =new UMWeb(url);
            web.setDescription(content);
            if (!TextUtils.isEmpty(title)){
                web.setTitle(title);
            }
            if (!TextUtils.isEmpty(src)){
                byte[] bytes=Base64.decode(src,Base64.DEFAULT);
                web.setThumb(new UMImage(this,bytes));
            }else {
                BitmapFactory.decodeResource(getResources(),R.mipmap.icon);
                web.setThumb(new UMImage(this,R.mipmap.icon));
            }
            new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).withMedia(web).setCallback(shareListener).share();
        }else {
            if (!TextUtils.isEmpty(src)) {
                Bitmap bitmap = stringtoBitmap(src);
                UMImage image = new UMImage(this, bitmap);
                image.setThumb(image);
                new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).withMedia(image).setCallback(shareListener).share();
            }
        }
    }
    /**
     * WeChat is the only platform with a mini program path, used only when is_share_new is set.
     * With that flag set, a link share sends a mini program card if openId is known; otherwise it
     * launches the binding mini program and shares nothing. Without the flag it behaves like
     * showShareQQ on the WeChat platform.
     */
    public void showShareWechat(final String title, final String url, final String cover_link, final String src,final String sharetype) {
        LogUtil.i("share_debug", "url=" + url);
        if (is_share_new){
            if (sharetype.equals("link")) {
                if (!TextUtils.isEmpty(openId)) {
                    LogUtil.i("share_debug", "openId=" + openId + "shareurl=" + shareUrl);
                    UMMin ummin = new UMMin(url);
                    LogUtil.i("share_debug", "content=" + content);
                    ummin.setDescription(content);
                    // The card opens this page path from the share response; title, content and
                    // thumbnail are set as for web cards. The title is set even if empty.
                    ummin.setPath(shareUrl);
                    ummin.setTitle(title);
                    if (!TextUtils.isEmpty(cover_link)){
                        ummin.setThumb(new UMImage(this, cover_link));
                    }else {
                        ummin.setThumb(new UMImage(this, R.mipmap.icon));
                    }
                    // Identifies which mini program the card opens.
                    ummin.setUserName("YOUR_SHARE_MINI_PROGRAM_ID");
                    new ShareAction(this).withMedia(ummin).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener).share();
                } else {
                    LogUtil.i("share_debug", "enter");
                    String appId = "YOUR_WECHAT_APP_ID";
                    // Talks to the WeChat SDK directly rather than through UMeng, so shareListener
                    // gets no callback for this launch.
                    IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = "YOUR_BIND_MINI_PROGRAM_ID"; // 填小程序原始id
                    req.path = bindUrl;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                    LogUtil.i("share_debug", "bindURl=" + bindUrl);
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                    api.sendReq(req);
                }
            }else {
                // Image shares are the same whether or not is_share_new is set.
                if (!TextUtils.isEmpty(src)) {
                    Bitmap bitmap = stringtoBitmap(src);
                    UMImage image = new UMImage(this, bitmap);
                    image.setThumb(image);
                    new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(image).setCallback(shareListener).share();
                }
            }
        }else {
            if (sharetype.equals("link")) {
                UMWeb web =new UMWeb(url);
                web.setDescription(content);
                if (!TextUtils.isEmpty(title)){
                    web.setTitle(title);
                }
                if (!TextUtils.isEmpty(cover_link)){
                    web.setThumb(new UMImage(this,cover_link));
                }else {
                    BitmapFactory.decodeResource(getResources(),R.mipmap.icon);
                    web.setThumb(new UMImage(this,R.mipmap.icon));
                }
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(shareListener).share();
            }else {
                if (!TextUtils.isEmpty(src)) {
                    Bitmap bitmap = stringtoBitmap(src);
                    UMImage image = new UMImage(this, bitmap);
                    image.setThumb(image);
                    new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(image).setCallback(shareListener).share();
                }
            }
        }




    }
    /**
     * Ignores is_share_new and openId, so this variant never uses the mini program path; otherwise
     * it mirrors showShareQQ1 on WeChat.
     */
    public void showShareWechat1(final String title, final String url, final String src,final String sharetype) {
        if (sharetype.equals("link")){
            UMWeb web =new UMWeb(url);
            web.setDescription(content);
            if (!TextUtils.isEmpty(title)){
                web.setTitle(title);
            }
            if (!TextUtils.isEmpty(src)){
                byte[] bytes=Base64.decode(src,Base64.DEFAULT);
                web.setThumb(new UMImage(this,bytes));
            }else {
                BitmapFactory.decodeResource(getResources(),R.mipmap.icon);
                web.setThumb(new UMImage(this,R.mipmap.icon));
            }
            new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(shareListener).share();
        }else {
            if (!TextUtils.isEmpty(src)) {
                Bitmap bitmap = stringtoBitmap(src);
                UMImage image = new UMImage(this, bitmap);
                image.setThumb(image);
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(image).setCallback(shareListener).share();
            }
        }

    }
    /**
     * Mirrors showShareQQ on WeChat Moments and has no mini program branch, even when is_share_new
     * is set.
     */
    public void showShareWechatMoments(final String title, final String url, final String cover_link, final String src,final String sharetype) {
        if (sharetype.equals("link")){
            LogUtil.i("share_debug","url="+url);
            UMWeb web =new UMWeb(url);
            web.setDescription(content);
            if (!TextUtils.isEmpty(title)){
                web.setTitle(title);
            }
            if (!TextUtils.isEmpty(cover_link)){
                web.setThumb(new UMImage(this,cover_link));
            }else {
              BitmapFactory.decodeResource(getResources(),R.mipmap.icon);
              web.setThumb(new UMImage(this,R.mipmap.icon));
            }
            LogUtil.i("share_debug","eeeeertt");
            new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web).setCallback(shareListener).share();
        }else {
            if (!TextUtils.isEmpty(src)) {
                Bitmap bitmap = stringtoBitmap(src);
                UMImage image = new UMImage(this, bitmap);
                image.setThumb(image);
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(image).setCallback(shareListener).share();
            }
        }

    }
    /**
     * Mirrors showShareQQ1 on WeChat Moments, with the link thumbnail decoded from src.
     */
    public void showShareWechatMoments1(final String title, final String url, final String src,final String sharetype) {
        if (sharetype.equals("link")){
            UMWeb web =new UMWeb(url);
            web.setDescription(content);
            if (!TextUtils.isEmpty(title)){
                web.setTitle(title);
            }
            if (!TextUtils.isEmpty(src)){
                byte[] bytes=Base64.decode(src,Base64.DEFAULT);
                web.setThumb(new UMImage(this,bytes));
            }else {
                BitmapFactory.decodeResource(getResources(),R.mipmap.icon);
                web.setThumb(new UMImage(this,R.mipmap.icon));
            }
            new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web).setCallback(shareListener).share();
        }else {
            if (!TextUtils.isEmpty(src)) {
                Bitmap bitmap = stringtoBitmap(src);
                UMImage image = new UMImage(this, bitmap);
                image.setThumb(image);
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(image).setCallback(shareListener).share();
            }
        }

    }

    /**
     * Mirrors showShareQQ on Sina Weibo, with cover_link or the app icon as link thumbnail.
     */
    public void showShareSinaWeibo(final String title, final String url, final String cover_link, final String src,final String sharetype) {
        LogUtil.i("share_debug", "xlurl=" + url);
        if (sharetype.equals("link")){
            LogUtil.i("share_debug","link="+sharetype);
            UMWeb web =new UMWeb(url);
            web.setDescription(content);
            if (!TextUtils.isEmpty(title)){
                web.setTitle(title);
            }
            if (!TextUtils.isEmpty(cover_link)){
                web.setThumb(new UMImage(this,cover_link));
            }else {
              BitmapFactory.decodeResource(getResources(),R.mipmap.icon);
              web.setThumb(new UMImage(this,R.mipmap.icon));
            }
            new ShareAction(this).setPlatform(SHARE_MEDIA.SINA).withMedia(web).setCallback(shareListener).share();
        }else {
            if (!TextUtils.isEmpty(src)) {
                Bitmap bitmap = stringtoBitmap(src);
                UMImage image = new UMImage(this, bitmap);
                image.setThumb(image);
                new ShareAction(this).setPlatform(SHARE_MEDIA.SINA).withMedia(image).setCallback(shareListener).share();
            }
        }

    }
    /**
     * Mirrors showShareQQ1 on Sina Weibo, with the link thumbnail decoded from src.
     */
    public void showShareSinaWeibo1(final String title, final String url, final String src,final String sharetype) {
        if (sharetype.equals("link")){
            UMWeb web =new UMWeb(url);
            web.setDescription(content);
            if (!TextUtils.isEmpty(title)){
                web.setTitle(title);
            }
            if (!TextUtils.isEmpty(src)){
                byte[] bytes=Base64.decode(src,Base64.DEFAULT);
                web.setThumb(new UMImage(this,bytes));
            }else {
                BitmapFactory.decodeResource(getResources(),R.mipmap.icon);
                web.setThumb(new UMImage(this,R.mipmap.icon));
            }
            new ShareAction(this).setPlatform(SHARE_MEDIA.SINA).withMedia(web).setCallback(shareListener).share();
        }else {
            if (!TextUtils.isEmpty(src)) {
                Bitmap bitmap = stringtoBitmap(src);
                UMImage image = new UMImage(this, bitmap);
                image.setThumb(image);
                new ShareAction(this).setPlatform(SHARE_MEDIA.SINA).withMedia(image).setCallback(shareListener).share();
            }
        }

    }

    /**
     * 根据Base64对图片转码
     *
     * @param base64
     * @return 是否写入成功
     */
    public static boolean base64ToFile(String base64, String savePath) {
        byte[] data = Base64.decode(base64, Base64.DEFAULT);
        for (int i = 0; i < data.length; ++i) {
            if (data[i] < 0) {
                data[i] += 256;
            }
        }
        OutputStream os;
        try {
            os = new FileOutputStream(savePath);
            os.write(data);
            os.flush();
            os.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns null instead of throwing when the text is not valid base64, or when the bytes are
     * not an image BitmapFactory can decode, since decodeByteArray returns null then.
     */
    public Bitmap stringtoBitmap(String string) {
        //将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap =
                    BitmapFactory.decodeByteArray(bitmapArray, 0,
                            bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Writes the bitmap as JPEG to path/bitName and returns that file. mkdir creates only the last
     * directory level, so the parent of path must already exist. An IOException from opening the
     * stream propagates to the caller.
     */
    public File saveBitmapFile(Bitmap bitmap, String path, String bitName) throws IOException {
        File dirFile = new File(path);//目录转化成文件夹
        if (!dirFile.exists()) {//如果不存在，那就建立这个文件夹
            dirFile.mkdir();
        } else {
            //文件夹存在，则尝试删除该目录
            dirFile.delete();
            //然后新建一个目录
            dirFile.mkdir();
        }
        File myCaptureFile = new File(path, bitName);//将要保存图片的路径和图片名称
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        // Quality 25 out of 100 keeps saved files small at the cost of visible compression
        // artifacts.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 25, bos);//保存图片
        bos.flush();
        bos.close();
        return myCaptureFile;
    }


}
