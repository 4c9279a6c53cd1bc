/*
 * Builds a shareable poster on a WdDrawView from several bitmaps and a WdData of draw positions,
 * then shares a snapshot of that view through Umeng to WeChat chat or Moments. init reads intent
 * extras and preferences, then starts downloads of the chosen template's two images and the user's
 * avatar. Each finished download redraws the view through initMb1. A horizontal template list
 * switches templates, and templateSeq discards downloads from an earlier choice. A second list
 * holds gallery photos that replace the template background when selected; it is seeded from a
 * JSON preference and written back only by the title bar back button.
 */
package com.taltatix.xifang.activity.fenxianghaibao;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.activity.HouseActivity1;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.entity.FxUrlBean;
import com.taltatix.xifang.entity.ShareEntity;
import com.taltatix.xifang.entity.UrlEntity;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.entity.WdBitmap;
import com.taltatix.xifang.entity.WdBitmaps;
import com.taltatix.xifang.entity.WdData;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.BaseQuickViewHolder;
import com.taltatix.xifang.widget.WdDrawView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class FxhbWdDetailActivity extends BaseActivity {
    private List<String> urls;
    private ShareEntity.DataBean shareBean;
    /**
     * Decoded in init from the Base64 agent_store_code preference; stays null when that preference
     * is empty or does not decode to an image, and initMb1 then skips this layer.
     */
    private Bitmap xbitmap;
    private UserInfo userInfo;
    private String avatarFileDir = CommonParameter.AVATAR_DIR;
    private String avatarFileName = "code.png";
    private File avatarFile;
    /**
     * Background bitmap of the current template, taken from its noinfourl download; drawn only
     * while no gallery photo is selected.
     */
    private Bitmap bbitmap = null;
    /**
     * Overlay bitmap from the current template's words download, passed to drawview2 through
     * setTBitmap.
     */
    private Bitmap tbitmap;

    private HouseRequest mHouseRequest;
    private int mHouseId = 732455;

    @ViewInject(R.id.drawview2)
    private WdDrawView drawview2;

    @ViewInject(R.id.fx)
    private TextView fx;

    @ViewInject(R.id.lmb1)
    private LinearLayout lmb1;
    @ViewInject(R.id.lmb)
    private LinearLayout lmb;

    @ViewInject(R.id.mb)
    private TextView mb;
    @ViewInject(R.id.ghtp)
    private TextView ghtp;
    @ViewInject(R.id.shanchu)
    private TextView shanchu;

    @ViewInject(R.id.picrecyview)
    private RecyclerView picrecyview;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;
    /**
     * Bitmap downloaded from userInfo.avatar in init; stays null when that field is empty or the
     * download fails.
     */
    private Bitmap touxiang;
    private PopupWindow popWindowShare;
    private UrlGridviewApapter urlGridviewApapter;
    private PhotoAdapter photoAdapter;

    private String picturePath;
    /**
     * Photo list behind photoAdapter; its first entry, flagged isfirst, is the tile that opens the
     * picker, and picked photos are appended after it.
     */
    private WdBitmaps wdBitmaps;
    private PhotoAdapter1 photoAdapter1;
    /**
     * Draw positions handed to drawview2; every redraw path assigns a new WdData before filling
     * it, so coordinates from an earlier redraw do not carry over.
     */
    private WdData htData;
    /**
     * Position of the chosen template in fxUrlBeans; read at startup from the index extra, updated
     * on each template click, and used by the delete handler to pick the cx preset.
     */
    private int index = 0;

    private String agentcode;
    private String username;
    private String userphone;
    private String usercompany;
    private boolean isvip;
    private List<FxUrlBean> fxUrlBeans;
    private boolean isindex=false;
    private boolean isSelect = true;
    /**
     * Generation counter for template downloads: each download task copies it when constructed and
     * drops its result if a later template click has incremented it since.
     */
    private int templateSeq;
    /**
     * Bitmap of the selected gallery photo; when non-null it overrides bbitmap as the background
     * in initMb1, and it is cleared on template change or photo deletion.
     */
    private Bitmap zxBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fxhb_detail3);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("分享朋友圈");
        // A missing vip extra counts as a member, so VIP-only templates stay unlocked unless the
        // caller passes false.
        isvip = getIntent().getBooleanExtra("vip", true);
        index = getIntent().getIntExtra("index", 0);
        // The pics list must be non-empty and index must be within its range, because
        // initRecyclerView1 calls fxUrlBeans.get(index) without a check.
        fxUrlBeans = (List<FxUrlBean>) getIntent().getSerializableExtra("pics");
        mHouseRequest = new HouseRequest(mContext);
        avatarFile = new File(avatarFileDir, avatarFileName);
        urls = getIntent().getStringArrayListExtra("urls");
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);

        agentcode = PreferenceUtils.readStrConfig("agent_store_code", mContext);
        // Skips decoding when no agent code is stored, leaving xbitmap null.
        if (!TextUtils.isEmpty(agentcode)) {
            xbitmap = stringtoBitmap(agentcode);
        }
        username = userInfo.getName();
        userphone = userInfo.getMobile();
        usercompany = "示例公司";
        // Starts with lmb1 hidden; the ghtp and mb click handlers later swap visibility between
        // lmb1 and lmb.
        lmb1.setVisibility(View.GONE);
        // Template downloads start here before the photo list exists; that order works because
        // AsyncTask results are posted later to the main thread, and initMb1 does not touch
        // wdBitmaps.
        initRecyclerView1();
        initRecyclerView();
        // The avatar download uses the same redraw path, so the poster is refreshed again whenever
        // the avatar arrives, in any order relative to the template images.
        if (!TextUtils.isEmpty(userInfo.avatar)) {
            new DownloadImageTaskTouxiang().execute(userInfo.avatar);
        }
    }

    private void initRecyclerView1() {
        picrecyview.setHasFixedSize(true);
        LinearLayoutManager lm1 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        picrecyview.setLayoutManager(lm1);


        photoAdapter1 = new PhotoAdapter1(R.layout.item_share_imge2, fxUrlBeans);
        picrecyview.setAdapter(photoAdapter1);
        // One progress dialog covers both downloads; whichever task finishes first hides it, even
        // when its result is stale or null.
        showProgressDialog();
        new DownloadImageTask().execute(fxUrlBeans.get(index).noinfourl);
        new DownloadImageTask1().execute(fxUrlBeans.get(index).words);
        photoAdapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (fxUrlBeans != null && fxUrlBeans.size() > 0){
                    // Non-members are stopped before any state changes, so the current selection
                    // and index stay as they were.
                    if(!isvip && fxUrlBeans.get(position).isVip==1){
                        AlertToast("请先开通海报会员");
                        return;
                    }
                    FxUrlBean bean = fxUrlBeans.get(position);
                    // Selection is exclusive: every bean is cleared, only the clicked one is
                    // flagged, and the whole list is pushed back to the adapter to redraw the
                    // highlight.
                    for (FxUrlBean fxUrlBean : fxUrlBeans) {
                        fxUrlBean.isSelect = false;
                    }
                    bean.isSelect = true;
                    photoAdapter1.setNewData(fxUrlBeans);
                    // Drops any chosen gallery photo so that the new template's background is
                    // drawn instead of the user's photo.
                    initBitmaps();
                    showProgressDialog();

                    index = position;
                    // Incrementing before the tasks are created makes the new tasks capture the
                    // new value, while tasks still running for the previous template see a
                    // mismatch. Example: seq 0 tasks are in flight, a click raises templateSeq to
                    // 1, the new tasks capture 1, and late seq 0 results are ignored.
                    templateSeq++;
                    new DownloadImageTask().execute(fxUrlBeans.get(position).noinfourl);
                    new DownloadImageTask1().execute(fxUrlBeans.get(position).words);
                }
            }
        });
    }


    /**
     * Blocking network fetch, called only from doInBackground of the download tasks;
     * try-with-resources closes the stream, and an IOException yields null, which every caller
     * treats as nothing to draw.
     */
    private Drawable loadImageFromNetwork(String imageUrl) {
        Drawable drawable = null;
        try {
            try (InputStream is = new URL(imageUrl).openStream()) {
                drawable = Drawable.createFromStream(is, "image.jpg");
            }
        } catch (IOException e) {
            Log.d("test", e.getMessage());
        }
        if (drawable == null) {
            LogUtil.i("wangbo", "null drawable");
        } else {
            LogUtil.i("wangbo", "not null drawable");
        }

        return drawable;
    }


    private void initRecyclerView() {
        recyclerview.setHasFixedSize(true);
        LinearLayoutManager lm1 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerview.setLayoutManager(lm1);
        // Restores the photo list that the back button saved as JSON; when nothing is cached, the
        // list starts with a single isfirst entry that serves as the tile for adding a photo.
        String cacheStr = PreferenceUtils.readStrConfig("sys_wd_cache", this);
        if (!TextUtils.isEmpty(cacheStr)) {
            WdBitmaps cashData = GsonUtil.jsonToObject(WdBitmaps.class, cacheStr);
            wdBitmaps = cashData;
        } else {
            wdBitmaps = new WdBitmaps();
            wdBitmaps.datas = new ArrayList<>();
            WdBitmap wdBitmap = new WdBitmap();
            wdBitmap.isfirst = true;
            wdBitmaps.datas.add(wdBitmap);
        }


        // The adapter receives wdBitmaps.datas itself, and onActivityResult and the delete handler
        // edit that list in place before calling setNewData.
        photoAdapter = new PhotoAdapter(R.layout.item_share_imge2, wdBitmaps.datas);
        recyclerview.setAdapter(photoAdapter);
        photoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LogUtil.i("wangbo", "1212213");
                if (wdBitmaps.datas != null && wdBitmaps.datas.size() > 0) {
                    WdBitmap bean = wdBitmaps.datas.get(position);
                    LogUtil.i("wangbo", "bean=" + bean.isfirst + "pos=" + position);
                    // The isfirst tile opens the gallery flow instead of being selectable, so it
                    // never becomes the background.
                    if (!bean.isfirst) {
                        for (WdBitmap wdBitmap : wdBitmaps.datas) {
                            wdBitmap.isSelect = false;
                        }
                        bean.isSelect = true;
                        photoAdapter.setNewData(wdBitmaps.datas);

                        // A fresh WdData is needed here because initMbZxBitmap fills only the
                        // name, phone and avatar positions through initJjr1.
                        htData = new WdData();
                        // openImage returns null for a missing or undecodable file; zxBitmap then
                        // stays null, and later initMb1 calls fall back to the template
                        // background.
                        Bitmap bitmap = openImage(bean.path);
                        // Kept in zxBitmap so that later redraws through initMb1, such as when the
                        // avatar arrives, keep the chosen photo as the background.
                        zxBitmap = bitmap;

                        initMbZxBitmap(bitmap);
                    }else{

                        showP();
                    }
                }
            }
        });

    }

    /**
     * Opens the system image picker with request code 66 when both storage permissions are held;
     * otherwise requests them with BAIDU_READ_P, and onRequestPermissionsResult opens the picker
     * once they are granted.
     */
    public void showP(){

        if (ContextCompat.checkSelfPermission(FxhbWdDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(FxhbWdDetailActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent data = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(data, 66);

        } else {
            //权限还没有授予，申请权限
            ActivityCompat.requestPermissions(FxhbWdDetailActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, BAIDU_READ_P);
        }
    }
    /**
     * Request code for the storage permission prompt, matched in onRequestPermissionsResult.
     */
    private static final int BAIDU_READ_P = 102;


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        LogUtil.i("wangbo", "requestcode=" + requestCode);
        switch (requestCode) {
            case BAIDU_READ_P: {
                // Only the first result is checked, which is the write permission by the request
                // order; 0 equals PackageManager.PERMISSION_GRANTED.
                if (grantResults.length > 0 && grantResults[0] == 0) {

                    Intent data = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(data, 66);
                }
                return;
            }
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the gallery pick started with code 66; a cancelled pick or missing data
        // leaves the list unchanged.
        if (requestCode == 66 && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            // URIs with an authority are resolved to a file path through the MediaStore DATA
            // column, and URIs without one are taken as plain file paths.
            if (!TextUtils.isEmpty(selectedImage.getAuthority())) {
                //查询选择图片
                Cursor cursor = getContentResolver().query(
                        selectedImage,
                        new String[]{MediaStore.Images.Media.DATA},
                        null,
                        null,
                        null);
                if (cursor == null) {
                    AlertToast("图片没找到");
                    return;
                }
                cursor.moveToFirst();
                picturePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                cursor.close();
            } else {
                picturePath = selectedImage.getPath();
            }


            WdBitmap wdBitmap = new WdBitmap();
            wdBitmap.path = picturePath;
            // A new photo is appended unselected, so it becomes the background only after the user
            // taps it.
            wdBitmap.isSelect=false;
            wdBitmaps.datas.add(wdBitmap);
            LogUtil.i("wangbo","size="+wdBitmaps.datas.size());
            photoAdapter.setNewData(wdBitmaps.datas);
        }
    }
    /**
     * Decodes a whole file at full size into a Bitmap; a missing file or read error is printed and
     * null is returned, and BitmapFactory also returns null for data it cannot decode.
     */
    public static Bitmap openImage(String path) {
        Bitmap bitmap = null;

        try {
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(path));
            bitmap = BitmapFactory.decodeStream(bis);
            bis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Downloads the template background into bbitmap and redraws; seq is read from templateSeq
     * when the task object is created on the main thread, so it tags the template choice the task
     * belongs to.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Drawable> {
        private final int seq = templateSeq;

        @Override
        protected Drawable doInBackground(String... urls) {
            return loadImageFromNetwork(urls[0]);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            hideProgressDialog();
            // Null results and results from an older template choice are dropped after the dialog
            // is hidden, so the view keeps what it showed before.
            if (result == null || seq != templateSeq) {
                return;
            }
            BitmapDrawable bd = ((BitmapDrawable) result);
            bbitmap = bd.getBitmap();
            // htData is replaced before initMb1, so the redraw starts from a new WdData plus the
            // positions filled by initJjr1.
            htData = new WdData();
            initMb1();


        }
    }

    /**
     * Same flow as DownloadImageTask, but the result fills tbitmap from the template's words
     * image; the two tasks may finish in either order because initMb1 draws whichever layers are
     * already loaded.
     */
    private class DownloadImageTask1 extends AsyncTask<String, Void, Drawable> {
        private final int seq = templateSeq;

        @Override
        protected Drawable doInBackground(String... urls) {
            return loadImageFromNetwork(urls[0]);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            hideProgressDialog();
            if (result == null || seq != templateSeq) {
                return;
            }
            BitmapDrawable bd = ((BitmapDrawable) result);
            tbitmap = bd.getBitmap();
            htData = new WdData();
            initMb1();


        }
    }

    /**
     * Avatar download; it has no seq guard because the avatar does not change with the template.
     */
    private class DownloadImageTaskTouxiang extends AsyncTask<String, Void, Drawable> {

        @Override
        protected Drawable doInBackground(String... urls) {
            return loadImageFromNetwork(urls[0]);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            hideProgressDialog();
            if (result == null) {
                return;
            }
            BitmapDrawable bd = ((BitmapDrawable) result);
            touxiang = bd.getBitmap();
            htData = new WdData();

            initMb1();

        }
    }


    @Override
    public void registerEvents() {
        super.registerEvents();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the photo list, including the isfirst tile and the stored file paths, as
                // JSON so that initRecyclerView can restore it next time; this handler is the only
                // place that writes sys_wd_cache.
                String cacheString = GsonUtil.objectToJson(wdBitmaps);
                PreferenceUtils.writeStrConfig("sys_wd_cache", cacheString, FxhbWdDetailActivity.this);
                finish();

            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(FxhbWdDetailActivity.this, HouseActivity1.class);
                intent1.putExtra("from", 4);
                intent1.putExtra("is_single_select", "false");
                intent1.putExtra("fyb", false);
                startActivityForResult(intent1, 1);
            }
        });
        shanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isCz=false;
                // Requires more than one entry, so a list holding only the isfirst tile is never
                // searched.
                if (wdBitmaps.datas.size() > 1) {
                    for(WdBitmap wdBitmap:wdBitmaps.datas){
                        if(wdBitmap.isSelect){
                            // The removal inside the for-each is followed at once by break, so the
                            // iterator is never advanced over the modified list and no
                            // ConcurrentModificationException occurs.
                            wdBitmaps.datas.remove(wdBitmap);
                            // Clearing zxBitmap makes the following initMb1 fall back to the
                            // template background bbitmap.
                            zxBitmap = null;
                            isCz=true;
                            break;
                        }
                    }
                    if(isCz) {
                        photoAdapter.setNewData(wdBitmaps.datas);
                        htData = new WdData();

                        // The cx area depends on the template position: index 1 gives x 20, y 220,
                        // width 200 and height 90; index 2 uses the same numbers; positions above
                        // 3 leave those fields as the new WdData holds them.
                        if (index == 0) {
                            htData.cxmx = 16;
                            htData.cxmy = 50;
                            htData.cxw = 90;
                            htData.cxh = 90;
                        } else if (index == 1) {
                            htData.cxmx = 20;
                            htData.cxmy = 220;
                            htData.cxw = 200;
                            htData.cxh = 90;
                        } else if (index == 2) {
                            htData.cxmx = 20;
                            htData.cxmy = 220;
                            htData.cxw = 200;
                            htData.cxh = 90;
                        } else if (index == 3) {
                            htData.cxmx = 10;
                            htData.cxmy = 40;
                            htData.cxw = 80;
                            htData.cxh = 160;
                        }

                        initMb1();
                    }
                }

            }
        });

        mb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights mb, greys out ghtp, shows lmb and hides lmb1; the ghtp handler below
                // does the reverse.
                mb.setTextColor(getResources().getColor(R.color.wbgreencolor));
                ghtp.setTextColor(getResources().getColor(R.color.txtcolor));
                lmb.setVisibility(View.VISIBLE);
                lmb1.setVisibility(View.GONE);
            }
        });
        ghtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mb.setTextColor(getResources().getColor(R.color.txtcolor));
                ghtp.setTextColor(getResources().getColor(R.color.wbgreencolor));
                lmb.setVisibility(View.GONE);
                lmb1.setVisibility(View.VISIBLE);
            }
        });



        fx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareOperation();

            }
        });


    }

    /**
     * Clears the gallery photo choice: zxBitmap becomes null and no entry stays highlighted, so
     * the next initMb1 uses the template background.
     */
    private void initBitmaps() {
        zxBitmap = null;
        for (WdBitmap wdBitmap : wdBitmaps.datas) {
            wdBitmap.isSelect = false;
        }
        photoAdapter.setNewData(wdBitmaps.datas);

    }

    /**
     * Dismisses the share popup and drops the reference only when it is showing.
     */
    private void dissmissShareWindow() {
        if (popWindowShare != null && popWindowShare.isShowing()) {
            popWindowShare.dismiss();
            popWindowShare = null;
        }
    }

    /**
     * Shows a bottom popup with two choices; each one snapshots drawview2 into a 240×400 dp bitmap
     * and shares it as an image through Umeng, to WeChat chat or to Moments, with shareListener
     * receiving the outcome.
     */
    private void shareOperation() {
        // Closing any open popup first keeps a second share window from stacking on top of it.
        dissmissShareWindow();
        View popView = android.view.View.inflate(this, R.layout.popwindow_fxhb, null);
        TextView wx = (TextView) popView.findViewById(R.id.wx);
        TextView pyq = (TextView) popView.findViewById(R.id.pyq);
        View black = popView.findViewById(R.id.blank);
        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = createBitmapFromView(drawview2);
                // The snapshot forces drawview2 to a fixed size, so a new layout pass and a redraw
                // are requested to return it to its size in the screen layout.
                drawview2.requestLayout();
                drawview2.invalidate();
                UMImage image = new UMImage(FxhbWdDetailActivity.this, bitmap);
                // The same image serves as its own thumbnail.
                image.setThumb(image);
                new ShareAction(FxhbWdDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(image).setCallback(shareListener).share();
            }
        });
        pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = createBitmapFromView(drawview2);
                drawview2.requestLayout();
                drawview2.invalidate();
                UMImage image = new UMImage(FxhbWdDetailActivity.this, bitmap);
                image.setThumb(image);
                new ShareAction(FxhbWdDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(image).setCallback(shareListener).share();
            }
        });
        popView.measure(0, 0);
        popView.getMeasuredWidth();
        popView.getMeasuredHeight();
        black.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                dissmissShareWindow();
            }
        });
        // Full width, wrapped height and focusable, anchored at the bottom centre of the decor
        // view; a click on the blank area closes it through dissmissShareWindow.
        popWindowShare = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindowShare.setAnimationStyle(R.style.AnimationPop);
        popWindowShare.setBackgroundDrawable(new BitmapDrawable());
        popWindowShare.setFocusable(true);
        popWindowShare.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);


    }

    /**
     * Pushes the current layers and positions to drawview2. The background is zxBitmap when a
     * gallery photo is chosen, otherwise bbitmap. The avatar, overlay and xbitmap layers are
     * passed only once loaded, and setHtData is called last with the positions set by initJjr1.
     */
    private void initMb1() {
        initJjr1();

        if (zxBitmap != null) {
            drawview2.setBBitmap(zxBitmap);
        } else if (bbitmap != null) {
            drawview2.setBBitmap(bbitmap);
        }

        if (touxiang != null) {
            drawview2.setTouxiang(touxiang);
        }
        if (tbitmap != null) {
            drawview2.setTBitmap(tbitmap);

        }
        if (xbitmap != null) {
            drawview2.setXBitmap(xbitmap);
        }
        drawview2.setHtData(htData, 1);
    }

    /**
     * Like initMb1, but uses the given bitmap as the background unconditionally; the parameter
     * shadows the bbitmap field, so the template background is neither read nor changed here.
     */
    private void initMbZxBitmap(Bitmap bbitmap) {
        initJjr1();

        drawview2.setBBitmap(bbitmap);

        if (touxiang != null) {
            drawview2.setTouxiang(touxiang);
        }
        if (tbitmap != null) {
            drawview2.setTBitmap(tbitmap);

        }
        if (xbitmap != null) {
            drawview2.setXBitmap(xbitmap);
        }
        drawview2.setHtData(htData, 1);
    }

    /**
     * Places name and phone at x 16 and sets no avatar position, unlike initJjr1.
     */
    private void initJjr() {
        htData.emx = 180;
        htData.emy = 340;
        htData.jjr = username;
        htData.jjrx = 16;
        htData.jjry = 360;
        htData.dh = userphone;
        htData.dhx = 16;
        htData.dhy = 380;
    }

    /**
     * Puts the avatar at 16,345 and moves name and phone to x 68, leaving a 52-unit span left of
     * the text for the avatar; the emx/emy pair and the y values match initJjr.
     */
    private void initJjr1() {
        htData.touxiangx = 16;
        htData.touxiangy = 345;
        htData.emx = 180;
        htData.emy = 340;
        htData.jjr = username;
        htData.jjrx = 68;
        htData.jjry = 360;
        htData.dh = userphone;
        htData.dhx = 68;
        htData.dhy = 380;
    }

    /**
     * Shrinks a bitmap to two thirds of each dimension. For example, 300×450 gives newWidth 200
     * and newHeight 300, scale factors of about 0.667, and a scaled copy of about 200×300 with
     * filtering off.
     */
    private Bitmap yasuo1(Bitmap image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int newWidth = (int) (image.getWidth() / 1.5);
        int newHeight = (int) (image.getHeight() / 1.5);
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;  //newWidth/width
        float scaleHeight = ((float) newHeight) / height;

        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(image, 0, 0, width, height, matrix, false);
    }



    /**
     * Renders the view off-screen at 240×400 dp: it is measured and laid out at exactly that size,
     * then drawn onto a white ARGB_8888 canvas. At density 2.625 this is 630×1050 px.
     */
    public Bitmap createBitmapFromView(View view) {
        int width = dpTpPx(240);
        int height = dpTpPx(400);
        layoutView(view, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        c.drawColor(Color.WHITE);
        /** 如果不设置canvas画布为白色，则生成透明 */
        view.layout(0, 0, width, height);
        view.draw(c);
        return bitmap;
    }

    /**
     * Same rendering at 170×220 dp; at density 2.625, 170 dp is 446.25 px, and dpTpPx turns that
     * into 446 after adding 0.5 and truncating.
     */
    public Bitmap createBitmapFromView1(View view) {
        int width = dpTpPx(170);
        int height = dpTpPx(220);
        layoutView(view, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        c.drawColor(Color.WHITE);
        /** 如果不设置canvas画布为白色，则生成透明 */
        view.layout(0, 0, width, height);
        view.draw(c);
        return bitmap;
    }

    /**
     * Measures with EXACTLY specs so the view's onMeasure receives the forced size, then lays the
     * view out at its measured size; the first layout call sets bounds before measuring.
     */
    private void layoutView(View v, int width, int height) {
        // 指定整个View的大小 参数是左上角 和右下角的坐标
        v.layout(0, 0, width, height);
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        v.measure(measuredWidth, measuredHeight);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    /**
     * Decodes Base64 text to bytes and then to a Bitmap; malformed Base64 is caught and printed,
     * and bytes that are not an image make decodeByteArray return null.
     */
    public Bitmap stringtoBitmap(String string) {
        //将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray,
                    0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Converts dp to px for the current display, adding 0.5 before the int cast to round positive
     * values to the nearest pixel. For example, 240 dp at density 2.625 is 630.0, which gives 630.
     */
    public int dpTpPx(float value) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                value, dm) + 0.5);
    }

    /**
     * BaseAdapter over UrlEntity items that reuses rows through a ViewHolder stored as the view
     * tag; each row loads option.url with Glide and uses the selected frame when option.index is 1
     * or 2.
     */
    class UrlGridviewApapter extends BaseAdapter {
        private Context context;
        private List<UrlEntity> list;
        private List<UrlEntity> mSelectedOptions;

        public UrlGridviewApapter(Context context, List<UrlEntity> list) {
            this.context = context;
            this.list = list;
        }

        public void setSupportingList(List<UrlEntity> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        public void setSelectedOptions(List<UrlEntity> selectedOptions) {
            // A null list is ignored, but observers are still notified.
            if (selectedOptions != null)
                this.mSelectedOptions = selectedOptions;
            notifyDataSetChanged();
        }

        public List<UrlEntity> getOptions() {
            return this.list;
        }

        public UrlEntity getSelct(int pos) {
            return this.list.get(pos);

        }

        public int getCount() {
            return this.list.size();
        }

        public Object getItem(int position) {
            return this.list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View contentView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates only when no recycled view is offered; otherwise the holder is recovered
            // from the tag, so findViewById runs once per inflated row.
            if (contentView == null) {
                contentView = LayoutInflater.from(this.context).inflate(R.layout.item_share_imge1, null);

                holder = new ViewHolder(contentView);

                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }

            UrlEntity option = this.list.get(position);

            RequestBuilder<Drawable> request = Glide.with(FxhbWdDetailActivity.this).load(option.url).placeholder(R.mipmap.icon_placeholder);
            request.into(holder.img);
            if (option.index == 1 || option.index == 2) {
                holder.linearLayout.setBackgroundResource(R.drawable.bg_pselected);
            } else {
                holder.linearLayout.setBackgroundResource(R.drawable.bg_punselected);
            }

            return contentView;
        }


        public class ViewHolder {
            public ImageView img;
            public LinearLayout linearLayout;
            public View rootView;

            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.img = ((ImageView) rootView.findViewById(R.id.imge));
                this.linearLayout = ((LinearLayout) rootView.findViewById(R.id.line));
            }

        }
    }

    /**
     * Renders gallery photo entries: the isfirst tile shows the xz image as its background, other
     * entries load their file path, and isSelect chooses the frame drawable.
     */
    class PhotoAdapter extends BaseQuickAdapter<WdBitmap, BaseQuickViewHolder> {
        public PhotoAdapter(int layoutResId, @Nullable List<WdBitmap> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseQuickViewHolder helper, WdBitmap item) {
            if (item.isfirst) {
                helper.setBackgroundRes(R.id.imge, R.mipmap.xz);
            } else {
                helper.setGlideFile(mContext, R.id.imge, item.path);
            }
            if (item.isSelect) {
                helper.setBackgroundRes(R.id.line, R.drawable.bg_pselected);
            } else {
                helper.setBackgroundRes(R.id.line, R.drawable.bg_punselected);
            }
        }
    }


    /**
     * Renders template previews from hasinfourl, frames the selected one, and shows the vip badge
     * only when isVip is 1, the same value the click handler blocks for non-members.
     */
    class PhotoAdapter1 extends BaseQuickAdapter<FxUrlBean, BaseQuickViewHolder> {
        public PhotoAdapter1(int layoutResId, @Nullable List<FxUrlBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseQuickViewHolder helper, FxUrlBean item) {
            helper.setGlideImage(mContext, R.id.imge, item.hasinfourl);
            if (item.isSelect) {
                helper.setBackgroundRes(R.id.line, R.drawable.bg_pselected);
            } else {
                helper.setBackgroundRes(R.id.line, R.drawable.bg_punselected);
            }
            if(item.isVip==1){
                helper.setVisible(R.id.vip,true);
            }else{
                helper.setVisible(R.id.vip,false);
            }
        }
    }

    /**
     * Umeng callbacks for shares started from the popup; only onError changes the UI, hiding any
     * progress dialog and showing the failure message in a long toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
            LogUtil.i("wangbo", "start");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtil.i("wangbo", "platform=" + platform.getName());
            if ("wxsession".equals(platform.getName())) {
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            hideProgressDialog();
            Toast.makeText(FxhbWdDetailActivity.this, "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };
}
