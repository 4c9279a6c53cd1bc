/*
 * Loads one record by the "trackID" intent extra, shows it in sections chosen by its trace_type,
 * and offers its actions: valid, invalid and fanshen, call-recording playback, video download and
 * starting a return visit. init() calls requestData(). Its reply is stored in trackDetail and
 * drawn by initData() through the init* helpers. When dk_trace_ids is non-empty, a second request
 * fills targetHouses and redraws the house card from it. Each status action posts a request and
 * then reloads the record. isOperate makes onBackPressed() hand result 6 to the caller. Almost
 * every handler reads trackDetail, so these handlers depend on the first load having succeeded.
 */
package com.taltatix.xifang.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.adapter.HuifangTypeListAdapter;
import com.taltatix.xifang.adapter.SourceImageAdapter;
import com.taltatix.xifang.adapter.SurveyTableImageAdapter;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.ClientInfo;
import com.taltatix.xifang.entity.Comment;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.entity.SourceImage;
import com.taltatix.xifang.entity.SourceImageResult;
import com.taltatix.xifang.entity.TargetHouses;
import com.taltatix.xifang.entity.TrackDetail;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.utils.DateUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.utils.ScreenUtils;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The activity is its own click and rating listener, so one onClick() switch and one
 * onRatingChanged() switch serve every view that registerEvents() wires to it.
 */
public class TrackDetailActivity extends BaseActivity implements View.OnClickListener, RatingBar.OnRatingBarChangeListener{
    @ViewInject(R.id.maincontent)
    private LinearLayout maincontent;

    @ViewInject(R.id.back)
    ImageView back;

    @ViewInject(R.id.ll_house)
    LinearLayout ll_house;

    @ViewInject(R.id.ll_client)
    LinearLayout ll_client;

    @ViewInject(R.id.ll_pic)
    LinearLayout ll_pic;

    @ViewInject(R.id.ll_ssurvey_pic)
    LinearLayout ll_ssurvey_pic;

    @ViewInject(R.id.ll_category)
    LinearLayout ll_category;

    @ViewInject(R.id.ll_cameraman)
    LinearLayout ll_cameraman;

    @ViewInject(R.id.tv_title)
    TextView tv_title;

    @ViewInject(R.id.ll_houserate)
    LinearLayout ll_houserate;

    @ViewInject(R.id.ll_ownerrate)
    LinearLayout ll_ownerrate;

    @ViewInject(R.id.ll_clientrate)
    LinearLayout ll_clientrate;

    @ViewInject(R.id.type)
    TextView type;

    @ViewInject(R.id.newClientType)
    TextView newClientType;

    @ViewInject(R.id.agent)
    TextView agent;

    @ViewInject(R.id.time)
    TextView time;

    @ViewInject(R.id.des)
    TextView des;

    @ViewInject(R.id.statue)
    TextView statue;

    /**
     * more and less sit under the description: more lifts the 3-line cap and less restores it.
     * initTypeAndDes() hides both when the text fits in 3 lines.
     */
    @ViewInject(R.id.more)
    private ImageView more;

    @ViewInject(R.id.less)
    private ImageView less;

    /**
     * The client, owner, community and house groups each have a ShowMore row that onClick() uses
     * to toggle the group's Content panel and to swap its More and Less markers.
     */
    @ViewInject(R.id.clientShowMore)
    LinearLayout clientShowMore;

    @ViewInject(R.id.clientMore)
    LinearLayout clientMore;

    @ViewInject(R.id.clientLess)
    LinearLayout clientLess;

    @ViewInject(R.id.clientContent)
    LinearLayout clientContent;

    @ViewInject(R.id.ownerShowMore)
    LinearLayout ownerShowMore;

    @ViewInject(R.id.ownerMore)
    LinearLayout ownerMore;

    @ViewInject(R.id.ownerLess)
    LinearLayout ownerLess;

    @ViewInject(R.id.ownerContent)
    LinearLayout ownerContent;

    @ViewInject(R.id.communityShowMore)
    LinearLayout communityShowMore;

    @ViewInject(R.id.communityMore)
    LinearLayout communityMore;

    @ViewInject(R.id.communityLess)
    LinearLayout communityLess;

    @ViewInject(R.id.communityContent)
    LinearLayout communityContent;

    @ViewInject(R.id.houseShowMore)
    LinearLayout houseShowMore;

    @ViewInject(R.id.houseMore)
    LinearLayout houseMore;

    @ViewInject(R.id.houseLess)
    LinearLayout houseLess;

    @ViewInject(R.id.houseContent)
    LinearLayout houseContent;

    @ViewInject(R.id.picdes)
    TextView picdes;

    @ViewInject(R.id.otherHouseText)
    TextView otherHouseText;

    @ViewInject(R.id.houseDetailLayout)
    LinearLayout houseDetailLayout;

    @ViewInject(R.id.houseTagsLayout)
    LinearLayout houseTagsLayout;

    @ViewInject(R.id.recordtime)
    TextView recordtime;

    @ViewInject(R.id.clientdes)
    TextView clientdes;

    @ViewInject(R.id.ownerdes)
    TextView ownerdes;

    @ViewInject(R.id.housedes)
    TextView housedes;

    /**
     * A sub-rating bar that has a matching tip TextView gets its tip text from changeTip() via
     * onRatingChanged(). The overall bars clientrate, ownerrate and houserate have no tip and only
     * show the score.
     */
    @ViewInject(R.id.clientrate)
    RatingBar clientrate;

    @ViewInject(R.id.clientrate1)
    RatingBar clientrate1;

    @ViewInject(R.id.clientrate2)
    RatingBar clientrate2;

    @ViewInject(R.id.clientrate1tip)
    TextView clientrate1tip;

    @ViewInject(R.id.clientrate2tip)
    TextView clientrate2tip;

    @ViewInject(R.id.ownerrate)
    RatingBar ownerrate;

    @ViewInject(R.id.ownerrate1)
    RatingBar ownerrate1;

    @ViewInject(R.id.ownerrate1tip)
    TextView ownerrate1tip;

    @ViewInject(R.id.houserate)
    RatingBar houserate;
    @ViewInject(R.id.houserate1)
    RatingBar houserate1;
    @ViewInject(R.id.houserate2)
    RatingBar houserate2;
    @ViewInject(R.id.houserate3)
    RatingBar houserate3;
    @ViewInject(R.id.houserate4)
    RatingBar houserate4;
    @ViewInject(R.id.houserate5)
    RatingBar houserate5;

    @ViewInject(R.id.houserate1tip)
    TextView houserate1tip;
    @ViewInject(R.id.houserate2tip)
    TextView houserate2tip;
    @ViewInject(R.id.houserate3tip)
    TextView houserate3tip;
    @ViewInject(R.id.houserate4tip)
    TextView houserate4tip;
    @ViewInject(R.id.houserate5tip)
    TextView houserate5tip;

    @ViewInject(R.id.newClientName)
    TextView newClientName;

    @ViewInject(R.id.newClientSex)
    ImageView newClientSex;

    @ViewInject(R.id.clientArea)
    TextView clientArea;

    @ViewInject(R.id.clientDistrict)
    TextView clientDistrict;

    @ViewInject(R.id.clientPrice)
    TextView clientPrice;

    @ViewInject(R.id.clientPriceUnit)
    TextView clientPriceUnit;

    @ViewInject(R.id.isSchoolDistrict)
    ImageView isSchoolDistrict;

    @ViewInject(R.id.isSubway)
    ImageView isSubway;

    @ViewInject(R.id.clientTitle)
    TextView clientTitle;

    @ViewInject(R.id.clientDetail)
    TextView clientDetail;

    @ViewInject(R.id.agentstatus)
    TextView agentstatus;

    @ViewInject(R.id.cameraman)
    TextView cameraman;

    @ViewInject(R.id.invalid)
    TextView invalid;

    @ViewInject(R.id.valid)
    TextView valid;

    @ViewInject(R.id.fanshen)
    TextView fanshen;

    @ViewInject(R.id.huifang)
    TextView huifang;

    @ViewInject(R.id.comeFrom)
    ImageView comeFrom;

    @ViewInject(R.id.houseAgent)
    TextView houseAgent;

    @ViewInject(R.id.houseTitle)
    TextView houseTitle;

    @ViewInject(R.id.houseTraceDate)
    TextView houseTraceDate;

    @ViewInject(R.id.houseRentAgent)
    TextView houseRentAgent;

    @ViewInject(R.id.houseSaleAgent)
    TextView houseSaleAgent;

    @ViewInject(R.id.houseDetail)
    TextView houseDetail;

    @ViewInject(R.id.housePrice)
    TextView housePrice;

    @ViewInject(R.id.houseUnitPriceOrArea)
    TextView houseUnitPriceOrArea;

    @ViewInject(R.id.housePriceUnit)
    TextView housePriceUnit;

    @ViewInject(R.id.isImg)
    ImageView isImg;

    @ViewInject(R.id.isKey)
    ImageView isKey;

    @ViewInject(R.id.isSingle)
    ImageView isSingle;

    @ViewInject(R.id.isIntrust)
    ImageView isIntrust;

    @ViewInject(R.id.clientTraceDate)
    TextView clientTraceDate;

    @ViewInject(R.id.category)
    ImageView category;

    @ViewInject(R.id.isFullmount)
    ImageView isFullmount;

    @ViewInject(R.id.isUrgent)
    ImageView isUrgent;

    @ViewInject(R.id.isPublic)
    ImageView isPublic;

    @ViewInject(R.id.isNotCheck)
    ImageView isNotCheck;

    @ViewInject(R.id.isSubwayClient)
    ImageView isSubwayClient;

    @ViewInject(R.id.isSchoolDistrictClient)
    ImageView isSchoolDistrictClient;

    /**
     * These fifteen label views get a shared width weight of 0.83 from adjustWeight() when
     * ScreenUtils reports a screen width of 1440 or more.
     */
    @ViewInject(R.id.client0)
    TextView client0;
    @ViewInject(R.id.client1)
    TextView client1;
    @ViewInject(R.id.client2)
    TextView client2;
    @ViewInject(R.id.community0)
    TextView community0;
    @ViewInject(R.id.community1)
    TextView community1;
    @ViewInject(R.id.community2)
    TextView community2;
    @ViewInject(R.id.community3)
    TextView community3;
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
    @ViewInject(R.id.owner0)
    TextView owner0;
    @ViewInject(R.id.owner1)
    TextView owner1;


    /**
     * Call-recording controls. After each action, initRecordInfo() leaves exactly one of start,
     * pause and resume visible.
     */
    @ViewInject(R.id.record_pause)
    ImageView record_pause;

    @ViewInject(R.id.record_resume)
    ImageView record_resume;

    @ViewInject(R.id.record_start)
    ImageView record_start;

    /**
     * The seek bar works in milliseconds: its max is set to the player's duration in onPrepared,
     * and a user drag seeks the player to that position.
     */
    @ViewInject(R.id.record_seekbar)
    SeekBar record_seekbar;

    @ViewInject(R.id.record_currenttime)
    TextView record_currenttime;
    @ViewInject(R.id.record_totaltime)
    TextView record_totaltime;

    @ViewInject(R.id.ll_bottom1)
    LinearLayout ll_bottom1;

    /**
     * Grid of survey images from sk_pic. Its adapter is set in initPicInfo(), and a tap opens the
     * image viewer at that position.
     */
    @ViewInject(R.id.gv_survey_pics)
    NoScrollGridView mSurveyPicGridView;

    @ViewInject(R.id.plot_rate)
    private RatingBar plotRate;

    @ViewInject(R.id.plot_green)
    private RatingBar greenRate;

    @ViewInject(R.id.plot_traffic)
    private RatingBar trafficRate;

    @ViewInject(R.id.plot_auxiliary_facility)
    private RatingBar auxiliaryFacilityRate;

    /**
     * Grid of title groups built from the record's link images, one cell per distinct title, drawn
     * by HousePicGridAdapter.
     */
    @ViewInject(R.id.gv_image)
    private NoScrollGridView mHousePicGrid;

    @ViewInject(R.id.plot_txt)
    private TextView plotTxt;

    @ViewInject(R.id.house_des_txt)
    private TextView houseDesTxt;

    @ViewInject(R.id.ll_plot_comment)
    private LinearLayout llPlotComment;

    @ViewInject(R.id.ll_house_des)
    private LinearLayout llHouseDes;

    @ViewInject(R.id.line)
    private View line;

    @ViewInject(R.id.ll_recodtime)
    LinearLayout llrecordtime;

    @ViewInject(R.id.green_txt)
    private TextView greenTxt;

    @ViewInject(R.id.traffic_txt)
    private TextView trafficTxt;

    @ViewInject(R.id.auxiliary_facility_txt)
    private TextView auxiliaryFacilityTxt;

    @ViewInject(R.id.ll_record)
    LinearLayout ll_record;

    /**
     * Views inside the download progress popup, looked up again each time showvrprogress() builds
     * a new popup.
     */
    ProgressBar progressBar;
    TextView textView;
    /**
     * Created by initRecordInfo() for DH records with a recording link. onBackPressed() and
     * onDestroy() release it and set it to null.
     */
    private MediaPlayer mediaPlayer;
    private SurveyTableImageAdapter mSurveyImageAdapter;
    private SourceImageAdapter mImageAdapter;
    /**
     * Title groups built by initPicInfo(). It is cleared and refilled on every load, backs the
     * house picture grid, and is passed whole to the picture viewer.
     */
    private List<SourceImage> mDisplayImages = new ArrayList<>();
    private DisplayImageOptions mImageOptions;
    /**
     * Request code used by showP() and matched in onRequestPermissionsResult(), so the video
     * download continues once storage access is granted.
     */
    private static final int BAIDU_READ_PHONE_STATE = 100;

    /**
     * Becomes true after a successful valid or fanshen action, or when TrackSuggestionActivity
     * returns result 2. onBackPressed() then sets result 6.
     */
    private boolean isOperate = false;
    /**
     * Record id from the intent, 0 when the extra is missing. Every reload and the target-house
     * request use it.
     */
    private int trackID;
    private TrackRequest mTrackRequest;
    /**
     * Latest accepted reply of getTrackDetail. It is replaced on each reload and read by the
     * display code and by most click handlers.
     */
    private TrackDetail trackDetail;
    /**
     * Turns a millisecond position into minutes and seconds for the recording labels. init() gives
     * it the UTC zone.
     */
    private SimpleDateFormat sdf =new SimpleDateFormat("mm:ss");
    /**
     * True from onPrepared until playback completes or the player is released. The once-a-second
     * refresh runnable stops rescheduling itself as soon as this is false.
     */
    private boolean isPlaying = false;
    private String totalTime;
    private String currentTime;
    /**
     * Reply of getTargetHouses(). Only its first entry is drawn, and the ll_house click opens only
     * that entry.
     */
    private TargetHouses targetHouses;
    /**
     * Copy of trace_type taken by initData(); it picks which sections are shown.
     */
    private String traceType;
    /**
     * Return-visit chooser popup, built on the first showTrackWindow() call and reused afterwards.
     */
    private PopupWindow mTrackPopupWindow;
    /**
     * Read once in init() from the "location" preference. The invalid button compares it with "zz"
     * to decide whether to open TrackSuggestionActivity first.
     */
    private String location;

    /**
     * Only the layout is set here; the view setup lives in the init() and registerEvents()
     * overrides.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trackdetail);
    }

    @Override
    public void init() {
        setTitleText("跟进详情");
        // Hidden until the first accepted reply, so placeholder layout text never shows.
        maincontent.setVisibility(View.GONE);
        trackID = getIntent().getIntExtra("trackID", 0);
        mTrackRequest = new TrackRequest(mContext);
        // UTC keeps the zone offset out of the formatted value. A position of 95000 ms formats as
        // 01:35 on any device, where the local zone could otherwise shift the minutes.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Options for the house picture grid: the same placeholder for loading, empty URIs and
        // failures, caching in memory and on disk, no scaling, and RGB_565 to use two bytes per
        // pixel instead of four.
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder)
                .showImageForEmptyUri(R.mipmap.icon_placeholder)
                .showImageOnFail(R.mipmap.icon_placeholder)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        location = PreferenceUtils.readStrConfig("location", mContext);
        // The request is asynchronous, so init() returns at once and the reply draws the screen
        // later on the callback.
        requestData(trackID);
        super.init();

        // Wide screens give the row labels a fixed 0.83 weight so they share space with the
        // values.
        if (ScreenUtils.getScreenWidth(mContext) >= 1440) {
            adjustWeight();
        }
    }

    /**
     * Wires every clickable view to onClick() and each sub-rating bar to onRatingChanged(). The
     * title-bar "right" button gets its own listener that starts the video download path.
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
        valid.setOnClickListener(this);
        invalid.setOnClickListener(this);
        fanshen.setOnClickListener(this);
        huifang.setOnClickListener(this);
        houserate1.setOnRatingBarChangeListener(this);
        houserate2.setOnRatingBarChangeListener(this);
        houserate3.setOnRatingBarChangeListener(this);
        houserate4.setOnRatingBarChangeListener(this);
        houserate5.setOnRatingBarChangeListener(this);
        ownerrate1.setOnRatingBarChangeListener(this);
        clientrate1.setOnRatingBarChangeListener(this);
        clientrate2.setOnRatingBarChangeListener(this);
        // The grid gets its adapter only in initPicInfo(), after trackDetail is loaded. That means
        // no item can be clicked before then. The whole sk_pic list is passed, with "from" set to
        // FROM_SURVEY_TRACK_DETAIL_IMAGE.
        mSurveyPicGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, HousePicDetailActivity.class);
                // The cast treats sk_pic as an ArrayList of Parcelable items, and position indexes
                // that same list as shown by SurveyTableImageAdapter.
                intent.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) trackDetail.data.sk_pic);
                intent.putExtra("position", position);
                intent.putExtra("from", HousePicDetailActivity.FROM_SURVEY_TRACK_DETAIL_IMAGE);
                startActivity(intent);
            }
        });

        // This button is shown and labelled for video download by initData() only when
        // is_doing_video is true.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showP();
            }
        });
    }


    /**
     * Downloads at once when both write and read storage permissions are already granted.
     * Otherwise it asks for both, and onRequestPermissionsResult() resumes the download on
     * approval.
     */
    public void showP(){
        if(ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                &&ContextCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED){
            downLoad();
        }else{
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},BAIDU_READ_PHONE_STATE);
        }

    }


    /**
     * Only grantResults[0] is checked, which is the write permission because it comes first in the
     * request. A denial is only logged and nothing is shown to the user.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("wangbo","requestcode="+requestCode);
        if(requestCode == BAIDU_READ_PHONE_STATE){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                LogUtil.i("wangbo","33333333");
                downLoad();

            }else{
                LogUtil.i("wangbo","666666=");
            }
        }
    }

    /**
     * Returns what follows the last slash. For example, ".../video/clip.mp4" gives "clip.mp4". A
     * URL ending in "/" gives an empty name, and a URL without a slash comes back whole, because
     * lastIndexOf returns -1 and the substring starts at 0.
     */
    private String getNameFromUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }
    /**
     * Saves trackDetail's video_url into CommonParameter.BASE_CACHE under the name taken from the
     * URL. It first stops with a toast when external storage isn't mounted or the URL is empty.
     * Progress goes through handler to the popup, and the finished file is announced to the media
     * scanner.
     */
    private void downLoad(){
        if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){

            Toast.makeText(this, "SD卡不可用", Toast.LENGTH_LONG).show();
            return;
        }
        if(TextUtils.isEmpty(trackDetail.data.video_url)){

            Toast.makeText(this, "下载失败", Toast.LENGTH_LONG).show();
            return;
        }

        // && binds before ||, so mkdir() is tried only when the path is not already an existing
        // directory. mkdir() creates just the last level, so a missing parent makes it fail and
        // show the toast.
        final String fileDir = CommonParameter.BASE_CACHE;
        String filename = "";
        File bathFile = new File(fileDir);
        if (bathFile.exists() && bathFile.isDirectory() || bathFile.mkdir()) {
            filename = getNameFromUrl(trackDetail.data.video_url);
            LogUtil.i("wangbo","videourl="+trackDetail.data.video_url);
            LogUtil.i("wangbo","filename="+filename);
        } else {
            Toast.makeText(this, "创建下载失败", Toast.LENGTH_LONG).show();
            return;
        }
        String path = fileDir+filename;
        LogUtil.i("wangbo","path="+path);
        File file = new File(path);
        // Any file already at that path is deleted before the request starts.
        if(file.exists()){
            file.delete();
        }

        OkHttpUtils.get()
                .url(trackDetail.data.video_url)
                .build()
                .execute(new FileCallBack(fileDir, filename) {
                    int percent = 0;

                    // A failed download closes the progress popup and tells the user.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dissmissPopWindow();
                        AlertToast("下载失败");
                    }

                    // On success two toasts are queued, the saved file path and then the success
                    // message. The popup has already closed when the 100% progress message
                    // arrived.
                    @Override
                    public void onResponse(final File response, int id) {
                        // let the media scanner pick up the downloaded file
                        TrackDetailActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.parse("file://" + response.getAbsolutePath())));
                        AlertToast("file://" + response.getAbsolutePath());
                        LogUtil.i("wangbo","path="+response.getAbsolutePath());
                        AlertToast("下载成功");
                    }

                    // progress is a fraction from 0 to 1, so 0.374 becomes 37. The value travels
                    // in Message.what to handler, which runs showvrprogress() on the main thread.
                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);

                        int p = (int)(progress * 100);
                        Message msg=new Message();
                        msg.what=p;
                        handler.sendMessage(msg);
                    }
                });
    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so it is bound
     * to the main looper. Each message's what value is a download percentage.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showvrprogress(msg.what);

        }
    };

    /**
     * The download progress popup. It is null whenever none is showing, which tells
     * showvrprogress() to build one.
     */
    private PopupWindow popWindow = null;
    /**
     * Builds and shows a full-screen transparent popup on the first progress value that arrives
     * while none is showing, then updates the bar and the percentage label. A value of exactly 100
     * dismisses it and clears the reference.
     */
    private void showvrprogress(int progress){
        LogUtil.i("wangbo","progress="+progress);
        if (popWindow == null) {
            dissmissPopWindow();
            View popView = View.inflate(TrackDetailActivity.this, R.layout.progress_video_dialog, null);
            progressBar =popView.findViewById(R.id.pb);
            textView=popView.findViewById(R.id.text);
            // MATCH_PARENT in both directions together with setFocusable(true) lets the popup
            // cover the screen and take focus while the download runs.
            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popWindow.setFocusable(true);
            popWindow.setAnimationStyle(R.style.AnimationPop);
            popWindow.setClippingEnabled(false);
            popWindow.showAtLocation(TrackDetailActivity.this.getLayoutInflater().inflate(R.layout.activity_vr, null), Gravity.CENTER, 0, 0);
        }
        progressBar.setProgress(progress);
        // The label follows the bar only up to 100 percent; a larger value would move only the
        // bar.
        if(progress<=100){
            textView.setText("视频下载中"+progress+"%");
        }

        if(progress==100){
            dissmissPopWindow();

        }

    }
    /**
     * Dismisses the popup when it is showing, and always clears the reference, so the next
     * download builds and shows a fresh one.
     */
    private void dissmissPopWindow() {
        if (popWindow != null) {
            if (popWindow.isShowing()) {
                popWindow.dismiss();
            }
            popWindow = null;
        }
    }

    /**
     * Posts fanshen with the record's current status. On a 200 reply, business code 1001 shows the
     * server message; anything else reports success, reloads the record and sets isOperate.
     * Non-200 replies and transport failures show the network error string, except a failure whose
     * message equals the no-network text, which is shown as it is.
     */
    private void reApproveTrack(int trackId, String status) {
        showProgressDialog();
        mTrackRequest.reApproveTrack(trackId, status, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();

                if (httpResponse.response.code() == 200) {
                    // Here only result.code is compared with 1001, while the valid and invalid
                    // calls also compare status_code.
                    if (httpResponse.result.code == 1001) {
                        AlertToast(httpResponse.result.message);
                    } else {
                        AlertToast("反审成功");
                        requestData(trackID);
                        isOperate = true;

                    }
                } else {
                    AlertToast(getString(R.string.network_error));

                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                LogUtil.e("xxx", "999");
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));

            }
        });
    }


    /**
     * Posts the invalid action. A 1001 code or status_code is a rejection that shows the server
     * message. On success it also shows the server message, sets result 2 for the caller and
     * reloads, but leaves isOperate alone, so result 2 holds unless a later action makes
     * onBackPressed() replace it with 6.
     */
    private void approveInvalidTrack(int trackId) {
        showProgressDialog();
        mTrackRequest.approveInvalidTrack(trackId, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();

                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1001 || httpResponse.result.status_code == 1001) {
                        AlertToast(httpResponse.result.message);
                    } else {
                        AlertToast(httpResponse.result.message);
                        setResult(2);

                        requestData(trackID);

                    }
                } else {
                    AlertToast(getString(R.string.network_error));

                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The fallback text for a transport failure here is the try-later message, not the
                // network error string the other calls use.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "请求失败，请稍后再试");

            }
        });
    }

    /**
     * Posts the valid action. A 1001 code or status_code shows the server message. Otherwise it
     * reports success, reloads the record and sets isOperate so the caller receives result 6 on
     * back.
     */
    private void approveValidTrack(int trackId) {
        showProgressDialog();
        mTrackRequest.approveValidTrack(trackId, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();

                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1001 || httpResponse.result.status_code == 1001) {
                        AlertToast(httpResponse.result.message);
                    } else {
                        AlertToast("有效成功");

                        requestData(trackID);
                        isOperate = true;

                    }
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
     * Request 0 is TrackSuggestionActivity, opened by the invalid button: only result 2 reloads
     * and marks isOperate. Request 1 is the house detail: any result reloads, without marking.
     * Request 3, from the common return-visit screen, falls to default and does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == 2) {
                    requestData(trackID);
                    isOperate = true;

                }
                break;
            case 1:
                requestData(trackID);
                break;
            default:
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            // The four ShowMore rows share one rule: a GONE content panel becomes visible with its
            // Less marker, and any other visibility collapses it and shows More.
            case R.id.clientShowMore:
                if (clientContent.getVisibility() == View.GONE) {
                    clientContent.setVisibility(View.VISIBLE);
                    clientMore.setVisibility(View.GONE);
                    clientLess.setVisibility(View.VISIBLE);
                } else {
                    clientContent.setVisibility(View.GONE);
                    clientMore.setVisibility(View.VISIBLE);
                    clientLess.setVisibility(View.GONE);
                }
                break;
            case R.id.ownerShowMore:
                if (ownerContent.getVisibility() == View.GONE) {
                    ownerContent.setVisibility(View.VISIBLE);
                    ownerMore.setVisibility(View.GONE);
                    ownerLess.setVisibility(View.VISIBLE);
                } else {
                    ownerContent.setVisibility(View.GONE);
                    ownerMore.setVisibility(View.VISIBLE);
                    ownerLess.setVisibility(View.GONE);
                }
                break;
            case R.id.communityShowMore:
                if (communityContent.getVisibility() == View.GONE) {
                    communityContent.setVisibility(View.VISIBLE);
                    communityMore.setVisibility(View.GONE);
                    communityLess.setVisibility(View.VISIBLE);
                } else {
                    communityContent.setVisibility(View.GONE);
                    communityMore.setVisibility(View.VISIBLE);
                    communityLess.setVisibility(View.GONE);
                }
                break;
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
            // The 3-line cap and the 100-line limit match the values initTypeAndDes() uses when it
            // measures the text.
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
            // Opens only the first target house with request code 1 so the page reloads on return.
            // category is sent as "出租" when it equals that, and as "出售" for any other value,
            // including "租售". Without target houses the click does nothing, even when the card was
            // drawn from source_info.
            case R.id.ll_house:
                if(targetHouses!=null&&targetHouses.data!=null&&targetHouses.data.size()!=0){
                    LogUtil.i("wangbo","caa="+targetHouses.data.get(0).category);
                    if("出租".equals(targetHouses.data.get(0).category)){
                        startActivityForResult(new Intent(mContext, HouseDetailActivity2.class).putExtra("id", targetHouses.data.get(0).id).putExtra("category", "出租"), 1);
                    }else{
                        startActivityForResult(new Intent(mContext, HouseDetailActivity2.class).putExtra("id", targetHouses.data.get(0).id).putExtra("category", "出售"), 1);
                    }
                }else{
                    return;
                }
                break;
            // Opens the client detail by client id. The click is ignored when the record has no
            // client_info.
            case R.id.ll_client:
                if (trackDetail.data.client_info == null) {
                    return;
                }
                startActivity(new Intent(mContext, ClientDetailActivity1.class).putExtra("id", trackDetail.data.client_info.id));
                break;
            case R.id.valid:
                approveValidTrack(trackDetail.data.id);
                break;
            case R.id.invalid:
                // Only when location is "zz" and trace_type is "SK" does the invalid action go
                // through TrackSuggestionActivity with request code 0. Every other case posts
                // approveInvalidTrack() at once.
                if ("zz".equals(location)) {
                    if ("SK".equals(trackDetail.data.trace_type)) {
                        Intent intent = new Intent(this, TrackSuggestionActivity.class);
                        intent.putExtra("id", trackDetail.data.id);
                        startActivityForResult(intent, 0);
                        return;
                    }
                    approveInvalidTrack(trackDetail.data.id);
                } else {
                    approveInvalidTrack(trackDetail.data.id);
                }
                break;
            case R.id.fanshen:
                // The current status is sent along with the id.
                reApproveTrack(trackDetail.data.id, trackDetail.data.status);
                //反审跟进
                break;
            case R.id.huifang:
                //回访记录
                showTrackWindow();
                break;
        }
    }

    /**
     * Routes each sub-rating bar to its tip. fromUser is ignored, so ratings set in code by the
     * init*Rate helpers update the tips too. clientrate, ownerrate and houserate are not
     * registered and never reach here.
     */
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        switch (ratingBar.getId()) {
            case R.id.clientrate1:
                changeTip(rating, clientrate1tip);
                break;
            case R.id.clientrate2:
                changeTip(rating, clientrate2tip);
                break;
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
        }
    }

    /**
     * Maps a 0–5 rating to a tip in one-star bands, each open at the bottom and closed at the top.
     * 0 clears the text, 0.5 or 1 gives "很差", 3.5 gives "很好", and 4.5 or 5 gives "非常好". Any value
     * outside 0–5 leaves the existing text untouched.
     */
    private void changeTip(float rating, TextView rateTip) {
        if (rating == 0) {
            rateTip.setText("");
        } else if (rating > 0 && rating <= 1) {
            rateTip.setText("很差");
        } else if (rating > 1 && rating <= 2) {
            rateTip.setText("一般");
        } else if (rating > 2 && rating <= 3) {
            rateTip.setText("好");
        } else if (rating > 3 && rating <= 4) {
            rateTip.setText("很好");
        } else if (rating > 4 && rating <= 5) {
            rateTip.setText("非常好");
        }
    }

    /**
     * Fetches the record. When OkHttpUtil.checkCode() accepts the result and HTTP is 200, it
     * stores the result, reveals maincontent and runs initData(). Then dk_trace_ids decides the
     * house card: a null list leaves the card as initData() set it, an empty list shows
     * otherHouseText for DK and CS and hides the card otherwise, and a non-empty list calls
     * getTargetHouses().
     */
    private void requestData(int trackID) {
        showProgressDialog();
        mTrackRequest.getTrackDetail(trackID, TrackDetail.class, new OkHttpCallback<TrackDetail>() {
            @Override
            public void onResponse(HttpResponse<TrackDetail> httpResponse) {
                hideProgressDialog();
                // A rejected result stops here with the progress dialog already hidden, so the
                // screen keeps whatever the previous load drew.
                if(!OkHttpUtil.checkCode(httpResponse.result,mContext)){
                    return;
                }
                if (httpResponse.response.code() == 200) {
                    trackDetail = httpResponse.result;
                    maincontent.setVisibility(View.VISIBLE);
                    LogUtil.d("wangbo","ids="+ trackDetail.data.dk_trace_ids);
                    // initData() runs first, so a DK card drawn from source_info can be redrawn by
                    // initTargetHouse() when the target-house reply arrives.
                    initData();
                    if(trackDetail.data.dk_trace_ids!=null){
                        if(trackDetail.data.dk_trace_ids.size()>0){
                            getTargetHouses();
                        }else{
                            if(trackDetail.data.trace_type.equals("DK")||trackDetail.data.trace_type.equals("CS")){
                                ll_house.setVisibility(View.VISIBLE);
                                otherHouseText.setVisibility(View.VISIBLE);
                                houseDetailLayout.setVisibility(View.GONE);
                                houseTagsLayout.setVisibility(View.GONE);
                            }else{
                                ll_house.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                    LogUtil.d("lijiantao", httpResponse.response.code() + "  " + httpResponse.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                LogUtil.d("lijiantao", e.getMessage());
            }

        });
    }

    /**
     * Sends trackID and dk_trace_ids, stores the reply in targetHouses and draws the card. A
     * non-200 reply is only logged and a failure is ignored: the previous targetHouses and card
     * stay, with no progress dialog or message.
     */
    private void getTargetHouses(){
        mTrackRequest.addTargetHouses(trackID, trackDetail.data.dk_trace_ids, TargetHouses.class, new OkHttpCallback<TargetHouses>() {
            @Override
            public void onResponse(HttpResponse<TargetHouses> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    targetHouses = httpResponse.result;
                    LogUtil.i("wangbo","targetHouses="+new Gson().toJson(targetHouses));
                    initTargetHouse();
                } else {
                    LogUtil.d("wangbo", httpResponse.response.code() + "  " + httpResponse.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * Fills the house card from the first target house only. With no houses, DK and CS records
     * still show the card, holding only otherHouseText, and other types hide it.
     */
    private void initTargetHouse(){
        if(targetHouses==null||targetHouses.data==null||targetHouses.data.size()==0){
            if(trackDetail.data.trace_type.equals("DK")||trackDetail.data.trace_type.equals("CS")){
                ll_house.setVisibility(View.VISIBLE);
                otherHouseText.setVisibility(View.VISIBLE);
                houseDetailLayout.setVisibility(View.GONE);
                houseTagsLayout.setVisibility(View.GONE);
            }else{
                ll_house.setVisibility(View.GONE);
            }
            return;
        }
        ll_house.setVisibility(View.VISIBLE);
        TargetHouses.DataBean houseinfo = targetHouses.data.get(0);


        // Any category other than the three listed leaves the icon as it was.
        if ("出租".equals(houseinfo.category)) {
            category.setImageResource(R.mipmap.icon_rent);
        } else if ("出售".equals(houseinfo.category)) {
            category.setImageResource(R.mipmap.icon_sale);
        } else if ("租售".equals(houseinfo.category)) {
            category.setImageResource(R.mipmap.icon_rentandsale);
        }

        // An empty title falls back to community_name.
        houseTitle.setText(TextUtils.isEmpty(houseinfo.title) ? houseinfo.community_name : houseinfo.title);

            // Both branches normalise the price the same way; only the unit text size differs, 12
            // for "出租" and 15 for all others.
            String price ;
            if ("出租".equals(houseinfo.category)) {
                price = getValueWithoutZero(houseinfo.price);
                housePrice.setTextSize(24);
                housePriceUnit.setTextSize(12);
            } else {
                price = getValueWithoutZero(houseinfo.price);
                housePrice.setTextSize(24);
                housePriceUnit.setTextSize(15);
            }
            // A non-empty price that is not "0", "0.00" or "未知" is shown with the server's
            // price_unit. For example, "1500.00" shows as "1500". Otherwise "价格待定" is shown at
            // size 20 and the unit hides.
            if (!TextUtils.isEmpty(price) && !"0".equals(price)&&!"0.00".equals(price)&&!"未知".equals(price)) {
                housePrice.setText(price);
                housePriceUnit.setVisibility(View.VISIBLE);
                housePriceUnit.setText(houseinfo.price_unit);
            } else {
                housePrice.setText("价格待定");
                housePrice.setTextSize(20);
                housePriceUnit.setVisibility(View.GONE);
            }

            // Both values go through getValueWithoutZero() before they are shown.
            String area = getValueWithoutZero(houseinfo.arch_square);
            String unitPrice = getValueWithoutZero(houseinfo.price_pre_m2);

                // When category equals the R.string.let text, this line shows the area, for
                // example "89.5㎡". Otherwise it shows the unit price plus "元/" and the area unit,
                // or stays blank for empty, zero or "未知".
                if (mContext.getString(R.string.let).equals(houseinfo.category))
                    houseUnitPriceOrArea.setText(!TextUtils.isEmpty(area) ? area + "㎡" : "");
                else {
                    if (!TextUtils.isEmpty(unitPrice) && !"0".equals(unitPrice)&&!"0.00".equals(unitPrice)&&!"未知".equals(unitPrice)) {
                        houseUnitPriceOrArea.setText(unitPrice + "元/" + mContext.getString(R.string.area_unit));
                    } else {
                        houseUnitPriceOrArea.setText("");

                    }

                }

        // Parts are joined with " · ", and the area and floor parts are added only when present.
        // For example, district "A", room_type "B", area "89.5", floor "5" and total "18" give "A
        // · B · 89.5㎡ · 5/18层".
        String houseDetailString = houseinfo.district + " · " + houseinfo.room_type;
        if (!TextUtils.isEmpty(area))
            houseDetailString += " · " + area + "㎡";
        if (!TextUtils.isEmpty(houseinfo.floor_name) && !TextUtils.isEmpty(houseinfo.total_floor)) {
            houseDetailString += " · " + houseinfo.floor_name + "/" + houseinfo.total_floor + "层";
        }
        houseDetail.setText(houseDetailString);

        String rentAgent = "";
        String saleAgent = "";
        // For each of "lease_open" and "sale_open" the last assigner with a non-empty org_full
        // wins. The plain houseAgent line shows only when neither was found.
        if (houseinfo.assigners != null&&houseinfo.assigners.size()>0) {
            for (TargetHouses.DataBean.Assigners agent : houseinfo.assigners) {
                if ("lease_open".equals(agent.category) && !TextUtils.isEmpty(agent.org_full)) {
                    rentAgent = agent.org_full;
                }
                if ("sale_open".equals(agent.category) && !TextUtils.isEmpty(agent.org_full)) {
                    saleAgent = agent.org_full;
                }
            }
        }
        houseRentAgent.setText("出租开盘人: " + rentAgent);
        houseRentAgent.setVisibility(!TextUtils.isEmpty(rentAgent) ? View.VISIBLE : View.GONE);
        houseSaleAgent.setText("出售开盘人: " + saleAgent);
        houseSaleAgent.setVisibility(!TextUtils.isEmpty(saleAgent) ? View.VISIBLE : View.GONE);
        houseAgent.setVisibility(TextUtils.isEmpty(rentAgent) && TextUtils.isEmpty(saleAgent) ? View.VISIBLE : View.GONE);

        String traceDateText = "";
        // followed_at values longer than 10 characters keep only their first 10.
        if (!TextUtils.isEmpty(houseinfo.followed_at) && houseinfo.followed_at.length() <= 10)
            traceDateText = "跟进: " + houseinfo.followed_at;
        else if (!TextUtils.isEmpty(houseinfo.followed_at) && houseinfo.followed_at.length() > 10)
            traceDateText = "跟进: " + houseinfo.followed_at.substring(0, 10);
        houseTraceDate.setText(traceDateText);

        // Each tag flag shows or hides its icon.
        TargetHouses.DataBean.TagsBean tags = houseinfo.tags;
        isImg.setVisibility(tags.if_pic ? View.VISIBLE : View.GONE);
        isKey.setVisibility(tags.is_key ? View.VISIBLE : View.GONE);
        isSingle.setVisibility(tags.is_only ? View.VISIBLE : View.GONE);
        isIntrust.setVisibility(tags.is_intrust ? View.VISIBLE : View.GONE);

        isSubway.setVisibility(tags.is_subway ? View.VISIBLE : View.GONE);
        isSchoolDistrict.setVisibility(tags.is_school ? View.VISIBLE : View.GONE);
    }

    /**
     * Redraws the screen from trackDetail on every load: the video button, the header, the action
     * bar, the call-recording rows, and then the sections for the trace type. Each trace_type
     * branch sets the visibility of the sections it handles before filling them.
     */
    private void initData() {
        if(trackDetail.data.is_doing_video)
        {   right.setVisibility(View.VISIBLE);
            right.setText("下载视频");}
        else right.setVisibility(View.GONE);
        traceType = trackDetail.data.trace_type;
        type.setText(trackDetail.data.type_name);
        initTypeAndDes(traceType);
        LogUtil.i("wangbo", "122443434234=" + traceType);
        // trace_button is checked with contains() for each action label. The bottom bar shows when
        // any of the three is present, and each button shows only when its own label is.
        if (trackDetail.data.trace_button != null) {
            if (trackDetail.data.trace_button.contains("有效") || trackDetail.data.trace_button.contains("无效") || trackDetail.data.trace_button.contains("反审")) {
                ll_bottom1.setVisibility(View.VISIBLE);
                if (trackDetail.data.trace_button.contains("有效"))
                    valid.setVisibility(View.VISIBLE);
                else
                    valid.setVisibility(View.GONE);
                if (trackDetail.data.trace_button.contains("无效"))
                    invalid.setVisibility(View.VISIBLE);
                else
                    invalid.setVisibility(View.GONE);
                if (trackDetail.data.trace_button.contains("反审"))
                    fanshen.setVisibility(View.VISIBLE);
                else
                    fanshen.setVisibility(View.GONE);
            }else {
                ll_bottom1.setVisibility(View.GONE);
            }
        } else {
            ll_bottom1.setVisibility(View.GONE);
        }
        // The player is set up only for DH records whose dh_record has a non-empty link.
        if(traceType.equals("DH")&&trackDetail.data.dh_record!=null
                &&!TextUtils.isEmpty(trackDetail.data.dh_record.link)){

            ll_record.setVisibility(View.VISIBLE);
            LogUtil.d("lijiantao","Record: "+trackDetail.data.dh_record.link);
            initRecordInfo();
        }else{
            ll_record.setVisibility(View.GONE);
        }
        // Every DH record shows the call-time row. It is filled in seconds, for example "42s",
        // only when dh_record exists.
        if("DH".equals(traceType)){
            llrecordtime.setVisibility(View.VISIBLE);
            if(trackDetail.data.dh_record!=null)
             recordtime.setText(trackDetail.data.dh_record.call_time+"s");

        }else{
            llrecordtime.setVisibility(View.GONE);
        }
        // The photographer row is set only when the stored location is "zhongzhu" and the type is
        // SK; this method doesn't hide it in other cases.
        if(TextUtils.equals(PreferenceUtils.readStrConfig("location",mContext),"zhongzhu")&&traceType.equals("SK")){
            ll_cameraman.setVisibility(View.VISIBLE);
            cameraman.setText(!TextUtils.isEmpty(trackDetail.data.getPhotographer_org())?trackDetail.data.getPhotographer_org():"");
        }
        // SK shows the house picture groups and the house and owner ratings, and hides the client.
        if (traceType.equals("SK")) {
            ll_pic.setVisibility(View.VISIBLE);
            initPicInfo();
            ll_client.setVisibility(View.GONE);
            ll_houserate.setVisibility(View.VISIBLE);
            initHouseRate();
            ll_ownerrate.setVisibility(View.VISIBLE);
            initOwnerRate();
            ll_clientrate.setVisibility(View.GONE);
        } else if (traceType.equals("DK")) {
            ll_pic.setVisibility(View.GONE);
            ll_ssurvey_pic.setVisibility(View.GONE);
            initHouseInfo();
            ll_client.setVisibility(View.VISIBLE);
            initClientInfo();
            ll_houserate.setVisibility(View.VISIBLE);
            initHouseRate();
            ll_ownerrate.setVisibility(View.VISIBLE);
            initOwnerRate();
            ll_clientrate.setVisibility(View.VISIBLE);
            initClientRate();
        } else if(traceType.equals("CS")){
            tv_title.setText("附件");
            ll_ssurvey_pic.setVisibility(View.VISIBLE);
            initPicInfo();
            ll_pic.setVisibility(View.GONE);
            ll_client.setVisibility(View.VISIBLE);
            initClientInfo();
            ll_houserate.setVisibility(View.GONE);
            ll_ownerrate.setVisibility(View.GONE);
            initOwnerRate();
            ll_clientrate.setVisibility(View.VISIBLE);
            initClientRate();
        } else if (traceType.equals("KK") || traceType.equals("JD") || traceType.equals("QT") || traceType.equals("BF") || traceType.equals("WT")) {
            tv_title.setText("附件");
            ll_pic.setVisibility(View.GONE);
            ll_ssurvey_pic.setVisibility(View.VISIBLE);
            ll_houserate.setVisibility(View.GONE);
            ll_ownerrate.setVisibility(View.GONE);
            ll_clientrate.setVisibility(View.GONE);
            initPicInfo();
            if (trackDetail.data.client_info != null) {
                ll_client.setVisibility(View.VISIBLE);
                initClientInfo();
            } else if (trackDetail.data.client_info == null) {
                ll_client.setVisibility(View.GONE);
            }
        } else {
            ll_pic.setVisibility(View.GONE);
            ll_ssurvey_pic.setVisibility(View.GONE);
            ll_houserate.setVisibility(View.GONE);
            ll_ownerrate.setVisibility(View.GONE);
            ll_clientrate.setVisibility(View.GONE);
            LogUtil.d("wangbo", "source_info=" + trackDetail.data.source_info);
            if (trackDetail.data.client_info != null) {
                ll_client.setVisibility(View.VISIBLE);
                initClientInfo();
            } else if (trackDetail.data.client_info == null) {
                ll_client.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills agent, time, description, status label and source icon. A status other than ready,
     * finished or invalid leaves statue unchanged. The type argument is not read.
     */
    private void initTypeAndDes(String type) {
        agent.setText(!TextUtils.isEmpty(trackDetail.data.agent_org)?trackDetail.data.agent_org:"");
        time.setText(!TextUtils.isEmpty(trackDetail.data.datetime)?DateUtil.default2China(trackDetail.data.datetime):"");
        des.setText(!TextUtils.isEmpty(trackDetail.data.content)?trackDetail.data.content :"暂无描述内容");
        if ("ready".equals(trackDetail.data.status)) {
            statue.setText("待审核");
        } else if ("finished".equals(trackDetail.data.status)) {
            statue.setText("有效");
        } else if ("invalid".equals(trackDetail.data.status)) {
            statue.setText("无效");
        }

        // Client-sourced records hide ll_category and use the client icon; all others use the
        // house icon.
        if ("clients".equals(trackDetail.data.trackable_type)) {
            ll_category.setVisibility(View.GONE);
            comeFrom.setImageResource(R.mipmap.client_record);
        } else {
            comeFrom.setImageResource(R.mipmap.house_record);
        }

        // The text is first allowed 100 lines and measured in a posted Runnable, because
        // getLineCount() reads 0 before layout. More than 3 lines cuts it to 3 and shows more;
        // otherwise both markers hide.
        des.setMaxLines(100);
        des.post(new Runnable() {
            @Override
            public void run() {
                if (des.getLineCount() <= 3) {
                    more.setVisibility(View.GONE);
                    less.setVisibility(View.GONE);
                } else {
                    des.setMaxLines(3);
                    more.setVisibility(View.VISIBLE);
                    less.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Draws the house card from source_info for DK records. The unit is fixed, "元/月" for the
     * R.string.let category and "万" otherwise, rather than taken from the server, and the values
     * are not normalised. Null source_info hides the card.
     */
    private void initHouseInfo() {
        GetHouseListResult.HouseInfo houseinfo = trackDetail.data.source_info;
        if(houseinfo==null){
            ll_house.setVisibility(View.GONE);
            return;
        }
        houseTitle.setText(TextUtils.isEmpty(houseinfo.getTitle()) ? houseinfo.communityName : houseinfo.getTitle());

            // Non-"出租" prices use a larger size, 30, where the target-house card uses 24.
            String price ;
            if ("出租".equals(houseinfo.category)) {
                price = houseinfo.getPrice();
                housePrice.setTextSize(24);
                housePriceUnit.setTextSize(12);
            } else {
                price = houseinfo.getPrice();
                housePrice.setTextSize(30);
                housePriceUnit.setTextSize(15);
            }
            // Empty, "0" or "未知" prices show "待定" and hide the unit.
            if (!TextUtils.isEmpty(price) && !"0".equals(price)&&!"未知".equals(price)) {
                housePrice.setText(price);
                housePriceUnit.setVisibility(View.VISIBLE);
                if (mContext.getString(R.string.let).equals(houseinfo.category))
                    housePriceUnit.setText("元/月");
                else
                    housePriceUnit.setText("万");
            } else {
                housePrice.setText("待定");
                housePriceUnit.setVisibility(View.GONE);
            }

            // Same rule as the target-house card, except that a missing unit price shows "待定"
            // rather than a blank.
            if (mContext.getString(R.string.let).equals(houseinfo.category))
                houseUnitPriceOrArea.setText(!TextUtils.isEmpty(houseinfo.getArchSquare()) ? houseinfo.getArchSquare() + "㎡" : "");
            else {
                if (!TextUtils.isEmpty(houseinfo.getPricePreM2()) && !"0".equals(houseinfo.getPricePreM2())&&!"未知".equals(houseinfo.getPricePreM2())) {
                    String pricePreM2 = houseinfo.getPricePreM2() ;
                    houseUnitPriceOrArea.setText(pricePreM2 + "元/" + mContext.getString(R.string.area_unit));
                } else {
                    houseUnitPriceOrArea.setText("待定");

                }

            }

        String houseDetailString = houseinfo.getDistrict() + " · " + houseinfo.getRoomType();
        if (!TextUtils.isEmpty(houseinfo.getArchSquare()))
            houseDetailString += " · " + houseinfo.getArchSquare() + "㎡";
        if (!TextUtils.isEmpty(houseinfo.getFloorName()) && !TextUtils.isEmpty(houseinfo.total_floor)) {
            houseDetailString += " · " + houseinfo.getFloorName() + "/" + houseinfo.total_floor + "层";
        }
        houseDetail.setText(houseDetailString);

        // The opener prefix is always shown, with the name appended only when present.
        String agent = "开盘人: ";
        if (!TextUtils.isEmpty(houseinfo.openPerson)) {
            agent += houseinfo.openPerson;
        }
        houseAgent.setText(agent);

        String traceDateText = "";
        if (!TextUtils.isEmpty(houseinfo.getFollowedAt()) && houseinfo.getFollowedAt().length() <= 10)
            traceDateText = "跟进: " + houseinfo.getFollowedAt();
        else if (!TextUtils.isEmpty(houseinfo.getFollowedAt()) && houseinfo.getFollowedAt().length() > 10)
            traceDateText = "跟进: " + houseinfo.getFollowedAt().substring(0, 10);
        houseTraceDate.setText(traceDateText);

        GetHouseListResult.HouseInfo.Tags tags = houseinfo.tags;
        isImg.setVisibility(tags.if_pic ? View.VISIBLE : View.GONE);
        isKey.setVisibility(tags.is_key ? View.VISIBLE : View.GONE);
        isSingle.setVisibility(tags.is_only ? View.VISIBLE : View.GONE);
        isIntrust.setVisibility(tags.is_intrust ? View.VISIBLE : View.GONE);

        isSubway.setVisibility(tags.is_subway ? View.VISIBLE : View.GONE);
        isSchoolDistrict.setVisibility(tags.is_school ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills name, type and gender icon. The name shows as "***" only when buttons exist and
     * if_view_client_name is false. Null client_info hides the client row.
     */
    private void initClientInfo() {
        ClientInfo clientInfo = trackDetail.data.client_info;
        if(clientInfo==null){
            ll_client.setVisibility(View.GONE);
            return;
        }
        if (clientInfo.buttons != null) {
            if (!clientInfo.buttons.if_view_client_name) {
                newClientName.setText("***");
            } else {
                newClientName.setText(!TextUtils.isEmpty(clientInfo.name)?clientInfo.name:"");
            }
            newClientType.setText(!TextUtils.isEmpty(clientInfo.type)?clientInfo.type:"");
        } else {
            newClientName.setText(!TextUtils.isEmpty(clientInfo.name)?clientInfo.name:"");
            newClientType.setText(!TextUtils.isEmpty(clientInfo.type)?clientInfo.type:"");
        }
        // Only "m" picks the man icon; any other value, null included, gets the women icon.
        if ("m".equals(clientInfo.gender)) {
            newClientSex.setImageDrawable(getResources().getDrawable(R.mipmap.man));
        } else {
            newClientSex.setImageDrawable(getResources().getDrawable(R.mipmap.women));
        }
    }

    /**
     * Walks every comment. A "communities" comment fills the community ratings and tips and the
     * capsule description, or "暂无描述内容" when that is missing. A "sources" comment fills the five
     * house ratings and the description. A later comment of the same type overwrites an earlier
     * one, and an empty list hides ll_houserate.
     */
    private void initHouseRate() {
        if (trackDetail.data.comment.size() > 0) {
            for (Comment comment : trackDetail.data.comment) {
                if (comment.acceptor_type.equals("communities")) {
                    llPlotComment.setVisibility(View.VISIBLE);
                    llHouseDes.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                    houseDesTxt.setVisibility(View.VISIBLE);
                    plotRate.setRating(comment.score);
                    greenRate.setRating(comment.params.green);
                    trafficRate.setRating(comment.params.traffic);
                    auxiliaryFacilityRate.setRating(comment.params.auxiliary_facility);
                    changeTip(comment.params.green, greenTxt);
                    changeTip(comment.params.traffic, trafficTxt);
                    changeTip(comment.params.auxiliary_facility, auxiliaryFacilityTxt);
                    if (comment.description != null) {
                        plotTxt.setText(comment.description);
                    }
                    if (!(trackDetail != null && trackDetail.data != null && trackDetail.data.capsule != null && !TextUtils.isEmpty(trackDetail.data.capsule.description))) {
                        houseDesTxt.setText("暂无描述内容");
                    } else {
                        houseDesTxt.setText(trackDetail.data.capsule.description);
                    }
                }
                // Setting houserate1 to houserate5 here also refreshes their tips through
                // onRatingChanged().
                if (comment.acceptor_type.equals("sources")) {
                    houserate.setRating(comment.score);
                    houserate1.setRating(comment.params.decoration);
                    houserate2.setRating(comment.params.house_type);
                    houserate3.setRating(comment.params.daylighting);
                    houserate4.setRating(comment.params.wide);
                    houserate5.setRating(comment.params.internal_facility);
                    if (TextUtils.isEmpty(comment.description)) {
                        housedes.setVisibility(View.GONE);
                    } else {
                        housedes.setVisibility(View.VISIBLE);
                        housedes.setText(comment.description);
                    }
                }
            }
        } else {
            ll_houserate.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the owner score and compatibility from any "owners" comment, the last one winning. The
     * description row hides when its text is empty, and an empty comment list hides ll_ownerrate.
     */
    private void initOwnerRate() {
        if (trackDetail.data.comment.size() > 0) {
            for (Comment comment : trackDetail.data.comment) {
                if (comment.acceptor_type.equals("owners")) {
                    ownerrate.setRating(comment.score);
                    ownerrate1.setRating(comment.params.compatibility);
                    if (TextUtils.isEmpty(comment.description)) {
                        ownerdes.setVisibility(View.GONE);
                    } else {
                        ownerdes.setVisibility(View.VISIBLE);
                        ownerdes.setText(comment.description);
                    }
                }
            }
        } else {
            ll_ownerrate.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern for "clients" comments: the score, compatibility and timesense bars plus the
     * description. An empty comment list hides ll_clientrate.
     */
    private void initClientRate() {
        if (trackDetail.data.comment.size() > 0) {
            for (Comment comment : trackDetail.data.comment) {
                if (comment.acceptor_type.equals("clients")) {
                    clientrate.setRating(comment.score);
                    clientrate1.setRating(comment.params.compatibility);
                    clientrate2.setRating(comment.params.timesense);
                    if (TextUtils.isEmpty(comment.description)) {
                        clientdes.setVisibility(View.GONE);
                    } else {
                        clientdes.setVisibility(View.VISIBLE);
                        clientdes.setText(comment.description);
                    }
                }
            }
        } else {
            ll_clientrate.setVisibility(View.GONE);
        }
    }

    /**
     * Releases any earlier player so a reload starts fresh, then wires the buttons, the seek bar
     * and the player callbacks. Nothing plays until record_start. record_start resets the player,
     * sets dh_record.link and prepares asynchronously. onPrepared then starts playback, sizes the
     * seek bar and begins a once-a-second position refresh.
     */
    private void initRecordInfo() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            isPlaying = false;
        }
        mediaPlayer = new MediaPlayer();

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.record_pause:
                        if (mediaPlayer != null) {
                            mediaPlayer.pause();
                            record_start.setVisibility(View.GONE);
                            record_pause.setVisibility(View.GONE);
                            record_resume.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.record_resume:
                        if (mediaPlayer != null) {
                            mediaPlayer.start();
                            record_start.setVisibility(View.GONE);
                            record_pause.setVisibility(View.VISIBLE);
                            record_resume.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.record_start:
                        try {
                            // reset() returns the player to the idle state, where setDataSource()
                            // is allowed, so start works again after a completed or failed play.
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(trackDetail.data.dh_record.link);
                            mediaPlayer.prepareAsync();
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mp.start();
                                    isPlaying = true;
                                    record_start.setVisibility(View.GONE);
                                    record_pause.setVisibility(View.VISIBLE);
                                    record_resume.setVisibility(View.GONE);
                                    // Duration is in milliseconds. 95000 gives a seek bar max of
                                    // 95000 and a total label of 01:35.
                                    record_seekbar.setMax(mp.getDuration());
                                    totalTime = sdf.format(new Date(mp.getDuration()));
                                    record_totaltime.setText(totalTime);
                                    final Handler handler = new Handler();
                                    // refresh the playback position once a second while playing
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The loop reschedules only while the player exists
                                            // and isPlaying is true. Pause leaves isPlaying true,
                                            // so the label keeps refreshing at the paused
                                            // position.
                                            if ((mediaPlayer != null) && isPlaying) {
                                                record_seekbar.setProgress(mediaPlayer.getCurrentPosition());
                                                currentTime = sdf.format(new Date(mediaPlayer.getCurrentPosition()));
                                                record_currenttime.setText(currentTime);
                                                handler.postDelayed(this, 1000);
                                            }
                                        }
                                    }, 1000);
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                            AlertToast("播放失败");
                        }
                        break;
                }
            }
        };

        record_start.setOnClickListener(listener);
        record_pause.setOnClickListener(listener);
        record_resume.setOnClickListener(listener);

        record_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. The refresh's own setProgress() calls arrive with fromUser
                // false, so they don't seek the player back.
                if (fromUser) {
                    if (mediaPlayer != null) {
                        mediaPlayer.seekTo(progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                AlertToast("播放失败");
                // Returning false tells MediaPlayer the error wasn't handled, so the completion
                // listener also runs and resets the controls.
                return false;
            }
        });
        // Completion puts the controls back to start, zeroes the bar and label, and stops the
        // refresh loop through isPlaying.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                record_start.setVisibility(View.VISIBLE);
                record_pause.setVisibility(View.GONE);
                record_resume.setVisibility(View.GONE);
                record_seekbar.setProgress(0);
                record_currenttime.setText("00:00");
                isPlaying = false;
            }
        });
    }

    /**
     * Groups trackDetail.data.link by title in first-seen order. Each group keeps the first
     * image's length, size and summary, and collects the id, url and cover flag of every image
     * with that title. Titles A, B, A give two groups: A with two pics and B with one.
     */
    private void initPicInfo() {
        // group house images by title
        mDisplayImages.clear();
        if(trackDetail.data.link!=null){
            for (SourceImageResult.SourceImage image : trackDetail.data.link) {
                // The first image always starts a group.
                if (mDisplayImages.size() == 0) {
                    SourceImage s = new SourceImage();
                    s.title = image.getTitle();
                    s.length = image.length;
                    s.width = image.width;
                    s.height = image.height;
                    s.summary = image.summary;
                    s.pics = new ArrayList<>();
                    SourceImage.Pic pic = new SourceImage.Pic();
                    pic.id = image.id;
                    pic.url = image.url;
                    pic.isCover = image.isCover;
                    s.pics.add(pic);
                    mDisplayImages.add(s);
                } else {
                    for (int i = 0; i < mDisplayImages.size(); i++) {
                        SourceImage s = mDisplayImages.get(i);
                        // A null title never matches, so each image with a null title gets a group
                        // of its own.
                        if (s.title != null && s.title.equals(image.getTitle())) {
                            SourceImage.Pic pic = new SourceImage.Pic();
                            pic.id = image.id;
                            pic.url = image.url;
                            pic.isCover = image.isCover;
                            s.pics.add(pic);
                            break;
                        } else if (i == mDisplayImages.size() - 1) {
                            SourceImage s1 = new SourceImage();
                            s1.title = image.getTitle();
                            s1.length = image.length;
                            s1.width = image.width;
                            s1.height = image.height;
                            s1.summary = image.summary;
                            s1.pics = new ArrayList<>();
                            SourceImage.Pic pic = new SourceImage.Pic();
                            pic.id = image.id;
                            pic.url = image.url;
                            pic.isCover = image.isCover;
                            s1.pics.add(pic);
                            mDisplayImages.add(s1);
                            break;
                        }
                    }
                }
            }

        }
        // A new adapter over the same list is set on every load.
        mHousePicGrid.setAdapter(new HousePicGridAdapter(mContext, mDisplayImages));

        // picdes is hidden on every load.
        picdes.setVisibility(View.GONE);

        // survey images
        if (trackDetail.data.sk_pic != null && trackDetail.data.sk_pic.size() > 0) {
            ll_ssurvey_pic.setVisibility(View.VISIBLE);
            // The adapter is kept in mSurveyImageAdapter as well as set on the grid.
            SurveyTableImageAdapter adapter = mSurveyImageAdapter = new SurveyTableImageAdapter(mContext, trackDetail.data.sk_pic);
            mSurveyPicGridView.setAdapter(adapter);
        } else {
            ll_ssurvey_pic.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // setResult() has to come before super.onBackPressed(), which finishes the activity and
        // sends the result.
        if (isOperate)
            setResult(6);
        super.onBackPressed();
        // The player is stopped and released here as well as in onDestroy(), and both paths null
        // the field.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPlaying = false;
    }

    /**
     * Releases the player on every exit path, including ones that don't go through
     * onBackPressed().
     */
    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPlaying = false;
        super.onDestroy();
    }
    /**
     * Gives fifteen labels a width of 0 with weight 0.83, so their LinearLayout splits the row by
     * weight. One LayoutParams instance is shared by all fifteen.
     */
    private void adjustWeight() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 0.83f);
        owner0.setLayoutParams(lp);
        owner1.setLayoutParams(lp);
        house0.setLayoutParams(lp);
        house1.setLayoutParams(lp);
        house2.setLayoutParams(lp);
        house3.setLayoutParams(lp);
        house4.setLayoutParams(lp);
        house5.setLayoutParams(lp);
        community0.setLayoutParams(lp);
        community1.setLayoutParams(lp);
        community2.setLayoutParams(lp);
        community3.setLayoutParams(lp);
        client0.setLayoutParams(lp);
        client1.setLayoutParams(lp);
        client2.setLayoutParams(lp);
    }
    /**
     * Drops trailing zeros by parsing to float and formatting with the US-locale NumberFormat, then
     * stripping grouping commas. For example, "120.50" becomes "120.5", and "1234.00" becomes
     * "1234". At most three fraction digits are kept, so
     * "3.14159" becomes "3.142". Input that doesn't parse, such as "未知", is returned unchanged,
     * and null also comes back as null because the exception is caught.
     */
    private String getValueWithoutZero(String origVal) {
        try {
            float floatArea = Float.parseFloat(origVal);
            return NumberFormat.getInstance(Locale.US).format(floatArea).replace(",", "");
        } catch (Exception e) {
            return origVal;
        }
    }
    /**
     * One cell per title group, showing the group's first pic, its title and its pic count.
     * Tapping the photo opens HousePicDetailActivity with every group and the tapped group's
     * index.
     */
    private class HousePicGridAdapter extends BaseListAdapter<SourceImage> {
        public HousePicGridAdapter(Context context, List<SourceImage> datas) {
            super(context, datas);
        }

        @Override
        public void updateUI(int position) {

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new cell inflates and tags its ViewHolder; a recycled cell reads the holder back
            // from its tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_house_image_grid, null);
                viewHolder = new ViewHolder(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            SourceImage source = mDatas.get(position);

            viewHolder.txt_title.setText(source.title);
            // pics.get(0) is present for every group initPicInfo() builds, since each group starts
            // with the image that created it.
            ImageLoader.getInstance().displayImage(source.pics.get(0).url,
                    viewHolder.img_photo,
                    mImageOptions);
            // The count label is the pic count plus "张", for example "3张" for three images.
            viewHolder.txt_count.setText(source.pics.size() + "张");
            viewHolder.img_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, HousePicDetailActivity.class);
                    // mDatas is the mDisplayImages list passed to the constructor, sent whole
                    // under "images".
                    intent.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) mDatas);
                    intent.putExtra("title_index", position);
                    intent.putExtra("from", HousePicDetailActivity.FROM_HOUSE_DETAIL);
                    startActivity(intent);
                }
            });

            return convertView;
        }

        /**
         * Injects the three cell views with xUtils and stores itself as the view's tag for reuse.
         */
        class ViewHolder {
            @ViewInject(R.id.imgView_photo)
            ImageView img_photo;
            @ViewInject(R.id.txt_title)
            TextView txt_title;
            @ViewInject(R.id.txt_count)
            TextView txt_count;

            public ViewHolder(View view) {
                x.view().inject(this, view);
                view.setTag(this);
            }
        }
    }
    /**
     * Return-visit choices, in the order shown. The item click matches by text, so changing a
     * label here also means changing its branch.
     */
    private List<String> types = Arrays.asList("电话回访", "普通回访");
    /**
     * Builds the chooser popup on the first call and reuses it afterwards. Cancel or the blank
     * area hides it. Both choices pass a Bundle that nothing is put into, and the listener keeps
     * the one from the first call.
     */
    private void showTrackWindow() {

        final Bundle bundle = new Bundle();
        if (mTrackPopupWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.popwindow_track, null, false);
            mTrackPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            TextView textViewCancel = (TextView) view.findViewById(R.id.txt_cancel);
            ListView trackListview = (ListView) view.findViewById(R.id.trackList);
            trackListview.setAdapter(new HuifangTypeListAdapter(mContext, types));
            textViewCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideTrackWindow();
                }
            });
            view.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideTrackWindow();
                }
            });

            trackListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    if ("电话回访".equals(types.get(position))) {
                        startActivity(new Intent(mContext, CallTraceActivity.class).putExtra("bundle", bundle));

                    } else if ("普通回访".equals(types.get(position))) {
                        // Request code 3 has no case in onActivityResult(), so coming back from
                        // CommonTrackActivity doesn't reload this page.
                        startActivityForResult(new Intent(mContext, CommonTrackActivity.class).putExtra("bundle", bundle), 3);
                    }
                    hideTrackWindow();
                }
            });
            mTrackPopupWindow.setAnimationStyle(R.style.AnimationPop);
            mTrackPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        // Anchored to the decor view at the bottom centre, with the full width from MATCH_PARENT.
        mTrackPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Dismisses only when the popup exists and is showing, so it is harmless to call from any of
     * the three listeners.
     */
    private void hideTrackWindow() {
        if (mTrackPopupWindow != null && mTrackPopupWindow.isShowing()) {
            mTrackPopupWindow.dismiss();
        }
    }

}
