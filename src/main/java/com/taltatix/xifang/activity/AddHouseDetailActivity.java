/*
 * Drives the screen where an agent fills in a house listing's details and publishes it for rent or
 * for sale. Every picker, text watcher, tag grid and prefill writes into one shared HouseSource,
 * mHouseSource, mostly into its agency_house part. mCommonOptions supplies the choice lists, and
 * requiredFields holds the keys that must be filled. Confirming one option dialog stores the value
 * and opens the next field's dialog, so the form can be filled in a fixed order; the rent and sale
 * buttons then set the listing type, run checkInput, move location ids into agency_house once, and
 * post through addHouse, which links the new listing to a call record on success. Two picture
 * paths feed the listing: titled room pictures, merged from PhotoPickerActivity into
 * mDisplayImages and addSourcePics, and one entrust photo, taken or chosen, uploaded and kept in
 * sk_pic.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.ProjectApp;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.AllTagGridAdapter;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.adapter.ImageTitleAdapter;
import com.taltatix.xifang.adapter.MutiTagGridAdapter;
import com.taltatix.xifang.commons.CommonParameter;
import com.taltatix.xifang.entity.AddHouseResult;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.GetHouseSourceResult;
import com.taltatix.xifang.entity.GetImageTitlesResult;
import com.taltatix.xifang.entity.HouseSource;
import com.taltatix.xifang.entity.RequireOptions;
import com.taltatix.xifang.entity.SourceImage;
import com.taltatix.xifang.entity.SourceImageResult;
import com.taltatix.xifang.http.CallRequest;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.AndroidBaseUtils;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.utils.ScreenUtils;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.NoScrollListView;
import com.taltatix.xifang.widget.ObservableScrollView;
import com.taltatix.xifang.widget.RequiredFieldsDialog;
import com.taltatix.xifang.widget.dragview.DragGridBaseAdapter;
import com.taltatix.xifang.widget.dragview.NoScrollDragGridView;
import com.taltatix.xifang.widget.wheel.HouseTypeDialog;
import com.taltatix.xifang.widget.wheel.OptionsDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Also acts as the editor-action listener for the use-area and the two low-price fields, so
 * pressing Done on any of them jumps straight to the next choice dialog instead of just closing
 * the keyboard.
 */
public class AddHouseDetailActivity extends BaseActivity implements TextView.OnEditorActionListener {
    /**
     * The listing being built. init replaces it with the "house" intent extra when one is passed,
     * then always gives it a fresh agency_house, so nested values from the passed object are
     * dropped. Every dialog, watcher, tag popup and the submit path write into this one object,
     * and addHouse sends it as it stands.
     */
    private HouseSource mHouseSource = new HouseSource();
    @ViewInject(R.id.houseRidgeInfo)
    private TextView houseRidgeInfo;
    @ViewInject(R.id.houseCommunity)
    private TextView houseCommunity;
    @ViewInject(R.id.houseType)
    private TextView houseType;
    @ViewInject(R.id.houseBalcony)
    private TextView houseBalcony;
    @ViewInject(R.id.houseKitchen)
    private TextView houseKitchen;
    @ViewInject(R.id.houseLevel)
    private TextView houseLevel;
    @ViewInject(R.id.houseOwnershipType)
    private TextView houseOwnershipType;
    @ViewInject(R.id.houseProperty)
    private TextView houseProperty;
    @ViewInject(R.id.houseComefrom)
    private TextView houseComefrom;
    @ViewInject(R.id.houseDecoration)
    private TextView houseDecoration;
    @ViewInject(R.id.houseDirection)
    private TextView houseDirection;
    @ViewInject(R.id.houseBuildStructure)
    private TextView houseBuildStructure;
    @ViewInject(R.id.houseBuildType)
    private TextView houseBuildType;
    @ViewInject(R.id.houseHeatingSupply)
    private TextView houseHeatingSupply;
    @ViewInject(R.id.houseGasSupply)
    private TextView houseGasSupply;
    @ViewInject(R.id.radioGroup)
    private RadioGroup radioGroup;
    @ViewInject(R.id.houseInfo)
    private LinearLayout houseInfo;
    @ViewInject(R.id.priceInfo)
    private LinearLayout priceInfo;

    /**
     * A single dialog shared by every single-choice field. showOptionsDialog loads it with a
     * title, a list and the target view; the select listener set in registerEvents writes the
     * label and value back for whichever view it was last given.
     */
    private OptionsDialog mOptionsDialog;
    /**
     * Room, hall and toilet picker opened from the house-type row; its ranges come from the first
     * and last entries of the room_add, hall_add and toilet_add option lists.
     */
    private HouseTypeDialog mHouseTypeDialog;
    /**
     * Choice lists from the server or from the "common_option" preference cache. It stays null
     * until one of those succeeds, which is why nearly every click path tests it and goes through
     * getOptionsData to fetch first instead of opening a dialog.
     */
    private CommonOptions mCommonOptions;
    private CommonRequest mCommonRequest;
    private HouseRequest mHouseRequest;
    @ViewInject(R.id.houseExpectTime)
    private TextView houseExpectTime;
    @ViewInject(R.id.houseComefromXing)
    private TextView houseComefromXing;
    @ViewInject(R.id.houseExpectTimeXing)
    private TextView houseExpectTimeXing;
    @ViewInject(R.id.houseSeeTime)
    private TextView houseSeeTime;
    @ViewInject(R.id.houseSeeTimeXing)
    private TextView houseSeeTimeXing;
    @ViewInject(R.id.houseDes)
    private EditText houseDes;
    /**
     * The ll_ rows are the containers that checkInput paints with the highlight color when their
     * field is missing and that resetHighLight turns back to white before each new check.
     */
    @ViewInject(R.id.ll_houseBalcony)
    private LinearLayout ll_houseBalcony;
    @ViewInject(R.id.ll_houseKitchen)
    private LinearLayout ll_houseKitchen;
    @ViewInject(R.id.ll_houseLiftNumber)
    private LinearLayout ll_houseLiftNumber;
    @ViewInject(R.id.ll_houseLevel)
    private LinearLayout ll_houseLevel;
    @ViewInject(R.id.ll_houseProperty)
    private LinearLayout ll_houseProperty;
    @ViewInject(R.id.ll_houseOwnershipType)
    private LinearLayout ll_houseOwnershipType;
    @ViewInject(R.id.ll_houseOwnershipYear)
    private LinearLayout ll_houseOwnershipYear;
    @ViewInject(R.id.ll_houseDecoration)
    private LinearLayout ll_houseDecoration;
    @ViewInject(R.id.ll_houseDirection)
    private LinearLayout ll_houseDirection;
    @ViewInject(R.id.ll_houseBuildType)
    private LinearLayout ll_houseBuildType;
    @ViewInject(R.id.ll_houseBuildStructure)
    private LinearLayout ll_houseBuildStructure;
    @ViewInject(R.id.ll_houseHeatingSupply)
    private LinearLayout ll_houseHeatingSupply;
    @ViewInject(R.id.ll_houseComefrom)
    private LinearLayout ll_houseComefrom;
    @ViewInject(R.id.ll_houseRentPayWay)
    private LinearLayout ll_houseRentPayWay;
    @ViewInject(R.id.ll_houseSalePayWay)
    private LinearLayout ll_houseSalePayWay;
    @ViewInject(R.id.ll_houseRentLowPrice)
    private LinearLayout ll_houseRentLowPrice;
    @ViewInject(R.id.ll_houseRentPrice)
    private LinearLayout ll_houseRentPrice;
    @ViewInject(R.id.ll_houseSaleLowPrice)
    private LinearLayout ll_houseSaleLowPrice;
    @ViewInject(R.id.ll_houseSalePrice)
    private LinearLayout ll_houseSalePrice;
    @ViewInject(R.id.ll_houseExpectTime)
    private LinearLayout ll_houseExpectTime;
    @ViewInject(R.id.ll_houseSeeTime)
    private LinearLayout ll_houseSeeTime;
    @ViewInject(R.id.ll_houseCategory)
    private LinearLayout ll_houseCategory;
    @ViewInject(R.id.ll_houseGasSupply)
    private LinearLayout ll_houseGasSupply;
    /**
     * Shows mDisplayImages grouped by picture title. Rows follow that list directly, so every
     * change to the groups is followed by notifyDataSetChanged on this adapter.
     */
    private HousePicEditListAdapter mPicListAdapter;
    /**
     * Labels shown in the summary tag grid: the selected supporting items followed by the selected
     * tags, rebuilt from the popup's selections when it is confirmed.
     */
    private List<String> alllist = new ArrayList<>();
    private AllTagGridAdapter allTagGridAdapter;
    @ViewInject(R.id.gridview)
    private NoScrollGridView gridview;
    @ViewInject(R.id.img_add)
    private ImageView img_add;
    @ViewInject(R.id.houseBuildArea)
    private EditText houseBuildArea;
    @ViewInject(R.id.houseUseArea)
    private EditText houseUseArea;
    @ViewInject(R.id.ll_houseBuildArea)
    private LinearLayout ll_houseBuildArea;
    @ViewInject(R.id.ll_houseUseArea)
    private LinearLayout ll_houseUseArea;
    @ViewInject(R.id.ll_houseBuildYear)
    private LinearLayout ll_houseBuildYear;
    @ViewInject(R.id.ll_houseSaleStatus)
    private LinearLayout ll_houseSaleStatus;
    @ViewInject(R.id.ll_houseRentStatus)
    private LinearLayout ll_houseRentStatus;
    @ViewInject(R.id.houseRentLowPrice)
    private EditText houseRentLowPrice;
    @ViewInject(R.id.houseRentPrice)
    private EditText houseRentPrice;
    @ViewInject(R.id.houseSaleLowPrice)
    private EditText houseSaleLowPrice;
    @ViewInject(R.id.houseSalePrice)
    private EditText houseSalePrice;
    @ViewInject(R.id.unitPrice)
    private TextView unitPrice;
    @ViewInject(R.id.unitPriceSb)
    private TextView unitPriceSb;
    /**
     * The views ending in Xing are the required markers beside each label; initXing shows one only
     * when its key is in requiredFields and hides it otherwise.
     */
    @ViewInject(R.id.houseTypeXing)
    private TextView houseTypeXing;
    @ViewInject(R.id.houseBalconyXing)
    private TextView houseBalconyXing;
    @ViewInject(R.id.houseKitchenXing)
    private TextView houseKitchenXing;
    @ViewInject(R.id.houseLiftNumber)
    private TextView houseLiftNumber;
    @ViewInject(R.id.houseLiftNumberXing)
    private TextView houseLiftNumberXing;
    @ViewInject(R.id.houseBuildYear)
    private TextView houseBuildYear;
    @ViewInject(R.id.houseBuildYearXing)
    private TextView houseBuildYearXing;
    @ViewInject(R.id.houseBuildAreaXing)
    private TextView houseBuildAreaXing;
    @ViewInject(R.id.houseUseAreaXing)
    private TextView houseUseAreaXing;
    @ViewInject(R.id.housePropertyXing)
    private TextView housePropertyXing;
    @ViewInject(R.id.houseOwnershipTypeXing)
    private TextView houseOwnershipTypeXing;
    @ViewInject(R.id.houseOwnershipYear)
    private TextView houseOwnershipYear;
    @ViewInject(R.id.houseOwnershipYearXing)
    private TextView houseOwnershipYearXing;
    @ViewInject(R.id.houseDecorationXing)
    private TextView houseDecorationXing;
    @ViewInject(R.id.houseDirectionXing)
    private TextView houseDirectionXing;
    @ViewInject(R.id.houseBuildTypeXing)
    private TextView houseBuildTypeXing;
    @ViewInject(R.id.houseBuildStructureXing)
    private TextView houseBuildStructureXing;
    @ViewInject(R.id.houseHeatingSupplyXing)
    private TextView houseHeatingSupplyXing;
    @ViewInject(R.id.houseGasSupplyXing)
    private TextView houseGasSupplyXing;
    @ViewInject(R.id.houseLevelXing)
    private TextView houseLevelXing;
    @ViewInject(R.id.houseRentStatus)
    private TextView houseRentStatus;
    @ViewInject(R.id.houseSaleStatus)
    private TextView houseSaleStatus;
    @ViewInject(R.id.houseStatue)
    private TextView houseStatue;
    @ViewInject(R.id.housePicListView)
    private NoScrollListView housePicList;
    @ViewInject(R.id.grid_table_photo)
    private NoScrollGridView mTablePhotoGrid;
    @ViewInject(R.id.ll_houseType)
    private LinearLayout ll_houseType;
    @ViewInject(R.id.ll_datexing)
    private LinearLayout ll_datexing;
    @ViewInject(R.id.ll_onlyxing)
    private LinearLayout ll_onlyxing;
    @ViewInject(R.id.loan)
    private EditText loan;
    /**
     * bannerLayout is laid out by hand over headLayout so it sticks to the top once the scroll
     * view passes the header; the layout and scroll listeners in registerEvents keep it placed.
     */
    @ViewInject(R.id.layout_banner)
    LinearLayout bannerLayout;
    @ViewInject(R.id.layout_head)
    LinearLayout headLayout;
    @ViewInject(R.id.scrollView)
    ObservableScrollView scrollView;
    /**
     * Price and pay-way markers are not driven by initXing. checkInput shows them only for a
     * missing field of the listing type being submitted, and resetHighLight hides them again at
     * the start of the next check.
     */
    @ViewInject(R.id.salePriceXing)
    private TextView salePriceXing;
    @ViewInject(R.id.saleLowPriceXing)
    private TextView saleLowPriceXing;
    @ViewInject(R.id.salePayWayXing)
    private TextView salePayWayXing;
    @ViewInject(R.id.rentPriceXing)
    private TextView rentPriceXing;
    @ViewInject(R.id.rentLowPriceXing)
    private TextView rentLowPriceXing;
    @ViewInject(R.id.rentPayWayXing)
    private TextView rentPayWayXing;
    /**
     * Loader options shared by the picture grid adapters: a placeholder for loading, empty and
     * failed URIs, memory and disk caching, no scaling, and RGB_565 decoding.
     */
    private DisplayImageOptions mImageOptions;
    /**
     * File path given to the camera app as its output. It is kept across recreation through the
     * saved instance state so the PHOTO_CAMARE result can still find the captured file.
     */
    private String mCameraPicPath;
    /**
     * True until the first submit that passes checkInput moves the location ids and names from the
     * top level of mHouseSource into agency_house. That move sets the top-level copies to null, so
     * running it a second time on a retry would overwrite the agency_house values with null; this
     * flag limits it to once.
     */
    private boolean flag = true;
    /**
     * Entrust photos already uploaded, at most MAX_TABLE_PHOTO_NUM of them. The entrust grid reads
     * this list directly, and on submit for the location that shows that grid each photo's URL is
     * copied into mHouseSource.wtPics.
     */
    public List<HouseSource.onlyPic> sk_pic = new ArrayList<>();

    /**
     * Syncs each required marker with requiredFields. It runs after the server's required list has
     * been merged in by getRequireOptions; the keys tested here are the server's field keys, for
     * example "delivery_at" for the build-year row and "community_type" for the property-use row.
     */
    private void initXing() {
        // One dialog picks room, hall and toilet together, so any one of the three keys marks the
        // single house-type row.
        if (requiredFields.contains("room") || requiredFields.contains("hall")
                || requiredFields.contains("toilet")) {
            houseTypeXing.setVisibility(View.VISIBLE);
        } else {
            houseTypeXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("balcony")) {
            houseBalconyXing.setVisibility(View.VISIBLE);
        } else {
            houseBalconyXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("kitchen")) {
            houseKitchenXing.setVisibility(View.VISIBLE);
        } else {
            houseKitchenXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("lift_number")) {
            houseLiftNumberXing.setVisibility(View.VISIBLE);
        } else {
            houseLiftNumberXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("delivery_at")) {
            houseBuildYearXing.setVisibility(View.VISIBLE);
        } else {
            houseBuildYearXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("arch_square")) {
            houseBuildAreaXing.setVisibility(View.VISIBLE);
        } else {
            houseBuildAreaXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("used_square")) {
            houseUseAreaXing.setVisibility(View.VISIBLE);
        } else {
            houseUseAreaXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("community_type")) {
            housePropertyXing.setVisibility(View.VISIBLE);
        } else {
            housePropertyXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("ownership_type")) {
            houseOwnershipTypeXing.setVisibility(View.VISIBLE);
        } else {
            houseOwnershipTypeXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("ownership_year")) {
            houseOwnershipYearXing.setVisibility(View.VISIBLE);
        } else {
            houseOwnershipYearXing.setVisibility(View.GONE);
        }

        if (requiredFields.contains("decoration_level")) {
            houseDecorationXing.setVisibility(View.VISIBLE);
        } else {
            houseDecorationXing.setVisibility(View.GONE);
        }

        if (requiredFields.contains("direction")) {
            houseDirectionXing.setVisibility(View.VISIBLE);
        } else {
            houseDirectionXing.setVisibility(View.GONE);
        }

        if (requiredFields.contains("arch_type")) {
            houseBuildTypeXing.setVisibility(View.VISIBLE);
        } else {
            houseBuildTypeXing.setVisibility(View.GONE);
        }

        if (requiredFields.contains("arch_structure")) {
            houseBuildStructureXing.setVisibility(View.VISIBLE);
        } else {
            houseBuildStructureXing.setVisibility(View.GONE);
        }

        if (requiredFields.contains("heating_supply")) {
            houseHeatingSupplyXing.setVisibility(View.VISIBLE);
        } else {
            houseHeatingSupplyXing.setVisibility(View.GONE);
        }

        if (requiredFields.contains("gas_supply")) {
            houseGasSupplyXing.setVisibility(View.VISIBLE);
        } else {
            houseGasSupplyXing.setVisibility(View.GONE);
        }
        // tax_date and only_house belong to the only-house block. checkInput later drops them from
        // requiredFields for rentals and restores them for sales, but markers change only here, so
        // they show the list as it was when initXing last ran.
        if (requiredFields.contains("tax_date")) {
            datexing.setVisibility(View.VISIBLE);
        } else {
            datexing.setVisibility(View.GONE);
        }

        if (requiredFields.contains("only_house")) {
            onlyxing.setVisibility(View.VISIBLE);
        } else {
            onlyxing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("level")) {
            houseLevelXing.setVisibility(View.VISIBLE);
        } else {
            houseLevelXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("credit")) {
            daikuanXing.setVisibility(View.VISIBLE);
        } else {
            daikuanXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("excepted_time")) {
            houseExpectTimeXing.setVisibility(View.VISIBLE);
        } else {
            houseExpectTimeXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("come_from")) {
            houseComefromXing.setVisibility(View.VISIBLE);
        } else {
            houseComefromXing.setVisibility(View.GONE);
        }
        if (requiredFields.contains("see_house_time")) {
            houseSeeTimeXing.setVisibility(View.VISIBLE);
        } else {
            houseSeeTimeXing.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state exists when the activity is recreated, for example after the system
        // reclaimed it while the camera app was in front; restoring the path here lets
        // onActivityResult find the captured file.
        if (savedInstanceState != null) {
            mCameraPicPath = savedInstanceState.getString("camera_pic_path");
        }
        setContentView(R.layout.activity_addhousedetail);
        getLocation();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key that onCreate reads back.
        outState.putString("camera_pic_path", mCameraPicPath);
    }

    /**
     * Keys of fields that must be filled. init seeds it with room, build area and the four price
     * keys, getRequireOptions adds every key the server marks true, and checkInput adjusts the
     * price and only-house keys for rent or sale. Only contains and removeAll are used on it, so a
     * key added twice does no harm: removeAll drops every copy.
     */
    private List<String> requiredFields = new ArrayList<>();

    @Override
    public void init() {
        super.init();
        setTitleText("添加房源信息");
        location = PreferenceUtils.readStrConfig("location", mContext);
        // For this location the low-price rows are hidden; checkInput skips the low-price
        // requirement for the same location value, so hidden rows never block a submit.
        if ("anyou".equals(location)) {
            ll_houseRentLowPrice.setVisibility(View.GONE);
            ll_houseSaleLowPrice.setVisibility(View.GONE);
        }
        // Only this location shows the only-house block and the entrust photo grid.
        // mTableGridAdapter is created here, and the submit buttons copy sk_pic into wtPics only
        // for this location, which makes checkInput require at least one entrust photo.
        if (TextUtils.equals(location, "guoda")) {
            layout_only.setVisibility(View.VISIBLE);
            mTableGridAdapter = new IntrustPhotoGridAdapter();
            mTablePhotoGrid.setAdapter(mTableGridAdapter);
        }
        // Baseline required keys that hold before the server list arrives. The price keys are
        // trimmed per listing type in checkInput, so a rental is never asked for a sale price and
        // a sale never for a rent.
        requiredFields.addAll(Arrays.asList(new String[]{"room", "arch_square",
                "high_price", "low_price",
                "lease_price", "low_lease_price"}));
        // Id of the call record that the new listing is linked to after a successful add; toRelate
        // skips the link when it is empty or absent.
        call_id = getIntent().getStringExtra("call_id");
        if (getIntent() != null) {
            // A passed listing carries the community name and the location ids chosen on the
            // earlier screen; those ids stay on the top level of mHouseSource until the first
            // successful check moves them into agency_house.
            if (getIntent().getSerializableExtra("house") != null) {
                mHouseSource = (HouseSource) getIntent().getSerializableExtra("house");
                houseCommunity.setText(mHouseSource.communityName);
                houseRidgeInfo.setText(getIntent().getStringExtra("houseRidgeInfo"));
            }
        }
        // A fresh nested object and an empty mutable supporting list, so the dialogs and the tag
        // grid always have something to write into, whatever the passed listing held.
        mHouseSource.agency_house = new HouseSource.AgencyHouse();
        mHouseSource.setSupporting(new ArrayList<String>());
        // The status row shows this fixed label without its arrow drawable; both submit buttons
        // set the sale and lease statuses themselves before validation.
        houseStatue.setText("流通");
        houseStatue.setCompoundDrawables(null, null, null, null);
        // The universal image loader options built here are used by both picture grid adapters
        // when they display remote picture URLs.
        mImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.icon_placeholder) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.icon_placeholder) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.icon_placeholder) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .imageScaleType(ImageScaleType.NONE)
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        mCommonRequest = new CommonRequest(mContext);
        mHouseRequest = new HouseRequest(mContext);
        callRequest = new CallRequest(mContext);
        mOptionsDialog = new OptionsDialog(mContext);
        mHouseTypeDialog = new HouseTypeDialog(mContext);
        mPicListAdapter = new HousePicEditListAdapter(mContext, mDisplayImages);
        housePicList.setAdapter(mPicListAdapter);
        // The flag defaults to true, meaning options are fetched from the server with no target
        // view, so nothing opens when they arrive. When it says nothing changed, the cached copy
        // is read and the add-picture button is set up from it at once.
        if (PreferenceUtils.readBoolConfig("if_change_config", mContext, true)) {
            getOptionsData(null);
        } else {  //如果配置信息没有新的变化，从缓存中读取配置信息
            mCommonOptions = PreferenceUtils.readObjectConfig("common_option", mContext, CommonOptions.class);
            initHousePic();
        }
        // Requested every time the screen opens. Until it answers, requireOptions stays null and
        // both submit buttons refetch it instead of submitting.
        getRequireOptions();
        // Prefill happens only when a door id is known; showHouseInfo then copies the existing
        // house's values into both the labels and the listing.
        if (!TextUtils.isEmpty(mHouseSource.getDoorId())) {
            getHouseInfoForAdd(mHouseSource.getDoorId());
        }
        // Starts with an empty alllist; confirming the tag popup fills alllist and pushes it to
        // this adapter.
        AllTagGridAdapter gridAdapter = new AllTagGridAdapter(mContext, alllist);
        allTagGridAdapter = gridAdapter;
        gridview.setAdapter(gridAdapter);
        ll_houseRentStatus.setVisibility(View.VISIBLE);
        ll_houseSaleStatus.setVisibility(View.VISIBLE);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        // The two radio buttons switch between the house-detail section and the price section;
        // exactly one of them is visible after each change.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioButtonHouse:
                        houseInfo.setVisibility(View.VISIBLE);
                        priceInfo.setVisibility(View.GONE);
                        break;
                    case R.id.radioButtonPrice:
                        houseInfo.setVisibility(View.GONE);
                        priceInfo.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        // Receives every confirmed choice from the shared dialog. The label becomes each chosen
        // string followed by a space, so ["南"] gives "南 ", and an empty choice clears it;
        // setOptionsValues then stores the value on the listing and may open the next field's
        // dialog.
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> result, View v, int choiceMode) {
                if (v instanceof TextView) {
                    //设置Label
                    if (result.size() > 0) {
                        StringBuilder buffer = new StringBuilder();
                        for (String str : result) {
                            buffer.append(str).append(" ");
                        }
                        ((TextView) v).setText(buffer.toString());
                    } else if (result.size() == 0) {
                        ((TextView) v).setText("");
                    }
                    setOptionsValues(v, result);
                }
            }
        });
        // The title bar's back arrow behaves like the system back key.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Done on these three fields is routed to onEditorAction, which opens the next choice
        // dialog in the form's order.
        houseUseArea.setOnEditorActionListener(this);
        houseSaleLowPrice.setOnEditorActionListener(this);
        houseRentLowPrice.setOnEditorActionListener(this);

        // Returning false from onCreateActionMode stops the text-selection action mode from
        // starting, so the price fields given this callback show no cut, copy or paste menu.
        ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
            /**
             * 当ActionMode被创建的时候被调用，通常这个方法被调用一次，我们可以利用它来做一些初始化工作
             */
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            /**
             * 当ActionMode被显示出来的时候被调用，每次这个方法都会在被无效后调用，
             */
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            /**
             * 当我们选择了一个action的时候该方法被调用，用来响应action的点击事件
             * mode表示了当前的ActionMode，
             * item表示了被用户点击的action
             */
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            //当ActionMode被销毁的时候调用，可以用于回收等
            public void onDestroyActionMode(ActionMode mode) {
            }
        };
        houseSalePrice.setCustomSelectionActionModeCallback(actionModeCallback);
        houseSaleLowPrice.setCustomSelectionActionModeCallback(actionModeCallback);
        houseRentPrice.setCustomSelectionActionModeCallback(actionModeCallback);

        // Taps on the summary tag grid. The "更多" cell opens the full tag popup, loading options
        // first when none are held; the "地铁房" cell does nothing; any other cell is toggled and
        // mHouseSource is updated to match.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("更多".equals(allTagGridAdapter.getItem(position))) {
                    if (mCommonOptions == null) {
                        getOptionsData(gridview);
                    } else if (mCommonOptions.options != null) {
                        showPopWindow();
                    }
                } else if ("地铁房".equals(allTagGridAdapter.getItem(position))) {

                } else {
                    if (mCommonOptions != null && mCommonOptions.options != null) {
                        // A supporting item: updateUI toggles its selection, and whether it is in
                        // getTagList afterwards tells whether it was switched on, which decides
                        // between adding it to and removing it from the listing's supporting list.
                        if (mCommonOptions.options.supporting.contains(allTagGridAdapter.getItem(position))) {
                            allTagGridAdapter.updateUI(position);
                            if (allTagGridAdapter.getTagList().contains(allTagGridAdapter.getItem(position))) {
                                if (mHouseSource.supporting != null) {
                                    mHouseSource.supporting.add(allTagGridAdapter.getItem(position));
                                } else {
                                    mHouseSource.supporting = Arrays.asList(new String[]{allTagGridAdapter.getItem(position)});
                                }
                            } else {
                                if (mHouseSource.supporting != null) {
                                    mHouseSource.supporting.remove(allTagGridAdapter.getItem(position));
                                }
                            }
                        } else if (mCommonOptions.options.tags.contains(allTagGridAdapter.getItem(position))) {
                            // A tag: after the toggle every flag is recomputed from the whole
                            // selected list, so each boolean matches whether its label is
                            // currently selected, not only the one just tapped.
                            allTagGridAdapter.updateUI(position);
                            if (allTagGridAdapter.getTagList().contains("采光好")) {
                                mHouseSource.is_sun = true;
                            } else {
                                mHouseSource.is_sun = false;
                            }
                            if (allTagGridAdapter.getTagList().contains("视野好")) {
                                mHouseSource.is_view = true;
                            } else {
                                mHouseSource.is_view = false;
                            }
                            if (allTagGridAdapter.getTagList().contains("急切")) {
                                mHouseSource.is_urgent = true;
                            } else {
                                mHouseSource.is_urgent = false;
                            }
                            if (allTagGridAdapter.getTagList().contains("全款")) {
                                mHouseSource.is_full = true;
                            } else {
                                mHouseSource.is_full = false;
                            }
                            if (allTagGridAdapter.getTagList().contains("唯一住房")) {
                                mHouseSource.is_weiyi = true;
                            } else {
                                mHouseSource.is_weiyi = false;
                            }
                            if (allTagGridAdapter.getTagList().contains("满五年")) {
                                mHouseSource.no_tax = true;
                            } else {
                                mHouseSource.no_tax = false;
                            }
                        }
                    }

                }
            }

        });
        // On every layout pass the header's bottom margin is set to the banner's height to reserve
        // room, and the banner is placed at the header's bottom minus the scroll offset, clamped
        // at 0. E.g. a header bottom of 300 and a scroll of 120 put the banner's top at 180; a
        // scroll of 400 gives -100, clamped to 0, pinning it to the top.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headLayout.getLayoutParams();
                lp.bottomMargin = bannerLayout.getHeight();
                headLayout.setLayoutParams(lp);

                int t = headLayout.getBottom() - scrollView.getScrollY();
                int r = bannerLayout.getRight();
                int b = headLayout.getBottom() + bannerLayout.getHeight();
                if (t < 0) {
                    t = 0;
                }
                bannerLayout.layout(0, t, r, b);
            }
        });
        // Same placement as the layout listener, recomputed on every scroll so the banner follows
        // the header up and then stays at the top edge.
        scrollView.setOnScrollListener(new ObservableScrollView.OnScrollListener() {
            @Override
            public void onScroll(ObservableScrollView scrollView, int scrollY) {
                int t = headLayout.getBottom() - scrollY;
                int r = bannerLayout.getRight();
                if (t < 0) {
                    t = 0;
                }
                int b = bannerLayout.getHeight() + t;
                bannerLayout.layout(0, t, r, b);
            }
        });

        // Keeps the build area a plain number with at most two decimals. Each correction calls
        // setText, which runs this watcher again on the corrected text; that text already passes
        // every rule, so the second pass changes nothing.
        houseBuildArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //1。首先判断小数点后是否有两位
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        houseBuildArea.setText(s);
                        houseBuildArea.setSelection(s.length());
                    }
                }
                //2当第一个字符时小数点
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    houseBuildArea.setText(s);
                    houseBuildArea.setSelection(2);
                }
                //第一个字符时0之后不是小数点
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        houseBuildArea.setText(s.subSequence(0, 1));
                        houseBuildArea.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String data = s.toString().trim();
            }
        });

        // Same two-decimal, leading-dot and leading-zero rules as the build-area watcher, applied
        // to the use area.
        houseUseArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //1。首先判断小数点后是否有两位
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        houseUseArea.setText(s);
                        houseUseArea.setSelection(s.length());
                    }
                }
                //2当第一个字符时小数点
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    houseUseArea.setText(s);
                    houseUseArea.setSelection(2);
                }
                //第一个字符时0之后不是小数点
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        houseUseArea.setText(s.subSequence(0, 1));
                        houseUseArea.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String data = s.toString().trim();
            }
        });
        // Same rules as the build-area watcher, applied to the rent price.
        houseRentPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //1。首先判断小数点后是否有两位
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        houseRentPrice.setText(s);
                        houseRentPrice.setSelection(s.length());
                    }
                }
                //2当第一个字符时小数点
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    houseRentPrice.setText(s);
                    houseRentPrice.setSelection(2);
                }
                //第一个字符时0之后不是小数点
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        houseRentPrice.setText(s.subSequence(0, 1));
                        houseRentPrice.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String data = s.toString().trim();
            }
        });
        // Same rules as the build-area watcher, applied to the rent low price.
        houseRentLowPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //1。首先判断小数点后是否有两位
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        houseRentLowPrice.setText(s);
                        houseRentLowPrice.setSelection(s.length());
                    }
                }
                //2当第一个字符时小数点
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    houseRentLowPrice.setText(s);
                    houseRentLowPrice.setSelection(2);
                }
                //第一个字符时0之后不是小数点
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        houseRentLowPrice.setText(s.subSequence(0, 1));
                        houseRentLowPrice.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String data = s.toString().trim();
            }
        });

        // Same rules as the build-area watcher, applied to the sale price.
        houseSalePrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //1。首先判断小数点后是否有两位
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        houseSalePrice.setText(s);
                        houseSalePrice.setSelection(s.length());
                    }
                }
                //2当第一个字符时小数点
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    houseSalePrice.setText(s);
                    houseSalePrice.setSelection(2);
                }
                //第一个字符时0之后不是小数点
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        houseSalePrice.setText(s.subSequence(0, 1));
                        houseSalePrice.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String data = s.toString().trim();
            }
        });

        // Same rules as the build-area watcher, applied to the sale low price.
        houseSaleLowPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //1。首先判断小数点后是否有两位
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        houseSaleLowPrice.setText(s);
                        houseSaleLowPrice.setSelection(s.length());
                    }
                }
                //2当第一个字符时小数点
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    houseSaleLowPrice.setText(s);
                    houseSaleLowPrice.setSelection(2);
                }
                //第一个字符时0之后不是小数点
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        houseSaleLowPrice.setText(s.subSequence(0, 1));
                        houseSaleLowPrice.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String data = s.toString().trim();
            }
        });
    }

    /*
     * EditText监听器
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (v.getId()) {
            case R.id.houseUseArea:
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (mCommonOptions == null) {
                        getOptionsData(houseProperty);
                    } else {
                        showOptionsDialog(houseProperty);
                    }
                }
                break;

            case R.id.houseSaleLowPrice:
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (mCommonOptions == null) {
                        getOptionsData(houseSalePayWay);
                    } else {
                        showOptionsDialog(houseSalePayWay);
                    }
                }
                break;

            case R.id.houseRentLowPrice:
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (mCommonOptions == null) {
                        getOptionsData(houseRentPayWay);
                    } else {
                        showOptionsDialog(houseRentPayWay);
                    }
                }
                break;
        }
        return false;
    }

    /**
     * 获取选项值,用于刷新配置信息
     */
    private void getOptionsData(final View v) {
        OkHttpCallback<CommonOptions> callback = new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                if (httpResponse == null || httpResponse.result == null) {
                    return;
                }
                CommonOptions options = httpResponse.result;
                mCommonOptions = options;
                PreferenceUtils.writeObjectConfig("common_option", options, mContext);
                final CommonOptions.Options options1 = options.options;
                initHousePic();
                if (options1 != null && v != null) {
                    if (v == gridview) {
                        showPopWindow();
                    } else {
                        showOptionsDialog(v);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                if (!TextUtils.isEmpty(e.getMessage())) {
                    if ("网络不可用,请检查网络".equals(e.getMessage())) {
                        AlertToast(e.getMessage());
                    }
                }
            }
        };
        if (mCommonOptions == null) {
            // The token is read with an empty default and sent with the options request.
            String token = PreferenceUtils.readStrConfig("token", mContext, "");
            mCommonRequest.getCommonOptions(token, CommonOptions.class, callback);
        }
    }


    /**
     * 根据配置决定是否显示添加图片按钮
     */
    private void initHousePic() {
        if (mCommonOptions.if_upload_source_pic) {
            img_add.setVisibility(View.VISIBLE);
        } else {
            img_add.setVisibility(View.GONE);
        }
    }

    /**
     * Server list of fields with a required flag; null until getRequireOptions succeeds.
     * checkInput reads its source list again for sales, so the submit buttons refuse to run while
     * it is null.
     */
    private RequireOptions requireOptions;

    /**
     * Merges every key the server marks true into requiredFields, skipping keys already present,
     * then refreshes the markers. Keys marked false are left alone, so the baseline keys from init
     * stay required whatever the server says about them.
     */
    private void getRequireOptions() {
        mCommonRequest.getRequiredOptions(RequireOptions.class, new OkHttpCallback<RequireOptions>() {
            @Override
            public void onResponse(HttpResponse<RequireOptions> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    if (httpResponse == null || httpResponse.result == null) {
                        return;
                    }
                    requireOptions = httpResponse.result;
                    // Each entry pairs a field key with a flag; value true means the field is
                    // required.
                    for (RequireOptions.SourceBean sourceBean : requireOptions.source) {
                        if (sourceBean.value) {
                            if (!requiredFields.contains(sourceBean.key)) {
                                requiredFields.add(sourceBean.key);
                            }
                        }
                    }
                    initXing();

                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // The toast shows the network-unavailable text when that was the failure, and an
                // empty string for any other failure.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "");
            }
        });
    }

    @ViewInject(R.id.ll_daikuan)
    private LinearLayout ll_daikuan;

    /**
     * Opens the tag popup, building it fresh when none is held; the dismiss listener clears
     * popupWindow, so every opening reflects the listing's current selections. It holds three
     * grids: supporting items from the options, the fixed subway and school tags preselected from
     * the listing's flags, and the remaining tags. Confirm writes the chosen supporting list and
     * tag flags into mHouseSource and refreshes the summary grid.
     */
    private void showPopWindow() {
        if (popupWindow == null) {
            View popupView = getLayoutInflater().inflate(R.layout.popwindow_tag, null, false);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            final NoScrollGridView houseSupportGridview = (NoScrollGridView) popupView.findViewById(R.id.houseSupportGridview);//配套
            final NoScrollGridView houseTagGridview = (NoScrollGridView) popupView.findViewById(R.id.houseTagGridview);//房源标签
            // Five tag columns on screens wider than 720 pixels, four otherwise.
            houseTagGridview.setNumColumns(ScreenUtils.getScreenWidth(mContext) > 720 ? 5 : 4);
            Button confirm = (Button) popupView.findViewById(R.id.confirm);
            final MutiTagGridAdapter houseSupportAdapter = new MutiTagGridAdapter(mContext, mCommonOptions.options.supporting);
            houseSupportGridview.setAdapter(houseSupportAdapter);
            // The adapter is given a copy, so toggles made in the popup change nothing on the
            // listing until confirm is pressed.
            List<String> getSupporting = new ArrayList<>();
            getSupporting.addAll(mHouseSource.getSupporting());
            houseSupportAdapter.setSelectedOptions(getSupporting);

            // These two labels are shown preselected from is_subway and is_school; no click
            // listener is set on this grid, so they cannot be toggled here.
            List<String> fixedTags = new ArrayList<>();
            fixedTags.add("地铁房");
            fixedTags.add("学区房");
            NoScrollGridView noChangeTag = (NoScrollGridView) popupView.findViewById(R.id.no_change_tag); //不可改变的标签
            final MutiTagGridAdapter noChangeTagAdapter = new MutiTagGridAdapter(mContext, fixedTags);
            noChangeTagAdapter.setNormalBG(true);
            noChangeTag.setAdapter(noChangeTagAdapter);
            List<String> tags = new ArrayList<>();
            if (mHouseSource.is_school) {
                tags.add("学区房");
            }
            if (mHouseSource.is_subway) {
                tags.add("地铁房");
            }
            if (fixedTags.size() != 0) {
                noChangeTagAdapter.setSelectedOptions(tags);
            }
            // Removes the two fixed labels from the held options' tag list itself, so they appear
            // only in the fixed grid. The removal stays on the options object, which the summary
            // grid's click handler also consults when deciding whether a label is a tag.
            if (mCommonOptions.options.tags.contains("地铁房")) {
                mCommonOptions.options.tags.remove("地铁房");
            }
            if (mCommonOptions.options.tags.contains("学区房")) {
                mCommonOptions.options.tags.remove("学区房");
            }

            final MutiTagGridAdapter houseTagAdapter = new MutiTagGridAdapter(mContext, mCommonOptions.options.tags);
            houseTagGridview.setAdapter(houseTagAdapter);
            List<String> getTags = new ArrayList<>();
            // Preselection mirrors the listing's boolean flags: each flag that is true contributes
            // its label.
            if (mHouseSource.is_sun) {
                getTags.add("采光好");
            }
            if (mHouseSource.is_view) {
                getTags.add("视野好");
            }
            if (mHouseSource.is_urgent) {
                getTags.add("急切");
            }
            if (mHouseSource.is_full) {
                getTags.add("全款");
            }
            if (mHouseSource.is_weiyi) {
                getTags.add("唯一住房");
            }
            if (mHouseSource.no_tax) {
                getTags.add("满五年");
            }

            houseTagAdapter.setSelectedOptions(getTags);

            houseSupportGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    houseSupportAdapter.updateUI(position);
                }
            });
            houseTagGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    houseTagAdapter.updateUI(position);
                }
            });
            // The supporting list is replaced by a new list of the selections, each tag flag is
            // set from whether its label was chosen, and the summary grid is refilled with
            // supporting items first, then tags.
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> setSupporting = new ArrayList<>();
                    setSupporting.addAll(houseSupportAdapter.getSelectedOptions());

                    List<String> setTags = new ArrayList<>();
                    setTags.addAll(houseTagAdapter.getSelectedOptions());

                    mHouseSource.setSupporting(setSupporting);
                    if (setTags.contains("采光好")) {
                        mHouseSource.is_sun = true;
                    } else {
                        mHouseSource.is_sun = false;
                    }
                    if (setTags.contains("视野好")) {
                        mHouseSource.is_view = true;
                    } else {
                        mHouseSource.is_view = false;
                    }

                    if (setTags.contains("急切")) {
                        mHouseSource.is_urgent = true;
                    } else {
                        mHouseSource.is_urgent = false;
                    }

                    if (setTags.contains("全款")) {
                        mHouseSource.is_full = true;
                    } else {
                        mHouseSource.is_full = false;
                    }

                    if (setTags.contains("唯一住房")) {
                        mHouseSource.is_weiyi = true;
                    } else {
                        mHouseSource.is_weiyi = false;
                    }

                    if (setTags.contains("满五年")) {
                        mHouseSource.no_tax = true;
                    } else {
                        mHouseSource.no_tax = false;
                    }
                    alllist.clear();
                    alllist.addAll(setSupporting);
                    alllist.addAll(setTags);
                    allTagGridAdapter.setAllTag(alllist);

                    hidePopWindow();
                }
            });
            // Tapping the dimmed background closes the popup without applying anything, so
            // unconfirmed toggles are lost.
            popupView.findViewById(R.id.background).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidePopWindow();
                }
            });
            // Clearing the reference makes the next showPopWindow rebuild the popup from current
            // data.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popupWindow = null;
                }
            });
            popupWindow.setAnimationStyle(R.style.AnimationPop);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());//如果不设置背景图，则点击系统的返回键，不会使popupwindow消失
        }
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Dismisses only a popup that is showing; both the dismiss listener and this method clear the
     * reference.
     */
    private void hidePopWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Loads the existing house for this door id and prefills the form from it; failures and
     * non-200 replies leave the form as it is without any message.
     */
    private void getHouseInfoForAdd(String doorId) {
        mHouseRequest.getHouseInfoForAdd(doorId, GetHouseSourceResult.class, new OkHttpCallback<GetHouseSourceResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseSourceResult> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    if (httpResponse != null && httpResponse.result != null) {
                        HouseSource houseSource = httpResponse.result.houseSource;
                        if (houseSource != null) {
                            showHouseInfo(houseSource);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });

    }

    /**
     * Copies each non-empty value of the loaded house into its label and into agency_house, except
     * level and summary, which go on the top level, so a prefilled field counts as filled in
     * checkInput. The house-type text grows piece by piece: room 3, hall 2, toilet 1 give "3室 2厅
     * 1卫 ".
     */
    private void showHouseInfo(HouseSource houseSource) {
        String structure = "";
        if (!TextUtils.isEmpty(houseSource.getRoom())) {
            structure += houseSource.getRoom() + "室 ";
            houseType.setText(structure);
            mHouseSource.agency_house.room = houseSource.getRoom();
        }

        if (!TextUtils.isEmpty(houseSource.getHall())) {
            structure += houseSource.getHall() + "厅 ";
            houseType.setText(structure);
            mHouseSource.agency_house.hall = houseSource.getHall();
        }

        if (!TextUtils.isEmpty(houseSource.getToilet())) {
            structure += houseSource.getToilet() + "卫 ";
            houseType.setText(structure);
            mHouseSource.agency_house.toilet = houseSource.getToilet();
        }

        if (!TextUtils.isEmpty(houseSource.getBalcony())) { //获取某个房源的参数
            houseBalcony.setText(houseSource.getBalcony());
            mHouseSource.agency_house.balcony = houseSource.getBalcony();
        }
        if (!TextUtils.isEmpty(houseSource.kitchen)) { //获取某个房源的参数
            houseKitchen.setText(houseSource.kitchen);
            mHouseSource.agency_house.kitchen = houseSource.kitchen;
        }

        // The build year is taken only when it is exactly four characters, the same "yyyy" form
        // the year picker produces.
        if (!TextUtils.isEmpty(houseSource.delivery_at) && houseSource.delivery_at.length() == 4) { //获取某个房源的参数
            houseBuildYear.setText(houseSource.delivery_at);
            mHouseSource.agency_house.delivery_at = houseSource.delivery_at;
        }

        if (!TextUtils.isEmpty(houseSource.lift_number)) { //获取某个房源的参数
            houseLiftNumber.setText(houseSource.lift_number);
            mHouseSource.agency_house.lift_number = houseSource.lift_number;
        }

        // Areas that parse to zero, such as "0" or "0.00", are skipped, so the field stays empty
        // rather than failing the greater-than-zero rule at submit.
        if (!TextUtils.isEmpty(houseSource.getArchSquare())) { //获取某个房源的参数
            if (Float.parseFloat(houseSource.getArchSquare()) != 0) {
                mHouseSource.agency_house.arch_square = houseSource.getArchSquare();
                houseBuildArea.setText(houseSource.getArchSquare());
            }
        }

        if (!TextUtils.isEmpty(houseSource.getUsedSquare())) { //获取某个房源的参数
            if (Float.parseFloat(houseSource.getUsedSquare()) != 0) {
                mHouseSource.agency_house.used_square = houseSource.getUsedSquare();
                houseUseArea.setText(houseSource.getUsedSquare());
            }
        }
        if (!TextUtils.isEmpty(houseSource.getCommunityType())) {
            mHouseSource.agency_house.community_type = houseSource.getCommunityType();
            houseProperty.setText(houseSource.getCommunityType());
        }
        if (!TextUtils.isEmpty(houseSource.getOwnershipType())) {
            mHouseSource.agency_house.ownership_type = houseSource.getOwnershipType();
            houseOwnershipType.setText(houseSource.getOwnershipType());
        }
        if (!TextUtils.isEmpty(houseSource.getDecorationLevel())) {
            mHouseSource.agency_house.decoration_level = houseSource.getDecorationLevel();
            houseDecoration.setText(houseSource.getDecorationLevel());
        }
        if (!TextUtils.isEmpty(houseSource.getDirection())) {
            mHouseSource.agency_house.direction = houseSource.getDirection();
            houseDirection.setText(houseSource.getDirection());
        }

        if (!TextUtils.isEmpty(houseSource.getArchType())) {
            mHouseSource.agency_house.arch_type = houseSource.getArchType();
            houseBuildType.setText(houseSource.getArchType());
        }
        if (!TextUtils.isEmpty(houseSource.getArchStructure())) {
            mHouseSource.agency_house.arch_structure = houseSource.getArchStructure();
            houseBuildStructure.setText(houseSource.getArchStructure());
        }
        if (!TextUtils.isEmpty(houseSource.getHeatingSupply())) {
            mHouseSource.agency_house.heating_supply = houseSource.getHeatingSupply();
            houseHeatingSupply.setText(houseSource.getHeatingSupply());
        }
        if (!TextUtils.isEmpty(houseSource.getGasSupply())) {
            mHouseSource.agency_house.gas_supply = houseSource.getGasSupply();
            houseGasSupply.setText(houseSource.getGasSupply());
        }
        if (!TextUtils.isEmpty(houseSource.getLevel())) {
            mHouseSource.setLevel(houseSource.getLevel());
            houseLevel.setText(houseSource.getLevel());
        }
        if (!TextUtils.isEmpty(houseSource.getSummary())) {
            mHouseSource.setSummary(houseSource.getSummary());
            houseDes.setText(houseSource.getSummary());
        }
        // Subway and school flags are copied even when false; they are display-only in the tag
        // popup, and the summary grid is told the subway flag.
        mHouseSource.is_subway = houseSource.is_subway;
        mHouseSource.is_school = houseSource.is_school;
        allTagGridAdapter.setIsSubWay(mHouseSource.is_subway);

    }

    /**
     * Opens the option dialog for the tapped field, with every list taken from
     * mCommonOptions.options. While no options are held, or they came without their lists,
     * nothing opens. All fields use choice mode 2, and the selected label goes back into the view
     * passed to setOptionData.
     */
    private void showOptionsDialog(View v) {
        if (mCommonOptions == null || mCommonOptions.options == null) {
            return;
        }
        // The dialog keeps the view passed to setOptionData; that view is what the select listener
        // labels and what setOptionsValues switches on to store the value.
        switch (v.getId()) {
            case R.id.houseKitchen:
                mOptionsDialog.setTitle("请选择厨房个数");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                List<String> options6 = new ArrayList<>();
                options6 = mCommonOptions.options.kitchen_add;
                mOptionsDialog.setOptionData(options6, houseKitchen);
                break;

            case R.id.houseBalcony:
                mOptionsDialog.setTitle("请选择阳台个数");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                List<String> options8 = new ArrayList<>();
                options8 = mCommonOptions.options.balcony_add;
                mOptionsDialog.setOptionData(options8, houseBalcony);
                break;

            case R.id.houseProperty:
                mOptionsDialog.setTitle("请选择用途");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                List<String> options7 = new ArrayList<>();
                options7 = mCommonOptions.options.communityType;
                mOptionsDialog.setOptionData(options7, houseProperty);
                break;

            case R.id.houseOwnershipType:
                mOptionsDialog.setTitle("请选择产权性质");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                List<String> options21 = new ArrayList<>();
                options21 = mCommonOptions.options.ownershipType;
                mOptionsDialog.setOptionData(options21, houseOwnershipType);
                break;

            case R.id.houseOwnershipYear:
                mOptionsDialog.setTitle("请选择产权年限");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                List<String> options22 = new ArrayList<>();
                options22 = mCommonOptions.options.ownershipYear;
                mOptionsDialog.setOptionData(options22, houseOwnershipYear);
                break;

            case R.id.houseDecoration:
                mOptionsDialog.setTitle("请选择装修");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                List<String> options13 = new ArrayList<>();
                options13 = mCommonOptions.options.decorationLevel;
                mOptionsDialog.setOptionData(options13, houseDecoration);
                break;

            case R.id.houseDirection:
                mOptionsDialog.setTitle("请选择朝向");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                List<String> options3 = new ArrayList<>();
                options3 = mCommonOptions.options.direction;
                mOptionsDialog.setOptionData(options3, houseDirection);
                break;

            case R.id.houseBuildType:
                mOptionsDialog.setTitle("请选择类型");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                List<String> options4 = new ArrayList<>();
                options4 = mCommonOptions.options.archType;
                mOptionsDialog.setOptionData(options4, houseBuildType);
                break;
            case R.id.houseBuildStructure:
                mOptionsDialog.setTitle("请选择结构");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                List<String> options5 = new ArrayList<>();
                options5 = mCommonOptions.options.archStructure;
                mOptionsDialog.setOptionData(options5, houseBuildStructure);
                break;
            case R.id.houseHeatingSupply:
                mOptionsDialog.setTitle("请选择暖气");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                List<String> options9 = new ArrayList<>();
                options9 = mCommonOptions.options.heatingSupply;
                mOptionsDialog.setOptionData(options9, houseHeatingSupply);
                break;
            case R.id.houseGasSupply:
                mOptionsDialog.setTitle("请选择燃气");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                List<String> options10 = new ArrayList<>();
                options10 = mCommonOptions.options.gasSupply;
                mOptionsDialog.setOptionData(options10, houseGasSupply);
                break;

            case R.id.houseLiftNumber:
                mOptionsDialog.setTitle("请选择电梯数目");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                List<String> options11 = new ArrayList<>();
                options11 = mCommonOptions.options.lift_number_add;
                mOptionsDialog.setOptionData(options11, houseLiftNumber);
                break;

            // The status row takes its list from as_sale_status, and the chosen value is stored as
            // sale_status.
            case R.id.houseStatue:
                mOptionsDialog.setTitle("请选择房源状态");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                List<String> options17 = new ArrayList<>();
                options17 = mCommonOptions.options.as_sale_status;
                mOptionsDialog.setOptionData(options17, houseStatue);
                break;

            case R.id.houseLevel:
                mOptionsDialog.setTitle("请选择房源等级");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                List<String> options15 = new ArrayList<>();
                options15 = mCommonOptions.options.level;
                mOptionsDialog.setOptionData(options15, houseLevel);
                break;
            case R.id.houseComefrom:
                mOptionsDialog.setTitle("请选择来源");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                List<String> options19 = new ArrayList<>();
                options19 = mCommonOptions.options.source_come_from;
                mOptionsDialog.setOptionData(options19, houseComefrom);
                break;
            case R.id.houseSeeTime:
                mOptionsDialog.setTitle("请选择看房时间");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                List<String> options20 = new ArrayList<>();
                options20 = mCommonOptions.options.seeHouseTime;
                mOptionsDialog.setOptionData(options20, houseSeeTime);
                break;
            case R.id.houseExpectTime:
                mOptionsDialog.setTitle("请选择租售时间");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                List<String> options = new ArrayList<>();
                options = mCommonOptions.options.exceptedTime;
                mOptionsDialog.setOptionData(options, houseExpectTime);
                break;
            // The loan row takes its list from source_credit; the choice is stored with setCredit
            // and checked under the "credit" key.
            case R.id.daikuan:
                mOptionsDialog.setTitle("请选择");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                List<String> options25 = new ArrayList<>();
                options25 = mCommonOptions.options.source_credit;
                mOptionsDialog.setOptionData(options25, daikuan);
                break;
            case R.id.houseSalePayWay:
                mOptionsDialog.setTitle("请选择付款方式");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                List<String> options12 = new ArrayList<>();
                options12 = mCommonOptions.options.payWay;
                mOptionsDialog.setOptionData(options12, houseSalePayWay);
                break;
            case R.id.houseRentPayWay:
                mOptionsDialog.setTitle("请选择付租方式");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                List<String> options16 = new ArrayList<>();
                options16 = mCommonOptions.options.leasePayWay;
                mOptionsDialog.setOptionData(options16, houseRentPayWay);
                break;
            // The only-house block's two rows use source_tax_date and source_only_house; choices
            // are stored through setSource_tax_date and setSource_only_house.
            case R.id.tv_date:
                mOptionsDialog.setTitle("请选择契税有效期");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                List<String> options23 = new ArrayList<>();
                options23 = mCommonOptions.options.source_tax_date;
                mOptionsDialog.setOptionData(options23, tv_date);
                break;
            case R.id.tv_only:
                mOptionsDialog.setTitle("请选择唯一性");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                List<String> options24 = new ArrayList<>();
                options24 = mCommonOptions.options.source_only_house;
                mOptionsDialog.setOptionData(options24, tv_only);
                break;

        }
    }

    /**
     * 设置选项的value值
     */
    private void setOptionsValues(View v, List<String> result) {
        switch (v.getId()) {

            case R.id.tv_date:
                mHouseSource.setSource_tax_date(result.get(0));//参看对话框选择契税有效期
                break;
            case R.id.tv_only:
                mHouseSource.setSource_only_house(result.get(0));//参看对话框选择唯一性
                break;
            case R.id.houseBalcony:
                // Each next dialog opens directly when options are held, otherwise after
                // getOptionsData has loaded them.
                mHouseSource.agency_house.balcony = result.get(0);
                if (mCommonOptions == null) {
                    getOptionsData(houseKitchen);
                } else {
                    showOptionsDialog(houseKitchen);
                }
                break;
            case R.id.houseKitchen:
                mHouseSource.agency_house.kitchen = result.get(0);
                // After kitchen the year picker opens; its callback continues the chain to the
                // lift-number dialog.
                showTimePicker(houseBuildYear);
                break;

            case R.id.houseProperty:
                mHouseSource.agency_house.community_type = result.get(0);
                if (mCommonOptions == null) {
                    getOptionsData(houseOwnershipType);
                } else {
                    showOptionsDialog(houseOwnershipType);
                }
                break;
            case R.id.houseOwnershipType:
                mHouseSource.agency_house.ownership_type = result.get(0);
                if (mCommonOptions == null) {
                    getOptionsData(houseOwnershipYear);
                } else {
                    showOptionsDialog(houseOwnershipYear);
                }
                break;
            case R.id.houseOwnershipYear:
                mHouseSource.agency_house.ownership_year = result.get(0);
                if (mCommonOptions == null) {
                    getOptionsData(houseDecoration);
                } else {
                    showOptionsDialog(houseDecoration);
                }
                break;

            case R.id.houseDecoration:
                mHouseSource.agency_house.decoration_level = result.get(0);
                if (mCommonOptions == null) {
                    getOptionsData(houseDirection);
                } else {
                    showOptionsDialog(houseDirection);
                }
                break;
            case R.id.houseDirection:
                mHouseSource.agency_house.direction = result.get(0);
                if (mCommonOptions == null) {
                    getOptionsData(houseBuildType);
                } else {
                    showOptionsDialog(houseBuildType);
                }
                break;
            case R.id.houseBuildType:
                mHouseSource.agency_house.arch_type = result.get(0);
                if (mCommonOptions == null) {
                    getOptionsData(houseBuildStructure);
                } else {
                    showOptionsDialog(houseBuildStructure);
                }
                break;
            case R.id.houseBuildStructure:
                mHouseSource.agency_house.arch_structure = result.get(0);
                if (mCommonOptions == null) {
                    getOptionsData(houseHeatingSupply);
                } else {
                    showOptionsDialog(houseHeatingSupply);
                }
                break;
            case R.id.houseHeatingSupply:
                mHouseSource.agency_house.heating_supply = result.get(0);
                if (mCommonOptions == null) {
                    getOptionsData(houseGasSupply);
                } else {
                    showOptionsDialog(houseGasSupply);
                }
                break;
            case R.id.houseGasSupply:
                mHouseSource.agency_house.gas_supply = result.get(0);
                if (mCommonOptions == null) {
                    getOptionsData(houseLevel);
                } else {
                    showOptionsDialog(houseLevel);
                }
                break;
            case R.id.houseLevel:
                mHouseSource.setLevel(result.get(0));
                break;
            case R.id.daikuan:
                mHouseSource.setCredit(result.get(0));
                break;
            case R.id.houseStatue:
                mHouseSource.sale_status = result.get(0);
                break;
            case R.id.houseLiftNumber:
                mHouseSource.agency_house.lift_number = result.get(0);
                // Lift number ends that dialog chain; showInputMethodDelayed moves focus to the
                // build area for typing.
                showInputMethodDelayed(houseBuildArea);
                break;
            case R.id.houseComefrom:
                mHouseSource.setComeFrom(result.get(0));
                if (mCommonOptions == null) {
                    getOptionsData(houseSeeTime);
                } else {
                    showOptionsDialog(houseSeeTime);
                }
                break;
            case R.id.houseSeeTime:
                mHouseSource.setSeeHouseTime(result.get(0));
                // Viewing time ends the sale-side chain with focus on the description field.
                showInputMethodDelayed(houseDes);
                break;
            case R.id.houseExpectTime:
                mHouseSource.excepted_time = result.get(0);
                if (mCommonOptions == null) {
                    getOptionsData(houseComefrom);
                } else {
                    showOptionsDialog(houseComefrom);
                }
                break;
            case R.id.houseSalePayWay:
                mHouseSource.setPayWay(result.get(0));
                if (mCommonOptions == null) {
                    getOptionsData(houseExpectTime);
                } else {
                    showOptionsDialog(houseExpectTime);
                }
                break;
            case R.id.houseRentPayWay:
                mHouseSource.setLeasePayWay(result.get(0));
                // Rent pay way ends by moving focus to the sale price field.
                showInputMethodDelayed(houseSalePrice);
                break;
        }

    }

    /**
     * Year-only picker limited to the last 70 years up to now. The chosen time is formatted as a
     * four-digit year, written into the row's label and, for the build-year row, stored as
     * delivery_at before the lift-number dialog opens.
     */
    private void showTimePicker(final View v) {
        Calendar cMin = Calendar.getInstance();
        // Opened in a year Y, the wheel runs from Y - 70 to Y.
        cMin.add(Calendar.YEAR, -70);
        Calendar cMax = Calendar.getInstance();
        TimePickerDialog timeDialog = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy", Locale.CHINA);
                        String timeString = sdf.format(new Date(millseconds));
                        switch (v.getId()) {
                            case R.id.houseBuildYear:
                                mHouseSource.agency_house.delivery_at = timeString;
                                if (mCommonOptions == null) {
                                    getOptionsData(houseLiftNumber);
                                } else {
                                    showOptionsDialog(houseLiftNumber);
                                }
                                break;

                        }
                        ((TextView) v).setText(timeString);
                    }
                })
                .setTitleStringId("请选择年代")
                .setCyclic(false)
                .setMinMillseconds(cMin.getTimeInMillis())
                .setMaxMillseconds(cMax.getTimeInMillis())
                .setType(Type.YEAR)
                .setThemeColor(getResources().getColor(R.color.app_theme_color))
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.blackfont))
                .setWheelItemTextSize(16)
                .setToolBarTextColor(getResources().getColor(R.color.white))
                .build();
        timeDialog.show(getSupportFragmentManager(), "timeDialog");
    }

    /**
     * 检查输入
     */
    private boolean checkInput() {
        // Clears highlights and price markers from the previous attempt so only fields still
        // missing stay marked.
        resetHighLight();
        String buildArea = houseBuildArea.getText().toString().trim();
        String useArea = houseUseArea.getText().toString().trim();
        String rentLowPrice = houseRentLowPrice.getText().toString().trim();
        String rentPrice = houseRentPrice.getText().toString().trim();
        String saleLowPrice = houseSaleLowPrice.getText().toString().trim();
        String salePrice = houseSalePrice.getText().toString().trim();
        String remark = houseDes.getText().toString().trim();
        mHouseSource.agency_house.arch_square = buildArea;
        mHouseSource.agency_house.used_square = useArea;
        mHouseSource.loan = loan.getText().toString();
        mHouseSource.setSummary(remark);

        // Every price field is cleared first and only the chosen type's fields are set again, so
        // prices typed for the other type are never sent.
        mHouseSource.low_lease_price = null;
        mHouseSource.setLeasePrice(null);
        mHouseSource.lease_unit_price = null;
        mHouseSource.setLowPrice(null);
        mHouseSource.setHighPrice(null);
        mHouseSource.sale_unit_price = null;
        // Rent: the sale price keys and the only-house keys leave requiredFields and the two rent
        // price keys are added.
        if ("lease_open".equals(mHouseSource.type)) {
            mHouseSource.low_lease_price = rentLowPrice;
            mHouseSource.setLeasePrice(rentPrice);
            //处理出租与出售必填字段
            requiredFields.removeAll(Arrays.asList(new String[]{"high_price",
                    "low_price", "tax_date", "only_house"}));
            requiredFields.addAll(Arrays.asList(new String[]{"lease_price", "low_lease_price"}));
            //计算出租均价
            if (!TextUtils.isEmpty(mHouseSource.getLeasePrice()) && !TextUtils.isEmpty(mHouseSource.agency_house.arch_square)) {
                // The rent unit price is rent divided by build area: 3000 over 100 gives 30.0,
                // stored as the text "30.0".
                rentAveragePrice = Float.parseFloat(mHouseSource.getLeasePrice()) / Float.parseFloat(mHouseSource.agency_house.arch_square);
            }
            if (rentAveragePrice != 0) {
                mHouseSource.lease_unit_price = "" + rentAveragePrice;
            }
        } else if ("sale_open".equals(mHouseSource.type)) {
            mHouseSource.setLowPrice(saleLowPrice);
            mHouseSource.setHighPrice(salePrice);
            //处理出租与出售必填字段
            requiredFields.addAll(Arrays.asList(new String[]{"high_price", "low_price"}));
            requiredFields.removeAll(Arrays.asList(new String[]{"lease_price", "low_lease_price"}));
            // Sale: tax_date and only_house come back from the server list when it marks them
            // required, undoing a removal made by an earlier rent attempt on this screen.
            for (RequireOptions.SourceBean sourceBean : requireOptions.source) {
                if (sourceBean.value && ("tax_date".equals(sourceBean.key) || "only_house".equals(sourceBean.key))
                        && !requiredFields.contains(sourceBean.key)) {
                    requiredFields.add(sourceBean.key);
                }
            }
            if (!TextUtils.isEmpty(mHouseSource.getHighPrice()) && !TextUtils.isEmpty(mHouseSource.agency_house.arch_square)) {
                // The sale price is multiplied by 10000 before dividing by the area: 200 over an
                // area of 100 gives 20000.0.
                saleAveragePrice = Float.parseFloat(mHouseSource.getHighPrice()) * 10000f / Float.parseFloat(mHouseSource.agency_house.arch_square);
            }
            if (saleAveragePrice != 0) {
                mHouseSource.sale_unit_price = "" + saleAveragePrice;
            }
        }
        List<String> tipsFields = new ArrayList<>();

        // The house type counts as missing when any one of room, hall or toilet is empty.
        if (requiredFields.contains("room") || requiredFields.contains("hall")
                || requiredFields.contains("toilet")) {
            if (TextUtils.isEmpty(mHouseSource.agency_house.room) || TextUtils.isEmpty(mHouseSource.agency_house.hall)
                    || TextUtils.isEmpty(mHouseSource.agency_house.toilet)) {
                tipsFields.add("户型");
                ll_houseType.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }
        if (requiredFields.contains("balcony")) {
            if (TextUtils.isEmpty(mHouseSource.agency_house.balcony)) {
                tipsFields.add("阳台");
                ll_houseBalcony.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }
        if (requiredFields.contains("kitchen")) {
            if (TextUtils.isEmpty(mHouseSource.agency_house.kitchen)) {
                tipsFields.add("厨房");
                ll_houseKitchen.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }

        if (requiredFields.contains("lift_number")) {
            if (TextUtils.isEmpty(mHouseSource.agency_house.lift_number)) {
                tipsFields.add("电梯数目");
                ll_houseLiftNumber.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }
        if (requiredFields.contains("delivery_at")) {
            if (TextUtils.isEmpty(mHouseSource.agency_house.delivery_at)) {
                tipsFields.add("建筑年份");
                ll_houseBuildYear.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }
        if (requiredFields.contains("arch_square")) {
            if (TextUtils.isEmpty(mHouseSource.agency_house.arch_square)) {
                tipsFields.add("建筑面积");
                ll_houseBuildArea.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }
        if (requiredFields.contains("used_square")) {
            if (TextUtils.isEmpty(mHouseSource.agency_house.used_square)) {
                tipsFields.add("使用面积");
                ll_houseUseArea.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }
        if (requiredFields.contains("community_type")) {
            if (TextUtils.isEmpty(mHouseSource.agency_house.community_type)) {
                tipsFields.add("用途");
                ll_houseProperty.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }
        if (requiredFields.contains("ownership_type")) {
            if (TextUtils.isEmpty(mHouseSource.agency_house.ownership_type)) {
                tipsFields.add("产权性质");
                ll_houseOwnershipType.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }
        if (requiredFields.contains("ownership_year")) {
            if (TextUtils.isEmpty(mHouseSource.agency_house.ownership_year)) {
                tipsFields.add("产权年限");
                ll_houseOwnershipYear.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }
        if (requiredFields.contains("decoration_level")) {
            if (TextUtils.isEmpty(mHouseSource.agency_house.decoration_level)) {
                tipsFields.add("装修");
                ll_houseDecoration.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }
        if (requiredFields.contains("direction")) {
            if (TextUtils.isEmpty(mHouseSource.agency_house.direction)) {
                tipsFields.add("朝向");
                ll_houseDirection.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }
        if (requiredFields.contains("arch_type")) {
            if (TextUtils.isEmpty(mHouseSource.agency_house.arch_type)) {
                tipsFields.add("建筑类型");
                ll_houseBuildType.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }
        if (requiredFields.contains("arch_structure")) {
            if (TextUtils.isEmpty(mHouseSource.agency_house.arch_structure)) {
                tipsFields.add("建筑结构");
                ll_houseBuildStructure.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }
        if (requiredFields.contains("heating_supply")) {
            if (TextUtils.isEmpty(mHouseSource.agency_house.heating_supply)) {
                tipsFields.add("暖气");
                ll_houseHeatingSupply.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }

        if (requiredFields.contains("gas_supply")) {
            if (TextUtils.isEmpty(mHouseSource.agency_house.gas_supply)) {
                tipsFields.add("燃气");
                ll_houseGasSupply.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }
        if (requiredFields.contains("tax_date")) {
            if (TextUtils.isEmpty(mHouseSource.getSource_tax_date())) {
                tipsFields.add("契税有效期");
                ll_datexing.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }
        if (requiredFields.contains("only_house")) {
            if (TextUtils.isEmpty(mHouseSource.getSource_only_house())) {
                tipsFields.add("唯一性");
                ll_onlyxing.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }
        if (requiredFields.contains("level")) {
            if (TextUtils.isEmpty(mHouseSource.getLevel())) {
                tipsFields.add("房源等级");
                ll_houseLevel.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }
        if (requiredFields.contains("credit")) {
            if (TextUtils.isEmpty(mHouseSource.getCredit())) {
                tipsFields.add("贷款");
                ll_daikuan.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }
        // Price requirements apply only to the type being submitted and also show that row's
        // marker; low prices are never required for the location whose low-price rows init hid.
        if ("sale_open".equals(mHouseSource.type)) {
            if (requiredFields.contains("high_price")) {
                if (TextUtils.isEmpty(mHouseSource.getHighPrice())) {
                    tipsFields.add("出售报价");
                    ll_houseSalePrice.setBackgroundColor(getResources().getColor(R.color.highlight));
                    salePriceXing.setVisibility(View.VISIBLE);
                }
            }
            if (!"anyou".equals(location)) {
                if (requiredFields.contains("low_price")) {
                    if (TextUtils.isEmpty(mHouseSource.getLowPrice())) {
                        tipsFields.add("出售底价");
                        ll_houseSaleLowPrice.setBackgroundColor(getResources().getColor(R.color.highlight));
                        saleLowPriceXing.setVisibility(View.VISIBLE);
                    }
                }
            }
            if (requiredFields.contains("pay_way")) {
                if (TextUtils.isEmpty(mHouseSource.getPayWay())) {
                    tipsFields.add("付款方式");
                    ll_houseSalePayWay.setBackgroundColor(getResources().getColor(R.color.highlight));
                    salePayWayXing.setVisibility(View.VISIBLE);
                }
            }
        } else if ("lease_open".equals(mHouseSource.type)) {
            if (requiredFields.contains("lease_price")) {
                if (TextUtils.isEmpty(mHouseSource.getLeasePrice())) {
                    tipsFields.add("出租报价");
                    ll_houseRentPrice.setBackgroundColor(getResources().getColor(R.color.highlight));
                    rentPriceXing.setVisibility(View.VISIBLE);
                }
            }
            if (!"anyou".equals(location)) {
                if (requiredFields.contains("low_lease_price")) {
                    if (TextUtils.isEmpty(mHouseSource.low_lease_price)) {
                        tipsFields.add("出租底价");
                        ll_houseRentLowPrice.setBackgroundColor(getResources().getColor(R.color.highlight));
                        rentLowPriceXing.setVisibility(View.VISIBLE);
                    }
                }
            }
            if (requiredFields.contains("lease_pay_way")) {
                if (TextUtils.isEmpty(mHouseSource.getLeasePayWay())) {
                    tipsFields.add("付租方式");
                    ll_houseRentPayWay.setBackgroundColor(getResources().getColor(R.color.highlight));
                    rentPayWayXing.setVisibility(View.VISIBLE);
                }
            }
        }
        if (requiredFields.contains("excepted_time")) {
            if (TextUtils.isEmpty(mHouseSource.excepted_time)) {
                tipsFields.add("租售时间");
                ll_houseExpectTime.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }
        if (requiredFields.contains("come_from")) {
            if (TextUtils.isEmpty(mHouseSource.getComeFrom())) {
                tipsFields.add("来源");
                ll_houseComefrom.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }
        if (requiredFields.contains("see_house_time")) {
            if (TextUtils.isEmpty(mHouseSource.getSeeHouseTime())) {
                tipsFields.add("看房时间");
                ll_houseSeeTime.setBackgroundColor(getResources().getColor(R.color.highlight));
            }
        }
        if (requiredFields.contains("summary")) {
            if (TextUtils.isEmpty(mHouseSource.getSummary())) {
                tipsFields.add("备注");
            }
        }

        // Entrust pictures are required only when wtPics holds a list, which the submit buttons
        // set for the location with the entrust grid; an empty list there means no photo was
        // uploaded, while a null list skips the rule.
        if (mHouseSource.wtPics != null && mHouseSource.wtPics.size() == 0) {
            tipsFields.add("委托图片");
        }

        // A null supporting list and null pay ways are replaced with empty values before the
        // listing is sent.
        if (mHouseSource.supporting == null) {
            mHouseSource.supporting = new ArrayList<>();
        }
        if (mHouseSource.getPayWay() == null) {
            mHouseSource.setPayWay("");
        }
        if (mHouseSource.getLeasePayWay() == null) {
            mHouseSource.setLeasePayWay("");
        }
        if (requiredFields.contains("supporting")) {
            if (mHouseSource.supporting.isEmpty()) {
                tipsFields.add("配套");
            }
        }
        // Any missing field stops the check here, with one dialog naming all of them.
        if (tipsFields.size() != 0) {
            showRequiredFieldsDialog(tipsFields, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            return false;
        }
        // Numeric rules run only on filled values; areas and prices must not parse to zero.
        if (!TextUtils.isEmpty(mHouseSource.agency_house.arch_square)) {
            if (Float.parseFloat(mHouseSource.agency_house.arch_square) == 0) {
                AlertToast("建筑面积必须大于0");
                return false;
            }
        }
        if (!TextUtils.isEmpty(mHouseSource.agency_house.used_square)) {
            if (Float.parseFloat(mHouseSource.agency_house.used_square) == 0) {
                AlertToast("使用面积必须大于0");
                return false;
            }
        }
        if (!TextUtils.isEmpty(mHouseSource.getHighPrice())) {
            if (Float.parseFloat(mHouseSource.getHighPrice()) == 0) {
                AlertToast("出售报价必须大于0");
                return false;
            }
        }
        if (!TextUtils.isEmpty(mHouseSource.getLowPrice())) {
            if (Float.parseFloat(mHouseSource.getLowPrice()) == 0) {
                AlertToast("出售底价必须大于0");
                return false;
            }
        }
        if (!TextUtils.isEmpty(mHouseSource.getLeasePrice())) {
            if (Float.parseFloat(mHouseSource.getLeasePrice()) == 0) {
                AlertToast("出租报价必须大于0");
                return false;
            }
        }
        if (!TextUtils.isEmpty(mHouseSource.low_lease_price)) {
            if (Float.parseFloat(mHouseSource.low_lease_price) == 0) {
                AlertToast("出租底价必须大于0");
                return false;
            }
        }
        // A low price above the asking price is rejected: low 250 with asking 200 fails, equal
        // values pass. The next rule does the same for rent.
        if (!TextUtils.isEmpty(mHouseSource.getLowPrice())
                && !TextUtils.isEmpty(mHouseSource.getHighPrice())) {
            if (Float.parseFloat(mHouseSource.getLowPrice()) > Float.parseFloat(mHouseSource.getHighPrice())) {
                AlertToast("出售报价不能低于出售底价");
                return false;
            }
        }
        if (!TextUtils.isEmpty(mHouseSource.low_lease_price)
                && !TextUtils.isEmpty(mHouseSource.getLeasePrice())) {
            if (Float.parseFloat(mHouseSource.low_lease_price) > Float.parseFloat(mHouseSource.getLeasePrice())) {
                AlertToast("出租报价不能低于出租底价");
                return false;
            }
        }
        // A use area larger than the build area is rejected.
        if (!TextUtils.isEmpty(mHouseSource.getArchSquare())
                && !TextUtils.isEmpty(mHouseSource.getUsedSquare())) {
            if (Float.parseFloat(mHouseSource.getUsedSquare()) > Float.parseFloat(mHouseSource.getArchSquare())) {
                AlertToast("建筑面积不能低于使用面积");
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the labels of missing fields with one button that runs positiveListener.
     */
    public void showRequiredFieldsDialog(List<String> options, DialogInterface.OnClickListener positiveListener) {
        RequiredFieldsDialog.Builder builder = new RequiredFieldsDialog.Builder(this);
        builder.setRequiredFields(options);
        builder.setPositiveButton(positiveListener);
        builder.create().show();
    }

    /**
     * Undoes checkInput's marking: price and pay-way markers are hidden and every row's background
     * is set back to white.
     */
    public void resetHighLight() {


        salePriceXing.setVisibility(View.GONE);
        saleLowPriceXing.setVisibility(View.GONE);
        rentPriceXing.setVisibility(View.GONE);
        rentLowPriceXing.setVisibility(View.GONE);
        salePayWayXing.setVisibility(View.GONE);
        rentPayWayXing.setVisibility(View.GONE);

        ll_houseType.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseBalcony.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseKitchen.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseLiftNumber.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseBuildYear.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseBuildArea.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseUseArea.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseProperty.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseOwnershipType.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseOwnershipYear.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseDecoration.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseDirection.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseBuildType.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseBuildStructure.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseHeatingSupply.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseGasSupply.setBackgroundColor(getResources().getColor(R.color.white));
        ll_datexing.setBackgroundColor(getResources().getColor(R.color.white));
        ll_onlyxing.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseLevel.setBackgroundColor(getResources().getColor(R.color.white));
        ll_daikuan.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseSaleStatus.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseRentStatus.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseCategory.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseSalePrice.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseSaleLowPrice.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseSalePayWay.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseRentPrice.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseRentLowPrice.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseRentPayWay.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseExpectTime.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseComefrom.setBackgroundColor(getResources().getColor(R.color.white));
        ll_houseSeeTime.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * xUtils registers this method as the click listener for each view id in the list; the switch
     * below then dispatches on the clicked view's id.
     */
    @Event(type = View.OnClickListener.class, value = {2131299437, 2131299605, 2131297749, 2131297772, 2131297682,
            2131297720, 2131297691, 2131297726, 2131297742, 2131297744, 2131297701, 2131297707, 2131297689, 2131297687,
            2131297716, 2131297714, 2131297724, 2131297753, 2131297759, 2131297709, 2131297695, 2131297762, 2131297934,
            2131300116, 2131300212, 2131297044})
    private void onClick(View v) {
        switch (v.getId()) {
            // Adding pictures needs property use, room, hall, toilet, balcony and kitchen first,
            // because getImageTitles sends these to get the picture titles; the first missing one
            // is toasted and nothing opens.
            case R.id.img_add:
                if (TextUtils.isEmpty(mHouseSource.agency_house.community_type)) {
                    AlertToast("请选择用途");
                    return;
                }
                if (TextUtils.isEmpty(mHouseSource.agency_house.room)) {
                    AlertToast("请选择室");
                    return;
                }
                if (TextUtils.isEmpty(mHouseSource.agency_house.hall)) {
                    AlertToast("请选择厅");
                    return;
                }
                if (TextUtils.isEmpty(mHouseSource.agency_house.toilet)) {
                    AlertToast("请选择卫");
                    return;
                }
                if (TextUtils.isEmpty(mHouseSource.agency_house.balcony)) {
                    AlertToast("请选择阳台");
                    return;
                }
                if (TextUtils.isEmpty(mHouseSource.agency_house.kitchen)) {
                    AlertToast("请选择厨房");
                    return;
                }
                showImageTitleWindow();
                break;
            case R.id.houseType:
                if (mCommonOptions == null) {
                    getOptionsData(houseType);
                } else if (mCommonOptions.options != null) {
                    // Range bounds are the first and last entries of each options list parsed as
                    // integers; a room list running from "1" to "9" gives rooms 1 to 9.
                    mHouseTypeDialog.setValue(
                            Integer.parseInt(mCommonOptions.options.room_add.get(0)),
                            Integer.parseInt(mCommonOptions.options.room_add.get(mCommonOptions.options.room_add.size() - 1)),
                            Integer.parseInt(mCommonOptions.options.hall_add.get(0)),
                            Integer.parseInt(mCommonOptions.options.hall_add.get(mCommonOptions.options.hall_add.size() - 1)),
                            Integer.parseInt(mCommonOptions.options.toilet_add.get(0)),
                            Integer.parseInt(mCommonOptions.options.toilet_add.get(mCommonOptions.options.toilet_add.size() - 1)));
                    mHouseTypeDialog.setTitle("请选择户型");
                    // A pick writes text such as "3室 2厅 1卫", stores the three counts as strings,
                    // and opens the balcony dialog to continue the chain.
                    mHouseTypeDialog.setSelectListener(new HouseTypeDialog.OnSelectListener() {
                        @Override
                        public void onClick(int room, int hall, int toilet) {
                            houseType.setText(room + "室 " + hall + "厅 " + toilet + "卫");
                            if (mHouseSource.agency_house != null) {
                                mHouseSource.agency_house.room = room + "";
                                mHouseSource.agency_house.hall = hall + "";
                                mHouseSource.agency_house.toilet = toilet + "";
                                if (mCommonOptions == null) {
                                    getOptionsData(houseBalcony);
                                } else {
                                    showOptionsDialog(houseBalcony);
                                }
                            } else {
                                LogUtil.d("dev_one", "mHouseSource.agency_house == null");
                            }
                        }
                    });
                    mHouseTypeDialog.showDialog();
                }
                break;
            case R.id.houseStatue:
                if (mCommonOptions == null) {
                    getOptionsData(houseStatue);
                } else {
                    showOptionsDialog(houseStatue);
                }
                break;
            case R.id.houseSaleStatus:
                if (mCommonOptions == null) {
                    getOptionsData(v);
                } else {
                    showOptionsDialog(v);
                }
                break;
            case R.id.houseRentStatus:
                if (mCommonOptions == null) {
                    getOptionsData(v);
                } else {
                    showOptionsDialog(v);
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
            case R.id.houseLiftNumber:
                if (mCommonOptions == null) {
                    getOptionsData(houseLiftNumber);
                } else {
                    showOptionsDialog(houseLiftNumber);
                }

                break;
            case R.id.houseCategory:
                if (mCommonOptions == null) {
                    getOptionsData(houseCategory);
                } else {
                    showOptionsDialog(houseCategory);
                }

                break;
            case R.id.houseLevel:
                if (mCommonOptions == null) {
                    getOptionsData(houseLevel);
                } else {
                    showOptionsDialog(houseLevel);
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
            case R.id.daikuan:
                if (mCommonOptions == null) {
                    getOptionsData(daikuan);
                } else {
                    showOptionsDialog(daikuan);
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

            case R.id.houseExpectTime:
                if (mCommonOptions == null) {
                    getOptionsData(houseExpectTime);
                } else {
                    showOptionsDialog(houseExpectTime);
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
            case R.id.tv_date:
                if (mCommonOptions == null) {
                    getOptionsData(tv_date);
                } else {
                    showOptionsDialog(tv_date);
                }
                break;
            case R.id.tv_only:
                if (mCommonOptions == null) {
                    getOptionsData(tv_only);
                } else {
                    showOptionsDialog(tv_only);
                }
                break;

            case R.id.houseBuildYear:
                // The build year uses the year picker, which needs no loaded options.
                showTimePicker(houseBuildYear);
                break;


            // Rent submit. Without the required list it only refetches it and returns, so the user
            // has to tap again. For the entrust-grid location each uploaded photo's URL goes into
            // wtPics, which checkInput then requires to be non-empty; both statuses start as "暂缓"
            // before validation.
            case R.id.rentOpen:   //出租添加参数
                if (requireOptions == null) {
                    getRequireOptions();
                    return;
                }
                if (TextUtils.equals(location, "guoda")) {
                    List<Map<String, String>> images = new ArrayList<>();
                    // One map per photo, holding only its URL under the key "url".
                    for (int i = 0; i < sk_pic.size(); i++) {
                        Map<String, String> map = new HashMap<>();
                        map.put("url", sk_pic.get(i).url);
                        images.add(map);
                    }
                    mHouseSource.wtPics = new ArrayList<>();
                    mHouseSource.wtPics.addAll(images);
                }
                mHouseSource.type = "lease_open";
                mHouseSource.lease_status = "暂缓";
                mHouseSource.sale_status = "暂缓";
                boolean checkSuc = checkInput();

                if (!checkSuc) {
                    return;
                }
                // Fixed values sent with every add: main_num3 "1", laiyuan "app" and the app
                // version.
                mHouseSource.main_num3 = "1";
                mHouseSource.laiyuan = "app";
                mHouseSource.version = AndroidBaseUtils.getAppVersion(mContext);
                // Moves location ids and names from the top level into agency_house and nulls the
                // top-level copies; done once, as flag explains.
                if (flag) {
                    mHouseSource.agency_house.city_id = mHouseSource.city_id;
                    mHouseSource.agency_house.district_id = mHouseSource.district_id;
                    mHouseSource.agency_house.business_id = mHouseSource.business_id;
                    mHouseSource.agency_house.community_id = mHouseSource.getCommunityId();
                    mHouseSource.agency_house.ridgepole_id = mHouseSource.getRidgepoleId();
                    mHouseSource.setRidgepoleId(null);
                    mHouseSource.agency_house.ridgepole_name = mHouseSource.getRidgepoleName();
                    mHouseSource.setRidgepoleName(null);
                    mHouseSource.agency_house.unity_id = mHouseSource.getUnityId();
                    mHouseSource.setUnityId(null);
                    mHouseSource.agency_house.unity_name = mHouseSource.getUnityName();
                    mHouseSource.setUnityName(null);
                    mHouseSource.agency_house.total_floor = mHouseSource.total_floor;
                    mHouseSource.total_floor = null;
                    mHouseSource.agency_house.floor_id = mHouseSource.getFloorId();
                    mHouseSource.setFloorId(null);
                    mHouseSource.agency_house.floor_name = mHouseSource.getFloorName();
                    mHouseSource.setFloorName(null);
                    mHouseSource.agency_house.door_id = mHouseSource.getDoorId();
                    mHouseSource.setDoorId(null);
                    mHouseSource.agency_house.door_name = mHouseSource.getDoorName();
                    mHouseSource.setDoorName(null);
                    flag = false;
                }
                addHouse();

                break;
            // Sale submit: the same steps as rent, with type "sale_open".
            case R.id.saleOpen:
                if (requireOptions == null) {
                    getRequireOptions();
                    return;
                }
                if (TextUtils.equals(location, "guoda")) {
                    List<Map<String, String>> images = new ArrayList<>();
                    for (int i = 0; i < sk_pic.size(); i++) {
                        Map<String, String> map = new HashMap<>();
                        map.put("url", sk_pic.get(i).url);
                        images.add(map);
                    }
                    mHouseSource.wtPics = new ArrayList<>();
                    mHouseSource.wtPics.addAll(images);
                }
                mHouseSource.type = "sale_open";
                mHouseSource.lease_status = "暂缓";
                mHouseSource.sale_status = "暂缓";

                boolean checkSuc1 = checkInput();

                if (!checkSuc1) {
                    return;
                }
                mHouseSource.main_num3 = "1";
                mHouseSource.laiyuan = "app";
                mHouseSource.version = AndroidBaseUtils.getAppVersion(mContext);
                if (flag) {
                    mHouseSource.agency_house.city_id = mHouseSource.city_id;
                    mHouseSource.agency_house.district_id = mHouseSource.district_id;
                    mHouseSource.agency_house.business_id = mHouseSource.business_id;
                    mHouseSource.agency_house.community_id = mHouseSource.getCommunityId();
                    mHouseSource.agency_house.ridgepole_id = mHouseSource.getRidgepoleId();
                    mHouseSource.setRidgepoleId(null);
                    mHouseSource.agency_house.ridgepole_name = mHouseSource.getRidgepoleName();
                    mHouseSource.setRidgepoleName(null);
                    mHouseSource.agency_house.unity_id = mHouseSource.getUnityId();
                    mHouseSource.setUnityId(null);
                    mHouseSource.agency_house.unity_name = mHouseSource.getUnityName();
                    mHouseSource.setUnityName(null);
                    mHouseSource.agency_house.total_floor = mHouseSource.total_floor;
                    mHouseSource.total_floor = null;
                    mHouseSource.agency_house.floor_id = mHouseSource.getFloorId();
                    mHouseSource.setFloorId(null);
                    mHouseSource.agency_house.floor_name = mHouseSource.getFloorName();
                    mHouseSource.setFloorName(null);
                    mHouseSource.agency_house.door_id = mHouseSource.getDoorId();
                    mHouseSource.setDoorId(null);
                    mHouseSource.agency_house.door_name = mHouseSource.getDoorName();
                    mHouseSource.setDoorName(null);
                    flag = false;
                }
                addHouse();
                break;

        }
    }

    /**
     * 添加房源
     */
    private void addHouse() {
        showProgressDialog("正在添加房源");
        mHouseRequest.addHouseOpen1(mHouseSource, myLocation, AddHouseResult.class,
                new OkHttpCallback<AddHouseResult>() {
                    @Override
                    public void onResponse(HttpResponse<AddHouseResult> httpResponse) {
                        hideProgressDialog();
                        if (httpResponse == null) {
                            return;
                        }
                        // With HTTP 200 the body's own codes decide the outcome; a null body is
                        // only logged.
                        if (httpResponse.response.code() == 200) {
                            if (httpResponse.result == null) {
                                LogUtil.d("dev_one", "httpResponse.result == null");
                                return;
                            }
                            if (httpResponse.result.code == 1001) {
                                showDialog("提示",httpResponse.result.message, getString(R.string.confirm), null,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }, null);
                            }else if (httpResponse.result.status_code == 1001) {
                                showDialog("提示",httpResponse.result.message, getString(R.string.confirm), null,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }, null);
                            } else if (httpResponse.result.code == 1000) {
                                AlertToast(!TextUtils.isEmpty(httpResponse.result.message) ? httpResponse.result.message : "房源添加成功");
                                toRelate(httpResponse.result);
                                Intent intent = new Intent(mContext, HouseActivity1.class);
                                intent.putExtra("from", 2);
                                intent.putExtra("category", mHouseSource.type);
                                startActivity(intent);
                                // Both add screens are finished, so going back from the list does
                                // not land on the submitted form.
                                ProjectApp.getApplication().finishActivity(AddHouseSimpleActivity.class);
                                finish();

                            } else {
                                AlertToast(getString(R.string.network_error));
                            }
                        } else if (httpResponse.result.status_code == 422) {
                            if (httpResponse.result.errors == null) {
                                return;
                            }
                            showDialog("提示",httpResponse.result.errors.getErrText(), getString(R.string.confirm), null,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }, null);
                        } else {
                            AlertToast(getString(R.string.network_error));
                        }

                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // The progress dialog is closed first on failure too, then the
                        // network-unavailable text or the generic network error is toasted.
                        hideProgressDialog();
                        LogUtil.i("onFailure", e.getMessage());
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                    }
                });
    }

    private CallRequest callRequest;

    /**
     * Links the new listing, by source id and uuid with type "sources", to the call record. The
     * progress dialog opens before the call_id test, so the early return hides it again; with a
     * call id, code 1000 toasts the server's message.
     */
    private void toRelate(AddHouseResult result) {   //添加房源后绑定房源联系人
        showProgressDialog();
        Map<String, String> map = new HashMap<>();
        map.put("toId", result.source_id + ""); //this is house source id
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
     * Only one entrust photo is allowed; the grid count, the gallery limit and the add cell's
     * guard all use this value.
     */
    private static final int MAX_TABLE_PHOTO_NUM = 1;
    /**
     * Request codes are distinct so onActivityResult can tell camera, room-picture picker and
     * gallery results apart.
     */
    private static final int PHOTO_CAMARE = 33;
    private static final int PHOTO_PICKER = 2;
    private IntrustPhotoGridAdapter mTableGridAdapter;
    private static final int IMAGE_SELECTOR = 55;

    private float rentAveragePrice = 0f;
    private float saleAveragePrice = 0f;
    private String location;
    @ViewInject(R.id.datexing)
    private TextView datexing;
    @ViewInject(R.id.onlyxing)
    private TextView onlyxing;
    PopupWindow popWindow;
    private PopupWindow popupWindow;
    @ViewInject(R.id.daikuanXing)
    private TextView daikuanXing;
    @ViewInject(R.id.houseSalePayWay)
    private TextView houseSalePayWay;
    @ViewInject(R.id.daikuan)
    private TextView daikuan;
    @ViewInject(R.id.houseRentPayWay)
    private TextView houseRentPayWay;
    @ViewInject(R.id.rentOpen)
    private Button rentOpen;  //出租上架
    @ViewInject(R.id.saleOpen)
    private Button saleOpen;       //出售上架
    @ViewInject(R.id.layout_only)
    LinearLayout layout_only;
    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    @ViewInject(R.id.tv_only)
    private TextView tv_only;
    @ViewInject(R.id.houseCategory)
    private TextView houseCategory;

    /**
     * Room pictures grouped by title, one SourceImage per title; it backs mPicListAdapter and is
     * passed to the picture picker and the detail screen.
     */
    private List<SourceImage> mDisplayImages = new ArrayList<>();  //显示的图片，分组

    /**
     * Local paths waiting for uploadImage: the camera file or the gallery selection.
     */
    private List<String> mTableImgPaths = new ArrayList<>();

    ListView mTitleList;
    PopupWindow mTitleWindow;
    ImageTitleAdapter mTitleAdapter;
    /**
     * Title picked in the title popup before the picker starts; every PHOTO_PICKER result is
     * applied to the group with this title.
     */
    private String mCurrTitle;
    private String call_id;
    /**
     * One row per picture group: its title, a size line and a draggable grid of its pictures.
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
            ViewHolder viewHolder = null;

            //重复利用
            if (convertView == null) {
                convertView = AddHouseDetailActivity.this.getLayoutInflater().inflate(R.layout.item_house_img_edit_list, null);
                viewHolder = new ViewHolder(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Rows are rebound on reuse, so the row's grid adapter receives this group's position
            // and pictures every time.
            final SourceImage image = mDatas.get(position);
            if (image != null) {
                viewHolder.title_txt.setText(image.title);
                // Floor plans get no size line; other groups show length, width and height in
                // metres, or "未知" when empty, e.g. "长: 3米   宽: 未知   高: 2.8米".
                if ("户型图".equals(image.title)) {
                    viewHolder.size_txt.setVisibility(View.GONE);
                } else {
                    viewHolder.size_txt.setVisibility(View.VISIBLE);
                    String size = "长: " + (TextUtils.isEmpty(image.length) ? "未知" : (image.length + "米"))
                            + "   宽: " + (TextUtils.isEmpty(image.width) ? "未知" : (image.width + "米"))
                            + "   高: " + (TextUtils.isEmpty(image.height) ? "未知" : (image.height + "米"));
                    viewHolder.size_txt.setText(size);
                }
                viewHolder.gridAdapter.setParentPosition(position);
                viewHolder.gridAdapter.setDataSource(image.pics);
                viewHolder.gridView.setOnItemChangedListener(new NoScrollDragGridView.OnItemChangedListener() {
                    @Override
                    public void onChange(int from, int to) {
                        // When a drag moves a picture into or out of the first slot, the picture
                        // now first becomes the cover: for each added picture with the same title,
                        // isCover is set to whether its id matches the id at index 0 of
                        // image.pics.
                        if (from == 0 || to == 0) {  //改变Cover
                            int id = image.pics.get(0).id;
                            for (SourceImageResult.SourceImage s : mHouseSource.addSourcePics) {
                                if (image.title.equals(s.title)) {
                                    s.isCover = s.id == id;
                                }
                            }
                        }
                    }
                });
            }


            return convertView;
        }

        /**
         * Injects the row's views and gives each row view its own grid adapter, kept with the
         * holder in the view's tag for reuse.
         */
        class ViewHolder {
            @ViewInject(R.id.txt_title)
            TextView title_txt;
            @ViewInject(R.id.txt_size)
            TextView size_txt;
            @ViewInject(R.id.gv_image)
            NoScrollDragGridView gridView;

            HousePicEditGridAdapter gridAdapter;

            public ViewHolder(View convertView) {
                x.view().inject(this, convertView);

                gridAdapter = new HousePicEditGridAdapter(mContext);
                gridView.setAdapter(gridAdapter);

                convertView.setTag(this);
            }
        }
    }


    /**
     * 房源图片编辑适配器
     */
    public class HousePicEditGridAdapter extends BaseListAdapter<SourceImage.Pic> implements DragGridBaseAdapter {
        /**
         * Position drawn invisible during a drag; -1 means none.
         */
        private int mHidePosition = -1;
        /**
         * Index of this grid's group in mDisplayImages, used to delete from and to open the detail
         * screen for the right group.
         */
        private int mParentPosition = 0;

        public HousePicEditGridAdapter(Context context) {
            super(context);
        }

        public HousePicEditGridAdapter(Context context, List<SourceImage.Pic> datas, int parentPosition) {
            super(context, datas);
            mParentPosition = parentPosition;
        }

        public void setParentPosition(int position) {
            mParentPosition = position;
        }

        @Override
        public void updateUI(int position) {

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            //重复利用
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_house_img_edit_grid, null);
                viewHolder = new ViewHolder(convertView);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final SourceImage.Pic pic = mDatas.get(position);
            ImageLoader.getInstance().displayImage(pic.url, viewHolder.imgPhoto, mImageOptions);
            viewHolder.imgDelete.setVisibility(View.GONE);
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

            // Opens the detail screen with this group and the tapped index.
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

            // The first picture of a group is its cover and carries the cover label.
            if (position == 0) {
                viewHolder.txtCover.setVisibility(View.VISIBLE);
            } else {
                viewHolder.txtCover.setVisibility(View.GONE);
            }

            if (position == mHidePosition) {
                convertView.setVisibility(View.INVISIBLE);
            } else {
                convertView.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        @Override
        public void reorderItems(int oldPosition, int newPosition) {
            LogUtil.i("dev_three", "oldPosition=" + oldPosition + ",newPosition=" + newPosition);
            if (newPosition < mDatas.size() && oldPosition < mDatas.size()) {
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
        }

        @Override
        public void setHideItem(int hidePosition) {
            this.mHidePosition = hidePosition;
            if (hidePosition >= 0) {
                notifyDataSetChanged();
            }
        }

        class ViewHolder {
            ImageView imgPhoto;
            ImageView imgDelete;
            TextView txtCover;

            public ViewHolder(View convertView) {
                imgPhoto = (ImageView) convertView.findViewById(R.id.imgView_photo);
                imgDelete = (ImageView) convertView.findViewById(R.id.delete);
                txtCover = (TextView) convertView.findViewById(R.id.txt_cover);

                convertView.setTag(this);
            }
        }
    }

    /**
     * 删除房源图片
     */
    private void deleteSourceImage(final int listPosition, final SourceImage.Pic pic) {
        showProgressDialog();

        mHouseRequest.deleteSourceImage(new int[]{pic.id}, SourceImageResult.class, new OkHttpCallback<SourceImageResult>() {
            @Override
            public void onResponse(HttpResponse<SourceImageResult> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        // listPosition is the group index given by the grid adapter that showed
                        // the picture.
                        List<SourceImage.Pic> p = mDisplayImages.get(listPosition).pics;
                        p.remove(pic);
                        if (p.size() == 0) {
                            mDisplayImages.remove(listPosition);
                        }
                        mPicListAdapter.notifyDataSetChanged();

                        for (int i = 0; i < mHouseSource.addSourcePics.size(); i++) {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("onActivityResult", "requestCode=" + requestCode);
        switch (requestCode) {
            case PHOTO_CAMARE:
                // resultCode is not read; the existence of the captured file decides whether it is
                // uploaded as the only path in the list.
                File file = new File(mCameraPicPath);
                if (file.exists()) {
                    mTableImgPaths.clear();
                    mTableImgPaths.add(mCameraPicPath);
                    uploadImage(0);
                }
                break;
            case PHOTO_PICKER:
                if (data == null) {
                    return;
                }
                // Picker result: the title popup closes, then additions, deletions, size edits and
                // cover changes are applied to the group named mCurrTitle.
                if (mTitleWindow != null && mTitleWindow.isShowing()) {
                    mTitleWindow.dismiss();
                }
                boolean add = false;
                boolean delete = false;
                boolean edit = false;
                boolean cover = false;
                List<SourceImageResult.SourceImage> images = data.getParcelableArrayListExtra("images");
                if (images != null && images.size() > 0) {
                    add = true;
                    if (mHouseSource.addSourcePics == null) {
                        mHouseSource.addSourcePics = new ArrayList<>();
                    }
                    // New pictures go into addSourcePics, which is sent with the listing, and into
                    // the display group for the current title.
                    mHouseSource.addSourcePics.addAll(images);
                    boolean currFlag = false;
                    for (SourceImage sourceImage : mDisplayImages) {
                        if (mCurrTitle.equals(sourceImage.title)) {
                            for (SourceImageResult.SourceImage s : images) {
                                SourceImage.Pic pic = new SourceImage.Pic();
                                pic.id = s.id;
                                pic.url = s.url;
                                pic.isCover = s.isCover;
                                sourceImage.pics.add(pic);

                                // Size and summary are overwritten once per new image, so the last
                                // image's values remain on the group.
                                sourceImage.length = s.length;
                                sourceImage.width = s.width;
                                sourceImage.height = s.height;
                                sourceImage.summary = s.summary;
                            }
                            currFlag = true;
                            break;
                        }
                    }
                    // No group with this title yet: a new one is built, taking its title, size and
                    // summary from the last image.
                    if (!currFlag) {
                        SourceImage sourceImage = new SourceImage();
                        sourceImage.pics = new ArrayList<>();
                        for (SourceImageResult.SourceImage s : images) {
                            SourceImage.Pic pic = new SourceImage.Pic();
                            pic.id = s.id;
                            pic.url = s.url;
                            pic.isCover = s.isCover;
                            sourceImage.pics.add(pic);

                            sourceImage.title = s.title;
                            sourceImage.length = s.length;
                            sourceImage.width = s.width;
                            sourceImage.height = s.height;
                            sourceImage.summary = s.summary;
                        }
                        mDisplayImages.add(sourceImage);
                    }
                }

                // delete_id lists the pictures deleted in the picker (none: no list). For each, only
                // the first matching picture in the current title's group is removed.
                ArrayList<Integer> delete_ids = data.getIntegerArrayListExtra("delete_id");
                if (delete_ids != null) for (int delete_id : delete_ids) {
                    delete = true;
                    for (SourceImage sourceImage : mDisplayImages) {
                        if (mCurrTitle.equals(sourceImage.title)) {
                            for (SourceImage.Pic p : sourceImage.pics) {
                                if (p.id == delete_id) {
                                    sourceImage.pics.remove(p);
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }

                String length = data.getStringExtra("length");
                String width = data.getStringExtra("width");
                String height = data.getStringExtra("height");
                String summary = data.getStringExtra("summary");
                // Size and summary are replaced only when all four extras are non-empty.
                if (!TextUtils.isEmpty(length) && !TextUtils.isEmpty(width)
                        && !TextUtils.isEmpty(height) && !TextUtils.isEmpty(summary)) {
                    edit = true;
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

                // A cover_id of 0 means no cover change. Otherwise isCover is set on each added
                // picture of the title by id, and the cover picture is moved to the front of its
                // group, where the grid labels it.
                int cover_id = data.getIntExtra("cover_id", 0);
                if (cover_id != 0) {
                    cover = true;
                    for (SourceImageResult.SourceImage s : mHouseSource.addSourcePics) {
                        if (mCurrTitle.equals(s.title)) {
                            s.isCover = s.id == cover_id;
                        }
                    }

                    for (SourceImage sourceImage : mDisplayImages) {
                        if (mCurrTitle.equals(sourceImage.title)) {
                            for (SourceImage.Pic p : sourceImage.pics) {
                                if (p.id == cover_id) {
                                    sourceImage.pics.remove(p);
                                    sourceImage.pics.add(0, p);
                                    break;
                                }
                            }
                        }
                    }
                }
                // The list is redrawn only when one of the four kinds of change happened.
                if (add || delete || edit || cover) {
                    mPicListAdapter.notifyDataSetChanged();
                }
                break;
            case IMAGE_SELECTOR:
                if (data == null) {
                    return;
                }
                // Gallery result: the selected paths replace the upload list; an empty or missing
                // selection only toasts.
                List<String> path = data.getStringArrayListExtra("select_result");
                if (path == null || path.size() <= 0) {
                    AlertToast("请选择图片");
                    return;
                }
                mTableImgPaths = path;
                uploadImage(0);
                break;
        }
    }

    /**
     * Shows the picture-title popup, built once and kept for later openings. Each opening clears
     * the previous highlight and refetches titles, which depend on the current property use and
     * room counts. Picking a title records it in mCurrTitle and opens the picker with the title
     * and all groups.
     */
    private void showImageTitleWindow() {
        if (mTitleWindow == null) {
            View popView = this.getLayoutInflater().inflate(R.layout.pop_image_title_select, null);
            mTitleWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtil.getScreenMetrics(mContext).y, true);
            mTitleList = (ListView) popView.findViewById(R.id.list_title);
            ImageView backView = (ImageView) popView.findViewById(R.id.back);
            TextView title_txt = (TextView) popView.findViewById(R.id.title);
            title_txt.setText("选择类型");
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
                    intent.putExtra("from", PhotoPickerActivity.FROM_ADD_HOUSE);
                    intent.putExtra("title", mCurrTitle);
                    intent.putParcelableArrayListExtra("old_images", (ArrayList) mDisplayImages);
                    startActivityForResult(intent, PHOTO_PICKER);
                }
            });
            mTitleWindow.setBackgroundDrawable(new BitmapDrawable());//如果不设置背景图，则点击系统的返回键，不会使popupwindow消失
        }
        mTitleWindow.setAnimationStyle(R.style.AnimationPop_trans);
        mTitleWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        if (mTitleAdapter != null) {
            mTitleAdapter.updateUI(-1);
        }
        getImageTitles();
    }

    /**
     * 获取图片类型目录
     */
    private void getImageTitles() {
        showProgressDialog();
        final String communityType = mHouseSource.agency_house.community_type;
        String room = mHouseSource.agency_house.room;
        String hall = mHouseSource.agency_house.hall;
        String toilet = mHouseSource.agency_house.toilet;
        String kitchen = mHouseSource.agency_house.kitchen;
        String balcony = mHouseSource.agency_house.balcony;
        mHouseRequest.getImageTitles(communityType, room, hall, toilet, kitchen, balcony,
                GetImageTitlesResult.class, new OkHttpCallback<GetImageTitlesResult>() {
                    @Override
                    public void onResponse(HttpResponse<GetImageTitlesResult> httpResponse) {
                        hideProgressDialog();
                        if (httpResponse.response.code() == 200) {
                            if (mTitleAdapter == null) {
                                List<String> list = httpResponse.result.titles;
                                Iterator<String> it = list.iterator();
                                while (it.hasNext()) {
                                    String s = it.next();
                                    if (TextUtils.isEmpty(s)) {
                                        it.remove();
                                    }
                                }
                                mTitleAdapter = new ImageTitleAdapter(mContext, list);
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
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                    }
                });
    }

    /**
     * Camera, gallery and cancel choices for the entrust photo, built once and kept; each choice
     * closes the popup, as does a tap on the blank area.
     */
    private void showImageEntranceWindow() {
        if (popWindow == null) {
            View popView = View.inflate(this, R.layout.popwin_avatar, null);
            TextView pop_camera = (TextView) popView.findViewById(R.id.camera); //拍照父布局
            pop_camera.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showC();
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });

            TextView pop_picture = (TextView) popView.findViewById(R.id.gallery); //选择照片父布局
            pop_picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showP();
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }

            });
            TextView pop_cancel = (TextView) popView.findViewById(R.id.cancle);
            pop_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }

            });
            View view_blank = popView.findViewById(R.id.view_blank);
            view_blank.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (popWindow != null && popWindow.isShowing()) {
                        popWindow.dismiss();
                    }
                }
            });

            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // A transparent background with focus lets the popup be closed with the back key.
            popWindow.setBackgroundDrawable(new ColorDrawable(0)); //颜色  --透明
            popWindow.setFocusable(true);
            popWindow.setAnimationStyle(R.style.AnimationPop);
        }
        popWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Request codes for the camera and gallery permission requests, matched in
     * onRequestPermissionsResult.
     */
    private static final int BAIDU_READ_CAMERA = 101;
    private static final int BAIDU_READ_P = 102;

    //打开相机
    public void showC() {
        // Needs the camera and both storage permissions. With them it checks that storage is
        // mounted, makes the cache folder, and starts the camera writing to a new timestamped jpg
        // whose path is kept in mCameraPicPath; without them it asks for all three and
        // onRequestPermissionsResult continues.
        int hasCameraPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        int srg = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int srf = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (hasCameraPermission == PackageManager.PERMISSION_GRANTED && srg == PackageManager.PERMISSION_GRANTED
                && srf == PackageManager.PERMISSION_GRANTED) {
            String sdStatus = Environment.getExternalStorageState();
            if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                AlertToast("SD卡不可用");
                return;
            }
            File cacheDir = new File(CommonParameter.BASE_IMAGE_CACHE);
            if (!cacheDir.exists()) {
                if (!cacheDir.mkdirs()) {
                    return;
                }
            }
            // A timestamped name gives each capture its own file in the image cache folder.
            mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPicPath)));
            cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(cameraIntent, PHOTO_CAMARE);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, BAIDU_READ_CAMERA);
        }
    }

    //打开相册
    public void showP() {

        // Needs both storage permissions; otherwise it requests them and
        // onRequestPermissionsResult continues.
        int srg = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int srf = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (srg == PackageManager.PERMISSION_GRANTED
                && srf == PackageManager.PERMISSION_GRANTED) {

            Intent photo_intent = new Intent(mContext, ImageSelectActivity.class);
            photo_intent.putExtra("show_camera", true);
            // The selection limit is the remaining entrust slots: MAX_TABLE_PHOTO_NUM minus the
            // uploaded count, so 1 when none is uploaded.
            photo_intent.putExtra("max_select_count", MAX_TABLE_PHOTO_NUM - sk_pic.size());
            photo_intent.putExtra("select_count_mode", 1);
            startActivityForResult(photo_intent, IMAGE_SELECTOR);
        } else {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, BAIDU_READ_P);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Continues the camera or gallery action after a permission request. Only the first result
        // is tested, the camera for the camera request and write storage for the gallery, before
        // repeating the steps of showC or showP.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.i("dev_two", "requestcode=" + requestCode);

        switch (requestCode) {
            case BAIDU_READ_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String sdStatus = Environment.getExternalStorageState();
                    if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                        AlertToast("SD卡不可用");
                        return;
                    }
                    File cacheDir = new File(CommonParameter.BASE_IMAGE_CACHE);
                    if (!cacheDir.exists()) {
                        if (!cacheDir.mkdirs()) {
                            return;
                        }
                    }
                    mCameraPicPath = CommonParameter.BASE_IMAGE_CACHE + System.currentTimeMillis() + ".jpg";
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPicPath)));
                    cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    startActivityForResult(cameraIntent, PHOTO_CAMARE);
                }

                break;
            case BAIDU_READ_P:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent photo_intent = new Intent(mContext, ImageSelectActivity.class);
                    photo_intent.putExtra("show_camera", true);
                    photo_intent.putExtra("max_select_count", MAX_TABLE_PHOTO_NUM - sk_pic.size());
                    photo_intent.putExtra("select_count_mode", 1);
                    startActivityForResult(photo_intent, IMAGE_SELECTOR);
                }
                break;
        }
    }

    /**
     * 上传委托图片
     */
    private void uploadImage(final int time) {
        // Uploads the paths in mTableImgPaths as "委托图" pictures. On a 200 reply the first returned
        // image becomes an onlyPic in sk_pic, marked viewable and deletable, and the entrust grid
        // is redrawn; any other status toasts a failure.
        showProgressDialog("图片上传中...");
        String user = PreferenceUtils.readIntConfig("userid", mContext, 0) + "";
        mHouseRequest.uploadSourceImage2(null, "委托图", mTableImgPaths,
                SourceImageResult.class, new OkHttpCallback<SourceImageResult>() {
                    @Override
                    public void onResponse(HttpResponse<SourceImageResult> httpResponse) {
                        hideProgressDialog();
                        if (httpResponse.response.code() == 200) {
                            // 上传成功后将对应的图片信息添加进来
                            if (httpResponse.result.sourceImages != null && httpResponse.result.sourceImages.size() > 0) {
                                HouseSource.onlyPic p = new HouseSource.onlyPic();
                                p.url = httpResponse.result.sourceImages.get(0).url;
                                p.name = httpResponse.result.sourceImages.get(0).name;
                                p.can_delete = true;
                                p.can_view = true;
                                p.id = httpResponse.result.sourceImages.get(0).id + "";
                                sk_pic.add(p);
                                mTableGridAdapter.notifyDataSetChanged();
                            }
                            AlertToast("上传图片成功");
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
     * Grid of entrust photos, plus an add cell while fewer than MAX_TABLE_PHOTO_NUM are uploaded.
     */
    class IntrustPhotoGridAdapter extends BaseAdapter {

        public IntrustPhotoGridAdapter() {
            if (sk_pic == null) {
                sk_pic = new ArrayList<>();
            }
        }

        @Override
        public int getCount() {
            // 如果已经到了最大图片数，那么就不显示加号了
            if (sk_pic.size() >= MAX_TABLE_PHOTO_NUM) {
                return MAX_TABLE_PHOTO_NUM;
            } else {
                return sk_pic.size() + 1;
            }
        }

        @Override
        public Object getItem(int position) {
            // The add cell has no item behind it.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new view is inflated for every position; convertView is not reused.
            ViewHolder viewHolder = new ViewHolder();
            View v = getLayoutInflater().inflate(R.layout.item_house_img_edit_grid, null);
            x.view().inject(viewHolder, v);

            // The cell at index sk_pic.size() is the add cell: upload icon and no delete button,
            // and a tap opens the camera and gallery choice unless the limit is reached.
            if (position == sk_pic.size()) {
                viewHolder.imgPhoto.setEnabled(true);
                viewHolder.imgPhoto.setImageResource(R.mipmap.upload);
                viewHolder.imgDelete.setVisibility(View.GONE);
                if (sk_pic.size() == MAX_TABLE_PHOTO_NUM) {
                    viewHolder.imgPhoto.setVisibility(View.GONE);
                } else {
                    viewHolder.imgPhoto.setVisibility(View.VISIBLE);
                }
                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sk_pic.size() == MAX_TABLE_PHOTO_NUM) {
                            AlertToast(getString(R.string.max_photo_num, MAX_TABLE_PHOTO_NUM));
                            return;
                        }
                        showImageEntranceWindow();
                    }
                });
                v.setTag(viewHolder);
            } else {
                viewHolder.imgPhoto.setEnabled(false);
                final HouseSource.onlyPic pic = sk_pic.get(position);
                ImageLoader.getInstance().displayImage(pic.url, viewHolder.imgPhoto, mImageOptions);
                viewHolder.imgDelete.setVisibility(View.VISIBLE);

                viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // FROM_INTRUST_IMAGE with only the index; no image list is passed for entrust photos.
                        Intent intent = new Intent(mContext, HousePicDetailActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("from", HousePicDetailActivity.FROM_INTRUST_IMAGE);
                        startActivity(intent);
                    }
                });
            }

            // Delete asks for confirmation, then removes the photo at this position from sk_pic
            // and redraws the grid.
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
                            sk_pic.remove(position);
                            mTableGridAdapter.notifyDataSetChanged();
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
            return v;
        }

        /**
         * Injected from the same layout as the room picture grid.
         */
        class ViewHolder {
            @ViewInject(R.id.imgView_photo)
            public ImageView imgPhoto;
            @ViewInject(R.id.delete)
            public ImageView imgDelete;
            @ViewInject(R.id.txt_cover)
            public TextView txtCover;
        }
    }
}
