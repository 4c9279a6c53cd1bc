/*
 * Builds a shareable poster from a chosen template, the user's avatar and an image stored as a
 * Base64 string in preferences, then shares it to WEIXIN or WEIXIN_CIRCLE. init reads the template
 * list and start index from the Intent and starts downloading the background (noinfourl) and the
 * avatar, each on its own AsyncTask. Each download that succeeds stores its bitmap in a shared
 * field (bbitmap or tbitmap) and calls initMb1, which passes every bitmap that is ready to
 * JrDrawView. Tapping a thumbnail re-runs the background download, and sharing renders drawview2
 * off-screen into a fixed-size bitmap.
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
import android.os.AsyncTask;
import android.os.Bundle;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.activity.HouseActivity1;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.entity.FxUrlBean;
import com.taltatix.xifang.entity.HtMData;
import com.taltatix.xifang.entity.ShareEntity;
import com.taltatix.xifang.entity.UrlEntity;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.PayRequest;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.BaseQuickViewHolder;
import com.taltatix.xifang.widget.JrDrawView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class FxhbJrDetailActivity extends BaseActivity {

    @ViewInject(R.id.drawview2)
    private JrDrawView drawview2;
    @ViewInject(R.id.fx)
    private TextView fx;
    @ViewInject(R.id.lmb)
    private LinearLayout lmb;
    @ViewInject(R.id.mb)
    private TextView mb;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;
    @ViewInject(R.id.wz)
    private TextView wz;
    private File avatarFile;
    private String agentcode;
    private HouseRequest mHouseRequest;
    private List<String> urls;
    private PayRequest payRequest;
    private boolean isSelect = true;
    private UrlGridviewApapter urlGridviewApapter;
    private String avatarFileDir = CommonParameter.AVATAR_DIR;
    private String avatarFileName = "code.png";
    /**
     * Poster background, replaced by each DownloadImageTask that succeeds; with overlapping
     * thumbnail taps, the last task to finish decides which background shows.
     */
    private Bitmap bbitmap;
    /**
     * Avatar bitmap from DownloadImageTaskTouxiang; it stays null if the user has no avatar or the
     * download fails.
     */
    private Bitmap tbitmap;
    /**
     * Decoded from the agent_store_code preference in init; stays null when that preference is
     * empty or its text does not decode to an image.
     */
    private Bitmap xbitmap;
    private HtMData htData;
    private ShareEntity.DataBean shareBean;
    private PopupWindow popWindowShare;
    private String priceunit;
    private int mHouseId = 732455;
    private boolean isvip;
    /**
     * Position in fxUrlBeans of the template loaded first; initRecyclerView needs it to be within
     * the list's range.
     */
    private int index = 0;
    private int imb = 0;
    private PhotoAdapter photoAdapter;
    private List<FxUrlBean> fxUrlBeans;
    private String username, userphone, usercompany;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fxhb_detail2);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("分享朋友圈");
        // With no "vip" extra the user counts as VIP, so no template is locked.
        isvip = getIntent().getBooleanExtra("vip", true);
        index = getIntent().getIntExtra("index", 0);
        // The "pics" extra must be present and non-empty, since initRecyclerView calls get(index)
        // on this list without a check.
        fxUrlBeans = (List<FxUrlBean>) getIntent().getSerializableExtra("pics");
        mHouseRequest = new HouseRequest(mContext);
        avatarFile = new File(avatarFileDir, avatarFileName);
        urls = getIntent().getStringArrayListExtra("urls");

        // userInfo must be non-null here, because getName, getMobile and avatar are read from it
        // below without a check.
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);

        agentcode = PreferenceUtils.readStrConfig("agent_store_code", mContext);
        if (!TextUtils.isEmpty(agentcode)) {
            xbitmap = stringtoBitmap(agentcode);
        }
        username = userInfo.getName();
        userphone = userInfo.getMobile();
        usercompany="示例公司";
        initRecyclerView();
        // The avatar download runs only when there is an avatar URL, so for users without one
        // tbitmap stays null and initMb1 skips setTBitmap.
        if (!TextUtils.isEmpty(userInfo.avatar))
            new DownloadImageTaskTouxiang().execute(userInfo.avatar);
    }

    private void initRecyclerView() {
        recyclerview.setHasFixedSize(true);
        // A horizontal LinearLayoutManager turns the template thumbnails into a single
        // sideways-scrolling strip.
        LinearLayoutManager lm1 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerview.setLayoutManager(lm1);
        photoAdapter = new PhotoAdapter(R.layout.item_share_imge2, fxUrlBeans);
        recyclerview.setAdapter(photoAdapter);

        // The dialog stays up until the task's onPostExecute hides it, whether or not the download
        // succeeded.
        showProgressDialog();
        new DownloadImageTask().execute(fxUrlBeans.get(index).noinfourl);

        photoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // When the template list is null or empty, the tap does nothing, so nothing below
                // can index into an empty list.
                if (fxUrlBeans == null || fxUrlBeans.size() <= 0) {
                    return;
                }
                // Only non-VIP users are checked; a template with isVip == 1 shows a toast and is
                // not selected or downloaded.
                if (!isvip) {
                    if (fxUrlBeans.get(position).isVip == 1) {
                        AlertToast("请先开通海报会员");
                        return;
                    }
                }

                // Every item is cleared before the tapped one is set, so exactly one thumbnail is
                // highlighted, and setNewData rebinds the strip so the highlight redraws.
                FxUrlBean bean = fxUrlBeans.get(position);
                for (FxUrlBean fxUrlBean : fxUrlBeans) {
                    fxUrlBean.isSelect = false;
                }
                bean.isSelect = true;
                photoAdapter.setNewData(fxUrlBeans);

                showProgressDialog();
                new DownloadImageTask().execute(fxUrlBeans.get(position).noinfourl);
            }
        });
    }


    /**
     * Blocking network read, so it must be called off the main thread, as both AsyncTasks do. It
     * returns null when the stream cannot be opened or read, or when the data is not a decodable
     * image.
     */
    private Drawable loadImageFromNetwork(String imageUrl) {
        Drawable drawable = null;
        InputStream is = null;
        try {
            is = new URL(imageUrl).openStream();
            drawable = Drawable.createFromStream(
                    is, "image.jpg");

        } catch (IOException e) {
            Log.d("test", e.getMessage());
        } finally {
            // The stream is closed in finally so it is released on both the success and failure
            // paths.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.d("test", e.getMessage());
                }
            }
        }
        if (drawable == null) {
            LogUtil.i("poster", "null drawable");
        } else {
            LogUtil.i("poster", "not null drawable");
        }

        return drawable;
    }


    @Override
    public void registerEvents() {
        super.registerEvents();
        // Opens HouseActivity1 for a result with request code 1, passing from = 4 and multi-select
        // flags.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(FxhbJrDetailActivity.this, HouseActivity1.class);
                intent1.putExtra("from", 4);
                intent1.putExtra("is_single_select", "false");
                intent1.putExtra("fyb", false);
                startActivityForResult(intent1, 1);
            }
        });

        // Shows the lmb panel and recolours the mb label; nothing here hides the panel again.
        mb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mb.setTextColor(getResources().getColor(R.color.wbgreencolor));
                lmb.setVisibility(View.VISIBLE);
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
     * Nulling the field after dismiss lets shareOperation always build a fresh window rather than
     * reuse a dismissed one.
     */
    private void dissmissShareWindow() {
        if (popWindowShare != null && popWindowShare.isShowing()) {
            popWindowShare.dismiss();
            popWindowShare = null;
        }
    }

    /**
     * Any open share window is closed first, so repeated taps on fx never stack two popups.
     */
    private void shareOperation() {
        dissmissShareWindow();
        View popView = View.inflate(this, R.layout.popwindow_fxhb, null);
        TextView wx = popView.findViewById(R.id.wx);
        TextView pyq = popView.findViewById(R.id.pyq);
        View black = popView.findViewById(R.id.blank);


        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The poster is rendered off-screen at a fixed size, which resizes drawview2.
                // requestLayout and invalidate then make it lay out and draw again at its
                // on-screen size.
                Bitmap bitmap = createBitmapFromView(drawview2);
                drawview2.requestLayout();
                drawview2.invalidate();
                UMImage image = new UMImage(FxhbJrDetailActivity.this, bitmap);
                // The full poster bitmap also serves as its own thumbnail.
                image.setThumb(image);
                new ShareAction(FxhbJrDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(image).setCallback(shareListener).share();
            }
        });

        pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap bitmap = createBitmapFromView(drawview2);
                drawview2.requestLayout();
                drawview2.invalidate();
                UMImage image = new UMImage(FxhbJrDetailActivity.this, bitmap);
                image.setThumb(image);
                new ShareAction(FxhbJrDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(image).setCallback(shareListener).share();
            }
        });

        popView.measure(0, 0);
        int width = popView.getMeasuredWidth();
        int h = popView.getMeasuredHeight();

        // Tapping the blank area of the popup closes it without sharing.
        black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissmissShareWindow();
            }
        });

        // MATCH_PARENT width and WRAP_CONTENT height, shown at the bottom of the decor view, make
        // it a full-width sheet anchored to the screen's bottom edge.
        popWindowShare = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindowShare.setAnimationStyle(R.style.AnimationPop);
        popWindowShare.setBackgroundDrawable(new BitmapDrawable());
        popWindowShare.setFocusable(true);
        popWindowShare.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * Shared by both share buttons. Only onError reports anything to the user, as a long toast
     * with the error message.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtil.i("poster", "start");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtil.i("poster", "platform=" + platform.getName());
            "wxsession".equals(platform.getName());
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            hideProgressDialog();
            Toast.makeText(FxhbJrDetailActivity.this, "分享失败" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };


    /**
     * A new HtMData is built on every call, so the text positions set in initJjr are reset each
     * time a bitmap arrives. setBBitmap receives whatever bbitmap holds at that moment, which is
     * null until a background download has succeeded.
     */
    private void initMb1() {

        htData = new HtMData();
        initJjr();
        drawview2.setBBitmap(bbitmap);
        if (tbitmap != null)
            drawview2.setTBitmap(tbitmap);
        if (xbitmap != null)
            drawview2.setXBitmap(xbitmap);
        drawview2.setHtData(htData, 1);
    }

    /**
     * Fixed drawing coordinates in JrDrawView's units for each text or image item, plus the user's
     * name and mobile from init.
     */
    private void initJjr() {
        htData.cxmx = 16;
        htData.cxmy = 345;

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
     * Scales the image to two-thirds in each dimension. For example, 900x600 becomes newWidth 600
     * and newHeight 400, a scale of about 0.667 on each axis, and createBitmap returns a new
     * 600x400 bitmap.
     */
    private Bitmap yasuo1(Bitmap image) {

        int width = image.getWidth();//获取位图的宽
        int height = image.getHeight();
        int newWidth = (int) (image.getWidth() / 1.5);//定义预转换成的图片的宽度和高度
        int newHeight = (int) (image.getHeight() / 1.5);
        float scaleWidth = ((float) newWidth) / width;//计算缩放率，新尺寸除原始尺寸
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(image, 0, 0, width, height, matrix, false);

    }

    /**
     * Lays the view out at an exact 240x400 dp and draws it onto a new bitmap. At density 3 that
     * is 720x1200 px, or 3,456,000 bytes in ARGB_8888.
     */
    public Bitmap createBitmapFromView(View view) {
        int width = dpTpPx(240);
        int height = dpTpPx(400);
        layoutView(view, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        // Filling the canvas first gives the poster a white background wherever the view draws
        // nothing.
        c.drawColor(Color.WHITE);
        /** 如果不设置canvas画布为白色，则生成透明 */
        view.layout(0, 0, width, height);
        view.draw(c);
        return bitmap;
    }

    /**
     * EXACTLY measure specs force the view to the requested size whatever its layout params say,
     * and the final layout uses the measured size so children are positioned for it.
     */
    private void layoutView(View v, int width, int height) {
        v.layout(0, 0, width, height);
        int width1 = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int height1 = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        v.measure(width1, height1);/** 整个View的大小 参数是左上角 和右下角的坐标 */
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }


    /**
     * Returns null when the text is not valid Base64, because decode throws and the exception is
     * caught, and also when the bytes are not a decodable image.
     */
    public Bitmap stringtoBitmap(String string) {
        // 将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * ListView-style adapter over UrlEntity items that reuses row views through a ViewHolder
     * stored as the view's tag.
     */
    class UrlGridviewApapter extends BaseAdapter {
        private Context context;
        private List<UrlEntity> list, mSelectedOptions;

        public UrlGridviewApapter(Context context, List<UrlEntity> list) {
            this.context = context;
            this.list = list;
        }

        public void setSupportingList(List<UrlEntity> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        /**
         * A null argument leaves the current selection unchanged, but the adapter is still told to
         * refresh.
         */
        public void setSelectedOptions(List<UrlEntity> value) {
            if (value != null)
                mSelectedOptions = value;
            notifyDataSetChanged();
        }


        public List<UrlEntity> getOptions() {
            return list;
        }

        public UrlEntity getSelct(int pos) {

            return list.get(pos);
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

        /**
         * convertView is inflated only when there is no recycled row; otherwise its holder comes
         * back from the tag, which avoids repeated findViewById calls.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_share_imge1, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            UrlEntity option = list.get(position);

            Glide.with(FxhbJrDetailActivity.this).load(option.url).placeholder(R.mipmap.icon_placeholder).into(holder.img);
            // Rows whose index is 1 or 2 get the selected background and all others the unselected
            // one.
            if (option.index == 1 || option.index == 2) {
                holder.linearLayout.setBackgroundResource(R.drawable.bg_pselected);
            } else {
                holder.linearLayout.setBackgroundResource(R.drawable.bg_punselected);
            }


            return convertView;
        }


        public class ViewHolder {
            public View rootView;
            public ImageView img;
            public LinearLayout linearLayout;

            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.img = (ImageView) rootView.findViewById(R.id.imge);
                this.linearLayout = (LinearLayout) rootView.findViewById(R.id.line);
            }
        }

    }


    /**
     * Binds each FxUrlBean to a thumbnail cell; the cell's look depends only on the bean's
     * isSelect and isVip fields.
     */
    class PhotoAdapter extends BaseQuickAdapter<FxUrlBean, BaseQuickViewHolder> {

        public PhotoAdapter(int layoutResId, List<FxUrlBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseQuickViewHolder helper, FxUrlBean item) {

            // Thumbnails use hasinfourl, while the poster background is downloaded from noinfourl.
            helper.setGlideImage(mContext, R.id.imge, item.hasinfourl);
            if (item.isSelect) {
                helper.setBackgroundRes(R.id.line, R.drawable.bg_pselected);
            } else {
                helper.setBackgroundRes(R.id.line, R.drawable.bg_punselected);
            }

            // Any value other than 1 hides the VIP badge.
            if (item.isVip == 1) {
                helper.setVisible(R.id.vip, true);
            } else {
                helper.setVisible(R.id.vip, false);
            }

        }
    }


    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel. For example, 1 dp at density
     * 2.625 gives 2.625 + 0.5 = 3.125, which becomes 3.
     */
    public int dpTpPx(float value) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, dm) + 0.5);
    }


    // Loads the poster background image
    private class DownloadImageTask extends AsyncTask<String, Void, Drawable> {
        @Override
        protected Drawable doInBackground(String... urls) {
            return loadImageFromNetwork(urls[0]);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            hideProgressDialog();
            // A failed download leaves the previous background and poster in place.
            if (result == null) {
                return;
            }
            // The cast assumes the decoded image arrives as a BitmapDrawable.
            BitmapDrawable bd = (BitmapDrawable) result;
            bbitmap = bd.getBitmap();
            initMb1();
        }
    }

    // Loads the user's avatar image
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
            BitmapDrawable bd = (BitmapDrawable) result;
            tbitmap = bd.getBitmap();
            // initMb1 re-applies every ready bitmap, so the poster is correct whichever download
            // finishes first.
            initMb1();

        }
    }
}
