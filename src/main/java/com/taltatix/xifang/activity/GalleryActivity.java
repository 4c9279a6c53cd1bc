/*
 * Shows images in a ViewPager, one prebuilt page per image, and lets the user delete them or pick
 * a cover, depending on the screen that opened it. init reads the "from" extra and builds pages
 * from the matching intent extras. For the three add, modify and survey-track modes, deletions are
 * reported back through the activity result. Cover changes are sent to the server only in modify
 * mode and relabel the cover buttons. Network calls go through HouseRequest and TrackRequest. Each
 * callback hides the progress dialog first and counts a reply as success only when it has HTTP 200
 * and a body code of 1000.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BasePagerAdapter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.SetSourceCoverResult;
import com.taltatix.xifang.entity.SourceImage;
import com.taltatix.xifang.entity.SourceImageResult;
import com.taltatix.xifang.entity.SurveyTableImage;
import com.taltatix.xifang.entity.SurveyTrackImage;
import com.taltatix.xifang.entity.UploadImageResult;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.ScreenUtils;
import com.taltatix.xifang.widget.photoview.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 图片浏览类
 */
public class GalleryActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Values of the "from" extra read in init. Each value selects how the pages are built and
     * which of the delete button, cover button, size row and summary are shown.
     */
    public static final int FROM_HOUSE_PICTURE = 0x01;//房源照片
    public static final int FROM_ADD_HOUSE = 0x02;//添加房源
    public static final int FROM_MODIFY_HOUSE = 0x03;//修改房源
    public static final int FROM_SURVEY_TRACK = 0x04;//实勘跟踪
    public static final int FROM_INTENTION = 0x05;//意向编辑
    public static final int FROM_SURVEY_TRACK_DETAIL = 0x06;//实勘跟踪详情

    public static final int FROM_SURVEY_TABLE_IMAGE = 0x07;//实勘表图片查看

    public static final int FROM_SURVEY_TRACK_DETAIL_IMAGE = 0x08;//实勘跟踪详情图片查看

    /**
     * Kept after init because deleteSourceImage checks it to decide whether the deletion is
     * reported back to the caller.
     */
    private int mFrom;
    /**
     * Both request helpers are created in init with the activity context, before any delete or
     * cover call can run.
     */
    TrackRequest mTrackRequest;
    HouseRequest mHouseRequest;
    @ViewInject(R.id.vp_picture)
    ViewPager mVpPicture;
    /**
     * The size and summary views sit outside the pager and are shared by every page, so they are
     * not set per page.
     */
    @ViewInject(R.id.txt_length)
    TextView mLengthTxt;
    @ViewInject(R.id.txt_width)
    TextView mWidthTxt;
    @ViewInject(R.id.txt_height)
    TextView mHeightTxt;
    @ViewInject(R.id.txt_summary)
    TextView mSummaryTxt;
    @ViewInject(R.id.layout_size)
    View mSizeLayout;
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.title)
    private TextView title;
    /**
     * Text of the "type" extra. It is the title, it is compared with 户型图 in modify mode, and it is
     * echoed back as "type" after a delete.
     */
    private String mTitle;

    /**
     * Adapter built at the end of init. The cover methods look up the current page through it with
     * getItem(mPosition).
     */
    PagerAdapter mPicAdapter;
    /**
     * One inflated page per image, in display order. The adapters read this list, and a successful
     * delete removes the page from it.
     */
    List<View> mPagerViews = new ArrayList<>();
    /**
     * Set only in modify mode, from the "source_id" extra, and sent with every set-cover and
     * cancel-cover request.
     */
    private int mSourceId; //图片资源id
    /**
     * Id of the image that is marked as cover, or 0 when none is. The cover button compares
     * against it at click time to choose between set and cancel.
     */
    private int mCoverImgId; //封面图片id
    /**
     * Index of the page in view. onPageSelected updates it, and it is reread after the adapter is
     * replaced on delete.
     */
    private int mPosition;
    /**
     * Result code once the cover has changed, kept apart from RESULT_OK, which carries deletions
     * alone. Either way the result carries every deletion made so far.
     */
    public static final int RESULT_SET_COVER = 6;//返回值，设置封面
    /**
     * The result returned to the caller. Each delete adds its id to mDeleteIds, which goes back as
     * "delete_id", and a cover change turns mResultCode into RESULT_SET_COVER for good.
     */
    private Intent mResultData = new Intent();
    /**
     * Grows with each successful delete and is never cleared. The full list is put into the result
     * again each time, so "delete_id" always holds every id removed in this session.
     */
    private ArrayList<Integer> mDeleteIds = new ArrayList<>();
    /**
     * Starts as RESULT_OK and becomes RESULT_SET_COVER after any cover set or cancel.
     */
    private int mResultCode = RESULT_OK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
    }

    @Override
    public void init() {
        super.init();

        mHouseRequest = new HouseRequest(mContext);
        mTrackRequest = new TrackRequest(mContext);
        // A missing "type" extra leaves both the title and mTitle null, so the 户型图 comparison
        // below cannot match.
        mTitle = getIntent().getStringExtra("type");
        title.setText(mTitle);
        // The cast requires the pager's parent to be a LinearLayout. The height comes from
        // ScreenUtils instead of the layout file.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mVpPicture.getLayoutParams();
        lp.height = ScreenUtils.getViewPagerHeight(mContext);
        mVpPicture.setLayoutParams(lp);
        // The placeholder icon is shown while loading, for an empty uri and on failure. Images are
        // cached in memory and on disk and decoded as RGB_565, which uses 2 bytes per pixel
        // instead of 4. Every branch below uses these options except the two table-image ones.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder) //load图片时显示的图片
                .showImageForEmptyUri(R.mipmap.icon_placeholder) //图片为空的时候显示的图片
                .showImageOnFail(R.mipmap.icon_placeholder) //加载失败是显示的图片
                .cacheInMemory(true) //设置下载的图片是否缓存在内存中
                .imageScaleType(ImageScaleType.NONE) //设置图片以如何的编码方式显示
                .cacheOnDisk(true) //设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565) //设置图片的解码类型
                .build();
        // A missing extra gives 0. No constant has that value, so the default branch runs and the
        // pager stays empty.
        mFrom = getIntent().getIntExtra("from", 0);
        switch (mFrom) {
            // View-only mode for a single table image. The page is added only when the image and
            // its url are present, so without them the pager has no pages.
            case FROM_SURVEY_TRACK_DETAIL_IMAGE:
                setTitleText("实勘表图片");
                mSizeLayout.setVisibility(View.GONE);
                SurveyTableImage surveyTableImage = getIntent().getParcelableExtra("img");
                if (surveyTableImage != null && !TextUtils.isEmpty(surveyTableImage.url)) {
                    final View view = getLayoutInflater().inflate(R.layout.item_gallery_pager, null);
                    PhotoView pic = (PhotoView) view.findViewById(R.id.photo_view);
                    ImageView deleteView = (ImageView) view.findViewById(R.id.delete);
                    Button coverBtn = (Button) view.findViewById(R.id.btn_set_cover);

                    deleteView.setVisibility(View.GONE);
                    coverBtn.setVisibility(View.GONE);
                    // Zoom is turned off on every page in every mode.
                    pic.setZoomable(false);
                    ImageLoader.getInstance().displayImage(surveyTableImage.url, pic);
                    mPagerViews.add(view);
                }
                break;
            case FROM_SURVEY_TABLE_IMAGE:
                setTitleText("实勘表图片");
                String path = getIntent().getStringExtra("path");
                mSizeLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(path)) {
                    final View view = getLayoutInflater().inflate(R.layout.item_gallery_pager, null);
                    PhotoView pic = (PhotoView) view.findViewById(R.id.photo_view);
                    ImageView deleteView = (ImageView) view.findViewById(R.id.delete);
                    Button coverBtn = (Button) view.findViewById(R.id.btn_set_cover);
                    deleteView.setVisibility(View.GONE);
                    coverBtn.setVisibility(View.GONE);
                    pic.setZoomable(false);
                    ImageLoader.getInstance().displayImage("file://" + path, pic);
                    mPagerViews.add(view);
                }
                break;
            // Single image with delete available and the cover button hidden. A confirmed delete
            // goes to deleteIntentionImage, which closes the screen on success.
            case FROM_INTENTION:
                mSizeLayout.setVisibility(View.GONE);
                mSummaryTxt.setVisibility(View.GONE);
                final UploadImageResult.Image intentionPic = (UploadImageResult.Image) getIntent().getSerializableExtra("image");
                final View view = getLayoutInflater().inflate(R.layout.item_gallery_pager, null);
                PhotoView pic = (PhotoView) view.findViewById(R.id.photo_view);
                ImageView deleteView = (ImageView) view.findViewById(R.id.delete);
                Button coverBtn = (Button) view.findViewById(R.id.btn_set_cover);
                pic.setZoomable(false);
                coverBtn.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage("" + intentionPic.link.url, pic, options);
                deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The delete waits for the positive button. The negative button only
                        // dismisses the dialog.
                        final CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                        builder.setMessage("确定删除此图片?");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        deleteIntentionImage(intentionPic.id);
                                    }
                                });
                        builder.setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.create().show();
                    }
                });
                mPagerViews.add(view);

                break;
            // Plain viewing of a house's pictures, with no delete or cover buttons.
            case FROM_HOUSE_PICTURE:
                mSizeLayout.setVisibility(View.GONE);
                mSummaryTxt.setVisibility(View.GONE);
                final List<SourceImage.Pic> pics = getIntent().getParcelableArrayListExtra("pics");
                // A null list returns from init before the adapter is created, so the pager is
                // left with no adapter.
                if (pics == null) return;
                for (final SourceImage.Pic pic1 : pics) {
                    final View view1 = getLayoutInflater().inflate(R.layout.item_gallery_pager, null);
                    PhotoView pic2 = (PhotoView) view1.findViewById(R.id.photo_view);
                    ImageView deleteView1 = (ImageView) view1.findViewById(R.id.delete);
                    Button coverBtn1 = (Button) view1.findViewById(R.id.btn_set_cover);
                    pic2.setZoomable(false);
                    deleteView1.setVisibility(View.GONE);
                    coverBtn1.setVisibility(View.GONE);
                    ImageLoader.getInstance().displayImage("" + pic1.url, pic2, options);
                    mPagerViews.add(view1);
                }
                break;
            // New-house images: delete is offered and the cover button is hidden. The deleted ids
            // are reported back.
            case FROM_ADD_HOUSE:
                final List<SourceImageResult.SourceImage> addImages = getIntent().getParcelableArrayListExtra("pics");
                for (final SourceImageResult.SourceImage add_picture : addImages) {
                    final View pager = getLayoutInflater().inflate(R.layout.item_gallery_pager, null);
                    PhotoView pic_view = (PhotoView) pager.findViewById(R.id.photo_view);
                    ImageView delete = (ImageView) pager.findViewById(R.id.delete);
                    Button setCover = (Button) pager.findViewById(R.id.btn_set_cover);
                    pic_view.setZoomable(false);
                    setCover.setVisibility(View.GONE);
                    // These views are shared, so each pass overwrites them. With images A, B and
                    // C, the size and summary of C are the ones left on screen.
                    mLengthTxt.setText(add_picture.length);
                    mWidthTxt.setText(add_picture.width);
                    mHeightTxt.setText(add_picture.height);
                    mSummaryTxt.setText(add_picture.summary);
                    ImageLoader.getInstance().displayImage("" + add_picture.url, pic_view, options);
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                            builder.setMessage("确定删除此图片?");
                            builder.setTitle("提示");
                            builder.setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // The page is captured in the closure, so the delete
                                            // removes this exact page whatever mPosition holds
                                            // when the reply arrives.
                                            deleteSourceImage(add_picture.id, pager);
                                        }
                                    });
                            builder.setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.create().show();
                        }
                    });
                    mPagerViews.add(pager);
                }
                break;
            // Editing a house's existing images: delete plus set or cancel cover. Here the size
            // and summary come from the image group, not from each picture.
            case FROM_MODIFY_HOUSE:
                SourceImage old_images = getIntent().getParcelableExtra("old_imgs");
                mSourceId = getIntent().getIntExtra("source_id", 0);
                if (old_images != null && old_images.pics != null) {
                    for (final SourceImage.Pic mPic : old_images.pics) {
                        final View old_pager = getLayoutInflater().inflate(R.layout.item_gallery_pager, null);
                        PhotoView pic_view = (PhotoView) old_pager.findViewById(R.id.photo_view);
                        ImageView delete = (ImageView) old_pager.findViewById(R.id.delete);
                        Button setCover = (Button) old_pager.findViewById(R.id.btn_set_cover);
                        pic_view.setZoomable(false);
                        mLengthTxt.setText(old_images.length);
                        mWidthTxt.setText(old_images.width);
                        mHeightTxt.setText(old_images.height);
                        mSummaryTxt.setText(old_images.summary);
                        ImageLoader.getInstance().displayImage("" + mPic.url, pic_view, options);
                        // For this title the cover button is hidden, so the image group can only
                        // be deleted from.
                        if ("户型图".equals(mTitle)) {
                            setCover.setVisibility(View.GONE);
                        }
                        delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                                builder.setMessage("确定删除此图片?");
                                builder.setTitle("提示");
                                builder.setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                deleteSourceImage(mPic.id, old_pager);
                                            }
                                        });
                                builder.setNegativeButton("取消",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder.create().show();
                            }
                        });
                        // When more than one picture has isCover set, the last one in the list
                        // wins as mCoverImgId, but each of them gets the cancel label.
                        if (mPic.isCover) {
                            mCoverImgId = mPic.id;
                            setCover.setText("取消封面");
                        } else {
                            setCover.setText("设置封面");
                        }
                        // The choice is made from mCoverImgId at click time, not from the label.
                        // With cover id 7, a tap on image 7's page cancels, and a tap on image 9's
                        // page sets image 9 as cover.
                        setCover.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mCoverImgId == mPic.id) { //取消封面
                                    cancelSourceCover();
                                } else {
                                    setSourceCover();
                                }
                            }
                        });
                        // The id is stored as a boxed Integer on the page. The cover methods unbox
                        // it from the page at mPosition, and only pages built here carry a tag.
                        old_pager.setTag(mPic.id);
                        mPagerViews.add(old_pager);
                    }
                }
                break;
            // Survey-track images behave like add mode: delete only, and the deleted ids are
            // returned to the caller.
            case FROM_SURVEY_TRACK:
                final List<SourceImageResult.SourceImage> survey_images = getIntent().getParcelableArrayListExtra("pics");
                for (final SourceImageResult.SourceImage survey_picture : survey_images) {
                    final View pager = getLayoutInflater().inflate(R.layout.item_gallery_pager, null);
                    PhotoView pic_view = (PhotoView) pager.findViewById(R.id.photo_view);
                    ImageView delete = (ImageView) pager.findViewById(R.id.delete);
                    Button setCover = (Button) pager.findViewById(R.id.btn_set_cover);
                    pic_view.setZoomable(false);
                    setCover.setVisibility(View.GONE);
                    mLengthTxt.setText(survey_picture.length);
                    mWidthTxt.setText(survey_picture.width);
                    mHeightTxt.setText(survey_picture.height);
                    mSummaryTxt.setText(survey_picture.summary);
                    ImageLoader.getInstance().displayImage("" + survey_picture.url, pic_view, options);
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                            builder.setMessage("确定删除此图片?");
                            builder.setTitle("提示");
                            builder.setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            deleteSourceImage(survey_picture.id, pager);
                                        }
                                    });
                            builder.setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.create().show();
                        }
                    });
                    mPagerViews.add(pager);
                }
                break;
            // Read-only list of survey-track images from "imgs". A null list yields an empty
            // pager, and the shared size fields show the last image.
            case FROM_SURVEY_TRACK_DETAIL:
                List<SurveyTrackImage> images = getIntent().getParcelableArrayListExtra("imgs");
                if (images != null) {
                    for (final SurveyTrackImage trackImage : images) {
                        final View view1 = getLayoutInflater().inflate(R.layout.item_gallery_pager, null);
                        PhotoView pic2 = (PhotoView) view1.findViewById(R.id.photo_view);
                        ImageView deleteView1 = (ImageView) view1.findViewById(R.id.delete);
                        Button coverBtn1 = (Button) view1.findViewById(R.id.btn_set_cover);
                        pic2.setZoomable(false);
                        mLengthTxt.setText(trackImage.length);
                        mWidthTxt.setText(trackImage.width);
                        mHeightTxt.setText(trackImage.height);
                        mSummaryTxt.setText(trackImage.summary);
                        deleteView1.setVisibility(View.GONE);
                        coverBtn1.setVisibility(View.GONE);
                        ImageLoader.getInstance().displayImage("" + trackImage.url, pic2, options);
                        mPagerViews.add(view1);
                    }
                }
                break;
            default:
                break;
        }
        // The adapter is built over the same list the delete handlers later shrink.
        mPicAdapter = new PagerAdapter(mContext, mPagerViews);
        mVpPicture.setAdapter(mPicAdapter);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        mVpPicture.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mPosition = position;
            }
        });
        back.setOnClickListener(this);
    }

    /**
     * 设置封面
     */
    private void setSourceCover() {
        // The image id comes from the page at mPosition, not from the button that was tapped.
        LogUtil.i("setSourceCover", "position=" + mPosition);
        showProgressDialog();
        final View v = mPicAdapter.getItem(mPosition);
        final int imgId = (int) v.getTag();
        mHouseRequest.setSourceCover(imgId, mSourceId, SetSourceCoverResult.class, new OkHttpCallback<SetSourceCoverResult>() {
            @Override
            public void onResponse(HttpResponse<SetSourceCoverResult> httpResponse) {
                hideProgressDialog();
                // Both the HTTP status and the body code must match. Any other reply leaves the
                // labels and mCoverImgId unchanged.
                if (httpResponse.response.code() == 200 && httpResponse.result.code == 1000) {
                    mCoverImgId = imgId;
                    // Each page is relabelled, so the new cover's page shows the cancel text and
                    // every other page shows the set text. This also clears an old cover's label.
                    for (View view : mPagerViews) {
                        Button buttonCover = (Button) view.findViewById(R.id.btn_set_cover);
                        if (view == v) {
                            buttonCover.setText("取消封面");
                        } else {
                            buttonCover.setText("设置封面");
                        }
                    }
                    // RESULT_SET_COVER tells the caller that the cover changed. It keeps the
                    // deletions made so far, and a later delete keeps this code.
                    mResultCode = RESULT_SET_COVER;
                    setResult(mResultCode, mResultData);
                    AlertToast("设置封面成功");
                } else {
                    AlertToast("设置封面失败");
                }
            }

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "设置封面失败");
            }
        });
    }

    /**
     * 取消封面
     */
    private void cancelSourceCover() {
        // Sends a cancel for the image on the page at mPosition. The click handler reaches here
        // only when that image's id equals mCoverImgId.
        LogUtil.i("cancelSourceCover", "position=" + mPosition);
        showProgressDialog();
        final View v = mPicAdapter.getItem(mPosition);
        final int imgId = (int) v.getTag();
        mHouseRequest.cancelSourceCover(imgId, mSourceId, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200 && httpResponse.result.code == 1000) {
                    // 0 means no cover, so the next tap on any page's cover button goes to
                    // setSourceCover.
                    mCoverImgId = 0;
                    // Only this page's button is relabelled. Other pages keep whatever text they
                    // already show.
                    View view = v.findViewById(R.id.btn_set_cover);
                    ((Button) view).setText("设置封面");
                    // A cancel counts as a cover change, so the caller also receives
                    // RESULT_SET_COVER.
                    mResultCode = RESULT_SET_COVER;
                    setResult(mResultCode, mResultData);
                    AlertToast("取消封面成功");
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }


    /**
     * 删除房源图片
     */
    private void deleteSourceImage(final int pictureId, final View view) {
        // Deletes one image by sending its id as a single-element array. On success the page is
        // removed from the pager and, in the three reporting modes, its id is added to the result.
        showProgressDialog();
        mHouseRequest.deleteSourceImage(new int[]{pictureId}, SourceImageResult.class, new OkHttpCallback<SourceImageResult>() {
            @Override
            public void onResponse(HttpResponse<SourceImageResult> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        // After the page is removed, a new adapter over the shortened list is
                        // attached so the pager shows the new page count.
                        mPagerViews.remove(view);
                        mVpPicture.setAdapter(new PagerAdapter(mContext, mPagerViews));
                        // Reread so that later cover actions use the page now in view, not the
                        // index from before the swap.
                        mPosition = mVpPicture.getCurrentItem();
                        // Only these sources hand back the deleted ids and the "type" extra, so the
                        // caller can drop those images from its own list. When the last page is
                        // gone, nothing is left to show and the activity closes.
                        if (mFrom == FROM_ADD_HOUSE || mFrom == FROM_MODIFY_HOUSE || mFrom == FROM_SURVEY_TRACK) {
                            //传回被删除的图片id，以便更新数据
                            mDeleteIds.add(pictureId);
                            mResultData.putIntegerArrayListExtra("delete_id", mDeleteIds)
                                    .putExtra("type", getIntent().getStringExtra("type"));
                            setResult(mResultCode, mResultData);
                            if (mPagerViews.size() == 0)
                                finish();
                        }
                        AlertToast("删除成功");
                    } else {
                        // HTTP 200 with another body code shows the server's own message, and the
                        // page stays.
                        AlertToast(httpResponse.result.message);
                    }
                } else {
                    // Non-200 replies are logged with their status and shown as the generic
                    // network error.
                    LogUtil.i("onResponse", httpResponse.response.message() + "--http_code=" + httpResponse.response.code());
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                hideProgressDialog();
                LogUtil.i("onFailure", e.getMessage());
                // As in the cover calls, only the exact network-unavailable message is shown as
                // is.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * Removes the single intention image on the server. It is used only in FROM_INTENTION mode,
     * where the screen has one page.
     */
    private void deleteIntentionImage(final int pictureId) {
        showProgressDialog();
        mTrackRequest.deleteIntentionImage(pictureId, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                // Success needs both HTTP 200 and a body code of 1000. The screen shows a single
                // image, so it closes after deletion with RESULT_OK and no extras.
                if (httpResponse.response.code() == 200 && httpResponse.result.code == 1000) {
                    setResult(RESULT_OK);
                    AlertToast("删除成功");
                    finish();
                } else {
                    LogUtil.i("onResponse", httpResponse.response.message() + "--http_code=" + httpResponse.response.code());
                    AlertToast("删除失败");
                }
            }

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                hideProgressDialog();
                LogUtil.i("onFailure", e.getMessage());
                // On failure the screen stays open, and the exception text appears only for the
                // network-unavailable message.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "删除失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            onBackPressed();
        }
    }

    /**
     * Pager adapter over views that are inflated ahead of time. It adds the stored view instead of
     * creating one, and its constructor hands the list to BasePagerAdapter as mDataList.
     */
    class PagerAdapter extends BasePagerAdapter<View> {

        public PagerAdapter(Context context, List<View> dataList) {
            super(context, dataList);
        }

        public void update(int position){
            if(position < 0 || position > (mDataList.size()-1)) return;
            View v = mDataList.get(position);
        }

        /**
         * Gives direct access to the adapter's list of views.
         */
        public List<View> getViews() {
            return mDataList;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The stored page itself is attached and returned as the key for this position, so
            // each image's view is reused and never inflated again.
            View view = mDataList.get(position);
            container.addView(view);
            return view;
        }
    }
}
