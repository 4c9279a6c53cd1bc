/*
 * Builds a sharing poster from several house photos laid over a chosen background template,
 * previews it in a custom drawing view, and shares the rendered image to WeChat chat or Moments
 * through the Umeng share SDK. Intent extras, the stored user profile, a house-picker result and a
 * share-info response fill shared fields: photo slot bitmaps, background, avatar, decoded image,
 * headline and recommendation text. Image downloads run as AsyncTasks, and every one that finishes
 * redraws the current template through the initMb method chosen by index. The photo grid marks
 * which URL feeds which slot, and tapping unmarked photos rotates them into slots. Pressing the
 * share button renders the view to a 240×400 dp bitmap and hands it to the share SDK.
 */
package com.taltatix.xifang.activity.fenxianghaibao;

import android.content.Context;
import android.content.Intent;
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.activity.HouseActivity1;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.entity.FxUrlBean;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.entity.HtMData;
import com.taltatix.xifang.entity.ShareEntity;
import com.taltatix.xifang.entity.UrlEntity;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.BaseQuickViewHolder;
import com.taltatix.xifang.widget.MutiDrawView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class FxhbMutiDetailActivity extends BaseActivity {
    /**
     * Custom view that paints the poster; every initMb method pushes bitmaps and an HtMData layout
     * into it, and sharing renders it off-screen to a bitmap.
     */
    @ViewInject(R.id.drawview2)
    private MutiDrawView drawview2;
    /**
     * Grid of the chosen houses' photo URLs fed by UrlGridviewApapter; tapping an unmarked photo
     * moves it into one of the current template's photo slots.
     */
    @ViewInject(R.id.gridview)
    private GridView gridview;

    /**
     * Photo slot bitmaps, slot n filled by DownloadImageTaskn; every template draws slots 1 and 2,
     * the templates at index 0 to 2 also slot 3, and only the template at index 1 slot 4.
     */
    private Bitmap pbitmap1;
    private Bitmap pbitmap2;
    private Bitmap pbitmap3;
    private Bitmap pbitmap4;
    /**
     * Background of the selected template, downloaded from the entry's noinfourl each time a
     * template is chosen.
     */
    private Bitmap bbitmap;
    /**
     * Image decoded from the share-info response's Base64 field; each template hands it to the
     * view through setXBitmap.
     */
    private Bitmap bitmap;


    private HouseRequest mHouseRequest;

    private File avatarFile;
    /**
     * House id sent with the share-info request; taken from the intent, then from the first
     * preselected id or from the picker result.
     */
    private int mHouseId;
    private UserInfo userInfo;

    private String username;
    private String userphone;
    /**
     * Photo URLs of the chosen houses; initData and initAdapter both read this list, so they must
     * run after it is replaced.
     */
    private List<String> urls;

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;
    /**
     * Templates offered in the horizontal strip; must be non-null and hold a valid position for
     * index, because initRecyclerView reads that entry at once.
     */
    private List<FxUrlBean> fxUrlBeans;
    private UrlGridviewApapter urlGridviewApapter;

    private PhotoAdapter photoAdapter;

    /**
     * Whether templates flagged isVip == 1 may be picked; read from the intent and never changed
     * here.
     */
    private boolean isvip;

    /**
     * Poster headline; starts with a zero-count text and is replaced by the intent's tjy extra or
     * by a count built from the picker result.
     */
    private String title = "共有0套房源可推荐";
    /**
     * Recommendation text drawn on the poster; kept in step with the edit box, except that empty
     * input leaves the last non-empty text in place.
     */
    private String stjy;

    /**
     * Agent avatar bitmap, downloaded once in init when the stored user has an avatar URL.
     */
    private Bitmap touxiang;


    private boolean isSelect = true;
    private String priceunit;
    private String area1;
    private String sprice;

    /**
     * Layout for the current render; each initMb call replaces it with a new instance, so no
     * coordinates carry over from one template to another.
     */
    private HtMData htData;
    private String avatarFileDir = CommonParameter.AVATAR_DIR;
    private String avatarFileName = "code.png";

    @ViewInject(R.id.mb)
    private TextView mb;
    @ViewInject(R.id.fmt)
    private TextView fmt;
    @ViewInject(R.id.tjy)
    private TextView tjy;
    @ViewInject(R.id.lmb)
    private LinearLayout lmb;
    @ViewInject(R.id.lfmt)
    private LinearLayout lfmt;
    @ViewInject(R.id.ltjy)
    private LinearLayout ltjy;


    /**
     * Position of the selected template: 0 to 10 map to initMb1 to initMb11, and any other value
     * makes every redraw switch in this class do nothing.
     */
    private int index = 0;
    /**
     * Launch mode from the intent; 1 means houses were chosen before this screen opened, so photos
     * and share info load at once and the picker button is hidden.
     */
    private int bz = 0;
    /**
     * Next mark to replace when an unmarked photo is tapped under the templates at index 0 or 2: 0
     * takes mark 1, 1 takes mark 3, 2 takes mark 2, then the cycle restarts.
     */
    private int index3 = 0;
    /**
     * Same rotation for the template at index 1: 0 takes mark 1, 1 takes mark 3, 2 takes mark 4, 3
     * takes mark 2, then back to 0.
     */
    private int index4 = 0;
    /**
     * For templates at index 3 and above, false means the next tap takes mark 1 and true mark 2.
     * These three counters are never reset when the template or URL list changes, so the rotation
     * resumes where it stopped.
     */
    private boolean isindex = false;

    @ViewInject(R.id.etjy)
    private EditText etjy;
    @ViewInject(R.id.fx)
    private TextView fx;
    /**
     * Preselected house ids from the intent; only the first one is read, as the share-info house
     * id.
     */
    private List<String>houseIds;
    /**
     * Payload of the last successful share-info response; a response with null data returns early
     * and leaves the previous decoded image in place.
     */
    private ShareEntity.DataBean shareBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the layout is set here; the setup lives in init and the listener wiring in
        // registerEvents.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fxhb_detail1);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("分享朋友圈");
        right.setVisibility(View.VISIBLE);
        right.setText("选择房源");
        // Template position chosen on the previous screen; overwritten with 0 in the
        // preselected-houses branch below.
        index =  getIntent().getIntExtra("index",0);
        isvip = getIntent().getBooleanExtra("vip",false);
        // Must not be null: initRecyclerView builds the strip from this list and reads the entry
        // at index straight away.
        fxUrlBeans = (List<FxUrlBean>) getIntent().getSerializableExtra("pics");
        bz = getIntent().getIntExtra("bz", 0);
        mHouseRequest = new HouseRequest(mContext);
        avatarFile = new File(avatarFileDir, avatarFileName);
        area1 = getIntent().getStringExtra("area1");
        sprice = getIntent().getStringExtra("price");
        urls = getIntent().getStringArrayListExtra("urls");
        mHouseId = getIntent().getIntExtra("houseid", 0);
        // The stored user must exist, since its name and mobile are read on the next lines for the
        // agent block.
        userInfo = PreferenceUtils.readObjectConfig("user_info",mContext,UserInfo.class);
        username = userInfo.getName();
        userphone = userInfo.getMobile();
        stjy = "经纪人推荐语：这几套房源地理位置优越，周边交通便利，附近有商场、学校、医院、非常适合居住；知名物业公司，服务好。";

        // stjy is given the same text so the poster shows the default recommendation without
        // waiting for an edit.
        etjy.setText("经纪人推荐语：这几套房源地理位置优越，周边交通便利，附近有商场、学校、医院、非常适合居住；知名物业公司，服务好。");
        // With preselected houses the first template is forced, the strip and its background
        // download start, then the photo downloads and the share-info request; the picker button
        // is hidden because the selection is fixed.
        if (bz == 1) {
            index = 0;
            initRecyclerView();
            houseIds = getIntent().getStringArrayListExtra("ids");
            right.setVisibility(View.GONE);
            if (houseIds != null && houseIds.size() > 0) {
                // Integer.parseInt throws NumberFormatException if the first id is not a decimal
                // integer.
                mHouseId = Integer.parseInt(houseIds.get(0));
            }
            // Replaces the default headline with the intent's text, which is null if the extra is
            // absent.
            title = getIntent().getStringExtra("tjy");
            initData();
            getShareInfo(urls);
        }else {
            // Without preselected houses all four slots start with the same bundled placeholder,
            // so any template has photos to draw until the picker returns real ones.
            pbitmap1 = BitmapFactory.decodeResource(getResources(), R.mipmap.slt, null);
            pbitmap2 = BitmapFactory.decodeResource(getResources(), R.mipmap.slt, null);
            pbitmap3 = BitmapFactory.decodeResource(getResources(), R.mipmap.slt, null);
            pbitmap4 = BitmapFactory.decodeResource(getResources(), R.mipmap.slt, null);
            initRecyclerView();
        }
        // The avatar download runs in both modes; when it completes it triggers another redraw of
        // the current template.
        if(!TextUtils.isEmpty(userInfo.avatar)){
            new DownloadImageTaskTouxiang().execute(userInfo.avatar);
        }
    }

    private void initRecyclerView() {
        // Sets up the horizontal template strip and starts loading the background for the current
        // index; the progress dialog opened here is closed by DownloadImageTaskBb when the
        // download returns, whether or not an image was decoded.
        recyclerview.setHasFixedSize(true);
        LinearLayoutManager lm = new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, false);
        recyclerview.setLayoutManager(lm);
        photoAdapter = new PhotoAdapter(R.layout.item_share_imge2, fxUrlBeans);
        recyclerview.setAdapter(photoAdapter);


        showProgressDialog();
        new DownloadImageTaskBb().execute(fxUrlBeans.get(index).noinfourl);

        // On a template tap, VIP-only entries are refused for non-VIP users; otherwise all
        // selection flags are cleared so exactly one entry is highlighted, index moves to the
        // tapped position, the grid marks are rebuilt for the new slot count, and the new
        // background is fetched, whose completion redraws with the new template.
        photoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                if (fxUrlBeans != null && fxUrlBeans.size() > 0) {
                    if (!isvip && fxUrlBeans.get(i).isVip == 1) {
                        AlertToast("请先开通海报会员");
                        return;
                    }
                    FxUrlBean fxUrlBean = fxUrlBeans.get(i);
                    for (FxUrlBean bean : fxUrlBeans) {
                        bean.isSelect = false;
                    }
                    fxUrlBean.isSelect = true;
                    photoAdapter.setNewData(fxUrlBeans);
                    index = i;
                    // Must run after index changes, because the marks it assigns depend on the
                    // template; it leaves the grid untouched when urls is null or empty.
                    initAdapter();
                    showProgressDialog();
                    new DownloadImageTaskBb().execute(fxUrlBeans.get(i).noinfourl);

                }
            }
        });
    }


    public void saveAvatarBitmap(Bitmap Mbitmap) {
        // Writes the bitmap as a PNG to avatarFile, deleting any earlier file first, then
        // broadcasts a media-scanner request for that path so gallery apps index it. Any exception
        // is printed and otherwise ignored; the quality value 100 has no effect for PNG, which is
        // lossless.
        if (avatarFile.exists()) {
            avatarFile.delete();
        }
        try {

            FileOutputStream out = new FileOutputStream(avatarFile);
            Mbitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            /* 发送更新广播 */
            Intent media_Scanner_Scan_File = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(avatarFile.getPath())));
            this.sendBroadcast(media_Scanner_Scan_File);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Bitmap drawableToBitamp(Drawable drawable) {
        // Returns the bitmap behind a drawable; a null drawable gives null, which every initMb
        // method treats as not loaded and skips.
        if (drawable == null) {
            return null;
        }
        BitmapDrawable bd = (BitmapDrawable) drawable;
        return bd.getBitmap();
    }

    private Drawable loadImageFromNetwork(String imageUrl) {
        // Blocking download, called only from AsyncTask.doInBackground so it stays off the main
        // thread; an IOException is logged and yields a null drawable, and the stream is closed in
        // every path that opened it.
        Drawable drawable = null;
        InputStream in = null;
        try {
            in = new URL(imageUrl).openStream();
            drawable = Drawable.createFromStream(in, "image.jpg");
        } catch (IOException e) {
            Log.d("test", e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.d("test", e.getMessage());
                }
            }
        }
        if (drawable == null) {
            LogUtil.i("wangbo", "null drawable");
        } else {
            LogUtil.i("wangbo", "not null drawable");
        }

        return drawable;
    }


    /**
     * Binds each template entry: its thumbnail from hasinfourl, a selected or unselected border
     * from isSelect, and a VIP badge shown only when isVip is 1.
     */
    class PhotoAdapter extends BaseQuickAdapter<FxUrlBean, BaseQuickViewHolder> {

        public PhotoAdapter(int layoutResId, List<FxUrlBean> data) {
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
            if (item.isVip == 1) {
                helper.setVisible(R.id.vip, true);
            } else {
                helper.setVisible(R.id.vip, false);
            }
        }
    }

    private void getShareInfo(List<String> urls) {
        // Requests share data for mHouseId and the stored user id, 0 if none is stored. On HTTP
        // 200 with data it decodes the Base64 image into bitmap and redraws the current template;
        // any other status, or a failure, only closes the progress dialog.
        showProgressDialog();
        int userID = PreferenceUtils.readIntConfig("userid", mContext, 0);
        mHouseRequest.getShareInfo(mHouseId, userID, ShareEntity.class, new OkHttpCallback<ShareEntity>() {
            @Override
            public void onResponse(HttpResponse<ShareEntity> httpResponse) throws IOException {
                hideProgressDialog();
                // httpResponse.result is read only after the 200 check, and a 200 carrying null
                // data returns without redrawing.
                if (httpResponse.response.code() == 200) {
                    shareBean = httpResponse.result.data;
                    if (shareBean == null) {
                        return;
                    }
                    bitmap = stringtoBitmap(shareBean.mnpImageCode);
                    if (index == 0) {
                        initMb1();
                    }else if (index==1){
                        initMb2();
                    }else if (index == 2){
                        initMb3();
                    }else if (index == 3){
                        initMb4();
                    }else if (index == 4){
                        initMb5();
                    }else if (index == 5){
                        initMb6();
                    }else if (index == 6){
                        initMb7();
                    }else if (index == 7){
                        initMb8();
                    }else if (index == 8){
                        initMb9();
                    }else if (index == 9){
                        initMb10();
                    }else if (index == 10){
                        initMb11();
                    }

                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }


    private Bitmap yasuo1(Bitmap image) {
        // Scales the image to two thirds of its size in each dimension with a matrix; for a
        // 300×450 input, newWidth is 200, newHeight 300, both scale factors about 0.667, and
        // createBitmap returns a 200×300 bitmap. Sizes are truncated, so 301 wide gives 200.
        int width = image.getWidth();
        int height = image.getHeight();

// 设置想要的大小
        int newWidth = (int) (image.getWidth() / 1.5);
        int newHeight = (int) (image.getHeight() / 1.5);

// 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

// 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

// 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(image, 0, 0, width, height, matrix,
                false);
        return newbm;
    }


    /**
     * Fills photo slot 1 and redraws. The four slot tasks differ only in the field they assign;
     * execute() queues them on AsyncTask's serial executor, so downloads run one after another in
     * start order and each finished one triggers its own redraw.
     */
    private class DownloadImageTask1 extends AsyncTask<String, Void, Drawable> {

        @Override
        protected Drawable doInBackground(String... urls) {
            return loadImageFromNetwork(urls[0]);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            // A failed download stores null here, and the initMb null check then skips
            // setPBitmap1, so the view receives nothing for slot 1 on that redraw.
            pbitmap1 = drawableToBitamp(result);
            LogUtil.i("wangbo", "pb1=" + pbitmap1);
            if (index == 0) {
                initMb1();
            } else if (index == 1) {
                initMb2();
            }else if (index==2){
                initMb3();
            } else if (index==3){
                initMb4();
            } else if (index == 4) {
                initMb5();
            }else if (index == 5){
                initMb6();
            } else if (index == 6) {
                initMb7();
            }else if (index == 7){
                initMb8();
            } else if (index==8){
                initMb9();
            }else if (index ==9){
                initMb10();
            } else if (index==10){
                initMb11();
            }
        }
    }

    /**
     * Slot 2; initData fills it from the last URL, so with a single URL slots 1 and 2 show the
     * same photo.
     */
    private class DownloadImageTask2 extends AsyncTask<String, Void, Drawable> {

        @Override
        protected Drawable doInBackground(String... urls) {
            return loadImageFromNetwork(urls[0]);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            pbitmap2 = drawableToBitamp(result);
            LogUtil.i("wangbo", "pb2=" + pbitmap2);
            if (index == 0) {
                initMb1();
            } else if (index == 1) {
                initMb2();
            }else if (index==2){
                initMb3();
            } else if (index==3){
                initMb4();
            }else if (index == 4) {
                initMb5();
            }else if (index == 5){
                initMb6();
            } else if (index == 6) {
                initMb7();
            }else if (index == 7){
                initMb8();
            } else if (index==8){
                initMb9();
            }else if (index ==9){
                initMb10();
            } else if (index==10){
                initMb11();
            }
        }
    }


    /**
     * Slot 3, drawn only by the templates at index 0, 1 and 2; the other templates never pass this
     * bitmap to the view.
     */
    private class DownloadImageTask3 extends AsyncTask<String, Void, Drawable> {

        @Override
        protected Drawable doInBackground(String... urls) {
            return loadImageFromNetwork(urls[0]);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            pbitmap3 = drawableToBitamp(result);
            if (index == 0) {
                initMb1();
            } else if (index == 1) {
                initMb2();
            }else if (index==2){
                initMb3();
            } else if (index==3){
                initMb4();
            }else if (index == 4) {
                initMb5();
            }else if (index == 5){
                initMb6();
            } else if (index == 6) {
                initMb7();
            }else if (index == 7){
                initMb8();
            } else if (index==8){
                initMb9();
            }else if (index ==9){
                initMb10();
            } else if (index==10){
                initMb11();
            }
        }
    }

    /**
     * Slot 4, read only by initMb2, the template at index 1.
     */
    private class DownloadImageTask4 extends AsyncTask<String, Void, Drawable> {

        @Override
        protected Drawable doInBackground(String... urls) {
            return loadImageFromNetwork(urls[0]);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            pbitmap4 = drawableToBitamp(result);
            if (index == 0) {
                initMb1();
            } else if (index == 1) {
                initMb2();
            }else if (index==2){
                initMb3();
            } else if (index==3){
                initMb4();
            }else if (index == 4) {
                initMb5();
            }else if (index == 5){
                initMb6();
            } else if (index == 6) {
                initMb7();
            }else if (index == 7){
                initMb8();
            } else if (index==8){
                initMb9();
            }else if (index ==9){
                initMb10();
            } else if (index==10){
                initMb11();
            }
        }
    }


    /**
     * Adapter over UrlEntity items whose index field is a slot mark: 0 means unused, 1 to 4 mean
     * the photo feeds pbitmap1 to pbitmap4. Marks show as a highlighted border, and the grid click
     * listener changes them in place through getSelct and getOptions, which hand out the adapter's
     * own list and entries.
     */
    class UrlGridviewApapter extends BaseAdapter {
        private Context context;
        private List<UrlEntity> list;

        private List<UrlEntity> mSelectedOptions;

        public UrlGridviewApapter(Context context, List<UrlEntity> list) {
            this.context = context;
            this.list = list;
        }

        /**
         * Swaps in a new list and refreshes; the grid click listener then sees the new entries
         * through getOptions.
         */
        public void setSupportingList(List<UrlEntity> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * A null argument keeps the previous value, but the grid is refreshed either way.
         */
        public void setSelectedOptions(List<UrlEntity> options) {
            if (options != null) {
                mSelectedOptions = options;
            }
            notifyDataSetChanged();
        }

        public List<UrlEntity> getOptions() {
            return list;
        }

        public UrlEntity getSelct(int position) {
            // Throws IndexOutOfBoundsException for a position outside the list.
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse their ViewHolder from the tag, so the border must be set on
            // every call; a row whose mark state is not matched by any branch keeps the border
            // from its previous use.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_share_imge1, null);
                holder = new UrlGridviewApapter.ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (UrlGridviewApapter.ViewHolder) convertView.getTag();
            }

            final UrlEntity option = list.get(position);
            // Glide loads each URL asynchronously into the holder's image, showing the placeholder
            // until it arrives.
            Glide.with(FxhbMutiDetailActivity.this).load(option.url)
                    .placeholder(R.mipmap.icon_placeholder).into(holder.img);

            // Highlights exactly the marks the current template uses: 1 and 2 for index 3 and
            // above, 1–3 for index 0 and 2, 1–4 for index 1.
            if (index>=3) {
                if (option.index == 1 || option.index == 2 ) {
                    holder.linearLayout.setBackgroundResource(R.drawable.bg_pselected);
                } else {
                    holder.linearLayout.setBackgroundResource(R.drawable.bg_punselected);
                }
            } else if(index == 0||index ==2){
                if (option.index == 1 || option.index == 2 || option.index ==3 ) {
                    holder.linearLayout.setBackgroundResource(R.drawable.bg_pselected);
                } else {
                    holder.linearLayout.setBackgroundResource(R.drawable.bg_punselected);
                }
            }else if(index ==1){
                if ( option.index == 1 || option.index == 2 || option.index == 3 || option.index ==4) {
                    holder.linearLayout.setBackgroundResource(R.drawable.bg_pselected);
                } else {
                    holder.linearLayout.setBackgroundResource(R.drawable.bg_punselected);
                }
            }

            return convertView;
        }

        public class ViewHolder {
            public View rootView;
            public ImageView img;
            public LinearLayout linearLayout;

            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.img = rootView.findViewById(R.id.imge);
                this.linearLayout = rootView.findViewById(R.id.line);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the house picker opened by the right button; a result without data
        // leaves everything unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (data == null) {
                return;
            }
            // The new URLs and id replace the old ones before initData and getShareInfo read them
            // below.
            urls = data.getStringArrayListExtra("urls");
            mHouseId = data.getIntExtra("id", 0);
            List<GetHouseListResult.HouseInfo> houseInfos = data.getParcelableArrayListExtra("houselist");
            // The headline is rebuilt from the count, for example three picked houses put 3 into
            // it; an empty or missing list keeps the previous headline.
            if (houseInfos != null && houseInfos.size() > 0) {
                title = "分享房源" + houseInfos.size() + "套";
            }
            initData();
            getShareInfo(urls);
        }
    }


    /**
     * Stores the avatar and redraws; when the download failed, touxiang is null and the view
     * receives no avatar.
     */
    private class DownloadImageTaskTouxiang extends AsyncTask<String, Void, Drawable> {

        @Override
        protected Drawable doInBackground(String... urls) {
            return loadImageFromNetwork(urls[0]);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            touxiang = drawableToBitamp(result);
            if (index == 0) {
                initMb1();
            } else if (index == 1) {
                initMb2();
            }else if (index==2){
                initMb3();
            } else if (index==3){
                initMb4();
            } else if (index == 4) {
                initMb5();
            }else if (index == 5){
                initMb6();
            } else if (index == 6) {
                initMb7();
            }else if (index == 7){
                initMb8();
            } else if (index==8){
                initMb9();
            }else if (index ==9){
                initMb10();
            } else if (index==10){
                initMb11();
            }
        }
    }

    /**
     * Background task; it closes the progress dialog opened before each background fetch, then
     * stores the bitmap and redraws.
     */
    private class DownloadImageTaskBb extends AsyncTask<String, Void, Drawable> {

        @Override
        protected Drawable doInBackground(String... urls) {
            return loadImageFromNetwork(urls[0]);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            hideProgressDialog();
            bbitmap = drawableToBitamp(result);
            if (index == 0) {
                initMb1();
            } else if (index == 1) {
                initMb2();
            }else if (index==2){
                initMb3();
            } else if (index==3){
                initMb4();
            } else if (index == 4) {
                initMb5();
            }else if (index == 5){
                initMb6();
            } else if (index == 6) {
                initMb7();
            }else if (index == 7){
                initMb8();
            } else if (index==8){
                initMb9();
            }else if (index ==9){
                initMb10();
            } else if (index==10){
                initMb11();
            }
        }
    }

    /*
        模板1
    */
    private void initMb1() {
        // Template 1 (index 0): headline and recommendation low on the poster at y 270 and 276,
        // one large 190×110 photo at (20,70) above two 90×60 photos side by side at y 190. Each
        // template keeps this order: a fresh HtMData, text positions, photo boxes as left, top,
        // width, height (tpl, tpt, tpw, tph), initJjr2, each non-null bitmap pushed, and setHtData
        // with the 1-based template number last.
        htData = new HtMData();
        htData.title = title;
        htData.titlex = 20;
        htData.titley = 270;

        htData.tjy = stjy;
        htData.tjyx = 20;
        htData.tjyy = 276;

        htData.tpl1 = 20;
        htData.tpt1 = 70;
        htData.tpw1 = 190;
        htData.tph1 = 110;

        htData.tpl2 = 20;
        htData.tpt2 = 190;
        htData.tpw2 = 90;
        htData.tph2 = 60;

        htData.tpl3 = 120;
        htData.tpt3 = 190;
        htData.tpw3 = 90;
        htData.tph3 = 60;

        // initJjr2 writes into the htData instance created above, so it must come after the new
        // HtMData and before setHtData.
        initJjr2();

        if (touxiang != null) {
            drawview2.setTouxiang(touxiang);
        }
        if (bbitmap != null) {
            drawview2.setBBitmap(bbitmap);
        }
        if (pbitmap1 != null) {
            drawview2.setPBitmap1(pbitmap1);
        }
        if (pbitmap2 != null) {
            drawview2.setPBitmap2(pbitmap2);
        }
        if (pbitmap3 != null) {
            drawview2.setPBitmap3(pbitmap3);
        }
        if (bitmap != null) {
            drawview2.setXBitmap(bitmap);
        }

        // Called after all bitmap setters, so the layout arrives once every available image has
        // been handed over.
        drawview2.setHtData(htData, 1);

    }

    /*
       模板2
   */
    private void initMb2() {
        // Template 2 (index 1): the only two-by-two layout, four 90×60 photos at x 25 and 120, y
        // 110 and 180, and so the only template that pushes pbitmap4; text sits below at y 266 and
        // 272.
        htData = new HtMData();
        htData.title = title;
        htData.titlex = 20;
        htData.titley = 266;

        htData.tjy = stjy;
        htData.tjyx = 20;
        htData.tjyy = 272;

        htData.tpl1 = 25;
        htData.tpt1 = 110;
        htData.tpw1 = 90;
        htData.tph1 = 60;

        htData.tpl2 = 120;
        htData.tpt2 = 110;
        htData.tpw2 = 90;
        htData.tph2 = 60;

        htData.tpl3 = 25;
        htData.tpt3 = 180;
        htData.tpw3 = 90;
        htData.tph3 = 60;

        htData.tpl4 = 120;
        htData.tpt4 = 180;
        htData.tpw4 = 90;
        htData.tph4 = 60;
        initJjr2();
        if (touxiang != null) {
            drawview2.setTouxiang(touxiang);
        }
        if (bbitmap != null) {
            drawview2.setBBitmap(bbitmap);
        }
        if (pbitmap1 != null) {
            drawview2.setPBitmap1(pbitmap1);
        }
        if (pbitmap2 != null) {
            drawview2.setPBitmap2(pbitmap2);
        }
        if (pbitmap3 != null) {
            drawview2.setPBitmap3(pbitmap3);
        }
        if (pbitmap4 != null) {
            drawview2.setPBitmap4(pbitmap4);
        }
        if (bitmap != null) {
            drawview2.setXBitmap(bitmap);
        }

        drawview2.setHtData(htData, 2);
    }

    /*
         模板3
     */
    private void initMb3() {
        // Template 3 (index 2): three photos like template 1 but shifted down, a 190×100 photo at
        // (20,85) and the small pair at y 195, with text at y 280 and 286.
        htData = new HtMData();
        htData.title = title;
        htData.titlex = 20;
        htData.titley = 280;

        htData.tjy = stjy;
        htData.tjyx = 20;
        htData.tjyy = 286;

        htData.tpl1 = 20;
        htData.tpt1 = 85;
        htData.tpw1 = 190;
        htData.tph1 = 100;

        htData.tpl2 = 20;
        htData.tpt2 = 195;
        htData.tpw2 = 90;
        htData.tph2 = 60;

        htData.tpl3 = 120;
        htData.tpt3 = 195;
        htData.tpw3 = 90;
        htData.tph3 = 60;

        initJjr2();
        if (touxiang != null) {
            drawview2.setTouxiang(touxiang);
        }
        if (bbitmap != null) {
            drawview2.setBBitmap(bbitmap);
        }
        if (pbitmap1 != null) {
            drawview2.setPBitmap1(pbitmap1);
        }
        if (pbitmap2 != null) {
            drawview2.setPBitmap2(pbitmap2);
        }
        if (pbitmap3 != null) {
            drawview2.setPBitmap3(pbitmap3);
        }
        if (bitmap != null) {
            drawview2.setXBitmap(bitmap);
        }

        drawview2.setHtData(htData, 3);

    }
    /*
        模板4
    */
    private void initMb4() {
        // Template 4 (index 3): a 240×150 photo at the origin and a 120×80 photo at (65,190), text
        // at y 280 and 295; it is the only template that also sets bpt 120 and bph 280.
        htData = new HtMData();
        htData.title = title;
        htData.titlex = 20;
        htData.titley = 280;

        htData.tjy = stjy;
        htData.tjyx = 20;
        htData.tjyy = 295;

        htData.bpt = 120;
        htData.bph = 280;

        htData.tpl1 = 0;
        htData.tpt1 = 0;
        htData.tpw1 = 240;
        htData.tph1 = 150;

        htData.tpl2 = 65;
        htData.tpt2 = 190;
        htData.tpw2 = 120;
        htData.tph2 = 80;


        initJjr2();
        if (touxiang != null) {
            drawview2.setTouxiang(touxiang);
        }
        if (bbitmap != null) {
            drawview2.setBBitmap(bbitmap);
        }
        if (pbitmap1 != null) {
            drawview2.setPBitmap1(pbitmap1);
        }
        if (pbitmap2 != null) {
            drawview2.setPBitmap2(pbitmap2);
        }
        if (bitmap != null) {
            drawview2.setXBitmap(bitmap);
        }

        drawview2.setHtData(htData, 4);

    }


    /*
      模板5
  */
    private void initMb5() {
        // Template 5 (index 4): text moved to the top, headline at (70,80) and recommendation at
        // (22,95), with two 95×70 photos side by side at y 250.
        htData = new HtMData();
        htData.title = title;
        htData.titlex = 70;
        htData.titley = 80;

        htData.tjy = stjy;
        htData.tjyx = 22;
        htData.tjyy = 95;

        htData.tpl1 = 20;
        htData.tpt1 = 250;
        htData.tpw1 = 95;
        htData.tph1 = 70;

        htData.tpl2 = 130;
        htData.tpt2 = 250;
        htData.tpw2 = 95;
        htData.tph2 = 70;


        initJjr2();
        if (touxiang != null) {
            drawview2.setTouxiang(touxiang);
        }
        if (bbitmap != null) {
            drawview2.setBBitmap(bbitmap);
        }
        if (pbitmap1 != null) {
            drawview2.setPBitmap1(pbitmap1);
        }
        if (pbitmap2 != null) {
            drawview2.setPBitmap2(pbitmap2);
        }
        if (bitmap != null) {
            drawview2.setXBitmap(bitmap);
        }

        drawview2.setHtData(htData, 5);

    }


    /*
     模板6
 */
    private void initMb6() {
        // Template 6 (index 5): the same 95×70 pair as template 5 but raised to y 200, with the
        // text below them at y 275 and 290.
        htData = new HtMData();
        htData.title = title;
        htData.titlex = 70;
        htData.titley = 275;

        htData.tjy = stjy;
        htData.tjyx = 22;
        htData.tjyy = 290;

        htData.tpl1 = 20;
        htData.tpt1 = 200;
        htData.tpw1 = 95;
        htData.tph1 = 70;

        htData.tpl2 = 130;
        htData.tpt2 = 200;
        htData.tpw2 = 95;
        htData.tph2 = 70;


        initJjr2();
        if (touxiang != null) {
            drawview2.setTouxiang(touxiang);
        }
        if (bbitmap != null) {
            drawview2.setBBitmap(bbitmap);
        }
        if (pbitmap1 != null) {
            drawview2.setPBitmap1(pbitmap1);
        }
        if (pbitmap2 != null) {
            drawview2.setPBitmap2(pbitmap2);
        }
        if (bitmap != null) {
            drawview2.setXBitmap(bitmap);
        }

        drawview2.setHtData(htData, 6);

    }
    /*
    模板7
    */
    private void initMb7() {
        // Template 7 (index 6): two 125×90 photos staggered diagonally at (24,21) and (90,227),
        // with the text between them at y 140 and 155.
        htData = new HtMData();
        htData.title = title;
        htData.titlex = 70;
        htData.titley = 140;

        htData.tjy = stjy;
        htData.tjyx = 22;
        htData.tjyy = 155;

        htData.tpl1 = 24;
        htData.tpt1 = 21;
        htData.tpw1 = 125;
        htData.tph1 = 90;

        htData.tpl2 = 90;
        htData.tpt2 = 227;
        htData.tpw2 = 125;
        htData.tph2 = 90;

        initJjr2();
        if (touxiang != null) {
            drawview2.setTouxiang(touxiang);
        }
        if (bbitmap != null) {
            drawview2.setBBitmap(bbitmap);
        }
        if (pbitmap1 != null) {
            drawview2.setPBitmap1(pbitmap1);
        }
        if (pbitmap2 != null) {
            drawview2.setPBitmap2(pbitmap2);
        }
        if (bitmap != null) {
            drawview2.setXBitmap(bitmap);
        }

        drawview2.setHtData(htData, 7);

    }

    /*
     模板8
     */
    private void initMb8() {
        // Template 8 (index 7): text at the top at y 85 and 100, then two staggered 127×90 photos
        // at (24,149) and (90,245).
        htData = new HtMData();
        htData.title = title;
        htData.titlex = 22;
        htData.titley = 85;

        htData.tjy = stjy;
        htData.tjyx = 22;
        htData.tjyy = 100;

        htData.tpl1 = 24;
        htData.tpt1 = 149;
        htData.tpw1 = 127;
        htData.tph1 = 90;

        htData.tpl2 = 90;
        htData.tpt2 = 245;
        htData.tpw2 = 127;
        htData.tph2 = 90;

        initJjr2();
        if (touxiang != null) {
            drawview2.setTouxiang(touxiang);
        }
        if (bbitmap != null) {
            drawview2.setBBitmap(bbitmap);
        }
        if (pbitmap1 != null) {
            drawview2.setPBitmap1(pbitmap1);
        }
        if (pbitmap2 != null) {
            drawview2.setPBitmap2(pbitmap2);
        }
        if (bitmap != null) {
            drawview2.setXBitmap(bitmap);
        }

        drawview2.setHtData(htData, 8);

    }

    private void initMb9() {
        // Template 9 (index 8): the later assignments override the first title position, so the
        // headline lands at (22,280) above the recommendation at y 295; two staggered 127×90
        // photos sit at (24,80) and (88,179).
        htData = new HtMData();
        htData.title = title;
        htData.titlex = 24;
        htData.titley = 110;

        htData.title = title;
        htData.titlex = 22;
        htData.titley = 280;

        htData.tjy = stjy;
        htData.tjyx = 22;
        htData.tjyy = 295;

        htData.tpl1 = 24;
        htData.tpt1 = 80;
        htData.tpw1 = 127;
        htData.tph1 = 90;

        htData.tpl2 = 88;
        htData.tpt2 = 179;
        htData.tpw2 = 127;
        htData.tph2 = 90;

        initJjr2();
        if (touxiang != null) {
            drawview2.setTouxiang(touxiang);
        }
        if (bbitmap != null) {
            drawview2.setBBitmap(bbitmap);
        }
        if (pbitmap1 != null) {
            drawview2.setPBitmap1(pbitmap1);
        }
        if (pbitmap2 != null) {
            drawview2.setPBitmap2(pbitmap2);
        }
        if (bitmap != null) {
            drawview2.setXBitmap(bitmap);
        }

        drawview2.setHtData(htData, 9);

    }


    /*
    模板10
    */
    private void initMb10() {
        // Template 10 (index 9): two 100×70 photos side by side at y 120, with the headline at
        // (70,280) and the recommendation at y 295.
        htData = new HtMData();
        htData.title = title;
        htData.titlex = 70;
        htData.titley = 280;

        htData.tjy = stjy;
        htData.tjyx = 22;
        htData.tjyy = 295;

        htData.tpl1 = 20;
        htData.tpt1 = 120;
        htData.tpw1 = 100;
        htData.tph1 = 70;

        htData.tpl2 = 130;
        htData.tpt2 = 120;
        htData.tpw2 = 100;
        htData.tph2 = 70;


        initJjr2();
        if (touxiang != null) {
            drawview2.setTouxiang(touxiang);
        }
        if (bbitmap != null) {
            drawview2.setBBitmap(bbitmap);
        }
        if (pbitmap1 != null) {
            drawview2.setPBitmap1(pbitmap1);
        }
        if (pbitmap2 != null) {
            drawview2.setPBitmap2(pbitmap2);
        }

        if (bitmap != null) {
            drawview2.setXBitmap(bitmap);
        }

        drawview2.setHtData(htData, 10);

    }

    /*
    模板11
    */
    private void initMb11() {
        // Template 11 (index 10): text at the top at y 66 and 81, then two staggered 120×85 photos
        // at (100,140) and (20,235).
        htData = new HtMData();
        htData.title = title;
        htData.titlex = 70;
        htData.titley = 66;

        htData.tjy = stjy;
        htData.tjyx = 22;
        htData.tjyy = 81;

        htData.tpl1 = 100;
        htData.tpt1 = 140;
        htData.tpw1 = 120;
        htData.tph1 = 85;

        htData.tpl2 = 20;
        htData.tpt2 = 235;
        htData.tpw2 = 120;
        htData.tph2 = 85;


        initJjr2();
        if (touxiang != null) {
            drawview2.setTouxiang(touxiang);
        }
        if (bbitmap != null) {
            drawview2.setBBitmap(bbitmap);
        }
        if (pbitmap1 != null) {
            drawview2.setPBitmap1(pbitmap1);
        }
        if (pbitmap2 != null) {
            drawview2.setPBitmap2(pbitmap2);
        }

        if (bitmap != null) {
            drawview2.setXBitmap(bitmap);
        }

        drawview2.setHtData(htData, 11);

    }

    private void initJjr() {
        // Agent block variant with the name and phone stacked at x 72 and a scan hint line at y
        // 383.
        htData.cxmx = 16;
        htData.cxmy = 340;

        htData.jjr = username;
        htData.jjrx = 72;
        htData.jjry = 350;

        htData.dh = userphone;
        htData.dhx = 72;
        htData.dhy = 366;


        htData.sm = "长按识别二维码查看更多房源";
        htData.smx = 72;
        htData.smy = 383;
    }

    private void initJjr1() {
        // Agent block variant with the name and phone on one line at y 350 and the scan hint
        // beneath at y 365.
        htData.cxmx = 29;
        htData.cxmy = 325;

        htData.jjr = username;
        htData.jjrx = 83;
        htData.jjry = 350;

        htData.dh = userphone;
        htData.dhx = 130;
        htData.dhy = 350;


        htData.sm = "长按识别二维码查看更多房源";
        htData.smx = 83;
        htData.smy = 365;
    }

    private void initJjr2() {
        // Agent block drawn by every template: cxm at (16,355), em at (180,347), name at (68,370)
        // and phone at (68,390); unlike the other two variants it sets no sm text.
        htData.cxmx = 16;
        htData.cxmy = 355;

        htData.emx = 180;
        htData.emy = 347;

        htData.jjr = username;
        htData.jjrx = 68;
        htData.jjry = 370;

        htData.dh = userphone;
        htData.dhx = 68;
        htData.dhy = 390;

    }


    public Bitmap createBitmapFromView(View view) {
        // Renders the view off-screen at a fixed 240×400 dp whatever its on-screen size; at
        // density 3.0 that is 720×1200 px, an ARGB_8888 bitmap of 720 × 1200 × 4 = 3,456,000
        // bytes.
        int w = dpTpPx(240);
        int h = dpTpPx(400);
        layoutView(view, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);//根据控件的大小，定义一个bitmap
        Canvas c = new Canvas(bitmap);
        // The white fill first makes any transparent parts of the view come out white in the
        // shared image.
        c.drawColor(Color.WHITE);
        view.layout(0, 0, w, h);//将控件的坐标放到0,0的位置
        view.draw(c);//将控件的图像，画到bitmap上
        return bitmap;

    }

    private void layoutView(View v, int width, int height) {
        // Forces the view to exactly width×height with EXACTLY measure specs, then lays it out at
        // the measured size, so the drawing does not depend on its current layout.
        v.layout(0, 0, width, height);
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        v.measure(measuredWidth, measuredHeight);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }

    private void initData() {
        // Slot sources: slot 1 gets the first URL, slot 2 the last, slot 3 the second and slot 4
        // the third. For [a, b, c, d] that is a, d, b, c; for [a, b] it is a, b, b, and no slot 4
        // download starts.
        if (urls != null && urls.size() > 0) {
            new DownloadImageTask1().execute(urls.get(0));
        }

        if (urls != null && urls.size() > 0) {
            int len = urls.size()-1;
            new DownloadImageTask2().execute(urls.get(len));
        }

        if(urls!=null&&urls.size()>1){
            new DownloadImageTask3().execute(urls.get(1));
        }

        if(urls!=null&&urls.size()>2){
            new DownloadImageTask4().execute(urls.get(2));
        }
        // The grid is rebuilt last, after the downloads are queued, so its marks match the URL
        // list just read.
        initAdapter();
    }

    private void initAdapter() {
        // Marks are assigned in order, so later rules override earlier ones: first URL 1, last URL
        // 2, second URL 3 for indexes 0 to 2, third URL 4 for index 1. Index 0 with five URLs
        // gives 1, 3, 0, 0, 2; index 1 with three gives 1, 3, 4, so no entry carries mark 2; a
        // single URL ends with mark 2.
        if (urls != null && urls.size() > 0) {
            List<UrlEntity> urlEntities = new ArrayList<>();
            int len = urls.size();
            for(int i =0;i<len;i++){
                UrlEntity urlEntity = new UrlEntity();
                urlEntity.url = urls.get(i);
                if(i == 0){
                    urlEntity.index = 1;
                }
                if(i ==len-1){
                    urlEntity.index = 2;
                }
                if ((index == 0||index == 2||index==1)&&i==1) {
                    urlEntity.index = 3;
                }
                if(index ==1&&i ==2){
                    urlEntity.index = 4;
                }
                urlEntities.add(urlEntity);
            }
            // A new adapter is created on every call, so marks changed by grid taps are discarded
            // whenever the template changes.
            urlGridviewApapter = new UrlGridviewApapter(mContext,urlEntities);
            gridview.setAdapter(urlGridviewApapter);
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        // Every edit redraws the current template with the new text; an empty field is skipped, so
        // clearing it keeps the last non-empty recommendation on the poster.
        etjy.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!TextUtils.isEmpty(s.toString())){
                    stjy = s.toString();
                    if (index == 0) {
                        initMb1();
                    }else if(index == 1){
                        initMb2();
                    }else if(index == 2){
                        initMb3();
                    } else if(index==3){
                        initMb4();
                    }else if (index == 4) {
                        initMb5();
                    }else if (index == 5){
                        initMb6();
                    } else if (index == 6) {
                        initMb7();
                    }else if (index == 7){
                        initMb8();
                    } else if (index==8){
                        initMb9();
                    }else if (index ==9){
                        initMb10();
                    } else if (index==10){
                        initMb11();
                    }
                }
            }
        });
        // Opens the house picker in multi-select mode; its result comes back through
        // onActivityResult with request code 1.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FxhbMutiDetailActivity.this, HouseActivity1.class);
                intent.putExtra("from", 4);
                intent.putExtra("is_single_select", "false");
                intent.putExtra("fyb", false);
                startActivityForResult(intent, 1);
            }
        });
        // Only unmarked photos react; taps on marked ones do nothing. The current holder of the
        // target mark is reset to 0 first so the mark moves instead of duplicating, then the
        // tapped entry takes it and that slot's download starts; the poster changes only when the
        // download finishes.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UrlEntity urlEntity = urlGridviewApapter.getSelct(position);
                // Templates with two slots: the first tap takes mark 1 into slot 1, the next takes
                // mark 2 into slot 2, alternating.
                if(index>=3){
                    if(urlEntity.index == 0){
                        if(!isindex){
                            for(UrlEntity urlEntity1:urlGridviewApapter.getOptions()){
                                if(urlEntity1.index ==1){
                                    urlEntity1.index = 0;
                                }
                            }
                            urlEntity.index = 1;
                            isindex = true;
                            urlGridviewApapter.notifyDataSetChanged();
                            new DownloadImageTask1().execute(urlEntity.url);
                        }else {
                            for(UrlEntity urlEntity1:urlGridviewApapter.getOptions()){
                                if(urlEntity1.index ==2){
                                    urlEntity1.index = 0;
                                }
                            }
                            urlEntity.index = 2;
                            isindex = false;
                            urlGridviewApapter.notifyDataSetChanged();
                            new DownloadImageTask2().execute(urlEntity.url);
                        }

                    }
                }else if (index == 0||index == 2){
                    // Three-slot templates cycle marks 1, 3, 2, filling slots 1, 3 and 2 in that
                    // order.
                    if(urlEntity.index == 0){
                        if(index3 == 0){
                            for(UrlEntity urlEntity1: urlGridviewApapter.getOptions()){
                                if(urlEntity1.index ==1){
                                    urlEntity1.index = 0;
                                }
                            }
                            urlEntity.index = 1;
                            index3 = 1;
                            urlGridviewApapter.notifyDataSetChanged();
                            new DownloadImageTask1().execute(urlEntity.url);
                        }else if(index3 == 1){
                            for(UrlEntity urlEntity1:urlGridviewApapter.getOptions()){
                                if(urlEntity1.index ==3){
                                    urlEntity1.index = 0;
                                }
                            }
                            urlEntity.index = 3;
                            index3 = 2;
                            urlGridviewApapter.notifyDataSetChanged();
                            new DownloadImageTask3().execute(urlEntity.url);
                        }else if(index3 ==2){
                            for(UrlEntity urlEntity1:urlGridviewApapter.getOptions()){
                                if(urlEntity1.index ==2){
                                    urlEntity1.index = 0;
                                }
                            }
                            urlEntity.index = 2;
                            index3 = 0;
                            urlGridviewApapter.notifyDataSetChanged();
                            new DownloadImageTask2().execute(urlEntity.url);
                        }
                    }
                }else if(index==1){
                    // The four-slot template cycles marks 1, 3, 4, 2, filling slots 1, 3, 4 and 2
                    // in that order.
                    if(urlEntity.index == 0){
                        if(index4 == 0){
                            for(UrlEntity urlEntity1:urlGridviewApapter.getOptions()){
                                if(urlEntity1.index ==1){
                                    urlEntity1.index = 0;
                                }
                            }
                            urlEntity.index = 1;
                            index4 = 1;
                            urlGridviewApapter.notifyDataSetChanged();
                            new DownloadImageTask1().execute(urlEntity.url);
                        }else if(index4 == 1){
                            for(UrlEntity urlEntity1:urlGridviewApapter.getOptions()){
                                if(urlEntity1.index ==3){
                                    urlEntity1.index = 0;
                                }
                            }
                            urlEntity.index = 3;
                            index4 = 2;
                            urlGridviewApapter.notifyDataSetChanged();
                            new DownloadImageTask3().execute(urlEntity.url);
                        }else if(index4 ==2){
                            for(UrlEntity urlEntity1:urlGridviewApapter.getOptions()){
                                if(urlEntity1.index ==4){
                                    urlEntity1.index = 0;
                                }
                            }
                            urlEntity.index = 4;
                            index4 = 3;
                            urlGridviewApapter.notifyDataSetChanged();
                            new DownloadImageTask4().execute(urlEntity.url);
                        }else if (index4 ==3){
                            for(UrlEntity urlEntity1:urlGridviewApapter.getOptions()){
                                if(urlEntity1.index ==2){
                                    urlEntity1.index = 0;
                                }
                            }
                            urlEntity.index = 2;
                            index4 = 0;
                            urlGridviewApapter.notifyDataSetChanged();
                            new DownloadImageTask2().execute(urlEntity.url);
                        }
                    }
                }
            }
        });
        // The three tabs work alike: each colours its own label green, greys the other two and
        // shows only its own panel.
        mb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mb.setTextColor(getResources().getColor(R.color.wbgreencolor));
                fmt.setTextColor(getResources().getColor(R.color.grayfont2));
                tjy.setTextColor(getResources().getColor(R.color.grayfont2));
                lmb.setVisibility(View.VISIBLE);
                lfmt.setVisibility(View.GONE);
                ltjy.setVisibility(View.GONE);
            }
        });
        fmt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mb.setTextColor(getResources().getColor(R.color.grayfont2));
                fmt.setTextColor(getResources().getColor(R.color.wbgreencolor));
                tjy.setTextColor(getResources().getColor(R.color.grayfont2));
                lmb.setVisibility(View.GONE);
                lfmt.setVisibility(View.VISIBLE);
                ltjy.setVisibility(View.GONE);
            }
        });
        tjy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mb.setTextColor(getResources().getColor(R.color.grayfont2));
                fmt.setTextColor(getResources().getColor(R.color.grayfont2));
                tjy.setTextColor(getResources().getColor(R.color.wbgreencolor));
                lmb.setVisibility(View.GONE);
                lfmt.setVisibility(View.GONE);
                ltjy.setVisibility(View.VISIBLE);
            }
        });

        // Opens the share popup; rendering happens only when a target inside it is tapped.
        fx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareOperation();
            }
        });
    }

    private PopupWindow popWindowShare;

    private void dissmissShareWindow() {
        // The reference is cleared only when the window was showing.
        if (popWindowShare != null && popWindowShare.isShowing()) {
            popWindowShare.dismiss();
            popWindowShare = null;
        }
    }

    private void shareOperation() {
        // Any open share popup is closed first, so at most one is shown; the popup view is
        // inflated anew each time.
        dissmissShareWindow();
        View popView = View.inflate(this, R.layout.popwindow_fxhb, null);
        TextView wx = popView.findViewById(R.id.wx);
        TextView pyq = popView.findViewById(R.id.pyq);
        View blank = popView.findViewById(R.id.blank);
        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // createBitmapFromView leaves drawview2 laid out at 240×400 dp, so requestLayout
                // and invalidate bring it back to its own size on screen.
                Bitmap bitmap = createBitmapFromView(drawview2);
                drawview2.requestLayout();
                drawview2.invalidate();
                UMImage umimage = new UMImage(FxhbMutiDetailActivity.this, bitmap);//图片资源
                // The full poster also serves as its own thumbnail.
                umimage.setThumb(umimage);
                // WEIXIN targets a WeChat chat; the Moments button below uses WEIXIN_CIRCLE with
                // the same render steps.
                new ShareAction(FxhbMutiDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(umimage)
                        .setCallback(shareListener).share();
            }
        });
        pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = createBitmapFromView(drawview2);
                drawview2.requestLayout();
                drawview2.invalidate();
                UMImage umimage = new UMImage(FxhbMutiDetailActivity.this, bitmap);//图片资源
                umimage.setThumb(umimage);
                new ShareAction(FxhbMutiDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(umimage)
                        .setCallback(shareListener).share();
            }
        });
        popView.measure(0, 0);
        int width = popView.getMeasuredWidth();
        int height = popView.getMeasuredHeight();
        // Tapping the blank area of the popup dismisses it.
        blank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissShareWindow();
            }
        });

        // Full width, content height, focusable, and anchored to the bottom of the window's decor
        // view.
        popWindowShare = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popWindowShare.setAnimationStyle(R.style.AnimationPop);// 设置动画
        // An empty background drawable, which older platform versions need before outside touches
        // and the back key dismiss a PopupWindow.
        popWindowShare.setBackgroundDrawable(new BitmapDrawable());// 背景透明
        popWindowShare.setFocusable(true);

        popWindowShare.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public int dpTpPx(float dpValue) {
        DisplayMetrics dm = this.getResources().getDisplayMetrics();

        // Adding 0.5 before truncating rounds to the nearest pixel: 33 dp at density 1.5 is 49.5
        // and becomes 50.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, dm) + 0.5);

    }

    public Bitmap stringtoBitmap(String string) {
        //将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            // Any exception, including one from null or malformed Base64, is printed and yields
            // null; bytes that are not an image also give null from decodeByteArray, and callers
            // then skip setXBitmap.
            byte[] bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap =
                    BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Share callbacks: failures close the progress dialog and show the error message; start and
     * result are logged, and a cancel does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // Logs only; no dialog is opened when sharing starts.
            LogUtil.i("wangbo", "start");
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Logs the platform name reported for the finished share.
            LogUtil.i("wangbo", "platform=" + platform.getName());
            if ("wxsession".equals(platform.getName())) {

            } else {

            }
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Shows the failure text with the cause message appended, for as long as a Toast
            // allows.
            hideProgressDialog();
            Toast.makeText(FxhbMutiDetailActivity.this, "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };


}
