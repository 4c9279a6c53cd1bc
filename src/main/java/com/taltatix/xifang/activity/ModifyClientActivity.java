/*
 * Edits one existing client record. It loads the record named by the "id" intent extra, fills
 * three ViewPager pages of inputs from it, and lets the user change fields through a shared
 * options dialog and a chain of district, business and community popups. On save, checkInput
 * validates the form and modifyClient sends the record back. The ClientSource in mClientSource is
 * the state every step reads and writes: pickers store their values in it as soon as they are
 * chosen, while range text fields are copied into it only during checkInput. Contact rows report
 * their button presses through the ListAdapterListener callbacks, and child activities return
 * refreshed phone lists in onActivityResult. A call-state listener opens a call-trace screen once
 * a call started here goes idle.
 */
package com.taltatix.xifang.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.adapter.ClientContactListAdapter;
import com.taltatix.xifang.adapter.MutiTagGridAdapter;
import com.taltatix.xifang.entity.Business;
import com.taltatix.xifang.entity.BusinessList;
import com.taltatix.xifang.entity.CallResponse;
import com.taltatix.xifang.entity.CallTraceResult;
import com.taltatix.xifang.entity.ClientSource;
import com.taltatix.xifang.entity.ClientSourceEdit;
import com.taltatix.xifang.entity.ClientTags;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.Community;
import com.taltatix.xifang.entity.CommunityList;
import com.taltatix.xifang.entity.District;
import com.taltatix.xifang.entity.DistrictList;
import com.taltatix.xifang.entity.GetClientCall;
import com.taltatix.xifang.entity.GetClientInfoResult;
import com.taltatix.xifang.entity.GetClientSourceResult;
import com.taltatix.xifang.entity.HouseContactResult;
import com.taltatix.xifang.entity.LookMobileResponse;
import com.taltatix.xifang.entity.Mobile;
import com.taltatix.xifang.entity.RequireOptions;
import com.taltatix.xifang.http.CallRequest;
import com.taltatix.xifang.http.ClientRequest;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.impl.ListAdapterListener;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.LoadingDialog;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.NoScrollListView;
import com.taltatix.xifang.widget.RequiredFieldsDialog;
import com.taltatix.xifang.widget.wheel.OptionsDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements ListAdapterListener so the contact list adapter can send row button clicks to
 * onClickEvent and switch changes to onCheckEvent.
 */
public class ModifyClientActivity extends BaseActivity implements ListAdapterListener {
    /**
     * The radio group and the pager mirror each other: onCheckChanged moves the pager, and the
     * page-change listener set in registerEvents checks the matching button.
     */
    @ViewInject(R.id.rg_client)
    private RadioGroup mClientInfoRg;
    @ViewInject(R.id.vp_client)
    private ViewPager mClientInfoVp;

    /**
     * Used for the required-field keys, the common option lists, and the district, business and
     * community lists.
     */
    private CommonRequest mCommonRequest;

    /**
     * One dialog instance serves every picker. showOptionsDialog sets its title, choice mode and
     * data before each use, and the select listener from registerEvents writes the result into
     * whichever view the dialog was opened for.
     */
    private OptionsDialog mOptionsDialog;

    /**
     * checkAddContactLayout decides whether this row is visible, based on the last mobile in the
     * record.
     */
    @ViewInject(R.id.layout_add_contact)
    private LinearLayout mAddContactLayout;

    /**
     * Paired least/most inputs for each range. Their text is read back only in checkInput, where a
     * blank end means that side has no bound.
     */
    @ViewInject(R.id.clientPriceLeast)
    private EditText clientPriceLeast;
    @ViewInject(R.id.clientPriceMost)
    private EditText clientPriceMost;
    @ViewInject(R.id.clientAreaLeast)
    private EditText clientAreaLeast;
    @ViewInject(R.id.clientAreaMost)
    private EditText clientAreaMost;
    @ViewInject(R.id.clientRoomLeast)
    private EditText clientRoomLeast;
    @ViewInject(R.id.clientRoomMost)
    private EditText clientRoomMost;
    @ViewInject(R.id.clientHallLeast)
    private EditText clientHallLeast;
    @ViewInject(R.id.clientHallMost)
    private EditText clientHallMost;
    @ViewInject(R.id.clientToiletLeast)
    private EditText clientToiletLeast;
    @ViewInject(R.id.clientToiletMost)
    private EditText clientToiletMost;
    @ViewInject(R.id.clientFloorLeast)
    private EditText clientFloorLeast;
    @ViewInject(R.id.clientFloorMost)
    private EditText clientFloorMost;
    @ViewInject(R.id.clientAgeLeast)
    private EditText clientAgeLeast;
    @ViewInject(R.id.clientAgeMost)
    private EditText clientAgeMost;
    /**
     * Picker fields: the text shows the chosen values, and for several of them initClientInfo also
     * stores the current value list as the view's tag. The model value itself lives on
     * mClientSource.
     */
    @ViewInject(R.id.clientDistrict)
    private TextView clientDistrict;
    @ViewInject(R.id.clientBusiness)
    private TextView clientBusiness;
    @ViewInject(R.id.clientCommunity)
    private TextView clientCommunity;
    @ViewInject(R.id.clientSupport)
    private TextView clientSupport;
    @ViewInject(R.id.clientDirection)
    private TextView clientDirection;
    @ViewInject(R.id.clientDecoration)
    private TextView clientDecoration;
    @ViewInject(R.id.clientPayWay)
    private TextView clientPayWay;
    @ViewInject(R.id.clientUse)
    private TextView clientUse;
    @ViewInject(R.id.clientComefrom)
    private TextView clientComefrom;
    @ViewInject(R.id.clientType)
    private TextView clientType;
    @ViewInject(R.id.clientStatue)
    private TextView clientStatue;
    @ViewInject(R.id.clientLevel)
    private TextView clientLevel;
    @ViewInject(R.id.clientStructureType)
    private TextView clientStructureType;
    @ViewInject(R.id.clientPropertyType)
    private TextView clientPropertyType;
    /**
     * Copied into mClientSource.description only when checkInput runs.
     */
    @ViewInject(R.id.clientDescription)
    private EditText clientDescription;
    /**
     * Grid of client tags. Item clicks toggle through clientFeatureAdapter.updateUI, and the
     * selection is read back only in checkInput.
     */
    @ViewInject(R.id.clientFeatureGridview)
    private NoScrollGridView clientFeatureGridview;

    /**
     * Handles loading, updating, deleting phones, viewing numbers, calling and setting phones
     * callable. deletMobile recreates it if it is null.
     */
    private ClientRequest mClientRequest;

    /**
     * Rebuilt in initClientInfo on each successful load. It stays null until the first record
     * arrives, so checkAddContactLayout returns early before then.
     */
    private ClientContactListAdapter mContactAdapter;
    @ViewInject(R.id.contact_list)
    private NoScrollListView mListContacts;
    /**
     * Whether this field is editable is set from the record's buttons in initClientInfo.
     * registerEvents suppresses its text-selection menu.
     */
    @ViewInject(R.id.clientName)
    private EditText clientName;

    /**
     * Used only by cancelCall.
     */
    private CallRequest callRequest;

    /**
     * Null until options come from the network or the common_option preference. getOptionsData
     * requests options only while this is null, and showOptionsDialog does nothing until it and
     * its options are set.
     */
    private CommonOptions mCommonOptions;

    /**
     * Full district list for the current city. It is fetched once by getDistrictList and reused on
     * later taps of the district field.
     */
    private List<District> mDistricts;
    /**
     * Working selections while a popup is open. The row adapters add and remove items with
     * contains/remove, and each popup's confirm button turns the list into id strings on
     * mClientSource.
     */
    private List<District> mTempDistrictResult = new ArrayList<District>();
    private List<Business> mTempBusinessResult = new ArrayList<Business>();
    private List<Community> mTempCommunityResult = new ArrayList<Community>();
    /**
     * Combined results of the per-district and per-business requests. They are cleared only when a
     * chain restarts at position 0.
     */
    private List<Business> mBusinesses = new ArrayList<Business>();
    private List<Community> mCommunities = new ArrayList<Community>();

    /**
     * init gives each drawable explicit bounds because setCompoundDrawables draws a drawable at
     * its current bounds, and a drawable whose bounds were never set has zero size.
     */
    private Drawable checkedDrawable;
    private Drawable upDrawable;
    private Drawable downDrawable;

    /**
     * Created on the first show of each popup. Later shows pass new data through setDataSource.
     */
    private MultiDistrictAdapter mMultiDistrictAdapter;
    private MultiBusinessAdapter mMultiBusinessAdapter;
    private MultiCommunityAdapter mMultiCommunityAdapter;

    /**
     * Each popup, together with its confirm and cancel listeners, is built on first use and reused
     * afterwards.
     */
    private PopupWindow mDistrictWindow;
    private PopupWindow mBusinessWindow;
    private PopupWindow mCommunityWindow;

    /**
     * Read from the "id" intent extra, defaulting to 0. It is sent as a string in requests and
     * passed on to the contact and organisation screens.
     */
    private int clientId;
    /**
     * Filled from the server's client entries whose value is true, skipping duplicate keys. While
     * it is empty, checkInput requires only the name and the status.
     */
    private ArrayList<String> requiredFields = new ArrayList<>();//从后台请求过来的必填项专用集合

    /**
     * Labels of missing fields collected by checkInput. highLight matches on the same label
     * strings, so a label renamed in one method must be renamed in the other.
     */
    private ArrayList<String> tipsFields = new ArrayList<>();
    /**
     * Only the mobiles that have a phone number; this is the list given to the contact adapter.
     */
    private List<Mobile> mobileDatas = new ArrayList<Mobile>();

    /**
     * Row label views. resetHighLight and highLight recolour each label together with its row
     * container.
     */
    @ViewInject(R.id.age)
    private TextView age;
    @ViewInject(R.id.level)
    private TextView level;
    @ViewInject(R.id.area)
    private TextView area;
    @ViewInject(R.id.room)
    private TextView room;
    @ViewInject(R.id.hall)
    private TextView hall;
    @ViewInject(R.id.direction)
    private TextView direction;
    @ViewInject(R.id.decoration)
    private TextView decoration;
    @ViewInject(R.id.floor)
    private TextView floor;
    @ViewInject(R.id.toilet)
    private TextView toilet;
    @ViewInject(R.id.mat)
    private TextView mat;
    @ViewInject(R.id.feature)
    private TextView feature;
    @ViewInject(R.id.price)
    private TextView price;
    @ViewInject(R.id.payway)
    private TextView payway;
    @ViewInject(R.id.district)
    private TextView district;
    @ViewInject(R.id.use)
    private TextView use;
    @ViewInject(R.id.property)
    private TextView property;
    @ViewInject(R.id.status)
    private TextView status;
    @ViewInject(R.id.structure)
    private TextView structure;
    @ViewInject(R.id.ower_org)
    private TextView ower;
    @ViewInject(R.id.name)
    private TextView name;
    /**
     * Star markers shown by initXing for fields the server lists as required.
     */
    @ViewInject(R.id.matXing)
    private TextView matXing;
    @ViewInject(R.id.levelXing)
    private TextView levelXing;
    @ViewInject(R.id.areaXing)
    private TextView areaXing;
    @ViewInject(R.id.floorXing)
    private TextView floorXing;
    @ViewInject(R.id.toiletXing)
    private TextView toiletXing;
    @ViewInject(R.id.ageXing)
    private TextView ageXing;
    @ViewInject(R.id.decorationXing)
    private TextView decorationXing;
    @ViewInject(R.id.directionXing)
    private TextView directionXing;
    @ViewInject(R.id.propertyXing)
    private TextView propertyXing;
    @ViewInject(R.id.districtXing)
    private TextView districtXing;
    @ViewInject(R.id.useXing)
    private TextView useXing;
    @ViewInject(R.id.roomXing)
    private TextView roomXing;
    @ViewInject(R.id.hallXing)
    private TextView hallXing;
    @ViewInject(R.id.statusXing)
    private TextView statusXing;
    @ViewInject(R.id.structureXing)
    private TextView structureXing;
    @ViewInject(R.id.priceXing)
    private TextView priceXing;
    @ViewInject(R.id.paywayXing)
    private TextView paywayXing;
    @ViewInject(R.id.tv_xing_clientComefrom)
    private TextView tv_xing_clientComefrom;
    /**
     * Set in initClientInfo to 万元 for type 求购 and 元/月 for type 求租.
     */
    @ViewInject(R.id.priceunit)
    private TextView priceunit;
    /**
     * Toggles ll_more open and shut, swapping its own text and arrow drawable.
     */
    @ViewInject(R.id.show_more)
    private TextView show_more;
    /**
     * Shown only when buttons.if_edit_agent is true.
     */
    @ViewInject(R.id.update_tex)
    private TextView updateTextView;

    /**
     * Row containers whose background colour resetHighLight and highLight switch.
     */
    @ViewInject(R.id.l_PropertyType)
    private LinearLayout ll_PropertyType;
    @ViewInject(R.id.l_Statue)
    private LinearLayout ll_Statue;
    @ViewInject(R.id.l_StructureType)
    private LinearLayout ll_StructureType;
    @ViewInject(R.id.l_age)
    private LinearLayout ll_age;
    @ViewInject(R.id.ll_area)
    private LinearLayout ll_area;
    @ViewInject(R.id.ll_business)
    private LinearLayout ll_business;
    @ViewInject(R.id.ll_community)
    private LinearLayout ll_community;
    @ViewInject(R.id.l_decoration)
    private LinearLayout ll_decoration;
    @ViewInject(R.id.l_direction)
    private LinearLayout ll_direction;
    @ViewInject(R.id.ll_district)
    private LinearLayout ll_district;
    @ViewInject(R.id.l_feature)
    private LinearLayout ll_feature;
    @ViewInject(R.id.l_floor)
    private LinearLayout ll_floor;
    @ViewInject(R.id.ll_hall)
    private LinearLayout ll_hall;
    @ViewInject(R.id.ll_level)
    private LinearLayout ll_level;
    @ViewInject(R.id.l_mat)
    private LinearLayout ll_mat;
    @ViewInject(R.id.l_more)
    private LinearLayout ll_more;
    @ViewInject(R.id.ll_name)
    private LinearLayout ll_name;
    @ViewInject(R.id.l_payway)
    private LinearLayout ll_payway;
    @ViewInject(R.id.ll_price)
    private LinearLayout ll_price;
    @ViewInject(R.id.ll_room)
    private LinearLayout ll_room;
    @ViewInject(R.id.l_toilet)
    private LinearLayout ll_toilet;
    @ViewInject(R.id.ll_use)
    private LinearLayout ll_use;

    /**
     * Read in init and read again on every tap of the owner row. When it is true, that tap does
     * nothing.
     */
    private boolean is_agent;
    /**
     * initClientInfo sets this to false when the record arrives before the tag adapter exists.
     * initCheckMutiGridAdapter then applies the record's tags once it builds the grid.
     */
    private boolean isSelectChecked = true;//为false时，标签适配器创建后需补充选中客源已有的标签

    /**
     * Created in init. onResume registers it and onPause unregisters it.
     */
    private MyPhoneStateListener mPhoneListener;
    private TelephonyManager mTelephonyManager;
    /**
     * Set once a call is started from this screen and cleared when the trace screen is opened.
     */
    private boolean isCall = false;
    private List<Mobile> MobileList = new ArrayList();
    /**
     * The three inflated pages, in pager order.
     */
    private List<View> mViewList = new ArrayList<>();
    private MutiTagGridAdapter clientFeatureAdapter;
    /**
     * Starts as an empty ClientSource and is replaced entirely by the record loaded in
     * getClientSource.
     */
    private ClientSource mClientSource = new ClientSource();
    /**
     * Call details passed to CallTraceActivity. call() builds it and MyPhoneStateListener clears
     * it after use.
     */
    Bundle bundle;

    /**
     * Only sets the content view; component setup is done in init and registerEvents.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_client);
    }

    /**
     * init Components
     * call super.init() first
     */
    @Override
    public void init() {
        // Sets the title and turns the right-hand header button into the save action, which
        // onClick handles under R.id.right.
        super.init();
        setTitleText("编辑客源");
        this.is_agent = PreferenceUtils.readBoolConfig("is_agent", mContext, false);
        right.setVisibility(View.VISIBLE);
        right.setText("保存");
        // A missing extra gives 0, which is still sent to the server as "0".
        clientId = getIntent().getIntExtra("id", 0);
        location = PreferenceUtils.readStrConfig("location", mContext);
        mCommonRequest = new CommonRequest(mContext);
        mOptionsDialog = new OptionsDialog(mContext);
        mClientRequest = new ClientRequest(mContext);
        callRequest = new CallRequest(mContext);

        // Bounds are taken from each drawable's minimum size, as the setCompoundDrawables calls
        // later in this class need.
        checkedDrawable = getResources().getDrawable(R.mipmap.checked);
        checkedDrawable.setBounds(0, 0, checkedDrawable.getMinimumWidth(), checkedDrawable.getMinimumHeight());

        downDrawable = getResources().getDrawable(R.mipmap.arrow_down_white);
        downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(), downDrawable.getMinimumHeight());

        upDrawable = getResources().getDrawable(R.mipmap.arrow_up_white);
        upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight());

        // initViewpager injects fields from the page layouts, so it must run before
        // getClientSource, whose response writes into those fields.
        initViewpager();

        // Starts the asynchronous record load. The required-field request waits until this
        // succeeds.
        getClientSource();

        // When if_change_config is true (also the default), options are requested afresh.
        // Otherwise the cached common_option object is used, and initCheckMutiGridAdapter reads
        // its options field directly.
        if (PreferenceUtils.readBoolConfig("if_change_config", mContext, true)) {
            getOptionsData(null);
        } else {
            mCommonOptions = PreferenceUtils.readObjectConfig("common_option", mContext, CommonOptions.class);
            initCheckMutiGridAdapter();
        }

        // Only the listener object is created here; call-state events arrive only while it is
        // registered in onResume.
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        mPhoneListener = new MyPhoneStateListener();
    }

    /**
     * Asks the server which client fields are required, adds every key whose value is true to
     * requiredFields, then shows the stars through initXing. Because it runs after every
     * successful load, duplicate keys are skipped; keys are never removed.
     */
    private void getRequireOptions() {
        mCommonRequest.getRequiredOptions(RequireOptions.class, new OkHttpCallback<RequireOptions>() {
            @Override
            public void onResponse(HttpResponse<RequireOptions> httpResponse) {
                if (httpResponse.response.code() == 200 && httpResponse != null && httpResponse.result != null) {

                    // Each entry pairs a field key with a flag, for example key "area" with value
                    // true, which turns on areaXing.
                    for (RequireOptions.ClientBean clientBean : httpResponse.result.client) {
                        if (clientBean.value && !requiredFields.contains(clientBean.key)) {
                            requiredFields.add(clientBean.key);
                        }
                    }
                    // Called only after the list is filled, so the stars reflect the server's
                    // answer and the record's current type.
                    initXing();
                }

            }


            // Passes the message through only when it is the network-unavailable text; any other
            // failure passes an empty string.
            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "");
            }
        });
    }

    /**
     * Sets every star from requiredFields. The price star depends on the type: lease_price applies
     * to 求租 and sale_price to 求购, and for any other type the star is hidden. The pay-way star and
     * its label follow the same split, but for a type that is neither, they are left as they were.
     * The status star is always shown, because checkInput always requires a status.
     */
    private void initXing() {
        //价格*
        if (mClientSource.type != null && TextUtils.equals(mClientSource.type, "求租") && requiredFields.contains("lease_price")) {
            priceXing.setVisibility(View.VISIBLE);
        } else if (mClientSource.type != null && TextUtils.equals(mClientSource.type, "求购") && requiredFields.contains("sale_price")) {
            priceXing.setVisibility(View.VISIBLE);
        } else {
            priceXing.setVisibility(View.GONE);
        }

        //客户来源*
        if (requiredFields.contains("come_from")) {
            tv_xing_clientComefrom.setVisibility(View.VISIBLE);
        } else {
            tv_xing_clientComefrom.setVisibility(View.GONE);
        }
        //面积*
        if (requiredFields.contains("area")) {
            areaXing.setVisibility(View.VISIBLE);
        } else {
            areaXing.setVisibility(View.GONE);
        }
        //户型*
        if (requiredFields.contains("house_num")) {
            roomXing.setVisibility(View.VISIBLE);
        } else {
            roomXing.setVisibility(View.GONE);
        }
        //客厅*
        if (requiredFields.contains("hall")) {
            hallXing.setVisibility(View.VISIBLE);
        } else {
            hallXing.setVisibility(View.GONE);
        }
        //区域*
        if (requiredFields.contains("district")) {
            districtXing.setVisibility(View.VISIBLE);
        } else {
            districtXing.setVisibility(View.GONE);
        }
        //用途*
        if (requiredFields.contains("purpose")) {
            useXing.setVisibility(View.VISIBLE);
        } else {
            useXing.setVisibility(View.GONE);
        }
        //等级*
        if (requiredFields.contains("level")) {
            levelXing.setVisibility(View.VISIBLE);
        } else {
            levelXing.setVisibility(View.GONE);
        }

        //卫生间*
        if (requiredFields.contains("toilet")) {
            toiletXing.setVisibility(View.VISIBLE);
        } else {
            toiletXing.setVisibility(View.GONE);
        }
        //楼层*
        if (requiredFields.contains("floor")) {
            floorXing.setVisibility(View.VISIBLE);
        } else {
            floorXing.setVisibility(View.GONE);
        }

        //房龄*
        if (requiredFields.contains("house_age")) {
            ageXing.setVisibility(View.VISIBLE);
        } else {
            ageXing.setVisibility(View.GONE);
        }
        //朝向*
        if (requiredFields.contains("direction")) {
            directionXing.setVisibility(View.VISIBLE);
        } else {
            directionXing.setVisibility(View.GONE);
        }
        //装修*
        if (requiredFields.contains("decoration")) {
            decorationXing.setVisibility(View.VISIBLE);
        } else {
            decorationXing.setVisibility(View.GONE);
        }
        //配套*
        if (requiredFields.contains("supporting")) {
            matXing.setVisibility(View.VISIBLE);
        } else {
            matXing.setVisibility(View.GONE);
        }
        //付款方式*
        if ("求购".equals(mClientSource.type)) {
            // Under 求购 the key is pay_way; the 求租 branch below checks lease_pay_way instead.
            if (requiredFields.contains("pay_way")) {
                paywayXing.setVisibility(View.VISIBLE);
            } else {
                paywayXing.setVisibility(View.GONE);
            }
            // The same row's label reads 付款方式 for a purchase and 付租方式 for a rental.
            // setOptionsValues switches it again when the type changes.
            payway.setText("付款方式");
        } else if ("求租".equals(mClientSource.type)) {
            if (requiredFields.contains("lease_pay_way")) {
                paywayXing.setVisibility(View.VISIBLE);
            } else {
                paywayXing.setVisibility(View.GONE);
            }
            payway.setText("付租方式");
        }
        //物业*
        if (requiredFields.contains("property_type")) {
            propertyXing.setVisibility(View.VISIBLE);
        } else {
            propertyXing.setVisibility(View.GONE);
        }
        //建筑类型*
        if (requiredFields.contains("building_type")) {
            structureXing.setVisibility(View.VISIBLE);
        } else {
            structureXing.setVisibility(View.GONE);
        }
        //状态为必须项
        statusXing.setVisibility(View.VISIBLE);

    }

    /**
     * Wires the pager-to-radio sync, the options dialog's result handler, the name field's
     * selection callback and the tag grid's clicks. It uses mOptionsDialog, so init must already
     * have created it.
     */
    @Override
    public void registerEvents() {
        super.registerEvents();
        // Page positions 0–2 match the order of mViewList: basic info, client info, owner info.
        mClientInfoVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        mClientInfoRg.check(R.id.rb_baseinfo);
                        break;
                    case 1:
                        mClientInfoRg.check(R.id.rb_clientinfo);
                        break;
                    case 2:
                        mClientInfoRg.check(R.id.rb_ownerinfo);
                        break;
                }
            }
        });

        // Turns the picked values into the field's text, then records them on mClientSource. A
        // single value gets a trailing space. Several values are joined with 、 and the last
        // separator is cut off, so [A, B] builds "A、B、" and shows "A、B". An empty result clears
        // the text.
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> result, View v, int choiceMode) {
                if (v instanceof TextView) {
                    if (result.size() == 1) {
                        String textView = "";
                        for (String str : result) {
                            textView += str + " ";
                        }
                        ((TextView) v).setText(textView);
                    } else if (result.size() > 1) {
                        String textView = "";
                        for (String str : result) {
                            // Each value is followed by a separator; the substring below drops the
                            // final character, which is always that separator.
                            textView += str + "、";
                        }
                        ((TextView) v).setText(textView.substring(0, textView.length() - 1));
                    } else if (result.size() == 0) {
                        ((TextView) v).setText("");
                    }
                    // The model is updated through the view's id, so the view passed here must be
                    // the one showOptionsDialog configured.
                    setOptionsValues(v, result);
                }
            }
        });

        // onCreateActionMode returns false, which cancels the text-selection action mode, so the
        // cut/copy/paste bar never appears on the name field.
        ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {

            }
        };
        clientName.setCustomSelectionActionModeCallback(actionModeCallback);
        // Toggling happens inside the tag adapter. The chosen labels are turned into ClientTags
        // flags only when checkInput runs.
        clientFeatureGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clientFeatureAdapter.updateUI(position);
            }
        });
    }

    /**
     * Inflates the three page layouts, injects the annotated fields from each into this activity,
     * and hands the pages to ClientPagerAdapter in the order basicinfo, detailinfo, ownerinfo.
     */
    private void initViewpager() {
        View basicinfo = this.getLayoutInflater().inflate(R.layout.clientbasicinfo, null);
        View detailinfo = this.getLayoutInflater().inflate(R.layout.clientdetailinfo, null);
        View ownerinfo = this.getLayoutInflater().inflate(R.layout.clientownerinfo, null);
        // Each inject call fills only the fields whose ids exist in that page, so all three passes
        // are needed to reach every field.
        x.view().inject(this, basicinfo);
        x.view().inject(this, detailinfo);
        x.view().inject(this, ownerinfo);

        mViewList.add(basicinfo);
        mViewList.add(detailinfo);
        mViewList.add(ownerinfo);

        // The adapter keeps the same list, so pages are never inflated again.
        mClientInfoVp.setAdapter(new ClientPagerAdapter(mViewList));

    }

    /**
     * Requests common options only while none are held. On success it caches them in the
     * common_option preference and builds the tag grid. With a view argument (a picker tapped
     * before options arrived), it opens that picker and builds the grid only if it is missing;
     * with null (the call from init), it always builds the grid.
     */
    private void getOptionsData(final View v) {
        OkHttpCallback<CommonOptions> callback = new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                if (httpResponse != null) {
                    if (httpResponse.result != null) {
                        CommonOptions commonOptions = httpResponse.result;
                        mCommonOptions = commonOptions;
                        // Cached so that a later start with if_change_config false can skip the
                        // request.
                        PreferenceUtils.writeObjectConfig("common_option", commonOptions, mContext);
                        CommonOptions.Options options = commonOptions.options;
                        if (options != null) {
                            // Tapping a picker before options loaded opens the picker
                            // automatically once they arrive.
                            if (v != null) {
                                showOptionsDialog(v);
                                if (clientFeatureAdapter == null) {
                                    initCheckMutiGridAdapter();
                                }
                            }
                        }
                        if (options != null && v == null) {
                            initCheckMutiGridAdapter();
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Failures other than the network-unavailable message are silent here.
                if (!TextUtils.isEmpty(e.getMessage()) && "网络不可用,请检查网络".equals(e.getMessage())) {
                    AlertToast(e.getMessage());
                }
            }
        };
        // Callers check mCommonOptions before calling, so this guard only stops duplicate
        // requests.
        if (mCommonOptions == null) {
            String token = PreferenceUtils.readStrConfig("token", mContext, "");
            mCommonRequest.getCommonOptions(token, CommonOptions.class, callback);
        }
    }

    /**
     * Loads the record for clientId behind a progress dialog. OkHttpUtil.checkCode may end
     * processing before the HTTP code is read. On HTTP 200 it replaces mClientSource and
     * MobileList, then requests required fields and fills the form. deletMobile also calls it to
     * reload everything after a phone is removed.
     */
    private void getClientSource() {
        showProgressDialog();
        mClientRequest.getClientSourceInfo(clientId + "", GetClientSourceResult.class, new OkHttpCallback<GetClientSourceResult>() {
            @Override
            public void onResponse(HttpResponse<GetClientSourceResult> httpResponse) {
                hideProgressDialog();

                // A false result from checkCode ends handling here, with the progress dialog
                // already hidden.
                if (!OkHttpUtil.checkCode(httpResponse.result, mContext)) {
                    return;
                }

                if (httpResponse.response.code() == 200) {
                    // The whole model is swapped, so picker values chosen before a reload are
                    // replaced by the server's values.
                    mClientSource = httpResponse.result.clientSource;
                    mClientSource.buttons = httpResponse.result.clientSource.buttons;
                    MobileList = mClientSource.mobiles;
                    // Requested only now, because initXing picks the price and pay-way stars from
                    // the loaded type.
                    getRequireOptions();
                    // Fills the form and rebuilds the contact adapter from the new record.
                    initClientInfo();
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // Uses the network-unavailable message when it is the exception text, otherwise
                // the generic network error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * Lists the missing field labels in a RequiredFieldsDialog; clickListener is attached to its
     * positive button.
     */
    public void showRequiredFieldsDialog(List<String> options, DialogInterface.OnClickListener clickListener) {
        RequiredFieldsDialog.Builder mRequiredFieldsDialog = new RequiredFieldsDialog.Builder(this);
        mRequiredFieldsDialog.setRequiredFields(options);
        mRequiredFieldsDialog.setPositiveButton(clickListener);
        mRequiredFieldsDialog.create().show();
    }

    /**
     * Validates the form and, on success, writes the range inputs back into mClientSource; it
     * returns false after showing a dialog or toast. First it collects every missing required
     * field and reports them all in one dialog. Only after that does it check numeric ranges one
     * at a time, stopping at the first problem. Picker fields are checked on mClientSource, while
     * range fields are read from the inputs. Earlier ranges are written to the model even when a
     * later check fails.
     */
    private boolean checkInput() {
        // Clears highlights left from an earlier attempt, so only fields that fail this run end up
        // coloured.
        resetHighLight();
        // Starts a fresh list, because the dialog and highLight use whatever this run adds.
        tipsFields.clear();
        String name = clientName.getText().toString().trim();

        String priceLow = clientPriceLeast.getText().toString().trim();
        String priceHigh = clientPriceMost.getText().toString().trim();
        String houseAreaMin = clientAreaLeast.getText().toString().trim();
        String houseAreaMax = clientAreaMost.getText().toString().trim();
        String roomCountLeast = clientRoomLeast.getText().toString().trim();
        String roomCountMost = clientRoomMost.getText().toString().trim();
        String hallCountLeast = clientHallLeast.getText().toString().trim();
        String hallCountMost = clientHallMost.getText().toString().trim();

        // The name is required whatever requiredFields says.
        if (TextUtils.isEmpty(name)) {
            tipsFields.add("客户姓名");
        }

        //价格*
        if (mClientSource.type != null && TextUtils.equals(mClientSource.type, "求租") && requiredFields.contains("lease_price")) {
            // A range counts as given when either end has text, so only two blank ends fail. For
            // example, a low of "500" with an empty high passes.
            if (TextUtils.isEmpty(priceLow) && TextUtils.isEmpty(priceHigh)) {
                tipsFields.add("价格");
            }
        } else if (mClientSource.type != null && TextUtils.equals(mClientSource.type, "求购") && requiredFields.contains("sale_price")) {
            if (TextUtils.isEmpty(priceLow) && TextUtils.isEmpty(priceHigh)) {
                tipsFields.add("价格");
            }
        } else {
            // When the current type has no price requirement, the star is hidden here too, keeping
            // it in step with a type changed after initXing ran.
            priceXing.setVisibility(View.GONE);
        }


        //客户来源*
        if (requiredFields.contains("come_from")) {
            // The source comes from a picker, so it is checked on the model rather than on the
            // view text.
            if (TextUtils.isEmpty(mClientSource.comeFrom)) {
                tipsFields.add("客户来源");
            }
        }
        //面积*
        if (requiredFields.contains("area")) {
            // An area range such as least "80" and most "" counts as filled.
            if (TextUtils.isEmpty(houseAreaMin) && TextUtils.isEmpty(houseAreaMax)) {
                tipsFields.add("面积");
            }
        }
        //户型*
        if (requiredFields.contains("house_num")) {
            if (TextUtils.isEmpty(roomCountLeast) && TextUtils.isEmpty(roomCountMost)) {
                tipsFields.add("室数");
            }
        }
        //客厅*
        if (requiredFields.contains("hall")) {
            if (TextUtils.isEmpty(hallCountLeast) && TextUtils.isEmpty(hallCountMost)) {
                tipsFields.add("客厅");
            }
        }
        //区域*
        if (requiredFields.contains("district")) {
            // District is satisfied by at least one id stored when the district popup was
            // confirmed.
            if (mClientSource.districtId == null || mClientSource.districtId.size() == 0) {
                tipsFields.add("区域");
            }
        }
        //用途*
        if (requiredFields.contains("purpose")) {
            if (TextUtils.isEmpty(mClientSource.purpose)) {
                tipsFields.add("用途");
            }
        }
        //等级*
        if (requiredFields.contains("level")) {
            if (TextUtils.isEmpty(mClientSource.clientLevel)) {
                tipsFields.add("等级");
            }
        }

        //卫生间*
        String toiletCountLeast = clientToiletLeast.getText().toString().trim();
        // Toilet, floor and age are read here; the required checks and the range checks below both
        // use these strings.
        String toiletCountMost = clientToiletMost.getText().toString().trim();
        //楼层*
        String floorLow = clientFloorLeast.getText().toString().trim();
        String floorHigh = clientFloorMost.getText().toString().trim();
        //房龄*
        String houseAgeLow = clientAgeLeast.getText().toString().trim();
        String houseAgeHigh = clientAgeMost.getText().toString().trim();
        // Same either-end rule as the other ranges.
        if (requiredFields.contains("toilet")) {
            if (TextUtils.isEmpty(toiletCountLeast) && TextUtils.isEmpty(toiletCountMost)) {
                tipsFields.add("卫生间");
            }
        }
        if (requiredFields.contains("floor")) {
            if (TextUtils.isEmpty(floorLow) && TextUtils.isEmpty(floorHigh)) {
                tipsFields.add("楼层");
            }
        }
        if (requiredFields.contains("house_age")) {
            if (TextUtils.isEmpty(houseAgeLow) && TextUtils.isEmpty(houseAgeHigh)) {
                tipsFields.add("房龄");
            }
        }
        //装修*
        if (requiredFields.contains("decoration")) {
            // Multi-choice picker fields fail when the stored list is null or empty.
            if (mClientSource.decorationLevel == null || mClientSource.decorationLevel.size() == 0) {
                tipsFields.add("装修");
            }
        }
        //朝向*
        if (requiredFields.contains("direction")) {
            if (mClientSource.direction == null || mClientSource.direction.size() == 0) {
                tipsFields.add("朝向");
            }
        }
        //建筑类型*
        if (requiredFields.contains("building_type")) {
            if (mClientSource.archType == null || mClientSource.archType.size() == 0) {
                tipsFields.add("建筑类型");
            }
        }

        //付款方式*
        if ("求购".equals(mClientSource.type)) {
            // The pay-way key follows the type; for a type that is neither 求购 nor 求租, pay way is
            // not checked.
            if (requiredFields.contains("pay_way")) {
                if (mClientSource.pay_way == null || mClientSource.pay_way.size() == 0) {
                    tipsFields.add("付款方式");
                }
            }
        } else if ("求租".equals(mClientSource.type)) {
            // The rental list is checked under lease_pay_way and reported with the label 付租方式,
            // which highLight matches for rentals.
            if (requiredFields.contains("lease_pay_way")) {
                if (mClientSource.lease_pay_way == null || mClientSource.lease_pay_way.size() == 0) {
                    tipsFields.add("付租方式");
                }
            }
        }

        //物业*
        if (TextUtils.isEmpty(mClientSource.communityType) && requiredFields.contains("property_type")) {
            // Property type is a single-choice value stored as text, so emptiness is tested on the
            // string.
            tipsFields.add("物业");
        }
        //配套*
        if ((mClientSource.supporting == null || mClientSource.supporting.size() == 0) && requiredFields.contains("supporting")) {
            tipsFields.add("配套");
        }
        //状态
        if (TextUtils.isEmpty(mClientSource.clientStatus)) {
            // Status is always required, matching the star that initXing always shows.
            tipsFields.add("状态");
        }

        // All missing labels are shown together. Rows are highlighted only after the user
        // dismisses the dialog, through highLight.
        if (tipsFields.size() != 0) {
            showRequiredFieldsDialog(tipsFields, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // highLight runs on the same tipsFields list this call built.
                    dialog.dismiss();
                    highLight(tipsFields);
                }
            });
            return false;
        }


        // Numeric checks: each failure shows a toast, highlights the row and stops, so only the
        // first bad range is reported. Blank ends are skipped, so a single bound is allowed. For
        // example, low "300" and high "200" pass the sign checks and then fail the ordering check.
        if (!TextUtils.isEmpty(priceLow) && Float.parseFloat(priceLow) < 0) {
            AlertToast("价格最小值不能小于0");
            ll_price.setBackgroundColor(getResources().getColor(R.color.highlight));
            price.setTextColor(getResources().getColor(R.color.highlightfont));
            return false;
        }
        if (!TextUtils.isEmpty(priceHigh) && Float.parseFloat(priceHigh) < 0) {
            AlertToast("价格最大值不能小于0");
            ll_price.setBackgroundColor(getResources().getColor(R.color.highlight));
            price.setTextColor(getResources().getColor(R.color.highlightfont));
            return false;
        }
        // Both ends are compared as floats, so "1.5" and "2" compare as numbers, not as text.
        if (!TextUtils.isEmpty(priceLow) && !TextUtils.isEmpty(priceHigh) && Float.parseFloat(priceLow) > Float.parseFloat(priceHigh)) {
            AlertToast("价格最小值不能大于最大值");
            price.setTextColor(getResources().getColor(R.color.highlightfont));
            ll_price.setBackgroundColor(getResources().getColor(R.color.highlight));
            return false;
        }
        // Both price objects are rebuilt: the one for the current type receives the inputs, and
        // the other gets its f and t set to null, so only one of priceRange and rentPriceRange
        // carries values. For a type that is neither, neither field is replaced.
        ClientSource.PriceRange clientPriceRange = new ClientSource.PriceRange();
        ClientSource.RentPriceRange clientPriceRange2 = new ClientSource.RentPriceRange();
        if ("求租".equals(mClientSource.type)) {
            clientPriceRange2.f = priceLow;
            clientPriceRange2.t = priceHigh;
            mClientSource.rentPriceRange = clientPriceRange2;
            clientPriceRange.f = null;
            clientPriceRange.t = null;
            mClientSource.priceRange = clientPriceRange;
        } else if ("求购".equals(mClientSource.type)) {
            // A purchase stores low and high in priceRange's f and t.
            clientPriceRange.f = priceLow;
            clientPriceRange.t = priceHigh;
            mClientSource.priceRange = clientPriceRange;
            clientPriceRange2.f = null;
            clientPriceRange2.t = null;
            mClientSource.rentPriceRange = clientPriceRange2;
        }

        // Area follows the same pattern: sign of each end, then order, each failure highlighting
        // the area row.
        if (!TextUtils.isEmpty(houseAreaMin) && Float.parseFloat(houseAreaMin) < 0) {
            AlertToast("面积最小值不能小于0");
            ll_area.setBackgroundColor(getResources().getColor(R.color.highlight));
            area.setTextColor(getResources().getColor(R.color.highlightfont));
            return false;
        }
        if (!TextUtils.isEmpty(houseAreaMax) && Float.parseFloat(houseAreaMax) < 0) {
            AlertToast("面积最大值不能小于0");
            ll_area.setBackgroundColor(getResources().getColor(R.color.highlight));
            area.setTextColor(getResources().getColor(R.color.highlightfont));
            return false;
        }

        if (!TextUtils.isEmpty(houseAreaMin) && !TextUtils.isEmpty(houseAreaMax) && Float.parseFloat(houseAreaMin) > Float.parseFloat(houseAreaMax)) {
            AlertToast("面积最小值不能大于最大值");
            ll_area.setBackgroundColor(getResources().getColor(R.color.highlight));
            area.setTextColor(getResources().getColor(R.color.highlightfont));
            return false;
        }

        // Stored as the trimmed strings, min into f and max into t; a blank end is stored as an
        // empty string.
        ClientSource.ArchsqureRange clientArchsqureRange = new ClientSource.ArchsqureRange();
        clientArchsqureRange.f = houseAreaMin;
        clientArchsqureRange.t = houseAreaMax;
        mClientSource.archsqureRange = clientArchsqureRange;

        // Room counts repeat the sign-then-order pattern and highlight the room row on failure.
        if (!TextUtils.isEmpty(roomCountLeast) && Float.parseFloat(roomCountLeast) < 0) {
            AlertToast("户型最小值不能小于0");
            room.setTextColor(getResources().getColor(R.color.highlightfont));
            ll_room.setBackgroundColor(getResources().getColor(R.color.highlight));
            return false;
        }
        if (!TextUtils.isEmpty(roomCountMost) && Float.parseFloat(roomCountMost) < 0) {
            AlertToast("户型最大值不能小于0");
            room.setTextColor(getResources().getColor(R.color.highlightfont));
            ll_room.setBackgroundColor(getResources().getColor(R.color.highlight));
            return false;
        }

        if (!TextUtils.isEmpty(roomCountLeast) && !TextUtils.isEmpty(roomCountMost) && Integer.parseInt(roomCountLeast) > Integer.parseInt(roomCountMost)) {
            AlertToast("户型最小值不能大于最大值");
            room.setTextColor(getResources().getColor(R.color.highlightfont));
            ll_room.setBackgroundColor(getResources().getColor(R.color.highlight));
            return false;
        }
        ClientSource.R clientR = new ClientSource.R();
        clientR.f = roomCountLeast;
        clientR.t = roomCountMost;
        // Writes through mClientSource.structure, which comes from the loaded record; this method
        // does not create it.
        mClientSource.structure.r = clientR;


        // Hall counts repeat the same pattern on the hall row.
        if (!TextUtils.isEmpty(hallCountLeast) && Float.parseFloat(hallCountLeast) < 0) {
            AlertToast("客厅最小值不能小于0");
            ll_hall.setBackgroundColor(getResources().getColor(R.color.highlight));
            hall.setTextColor(getResources().getColor(R.color.highlightfont));
            return false;
        }
        if (!TextUtils.isEmpty(hallCountMost) && Float.parseFloat(hallCountMost) < 0) {
            AlertToast("客厅最大值不能小于0");
            ll_hall.setBackgroundColor(getResources().getColor(R.color.highlight));
            hall.setTextColor(getResources().getColor(R.color.highlightfont));
            return false;
        }
        if (!TextUtils.isEmpty(hallCountLeast) && !TextUtils.isEmpty(hallCountMost) && Integer.parseInt(hallCountLeast) > Integer.parseInt(hallCountMost)) {
            AlertToast("客厅最小值不能大于最大值");
            ll_hall.setBackgroundColor(getResources().getColor(R.color.highlight));
            hall.setTextColor(getResources().getColor(R.color.highlightfont));
            return false;
        }
        // Both hall strings are stored as typed, blank ends included.
        ClientSource.T sInterge2 = new ClientSource.T();
        sInterge2.f = hallCountLeast;
        sInterge2.t = hallCountMost;
        mClientSource.structure.t = sInterge2;

        // Toilet, floor and age are checked only when both ends are filled. A single filled end is
        // copied without checks, and a blank end leaves that field of the new object unset. For
        // example, least "2" and most blank sets only f. Their toasts do not highlight a row.
        ClientSource.W sInterge3 = new ClientSource.W();
        if (!TextUtils.isEmpty(toiletCountLeast) && !TextUtils.isEmpty(toiletCountMost)) {
            if (Integer.parseInt(toiletCountMost) < 0) {
                AlertToast("卫生间最大值不能小于0");
                return false;
            } else if (Integer.parseInt(toiletCountLeast) > Integer.parseInt(toiletCountMost)) {
                AlertToast("卫生间最小值不能大于最大值");
                return false;
            }
            sInterge3.f = toiletCountLeast;
            sInterge3.t = toiletCountMost;
        } else if (!TextUtils.isEmpty(toiletCountLeast) && TextUtils.isEmpty(toiletCountMost)) {
            sInterge3.f = toiletCountLeast;
        } else if (TextUtils.isEmpty(toiletCountLeast) && !TextUtils.isEmpty(toiletCountMost)) {
            sInterge3.t = toiletCountMost;
        }
        // Replaces any toilet range loaded from the server, even when both inputs are blank.
        mClientSource.structure.w = sInterge3;

        // Turns the grid's selected labels into four flags: 急切→u, 全款→a, 学区房→e, 地铁房→s, the reverse
        // of the mapping in initClientInfo and initCheckMutiGridAdapter. If the grid adapter was
        // never built, the loaded clientTags stay as they were.
        if (clientFeatureAdapter != null) {
            List<String> options = clientFeatureAdapter.getSelectedOptions();
            ClientTags tags = new ClientTags();
            if (options.contains("急切")) {
                tags.u = true;
            } else {
                tags.u = false;
            }
            if (options.contains("全款")) {
                tags.a = true;
            } else {
                tags.a = false;
            }
            if (options.contains("学区房")) {
                tags.e = true;
            } else {
                tags.e = false;
            }
            if (options.contains("地铁房")) {
                tags.s = true;
            } else {
                tags.s = false;
            }
            // A new ClientTags object replaces the loaded one, so every flag is rewritten from the
            // current selection.
            mClientSource.clientTags = tags;
        }

        // Floor range: when both ends are given, either end being negative fails, and so does low
        // above high. For example, "3" and "12" are stored as f "3" and t "12".
        ClientSource.FloorRange fIntegerRange = new ClientSource.FloorRange();
        if (!TextUtils.isEmpty(floorLow) && !TextUtils.isEmpty(floorHigh)) {
            if (Integer.parseInt(floorHigh) < 0 || Integer.parseInt(floorLow) < 0) {
                AlertToast("楼层最小值不能小于0");
                return false;
            }
            if (Integer.parseInt(floorLow) > Integer.parseInt(floorHigh)) {
                AlertToast("楼层最小值不能大于最大值");
                return false;
            }
            fIntegerRange.f = floorLow;
            fIntegerRange.t = floorHigh;
        } else if (!TextUtils.isEmpty(floorLow) && TextUtils.isEmpty(floorHigh)) {
            fIntegerRange.f = floorLow;
        } else if (TextUtils.isEmpty(floorLow) && !TextUtils.isEmpty(floorHigh)) {
            fIntegerRange.t = floorHigh;
        }
        mClientSource.floorRange = fIntegerRange;

        // House age follows the floor pattern. The negative check runs separately for each end
        // before the order check.
        ClientSource.AgeRange aInterge = new ClientSource.AgeRange();
        if (!TextUtils.isEmpty(houseAgeLow) && !TextUtils.isEmpty(houseAgeHigh)) {
            if (Integer.parseInt(houseAgeLow) < 0) {
                AlertToast("房龄最小值不能小于0");
                return false;
            }
            if (Integer.parseInt(houseAgeHigh) < 0) {
                AlertToast("房龄最小值不能小于0");
                return false;
            }
            if (Integer.parseInt(houseAgeLow) > Integer.parseInt(houseAgeHigh)) {
                AlertToast("房龄最小值不能大于最大值");
                return false;
            }
            aInterge.f = houseAgeLow;
            aInterge.t = houseAgeHigh;
        } else if (!TextUtils.isEmpty(houseAgeLow) && TextUtils.isEmpty(houseAgeHigh)) {
            aInterge.f = houseAgeLow;
        } else if (TextUtils.isEmpty(houseAgeLow) && !TextUtils.isEmpty(houseAgeHigh)) {
            aInterge.t = houseAgeHigh;
        }
        mClientSource.ageRange = aInterge;

        // The name and description are copied from the inputs only here, not while the user types.
        mClientSource.name = name;
        String des = clientDescription.getText().toString().trim();
        mClientSource.description = des;

        // Null lists from the server are replaced with empty lists, so these fields hold empty
        // lists rather than null when modifyClient serializes the record.
        if (mClientSource.businessId == null) {
            mClientSource.businessId = new ArrayList<>();
        }
        if (mClientSource.communityId == null) {
            mClientSource.communityId = new ArrayList<>();
        }
        if (mClientSource.ownershipType == null) {
            mClientSource.ownershipType = new ArrayList<>();
        }

        if (mClientSource.decorationLevel == null) {
            mClientSource.decorationLevel = new ArrayList<>();
        }
        if (mClientSource.direction == null) {
            mClientSource.direction = new ArrayList<>();
        }
        if (mClientSource.archType == null) {
            mClientSource.archType = new ArrayList<>();
        }
        if (mClientSource.pay_way == null) {
            mClientSource.pay_way = new ArrayList<>();
        }
        if (mClientSource.lease_pay_way == null) {
            mClientSource.lease_pay_way = new ArrayList<>();
        }
        if (mClientSource.specialType == null) {
            mClientSource.specialType = new ArrayList<>();
        }
        if (mClientSource.supporting == null) {
            mClientSource.supporting = new ArrayList<>();
        }
        if (mClientSource.facilityType == null) {
            mClientSource.facilityType = new ArrayList<>();
        }
        // A record with no tags gets all four flags set to false.
        if (mClientSource.clientTags == null) {
            ClientTags tags = new ClientTags();
            tags.u = false;
            tags.a = false;
            tags.e = false;
            tags.s = false;
            mClientSource.clientTags = tags;
        }
        // Reaching this point means every required and range check passed and the model holds the
        // form's current values.
        return true;
    }

    /**
     * Sets every highlightable row back to a white background and the normal label colour.
     */
    public void resetHighLight() {
        ll_name.setBackgroundColor(getResources().getColor(R.color.white));
        name.setTextColor(getResources().getColor(R.color.blackfont));

        //卫生间*
        ll_toilet.setBackgroundColor(getResources().getColor(R.color.white));
        toilet.setTextColor(getResources().getColor(R.color.blackfont));

        //楼层*
        ll_floor.setBackgroundColor(getResources().getColor(R.color.white));
        floor.setTextColor(getResources().getColor(R.color.blackfont));

        //房龄*
        ll_age.setBackgroundColor(getResources().getColor(R.color.white));
        age.setTextColor(getResources().getColor(R.color.blackfont));

        //朝向*

        ll_direction.setBackgroundColor(getResources().getColor(R.color.white));
        direction.setTextColor(getResources().getColor(R.color.blackfont));

        //装修*
        ll_decoration.setBackgroundColor(getResources().getColor(R.color.white));
        decoration.setTextColor(getResources().getColor(R.color.blackfont));

        //配套*
        ll_mat.setBackgroundColor(getResources().getColor(R.color.white));
        mat.setTextColor(getResources().getColor(R.color.blackfont));

        //标签内容
        ll_feature.setBackgroundColor(getResources().getColor(R.color.white));
        feature.setTextColor(getResources().getColor(R.color.blackfont));

        //物业*
        ll_PropertyType.setBackgroundColor(getResources().getColor(R.color.white));
        property.setTextColor(getResources().getColor(R.color.blackfont));

        //状态
        ll_Statue.setBackgroundColor(getResources().getColor(R.color.white));
        status.setTextColor(getResources().getColor(R.color.blackfont));

        //建筑类型*
        ll_StructureType.setBackgroundColor(getResources().getColor(R.color.white));
        structure.setTextColor(getResources().getColor(R.color.blackfont));

        //付款方式*
        ll_payway.setBackgroundColor(getResources().getColor(R.color.white));
        payway.setTextColor(getResources().getColor(R.color.blackfont));

        //价格*
        ll_price.setBackgroundColor(getResources().getColor(R.color.white));
        price.setTextColor(getResources().getColor(R.color.blackfont));

        //面积*
        ll_area.setBackgroundColor(getResources().getColor(R.color.white));
        area.setTextColor(getResources().getColor(R.color.blackfont));

        //户型*
        ll_room.setBackgroundColor(getResources().getColor(R.color.white));
        room.setTextColor(getResources().getColor(R.color.blackfont));

        //客厅*
        ll_hall.setBackgroundColor(getResources().getColor(R.color.white));
        hall.setTextColor(getResources().getColor(R.color.blackfont));

        //区域*
        ll_district.setBackgroundColor(getResources().getColor(R.color.white));
        district.setTextColor(getResources().getColor(R.color.blackfont));

        //用途*
        ll_use.setBackgroundColor(getResources().getColor(R.color.white));
        use.setTextColor(getResources().getColor(R.color.blackfont));

        //等级*
        ll_level.setBackgroundColor(getResources().getColor(R.color.white));
        level.setTextColor(getResources().getColor(R.color.blackfont));
    }

    /**
     * Colours the row of each label found in tips; the labels must match the ones checkInput adds.
     * The name row is judged from the input itself instead of from tips.
     */
    private void highLight(List<String> tips) {

        //卫生间*
        if (tips.contains("卫生间")) {
            ll_toilet.setBackgroundColor(getResources().getColor(R.color.highlight));
            toilet.setTextColor(getResources().getColor(R.color.highlightfont));
        }
        //楼层*
        if (tips.contains("楼层")) {
            ll_floor.setBackgroundColor(getResources().getColor(R.color.highlight));
            floor.setTextColor(getResources().getColor(R.color.highlightfont));
        }

        //房龄*
        if (tips.contains("房龄")) {
            ll_age.setBackgroundColor(getResources().getColor(R.color.highlight));
            age.setTextColor(getResources().getColor(R.color.highlightfont));
        }


        //朝向*
        if (tips.contains("朝向")) {
            ll_direction.setBackgroundColor(getResources().getColor(R.color.highlight));
            direction.setTextColor(getResources().getColor(R.color.highlightfont));
        }


        //装修*
        if (tips.contains("装修")) {
            ll_decoration.setBackgroundColor(getResources().getColor(R.color.highlight));
            decoration.setTextColor(getResources().getColor(R.color.highlightfont));
        }


        //配套*
        if (tips.contains("配套")) {
            ll_mat.setBackgroundColor(getResources().getColor(R.color.highlight));
            mat.setTextColor(getResources().getColor(R.color.highlightfont));
        }


        //物业*
        if (tips.contains("物业")) {
            ll_PropertyType.setBackgroundColor(getResources().getColor(R.color.highlight));
            property.setTextColor(getResources().getColor(R.color.highlightfont));
        }


        //状态
        if (tips.contains("状态")) {
            ll_Statue.setBackgroundColor(getResources().getColor(R.color.highlight));
            status.setTextColor(getResources().getColor(R.color.highlightfont));
        }


        //建筑类型*
        if (tips.contains("建筑类型")) {
            ll_StructureType.setBackgroundColor(getResources().getColor(R.color.highlight));
            structure.setTextColor(getResources().getColor(R.color.highlightfont));
        }


        //付款方式*
        if ("求购".equals(mClientSource.type)) {
            // The pay-way label differs by type, so the type decides which label to look for.
            if (tips.contains("付款方式")) {
                ll_payway.setBackgroundColor(getResources().getColor(R.color.highlight));
                payway.setTextColor(getResources().getColor(R.color.highlightfont));
            }
        } else if ("求租".equals(mClientSource.type)) {
            if (tips.contains("付租方式")) {
                ll_payway.setBackgroundColor(getResources().getColor(R.color.highlight));
                payway.setTextColor(getResources().getColor(R.color.highlightfont));
            }
        }

        //价格*
        if (tips.contains("价格")) {
            ll_price.setBackgroundColor(getResources().getColor(R.color.highlight));
            price.setTextColor(getResources().getColor(R.color.highlightfont));
        }

        //面积*
        if (tips.contains("面积")) {
            ll_area.setBackgroundColor(getResources().getColor(R.color.highlight));
            area.setTextColor(getResources().getColor(R.color.highlightfont));
        }
        //户型*
        if (tips.contains("室数")) {
            ll_room.setBackgroundColor(getResources().getColor(R.color.highlight));
            room.setTextColor(getResources().getColor(R.color.highlightfont));
        }

        //客厅*
        if (tips.contains("客厅")) {

            ll_hall.setBackgroundColor(getResources().getColor(R.color.highlight));
            hall.setTextColor(getResources().getColor(R.color.highlightfont));
        }

        //区域*
        if (tips.contains("区域")) {
            ll_district.setBackgroundColor(getResources().getColor(R.color.highlight));
            district.setTextColor(getResources().getColor(R.color.highlightfont));
        }

        //用途*
        if (tips.contains("用途")) {
            ll_use.setBackgroundColor(getResources().getColor(R.color.highlight));
            use.setTextColor(getResources().getColor(R.color.highlightfont));
        }
        //等级*
        if (tips.contains("等级")) {
            ll_level.setBackgroundColor(getResources().getColor(R.color.highlight));
            level.setTextColor(getResources().getColor(R.color.highlightfont));
        }

        // An empty name is always missing, so its row is highlighted without a lookup in tips.
        if (TextUtils.isEmpty(clientName.getText().toString().trim())) {

            ll_name.setBackgroundColor(getResources().getColor(R.color.highlight));
            name.setTextColor(getResources().getColor(R.color.highlightfont));
        }
    }

    /**
     * Sends the validated record behind a progress dialog. On HTTP 200, a result code or
     * status_code of 1001 is shown and the screen stays open; anything else counts as success,
     * sets result 2 and closes. A non-200 reply with status_code 422 shows the server's error
     * text, or nothing when errors is null. Any other reply shows the generic network error.
     */
    private void modifyClient() {
        showProgressDialog();
        // The city comes from the cityid preference, with 159 when it is unset, the same fallback
        // getDistrictList uses.
        mClientSource.city_id = PreferenceUtils.readIntConfig("cityid", mContext, 159);
        // The first mobile supplies the top-level phone and gender. mobiles must not be null here;
        // an empty list leaves both fields unchanged.
        if (mClientSource.mobiles.size() > 0) {
            mClientSource.phone = mClientSource.mobiles.get(0).phone;
            mClientSource.gender = mClientSource.mobiles.get(0).gender;
        }
        String json1 = GsonUtil.objectToJson(mClientSource);
        // The record is serialized to JSON and that JSON parsed as ClientSourceEdit, which is the
        // object actually sent.
        ClientSourceEdit clientSourceEdit = GsonUtil.jsonToObject(ClientSourceEdit.class, json1);
        mClientRequest.updateClientSource(clientId + "", clientSourceEdit, GetClientInfoResult.class, new OkHttpCallback<GetClientInfoResult>() {

            @Override
            public void onResponse(HttpResponse<GetClientInfoResult> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    // A 1001 result code shows the server message in a dialog that the user must
                    // dismiss.
                    if (httpResponse.result.code == 1001) {
                        showDialog("提示", httpResponse.result.message, getString(R.string.confirm), null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, null);
                    } else if (httpResponse.result.status_code == 1001) {
                        // A 1001 status_code shows the message as a toast instead of a dialog.
                        AlertToast(httpResponse.result.message);
                    } else {
                        AlertToast("修改客源成功");
                        // Result 2 tells the calling screen the record changed, the same code the
                        // contact and organisation paths set.
                        setResult(2);
                        finish();
                    }
                } else if (httpResponse.result.status_code == 422) {
                    // For a 422 reply without an errors object, nothing is shown and the progress
                    // dialog is already hidden.
                    if (httpResponse.result.errors == null) {
                        return;
                    }
                    showDialog("提示", httpResponse.result.errors.getErrText(), getString(R.string.confirm), null, new DialogInterface.OnClickListener() {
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
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    private String location;

    /**
     * Moves the pager with a smooth scroll when a radio button is checked. The page listener then
     * checks the same button again, and the loop stops because re-checking the checked button and
     * re-selecting the current page fire nothing further.
     */
    @Event(type = RadioGroup.OnCheckedChangeListener.class, value = R.id.rg_client)
    private void onCheckChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_baseinfo:
                mClientInfoVp.setCurrentItem(0, true);
                break;
            case R.id.rb_clientinfo:
                mClientInfoVp.setCurrentItem(1, true);
                break;
            case R.id.rb_ownerinfo:
                mClientInfoVp.setCurrentItem(2, true);
                break;
        }
    }


    @Event(value = {R.id.clientDistrict, R.id.clientBusiness, R.id.clientComefrom,
            R.id.clientType, R.id.clientSupport, R.id.clientDirection, R.id.clientDecoration,
            R.id.clientPayWay, R.id.clientUse, R.id.clientCommunity, R.id.layout_add_contact,
            R.id.clientLevel, R.id.right, R.id.clientStatue,
            R.id.clientStructureType, R.id.clientPropertyType, R.id.show_more,
            R.id.clientName}, type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            // Makes sure the id list exists, because showDistrictWindow reads it to pre-select
            // rows. Districts are fetched only on the first tap.
            case R.id.clientDistrict:
                if (mClientSource.districtId == null) {
                    mClientSource.districtId = new ArrayList<>();
                }
                if (mDistricts != null && mDistricts.size() > 0) {
                    showDistrictWindow(mDistricts);
                } else {
                    getDistrictList();
                }
                break;
            // Business areas depend on the chosen districts, so at least one district must be
            // stored first.
            case R.id.clientBusiness:
                if (mClientSource.districtId == null) {
                    mClientSource.districtId = new ArrayList<>();
                }
                if (mClientSource.districtId.size() == 0) {
                    AlertToast("请选择区域");
                    return;
                }
                if (mClientSource.businessId == null) {
                    mClientSource.businessId = new ArrayList<>();
                }
                // Starts the per-district request chain at position 0.
                getBusinessList(0);
                break;
            // Communities depend on chosen business areas, so at least one must be stored first.
            case R.id.clientCommunity:
                if (mClientSource.businessId == null) {
                    mClientSource.businessId = new ArrayList<>();
                }
                if (mClientSource.businessId.size() == 0) {
                    AlertToast("请选择商圈");
                    return;
                }
                if (mClientSource.communityId == null) {
                    mClientSource.communityId = new ArrayList<>();
                }
                // Starts the per-business request chain at position 0.
                getCommunityList(0);
                break;

            // Every option-list picker shares this path. When options have not loaded yet,
            // getOptionsData fetches them and opens the picker afterwards.
            case R.id.clientSupport:
            case R.id.clientDirection:
            case R.id.clientDecoration:
            case R.id.clientUse:
            case R.id.clientComefrom:
            case R.id.clientType:
            case R.id.clientLevel:
            case R.id.clientStatue:
            case R.id.clientStructureType:
            case R.id.clientPropertyType:
            case R.id.clientPayWay:
                if (mCommonOptions == null) {
                    getOptionsData(v);
                } else {
                    showOptionsDialog(v);
                }
                break;
            // Opens the contact editor in add mode (isadd 1) for this client. The result comes
            // back through requestCode 1.
            case R.id.layout_add_contact:
                LogUtil.i("devtag", "xinzeng");
                Intent addCallIntent = new Intent(mContext, AddUpdateClientMobiles.class);

                //循环一下如果有电话为空表示可以添加了
                for (Mobile m : mClientSource.mobiles) {
                    // The first mobile without a number gives its mobile_type as whom; if every
                    // mobile has a number, whom is not sent.
                    if (TextUtils.isEmpty(m.phone)) {
                        addCallIntent.putExtra("whom", m.mobile_type);
                        break;
                    }
                }

                addCallIntent.putExtra("isadd", 1);
                addCallIntent.putExtra("id", clientId);
                startActivityForResult(addCallIntent, 1);

                break;

            case R.id.right:
                // The server's buttons.if_save decides whether saving is allowed; when it is
                // false, its message explains why.
                if (!mClientSource.buttons.if_save) {
                    AlertToast(mClientSource.buttons.if_save_message);
                    return;
                }

                // modifyClient runs only when validation passed and the model holds the form
                // values.
                if (checkInput()) {
                    modifyClient();
                }
                break;
            // Shows or hides the extra fields, swapping the link text and the arrow icon.
            case R.id.show_more:
                if (ll_more.getVisibility() == View.GONE) {
                    ll_more.setVisibility(View.VISIBLE);
                    show_more.setText("收起更多信息");
                    show_more.setCompoundDrawables(null, null, upDrawable, null);
                } else if (ll_more.getVisibility() == View.VISIBLE) {
                    ll_more.setVisibility(View.GONE);
                    show_more.setText("修改更多信息");
                    show_more.setCompoundDrawables(null, null, downDrawable, null);
                }
                break;
            case R.id.clientName:
                // Taps only explain why the name cannot be edited; the field is made read-only by
                // its input type in initClientInfo.
                if (!mClientSource.buttons.if_edit_client_name) {
                    showDialog("提示", mClientSource.buttons.if_edit_client_name_message, getString(R.string.confirm), null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, null);
                }
                break;
        }
    }

    /**
     * Shows the multi-select district popup over the bottom half of the screen. Each show rebuilds
     * mTempDistrictResult from the stored districtId list, so toggles from a cancelled popup are
     * dropped. Confirming replaces districtId with the chosen ids, clears business and community
     * choices because they depend on the district, and starts getBusinessList when anything is
     * chosen.
     */
    private void showDistrictWindow(List data) {
        if (mDistrictWindow == null) {
            View.OnClickListener l = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.txt_cancel:
                            if (mDistrictWindow != null && mDistrictWindow.isShowing()) {
                                mDistrictWindow.dismiss();
                            }
                            break;
                        case R.id.txt_sure:
                            // Changing districts invalidates every business and community choice,
                            // so both the ids and the displayed names are cleared.
                            mClientSource.businessId = null;
                            mClientSource.communityId = null;
                            mClientSource.business = null;
                            mClientSource.community = null;
                            clientBusiness.setText("");
                            clientCommunity.setText("");
                            mTempBusinessResult.clear();
                            mTempCommunityResult.clear();
                            // Builds the text with a trailing space per name, so districts A and B
                            // show as "A B ".
                            String textView1 = "";
                            List<String> strings = new ArrayList();
                            for (District d : mTempDistrictResult) {
                                textView1 += d.getName() + " ";
                                strings.add(Integer.toString(d.getId()));
                            }
                            clientDistrict.setText(textView1);
                            mClientSource.districtId = strings;
                            if (mDistrictWindow != null && mDistrictWindow.isShowing()) {
                                mDistrictWindow.dismiss();
                            }

                            // With no district chosen, the chain stops here and the business and
                            // community fields stay empty.
                            if (mClientSource.districtId.size() > 0) {
                                if (mClientSource.businessId == null) {
                                    mClientSource.businessId = new ArrayList<>();
                                }
                                getBusinessList(0);
                            }
                            break;
                    }
                }
            };
            View contentView = getLayoutInflater().inflate(R.layout.popwindow_region_select, null,
                    false);
            // Half the screen height; the last argument makes the popup focusable, so it takes
            // input and the back key closes it.
            mDistrictWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtil.getScreenMetrics(mContext).y / 2, true);

            TextView sure = (TextView) contentView.findViewById(R.id.txt_sure);
            TextView cancel = (TextView) contentView.findViewById(R.id.txt_cancel);

            TextView title = (TextView) contentView.findViewById(R.id.txt_title);
            title.setText("区域");

            sure.setOnClickListener(l);
            cancel.setOnClickListener(l);

            // Every dismissal, whether by confirm, cancel or back, restores the activity's alpha
            // through poponDismissListener.
            mDistrictWindow.setOnDismissListener(new poponDismissListener());
            mDistrictWindow.setAnimationStyle(R.style.dialogWindowAnim);
            mDistrictWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        // Pre-selection comes from mDistricts, not from the data argument; every caller has stored
        // the list in mDistricts first.
        mTempDistrictResult.clear();
        for (District d : mDistricts) {
            if (mClientSource.districtId.contains(Integer.toString(d.getId()))) {
                mTempDistrictResult.add(d);
            }
        }
        ListView lvRegion = (ListView) mDistrictWindow.getContentView().findViewById(R.id.list_region);
        // The adapter is created once and bound to the popup's list; later shows only swap its
        // data.
        if (mMultiDistrictAdapter == null) {
            mMultiDistrictAdapter = new MultiDistrictAdapter(mContext, data);
            lvRegion.setAdapter(mMultiDistrictAdapter);
        } else {
            mMultiDistrictAdapter.setDataSource(data);
        }

        // Dims the activity to 60 percent while the popup is shown.
        DisplayUtil.setBackgroundAlpha((Activity) mContext, 0.6f);
        mDistrictWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Loads the districts of the cityid preference's city, 159 when unset, and caches them in
     * mDistricts before showing the popup.
     */
    private void getDistrictList() {
        showProgressDialog("正在获取区域列表");
        String token = PreferenceUtils.readStrConfig("token", mContext, "");
        mCommonRequest.getDistrictList(PreferenceUtils.readIntConfig("cityid", mContext, 159) + "", token,
                DistrictList.class, new OkHttpCallback<DistrictList>() {

                    @Override
                    public void onResponse(HttpResponse<DistrictList> response) {
                        hideProgressDialog();
                        if (response.response.code() == 200) {
                            mDistricts = response.result.getDistrictList();
                            showDistrictWindow(response.result.getDistrictList());
                        } else {
                            Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        hideProgressDialog();
                        // Also closes the LoadingDialog on failure, in addition to the progress
                        // dialog.
                        LoadingDialog.dismissLoadingDialog();
                        Toast.makeText(mContext, "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Fetches business areas one district at a time, calling itself with position + 1 from each
     * success, so the requests run in sequence. Position 0 resets the combined list and the
     * pre-selection and opens the progress dialog; the last response closes it and opens the
     * popup. For example, with districtId ["12", "15"], position 0 loads district 12, position 1
     * loads 15, and since 1 + 1 equals size 2 the window opens with both lists combined.
     */
    private void getBusinessList(final int position) {
        // An empty id list ends the chain at once, before any dialog is shown.
        if (position == mClientSource.districtId.size()) {
            return;
        }

        if (position == 0) {
            mBusinesses.clear();
            mTempBusinessResult.clear();
            showProgressDialog("正在获取商圈列表");
        }
        String token = PreferenceUtils.readStrConfig("token", mContext, "");
        mCommonRequest.getBusinessList(mClientSource.districtId.get(position), token, BusinessList.class, new OkHttpCallback<BusinessList>() {

            @Override
            public void onResponse(HttpResponse<BusinessList> response) {
                int code = response.response.code();
                if (code == 200) {
                    List<Business> businessList = response.result.getBusinesslist();
                    mBusinesses.addAll(businessList);
                    for (Business b : businessList) {
                        // Rows already stored in businessId start out checked in the popup.
                        if (mClientSource.businessId.contains(Integer.toString(b.getId()))) {
                            mTempBusinessResult.add(b);
                        }
                    }
                    // Only the last district's response opens the popup. A failure at any step
                    // closes the progress dialog and ends the chain without it.
                    if (position + 1 == mClientSource.districtId.size()) {
                        hideProgressDialog();
                        showBusinessWindow(mBusinesses);
                    } else {
                        getBusinessList(position + 1);
                    }
                } else {
                    hideProgressDialog();
                    Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                Toast.makeText(mContext, "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Same sequential chain as getBusinessList, one request per chosen business area, ending in
     * showCommunityWindow.
     */
    private void getCommunityList(final int position) {
        if (position == mClientSource.businessId.size()) {
            return;
        }

        if (position == 0) {
            mCommunities.clear();
            mTempCommunityResult.clear();
            showProgressDialog("正在获取小区列表");
        }
        String token = PreferenceUtils.readStrConfig("token", mContext, "");
        mCommonRequest.getCommunityList(mClientSource.businessId.get(position), token, CommunityList.class, new OkHttpCallback<CommunityList>() {
            @Override
            public void onResponse(HttpResponse<CommunityList> httpResponse) {
                int code = httpResponse.response.code();
                if (code == 200) {
                    List<Community> communityList = httpResponse.result.getCommunitylist();
                    mCommunities.addAll(communityList);
                    for (Community c : communityList) {
                        // Rows already stored in communityId start out checked.
                        if (mClientSource.communityId.contains(Integer.toString(c.getId()))) {
                            mTempCommunityResult.add(c);
                        }
                    }
                    if (position + 1 == mClientSource.businessId.size()) {
                        hideProgressDialog();
                        showCommunityWindow(mCommunities);
                    } else {
                        getCommunityList(position + 1);
                    }
                } else {
                    hideProgressDialog();
                    Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                Toast.makeText(mContext, "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Shows the business popup. Unlike the district popup, it does not rebuild its selection on
     * show, because getBusinessList has just filled mTempBusinessResult. Confirming stores the
     * chosen ids, clears the community choice and starts getCommunityList when anything is chosen.
     */
    private void showBusinessWindow(List data) {
        if (mBusinessWindow == null) {
            View.OnClickListener l = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.txt_cancel:
                            if (mBusinessWindow != null && mBusinessWindow.isShowing()) {
                                mBusinessWindow.dismiss();
                            }
                            break;
                        case R.id.txt_sure:
                            // A new business selection invalidates the chosen communities.
                            mClientSource.communityId = null;
                            mClientSource.community = null;
                            clientCommunity.setText("");
                            mTempCommunityResult.clear();
                            String textView1 = "";
                            List<String> strings = new LinkedList<>();
                            for (Business b : mTempBusinessResult) {
                                textView1 += b.getName() + " ";
                                strings.add(Integer.toString(b.getId()));
                            }
                            clientBusiness.setText(textView1);
                            mClientSource.businessId = strings;
                            if (mBusinessWindow != null && mBusinessWindow.isShowing()) {
                                mBusinessWindow.dismiss();
                            }
                            // The community chain starts only when at least one business area was
                            // confirmed.
                            if (mClientSource.businessId.size() > 0) {
                                if (mClientSource.communityId == null) {
                                    mClientSource.communityId = new ArrayList<>();
                                }
                                getCommunityList(0);
                            }
                            break;
                    }
                }
            };
            View contentView = getLayoutInflater().inflate(R.layout.popwindow_region_select, null,
                    false);
            mBusinessWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtil.getScreenMetrics(mContext).y / 2, true);
            TextView sure = (TextView) contentView.findViewById(R.id.txt_sure);
            TextView cancel = (TextView) contentView.findViewById(R.id.txt_cancel);

            TextView title = (TextView) contentView.findViewById(R.id.txt_title);
            title.setText("商圈");

            sure.setOnClickListener(l);
            cancel.setOnClickListener(l);

            mBusinessWindow.setOnDismissListener(new poponDismissListener());
            mBusinessWindow.setAnimationStyle(R.style.dialogWindowAnim);
            mBusinessWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        ListView lvRegion = (ListView) mBusinessWindow.getContentView().findViewById(R.id.list_region);
        if (mMultiBusinessAdapter == null) {
            mMultiBusinessAdapter = new MultiBusinessAdapter(mContext, data);
            lvRegion.setAdapter(mMultiBusinessAdapter);
        } else {
            mMultiBusinessAdapter.setDataSource(data);
        }
        DisplayUtil.setBackgroundAlpha((Activity) mContext, 0.6f);
        mBusinessWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Shows the community popup. Confirming only stores ids and names, since nothing depends on
     * the community.
     */
    private void showCommunityWindow(List data) {
        if (mCommunityWindow == null) {
            View.OnClickListener l = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.txt_cancel:
                            if (mCommunityWindow != null && mCommunityWindow.isShowing()) {
                                mCommunityWindow.dismiss();
                            }
                            break;
                        case R.id.txt_sure:
                            String textView = "";
                            List<String> strings = new LinkedList<>();
                            for (Community c : mTempCommunityResult) {
                                textView += c.getTitle() + " ";
                                strings.add(Integer.toString(c.getId()));
                            }
                            clientCommunity.setText(textView);
                            // The ids are stored as strings, like the district and business ids.
                            mClientSource.communityId = strings;
                            if (mCommunityWindow != null && mCommunityWindow.isShowing()) {
                                mCommunityWindow.dismiss();
                            }
                            break;
                    }
                }
            };
            View contentView = getLayoutInflater().inflate(R.layout.popwindow_region_select, null,
                    false);
            mCommunityWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtil.getScreenMetrics(mContext).y / 2, true);
            TextView sure = (TextView) contentView.findViewById(R.id.txt_sure);
            TextView cancel = (TextView) contentView.findViewById(R.id.txt_cancel);

            TextView title = (TextView) contentView.findViewById(R.id.txt_title);
            title.setText("小区");

            sure.setOnClickListener(l);
            cancel.setOnClickListener(l);

            mCommunityWindow.setOnDismissListener(new poponDismissListener());
            mCommunityWindow.setAnimationStyle(R.style.dialogWindowAnim);
            mCommunityWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        ListView lvRegion = (ListView) mCommunityWindow.getContentView().findViewById(R.id.list_region);
        if (mMultiCommunityAdapter == null) {
            mMultiCommunityAdapter = new MultiCommunityAdapter(mContext, data);
            lvRegion.setAdapter(mMultiCommunityAdapter);
        } else {
            mMultiCommunityAdapter.setDataSource(data);
        }
        DisplayUtil.setBackgroundAlpha((Activity) mContext, 0.6f);
        mCommunityWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Handles results from the contact editor (1 for add, 2 for edit) and the organisation picker
     * (3). Each path sets result 2, so the caller learns the record changed even if the user
     * leaves without saving. A null data intent is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1:
                // The editor returns the client's whole phone list, which replaces the model's
                // list and the adapter data.
                mClientSource.mobiles = data.getParcelableArrayListExtra("mobiles");
                mContactAdapter.setDataSource(mClientSource.mobiles);

                // Re-evaluates the add-contact row against the new last mobile.
                checkAddContactLayout();
                setResult(2);
                break;
            case 2:
                mClientSource.mobiles = data.getParcelableArrayListExtra("mobiles");
                mContactAdapter.setDataSource(mClientSource.mobiles);
                // An edited "self" phone also carries the client's name, so the name field and the
                // model follow it.
                for (Mobile mobile : mClientSource.mobiles) {
                    if ("self".equals(mobile.mobile_type)) {
                        clientName.setText(mobile.username);
                        mClientSource.name = mobile.username;
                    }
                }
                setResult(2);
                break;
            case 3:
                // Only the displayed organisation text changes here; the model is not updated.
                String org = data.getStringExtra("org");
                if (ower != null) {
                    ower.setText(org);
                }
                setResult(2);
                break;
        }
    }

    /**
     * Copies the loaded record into the form. Range fields go into the inputs, multi-value fields
     * are shown as space-joined text, and several pickers also get their value list stored as the
     * view tag. It runs on every successful load and rebuilds the contact adapter each time.
     */
    private void initClientInfo() {
        if (mClientSource == null) {
            return;
        } else {
            if ("求购".equals(mClientSource.type)) {
                priceunit.setText("万元");
            } else if ("求租".equals(mClientSource.type)) {
                priceunit.setText("元/月");
            }
        }
        // When the server denies viewing the name, the field shows "***" instead of the stored
        // name.
        if (mClientSource.buttons.if_view_client_name) {
            clientName.setText(mClientSource.name);
        } else {
            clientName.setText("***");
        }
        // TYPE_NULL opens no keyboard, so the name cannot be typed into.
        if (mClientSource.buttons.if_edit_client_name) {
            clientName.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            clientName.setInputType(InputType.TYPE_NULL);
        }
        if (mClientSource.buttons.if_edit_agent) {
            updateTextView.setVisibility(View.VISIBLE);
        } else {
            updateTextView.setVisibility(View.GONE);
        }
        clientType.setText(mClientSource.type);
        clientComefrom.setText(mClientSource.comeFrom);
        // Mobiles without a number are left out of the visible list but stay in the model.
        mobileDatas.clear();
        for (Mobile mobile : mClientSource.mobiles) {
            if (!TextUtils.isEmpty(mobile.phone)) {
                mobileDatas.add(mobile);
            }
        }
        // The adapter receives the record's buttons along with the filtered list, and this
        // activity receives its row events.
        mContactAdapter = new ClientContactListAdapter(mContext, mobileDatas, mClientSource.buttons);
        mContactAdapter.setAdapterListener(this);
        mListContacts.setAdapter(mContactAdapter);

        checkAddContactLayout();
        String textView = "";

        // If the tag grid already exists, the record's tags are applied now. Otherwise
        // isSelectChecked is set to false, so initCheckMutiGridAdapter applies them once the grid
        // is built.
        if (clientFeatureAdapter != null && mClientSource.clientTags != null) {
            List<String> slectTags = new ArrayList<>();
            ClientTags tags = mClientSource.clientTags;
            if (tags.u) {
                slectTags.add("急切");
            }
            if (tags.a) {
                slectTags.add("全款");
            }
            if (tags.e) {
                slectTags.add("学区房");
            }
            if (tags.s) {
                slectTags.add("地铁房");
            }
            clientFeatureAdapter.setSelectedOptions(slectTags);
        } else {
            isSelectChecked = false;
        }


        List<String> payWayTag = null;
        // Pay-way text and tag come from the list that matches the type, for example ["A", "B"]
        // shows as "A B ".
        if (mClientSource.type.equals("求购")) {
            if (mClientSource.pay_way != null) {
                for (String string : mClientSource.pay_way) {
                    textView += string + " ";
                }
                payWayTag = mClientSource.pay_way;
            }

        } else if (mClientSource.type.equals("求租")) {
            if (mClientSource.lease_pay_way != null) {
                for (int i = 0; i < mClientSource.lease_pay_way.size(); i++) {
                    textView += mClientSource.lease_pay_way.get(i) + " ";
                }
            }
            payWayTag = mClientSource.lease_pay_way;
        }
        clientPayWay.setText(textView);
        clientPayWay.setTag(payWayTag);

        // When status editing is not allowed, the picker arrow is removed; showOptionsDialog also
        // refuses to open the status picker.
        if (mClientSource.buttons != null) {
            if (!mClientSource.buttons.if_edit_status) {
                clientStatue.setCompoundDrawables(null, null, null, null);
            }
        }
        clientStatue.setText(mClientSource.clientStatus);

        // Room, hall and toilet ranges are each copied only when their object is present.
        if (mClientSource.structure != null) {
            if (mClientSource.structure.r != null) {
                clientRoomLeast.setText(mClientSource.structure.r.f);
                clientRoomMost.setText(mClientSource.structure.r.t);
            }
        }
        if (mClientSource.structure != null) {
            if (mClientSource.structure.t != null) {
                clientHallLeast.setText(mClientSource.structure.t.f);
                clientHallMost.setText(mClientSource.structure.t.t);
            }
        }
        if (mClientSource.structure != null) {
            if (mClientSource.structure.w != null) {
                clientToiletLeast.setText(mClientSource.structure.w.f);
                clientToiletMost.setText(mClientSource.structure.w.t);
            }
        }
        if (mClientSource.floorRange != null) {
            clientFloorLeast.setText(mClientSource.floorRange.f);
            clientFloorMost.setText(mClientSource.floorRange.t);
        }

        // The price inputs read from priceRange for a purchase and from rentPriceRange for a
        // rental; a missing end becomes "".
        if ("求购".equals(mClientSource.type)) {
            if (mClientSource.priceRange != null) {
                clientPriceLeast.setText(TextUtils.isEmpty(mClientSource.priceRange.f) ? "" : mClientSource.priceRange.f);
                clientPriceMost.setText(TextUtils.isEmpty(mClientSource.priceRange.t) ? "" : mClientSource.priceRange.t);
            }
        } else if ("求租".equals(mClientSource.type)) {
            if (mClientSource.rentPriceRange != null) {
                clientPriceLeast.setText(TextUtils.isEmpty(mClientSource.rentPriceRange.f) ? "" : mClientSource.rentPriceRange.f);
                clientPriceMost.setText(TextUtils.isEmpty(mClientSource.rentPriceRange.t) ? "" : mClientSource.rentPriceRange.t);
            }
        }

        if (mClientSource.ageRange != null) {
            clientAgeLeast.setText(mClientSource.ageRange.f);
            clientAgeMost.setText(mClientSource.ageRange.t);
        }

        if (mClientSource.archsqureRange != null) {
            clientAreaLeast.setText(mClientSource.archsqureRange.f);
            clientAreaMost.setText(mClientSource.archsqureRange.t);
        }


        // Single-value fields are wrapped in a one-element list for the tag, as the multi-value
        // fields store theirs.
        clientUse.setText(mClientSource.purpose);
        List<String> purpose = new ArrayList<>();
        purpose.add(mClientSource.purpose);
        clientUse.setTag(purpose);
        // Names are joined with a leading space each, so districts A and B show as " A B".
        String dis = "";
        if (mClientSource.district != null) {
            for (String district : mClientSource.district) {
                dis += " " + district;
            }
        }
        clientDistrict.setText(dis);
        String bus = "";
        if (mClientSource.business != null) {
            for (String business : mClientSource.business) {
                bus += " " + business;
            }
        }
        clientBusiness.setText(bus);
        String com = "";
        if (mClientSource.community != null) {
            for (String community : mClientSource.community) {
                com += " " + community;
            }
        }
        clientCommunity.setText(com);


        String communityType = mClientSource.communityType;
        clientPropertyType.setText(communityType);
        List<String> list_PropertyType = new ArrayList<>();
        list_PropertyType.add(mClientSource.communityType);
        clientPropertyType.setTag(list_PropertyType);


        // Multi-value fields are shown space-joined, and the list object itself is stored as the
        // tag.
        List<String> archTypeList;
        String arch = "";
        archTypeList = mClientSource.archType;
        if (archTypeList != null && archTypeList.size() > 0) {
            for (String s : archTypeList) {
                arch += s + " ";
            }
        }
        clientStructureType.setText(arch);
        clientStructureType.setTag(mClientSource.archType);

        List<String> decorationLevelList;
        String decorationText = "";
        decorationLevelList = mClientSource.decorationLevel;
        if (decorationLevelList != null && decorationLevelList.size() > 0) {
            for (String s : decorationLevelList) {
                decorationText += s + " ";
            }
        }
        clientDecoration.setText(decorationText);
        clientDecoration.setTag(mClientSource.decorationLevel);

        List<String> directionList;
        String direction = "";
        directionList = mClientSource.direction;
        if (directionList != null && directionList.size() > 0) {
            for (String s : directionList) {
                direction += s + " ";
            }
        }
        clientDirection.setText(direction);
        clientDirection.setTag(mClientSource.direction);


        clientLevel.setText(mClientSource.clientLevel);
        List<String> list_level = new ArrayList<>();
        list_level.add(mClientSource.clientLevel);
        clientLevel.setTag(list_level);

        clientDescription.setText(mClientSource.description);

        String sup = "";
        List<String> Support;
        Support = mClientSource.supporting;
        if (Support != null && Support.size() > 0) {
            for (String s : Support) {
                sup += s + " ";
            }
        }
        clientSupport.setText(sup);
        clientSupport.setTag(mClientSource.supporting);
        // The owner-page text shows agent_reverse; onActivityResult replaces it with the picked
        // organisation.
        ower.setText(mClientSource.agent_reverse);
    }

    /**
     * Shows the add-contact row when there are no mobiles or when the last mobile has if_add set,
     * and hides it otherwise. It does nothing before the contact adapter exists or when mobiles is
     * null.
     */
    private void checkAddContactLayout() {
        if (mContactAdapter == null || mClientSource == null) {
            return;
        }
        if (mClientSource.mobiles != null) {
            if (mClientSource.mobiles.size() > 0) {
                Mobile last = mClientSource.mobiles.get(mClientSource.mobiles.size() - 1);
                if (last.if_add) {
                    mAddContactLayout.setVisibility(View.VISIBLE);
                } else {
                    mAddContactLayout.setVisibility(View.GONE);
                }
            } else {
                mAddContactLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Routes contact row buttons from the adapter: view number, call, edit in the contact editor,
     * or delete after confirmation.
     */
    @Override
    public void onClickEvent(int position, int id) {
        switch (id) {
            case R.id.see:
                lookMobile(mContactAdapter.getItem(position)); // 查看
                break;
            case R.id.call:
                call(mContactAdapter.getItem(position)); // 拨打
                break;
            case R.id.update:
                Intent addCallIntent = new Intent(mContext, AddUpdateClientMobiles.class);

                Mobile mobile2 = mContactAdapter.getItem(position);
                // For an edit, whom is the phone's client_phone_id, whereas the add path sends a
                // mobile_type.
                addCallIntent.putExtra("whom", mobile2.client_phone_id);
                // The cast selects the Parcelable overload of putExtra.
                addCallIntent.putExtra("mobile", (Parcelable) mobile2);
                addCallIntent.putExtra("isadd", 2);
                addCallIntent.putExtra("id", clientId);
                // The editor's result returns through requestCode 2, which also syncs the "self"
                // name.
                startActivityForResult(addCallIntent, 2);

                break;
            case R.id.delete:
                Mobile mobile = mContactAdapter.getItem(position);
                showDiolog(mobile);
                break;
        }
    }

    /**
     * Deletes one phone by client id and client_phone_id, shows the server message, then reloads
     * the whole record. The reload rebuilds the contact list and fetches the required fields
     * again.
     */
    private void deletMobile(Mobile mobile) {
        showProgressDialog();
        // Recreates the request helper if it is missing, so deletion does not depend on init
        // having run.
        if (mClientRequest == null) {
            mClientRequest = new ClientRequest(mContext);
        }
        mClientRequest.deletClientCall(clientId + "", mobile.client_phone_id, GetClientCall.class,
                new OkHttpCallback<GetClientCall>() {

                    @Override
                    public void onResponse(HttpResponse<GetClientCall> httpResponse) {
                        hideProgressDialog();
                        if (httpResponse.response.code() == 200) {
                            if (httpResponse.result == null) {
                                return;
                            }
                            AlertToast(httpResponse.result.message);
                            getClientSource();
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
     * Asks for confirmation before deleting; only the positive button calls deletMobile.
     */
    private void showDiolog(final Mobile mobile) {
        showDialog("提示", "确定删除该联系人", "确定", "取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deletMobile(mobile);
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Handles the callable switch. Turning one off is refused while at most one phone has
     * if_show_green_call, and notifyDataSetChanged then redraws the switch from the data. For
     * example, with two callable phones the count is 2, so setCallable proceeds with 0.
     */
    @Override
    public void onCheckEvent(int position, int id, boolean isChecked) {
        if (id == R.id.callable) {
            if (!isChecked) {
                int count = 0;
                for (Mobile m : mContactAdapter.getDataSource()) {
                    if (m.if_show_green_call) {
                        count++;
                    }
                }
                if (count <= 1) {
                    AlertToast("至少保留一个可拨打电话");
                    mContactAdapter.notifyDataSetChanged();
                    return;
                }
            }
            // The switch state becomes 1 for on and 0 for off before the request is made.
            setCallable(mContactAdapter.getItem(position), isChecked ? 1 : 0);
        }
    }

    /**
     * Asks the server whether the number may be viewed. Code 1000 opens SeeClientMoblieActivity
     * with the trace flag, view count, client id, name and number; any other code shows the
     * server's message in a dialog.
     */
    private void lookMobile(final Mobile mobile) {
        if (mobile == null) {
            return;
        }
        showProgressDialog();
        mClientRequest.lookMobile(mClientSource.id, mobile.client_phone_id, LookMobileResponse.class, new OkHttpCallback<LookMobileResponse>() {
            @Override
            public void onResponse(HttpResponse<LookMobileResponse> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        Intent intent = new Intent(mContext, SeeClientMoblieActivity.class);
                        intent.putExtra("trace", httpResponse.result.if_trace);
                        intent.putExtra("times", httpResponse.result.view_times);
                        intent.putExtra("clientId", mClientSource.id + "");
                        intent.putExtra("name", mobile.username);
                        intent.putExtra("mobile", mobile.phone);
                        startActivity(intent);
                    } else {
                        showDialog("提示", httpResponse.result.message, "确定", null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, null, false);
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
     * Asks the server to set up a call to this phone. Code 1001 only shows the message. Otherwise
     * it prepares the trace bundle and either waits for a server call-back (mode two_way) or
     * offers to dial caller_show.
     */
    private void call(Mobile mobile) {
        if (mobile == null) {
            return;
        }
        showProgressDialog();
        mClientRequest.call(mClientSource.id, mobile.client_phone_id, CallResponse.class, new OkHttpCallback<CallResponse>() {
            @Override
            public void onResponse(HttpResponse<CallResponse> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    final CallResponse callResponse = httpResponse.result;
                    if (httpResponse.result.code == 1001) {
                        AlertToast(httpResponse.result.message);
                    } else {
                        // The bundle is built before any call starts, so MyPhoneStateListener has
                        // it when the call ends.
                        bundle = new Bundle();
                        bundle.putString("toable_type", "clients");
                        bundle.putString("toable_id", mClientSource.id + "");
                        bundle.putString("orderId", callResponse.orderId);
                        bundle.putString("callId", callResponse.callSid);
                        bundle.putBoolean("typeb", mClientSource.buttons.if_source_client_return);
                        if (callResponse != null) {
                            // In two_way mode the server rings back, so only a notice is shown and
                            // isCall is set at once.
                            if (!TextUtils.isEmpty(callResponse.mode) && callResponse.mode.equals("two_way")) {
                                AlertToastLong("正在回拨，请耐心等待...");
                                isCall = true;
                            } else {
                                showDialog(callResponse.caller_show, null, "呼叫", "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        isCall = true;
                                        // ACTION_DIAL opens the dialer with the number filled in;
                                        // the user still places the call.
                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                        Uri data = Uri.parse("tel:" + callResponse.caller_show);
                                        intent.setData(data);
                                        startActivity(intent);
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Declining the dialog cancels the prepared call on the
                                        // server by its callSid.
                                        cancelCall(callResponse.callSid);
                                    }
                                }, false);
                            }
                        }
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
     * Sends the callable change for one phone. On code 1000 the server's new phone list replaces
     * the model and the adapter data, and result 2 is set. Any other outcome redraws from the
     * unchanged data, so the switch returns to its previous state.
     */
    private void setCallable(Mobile mobile, int able) {
        if (mobile == null) {
            return;
        }
        showProgressDialog();
        mClientRequest.setCallable(mClientSource.id, mobile.client_phone_id, HouseContactResult.class, new OkHttpCallback<HouseContactResult>() {
            @Override
            public void onResponse(HttpResponse<HouseContactResult> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        mClientSource.mobiles = httpResponse.result.mobiles;
                        mContactAdapter.setDataSource(httpResponse.result.mobiles);

                        setResult(2);
                    } else {
                        mContactAdapter.notifyDataSetChanged();
                    }
                    // The server message is shown for both success and refusal.
                    AlertToast(httpResponse.result.message);
                } else {
                    AlertToast(getString(R.string.network_error));
                    mContactAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast(getString(R.string.network_error));
                mContactAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Tells the server to cancel the prepared call identified by callSid; only the progress dialog
     * is handled in the reply.
     */
    private void cancelCall(String callSid) {
        showProgressDialog();
        callRequest.callCancel(callSid, CallTraceResult.class, new OkHttpCallback<CallTraceResult>() {
            @Override
            public void onResponse(HttpResponse<CallTraceResult> httpResponse) {
                hideProgressDialog();
                httpResponse.response.code();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Configures the shared dialog for the tapped field: title, single or multiple choice, and the
     * option list from mCommonOptions. The view is passed so the select listener knows which field
     * to update.
     */
    private void showOptionsDialog(View v) {
        // Nothing happens until options are loaded; onClick fetches them first when they are
        // missing.
        if (mCommonOptions == null || mCommonOptions.options == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.clientLevel:
                mOptionsDialog.setTitle("请选择等级");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.ec_client_level, v);

                break;
            case R.id.clientType:
                mOptionsDialog.setTitle("请选择交易类型");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.type, v);
                break;
            case R.id.clientComefrom:
                mOptionsDialog.setTitle("请选择客户来源");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.client_come_from, v);
                break;
            case R.id.clientStatue:
                // The status picker opens only when the record's buttons allow editing status.
                if (mClientSource != null && mClientSource.buttons != null) {
                    if (!mClientSource.buttons.if_edit_status) {
                        return;
                    }
                }
                mOptionsDialog.setTitle("请选择客户状态");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.ec_client_status, v);
                break;
            case R.id.clientUse:
                mOptionsDialog.setTitle("请选择用途");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.purpose, v);
                break;
            case R.id.clientSupport:
                mOptionsDialog.setTitle("请选择室内配套");
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.client_supporting, v);
                break;
            case R.id.clientDirection:
                mOptionsDialog.setTitle("请选择朝向");
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.direction, v);
                break;
            case R.id.clientDecoration:
                mOptionsDialog.setTitle("请选择装修程度");
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.decorationLevel, v);
                break;
            case R.id.clientPayWay:
                // Pay-way options depend on the type, so a type must be chosen first.
                if (TextUtils.isEmpty(mClientSource.type)) {
                    AlertToast("请选择交易类型");
                    return;
                }
                // A purchase offers ec_pay_way and a rental ec_lease_pay_way, both as multiple
                // choice.
                if ("求购".equals(mClientSource.type)) {
                    mOptionsDialog.setTitle("请选择支付方式");
                    mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                    mOptionsDialog.setOptionData(mCommonOptions.options.ec_pay_way, v);
                } else if ("求租".equals(mClientSource.type)) {
                    mOptionsDialog.setTitle("请选择支付方式");
                    mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                    mOptionsDialog.setOptionData(mCommonOptions.options.ec_lease_pay_way, v);
                }
                break;
            case R.id.clientStructureType:
                mOptionsDialog.setTitle("请选择建筑类型");
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.ec_arch_type, v);
                break;
            case R.id.clientPropertyType:
                mOptionsDialog.setTitle("请选择物业类型");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.ec_community_type, v);
                break;
            default:
                break;
        }
    }

    /**
     * Writes picker results into mClientSource. Single-choice fields take the first value;
     * multi-choice fields keep the list object itself.
     */
    private void setOptionsValues(View v, List<String> values) {

        switch (v.getId()) {
            case R.id.clientLevel:
                mClientSource.clientLevel = values.get(0);
                break;
            case R.id.clientType:
                mClientSource.type = values.get(0);
                // Changing the type empties both pay-way lists and the pay-way text and tag,
                // because purchase and rental offer different pay-way options.
                mClientSource.pay_way = new ArrayList<>();
                mClientSource.lease_pay_way = new ArrayList<>();
                clientPayWay.setText("");
                clientPayWay.setTag(null);

                if ("求购".equals(mClientSource.type)) {
                    payway.setText("付款方式");
                } else if ("求租".equals(mClientSource.type)) {
                    payway.setText("付租方式");
                }
                // Refreshes the price star for the new type, as initXing does.
                if (mClientSource.type != null && TextUtils.equals(mClientSource.type, "求租") && requiredFields.contains("lease_price")) {
                    priceXing.setVisibility(View.VISIBLE);
                } else if (mClientSource.type != null && TextUtils.equals(mClientSource.type, "求购") && requiredFields.contains("sale_price")) {
                    priceXing.setVisibility(View.VISIBLE);
                } else {
                    priceXing.setVisibility(View.GONE);
                }
                break;
            case R.id.clientComefrom:
                mClientSource.comeFrom = values.get(0);
                break;
            case R.id.clientStatue:
                mClientSource.clientStatus = values.get(0);
                break;
            case R.id.clientUse:
                mClientSource.purpose = values.get(0);
                break;
            case R.id.clientSupport:
                mClientSource.supporting = values;
                break;
            case R.id.clientDirection:
                mClientSource.direction = values;
                break;
            case R.id.clientDecoration:
                mClientSource.decorationLevel = values;
                break;
            case R.id.clientPayWay:
                // Only the list matching the type keeps values; the other is reset to empty, so
                // purchase and rental pay ways never mix.
                if ("求租".equals(mClientSource.type)) {
                    mClientSource.pay_way = new ArrayList<>();
                    mClientSource.lease_pay_way = values;
                } else if ("求购".equals(mClientSource.type)) {
                    mClientSource.pay_way = values;
                    mClientSource.lease_pay_way = new ArrayList<>();
                }
                break;
            case R.id.clientStructureType:
                mClientSource.archType = values;
                break;
            case R.id.clientPropertyType:
                mClientSource.communityType = values.get(0);
                break;
            default:
                break;
        }
    }

    /**
     * Restores full activity opacity after any of the three popups closes, undoing the 0.6 dim set
     * when it opened.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            DisplayUtil.setBackgroundAlpha((Activity) mContext, 1.0f);
        }
    }

    /**
     * Rows for the district popup, built in code as centred TextViews. Each row's checked look
     * comes from mTempDistrictResult, and a tap toggles membership and restyles only that row. The
     * popup's confirm button reads the list.
     */
    private class MultiDistrictAdapter extends BaseListAdapter<District> {

        public MultiDistrictAdapter(Context context, List<District> datas) {
            super(context, datas);
        }

        @Override
        public void updateUI(int position) {
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LogUtil.i("getView", "position=" + position);
            if (convertView == null) {
                TextView view = new TextView(mContext);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(lp);

                // 10 dp of padding, converted to pixels for the current screen density.
                int p = DisplayUtil.dip2px(mContext, 10);
                view.setPadding(p, p, p, p);
                view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                view.setTextSize(18);
                view.setTextColor(mContext.getResources().getColor(R.color.neirong));

                convertView = view;
            }
            final TextView view = (TextView) convertView;
            final District district = mDatas.get(position);
            view.setText(district.getName());
            Integer.toString(district.getId());
            // A recycled row is restyled here both ways, so it never keeps the check mark of the
            // item it showed before.
            if (mTempDistrictResult.contains(district)) {
                view.setCompoundDrawables(null, null, checkedDrawable, null);
                view.setTextColor(mContext.getResources().getColor(R.color.apptheme));
            } else {
                view.setCompoundDrawables(null, null, null, null);
                view.setTextColor(mContext.getResources().getColor(R.color.neirong));
            }
            // The listener is replaced on every bind, so a recycled row always toggles the item it
            // currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTempDistrictResult.contains(district)) {
                        view.setCompoundDrawables(null, null, null, null);
                        view.setTextColor(mContext.getResources().getColor(R.color.neirong));
                        mTempDistrictResult.remove(district);
                    } else {
                        view.setCompoundDrawables(null, null, checkedDrawable, null);
                        view.setTextColor(mContext.getResources().getColor(R.color.apptheme));
                        mTempDistrictResult.add(district);
                    }
                }
            });

            return view;
        }
    }

    /**
     * Same row behaviour as the district adapter, backed by mTempBusinessResult.
     */
    private class MultiBusinessAdapter extends BaseListAdapter<Business> {

        public MultiBusinessAdapter(Context context, List<Business> datas) {
            super(context, datas);
        }

        @Override
        public void updateUI(int position) {
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                TextView view = new TextView(mContext);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(lp);

                int p = DisplayUtil.dip2px(mContext, 10);
                view.setPadding(p, p, p, p);
                view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                view.setTextSize(18);
                view.setTextColor(mContext.getResources().getColor(R.color.neirong));

                convertView = view;
            }
            final TextView view = (TextView) convertView;
            final Business business = mDatas.get(position);
            view.setText(business.getName());
            if (mTempBusinessResult.contains(business)) {
                view.setCompoundDrawables(null, null, checkedDrawable, null);
                view.setTextColor(mContext.getResources().getColor(R.color.apptheme));
            } else {
                view.setCompoundDrawables(null, null, null, null);
                view.setTextColor(mContext.getResources().getColor(R.color.neirong));
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTempBusinessResult.contains(business)) {
                        view.setCompoundDrawables(null, null, null, null);
                        view.setTextColor(mContext.getResources().getColor(R.color.neirong));
                        mTempBusinessResult.remove(business);
                    } else {
                        view.setCompoundDrawables(null, null, checkedDrawable, null);
                        view.setTextColor(mContext.getResources().getColor(R.color.apptheme));
                        mTempBusinessResult.add(business);
                    }
                }
            });
            return view;

        }
    }

    /**
     * Same row behaviour, backed by mTempCommunityResult and showing each community's title.
     */
    private class MultiCommunityAdapter extends BaseListAdapter<Community> {

        public MultiCommunityAdapter(Context context, List<Community> datas) {
            super(context, datas);
        }

        @Override
        public void updateUI(int position) {
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                TextView view = new TextView(mContext);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(lp);

                int p = DisplayUtil.dip2px(mContext, 10);
                view.setPadding(p, p, p, p);
                view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                view.setTextSize(18);
                view.setTextColor(mContext.getResources().getColor(R.color.neirong));

                convertView = view;
            }
            final TextView view = (TextView) convertView;
            final Community community = mDatas.get(position);
            view.setText(community.getTitle());
            if (mTempCommunityResult.contains(community)) {
                view.setCompoundDrawables(null, null, checkedDrawable, null);
                view.setTextColor(mContext.getResources().getColor(R.color.apptheme));
            } else {
                view.setCompoundDrawables(null, null, null, null);
                view.setTextColor(mContext.getResources().getColor(R.color.neirong));
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTempCommunityResult.contains(community)) {
                        view.setCompoundDrawables(null, null, null, null);
                        view.setTextColor(mContext.getResources().getColor(R.color.neirong));
                        mTempCommunityResult.remove(community);
                    } else {
                        view.setCompoundDrawables(null, null, checkedDrawable, null);
                        view.setTextColor(mContext.getResources().getColor(R.color.apptheme));
                        mTempCommunityResult.add(community);
                    }
                }
            });
            return view;
        }
    }

    /**
     * Serves the three prebuilt pages. instantiateItem adds the page's view and returns it as the
     * page key, and isViewFromObject compares by identity.
     */
    class ClientPagerAdapter extends PagerAdapter {

        List<View> mViews;

        public ClientPagerAdapter(List<View> views) {
            mViews = views;
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViews.get(position);
            switch (position) {
                case 0:
                    break;
                case 1:
                    break;
                case 2:
                    // The owner page's row opens the organisation picker, whose result returns
                    // through requestCode 3. The listener is set again each time the page is
                    // instantiated, replacing the earlier one.
                    view.findViewById(R.id.ower_rl).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtil.i("devtag", "tiaozhuan");
                            // is_agent is read again on every tap, so a changed preference takes
                            // effect without reopening the screen.
                            is_agent = PreferenceUtils.readBoolConfig("is_agent", mContext, false);
                            if (is_agent) {
                                return;
                            }
                            startActivityForResult(new Intent(mContext, SelectClientOrgActivity.class).putExtra("id", clientId), 3);
                        }
                    });
                    break;
            }

            // destroyItem removes the same view, so a page can be added again later without being
            // inflated again.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Builds the tag grid from options.clientTags, replacing any earlier adapter, and does nothing
     * when there are no tags. mCommonOptions and its options must already be set. If the record
     * loaded first (isSelectChecked false), it applies the record's tags with the same label
     * mapping initClientInfo uses.
     */
    private void initCheckMutiGridAdapter() {
        if (mCommonOptions.options.clientTags == null) return;
        clientFeatureAdapter = new MutiTagGridAdapter(mContext, mCommonOptions.options.clientTags);
        clientFeatureGridview.setAdapter(clientFeatureAdapter);

        if (!isSelectChecked) {
            if (mClientSource != null) {
                if (mClientSource.clientTags != null) {
                    List<String> slectTags = new ArrayList<>();
                    ClientTags tags = mClientSource.clientTags;
                    if (tags.u) {
                        slectTags.add("急切");
                    }
                    if (tags.a) {
                        slectTags.add("全款");
                    }
                    if (tags.e) {
                        slectTags.add("学区房");
                    }
                    if (tags.s) {
                        slectTags.add("地铁房");
                    }
                    clientFeatureAdapter.setSelectedOptions(slectTags);
                }
            }
        }


    }

    /**
     * Call-state events arrive only while this screen is resumed. Registering with
     * LISTEN_CALL_STATE reports the current state at once, so a call that ended while the dialer
     * was in front is seen on return.
     */
    @Override
    public void onResume() {
        mTelephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtil.i("onPause", "------onPause");
        // LISTEN_NONE unregisters the listener while the activity is not in front.
        mTelephonyManager.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
        super.onPause();
    }

    /**
     * When the phone is idle and a call was started here, opens CallTraceActivity with the saved
     * bundle, then clears the bundle and isCall so this happens once per call.
     */
    private class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_IDLE && isCall) {
                startActivity(new Intent(mContext, CallTraceActivity.class)
                        .putExtra("bundle", bundle));
                bundle = null;
                isCall = false;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }
}
