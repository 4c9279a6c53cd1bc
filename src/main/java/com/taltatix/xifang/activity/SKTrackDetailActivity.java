/*
 * Loads one on-site survey track record from the server and shows it read-only, with reviewer
 * actions at the bottom. init reads ids from the launching bundle and calls requestData. A
 * successful response is stored in trackDetail, the hidden main content is revealed, and initView
 * fills the house card, the three image lists and the rating sections. The review, restore and
 * delete actions post to TrackRequest and then reload or finish. Returning from the edit or
 * error-report screen triggers a reload, and every reload clears and refills the shared image
 * lists, so nothing is shown twice. Most handlers read trackDetail.data, so they assume at least
 * one load has finished.
 */
package com.taltatix.xifang.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.adapter.SKSurveyTableImageAdapter;
import com.taltatix.xifang.adapter.SourceImageAdapter;
import com.taltatix.xifang.entity.AddSurveyFollow2;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.SKTrackDetail;
import com.taltatix.xifang.entity.SourceImage;
import com.taltatix.xifang.entity.SurveyTableImage;
import com.taltatix.xifang.entity.TargetHouses;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.listener.DialogCallBack;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.ScreenUtils;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.NoScrollListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.IOException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SKTrackDetailActivity extends BaseActivity implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {

    // 房源
    @ViewInject(R.id.ll_house)
    LinearLayout ll_house;
    @ViewInject(R.id.category)
    ImageView category;
    @ViewInject(R.id.code)
    TextView code;
    @ViewInject(R.id.llcode)
    LinearLayout llcode;
    @ViewInject(R.id.agent)
    TextView agent;
    @ViewInject(R.id.huxing)
    TextView huxing;
    @ViewInject(R.id.statue)
    TextView statue;
    @ViewInject(R.id.more)
    private ImageView more;
    @ViewInject(R.id.less)
    private ImageView less;
    @ViewInject(R.id.des)
    TextView des;
    @ViewInject(R.id.img_icon)
    ImageView img_icon;
    @ViewInject(R.id.houseTitle)
    TextView houseTitle;
    @ViewInject(R.id.houseSaleAgent)
    TextView houseSaleAgent;
    @ViewInject(R.id.houseRentAgent)
    TextView houseRentAgent;
    @ViewInject(R.id.houseAgent)
    TextView houseAgent;
    @ViewInject(R.id.houseDetail)
    TextView houseDetail;
    @ViewInject(R.id.houseTraceDate)
    TextView houseTraceDate;
    @ViewInject(R.id.houseContent)
    LinearLayout houseContent;
    @ViewInject(R.id.time)
    TextView time;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.type)
    ImageView type;
    @ViewInject(R.id.comeFrom)
    ImageView comeFrom;


    // 客源
    @ViewInject(R.id.ll_client)
    LinearLayout ll_client;
    @ViewInject(R.id.clientTitle)
    TextView clientTitle;
    @ViewInject(R.id.clientDetail)
    TextView clientDetail;
    @ViewInject(R.id.clientDistrict)
    TextView clientDistrict;
    @ViewInject(R.id.clientArea)
    TextView clientArea;
    @ViewInject(R.id.clientPrice)
    TextView clientPrice;
    @ViewInject(R.id.clientPriceUnit)
    TextView clientPriceUnit;
    @ViewInject(R.id.clientTraceDate)
    TextView clientTraceDate;
    @ViewInject(R.id.isSchoolDistrictClient)
    ImageView isSchoolDistrictClient;
    @ViewInject(R.id.isSubwayClient)
    ImageView isSubwayClient;

    // 跟进图片
    @ViewInject(R.id.ll_pic)
    LinearLayout ll_pic;
    @ViewInject(R.id.picdes)
    TextView picdes;

    // 业主评价
    @ViewInject(R.id.ll_ownerrate)
    LinearLayout ll_ownerrate;
    @ViewInject(R.id.ownerrate)
    RatingBar ownerrate;
    @ViewInject(R.id.ownerrate1)
    RatingBar ownerrate1;
    @ViewInject(R.id.ownerrate1tip)
    TextView ownerrate1tip;
    @ViewInject(R.id.ownerdes)
    TextView ownerdes;

    // 房源评价
    @ViewInject(R.id.ll_houserate)
    LinearLayout ll_houserate;
    @ViewInject(R.id.houserate)
    RatingBar houserate;
    @ViewInject(R.id.houserate1)
    RatingBar houserate1;
    @ViewInject(R.id.houserate1tip)
    TextView houserate1tip;
    @ViewInject(R.id.houserate2)
    RatingBar houserate2;
    @ViewInject(R.id.houserate2tip)
    TextView houserate2tip;
    @ViewInject(R.id.houserate3)
    RatingBar houserate3;
    @ViewInject(R.id.houserate3tip)
    TextView houserate3tip;
    @ViewInject(R.id.houserate4)
    RatingBar houserate4;
    @ViewInject(R.id.houserate4tip)
    TextView houserate4tip;
    @ViewInject(R.id.houserate5)
    RatingBar houserate5;
    @ViewInject(R.id.houserate5tip)
    TextView houserate5tip;

    @ViewInject(R.id.housedes)
    TextView housedes;

    // 客源评价
    @ViewInject(R.id.ll_clientrate)
    LinearLayout ll_clientrate;
    @ViewInject(R.id.clientrate)
    RatingBar clientrate;
    @ViewInject(R.id.clientrate1)
    RatingBar clientrate1;
    @ViewInject(R.id.clientrate1tip)
    TextView clientrate1tip;
    @ViewInject(R.id.clientrate2)
    RatingBar clientrate2;
    @ViewInject(R.id.clientrate2tip)
    TextView clientrate2tip;
    @ViewInject(R.id.clientdes)
    TextView clientdes;
    @ViewInject(R.id.houseShowMore)
    LinearLayout houseShowMore;
    @ViewInject(R.id.houseMore)
    LinearLayout houseMore;
    @ViewInject(R.id.houseLess)
    LinearLayout houseLess;
    @ViewInject(R.id.houseDetailLayout)
    LinearLayout houseDetailLayout;
    @ViewInject(R.id.houseUnitPriceOrArea)
    TextView houseUnitPriceOrArea;
    @ViewInject(R.id.houseTagsLayout)
    LinearLayout houseTagsLayout;
    @ViewInject(R.id.otherHouseText)
    TextView otherHouseText;

    /**
     * 客源提示 ，新增客源还是已成交客源
     */
    @ViewInject(R.id.newClientSex)
    ImageView newClientSex;
    @ViewInject(R.id.newClientName)
    TextView newClientName;
    @ViewInject(R.id.newClientType)
    TextView newClientType;
    @ViewInject(R.id.isFullmount)
    ImageView isFullmount;
    @ViewInject(R.id.isPublic)
    ImageView isPublic;
    @ViewInject(R.id.isUrgent)
    ImageView isUrgent;
    @ViewInject(R.id.isNotCheck)
    ImageView isNotCheck;
    @ViewInject(R.id.valid)
    TextView valid;
    @ViewInject(R.id.invalid)
    TextView invalid;
    @ViewInject(R.id.restore)
    TextView restore;
    @ViewInject(R.id.delete)
    TextView delete;
    @ViewInject(R.id.edit22)
    TextView edit22;
    @ViewInject(R.id.ll_category)
    LinearLayout ll_category;
    @ViewInject(R.id.cameraman)
    TextView cameraman;
    @ViewInject(R.id.ll_cameraman)
    LinearLayout ll_cameraman;
    @ViewInject(R.id.recordtime)
    TextView recordtime;
    private String totalTime;
    @ViewInject(R.id.ll_record)
    LinearLayout ll_record;
    @ViewInject(R.id.record_start)
    ImageView record_start;
    @ViewInject(R.id.record_pause)
    ImageView record_pause;
    @ViewInject(R.id.record_resume)
    ImageView record_resume;
    @ViewInject(R.id.record_currenttime)
    TextView record_currenttime;
    @ViewInject(R.id.record_totaltime)
    TextView record_totaltime;
    @ViewInject(R.id.record_seekbar)
    SeekBar record_seekbar;
    @ViewInject(R.id.ll_recodtime)
    LinearLayout llrecordtime;
    @ViewInject(R.id.maincontent)
    private LinearLayout maincontent;
    /**
     * Taken from the launching bundle, defaulting to 0 when absent. Every reload in requestData
     * and onActivityResult reuses it.
     */
    private int trackID;
    /**
     * Assigned only on the success path of requestData and replaced on each reload. The restore,
     * edit22 and ll_client handlers and the error-report button all read its data.
     */
    private SKTrackDetail trackDetail;
    @ViewInject(R.id.ll_bottom)
    private LinearLayout ll_bottom;
    @ViewInject(R.id.clientShowMore)
    LinearLayout clientShowMore;
    @ViewInject(R.id.client0)
    TextView client0;
    @ViewInject(R.id.client1)
    TextView client1;
    @ViewInject(R.id.client2)
    TextView client2;
    @ViewInject(R.id.clientLess)
    LinearLayout clientLess;
    @ViewInject(R.id.clientMore)
    LinearLayout clientMore;
    @ViewInject(R.id.clientContent)
    LinearLayout clientContent;

    @ViewInject(R.id.ownerShowMore)
    LinearLayout ownerShowMore;
    @ViewInject(R.id.owner0)
    TextView owner0;
    @ViewInject(R.id.owner1)
    TextView owner1;
    @ViewInject(R.id.ownerLess)
    LinearLayout ownerLess;
    @ViewInject(R.id.ownerMore)
    LinearLayout ownerMore;
    @ViewInject(R.id.ownerContent)
    LinearLayout ownerContent;

    @ViewInject(R.id.house0)
    TextView house0;
    @ViewInject(R.id.house1)
    TextView house1;
    @ViewInject(R.id.house2)
    TextView house2;
    @ViewInject(R.id.house3)
    TextView house3;
    @ViewInject(R.id.house4)
    TextView house4;
    @ViewInject(R.id.house5)
    TextView house5;

    @ViewInject(R.id.community0)
    TextView community0;
    @ViewInject(R.id.community1)
    TextView community1;
    @ViewInject(R.id.community2)
    TextView community2;
    @ViewInject(R.id.community3)
    TextView community3;

    @ViewInject(R.id.communityMore)
    LinearLayout communityMore;
    @ViewInject(R.id.communityLess)
    LinearLayout communityLess;
    @ViewInject(R.id.communityContent)
    LinearLayout communityContent;
    @ViewInject(R.id.communityShowMore)
    LinearLayout communityShowMore;

    @ViewInject(R.id.back)
    ImageView back;

    @ViewInject(R.id.housePriceUnit)
    TextView housePriceUnit;
    @ViewInject(R.id.housePrice)
    TextView housePrice;
    @ViewInject(R.id.lease_price)
    TextView lease_price;
    @ViewInject(R.id.ll_lease_price)
    LinearLayout ll_lease_price;
    @ViewInject(R.id.sale_price)
    TextView sale_price;
    @ViewInject(R.id.ll_sale_price)
    LinearLayout ll_sale_price;

    @ViewInject(R.id.isSchoolDistrict)
    ImageView isSchoolDistrict;
    @ViewInject(R.id.isSubway)
    ImageView isSubway;
    @ViewInject(R.id.isIntrust)
    ImageView isIntrust;
    @ViewInject(R.id.isKey)
    ImageView isKey;
    @ViewInject(R.id.isSingle)
    ImageView isSingle;
    @ViewInject(R.id.isImg)
    ImageView isImg;

    private TargetHouses targetHouses;


    @ViewInject(R.id.ll_ssurvey_pic)
    LinearLayout ll_ssurvey_pic;
    @ViewInject(R.id.gv_survey_pics)
    NoScrollGridView mSurveyPicGridView;

    /**
     * Rebuilt in initView each time the record carries survey table images.
     */
    private SKSurveyTableImageAdapter mSurveyImageAdapter;

    @ViewInject(R.id.housePicListView)
    private NoScrollListView housePicList;

    @ViewInject(R.id.plot_green)
    private RatingBar greenRate;
    @ViewInject(R.id.plot_auxiliary_facility)
    private RatingBar auxiliaryFacilityRate;
    @ViewInject(R.id.plot_traffic)
    private RatingBar trafficRate;
    @ViewInject(R.id.plot_rate)
    private RatingBar plotRate;
    @ViewInject(R.id.green_txt)
    private TextView greenTxt;
    @ViewInject(R.id.auxiliary_facility_txt)
    private TextView auxiliaryFacilityTxt;
    @ViewInject(R.id.traffic_txt)
    private TextView trafficTxt;
    @ViewInject(R.id.plot_txt)
    private TextView plotTxt;
    @ViewInject(R.id.house_des_txt)
    private TextView houseDesTxt;
    @ViewInject(R.id.ll_house_des)
    private LinearLayout llHouseDes;

    @ViewInject(R.id.line)
    private View line;
    /**
     * houseID and the two community fields come from the launching bundle, not the server. edit22
     * forwards them unchanged to the edit screen.
     */
    private String houseID;
    private String mCommunityId;
    private String mCommunityType;
    @ViewInject(R.id.ll_plot_comment)
    private LinearLayout llPlotComment;

    @ViewInject(R.id.gv_image)
    private NoScrollGridView mHousePicGrid;

    @ViewInject(R.id.grid_photo)
    NoScrollGridView mPhotoGrid;

    private static final int MAX_PHOTO_NUM = 1024;
    private String mRoom;
    private String mHall;
    private String mToilet;
    private String mBalcony;
    private String mKitchen;
    /**
     * Created in init over mLoadImages. initView refills that list and notifies this adapter.
     */
    private PhotoGridAdapter mPhotoAdapter;
    private SourceImageAdapter mImageAdapter;
    private String traceType;

    /**
     * Only inflates the layout. The setup lives in init and registerEvents.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trackdetail_sk);

    }


    /**
     * Precondition: the launching intent must carry a Bundle under the key "bundle". Without it
     * the first getString call throws a NullPointerException.
     */
    @Override
    public void init() {
        setTitleText("实勘详情");
        // Kept hidden until requestData succeeds, so empty placeholder views are never shown while
        // the request is in flight.
        maincontent.setVisibility(View.GONE);
        // Only the label is set here. initView later shows or hides this button according to
        // is_can_error.
        right.setText("我要报错");
        Bundle bundle = getIntent().getBundleExtra("bundle");
        mCommunityType = bundle.getString("community_type");
        mRoom = bundle.getString("room");
        mHall = bundle.getString("hall");
        mToilet = bundle.getString("toilet");
        mBalcony = bundle.getString("balcony");
        mKitchen = bundle.getString("kitchen");
        trackID = bundle.getInt("id", 0);
        houseID = bundle.getString("houseId");
        mCommunityId = bundle.getString("community_id");
        // Must exist before requestData runs, because that method and the review actions all go
        // through this request object.
        mTrackRequest = new TrackRequest(mContext);
        // These options are used by HousePicGridAdapter. They show one placeholder while loading,
        // on an empty uri and on failure, cache in memory and on disk, skip scaling and decode as
        // RGB_565 to halve memory per pixel.
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder) //设置图片下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.icon_placeholder) //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.icon_placeholder) //设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) //设置下载的图片是否缓存在内存中
                .imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true) //设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // The load is asynchronous. The views are filled later, by initView, when the response
        // arrives.
        requestData(trackID);

        super.init();
        // On screens at least 1440 pixels wide, as measured by ScreenUtils, the label cells of the
        // rating tables get a smaller weight.
        if (ScreenUtils.getScreenWidth(mContext) >= 1440) {
            adjustWeight();
        }

        // Bound while still empty. The photo list is filled only after the track detail arrives.
        mPhotoAdapter = new PhotoGridAdapter();
        mPhotoGrid.setAdapter(mPhotoAdapter);

    }


    /**
     * Only the sub-item rating bars get the rating listener, since only they have tip labels to
     * update. The overall bars and the plot bars are set directly in initRatingBar.
     */
    @Override
    public void registerEvents() {
        super.registerEvents();
        back.setOnClickListener(this);
        ll_house.setOnClickListener(this);
        ll_client.setOnClickListener(this);

        more.setOnClickListener(this);
        less.setOnClickListener(this);
        clientShowMore.setOnClickListener(this);
        ownerShowMore.setOnClickListener(this);
        communityShowMore.setOnClickListener(this);
        houseShowMore.setOnClickListener(this);
        houserate1.setOnRatingBarChangeListener(this);
        houserate2.setOnRatingBarChangeListener(this);
        houserate3.setOnRatingBarChangeListener(this);
        houserate4.setOnRatingBarChangeListener(this);
        houserate5.setOnRatingBarChangeListener(this);
        ownerrate1.setOnRatingBarChangeListener(this);
        clientrate1.setOnRatingBarChangeListener(this);
        clientrate2.setOnRatingBarChangeListener(this);
        valid.setOnClickListener(this);
        invalid.setOnClickListener(this);
        restore.setOnClickListener(this);
        delete.setOnClickListener(this);
        edit22.setOnClickListener(this);
        // Opens the error report with request code 6. onActivityResult reloads only when that
        // screen returns result code 1. Unlike edit22, the house and community ids here come from
        // the server record, not from the launching bundle.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("type", "SK");
                bundle.putString("houseId", trackDetail.data.source_id);
                bundle.putString("houseUuid", trackDetail.data.source_uuid);
                bundle.putString("community_id", trackDetail.data.source.community_id);
                bundle.putString("community_type", trackDetail.data.source.community_type);
                bundle.putString("room", trackDetail.data.room);
                bundle.putString("hall", trackDetail.data.hall);
                bundle.putString("toilet", trackDetail.data.toilet);
                bundle.putString("balcony", trackDetail.data.balcony);
                bundle.putString("kitchen", trackDetail.data.kitchen);
                startActivityForResult(new Intent(mContext, SkSendErrorActivity.class).putExtra("bundle", bundle), 6);
            }
        });

    }

    private MediaPlayer mediaPlayer;
    private SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
    private boolean isPlaying = false;
    private String currentTime;


    /**
     * Dispatches every registered click by view id. Ids with no case fall through and do nothing.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            // The house, owner, client and community sections all use the same toggle. The
            // visibility of the content view is the only state: when it is GONE it is shown and
            // the "less" indicator replaces "more", otherwise the reverse happens.
            case R.id.houseShowMore:

                if (houseContent.getVisibility() == View.GONE) {
                    houseContent.setVisibility(View.VISIBLE);
                    houseMore.setVisibility(View.GONE);
                    houseLess.setVisibility(View.VISIBLE);
                } else {
                    houseContent.setVisibility(View.GONE);
                    houseMore.setVisibility(View.VISIBLE);
                    houseLess.setVisibility(View.GONE);
                }
                break;


            case R.id.ownerShowMore:
                if (ownerContent.getVisibility() == View.GONE) {
                    ownerContent.setVisibility(View.VISIBLE);
                    ownerLess.setVisibility(View.VISIBLE);
                    ownerMore.setVisibility(View.GONE);
                } else {
                    ownerContent.setVisibility(View.GONE);
                    ownerLess.setVisibility(View.GONE);
                    ownerMore.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.clientShowMore:
                if (clientContent.getVisibility() == View.GONE) {
                    clientContent.setVisibility(View.VISIBLE);
                    clientLess.setVisibility(View.VISIBLE);
                    clientMore.setVisibility(View.GONE);
                } else {
                    clientContent.setVisibility(View.GONE);
                    clientLess.setVisibility(View.GONE);
                    clientMore.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.communityShowMore:
                if (communityContent.getVisibility() == View.GONE) {
                    communityContent.setVisibility(View.VISIBLE);
                    communityLess.setVisibility(View.VISIBLE);
                    communityMore.setVisibility(View.GONE);
                } else {
                    communityContent.setVisibility(View.GONE);
                    communityLess.setVisibility(View.GONE);
                    communityMore.setVisibility(View.VISIBLE);
                }
                break;


            // The dialog is dismissed only once a reason is entered. An empty reason raises a
            // toast and leaves the dialog open, so the request is never sent without one.
            case R.id.invalid:
                showEdittextCustomDialog("实勘无效", "无效理由", "请输入无效理由", "", this, new DialogCallBack() {
                    @Override
                    public void callBack(String note, Dialog dialog) {
                        if (TextUtils.isEmpty(note)) {
                            AlertToast("请输入无效理由");
                        } else {
                            dialog.dismiss();
                            reApproveTrack(note, "invalid");
                        }
                    }
                });


                break;
            // Both branches send status "restore". They differ only in the extra warning line: a
            // record already marked "无效" (invalid) gets no warning, while any other status warns
            // that the house's surveyor and survey pictures will be cleared.
            case R.id.restore:
                if (TextUtils.equals(trackDetail.data.status, "无效")) {
                    showEdittextCustomDialog("实勘反审", "反审理由", "请输入反审理由", "", this, new DialogCallBack() {
                        @Override
                        public void callBack(String note, Dialog dialog) {
                            if (TextUtils.isEmpty(note)) {
                                AlertToast("请输入反审理由");
                            } else {
                                dialog.dismiss();
                                reApproveTrack(note, "restore");
                            }
                        }
                    });
                } else {
                    showEdittextCustomDialog("实勘反审", "反审理由", "请输入反审理由", "反审后，该房源对应的实勘人和房源实勘图片会被清除！", this, new DialogCallBack() {
                        @Override
                        public void callBack(String note, Dialog dialog) {
                            if (TextUtils.isEmpty(note)) {
                                AlertToast("请输入反审理由");
                            } else {
                                dialog.dismiss();
                                reApproveTrack(note, "restore");
                            }
                        }
                    });
                }
                break;
            // Approval only asks for confirmation and sends an empty reason.
            case R.id.valid:
                showDialog("确认要审核该条实勘吗？", null, "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        reApproveTrack("", "valid");
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.delete:
                showDialog("确认要删除该条实勘吗？", null, "确定", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteSKApproveTrack();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
            // Uses request code 3. onActivityResult reloads for that code whatever the result
            // code, so even a cancelled edit refreshes the page.
            case R.id.edit22:
                Bundle bundle = new Bundle();
                bundle.putString("type", "SK");
                bundle.putString("houseId", houseID);
                bundle.putString("community_id", mCommunityId);
                bundle.putString("community_type", mCommunityType);
                bundle.putString("room", trackDetail.data.room);
                bundle.putString("hall", trackDetail.data.hall);
                bundle.putString("toilet", trackDetail.data.toilet);
                bundle.putString("balcony", trackDetail.data.balcony);
                bundle.putString("kitchen", trackDetail.data.kitchen);
                bundle.putInt("id", trackID);
                startActivityForResult(new Intent(mContext, EditSKTrackDetailActivity.class).putExtra("bundle", bundle), 3);
                break;
            // Collapses the description back to three lines and swaps the indicators. The "more"
            // case below lifts the cap to 100 lines.
            case R.id.less:
                des.setMaxLines(3);
                more.setVisibility(View.VISIBLE);
                less.setVisibility(View.GONE);
                break;
            case R.id.more:
                des.setMaxLines(100);
                more.setVisibility(View.GONE);
                less.setVisibility(View.VISIBLE);
                break;
            // Every step of the chain is null-checked before navigating. Integer.parseInt throws
            // on a non-numeric source id. Any category other than "出租" (rent), including "租售" or
            // null, opens the detail as "出售" (sale).
            case R.id.ll_house:
                if (trackDetail != null && trackDetail.data != null && trackDetail.data.source != null) {
                    if ("出租".equals(trackDetail.data.source.category)) {
                        startActivity(new Intent(mContext, HouseDetailActivity2.class).putExtra("id", Integer.parseInt(trackDetail.data.source.id)).putExtra("category", "出租"));
                    } else {
                        startActivity(new Intent(mContext, HouseDetailActivity2.class).putExtra("id", Integer.parseInt(trackDetail.data.source.id)).putExtra("category", "出售"));
                    }
                }
                break;

            // Stays on this page when the record has no linked client.
            case R.id.ll_client:
                if (trackDetail.data.client_info == null) return;
                startActivity(new Intent(mContext, ClientDetailActivity1.class).putExtra("id", trackDetail.data.client_info.id));
                break;


        }
    }

    /**
     * The status is "invalid", "restore" or "valid", as sent by onClick. Only an HTTP 200 with
     * result code 1000 reloads the record and sets result 2, so the caller can tell something
     * changed. Any 200 toasts the server message, whether or not it succeeded.
     */
    private void reApproveTrack(String reason, final String status) {
        showProgressDialog();
        // The numeric id is turned into a string by concatenation with "".
        mTrackRequest.reSKApproveTrack(reason, trackDetail.data.id + "", status, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        requestData(trackID);

                        setResult(2);
                    }
                    AlertToast(httpResponse.result.message);
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The exception text is shown only when it equals the exact "network unavailable"
                // message. Any other failure gets the generic network error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * On HTTP 200 with code 1000, sets result 2 and finishes. The server message is still toasted
     * afterwards, because finish does not return from this method.
     */
    private void deleteSKApproveTrack() {
        showProgressDialog();
        mTrackRequest.deleteSKApproveTrack(trackDetail.data.id + "", BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        setResult(2);
                        finish();
                    }
                    AlertToast(httpResponse.result.message);
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * Toasts a fixed success text on HTTP 200 only. Network failures are ignored without feedback.
     */
    private void approve(String status) {
        mTrackRequest.aprove(trackDetail.data.id + "", status, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                if (httpResponse.response.code() == 200) {
                    AlertToast("操作成功");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * Routes each sub-item rating bar to its tip label. fromUser is not consulted.
     */
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        switch (ratingBar.getId()) {
            case R.id.houserate1:
                changeTip(rating, houserate1tip);
                break;
            case R.id.houserate2:
                changeTip(rating, houserate2tip);
                break;
            case R.id.houserate3:
                changeTip(rating, houserate3tip);
                break;
            case R.id.houserate4:
                changeTip(rating, houserate4tip);
                break;
            case R.id.houserate5:
                changeTip(rating, houserate5tip);
                break;
            case R.id.ownerrate1:
                changeTip(rating, ownerrate1tip);
                break;
            case R.id.clientrate1:
                changeTip(rating, clientrate1tip);
                break;
            case R.id.clientrate2:
                changeTip(rating, clientrate2tip);
                break;
        }
    }

    /**
     * Maps a rating onto a word by half-open buckets: 0 clears the tip, (0,1] is "很差", (1,2] is
     * "一般", (2,3] is "好", (3,4] is "很好" and (4,5] is "非常好". For example, 2.5 fails the first two
     * tests and lands in (2,3], giving "好". Values below 0 or above 5 leave the text unchanged.
     */
    private void changeTip(float rating, TextView tip) {
        if (rating == 0) {
            tip.setText("");
        } else if (rating <= 1.0f && rating > 0) {
            tip.setText("很差");
        } else if (rating <= 2 && rating > 1) {
            tip.setText("一般");
        } else if (rating <= 3 && rating > 2) {
            tip.setText("好");
        } else if (rating <= 4 && rating > 3) {
            tip.setText("很好");
        } else if (rating <= 5 && rating > 4) {
            tip.setText("非常好");
        }
    }


    private TrackRequest mTrackRequest;

    /**
     * Each call shows the progress dialog and replaces trackDetail on success. When
     * OkHttpUtil.checkCode rejects the result, the handler returns after hiding the dialog, with
     * no further change here. Only an HTTP 200 stores the result, reveals the content and runs
     * initView. Other status codes toast and log the code and message.
     */
    private void requestData(int trackID) {
        showProgressDialog();
        mTrackRequest.getSKTrackDetail(trackID, SKTrackDetail.class, new OkHttpCallback<SKTrackDetail>() {
            @Override
            public void onResponse(HttpResponse<SKTrackDetail> httpResponse) {
                hideProgressDialog();
                if (!OkHttpUtil.checkCode(httpResponse.result, mContext)) return;
                if (httpResponse.response.code() == 200) {

                    trackDetail = httpResponse.result;
                    maincontent.setVisibility(View.VISIBLE);
                    initView();
                } else {
                    AlertToast(getString(R.string.network_error));
                    LogUtil.d("track_detail", httpResponse.response.code() + "  " + httpResponse.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();

                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }


    /**
     * Appends each non-empty part with its unit in the order room, hall, kitchen, toilet, balcony.
     * For example, room "3", hall "2", an empty kitchen and toilet "1" give "3室2厅1卫". If every
     * part is empty, the text becomes "".
     */
    private void initHuxing() {
        String hx = "";
        if (!TextUtils.isEmpty(trackDetail.data.room)) {
            hx += trackDetail.data.room + "室";
        }
        if (!TextUtils.isEmpty(trackDetail.data.hall)) {
            hx += trackDetail.data.hall + "厅";
        }
        if (!TextUtils.isEmpty(trackDetail.data.kitchen)) {
            hx += trackDetail.data.kitchen + "厨";
        }
        if (!TextUtils.isEmpty(trackDetail.data.toilet)) {
            hx += trackDetail.data.toilet + "卫";
        }
        if (!TextUtils.isEmpty(trackDetail.data.balcony)) {
            hx += trackDetail.data.balcony + "阳";
        }
        huxing.setText(hx);
    }

    /**
     * Fills the whole page from trackDetail.data, which must be non-null. It runs again after
     * every reload, so each list it uses is cleared before being refilled.
     */
    private void initView() {

        if (trackDetail.data.is_can_error) {
            right.setVisibility(View.VISIBLE);
        } else {
            right.setVisibility(View.GONE);
        }

        // The bottom bar is hidden when none of the four permissions is granted. Otherwise each
        // button follows its own flag, and valid and invalid both follow can_approve.
        if (!trackDetail.data.can_approve && !trackDetail.data.can_restore && !trackDetail.data.can_delete && !trackDetail.data.can_edit) {
            ll_bottom.setVisibility(View.GONE);
        } else {
            ll_bottom.setVisibility(View.VISIBLE);
            valid.setVisibility(trackDetail.data.can_approve ? View.VISIBLE : View.GONE);
            invalid.setVisibility(trackDetail.data.can_approve ? View.VISIBLE : View.GONE);
            restore.setVisibility(trackDetail.data.can_restore ? View.VISIBLE : View.GONE);
            delete.setVisibility(trackDetail.data.can_delete ? View.VISIBLE : View.GONE);
            edit22.setVisibility(trackDetail.data.can_edit ? View.VISIBLE : View.GONE);
        }

        houseDesTxt.setText(TextUtils.isEmpty(trackDetail.data.desc) ? "" : trackDetail.data.desc);

        agent.setText(!TextUtils.isEmpty(trackDetail.data.agent_org) ? trackDetail.data.agent_org : "");
        statue.setText(!TextUtils.isEmpty(trackDetail.data.status) ? trackDetail.data.status : "");
        initHuxing();

        // Category values other than the three listed leave the icon as the layout defines it.
        if (TextUtils.equals(trackDetail.data.source_category, "出售")) {
            category.setImageResource(R.mipmap.icon_sale);
        } else if (TextUtils.equals(trackDetail.data.source_category, "出租")) {
            category.setImageResource(R.mipmap.icon_rent);
        } else if (TextUtils.equals(trackDetail.data.source_category, "租售")) {
            category.setImageResource(R.mipmap.icon_rentandsale);
        }

        // The code row is hidden entirely when the record has no code.
        if (!TextUtils.isEmpty(trackDetail.data.code)) {
            llcode.setVisibility(View.VISIBLE);
            code.setText(trackDetail.data.code);
        } else {
            llcode.setVisibility(View.GONE);
        }
        time.setText(!TextUtils.isEmpty(trackDetail.data.created_at) ? trackDetail.data.created_at : "");
        des.setText(!TextUtils.isEmpty(trackDetail.data.content) ? trackDetail.data.content : "");
        // Show the "more" toggle only when the description is truncated
        des.post(new Runnable() {
            @Override
            public void run() {
                // Posting defers this check until the TextView has been laid out, because
                // getLayout can return null before then. The ellipsis count of the last laid-out
                // line is positive only when text was cut off.
                int lineEndIndex = des.getLayout().getEllipsisCount(des.getLineCount() - 1);
                if (lineEndIndex > 0) {
                    more.setVisibility(View.VISIBLE);
                }
            }
        });
        // When the record has no source, the house card fields keep their layout defaults.
        if (trackDetail.data.source != null) {
            if (!TextUtils.isEmpty(trackDetail.data.source.cover)) {
                Glide.with(this).load(trackDetail.data.source.cover).placeholder(R.mipmap.zhanweitu1).into(img_icon);
            }
            houseTitle.setText(!TextUtils.isEmpty(trackDetail.data.source.community_name) ? trackDetail.data.source.community_name : "");
            houseDetail.setText(trackDetail.data.source.district_name + "·" + trackDetail.data.source.layout_room + "·" + trackDetail.data.source.arch_square + "·" + trackDetail.data.source.floor_info);
            // Each open-agent line is shown only when its value is non-empty.
            houseRentAgent.setVisibility(!TextUtils.isEmpty(trackDetail.data.source.lease_open) ? View.VISIBLE : View.GONE);
            houseSaleAgent.setVisibility(!TextUtils.isEmpty(trackDetail.data.source.sale_open) ? View.VISIBLE : View.GONE);
            houseRentAgent.setText(!TextUtils.isEmpty(trackDetail.data.source.lease_open) ? "出租开盘人：" + trackDetail.data.source.lease_open : "出租开盘人：");
            houseSaleAgent.setText(!TextUtils.isEmpty(trackDetail.data.source.sale_open) ? "出售开盘人：" + trackDetail.data.source.sale_open : "出租开盘人：");

            // A rental source shows lease_price. Every other category shows high_price in the same
            // view.
            if (TextUtils.equals("出租", trackDetail.data.source.category)) {
                lease_price.setText(!TextUtils.isEmpty(trackDetail.data.source.lease_price) ? trackDetail.data.source.lease_price : "");
            } else {
                lease_price.setText(!TextUtils.isEmpty(trackDetail.data.source.high_price) ? trackDetail.data.source.high_price : "");
            }
        }

        // The grouped house pictures are rebuilt from layout_title. A fresh HousePicListAdapter is
        // set on each load, so no stale rows carry over.
        mDisplayImages.clear();
        if (null != trackDetail.data.layout_title && trackDetail.data.layout_title.size() > 0) {
            mDisplayImages.addAll(trackDetail.data.layout_title);
        }
        HousePicListAdapter sourceImageAdapter = new HousePicListAdapter(mContext, mDisplayImages);
        housePicList.setAdapter(sourceImageAdapter);

        // Collects the url of each house picture for PhotoGridAdapter, which reads mLoadImages
        // directly.
        mLoadImages.clear();
        if (null == trackDetail.data.house_pics || trackDetail.data.house_pics.data == null || trackDetail.data.house_pics.data.size() <= 0) {

        } else {
            for (SourceImage.Pic imagePath : trackDetail.data.house_pics.data) {
                mLoadImages.add(imagePath.url);
                mPhotoAdapter.notifyDataSetChanged();
            }
        }

        // Survey table images are copied into SurveyTableImage objects by name and url. The
        // section is hidden when the record has none.
        skDatas.clear();
        if (null == trackDetail.data.image || trackDetail.data.image.size() <= 0) {
            ll_ssurvey_pic.setVisibility(View.GONE);
        } else {
            for (AddSurveyFollow2.Pic string : trackDetail.data.image) {
                SurveyTableImage surveyTableImage = new SurveyTableImage();
                surveyTableImage.name = string.name;
                surveyTableImage.url = string.url;
                skDatas.add(surveyTableImage);
            }
            ll_ssurvey_pic.setVisibility(View.VISIBLE);
            mSurveyImageAdapter = new SKSurveyTableImageAdapter(mContext, skDatas, 1);
            mSurveyPicGridView.setAdapter(mSurveyImageAdapter);
        }


        // The cast to ArrayList holds because skDatas is created as an ArrayList. Assigning it any
        // other List type would break this click.
        mSurveyPicGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, HousePicDetailActivity.class);
                intent.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) skDatas);
                intent.putExtra("position", position);
                intent.putExtra("from", HousePicDetailActivity.FROM_SURVEY_TRACK_DETAIL_IMAGE);
                startActivity(intent);
            }
        });


        // Each evaluation is routed to its section by title. initRatingBar ignores unknown titles.
        if (trackDetail.data.evaluation != null && trackDetail.data.evaluation.size() > 0) {
            for (SKTrackDetail.Evaluation evaluation : trackDetail.data.evaluation) {
                initRatingBar(evaluation);
            }
        }
    }


    /**
     * Backs HousePicListAdapter. initView clears and refills it.
     */
    private List<SourceImage> mDisplayImages = new ArrayList<>();

    /**
     * Titles must match exactly. Every score is parsed with Float.parseFloat, which throws on null
     * or non-numeric text. The owner section reads only items.get(0), so it needs at least one
     * item. The house and plot sections match sub-items by title and skip unknown ones.
     */
    private void initRatingBar(SKTrackDetail.Evaluation evaluation) {

        if (TextUtils.equals(evaluation.title, "业主综合评价")) {
            ll_ownerrate.setVisibility(View.VISIBLE);
            ownerrate.setRating(Float.parseFloat(evaluation.score));
            ownerrate1.setRating(Float.parseFloat(evaluation.items.get(0).score));
            changeTip(Float.parseFloat(evaluation.items.get(0).score), ownerrate1tip);
            ownerdes.setText(TextUtils.isEmpty(evaluation.desc) ? "" : evaluation.desc);
        }

        if (TextUtils.equals(evaluation.title, "房屋综合评价")) {
            ll_houserate.setVisibility(View.VISIBLE);
            housedes.setText(TextUtils.isEmpty(evaluation.desc) ? "" : evaluation.desc);
            houserate.setRating(Float.parseFloat(evaluation.score));
            for (SKTrackDetail.Items items : evaluation.items) {
                if (TextUtils.equals(items.title, "装修")) {
                    houserate1.setRating(Float.parseFloat(items.score));
                    changeTip(Float.parseFloat(items.score), houserate1tip);
                } else if (TextUtils.equals(items.title, "户型")) {
                    houserate2.setRating(Float.parseFloat(items.score));
                    changeTip(Float.parseFloat(items.score), houserate2tip);
                } else if (TextUtils.equals(items.title, "采光")) {
                    houserate3.setRating(Float.parseFloat(items.score));
                    changeTip(Float.parseFloat(items.score), houserate3tip);
                } else if (TextUtils.equals(items.title, "视野")) {
                    houserate4.setRating(Float.parseFloat(items.score));
                    changeTip(Float.parseFloat(items.score), houserate4tip);
                } else if (TextUtils.equals(items.title, "装饰")) {
                    houserate5.setRating(Float.parseFloat(items.score));
                    changeTip(Float.parseFloat(items.score), houserate5tip);
                }
            }
        }

        // Plot tips are set only here, since the plot bars are not routed through onRatingChanged.
        if (TextUtils.equals(evaluation.title, "小区综合评价")) {
            llPlotComment.setVisibility(View.VISIBLE);
            plotTxt.setText(!TextUtils.isEmpty(evaluation.desc) ? evaluation.desc : "");

            plotRate.setRating(Float.parseFloat(evaluation.score));
            for (SKTrackDetail.Items items : evaluation.items) {
                if (TextUtils.equals(items.title, "绿化")) {
                    greenRate.setRating(Float.parseFloat(items.score));
                    changeTip(Float.parseFloat(items.score), greenTxt);
                } else if (TextUtils.equals(items.title, "设施")) {
                    auxiliaryFacilityRate.setRating(Float.parseFloat(items.score));
                    changeTip(Float.parseFloat(items.score), auxiliaryFacilityTxt);
                } else if (TextUtils.equals(items.title, "交通")) {
                    trafficRate.setRating(Float.parseFloat(items.score));
                    changeTip(Float.parseFloat(items.score), trafficTxt);
                }
            }
        }
    }

    List<SurveyTableImage> skDatas = new ArrayList<SurveyTableImage>();
    List<String> picss = new ArrayList<String>();


    /**
     * Fills the house card from the first entry of targetHouses when it has one. Otherwise it
     * falls back on trace_type: "DK" or "CS" show the card with only otherHouseText, and any other
     * type hides the card.
     */
    private void initTargetHouse() {
        if (targetHouses != null && targetHouses.data != null && targetHouses.data.size() != 0) {
            ll_house.setVisibility(View.VISIBLE);
            TargetHouses.DataBean houseinfo = targetHouses.data.get(0);

            houseTitle.setText(TextUtils.isEmpty(houseinfo.title) ? houseinfo.community_name : houseinfo.title);

            // Both categories use the same normalised price and differ only in the unit's text
            // size. A price that is empty, "0", "0.00" or "未知" after normalising is shown as
            // "价格待定" with the unit hidden. For example, "0.00" parses to 0.0, is formatted as "0"
            // and becomes the placeholder.
            String price = "";
            if ("出租".equals(houseinfo.category)) {
                price = getValueWithoutZero(houseinfo.price);
                housePrice.setTextSize(24);
                housePriceUnit.setTextSize(12);
            } else {
                price = getValueWithoutZero(houseinfo.price);
                housePrice.setTextSize(24);
                housePriceUnit.setTextSize(15);
            }
            if (TextUtils.isEmpty(price) || "0".equals(price) || "0.00".equals(price) || "未知".equals(price)) {
                housePrice.setText("价格待定");
                housePrice.setTextSize(20);
                housePriceUnit.setVisibility(View.GONE);
            } else {
                housePrice.setText(price);
                housePriceUnit.setVisibility(View.VISIBLE);
                housePriceUnit.setText(houseinfo.price_unit);
            }

            String square = getValueWithoutZero(houseinfo.arch_square);
            String unitPrice = getValueWithoutZero(houseinfo.price_pre_m2);
            // When the category equals the "let" string resource, the cell shows the area in
            // square metres. Otherwise it shows the unit price per area unit, or stays empty when
            // that price is empty, zero or "未知".
            if (mContext.getString(R.string.let).equals(houseinfo.category)) {
                houseUnitPriceOrArea.setText(!TextUtils.isEmpty(square) ? square + "㎡" : "");
            } else {
                if (TextUtils.isEmpty(unitPrice) || "0".equals(unitPrice) || "0.00".equals(unitPrice) || "未知".equals(unitPrice)) {
                    houseUnitPriceOrArea.setText("");
                } else {
                    houseUnitPriceOrArea.setText(unitPrice + "元/" + mContext.getString(R.string.area_unit));
                }

            }


            // Parts are joined with " · ", and area and floor are added only when present. For
            // example, district "A", room_type "2室", square "89", floor "5" and total "18" give "A
            // · 2室 · 89㎡ · 5/18层".
            String detail = houseinfo.district + " · " + houseinfo.room_type;
            if (!TextUtils.isEmpty(square)) {
                detail = detail + " · " + square + "㎡";
            }
            if (!TextUtils.isEmpty(houseinfo.floor_name) && !TextUtils.isEmpty(houseinfo.total_floor)) {
                detail = detail + " · " + houseinfo.floor_name + "/" + houseinfo.total_floor + "层";
            }
            houseDetail.setText(detail);

            String rentText = "";
            String saleText = "";
            // If several assigners share a category, the last one with a non-empty org_full wins.
            if (houseinfo.assigners != null && houseinfo.assigners.size() > 0) {
                for (TargetHouses.DataBean.Assigners assigner : houseinfo.assigners) {
                    if ("lease_open".equals(assigner.category) && !TextUtils.isEmpty(assigner.org_full)) {
                        rentText = assigner.org_full;
                    }
                    if ("sale_open".equals(assigner.category) && !TextUtils.isEmpty(assigner.org_full)) {
                        saleText = assigner.org_full;
                    }
                }
            }
            houseRentAgent.setText("出租开盘人: " + rentText);
            houseRentAgent.setVisibility(TextUtils.isEmpty(rentText) ? View.GONE : View.VISIBLE);
            houseSaleAgent.setText("出售开盘人: " + saleText);
            houseSaleAgent.setVisibility(TextUtils.isEmpty(saleText) ? View.GONE : View.VISIBLE);
            // The generic agent label appears only when neither open-agent line is shown.
            houseAgent.setVisibility((TextUtils.isEmpty(rentText) && TextUtils.isEmpty(saleText)) ? View.VISIBLE : View.GONE);

            String familyTime = "";
            // A follow-up value longer than 10 characters is cut to its first 10. A shorter one is
            // shown whole, and an empty one leaves the text blank.
            if (!TextUtils.isEmpty(houseinfo.followed_at) && houseinfo.followed_at.length() <= 10) {
                familyTime = "跟进: " + houseinfo.followed_at;
            } else if (!TextUtils.isEmpty(houseinfo.followed_at) && houseinfo.followed_at.length() > 10) {
                familyTime = "跟进: " + houseinfo.followed_at.substring(0, 10);
            }
            houseTraceDate.setText(familyTime);

            // The tags object must be non-null. Each flag toggles one badge.
            TargetHouses.DataBean.TagsBean tags = houseinfo.tags;
            isImg.setVisibility(tags.if_pic ? View.VISIBLE : View.GONE);
            isKey.setVisibility(tags.is_key ? View.VISIBLE : View.GONE);
            isSingle.setVisibility(tags.is_only ? View.VISIBLE : View.GONE);
            isIntrust.setVisibility(tags.is_intrust ? View.VISIBLE : View.GONE);
            isSubway.setVisibility(tags.is_subway ? View.VISIBLE : View.GONE);
            isSchoolDistrict.setVisibility(tags.is_school ? View.VISIBLE : View.GONE);

        } else {
            if (trackDetail.data.trace_type.equals("DK") || trackDetail.data.trace_type.equals("CS")) {
                ll_house.setVisibility(View.VISIBLE);
                otherHouseText.setVisibility(View.VISIBLE);
                houseDetailLayout.setVisibility(View.GONE);
                houseTagsLayout.setVisibility(View.GONE);
            } else {
                ll_house.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Only delegates to the default back behaviour, which the back button also uses.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Gives the label cells a smaller column weight on wide screens.
     */
    private void adjustWeight() {
        // One LayoutParams instance is shared by all fifteen label views. Width 0 lets the weight
        // alone decide each label's share of its row, and any later change to this object would
        // affect every label.
        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.83f);
        owner0.setLayoutParams(param1);
        owner1.setLayoutParams(param1);
        house0.setLayoutParams(param1);
        house1.setLayoutParams(param1);
        house2.setLayoutParams(param1);
        house3.setLayoutParams(param1);
        house4.setLayoutParams(param1);
        house5.setLayoutParams(param1);
        community0.setLayoutParams(param1);
        community1.setLayoutParams(param1);
        community2.setLayoutParams(param1);
        community3.setLayoutParams(param1);
        client0.setLayoutParams(param1);
        client1.setLayoutParams(param1);
        client2.setLayoutParams(param1);


    }


    /**
     * Parses the value as a float, formats it with the US NumberFormat (grouping on, at most 3
     * fraction digits) and then strips the grouping commas. For example, "1234.500" becomes
     * 1234.5, then "1,234.5", then "1234.5". Null or non-numeric input is caught and returned
     * unchanged.
     */
    private String getValueWithoutZero(String value) {
        try {
            float price = Float.parseFloat(value);
            return NumberFormat.getInstance(Locale.US).format(price).replace(",", "");
        } catch (Exception e) {
            return value;
        }

    }

    /**
     * Request code 3 (edit) always reloads. Request code 6 (error report) reloads only when that
     * screen returns result code 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) {
            requestData(trackID);
        } else if (requestCode == 6 && resultCode == 1) {
            requestData(trackID);
        }


    }

    private DisplayImageOptions mImageOptions;
    /**
     * Shows one cell per url in mLoadImages. It reads the activity's list directly, so initView
     * must notify it after refilling that list.
     */
    class PhotoGridAdapter extends BaseAdapter {

        DisplayImageOptions mOptions;

        /**
         * Builds options with the same settings as mImageOptions, but these are held by the
         * adapter itself.
         */
        public PhotoGridAdapter() {
            mOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.icon_placeholder) //设置图片下载期间显示的图片
                    .showImageForEmptyUri(R.mipmap.icon_placeholder) //设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.mipmap.icon_placeholder) //设置图片加载或解码过程中发生错误显示的图片
                    .cacheInMemory(true) //设置下载的图片是否缓存在内存中
                    .imageScaleType(ImageScaleType.NONE)
                    .cacheOnDisk(true) //设置下载的图片是否缓存在SD卡中
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }

        public int getCount() {
            return mLoadImages.size();
        }

        @Override
        public Object getItem(int position) {
            return mLoadImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = new ViewHolder();
            View view = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid, null);
            x.view().inject(viewHolder, view);
            // The item layout is shared with the editing grid, so the delete and cover views are
            // hidden for this read-only display.
            viewHolder.imgDelete.setVisibility(View.GONE);
            viewHolder.imgPhoto.setClickable(false);

            ImageLoader.getInstance().displayImage(mLoadImages.get(position), viewHolder.imgPhoto, mOptions);
            viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the whole url list and the tapped index to the viewer. The cast holds
                    // because mLoadImages is created as an ArrayList.
                    Intent intent = new Intent(mContext, HousePicDetailActivity.class);
                    intent.putStringArrayListExtra("images", (ArrayList<String>) mLoadImages);
                    intent.putExtra("position", position);
                    intent.putExtra("from", HousePicDetailActivity.FROM_LOG);
                    startActivity(intent);
                }
            });
            viewHolder.txtCover.setVisibility(View.GONE);

            return view;
        }


        class ViewHolder {
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;
            @ViewInject(R.id.delete)
            public ImageView imgDelete;
            @ViewInject(R.id.txt_cover)
            public TextView txtCover;
        }
    }

    /**
     * Urls of the house pictures. initView clears and refills this list on each load.
     */
    private List<String> mLoadImages = new ArrayList<String>();
    private List<SourceImage.Pic> mLoadImagesPic = new ArrayList<SourceImage.Pic>();


    /**
     * Renders one row per picture group: a title, a size line and a nested grid of that group's
     * pictures. Recycled rows find their holder through the view tag.
     */
    public class HousePicListAdapter extends BaseListAdapter<SourceImage> {

        public HousePicListAdapter(Context context, List<SourceImage> datas) {
            super(context, datas);
        }

        @Override
        public void updateUI(int position) {

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LogUtil.i(TAG, "list-getView-position=" + position);
            ViewHolder viewHolder = null;
            // The ViewHolder constructor stores itself as the tag, so the else branch can recover
            // it from a recycled view.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_house_img_list, null);
                viewHolder = new ViewHolder(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.gridView.setBackgroundResource(R.color.white);

            final SourceImage sourceImage = mDatas.get(position);
            if (null != sourceImage) {
                viewHolder.title_txt.setText(sourceImage.title);
                // The floor-plan group "户型图" has no size line. Other groups show length, width and
                // height in metres, with null shown as empty. For example, length "3.2", width
                // null and height "2.8" give "长: 3.2米 宽: 米 高: 2.8米".
                if ("户型图".equals(sourceImage.title)) {
                    viewHolder.size_txt.setVisibility(View.GONE);
                } else {
                    viewHolder.size_txt.setVisibility(View.VISIBLE);
                    viewHolder.size_txt.setText("长: " + (sourceImage.length == null ? "" : sourceImage.length) + "米" + " 宽: " + (sourceImage.width == null ? "" : sourceImage.width) + "米" + " 高: " + (sourceImage.height == null ? "" : sourceImage.height) + "米");
                }
                // pics is replaced with a fresh copy of data on each bind, so it matches data when
                // the group is handed to the viewer.
                sourceImage.pics = new ArrayList<SourceImage.Pic>();
                sourceImage.pics.addAll(sourceImage.data);
                // The listener's position parameter shadows the row position. It is the index of
                // the tapped picture within this group.
                viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(mContext, HousePicDetailActivity.class);
                        // SourceImage must implement Parcelable, or this cast throws
                        // ClassCastException on tap.
                        intent.putExtra("images", (Parcelable) sourceImage);
                        intent.putExtra("position", position);
                        intent.putExtra("from", HousePicDetailActivity.FROM_SURVEY_TRACK_DETAIL);
                        startActivity(intent);
                    }
                });
                // A new grid adapter is set on each bind, because a recycled row may previously
                // have shown another group.
                viewHolder.gridView.setAdapter(new HousePicGridAdapter(mContext, sourceImage.data));
            }

            return convertView;
        }

        class ViewHolder {

            @ViewInject(R.id.gv_image)
            NoScrollGridView gridView;

            @ViewInject(R.id.txt_title)
            TextView title_txt;

            @ViewInject(R.id.txt_size)
            TextView size_txt;

            public ViewHolder(View v) {
                x.view().inject(this, v);
                v.setTag(this);
            }
        }
    }

    /**
     * Shows one group's pictures with the delete button hidden and the first cell labelled as
     * cover. It uses the activity's mImageOptions.
     */
    private class HousePicGridAdapter extends BaseListAdapter<SourceImage.Pic> {

        public HousePicGridAdapter(Context context, List<SourceImage.Pic> datas) {
            super(context, datas);
        }

        @Override
        public void updateUI(int position) {

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid, null);
                viewHolder = new ViewHolder(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            SourceImage.Pic sourceImage = mDatas.get(position);
            viewHolder.delete.setVisibility(View.GONE);
            // The explicit GONE is needed because a recycled view may come from position 0 and
            // still have the cover label visible.
            if (position == 0) {
                viewHolder.txt_cover.setVisibility(View.VISIBLE);
            } else {
                viewHolder.txt_cover.setVisibility(View.GONE);
            }
            // The fixed "!t200" suffix is appended to every picture url before loading.
            ImageLoader.getInstance().displayImage(sourceImage.url + "!t200", viewHolder.imgView_photo, mImageOptions);

            return convertView;
        }

        class ViewHolder {

            @ViewInject(R.id.imgView_photo)
            ImageView imgView_photo;

            @ViewInject(R.id.delete)
            ImageView delete;

            @ViewInject(R.id.txt_cover)
            TextView txt_cover;

            /**
             * Injects the item views and tags the root with this holder, so getView can reuse it
             * later.
             */
            public ViewHolder(View v) {
                x.view().inject(this, v);
                v.setTag(this);
            }
        }
    }


}
