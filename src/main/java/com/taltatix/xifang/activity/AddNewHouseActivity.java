/*
 * Collects a new house listing across two pages of a ViewFlipper and submits it as one HouseSource
 * object. Clicks are bound by annotation to a single onClick method. Most selector fields either
 * open the shared OptionsDialog or, while the server option lists are not yet loaded, fetch them
 * first through getOptionsData. Each choice is written both to its TextView and to mHouseSource by
 * setOptionsValues. Building and door details come back from AddBasicInfoActivity, while photos
 * are grouped under a title chosen in a popup and returned by PhotoPickerActivity into
 * mDisplayImages and mHouseSource.addSourcePics. The next and save buttons run checkInput1 and
 * open runs checkInput2; save and open both end in addHouse, which leaves the screen on success.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.adapter.CheckMutiGridAdapter;
import com.taltatix.xifang.adapter.ImageTitleAdapter;
import com.taltatix.xifang.entity.AddHouseResult;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.GetImageTitlesResult;
import com.taltatix.xifang.entity.HouseSource;
import com.taltatix.xifang.entity.OtherInfo;
import com.taltatix.xifang.entity.SourceImage;
import com.taltatix.xifang.entity.SourceImageResult;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.CheckFormatUtils;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.NoScrollListView;
import com.taltatix.xifang.widget.dragview.DragGridBaseAdapter;
import com.taltatix.xifang.widget.dragview.NoScrollDragGridView;
import com.taltatix.xifang.widget.wheel.HouseTypeDialog;
import com.taltatix.xifang.widget.wheel.OptionsDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Form state lives in mHouseSource and is filled piecemeal. Selectors write into it as soon as a
 * choice is made, while free-text EditTexts are copied into it only when checkInput1 or
 * checkInput2 runs. Anything that reads mHouseSource before those checks, such as the price
 * watchers, sees the values from the last check.
 */
public class AddNewHouseActivity extends BaseActivity {

    /**
     * The two flipper pages. onBackPressed switches on the id of the page currently shown to
     * decide between leaving the activity and flipping back to the first page.
     */
    @ViewInject(R.id.scrollViewOne)
    private ScrollView scrollViewOne;
    @ViewInject(R.id.scrollViewTwo)
    private ScrollView scrollViewTwo;
    @ViewInject(R.id.viewFlipper)
    private ViewFlipper viewFlipper;

    /**
     * Opens AddBasicInfoActivity. The community name returned in the result is shown here.
     */
    @ViewInject(R.id.houseBasicInfo)
    private TextView houseBasicInfo;
    @ViewInject(R.id.houseBuildArea)
    private EditText houseBuildArea;
    @ViewInject(R.id.houseUseArea)
    private EditText houseUseArea;
    @ViewInject(R.id.houseType)
    private TextView houseType;
    @ViewInject(R.id.houseKitchen)
    private TextView houseKitchen;
    @ViewInject(R.id.houseBalcony)
    private TextView houseBalcony;
    @ViewInject(R.id.houseBuildYear)
    private TextView houseBuildYear;
    @ViewInject(R.id.houseLiftNumber)
    private TextView houseLiftNumber;
    @ViewInject(R.id.houseOwnerName)
    private EditText houseOwnerName;
    @ViewInject(R.id.houseOwnerMobile)
    private EditText houseOwnerMobile;
    @ViewInject(R.id.houseOwnerEmail)
    private EditText houseOwnerEmail;
    @ViewInject(R.id.houseOwnerQQ)
    private EditText houseOwnerQQ;
    @ViewInject(R.id.houseOwnerWechat)
    private EditText houseOwnerWechat;
    @ViewInject(R.id.houseProperty)
    private TextView houseProperty;
    @ViewInject(R.id.houseOwnershipType)
    private TextView houseOwnershipType;
    @ViewInject(R.id.houseOwnershipYear)
    private TextView houseOwnershipYear;
    @ViewInject(R.id.houseDecoration)
    private TextView houseDecoration;
    @ViewInject(R.id.houseInnerGridview)
    private NoScrollGridView houseInnerGridview;
    @ViewInject(R.id.houseDirection)
    private TextView houseDirection;
    @ViewInject(R.id.houseBuildType)
    private TextView houseBuildType;
    @ViewInject(R.id.houseBuildStructure)
    private TextView houseBuildStructure;
    @ViewInject(R.id.houseHeatingSupply)
    private TextView houseHeatingSupply;
    @ViewInject(R.id.houseGasSupply)
    private TextView houseGasSupply;
    @ViewInject(R.id.houseLevel)
    private TextView houseLevel;

    /**
     * Second-page fields start here. They are read into mHouseSource only by checkInput2.
     */
    @ViewInject(R.id.houseTitle)
    private EditText houseTitle;
    @ViewInject(R.id.houseCategory)
    private TextView houseCategory;
    @ViewInject(R.id.saleLowPrice)
    private TextView saleLowPrice;
    /**
     * The *Xing labels, the caption TextViews next to them and the price inputs are recoloured and
     * enabled or disabled as a group in setOptionsValues whenever the trading category changes.
     */
    @ViewInject(R.id.saleLowPriceXing)
    private TextView saleLowPriceXing;
    @ViewInject(R.id.houseSaleLowPrice)
    private EditText houseSaleLowPrice;
    @ViewInject(R.id.salePrice)
    private TextView salePrice;
    @ViewInject(R.id.salePriceXing)
    private TextView salePriceXing;
    @ViewInject(R.id.houseSalePrice)
    private EditText houseSalePrice;
    @ViewInject(R.id.unitPrice)
    private TextView unitPrice;
    /**
     * Display-only field filled by the sale price and area watchers with the computed
     * per-square-metre sale price. It is cleared when the result is zero or the input is empty.
     */
    @ViewInject(R.id.houseUnitPrice)
    private TextView houseUnitPrice;
    @ViewInject(R.id.salePayWay)
    private TextView salePayWay;
    @ViewInject(R.id.salePayWayXing)
    private TextView salePayWayXing;
    @ViewInject(R.id.houseSalePayWay)
    private TextView houseSalePayWay;
    @ViewInject(R.id.rentLowPrice)
    private TextView rentLowPrice;
    @ViewInject(R.id.rentLowPriceXing)
    private TextView rentLowPriceXing;
    @ViewInject(R.id.houseRentLowPrice)
    private EditText houseRentLowPrice;
    @ViewInject(R.id.rentPrice)
    private TextView rentPrice;
    @ViewInject(R.id.rentPriceXing)
    private TextView rentPriceXing;
    @ViewInject(R.id.houseRentPrice)
    private EditText houseRentPrice;
    @ViewInject(R.id.unitPriceSb)
    private TextView unitPriceSb;
    /**
     * Display-only counterpart of houseUnitPrice for rent. It is filled by the rent price and area
     * watchers.
     */
    @ViewInject(R.id.houseUnitPriceSb)
    private TextView houseUnitPriceSb;
    @ViewInject(R.id.rentPayWay)
    private TextView rentPayWay;
    @ViewInject(R.id.rentPayWayXing)
    private TextView rentPayWayXing;
    @ViewInject(R.id.houseRentPayWay)
    private TextView houseRentPayWay;

    @ViewInject(R.id.houseDes)
    private EditText houseDes;
    @ViewInject(R.id.houseStatue)
    private TextView houseStatue;
    @ViewInject(R.id.houseExpectTime)
    private TextView houseExpectTime;
    @ViewInject(R.id.houseComefrom)
    private TextView houseComefrom;
    @ViewInject(R.id.houseSeeTime)
    private TextView houseSeeTime;
    @ViewInject(R.id.houseFeatureGridview)
    private NoScrollGridView houseFeatureGridview;

    /**
     * next moves from the first page to the second, open submits from the second page, and save
     * submits from the first page.
     */
    @ViewInject(R.id.next)
    private Button next;
    @ViewInject(R.id.open)
    private Button open;
    @ViewInject(R.id.save)
    private Button save;
    /**
     * Lists one row per photo title group from mDisplayImages. Each row holds its own draggable
     * grid of pictures.
     */
    @ViewInject(R.id.housePicListView)
    private NoScrollListView housePicList;

    /**
     * Last HouseSource returned by AddBasicInfoActivity. When it is non-null, it is sent back to
     * that activity on the next visit so the earlier choices can be shown again.
     */
    private HouseSource house;
    private HousePicEditListAdapter mPicListAdapter;
    /**
     * The single object submitted by addHouse. Validation methods copy UI text into it before
     * checking, so its contents reflect the state at the last check.
     */
    private HouseSource mHouseSource = new HouseSource();
    /**
     * Created on the first successful getImageTitles response and reused afterwards with replaced
     * data.
     */
    ImageTitleAdapter mTitleAdapter;
    /**
     * Built lazily by showImageTitleWindow and kept for the activity's lifetime. It is dismissed
     * when a PHOTO_PICKER result arrives.
     */
    PopupWindow mTitleWindow;
    ListView mTitleList;
    private DisplayImageOptions mImageOptions;
    private CommonRequest mCommonRequest;
    private HouseRequest mHouseRequest;
    private CheckMutiGridAdapter houseInnerAdapter;
    private CheckMutiGridAdapter houseFeatureAdapter;
    private OptionsDialog mOptionsDialog;
    private HouseTypeDialog mHouseTypeDialog;
    /**
     * Null until option lists arrive from the server or the preference cache. Every selector click
     * checks it, and a null value routes the click through getOptionsData instead of opening a
     * dialog.
     */
    private CommonOptions mCommonOptions;
    /**
     * Title of the photo group last picked in the popup. Every branch of the PHOTO_PICKER result
     * matches groups by this title, so it must be set before the picker returns.
     */
    private String mCurrTitle;
    /**
     * Per-square-metre prices as produced by String.valueOf(float), for example "15000.0". They
     * stay empty until the matching price is typed, and checkInput2 copies them only when they are
     * non-empty.
     */
    private String saleAveragePrice = "";
    private String rentAveragePrice = "";

    /**
     * One SourceImage per photo title, each holding its list of pics. The same list backs
     * mPicListAdapter and is sent to PhotoPickerActivity as old_images.
     */
    private List<SourceImage> mDisplayImages = new ArrayList<>();
    /**
     * Request code for PhotoPickerActivity. Request code 1 is used for AddBasicInfoActivity.
     */
    private final static int PHOTO_PICKER = 0x02;

    /**
     * One handler serves every annotated view id. Most selector cases follow one pattern: without
     * loaded options, getOptionsData(view) fetches them and then opens the dialog for that same
     * view; otherwise showOptionsDialog(view) opens it at once.
     */
    @Event(value = {R.id.save, R.id.open, R.id.next, R.id.houseBasicInfo, R.id.houseType, R.id.houseBalcony,
            R.id.houseKitchen, R.id.houseBuildYear, R.id.houseLiftNumber, R.id.houseProperty,
            R.id.houseOwnershipType, R.id.houseOwnershipYear, R.id.houseDecoration, R.id.houseDirection,
            R.id.houseBuildType, R.id.houseBuildStructure, R.id.houseHeatingSupply,
            R.id.houseGasSupply, R.id.houseLevel, R.id.houseCategory, R.id.houseRentPayWay,
            R.id.houseSalePayWay, R.id.houseStatue, R.id.houseExpectTime, R.id.houseComefrom, R.id.houseSeeTime, R.id.img_add})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.houseBasicInfo:
                // Passing the previous result lets AddBasicInfoActivity start from the earlier
                // selection. Both branches use request code 1, which onActivityResult handles.
                if (house != null) {
                    startActivityForResult(new Intent(mContext, AddBasicInfoActivity.class).putExtra("house", house), 1);
                } else {
                    startActivityForResult(new Intent(mContext, AddBasicInfoActivity.class), 1);
                }
                break;
            case R.id.houseType:
                if (mCommonOptions == null) {
                    getOptionsData(houseType);
                } else if (mCommonOptions.options != null) {
                    // The wheel bounds come from the first and last entries of each option list.
                    // For example, a room_add of "1" to "9" gives a range of 1 to 9. The lists
                    // must be non-empty and hold integer strings, or parseInt and get will throw.
                    mHouseTypeDialog.setValue(Integer.parseInt(mCommonOptions.options.room_add.get(0)),
                            Integer.parseInt(mCommonOptions.options.room_add.get(mCommonOptions.options.room_add.size() - 1)),
                            Integer.parseInt(mCommonOptions.options.hall_add.get(0)),
                            Integer.parseInt(mCommonOptions.options.hall_add.get(mCommonOptions.options.hall_add.size() - 1)),
                            Integer.parseInt(mCommonOptions.options.toilet_add.get(0)),
                            Integer.parseInt(mCommonOptions.options.toilet_add.get(mCommonOptions.options.toilet_add.size() - 1)));
                    mHouseTypeDialog.setTitle("请选择户型");
                    mHouseTypeDialog.setSelectListener(new HouseTypeDialog.OnSelectListener() {
                        @Override
                        public void onClick(int room, int hall, int toilet) {
                            // The counts are shown as, for example, 3, 2 and 1 giving "3室 2厅 1卫".
                            // They are stored as strings, which checkInput1 and the img_add case
                            // test for emptiness.
                            houseType.setText(room + "室 " + hall + "厅 " + toilet + "卫");
                            mHouseSource.setRoom(room+"");
                            mHouseSource.setHall(hall+"");
                            mHouseSource.setToilet(toilet+"");
                        }
                    });
                    mHouseTypeDialog.showDialog();
                }
                break;
            case R.id.houseBalcony:
                if (mCommonOptions == null) {
                    getOptionsData(houseBalcony);
                } else {
                    showOptionsDialog(houseBalcony);
                }
                break;
            case R.id.houseKitchen:
                if (mCommonOptions == null) {
                    getOptionsData(houseKitchen);
                } else {
                    showOptionsDialog(houseKitchen);
                }
                break;
            case R.id.houseBuildYear:
                // The picker is limited to years from 70 years ago up to the current moment, and
                // its Type.YEAR mode shows a year wheel.
                Calendar cMin = Calendar.getInstance();
                cMin.add(Calendar.YEAR, -70);
                Calendar cMax = Calendar.getInstance();

                TimePickerDialog timeDialog = new TimePickerDialog.Builder().setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // Only the four-digit year is kept, for example "2005". It goes into
                        // delivery_at, which checkInput1 requires.
                        String text = new SimpleDateFormat("yyyy", Locale.CHINA).format(new Date(millseconds));
                        houseBuildYear.setText(text);
                        mHouseSource.delivery_at = text;
                    }
                }).setTitleStringId("请选择建成年份").setCyclic(false).setMinMillseconds(cMin.getTimeInMillis())
                        .setMaxMillseconds(cMax.getTimeInMillis()).setType(Type.YEAR).setThemeColor(getResources().getColor(R.color.app_theme_color))
                        .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont)).setWheelItemTextSelectorColor(getResources().getColor(R.color.blackfont))
                        .setWheelItemTextSize(16).setToolBarTextColor(getResources().getColor(R.color.white)).build();
                timeDialog.show(getSupportFragmentManager(), "timeDialog");
                break;
            case R.id.houseLiftNumber:
                if (mCommonOptions == null) {
                    getOptionsData(houseLiftNumber);
                } else {
                    showOptionsDialog(houseLiftNumber);
                }
                break;
            case R.id.houseProperty:
                if (mCommonOptions == null) {
                    getOptionsData(houseProperty);
                } else {
                    showOptionsDialog(houseProperty);
                }
                break;
            case R.id.houseOwnershipType:
                if (mCommonOptions == null) {
                    getOptionsData(houseOwnershipType);
                } else {
                    showOptionsDialog(houseOwnershipType);
                }
                break;
            case R.id.houseOwnershipYear:
                if (mCommonOptions == null) {
                    getOptionsData(houseOwnershipYear);
                } else {
                    showOptionsDialog(houseOwnershipYear);
                }
                break;
            case R.id.houseDecoration:
                if (mCommonOptions == null) {
                    getOptionsData(houseDecoration);
                } else {
                    showOptionsDialog(houseDecoration);
                }
                break;
            case R.id.houseDirection:
                if (mCommonOptions == null) {
                    getOptionsData(houseDirection);
                } else {
                    showOptionsDialog(houseDirection);
                }
                break;
            case R.id.houseBuildType:
                if (mCommonOptions == null) {
                    getOptionsData(houseBuildType);
                } else {
                    showOptionsDialog(houseBuildType);
                }
                break;
            case R.id.houseBuildStructure:
                if (mCommonOptions == null) {
                    getOptionsData(houseBuildStructure);
                } else {
                    showOptionsDialog(houseBuildStructure);
                }
                break;
            case R.id.houseHeatingSupply:
                if (mCommonOptions == null) {
                    getOptionsData(houseHeatingSupply);
                } else {
                    showOptionsDialog(houseHeatingSupply);
                }
                break;
            case R.id.houseGasSupply:
                if (mCommonOptions == null) {
                    getOptionsData(houseGasSupply);
                } else {
                    showOptionsDialog(houseGasSupply);
                }
                break;
            case R.id.houseLevel:
                if (mCommonOptions == null) {
                    getOptionsData(houseLevel);
                } else {
                    showOptionsDialog(houseLevel);
                }
                break;
            case R.id.houseCategory:
                if (mCommonOptions == null) {
                    getOptionsData(houseCategory);
                } else {
                    showOptionsDialog(houseCategory);
                }
                break;
            case R.id.houseSalePayWay:
                if (mCommonOptions == null) {
                    getOptionsData(houseSalePayWay);
                } else {
                    showOptionsDialog(houseSalePayWay);
                }
                break;
            case R.id.houseRentPayWay:
                if (mCommonOptions == null) {
                    getOptionsData(houseRentPayWay);
                } else {
                    showOptionsDialog(houseRentPayWay);
                }
                break;
            case R.id.houseStatue:
                if (mCommonOptions == null) {
                    getOptionsData(houseStatue);
                } else {
                    showOptionsDialog(houseStatue);
                }
                break;
            case R.id.houseExpectTime:
                if (mCommonOptions == null) {
                    getOptionsData(houseExpectTime);
                } else {
                    showOptionsDialog(houseExpectTime);
                }
                break;
            case R.id.houseComefrom:
                if (mCommonOptions == null) {
                    getOptionsData(houseComefrom);
                } else {
                    showOptionsDialog(houseComefrom);
                }
                break;
            case R.id.houseSeeTime:
                if (mCommonOptions == null) {
                    getOptionsData(houseSeeTime);
                } else {
                    showOptionsDialog(houseSeeTime);
                }
                break;
            // open checks only the second-page rules. The first page was already checked when next
            // flipped to this page, but edits made there after flipping are not copied into
            // mHouseSource again before submission.
            case R.id.open:
                if (checkInput2()) {
                    mHouseSource.type = "open";
                    addHouse();
                }
                break;
            // Flipping to the second page requires every first-page rule in checkInput1 to pass.
            // The incoming and outgoing animations slide from right to left.
            case R.id.next:
                if (checkInput1()) {
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.layout_in_from_right));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.layout_out_to_left));
                    viewFlipper.showNext();
                    setTitleText("添加需求信息");
                }
                break;
            // save submits after checkInput1 alone. Second-page EditText values reach mHouseSource
            // only through checkInput2, so a save sends whatever checkInput2 last copied, if it
            // ever ran.
            case R.id.save:
                if (checkInput1()) {
                    mHouseSource.type = "save";
                    addHouse();
                }
                break;
            // These six values are the parameters getImageTitles sends, so the title popup is
            // opened only once all of them have been chosen.
            case R.id.img_add:
                if (TextUtils.isEmpty(mHouseSource.getCommunityType())) {
                    AlertToast("请选择物业类型");
                    return;
                }
                if (TextUtils.isEmpty(mHouseSource.getRoom())) {
                    AlertToast("请选择室");
                    return;
                }
                if (TextUtils.isEmpty(mHouseSource.getHall())) {
                    AlertToast("请选择厅");
                    return;
                }
                if (TextUtils.isEmpty(mHouseSource.getToilet())) {
                    AlertToast("请选择卫");
                    return;
                }
                if (TextUtils.isEmpty(mHouseSource.getBalcony())) {
                    AlertToast("请选择阳台");
                    return;
                }
                if (TextUtils.isEmpty(mHouseSource.kitchen)) {
                    AlertToast("请选择厨房");
                    return;
                }
                showImageTitleWindow();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addnewhouse);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("添加房源信息");
        // Defaults the listing status so that checkInput1's status rule passes without the user
        // opening that selector.
        mHouseSource.sale_status="流通";
        houseStatue.setText("流通");
        // Loading, empty-URI and failure states all show the same placeholder. Images are cached
        // in memory and on disk, and RGB_565 uses two bytes per pixel, half the size of ARGB_8888.
        mImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.icon_placeholder)
                .showImageForEmptyUri(R.mipmap.icon_placeholder).showImageOnFail(R.mipmap.icon_placeholder)
                .cacheInMemory(true).imageScaleType(ImageScaleType.NONE).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        mCommonRequest = new CommonRequest(mContext);
        mHouseRequest = new HouseRequest(mContext);
        mOptionsDialog = new OptionsDialog(mContext);
        mHouseTypeDialog = new HouseTypeDialog(mContext);
        mPicListAdapter = new HousePicEditListAdapter(mContext, mDisplayImages);
        housePicList.setAdapter(mPicListAdapter);
        // The flag defaults to true, which means the options are fetched from the server. When it
        // is false, the copy saved under "common_option" by a previous getOptionsData call is read
        // back and the two checkbox grids are built from it.
        boolean ifChangeConfig = PreferenceUtils.readBoolConfig("if_change_config", mContext, true);

        if (ifChangeConfig) {
            getOptionsData(null);
        } else {
            mCommonOptions = PreferenceUtils.readObjectConfig("common_option", mContext, CommonOptions.class);
            initCheckMutiGridAdapter();
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        // Shared selection callback for every OptionsDialog choice. Selections are joined with
        // trailing spaces for display, so "A" and "B" show as "A B ". setOptionsValues then stores
        // only the first selection in mHouseSource, even though the dialogs are set to
        // multiple-choice mode.
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> result, View v, int choiceMode) {
                if (v instanceof TextView) {
                    if (result.size() > 0) {
                        String text = "";
                        for (String str : result) {
                            text = text + str + " ";
                        }
                        ((TextView) v).setText(text);
                    } else if (result.size() == 0) {
                        ((TextView) v).setText("");
                    }
                    setOptionsValues(v, result);
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Taps toggle items in the checkbox grids. checkInput1 reads the facility grid through
        // getCheckedOptions, and checkInput2 reads the feature grid the same way.
        houseInnerGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                houseInnerAdapter.updateUI(position);
            }
        });
        houseFeatureGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                houseFeatureAdapter.updateUI(position);
            }
        });

        houseSalePrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Clearing the field blanks the display but leaves saleAveragePrice at its last
                // value, which checkInput2 may still copy.
                if (s.toString().trim().length() == 0) {
                    houseUnitPrice.setText("");
                } else {
                    // The area comes from mHouseSource, which holds the value copied at the last
                    // checkInput1 call rather than the text currently in the area field. For
                    // example, a price of 150 and an area of 100 give 150 * 10000 / 100 =
                    // "15000.0". A result of zero clears the display instead of showing 0.
                    saleAveragePrice = String.valueOf(
                            Float.parseFloat(houseSalePrice.getText().toString().trim()) * 10000
                                    / Float.parseFloat(mHouseSource.getArchSquare()));
                    if (Float.parseFloat(saleAveragePrice) == 0) {
                        houseUnitPrice.setText("");
                    } else {
                        houseUnitPrice.setText(saleAveragePrice + "元/㎡");
                    }
                }
            }

        });
        houseRentPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.toString().trim().length() == 0) {
                    houseUnitPriceSb.setText("");
                } else {
                    // Rent is divided by the area without the 10000 factor. For example, 3000 over
                    // 100 gives "30.0", shown as "30.0元/㎡". Like the sale watcher, it takes the
                    // area last stored in mHouseSource.
                    rentAveragePrice = String.valueOf(Float.parseFloat(houseRentPrice.getText().toString().trim())
                            / Float.parseFloat(mHouseSource.getArchSquare()));
                    if (Float.parseFloat(rentAveragePrice) == 0) {
                        houseUnitPriceSb.setText("");
                    } else {
                        houseUnitPriceSb.setText(rentAveragePrice + "元/㎡");
                    }
                }
            }

        });
        houseBuildArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Clearing the area blanks both unit-price displays but keeps the stored averages.
                if (s.toString().trim().length() == 0) {
                    houseUnitPrice.setText("");
                    houseUnitPriceSb.setText("");
                } else {

                    // With a non-empty area, both unit prices are recomputed from the area text
                    // being edited, not from mHouseSource. Each price is recomputed only when its
                    // own field has text.
                    if (!TextUtils.isEmpty(houseSalePrice.getText().toString().trim())) {
                        saleAveragePrice = String.valueOf(
                                Float.parseFloat(houseSalePrice.getText().toString().trim()) * 10000
                                        / Float.parseFloat(houseBuildArea.getText().toString().trim()));
                        if (Float.parseFloat(saleAveragePrice) == 0) {
                            houseUnitPrice.setText("");
                        } else {
                            houseUnitPrice.setText(saleAveragePrice + "元/㎡");
                        }
                    }

                    if (!TextUtils.isEmpty(houseRentPrice.getText().toString().trim())) {
                        rentAveragePrice = String.valueOf(Float.parseFloat(houseRentPrice.getText().toString().trim())
                                / Float.parseFloat(houseBuildArea.getText().toString().trim()));
                        if (Float.parseFloat(rentAveragePrice) == 0) {
                            houseUnitPriceSb.setText("");
                        } else {
                            houseUnitPriceSb.setText(rentAveragePrice + "元/㎡");
                        }
                    }
                }
            }

        });

        // onCreateActionMode returns false, which stops the text-selection action mode from
        // starting, so the copy and paste toolbar does not appear on the four price fields it is
        // attached to.
        ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {

                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        };
        houseSalePrice.setCustomSelectionActionModeCallback(actionModeCallback);
        houseSaleLowPrice.setCustomSelectionActionModeCallback(actionModeCallback);
        houseRentPrice.setCustomSelectionActionModeCallback(actionModeCallback);
        houseRentLowPrice.setCustomSelectionActionModeCallback(actionModeCallback);
    }

    /**
     * Submits mHouseSource, whose type field was set to "save" or "open" by the caller. The
     * progress dialog is hidden first in both the response and the failure callbacks.
     */
    private void addHouse() {
        showProgressDialog("正在添加房源");
        mHouseRequest.addHouse(mHouseSource, AddHouseResult.class, new OkHttpCallback<AddHouseResult>() {

            @Override
            public void onResponse(HttpResponse<AddHouseResult> httpResponse) {
                hideProgressDialog();
                // A null response returns silently once the progress dialog is gone.
                if (httpResponse == null) return;
                // On HTTP 200, result codes 1001 and 1002 show the server message in a dialog and
                // keep the form open. Any other code counts as success: the user is sent to
                // HouseActivity1 with from=2 and the listing category, and this activity finishes.
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1001) {
                        if (httpResponse.result.message == null) return;
                        showDialog("提示", httpResponse.result.message, AddNewHouseActivity.this.getString(R.string.confirm), null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, null);
                    } else if (httpResponse.result.code == 1002) {
                        if (httpResponse.result.message == null) return;
                        showDialog("提示", httpResponse.result.message, AddNewHouseActivity.this.getString(R.string.confirm), null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, null);
                    } else {
                        AlertToast("添加房源成功");
                        Intent intent = new Intent(mContext, HouseActivity1.class);
                        intent.putExtra("from", 2);
                        intent.putExtra("category", mHouseSource.getCategory());
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // On non-200 responses, status_code 422 shows the server's field errors. Any
                    // other status falls back to the generic network-error string.
                    if (httpResponse.result.status_code == 422) {
                        if (httpResponse.result.errors == null) return;
                        showDialog("提示", httpResponse.result.errors.getErrText(), AddNewHouseActivity.this.getString(R.string.confirm), null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, null);
                    } else {
                        AlertToast(AddNewHouseActivity.this.getString(R.string.network_error));
                    }
                }
            }


            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                LogUtil.i("onFailure", e.getMessage());
                // The exception message is shown only when it equals this exact text. Other
                // failures show the generic network-error resource.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : AddNewHouseActivity.this.getString(R.string.network_error));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("onActivityResult", "requestCode=" + requestCode);
        switch (requestCode) {
            case 1:
                // Handles the AddBasicInfoActivity result. The returned HouseSource is kept in
                // house for the next visit, and its fields are copied into mHouseSource.
                if (data == null) return;
                    house = (HouseSource) data.getSerializableExtra("house");
                    if (house != null) {
                        LogUtil.i("onActivityResult", "community=" + house.communityName);
                        LogUtil.d("devlog", "基本信息： " + new Gson().toJson(house));
                        mHouseSource.setCommunityId(house.getCommunityId());

                        houseBasicInfo.setText(house.communityName);
                        // Empty ids are stored as null rather than as empty strings. Display names
                        // are copied unchanged, and checkInput1 tests those names, not the ids.
                        if (!TextUtils.isEmpty(house.getRidgepoleId())) {
                            mHouseSource.setRidgepoleId(house.getRidgepoleId());
                        } else {
                            mHouseSource.setRidgepoleId(null);
                        }
                        mHouseSource.setRidgepoleName(house.getRidgepoleName());
                        if (!TextUtils.isEmpty(house.getUnityId())) {
                            mHouseSource.setUnityId(house.getUnityId());
                        } else {
                            mHouseSource.setUnityId(null);
                        }
                        mHouseSource.setUnityName(house.getUnityName());

                        if (!TextUtils.isEmpty(house.getFloorId())) {
                            mHouseSource.setFloorId(house.getFloorId());
                        } else {
                            mHouseSource.setFloorId(null);
                        }
                        mHouseSource.setFloorName(house.getFloorName());

                        // Only a non-empty door id is passed on to getOtherInfo.
                        if (!TextUtils.isEmpty(house.getDoorId())) {
                            mHouseSource.setDoorId(house.getDoorId());
                            getOtherInfo(house.getDoorId());
                        } else {
                            mHouseSource.setDoorId(null);
                        }
                        mHouseSource.setDoorName(house.getDoorName());
                        mHouseSource.total_floor = house.total_floor;
                    }
                    break;
            // Handles PhotoPickerActivity. The four flags record whether pictures were added,
            // pictures were deleted, dimensions were set, or the cover changed. The list is
            // refreshed only if at least one of these happened.
            case PHOTO_PICKER:
                if (data == null) return;
                //dismiss popupwindow
                if (mTitleWindow != null && mTitleWindow.isShowing()) {
                    mTitleWindow.dismiss();
                }

                boolean happened1 = false,
                        happened2 = false,
                        happened3 = false,
                        happened4 = false;
                //并且更新提交的新图片
                List<SourceImageResult.SourceImage> images = data.getParcelableArrayListExtra("images");
                // New uploads go to addSourcePics and are merged into the group whose title
                // matches mCurrTitle. Dimensions and summary are overwritten once per image, so
                // the last image's values win. If no group matches, a new group is built whose
                // title comes from the images themselves.
                if (images != null && images.size() > 0) {
                    happened1 = true;  //有变化的条件1（增加照片）
                    if (mHouseSource.addSourcePics == null) {
                        mHouseSource.addSourcePics = new ArrayList<>();
                    }
                    mHouseSource.addSourcePics.addAll(images);
                    //更新显示列表中的图片
                    boolean currFlag = false;
                    for (SourceImage sourceImage : mDisplayImages) {
                        if (mCurrTitle.equals(sourceImage.title)) {
                            for (SourceImageResult.SourceImage image : images) {
                                SourceImage.Pic sourcePic = new SourceImage.Pic();
                                sourcePic.id = image.id;
                                sourcePic.url = image.url;
                                sourcePic.isCover = image.isCover;
                                sourceImage.pics.add(sourcePic);
                                sourceImage.length = image.length;
                                sourceImage.width = image.width;
                                sourceImage.height = image.height;
                                sourceImage.summary = image.summary;
                            }
                            currFlag = true;
                            break;
                        }
                    }
                    if (!currFlag) {
                        SourceImage sourceImage = new SourceImage();
                        sourceImage.pics = new ArrayList<>();
                        for (SourceImageResult.SourceImage image : images) {
                            SourceImage.Pic sourcePic = new SourceImage.Pic();
                            sourcePic.id = image.id;
                            sourcePic.url = image.url;
                            sourcePic.isCover = image.isCover;
                            sourceImage.pics.add(sourcePic);
                            sourceImage.title = image.title;
                            sourceImage.length = image.length;
                            sourceImage.width = image.width;
                            sourceImage.height = image.height;
                            sourceImage.summary = image.summary;
                        }
                        mDisplayImages.add(sourceImage);
                    }
                }

                // delete_id lists the pictures deleted in the picker (none: no list). For each, only
                // the first matching picture in the current title's group is removed, and the break
                // avoids continuing a for-each over a list just modified. The matching upload is
                // also removed from addSourcePics.
                ArrayList<Integer> delete_ids = data.getIntegerArrayListExtra("delete_id");
                // happened2 is set once the list contains at least one id. This happens even when
                // no picture with that id is found.
                if (delete_ids != null) for (int delete_id : delete_ids) {
                    happened2 = true;  //有变化的条件2（删除照片）
                    for (SourceImage sourceImage : mDisplayImages) {
                        if (mCurrTitle.equals(sourceImage.title)) {
                            for (SourceImage.Pic pic : sourceImage.pics) {
                                if (pic.id == delete_id) {
                                    sourceImage.pics.remove(pic);
                                    break;
                                }
                            }
                            break;
                        }
                    }
                    if (mHouseSource.addSourcePics != null) {
                        for (int i = 0; i < mHouseSource.addSourcePics.size(); i++) {
                            if (mHouseSource.addSourcePics.get(i).id == delete_id) {
                                mHouseSource.addSourcePics.remove(i);
                                break;
                            }
                        }
                    }
                }

                String length = data.getStringExtra("length");
                String width = data.getStringExtra("width");
                String height = data.getStringExtra("height");
                String summary = data.getStringExtra("summary");
                // All four extras must be non-empty before the current group's dimensions and
                // summary are replaced. If any one is missing, none of them change.
                if (!TextUtils.isEmpty(length) && !TextUtils.isEmpty(width)
                        && !TextUtils.isEmpty(height) && !TextUtils.isEmpty(summary)) {
                    happened3 = true;
                    for (SourceImage sourceImage : mDisplayImages) {
                        if (mCurrTitle.equals(sourceImage.title)) {
                            sourceImage.length = length;
                            sourceImage.width = width;
                            sourceImage.height = height;
                            sourceImage.summary = summary;
                            break;
                        }
                    }
                }

                // A cover_id of 0 means no cover was chosen. Otherwise, within addSourcePics, only
                // pictures of the current title are touched, and only the one whose id matches is
                // marked as the cover.
                int cover_id = data.getIntExtra("cover_id", 0);
                if (cover_id != 0) {
                    happened4 = true;
                    for (SourceImageResult.SourceImage mAddSourcePic : mHouseSource.addSourcePics) {
                        if (mCurrTitle.equals(mAddSourcePic.title)) {
                            mAddSourcePic.isCover = (mAddSourcePic.id == cover_id);
                        }
                    }

                    // The chosen cover is moved to index 0 of its group because the grid adapter
                    // shows the cover badge at position 0. The break after the remove and add ends
                    // the for-each over the list that was just changed.
                    for (SourceImage sourceImage : mDisplayImages) {
                        if (mCurrTitle.equals(sourceImage.title)) {
                            for (SourceImage.Pic pic : sourceImage.pics) {
                                if (pic.id == cover_id) {
                                    sourceImage.pics.remove(pic);
                                    sourceImage.pics.add(0,pic);
                                    break;
                                }
                            }
                        }
                    }
                }

                if (happened1 || happened2 || happened3 || happened4) {
                    mPicListAdapter.notifyDataSetChanged();
                }

                break;
        }
    }

    /**
     * Copies the first-page EditTexts and the checked facilities into mHouseSource, then tests the
     * rules in a fixed order. Only the first failing rule is reported in a toast, and the method
     * returns true only when none fails.
     */
    private boolean checkInput1() {
        String buildArea = houseBuildArea.getText().toString().trim();
        String useArea = houseUseArea.getText().toString().trim();
        String ownerName = houseOwnerName.getText().toString().trim();
        String ownerMoble = houseOwnerMobile.getText().toString().trim();
        String ownerEmail = houseOwnerEmail.getText().toString().trim();
        String ownerQQ = houseOwnerQQ.getText().toString().trim();
        String ownerWechat = houseOwnerWechat.getText().toString().trim();

        mHouseSource.setArchSquare(buildArea);
        mHouseSource.setUsedSquare(useArea);
        mHouseSource.setOwnerName(ownerName);
        mHouseSource.setMobile(ownerMoble);
        mHouseSource.setEmail(ownerEmail);
        mHouseSource.setQq(ownerQQ);
        mHouseSource.setWeixin(ownerWechat);

        // Facilities are copied only once the grid adapter exists, meaning the options have
        // loaded.
        if (houseInnerAdapter != null) {
            mHouseSource.setSupporting(houseInnerAdapter.getCheckedOptions());
        }

        // Basic info requires the community id, the ridgepole, unity, floor and door names, and
        // total_floor, all of which are set by the AddBasicInfoActivity result.
        if (TextUtils.isEmpty(mHouseSource.getCommunityId()) || TextUtils.isEmpty(mHouseSource.getRidgepoleName())
                || TextUtils.isEmpty(mHouseSource.getUnityName()) || TextUtils.isEmpty(mHouseSource.getFloorName())
                || TextUtils.isEmpty(mHouseSource.getDoorName()) || TextUtils.isEmpty(mHouseSource.total_floor)) {
            AlertToast("请完善基本信息");
            return false;
        } else if (TextUtils.isEmpty(mHouseSource.getRoom()) || TextUtils.isEmpty(mHouseSource.getHall()) || TextUtils.isEmpty(mHouseSource.getToilet())) {
            AlertToast("请选择户型");
            return false;
        } else if (TextUtils.isEmpty(mHouseSource.getBalcony())) {
            AlertToast("请选择阳台个数");
            return false;
        } else if (TextUtils.isEmpty(mHouseSource.kitchen)) {
            AlertToast("请选择厨房");
            return false;
        } else if (TextUtils.isEmpty(mHouseSource.delivery_at)) {
            AlertToast("请选择建筑年份");
            return false;
        } else if (TextUtils.isEmpty(mHouseSource.getArchSquare())) {
            AlertToast("请输入建筑面积");
            return false;
        } else if (Float.parseFloat(mHouseSource.getArchSquare()) == 0) {
            AlertToast("建筑面积不能为0");
            return false;
        } else if (TextUtils.isEmpty(mHouseSource.getOwnerName())) {
            AlertToast("请输入业主姓名");
            return false;
        } else if (TextUtils.isEmpty(mHouseSource.getMobile())) {
            AlertToast("请输入业主电话");
            return false;
        } else if (!CheckFormatUtils.isMobileOrFixedPhone(mHouseSource.getMobile())) {
            AlertToast("业主电话格式不正确");
            return false;
        } else if (!TextUtils.isEmpty(mHouseSource.getEmail()) && !CheckFormatUtils.checkEmail(mHouseSource.getEmail())) {
            AlertToast("邮箱格式不正确");
            return false;
        } else if (TextUtils.isEmpty(mHouseSource.getCommunityType())) {
            AlertToast("请选择物业类型");
            return false;
        } else if (TextUtils.isEmpty(mHouseSource.getOwnershipType())) {
            AlertToast("请选择产权性质");
            return false;
        } else if (TextUtils.isEmpty(mHouseSource.getOwnershipYear())) {
            AlertToast("请选择产权年限");
            return false;
        } else if (TextUtils.isEmpty(mHouseSource.getDecorationLevel())) {
            AlertToast("请选择装修");
            return false;
        } else if (TextUtils.isEmpty(mHouseSource.getDirection())) {
            AlertToast("请选择朝向");
            return false;
        } else if (TextUtils.isEmpty(mHouseSource.getArchType())) {
            AlertToast("请选择建筑类型");
            return false;
        } else if (TextUtils.isEmpty(mHouseSource.getHeatingSupply())) {
            AlertToast("请选择暖气");
            return false;
        } else if (TextUtils.isEmpty(mHouseSource.getGasSupply())) {
            AlertToast("请选择天然气");
            return false;
        }
        else if(TextUtils.isEmpty(mHouseSource.sale_status))
        {
            AlertToast("请选择房源状态");
            return false;
        }

        return true;
    }

    /**
     * Copies title and summary, then copies only the price fields for the current category into
     * mHouseSource. Fields of the other category keep whatever they held before. Checks then run
     * in order, category rules first and then the common ones, and only the first failure is
     * reported in a toast.
     */
    private boolean checkInput2() {
        String title = houseTitle.getText().toString().trim();
        String saleLowPrice = houseSaleLowPrice.getText().toString().trim();
        String salePrice = houseSalePrice.getText().toString().trim();
        String rentLowPrice = houseRentLowPrice.getText().toString().trim();
        String rentPrice = houseRentPrice.getText().toString().trim();
        String remark = houseDes.getText().toString().trim();
        mHouseSource.setTitle(title);
        mHouseSource.setSummary(remark);

        if ("出售".equals(mHouseSource.getCategory())) {//出售
            mHouseSource.setLowPrice(saleLowPrice);
            mHouseSource.setHighPrice(salePrice);
            // The computed unit price overwrites the stored one only when the matching watcher has
            // produced a value.
            if (!TextUtils.isEmpty(saleAveragePrice)) {
                mHouseSource.sale_unit_price = saleAveragePrice;
            }
        } else if ("出租".equals(mHouseSource.getCategory())) {//出租
            mHouseSource.low_lease_price = rentLowPrice;
            mHouseSource.setLeasePrice(rentPrice);
            if (!TextUtils.isEmpty(rentAveragePrice)) {
                mHouseSource.lease_unit_price = rentAveragePrice;
            }
        } else if ("租售".equals(mHouseSource.getCategory())) {  //租售
            mHouseSource.setLowPrice(saleLowPrice);
            mHouseSource.setHighPrice(salePrice);
            mHouseSource.low_lease_price = rentLowPrice;
            mHouseSource.setLeasePrice(rentPrice);
            if (!TextUtils.isEmpty(saleAveragePrice)) {
                mHouseSource.sale_unit_price = saleAveragePrice;
            }
            if (!TextUtils.isEmpty(rentAveragePrice)) {
                mHouseSource.lease_unit_price = rentAveragePrice;
            }
        }

        // Each feature flag is true exactly when its label is among the checked tags. Eight labels
        // are mapped, and checked tags with any other label set no flag.
        if (houseFeatureAdapter != null) {
            if (houseFeatureAdapter.getCheckedOptions().contains("学区房")) {
                mHouseSource.is_school = true;
            } else {
                mHouseSource.is_school = false;
            }
            if (houseFeatureAdapter.getCheckedOptions().contains("地铁房")) {
                mHouseSource.is_subway = true;
            } else {
                mHouseSource.is_subway = false;
            }
            if (houseFeatureAdapter.getCheckedOptions().contains("采光好")) {
                mHouseSource.is_sun = true;
            } else {
                mHouseSource.is_sun = false;
            }
            if (houseFeatureAdapter.getCheckedOptions().contains("视野好")) {
                mHouseSource.is_view = true;
            } else {
                mHouseSource.is_view = false;
            }
            if (houseFeatureAdapter.getCheckedOptions().contains("急切")) {
                mHouseSource.is_urgent = true;
            } else {
                mHouseSource.is_urgent = false;
            }
            if (houseFeatureAdapter.getCheckedOptions().contains("全款")) {
                mHouseSource.is_full = true;
            } else {
                mHouseSource.is_full = false;
            }
            if (houseFeatureAdapter.getCheckedOptions().contains("唯一住房")) {
                mHouseSource.is_weiyi = true;
            } else {
                mHouseSource.is_weiyi = false;
            }
            if (houseFeatureAdapter.getCheckedOptions().contains("满五年")) {
                mHouseSource.no_tax = true;
            } else {
                mHouseSource.no_tax = false;
            }
        }

        // The category must be one of "出售", "出租" or "租售" for its price rules to run. Any other
        // non-empty value skips straight to the common checks.
        if (TextUtils.isEmpty(mHouseSource.getCategory())) {
            AlertToast("请输入交易类型");
            return false;
        } else if ("出售".equals(mHouseSource.getCategory())) {
            if (TextUtils.isEmpty(mHouseSource.getLowPrice())) {
                AlertToast("请输入出售底价");
                return false;
            } else if (TextUtils.isEmpty(mHouseSource.getHighPrice())) {
                AlertToast("请输入出售报价");
                return false;
            } else if (Float.parseFloat(mHouseSource.getLowPrice()) > Float.parseFloat(mHouseSource.getHighPrice())) {
                AlertToast("出售报价不能低于出售底价");
                return false;
            } else if (TextUtils.isEmpty(mHouseSource.getPayWay())) {
                AlertToast("请输入付款方式");
                return false;
            }
        } else if ("出租".equals(mHouseSource.getCategory())) {
            if (TextUtils.isEmpty(mHouseSource.low_lease_price)) {
                AlertToast("请输入出租底价");
                return false;
            } else if (TextUtils.isEmpty(mHouseSource.getLeasePrice())) {
                AlertToast("请输入出租报价");
                return false;
            } else if (Float.parseFloat(mHouseSource.low_lease_price) > Float.parseFloat(mHouseSource.getLeasePrice())) {
                AlertToast("出租报价不能低于出租底价");
                return false;
            } else if (TextUtils.isEmpty(mHouseSource.getLeasePayWay())) {
                AlertToast("请选择付租方式");
                return false;
            }
        } else if ("租售".equals(mHouseSource.getCategory())) {
            if (TextUtils.isEmpty(mHouseSource.low_lease_price)) {
                AlertToast("请输入出租底价");
                return false;
            } else if (TextUtils.isEmpty(mHouseSource.getLeasePrice())) {
                AlertToast("请输入出租报价");
                return false;
            } else if (TextUtils.isEmpty(mHouseSource.getLowPrice())) {
                AlertToast("请输入出售底价");
                return false;
            } else if (TextUtils.isEmpty(mHouseSource.getHighPrice())) {
                AlertToast("请输入出售报价");
                return false;
            } else if (Float.parseFloat(mHouseSource.getLowPrice()) > Float.parseFloat(mHouseSource.getHighPrice())) {
                AlertToast("出售报价不能低于出售底价");
                return false;
            } else if (Float.parseFloat(mHouseSource.low_lease_price) > Float.parseFloat(mHouseSource.getLeasePrice())) {
                AlertToast("出租报价不能低于出租底价");
                return false;
            } else if (TextUtils.isEmpty(mHouseSource.getLeasePayWay())) {
                AlertToast("请选择付租方式");
                return false;
            } else if (TextUtils.isEmpty(mHouseSource.getPayWay())) {
                AlertToast("请输入付款方式");
                return false;
            }
        }

        // Source and viewing time are required for every category. The expected-time selector is
        // not checked.
        if (TextUtils.isEmpty(mHouseSource.getComeFrom())) {
            AlertToast("请输入业主来源");
            return false;
        } else if (TextUtils.isEmpty(mHouseSource.getSeeHouseTime())) {
            AlertToast("请选择看房时间");
            return false;
        }
        return true;
    }

    /**
     * Issues the request only while mCommonOptions is null; otherwise this call does nothing. A
     * successful result is kept in memory and in preferences under "common_option". With a view,
     * it then opens that view's dialog and builds the checkbox grids if either is missing. With
     * null, used from init, it only builds the grids.
     */
    private void getOptionsData(final View v) {
        OkHttpCallback<CommonOptions> callback = new OkHttpCallback<CommonOptions>() {

            @Override
            public void onResponse(HttpResponse<CommonOptions> httpResponse) {

                // A null response or result leaves mCommonOptions null, so the next selector tap
                // triggers another request.
                if (httpResponse == null || httpResponse.result == null) return;
                mCommonOptions = httpResponse.result;
                PreferenceUtils.writeObjectConfig("common_option", mCommonOptions, mContext);
                if (mCommonOptions.options != null) {
                    //first>>specific tag>>after get data from service
                    if (v != null) {
                        //show the dialog for the clicked view
                        showOptionsDialog(v);
                        if (houseInnerAdapter == null || houseFeatureAdapter == null) {
                            initCheckMutiGridAdapter();
                        }
                    }
                }
                if (mCommonOptions.options != null && v == null) {
                    //all tag>> process the data for Adapter
                    initCheckMutiGridAdapter();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Failures are silent unless the message equals the specific text, which is then
                // shown as a toast.
                String str = e.getMessage();
                if (!TextUtils.isEmpty(str) && "网络不可用,请检查网络".equals(e.getMessage())) {
                    AlertToast(e.getMessage());
                }
            }
        };
        if (mCommonOptions == null) {
            // The stored token is sent with the request, or an empty string when none is saved.
            String token = PreferenceUtils.readStrConfig("token", mContext, "");

            mCommonRequest.getCommonOptions(token, CommonOptions.class, callback);
        }
    }

    /**
     * mCommonOptions and its options must be non-null before this is called. If either the
     * facilities list or the tags list is missing, neither grid is built, and the checks that read
     * the adapters skip those fields.
     */
    private void initCheckMutiGridAdapter() {
        if (mCommonOptions.options.supporting == null || mCommonOptions.options.tags == null) return;
        houseInnerAdapter = new CheckMutiGridAdapter(mContext, mCommonOptions.options.supporting);
        houseInnerGridview.setAdapter(houseInnerAdapter);
        houseFeatureAdapter = new CheckMutiGridAdapter(mContext, mCommonOptions.options.tags);
        houseFeatureGridview.setAdapter(houseFeatureAdapter);
    }

    /**
     * Configures the shared OptionsDialog for the tapped view. Each case sets a prompt title,
     * multiple-choice mode, and the server list paired with the TextView that receives the result.
     * Ids without a case, including houseType, get no setup. Nothing happens until options have
     * loaded.
     */
    private void showOptionsDialog(View v) {
        if (mCommonOptions == null || mCommonOptions.options == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.houseBuildType:
                mOptionsDialog.setTitle("请选择建筑类型");
                mOptionsDialog.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                mOptionsDialog.setOptionData(mCommonOptions.options.archType, houseBuildType);
                break;
            case R.id.houseBuildStructure:
                mOptionsDialog.setTitle("请选择建筑结构");
                mOptionsDialog.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                mOptionsDialog.setOptionData(mCommonOptions.options.archStructure, houseBuildStructure);
                break;
            case R.id.houseBalcony:
                mOptionsDialog.setTitle("请选择阳台个数");
                mOptionsDialog.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                mOptionsDialog.setOptionData(mCommonOptions.options.balcony_add, houseBalcony);
                break;
            case R.id.houseKitchen:
                mOptionsDialog.setTitle("请选择厨房个数");
                mOptionsDialog.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                mOptionsDialog.setOptionData(mCommonOptions.options.kitchen_add, houseKitchen);
                break;
            case R.id.houseLiftNumber:
                mOptionsDialog.setTitle("请选择电梯个数");
                mOptionsDialog.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                mOptionsDialog.setOptionData(mCommonOptions.options.lift_number_add, houseLiftNumber);
                break;
            case R.id.houseProperty:
                mOptionsDialog.setTitle("请选择物业类型");
                mOptionsDialog.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                mOptionsDialog.setOptionData(mCommonOptions.options.communityType, houseProperty);
                break;
            case R.id.houseOwnershipType:
                mOptionsDialog.setTitle("请选择产权性质");
                mOptionsDialog.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                mOptionsDialog.setOptionData(mCommonOptions.options.ownershipType, houseOwnershipType);
                break;
            case R.id.houseOwnershipYear:
                mOptionsDialog.setTitle("请选择产权年限");
                mOptionsDialog.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                mOptionsDialog.setOptionData(mCommonOptions.options.ownershipYear, houseOwnershipYear);
                break;
            case R.id.houseDecoration:
                mOptionsDialog.setTitle("请选择装修");
                mOptionsDialog.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                mOptionsDialog.setOptionData(mCommonOptions.options.decorationLevel, houseDecoration);
                break;
            case R.id.houseDirection:
                mOptionsDialog.setTitle("请选择朝向");
                mOptionsDialog.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                mOptionsDialog.setOptionData(mCommonOptions.options.direction, houseDirection);
                break;
            case R.id.houseHeatingSupply:
                mOptionsDialog.setTitle("请选择暖气");
                mOptionsDialog.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                mOptionsDialog.setOptionData(mCommonOptions.options.heatingSupply, houseHeatingSupply);
                break;
            case R.id.houseGasSupply:
                mOptionsDialog.setTitle("请选择天然气");
                mOptionsDialog.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                mOptionsDialog.setOptionData(mCommonOptions.options.gasSupply, houseGasSupply);
                break;
            case R.id.houseLevel:
                mOptionsDialog.setTitle("请选择房源等级");
                mOptionsDialog.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                mOptionsDialog.setOptionData(mCommonOptions.options.level, houseLevel);
                break;
            case R.id.houseCategory:
                mOptionsDialog.setTitle("请选择交易类型");
                mOptionsDialog.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                mOptionsDialog.setOptionData(mCommonOptions.options.category, houseCategory);
                break;
            case R.id.houseSalePayWay:
                mOptionsDialog.setTitle("请选择付款方式");
                mOptionsDialog.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                mOptionsDialog.setOptionData(mCommonOptions.options.payWay, houseSalePayWay);
                break;
            case R.id.houseRentPayWay:
                mOptionsDialog.setTitle("请选择付租方式");
                mOptionsDialog.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                mOptionsDialog.setOptionData(mCommonOptions.options.leasePayWay, houseRentPayWay);
                break;
            case R.id.houseStatue:
                mOptionsDialog.setTitle("请选择房源状态");
                mOptionsDialog.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                mOptionsDialog.setOptionData(mCommonOptions.options.saleStatus, houseStatue);
                break;
            case R.id.houseExpectTime:
                mOptionsDialog.setTitle("请选择期待出售时间");
                mOptionsDialog.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                mOptionsDialog.setOptionData(mCommonOptions.options.exceptedTime, houseExpectTime);
                break;
            case R.id.houseComefrom:
                mOptionsDialog.setTitle("请选择来源");
                mOptionsDialog.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                mOptionsDialog.setOptionData(mCommonOptions.options.source_come_from, houseComefrom);
                break;
            case R.id.houseSeeTime:
                mOptionsDialog.setTitle("请选择看房时间");
                mOptionsDialog.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                mOptionsDialog.setOptionData(mCommonOptions.options.seeHouseTime, houseSeeTime);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the first selected value in the mHouseSource field that matches the view id. The list
     * must hold at least one entry, because every case reads get(0).
     */
    private void setOptionsValues(View v, List<String> result) {
        switch (v.getId()) {
            case R.id.houseBuildType:
                mHouseSource.setArchType(result.get(0));
                break;
            case R.id.houseBuildStructure:
                mHouseSource.setArchStructure(result.get(0));
                break;
            case R.id.houseBalcony:
                mHouseSource.setBalcony(result.get(0));
                break;
            case R.id.houseKitchen:
                mHouseSource.kitchen = result.get(0);
                break;
            case R.id.houseLiftNumber:
                mHouseSource.lift_number = result.get(0);
                break;
            case R.id.houseProperty:
                mHouseSource.setCommunityType(result.get(0));
                break;
            case R.id.houseOwnershipType:
                mHouseSource.setOwnershipType(result.get(0));
                break;
            case R.id.houseOwnershipYear:
                mHouseSource.setOwnershipYear(result.get(0));
                break;
            case R.id.houseDecoration:
                mHouseSource.setDecorationLevel(result.get(0));
                break;
            case R.id.houseDirection:
                mHouseSource.setDirection(result.get(0));
                break;
            case R.id.houseHeatingSupply:
                mHouseSource.setHeatingSupply(result.get(0));
                break;
            case R.id.houseGasSupply:
                mHouseSource.setGasSupply(result.get(0));
                break;
            case R.id.houseLevel:
                mHouseSource.setLevel(result.get(0));
                break;
            case R.id.houseCategory:
                // A category change restyles both price blocks. Orange star labels and black
                // captions mark the required side, and hint colours mark the other. For example,
                // choosing "出售" enables the sale inputs and sale payment selector, sets the rent
                // inputs to TYPE_NULL and disables rent payment, while "租售" enables both sides.
                mHouseSource.setCategory(result.get(0));
                if ("出售".equals(mHouseSource.getCategory())) {
                    saleLowPriceXing.setTextColor(getResources().getColor(R.color.orangefont));
                    salePriceXing.setTextColor(getResources().getColor(R.color.orangefont));
                    salePayWayXing.setTextColor(getResources().getColor(R.color.orangefont));
                    rentLowPriceXing.setTextColor(getResources().getColor(R.color.hintfont));
                    rentPriceXing.setTextColor(getResources().getColor(R.color.hintfont));
                    rentPayWayXing.setTextColor(getResources().getColor(R.color.hintfont));
                    saleLowPrice.setTextColor(getResources().getColor(R.color.blackfont));
                    salePrice.setTextColor(getResources().getColor(R.color.blackfont));
                    salePayWay.setTextColor(getResources().getColor(R.color.blackfont));
                    rentLowPrice.setTextColor(getResources().getColor(R.color.hintfont));
                    rentPrice.setTextColor(getResources().getColor(R.color.hintfont));
                    rentPayWay.setTextColor(getResources().getColor(R.color.hintfont));
                    unitPrice.setTextColor(getResources().getColor(R.color.blackfont));
                    unitPriceSb.setTextColor(getResources().getColor(R.color.hintfont));
                    // TYPE_NULL switches off soft-keyboard entry on the inactive side. Text
                    // already typed there stays, but checkInput2 copies only the active side's
                    // fields.
                    houseSaleLowPrice.setInputType(InputType.TYPE_CLASS_NUMBER);
                    houseSalePrice.setInputType(InputType.TYPE_CLASS_NUMBER);
                    houseRentLowPrice.setInputType(InputType.TYPE_NULL);
                    houseRentPrice.setInputType(InputType.TYPE_NULL);
                    houseSalePayWay.setEnabled(true);
                    houseRentPayWay.setEnabled(false);
                } else if ("出租".equals(mHouseSource.getCategory())) {
                    saleLowPriceXing.setTextColor(getResources().getColor(R.color.hintfont));
                    salePriceXing.setTextColor(getResources().getColor(R.color.hintfont));
                    salePayWayXing.setTextColor(getResources().getColor(R.color.hintfont));
                    rentLowPriceXing.setTextColor(getResources().getColor(R.color.orangefont));
                    rentPriceXing.setTextColor(getResources().getColor(R.color.orangefont));
                    rentPayWayXing.setTextColor(getResources().getColor(R.color.orangefont));
                    saleLowPrice.setTextColor(getResources().getColor(R.color.hintfont));
                    salePrice.setTextColor(getResources().getColor(R.color.hintfont));
                    salePayWay.setTextColor(getResources().getColor(R.color.hintfont));
                    rentLowPrice.setTextColor(getResources().getColor(R.color.blackfont));
                    rentPrice.setTextColor(getResources().getColor(R.color.blackfont));
                    rentPayWay.setTextColor(getResources().getColor(R.color.blackfont));
                    unitPrice.setTextColor(getResources().getColor(R.color.hintfont));
                    unitPriceSb.setTextColor(getResources().getColor(R.color.blackfont));
                    houseSaleLowPrice.setInputType(InputType.TYPE_NULL);
                    houseSalePrice.setInputType(InputType.TYPE_NULL);
                    houseRentLowPrice.setInputType(InputType.TYPE_CLASS_NUMBER);
                    houseRentPrice.setInputType(InputType.TYPE_CLASS_NUMBER);
                    houseSalePayWay.setEnabled(false);
                    houseRentPayWay.setEnabled(true);
                } else if ("租售".equals(mHouseSource.getCategory())) {
                    saleLowPriceXing.setTextColor(getResources().getColor(R.color.orangefont));
                    salePriceXing.setTextColor(getResources().getColor(R.color.orangefont));
                    salePayWayXing.setTextColor(getResources().getColor(R.color.orangefont));
                    rentLowPriceXing.setTextColor(getResources().getColor(R.color.orangefont));
                    rentPriceXing.setTextColor(getResources().getColor(R.color.orangefont));
                    rentPayWayXing.setTextColor(getResources().getColor(R.color.orangefont));
                    saleLowPrice.setTextColor(getResources().getColor(R.color.blackfont));
                    salePrice.setTextColor(getResources().getColor(R.color.blackfont));
                    salePayWay.setTextColor(getResources().getColor(R.color.blackfont));
                    rentLowPrice.setTextColor(getResources().getColor(R.color.blackfont));
                    rentPrice.setTextColor(getResources().getColor(R.color.blackfont));
                    rentPayWay.setTextColor(getResources().getColor(R.color.blackfont));
                    unitPrice.setTextColor(getResources().getColor(R.color.blackfont));
                    unitPriceSb.setTextColor(getResources().getColor(R.color.blackfont));
                    houseSaleLowPrice.setInputType(InputType.TYPE_CLASS_NUMBER);
                    houseSalePrice.setInputType(InputType.TYPE_CLASS_NUMBER);
                    houseRentLowPrice.setInputType(InputType.TYPE_CLASS_NUMBER);
                    houseRentPrice.setInputType(InputType.TYPE_CLASS_NUMBER);
                    houseSalePayWay.setEnabled(true);
                    houseRentPayWay.setEnabled(true);
                }
                break;
            case R.id.houseSalePayWay:
                mHouseSource.setPayWay(result.get(0));
                break;
            case R.id.houseRentPayWay:
                mHouseSource.setLeasePayWay(result.get(0));
                break;
            case R.id.houseStatue:
                mHouseSource.sale_status = result.get(0);
                break;
            case R.id.houseExpectTime:
                mHouseSource.excepted_time = result.get(0);
                break;
            case R.id.houseComefrom:
                mHouseSource.setComeFrom(result.get(0));
                break;
            case R.id.houseSeeTime:
                mHouseSource.setSeeHouseTime(result.get(0));
                break;
            default:
                break;
        }
    }

    private void getOtherInfo(String doorId) {
    }

    /**
     * Fills the form from an OtherInfo record, skipping empty values. The house-type text is built
     * up step by step, so a room of "3" and a hall of "2" show "3室 2厅 ". The year is taken only if
     * it is exactly four characters. Areas that parse to zero are skipped, and setting
     * houseBuildArea fires its watcher, which recomputes the unit prices.
     */
    private void showOtherInfo(OtherInfo.HouseInfo info) {
        String houseType = "";
        if (!TextUtils.isEmpty(info.room)) {
            houseType = houseType + info.room + "室 ";
            this.houseType.setText(houseType);
            mHouseSource.setRoom(info.room);
        }
        if (!TextUtils.isEmpty(info.hall)) {
            houseType = houseType + info.hall + "厅 ";
            this.houseType.setText(houseType);
            mHouseSource.setHall(info.hall);
        }
        if (!TextUtils.isEmpty(info.toilet)) {
            houseType = houseType + info.toilet + "卫 ";
            this.houseType.setText(houseType);
            mHouseSource.setToilet(info.toilet);
        }
        if (!TextUtils.isEmpty(info.balcony)) {
            houseBalcony.setText(info.balcony);
            mHouseSource.setBalcony(info.balcony);
        }
        if (!TextUtils.isEmpty(info.kitchen)) {
            houseKitchen.setText(info.kitchen);
            mHouseSource.kitchen = info.kitchen;
        }
        if (!TextUtils.isEmpty(info.delivery_at) && info.delivery_at.length() == 4) {
            houseBuildYear.setText(info.delivery_at);
            mHouseSource.delivery_at = info.delivery_at;
        }
        if (!TextUtils.isEmpty(info.lift_number)) {
            houseLiftNumber.setText(info.lift_number);
            mHouseSource.lift_number = info.lift_number;
        }
        if (!TextUtils.isEmpty(info.arch_square) && Float.parseFloat(info.arch_square) != 0) {
            mHouseSource.setArchSquare(info.arch_square);
            houseBuildArea.setText(info.arch_square);
        }
        if (!TextUtils.isEmpty(info.used_square) && Float.parseFloat(info.used_square) != 0) {
            mHouseSource.setUsedSquare(info.used_square);
            houseUseArea.setText(info.used_square);
        }
        if (!TextUtils.isEmpty(info.community_type)) {
            mHouseSource.setCommunityType(info.community_type);
            houseProperty.setText(info.community_type);
        }
        if (!TextUtils.isEmpty(info.ownership_type)) {
            mHouseSource.setOwnershipType(info.ownership_type);
            houseOwnershipType.setText(info.ownership_type);
        }
        if (!TextUtils.isEmpty(info.ownership_year)) {
            mHouseSource.setOwnershipYear(info.ownership_year);
            houseOwnershipYear.setText(info.ownership_year);
        }
        if (!TextUtils.isEmpty(info.decoration_level)) {
            mHouseSource.setDecorationLevel(info.decoration_level);
            houseDecoration.setText(info.decoration_level);
        }
        if (!TextUtils.isEmpty(info.direction)) {
            mHouseSource.setDirection(info.direction);
            houseDirection.setText(info.direction);
        }
        if (!TextUtils.isEmpty(info.arch_type)) {
            mHouseSource.setArchType(info.arch_type);
            houseBuildType.setText(info.arch_type);
        }
        if (!TextUtils.isEmpty(info.arch_structure)) {
            mHouseSource.setArchStructure(info.arch_structure);
            houseBuildStructure.setText(info.arch_structure);
        }
        if (!TextUtils.isEmpty(info.heating_supply)) {
            mHouseSource.setHeatingSupply(info.heating_supply);
            houseHeatingSupply.setText(info.heating_supply);
        }
        if (!TextUtils.isEmpty(info.gas_supply)) {
            mHouseSource.setGasSupply(info.gas_supply);
            houseGasSupply.setText(info.gas_supply);
        }
        if (!TextUtils.isEmpty(info.level)) {
            mHouseSource.setLevel(info.level);
            houseLevel.setText(info.level);
        }
        if (!TextUtils.isEmpty(info.summary)) {
            mHouseSource.setSummary(info.summary);
            houseDes.setText(info.summary);
        }
    }

    /**
     * On the first page, back leaves the activity. On the second page, it flips back with the
     * slide direction reversed and restores the first-page title. Any other current view id does
     * nothing.
     */
    @Override
    public void onBackPressed() {
        switch (viewFlipper.getCurrentView().getId()) {
            case R.id.scrollViewOne:
                dismissInputMethod();
                super.onBackPressed();
                break;
            case R.id.scrollViewTwo:
                dismissInputMethod();
                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.layout_in_from_left));
                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.layout_out_to_right));
                viewFlipper.showPrevious();
                setTitleText("添加房源信息");
                break;
        }
    }


    /**
     * Builds the full-screen-height title popup once, with its back button and list click handler.
     * Each time it is shown, the selection is cleared with updateUI(-1) and the titles are fetched
     * again, because they depend on the current property type and room counts.
     */
    private void showImageTitleWindow() {
        if (mTitleWindow == null) {
            View contentView = getLayoutInflater().inflate(R.layout.pop_image_title_select, null);
            mTitleWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
                    DisplayUtil.getScreenMetrics(mContext).y, true);
            mTitleList = (ListView) contentView.findViewById(R.id.list_title);

            ImageView backView = (ImageView) contentView.findViewById(R.id.back);
            TextView titleView = (TextView) contentView.findViewById(R.id.title);
            titleView.setText("选择类型");
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTitleWindow.dismiss();
                }
            });

            // Picking a title records it in mCurrTitle, which the PHOTO_PICKER result relies on,
            // then opens the picker with that title and the current groups. The cast works because
            // mDisplayImages is created as an ArrayList.
            mTitleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mTitleAdapter.updateUI(position);
                    mCurrTitle = mTitleAdapter.getItem(position);
                    //打开相册
                    Intent intent = new Intent(mContext, PhotoPickerActivity.class);
                    intent.putExtra("from", PhotoPickerActivity.FROM_ADD_HOUSE);//添加
                    intent.putExtra("title", mCurrTitle);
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
        getImageTitles();
    }

    /**
     * Sends the six layout values that the img_add check required. The first successful response
     * creates the title adapter, and later ones replace its data. Non-200 responses toast the
     * server message.
     */
    private void getImageTitles() {
        showProgressDialog();
        String community_type = mHouseSource.getCommunityType();
        String room = mHouseSource.getRoom();
        String hall = mHouseSource.getHall();
        String toilet = mHouseSource.getToilet();
        String kitchen = mHouseSource.kitchen;
        String balcony = mHouseSource.getBalcony();
        mHouseRequest.getImageTitles(community_type, room, hall, toilet, kitchen, balcony, GetImageTitlesResult.class,
                new OkHttpCallback<GetImageTitlesResult>() {

                    @Override
                    public void onResponse(HttpResponse<GetImageTitlesResult> httpResponse) {
                        hideProgressDialog();
                        if (httpResponse.response.code() == 200) {
                            if (mTitleAdapter == null) {
                                mTitleAdapter = new ImageTitleAdapter(mContext, httpResponse.result.titles);
                                mTitleList.setAdapter(mTitleAdapter);
                            } else {
                                mTitleAdapter.setDataSource(httpResponse.result.titles);
                            }
                        } else {
                            AlertToast(httpResponse.result.message);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : AddNewHouseActivity.this.getString(R.string.network_error));
                    }
                });
    }

    /**
     * Deletes one picture on the server. On result code 1000, it removes the picture from the
     * group at listPosition, drops that group if it becomes empty, refreshes the list, and removes
     * the first matching upload from addSourcePics. Other codes toast the server message.
     */
    private void deleteSourceImage(final int listPosition, final SourceImage.Pic pic) {
        showProgressDialog();
        mHouseRequest.deleteSourceImage(new int[]{pic.id}, SourceImageResult.class, new OkHttpCallback<SourceImageResult>() {
            @Override
            public void onResponse(HttpResponse<SourceImageResult> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        List<SourceImage.Pic> pics = mDisplayImages.get(listPosition).pics;
                        pics.remove(pic);
                        if (pics.size() == 0) {
                            mDisplayImages.remove(listPosition);
                        }
                        mPicListAdapter.notifyDataSetChanged();
                        for (int i=0;i<mHouseSource.addSourcePics.size();i++) {
                            if (mHouseSource.addSourcePics.get(i).id == pic.id) {
                                mHouseSource.addSourcePics.remove(i);
                                break;
                            }
                        }
                        AlertToast("删除成功");
                    } else {
                        AlertToast(httpResponse.result.message);
                    }
                } else {
                    LogUtil.i("onResponse", httpResponse.response.message() + "--http_code=" + httpResponse.response.code());
                    AlertToast(AddNewHouseActivity.this.getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                LogUtil.i("onFailure", e.getMessage());
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : AddNewHouseActivity.this.getString(R.string.network_error));
            }
        });
    }

    /**
     * Grid of the pictures in one title group. mParentPosition is that group's index in
     * mDisplayImages and is used for deletes and for the detail screen. mHidePosition marks the
     * cell hidden while it is being dragged, with -1 meaning none.
     */
    public class HousePicEditGridAdapter extends BaseListAdapter<SourceImage.Pic> implements DragGridBaseAdapter {

        private int mParentPosition;
        private int mHidePosition = -1;

        public HousePicEditGridAdapter(Context context) {
            super(context);
        }

        public HousePicEditGridAdapter(Context context, List<SourceImage.Pic> datas, int position) {
            super(context, datas);
            this.mParentPosition = position;
        }

        public void setParentPosition(int position) {
            this.mParentPosition = position;
        }

        @Override
        public void updateUI(int position) {

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Standard view reuse. The ViewHolder stores itself as the row's tag, so recycled
            // views skip the findViewById calls.
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_house_img_edit_grid, null);
                viewHolder = new ViewHolder(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final SourceImage.Pic pic = mDatas.get(position);
            // Delete asks for confirmation first, then calls deleteSourceImage with the parent
            // group's index. Tapping the photo opens the detail screen on the whole group at this
            // position.
            ImageLoader.getInstance().displayImage(pic.url, viewHolder.imgPhoto, mImageOptions);
            //delete photo
            viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                    builder.setMessage("确定删除此图片?");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            deleteSourceImage(mParentPosition, pic);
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
            //show the detail photo
            viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, HousePicDetailActivity.class);
                    intent.putExtra("images", (Parcelable) mDisplayImages.get(mParentPosition));
                    intent.putExtra("position", position);
                    intent.putExtra("from", HousePicDetailActivity.FROM_ADD_HOUSE);
                    startActivity(intent);
                }
            });

            // Position 0 is treated as the cover. Both the PHOTO_PICKER cover handling and the
            // drag listener keep the cover at this index.
            if (position == 0) {
                viewHolder.txtCover.setVisibility(View.VISIBLE);
            } else {
                viewHolder.txtCover.setVisibility(View.GONE);
            }

            // The dragged cell is made invisible but keeps its space, and every other cell is
            // reset to visible.
            if (position == mHidePosition) {
                convertView.setVisibility(View.INVISIBLE);
            } else {
                convertView.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        /**
         * Moves one item by adjacent swaps, shifting the ones in between. For example, in
         * [A,B,C,D], moving 0 to 2 swaps 0 and 1, then 1 and 2, giving [B,C,A,D]. Setting temp at
         * newPosition then confirms A's slot. Out-of-range positions are ignored.
         */
        @Override
        public void reorderItems(int oldPosition, int newPosition) {
            LogUtil.i("devdrag", "oldPosition=" + oldPosition + ",newPosition=" + newPosition);
            if (newPosition >= mDatas.size() || oldPosition >= mDatas.size()) {
                return;
            }
            SourceImage.Pic temp = mDatas.get(oldPosition);
            if (oldPosition < newPosition) {
                for (int i = oldPosition; i < newPosition; i++) {
                    Collections.swap(mDatas, i, i + 1);
                }
            } else if (oldPosition > newPosition) {
                for (int i = oldPosition; i > newPosition; i--) {
                    Collections.swap(mDatas, i, i - 1);
                }
            }
            mDatas.set(newPosition, temp);
        }

        /**
         * A negative position clears the hidden cell without redrawing. Non-negative positions
         * redraw so the hidden cell disappears.
         */
        @Override
        public void setHideItem(int pos) {
            this.mHidePosition = pos;
            if (pos >= 0) {
                notifyDataSetChanged();
            }
        }

        /**
         * Holds the photo, the delete button and the cover badge for one grid cell.
         */
        class ViewHolder {
            ImageView imgPhoto;
            ImageView imgDelete;
            TextView txtCover;

            public ViewHolder(View convertView) {
                this.imgPhoto = (ImageView) convertView.findViewById(R.id.imgView_photo);
                this.imgDelete = (ImageView) convertView.findViewById(R.id.delete);
                this.txtCover = (TextView) convertView.findViewById(R.id.txt_cover);

                convertView.setTag(this);
            }
        }
    }

    /**
     * One row per title group in mDisplayImages, with the title, the dimensions and a draggable
     * picture grid.
     */
    public class HousePicEditListAdapter extends BaseListAdapter<SourceImage> {

        public HousePicEditListAdapter(Context context, List<SourceImage> datas) {
            super(context, datas);
        }

        @Override
        public void updateUI(int position) {

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_house_img_edit_list, null);
                viewHolder = new ViewHolder(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final SourceImage image = mDatas.get(position);
            // A null group yields the row view without any binding.
            if (image == null) {
                return convertView;
            }
            viewHolder.title_txt.setText(image.title);
            // Rows titled "户型图" hide the size line. The others show length, width and height in
            // metres, with an empty value wherever a dimension is null.
            if ("户型图".equals(image.title)) {
                viewHolder.size_txt.setVisibility(View.GONE);
            } else {
                viewHolder.size_txt.setVisibility(View.VISIBLE);
                viewHolder.size_txt.setText("长: "
                        + (image.length == null ? "" : image.length) + "米 宽: "
                        + (image.width == null ? "" : image.width) + "米 高: "
                        + (image.height != null ? image.height : "") + "米");
            }

            // A recycled row keeps its grid adapter and is re-pointed at this group's index and
            // pictures.
            viewHolder.gridAdapter.setParentPosition(position);
            viewHolder.gridAdapter.setDataSource(image.pics);

            //change the cover when dragged
            viewHolder.gridView.setOnItemChangedListener(new NoScrollDragGridView.OnItemChangedListener() {
                @Override
                public void onChange(int from, int to) {
                    if (from == 0 || to == 0) {
                        int cover_id = image.pics.get(0).id;
                        for (SourceImageResult.SourceImage mAddSourcePic : mHouseSource.addSourcePics) {
                            if (image.title.equals(mAddSourcePic.title)) {
                                mAddSourcePic.isCover = (mAddSourcePic.id == cover_id);
                            }
                        }
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.txt_title)
            TextView title_txt;
            @ViewInject(R.id.txt_size)
            TextView size_txt;
            @ViewInject(R.id.gv_image)
            NoScrollDragGridView gridView;
            HousePicEditGridAdapter gridAdapter;

            /**
             * xUtils injection fills the three annotated views. A grid adapter is created once per
             * inflated row and then reused on recycling.
             */
            public ViewHolder(View convertView) {
                x.view().inject(this, convertView);
                gridAdapter = new HousePicEditGridAdapter(mContext);
                gridView.setAdapter(gridAdapter);
                convertView.setTag(this);
            }
        }
    }
}
