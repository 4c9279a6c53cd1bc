/*
 * Runs a screen for entering a property survey follow-up. The user attaches survey-table images,
 * floor-plan images and per-room photos with measurements, and the screen then validates
 * everything and posts it in one request. init reads the launch bundle and calls getImageTitles22,
 * whose response decides which sections are required and builds surveyImages, one entry per room
 * title; the room photo list and the room info list are built from it, and commit reads it.
 * Pickers and the camera start through startActivityForResult with distinct request codes, and
 * onActivityResult routes each code to an upload method. Each upload appends server URLs to
 * surveyImages, surveyHouseParam.image or mDisplayTypeImages. Changing the layout refetches the
 * titles and reconciles surveyImages, so photos of rooms that still exist are kept.
 */
package com.taltatix.xifang.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.taltatix.xifang.ProjectApp;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.adapter.ImageTitleAdapter;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.entity.AddSurveyFollow;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.GetImageTitlesResult;
import com.taltatix.xifang.entity.HouseTypeBean;
import com.taltatix.xifang.entity.SourceImage;
import com.taltatix.xifang.entity.SourceImageResult;
import com.taltatix.xifang.entity.SurveyHouseParam;
import com.taltatix.xifang.entity.SurveyImage;
import com.taltatix.xifang.entity.SurveyRoomData;
import com.taltatix.xifang.entity.SurveyTableImage;
import com.taltatix.xifang.entity.UpLoadSurveyImageResult;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.SurveyRequest;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.NoScrollListView;
import com.taltatix.xifang.widget.wheel.HouseTypeDialog1;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 新增实勘跟进页
 */
public class InsertMeasureTrackActivity1 extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.submit)
    private Button submit;
    @ViewInject(R.id.skb)
    TextView skb;
    @ViewInject(R.id.sks)
    TextView sks;
    @ViewInject(R.id.houseid)
    private TextView houseid;
    @ViewInject(R.id.housePicListView)
    private NoScrollListView housePicList;
    @ViewInject(R.id.housetype)
    private TextView houseType;
    @ViewInject(R.id.housetypeline)
    private LinearLayout housetypeLine;
    @ViewInject(R.id.housedesnote)
    private EditText houseDesNote;
    @ViewInject(R.id.tv_choose_house_type_photo)
    TextView tv_choose_house_type_photo;
    @ViewInject(R.id.tv_person)
    private TextView tv_person;
    @ViewInject(R.id.imghuxing)
    private ImageView imghuxing;
    @ViewInject(R.id.batch_manager)
    TextView batchManager;
    /**
     * Wheel dialog for the five room counts. It is created once in init and reused on every tap of
     * the layout row, with its wheels preset by initIndex before each showing.
     */
    private HouseTypeDialog1 mHouseTypeDialog;
    private SurveyImageAdapter mSurveyImageAdapter;
    /**
     * Grid of floor-plan images, driven by mDisplayTypeImages; it has no add tile of its own.
     */
    private PhotoGridAdapter mPhotoAdapter;
    private CommonRequest mCommonRequest;
    private HouseRequest mHouseRequest;
    private SurveyRequest surveyRequest;
    private String location;
    private String userName;
    /**
     * Request body for the final submit. Its image list is filled by survey-table uploads as they
     * finish, and commit fills the remaining fields just before posting.
     */
    private SurveyHouseParam surveyHouseParam;
    private SurveyPicEditListAdapter surveyPicEditListAdapter;
    /**
     * Holder of photos not yet assigned to a room, as returned by the batch manager under
     * "weishezhidata". It is sent back on the next batch launch and is null until the first
     * return.
     */
    private SurveyImage surveyImage;
    TrackRequest trackRequest;
    /**
     * Only sk_pic is filled here, by uploadSurveyTableImage; each successful upload appends to it.
     */
    AddSurveyFollow addFollow;
    private String houseID;
    /**
     * Rules returned by the title request: required flags, permissions and the room title list. It
     * stays null until the first response arrives, and commit, the layout row and the floor-plan
     * add button all return early while it is null.
     */
    private GetImageTitlesResult imageTitlesResult;
    private String postTime;
    /**
     * Pattern is year-month-day hour:minute:second; SimpleDateFormat formats with the device's
     * default time zone.
     */
    private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    ListView mTitleList;
    ImageTitleAdapter mTitleAdapter;
    PopupWindow mTitleWindow;
    PopupWindow popWindow;
    /**
     * Layout type sent with every title request, taken from the launch bundle.
     */
    private String mCurrType;
    private String mCommunityType;
    /**
     * Title picked in the reclassify window. It is reset to null each time that window's title
     * list reloads, so Save demands a fresh pick.
     */
    private String mCurrTitle;
    /**
     * Index into surveyImages of the room whose add tile was tapped last. uploadSurveyImage1 reads
     * it when the upload returns, so it must be set before showC1 runs.
     */
    private int mSelectPosition;
    @ViewInject(R.id.roominfolist)
    NoScrollListView roominfolist;
    @ViewInject(R.id.xing_info)
    TextView xing_info;
    @ViewInject(R.id.xing_pics)
    TextView xing_pics;
    @ViewInject(R.id.xing_pics_huxing)
    TextView xing_pics_huxing;
    @ViewInject(R.id.ll_huxingtu)
    LinearLayout ll_huxingtu;
    private String mCommunityId;
    private final static int MAX_PHOTO_NUM = 1024;
    /**
     * Request codes for startActivityForResult. Each one selects a branch in onActivityResult; the
     * literals 22 and 88 used there are further codes.
     */
    private final static int PHOTO_CAMARE = 3;
    private final static int PHOTO_ALBUM = 4;
    private final static int IMAGE_SELECTOR = 5;
    private final static int IMAGE_SELECTOR1 = 7;
    private final static int IMAGE_SELECTOR2 = 10;
    private final static int IMAGE_SELECTOR3 = 11;
    private final static int IMAGE_SELECTOR4 = 12;
    private final static int IMAGE_SELECTOR6 = 16;
    /**
     * Cap on survey-table images. It also sets how many images the picker may select at once: 6
     * minus those already uploaded.
     */
    private final static int MAX_TABLE_PHOTO_NUM = 6;
    /**
     * Permission request codes. Each one is paired in onRequestPermissionsResult with the picker
     * launch that was blocked, so a grant resumes the same action.
     */
    private final static int BAIDU_READ_PHONE_STATE = 100;//定位权限请求
    private final static int BAIDU_READ_CAMERA = 101;
    private static final int BAIDU_READ_CAMERA1 = 102;
    private static final int BAIDU_READ_CAMERA2 = 103;
    private DisplayImageOptions mImageOptions;
    /**
     * File path handed to the camera as its output. PHOTO_CAMARE results read it back, so it must
     * be set before the camera intent starts.
     */
    private String mCameraPicPath;
    private List<SourceImage> mDisplayImages;
    /**
     * Floor-plan images: URLs from uploads and from the floor-plan library screens (request 88).
     * commit sends each one's name and url as house_image.
     */
    private List<SourceImageResult.SourceImage> mDisplayTypeImages;
    private List<SourceImage> mDisplayTypeOldImages;
    private RoomInfoAdapter roomInfoAdapter;
    /**
     * Rebuilt in getImageTitles22 with one entry per room title, in step with surveyImages.
     */
    private List<SurveyRoomData> surveyRoomDatas = new ArrayList<>();
    /**
     * One SurveyImage per room title, holding that room's photos, measurements and summary. It is
     * never reassigned, only cleared and refilled, so its ArrayList casts when passed through
     * intents hold.
     */
    private List<SurveyImage> surveyImages = new ArrayList<>();
    /**
     * Current room titles, passed to the batch and picture screens so they can offer the same
     * categories.
     */
    private List<String> surveyTypes = new ArrayList<>();
    private String housenote;
    private String ownernote;
    private String totalnote;
    private String type;
    private int scheduleID;
    /**
     * Room-measurement popup; null whenever none is showing, because dissmissPopWindow2 clears it.
     */
    private PopupWindow popWindow2 = null;


    /**
     * Sets the layout and then starts the location permission check; with permission already
     * granted it goes straight to getLocation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measurefollow_insert1);
        showL();
    }

    /**
     * Builds the requests and reads the launch bundle and stored prefs. It then wires the two
     * grids and fires the first title request that defines the rest of the form.
     */
    @Override
    public void init() {
        super.init();
        setTitleText("录入实勘");
        // Must exist before TablePhotoGridAdapter is built below, since that constructor creates
        // surveyHouseParam.image when it is null.
        surveyHouseParam = new SurveyHouseParam();
        surveyRequest = new SurveyRequest(this);
        mDisplayImages = new ArrayList<>();
        mDisplayTypeImages = new ArrayList<>();
        mHouseTypeDialog = new HouseTypeDialog1(mContext);
        // Stored location config; commit compares it with "ruidu" to choose how room photos are
        // validated.
        location = PreferenceUtils.readStrConfig("location", mContext);
        // Expects a stored user_info object; its name is shown as the person entering the survey.
        UserInfo user = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        userName = user.getName();
        tv_person.setText(userName);
        // Placeholder on loading, empty URI and failure, cached in memory and on disk. RGB_565
        // uses 2 bytes per pixel instead of 4, at the cost of alpha.
        mImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.icon_placeholder)
                .showImageForEmptyUri(R.mipmap.icon_placeholder).showImageOnFail(R.mipmap.icon_placeholder)
                .cacheInMemory(true).imageScaleType(ImageScaleType.NONE).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        addFollow = new AddSurveyFollow();
        mHouseRequest = new HouseRequest(mContext);
        mCommonRequest = new CommonRequest(mContext);
        trackRequest = new TrackRequest(mContext);
        postTime = sdf2.format(new Date());
        // The launching intent must carry a Bundle under "bundle" with the house, community and
        // room-count keys read below.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        type = bundle.getString("type");
        scheduleID = bundle.getInt("schedule_id");
        mCommunityId = bundle.getString("community_id");
        mCommunityType = bundle.getString("community_type");
        // Room counts come in as strings; an absent key leaves the field null, which initHuxing
        // and initIndex both treat as absent.
        mRoom = bundle.getString("room");
        mHall = bundle.getString("hall");
        mToilet = bundle.getString("toilet");
        mBalcony = bundle.getString("balcony");
        mKitchen = bundle.getString("kitchen");
        initHuxing();
        LogUtil.d("lijiantao", "community_type:" + mCommunityType + " room:" + mRoom + " hall:" + mHall + " toilet:" + mToilet + " balcony:" + mBalcony + " kitchen:" + mKitchen);
        // houseId must hold a decimal integer string, because the floor-plan screens are launched
        // with Integer.parseInt(houseID).
        houseID = bundle.getString("houseId");

        // houseUuid is displayed here; commit refuses to submit while this text is empty.
        houseid.setText(bundle.getString("houseUuid"));
        mSurveyImageAdapter = new SurveyImageAdapter();
        // The table grid must be attached before any upload, since uploadSurveyImage2 refreshes it
        // through mTableGridAdapter.
        mTableGridAdapter = new TablePhotoGridAdapter();
        mTablePhotoGrid.setAdapter(mTableGridAdapter);
        mPhotoAdapter = new PhotoGridAdapter();
        mPhotoGrid.setAdapter(mPhotoAdapter);
        // Fires the title and rule request, which shows a progress dialog; the form becomes usable
        // when it answers.
        getImageTitles22();
    }

    /**
     * Requests coarse and fine location together when either is missing; the answer arrives in
     * onRequestPermissionsResult under BAIDU_READ_PHONE_STATE.
     */
    public void showL() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, BAIDU_READ_PHONE_STATE);
        } else {
            getLocation();
        }
    }

    /**
     * Floor-plan picker: with camera and both storage permissions granted it opens the selector
     * for up to 6 images, and the result, IMAGE_SELECTOR1, goes to uploadSurveyImage. Otherwise it
     * asks for all three permissions.
     */
    public void showC() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(mContext, ImageSelectActivity.class);
            intent.putExtra("show_camera", true);
            intent.putExtra("max_select_count", MAX_TABLE_PHOTO_NUM);
            intent.putExtra("select_count_mode", 1);
            startActivityForResult(intent, IMAGE_SELECTOR1);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, BAIDU_READ_CAMERA);
        }
    }

    /**
     * Room photo picker: same permission check as showC, but the result, IMAGE_SELECTOR2, goes to
     * uploadSurveyImage1, which adds the photos to the room at mSelectPosition.
     */
    public void showC1() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(mContext, ImageSelectActivity.class);
            intent.putExtra("show_camera", true);
            intent.putExtra("max_select_count", MAX_TABLE_PHOTO_NUM);
            intent.putExtra("select_count_mode", 1);
            startActivityForResult(intent, IMAGE_SELECTOR2);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, BAIDU_READ_CAMERA1);
        }
    }

    /**
     * Survey-table picker. The selectable count is whatever room is left under the cap.
     */
    public void showC2() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(mContext, ImageSelectActivity.class);
            intent.putExtra("show_camera", true);
            // With 4 table images already uploaded, the picker allows 6 - 4 = 2 more.
            intent.putExtra("max_select_count", MAX_TABLE_PHOTO_NUM - surveyHouseParam.image.size());
            intent.putExtra("select_count_mode", 1);
            startActivityForResult(intent, IMAGE_SELECTOR4);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, BAIDU_READ_CAMERA2);
        }
    }

    /**
     * Routes each permission answer back to the action that asked for it; a denial leaves the
     * screen unchanged, apart from a log line for location.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("wangbo", "requestcode=" + requestCode);
        switch (requestCode) {
            case BAIDU_READ_PHONE_STATE:
                //如果用户同意权限，执行代码
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.i("wangbo", "33333333");
                    getLocation();
                } else {
                    LogUtil.i("wangbo", "666666=");
                }
                break;
            case BAIDU_READ_CAMERA:
                //如果用户同意权限，执行代码
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(mContext, ImageSelectActivity.class);
                    intent.putExtra("show_camera", true);
                    intent.putExtra("max_select_count", MAX_TABLE_PHOTO_NUM);
                    intent.putExtra("select_count_mode", 1);
                    // Repeats showC's launch, so a grant continues straight into the floor-plan
                    // picker.
                    startActivityForResult(intent, IMAGE_SELECTOR1);
                }
                break;
            case BAIDU_READ_CAMERA1:
                //如果用户同意权限，执行代码
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(mContext, ImageSelectActivity.class);
                    intent.putExtra("show_camera", true);
                    intent.putExtra("max_select_count", MAX_TABLE_PHOTO_NUM);
                    intent.putExtra("select_count_mode", 1);
                    // Repeats showC1's launch; mSelectPosition still holds the room chosen before
                    // the permission prompt.
                    startActivityForResult(intent, IMAGE_SELECTOR2);
                }
                break;
            case BAIDU_READ_CAMERA2:
                //如果用户同意权限，执行代码
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(mContext, ImageSelectActivity.class);
                    intent.putExtra("show_camera", true);
                    // Recomputes the remaining table slots at grant time, in the same way as
                    // showC2.
                    intent.putExtra("max_select_count", MAX_TABLE_PHOTO_NUM - surveyHouseParam.image.size());
                    intent.putExtra("select_count_mode", 1);
                    startActivityForResult(intent, IMAGE_SELECTOR4);
                }
                break;

        }
    }

    /**
     * Room counts held as strings: filled from the launch bundle and overwritten by the layout
     * dialog. An empty or null value counts as absent.
     */
    private String mBalcony;
    private String mKitchen;
    private String mToilet;
    private String mHall;
    private String mRoom;

    /**
     * Builds the layout label in the order room, hall, kitchen, toilet, balcony and skips empty
     * counts. For example, room 3, hall 2, toilet 1 with kitchen and balcony absent gives
     * "3室2厅1卫".
     */
    private void initHuxing() {
        String string = "";
        if (!TextUtils.isEmpty(mRoom)) {
            string += mRoom + "室";
        }
        if (!TextUtils.isEmpty(mHall)) {
            string += mHall + "厅";
        }
        if (!TextUtils.isEmpty(mKitchen)) {
            string += mKitchen + "厨";
        }
        if (!TextUtils.isEmpty(mToilet)) {
            string += mToilet + "卫";
        }
        if (!TextUtils.isEmpty(mBalcony)) {
            string += mBalcony + "阳";
        }
        houseType.setText(string);
    }

    /**
     * Hooks every click onto this activity's onClick. Room rows instead open the measurement popup
     * for that row.
     */
    @Override
    public void registerEvents() {
        submit.setOnClickListener(this);
        housetypeLine.setOnClickListener(this);
        tv_choose_house_type_photo.setOnClickListener(this);
        imghuxing.setOnClickListener(this);
        img_add_huxing.setOnClickListener(this);
        batchManager.setOnClickListener(this);
        // Starts at zero total and zero unassigned; initBatchText rewrites it after each photo
        // change.
        batchManager.setText("批量管理" + 0 + "/" + 0);
        back.setOnClickListener(this);
        roominfolist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selection must be stored first, because showRoomInfoWindow reads the row through
                // roomInfoAdapter.getSelect().
                roomInfoAdapter.updateUI(position);
                showRoomInfoWindow(position);
            }
        });
    }

    /**
     * Full-screen popup for editing one room's length, width, height, area and summary. Save
     * writes the fields back into the selected SurveyImage, and Next saves and then moves on to
     * the following room.
     */
    private void showRoomInfoWindow(final int position) {
        // Closes any earlier popup so that only one is ever showing, including when Next reopens
        // this window.
        dissmissPopWindow2();
        View view = View.inflate(this, R.layout.pop_show_roominfo, null);
        TextView title = view.findViewById(R.id.title);
        ImageView cancel = view.findViewById(R.id.cancel);
        final EditText length = view.findViewById(R.id.length);
        final EditText width = view.findViewById(R.id.width);
        final EditText height = view.findViewById(R.id.height);
        final EditText mianji = view.findViewById(R.id.mianji);
        final EditText skinfo = view.findViewById(R.id.skinfo);
        TextView savedangqian = view.findViewById(R.id.savedangqian);
        TextView next = view.findViewById(R.id.next);
        // Prefills only fields that already hold text, so the inputs' hints stay visible for
        // fields never entered.
        title.setText(roomInfoAdapter.getSelect().title);
        if (!TextUtils.isEmpty(roomInfoAdapter.getSelect().width)) {
            width.setText(roomInfoAdapter.getSelect().width);
        }
        if (!TextUtils.isEmpty(roomInfoAdapter.getSelect().height)) {
            height.setText(roomInfoAdapter.getSelect().height);
        }
        if (!TextUtils.isEmpty(roomInfoAdapter.getSelect().leng)) {
            length.setText(roomInfoAdapter.getSelect().leng);
        }
        if (!TextUtils.isEmpty(roomInfoAdapter.getSelect().square)) {
            mianji.setText(roomInfoAdapter.getSelect().square);
        }
        if (!TextUtils.isEmpty(roomInfoAdapter.getSelect().summary)) {
            skinfo.setText(roomInfoAdapter.getSelect().summary);
        }
        // Taps on the blank areas or the cancel icon close the popup without saving.
        view.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissmissPopWindow2();
            }
        });
        view.findViewById(R.id.view_blank1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissmissPopWindow2();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissmissPopWindow2();
            }
        });
        savedangqian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissmissPopWindow2();
                // All five fields are copied even when empty, so clearing an input also clears the
                // stored value that commit checks.
                SurveyImage surveyImage = roomInfoAdapter.getSelect();
                surveyImage.height = height.getText().toString();
                surveyImage.width = width.getText().toString();
                surveyImage.leng = length.getText().toString();
                surveyImage.square = mianji.getText().toString();
                surveyImage.summary = skinfo.getText().toString();
                roomInfoAdapter.notifyDataSetChanged();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissmissPopWindow2();
                SurveyImage surveyImage = roomInfoAdapter.getSelect();
                surveyImage.height = height.getText().toString();
                surveyImage.width = width.getText().toString();
                surveyImage.leng = length.getText().toString();
                surveyImage.square = mianji.getText().toString();
                surveyImage.summary = skinfo.getText().toString();
                roomInfoAdapter.notifyDataSetChanged();
                // With 3 rooms, Next on room 1 opens room 2; on room 2, the last, it only saves
                // and closes.
                if (position != roomInfoAdapter.getCount() - 1) {
                    roomInfoAdapter.updateUI(position + 1);
                    showRoomInfoWindow(position + 1);
                }
            }
        });
        // Focusable with resizing for the keyboard, so the inputs can take text and stay visible
        // above it.
        popWindow2 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popWindow2.setBackgroundDrawable(new ColorDrawable(0));
        popWindow2.setFocusable(true);
        popWindow2.setAnimationStyle(R.style.AnimationPop);
        popWindow2.setFocusable(true);
        popWindow2.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow2.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
        View parent = this.getLayoutInflater().inflate(R.layout.activity_home, null);
        popWindow2.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * Clearing the field after dismissal lets the next show build a fresh window.
     */
    private void dissmissPopWindow2() {
        if (popWindow2 != null && popWindow2.isShowing()) {
            popWindow2.dismiss();
            popWindow2 = null;
        }
    }


    /**
     * Click dispatcher for the header, the submit button, the layout row, the floor-plan buttons
     * and the batch manager.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.submit:
                commit();
                break;
            case R.id.housetypeline:
                // 选择户型
                if (imageTitlesResult == null) {
                    return;
                }
                if (!imageTitlesResult.can_change) {
                    return;
                }
                mHouseTypeDialog.setTitle("请选择户型");
                // The dialog's five values are stored, in callback order, into room, hall,
                // kitchen, toilet and balcony. getImageTitle2s then fetches titles for the new
                // layout and reconciles the room list.
                mHouseTypeDialog.setSelectListener(new HouseTypeDialog1.OnSelectListener() {
                    @Override
                    public void onClick(int ting, int shi, int wei, int chu, int yangtai) {
                        houseType.setText(ting + "室 " + shi + "厅 " + wei + "厨" + chu + "卫" + yangtai + "阳");
                        mRoom = ting + "";
                        mHall = shi + "";
                        mKitchen = wei + "";
                        mToilet = chu + "";
                        mBalcony = yangtai + "";
                        getImageTitle2s();
                    }
                });
                // Presets the wheels from the current counts before the dialog opens.
                initIndex();

                mHouseTypeDialog.showDialog();
                break;
            case R.id.tv_choose_house_type_photo:
                //选择图片
                Intent intent = new Intent(this, HouseTypeActivity22.class);
                intent.putExtra("CommunityId", mCommunityId);
                intent.putExtra("source_id", Integer.parseInt(houseID));
                intent.putExtra("tag", 1);
                startActivityForResult(intent, 88);
                break;
            case R.id.img_add_huxing:
                if (imageTitlesResult == null) {
                    return;
                }
                // Local floor-plan upload needs upload_local_way from the rules; without it only a
                // toast is shown.
                if (!imageTitlesResult.upload_local_way) {
                    AlertToast("您无上传户型图片的权限");
                    return;
                }
                showImageHuxing();

                break;
            case R.id.batch_manager:
                Intent intent1 = new Intent(mContext, SurveyBatchPhotoActivity.class);
                // The batch screen gets every room's photos, the room titles and the unassigned
                // holder, and returns all three under IMAGE_SELECTOR3.
                intent1.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) surveyImages);
                intent1.putStringArrayListExtra("types", (ArrayList<String>) surveyTypes);
                intent1.putExtra("weishezhidata", surveyImage);
                startActivityForResult(intent1, IMAGE_SELECTOR3);
                break;
        }
    }

    /**
     * Dismisses the floor-plan source sheet and clears the field so the next show builds a new
     * one.
     */
    private void dissmissHuxingWindow() {
        if (popWindowHuxing != null && popWindowHuxing.isShowing()) {
            popWindowHuxing.dismiss();
            popWindowHuxing = null;
        }
    }

    private PopupWindow popWindowHuxing;

    /**
     * Bottom sheet offering two floor-plan sources: the phone album through showC, and the library
     * screen when the rules allow it.
     */
    private void showImageHuxing() {
        dissmissHuxingWindow();
        View view = View.inflate(this, R.layout.popwindow_huxingtu_select, null);
        TextView shoujixiangce = view.findViewById(R.id.shoujixiangce);
        TextView xuanzetuku = view.findViewById(R.id.xuanzetuku);
        View blank = view.findViewById(R.id.blank);
        // The library option appears only when upload_check_way is set.
        if (imageTitlesResult.upload_check_way) {
            xuanzetuku.setVisibility(View.VISIBLE);
        } else {
            xuanzetuku.setVisibility(View.GONE);
        }
        shoujixiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissmissHuxingWindow();
                showC();
            }
        });
        xuanzetuku.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissmissHuxingWindow();
                // Same request code 88 as the layout photo row, so both library screens feed the
                // same result branch.
                Intent intent = new Intent(InsertMeasureTrackActivity1.this, HouseTypeActivity33.class);
                intent.putExtra("CommunityId", mCommunityId);
                intent.putExtra("source_id", Integer.parseInt(houseID));
                intent.putExtra("tag", 1);
                startActivityForResult(intent, 88);
            }
        });
        blank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissmissHuxingWindow();
            }
        });
        // The true argument makes the sheet focusable; a background drawable is set so the sheet
        // can dismiss on outside touch.
        popWindowHuxing = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindowHuxing.setAnimationStyle(R.style.AnimationPop);
        popWindowHuxing.setBackgroundDrawable(new BitmapDrawable());
        View parent = getWindow().getDecorView();
        popWindowHuxing.setFocusable(true);
        popWindowHuxing.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Turns the stored counts into ints for the dialog, with 0 for empty ones; a non-numeric
     * string would throw NumberFormatException.
     */
    private void initIndex() {
        int ting = 0, shi = 0, chu = 0, wei = 0, yangtai = 0;
        if (!TextUtils.isEmpty(mRoom)) {
            ting = Integer.parseInt(mRoom);
        }
        if (!TextUtils.isEmpty(mHall)) {
            shi = Integer.parseInt(mHall);
        }
        if (!TextUtils.isEmpty(mToilet)) {
            chu = Integer.parseInt(mToilet);
        }
        if (!TextUtils.isEmpty(mKitchen)) {
            wei = Integer.parseInt(mKitchen);
        }
        if (!TextUtils.isEmpty(mBalcony)) {
            yangtai = Integer.parseInt(mBalcony);
        }
        // Passed in the order room, hall, toilet, balcony, kitchen, the positional order
        // setCurrentIndex takes here.
        mHouseTypeDialog.setCurrentIndex(ting, shi, chu, yangtai, wei);
    }


    /**
     * Checks the form in a fixed order and stops at the first failure with a toast. Only when
     * every check passes does it copy the room data and floor plans into surveyHouseParam and
     * post.
     */
    private void commit() {

        if (houseid.getText().toString().length() == 0) {
            AlertToast("请选择房源编号");
            return;
        }
        // Without the rules nothing can be validated, so a missing response is reported as a
        // network error.
        if (imageTitlesResult == null) {
            AlertToast(getString(R.string.network_error));
            return;
        }
        if (imageTitlesResult.content && TextUtils.isEmpty(houseDesNote.getText().toString())) {
            AlertToast("请填写实勘说明");
            return;
        }
        // content, image and source_image_style each turn one section into a required one:
        // description, survey table and floor plan.
        if (imageTitlesResult.image && (surveyHouseParam.image == null || surveyHouseParam.image.size() == 0)) {
            AlertToast("请上传实勘表");
            return;
        }
        if (imageTitlesResult.source_image_style && (null == mDisplayTypeImages || mDisplayTypeImages.size() == 0)) {
            AlertToast("请上传户型图");
            return;
        }
        if (imageTitlesResult.source_image_other) {
            // Under "ruidu" any photo in any room is enough. Otherwise each required title, other
            // than "其它" (other), needs at least one photo of its own.
            if ("ruidu".equals(location)) {
                int size = 0;
                // Rooms holding 0, 2 and 0 photos give size 2, so the check passes even though two
                // rooms are empty.
                for (SurveyImage image : surveyImages) {
                    if (image.images != null && image.images.size() > 0) {
                        size += image.images.size();
                    }
                }
                if (size == 0) {
                    AlertToast("请上传房源图片");
                    return;
                }
            } else {
                // Matches by exact title against requireTypes, the latest title list from the
                // rules.
                for (String title : requireTypes) {
                    for (SurveyImage image : surveyImages) {
                        if (title.equals(image.title) && !"其它".equals(image.title)) {
                            if (image.images == null || image.images.size() == 0) {
                                AlertToast("请上传" + image.title + "图片");
                                return;
                            }
                        }
                    }
                }
            }
        }
        // When source_content is set, every room except "其它" needs all five measurement fields
        // non-empty; the first gap names the room in the toast.
        if (imageTitlesResult.source_content) { //空间信息
            for (SurveyImage image : surveyImages) {
                if (!"其它".equals(image.title)) {
                    if (TextUtils.isEmpty(image.width)) {
                        AlertToast(image.title + "的宽度不能为空");
                        return;
                    }
                    if (TextUtils.isEmpty(image.height)) {
                        AlertToast(image.title + "的高度不能为空");
                        return;
                    }
                    if (TextUtils.isEmpty(image.leng)) {
                        AlertToast(image.title + "的长度不能为空");
                        return;
                    }
                    if (TextUtils.isEmpty(image.square)) {
                        AlertToast(image.title + "的面积不能为空");
                        return;
                    }
                    if (TextUtils.isEmpty(image.summary)) {
                        AlertToast(image.title + "的实勘说明不能为空");
                        return;
                    }
                }
            }

        }
        // Exactly one cover is not enforced; any photo flagged is_cover anywhere satisfies this
        // check.
        boolean isCover = false;
        for (SurveyImage image : surveyImages) {
            if (image.images != null && image.images.size() > 0) {
                for (SurveyImage.Image pic : image.images) {
                    if (pic.is_cover) {
                        isCover = true;
                        break;
                    }
                }
            }
        }
        if (!isCover) {
            AlertToast("请设置房源封面");
            return;
        }

        // One entry per room, sent even for rooms without photos; such entries carry a null image
        // list rather than an empty one.
        surveyHouseParam.source_image = new ArrayList<>();
        for (SurveyImage sourceImage : surveyImages) {
            SurveyHouseParam.SourceImage sourceImage1 = new SurveyHouseParam.SourceImage();
            sourceImage1.height = sourceImage.height;
            sourceImage1.leng = sourceImage.leng;
            sourceImage1.square = sourceImage.square;
            sourceImage1.summary = sourceImage.summary;
            sourceImage1.title = sourceImage.title;
            sourceImage1.width = sourceImage.width;
            if (sourceImage.images != null && sourceImage.images.size() > 0) {
                sourceImage1.image = new ArrayList<>();
                sourceImage1.image.addAll(sourceImage.images);
            }
            surveyHouseParam.source_image.add(sourceImage1);

        }
        // Only name and url are carried over, so id and title set on library picks are not sent.
        surveyHouseParam.house_image = new ArrayList<>();
        for (SourceImageResult.SourceImage bean : mDisplayTypeImages) {
            SurveyHouseParam.HouseImage houseImage = new SurveyHouseParam.HouseImage();
            houseImage.name = bean.name;
            houseImage.url = bean.url;
            surveyHouseParam.house_image.add(houseImage);
        }
        // Layout counts are sent as they stand, so a layout changed in the dialog is what gets
        // submitted.
        surveyHouseParam.content = houseDesNote.getText().toString();
        surveyHouseParam.source_id = houseID;
        surveyHouseParam.balcony = mBalcony;
        surveyHouseParam.hall = mHall;
        surveyHouseParam.toilet = mToilet;
        surveyHouseParam.kitchen = mKitchen;
        surveyHouseParam.room = mRoom;
        addSurveyFollow();
    }

    /**
     * Posts surveyHouseParam together with myLocation and handles the reply under a progress
     * dialog.
     */
    private void addSurveyFollow() {
        showProgressDialog();
        trackRequest.addSKSurveyFollow1(surveyHouseParam, myLocation, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                // checkCode sees the parsed body first; when it returns false the reply is dropped
                // without any further toast here.
                if (!OkHttpUtil.checkCode(response.result, mContext)) {
                    return;
                }
                if (response.response.code() == 200) {
                    // Result code 1000 means success: the screen returns result 2, closes through
                    // the app's activity tracking, and opens the survey management list.
                    if (response.result.code == 1000) {
                        setResult(2);
                        ProjectApp.getApplication().finishActivity(InsertMeasureTrackActivity1.class);
                        Intent intent = new Intent(mContext, SkManageActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    // The server message is shown for every HTTP 200 reply, whether it is success
                    // or a rejection.
                    AlertToast(response.result.message);

                } else {
                    AlertToast(getString(R.string.network_error));
                    LogUtil.d("lijiantao", response.response.code() + response.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // Shows the exception text only when it is exactly the no-network message, and a
                // generic network error otherwise.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                LogUtil.d("lijiantao", e.getMessage());
            }
        });
    }

    /**
     * Uploads the paths in mTableImgPaths and appends the returned data to addFollow.sk_pic, then
     * refreshes the table grid.
     */
    private void uploadSurveyTableImage() {
        showProgressDialog();
        trackRequest.uploadSurveyTableImage(mTableImgPaths,
                UpLoadSurveyImageResult.class, new OkHttpCallback<UpLoadSurveyImageResult>() {
                    @Override
                    public void onResponse(HttpResponse<UpLoadSurveyImageResult> response) {
                        hideProgressDialog();
                        if (response.response.code() == 200) {
                            // sk_pic is created on first use, so repeated uploads accumulate.
                            if (addFollow.sk_pic == null) {
                                addFollow.sk_pic = new ArrayList<>();
                            }
                            addFollow.sk_pic.addAll(response.result.data);
                            mTableGridAdapter.notifyDataSetChanged();
                            AlertToast("上传图片成功");
                        } else {
                            AlertToast(getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        AlertToast(getString(R.string.network_error));
                    }
                });
    }


    // 弹出图片类型选择窗口
    private void showImageTitleWindow1s(final int parentPosition, final int position, final SurveyImage.Image image) {

        // Reclassify window for one room photo: the user picks a new room title and the photo
        // moves from its current room to every room with that title.
        View view = getLayoutInflater().inflate(R.layout.popwindow_survey_housetype, null);
        // The true argument makes the window focusable, so taps go to its list and buttons.
        mTitleWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mTitleList = (ListView) view.findViewById(R.id.list_title);

        TextView cancle = (TextView) view.findViewById(R.id.cancel);
        TextView save = (TextView) view.findViewById(R.id.save);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTitleWindow.dismiss();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save is refused until a title has been tapped in the list.
                if (TextUtils.isEmpty(mCurrTitle)) {
                    AlertToast("请选择类型");
                    return;
                }
                mTitleWindow.dismiss();
                // Example: photo 2 of room 0 is moved to "卧室". It is removed from
                // surveyImages[0].images at index 2 and appended to the entry titled "卧室", which
                // gets a list if it had none.
                surveyImages.get(parentPosition).images.remove(position);
                for (SurveyImage sourceImage : surveyImages) {
                    if (mCurrTitle.equals(sourceImage.title)) {
                        if (sourceImage.images == null) {
                            sourceImage.images = new ArrayList<>();
                        }
                        sourceImage.images.add(image);
                    }
                }
                surveyPicEditListAdapter.notifyDataSetChanged();
            }
        });
        mTitleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row highlights it and records its title for Save.
                mTitleAdapter.updateUI(position);
                mCurrTitle = mTitleAdapter.getItem(position);
            }
        });
        mTitleWindow.setBackgroundDrawable(new BitmapDrawable());
        mTitleWindow.setAnimationStyle(R.style.AnimationPop);
        mTitleWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // Clears the highlight on the adapter left from the last opening; getImageTitles then
        // builds a fresh adapter once the titles return.
        if (mTitleAdapter != null) {
            mTitleAdapter.updateUI(-1);
        }
        // 获取图片标题列表
        getImageTitles();
    }

    /**
     * First load of the rules and titles for the launch layout. It sets the required and optional
     * labels, shows the required markers, and rebuilds surveyImages with one empty entry per title
     * before attaching the photo and room info lists.
     */
    private void getImageTitles22() {
        showProgressDialog();
        mHouseRequest.getImageTitles(mCommunityType, mRoom, mHall, mToilet,
                mKitchen, mBalcony, GetImageTitlesResult.class,
                new OkHttpCallback<GetImageTitlesResult>() {
                    @Override
                    public void onResponse(HttpResponse<GetImageTitlesResult> response) {
                        hideProgressDialog();
                        if (response.response.code() == 200) {
                            // A null body ends processing here, which leaves imageTitlesResult
                            // null and keeps commit blocked.
                            imageTitlesResult = response.result;
                            if (null == imageTitlesResult) {
                                return;
                            }
                            boolean isDesc = imageTitlesResult.description;
                            if (imageTitlesResult.image) {
                                skb.setText("（必填项）");
                            } else {
                                skb.setText("（选填项）");
                            }
                            if (imageTitlesResult.source_content) {
                                xing_info.setVisibility(View.VISIBLE);
                            } else {
                                xing_info.setVisibility(View.GONE);
                            }
                            if (imageTitlesResult.content) {
                                // 实勘说明
                                sks.setText("（必填项）");
                            } else {
                                sks.setText("（选填项）");
                            }
                            // requireTypes starts out as the same title list that commit checks
                            // for per-room photos.
                            if_require_house_image = imageTitlesResult.if_require_house_image;
                            requireTypes = imageTitlesResult.titles;
                            if (imageTitlesResult.source_image_other) {
                                xing_pics.setVisibility(View.VISIBLE);
                            }
                            if (imageTitlesResult.source_image_style) {
                                xing_pics_huxing.setVisibility(View.VISIBLE);
                            }
                            // Both lists are cleared before the rebuild so a repeated load cannot
                            // duplicate rooms.
                            surveyRoomDatas.clear();
                            surveyImages.clear();
                            for (String title : imageTitlesResult.titles) {
                                SurveyRoomData data = new SurveyRoomData();
                                data.title = title;
                                surveyRoomDatas.add(data);
                                SurveyImage image = new SurveyImage();
                                image.title = title;
                                surveyImages.add(image);
                            }
                            // Both adapters are created only here, after the titles exist; the
                            // other handlers that refresh them rely on this load having finished.
                            roomInfoAdapter = new RoomInfoAdapter(InsertMeasureTrackActivity1.this, surveyImages);
                            roominfolist.setAdapter(roomInfoAdapter);
                            // 遍历展示房源照片
                            surveyPicEditListAdapter = new SurveyPicEditListAdapter(InsertMeasureTrackActivity1.this, surveyImages);
                            housePicList.setAdapter(surveyPicEditListAdapter);
                            // surveyTypes is refilled in place so intents keep passing an
                            // ArrayList.
                            surveyTypes.clear();
                            surveyTypes.addAll(imageTitlesResult.titles);
                        } else {
                            AlertToast(response.result.message);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ?
                                e.getMessage() : getString(R.string.network_error));
                    }
                });
    }

    // 获取图片标题列表
    private void getImageTitles() {
        // Reloads titles for the reclassify window and installs a new ImageTitleAdapter on its
        // list. It also refreshes the required titles and the rules object.
        mHouseRequest.getImageTitles(mCommunityType, mRoom, mHall, mToilet,
                mKitchen, mBalcony, GetImageTitlesResult.class,
                new OkHttpCallback<GetImageTitlesResult>() {
                    @Override
                    public void onResponse(
                            HttpResponse<GetImageTitlesResult> response) {
                        hideProgressDialog();
                        if (response.response.code() == 200) {
                            if_require_house_image = response.result.if_require_house_image;
                            requireTypes = response.result.titles;
                            mTitleAdapter = new ImageTitleAdapter(
                                    mContext, response.result.titles);
                            mTitleList.setAdapter(mTitleAdapter);
                            // Any earlier pick is cleared, since it may not exist in the new list.
                            mCurrTitle = null;
                            imageTitlesResult = response.result;

                        } else {
                            AlertToast(response.result.message);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ?
                                e.getMessage() : getString(R.string.network_error));
                    }
                });
    }

    /**
     * Copied from each title response.
     */
    private boolean if_require_house_image;
    /**
     * Room titles from the latest rules response; commit requires photos per title from this list,
     * except for "其它".
     */
    private List<String> requireTypes = new ArrayList<>();

    /**
     * Fetches titles for a changed layout and reconciles surveyImages in two passes: drop rooms
     * whose title is no longer listed, then append new titles at the end. Photos and measurements
     * of rooms that remain are kept.
     */
    private void getImageTitle2s() {
        showProgressDialog();
        mHouseRequest.getImageTitles(mCommunityType, mRoom, mHall, mToilet,
                mKitchen, mBalcony, GetImageTitlesResult.class,
                new OkHttpCallback<GetImageTitlesResult>() {
                    @Override
                    public void onResponse(
                            HttpResponse<GetImageTitlesResult> response) {
                        hideProgressDialog();
                        if (response.response.code() == 200) {
                            imageTitlesResult = response.result;
                            if_require_house_image = response.result.if_require_house_image;
                            requireTypes = response.result.titles;
                            surveyTypes.clear();
                            surveyTypes.addAll(requireTypes);
                            // Reconciliation runs only when surveyImages already holds entries.
                            if (surveyImages.size() > 0) {
                                Iterator<SurveyImage> iterator = surveyImages.iterator();
                                while (iterator.hasNext()) {
                                    // i counts titles scanned before a match, so i equal to the
                                    // list size means not found. Example: old rooms [客厅, 卧室1,
                                    // 卧室2], new titles [客厅, 卧室1, 厨房]: 卧室2 reaches i = 3 = size and
                                    // is removed.
                                    int i = 0;
                                    SurveyImage value = iterator.next();
                                    String nowTitle = value.title;
                                    for (String title : requireTypes) {
                                        if (title.equals(nowTitle.trim())) {
                                            LogUtil.i("wangbo", "111111");
                                            break;
                                        }
                                        i++;
                                    }
                                    LogUtil.i("wangbo", "count=" + i + "size=" + requireTypes.size());
                                    if (i == requireTypes.size()) {
                                        // Removal goes through the iterator, so the loop over
                                        // surveyImages stays valid.
                                        iterator.remove();
                                    }
                                }
                                // Second pass, same counting the other way. Continuing the
                                // example, 厨房 matches none of the remaining rooms and gets a new
                                // empty entry, giving [客厅, 卧室1, 厨房].
                                List<String> addTitles = new ArrayList<>();
                                for (String title : requireTypes) {
                                    int i = 0;
                                    for (SurveyImage value : surveyImages) {
                                        String nowTitle = value.title;
                                        if (title.equals(nowTitle)) {
                                            LogUtil.i("wangbo", "111111");
                                            break;
                                        }
                                        i++;
                                    }
                                    if (i == surveyImages.size()) {
                                        addTitles.add(title);
                                    }
                                }
                                if (addTitles.size() > 0) {
                                    for (String title : addTitles) {
                                        SurveyImage image = new SurveyImage();
                                        image.title = title;
                                        surveyImages.add(image);
                                    }
                                }
                                // Both adapters are refreshed after surveyImages changes.
                                surveyPicEditListAdapter.notifyDataSetChanged();
                                roomInfoAdapter.notifyDataSetChanged();
                            }

                        } else {
                            AlertToast(response.result.message);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ?
                                e.getMessage() : getString(R.string.network_error));
                    }
                });
    }

    /**
     * Routes each result to its handler. resultCode is never checked here; a null data intent is
     * the only cancel signal used, except PHOTO_CAMARE, which tests for the output file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Album pick for the table paths: resolves the content URI to a file path through the
            // DATA column and adds it to mTableImgPaths without uploading.
            case PHOTO_ALBUM:
                if (data == null) {
                    return;
                }
                Uri uri = data.getData();
                if (uri != null) {
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(uri, proj, null,
                            null, null);
                    // A failed query, a missing row or an empty path all return without changing
                    // the list.
                    if(cursor == null) {
                        return;
                    }
                    String path = null;
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        path = cursor.getString(columnIndex);
                    }
                    cursor.close();
                    if (TextUtils.isEmpty(path)) {
                        return;
                    }
                    mTableImgPaths.add(path);
                    File filePath = new File(path);
                    mSurveyImageAdapter.notifyDataSetChanged();
                }
                break;
            case IMAGE_SELECTOR:
                if (data == null) {
                    return;
                }
                List<String> paths = data.getStringArrayListExtra("select_result");
                if (paths != null && paths.size() > 0) {
                    // The picked list replaces mTableImgPaths and is uploaded as one batch.
                    mTableImgPaths = paths;
                    uploadSurveyTableImage();
                } else {
                    AlertToast("请选择图片");
                }
                break;
            case PHOTO_CAMARE:
                // mCameraPicPath was set just before the camera launched; the camera writes there,
                // so an existing file means a photo was taken.
                if (mCameraPicPath == null) {
                    return;
                }
                File file = new File(mCameraPicPath);
                if (file.exists()) {
                    // Only the new photo is uploaded, because the list is reduced to that single
                    // path first.
                    mTableImgPaths.clear();
                    mTableImgPaths.add(mCameraPicPath);
                    uploadSurveyTableImage();
                }
                break;
            case IMAGE_SELECTOR1:
                if (data == null) {
                    return;
                }
                List<String> path1s = data.getStringArrayListExtra("select_result");
                // Floor-plan picks; uploadSurveyImage appends the returned URLs to
                // mDisplayTypeImages.
                uploadSurveyImage(path1s);
                break;
            case IMAGE_SELECTOR2:
                if (data == null) {
                    return;
                }
                List<String> path2s = data.getStringArrayListExtra("select_result");
                // Room photo picks for the room in mSelectPosition.
                uploadSurveyImage1(path2s);
                break;
            case IMAGE_SELECTOR3:
                if (data == null) {
                    return;
                }
                // The batch screen returns the unassigned holder and the full room list, which
                // replaces surveyImages in place.
                surveyImage = (SurveyImage) data.getParcelableExtra("weishezhidata");
                surveyImages.clear();
                List<SurveyImage> sureylist = data.<SurveyImage>getParcelableArrayListExtra("datas");
                if (sureylist != null && sureylist.size() > 0) {
                    surveyImages.addAll(sureylist);
                }
                if (surveyImage != null) {
                    // Unassigned count is refreshed only when a holder came back; otherwise the
                    // earlier count stays.
                    wszCount = surveyImage.images.size();
                }
                surveyPicEditListAdapter.notifyDataSetChanged();
                initBatchText();
                break;
            case IMAGE_SELECTOR4:
                if (data == null) {
                    return;
                }
                List<String> path22s = data.getStringArrayListExtra("select_result");
                // Survey-table picks, appended to surveyHouseParam.image.
                uploadSurveyImage2(path22s);
                break;
            case IMAGE_SELECTOR6:
                if (data == null) {
                    return;
                }
                LogUtil.i("wangbo", "enter");
                // The picture screen returns the complete room list, for example after photos were
                // reordered, recategorised or set as cover, and it replaces surveyImages in place.
                surveyImages.clear();
                List<SurveyImage> sureylist1 = data.<SurveyImage>getParcelableArrayListExtra("datas");
                if (sureylist1 != null && sureylist1.size() > 0) {
                    surveyImages.addAll(sureylist1);
                }
                surveyPicEditListAdapter.notifyDataSetChanged();
                initBatchText();
                //  页面刷新
                break;
            // Appends returned floor plans and rebuilds mLoadImages as their URL list.
            case 22:
                if (null == data) return;
                mLoadImages.clear();
                List<SourceImageResult.SourceImage> imgs = data.getParcelableArrayListExtra("images");
                if (null != imgs && imgs.size() > 0) {
                    mDisplayTypeImages.addAll(imgs);
                }
                if (mDisplayTypeImages != null && mDisplayTypeImages.size() > 0) {
                    for (SourceImageResult.SourceImage displayImage : mDisplayTypeImages) {
                        mLoadImages.add(displayImage.url);
                    }
                }
                mPhotoAdapter.notifyDataSetChanged();
                break;
            // Library picks from either floor-plan screen. Each becomes a SourceImage whose title
            // is the floor-plan label "户型图", appended to mDisplayTypeImages.
            case 88:
                if (null == data) return;
                List<HouseTypeBean.DataBean> peopleDatas = data.getParcelableArrayListExtra("select");
                if (peopleDatas != null && peopleDatas.size() > 0){
                    for (HouseTypeBean.DataBean bean : peopleDatas) {
                        SourceImageResult.SourceImage displayImage = new SourceImageResult.SourceImage();
                        displayImage.url = bean.url;
                        displayImage.id = bean.id;
                        displayImage.title = "户型图";
                        mDisplayTypeImages.add(displayImage);
                    }
                }

                mPhotoAdapter.notifyDataSetChanged();
                break;

        }
    }

    /**
     * Uploads survey-table picks; each returned item becomes a SurveyTableImage with url and name.
     * Failures only close the progress dialog.
     */
    private void uploadSurveyImage2(List<String> path2s) {
        showProgressDialog();
        LogUtil.i("wangbo", "nihao");
        surveyRequest.uploadSurveyImage(path2s,
                SourceImageResult.class, new OkHttpCallback<SourceImageResult>() {
                    @Override
                    public void onResponse(HttpResponse<SourceImageResult> response) throws IOException {
                        hideProgressDialog();
                        if (response.response.code() == 200) {
                            if (response.result.sourceImages != null && response.result.sourceImages.size() > 0) {
                                // The survey-table list is created on demand. Each successful
                                // upload appends.
                                if (surveyHouseParam.image == null) {
                                    surveyHouseParam.image = new ArrayList<>();
                                }
                                // Appended in the server's return order after any table images
                                // already present.
                                for (SourceImageResult.SourceImage image : response.result.sourceImages) {
                                    SurveyTableImage tableImage = new SurveyTableImage();
                                    tableImage.url = image.url;
                                    tableImage.name = image.name;
                                    surveyHouseParam.image.add(tableImage);
                                }
                                mTableGridAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                    }
                });

    }

    /**
     * Uploads room photos and adds them to the room at mSelectPosition. The first photo becomes
     * the cover if no photo anywhere is a cover yet.
     */
    private void uploadSurveyImage1(List<String> paths) {
        showProgressDialog();
        LogUtil.i("wangbo", "nihao");
        surveyRequest.uploadSurveyImage(paths,
                SourceImageResult.class, new OkHttpCallback<SourceImageResult>() {
                    @Override
                    public void onResponse(HttpResponse<SourceImageResult> response) throws IOException {
                        hideProgressDialog();
                        if (response.response.code() == 200) {
                            if (response.result.sourceImages != null && response.result.sourceImages.size() > 0) {
                                // Scans every room for an existing cover before any of the new
                                // photos are added.
                                boolean isCover = false;
                                for (SurveyImage image : surveyImages) {
                                    if (image.images != null && image.images.size() > 0) {
                                        for (SurveyImage.Image pic : image.images) {
                                            if (pic.is_cover) {
                                                isCover = true;
                                                break;
                                            }
                                        }
                                    }

                                }
                                SurveyImage surveyImage = surveyImages.get(mSelectPosition);
                                if (surveyImage.images == null) {
                                    surveyImage.images = new ArrayList<>();
                                }
                                for (SourceImageResult.SourceImage sourceImage : response.result.sourceImages) {
                                    SurveyImage.Image image = new SurveyImage.Image();
                                    image.url = sourceImage.url;
                                    image.name = sourceImage.name;
                                    // With no cover anywhere and an empty room, uploading 3 photos
                                    // flags only the first: after it is added the room's size is
                                    // 1, so the later two stay unflagged.
                                    if (surveyImage.images.size() == 0 && !isCover) {
                                        image.is_cover = true;
                                    }
                                    surveyImage.images.add(image);
                                }
                                surveyPicEditListAdapter.notifyDataSetChanged();
                                // Counts change, so the batch label is recomputed.
                                initBatchText();
                            }
                        } else {
                            AlertToast(getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        AlertToast(getString(R.string.network_error));
                    }
                });

    }

    /**
     * Sets the batch label to total photos / unassigned photos. The total is wszCount plus every
     * room's photo count; for example 2 unassigned with rooms holding 3 and 1 shows "批量管理6/2".
     */
    private void initBatchText() {
        int yszcount = 0;
        for (SurveyImage image : surveyImages) {
            if (image.images != null && image.images.size() > 0) {
                yszcount += image.images.size();
            }
        }
        int zCount = wszCount + yszcount;
        batchManager.setText("批量管理" + zCount + "/" + wszCount);
    }

    /**
     * Unassigned photo count, set from the batch manager's holder.
     */
    private int wszCount = 0;

    /**
     * Uploads floor-plan picks and appends them to mDisplayTypeImages. It shows no progress
     * dialog, and non-200 replies and failures change nothing and show nothing.
     */
    private void uploadSurveyImage(List<String> paths) {
        surveyRequest.uploadSurveyImage(paths,
                SourceImageResult.class, new OkHttpCallback<SourceImageResult>() {
                    @Override
                    public void onResponse(HttpResponse<SourceImageResult> response) throws IOException {

                        if (response.response.code() == 200) {
                            if (response.result.sourceImages != null && response.result.sourceImages.size() > 0) {
                                mDisplayTypeImages.addAll(response.result.sourceImages);
                                mPhotoAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {

                    }
                });

    }

    /**
     * Local file paths for survey-table images, shown by SurveyImageAdapter and uploaded by
     * uploadSurveyTableImage.
     */
    private List<String> mTableImgPaths = new ArrayList<>();

    @ViewInject(R.id.grid_table_photo)
    private NoScrollGridView mTablePhotoGrid;

    /**
     * Adapter over surveyHouseParam.image for the survey-table grid.
     */
    private TablePhotoGridAdapter mTableGridAdapter;

    /**
     * URL list handed to the floor-plan detail viewer; it is rebuilt from mDisplayTypeImages
     * before each use.
     */
    private List<String> mLoadImages = new ArrayList<>();

    @ViewInject(R.id.grid_photo)
    NoScrollGridView mPhotoGrid;

    /**
     * Shows mTableImgPaths as local files with a trailing add tile; the add tile opens a camera or
     * album choice, and other tiles open the gallery viewer.
     */
    class SurveyImageAdapter extends RecyclerView.Adapter<SurveyImageAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(R.layout.insert_item, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.num.setVisibility(View.GONE);
            holder.type.setVisibility(View.GONE);
            // Position equal to the path count is the extra add tile at the end.
            if (position == mTableImgPaths.size()) {
                // 最后一张图片
                holder.deleteImageView.setVisibility(View.GONE);
                holder.imageView.setImageResource(R.mipmap.insert);
            } else {
                holder.deleteImageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage("file://" + mTableImgPaths.get(position), holder.imageView);
            }
            holder.setPosition(position);
        }

        @Override
        public int getItemCount() {
            // One cell per path plus the add tile, so an empty list still shows one cell.
            return mTableImgPaths.size() + 1;
        }


        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ImageView imageView;
            TextView type;
            TextView num;
            ImageView deleteImageView;
            private int mPosition;

            public ViewHolder(View arg0) {
                super(arg0);
                imageView = (ImageView) arg0.findViewById(R.id.insert);
                type = (TextView) arg0.findViewById(R.id.tv_type);
                num = (TextView) arg0.findViewById(R.id.tv_num);
                deleteImageView = (ImageView) arg0.findViewById(R.id.delete);
                deleteImageView.setOnClickListener(this);
                imageView.setOnClickListener(this);
            }

            public void setPosition(int position) {
                mPosition = position;
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.insert:
                        if (mPosition == mTableImgPaths.size()) {
                            // The add tile refuses a sixth local path.
                            if (mTableImgPaths.size() == 5) {
                                AlertToast("最多可上传5张");
                                return;
                            }
                            new AlertDialog.Builder(mContext)
                                    .setItems(new String[]{"拍照", "从相册中选择"},
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    switch (which) {
                                                        case 0: // 拍照
                                                            // The camera needs mounted external storage and an
                                                            // existing cache directory; if the directory can't
                                                            // be created the tap does nothing.
                                                            if (Environment.MEDIA_MOUNTED.equals(Environment
                                                                    .getExternalStorageState())) {
                                                                String tempFilePath = CommonParameter.BASE_IMAGE_CACHE;
                                                                File sdCardDir = new File(tempFilePath);
                                                                if (!sdCardDir.exists()) {
                                                                    if (!sdCardDir.mkdirs()) {
                                                                        return;
                                                                    }
                                                                }
                                                                // The file name is the current time in milliseconds,
                                                                // so each shot gets a new file; PHOTO_CAMARE later
                                                                // reads this path.
                                                                mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";
                                                                Intent getImageByCamera = new Intent(
                                                                        "android.media.action.IMAGE_CAPTURE");
                                                                // The file URI is given as the camera's output
                                                                // target, so the image lands at mCameraPicPath
                                                                // instead of in the result intent.
                                                                getImageByCamera.putExtra(
                                                                        MediaStore.EXTRA_OUTPUT,
                                                                        Uri.fromFile(new File(mCameraPicPath)));
                                                                getImageByCamera.putExtra(
                                                                        MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                                                startActivityForResult(
                                                                        getImageByCamera,
                                                                        PHOTO_CAMARE);
                                                            } else {
                                                                AlertToast("SD卡不可用");
                                                            }
                                                            break;
                                                        case 1: // 相册
                                                            Intent getImage = new Intent(
                                                                    Intent.ACTION_PICK,
                                                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                                            getImage.setType("image/*");
                                                            startActivityForResult(getImage,
                                                                    PHOTO_ALBUM);
                                                            break;
                                                    }
                                                }
                                            }).create().show();

                        } else {
                            // Existing tiles open the gallery with that file's path.
                            startActivity(
                                    new Intent(mContext, GalleryActivity.class)
                                            .putExtra("from", 7)
                                            .putExtra("path", mTableImgPaths.get(mPosition)));
                        }
                        break;
                    case R.id.delete:
                        // The delete icon removes the path at this cell's position and refreshes.
                        mTableImgPaths.remove(mPosition);
                        mSurveyImageAdapter.notifyDataSetChanged();
                        break;
                }
            }

        }


    }


    /**
     * Grid over surveyHouseParam.image: uploaded table images followed by an add tile that opens
     * showC2. Tapping an image opens the detail viewer, and delete removes it at once.
     */
    class TablePhotoGridAdapter extends BaseAdapter {

        /**
         * Guarantees a non-null image list, which getCount and the upload code rely on.
         */
        public TablePhotoGridAdapter() {
            if (surveyHouseParam.image == null) {
                surveyHouseParam.image = new ArrayList<>();
            }
        }

        @Override
        public int getCount() {
            // Always shows the add tile: 2 images give 3 cells and 6 give 7. The tile stays
            // visible at the cap, and its click shows the maximum toast instead.
            if (surveyHouseParam.image.size() >= MAX_TABLE_PHOTO_NUM) {
                return MAX_TABLE_PHOTO_NUM + 1;
            }
            return surveyHouseParam.image.size() + 1;
        }

        @Override
        public Object getItem(int position) {

            if (position > surveyHouseParam.image.size() - 1) {
                return null;
            }

            return surveyHouseParam.image.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // Each call inflates a new view and injects its holder, so convertView is never
            // reused.
            ViewHolder viewHolder = new ViewHolder();
            View v = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid, null);
            x.view().inject(viewHolder, v);

            viewHolder.imgDelete.setVisibility(View.GONE);
            // The cell right after the last image is the add tile.
            if (position == surveyHouseParam.image.size() ) {
                viewHolder.imgPhoto.setImageResource(R.mipmap.upload1);
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (surveyHouseParam.image.size() == MAX_TABLE_PHOTO_NUM) {
                            AlertToast(getString(R.string.max_photo_num, MAX_TABLE_PHOTO_NUM));
                            return;
                        }
                        showC2();
                    }
                });
                v.setTag(viewHolder);
            } else {
                viewHolder.imgDelete.setVisibility(View.VISIBLE);
                SurveyTableImage image = surveyHouseParam.image.get(position);
                // Loads the URL with the "!t200" suffix appended, with the placeholder shown until
                // it loads.
                Glide.with(InsertMeasureTrackActivity1.this)
                        .load(image.url + "!t200")
                        .placeholder(R.mipmap.icon_placeholder)
                        .into(viewHolder.imgPhoto);
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, HousePicDetailActivity.class);
                        intent.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) surveyHouseParam.image);
                        intent.putExtra("position", position);
                        intent.putExtra("from", HousePicDetailActivity.FROM_SURVEY_TABLE_IMAGE);
                        startActivity(intent);
                    }
                });
                viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes by the position captured when this cell was bound, and then
                        // rebinds the grid.
                        surveyHouseParam.image.remove(position);
                        notifyDataSetChanged();
                    }
                });

            }
            return v;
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

    @ViewInject(R.id.img_add_huxing)
    ImageView img_add_huxing;

    /**
     * One row per room: the title plus a nested grid of that room's photos. Each row holder owns
     * its grid adapter, and the adapter is re-pointed at the row's room on every bind.
     */
    public class SurveyPicEditListAdapter extends BaseListAdapter<SurveyImage> {

        public SurveyPicEditListAdapter(Context context, List<SurveyImage> datas) {
            super(context, datas);
        }

        @Override
        public void updateUI(int position) {

        }

        public String getTitle(int position) {
            return mDatas.get(position).title;
        }

        /**
         * Rows are recycled through the holder kept in the view's tag.
         */
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            LogUtil.i(TAG, "list-getView-position=" + position);
            ViewHolder viewHolder = null;


            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.item_survey_img_edit_list, null);
                viewHolder = new ViewHolder(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.gridView.setBackgroundResource(R.color.white);
            SurveyImage data = mDatas.get(position);
            if (data != null) {
                viewHolder.title_txt.setText(data.title);
                // 添加图片适配器
                viewHolder.gridAdapter.setParentPosition(position);
                // The room's photo list may be null; the grid's getCount swaps a null list for an
                // empty one, so the add tile still appears.
                viewHolder.gridAdapter.setDataSource(data.images);
                viewHolder.gridView
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int index, long id) {
                            }
                        });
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


            SurveyPicEditGridAdapter gridAdapter;

            public ViewHolder(View convertView) {
                x.view().inject(this, convertView);
                gridAdapter = new SurveyPicEditGridAdapter(mContext);
                gridView.setAdapter(gridAdapter);
                convertView.setTag(this);
            }
        }
    }

    /**
     * Grid of one room's photos with a trailing add tile. mParentPosition is the room index, which
     * links the add tile, the reclassify window and the picture screen back to surveyImages.
     */
    public class SurveyPicEditGridAdapter extends BaseListAdapter<SurveyImage.Image> {

        private int mParentPosition;
        private int mHidePosition = -1;

        public SurveyPicEditGridAdapter(Context context) {
            super(context);
        }

        public void setParentPosition(int position) {
            mParentPosition = position;
        }

        public SurveyPicEditGridAdapter(Context context,
                                        List<SurveyImage.Image> datas, int parentPosition) {
            super(context, datas);
            mParentPosition = parentPosition;
        }

        @Override
        public void updateUI(int position) {

        }

        @Override
        public int getCount() {
            if (mDatas == null) {
                mDatas = new ArrayList<>();
            }
            // Photos plus one add tile.
            return mDatas.size() + 1;
        }

        @Override
        public SurveyImage.Image getItem(int position) {
            if (position > mDatas.size() - 1) {
                return null;
            }
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View v = LayoutInflater.from(mContext).inflate(
                    R.layout.item_survey_img_edit_grid, null);
            ViewHolder viewHolder = new ViewHolder(v);
            LogUtil.i("wangbo", "556666666=" + mDatas.size() + " position=" + position);

            // Add tile: it hides delete, the cover label and the title strip.
            if (position == mDatas.size()) {
                LogUtil.i("wangbo", "11111111");
                viewHolder.imgDelete.setVisibility(View.GONE);
                viewHolder.imgPhoto
                        .setImageResource(R.mipmap.upload1);
                viewHolder.txtCover.setVisibility(View.GONE);
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records which room to fill before the picker opens; uploadSurveyImage1
                        // reads it when the upload finishes.
                        mSelectPosition = mParentPosition;
                        showC1();
                    }
                });
                viewHolder.linetitle.setVisibility(View.GONE);
                v.setTag(viewHolder);
            } else {
                final SurveyImage.Image pic = mDatas.get(position);
                viewHolder.imgDelete.setVisibility(View.VISIBLE);
                LogUtil.i("wangbo", "url=" + pic.url);
                // The cover label follows the photo's is_cover flag, set on the first upload or by
                // the picture screen.
                if (pic.is_cover) { // 当前为封面图片
                    viewHolder.txtCover.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.txtCover.setVisibility(View.GONE);
                }
                Glide.with(InsertMeasureTrackActivity1.this)
                        .load(pic.url + "!t200")
                        .placeholder(R.mipmap.icon_placeholder)
                        .into(viewHolder.imgPhoto);
                viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                        builder.setMessage("确定删除此图片?");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                // After confirmation it removes the photo at this position,
                                // rebinds every row through the outer adapter and recounts the
                                // batch label.
                                mDatas.remove(position);
                                surveyPicEditListAdapter.notifyDataSetChanged();
                                initBatchText();
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                });
                // 图片点击事件
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picture screen gets every room and the tapped indices, and returns
                        // the edited list under IMAGE_SELECTOR6.
                        Intent intent = new Intent(mContext, SurveyPictureActivity.class);
                        intent.putParcelableArrayListExtra("images", (ArrayList<? extends Parcelable>) surveyImages);
                        intent.putExtra("parentposition", mParentPosition);
                        intent.putExtra("position", position);
                        intent.putStringArrayListExtra("types", (ArrayList<String>) surveyTypes);
                        startActivityForResult(intent, IMAGE_SELECTOR6);
                    }
                });
                viewHolder.linetitle.setVisibility(View.VISIBLE);
                viewHolder.title.setText(surveyPicEditListAdapter.getTitle(mParentPosition));
                viewHolder.title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the room title under a photo opens the reclassify window for
                        // that photo.
                        final SurveyImage.Image pic = mDatas.get(position);
                        showImageTitleWindow1s(mParentPosition, position, pic);
                    }
                });
            }
            return v;
        }

        class ViewHolder {
            ImageView imgPhoto;
            ImageView imgDelete;
            TextView txtCover;
            LinearLayout linetitle;
            TextView title;

            public ViewHolder(View convertView) {
                imgPhoto = (ImageView) convertView.findViewById(R.id.imgView_photo);
                imgDelete = (ImageView) convertView.findViewById(R.id.delete);
                linetitle = (LinearLayout) convertView.findViewById(R.id.linetitle);
                title = (TextView) convertView.findViewById(R.id.title);
                txtCover = (TextView) convertView.findViewById(R.id.fm);
                convertView.setTag(this);
            }
        }
    }

    /**
     * 户型图片适配器
     */
    class PhotoGridAdapter extends BaseAdapter {
        /**
         * Floor-plan grid over mDisplayTypeImages, with no add tile; floor plans are added through
         * the separate add button and library screens.
         */
        DisplayImageOptions mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.icon_placeholder)
                .showImageForEmptyUri(R.mipmap.icon_placeholder).showImageOnFail(R.mipmap.icon_placeholder)
                .cacheInMemory(true).imageScaleType(ImageScaleType.NONE).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        @Override
        public int getCount() {
            // One cell per floor plan; an empty list shows an empty grid.
            return mDisplayTypeImages.size();
        }

        @Override
        public Object getItem(int position) {
            return mDisplayTypeImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            ViewHolder viewHolder = new ViewHolder();
            View view = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid, null);
            x.view().inject(viewHolder, view);

            viewHolder.imgDelete.setVisibility(View.VISIBLE);
            viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Rebuilds the URL list on each tap so the viewer sees the current images in
                    // grid order.
                    mLoadImages = new ArrayList<>();
                    for (SourceImageResult.SourceImage displayImage : mDisplayTypeImages) {
                        mLoadImages.add(displayImage.url);
                    }
                    Intent intent = new Intent(InsertMeasureTrackActivity1.this, HousePicDetailActivity.class);
                    intent.putStringArrayListExtra("images", (ArrayList<String>) mLoadImages);
                    intent.putExtra("position", position);
                    intent.putExtra("from", HousePicDetailActivity.FROM_LOOKAT_DETAIL);
                    startActivity(intent);
                }
            });
            Glide.with(InsertMeasureTrackActivity1.this)
                    .load(mDisplayTypeImages.get(position).url + "!t200")
                    .placeholder(R.mipmap.icon_placeholder)
                    .into(viewHolder.imgPhoto);
            // 删除图片
            viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                    builder.setMessage("确定删除此图片?");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // Deletes only after confirmation; the position is the one captured
                            // when the cell was bound.
                            mDisplayTypeImages.remove(position);
                            notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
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
     * Room measurement list built from surveyImages. Each row shows the title and a summary of the
     * filled measurements, and updateUI records the selected row that the edit popup reads back.
     */
    public class RoomInfoAdapter extends BaseListAdapter<SurveyImage> {

        public RoomInfoAdapter(Context context, List<SurveyImage> datas) {
            super(context, datas);
        }

        @Override
        public void updateUI(int position) {
            // Stores the index that getSelect returns.
            mPosition = position;
        }

        public SurveyImage getSelect() {
            // Returns the stored row; registerEvents sets it through updateUI before each popup
            // opens.
            return mDatas.get(mPosition);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_survey_info, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SurveyImage bean = mDatas.get(position);
            holder.title.setText(bean.title);
            // Adds only the non-empty parts: area 20, length 5 and width 4 with no height give
            // "面积20m² 长5m 宽4m". With nothing filled the text is cleared.
            String result = "";
            if (!TextUtils.isEmpty(bean.square)) {
                result += "面积" + bean.square + "m²";
            }
            if (!TextUtils.isEmpty(bean.leng)) {
                result += " 长" + bean.leng + "m";
            }
            if (!TextUtils.isEmpty(bean.width)) {
                result += " 宽" + bean.width + "m";
            }
            if (!TextUtils.isEmpty(bean.height)) {
                result += " 高" + bean.height + "m";
            }
            if (!TextUtils.isEmpty(result)) {
                holder.info.setText(result);
            } else {
                holder.info.setText(null);
            }
            return convertView;
        }

        public class ViewHolder {
            public View rootView;
            public TextView title;
            public TextView info;

            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.title = (TextView) rootView.findViewById(R.id.title);
                this.info = (TextView) rootView.findViewById(R.id.info);

            }
        }

    }

    /**
     * Popup dismiss listener that puts the activity's background alpha back to fully opaque.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            DisplayUtil.setBackgroundAlpha((Activity) mContext, 1f);
        }
    }
}
