/*
 * Shows a house's photos full screen in a swipeable pager and lets the user save one to external
 * storage. initPic reads the "from" extra and, for FROM_HOUSE_DETAIL, houseDetailPic filters the
 * "images" extra into lists, fills the header for the chosen picture and attaches PicPagerAdapter.
 * registerEvents adds a page listener that rebuilds the same header from lists on each swipe.
 * Long-pressing a page asks for confirmation, stores its plain URL in showUrl and calls showP,
 * which either saves at once or requests storage permissions and lets onRequestPermissionsResult
 * call savePic with that same showUrl.
 */
package com.taltatix.xifang.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BasePagerAdapter;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.commons.CommonUtils;
import com.taltatix.xifang.entity.PictureBean;
import com.taltatix.xifang.entity.SourceImage;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.widget.ViewPagerKz;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

import uk.co.senab.photoview.PhotoView;

public class HousePicDetailActivity1 extends BaseActivity {

    @ViewInject(R.id.vp_pic)
    ViewPagerKz mPicViewPager;
    @ViewInject(R.id.txt_page_num)
    TextView mPageNumTxt;
    @ViewInject(R.id.layout_title)
    View mTitleView;

    @ViewInject(R.id.txt_summary)
    TextView mSummaryTxt;

    @ViewInject(R.id.framelayout)
    FrameLayout framelayout;

    @ViewInject(R.id.txt_size)
    TextView mSizeTxt;
    @ViewInject(R.id.type)
    TextView type;


    private DisplayImageOptions mImageOptions;

    /**
     * Codes for the "from" intent extra; of these only FROM_HOUSE_DETAIL is acted on by initPic
     * and registerEvents, so any other value leaves the pager without an adapter and without a
     * page listener.
     */
    public static final int FROM_HOUSE_DETAIL = 1;
    public static final int FROM_ADD_HOUSE = 2;
    public static final int FROM_MODIFY_HOUSE = 3;
    public static final int FROM_SURVEY_TRACK = 4;//走访跟进
    public static final int FROM_INTENTION = 5;
    public static final int FROM_SURVEY_TRACK_DETAIL = 6;//走访跟进
    public static final int FROM_SURVEY_TABLE_IMAGE = 7; //房源走访表
    public static final int FROM_SURVEY_TRACK_DETAIL_IMAGE = 8;
    public static final int FROM_INTRUST_IMAGE = 9; //新增委托 图片处理
    public static final int FROM_BARGAIN_IMAGE = 10;//成交跟进
    public static final int FROM_LOG = 11;
    public static final int FROM_LOOKAT_DETAIL = 12;
    public static final int FROM_NEW_HOUSE_TRACK = 15;
    public static final int FROM_TRACK_DETAIL = 16;  //跟进详情图片
    @ViewInject(R.id.save)
    TextView mSaveTxt;
    /**
     * Set from the "from" extra in initPic; registerEvents attaches its listener only when this
     * already holds FROM_HOUSE_DETAIL, so that listener takes effect only if init has run first.
     */
    private int mFrom;
    private int mTotalPicCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_pic_detail);
    }

    @Override
    public void init() {
        super.init();

        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder)
                .showImageForEmptyUri(R.mipmap.icon_placeholder)
                .showImageOnFail(R.mipmap.icon_placeholder)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        initPic();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();

        switch (mFrom) {

            case FROM_HOUSE_DETAIL:
                mPicViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // position indexes lists, the filtered list the adapter was built from, so
                        // it matches the page; the header is rebuilt here the same way
                        // houseDetailPic builds it for the first page.
                        final PictureBean sourceImage = lists.get(position);
                        // The size line is hidden for floor-plan pictures ("户型图") and shown for
                        // every other title.
                        if ("户型图".equals(sourceImage.getTitle())) {
                            mSizeTxt.setVisibility(View.GONE);
                        } else {
                            mSizeTxt.setVisibility(View.VISIBLE);
                            // Each empty dimension shows 未知 (unknown) instead of a number; e.g.
                            // leng "3.5", with empty and height "2.8" give "长: 3.5米   宽: 未知   高:
                            // 2.8米".
                            String size = "长: " + (TextUtils.isEmpty(sourceImage.getLeng()) ? "未知" : sourceImage.getLeng() + "米")
                                    + "   宽: " + (TextUtils.isEmpty(sourceImage.getWith()) ? "未知" : sourceImage.getWith() + "米")
                                    + "   高: " + (TextUtils.isEmpty(sourceImage.getHeight()) ? "未知" : sourceImage.getHeight() + "米");
                            mSizeTxt.setText(size);
                        }

                        mSummaryTxt.setText(sourceImage.getSummary());

                        // The counter is 1-based: position 0 of 4 pictures reads "1/4".
                        mPageNumTxt.setText((position + 1) + "/" + lists.size());
                        type.setText(sourceImage.getTitle());
                    }
                });
                break;
        }

    }

    private int currentPosition;
    /**
     * Request code linking the storage permission request in showP to its result in
     * onRequestPermissionsResult.
     */
    private static final int BAIDU_READ_PHONE_STATE = 100;

    private void initPic() {
        mFrom = getIntent().getIntExtra("from", 0);
        switch (mFrom) {
            case FROM_HOUSE_DETAIL:
                houseDetailPic();
                break;
        }
    }

    private List<SourceImage> mSourceDetailImages;
    /**
     * Pictures actually paged; filled by houseDetailPic and read by the adapter and the page
     * listener, so an index into it is a page position.
     */
    private List<PictureBean> lists = new ArrayList<>();

    private void houseDetailPic() {
        lists.clear();
        // titleIndex from the "title_index" extra points into this unfiltered "images" list, not
        // into lists.
        List<PictureBean> images = (List<PictureBean>) getIntent().getSerializableExtra("images");
        int titleIndex = getIntent().getIntExtra("title_index", 0);
        //如果是比如多张室内图，应该显示选中的那张pagerview
        final PictureBean titleImage = images.get(titleIndex);

        // Videos ("视频") and VR panoramas ("VR全景图") are dropped, so lists holds only the remaining
        // pictures in their original order.
        for (PictureBean sourceImage : images) {
            if (!"视频".equals(sourceImage.getTitle()) && !"VR全景图".equals(sourceImage.getTitle())) {
                lists.add(sourceImage);
            }
        }

        // Remaps the selection from the unfiltered list to its page position; e.g. images [video,
        // A, B] with title_index 2 gives lists [A, B], titleIndex 1 and counter "2/2".
        titleIndex = lists.indexOf(titleImage);

        if ("户型图".equals(titleImage.getTitle())) {
            mSizeTxt.setVisibility(View.GONE);
        } else {
            mSizeTxt.setVisibility(View.VISIBLE);
            String size = "长: " + (TextUtils.isEmpty(titleImage.getLeng()) ? "未知" : titleImage.getLeng() + "米")
                    + "   宽: " + (TextUtils.isEmpty(titleImage.getWith()) ? "未知" : titleImage.getWith() + "米")
                    + "   高: " + (TextUtils.isEmpty(titleImage.getHeight()) ? "未知" : titleImage.getHeight() + "米");
            mSizeTxt.setText(size);
        }

        mSummaryTxt.setText(titleImage.getSummary());

        type.setText(titleImage.getTitle());


        if (lists != null && lists.size() > 0) {
            mPageNumTxt.setText((titleIndex + 1) + "/" + lists.size());
            type.setText(titleImage.getTitle());
        }
        LogUtil.i("zhangsan", "66666");
        // The adapter is set before setCurrentItem so that the requested page exists when it is
        // selected.
        mPicViewPager.setAdapter(new PicPagerAdapter(mContext, lists));
        mPicViewPager.setCurrentItem(titleIndex);
        LogUtil.i("zhangsan", "77777");


    }


    /**
     * desc:保存图片到SD卡
     *
     * @param avatarUrl 图片的URL地址
     * @return void
     */
    private void savePic(String avatarUrl) {
        // Returns silently unless external storage is mounted, the URL is non-empty and
        // OkHttpUtil.checkNet reports a connection; only a failed download shows a message.
        String useState = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(useState)) {
            return;
        }

        if (TextUtils.isEmpty(avatarUrl)) {
            return;
        }

        if (!OkHttpUtil.checkNet(mContext)) {
            return;
        }
        final String avatarFileDir = CommonParameter.BASE_IMAGE_CACHE;
        // A millisecond timestamp name gives each save a new file in
        // CommonParameter.BASE_IMAGE_CACHE rather than overwriting the previous one.
        final String avatarFileName = System.currentTimeMillis() + ".jpg";

        // The download runs asynchronously, so savePic returns before the file exists and the
        // outcome is reported only through these callbacks.
        OkHttpUtils.get().url(avatarUrl).build().execute(new FileCallBack(avatarFileDir, avatarFileName) {
            @Override
            public void onError(Call call, Exception e, int id) {
                AlertToast("保存失败，请稍后再试");
            }

            @Override
            public void onResponse(File response, int id) {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + response.getAbsolutePath())));
                AlertToast("file://" + response.getAbsolutePath());
                AlertToast("保存成功");
            }
        });
    }

    /**
     * 照片viewpager适配
     */
    class PicPagerAdapter extends BasePagerAdapter<PictureBean> {
        PicPagerAdapter(Context context, List<PictureBean> dataList) {
            super(context, dataList);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page inflates a fresh item layout, which is added to container below and
            // returned as the page's key object.
            final View view = getLayoutInflater().inflate(R.layout.item_house_picdetail_pager, null);

            PhotoView imageView = (PhotoView) view.findViewById(R.id.image);

            String url;

            if (CommonUtils.isDefaultImage(mDataList.get(position).getUrl()))//判断是否是默认图片
                url = mDataList.get(position).getUrl();
            else
                url = "" + mDataList.get(position).getUrl();

            // 显示时加上图片样式后缀，保存时使用原地址
            String url1 = url + "!t1000";
            // Picasso loads the styled url1 into the zoomable PhotoView, showing icon_placeholder
            // until it arrives.
            Picasso.with(mContext).load(url1).placeholder(R.mipmap.icon_placeholder).into(imageView);

            final String saveUrl = url;

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A single tap on the photo closes the whole viewer, not just the page.
                    finish();
                }
            });

            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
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
                            // showUrl carries this page's URL across the permission request, since
                            // onRequestPermissionsResult receives no URL of its own.
                            showUrl = saveUrl;
                            showP();
                        }
                    });
                    builder.show();
                    // Returning true consumes the long press so it is not also delivered as a
                    // click, which would finish the activity.
                    return true;
                }
            });
            container.addView(view);
            return view;
        }
    }

    /**
     * Last URL confirmed for saving; written by the long-press dialog and read by showP and
     * onRequestPermissionsResult.
     */
    private String showUrl;

    public void showP() {
        // Both write and read storage permissions must be granted to save at once; otherwise both
        // are requested together and the save continues in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            savePic(showUrl);
        } else {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, BAIDU_READ_PHONE_STATE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("zhangsan", "requestcode=" + requestCode);
        if (requestCode == BAIDU_READ_PHONE_STATE) {//申请Sdcard权限回调
            // Only the first result is checked, which is WRITE_EXTERNAL_STORAGE because showP
            // lists it first; an empty array, as when the request is cancelled, counts as denied
            // and only logs.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LogUtil.i("zhangsan", "33333333");
                savePic(showUrl);
            } else {
                LogUtil.i("zhangsan", "666666=");
            }
        }
    }
}
