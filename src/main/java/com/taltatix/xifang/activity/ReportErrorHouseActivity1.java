/*
 * Activity where an agent reports an error on one house listing and sends it to the server. init
 * reads the house id, uuid, community and room counts from the launching Intent, prefetches the
 * error-type settings and the survey image titles, and sets up the adapters. Picking an error type
 * reshapes the form through setOptionsAndLayout and fills the shared HouseErrorParam1 object
 * reportError. Tapping the right title button runs checkInput, which validates the form for that
 * type and copies its values into reportError, and then submit posts it and finishes with result 1
 * when the server answers code 1000. Photos come back through onActivityResult and are uploaded
 * through SurveyRequest: floor plans go into mDisplayTypeImages, survey table images into sk_pic,
 * and room images into the SurveyImage entries of surveyImages. surveyImages is the one list
 * behind both the room-info list and the per-room photo list, and getImageTitles22 rebuilds it
 * from the server's titles before either adapter exists.
 */
package com.taltatix.xifang.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.adapter.ImageTitleAdapter;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.GetImageTitlesResult;
import com.taltatix.xifang.entity.HouseErrorParam;
import com.taltatix.xifang.entity.HouseErrorParam1;
import com.taltatix.xifang.entity.HouseErrorSetting;
import com.taltatix.xifang.entity.HouseTypeBean;
import com.taltatix.xifang.entity.SourceImage;
import com.taltatix.xifang.entity.SourceImageResult;
import com.taltatix.xifang.entity.SurveyImage;
import com.taltatix.xifang.entity.SurveyRoomData;
import com.taltatix.xifang.entity.SurveyTableImage;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.MsgRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.SettingNetRequest;
import com.taltatix.xifang.http.SurveyRequest;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.utils.CheckFormatUtils;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.NoScrollListView;
import com.taltatix.xifang.widget.wheel.HouseTypeDialog1;
import com.taltatix.xifang.widget.wheel.OptionsDialog;
import com.taltatix.xifang.widget.wheel.ValuePairSelectorDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 房源报错
 */
public class ReportErrorHouseActivity1 extends BaseActivity implements View.OnClickListener, ValuePairSelectorDialog.OnSelectListener {
    /**
     * Shows one row per entry of surveyImages, each row holding that room's photo grid; its
     * adapter is only attached once getImageTitles22 gets a response.
     */
    @ViewInject(R.id.housePicListView)
    private NoScrollListView housePicList;
    @ViewInject(R.id.txt_sender)
    private TextView sender;
    @ViewInject(R.id.txt_receiver)
    private TextView txtReceiver;
    @ViewInject(R.id.txt_type)
    private TextView txtType;
    @ViewInject(R.id.txt_sex)
    private TextView txt_sex;
    @ViewInject(R.id.txt_gx)
    private TextView txt_gx;
    @ViewInject(R.id.txt_type_close)
    private TextView txt_type_close;
    @ViewInject(R.id.txt_type_close2)
    private TextView txt_type_close2;
    /**
     * Free-text remark that every error type except a survey report with the "if_survey"
     * preference on must fill with at least 8 characters before submit.
     */
    @ViewInject(R.id.remake)
    private EditText remake;
    @ViewInject(R.id.txt_housenum)
    private TextView houseNum;
    @ViewInject(R.id.option)
    private TextView option;
    @ViewInject(R.id.childOption)
    private TextView childOption;
    @ViewInject(R.id.childOrgName)
    private TextView childOrgName;
    @ViewInject(R.id.housetype)
    private TextView houseType;
    @ViewInject(R.id.housetypeline)
    private LinearLayout housetypeLine;
    /**
     * Toggle whose selected state, together with ll_open being visible, decides whether submit
     * sends circulation "1" or "0"; init starts it selected.
     */
    @ViewInject(R.id.is_open)
    private TextView is_open;
    /**
     * Counter button whose text initBatchText rewrites as "批量管理" plus total images and unassigned
     * images; tapping it opens the batch photo screen.
     */
    @ViewInject(R.id.batch_manager)
    TextView batchManager;
    private CommonOptions mCommonOptions;
    private UserInfo userInfo;
    private String uuid;
    private MsgRequest msgRequest;
    TrackRequest trackRequest;
    private SettingNetRequest settingNetRequest;
    /**
     * Choices for the "option" selector; setOptionsAndLayout swaps in the setting_types list of
     * whichever error type is chosen.
     */
    private List<String> optionsList = new ArrayList<>();
    /**
     * Choices for the second-level "childOption" selector, swapped in for the status and level
     * types from their setting_status lists.
     */
    private List<String> childOptionsList = new ArrayList<>();
    /**
     * Error types, owner genders and owner relations as sent by getErrorOptions; while a list is
     * still empty, tapping its field fetches the settings again instead of opening the dialog.
     */
    private List<String> mErrorTypes = new ArrayList<>();
    private List<String> mErrorSex = new ArrayList<>();
    private List<String> mErrorGx = new ArrayList<>();
    /**
     * Fixed lock methods built in init; picking "封电话" from this list opens the second,
     * multi-choice list of parts to hide.
     */
    private List<String> mCloseTypes = new ArrayList<>();
    private List<String> mClose2Types = new ArrayList<>();
    /**
     * Only orgName is written in the shown code, from preferences with the user name as fallback,
     * and shown in childOrgName.
     */
    private String type, message, orgName;
    private OptionsDialog mOptionsDialog;
    /**
     * Per-type setting lists from the server; null until the first getErrorOptions response, and
     * filled in the same response as mErrorTypes, so a type chosen from that list always finds it
     * set.
     */
    private HouseErrorSetting.Data.TypesConfig typesConfig;
    /**
     * Request body built up field by field as the user picks options, then completed by checkInput
     * and posted by submit; it lives for the whole screen.
     */
    private HouseErrorParam1 reportError = new HouseErrorParam1();
    /**
     * Server flag from getErrorOptions; only when it is true does choosing "封盘" show the lock
     * method row.
     */
    private boolean is_custom_fengpan;
    /**
     * Region key from preferences; the value "ruidu" switches the survey photo check from
     * per-title to a single total count.
     */
    private String location;
    @ViewInject(R.id.ll_open)
    private LinearLayout ll_open;
    @ViewInject(R.id.ll_addphone)
    private LinearLayout ll_addphone;
    @ViewInject(R.id.childEdit_name)
    private EditText childEdit_name;
    @ViewInject(R.id.childEdit_phone)
    private EditText childEdit_phone;
    @ViewInject(R.id.line_sex)
    private LinearLayout line_sex;
    @ViewInject(R.id.line_gx)
    private LinearLayout line_gx;
    @ViewInject(R.id.line_name)
    private LinearLayout line_name;
    @ViewInject(R.id.line_phone)
    private LinearLayout line_phone;
    @ViewInject(R.id.layout_input)
    private LinearLayout layout_input;
    @ViewInject(R.id.childEdit)
    private EditText childEdit;
    @ViewInject(R.id.layout_org)
    private LinearLayout layout_org;
    @ViewInject(R.id.layout_option)
    private LinearLayout layout_option;
    @ViewInject(R.id.layout_childOption)
    private LinearLayout layout_childOption;

    private DisplayImageOptions mImageOptions;

    /**
     * Room list showing each room's size figures; tapping a row opens the popup that edits them.
     */
    @ViewInject(R.id.roominfolist)
    NoScrollListView roominfolist;
    @ViewInject(R.id.sk_bc)
    private LinearLayout sk_bc;
    @ViewInject(R.id.bc_content)
    private EditText bc_content;
    @ViewInject(R.id.housedesnote)
    private EditText housedesnote;
    @ViewInject(R.id.xing_des)
    TextView xing_des;
    @ViewInject(R.id.xing_info)
    TextView xing_info;
    @ViewInject(R.id.xing_sk_pics)
    TextView xing_sk_pics;
    @ViewInject(R.id.xing_pics)
    TextView xing_pics;
    @ViewInject(R.id.xing_pics_huxing)
    TextView xing_pics_huxing;
    /**
     * Label switched by getImageTitles22 between required and optional for the survey note.
     */
    @ViewInject(R.id.sks)
    TextView sks;//实勘
    /**
     * Label switched by getImageTitles22 between required and optional for the survey table
     * photos.
     */
    @ViewInject(R.id.skb)
    TextView skb;//实勘表
    private RoomInfoAdapter roomInfoAdapter;
    private SurveyPicEditListAdapter surveyPicEditListAdapter;
    @ViewInject(R.id.grid_table_photo)
    private NoScrollGridView mTablePhotoGrid;
    private TablePhotoGridAdapter mTableGridAdapter;
    private SurveyImageAdapter mSurveyImageAdapter;
    private HouseRequest mHouseRequest;
    /**
     * Request codes for runtime permissions; each camera code tells onRequestPermissionsResult
     * which image picker launch to repeat once granted.
     */
    private static final int BAIDU_READ_PHONE_STATE = 100;
    private static final int BAIDU_READ_CAMERA = 101;
    private static final int BAIDU_READ_CAMERA1 = 102;
    private static final int BAIDU_READ_CAMERA2 = 103;
    private String mCommunityType;
    private String mCommunityId;
    private String mRoom;
    private String mHall;
    private String mToilet;
    private String mBalcony;
    private String mKitchen;
    /**
     * Target file of the last camera capture; onActivityResult uploads it for PHOTO_CAMARE only if
     * the file exists.
     */
    private String mCameraPicPath;
    /**
     * Request codes for onActivityResult; the literals 88 and 22 are also handled there for floor
     * plan selections.
     */
    private static final int PHOTO_PICKER = 1;
    private static final int PHOTO_GALLERY = 2;
    private static final int PHOTO_CAMARE = 3;
    private static final int PHOTO_ALBUM = 4;
    private static final int IMAGE_SELECTOR = 5;
    private static final int IMAGE_SELECTOR1 = 77;
    private static final int IMAGE_SELECTOR2 = 10;
    private static final int IMAGE_SELECTOR3 = 11;
    private static final int IMAGE_SELECTOR6 = 16;
    /**
     * Upper bound on survey table photos in sk_pic; the picker is asked for the remaining slots,
     * so with 4 photos it may return at most 2.
     */
    private static final int MAX_TABLE_PHOTO_NUM = 6;
    private static final int MAX_PHOTO_NUM = 1024;
    /**
     * One entry per room title, each holding that room's photos and measurements; shared by
     * roomInfoAdapter and surveyPicEditListAdapter, so edits through either show in both.
     */
    private List<SurveyImage> surveyImages = new ArrayList<>();
    private List<SurveyRoomData> surveyRoomDatas = new ArrayList<>();
    /**
     * Room titles passed to the batch and picture screens; refreshed together with surveyImages
     * from the title responses.
     */
    private List<String> surveyTypes = new ArrayList<>();
    /**
     * Titles that checkInput walks to demand photos for each room; replaced on every title
     * response.
     */
    private List<String> requireTypes = new ArrayList<>();
    /**
     * Entry returned by the batch screen under "weishezhidata" holding photos not yet assigned to
     * a room; its image count becomes wszCount.
     */
    private SurveyImage surveyImage;
    @ViewInject(R.id.tv_choose_house_type_photo)
    TextView tv_choose_house_type_photo;
    @ViewInject(R.id.img_add_huxing)
    ImageView img_add_huxing;
    @ViewInject(R.id.ll_huxingtu)
    LinearLayout ll_huxingtu;
    private PopupWindow popWindowHuxing;
    @ViewInject(R.id.ll_beizhu)
    private LinearLayout ll_beizhu;
    @ViewInject(R.id.line_type_close)
    private LinearLayout line_type_close;
    @ViewInject(R.id.line_type_close2)
    private LinearLayout line_type_close2;
    /**
     * House id from the Intent extra "id", 0 when the extra is missing; used as relation_id,
     * survey source_id and a picker extra.
     */
    private int houseId;
    private List<SourceImage> mDisplayImages = new ArrayList<>();
    private SurveyRequest surveyRequest;
    @ViewInject(R.id.grid_photo)
    NoScrollGridView mPhotoGrid;
    private PhotoGridAdapter mPhotoAdapter;
    /**
     * Floor plan images shown in mPhotoGrid; filled from uploads, from the floor plan screens
     * (codes 88 and 22) and read by checkInput into survey.house_image.
     */
    private List<SourceImageResult.SourceImage> mDisplayTypeImages = new ArrayList<>();
    private List<SourceImage> mDisplayTypeOldImages = new ArrayList<>();
    /**
     * Image URLs rebuilt from mDisplayTypeImages just before opening the viewer, so the viewer
     * sees the list as it is at tap time.
     */
    private List<String> mLoadImages = new ArrayList<>();
    private List<SourceImage.Pic> mLoadImagesPic = new ArrayList<>();
    private boolean if_require_house_image;
    PopupWindow popWindow;
    private PopupWindow popWindow2 = null;
    /**
     * Local paths of survey table photos being uploaded; also the data behind SurveyImageAdapter.
     */
    private List<String> mTableImgPaths = new ArrayList<>();
    private HouseTypeDialog1 mHouseTypeDialog;
    /**
     * Title settings and required-field flags from the last image title response; null until one
     * arrives, and several click handlers and checkInput read its flags.
     */
    private GetImageTitlesResult imageTitlesResult;
    /**
     * 实勘填写
     */
    public List<SurveyTableImage> sk_pic = new ArrayList<>();

    /**
     * Only inflates the layout; the rest of the setup lives in the init and registerEvents
     * overrides of BaseActivity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_report_error);
    }

    @Override
    public void init() {
        // Builds helpers, reads the launching Intent and preferences, and starts two network
        // loads; the adapters that depend on surveyImages only appear once getImageTitles22
        // answers.
        super.init();
        mHouseTypeDialog = new HouseTypeDialog1(mContext);
        surveyRequest = new SurveyRequest(this);
        location = PreferenceUtils.readStrConfig("location", mContext);
        right.setVisibility(View.VISIBLE);
        right.setText("发送");
        setTitleText("报错");
        // Starts the circulation toggle on, so a status change to "流通" sends circulation "1"
        // unless the user switches it off.
        is_open.setSelected(true);
        mCloseTypes.clear();
        mCloseTypes.add("封路径");
        mCloseTypes.add("封电话");

        mClose2Types.clear();
        mClose2Types.add("封楼栋");
        mClose2Types.add("封单元");
        mClose2Types.add("封楼层");
        mClose2Types.add("封房号");

        // hidden_info must exist before setOptionsValues writes its four hide flags, which it may
        // do on any type change.
        reportError.hidden_info = new HouseErrorParam1.HiddenInfo();
        // Shared UniversalImageLoader options for survey table photos: placeholder in all three
        // states, memory and disk cache, no scaling and RGB_565 bitmaps to halve memory per pixel.
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder)
                .showImageForEmptyUri(R.mipmap.icon_placeholder)
                .showImageOnFail(R.mipmap.icon_placeholder)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        mOptionsDialog = new OptionsDialog(mContext);
        msgRequest = new MsgRequest(mContext);
        trackRequest = new TrackRequest(mContext);
        settingNetRequest = new SettingNetRequest(mContext);
        mSelectorDialog = new ValuePairSelectorDialog(mContext);

        // relation_id is sent as text, so an id of 123 becomes "123".
        houseId = getIntent().getIntExtra("id", 0);
        reportError.relation_id = "" + houseId;
        uuid = getIntent().getStringExtra("uuid");
        mCommunityId = getIntent().getStringExtra("community_id");
        mCommunityType = getIntent().getStringExtra("community_type");

        // The five room counts arrive as strings and may be missing; initHuxing and initIndex
        // treat null or empty as absent or zero.
        mRoom = getIntent().getStringExtra("room");
        mHall = getIntent().getStringExtra("hall");
        mToilet = getIntent().getStringExtra("toilet");
        mBalcony = getIntent().getStringExtra("balcony");
        mKitchen = getIntent().getStringExtra("kitchen");
        // Must run after the five room counts are read, because it builds the label from them.
        initHuxing();
        reportError.relation_uuid = uuid;
        houseNum.setText(uuid);
        // user_info may be absent; then sender shows an empty name and agent_id is left unset.
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        orgName = PreferenceUtils.readStrConfig("org_name", mContext,
                userInfo != null ? userInfo.getName() : "");
        sender.setText(userInfo != null ? userInfo.getName() : "");
        childOrgName.setText(orgName);
        if (userInfo != null) {
            reportError.agent_id = userInfo.getId();
        }
        // Passing null only prefetches the lists; no dialog opens when the response arrives.
        getErrorOptions(null);
        mHouseRequest = new HouseRequest(mContext);
        mSurveyImageAdapter = new SurveyImageAdapter();
        mTableGridAdapter = new TablePhotoGridAdapter();
        mTablePhotoGrid.setAdapter(mTableGridAdapter);
        mPhotoAdapter = new PhotoGridAdapter();
        mPhotoGrid.setAdapter(mPhotoAdapter);
        // Fetches the survey titles and flags; until this answers, roomInfoAdapter and
        // surveyPicEditListAdapter are null and imageTitlesResult has no value.
        getImageTitles22();
    }

    /**
     * Joins each non-empty count with its unit in the fixed order room, hall, kitchen, toilet,
     * balcony; with room "3", hall "2", toilet "1" and the rest missing the label reads "3室2厅1卫".
     */
    private void initHuxing() {
        String houseTypeStr = "";
        if (!TextUtils.isEmpty(mRoom)) {
            houseTypeStr += mRoom + "室";
        }
        if (!TextUtils.isEmpty(mHall)) {
            houseTypeStr += mHall + "厅";
        }
        if (!TextUtils.isEmpty(mKitchen)) {
            houseTypeStr += mKitchen + "厨";
        }
        if (!TextUtils.isEmpty(mToilet)) {
            houseTypeStr += mToilet + "卫";
        }
        if (!TextUtils.isEmpty(mBalcony)) {
            houseTypeStr += mBalcony + "阳";
        }
        houseType.setText(houseTypeStr);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        img_add_huxing.setOnClickListener(this);
        tv_choose_house_type_photo.setOnClickListener(this);
        mSelectorDialog.setSelectListener(this);
        txtType.setOnClickListener(this);
        txt_sex.setOnClickListener(this);
        txt_gx.setOnClickListener(this);
        txt_type_close.setOnClickListener(this);
        txt_type_close2.setOnClickListener(this);
        txtReceiver.setOnClickListener(this);
        right.setOnClickListener(this);
        option.setOnClickListener(this);
        childOption.setOnClickListener(this);
        is_open.setOnClickListener(this);
        housetypeLine.setOnClickListener(this);
        batchManager.setOnClickListener(this);
        // Initial counter text; initBatchText replaces it once photos are loaded or changed.
        batchManager.setText("批量管理" + "0/0");
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> result, View v, int choiceMode) {
                if (v instanceof TextView) {
                    // A single choice is shown with a trailing space; several are joined with "、"
                    // and the last separator cut, so ["封楼栋","封楼层"] shows "封楼栋、封楼层".
                    if (result.size() == 1) {
                        String temp2 = "";
                        for (String str : result) {
                            temp2 = temp2 + str + " ";
                        }
                        ((TextView) v).setText(temp2);
                        LogUtil.e("xx", temp2);
                    } else if (result.size() > 1) {
                        String temp2 = "";
                        for (String str : result) {
                            temp2 = temp2 + str + "、";
                        }
                        ((TextView) v).setText(temp2.substring(0, temp2.length() - 1));
                    } else if (result.size() == 0) {
                        ((TextView) v).setText("");
                    }
                    setOptionsValues(v, result);
                }
            }
        });

        // 限制输入最多两位小数
        childEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cuts anything past two decimals: for "12.345" the dot is at index 2 and 6-1-2 =
                // 3 > 2, so the text becomes the first 5 characters "12.34" with the cursor at the
                // end; setText runs this watcher again on the shorter text.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        childEdit.setText(s);
                        childEdit.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." and the cursor is placed after the dot at index 2.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    childEdit.setText(s);
                    childEdit.setSelection(2);
                }

                // A leading zero may only be followed by a dot: "05" is cut back to "0", while
                // "0.5" is left alone. Phone numbers for "修改核盘[电话]" are not checked here.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1
                        && !TextUtils.equals(reportError.type, "修改核盘[电话]")) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        childEdit.setText(s.subSequence(0, 1));
                        childEdit.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                s.toString().trim();
            }
        });
        // updateUI stores the row so that getSelect in showRoomInfoWindow returns this room's
        // entry.
        roominfolist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                roomInfoAdapter.updateUI(position);
                showRoomInfoWindow(position);
            }
        });
    }

    /**
     * Loads the error settings for this house; a non-null v is the field that was tapped and gets
     * its dialog opened once the lists arrive, while null just prefetches.
     */
    private void getErrorOptions(final View v) {
        showProgressDialog();
        settingNetRequest.getHouseErrorSetting("" + houseId, HouseErrorSetting.class, new OkHttpCallback<HouseErrorSetting>() {
            @Override
            public void onResponse(HttpResponse<HouseErrorSetting> response) throws IOException {
                hideProgressDialog();
                // Lists and typesConfig are only replaced on HTTP 200 with a data body; otherwise
                // the previous values stay and the tapped dialog does not open.
                if (response.response.code() == HttpURLConnection.HTTP_OK) {
                    if (response.result.data != null) {
                        is_custom_fengpan = response.result.data.is_custom_fengpan;
                        mErrorTypes = response.result.data.types;
                        mErrorSex = response.result.data.owner_genders;
                        mErrorGx = response.result.data.owner_types;
                        typesConfig = response.result.data.types_config;
                        if (v != null) {
                            showOptionsDialog(v);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                hideProgressDialog();
                // Only the network-unavailable message is shown to the user; other failures end
                // silently with the progress dialog hidden.
                if (!TextUtils.isEmpty(exception.getMessage()) && "网络不可用,请检查网络".equals(exception.getMessage())) {
                    AlertToast(exception.getMessage());
                }
            }
        });
    }

    /**
     * Chooses title, choice mode and option list by the id of the tapped view and hands them to
     * OptionsDialog together with that view; only txt_type_close2 allows several choices, and any
     * other view id does nothing.
     */
    private void showOptionsDialog(View v) {
        switch (v.getId()) {
            case R.id.txt_gx:
                mOptionsDialog.setTitle("请选择关系");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mErrorGx, v);
                break;
            case R.id.txt_sex:
                mOptionsDialog.setTitle("请选择性别");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mErrorSex, v);
                break;
            case R.id.txt_type:
                mOptionsDialog.setTitle("请选择类型");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mErrorTypes, v);
                break;
            case R.id.option:
                LogUtil.d("zhaolei", new Gson().toJson(optionsList));
                mOptionsDialog.setTitle("请选择设置");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(optionsList, v);
                break;
            case R.id.childOption:
                mOptionsDialog.setTitle("请选择设置");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(childOptionsList, v);
                break;
            case R.id.txt_type_close:
                mOptionsDialog.setTitle("请选择类型");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCloseTypes, v);
                break;
            case R.id.txt_type_close2:
                mOptionsDialog.setTitle("区域");
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mClose2Types, v);
                break;
        }
    }

    /**
     * Applies a dialog choice to reportError according to which view asked; list.get(0) is used
     * for every single-choice field.
     */
    private void setOptionsValues(View v, List<String> list) {
        switch (v.getId()) {
            case R.id.txt_type:
                reportError.type = list.get(0);
                LogUtil.e("xx", "2222");
                // The lock method row only appears for "封盘" when the server enables custom
                // locking; for any other type the lock method, its labels and all four hide flags
                // are cleared so an earlier lock choice is not sent with a different type.
                if (TextUtils.equals(reportError.type, "封盘") && is_custom_fengpan) {
                    line_type_close.setVisibility(View.VISIBLE);
                } else {
                    line_type_close.setVisibility(View.GONE);
                    line_type_close2.setVisibility(View.GONE);
                    txt_type_close.setText(null);
                    txt_type_close2.setText(null);
                    reportError.locked_way = null;
                    reportError.hidden_info.hidden_ridgepole_name = false;
                    reportError.hidden_info.hidden_unity_name = false;
                    reportError.hidden_info.hidden_floor_name = false;
                    reportError.hidden_info.hidden_door_name = false;
                }
                // Always rebuilds the setting sections after a type change, which also clears any
                // earlier setting and input values.
                setOptionsAndLayout();
                break;
            case R.id.txt_gx:
                reportError.owner_type = list.get(0);
                break;
            case R.id.txt_sex:
                reportError.owner_gender = list.get(0);
                break;
            case R.id.option:
                // setChildOptions resets setting_state before the check below, so ll_open reflects
                // the new setting and hides unless the reloaded state is "流通".
                reportError.setting_type = list.get(0);
                setChildOptions();
                if (TextUtils.equals(reportError.type, "修改出售状态") && TextUtils.equals(reportError.setting_state, "流通")) {
                    ll_open.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals(reportError.type, "修改出租状态") && TextUtils.equals(reportError.setting_state, "流通")) {
                    ll_open.setVisibility(View.VISIBLE);
                } else {
                    ll_open.setVisibility(View.GONE);
                }

                break;
            case R.id.childOption:
                reportError.setting_state = list.get(0);
                if (TextUtils.equals(reportError.type, "修改出售状态") && TextUtils.equals(reportError.setting_state, "流通")) {
                    ll_open.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals(reportError.type, "修改出租状态") && TextUtils.equals(reportError.setting_state, "流通")) {
                    ll_open.setVisibility(View.VISIBLE);
                } else {
                    ll_open.setVisibility(View.GONE);
                }
                break;
            case R.id.txt_type_close:
                reportError.locked_way = list.get(0);
                // Choosing to lock the phone shows the area row and opens its multi-choice dialog
                // right away; the other method hides it and clears the hide flags.
                if (TextUtils.equals("封电话", reportError.locked_way)) {
                    line_type_close2.setVisibility(View.VISIBLE);
                    showOptionsDialog(txt_type_close2);
                } else {
                    line_type_close2.setVisibility(View.GONE);
                    reportError.hidden_info.hidden_ridgepole_name = false;
                    reportError.hidden_info.hidden_unity_name = false;
                    reportError.hidden_info.hidden_floor_name = false;
                    reportError.hidden_info.hidden_door_name = false;
                }
                break;
            case R.id.txt_type_close2:
                // All four flags are reset first so that parts the user deselected go back to
                // false; choosing ["封单元","封房号"] leaves only unity and door set.
                reportError.hidden_info.hidden_ridgepole_name = false;
                reportError.hidden_info.hidden_unity_name = false;
                reportError.hidden_info.hidden_floor_name = false;
                reportError.hidden_info.hidden_door_name = false;

                for (String str : list) {
                    if (TextUtils.equals(str, "封楼栋")) {
                        reportError.hidden_info.hidden_ridgepole_name = true;
                    }
                    if (TextUtils.equals(str, "封单元")) {
                        reportError.hidden_info.hidden_unity_name = true;
                    }
                    if (TextUtils.equals(str, "封楼层")) {
                        reportError.hidden_info.hidden_floor_name = true;
                    }
                    if (TextUtils.equals(str, "封房号")) {
                        reportError.hidden_info.hidden_door_name = true;
                    }
                }
                break;
        }
    }

    /**
     * Resets every setting section and value first, so each type starts from an empty form, then
     * per type decides which sections show, sets setting_show and is_org, and preselects the first
     * setting type from typesConfig.
     */
    private void setOptionsAndLayout() {
        layout_option.setVisibility(View.GONE);
        layout_childOption.setVisibility(View.GONE);
        layout_input.setVisibility(View.GONE);
        layout_org.setVisibility(View.GONE);

        option.setText(null);
        reportError.setting_type = "";
        childOption.setText(null);
        childEdit.setText(null);
        reportError.setting_state = "";

        // The contact-phone block is tied only to the type "添加联系电话"; its name, gender, phone and
        // relation are checked in checkInput.
        if ("添加联系电话".equals(reportError.type)) {
            ll_addphone.setVisibility(View.VISIBLE);
        } else {
            ll_addphone.setVisibility(View.GONE);
        }

        // The survey section is only managed when the "if_survey" preference is on; "实勘报错" gets a
        // fresh SurveyBean for checkInput to fill, other types clear it, and with the preference
        // off survey is left as it was.
        if (PreferenceUtils.readBoolConfig("if_survey", this, false)) {
            if ("实勘报错".equals(reportError.type)) {
                sk_bc.setVisibility(View.VISIBLE);
                ll_beizhu.setVisibility(View.GONE);
                reportError.survey = new HouseErrorParam1.SurveyBean();
            } else {
                sk_bc.setVisibility(View.GONE);
                ll_beizhu.setVisibility(View.VISIBLE);
                reportError.survey = null;
            }
        }

        // Relies on typesConfig being loaded, which holds once a type has been picked from
        // mErrorTypes because both come from the same response.
        if (TextUtils.equals(reportError.type, "修改基本信息")) {
            layout_option.setVisibility(View.VISIBLE);
            reportError.setting_show = true;
            optionsList = typesConfig.修改基本信息.setting_types;

            layout_input.setVisibility(View.VISIBLE);
            // Numeric keyboard with sign and decimal point for area, price and rent; the watcher
            // above then limits the value to two decimals.
            childEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            reportError.is_org = false;

            reportError.setting_type = typesConfig.修改基本信息.setting_types.get(0);
            option.setText(typesConfig.修改基本信息.setting_types.get(0));
        } else if (TextUtils.equals(reportError.type, "修改出售开盘人")) {
            layout_option.setVisibility(View.VISIBLE);
            reportError.setting_show = true;
            optionsList = typesConfig.修改出售开盘人.setting_types;

            layout_org.setVisibility(View.VISIBLE);
            reportError.is_org = true;

            reportError.setting_type = typesConfig.修改出售开盘人.setting_types.get(0);
            option.setText(typesConfig.修改出售开盘人.setting_types.get(0));
        } else if (TextUtils.equals(reportError.type, "修改出售状态")) {
            layout_option.setVisibility(View.VISIBLE);
            reportError.setting_show = true;
            optionsList = typesConfig.修改出售状态.setting_types;

            layout_childOption.setVisibility(View.VISIBLE);
            reportError.is_org = false;

            reportError.setting_type = typesConfig.修改出售状态.setting_types.get(0);
            option.setText(typesConfig.修改出售状态.setting_types.get(0));

            // Status types preselect the first status, so setting_state is never empty for them
            // right after the type is chosen.
            reportError.setting_state = typesConfig.修改出售状态.setting_status.出售状态.get(0);
            childOption.setText(typesConfig.修改出售状态.setting_status.出售状态.get(0));
            childOptionsList = typesConfig.修改出售状态.setting_status.出售状态;
        } else if (TextUtils.equals(reportError.type, "修改售价")) {
            layout_option.setVisibility(View.VISIBLE);
            reportError.setting_show = true;
            optionsList = typesConfig.修改售价.setting_types;

            layout_input.setVisibility(View.VISIBLE);
            childEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            reportError.is_org = false;

            reportError.setting_type = typesConfig.修改售价.setting_types.get(0);
            option.setText(typesConfig.修改售价.setting_types.get(0));
        } else if (TextUtils.equals(reportError.type, "取消出售开盘")) {
            reportError.setting_show = false;
            reportError.is_org = false;
        } else if (TextUtils.equals(reportError.type, "修改出租开盘人")) {
            layout_option.setVisibility(View.VISIBLE);
            reportError.setting_show = true;
            optionsList = typesConfig.修改出租开盘人.setting_types;

            layout_org.setVisibility(View.VISIBLE);
            reportError.is_org = true;

            reportError.setting_type = typesConfig.修改出租开盘人.setting_types.get(0);
            option.setText(typesConfig.修改出租开盘人.setting_types.get(0));
        } else if (TextUtils.equals(reportError.type, "修改出租状态")) {
            layout_option.setVisibility(View.VISIBLE);
            reportError.setting_show = true;
            optionsList = typesConfig.修改出租状态.setting_types;

            layout_childOption.setVisibility(View.VISIBLE);
            reportError.is_org = false;

            reportError.setting_type = typesConfig.修改出租状态.setting_types.get(0);
            option.setText(typesConfig.修改出租状态.setting_types.get(0));

            reportError.setting_state = typesConfig.修改出租状态.setting_status.出租状态.get(0);
            childOption.setText(typesConfig.修改出租状态.setting_status.出租状态.get(0));
            childOptionsList = typesConfig.修改出租状态.setting_status.出租状态;
        } else if (TextUtils.equals(reportError.type, "修改租金")) {
            layout_option.setVisibility(View.VISIBLE);
            reportError.setting_show = true;
            optionsList = typesConfig.修改租金.setting_types;

            layout_input.setVisibility(View.VISIBLE);
            childEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            reportError.is_org = false;

            reportError.setting_type = typesConfig.修改租金.setting_types.get(0);
            option.setText(typesConfig.修改租金.setting_types.get(0));
        } else if (TextUtils.equals(reportError.type, "取消出租开盘")) {
            reportError.setting_show = false;
            reportError.is_org = false;
        } else if (TextUtils.equals(reportError.type, "修改等级")) {
            layout_option.setVisibility(View.VISIBLE);
            reportError.setting_show = true;
            optionsList = typesConfig.修改等级.setting_types;

            layout_childOption.setVisibility(View.VISIBLE);
            reportError.is_org = false;

            reportError.setting_type = typesConfig.修改等级.setting_types.get(0);
            option.setText(typesConfig.修改等级.setting_types.get(0));

            reportError.setting_state = typesConfig.修改等级.setting_status.等级.get(0);
            childOption.setText(typesConfig.修改等级.setting_status.等级.get(0));
            childOptionsList = typesConfig.修改等级.setting_status.等级;
        } else if (TextUtils.equals(reportError.type, "修改核盘[电话]")) {
            layout_option.setVisibility(View.VISIBLE);
            reportError.setting_show = true;
            optionsList = typesConfig.修改核盘电话.setting_types;

            layout_input.setVisibility(View.VISIBLE);
            // Phone numbers use a plain numeric keyboard, and the watcher skips its leading-zero
            // rule for this type.
            childEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            reportError.is_org = false;

            reportError.setting_type = typesConfig.修改核盘电话.setting_types.get(0);
            option.setText(typesConfig.修改核盘电话.setting_types.get(0));
        } else if (TextUtils.equals(reportError.type, "修改钥匙")) {
            layout_option.setVisibility(View.VISIBLE);
            reportError.setting_show = true;
            optionsList = typesConfig.修改钥匙.setting_types;

            layout_org.setVisibility(View.VISIBLE);
            reportError.is_org = true;

            reportError.setting_type = typesConfig.修改钥匙.setting_types.get(0);
            option.setText(typesConfig.修改钥匙.setting_types.get(0));
        } else if (TextUtils.equals(reportError.type, "修改独家")) {
            layout_option.setVisibility(View.VISIBLE);
            reportError.setting_show = true;
            optionsList = typesConfig.修改独家.setting_types;

            layout_org.setVisibility(View.VISIBLE);
            reportError.is_org = true;
        } else if (TextUtils.equals(reportError.type, "修改出售委托人")) {
            layout_option.setVisibility(View.VISIBLE);
            reportError.setting_show = true;
            optionsList = typesConfig.修改出售委托人.setting_types;

            layout_org.setVisibility(View.VISIBLE);
            reportError.is_org = true;

            reportError.setting_type = typesConfig.修改出售委托人.setting_types.get(0);
            option.setText(typesConfig.修改出售委托人.setting_types.get(0));
        } else if (TextUtils.equals(reportError.type, "修改出租委托人")) {
            layout_option.setVisibility(View.VISIBLE);
            reportError.setting_show = true;
            optionsList = typesConfig.修改出租委托人.setting_types;

            layout_org.setVisibility(View.VISIBLE);
            reportError.is_org = true;

            reportError.setting_type = typesConfig.修改出租委托人.setting_types.get(0);
            option.setText(typesConfig.修改出租委托人.setting_types.get(0));
        } else if (TextUtils.equals(reportError.type, "封盘")) {
            reportError.setting_show = false;
            reportError.is_org = false;
        } else {
            reportError.setting_show = false;
            reportError.is_org = false;
        }

        // The circulation row only shows for a sale or rent status change whose state is "流通";
        // since the first status was just preselected, it can appear immediately.
        if (TextUtils.equals(reportError.type, "修改出售状态") && TextUtils.equals(reportError.setting_state, "流通")) {
            ll_open.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(reportError.type, "修改出租状态") && TextUtils.equals(reportError.setting_state, "流通")) {
            ll_open.setVisibility(View.VISIBLE);
        } else {
            ll_open.setVisibility(View.GONE);
        }

    }

    /**
     * Runs after the setting type changes: clears the state and input, and only the two status
     * types reload their status list and preselect its first entry, and only when the new setting
     * type contains "出售" or "出租"; otherwise setting_state stays "".
     */
    private void setChildOptions() {
        childOption.setText(null);
        childEdit.setText(null);
        reportError.setting_state = "";
        if (TextUtils.equals(reportError.type, "修改基本信息")) {

        } else if (TextUtils.equals(reportError.type, "修改出售开盘人")) {

        } else if (TextUtils.equals(reportError.type, "修改出售状态")) {
            if (reportError.setting_type.contains("出售")) {
                childOptionsList = typesConfig.修改出售状态.setting_status.出售状态;
                reportError.setting_state = typesConfig.修改出售状态.setting_status.出售状态.get(0);
                childOption.setText(typesConfig.修改出售状态.setting_status.出售状态.get(0));
            }
        } else if (TextUtils.equals(reportError.type, "修改售价")) {

        } else if (TextUtils.equals(reportError.type, "取消出售开盘")) {

        } else if (TextUtils.equals(reportError.type, "修改出租开盘人")) {

        } else if (TextUtils.equals(reportError.type, "修改出租状态")) {
            if (reportError.setting_type.contains("出租")) {
                childOptionsList = typesConfig.修改出租状态.setting_status.出租状态;
                reportError.setting_state = typesConfig.修改出租状态.setting_status.出租状态.get(0);
                childOption.setText(typesConfig.修改出租状态.setting_status.出租状态.get(0));
            }
        } else if (TextUtils.equals(reportError.type, "修改租金")) {

        } else if (TextUtils.equals(reportError.type, "取消出租开盘")) {

        } else if (TextUtils.equals(reportError.type, "修改等级")) {

        } else if (TextUtils.equals(reportError.type, "修改核盘[电话]")) {

        } else if (TextUtils.equals(reportError.type, "修改钥匙")) {

        } else if (TextUtils.equals(reportError.type, "修改独家")) {

        } else if (TextUtils.equals(reportError.type, "修改出售委托人")) {

        } else if (TextUtils.equals(reportError.type, "修改出租委托人")) {

        } else if (TextUtils.equals(reportError.type, "封盘")) {

        }
    }

    /**
     * Returns false after showing a toast for the first failed rule, and true only once
     * reportError holds everything the chosen type needs; types with a text field copy the trimmed
     * input into setting_state, and most types then also need the remark.
     */
    private boolean checkInput() {
        if (reportError.type == null) {
            AlertToast("请选择类型");
            return false;
        }
        if (TextUtils.equals(reportError.type, "修改基本信息")) {
            if (TextUtils.isEmpty(reportError.setting_type)) {
                AlertToast("请选择设置");
                return false;
            }
            String temp = childEdit.getText().toString().trim();
            if (TextUtils.isEmpty(temp)) {
                AlertToast("请输入面积");
                return false;
            }
            reportError.setting_state = temp;
        } else if (TextUtils.equals(reportError.type, "修改出售开盘人")) {
            if (TextUtils.isEmpty(reportError.setting_type)) {
                AlertToast("请选择设置");
                return false;
            }
        } else if (TextUtils.equals(reportError.type, "修改出售状态")) {
            if (TextUtils.isEmpty(reportError.setting_type)) {
                AlertToast("请选择设置");
                return false;
            }
            // The status is only required when the setting is exactly "出售"; other settings of this
            // type may go with an empty state.
            if (TextUtils.equals(reportError.setting_type, "出售") && TextUtils.isEmpty(reportError.setting_state)) {
                AlertToast("请选择出售状态");
                return false;
            }
        } else if (TextUtils.equals(reportError.type, "修改售价")) {
            if (TextUtils.isEmpty(reportError.setting_type)) {
                AlertToast("请选择设置");
                return false;
            }
            String temp = childEdit.getText().toString().trim();
            if (TextUtils.isEmpty(temp)) {
                AlertToast("请输入售价");
                return false;
            }
            reportError.setting_state = temp;
        } else if (TextUtils.equals(reportError.type, "取消出售开盘")) {

        } else if (TextUtils.equals(reportError.type, "修改出租开盘人")) {
            if (TextUtils.isEmpty(reportError.setting_type)) {
                AlertToast("请选择设置");
                return false;
            }
        } else if (TextUtils.equals(reportError.type, "修改出租状态")) {
            if (TextUtils.isEmpty(reportError.setting_type)) {
                AlertToast("请选择设置");
                return false;
            }
            if (TextUtils.equals(reportError.setting_type, "出租") && TextUtils.isEmpty(reportError.setting_state)) {
                AlertToast("请选择出租状态");
                return false;
            }
        } else if (TextUtils.equals(reportError.type, "修改租金")) {
            if (TextUtils.isEmpty(reportError.setting_type)) {
                AlertToast("请选择设置");
                return false;
            }
            String temp = childEdit.getText().toString().trim();
            if (TextUtils.isEmpty(temp)) {
                AlertToast("请输入租金");
                return false;
            }
            reportError.setting_state = temp;
        } else if (TextUtils.equals(reportError.type, "取消出租开盘")) {

        } else if (TextUtils.equals(reportError.type, "修改等级")) {
        } else if (TextUtils.equals(reportError.type, "修改核盘[电话]")) {
            if (TextUtils.isEmpty(reportError.setting_type)) {
                AlertToast("请选择设置");
                return false;
            }
            String temp = childEdit.getText().toString().trim();
            if (TextUtils.isEmpty(temp)) {
                AlertToast("请输入联系方式");
                return false;
            }
            // The number must pass CheckFormatUtils as mobile or landline before it is stored as
            // the new setting state.
            if (!CheckFormatUtils.isMobileOrFixedPhone(temp)) {
                AlertToast("请输入正确的联系方式");
                return false;
            }
            reportError.setting_state = temp;
        } else if (TextUtils.equals(reportError.type, "修改钥匙")) {
            if (TextUtils.isEmpty(reportError.setting_type)) {
                AlertToast("请选择设置");
                return false;
            }
        } else if (TextUtils.equals(reportError.type, "修改独家") || TextUtils.equals(reportError.type, "修改出售委托人") || TextUtils.equals(reportError.type, "修改出租委托人")) {
            if (TextUtils.isEmpty(reportError.setting_type)) {
                AlertToast("请选择设置");
                return false;
            }
        } else if (TextUtils.equals(reportError.type, "封盘")) {

        } else if (TextUtils.equals(reportError.type, "添加联系电话")) {
            // Name and phone are read from the inputs here, while gender and relation were already
            // stored by the option dialogs.
            reportError.owner_name = childEdit_name.getText().toString().trim();
            reportError.owner_mobile = childEdit_phone.getText().toString().trim();
            if (TextUtils.isEmpty(reportError.owner_name)) {
                AlertToast("请输入客户姓名");
                return false;
            }

            if (TextUtils.isEmpty(reportError.owner_gender)) {
                AlertToast("请选择性别");
                return false;
            }

            if (TextUtils.isEmpty(reportError.owner_mobile)) {
                AlertToast("请输入手机号码");
                return false;
            }

            if (!CheckFormatUtils.isMobileOrFixedPhones(reportError.owner_mobile)) {
                AlertToast("请输入正确手机号码");
                return false;
            }

            if (TextUtils.isEmpty(reportError.owner_type)) {
                AlertToast("请选择关系");
                return false;
            }
        } else if (TextUtils.equals(reportError.type, "实勘报错")) {
            // With the preference off this type falls through to the general remark check below;
            // with it on, the survey form replaces the remark and success returns early.
            if (PreferenceUtils.readBoolConfig("if_survey", this, false)) {
                new HouseErrorParam.SurveyBean();
                String bc_content1 = bc_content.getText().toString().trim();
                if (TextUtils.isEmpty(bc_content1)) {
                    AlertToast("报错备注不能为空");
                    return false;
                }
                // The survey's error note goes into content, so this type never reaches the remark
                // length rule.
                reportError.content = bc_content1;

                String housedesnote1 = housedesnote.getText().toString().trim();
                reportError.survey.content = housedesnote1;

                // 判断户型图是否为空
                if (imageTitlesResult.source_image_style) {
                    if (mDisplayTypeImages == null || mDisplayTypeImages.size() == 0) {
                        AlertToast("请上传户型图");
                        return false;
                    }
                }
                // 实勘情况说明
                if (imageTitlesResult.content) {
                    if (TextUtils.isEmpty(housedesnote.getText().toString())) {
                        AlertToast("请填写实勘说明");
                        return false;
                    }
                }
                // 实勘表
                if (imageTitlesResult.image) {
                    if (sk_pic == null || sk_pic.size() == 0) {
                        AlertToast("请填写实勘表");
                        return false;
                    }
                }
                // 实勘图片
                if (imageTitlesResult.source_image_other) {
                    // For "ruidu" any photo in any room is enough: rooms with 2 and 0 photos give
                    // a count of 2 and pass; elsewhere every required title except "其它" needs at
                    // least one photo of its own.
                    if ("ruidu".equals(location)) {
                        int jcCount = 0;
                        for (SurveyImage image : surveyImages) {
                            if (image.images != null && image.images.size() > 0) {
                                jcCount += image.images.size();
                            }
                        }
                        if (jcCount == 0) {
                            AlertToast("请上传房源图片");
                            return false;
                        }
                    } else {
                        for (String type : requireTypes) {
                            for (SurveyImage image : surveyImages) {
                                if (type.equals(image.title)) {
                                    if (!"其它".equals(image.title))
                                        if (image.images == null || image.images.size() == 0) {

                                            AlertToast("请上传" + image.title + "图片");
                                            return false;
                                        }
                                }
                            }
                        }
                    }
                }

                // 实勘基本情况
                if (imageTitlesResult.source_content) {
                    // Every room except "其它" must have all five of width, height, length, area and
                    // note filled in; the first empty one stops the check with its room title in
                    // the toast.
                    for (SurveyImage image : surveyImages) {
                        if (!"其它".equals((image.title))) {
                            if (TextUtils.isEmpty(image.width)) {
                                AlertToast(image.title + "的宽度不能为空");
                                return false;
                            }
                            if (TextUtils.isEmpty(image.height)) {
                                AlertToast(image.title + "的高度不能为空");
                                return false;
                            }
                            if (TextUtils.isEmpty(image.leng)) {
                                AlertToast(image.title + "的长度不能为空");
                                return false;
                            }
                            if (TextUtils.isEmpty(image.square)) {
                                AlertToast(image.title + "的面积不能为空");
                                return false;
                            }
                            if (TextUtils.isEmpty(image.summary)) {
                                AlertToast(image.title + "的实勘说明不能为空");
                                return false;
                            }
                        }
                    }
                }

                // Copies each room into the request form; a room without photos gets no image
                // list, so its image field stays null rather than empty.
                reportError.survey.source_image = new ArrayList<>();
                for (SurveyImage image : surveyImages) {
                    HouseErrorParam1.SourceImage sourceImage = new HouseErrorParam1.SourceImage();
                    sourceImage.height = image.height;
                    sourceImage.leng = image.leng;
                    sourceImage.square = image.square;
                    sourceImage.summary = image.summary;
                    sourceImage.title = image.title;
                    sourceImage.width = image.width;
                    if (image.images != null && image.images.size() > 0) {
                        sourceImage.image = new ArrayList<>();
                        sourceImage.image.addAll(image.images);
                    }
                    reportError.survey.source_image.add(sourceImage);
                }
                reportError.survey.house_image = new ArrayList<>();
                for (SourceImageResult.SourceImage image : mDisplayTypeImages) {
                    HouseErrorParam1.HouseImage houseImage = new HouseErrorParam1.HouseImage();
                    houseImage.name = image.name;
                    houseImage.url = image.url;
                    reportError.survey.house_image.add(houseImage);
                }
                reportError.survey.source_id = "" + houseId;
                // The table photo list is only attached when at least one photo exists.
                if (sk_pic.size() > 0) {
                    reportError.survey.image = new ArrayList<>();
                    reportError.survey.image.addAll(sk_pic);
                }
                // Room counts are sent as text, carrying any change made through the layout
                // dialog.
                reportError.new_room = "" + mRoom;
                reportError.new_hall = "" + mHall;
                reportError.new_balcony = "" + mBalcony;
                reportError.new_kitchen = "" + mKitchen;
                reportError.new_toilet = "" + mToilet;
                return true;
            }
        }
        // General rule for all other types: a trimmed remark of at least 8 characters, so a
        // 5-character note is rejected; length counts UTF-16 chars.
        String message = remake.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            AlertToast("请填写备注");
            return false;
        }
        if (message.length() < 8) {
            AlertToast("备注至少输入8个字");
            return false;
        }
        reportError.content = message;
        return true;
    }

    /**
     * Returns false with a toast when the bar still has a rating of 0, true for any other rating.
     */
    private boolean setOnPlotRatingDes(RatingBar rb) {
        if (rb.getRating() == 0) {
            AlertToast("请对小区各项评级进行评分");
            return false;
        }
        return true;
    }


    /**
     * Circulation is "1" only when the toggle is on and its row is visible, which happens just for
     * a sale or rent status change to "流通"; the result handling decides whether the screen closes.
     */
    private void submit() {
        if (is_open.isSelected() && ll_open.getVisibility() == View.VISIBLE) {
            reportError.circulation = "1";
        } else {
            reportError.circulation = "0";
        }

        showProgressDialog();
        msgRequest.reportErrorMessage1(reportError, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                if (response.response.code() == HttpURLConnection.HTTP_OK) {
                    // A 1001 in either status_code or code shows the server's message as a warning
                    // and keeps the form open for correction.
                    if (response.result.status_code == 1001 || response.result.code == 1001) {
                        AlertToastView(R.mipmap.icon_warn, response.result.message);
                    }
                    // Code 1000 means accepted: the success message is shown, result 1 is set for
                    // the caller and the screen closes.
                    if (response.result.code == 1000) {
                        AlertToastView(R.mipmap.icon_tick0, response.result.message);
                        setResult(1);
                        finish();
                    }
                } else {
                    AlertToast("发送失败,请稍后再试");
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(exception.getMessage()) ? exception.getMessage() : "发送失败,请稍后再试");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.childOption:
                // The second-level choice needs both a type and a setting, since its list depends
                // on them.
                if (TextUtils.isEmpty(reportError.type)) {
                    AlertToast("请选择类型");
                    return;
                }

                if (TextUtils.isEmpty(reportError.setting_type)) {
                    AlertToast("请选择设置");
                    return;
                }
                showOptionsDialog(v);
                break;
            case R.id.housetypeline:
                // The layout can only be changed once titles have loaded and the server allows it
                // via can_change; the dialog starts on the current counts through initIndex.
                if (imageTitlesResult!=null) {
                    if(!imageTitlesResult.can_change)return;
                    mHouseTypeDialog.setTitle("请选择户型");
                    mHouseTypeDialog.setSelectListener(new HouseTypeDialog1.OnSelectListener() {
                        @Override
                        public void onClick(int room, int hall, int chufang, int toilet, int yangtai) {
                            // For 3, 2, 1, 1, 1 the label reads "3室 2厅 1厨1卫1阳"; the counts are
                            // stored as strings and the titles are fetched again for the new
                            // layout.
                            houseType.setText(room + "室 " + hall + "厅 " + chufang + "厨" + toilet + "卫" + yangtai + "阳");
                            mRoom = "" + room;
                            mHall = "" + hall;
                            mKitchen = "" + chufang;
                            mToilet = "" + toilet;
                            mBalcony = "" + yangtai;
                            getImageTitle2s();
                        }
                    });
                    initIndex();
                    mHouseTypeDialog.showDialog();
                }
                break;
            case R.id.huxingline:
                if (imageTitlesResult!=null) {
                    if(!imageTitlesResult.can_change)return;
                    mHouseTypeDialog.setTitle("请选择户型");
                    mHouseTypeDialog.setSelectListener(new HouseTypeDialog1.OnSelectListener() {
                        @Override
                        public void onClick(int room, int hall, int chufang, int toilet, int yangtai) {
                            houseType.setText(room + "室 " + hall + "厅 " + chufang + "厨" + toilet + "卫" + yangtai + "阳");
                            mRoom = "" + room;
                            mHall = "" + hall;
                            mKitchen = "" + chufang;
                            mToilet = "" + toilet;
                            mBalcony = "" + yangtai;
                        }
                    });
                    initIndex();
                    mHouseTypeDialog.showDialog();
                }
                break;
            case R.id.img_add:
                showImageTitleWindow();
                break;
            case R.id.img_add_huxing:
                // Floor plan upload needs the upload_local_way permission from the title response;
                // without it only a toast is shown.
                if(!imageTitlesResult.upload_local_way){
                    AlertToast("您无上传户型图片的权限");
                    return;
                }
                showImageHuxing();
                break;
            case R.id.is_open:
                if (is_open.isSelected()) {
                    is_open.setSelected(false);
                } else {
                    is_open.setSelected(true);
                }
                break;
            case R.id.option:
                if (TextUtils.isEmpty(reportError.type)) {
                    AlertToast("请选择类型");
                    return;
                }

                // Without typesConfig the settings are loaded first and the dialog opens from the
                // response.
                if (typesConfig == null) {
                    getErrorOptions(v);
                } else {
                    showOptionsDialog(v);
                }
                break;
            case R.id.right:
                // checkInput fills the final fields of reportError, so it must pass before submit
                // posts it.
                if (checkInput()) {
                    submit();
                }
                break;
            case R.id.tv_choose_house_type_photo:
                // Floor plan picker whose selection comes back under request code 88 and is
                // appended to mDisplayTypeImages.
                startActivityForResult(new Intent(this, HouseTypeActivity22.class).
                        putExtra("CommunityId", mCommunityId).putExtra("source_id", houseId).putExtra("tag", 1), 88);
                break;
            case R.id.txt_gx:
                if (mErrorGx.isEmpty()) {
                    getErrorOptions(v);
                } else {
                    showOptionsDialog(v);
                }
                break;
            case R.id.txt_sex:
                if (mErrorSex.isEmpty()) {
                    getErrorOptions(v);
                } else {
                    showOptionsDialog(v);
                }
                break;
            case R.id.txt_type:
                if (mErrorTypes.isEmpty()) {
                    getErrorOptions(v);
                } else {
                    showOptionsDialog(v);
                }
                break;
            case R.id.txt_type_close:
                showOptionsDialog(v);
                break;
            case R.id.txt_type_close2:
                showOptionsDialog(v);
                break;
            case R.id.batch_manager:
                // Hands the full room list, the titles and the unassigned entry to the batch
                // screen; the casts hold because these fields are always ArrayList instances.
                Intent intent3 = new Intent(mContext, SurveyBatchPhotoActivity.class);
                intent3.putParcelableArrayListExtra("images", (ArrayList<SurveyImage>) surveyImages);
                intent3.putStringArrayListExtra("types", (ArrayList<String>) surveyTypes);
                intent3.putExtra("weishezhidata", surveyImage);
                startActivityForResult(intent3, IMAGE_SELECTOR3);

                break;
            default:
                break;
        }
    }

    /**
     * Calls getLocation when both location permissions are already granted; otherwise asks for
     * them and continues in onRequestPermissionsResult.
     */
    public void showL() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            getLocation();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                    .ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, BAIDU_READ_PHONE_STATE);
        }
    }

    /**
     * Opens the image picker for floor plans (up to MAX_TABLE_PHOTO_NUM) once camera and storage
     * permissions are held; the result under IMAGE_SELECTOR1 is uploaded into mDisplayTypeImages.
     */
    public void showC() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(mContext, ImageSelectActivity.class);// 启动图片选择器
            intent.putExtra("show_camera", true);
            intent.putExtra("max_select_count", MAX_TABLE_PHOTO_NUM);
            intent.putExtra("select_count_mode", 1);
            startActivityForResult(intent, IMAGE_SELECTOR1);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                    .CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, BAIDU_READ_CAMERA);
        }
    }

    /**
     * Same picker for room photos; IMAGE_SELECTOR2 results go to uploadSurveyImage1, which adds
     * them to the room at mSelectPosition.
     */
    public void showC1() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(mContext, ImageSelectActivity.class);// 启动图片选择器
            intent.putExtra("show_camera", true);
            intent.putExtra("max_select_count", MAX_TABLE_PHOTO_NUM);
            intent.putExtra("select_count_mode", 1);
            startActivityForResult(intent, IMAGE_SELECTOR2);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                    .CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, BAIDU_READ_CAMERA1);
        }
    }

    /**
     * Picker for survey table photos, asking only for the remaining slots: with 4 of 6 used it
     * allows 2; the result under IMAGE_SELECTOR lands in sk_pic.
     */
    public void showC2() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(mContext, ImageSelectActivity.class);// 启动图片选择器
            intent.putExtra("show_camera", true);
            intent.putExtra("max_select_count", (MAX_TABLE_PHOTO_NUM - sk_pic.size()));
            intent.putExtra("select_count_mode", 1);
            startActivityForResult(intent, IMAGE_SELECTOR);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                    .CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, BAIDU_READ_CAMERA2);
        }
    }

    /**
     * Each request code repeats the launch its show method would have made; only the first grant
     * result is checked, which for the camera codes is CAMERA.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("liming", "requestcode=" + requestCode);
        switch (requestCode) {
            case BAIDU_READ_PHONE_STATE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.i("liming", "33333333");
                    getLocation();
                } else {
                    LogUtil.i("liming", "666666=");
                }
                break;
            case BAIDU_READ_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(mContext, ImageSelectActivity.class);// 启动图片选择器
                    intent.putExtra("show_camera", true);
                    intent.putExtra("max_select_count", MAX_TABLE_PHOTO_NUM);
                    intent.putExtra("select_count_mode", 1);
                    startActivityForResult(intent, IMAGE_SELECTOR1);
                }
                break;
            case BAIDU_READ_CAMERA1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(mContext, ImageSelectActivity.class);// 启动图片选择器
                    intent.putExtra("show_camera", true);
                    intent.putExtra("max_select_count", MAX_TABLE_PHOTO_NUM);
                    intent.putExtra("select_count_mode", 1);
                    startActivityForResult(intent, IMAGE_SELECTOR2);
                }
                break;
            case BAIDU_READ_CAMERA2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(mContext, ImageSelectActivity.class);// 启动图片选择器
                    intent.putExtra("show_camera", true);
                    intent.putExtra("max_select_count", (MAX_TABLE_PHOTO_NUM - sk_pic.size()));
                    intent.putExtra("select_count_mode", 1);
                    startActivityForResult(intent, IMAGE_SELECTOR);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clearing the reference makes showImageHuxing build a fresh popup each time.
     */
    private void dissmissHuxingWindow() {
        if (popWindowHuxing != null && popWindowHuxing.isShowing()) {
            popWindowHuxing.dismiss();
            popWindowHuxing = null;
        }
    }

    /**
     * Bottom popup with two ways to add floor plans: the phone gallery through showC, and the
     * floor plan library (shown only when upload_check_way is set) whose picks return under code
     * 88.
     */
    private void showImageHuxing() {
        dissmissHuxingWindow();
        View popView = View.inflate(this, R.layout.popwindow_huxingtu_select, null);
        TextView shoujixiangce = popView.findViewById(R.id.shoujixiangce);
        TextView xuanzetuku = popView.findViewById(R.id.xuanzetuku);
        View blank = popView.findViewById(R.id.blank);
        if(imageTitlesResult.upload_check_way){
            xuanzetuku.setVisibility(View.VISIBLE);
        }else{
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
            public void onClick(View v) {
                dissmissHuxingWindow();
                startActivityForResult(new Intent(ReportErrorHouseActivity1.this, HouseTypeActivity33.class)
                        .putExtra("CommunityId", mCommunityId).putExtra("source_id", houseId).putExtra("tag", 1), 88);
            }
        });
        blank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissHuxingWindow();
            }
        });
        popWindowHuxing = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindowHuxing.setAnimationStyle(R.style.AnimationPop);
        popWindowHuxing.setBackgroundDrawable(new BitmapDrawable());
        popWindowHuxing.setFocusable(true);
        popWindowHuxing.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Refetches titles after the layout changes and reconciles surveyImages with them: rooms whose
     * title is gone are removed, new titles are appended as empty rooms, and rooms with a title
     * that still exists keep their photos and measurements.
     */
    private void getImageTitle2s() {
        showProgressDialog();
        mHouseRequest.getImageTitles(mCommunityType, mRoom, mHall, mToilet, mKitchen, mBalcony,
                GetImageTitlesResult.class, new OkHttpCallback<GetImageTitlesResult>() {
                    @Override
                    public void onResponse(HttpResponse<GetImageTitlesResult> response) {
                        hideProgressDialog();
                        if (response.response.code() == HttpURLConnection.HTTP_OK) {
                            imageTitlesResult = response.result;
                            if_require_house_image = response.result.if_require_house_image;
                            requireTypes = response.result.titles;
                            surveyTypes.clear();
                            surveyTypes.addAll(requireTypes);
                            // An empty list has nothing to reconcile; in that case surveyTypes is
                            // still updated but no adapter is refreshed.
                            if (surveyImages.size() > 0) {
                                // 移除新户型中不存在的分类
                                Iterator<SurveyImage> iterator = surveyImages.iterator();
                                while (iterator.hasNext()) {
                                    int count = 0;
                                    String title = iterator.next().title;
                                    for (String requireType : requireTypes) {
                                        if (requireType.equals(title.trim())) {
                                            LogUtil.i("liming", "111111");
                                            break;
                                        }
                                        count++;
                                    }
                                    LogUtil.i("liming", "count=" + count + "size=" + requireTypes.size());
                                    // The counter only reaches the list size when no title
                                    // matched: with titles [A, C], an entry titled "B" runs
                                    // through both without a break, count becomes 2 and the entry
                                    // is removed.
                                    if (count == requireTypes.size()) {
                                        iterator.remove();
                                    }
                                }
                                // 补充新户型中新增的分类
                                List<String> newTitles = new ArrayList<>();
                                for (String requireType : requireTypes) {
                                    int count = 0;
                                    for (SurveyImage image : surveyImages) {
                                        if (requireType.equals(image.title)) {
                                            LogUtil.i("liming", "111111");
                                            break;
                                        }
                                        count++;
                                    }
                                    // Same counting the other way: a new title that matches no
                                    // existing room is collected and later added as an empty room.
                                    if (count == surveyImages.size()) {
                                        newTitles.add(requireType);
                                    }
                                }
                                if (newTitles.size() > 0) {
                                    for (String newTitle : newTitles) {
                                        SurveyImage image = new SurveyImage();
                                        image.title = newTitle;
                                        surveyImages.add(image);
                                    }
                                }
                                surveyPicEditListAdapter.notifyDataSetChanged();
                                roomInfoAdapter.notifyDataSetChanged();
                            }
                        } else {
                            AlertToast(response.result.message);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException exception) {
                        hideProgressDialog();
                        AlertToast("网络不可用,请检查网络".equals(exception.getMessage()) ? exception.getMessage() :
                                getString(R.string.network_error));
                    }
                });
    }

    /**
     * Turns the stored counts into ints, 0 when empty, to preselect the dialog; note the argument
     * order room, hall, toilet, balcony, kitchen, which differs from the order the listener
     * receives.
     */
    private void initIndex() {
        int room = 0;
        int hall = 0;
        int totilet = 0;
        int kitken = 0;
        int yangtai = 0;
        if (!TextUtils.isEmpty(mRoom)) {
            room = Integer.parseInt(mRoom);
        }
        if (!TextUtils.isEmpty(mHall)) {
            hall = Integer.parseInt(mHall);
        }
        if (!TextUtils.isEmpty(mToilet)) {
            totilet = Integer.parseInt(mToilet);
        }
        if (!TextUtils.isEmpty(mKitchen)) {
            kitken = Integer.parseInt(mKitchen);
        }
        if (!TextUtils.isEmpty(mBalcony)) {
            yangtai = Integer.parseInt(mBalcony);
        }
        mHouseTypeDialog.setCurrentIndex(room, hall, totilet, yangtai, kitken);
    }

    /**
     * Grid of survey table photos from sk_pic with an extra add cell; every cell is inflated anew
     * on each getView call, without reuse of the passed view.
     */
    class TablePhotoGridAdapter extends BaseAdapter {
        ViewHolder mViewHolder;

        public TablePhotoGridAdapter() {

        }

        @Override
        public int getCount() {

            // Shows one cell per photo plus the add cell, capped at 7 cells: with 6 photos the
            // seventh cell is the add cell, which then only shows the limit toast.
            if (sk_pic.size() >= MAX_TABLE_PHOTO_NUM) {
                return MAX_TABLE_PHOTO_NUM + 1;
            } else {
                return sk_pic.size() + 1;
            }
        }

        @Override
        public Object getItem(int position) {
            // The add cell has no item, so positions past the last photo return null.
            if (position > sk_pic.size() - 1) {
                return null;
            } else {
                return sk_pic.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            mViewHolder = new ViewHolder();
            View view = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid, null);
            x.view().inject(mViewHolder, view);
            mViewHolder.imgDelete.setVisibility(View.GONE);

            // The cell at index sk_pic.size() is the add cell; tapping it opens the table photo
            // picker unless the 6-photo limit is reached.
            if (position == sk_pic.size()) {
                mViewHolder.imgPhoto.setImageResource(R.mipmap.upload1);
                mViewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sk_pic.size() == MAX_TABLE_PHOTO_NUM) {
                            AlertToast(getString(R.string.max_photo_num, MAX_TABLE_PHOTO_NUM));
                            return;
                        }
                        showC2();
                    }
                });
                view.setTag(mViewHolder);
            } else {
                mViewHolder.imgDelete.setVisibility(View.VISIBLE);
                final SurveyTableImage mEditTablePhoto = sk_pic.get(position);
                ImageLoader.getInstance().displayImage(mEditTablePhoto.url, mViewHolder.imgPhoto, mImageOptions);

                mViewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the viewer over the whole table photo list starting at the tapped
                        // position.
                        Intent intent = new Intent(mContext, HousePicDetailActivity.class);
                        intent.putParcelableArrayListExtra("images", (ArrayList<SurveyTableImage>) sk_pic);
                        intent.putExtra("position", position);
                        intent.putExtra("from", HousePicDetailActivity.FROM_SURVEY_TABLE_IMAGE);
                        startActivity(intent);
                    }
                });
                mViewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes by the position captured when the cell was drawn, then redraws
                        // so later cells get their new positions.
                        sk_pic.remove(position);
                        notifyDataSetChanged();
                    }
                });
            }
            return view;
        }

        class ViewHolder {
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;
            @ViewInject(R.id.txt_cover)
            public TextView txtCover;
            @ViewInject(R.id.delete)
            public ImageView imgDelete;
        }
    }

    /**
     * Grid of floor plan images from mDisplayTypeImages with no add cell; each cell can be viewed
     * or deleted after confirmation.
     */
    class PhotoGridAdapter extends BaseAdapter {
        ViewHolder mViewHolder;
        DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder)
                .showImageForEmptyUri(R.mipmap.icon_placeholder)
                .showImageOnFail(R.mipmap.icon_placeholder)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        public PhotoGridAdapter() {

        }

        @Override
        public int getCount() {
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
            mViewHolder = new ViewHolder();
            View view = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid, null);
            x.view().inject(mViewHolder, view);
            mViewHolder.imgDelete.setVisibility(View.VISIBLE);
            mViewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rebuilds the URL list at tap time so the viewer matches the current grid.
                    mLoadImages = new ArrayList<>();
                    for (SourceImageResult.SourceImage p : mDisplayTypeImages) {
                        mLoadImages.add(p.url);
                    }
                    Intent intent = new Intent(ReportErrorHouseActivity1.this, HousePicDetailActivity.class);
                    intent.putStringArrayListExtra("images", (ArrayList<String>) mLoadImages);
                    intent.putExtra("position", position);
                    intent.putExtra("from", HousePicDetailActivity.FROM_LOOKAT_DETAIL);
                    startActivity(intent);
                }
            });
            ImageLoader.getInstance().displayImage(mDisplayTypeImages.get(position).url, mViewHolder.imgPhoto, mOptions);
            mViewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                    builder.setMessage("确定删除此图片?");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 暂时客户端删除，未刷新至服务器
                            mDisplayTypeImages.remove(position);
                            notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    });

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            });
            mViewHolder.txtCover.setVisibility(View.GONE);
            return view;
        }

        class ViewHolder {
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;
            @ViewInject(R.id.txt_cover)
            public TextView txtCover;
            @ViewInject(R.id.delete)
            public ImageView imgDelete;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case IMAGE_SELECTOR6:
                if (data == null) return;
                LogUtil.i("liming", "enter");
                // The picture screen returns the full room list, which replaces surveyImages; the
                // counter is refreshed from it.
                surveyImages.clear();
                List<SurveyImage> images1 = data.
                        getParcelableArrayListExtra("datas");
                if (images1 != null && images1.size() > 0) {
                    surveyImages.addAll(images1);
                }
                surveyPicEditListAdapter.notifyDataSetChanged();
                initBatchText();
                break;
            case PHOTO_CAMARE:
                // The camera writes to mCameraPicPath, so no Intent data is needed; the single
                // file is uploaded into sk_pic if it exists.
                if (mCameraPicPath == null) return;
                File file = new File(mCameraPicPath);
                if (file.exists()) {
                    mTableImgPaths.clear();
                    mTableImgPaths.add(mCameraPicPath);
                    uploadSurveyImage2(mTableImgPaths);
                }
                break;
            case IMAGE_SELECTOR:
                if (data == null) return;
                List<String> paths = data.getStringArrayListExtra("select_result");
                if (paths != null && paths.size() > 0) {
                    // Selected table photos are uploaded and turned into sk_pic entries by
                    // uploadSurveyImage2.
                    mTableImgPaths = paths;
                    uploadSurveyImage2(paths);
                } else {
                    AlertToast("请选择图片");
                }
                break;
            case IMAGE_SELECTOR3:
                if (data == null) return;
                // The batch screen returns both the regrouped room list and the unassigned entry,
                // whose photo count becomes wszCount for the counter.
                surveyImage = data.getParcelableExtra("weishezhidata");
                surveyImages.clear();
                List<SurveyImage> sureylist= data.getParcelableArrayListExtra("datas");
                if (sureylist != null && sureylist.size() > 0) {
                    surveyImages.addAll(sureylist);
                }
                if(surveyImage!=null){
                    wszCount=surveyImage.images.size();
                }
                surveyPicEditListAdapter.notifyDataSetChanged();
                initBatchText();
                break;
            case IMAGE_SELECTOR1:
                if (data == null) return;
                List<String> path1s = data.getStringArrayListExtra("select_result");
                // Floor plans chosen from the device are uploaded and then appended to
                // mDisplayTypeImages.
                uploadSurveyImage(path1s);
                break;
            case IMAGE_SELECTOR2:
                if (data == null) return;
                List<String> path2s = data.getStringArrayListExtra("select_result");
                uploadSurveyImage1(path2s);
                break;
            case 88:
                if (data == null) return;
                // Library floor plans are appended directly, titled "户型图", with url and id copied
                // and no upload.
                List<HouseTypeBean.DataBean> images88 = data.getParcelableArrayListExtra
                        ("select");
                if (images88 != null && images88.size() > 0) {
                    for (HouseTypeBean.DataBean dataBean : images88) {
                        SourceImageResult.SourceImage sourceImage = new SourceImageResult.SourceImage();
                        sourceImage.url = dataBean.url;
                        sourceImage.id = dataBean.id;
                        sourceImage.title = "户型图";
                        mDisplayTypeImages.add(sourceImage);
                    }
                }
                mPhotoAdapter.notifyDataSetChanged();
                break;
            case 22:
                if (data == null) return;
                // Appends the returned images and rebuilds mLoadImages from the full floor plan
                // list.
                mLoadImages.clear();
                List<SourceImageResult.SourceImage> images22 = data.
                        getParcelableArrayListExtra("images");
                if (images22 != null && images22.size() > 0) {
                    mDisplayTypeImages.addAll(images22);
                }
                if (mDisplayTypeImages != null && mDisplayTypeImages.size() > 0) {
                    for (SourceImageResult.SourceImage p : mDisplayTypeImages) {
                        mLoadImages.add(p.url);
                    }
                }
                mPhotoAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Uploads floor plans without a progress dialog and appends the returned images on HTTP 200;
     * failures show nothing.
     */
    private void uploadSurveyImage(List<String> path1s) {
        surveyRequest.uploadSurveyImage(path1s, SourceImageResult.class, new OkHttpCallback<SourceImageResult>() {
            @Override
            public void onResponse(HttpResponse<SourceImageResult> response) throws IOException {
                if (response.response.code() == HttpURLConnection.HTTP_OK) {
                    if (response.result.sourceImages != null && response.result.sourceImages.size() > 0) {
                        mDisplayTypeImages.addAll(response.result.sourceImages);
                        mPhotoAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {

            }
        });
    }

    /**
     * Uploads survey table photos and turns each returned image into a SurveyTableImage with its
     * url and name in sk_pic, then redraws the table grid.
     */
    private void uploadSurveyImage2(List<String> path2s) {
        showProgressDialog();
        LogUtil.i("liming", "nihao");
        surveyRequest.uploadSurveyImage(path2s, SourceImageResult.class, new OkHttpCallback<SourceImageResult>() {
            @Override
            public void onResponse(HttpResponse<SourceImageResult> response) throws IOException {
                hideProgressDialog();
                if (response.response.code() == HttpURLConnection.HTTP_OK) {
                    if (response.result.sourceImages != null && response.result.sourceImages.size() > 0) {
                        for (SourceImageResult.SourceImage image : response.result.sourceImages) {
                            SurveyTableImage surveyTableImage = new SurveyTableImage();
                            surveyTableImage.url = image.url;
                            surveyTableImage.name = image.name;
                            sk_pic.add(surveyTableImage);
                        }
                        mTableGridAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                hideProgressDialog();
            }
        });
    }

    /**
     * RecyclerView adapter over mTableImgPaths with one trailing insert cell; the holder keeps its
     * bound position for the delete and insert clicks.
     */
    class SurveyImageAdapter extends RecyclerView.Adapter<SurveyImageAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = getLayoutInflater().inflate(R.layout.insert_item, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            viewHolder.num.setVisibility(View.GONE);
            viewHolder.type.setVisibility(View.GONE);
            if (i == mTableImgPaths.size()) {
                viewHolder.deleteImageView.setVisibility(View.GONE);
                viewHolder.imageView.setImageResource(R.mipmap.insert);
            } else {
                viewHolder.deleteImageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage("file://" + mTableImgPaths.get(i),
                        viewHolder.imageView);
            }
            viewHolder.setPosition(i);
        }

        @Override
        public int getItemCount() {
            // One cell per local path plus the insert cell.
            return mTableImgPaths.size() + 1;
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView imageView;
            ImageView deleteImageView;

            TextView type;
            TextView num;
            private int mPosition;

            public ViewHolder(View arg0) {
                super(arg0);
                // 实例化展示的view
                imageView = (ImageView) arg0.findViewById(R.id.insert);
                type = (TextView) arg0.findViewById(R.id.tv_type);
                num = (TextView) arg0.findViewById(R.id.tv_num);
                // 实例化删除按钮
                deleteImageView = (ImageView) arg0.findViewById(R.id.delete);
                // 设置监听器
                deleteImageView.setOnClickListener(this);
                imageView.setOnClickListener(this);
            }

            public void setPosition(int i) {
                mPosition = i;
            }

            @Override
            public void onClick(View v) {
                int i = v.getId();
                if (i == R.id.delete) {
                    mTableImgPaths.remove(mPosition);
                    mSurveyImageAdapter.notifyDataSetChanged();
                } else if (i == R.id.insert) {
                    // The insert cell sits at index mTableImgPaths.size(); this adapter caps its
                    // own list at 5 paths.
                    if (mPosition == mTableImgPaths.size()) {

                        if (mTableImgPaths.size() == 5) {
                            AlertToast("最多可上传5张");
                            return;
                        }
                        new AlertDialog.Builder(mContext).setItems(new String[]{"拍照", "从相册中选择"}, new DialogInterface
                                .OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        if ("mounted".equals(Environment.getExternalStorageState())) {
                                            String path = CommonParameter.BASE_IMAGE_CACHE;
                                            File file = new File(path);
                                            if (file.exists() || file.mkdirs()) {
                                                // The capture file name comes from the current time
                                                // in milliseconds, so repeated captures do not
                                                // overwrite each other.
                                                mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";
                                                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPicPath)));
                                                i.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                                                startActivityForResult(i, PHOTO_CAMARE);
                                            }
                                        } else {
                                            AlertToast("SD卡不可用");
                                        }
                                        break;
                                    case 1:
                                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        intent.setType("image/*");
                                        // 启动一个Activity来获取相册图片
                                        startActivityForResult(intent, PHOTO_ALBUM);
                                        break;
                                }
                            }
                        }).create().show();

                    } else {
                        startActivity(new Intent(mContext, GalleryActivity.class).putExtra("from", 7).putExtra("path",
                                mTableImgPaths.get(mPosition)));
                    }
                }
            }
        }
    }

    /**
     * Clears the reference so the next room popup is built fresh.
     */
    private void dissmissPopWindow2() {
        if (popWindow2 != null && popWindow2.isShowing()) {
            popWindow2.dismiss();
            popWindow2 = null;
        }
    }

    /**
     * Lists rooms from surveyImages with a summary of their measurements; updateUI stores the
     * tapped row in the inherited position field that getSelect reads.
     */
    public class RoomInfoAdapter extends BaseListAdapter<SurveyImage> {
        public RoomInfoAdapter(Context mContext, List<SurveyImage> mDatas) {
            super(mContext, mDatas);
        }

        @Override
        public void updateUI(int i) {
            mPosition = i;
        }

        public SurveyImage getSelect() {
            return mDatas.get(mPosition);
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            ViewHolder holder = null;
            if (v == null) {
                v = LayoutInflater.from(mContext).inflate(R.layout.item_survey_info, null);
                holder = new ViewHolder(v);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            SurveyImage image = mDatas.get(position);
            holder.title.setText(image.title);
            // Joins only the filled measurements: area "20", length "5", width "4" and no height
            // give "面积20m² 长5m 宽4m".
            String roominfo = "";
            if (!TextUtils.isEmpty(image.square)) {
                roominfo = roominfo + "面积" + image.square + "m²";
            }
            if (!TextUtils.isEmpty(image.leng)) {
                roominfo = roominfo + " " + "长" + image.leng + "m";
            }
            if (!TextUtils.isEmpty(image.width)) {
                roominfo = roominfo + " " + "宽" + image.width + "m";
            }
            if (!TextUtils.isEmpty(image.height)) {
                roominfo = roominfo + " " + "高" + image.height + "m";
            }
            if (!TextUtils.isEmpty(roominfo)) {
                holder.info.setText(roominfo);
            } else {
                holder.info.setText(null);
            }
            return v;
        }

        public class ViewHolder {
            public View rootView;
            public TextView title;
            public TextView info;

            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.title =  rootView.findViewById(R.id.title);
                this.info = rootView.findViewById(R.id.info);
            }
        }
    }

    /**
     * One row per room holding its title and a nested photo grid; the nested adapter is told its
     * parent row so uploads and moves know which room they belong to.
     */
    public class SurveyPicEditListAdapter extends BaseListAdapter<SurveyImage> {

        public SurveyPicEditListAdapter(Context mContext, List<SurveyImage> mDatas) {
            super(mContext, mDatas);
        }

        @Override
        public void updateUI(int i) {

        }

        public String getTitle(int position) {
            return mDatas.get(position).title;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            LogUtil.i(TAG, "list-getView-position=" + position);
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_survey_img_edit_list, null);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.gridView.setBackgroundResource(R.color.white);
            final SurveyImage image = mDatas.get(position);
            if (image != null) {
                holder.title_txt.setText(image.title);
                // The nested grid is reused with recycled rows, so its parent position and data
                // are set again on every bind.
                holder.gridAdapter.setParentPosition(position);
                holder.gridAdapter.setDataSource(image.images);
                holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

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

            /**
             * Injection, grid adapter and tag are set once per inflated row, which lets recycled
             * rows be fetched back with getTag.
             */
            public ViewHolder(View convertView) {
                x.view().inject(this, convertView);
                gridAdapter = new SurveyPicEditGridAdapter(mContext);
                gridView.setAdapter(gridAdapter);
                convertView.setTag(this);
            }
        }
    }

    /**
     * Popup for the measurements of the selected room, prefilled from it; save writes all five
     * fields back, even empty ones, and next saves then opens the following room, while on the
     * last room next only saves and closes.
     */
    private void showRoomInfoWindow(final int position) {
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
        view.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissPopWindow2();
            }
        });
        view.findViewById(R.id.view_blank1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissPopWindow2();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissPopWindow2();
            }
        });
        savedangqian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissPopWindow2();
                SurveyImage image = roomInfoAdapter.getSelect();
                image.height = height.getText().toString();
                image.width = width.getText().toString();
                image.leng = length.getText().toString();
                image.square = mianji.getText().toString();
                image.summary = skinfo.getText().toString();
                roomInfoAdapter.notifyDataSetChanged();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissPopWindow2();
                SurveyImage image = roomInfoAdapter.getSelect();
                image.height = height.getText().toString();
                image.width = width.getText().toString();
                image.leng = length.getText().toString();
                image.square = mianji.getText().toString();
                image.summary = skinfo.getText().toString();
                roomInfoAdapter.notifyDataSetChanged();
                // Each step closes the current popup before the next is shown, so only one room
                // popup exists at a time.
                if (position != (roomInfoAdapter.getCount() - 1)) {
                    int index = position + 1;
                    roomInfoAdapter.updateUI(index);
                    showRoomInfoWindow(index);
                }
            }
        });
        popWindow2 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popWindow2.setBackgroundDrawable(new ColorDrawable(0));
        popWindow2.setFocusable(true);
        popWindow2.setAnimationStyle(R.style.AnimationPop);
        popWindow2.setFocusable(true);
        popWindow2.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow2.setInputMethodMode(PopupWindow.INPUT_METHOD_FROM_FOCUSABLE);
        popWindow2.showAtLocation(getLayoutInflater().inflate(R.layout.activity_home, null),
                Gravity.CENTER, 0, 0);
    }

    /**
     * Photo grid for one room: its photos plus a trailing add cell; the parent position ties
     * uploads and moves to the right room in surveyImages.
     */
    public class SurveyPicEditGridAdapter extends BaseListAdapter<SurveyImage.Image> {
        private int mHidePosition = -1;
        private int mParentPosition;

        public SurveyPicEditGridAdapter(Context mContext) {
            super(mContext);
        }

        public SurveyPicEditGridAdapter(Context mContext, List<SurveyImage.Image> mDatas, int parentPosition) {
            super(mContext, mDatas);
            mParentPosition = parentPosition;
        }

        public void setParentPosition(int parentPosition) {
            mParentPosition = parentPosition;
        }

        @Override
        public void updateUI(int i) {

        }

        @Override
        public int getCount() {
            // A room without photos gets an empty list here, so the grid still shows its add cell.
            if (mDatas == null) {
                mDatas = new ArrayList<>();
            }
            return mDatas.size() + 1;
        }

        @Override
        public SurveyImage.Image getItem(int position) {
            if (position > mDatas.size() - 1) {
                return null;
            } else {
                return mDatas.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View rootView = null;
            rootView = View.inflate(mContext, R.layout.item_survey_img_edit_grid, null);
            holder = new ViewHolder(rootView);
            LogUtil.i("liming", "556666666=" + mDatas.size() + " position=" + position);
            if (position == mDatas.size()) {
                LogUtil.i("liming", "11111111");
                holder.imgDelete.setVisibility(View.GONE);
                holder.imgPhoto.setImageResource(R.mipmap.upload1);
                holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Remembers which room the picker was opened for, since the upload
                        // callback adds the photos to surveyImages at mSelectPosition.
                        mSelectPosition = mParentPosition;
                        showC1();
                    }
                });
                holder.linetitle.setVisibility(View.GONE);
                rootView.setTag(holder);
            } else {
                final SurveyImage.Image image = mDatas.get(position);
                holder.imgDelete.setVisibility(View.VISIBLE);
                LogUtil.i("liming", "url=" + image.url);
                // Loads the remote image with the suffix "!t200" appended to its URL, showing a
                // placeholder until it arrives.
                Glide.with(ReportErrorHouseActivity1.this).load(image.url + "!t200").
                        placeholder(R.mipmap.icon_placeholder).into(holder.imgPhoto);
                holder.imgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                        builder.setMessage("确定删除此图片?");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                                // Removes the photo at its drawn position, then redraws the room
                                // list and updates the counter.
                                mDatas.remove(position);
                                surveyPicEditListAdapter.notifyDataSetChanged();
                                initBatchText();
                            }
                        });

                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                });
                holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Opens the picture screen over all rooms at this photo; its result under
                        // IMAGE_SELECTOR6 replaces surveyImages.
                        Intent intent = new Intent(mContext, SurveyPictureActivity.class);
                        intent.putParcelableArrayListExtra("images", (ArrayList<SurveyImage>) surveyImages);
                        intent.putExtra("parentposition", mParentPosition);
                        intent.putExtra("position", position);
                        intent.putStringArrayListExtra("types", (ArrayList<String>) surveyTypes);
                        startActivityForResult(intent, IMAGE_SELECTOR6);
                    }
                });
                holder.linetitle.setVisibility(View.VISIBLE);
                holder.title.setText(surveyPicEditListAdapter.getTitle(mParentPosition));
                holder.title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the photo's title opens the dialog that moves this photo to
                        // another room.
                        SurveyImage.Image image1=mDatas.get(position);
                        showImageTitleWindow1s(mParentPosition, position,image1);

                    }
                });
            }
            return rootView;
        }

        class ViewHolder {
            TextView txtCover;
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;
            @ViewInject(R.id.delete)
            public ImageView imgDelete;
            @ViewInject(R.id.linetitle)
            LinearLayout linetitle;
            @ViewInject(R.id.title)
            TextView title;

            public ViewHolder(View view) {
                imgPhoto = view.findViewById(R.id.imgView_photo);
                imgDelete = view.findViewById(R.id.delete);
                linetitle = view.findViewById(R.id.linetitle);
                title = view.findViewById(R.id.title);
                view.setTag(this);
            }
        }
    }

    /**
     * State of the title selection popups; mCurrTitle holds the last picked title and is cleared
     * whenever titles are reloaded.
     */
    ImageTitleAdapter mTitleAdapter;
    ListView mTitleList;
    private String mCurrTitle;
    PopupWindow mTitleWindow;
    /**
     * Title popup built once and reused; picking a title opens the photo picker for it with the
     * existing images, whose data lists are first copied into their pics lists so they travel with
     * the parcel.
     */
    private void showImageTitleWindow() {
        if (mTitleWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.pop_image_title_select, null);
            mTitleWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtil.getScreenMetrics(mContext).y, true);
            mTitleList = (ListView) view.findViewById(R.id.list_title);
            ImageView backView = (ImageView) view.findViewById(R.id.back);
            TextView mTitle = (TextView) view.findViewById(R.id.title);
            mTitle.setText("选择类型");
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTitleWindow.dismiss();
                }
            });
            mTitleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mTitleAdapter.updateUI(position);
                    mCurrTitle = mTitleAdapter.getItem(position);
                    Intent intent = new Intent(mContext, PhotoPickerActivity.class);
                    intent.putExtra("from", PhotoPickerActivity.FROM_SURVEY_TRACK);
                    intent.putExtra("title", mCurrTitle);
                    intent.putExtra("source_id", houseId);
                    intent.putExtra("community_id", mCommunityId);
                    for (SourceImage p:mDisplayImages){
                        p.pics=new ArrayList<>();
                        p.pics.addAll(p.data);
                    }
                    intent.putParcelableArrayListExtra("old_images", (ArrayList<? extends Parcelable>) mDisplayImages);
                    startActivityForResult(intent, PHOTO_PICKER);
                }
            });
            mTitleWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        mTitleWindow.setAnimationStyle(R.style.AnimationPop_trans);
        mTitleWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        if (mTitleAdapter != null) {
            mTitleAdapter.updateUI(-1);
        }
        // 获取图片类型
        getImageTitles();
    }

    /**
     * First title load at start-up: turns the server flags into required markers, then builds one
     * room entry per title and creates both room adapters over surveyImages.
     */
    private void getImageTitles22() {
        showProgressDialog();
        mHouseRequest.getImageTitles(mCommunityType, mRoom, mHall, mToilet, mKitchen, mBalcony,
                GetImageTitlesResult.class, new OkHttpCallback<GetImageTitlesResult>() {
                    @Override
                    public void onResponse(HttpResponse<GetImageTitlesResult> response) {
                        hideProgressDialog();
                        if (response.response.code() == HttpURLConnection.HTTP_OK) {
                            imageTitlesResult=response.result;
                            if(imageTitlesResult!=null){
                                // These markers are only made visible here, apart from the basic
                                // info marker, which is also hidden when its flag is off.
                                if(imageTitlesResult.description){
                                    xing_des.setVisibility(View.VISIBLE);
                                }
                                // 实勘表是否必填
                                if(imageTitlesResult.image){
                                    xing_sk_pics.setVisibility(View.VISIBLE);
                                }
                                if(imageTitlesResult.image){
                                  skb.setText("（必填项）");
                                }else{
                                    skb.setText("（选填项）");
                                }
                                if(imageTitlesResult.source_image_other){
                                    xing_pics.setVisibility(View.VISIBLE);
                                }
                                // 户型图是否必须上传
                                if(imageTitlesResult.source_image_style){
                                    xing_pics_huxing.setVisibility(View.VISIBLE);
                                }
                                //基本信息
                                if(imageTitlesResult.source_content){
                                    xing_info.setVisibility(View.VISIBLE);
                                }else{
                                    xing_info .setVisibility(View.GONE);
                                }
                                // 实勘说明是否必填
                                if(imageTitlesResult.content){
                                    sks.setText("（必填项）");
                                }else{
                                    sks.setText("（选填项）");
                                }
                                // surveyImages is cleared and refilled in title order, so any
                                // earlier rooms and photos are dropped; the new adapters are
                                // created over this same list.
                                surveyRoomDatas.clear();
                                surveyImages.clear();
                                for (String str : imageTitlesResult.titles) {
                                    SurveyRoomData data = new SurveyRoomData();
                                    data.title = str;
                                    surveyRoomDatas.add(data);

                                    SurveyImage image = new SurveyImage();
                                    image.title = str;
                                    surveyImages.add(image);
                                }
                                roomInfoAdapter = new RoomInfoAdapter(ReportErrorHouseActivity1.this, surveyImages);
                                roominfolist.setAdapter(roomInfoAdapter);
                                surveyPicEditListAdapter = new SurveyPicEditListAdapter(ReportErrorHouseActivity1.this, surveyImages);
                                housePicList.setAdapter(surveyPicEditListAdapter);
                                surveyTypes.clear();
                                surveyTypes.addAll(imageTitlesResult.titles);
                            }
                        } else {
                            AlertToast(response.result.message);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException exception) {
                        hideProgressDialog();
                        AlertToast("网络不可用,请检查网络".equals(exception.getMessage()) ? exception.getMessage() :
                                getString(R.string.network_error));
                    }
                });
    }

    /**
     * Reloads titles for the selection popups: replaces the title list adapter, clears mCurrTitle
     * so a new pick is needed, and updates imageTitlesResult and requireTypes.
     */
    private void getImageTitles() {
        mHouseRequest.getImageTitles(mCommunityType, mRoom, mHall, mToilet, mKitchen, mBalcony,
                GetImageTitlesResult.class, new OkHttpCallback<GetImageTitlesResult>() {
                    @Override
                    public void onResponse(HttpResponse<GetImageTitlesResult> response) {
                        hideProgressDialog();
                        if (response.response.code() == HttpURLConnection.HTTP_OK) {
                            if_require_house_image = response.result.if_require_house_image;
                            requireTypes = response.result.titles;

                            mTitleAdapter = new ImageTitleAdapter(mContext, response.result.titles);
                            mTitleList.setAdapter(mTitleAdapter);
                            mCurrTitle = null;
                            imageTitlesResult=response.result;
                        } else {
                            AlertToast(response.result.message);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException exception) {
                        hideProgressDialog();
                        AlertToast("网络不可用,请检查网络".equals(exception.getMessage()) ? exception.getMessage() :
                                getString(R.string.network_error));
                    }
                });
    }

    /**
     * Index in surveyImages of the room whose add cell opened the picker; read by
     * uploadSurveyImage1.
     */
    private int mSelectPosition;

    /**
     * Uploads room photos and appends the results to the room at mSelectPosition, creating its
     * image list if needed, then refreshes the list and the counter.
     */
    private void uploadSurveyImage1(List<String> path2s) {
        showProgressDialog();
        LogUtil.i("liming", "nihao");
        surveyRequest.uploadSurveyImage(path2s, SourceImageResult.class, new OkHttpCallback<SourceImageResult>() {
            @Override
            public void onResponse(HttpResponse<SourceImageResult> response) throws IOException {
                hideProgressDialog();
                if (response.response.code() == HttpURLConnection.HTTP_OK) {
                    if (response.result.sourceImages != null && response.result.sourceImages.size() > 0) {
                        SurveyImage image = surveyImages.get(mSelectPosition);
                        if (image.images == null) {
                            image.images = new ArrayList<SurveyImage.Image>();
                        }
                        for (SourceImageResult.SourceImage image1 : response.result.sourceImages) {
                            SurveyImage.Image image11 = new SurveyImage.Image();
                            image11.url = image1.url;
                            image11.name = image1.name;
                            image.images.add(image11);
                        }
                        surveyPicEditListAdapter.notifyDataSetChanged();
                        initBatchText();
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                hideProgressDialog();
                AlertToast(getString(R.string.network_error));
            }
        });
    }

    /**
     * Photo count of the unassigned entry from the batch screen, kept for the counter text.
     */
    private int wszCount=0;
    /**
     * Counter text is total and unassigned photos: 3 unassigned and rooms with 2 and 4 photos give
     * "批量管理9/3".
     */
    private void initBatchText(){
        int ysz=0;
        for (SurveyImage image1:surveyImages){
            if(image1.images!=null&&image1.images.size()>0){
                ysz+=image1.images.size();
            }
        }
        int total=wszCount+ysz;
        batchManager.setText("批量管理"+total+"/"+wszCount);
    }


    /**
     * Popup to move one photo to another room; each call creates a new window and list, and
     * getImageTitles fills the list and clears any earlier pick.
     */
    private void showImageTitleWindow1s(final int parentPosition, final int position, final SurveyImage.Image image1) {
        View view = getLayoutInflater().inflate(R.layout.popwindow_survey_housetype, null);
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
            public void onClick(View view) {
                if (TextUtils.isEmpty(mCurrTitle)) {
                    AlertToast("请选择类型");
                } else {
                    mTitleWindow.dismiss();
                    // 从原分类移除，加入新分类
                    surveyImages.get(parentPosition).images.remove(position);
                    for (SurveyImage image : surveyImages) {
                        if (mCurrTitle.equals(image.title)) {
                            if (image.images == null) {
                                image.images = new ArrayList<>();
                            }
                            image.images.add(image1);
                        }
                    }
                    surveyPicEditListAdapter.notifyDataSetChanged();
                }
            }
        });

        mTitleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTitleAdapter.updateUI(position);
                mCurrTitle = mTitleAdapter.getItem(position);
            }
        });

        mTitleWindow.setBackgroundDrawable(new BitmapDrawable());
        mTitleWindow.setAnimationStyle(R.style.AnimationPop);
        mTitleWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        if (mTitleAdapter != null) {
            mTitleAdapter.updateUI(-1);
        }
        // 获取图片类型
        getImageTitles();
    }

    @Override
    public void onSelect(List<BaseObject> result, View v, int choiceMode) {
        if (result != null && result.size() != 0) {
            if (v instanceof TextView) {
                ((TextView) v).setText(result.get(0).name);
            }
        }
    }

    private ValuePairSelectorDialog mSelectorDialog;

    /**
     * Opens the recipient selector in single-choice mode; does nothing while the dialog is not yet
     * created.
     */
    private void showSelectorDialog(List<? extends BaseObject> options, View v) {
        if (mSelectorDialog == null) return;
        mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
        mSelectorDialog.setTitle("请选择收件人");
        mSelectorDialog.setOptionData(options, v);
    }

    /**
     * Maps a rating to a label in steps of one star, upper bound inclusive: 3.5 falls in (3, 4]
     * and shows "很好"; 0 clears the text, and values below 0 or above 5 leave it unchanged.
     */
    private void changeTip(float rating, TextView textView) {
        if (rating == 0) {
            textView.setText("");
        } else if (rating > 0 && rating <= 1) {
            textView.setText("很差");
        } else if (rating > 1 && rating <= 2) {
            textView.setText("一般");
        } else if (rating > 2 && rating <= 3) {
            textView.setText("好");
        } else if (rating > 3 && rating <= 4) {
            textView.setText("很好");
        } else if (rating > 4 && rating <= 5) {
            textView.setText("非常好");
        }
    }

    /**
     * Bottom popup built once and reused, offering camera or picker for survey table photos;
     * camera captures return as PHOTO_CAMARE and picker results as IMAGE_SELECTOR with the
     * remaining slots as limit.
     */
    private void showImageEntranceWindow() {
        if (popWindow == null) {
            View view = View.inflate(this, R.layout.popwin_avatar, null);
            TextView txtCamera = (TextView) view.findViewById(R.id.camera);
            txtCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("mounted".equals(Environment.getExternalStorageState())) {
                        String path = CommonParameter.BASE_IMAGE_CACHE;
                        File file = new File(path);
                        // If the cache folder can neither be found nor created, the handler
                        // returns before the dismiss below, so the popup stays open.
                        if (file.exists() || file.mkdirs()) {
                            mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPicPath)));
                            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                            startActivityForResult(intent, PHOTO_CAMARE);
                        } else {
                            return;
                        }
                    } else {
                        AlertToast("SD卡不可用");
                    }
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }

                }
            });
            TextView txtPickPhoto = (TextView) view.findViewById(R.id.gallery);
            txtPickPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ImageSelectActivity.class);// 启动图片选择器
                    intent.putExtra("show_camera", true);
                    intent.putExtra("max_select_count", (MAX_TABLE_PHOTO_NUM - sk_pic.size()));
                    intent.putExtra("select_count_mode", 1);
                    startActivityForResult(intent, IMAGE_SELECTOR);
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }

                }
            });
            TextView txtCancle = (TextView) view.findViewById(R.id.cancle);
            txtCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            view.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });
            popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popWindow.setBackgroundDrawable(new ColorDrawable(0));
            popWindow.setFocusable(true);
            popWindow.setAnimationStyle(R.style.AnimationPop);
        }
        // 显示窗口
        popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
