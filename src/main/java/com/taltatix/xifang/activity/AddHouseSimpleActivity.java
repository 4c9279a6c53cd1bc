/*
 * Collects a minimal house listing and either saves it directly or hands it to a detail screen.
 * The user first picks a community from a search dropdown. The user then picks a building, unit,
 * floor and door through a four-page picker dialog, or types them by hand when the community
 * returns no buildings. Owner name, gender, phone and relation come next, plus an optional house
 * plan image and a grid of agreement images. Every listener writes into the shared mHouseSource,
 * and choosing a higher level clears all levels below it. A community must be selected before the
 * picker or the house plan screen will open, and each picker page is fetched only after the page
 * above it is chosen. Save copies mHouseSource into a VerifyHouseSource through transform and
 * posts it. Next sends mHouseSource itself to AddHouseDetailActivity.
 */
package com.taltatix.xifang.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.CommunityListAdapter;
import com.taltatix.xifang.adapter.DoorListAdapter1;
import com.taltatix.xifang.adapter.FloorListAdapter;
import com.taltatix.xifang.adapter.RidgepoleListAdapter;
import com.taltatix.xifang.adapter.UnitListAdapter;
import com.taltatix.xifang.entity.AddHouseResult;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.Community;
import com.taltatix.xifang.entity.DataConfig;
import com.taltatix.xifang.entity.Door;
import com.taltatix.xifang.entity.DoorList;
import com.taltatix.xifang.entity.Floor;
import com.taltatix.xifang.entity.FloorList;
import com.taltatix.xifang.entity.GetCommunityListResult;
import com.taltatix.xifang.entity.HouseDetailInfo;
import com.taltatix.xifang.entity.HouseSource;
import com.taltatix.xifang.entity.Ridgepole;
import com.taltatix.xifang.entity.RidgepoleList;
import com.taltatix.xifang.entity.SourceImageResult;
import com.taltatix.xifang.entity.Unit;
import com.taltatix.xifang.entity.UnitList;
import com.taltatix.xifang.entity.VerifyHouseSource;
import com.taltatix.xifang.http.CallRequest;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.DictionaryRequest;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.AndroidBaseUtils;
import com.taltatix.xifang.utils.CheckFormatUtils;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.utils.ScreenUtils;
import com.taltatix.xifang.widget.ClearEditText;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.RequiredFieldsDialog;
import com.taltatix.xifang.widget.wheel.OptionsDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The activity is also its own editor-action listener, so pressing Done on the owner name or
 * mobile field moves straight to the matching options dialog.
 */
public class AddHouseSimpleActivity extends BaseActivity implements TextView.OnEditorActionListener {

    /**
     * Search box for the community; every text change other than a selection may fire a new
     * community search, and clearing it wipes every location field in mHouseSource.
     */
    @ViewInject(R.id.houseCommunity)
    private ClearEditText houseCommunity;

    /**
     * Read-only style summary of the chosen building path; clicking it opens the picker, and
     * emptying its text clears the building, unit, floor and door but keeps the community.
     */
    @ViewInject(R.id.houseRidgeInfo)
    private ClearEditText houseRidgeInfo;

    @ViewInject(R.id.houseOwnerName)
    private EditText houseOwnerName;

    /**
     * Gender uses a fixed two-item list, so unlike relation it never has to wait for the common
     * options to load.
     */
    @Event(value = {R.id.houseOwnerGender})
    private void houseOwnerGenderEvent(View view) {
        showOptionsDialog(houseOwnerGender);
    }

    @ViewInject(R.id.houseOwnerGender)
    private TextView houseOwnerGender;

    @ViewInject(R.id.houseOwnerRelation)
    private TextView houseOwnerRelation;

    @Event(value = {R.id.houseOwnerRelation})
    private void houseOwnerRelationEvent(View view) {
        // When the relation options are not cached yet, getOptionsData fetches them and opens the
        // dialog for this view only after a successful response; otherwise the dialog opens at
        // once.
        if (mCommonOptions == null) {
            getOptionsData(houseOwnerRelation);
        }else {
            showOptionsDialog(houseOwnerRelation);
        }
    }

    @ViewInject(R.id.houseOwnerMobile)
    private EditText houseOwnerMobile;

    @ViewInject(R.id.save)
    private Button save;               // 保存

    @ViewInject(R.id.next)
    private Button next;               // 下一步

    /**
     * One handler for four clicks: opening the building picker, saving, moving to the detail
     * screen, and choosing a house plan image from a prepared list.
     */
    @Event(value = {R.id.next, R.id.save,R.id.houseRidgeInfo,R.id.tv_choose_house_type_photo})
    private void operateBaseInfo(View view) {
        switch (view.getId()) {
            case R.id.houseRidgeInfo://选择楼栋信息
                // The picker lists are fetched per community, so nothing can be shown until a
                // community id has been stored.
                if (mHouseSource.getCommunityId() == null) {
                    AlertToast("请选择小区");
                    return;
                }
                // Reopens the picker at the deepest level already chosen, checked from door up to
                // building. For example, with a building and unit chosen but no floor, the floor
                // check fails and page 1 (units) is shown. No list is fetched on this path, so
                // each page shows what its adapter last loaded.
                if (mHouseSource.getDoorId() != null) {
                    showRoomDialog(3);
                    return;
                }
                if (mHouseSource.getFloorId() != null) {
                    showRoomDialog(2);
                    return;
                }
                if (mHouseSource.getUnityId() != null) {
                    showRoomDialog(1);
                    return;
                }
                if (mHouseSource.getRidgepoleId() != null) {
                    showRoomDialog(0);
                    return;
                }
                // Nothing chosen yet, so the building list is fetched, which opens the picker on
                // success. The community comes from the dropdown's selected item, or from
                // houseInfo when the dropdown was never used. If the dropdown exists but has no
                // selected item, nothing happens. des is taken from that community and is shown on
                // the picker's first page.
                if (mCommunityAdapter != null) {
                    Community community = mCommunityAdapter.getPositionItem();
                    if (community != null) {
                        des = community.description;
                        getRidgepoleList(community.getId() + "");
                    }
                } else {
                    des = houseInfo.description;
                    getRidgepoleList(houseInfo.community_id + "");
                }
                break;
            case R.id.save://保存
                // In manual mode the picker ids are dropped and the typed values become the names,
                // so checkInput validates what the user typed. Save only relies on checkInput's
                // combined check here, not on the per-field toasts used by Next.
                if(isSuopan){
                    mHouseSource.setRidgepoleId(null);
                    mHouseSource.setUnityId(null);
                    mHouseSource.setFloorId(null);
                    mHouseSource.setDoorId(null);
                    mHouseSource.setRidgepoleName(lou.getText().toString());
                    mHouseSource.setUnityName(unit.getText().toString());
                    mHouseSource.setFloorName(floor.getText().toString());
                    mHouseSource.setDoorName(hao.getText().toString());
                    mHouseSource.total_floor=totalfloor.getText().toString();
                }
                if (checkInput()) {
                    // These assignments must come before transform, because transform copies
                    // main_num3, type and laiyuan into the request object.
                    mHouseSource.main_num3 = "1";
                    mHouseSource.type = "save";
                    mHouseSource.laiyuan ="app";
                    mHouseSource.version= AndroidBaseUtils.getAppVersion(mContext);
                    transform();
                    addHouseUpgrade();
                }
                break;
            case R.id.next://下一步
                //权限是否开启
                if (!if_open_source) {
                    AlertToast(if_open_source_message);
                    return;
                }
                // When the caller requires agreement images, at least one must have been uploaded
                // into the WeiTuo grid before leaving this screen.
                if (if_upload_agreement) {
                    if (mLoadWeiTuoImages.size() == 0) {
                        AlertToast("请先上传协议");
                        return;
                    }
                }
                // Manual mode checks each typed field in turn and stops at the first empty one
                // with its own message. It then stores the typed values as names with null ids,
                // the same way save does.
                if(isSuopan){
                    if(TextUtils.isEmpty(lou.getText().toString())){
                        AlertToast("请填写楼栋号");
                        return;
                    }
                    if(TextUtils.isEmpty(unit.getText().toString())){
                        AlertToast("请填写单元号");
                        return;
                    }
                    if(TextUtils.isEmpty(floor.getText().toString())){
                        AlertToast("请填写楼层号");
                        return;
                    }
                    if(TextUtils.isEmpty(hao.getText().toString())){
                        AlertToast("请填写门牌号");
                        return;
                    }
                    if(TextUtils.isEmpty(totalfloor.getText().toString())){
                        AlertToast("请填写总楼层");
                        return;
                    }
                    mHouseSource.setRidgepoleId(null);
                    mHouseSource.setUnityId(null);
                    mHouseSource.setFloorId(null);
                    mHouseSource.setDoorId(null);
                    mHouseSource.setRidgepoleName(lou.getText().toString());
                    mHouseSource.setUnityName(unit.getText().toString());
                    mHouseSource.setFloorName(floor.getText().toString());
                    mHouseSource.setDoorName(hao.getText().toString());
                    mHouseSource.total_floor=totalfloor.getText().toString();
                }
                // The agreement image records are attached by reference, so they travel with
                // mHouseSource when it is put into the Intent.
                mHouseSource.new_links = imageList;
                if (checkInput()) {
                    String ridgeInfo;
                    // In manual mode the summary is built from the typed names. For example,
                    // building 3, unit 2, floor 5 and door 501 give "3楼2单元5层501号". Otherwise the
                    // picker's summary text is used as shown.
                    if(isSuopan){
                        ridgeInfo=mHouseSource.getRidgepoleName()+"楼"+mHouseSource.getUnityName()+"单元"+mHouseSource.getFloorName()+"层"+mHouseSource.getDoorName()+"号";
                    }else{
                        ridgeInfo=houseRidgeInfo.getText().toString().trim();
                    }
                    // This activity is not finished here, so returning from the detail screen
                    // brings the user back with every field still filled in.
                    startActivity(new Intent(mContext, AddHouseDetailActivity.class)
                            .putExtra("house", mHouseSource)
                            .putExtra("call_id", call_id)
                            .putExtra("houseRidgeInfo",ridgeInfo)
                    );
                }
                break;
            case R.id.tv_choose_house_type_photo://选择户型图
                // A missing preference is not equal to "0", so only an explicit "0" blocks the
                // house plan screen.
                String if_upload_checked_way = PreferenceUtils.readStrConfig("if_upload_checked_way", this);
                if (TextUtils.equals(if_upload_checked_way, "0")) {
                    AlertToast("您无上传图片的权限");
                    return;
                }
                if (mHouseSource.getCommunityId() == null) {
                    AlertToast("请选择小区");
                    return;
                }
                // The chosen plan comes back through onActivityResult, where only result code 33
                // is accepted.
                startActivityForResult(new Intent(this, HouseTypeActivity.class).
                        putExtra("CommunityId", mHouseSource.getCommunityId()), IMAGE_HUXINGPHOTO);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any view lookup, because the injected fields and later
        // init work all read views from it.
        setContentView(R.layout.activity_addhousesimple);
        getLocation();
    }

    /**
     * Per-community rules returned with the building list: if_unit gates unit entry and if_manual
     * gates manual entry. The value stays null until the first building fetch, so the unit and
     * floor focus checks do nothing before then.
     */
    DataConfig config;
    /**
     * Read once from preferences in init; the door picker compares it with a fixed value to decide
     * whether an occupied door may be opened for editing.
     */
    private String location;
    /**
     * True when the chosen community returned no buildings and manual entry is allowed. Save and
     * Next then read the typed fields, and linealayout is shown in place of linealayout0.
     */
    private boolean isSuopan = false;

    /**
     * Reads every behaviour flag from the launching Intent, creates the request helpers, and loads
     * the common options. It then builds both photo grids, shows or hides the optional sections
     * and buttons, and prefills mHouseSource from houseInfo and the passed mobile.
     */
    @Override
    public void init() {
        super.init();
        setTitleText("添加房源");

        houseInfo = (HouseDetailInfo) getIntent().getSerializableExtra("houseInfo");
        LogUtil.i("wangbo", "houseinfo=" + new Gson().toJson(houseInfo));
        if_open_source = getIntent().getBooleanExtra("if_open_source", false);
        if_upload_huxing = getIntent().getBooleanExtra("if_upload_huxing", false);
        if_upload_agreement = getIntent().getBooleanExtra("if_upload_agreement", false);
        if_open_source_message = getIntent().getStringExtra("if_open_source_message");
        if_yz = getIntent().getBooleanExtra("if_yz",false);
        mobile = getIntent().getStringExtra("mobile");
        call_id = getIntent().getStringExtra("call_id");
        mOptionsDialog = new OptionsDialog(mContext);
        mCommonRequest = new CommonRequest(mContext);

        mHouseRequest = new HouseRequest(mContext);
        callRequest = new CallRequest(mContext);
        location = PreferenceUtils.readStrConfig("location", this);

        // The flag defaults to true, so options are fetched from the network unless a false value
        // is stored. Passing null means no dialog opens when the fetch finishes. Otherwise the
        // cached copy written by getOptionsData is read.
        boolean refresh = PreferenceUtils.readBoolConfig("if_change_config", mContext, true);
        if (refresh) {
            getOptionsData(null);
        } else {
            mCommonOptions = PreferenceUtils.readObjectConfig("common_option", mContext, CommonOptions.class);
        }
        mOptionsDialog = new OptionsDialog(mContext);
        mDictionaryRequest = new DictionaryRequest(mContext);

        mPhotoAdapter = new PhotoGridAdapter();
        mPhotoGrid.setAdapter(mPhotoAdapter);
        mPhotoWeiTuoAdapter = new PhotoWeiTuoGridAdapter();
        mPhotoWeiTuoGrid.setAdapter(mPhotoWeiTuoAdapter);
        if (if_upload_huxing) {
            ll_huxingtu.setVisibility(View.VISIBLE);
        }
        if (if_upload_agreement) {
            ll_weituoxieyi.setVisibility(View.VISIBLE);
        }
        // When if_yz is set only Save is offered, so the listing cannot go on to the detail
        // screen; otherwise both buttons are shown.
        if (if_yz) {
            save.setVisibility(View.VISIBLE);
            next.setVisibility(View.GONE);
        } else {
            save.setVisibility(View.VISIBLE);
            next.setVisibility(View.VISIBLE);
        }
        // Prefill is layered: the community is copied only when its name is non-empty, and the
        // whole building chain only when the building name is non-empty. The summary field shows
        // community_info rather than a string built from the parts. total_floor is copied in every
        // case.
        if (houseInfo != null) {
            if (!TextUtils.isEmpty(houseInfo.community_name)) {
                houseCommunity.setText(houseInfo.community_name);
                mHouseSource.communityName = houseInfo.community_name;
                mHouseSource.setCommunityId(houseInfo.community_id);
            }
            if (!TextUtils.isEmpty(houseInfo.ridgepole)) {
                houseRidgeInfo.setText(houseInfo.community_info);
                mHouseSource.setRidgepoleName(houseInfo.ridgepole);
                mHouseSource.setRidgepoleId(houseInfo.ridgepole_id);
                mHouseSource.setUnityName(houseInfo.unity);
                mHouseSource.setUnityId(houseInfo.unity_id);
                mHouseSource.setFloorName(houseInfo.floor);
                mHouseSource.setFloorId(houseInfo.floor_id);
                mHouseSource.setDoorName(houseInfo.door_name);
                mHouseSource.setDoorId(houseInfo.door_id);
            }
            mHouseSource.total_floor = houseInfo.total_floor;

        }

        // A mobile passed by the caller is never shown; the field is disabled and masked, and the
        // real number lives in this.mobile and mHouseSource, which checkInput prefers over the
        // masked text.
        if (!TextUtils.isEmpty(mobile)) {
            houseOwnerMobile.setEnabled(false);
            houseOwnerMobile.setText("***********");
            mHouseSource.setMobile(mobile);
        }
    }

    /**
     * Builds a fresh VerifyHouseSource on every save, so the request always reflects the current
     * mHouseSource. Only the fields assigned below are sent by addHouseUpgrade.
     */
    private void transform() {
        submitHouseSource = new VerifyHouseSource();
        submitHouseSource.sex = mHouseSource.sex;
        submitHouseSource.relation = mHouseSource.relation;
        submitHouseSource.ridgepole_name = mHouseSource.getRidgepoleName();
        submitHouseSource.ridgepole_id = mHouseSource.getRidgepoleId();
        submitHouseSource.unity_name = mHouseSource.getUnityName();
        submitHouseSource.unity_id = mHouseSource.getUnityId();
        submitHouseSource.floor_name = mHouseSource.getFloorName();
        submitHouseSource.total_floor = mHouseSource.total_floor;
        submitHouseSource.floor_id = mHouseSource.getFloorId();
        submitHouseSource.door_name = mHouseSource.getDoorName();
        submitHouseSource.door_id = mHouseSource.getDoorId();
        submitHouseSource.community_id = mHouseSource.getCommunityId();
        submitHouseSource.community_name = mHouseSource.communityName;
        submitHouseSource.owner_name = mHouseSource.getOwnerName();
        submitHouseSource.mobile = mHouseSource.getMobile();
        submitHouseSource.main_num3 = mHouseSource.main_num3;
        submitHouseSource.type = mHouseSource.type;
        submitHouseSource.laiyuan = mHouseSource.laiyuan;
        submitHouseSource.house_plan = mHouseSource.house_plan;


    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        //弹出框点击选择数据监听
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> result, View v, int choiceMode) {
                if (v instanceof TextView) {
                    if (result.size() > 0) {
                        String buffer = "";
                        for (String str : result) {
                            buffer += str + " ";
                        }
                        ((TextView) v).setText(buffer);
                    } else if (result.size() == 0) {
                        ((TextView) v).setText("");
                    }
                    setOptionsValues(v, result);
                }
            }
        });

        houseCommunity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the text resets the community and every location level, then still runs
                // a search with the empty name. Non-empty text equal to the selected community's
                // title returns early, which is what happens after an item click sets the text.
                // Any other text triggers a search.
                String communityName = s.toString().trim();
                if (TextUtils.isEmpty(communityName)) {
                    houseRidgeInfo.setText("");
                    mHouseSource.city_id = null;
                    mHouseSource.district_id = null;
                    mHouseSource.business_id = null;
                    mHouseSource.setCommunityId(null);
                    mHouseSource.communityName = null;
                    mHouseSource.total_floor = null;
                    mHouseSource.setRidgepoleId(null);
                    mHouseSource.setRidgepoleName(null);
                    mHouseSource.setUnityId(null);
                    mHouseSource.setUnityName(null);
                    mHouseSource.setFloorId(null);
                    mHouseSource.setFloorName(null);
                    mHouseSource.setDoorId(null);
                    mHouseSource.setDoorName(null);
                } else {
                    if (mCommunityAdapter != null) {
                        Community curCommunity = mCommunityAdapter.getPositionItem();
                        if (curCommunity != null) {
                            if (curCommunity.getTitle().equals(communityName)) {
                                return;
                            }
                        }
                    }
                }
                getCommunities(communityName);
            }
        });

        houseCommunity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus lists communities with no name filter, so the dropdown appears
                // before the user types.
                if (hasFocus) {
                    getCommunities(null);
                }
            }
        });

        unit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Only a toast is shown here, and the unit field stays editable; config must
                    // have been loaded by a building fetch first.
                    if (config != null) {
                        if (!config.if_unit) {//不可添加
                            AlertToast(config.if_unit_message);
                        }
                    }
                }
            }
        });

        floor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (config != null) {
                        // Moving on to the floor field erases any unit text typed while units are
                        // not allowed, so a disallowed unit cannot reach save.
                        if (!config.if_unit) {
                            AlertToast(config.if_unit_message);
                            unit.setText("");
                        }
                    }
                }
            }
        });

        houseRidgeInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an empty summary clears the building chain; editing it to other text leaves
                // the stored ids and names unchanged.
                String ridgeInfo = s.toString().trim();
                if (TextUtils.isEmpty(ridgeInfo)) {
                    mHouseSource.total_floor = null;
                    mHouseSource.setRidgepoleId(null);
                    mHouseSource.setRidgepoleName(null);
                    mHouseSource.setUnityId(null);
                    mHouseSource.setUnityName(null);
                    mHouseSource.setFloorId(null);
                    mHouseSource.setFloorName(null);
                    mHouseSource.setDoorId(null);
                    mHouseSource.setDoorName(null);
                }
            }
        });

        //业主名称软键盘监听
        houseOwnerName.setOnEditorActionListener(this);
        houseOwnerMobile.setOnEditorActionListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns false in every case, so the keyboard's default handling of the action still runs
        // after the dialog is opened.
        switch (v.getId()) {
            case R.id.houseOwnerName:
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    showOptionsDialog(houseOwnerGender);
                }
                break;
            case R.id.houseOwnerMobile:
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (mCommonOptions == null) {
                        getOptionsData(houseOwnerRelation);
                    }
                    else {
                        showOptionsDialog(houseOwnerRelation);
                    }
                }
                break;
        }

        return false;
    }

    /**
     * Single-slot grid for the house plan image, backed by mLoadImages.
     */
    @ViewInject(R.id.grid_photo)
    NoScrollGridView mPhotoGrid;
    private PhotoGridAdapter mPhotoAdapter;
    /**
     * Common options, filled from the network by getOptionsData or from the preference cache;
     * relation choices come from here.
     */
    private CommonOptions mCommonOptions;
    private ImageView mBackView;
    private TextView mRoomView;
    private TextView mCancelView;
    private OptionsDialog mOptionsDialog;
    private GridView mRidgepoleGridView;
    private GridView mUnitGridView;
    private GridView mFloorGridView;
    private GridView mRoomGridView;
    /**
     * Building, unit, floor and door picker, built once in showRoomDialog and reused on every
     * later open.
     */
    private Dialog mRoomDialog;
    private View mCommunityView;
    /**
     * Created on the first non-empty community search; its selected item is the current community
     * for later picker headers.
     */
    private CommunityListAdapter mCommunityAdapter;
    private ListView mCommunityList;
    /**
     * The four picker adapters are each created on their first successful fetch and afterwards
     * only get new data; a position of -1 means nothing is chosen at that level.
     */
    private RidgepoleListAdapter mRidgepoleAdapter;
    private UnitListAdapter mUnitAdapter;
    private FloorListAdapter mFloorAdapter;
    private DoorListAdapter1 mDoorAdapter;
    private ViewFlipper mViewFlipper;
    private CommonRequest mCommonRequest;
    private HouseRequest mHouseRequest;
    /**
     * Request codes for the two image selectors and the house plan screen; the plan screen must
     * answer with result code 33.
     */
    private static final int IMAGE_SELECTOR = 4;
    private static final int IMAGE_SELECTOR_WEITUO = 5;
    private static final int IMAGE_HUXINGPHOTO = 66;
    /**
     * The house plan grid holds one image, while the agreement grid holds up to 100.
     */
    private static final int MAX_PHOTO_NUM = 1;
    private static final int MAX_WEITUO_PHOTO_NUM = 100;

    /**
     * Holds at most one URL and mirrors mHouseSource.house_plan; both are set together on upload
     * or plan pick and cleared together on delete.
     */
    private List<String> mLoadImages = new ArrayList<>();
    /**
     * Kept index for index with imageList: uploads append to both and deletes remove the same
     * position from both.
     */
    private List<String> mLoadWeiTuoImages = new ArrayList<>();
    /**
     * Owner phone passed by the caller; when non-empty it replaces whatever is in the masked
     * mobile field.
     */
    private String mobile;
    private View footview;
    private DictionaryRequest mDictionaryRequest;
    private HouseDetailInfo houseInfo;
    private VerifyHouseSource submitHouseSource;

    List<HouseSource.Image> imageList = new ArrayList<>();
    private CallRequest callRequest;
    private String call_id;
    private boolean if_yz;

    /**
     * Text row inside the community dropdown; it is hidden in every branch of showCommunityWindow.
     */
    private TextView mSelectView;
    /**
     * 获取选项数据
     */
    private void getOptionsData(final View v) {
        // A null response or result is ignored. Otherwise the options are stored and cached for
        // the next launch. The dialog for v opens only when options is present and v is non-null,
        // so the init call never pops a dialog.
        OkHttpCallback<CommonOptions> callback = new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                if (httpResponse == null || httpResponse.result == null) {
                    return;
                }
                CommonOptions common = httpResponse.result;
                mCommonOptions = common;
                //存入缓存
                PreferenceUtils.writeObjectConfig("common_option", common, mContext);
                if (common != null) {
                    CommonOptions.Options options = common.options;
                    if (options != null) {
                        if (v != null) {
                            showOptionsDialog(v);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Failures stay silent unless the message equals the specific network-unavailable
                // text, which is then shown as is.
                if (!TextUtils.isEmpty(e.getMessage())) {
                    if ("网络不可用,请检查网络".equals(e.getMessage())) {
                        AlertToast(e.getMessage());
                    }
                }
            }
        };

        // A fetch is only sent while nothing is loaded, so repeated clicks after a successful load
        // cost no request.
        if (mCommonOptions == null) {
            String token = PreferenceUtils.readStrConfig("token", mContext, "");
            mCommonRequest.getCommonOptions(token, CommonOptions.class, callback);
        }
    }

    /**
     * 显示选项弹出框
     */
    private void showOptionsDialog(View v) {
        // The relation case reads mCommonOptions.options and opens nothing while those are
        // missing; the gender case needs no options.
        switch (v.getId()) {
            // The list is bound to houseOwnerGender, so the select listener later receives that
            // view and routes the choice through setOptionsValues.
            case R.id.houseOwnerGender:
                mOptionsDialog.setTitle("请选择性别");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(Arrays.asList("先生","女士"), houseOwnerGender);
                break;
            // The relation list is whatever the server sent in owner_relation; with no options
            // loaded this case does nothing.
            case R.id.houseOwnerRelation:
                if (mCommonOptions == null || mCommonOptions.options == null) {
                    break;
                }
                mOptionsDialog.setTitle("请选择关系");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.owner_relation, houseOwnerRelation);
                break;
        }
    }

    /**
     * 设置选择值
     */
    private void setOptionsValues(View v, List<String> result) {
        // Only the first chosen item is stored, since both dialogs are single choice.
        switch (v.getId()) {
            case R.id.houseOwnerGender:
                mHouseSource.sex = result.get(0);
                // After gender is picked, the keyboard moves to the mobile field, continuing the
                // name, gender, phone and relation order.
                showInputMethodDelayed(houseOwnerMobile);
                break;
            case R.id.houseOwnerRelation:
                // Relation is the last step of that order, so nothing further is opened.
                mHouseSource.relation = result.get(0);
                break;
        }
    }

    /**
     * Adapter for the house plan grid, which holds one image plus an upload tile while that image
     * is missing.
     */
    class PhotoGridAdapter extends BaseAdapter {
        DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder)
                .showImageForEmptyUri(R.mipmap.icon_placeholder)
                .showImageOnFail(R.mipmap.icon_placeholder)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        public PhotoGridAdapter() {
        }

        /**
         * With no image the count is 0 + 1 = 1, the upload tile. With one image the size reaches
         * MAX_PHOTO_NUM and the count is 1, the image alone, so the tile disappears.
         */
        @Override
        public int getCount() {
            if (mLoadImages.size() >= MAX_PHOTO_NUM) {
                return MAX_PHOTO_NUM;
            }
            return mLoadImages.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Positions past the last image, such as the upload tile, have no data item.
            if (position > mLoadImages.size() - 1) {
                return null;
            }
            return mLoadImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated and injected on every call, and convertView is never reused.
            ViewHolder viewHolder = new ViewHolder();
            View view = getLayoutInflater().inflate(R.layout.item_photo_grid, null);
            x.view().inject(viewHolder, view);
            // The cell just past the last image becomes the clickable upload tile with no delete
            // button.
            if (position == mLoadImages.size()) {
                viewHolder.imgPhoto.setScaleType(ImageView.ScaleType.CENTER);
                viewHolder.imgPhoto.setClickable(true);
                viewHolder.imgPhoto.setImageResource(R.mipmap.upload);
                viewHolder.imgDelete.setVisibility(View.GONE);
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Local uploads are refused only when the preference is exactly "0".
                        String if_upload_local_way = PreferenceUtils.readStrConfig("if_upload_local_way", AddHouseSimpleActivity.this);
                        if (TextUtils.equals(if_upload_local_way, "0")) {
                            AlertToast("您无上传图片的权限");
                        } else {
                            if (mLoadImages.size() == 1) {
                                AlertToast(getString(R.string.max_photo_num, 1));
                                return;
                            }
                            Intent intent = new Intent(mContext, ImageSelectActivity.class);
                            intent.putExtra("show_camera", true);
                            // Exactly one image may be picked, and the selection comes back to
                            // onActivityResult under IMAGE_SELECTOR.
                            intent.putExtra("max_select_count", MAX_PHOTO_NUM);
                            intent.putExtra("select_count_mode", 1);
                            startActivityForResult(intent, IMAGE_SELECTOR);
                        }
                    }
                });
                view.setTag(viewHolder);
            } else {
                // Image cells show the delete button, and the photo itself is not clickable.
                viewHolder.imgDelete.setVisibility(View.VISIBLE);
                viewHolder.imgPhoto.setClickable(false);
                ImageLoader.getInstance().displayImage(mLoadImages.get(position), viewHolder.imgPhoto, mOptions);
                viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                        builder.setMessage("确定删除此图片?");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确定",
                                new android.content.DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Removing index 0 is enough because this grid holds at
                                        // most one image. Clearing house_plan makes checkInput ask
                                        // for a plan again when one is required.
                                        mLoadImages.remove(0);
                                        mHouseSource.house_plan = "";
                                        PhotoGridAdapter.this.notifyDataSetChanged();
                                        dialog.dismiss();
                                    }
                                }
                        );
                        builder.setNegativeButton("取消",
                                new android.content.DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }
                        );
                        builder.create().show();
                    }
                });
                viewHolder.txtCover.setVisibility(View.GONE);
            }
            return view;
        }

        class ViewHolder {
            @ViewInject(R.id.delete)
            public ImageView imgDelete;
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;
            @ViewInject(R.id.txt_cover)
            public TextView txtCover;
        }
    }


    /**
     * Adapter for the agreement images, with the same layout as the plan grid but up to 100
     * entries.
     */
    class PhotoWeiTuoGridAdapter extends BaseAdapter {
        DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder)
                .showImageForEmptyUri(R.mipmap.icon_placeholder)
                .showImageOnFail(R.mipmap.icon_placeholder)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        public PhotoWeiTuoGridAdapter() {
        }

        @Override
        public int getCount() {
            // For example, 3 images give 4 cells, the last being the upload tile. At 100 images
            // the count stays at 100 and the tile is no longer shown.
            if (mLoadWeiTuoImages.size() >= MAX_WEITUO_PHOTO_NUM) {
                return MAX_WEITUO_PHOTO_NUM;
            }
            return mLoadWeiTuoImages.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            if (position > mLoadWeiTuoImages.size() - 1) {
                return null;
            }
            return mLoadWeiTuoImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = new ViewHolder();
            View view = getLayoutInflater().inflate(R.layout.item_photo_grid, null);
            x.view().inject(viewHolder, view);
            if (position == mLoadWeiTuoImages.size()) {
                viewHolder.imgPhoto.setScaleType(ImageView.ScaleType.CENTER);
                viewHolder.imgPhoto.setClickable(true);
                viewHolder.imgPhoto.setImageResource(R.mipmap.upload);
                viewHolder.imgDelete.setVisibility(View.GONE);
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Picking is refused once the grid is full.
                        if (mLoadWeiTuoImages.size() == MAX_WEITUO_PHOTO_NUM) {
                            AlertToast(getString(R.string.max_photo_num, MAX_WEITUO_PHOTO_NUM));
                            return;
                        }
                        Intent intent = new Intent(mContext, ImageSelectActivity.class);
                        intent.putExtra("show_camera", true);
                        // Asks only for the remaining room; with 97 images already loaded, at most
                        // 3 more can be picked.
                        intent.putExtra("max_select_count", MAX_WEITUO_PHOTO_NUM - mLoadWeiTuoImages.size());
                        intent.putExtra("select_count_mode", 1);
                        startActivityForResult(intent, IMAGE_SELECTOR_WEITUO);
                    }
                });
                view.setTag(viewHolder);
            } else {
                viewHolder.imgDelete.setVisibility(View.VISIBLE);
                viewHolder.imgPhoto.setClickable(false);
                ImageLoader.getInstance().displayImage(mLoadWeiTuoImages.get(position), viewHolder.imgPhoto, mOptions);
                viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                        builder.setMessage("确定删除此图片?");
                        builder.setTitle("提示");
                        builder.setPositiveButton("确定",
                                new android.content.DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Removes the same index from both lists so URLs and their
                                        // image records stay aligned. position is the index
                                        // captured when this cell was bound, and the grid rebinds
                                        // after the change.
                                        mLoadWeiTuoImages.remove(position);
                                        imageList.remove(position);
                                        PhotoWeiTuoGridAdapter.this.notifyDataSetChanged();
                                        dialog.dismiss();
                                    }
                                }
                        );
                        builder.setNegativeButton("取消",
                                new android.content.DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }
                        );
                        builder.create().show();
                    }
                });
                viewHolder.txtCover.setVisibility(View.GONE);
            }
            return view;
        }

        class ViewHolder {
            @ViewInject(R.id.delete)
            public ImageView imgDelete;
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;
            @ViewInject(R.id.txt_cover)
            public TextView txtCover;
        }
    }

    /**
     * 添加房源
     */
    private void addHouseUpgrade() {
        showProgressDialog("正在添加房源");
        mHouseRequest.addHouseUnopen1(submitHouseSource, myLocation, AddHouseResult.class, new OkHttpCallback<AddHouseResult>() {
            @Override
            public void onResponse(HttpResponse<AddHouseResult> httpResponse) {
                hideProgressDialog();
                if (httpResponse == null) {
                    return;
                }
                // A server answer of 1001 in either status_code or code shows the server's message
                // in a dialog and keeps the screen open. A code of 1000 means success, and
                // anything else is reported as a network error.
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result == null) {
                        LogUtil.d("lijiantao", "httpResponse.result == null");
                        return;
                    }
                    if (httpResponse.result.status_code == 1001) {
                        showDialog("提示", httpResponse.result.message, getString(R.string.confirm), null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, null);
                    } else if (httpResponse.result.code == 1001) {
                        showDialog("提示", httpResponse.result.message, getString(R.string.confirm), null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, null);
                    } else if (httpResponse.result.code == 1000) {
                        AlertToast(TextUtils.isEmpty(httpResponse.result.message) ? "房源添加成功" : httpResponse.result.message);
                        // Links the new listing to the originating call first; toRelate returns at
                        // once when there is no call_id.
                        toRelate(httpResponse.result);
                        if (if_yz) {
                            Intent intent = new Intent(mContext, HouseDetailActivity2.class);
                            // The detail screen gets the new id only when source_id is non-empty.
                            // A non-numeric id would make parseInt throw.
                            if (!TextUtils.isEmpty(httpResponse.result.source_id)) {
                                intent.putExtra("id", Integer.parseInt(httpResponse.result.source_id));
                            }
                            startActivity(intent);
                            finish();
                        } else {
                            // Without if_yz the user goes to the listing screen with from set to 2
                            // and the source's category; both branches finish this activity.
                            Intent intent = new Intent(mContext, HouseActivity1.class);
                            intent.putExtra("from", 2);
                            intent.putExtra("category", mHouseSource.getCategory());
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        AlertToast(getString(R.string.network_error));
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                LogUtil.i("onFailure", e.getMessage());
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * Relates the new source to call_id using its id, its uuid and the fixed type "sources". When
     * call_id is empty the map is built but discarded, and the progress dialog is closed at once.
     */
    private void toRelate(AddHouseResult result) {
        showProgressDialog();
        Map<String, String> map = new HashMap<>();
        map.put("toId", result.source_id + "");
        map.put("uuid", result.uuid);
        map.put("toType", "sources");
        if (TextUtils.isEmpty(call_id)) {
            hideProgressDialog();
            return;
        }
        callRequest.callRelateHouseAndClient(call_id, map, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                // The success toast shows only for code 1000; other codes with HTTP 200 pass
                // silently.
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        AlertToast(httpResponse.result.message);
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
     * Shows a dialog listing the given required field names with a single confirm button wired to
     * positiveListener.
     */
    public void showRequiredFieldsDialog(List<String> mRequiredFields, DialogInterface.OnClickListener positiveListener) {
        RequiredFieldsDialog.Builder builder = new RequiredFieldsDialog.Builder(this);
        builder.setRequiredFields(mRequiredFields);
        builder.setPositiveButton(positiveListener);
        builder.create().show();
    }

    /**
     * Builds the dropdown once, on the first call, and attaches it as an extra content view
     * anchored to the bottom. Its height fills the space under the community field; for example, a
     * 1920 px screen, a field top at 300 and a field height of 120 give 1920 - 300 - 120 - 1 =
     * 1499 px.
     */
    private void showCommunityWindow(List<Community> communities) {
        if (mCommunityView == null) {
            mCommunityView = getLayoutInflater().inflate(R.layout.dialog_community_picker, null);
            mCommunityList = (ListView) mCommunityView.findViewById(R.id.list_community);
            mSelectView = (TextView) mCommunityView.findViewById(R.id.txt_select);
            View blankView = mCommunityView.findViewById(R.id.view_blank);
            blankView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideCommunityWindow();
                }
            });
            // setPosition must run before setText: the text watcher then sees a title equal to the
            // selected item and skips a second search. Clearing houseRidgeInfo and the explicit
            // nulls drop the previous building path. Every picker adapter is reset to -1 so no old
            // choice stays highlighted. The building fetch started here opens the picker on
            // success.
            mCommunityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    hideCommunityWindow();
                    Community community = mCommunityAdapter.getItem(position);
                    getRidgepoleList(Integer.toString(community.getId()));
                    mCommunityAdapter.setPosition(position);
                    houseCommunity.setText(community.getTitle());
                    houseRidgeInfo.setText("");
                    mHouseSource.city_id = community.getCityId() + "";
                    mHouseSource.district_id = community.getDistrictId() + "";
                    mHouseSource.business_id = community.getBusinessId() + "";
                    mHouseSource.setCommunityId(community.getId() + "");
                    mHouseSource.communityName = community.getTitle();
                    mHouseSource.total_floor = null;
                    mHouseSource.setRidgepoleId(null);
                    mHouseSource.setRidgepoleName(null);
                    mHouseSource.setUnityId(null);
                    mHouseSource.setUnityName(null);
                    mHouseSource.setFloorId(null);
                    mHouseSource.setFloorName(null);
                    mHouseSource.setDoorId(null);
                    mHouseSource.setDoorName(null);
                    if (mRidgepoleAdapter != null) {
                        mRidgepoleAdapter.setPosition(-1);
                    }
                    if (mUnitAdapter != null) {
                        mUnitAdapter.setPosition(-1);
                    }
                    if (mFloorAdapter != null) {
                        mFloorAdapter.setPosition(-1);
                    }
                    if (mDoorAdapter != null) {
                        mDoorAdapter.setPosition(-1);
                    }
                    des = community.description;
                }
            });

            int[] location = new int[2];
            houseCommunity.getLocationInWindow(location);
            int height = ScreenUtils.getScreenHeight(mContext) - location[1] - houseCommunity.getHeight() - 1;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            params.gravity = Gravity.BOTTOM;
            addContentView(mCommunityView, params);
        }
        // A non-empty result list fills the dropdown, creating the adapter on first use. With no
        // results and an empty field the dropdown is hidden; with no results for typed text, both
        // the list and the select row are hidden.
        if (communities != null && communities.size() != 0) {
            mCommunityList.setVisibility(View.VISIBLE);
            mSelectView.setVisibility(View.GONE);
            if (mCommunityAdapter == null) {
                mCommunityAdapter = new CommunityListAdapter(mContext, communities);
                mCommunityList.setAdapter(mCommunityAdapter);
            } else {
                mCommunityAdapter.setDataSource(communities);
            }
        } else {
            String word = houseCommunity.getText().toString().trim();
            if (TextUtils.isEmpty(word)) {
                mCommunityView.setVisibility(View.GONE);
                return;
            }
            mCommunityList.setVisibility(View.GONE);
            mSelectView.setVisibility(View.GONE);
            mSelectView.setText("选择 \"" + word + "\"");
        }
        mCommunityView.setVisibility(View.VISIBLE);


    }

    /**
     * Description row on the picker's first page; it is shown only while des is non-empty and
     * hidden as soon as any item is tapped.
     */
    private LinearLayout lineBz;
    private TextView mBeiZhu;

    private void hideCommunityWindow() {
        if (mCommunityView != null) {
            mCommunityView.setVisibility(View.GONE);
        }
    }

    /**
     * defaultChild picks the page: 0 buildings, 1 units, 2 floors, 3 doors. The dialog and its
     * click handlers are built only on the first call. Later calls only reset the header, page,
     * description row and buttons before showing it.
     */
    private void showRoomDialog(int defaultChild) {
        if (mRoomDialog == null) {
            View contentView = getLayoutInflater().inflate(R.layout.dialog_room_picker, null);
            mRoomDialog = new Dialog(mContext, R.style.WheelDialog);
            mRoomDialog.setContentView(contentView);
            Window window = mRoomDialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.dialogWindowAnim);
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams params = window.getAttributes();
                // The sheet spans the full screen width and sits at the bottom with its own
                // animation.
                params.width = ScreenUtils.getScreenWidth(mContext);
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }

            mBackView = (ImageView) contentView.findViewById(R.id.img_back);
            ImageView searchView = (ImageView) contentView.findViewById(R.id.img_search);
            mCancelView = (TextView) contentView.findViewById(R.id.txt_cancel);
            mRoomView = (TextView) contentView.findViewById(R.id.txt_room);
            mViewFlipper = (ViewFlipper) contentView.findViewById(R.id.vf);
            mRidgepoleGridView = (GridView) contentView.findViewById(R.id.gv_ridgepole);
            lineBz = (LinearLayout) contentView.findViewById(R.id.linebz);
            mBeiZhu = (TextView) contentView.findViewById(R.id.beizhu);
            mUnitGridView = (GridView) contentView.findViewById(R.id.gv_unit);
            mFloorGridView = (GridView) contentView.findViewById(R.id.gv_floor);
            mRoomGridView = (GridView) contentView.findViewById(R.id.gv_door);

            // Search is not offered in this picker; the icon keeps its space but is invisible.
            searchView.setVisibility(View.INVISIBLE);

            mBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After stepping back, the header path is rebuilt for the page now shown and
                    // that page's selection is cleared. When an upper selection is missing, the
                    // header is left as it is.
                    mViewFlipper.showPrevious();
                    int id = mViewFlipper.getCurrentView().getId();
                    switch (id) {
                        case R.id.gv_ridgepole:
                            // Only the row's visibility is restored; its text is still the
                            // description set when the dialog was last opened.
                            if (!TextUtils.isEmpty(des)) {
                                lineBz.setVisibility(View.VISIBLE);
                            }
                            mBackView.setVisibility(View.GONE);
                            mCancelView.setVisibility(View.VISIBLE);
                            try {
                                mRoomView.setText(mCommunityAdapter != null ? mCommunityAdapter.getPositionItem().getTitle() : houseInfo.community_name);
                            } catch (Exception e) {
                            }
                            if (mRidgepoleAdapter != null) {
                                mRidgepoleAdapter.setPosition(-1);
                            }
                            break;
                        case R.id.gv_unit:
                            try {
                                mRoomView.setText(mCommunityAdapter.getPositionItem().getTitle() + ">" + mRidgepoleAdapter.getItem(mRidgepoleAdapter.getPosition()).name + "号楼");
                            } catch (Exception e) {
                            }
                            if (mUnitAdapter != null) {
                                mUnitAdapter.setPosition(-1);
                            }
                            break;
                        case R.id.gv_floor:
                            try {
                                mRoomView.setText(mCommunityAdapter.getPositionItem().getTitle() + ">" + mRidgepoleAdapter.getItem(mRidgepoleAdapter.getPosition()).name + "号楼>" + mUnitAdapter.getItem(mUnitAdapter.getPosition()).name + "单元");
                            } catch (Exception e) {
                            }
                            if (mFloorAdapter != null) {
                                mFloorAdapter.setPosition(-1);
                            }
                            break;
                    }
                }
            });
            mCancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRoomDialog.dismiss();
                }
            });
            mRidgepoleGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    lineBz.setVisibility(View.GONE);
                    // The chosen building's position is stored first, so later pages can read it
                    // back through getPositionItem when building their headers.
                    mRidgepoleAdapter.setPosition(position);
                    Ridgepole ridgepole = mRidgepoleAdapter.getItem(position);
                    getUnitList(ridgepole.id + "");
                    if (mCommunityAdapter != null) {
                        mRoomView.setText((mCommunityAdapter.getPositionItem() != null ? mCommunityAdapter.getPositionItem().getTitle() : "") + ">" + ridgepole.name + "号楼");
                    } else {
                        mRoomView.setText((!TextUtils.isEmpty(houseInfo.community_name) ? houseInfo.community_name : "") + ">" + ridgepole.name + "号楼");
                    }
                    // The summary is given non-empty text, so its watcher keeps the ids being
                    // stored below.
                    houseRidgeInfo.setText(ridgepole.name + "号楼");
                    mViewFlipper.showNext();
                    // total_floor comes from the building's maxLayer, for example 18 becomes "18".
                    // Lower levels are cleared because they belonged to the previous building.
                    mHouseSource.total_floor = ridgepole.maxLayer + "";
                    mHouseSource.setRidgepoleId(ridgepole.id + "");
                    mHouseSource.setRidgepoleName(ridgepole.name);
                    mHouseSource.setUnityId(null);
                    mHouseSource.setUnityName(null);
                    mHouseSource.setFloorId(null);
                    mHouseSource.setFloorName(null);
                    mHouseSource.setDoorId(null);
                    mHouseSource.setDoorName(null);
                }
            });
            mUnitGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    lineBz.setVisibility(View.GONE);
                    // The header and summary read the selected building back from its adapter. Any
                    // failure there is swallowed, and the page still flips and the unit is still
                    // stored.
                    mUnitAdapter.setPosition(position);
                    Unit unit = mUnitAdapter.getItem(position);
                    getFloorList(unit.id + "");
                    try {
                        if (mCommunityAdapter != null) {
                            mRoomView.setText(mCommunityAdapter.getPositionItem().getTitle() + ">" + mRidgepoleAdapter.getPositionItem().name + "号楼>" + unit.name + "单元");
                        } else {
                            mRoomView.setText(houseInfo.community_name + ">" + mRidgepoleAdapter.getPositionItem().name + "号楼>" + unit.name + "单元");
                        }
                        houseRidgeInfo.setText(mRidgepoleAdapter.getPositionItem().name + "号楼-" + unit.name + "单元");
                    } catch (Exception e) {
                    }
                    mViewFlipper.showNext();
                    mHouseSource.setUnityId(unit.id + "");
                    mHouseSource.setUnityName(unit.name);
                    mHouseSource.setFloorId(null);
                    mHouseSource.setFloorName(null);
                    mHouseSource.setDoorId(null);
                    mHouseSource.setDoorName(null);
                }
            });
            mFloorGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    lineBz.setVisibility(View.GONE);
                    // Same pattern one level down: the header and summary reach back to the
                    // building and unit adapters, and only the door is cleared below.
                    mFloorAdapter.setPosition(position);
                    Floor floor = mFloorAdapter.getItem(position);
                    getDoorList(floor.id + "");
                    try {
                        if (mCommunityAdapter != null) {
                            mRoomView.setText(mCommunityAdapter.getPositionItem().getTitle() + ">" + mRidgepoleAdapter.getPositionItem().name + "号楼>" + mUnitAdapter.getPositionItem().name + "单元>" + floor.name + "层");
                        } else {
                            mRoomView.setText(houseInfo.community_name + ">" + mRidgepoleAdapter.getPositionItem().name + "号楼>" + mUnitAdapter.getPositionItem().name + "单元>" + floor.name + "层");
                        }
                        houseRidgeInfo.setText(mRidgepoleAdapter.getPositionItem().name + "号楼-" + mUnitAdapter.getPositionItem().name + "单元-" + floor.name + "层");
                    } catch (Exception e) {
                    }
                    mViewFlipper.showNext();
                    mHouseSource.setFloorId(floor.id + "");
                    mHouseSource.setFloorName(floor.name);
                    mHouseSource.setDoorId(null);
                    mHouseSource.setDoorName(null);
                }
            });
            mRoomGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    lineBz.setVisibility(View.GONE);
                    mDoorAdapter.setPosition(position);
                    Door door = mDoorAdapter.getItem(position);
                    // A door with an empty ifUsed is free: the full path is written to the
                    // summary, the door is stored, the picker closes and the keyboard moves to the
                    // owner name. A used door is not stored. Either a no-permission toast is shown
                    // or the door's edit screen opens with request code 1, depending on location.
                    if (TextUtils.isEmpty(door.ifUsed)) {
                        try {
                            houseRidgeInfo.setText(
                                    mRidgepoleAdapter.getPositionItem().name + "号楼-"
                                            + mUnitAdapter.getPositionItem().name + "单元-"
                                            + mFloorAdapter.getPositionItem().name + "层-" + door.name);
                        } catch (Exception e) {
                        }
                        mHouseSource.setDoorId(door.id + "");
                        mHouseSource.setDoorName(door.name);
                        mRoomDialog.dismiss();
                        showInputMethodDelayed(houseOwnerName);
                    } else {
                        if ("jinse".equals(location)) {
                            AlertToast("暂无操作权限");
                        } else {
                            Intent intent = new Intent(mContext, ModifyHouseActivity.class);
                            intent.putExtra("doorId", door.id);
                            startActivityForResult(intent, 1);
                        }
                    }
                }
            });
        }

        // On every open the header falls back to the community title, from the dropdown selection
        // or from houseInfo, even when a deeper page is shown.
        if (mCommunityAdapter != null) {
            Community community = mCommunityAdapter.getPositionItem();
            if (community != null) {
                mRoomView.setText(community.getTitle());
            }
        } else {
            mRoomView.setText(houseInfo.community_name);
        }
        mViewFlipper.setDisplayedChild(defaultChild);
        LogUtil.i("wangbo", "index=" + defaultChild + "des=" + des);
        // The description row is only shown on the buildings page, and only when this community
        // has a non-empty description.
        if (defaultChild == 0) {
            if (!TextUtils.isEmpty(des)) {
                lineBz.setVisibility(View.VISIBLE);
                mBeiZhu.setText(des);
            } else {
                lineBz.setVisibility(View.GONE);
            }
        } else {
            lineBz.setVisibility(View.GONE);
        }
        // Each open starts with Cancel visible and Back hidden; getUnitList swaps them once a
        // building has been chosen.
        mBackView.setVisibility(View.GONE);
        mCancelView.setVisibility(View.VISIBLE);
        mRoomDialog.show();

    }

    private void getCommunities(String name) {
        // Requests page 1 of matching communities; name is null on focus and the typed text
        // otherwise. A successful response goes straight to showCommunityWindow.
        mDictionaryRequest.getCommunityListForAddHouse(1, name, GetCommunityListResult.class, new OkHttpCallback<GetCommunityListResult>() {
            @Override
            public void onResponse(HttpResponse<GetCommunityListResult> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    showCommunityWindow(httpResponse.result.communities);
                } else {
                    LogUtil.i("onResponse", httpResponse.response.message() + "---http_code=" + httpResponse.response.code());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("onFailure", e.getMessage());
            }
        });
    }

    /**
     * Fetches one community's buildings and decides between picker mode and manual mode. config is
     * replaced on every successful response, whatever the list holds.
     */
    private void getRidgepoleList(String id) {
        showProgressDialog();
        mCommonRequest.getRidgepoleList(id, RidgepoleList.class, new OkHttpCallback<RidgepoleList>() {

            @Override
            public void onResponse(HttpResponse<RidgepoleList> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    config = httpResponse.result.config;
                    // A non-empty list selects picker mode. showRoomDialog must run before the
                    // adapter is set, because mRidgepoleGridView is only looked up when the dialog
                    // is first built.
                    if (httpResponse.result.ridgepoleList.size() > 0) {
                        isSuopan = false;
                        linealayout.setVisibility(View.GONE);
                        linealayout0.setVisibility(View.VISIBLE);
                        showRoomDialog(0);
                        if (mRidgepoleAdapter == null) {
                            mRidgepoleAdapter = new RidgepoleListAdapter(mContext, httpResponse.result.ridgepoleList, getResources().getColor(R.color.wb_black), 16);
                            mRidgepoleGridView.setAdapter(mRidgepoleAdapter);
                        } else {
                            mRidgepoleAdapter.setDataSource(httpResponse.result.ridgepoleList);
                        }
                    } else {
                        // An empty list with manual entry disallowed only shows the server's
                        // message and leaves the mode unchanged. With it allowed, the typed fields
                        // are shown in place of the picker row.
                        if (!config.if_manual) {//不可添加
                            AlertToast(config.if_manual_message);
                        } else {
                            isSuopan = true;
                            linealayout.setVisibility(View.VISIBLE);
                            linealayout0.setVisibility(View.GONE);
                        }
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
     * Loads the units of one building into the second page, creating the adapter on first use. It
     * also swaps Cancel for Back, since the user is now past the first page.
     */
    private void getUnitList(String ridgepoleId) {
        showProgressDialog();
        mCommonRequest.getUnitList(ridgepoleId, UnitList.class, new OkHttpCallback<UnitList>() {

            @Override
            public void onResponse(HttpResponse<UnitList> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (mUnitAdapter == null) {
                        mUnitAdapter = new UnitListAdapter(mContext, httpResponse.result.unitList, getResources().getColor(R.color.wb_black), 16);
                        mUnitGridView.setAdapter(mUnitAdapter);
                    } else {
                        mUnitAdapter.setDataSource(httpResponse.result.unitList);
                    }
                    mCancelView.setVisibility(View.GONE);
                    mBackView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Loads the floors of one unit into the third page; the buttons are left as getUnitList set
     * them.
     */
    private void getFloorList(String unitId) {
        showProgressDialog();
        mCommonRequest.getFloorList(unitId, FloorList.class, new OkHttpCallback<FloorList>() {

            @Override
            public void onResponse(HttpResponse<FloorList> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (mFloorAdapter == null) {
                        mFloorAdapter = new FloorListAdapter(mContext, httpResponse.result.floorList, getResources().getColor(R.color.wb_black), 16);
                        mFloorGridView.setAdapter(mFloorAdapter);
                    } else {
                        mFloorAdapter.setDataSource(httpResponse.result.floorList);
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
     * Loads the doors of one floor into the last page; each door's ifUsed decides what a tap does.
     */
    private void getDoorList(String floorId) {
        showProgressDialog();
        mCommonRequest.getDoorList(floorId, DoorList.class, new OkHttpCallback<DoorList>() {

            @Override
            public void onResponse(HttpResponse<DoorList> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (mDoorAdapter == null) {
                        mDoorAdapter = new DoorListAdapter1(mContext, httpResponse.result.doorList, getResources().getColor(R.color.wb_black), 16);
                        mRoomGridView.setAdapter(mDoorAdapter);
                    } else {
                        mDoorAdapter.setDataSource(httpResponse.result.doorList);
                    }
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both image selectors return paths under select_result. A cancelled or empty pick returns
        // early without uploading.
        if (requestCode == IMAGE_SELECTOR) {
            if (data == null) return;
            List<String> results = data.getStringArrayListExtra("select_result");
            if (results == null || results.size() <= 0) {
                return;
            }
            uploadSurveyImages(results);
        }
        if (requestCode == IMAGE_SELECTOR_WEITUO) {
            if (data == null) return;
            List<String> results = data.getStringArrayListExtra("select_result");
            if (results == null || results.size() <= 0) {
                return;
            }
            uploadWeiTuoImages(results);
        }
        // The plan screen returns the chosen picture's address directly. It replaces any current
        // plan image without an upload and becomes house_plan at once.
        if (requestCode == IMAGE_HUXINGPHOTO && resultCode == 33) {//房源户型图
            String house_pic = data.getStringExtra("house_pic");
            mLoadImages.clear();
            mLoadImages.add(house_pic);
            mHouseSource.house_plan = house_pic;
            mPhotoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Uploads the picked paths and keeps only the first returned URL, which replaces the plan
     * image and house_plan together.
     */
    private void uploadSurveyImages(List<String> paths) {
        showProgressDialog("图片上传中...");
        mCommonRequest.uploadSurveyImage(paths, SourceImageResult.class, new OkHttpCallback<SourceImageResult>() {
            @Override
            public void onResponse(HttpResponse<SourceImageResult> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.sourceImages != null && httpResponse.result.sourceImages.size() > 0) {
                        mLoadImages.clear();
                        mLoadImages.add(httpResponse.result.sourceImages.get(0).url);
                        mHouseSource.house_plan = httpResponse.result.sourceImages.get(0).url;
                        mPhotoAdapter.notifyDataSetChanged();
                    }
                } else {
                    LogUtil.i("onResponse", httpResponse.response.message() + "http code=" + httpResponse.response.code());
                    AlertToast("上传图片失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("onFailure", e.getMessage());
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "上传图片失败");
                hideProgressDialog();
            }
        });
    }

    /**
     * 委托协议
     */
    private void uploadWeiTuoImages(List<String> paths) {
        showProgressDialog("图片上传中...");
        mCommonRequest.uploadSurveyImage(paths, SourceImageResult.class, new OkHttpCallback<SourceImageResult>() {
            @Override
            public void onResponse(HttpResponse<SourceImageResult> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.sourceImages != null && httpResponse.result.sourceImages.size() > 0) {
                        for (int i = 0; i < httpResponse.result.sourceImages.size(); i++) {
                            HouseSource.Image image = new HouseSource.Image();
                            image.img_name = httpResponse.result.sourceImages.get(i).name;
                            image.img_url = httpResponse.result.sourceImages.get(i).url;
                            imageList.add(image);
                            mLoadWeiTuoImages.add(httpResponse.result.sourceImages.get(i).url);
                        }
                        mPhotoWeiTuoAdapter.notifyDataSetChanged();
                    }
                } else {
                    LogUtil.i("onResponse", httpResponse.response.message() + "http code=" + httpResponse.response.code());
                    AlertToast("上传图片失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("onFailure", e.getMessage());
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "上传图片失败");
                hideProgressDialog();
            }
        });
    }

    private PhotoWeiTuoGridAdapter mPhotoWeiTuoAdapter;
    @ViewInject(R.id.grid_weituo_photo)
    NoScrollGridView mPhotoWeiTuoGrid;

    /**
     * The single mutable listing shared by all listeners and checks; it is sent whole to the
     * detail screen or copied by transform for saving.
     */
    private HouseSource mHouseSource = new HouseSource();

    /**
     * Holds the typed building, unit, floor, door and total-floor fields shown in manual mode.
     */
    @ViewInject(R.id.linealayout)
    private LinearLayout linealayout;

    /**
     * Holds the picker summary row shown when the community has buildings.
     */
    @ViewInject(R.id.linelayout0)
    private LinearLayout linealayout0;

    @ViewInject(R.id.lou)
    private EditText lou;

    @ViewInject(R.id.unit)
    private EditText unit;

    @ViewInject(R.id.floor)
    private EditText floor;

    @ViewInject(R.id.hao)
    private EditText hao;

    @ViewInject(R.id.totalfloor)
    private EditText totalfloor;

    /**
     * Description of the current community, set on community selection and before each building
     * fetch, and shown on the picker's first page.
     */
    private String des;

    /**
     * Copies the owner name and phone into mHouseSource first, so this has side effects even when
     * it fails. The phone passed by the caller wins over the field text. Checks then run in
     * on-screen order, and the first failure shows its message and returns false.
     */
    private boolean checkInput() {
        List<String> requireFields = new ArrayList<>();
        String ownerName = houseOwnerName.getText().toString().trim();
        String mobile = houseOwnerMobile.getText().toString().trim();
        mHouseSource.setOwnerName(ownerName);
        if (TextUtils.isEmpty(this.mobile)) {
            mHouseSource.setMobile(mobile);
        } else {
            mHouseSource.setMobile(this.mobile);
        }
        if (TextUtils.isEmpty(mHouseSource.getCommunityId())) {
            AlertToast("请输入小区名称");
            return false;
        }

        // All four names are required but their ids are not, which lets manual entry pass with
        // null ids.
        if (TextUtils.isEmpty(mHouseSource.getRidgepoleName()) ||
                TextUtils.isEmpty(mHouseSource.getUnityName()) ||
                TextUtils.isEmpty(mHouseSource.getFloorName()) ||
                TextUtils.isEmpty(mHouseSource.getDoorName())) {
            AlertToast("请选择楼栋信息");
            return false;
        }
        if (TextUtils.isEmpty(mHouseSource.getOwnerName())) {
            AlertToast("请输入业主姓名");
            return false;
        }
        if (TextUtils.isEmpty(mHouseSource.sex)) {
            AlertToast("请选择性别");
            return false;
        }
        if (TextUtils.isEmpty(mHouseSource.getMobile())) {
            AlertToast("请输入业主电话");
            return false;
        }
        // The format check uses the caller's number when one was passed, since the field only
        // holds the mask.
        if (!TextUtils.isEmpty(this.mobile)) {
            if (!CheckFormatUtils.isMobileOrFixedPhone(this.mobile)) {
                AlertToast("业主电话格式不正确");
                return false;
            }
        } else {
            if (!CheckFormatUtils.isMobileOrFixedPhone(mHouseSource.getMobile())) {
                AlertToast("业主电话格式不正确");
                return false;
            }
        }
        if (TextUtils.isEmpty(mHouseSource.relation)) {
            AlertToast("请选择关系");
            return false;
        }
        // A house plan is demanded only when the caller enabled the plan section.
        if (if_upload_huxing) {
            if (TextUtils.isEmpty(mHouseSource.house_plan)) {
                AlertToast("请选择户型图");
                return false;
            }
        }

        return true;

    }

    /**
     * Behaviour flags read from the launching Intent in init. Each defaults to false when absent,
     * which hides the plan and agreement sections and blocks Next.
     */
    private boolean if_upload_huxing;

    private boolean if_upload_agreement;

    private boolean if_open_source;
    @ViewInject(R.id.ll_huxingtu)
    private LinearLayout ll_huxingtu;//户型图

    @ViewInject(R.id.ll_weituoxieyi)
    private LinearLayout ll_weituoxieyi;//委托协议
    /**
     * Shown when Next is pressed while if_open_source is false; it may be null if the caller did
     * not pass it.
     */
    private String if_open_source_message;
}
