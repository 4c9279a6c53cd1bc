/*
 * Shows a paged list of sale clients under a four-tab drop-down filter (area, price, department,
 * more) and lets the user swipe a row to call or view the client's phone numbers. The filter
 * panels keep choices in staging fields until the panel's confirm or reset copies them into the
 * shared mSearchParam through its set…Prarms method; confirm then triggers a refresh. A refresh
 * goes through refreshData: until org permission has loaded it runs GetOrgPermission, then
 * initOptions, then search(true), and afterwards it calls search directly. search loads one page
 * at a time, replacing the list on page 1 and appending later pages, and caches the rows in
 * preferences so getCachedClients can show them on the next start. A phone-state listener, active
 * between onResume and onPause, opens the call-trace or follow-up screen when a call started from
 * this screen ends.
 */
package com.taltatix.xifang.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.CallTraceActivity;
import com.taltatix.xifang.activity.ClientActivity;
import com.taltatix.xifang.activity.ClientDetailActivity1;
import com.taltatix.xifang.activity.CommonTrackActivity;
import com.taltatix.xifang.activity.DepartmentActivity;
import com.taltatix.xifang.activity.DepartmentAgentActivity;
import com.taltatix.xifang.activity.SearchClientNumActivity;
import com.taltatix.xifang.adapter.AlterAdapter;
import com.taltatix.xifang.adapter.AreaFilterBusinessAdapter;
import com.taltatix.xifang.adapter.AreaFilterCommunityAdapter;
import com.taltatix.xifang.adapter.AreaFilterDistrictAdapter;
import com.taltatix.xifang.adapter.AreaStoreListAdapter;
import com.taltatix.xifang.adapter.ClientListAdapter1;
import com.taltatix.xifang.adapter.GroupAgentListAdapter;
import com.taltatix.xifang.adapter.MobileListAdapter;
import com.taltatix.xifang.adapter.NumberListAdapter;
import com.taltatix.xifang.adapter.OptionMultiListAdapter1;
import com.taltatix.xifang.adapter.OptionSingleListAdapter2;
import com.taltatix.xifang.adapter.PriceFilterAdapter;
import com.taltatix.xifang.adapter.RangListAdapter;
import com.taltatix.xifang.adapter.TypeFilterAdapter;
import com.taltatix.xifang.commons.CommonUtils;
import com.taltatix.xifang.entity.Agent;
import com.taltatix.xifang.entity.Announcemen;
import com.taltatix.xifang.entity.BaseClient;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.Business;
import com.taltatix.xifang.entity.BusinessList;
import com.taltatix.xifang.entity.CallResponse;
import com.taltatix.xifang.entity.CallTraceResult;
import com.taltatix.xifang.entity.ClientInfo;
import com.taltatix.xifang.entity.ClientSearchParamNew;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.Community;
import com.taltatix.xifang.entity.CommunityList;
import com.taltatix.xifang.entity.District;
import com.taltatix.xifang.entity.DistrictList;
import com.taltatix.xifang.entity.GetClientListResult;
import com.taltatix.xifang.entity.GetOrgPermissionResult;
import com.taltatix.xifang.entity.HouseSortBean;
import com.taltatix.xifang.entity.LookMobileResponse;
import com.taltatix.xifang.entity.Mobile;
import com.taltatix.xifang.entity.OrgPermission;
import com.taltatix.xifang.entity.Range;
import com.taltatix.xifang.entity.Store;
import com.taltatix.xifang.entity.StoreGroup;
import com.taltatix.xifang.entity.SubArea;
import com.taltatix.xifang.entity.SuperArea;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.AnnouncementRequest;
import com.taltatix.xifang.http.CallRequest;
import com.taltatix.xifang.http.ClientRequest;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.OrganizationRequest;
import com.taltatix.xifang.http.SettingNetRequest;
import com.taltatix.xifang.utils.BtnDoubleClickUtil;
import com.taltatix.xifang.utils.CallMobileDialog;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.utils.SortSelectionDialog;
import com.taltatix.xifang.widget.DragContainerLayout;
import com.taltatix.xifang.widget.DropDownMenu1;
import com.taltatix.xifang.widget.LoadingDialog;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.PullToRefreshLayout;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenu;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenuCreator;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenuItem;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenuListView;
import com.taltatix.xifang.widget.wheel.OptionsDialog;
import com.taltatix.xifang.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements MobileListAdapter.EventCallBack so the phone-number popup's adapter can report taps
 * on its call and view buttons back through callback(position, id), which runs the call or look-up
 * flow for clientInfo.
 */
public class SaleClientFragmentNew extends BaseFragment implements MobileListAdapter.EventCallBack {
    private View mDataContentView;
    private ImageView mEmptyView;
    private ImageView mNoWifi;
    /**
     * Number type used for the keyword search. init sets it to "客源编号"; the search screen (request
     * 66) or the value-pair dialog's alias can replace it. It is sent as brainPower unless it
     * equals initNumType.
     */
    private String mNumType;
    TextView mSubAreaView;
    TextView mSuperAreaView;
    TextView mAreaStoreView;
    TextView mGroupView;
    /**
     * Client whose swipe menu was opened last. showMobilePop, call, lookMobile, showMobileDialog
     * and the phone-state listener all read this field, so the swipe handler must set it before
     * any of them run.
     */
    ClientInfo clientInfo;

    AreaFilterDistrictAdapter mDistrictAdapter;

    TypeFilterAdapter mTypeAdapter;
    ListView mTypeList;

    PriceFilterAdapter mPriceAdapter;
    ListView mobileListView;
    MobileListAdapter mobileListAdapter;
    PopupWindow mobilePopupWindow;
    private SettingNetRequest mSettingNetRequest;//客源权限
    private TextView mSelectCommunityTxt;
    private TextView mSelectDepartmentTxt;
    /**
     * Page count taken from the last response's pagination. When a response has no meta it is set
     * to the current page, so the scroll-to-bottom handler treats that page as the last.
     */
    private int mTotalPage;
    private int mSearchType;
    private CommonRequest mCommonRequest;
    private ClientListAdapter1 mListAdapter;
    AreaFilterBusinessAdapter mBusinessAdapter;
    AreaFilterCommunityAdapter mCommunityAdapter;
    /**
     * Bound by x.view().inject in onCreateView, so it stays null until the view exists.
     * initFilterView hands it the four filter panels and mDataContentView as the body below the
     * tabs.
     */
    @ViewInject(R.id.filter_menu)
    DropDownMenu1 mFilterMenu;

    /**
     * Rows behind the list. Page 1 of each search replaces it, later pages are appended to it, and
     * the swipe-menu handler looks rows up in it by position.
     */
    private List<ClientInfo> mClientList = new ArrayList<ClientInfo>();

    /**
     * 1-based page to request next. refreshData resets it to 1 and the scroll-to-bottom callback
     * advances it by one before each further request.
     */
    private int mPage = 1;

    /**
     * Tab titles. The index of each entry matches the panel added to mPopViews, the index passed
     * to setTabClickListener and the index coloured by setTabTextColor in the dismiss listener;
     * area reset also restores entry 0 as the tab text.
     */
    private String[] mFilterHeader = {"区域", "售价", "部门", "更多"};
    private List<View> mPopViews = new ArrayList<View>(4);

    @ViewInject(R.id.searchcl)
    TextView searchcl;

    /**
     * Passed to ClientListAdapter1 and written to mSearchParam.type in init, so every request is
     * for this client category.
     */
    private String mCategory = "求购";

    CommonOptions mCommonOptions;
    private ClientRequest mClientRequest;

    /**
     * The one query object every search sends. The filter panels change it only in their confirm
     * and reset handlers, so choices still open in a panel do not affect the list until confirmed.
     */
    private ClientSearchParamNew mSearchParam = new ClientSearchParamNew();

    private boolean mIsSearch = false;
    private boolean mAreaCleared = false;
    private String mWord;
    private EditText mWordEdt;

    private SortSelectionDialog selectionDialog;
    private List<District> mDistricts;
    private List<SuperArea> mSuperAreas;
    private List<SubArea> mSubAreas;
    private List<Store> mStores;
    private List<StoreGroup> mStoreGroups;
    private ListView mDistrictList;
    private ListView mBusinessList;
    private ListView mCommunityList;
    /**
     * Selected area ids by level. null means no limit at that level; checkCommunityInput treats
     * any non-null list, even an empty one, as a selection.
     */
    private List<String> mDistrictID;
    private List<String> mBussinessID;
    private List<String> mCommunityID;


    private EditText highPrice, lowPrice, highArea, lowArea;
    EditText mMinEdt, mMaxEdt;
    ListView mFromList, mToList;
    NumberListAdapter mFromAdapter, mToAdapter;
    private PopupWindow mRangeWindow;
    private LinearLayout ll_client, ll_jointClient;
    private NoScrollGridView mPriceGridView;
    private NoScrollGridView mRoomRangeGridView;
    private NoScrollGridView mAreaGridView;
    private AlertDialog builder1;

    private RangListAdapter mPriceGridAdapter;
    private OptionSingleListAdapter2 mRoomGridAdapter;
    private RangListAdapter mAreaGridAdapter;
    /**
     * Price, area and room-type choices from the price panel's grids, staged until setPricePrarms
     * copies them; filled custom text boxes override the price and area ranges there.
     */
    private ClientSearchParamNew.Range mPriceRange;
    private ClientSearchParamNew.Range mArchsqureRange;
    private ClientSearchParamNew.Structure mStructure;

    // 客源列表多个filter选项公用
    OptionMultiListAdapter1 mDecorationListAdapter;
    /**
     * Single-choice grid for client stage; the more-panel reset and the first build both select
     * its position 0.
     */
    OptionSingleListAdapter2 mClientStageListAdapter;
    OptionMultiListAdapter1 mDirectionListAdapter;
    OptionMultiListAdapter1 mUsageListAdapter;
    OptionMultiListAdapter1 mStatusListAdapter;
    OptionMultiListAdapter1 mClientListAdapter;
    OptionMultiListAdapter1 mTypeListAdapter;
    RangListAdapter mFloorListAdapter;
    TextView mAgentView;
    SwipeMenuListView mClientListView;
    OptionMultiListAdapter1 mLevelListAdapter;
    private NoScrollGridView mDecorationGrid,mDirectionGrid,mUsageGrid,mStatusGrid,mClientGrid,mLevelGrid,mTypeGrid;
    private TextView tv_client_stage;
    private NoScrollGridView mFloorGrid;
    private EditText mMinFloorEdt;
    private EditText mMaxFloorEdt;
    private ExpandableListView mAreaStoreList;
    /**
     * Start and end days as yyyy-MM-dd strings from the date picker; setMorePrarms requires them
     * in pairs and compares them as text.
     */
    private String mStartAt;
    private String mEndAt;
    private List<Agent> mAgents;
    private NoScrollGridView mClientStageGrid;
    /**
     * Alias chosen in the date-type picker; the start and end pickers refuse to open while it is
     * null.
     */
    private String mDateType;
    private ImageView img_ask_for_leave;
    private List<String> mClientLevel;
    AreaStoreListAdapter mAreaStoreListAdapter;
    private List<String> mDecorationLevel;
    private String mClientStage;
    private List<String> mDirection;
    private List<String> mClientPurpose;
    private List<String> mClientStatusUpgrade;
    private List<String> mCommunityType;
    /**
     * Floor range from the floor grid; typed floor boxes null it and setMorePrarms replaces it
     * with the typed pair.
     */
    private ClientSearchParamNew.Range mFloorRange;
    private List<String> mClientUpgrade;
    /**
     * Mirrors the collect checkbox; setMorePrarms copies it into mSearchParam.my_client.
     */
    private boolean mCollect;
    OptionsDialog mOptionsDialog;
    private ValuePairSelectorDialog mValuePairDialog;
    /**
     * Sort choices from client_order.client_sale. initOptions gives this list object to
     * SortSelectionDialog, and refills it in place with clear and addAll on later loads.
     */
    List<HouseSortBean> selectionList = new ArrayList<>();
    private int mMoreSelectCount = 0;
    private TextView mOrgTxt;
    private TextView mAgentTxt;
    private List<String> mAgentId;
    /**
     * Placeholder label of the number-type picker. When the search screen returns exactly this
     * value, the keyword search is sent without a brainPower type.
     */
    private String initNumType = "编号类型";
    private ExpandableListView mGroupAgentList;
    GroupAgentListAdapter mGroupAgentListAdapter;
    private OrganizationRequest mOrganizationRequest;
    /**
     * Org ids staged by the department panel and copied into mSearchParam.org_id by
     * setDepartmentPrarms. Several assignments make it the same list object as orgIdForAgent or
     * mSearchParam.org_id.
     */
    private List<String> mOrgIds = new ArrayList<>();
    /**
     * Org scope handed to the agent picker. From permission it is view_org.default_org_ids for the
     * "cszj" location and view_org.org_ids otherwise; picking a department narrows it to that one
     * org.
     */
    private List<String> orgIdForAgent = new ArrayList<>();
    private List<String> traceOrg;
    private TextView mSpaceTxt;
    /**
     * Client permission from GetOrgPermission; null until that request succeeds, which blocks the
     * agent picker and lets the department tab retry the request.
     */
    private OrgPermission.ClientPermission clientPermission;
    /**
     * Filled only for the "cszj" location when the user is not limited to their own agent id; the
     * department reset restores mOrgIds and orgIdForAgent to it instead of null.
     */
    private List<String> defaultOrgIds;
    private CallRequest mCallRequest;
    /**
     * Sent to the agent picker as if_company. It starts false, becomes false after a department
     * pick and true after a department reset.
     */
    private boolean ifCompany;
    /**
     * Mirrors the joint-client checkbox; copied to mSearchParam.sharers by setMorePrarms.
     */
    private boolean jointClient;
    /**
     * Mirrors the cb_yes checkbox; copied to mSearchParam.is_sharer by setMorePrarms.
     */
    private boolean jointPeople;
    /**
     * Location string read from preferences in init; the value "cszj" switches which org id lists
     * are used for the default department filter and its reset.
     */
    private String location;
    private TextView departmentReset;
    /**
     * Stays true until GetOrgPermission receives a usable response, so each refresh before then
     * retries the permission request instead of searching directly.
     */
    private boolean isFirst = true;
    /**
     * Read from the fragment arguments at the end of init. When non-empty, list taps mark a row
     * and hand the client to ClientActivity, and search sets _new_source.
     */
    private String isSelectedSingle;
    /**
     * Read from the arguments like isSelectedSingle; when non-empty, taps hand the client to
     * ClientActivity without the can_new_report check.
     */
    private String index;
    private UserInfo userInfo;
    private PullToRefreshLayout swipeRefreshLayout;
    private boolean hasGetAnnouncement = false;//公告只请求一次


    private TextView areaReset;

    private TextView priceReset;
    private TextView moreReset;
    /**
     * Created on first use by getAnnouncement or closeAnnouncement and kept for later requests.
     */
    private AnnouncementRequest announcementRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_client_list, container, false);
        x.view().inject(SaleClientFragmentNew.this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Depends on mClientListView, mNoWifi and swipeRefreshLayout already being set by init.
        getCachedClients();
    }

    @Override
    public void onResume() {
        LogUtil.i("onResume","------onResume");
        // Call states are only listened to while resumed; onPause passes LISTEN_NONE with the same
        // listener object, which stops the updates.
        manager.listen(listener,PhoneStateListener.LISTEN_CALL_STATE);/*监听电话状态*/
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtil.i("onPause","------onPause");
        manager.listen(listener,PhoneStateListener.LISTEN_NONE);/*停止监听电话状态*/
        super.onPause();
    }


    //判断Fragment是否显示或者隐藏
    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.i("onHiddenChanged","------hidden="+hidden);
        if (hidden) {
            // Closing the open filter panel when hidden keeps it from showing over another screen.
            mFilterMenu.closeMenu();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match the startActivityForResult calls: 1 client detail, 2 department
        // picker, 3 agent picker, 66 number search. Only 1 and 66 reload the list here; 2 and 3
        // stage their choice until the department panel is confirmed.
        switch (requestCode) {
            case 2: {
                if (resultCode == 1) {
                    if (data == null) {
                        return;
                    }
                    // A new one-item list; orgIdForAgent shares it, so the next agent pick is
                    // limited to this org. The agent is cleared since it may not belong to the new
                    // org.
                    mOrgIds = new ArrayList<>();
                    mOrgIds.add(data.getStringExtra("org_id"));
                    orgIdForAgent = mOrgIds;
                    mAgentId = null;
                    ifCompany = false;
                    mOrgTxt.setText(data.getStringExtra("org_name"));
                    mAgentTxt.setText(null);
                    checkDepartmentInput();
                }
                break;
            }
            case 3: {
                if (resultCode == 1) {
                    if (data == null) {
                        return;
                    }
                    // Picking an agent drops the org filter and keeps a one-item agent id list;
                    // the org name is shown only as a label beside the agent's name.
                    mOrgIds = null;
                    mAgentId = Arrays.asList(data.getStringExtra("id"));
                    mOrgTxt.setText(data.getStringExtra("org_name"));
                    mAgentTxt.setText(data.getStringExtra("name"));
                    checkDepartmentInput();
                }
                break;
            }
            case 66: {
                if (resultCode == 1) {
                    mNumType = data.getStringExtra("type");
                    mWord = data.getStringExtra("word");
                    // Example: the search screen returns the type "编号类型" with an empty word;
                    // brainPower and keyWord both become null and searchcl is cleared. Any other
                    // type is sent as brainPower, and a non-empty word shows as "type:word".
                    if(initNumType.equals(mNumType)){
                        mSearchParam.brainPower = null ;
                    }else {
                        mSearchParam.brainPower = mNumType ;
                    }
                    mSearchParam.keyWord = TextUtils.isEmpty(mWord)? null:mWord ;

                    if(!TextUtils.isEmpty(mWord)){
                        searchcl.setText(mNumType + ":" + mWord);
                    }else{
                        searchcl.setText(null);
                    }
                    swipeRefreshLayout.refresh();
                }
                break;
            }
            case 1:
                // The detail screen reports results 2 and 3 that need a reload; other results
                // leave the list as is.
                if (resultCode == 2 || resultCode == 3) {
                    swipeRefreshLayout.refresh();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the last cached list before any network result. It parses the JSON that search wrote
     * under "sale_client_cache" and builds the adapter with the same single-select and index flags
     * search uses. With no cache and no network, the no-network image becomes the pull target
     * instead of the list.
     */
    private void getCachedClients() {
        String cacheStr = PreferenceUtils.readStrConfig("sale_client_cache", getContext());
        if (!TextUtils.isEmpty(cacheStr)) {
            GetClientListResult cacheData = GsonUtil.jsonToObject(GetClientListResult.class, cacheStr);
            if (cacheData != null && cacheData.clientList != null) {
                mClientList = cacheData.clientList;
                mListAdapter = new ClientListAdapter1(getContext(), cacheData.clientList, mCategory);
                if (!TextUtils.isEmpty(isSelectedSingle)) {
                    mListAdapter.setSingle(isSelectedSingle);
                }
                if (!TextUtils.isEmpty(index)) {
                    mListAdapter.setIndex(index);
                }
                mClientListView.setAdapter(mListAdapter);
                swipeRefreshLayout.setRefreshView(mClientListView);
            }
        } else if (!CommonUtils.checkNet(getContext())) {
            mNoWifi.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshView(mNoWifi);
        }
    }

    /**
     * Every reload comes through here. It restarts at page 1 and scrolls to the top. While isFirst
     * is true it starts the permission request, which continues to initOptions and search(true);
     * after that it calls search(true) directly. An exception thrown while starting the permission
     * request is caught and ignored.
     */
    public void refreshData() {
        if(OkHttpUtil.checkNet(getContext())){
            mNoWifi.setVisibility(View.GONE);
        }
        mPage = 1;
        if (isFirst) {
            try {
                GetOrgPermission();
            }catch (Exception e){

            }
        }else {
            search(true);
        }
        mClientListView.setSelection(0);
    }

    /**
     * Builds non-view state and the list content. Defaults set here: type mCategory, org "不限",
     * client status ["流通"], and publicPrivateType holding the same list object as mClientUpgrade,
     * which starts as ["私客"]. Because that list is shared, the more-panel reset's clear() also
     * empties the searched value until setMorePrarms assigns it again.
     */
    @Override
    protected void init() {
        location = PreferenceUtils.readStrConfig("location",getContext());
        mNumType = "客源编号" ;
        manager = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        listener = new MyPhoneStateListener();
        userInfo = PreferenceUtils.readObjectConfig("user_info",getContext(),UserInfo.class);
        mClientStatusUpgrade = new ArrayList<String>();
        mClientStatusUpgrade.add("流通");
        mClientUpgrade = new ArrayList<String>();
        mClientUpgrade.add("私客");
        mSearchParam.publicPrivateType = mClientUpgrade ;
        mSearchParam.type = mCategory;
        // clientStatusUpgrade gets its own list here, separate from mClientStatusUpgrade, though
        // both start as ["流通"].
        mSearchParam.clientStatusUpgrade = new ArrayList<>();
        mSearchParam.clientStatusUpgrade.add("流通");
        mSearchParam.org = "不限";

        // Cached common options are read only when the stored if_change_config flag is false; with
        // its default of true they stay null here and are fetched when a panel or the first load
        // needs them.
        if(!PreferenceUtils.readBoolConfig("if_change_config",getContext(),true)){
            mCommonOptions = PreferenceUtils.readObjectConfig("common_option", getContext(), CommonOptions.class);
        }
        mClientRequest = new ClientRequest(getContext());
        mSettingNetRequest = new SettingNetRequest(getContext());
        mCommonRequest = new CommonRequest(getContext());
        mOptionsDialog = new OptionsDialog(getContext());
        mOrganizationRequest = new OrganizationRequest(getContext());
        mCallRequest = new CallRequest(getContext());
        mValuePairDialog = new ValuePairSelectorDialog(getContext());

        // Content below the filter tabs: the swipe list, the empty image, the no-network image and
        // the draggable sort button. initFilterView passes this view to mFilterMenu.
        mDataContentView = LayoutInflater.from(getContext()).inflate(R.layout.client_content_layout, null);
        mClientListView = (SwipeMenuListView) mDataContentView.findViewById(R.id.list);
        mClientListView.initBottomView();
        mEmptyView = (ImageView) mDataContentView.findViewById(R.id.empty);
        DragContainerLayout dc_layout = (DragContainerLayout) mDataContentView.findViewById(R.id.dc_layout);
        img_ask_for_leave = (ImageView) mDataContentView.findViewById(R.id.img_ask_for_leave);
        mNoWifi = (ImageView) mDataContentView.findViewById(R.id.nowifi);
        // The draggable button opens the sort dialog. selectionList and selectionDialog are filled
        // by initOptions only when the server sends client_order, so before that a tap just logs.
        // Picking a sort writes its key to order and its value to direction_x, then reloads from
        // page 1.
        dc_layout.setDragImageListener(new DragContainerLayout.DragImageClickListener() {
            @Override
            public void onClick() {
                if (selectionList != null && selectionList.size() > 0) {
                    if (selectionDialog == null) {
                        LogUtil.e("xxx","2222");
                        return;
                    }
                    selectionDialog.OnClick(new SortSelectionDialog.MyOnClickListener() {
                        @Override
                        public void select(int position) {
                            selectionDialog.dismiss();
                            HouseSortBean houseSortBean2 = selectionList.get(position);
                            mSearchParam.order = houseSortBean2.key;
                            mSearchParam.direction_x = houseSortBean2.value;
                            refreshData();
                        }
                    });
                    selectionDialog.show();
                } else {
                    LogUtil.e("xxx","111");
                }
            }
        });
        swipeRefreshLayout = (PullToRefreshLayout) mDataContentView.findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setRefreshView(mClientListView);

        // Every row gets a single left-swipe item, so the menu click listener only sees index 0,
        // the phone action.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                //  phoneItem
                SwipeMenuItem phoneItem = new SwipeMenuItem(getContext());
                phoneItem.setBackground(getResources().getDrawable(R.drawable.bg_slidinggreen));
                phoneItem.setWidth(DisplayUtil.dip2px(getContext(), 80));
                phoneItem.setTitle("打电话");
                phoneItem.setTitleSize(15);
                phoneItem.setTitleColor(Color.WHITE);
                phoneItem.setIcon(R.mipmap.phone_white);
                menu.addMenuItem(phoneItem);
            }
        };
        mClientListView.setMenuCreator(creator);
        mClientListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        // Has to follow the inflation of mDataContentView, because initFilterView passes that view
        // to mFilterMenu.
        initFilterView();
        getAnnouncement();
        // Arguments are read last, after the filter views exist; getCachedClients and search read
        // these two flags when building the adapter.
        isSelectedSingle = getArguments().getString("is_single_select");
        index = getArguments().getString("index");
    }

    /**
     * Call details built by call() for CallTraceActivity; the listener passes them on once the
     * call ends and then clears them.
     */
    private Bundle bundle ;
    private TelephonyManager manager;
    private MyPhoneStateListener listener;
    /**
     * 1 means no follow-up is pending. showMobileDialog copies the server's if_trace here when the
     * user dials, and the listener resets it to 1 after opening the follow-up screen.
     */
    private int calltrace = 1;
    /**
     * Set when the user confirms the dial in call(); tells the listener to open CallTraceActivity
     * at the next idle state.
     */
    private boolean isCall = false;

    /**
     * Reacts when the phone returns to idle after a call started here. On idle, a pending isCall
     * opens CallTraceActivity with the bundle from call(), and calltrace 0 opens the follow-up
     * screen for clientInfo; each flag is reset after use so it fires once. Example: the user
     * views a number whose if_trace is 0, dials and hangs up; idle arrives, goToTrack runs and
     * calltrace goes back to 1.
     */
    class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE://空闲状态
                    LogUtil.d("dev_a","xiuxi");
                    //回来程序需要干的事情
                    if(isCall){
                        startActivity(new Intent(getContext(), CallTraceActivity.class).putExtra("bundle",bundle));
                        bundle = null;
                        isCall = false;
                    }

                    if(calltrace == 0){
                        goToTrack(clientInfo);
                        calltrace = 1;
                    }


                    break;

                case TelephonyManager.CALL_STATE_RINGING://响铃的时候
                    LogUtil.d("dev_a","calling");
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK://通话中的状态
                    LogUtil.d("dev_a","guaqi");
                    break;

                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);

        }
    }
    /**
     * 获取通告
     */
    private void getAnnouncement() {
        //公告只请求一次
        if (hasGetAnnouncement) {
            return;
        }
        // The flag is set before the request goes out, so a failed request is not retried for this
        // fragment instance. The request object is created here only while a context is available.
        if (announcementRequest == null && getContext() != null) {
            announcementRequest = new AnnouncementRequest(getContext());
        }
        hasGetAnnouncement = true;
        announcementRequest.getAnnouncement(Announcemen.class, new OkHttpCallback<Announcemen>() {
            @Override
            public void onResponse(HttpResponse<Announcemen> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    Announcemen announcemen = httpResponse.result;
                    // Only view_mobile_alerts drive the popup; an empty or missing list shows
                    // nothing.
                    if (announcemen.view_mobile_alerts != null && announcemen.view_mobile_alerts.size() > 0) {
                        showAleterDiolog2(announcemen.view_mobile_alerts);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    private ListView alterList;
    private AlterAdapter alertAdapter;
    /**
     * Ids of every alert passed to showAleterDiolog2. They are collected before the
     * already-showing check, so alerts that arrive while a popup is open are still reported when
     * it closes.
     */
    private List<Integer> announcementId = new ArrayList<Integer>();

    /**
     * Shows the alerts in a top-anchored dialog with a close button. The custom view is set on the
     * dialog window after show(), replacing the default content the dialog built. Dismissing the
     * dialog by any route posts all collected ids through closeAnnouncement.
     */
    private void showAleterDiolog2(List<Announcemen.AlterPopup> mDates) {
        //拿出来弹框弹出的id
        for (Announcemen.AlterPopup announcemnt : mDates) {
            announcementId.add(announcemnt.id);
        }

        // Only one popup at a time; a call while it shows just adds its ids to announcementId.
        if (builder1 != null && builder1.isShowing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getContext() == null) {
                return;
            }
        }
        builder1 = new AlertDialog.Builder(getContext(),R.style.AnnouncementDialog).create();
        builder1.show();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_alert, null);
        alterList = (ListView) view.findViewById(R.id.list_alert);
        alertAdapter = new AlterAdapter(mDates, getContext());

        ImageView alterClose = (ImageView) view.findViewById(R.id.iv_alter_close);
        alterList.setAdapter(alertAdapter);

        builder1.getWindow().setContentView(view);
        Window dialogWindow = builder1.getWindow();
        dialogWindow.setGravity(Gravity.TOP);
        dialogWindow.setWindowAnimations(R.style.announceDialogWindowAnim);

        alterClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                builder1.dismiss();
            }
        });

        //弹框消失的时候恶请求。
        builder1.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Nothing is posted when no ids were collected.
                if (announcementId.size() == 0) return;
                closeAnnouncement(announcementId);
            }
        });
    }

    /**
     * 关闭公告
     */
    private void closeAnnouncement(List<Integer> aid) {
        // Posts the ids to the server; neither the response code nor a failure changes anything on
        // screen.
        if (announcementRequest == null) {
            announcementRequest = new AnnouncementRequest(getContext());
        }

        announcementRequest.postAnnouncement(aid, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                if (httpResponse.response.code() == 200) {
                } else {
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {


            }
        });
    }

    /**
     * 判断字符串是否是数字
     */
    public boolean isNumeric(String str) {
        // Matches the whole string against [0-9]*: "123" gives true, "12a" false, and the empty
        // string true because the star allows zero digits. The argument must not be null, since
        // Pattern.matcher rejects null.
        Pattern pattern = Pattern.compile("[0-9]*");

        Matcher isNum = pattern.matcher(str);

        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * Inflates the four panels (area, price, department, more), wires their confirm and reset
     * buttons and installs them in mFilterMenu in the order of mFilterHeader. Each confirm copies
     * staged choices into mSearchParam through its set…Prarms method and refreshes. Each reset
     * either just closes the menu when its check method finds nothing selected, or clears the
     * staged values and writes them to mSearchParam without reloading the list.
     */
    private void initFilterView() {
        View areaFilterView = LayoutInflater.from(getContext()).inflate(R.layout.client_community_filter_layout, null);



        // 列表数据
        mDistrictList = (ListView) areaFilterView.findViewById(R.id.list_district);
        mBusinessList = (ListView) areaFilterView.findViewById(R.id.list_business);
        mCommunityList = (ListView) areaFilterView.findViewById(R.id.list_community);
        mSelectCommunityTxt = (TextView)areaFilterView.findViewById(R.id.txt_communities);
        mWordEdt = (EditText)areaFilterView.findViewById(R.id.edt_search_word);
        // Typed single spaces are filtered out of the keyword box.
        setEditTextInhibitInputSpace(mWordEdt);
        final TextView mNumTypeView = (TextView)areaFilterView.findViewById(R.id.txt_num_type);

        // Opens the number-type picker, using cached options when present. Otherwise it fetches
        // the options, stores them in preferences and opens the picker from the response. The pick
        // comes back through mValuePairDialog's listener in registerEvents, which stores the alias
        // in mNumType.
        mNumTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mValuePairDialog.setTitle("编号类型");
                mValuePairDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
                if (null != mCommonOptions) {
                    mValuePairDialog.setOptionData(mCommonOptions.options.getClientNumType(), v);
                } else {
                    LoadingDialog.showLoadingDialog(getContext());
                    String token = PreferenceUtils.readStrConfig("token", getContext(), "");
                    mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                        @Override
                        public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                            LoadingDialog.dismissLoadingDialog();
                            if (httpResponse.response.code() == 200 && httpResponse.result != null) {
                                //更新本地common_option
                                PreferenceUtils.writeObjectConfig("common_option", httpResponse.result, getContext());
                                mCommonOptions = httpResponse.result;
                                mValuePairDialog.setOptionData(mCommonOptions.options.getClientNumType(), v);
                                // The joint-client row is visible only when the server sets
                                // client.c_share_all.
                                if(mCommonOptions != null && mCommonOptions.client != null && mCommonOptions.client.c_share_all){
                                    ll_jointClient.setVisibility(View.VISIBLE);
                                }else {
                                    ll_jointClient.setVisibility(View.GONE);
                                }
                            } else {
                                AlertToast(R.string.network_error);
                            }
                        }

                        @Override
                        public void onFailure(Call call, IOException e) {
                            LoadingDialog.dismissLoadingDialog();
                            AlertToast(R.string.network_error);
                        }
                    });
                }
            }
        });


        areaReset = (TextView) areaFilterView.findViewById(R.id.txt_reset);
        TextView areaConfirm = (TextView) areaFilterView.findViewById(R.id.txt_confirm);
        // Editing the keyword box only refreshes the reset label; its text is not written to
        // mSearchParam by this panel.
        mWordEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkCommunityInput();
            }
        });

        // Confirm writes the area ids even when none changed, then reloads and closes the panel.
        areaConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCommunityPrarms();
                mIsSearch = true;
                swipeRefreshLayout.refresh();
                mFilterMenu.closeMenu();
            }
        });
        // With no area ids, checkCommunityInput labels the button "取消" and the tap just closes the
        // menu. Otherwise all three levels are cleared, the lower columns hidden, the tab title
        // restored and the nulls written to mSearchParam; the list reloads only on the next
        // confirm.
        areaReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectCommunityTxt.setVisibility(View.GONE);
                if(!checkCommunityInput()){
                    mFilterMenu.closeMenu();
                }else {
                    mAreaCleared = true;
                    mDistrictID = null;
                    mBussinessID = null;
                    mCommunityID = null;
                    if (mDistrictAdapter != null) {
                        mDistrictAdapter.updateUI(-1);
                    }
                    mBusinessList.setVisibility(View.INVISIBLE);
                    mCommunityList.setVisibility(View.INVISIBLE);
                    mSelectCommunityTxt.setText(null);
                    mFilterMenu.setTabText(mFilterHeader[0]);
                    setCommunityPrarms();
                    AlertToast("已重置条件");
                    checkCommunityInput();
                }
            }
        });

        // Each area column gets a "no limit" header row, so position 0 is that header and adapter
        // rows sit at position - 1 in the click handlers. The three headers differ only in
        // background colour.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        int padding = DisplayUtil.dip2px(getContext(), 10);
        String noLimitStr = getString(R.string.no_limit);
        TextView noLimitView1 = new TextView(getContext());
        noLimitView1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        noLimitView1.setLayoutParams(lp);
        noLimitView1.setBackgroundResource(R.color.line2);
        noLimitView1.setTextSize(15);
        noLimitView1.setTextColor(getResources().getColor(R.color.txtcolor));
        noLimitView1.setPadding(padding, padding, 0, padding);
        noLimitView1.setText(noLimitStr);

        TextView noLimitView2 = new TextView(getContext());
        noLimitView2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        noLimitView2.setLayoutParams(lp);
        noLimitView2.setBackgroundResource(R.color.wb_xxfont);
        noLimitView2.setTextSize(15);
        noLimitView2.setTextColor(getResources().getColor(R.color.txtcolor));
        noLimitView2.setPadding(padding, padding, 0, padding);
        noLimitView2.setText(noLimitStr);

        TextView noLimitView3 = new TextView(getContext());
        noLimitView3.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        noLimitView3.setLayoutParams(lp);
        noLimitView3.setBackgroundResource(R.color.white);
        noLimitView3.setTextSize(15);
        noLimitView3.setTextColor(getResources().getColor(R.color.txtcolor));
        noLimitView3.setPadding(padding, padding, 0, padding);
        noLimitView3.setText(noLimitStr);

        mDistrictList.addHeaderView(noLimitView1);
        mBusinessList.addHeaderView(noLimitView2);
        mCommunityList.addHeaderView(noLimitView3);


        // The price panel stages grid choices and custom boxes; the grid adapters are attached
        // when the price tab's listener runs.
        View priceFilterView = LayoutInflater.from(getContext()).inflate(R.layout.client_filter_price, null);

        mPriceGridView = (NoScrollGridView) priceFilterView.findViewById(R.id.gv_housePrice);
        mRoomRangeGridView = (NoScrollGridView) priceFilterView.findViewById(R.id.gv_roomRange);
        mAreaGridView = (NoScrollGridView) priceFilterView.findViewById(R.id.gv_houseArea);
        lowPrice = (EditText) priceFilterView.findViewById(R.id.lowPrice);
        highPrice = (EditText) priceFilterView.findViewById(R.id.highPrice);
        lowArea = (EditText) priceFilterView.findViewById(R.id.lowArea);
        highArea = (EditText) priceFilterView.findViewById(R.id.highArea);
        priceReset = (TextView) priceFilterView.findViewById(R.id.txt_reset);
        TextView priceConfirm = (TextView) priceFilterView.findViewById(R.id.txt_confirm);
        TextView mUnitTxt = (TextView) priceFilterView.findViewById(R.id.txt_unit);
        mUnitTxt.setText("万");

        // Clears the grids, the custom boxes and the staged ranges, then writes the nulls into
        // mSearchParam through setPricePrarms, whose checks pass because every box is now empty.
        priceReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!checkPriceInput()){
                    mFilterMenu.closeMenu();
                }else {
                    mPriceGridAdapter.reSet();
                    mRoomGridAdapter.reSet();
                    mAreaGridAdapter.reSet();
                    lowPrice.setText("");
                    highPrice.setText("");
                    lowArea.setText("");
                    highArea.setText("");
                    mPriceRange = null;
                    mStructure = null;
                    mArchsqureRange = null;
                    setPricePrarms();
                    AlertToast("已重置条件");
                    checkPriceInput();
                }
            }
        });

        priceConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes and reloads only when setPricePrarms accepts the custom ranges;
                // after a validation toast the panel stays open for correction.
                if(setPricePrarms()){
                    mFilterMenu.closeMenu();
                    mIsSearch = true;
                    swipeRefreshLayout.refresh();
                }
            }
        });

        // The department panel shows stores on the left and agents on the right, and also offers
        // org and agent pickers opened from mOrgTxt and mAgentTxt.
        View departmentView = LayoutInflater.from(getContext()).inflate(R.layout.department_filter_layout, null);
        mAreaStoreList = (ExpandableListView) departmentView.findViewById(R.id.list_area_store);
        mGroupAgentList = (ExpandableListView) departmentView.findViewById(R.id.list_group_agent);
        mSelectDepartmentTxt = (TextView) departmentView.findViewById(R.id.txt_department);
        mOrgTxt = (TextView) departmentView.findViewById(R.id.txt_org);
        mSpaceTxt = (TextView) departmentView.findViewById(R.id.txt_space);
        mAgentTxt = (TextView) departmentView.findViewById(R.id.txt_agent);
        View open_check_rg = departmentView.findViewById(R.id.open_check_rg);
        open_check_rg.setVisibility(View.GONE);
        departmentReset = (TextView) departmentView.findViewById(R.id.txt_reset);
        TextView departmentConfirm = (TextView) departmentView.findViewById(R.id.txt_confirm);
        // For the "cszj" location the org filter falls back to defaultOrgIds rather than none, and
        // ifCompany becomes true for the next agent pick. Expanded store groups are collapsed one
        // by one, and the agent list is emptied and hidden.
        departmentReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!checkDepartmentInput()){
                    mFilterMenu.closeMenu();
                }else {
                    mAgentId = null;

                    ifCompany = true;
                    mOrgTxt.setText(null);
                    mAgentTxt.setText(null);
                    if ("cszj".equals(location)) {
                        mOrgIds = defaultOrgIds;
                        orgIdForAgent = defaultOrgIds;

                    }else {
                        mOrgIds = null;
                        orgIdForAgent =   null;
                    }
                    mSelectDepartmentTxt.setText(null);
                    if (mAreaStoreListAdapter != null) {
                        mAreaStoreListAdapter.update(-1, -1);
                        int groupCount = mAreaStoreListAdapter.getGroupCount();
                        for (int i = 0; i < groupCount; i++) {
                            mAreaStoreList.collapseGroup(i);
                        }
                    }
                    if (mGroupAgentListAdapter != null) {
                        mGroupAgentListAdapter.setData(null, null);
                    }
                    mGroupAgentList.setVisibility(View.INVISIBLE);
                    setDepartmentPrarms();
                    AlertToast("已重置条件");
                    checkDepartmentInput();
                }

            }
        });
        // Confirm writes the staged org and agent lists, reloads and closes the panel.
        departmentConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDepartmentPrarms();
                mIsSearch = true;
                swipeRefreshLayout.refresh();
                mFilterMenu.closeMenu();
            }
        });
        View moreFilterView = LayoutInflater.from(getContext()).inflate(R.layout.client_more_filter_layout, null);

        // 客源新增控件
        mDecorationGrid = (NoScrollGridView)moreFilterView.findViewById(R.id.gv_decoration);
        // Client-stage title and grid start visible here; the more tab's listener hides both when
        // the options have no client_stage.
        mClientStageGrid = (NoScrollGridView)moreFilterView.findViewById(R.id.gv_client_stage);
        tv_client_stage = (TextView) moreFilterView.findViewById(R.id.tv_client_stage);
         mDirectionGrid = (NoScrollGridView)moreFilterView.findViewById(R.id.gv_direction);
         mLevelGrid = (NoScrollGridView)moreFilterView.findViewById(R.id.gv_level);
         mUsageGrid = (NoScrollGridView)moreFilterView.findViewById(R.id.gv_usage);
         mStatusGrid = (NoScrollGridView)moreFilterView.findViewById(R.id.gv_status);
         mClientGrid = (NoScrollGridView)moreFilterView.findViewById(R.id.gv_client);
         mTypeGrid = (NoScrollGridView)moreFilterView.findViewById(R.id.gv_type);
         mFloorGrid = (NoScrollGridView)moreFilterView.findViewById(R.id.gv_floor);
         mMinFloorEdt = (EditText)moreFilterView.findViewById(R.id.edt_min_floor);
         mMaxFloorEdt = (EditText)moreFilterView.findViewById(R.id.edt_max_floor);
        CheckBox collectView = (CheckBox) moreFilterView.findViewById(R.id.cb_collected);
        ll_jointClient = (LinearLayout) moreFilterView.findViewById(R.id.ll_jointClient);
        ll_client = (LinearLayout) moreFilterView.findViewById(R.id.ll_client);
        CheckBox cb_joint = (CheckBox) moreFilterView.findViewById(R.id.cb_joint);
        CheckBox cb_yes = (CheckBox) moreFilterView.findViewById(R.id.cb_yes);
        final TextView dateTypeView = (TextView)moreFilterView.findViewById(R.id.txt_date_type);
        final TextView startDateView = (TextView)moreFilterView.findViewById(R.id.txt_date_start);
        final TextView endDateView = (TextView)moreFilterView.findViewById(R.id.txt_date_end);
        moreReset = (TextView) moreFilterView.findViewById(R.id.txt_reset);
        TextView moreConfirm = (TextView) moreFilterView.findViewById(R.id.txt_confirm);
        // When the arguments carry from 4 or 11, the collect box starts checked and my_client is
        // set in mSearchParam directly, so the first search already includes it.
        if (getArguments() != null && (getArguments().getInt("from", 0) == 4||getArguments().getInt("from", 0) == 11)) {
            mSearchParam.my_client = true;
            mCollect = true;
            collectView.setChecked(true);
        }

        // The three checkboxes only stage booleans; setMorePrarms later copies mCollect to
        // my_client, jointClient to sharers and jointPeople to is_sharer.
        collectView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCollect = true ;
                } else {
                    mCollect = false ;
                }
                checkMoreInput();
            }
        });
        cb_joint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    jointClient = true ;
                } else {
                    jointClient = false ;
                }
                checkMoreInput();
            }
        });
        cb_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    jointPeople = true ;
                } else {
                    jointPeople = false ;
                }
                checkMoreInput();
            }
        });

        // The date-type picker opens only once common options are cached; before that the tap does
        // nothing.
        dateTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != mCommonOptions){
                    mValuePairDialog.setTitle("日期类型");
                    mValuePairDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
                    mValuePairDialog .setOptionData(mCommonOptions.options.clientDateType, v);
                }
            }
        });
        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A date type is required before either date can be picked. The chosen day is kept
                // as a yyyy-MM-dd string, and zero-padded year-month-day strings sort in the same
                // order as the days, which setMorePrarms relies on when comparing them as text.
                if (mDateType == null) {
                    AlertToast("请选择日期类型");
                } else {
                    showTimePicker(Type.YEAR_MONTH_DAY, new OnDateSetListener() {
                        @Override
                        public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                            String timeString = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                            startDateView.setText(timeString);
                            mStartAt = timeString;
                            checkMoreInput();
                        }
                    });
                }
            }
        });
        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDateType == null) {
                    AlertToast("请选择日期类型");
                } else {
                    showTimePicker(Type.YEAR_MONTH_DAY, new OnDateSetListener() {
                        @Override
                        public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                            String timeString = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                            endDateView.setText(timeString);
                            mEndAt = timeString;
                            checkMoreInput();
                        }
                    });
                }
            }
        });

        // The panel closes and the list reloads only when setMorePrarms passes its date and floor
        // checks.
        moreConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(setMorePrarms()){
                    mIsSearch = true;
                    swipeRefreshLayout.refresh();
                    mFilterMenu.closeMenu();
                }
            }
        });


        // Resets every more-panel value and writes the result to mSearchParam without reloading.
        // mClientUpgrade is emptied in place rather than nulled, so setMorePrarms can still loop
        // over it, and mSearchParam.publicPrivateType, if it still holds the same list, empties
        // too.
        moreReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!checkMoreInput()){
                    mFilterMenu.closeMenu();
                }else {
                    mDateType = null;
                    mClientStage = null;
                    mStartAt = null;
                    mEndAt = null;
                    mDecorationLevel = null;
                    mDirection = null;
                    mClientLevel = null;
                    mClientPurpose = null;
                    mClientStatusUpgrade = null;
                    if(mClientUpgrade != null){
                        mClientUpgrade.clear();
                    }
                    mCommunityType = null;
                    mFloorRange = null;

                    if (mDecorationListAdapter != null) {
                        mDecorationListAdapter.clearSelect();
                    }
                    if (mDirectionListAdapter != null) {
                        mDirectionListAdapter.clearSelect();
                    }
                    if (mLevelListAdapter != null) {
                        mLevelListAdapter.clearSelect();
                    }
                    if (mUsageListAdapter != null) {
                        mUsageListAdapter.updateUI(-1);
                    }
                    if (mStatusListAdapter != null) {
                        mStatusListAdapter.updateUI(-1);
                    }
                    // Index 0 of the public-tag grid is the "不限" entry added when the grid is
                    // built, so the reset selects that entry.
                    if (mClientListAdapter != null) {
                        mClientListAdapter.updateUI();
                        mClientListAdapter.updateBaseObjectUI(0);
                    }
                    if (mTypeListAdapter != null) {
                        mTypeListAdapter.clearSelect();
                    }
                    if (mFloorListAdapter != null) {
                        mFloorListAdapter.updateUI(-1);
                    }
                    if (mClientStageListAdapter != null) {
                        mClientStageListAdapter.updateUI(0);
                    }
                    dateTypeView.setText("日期类型");
                    startDateView.setText(null);
                    endDateView.setText(null);
                    mMinFloorEdt.setText(null);
                    mMaxFloorEdt.setText(null);
                    // Unchecking the boxes fires their listeners, which set the staged booleans to
                    // false.
                    cb_yes.setChecked(false);
                    cb_joint.setChecked(false);
                    collectView.setChecked(false);

                    setMorePrarms();
                    AlertToast("已重置条件");
                    checkMoreInput();
                }
            }
        });

        // The add order fixes tab indices 0 to 3, which every tab listener and setTabTextColor
        // call depends on.
        mPopViews.add(areaFilterView);
        mPopViews.add(priceFilterView);
        mPopViews.add(departmentView);
        mPopViews.add(moreFilterView);

        mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), mPopViews, mDataContentView);
        mFilterMenu.initSelectPosition(2);
        mFilterMenu.initSelectPosition(3);

    }

    /**
     * Loads the user's client-list permission and derives default department filters from
     * view_org. A usable response clears isFirst and stores clientPermission; an unusable one
     * still goes on to initOptions, and a network failure skips the options and searches directly.
     * Agent-limited users get agent_id set to their own id; the others get org_id from view_org.
     */
    private void GetOrgPermission() {
        mSettingNetRequest.getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
            @Override
            public void onResponse(HttpResponse<GetOrgPermissionResult> httpResponse) {
                if(httpResponse.response.code() == 200 && httpResponse.result != null && httpResponse.result.orgPermission != null && httpResponse.result.orgPermission.client_permission != null){
                    isFirst = false;
                    clientPermission = httpResponse.result.orgPermission.client_permission;
                    if(clientPermission.list.view_org != null) {
                        mOrgTxt.setText(clientPermission.list.view_org.org_name);
                        // The agent label shows the user's name only when view_org.if_agent is
                        // set; otherwise it is cleared.
                        mAgentTxt.setText(clientPermission.list.view_org.if_agent ? userInfo.getName() : null);
                        if ("cszj".equals(location)) {
                            orgIdForAgent = clientPermission.list.view_org.default_org_ids;
                        }else {
                            orgIdForAgent = clientPermission.list.view_org.org_ids;
                        }
                    }
                    if(clientPermission.list.view_org != null && clientPermission.list.view_org.if_agent){
                        // mAgentId and mSearchParam.agent_id are the same list object from here
                        // on.
                        mSearchParam.agent_id = Arrays.asList(userInfo.getId()+"");
                        mAgentId = mSearchParam.agent_id;
                    } else {

                        if ("cszj".equals(location)) {
                            // For "cszj", defaultOrgIds takes view_org.org_ids while the search
                            // uses view_org.default_org_ids; the department reset later restores
                            // mOrgIds from defaultOrgIds. Without view_org both become empty
                            // lists.
                            defaultOrgIds = clientPermission.list.view_org != null ? clientPermission.list.view_org.org_ids : new ArrayList<String>();
                            mSearchParam.org_id  = clientPermission.list.view_org != null ? clientPermission.list.view_org.default_org_ids : new ArrayList<String>();
                            mOrgIds = mSearchParam.org_id;
                        }else {
                            mSearchParam.org_id  = clientPermission.list.view_org != null ? clientPermission.list.view_org.org_ids : new ArrayList<String>();
                            mOrgIds = mSearchParam.org_id;
                        }
                    }
                    initOptions();
                }else{
                    initOptions();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                search(true);
            }
        });
    }


    private void setCommunityPrarms() {
            // The lists are assigned by reference, not copied. The business and community click
            // handlers add to, clear or toggle mBussinessID and mCommunityID in place. Only a handler
            // that replaces a list with null or a new list stops sharing it with mSearchParam.
            mSearchParam.districtId = mDistrictID;
            mSearchParam.businessId = mBussinessID;
            mSearchParam.communityId = mCommunityID;
    }
    /**
     * Copies the grid choices into mSearchParam first, then lets filled custom boxes override
     * them. Each custom pair must be complete and in order, and the area minimum must be at least
     * 10. Example: price boxes 30 and 50 give priceRange (30, 50), while 50 and 30 show a toast
     * and return false. After a false return the grid values are already written, but the caller
     * does not reload.
     */
    private boolean setPricePrarms() {
        // 售价
        mSearchParam.priceRange = mPriceRange;
        // 户型
        mSearchParam.structure = mStructure;
        // 面积
        mSearchParam.archsqureRange = mArchsqureRange;


        if (!TextUtils.isEmpty(lowPrice.getText().toString().trim())
                || !TextUtils.isEmpty(highPrice.getText().toString().trim())) {

            if (!TextUtils.isEmpty(lowPrice.getText().toString().trim())
                    && !TextUtils.isEmpty(highPrice.getText().toString().trim())) {
                int lowPriceString = Integer.parseInt(lowPrice.getText().toString()
                        .trim());
                int highPriceString = Integer.parseInt(highPrice.getText().toString()
                        .trim());
                if (lowPriceString > highPriceString) {
                    AlertToast("最低价不能大于最高价");
                    return false;
                }
                mSearchParam.priceRange = new ClientSearchParamNew.Range(
                        lowPriceString, highPriceString);
            } else {
                AlertToast("请输入完整的价格区间");
                return false;
            }
        }
        // 面积 设置自定义参数
        if (!TextUtils.isEmpty(lowArea.getText().toString().trim())
                || !TextUtils.isEmpty(highArea.getText().toString().trim())) {

            if (!TextUtils.isEmpty(lowArea.getText().toString().trim())
                    && !TextUtils.isEmpty(highArea.getText().toString().trim())) {
                // Example: lowArea 8 with highArea 90 is rejected here, before the order check; 10
                // and 90 pass and become (10, 90).
                if (Integer.parseInt(lowArea.getText().toString().trim()) < 10) {
                    AlertToast("最小面积必须大于等于10");
                    return false;
                }
                int lowAreaString = Integer.parseInt(lowArea.getText().toString()
                        .trim());
                int highAreaString = Integer.parseInt(highArea.getText().toString()
                        .trim());
                if (lowAreaString > highAreaString) {
                    AlertToast("最小面积不能大于最大面积");
                    return false;
                }
                mSearchParam.archsqureRange = new ClientSearchParamNew.Range(
                        lowAreaString, highAreaString);
            } else {
                AlertToast("请输入完整的面积区间");
                return false;
            }
        }
        return true;
    }
    /**
     * Both lists are passed by reference; null means no org or agent filter.
     */
    private void setDepartmentPrarms() {
        mSearchParam.org_id = mOrgIds;
        mSearchParam.agent_id = mAgentId;
    }
// 将更多筛选条件写入搜索参数
    private boolean setMorePrarms() {
        mSearchParam.my_client = mCollect;
        mSearchParam.sharers = jointClient;
        mSearchParam.is_sharer = jointPeople;
        mSearchParam.dateType = mDateType;
        mSearchParam.startAt =  mStartAt;
        mSearchParam.endAt = mEndAt;
        mSearchParam.decorationLevel = mDecorationLevel;
        mSearchParam.client_stage = mClientStage;
        mSearchParam.direction = mDirection;
        mSearchParam.clientLevel = mClientLevel;
        mSearchParam.clientPurpose = mClientPurpose;
        mSearchParam.clientStatusUpgrade = mClientStatusUpgrade;
        mSearchParam.communityType = mCommunityType;
        mSearchParam.publicPrivateType = mClientUpgrade;
        // Any "不限" entry in the public-tag selection drops the filter: a selection of "不限" plus
        // one tag sends publicPrivateType as null.
        for (String ss:mClientUpgrade) {
            if(TextUtils.equals("不限",ss)){
                mSearchParam.publicPrivateType = null;
            }
        }

        mSearchParam.floorRange = mFloorRange;

        //有日期类型但未选任何日期
        if (mSearchParam.dateType != null && mSearchParam.startAt == null && mSearchParam.endAt == null) {
            AlertToast("请选择开始日期和结束日期");
            return false;
        }
        // Example: start and end on the same day compare as 0 and pass the next check; a start
        // later than the end gives a positive result and is rejected.
        if ((mSearchParam.startAt != null && mSearchParam.endAt == null) || (mSearchParam.startAt == null && mSearchParam.endAt != null)) {
            AlertToast("开始日期和结束日期不能只选一项");
            return false;
        }
        // 结束日期必须大于开始日期
        if (mSearchParam.startAt != null && mSearchParam.startAt.compareToIgnoreCase(mSearchParam.endAt) > 0) {
            AlertToast("结束日期必须大于开始日期");
            return false;
        }
        // 楼层 MinFloorEdt MaxFloorEdt
        String minFloor = mMinFloorEdt.getText().toString().trim();
        String maxFloor = mMaxFloorEdt.getText().toString().trim();
        // Typed floors override the grid's floor range. Example: min 3 and max 12 give floorRange
        // (3, 12); min 12 and max 3 are rejected; only one box filled asks for the full range.
        if(!TextUtils.isEmpty(minFloor) || !TextUtils.isEmpty(maxFloor)){
            if(!TextUtils.isEmpty(minFloor) && !TextUtils.isEmpty(maxFloor)){

                if (Integer.parseInt(maxFloor) < Integer.parseInt(minFloor)) {
                    AlertToast("最低楼层不能大于最高楼层");
                    return false;
                }
                mSearchParam.floorRange = new ClientSearchParamNew.Range(Integer.parseInt(minFloor),Integer.parseInt(maxFloor));
            }else {
                AlertToast("请输入完整的楼层区间");
                return false;
            }
        }
        return true;
    }


    /**
     * 检测区域筛选条件,判断字体颜色
     * @return
     */
    private boolean checkCommunityInput(){
        // Sets the reset label and returns whether any area level is chosen. A non-null but empty
        // list also counts, as happens when a business tap empties mCommunityID in place.
        if(mDistrictID != null || mBussinessID != null || mCommunityID != null){
            areaReset.setText("重置");
            return true;
        }else {
            areaReset.setText("取消");
            return false;
        }
    }

    /**
     * 检测售价筛选条件,判断字体颜色
     * @return
     */
    private boolean checkPriceInput(){
        // && binds tighter than ||, so the structure clause counts only when mStructure has a
        // non-empty r list. Box text that has been typed but not yet confirmed also counts as a
        // selection.
        if( mPriceRange != null ||  mArchsqureRange != null  ||  mStructure != null && mStructure.r != null && !mStructure.r.isEmpty() || !TextUtils.isEmpty(lowPrice.getText().toString().trim())
                || !TextUtils.isEmpty(highPrice.getText().toString().trim())
                || !TextUtils.isEmpty(lowArea.getText().toString().trim())
                || !TextUtils.isEmpty(highArea.getText().toString().trim())){
            priceReset.setText("重置");
            return true;
        }else {
            priceReset.setText("取消");
            return false;
        }
    }

    /**
     * Labels count as well as ids, so the org label filled in from permission keeps the panel
     * marked as filtered.
     */
    private boolean checkDepartmentInput(){
        if (!TextUtils.isEmpty(mOrgTxt.getText().toString().trim()) || !TextUtils.isEmpty(mAgentTxt.getText().toString().trim()) || mOrgIds != null && mOrgIds.size() != 0 || mAgentId != null && mAgentId.size() != 0 ){
            departmentReset.setText("重置");
            return true;
        }else {
            departmentReset.setText("取消");
            return false;
        }
    }

    /**
     * 检测更多筛选条件,判断字体颜色
     * @return
     */
    private boolean checkMoreInput(){
        // Any single set value marks the panel: the checkbox flags, the date strings, non-empty
        // option lists, the floor range, or typed text in either floor box.
        if (!TextUtils.isEmpty(mDateType) || !TextUtils.isEmpty(mStartAt) || !TextUtils.isEmpty(mEndAt) || mCollect || jointPeople
                || jointClient || mDecorationLevel != null && !mDecorationLevel.isEmpty() || mClientStage != null && !TextUtils.isEmpty(mClientStage)
                || mDirection!= null && !mDirection.isEmpty() || mClientLevel!= null && !mClientLevel.isEmpty() || mClientPurpose!= null && !mClientPurpose.isEmpty()
                || mClientStatusUpgrade!= null && !mClientStatusUpgrade.isEmpty() || mCommunityType!= null && !mCommunityType.isEmpty()
                || mClientUpgrade!= null && !mClientUpgrade.isEmpty() || mFloorRange != null
                || ! TextUtils.isEmpty(mMinFloorEdt.getText().toString().trim())
                || ! TextUtils.isEmpty(mMaxFloorEdt.getText().toString().trim())){
            moreReset.setText("重置");
            return true;
        }else {
            moreReset.setText("取消");
            return false;
        }
    }


    /**
     * Wires every listener. It reads mPopViews, the grids, the area lists and the refresh layout,
     * so init and initFilterView must already have run.
     */
    @Override
    protected void registerEvents() {
        if (getView() != null) {
            // Panel heights are set once, after the first layout, to three quarters of the
            // fragment height; a 1600 px view gives 1200 px panels. The listener then removes
            // itself, so later layouts keep that height.
            ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    LogUtil.i("onGlobalLayout","--------onGlobalLayout");
                    for (View v : mPopViews) {
                        ViewGroup.LayoutParams params = v.getLayoutParams();
                        params.height = getView().getHeight() * 3 / 4;
                        v.setLayoutParams(params);
                    }
                    getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            };
            getView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }

        swipeRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload runs 200 ms after the pull, through a Handler bound to the looper of
                // the thread that created it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshData();
                    }
                }, 200);
            }
        });

        // Opens the number search screen with the current type and word; its answer comes back as
        // request 66 in onActivityResult.
        searchcl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), SearchClientNumActivity.class);
                intent.putExtra("type", mNumType);
                intent.putExtra("word", mWord);
                startActivityForResult(intent, 66);
            }
        });

        // The first layout of the refresh layout starts the initial load, but only when a network
        // is available; the listener removes itself so this happens once.
        swipeRefreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(OkHttpUtil.checkNet(getContext())){
                    swipeRefreshLayout.refresh();
                }
                swipeRefreshLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Three modes. With is_single_select the row is marked and handed to ClientActivity only
        // if can_new_report; with index it is handed over regardless; otherwise the detail screen
        // opens as request 1 after a double-click guard. In the first two modes the host must be a
        // ClientActivity.
        mClientListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!TextUtils.isEmpty(isSelectedSingle)) {
                    mListAdapter.updateUI(position);
                    if (mListAdapter.getItem(position).can_new_report) {
                        ((ClientActivity) getActivity()).addSingleData(mListAdapter.getItem(position));
                    }
                } else if (!TextUtils.isEmpty(index)) {
                    mListAdapter.updateUI(position);
                    ((ClientActivity) getActivity()).addSingleData(mListAdapter.getItem(position));
                } else {
                    if (BtnDoubleClickUtil.isFastDoubleClick())
                        return;
                    // Positions at or past the adapter count, such as a footer row, are ignored.
                    if (position + 1 > mListAdapter.getCount())
                        return;
                    int clientID = mListAdapter.getItem(position).id;
                    startActivityForResult(new Intent(getContext(), ClientDetailActivity1.class).putExtra("id", clientID),1);
                    canToast = false;
                    hideToast();
                }
            }
        });

        // Runs on the list's message queue. Example with 3 pages: at page 3 the footer is set to
        // finished, mPage becomes 4 and nothing is requested; at page 2 the footer is reset and
        // page 3 is fetched and appended. mPage stays past the last page until refreshData resets
        // it to 1.
        mClientListView.setMyPullUpListViewCallBack(new SwipeMenuListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                mClientListView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mPage == mTotalPage) {
                            mClientListView.setFinishFooter();
                        }

                        mPage += 1;
                        if (mPage > mTotalPage)
                            return;
                        mClientListView.setResetFooter();
                        search(false);
                    }
                });
            }
        });

        // The position is looked up in mClientList, the list the last search handed to the
        // adapter, and stored in clientInfo for the phone flow that follows.
        mClientListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu,
                                           int index) {
                //获取列表对应的位置customer
                clientInfo = mClientList.get(position);
                switch (index) {
                    case 0://打电话
                        showMobilePop();
                        break;
                }
                return true;
            }
        });

        // Picking a district resets the lower levels and the community column, loads that
        // district's businesses and shows its name; picking the header clears all three levels and
        // hides the business column.
        mDistrictList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCommunityList.setVisibility(View.INVISIBLE);
                mSelectCommunityTxt.setVisibility(View.VISIBLE);
                if (position == 0) {
                    mBusinessList.setVisibility(View.INVISIBLE);
                    mSelectCommunityTxt.setText(getString(R.string.no_limit));
                    mDistrictID = null;
                    mBussinessID = null;
                    mCommunityID = null;
                    ((TextView)mDistrictList.getChildAt(0)).setTextColor(getResources().getColor(R.color.wbgreencolor));
                    ((TextView)mDistrictList.getChildAt(0)).setBackgroundColor(getResources().getColor(R.color.background));
                    mDistrictAdapter.updateUI(-1);
                } else {
                    mDistrictID = new ArrayList<String>();
                    // Only one district is kept. A new list replaces the old one before the new id is added,
                    // and the business column is reloaded for that district.
                    mDistrictID.add(mDistrictAdapter.getItem(position - 1).getId() + "");
                    // The business list reloads with the district, none picked, and no community.
                    mBussinessID = null;
                    mCommunityID = null;
                    ((TextView)mDistrictList.getChildAt(0)).setTextColor(getResources().getColor(R.color.txtcolor));
                    ((TextView)mDistrictList.getChildAt(0)).setBackgroundColor(getResources().getColor(R.color.line2));
                    mDistrictAdapter.updateUI(position - 1);
                    District district = mDistrictAdapter.getItem(position - 1);
                    getBusinessList(district.getId());
                    mSelectCommunityTxt.setText(district.getName());
                }
               checkCommunityInput();
            }
        });
        // The header row clears business and community and falls back to the selected district's
        // name. Otherwise one business is kept: the existing list is cleared and reused, community
        // ids are emptied in place, and that business's communities are loaded.
        mBusinessList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    mCommunityList.setVisibility(View.INVISIBLE);
                    mSelectCommunityTxt
                            .setText(mDistrictAdapter.getSelectedDistrict().getName());
                    mBussinessID = null;
                    mCommunityID = null;
                    ((TextView)mBusinessList.getChildAt(0)).setTextColor(getResources().getColor(R.color.wbgreencolor));
                    ((TextView)mBusinessList.getChildAt(0)).setBackgroundColor(getResources().getColor(R.color.white));
                    mBusinessAdapter.updateUI(-1);
                } else {
                    if (mCommunityID != null) {
                        mCommunityID.clear();
                    }
                    if (mBussinessID == null) {
                        mBussinessID = new ArrayList<String>();
                    }
                    mBussinessID.clear();
                    mBussinessID.add(mBusinessAdapter.getItem(position - 1).getId() + "");
                    ((TextView)mBusinessList.getChildAt(0)).setTextColor(getResources().getColor(R.color.txtcolor));
                    ((TextView)mBusinessList.getChildAt(0)).setBackgroundColor(getResources().getColor(R.color.wb_xxfont));
                    mBusinessAdapter.updateUI(position - 1);
                    Business business = mBusinessAdapter.getItem(position - 1);
                    getCommunityList(business.getId());
                    mSelectCommunityTxt.setText(business.getName());
                }
                checkCommunityInput();
            }
        });

        // The header row clears the community ids and shows the business name. Otherwise
        // communities are multi-select, and a tap toggles the id in mCommunityID.
        mCommunityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    mSelectCommunityTxt.setText(mBusinessAdapter.getSelectedBusiness().getName());
                    mCommunityID = null ;
                    ((TextView)mCommunityList.getChildAt(0)).setTextColor(getResources().getColor(R.color.wbgreencolor));
                    mCommunityAdapter.updateUI(-1);
                } else {
                    if (null == mCommunityID) {
                        mCommunityID = new ArrayList<String>();
                    }

                   String communityId = mCommunityAdapter.getItem(position - 1).getId() + "";
                    if (mCommunityID.contains(communityId)) {
                        mCommunityID.remove(communityId);
                    } else {
                        mCommunityID.add(communityId);
                    }
                    ((TextView)mCommunityList.getChildAt(0)).setTextColor(getResources().getColor(R.color.txtcolor));
                    mCommunityAdapter.updateUI(position - 1);
                    List<Community> communities = mCommunityAdapter.getSelectedCommunity();
                    if (communities.size() > 0) {
                        // Titles are joined with "、" and the trailing separator is removed, so
                        // picking A then B shows "A、B"; with none left the business name is shown.
                        StringBuilder text = new StringBuilder("");
                        for (Community c : communities) {
                            text.append(c.getTitle()).append("、");
                        }
                        text.deleteCharAt(text.length() - 1);
                        mSelectCommunityTxt.setText(text);
                    } else  {
                        mSelectCommunityTxt
                                .setText(mBusinessAdapter.getSelectedBusiness().getName());
                    }
                }
                checkCommunityInput();
            }
        });

        mPriceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                mPriceGridAdapter.updateUI(position);
                Range range = mPriceGridAdapter.getSelectedRange();

                if (null != range) {
                    // A range whose t is 0 is open-ended: f 100 with t 0 becomes (100, 999999999).
                    // Clearing the custom boxes afterwards does not undo the grid pick, because
                    // their watchers only reset the grid for non-empty text.
                    if (Integer.parseInt(range.t) == 0) {
                        mPriceRange = new ClientSearchParamNew.Range(
                                Integer.parseInt(range.f), 999999999);
                    } else {
                        mPriceRange = new ClientSearchParamNew.Range(
                                Integer.parseInt(range.f), Integer
                                .parseInt(range.t));
                    }
                } else {
                    mPriceRange = null;
                }
                lowPrice.setText("");
                highPrice.setText("");
                checkPriceInput();
            }
        });
        mRoomRangeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                mRoomGridAdapter.updateUI(position);
                String option = mRoomGridAdapter.getSelectedOption();

                if (!TextUtils.isEmpty(option)) {
                    ClientSearchParamNew.Structure structure = new ClientSearchParamNew.Structure();
                    structure.r = new ArrayList<>();
                    // The first character of the option becomes the single room count in
                    // structure.r; an option starting with 3 gives ["3"]. Deselecting leaves no
                    // structure filter.
                    structure.r.add(option.substring(0, 1));
                    mStructure = structure;
                } else {
                    mStructure = null;
                }
                checkPriceInput();
            }
        });
        mAreaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                mAreaGridAdapter.updateUI(position);
                Range range = mAreaGridAdapter.getSelectedRange();

                if (null != range) {
                    // Same open-ended rule as price: t 0 is replaced by "999999999" before both
                    // ends are parsed.
                    if (Integer.parseInt(range.t) == 0) {
                        range = new Range(range.f, "999999999");
                    }
                    mArchsqureRange = new ClientSearchParamNew.Range(
                            Integer.parseInt(range.f), Integer
                            .parseInt(range.t));
                } else {
                    mArchsqureRange = null;
                }
                lowArea.setText("");
                highArea.setText("");
                checkPriceInput();
            }
        });

        // Typing in a custom price box drops the grid price choice, so the grid and custom ranges
        // do not both apply; emptying a box leaves the grid alone.
        lowPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    if (mPriceGridAdapter != null) {
                        mPriceGridAdapter.reSet();
                    }
                    mPriceRange = null;
                }
                checkPriceInput();

            }
        });
        highPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    if (mPriceGridAdapter != null) {
                        mPriceGridAdapter.reSet();
                    }
                    mPriceRange = null;
                }
                checkPriceInput();
            }
        });
        // Same rule for the area boxes: non-empty text resets the area grid and drops
        // mArchsqureRange.
        lowArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    if (mAreaGridAdapter != null) {
                        mAreaGridAdapter.reSet();
                    }
                    mArchsqureRange = null;
                }
                checkPriceInput();
            }
        });
        highArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    if (mAreaGridAdapter != null) {
                        mAreaGridAdapter.reSet();
                    }
                    mArchsqureRange = null;
                }
                checkPriceInput();
            }
        });

        // Shows the picked values joined with trailing spaces on the tapped view, then setOptions
        // writes them into mSearchParam by view id; an empty result leaves the old text but is
        // still written.
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> result, View v, int choiceMode) {
                if (v instanceof TextView && result.size() > 0) {
                    String text = "";
                    for (String str : result) {
                        text = text.concat(str) + " ";
                    }
                    ((TextView) v).setText(text);
                }
                setOptions(v, result);
            }
        });
        // Only the first result is used, so the dialog must return at least one. The view shows
        // its name, and its alias is stored as the date type or the number type depending on which
        // view opened the dialog.
        mValuePairDialog.setSelectListener(new ValuePairSelectorDialog.OnSelectListener() {
            @Override
            public void onSelect(List<BaseObject> result, View v, int choiceMode) {
                if (v instanceof TextView) {
                    ((TextView) v).setText(result.get(0).name);
                }

                switch (v.getId()) {
                    case R.id.txt_date_type:
                        mDateType = result.get(0).alias;
                        checkMoreInput();
                        break;
                    case R.id.txt_num_type:
                        mNumType = result.get(0).alias;
                        checkCommunityInput();
                        break;
                }
            }
        });
// 客源列表多个filter选项点击事件
        mDecorationGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Each more-panel grid toggles the tapped cell, then copies the adapter's current
            // selection into its staged field and refreshes the reset label.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDecorationListAdapter.updateUI(position);
                mDecorationLevel = mDecorationListAdapter.getSelectedOptions();
                checkMoreInput();
            }
        });

        mClientStageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mClientStageListAdapter.updateUI(position);
                mClientStage = mClientStageListAdapter.getSelectedOption();
                checkMoreInput();
            }
        });
        mDirectionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDirectionListAdapter.updateUI(position);
                mDirection = mDirectionListAdapter.getSelectedOptions();
                checkMoreInput();
            }
        });
        mLevelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mLevelListAdapter.updateUI(position);
                mClientLevel = mLevelListAdapter.getSelectedOptions();
                checkMoreInput();
            }
        });
        mUsageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mUsageListAdapter.updateUI(position);
                mClientPurpose = mUsageListAdapter.getSelectedOptions();
                checkMoreInput();
            }
        });
        mStatusGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mStatusListAdapter.updateUI(position);
                mClientStatusUpgrade = mStatusListAdapter.getSelectedOptions();
                checkMoreInput();
            }
        });
        // The public-tag grid uses its BaseObject update, since its entries are objects with a
        // leading "不限" item rather than plain strings.
        mClientGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mClientListAdapter.updateBaseObjectUI(position);
                mClientUpgrade = mClientListAdapter.getSelectedOptions();
                checkMoreInput();
            }
        });
        mTypeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTypeListAdapter.updateUI(position);
                mCommunityType = mTypeListAdapter.getSelectedOptions();
                checkMoreInput();
            }
        });
        mFloorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mFloorListAdapter.updateUI(position);
                Range range = mFloorListAdapter.getSelectedRange();
                // Grid floor ranges arrive as strings and are parsed into ints. Clearing the floor
                // boxes right after does not undo this, since their watchers only act on non-empty
                // text.
                if (null != range) {
                    ClientSearchParamNew.Range clientRange = new ClientSearchParamNew.Range();
                    clientRange.f = Integer.parseInt(range.f);
                    clientRange.t = Integer.parseInt(range.t);
                    mFloorRange = clientRange;
                } else {
                    mFloorRange = null;
                }
                mMinFloorEdt.setText(null);
                mMaxFloorEdt.setText(null);
                checkMoreInput();
            }
        });

        // Typing a floor clears the grid selection and the staged grid range, so the typed pair is
        // the only floor filter.
        mMinFloorEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                String min = s.toString();
                if (!TextUtils.isEmpty(min)) {
                    if (mFloorListAdapter != null) {
                        mFloorListAdapter.updateUI(-1);
                    }
                    mFloorRange = null;
                }
                checkMoreInput();
            }
        });
        mMaxFloorEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                String max = s.toString();
                if (!TextUtils.isEmpty(max)) {
                    if (mFloorListAdapter != null) {
                        mFloorListAdapter.updateUI(-1);
                    }
                    mFloorRange = null;
                }
                checkMoreInput();
            }
        });

        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab listener returns early when getCurrentTabPosition() already equals its
                // own index. The area tab loads districts only while none are held.
                if(mFilterMenu.getCurrentTabPosition() == 0){
                    return ;
                }
                if(mDistricts == null || mDistricts.size() == 0){
                    getDistrictList();
                }
            }
        },0);
        // Builds the three price grids from common options, fetching and caching the options first
        // when none are held. Existing adapters are kept, so grid selections survive reopening the
        // tab.
        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mFilterMenu.getCurrentTabPosition() == 1){
                    return ;
                }
                if (mCommonOptions == null) {
                    LoadingDialog.showLoadingDialog(getContext());
                    String token = PreferenceUtils.readStrConfig("token", getContext(), "");
                    mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                        @Override
                        public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                            LoadingDialog.dismissLoadingDialog();
                            if (httpResponse.response.code() == 200 && httpResponse.result != null) {
                                //更新本地common_option
                                PreferenceUtils.writeObjectConfig("common_option", httpResponse.result, getContext());
                                mCommonOptions = httpResponse.result;

                                mPriceGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.source_sale_price_upgrade, "万");
                                mPriceGridView.setAdapter(mPriceGridAdapter);
                                mRoomGridAdapter = new OptionSingleListAdapter2(getContext(), mCommonOptions.options.room_range);
                                mRoomRangeGridView.setAdapter(mRoomGridAdapter);
                                mAreaGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.arch_square_range, "㎡");
                                mAreaGridView.setAdapter(mAreaGridAdapter);
                                if(mCommonOptions != null && mCommonOptions.client != null && mCommonOptions.client.c_share_all){
                                    ll_jointClient.setVisibility(View.VISIBLE);
                                }else {
                                    ll_jointClient.setVisibility(View.GONE);
                                }
                            } else {
                                AlertToast(R.string.network_error);
                            }
                        }

                        @Override
                        public void onFailure(Call call, IOException e) {
                            LoadingDialog.dismissLoadingDialog();
                            AlertToast(R.string.network_error);
                        }
                    });
                } else {
                    if (mPriceGridAdapter == null) {
                        mPriceGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.source_sale_price_upgrade, "万");
                        mPriceGridView.setAdapter(mPriceGridAdapter);
                    }
                    if (mRoomGridAdapter == null) {
                        mRoomGridAdapter = new OptionSingleListAdapter2(getContext(), mCommonOptions.options.room_range);
                        mRoomRangeGridView.setAdapter(mRoomGridAdapter);
                    }
                    if (mAreaGridAdapter == null) {
                        mAreaGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.arch_square_range, "㎡");
                        mAreaGridView.setAdapter(mAreaGridAdapter);
                    }
                }
            }
        },1);
        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the permission request while it has not succeeded; unlike the other tabs
                // it does nothing else.
                if(mFilterMenu.getCurrentTabPosition() != 2 && clientPermission == null){
                    GetOrgPermission();
                }
            }
        },2);

        // Builds every more-panel grid, fetching the options first when needed. The public-tag
        // grid gets a leading "不限" entry at index 0, so updateBaseObjectUI(1) marks the first
        // server tag by default. The status grid starts on "流通"; indexOf gives -1 when that value
        // is absent.
        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mFilterMenu.getCurrentTabPosition() == 3){
                    return ;
                }
                if (mCommonOptions == null) {
                    LoadingDialog.showLoadingDialog(getContext());
                    String token = PreferenceUtils.readStrConfig("token", getContext(), "");
                    mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                        @Override
                        public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                            LoadingDialog.dismissLoadingDialog();
                            if (httpResponse.response.code() == 200 && httpResponse.result != null) {
                                //更新本地common_option
                                PreferenceUtils.writeObjectConfig("common_option", httpResponse.result, getContext());
                                mCommonOptions = httpResponse.result;
                                mDecorationListAdapter = new OptionMultiListAdapter1(getContext(),mCommonOptions.options.decorationLevel);
                                mDirectionListAdapter = new OptionMultiListAdapter1(getContext(),mCommonOptions.options.direction);
                                mLevelListAdapter = new OptionMultiListAdapter1(getContext(),mCommonOptions.options.clientLevel);
                                mUsageListAdapter =   new OptionMultiListAdapter1(getContext(),mCommonOptions.options.purpose);
                                mStatusListAdapter =  new OptionMultiListAdapter1(getContext(),mCommonOptions.options.clientStatus);
                                if (mCommonOptions.publicTags != null && mCommonOptions.publicTags.size() > 0) {
                                    ll_client.setVisibility(View.VISIBLE);
                                    List<BaseObject> publicTags = new ArrayList<>();
                                    publicTags.add(new BaseObject(0, "不限", "不限"));
                                    for (BaseClient baseClient : mCommonOptions.publicTags) {
                                        BaseObject baseObject = new BaseObject();
                                        baseObject.name = baseClient.name;
                                        baseObject.alias = baseClient.id;
                                        publicTags.add(baseObject);
                                    }
                                    mClientListAdapter =  new OptionMultiListAdapter1(null,getContext(),publicTags);
                                }else {
                                    ll_client.setVisibility(View.GONE);
                                }
                                mTypeListAdapter = new OptionMultiListAdapter1(getContext(),mCommonOptions.options.ac_community_type);
                                mFloorListAdapter = new RangListAdapter(getContext(),mCommonOptions.options.floorRange,"层");
                                // client_stage对应选项
                                if (mCommonOptions.options.client_stage != null) {
                                    // Client stage shows only when the options include
                                    // client_stage, and its first option is selected.
                                    tv_client_stage.setVisibility(View.VISIBLE);
                                    mClientStageGrid.setVisibility(View.VISIBLE);
                                    mClientStageListAdapter = new OptionSingleListAdapter2(getContext(),mCommonOptions.options.client_stage);
                                    mClientStageGrid.setAdapter(mClientStageListAdapter);
                                    mClientStageListAdapter.updateUI(0);
                                }else {
                                    tv_client_stage.setVisibility(View.GONE);
                                    mClientStageGrid.setVisibility(View.GONE);
                                }
                                mDecorationGrid.setAdapter(mDecorationListAdapter);
                                mDirectionGrid.setAdapter(mDirectionListAdapter);
                                mLevelGrid.setAdapter(mLevelListAdapter);
                                mUsageGrid.setAdapter(mUsageListAdapter);
                                mStatusGrid.setAdapter(mStatusListAdapter);
                                mClientGrid.setAdapter(mClientListAdapter);
                                mTypeGrid.setAdapter(mTypeListAdapter);
                                mFloorGrid.setAdapter(mFloorListAdapter);
                                if (mClientListAdapter != null) {
                                    mClientListAdapter.updateBaseObjectUI(1);
                                }
                                // 默认选中流通状态
                                int initStatusPosition = mCommonOptions.options.clientStatus.indexOf("流通");
                                mStatusListAdapter.updateUI(initStatusPosition);
                                if(mCommonOptions != null && mCommonOptions.client != null && mCommonOptions.client.c_share_all){
                                    ll_jointClient.setVisibility(View.VISIBLE);
                                }else {
                                    ll_jointClient.setVisibility(View.GONE);
                                }
                            } else {
                                AlertToast(R.string.network_error);
                            }
                        }

                        @Override
                        public void onFailure(Call call, IOException e) {
                            LoadingDialog.dismissLoadingDialog();
                            AlertToast(R.string.network_error);
                        }
                    });
                } else {
                    if (mDecorationListAdapter == null) {
                        mDecorationListAdapter = new OptionMultiListAdapter1(getContext(),mCommonOptions.options.decorationLevel);
                        mDecorationGrid.setAdapter(mDecorationListAdapter);
                    }
                    if (mDirectionListAdapter == null) {
                        mDirectionListAdapter = new OptionMultiListAdapter1(getContext(),mCommonOptions.options.direction);
                        mDirectionGrid.setAdapter(mDirectionListAdapter);
                    }
                    if (mLevelListAdapter == null) {
                        mLevelListAdapter = new OptionMultiListAdapter1(getContext(),mCommonOptions.options.clientLevel);
                        mLevelGrid.setAdapter(mLevelListAdapter);
                    }
                    if (mUsageListAdapter == null) {
                        mUsageListAdapter = new OptionMultiListAdapter1(getContext(),mCommonOptions.options.purpose);
                        mUsageGrid.setAdapter(mUsageListAdapter);
                    }
                    if (mStatusListAdapter == null) {
                        mStatusListAdapter = new OptionMultiListAdapter1(getContext(),mCommonOptions.options.clientStatus);
                        mStatusGrid.setAdapter(mStatusListAdapter);
                        int initStatusPosition = mCommonOptions.options.clientStatus.indexOf("流通");
                        mStatusListAdapter.updateUI(initStatusPosition);
                    }
                    // The public-tag row is hidden when the server sends no tags; its adapter is
                    // then left as it was.
                    if (mCommonOptions.publicTags != null && mCommonOptions.publicTags.size() > 0) {
                        ll_client.setVisibility(View.VISIBLE);
                        if (mClientListAdapter == null) {
                            List<BaseObject> publicTags = new ArrayList<>();
                            publicTags.add(new BaseObject(0, "不限", "不限"));
                            for (BaseClient baseClient : mCommonOptions.publicTags) {
                                BaseObject baseObject = new BaseObject();
                                baseObject.name = baseClient.name;
                                baseObject.alias = baseClient.id;
                                publicTags.add(baseObject);
                            }
                            mClientListAdapter =  new OptionMultiListAdapter1(null,getContext(),publicTags);
                            mClientGrid.setAdapter(mClientListAdapter);
                            mClientListAdapter.updateBaseObjectUI(1);
                        }
                    }else {
                        ll_client.setVisibility(View.GONE);
                    }
                    if (mTypeListAdapter== null) {
                        mTypeListAdapter = new OptionMultiListAdapter1(getContext(),mCommonOptions.options.communityType);
                        mTypeGrid.setAdapter(mTypeListAdapter);
                    }
                    if (mFloorListAdapter== null) {
                        mFloorListAdapter = new RangListAdapter(getContext(),mCommonOptions.options.floorRange,"层");
                        mFloorGrid.setAdapter(mFloorListAdapter);
                    }
                    if (mClientStageListAdapter== null && mCommonOptions.options.client_stage != null) {
                        mClientStageListAdapter = new OptionSingleListAdapter2(getContext(),mCommonOptions.options.client_stage);
                        mClientStageGrid.setAdapter(mClientStageListAdapter);
                        tv_client_stage.setVisibility(View.VISIBLE);
                        mClientStageGrid.setVisibility(View.VISIBLE);
                    }
                    if(mCommonOptions != null && mCommonOptions.client != null && mCommonOptions.client.c_share_all){
                        ll_jointClient.setVisibility(View.VISIBLE);
                    }else {
                        ll_jointClient.setVisibility(View.GONE);
                    }
                }
            }
        },3);

        // Colours each tab by whether its panel holds a selection; each check method also relabels
        // that panel's reset button.
        mFilterMenu.setOnDismissListener(new DropDownMenu1.onDismissListener() {
            @Override
            public void onDismiss() {
                mFilterMenu.setTabTextColor(0,checkCommunityInput());
                mFilterMenu.setTabTextColor(1,checkPriceInput());
                mFilterMenu.setTabTextColor(2,checkDepartmentInput());
                mFilterMenu.setTabTextColor(3,checkMoreInput());
                LogUtil.d("dev_b","checkCommunityInput:"+checkCommunityInput()+"--checkPriceInput:"+checkPriceInput()+"---checkDepartmentInput:"+checkDepartmentInput()+"---checkMoreInput:"+checkMoreInput());
            }
        });


        // The org picker answers as request 2, which stages a single org and clears the agent.
        mOrgTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getContext(), DepartmentActivity.class), 2);
            }
        });
        // Waits for clientPermission. The org scope is copied into a new ArrayList because
        // putStringArrayListExtra takes an ArrayList; with orgIdForAgent null no org_id extra is
        // sent. The answer comes back as request 3.
        mAgentTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clientPermission != null) {
                    Intent intent = new Intent(getContext(), DepartmentAgentActivity.class);
                    if (orgIdForAgent != null) {
                        ArrayList<String> orgId = new ArrayList<>();
                        orgId.addAll(orgIdForAgent);
                        intent.putStringArrayListExtra("org_id", orgId);
                    }
                    intent.putExtra("if_company",ifCompany);
                    startActivityForResult(intent, 3);
                }
            }
        });
    }


    /**
     * Date picker spanning from 70 years before now to 10 years after, opened at the current time.
     * The result goes only to the given listener. It uses the host activity's support fragment
     * manager.
     */
    private void showTimePicker(Type type, OnDateSetListener dateSetListener){
        Calendar cMin = Calendar.getInstance();
        cMin.add(Calendar.YEAR, -70);

        Calendar cMax = Calendar.getInstance();
        cMax.add(Calendar.YEAR, 10);

        String title = "";

        final TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(dateSetListener)
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId(title)
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(false)
                .setMinMillseconds(cMin.getTimeInMillis())
                .setMaxMillseconds(cMax.getTimeInMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.apptheme))
                .setType(type)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(16)
                .build();
        mDialogAll.show(getActivity().getSupportFragmentManager(), "mDialogAll");
    }

    /**
     * Last step of the first load: fetches common options, stores them, installs the server's sort
     * list and default order, then searches. Every outcome ends in search(true) except a
     * successful response that arrives after the activity is gone.
     */
    private void initOptions() {
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                LoadingDialog.dismissLoadingDialog();
                if (httpResponse.response.code() == 200 && httpResponse.result != null) {
                    //更新本地common_option
                    if(null!=getContext()){
                        PreferenceUtils.writeObjectConfig("common_option", httpResponse.result, getContext());
                    }
                    mCommonOptions = httpResponse.result;
                    // 排序选项
                    if(mCommonOptions.client_order != null){
                        // The sort button shows only when client_order exists; the dialog is
                        // created only while an activity is attached.
                        img_ask_for_leave.setVisibility(View.VISIBLE);
                        // The first sort option becomes the default order for the coming search.
                        // Entries replace the contents of selectionList, which the sort dialog shows.
                        List<HouseSortBean> user_order = mCommonOptions.client_order.client_sale;
                        selectionList.clear();
                        if (user_order != null && user_order.size() > 0) {
                            selectionList.addAll(user_order);
                            mSearchParam.order = user_order.get(0).key;
                            mSearchParam.direction_x = user_order.get(0).value;
                        }
                        if(null != getActivity()){
                            selectionDialog = new SortSelectionDialog(getActivity(), selectionList).builder();
                        }
                    }else {
                        img_ask_for_leave.setVisibility(View.GONE);
                    }
                    if(null == getActivity())return;
                    search(true);
                } else {
                    // A bad response still searches, with whatever options and order were already
                    // held.
                    AlertToast(R.string.network_error);
                    search(true);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LoadingDialog.dismissLoadingDialog();
                AlertToast(R.string.network_error);
                search(true);
            }
        });
    }

    /**
     * Opens the option dialog for v, fetching and caching common options first when none are held.
     */
    private void getOptions(final View v) {
        if (mCommonOptions != null) {
            showOptions(v);
        } else {
            LoadingDialog.showLoadingDialog(getContext());
            String token = PreferenceUtils.readStrConfig("token", getContext(), "");
            mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                @Override
                public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                    LoadingDialog.dismissLoadingDialog();
                    if (httpResponse.response.code() == 200 && httpResponse.result != null) {
                        //更新本地common_option
                        PreferenceUtils.writeObjectConfig("common_option", httpResponse.result, getContext());
                        mCommonOptions = httpResponse.result;
                        showOptions(v);
                        if(mCommonOptions != null && mCommonOptions.client != null && mCommonOptions.client.c_share_all){
                            ll_jointClient.setVisibility(View.VISIBLE);
                        }else {
                            ll_jointClient.setVisibility(View.GONE);
                        }
                    } else {
                        AlertToast(R.string.network_error);
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    LoadingDialog.dismissLoadingDialog();
                    AlertToast(R.string.network_error);
                }
            });
        }
    }

    /**
     * Opens mOptionsDialog titled with the field's label. Usage is single choice and the others
     * allow several; views with other ids open nothing.
     */
    private void showOptions(View v) {
        switch (v.getId()) {
            case R.id.txt_client_level:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.clientLevel);
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.clientLevel, v);
                break;
            case R.id.txt_client_source:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.comeFrom);
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.client_come_from, v);
                break;
            case R.id.txt_decoration:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.decorationLevel);
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.decorationLevel, v);
                break;
            case R.id.txt_direction:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.direction);
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.direction, v);
                break;
            case R.id.txt_house_usage:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.purpose);
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.purpose, v);
                break;
            case R.id.txt_wuye_type:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.communityType);
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.communityType, v);
                break;
        }
    }

    /**
     * Maps the dialog result to the param field named by the view id. Only the source field turns
     * an empty result into null; the others store the empty list.
     */
    private void setOptions(View v, List<String> result) {
        switch (v.getId()) {
            case R.id.txt_client_level:
                mSearchParam.clientLevel = result;
                break;
            case R.id.txt_client_source:
                if(result.size() > 0){
                    mSearchParam.comeFrom = result;
                }else {
                    mSearchParam.comeFrom = null;
                }
                break;
            case R.id.txt_decoration:
                mSearchParam.decorationLevel = result;
                break;
            case R.id.txt_direction:
                mSearchParam.direction = result;
                break;
            case R.id.txt_house_usage:
                mSearchParam.clientPurpose = result;
                break;
            case R.id.txt_wuye_type:
                mSearchParam.communityType = result;
                break;
        }
    }

    /**
     * Shared popup for picking or typing a from-to range. The window and its lists are built once;
     * each call clears the boxes, resizes the number lists for the tapped field and binds the
     * buttons again so they act on the current clickView.
     */
    private void showRangeWindow(final View clickView) {
        if (null == mRangeWindow) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.popwindow_range_input, null, false);
            mRangeWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mMinEdt = (EditText) view.findViewById(R.id.edt_min);
            mMaxEdt = (EditText) view.findViewById(R.id.edt_max);
            mFromList = (ListView) view.findViewById(R.id.list_from);
            mToList = (ListView) view.findViewById(R.id.list_to);

            mFromAdapter = new NumberListAdapter(getContext(), 10, 1, 1);
            mToAdapter = new NumberListAdapter(getContext(), 10, 1, 1);

            mFromList.setAdapter(mFromAdapter);
            mToList.setAdapter(mToAdapter);
            mFromList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a start narrows the end list to the later entries: with 10 entries,
                    // position 3 leaves 6 end entries beginning at the entry at position 4.
                    int from = mFromAdapter.getItem(position);
                    mMinEdt.setText(Integer.toString(from));
                    mToAdapter.setFrom(mFromAdapter.getItem(position + 1));
                    mToAdapter.setCount(mFromAdapter.getCount() - position - 1);
                    mToAdapter.notifyDataSetChanged();
                }
            });
            mToList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int to = mToAdapter.getItem(position);
                    mMaxEdt.setText(Integer.toString(to));
                    mFromAdapter.notifyDataSetChanged();
                }
            });
        }

        mMinEdt.setText("");
        mMaxEdt.setText("");
        switch (clickView.getId()) {
            case R.id.txt_hall_count:
            case R.id.txt_toilet_count:
            case R.id.txt_room_count:
                mFromAdapter.update(10, 1, 1);
                mToAdapter.update(10, 1, 1);
                break;
            case R.id.txt_house_age:
                mFromAdapter.update(70, 1, 1);
                mToAdapter.update(70, 1, 1);
                break;
            case R.id.txt_floor:
                mFromAdapter.update(35, 1, 1);
                mToAdapter.update(35, 1, 1);
                break;
            case R.id.txt_area:
                mFromAdapter.update(100, 10, 10);
                mToAdapter.update(100, 10, 10);
                break;
        }

        View contentView = mRangeWindow.getContentView();
        Button btnConfirm = (Button) contentView.findViewById(R.id.btn_confirm);
        Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String minStr = mMinEdt.getText().toString().trim();
                String maxStr = mMaxEdt.getText().toString().trim();
                // Both ends are required and min must not exceed max. Room, hall, toilet and age
                // ranges are stored as string Range objects, floor and area as int ranges. The
                // window closes only after a valid range.
                if (!TextUtils.isEmpty(minStr) && !TextUtils.isEmpty(maxStr)) {
                    if (Integer.parseInt(minStr) > Integer.parseInt(maxStr)) {
                        AlertToast("最小值不能大于最大值");
                    } else {
                        switch (clickView.getId()) {
                            case R.id.txt_hall_count:
                                if (clickView instanceof TextView) {
                                    ((TextView) clickView).setText(minStr + "-" + maxStr + "厅");
                                }
                                Range hallRange = new Range(minStr, maxStr);
                                mSearchParam.hallRange = hallRange;
                                break;
                            case R.id.txt_toilet_count:
                                if (clickView instanceof TextView) {
                                    ((TextView) clickView).setText(minStr + "-" + maxStr + "卫");
                                }
                                Range toiletRange = new Range(minStr, maxStr);
                                mSearchParam.toiletRange = toiletRange;
                                break;
                            case R.id.txt_room_count:
                                if (clickView instanceof TextView) {
                                    ((TextView) clickView).setText(minStr + "-" + maxStr + "室");
                                }
                                Range roomRange = new Range(minStr, maxStr);
                                mSearchParam.roomRange = roomRange;
                                break;
                            case R.id.txt_house_age:
                                if (clickView instanceof TextView) {
                                    ((TextView) clickView).setText(minStr + "-" + maxStr + "年");
                                }
                                Range ageRange = new Range(minStr, maxStr);
                                mSearchParam.ageRange = ageRange;
                                break;
                            case R.id.txt_floor:
                                if (clickView instanceof TextView) {
                                    ((TextView) clickView).setText(minStr + "-" + maxStr + "层");
                                }
                                ClientSearchParamNew.Range floorRange = new ClientSearchParamNew.Range(Integer.parseInt(minStr), Integer.parseInt(maxStr));
                                mSearchParam.floorRange = floorRange;
                                break;
                            case R.id.txt_area:
                                if (clickView instanceof TextView) {
                                    ((TextView) clickView).setText(minStr + "-" + maxStr + "平");
                                }
                                ClientSearchParamNew.Range archsqureRange = new ClientSearchParamNew.Range(Integer.parseInt(minStr), Integer.parseInt(maxStr));
                                mSearchParam.archsqureRange = archsqureRange;
                                break;
                        }
                        if (null != mRangeWindow && mRangeWindow.isShowing()) {
                            mRangeWindow.dismiss();
                        }
                    }
                } else {
                    AlertToast("请输入完整范围");
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mRangeWindow && mRangeWindow.isShowing()) {
                    mRangeWindow.dismiss();
                }
            }
        });
        mRangeWindow.setAnimationStyle(R.style.AnimationPop);
        mRangeWindow.setBackgroundDrawable(new BitmapDrawable());
        mRangeWindow.showAsDropDown(clickView);
    }

    /**
     * Centred custom toast with the total; nothing shows for a zero or negative total or without a
     * context.
     */
    private void showNumberToast(int totalCount) {
        if(totalCount <= 0 || null == getContext()){
            return;
        }
        Toast imageToast = new Toast(getContext());
        View view = View.inflate(getContext(), R.layout.toast, null);
        TextView textView = (TextView) view.findViewById(R.id.tipTextView);
        textView.setText("已为您找到" + totalCount + "个客源");
        imageToast.setView(view);
        imageToast.setGravity(Gravity.CENTER, 0, 0);
        imageToast.show();
    }

    /**
     * Requests page mPage with the current mSearchParam. Page 1 replaces mClientList and later
     * pages append to it. An empty result swaps in the empty image as the pull target; otherwise
     * the adapter is created or refilled, and the whole accumulated list is cached for
     * getCachedClients. isShowToast adds a total-count toast when the fragment is visible and not
     * in single-select mode.
     */
    private void search(boolean isShowToast) {
        // The blocking loading dialog appears only for page 1 and only when the refresh layout's
        // state is not 2.
        if (swipeRefreshLayout.getState() != 2 && mPage == 1) {
            LoadingDialog.showLoadingDialog(getActivity());
        }

        // In single-select mode _new_source "1" is set for this and every later request.
        if (!TextUtils.isEmpty(isSelectedSingle)) {
            mSearchParam._new_source = "1";
        }

        mClientRequest.getClientListNew(mPage, mSearchParam, GetClientListResult.class, new OkHttpCallback<GetClientListResult>() {
            @Override
            public void onResponse(HttpResponse<GetClientListResult> httpResponse) {
                LoadingDialog.dismissLoadingDialog();
                swipeRefreshLayout.refreshFinish();
                // The loading dialog and the refresh indicator are ended before any check, so an
                // early return below still leaves the screen idle.
                if (httpResponse != null && httpResponse.response != null) {
                    if (!OkHttpUtil.checkCode(httpResponse.result,getContext())) return;
                    if (httpResponse.response.code() == 200) {

                        if (httpResponse.result.meta != null) {
                            mTotalPage = httpResponse.result.meta.pagination.totalPages;
                            if (isShowToast && !isHidden() && httpResponse.result.meta.pagination.total > 0 && TextUtils.isEmpty(isSelectedSingle)) {
                                AlertHouseNumToast("已为您找到" + httpResponse.result.meta.pagination.total + "个客源");
                            }
                        } else {
                            // Without pagination data the current page counts as the last one.
                            mTotalPage = mPage;
                        }
                        if (mPage == 1) {
                            mClientList = httpResponse.result.clientList;
                        } else {
                            mClientList.addAll(httpResponse.result.clientList);
                        }
                        if (mClientList == null || mClientList.size() == 0) {
                            mEmptyView.setVisibility(View.VISIBLE);
                            mClientListView.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshView(mEmptyView);
                        } else {
                            mEmptyView.setVisibility(View.GONE);
                            mClientListView.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setRefreshView(mClientListView);
                            if (mListAdapter == null) {
                                mListAdapter = new ClientListAdapter1(getContext(), mClientList, mCategory);
                                if (!TextUtils.isEmpty(isSelectedSingle)) {
                                    mListAdapter.setSingle(isSelectedSingle);
                                }
                                if (!TextUtils.isEmpty(index)) {
                                    mListAdapter.setIndex(index);
                                }

                                mClientListView.setAdapter(mListAdapter);
                            } else {
                                mListAdapter.setDataSource(mClientList);
                            }
                            // 将列表结果缓存到本地
                            GetClientListResult cache = new GetClientListResult();
                            // The accumulated rows, not just this page, go to "sale_client_cache",
                            // which getCachedClients reads on the next start.
                            cache.clientList = mClientList;
                            String cacheString =  GsonUtil.objectToJson( cache );
                            PreferenceUtils.writeStrConfig("sale_client_cache", cacheString, getContext());
                        }
                    } else {
                        mClientListView.removefooterView();
                        AlertToast(R.string.network_error);
                    }
                } else {
                    AlertToast(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Returns without touching views once the fragment has left its activity.
                if(getActivity() == null || !isAdded()){
                    return;
                }
                mClientListView.removefooterView();
                swipeRefreshLayout.refreshFinish();
                LoadingDialog.dismissLoadingDialog();
                AlertToast(R.string.network_error);
            }
        });
    }

    /**
     * Uses the stored city id, falling back to 159 when none is stored. The adapter is created
     * once and refilled on later loads.
     */
    private void getDistrictList() {
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        mCommonRequest.getDistrictList(PreferenceUtils.readIntConfig("cityid", getContext(), 159)+"", token , DistrictList.class, new OkHttpCallback<DistrictList>() {
            @Override
            public void onResponse(HttpResponse<DistrictList> response) {
                if (response.response.code() == 200) {
                    mDistricts = response.result.getDistrictList();
                    if (mDistrictAdapter == null) {
                        mDistrictAdapter = new AreaFilterDistrictAdapter(getContext(), response.result.getDistrictList());
                        mDistrictList.setAdapter(mDistrictAdapter);
                    } else {
                        mDistrictAdapter.setDataSource(response.result.getDistrictList());
                    }
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast(e.getMessage());
            }
        });
    }

    /**
     * Shows the business column only after a successful load; the adapter is created once and
     * refilled later.
     */
    private void getBusinessList(int id) {
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        mCommonRequest.getBusinessList(Integer.toString(id), token , BusinessList.class, new OkHttpCallback<BusinessList>() {
            @Override
            public void onResponse(HttpResponse<BusinessList> response) {
                if (response.response.code() == 200) {
                    mBusinessList.setVisibility(View.VISIBLE);
                    if (mBusinessAdapter == null) {
                        mBusinessAdapter = new AreaFilterBusinessAdapter(getContext(), response.result.getBusinesslist());
                        mBusinessList.setAdapter(mBusinessAdapter);
                    } else {
                        mBusinessAdapter.setDataSource(response.result.getBusinesslist());
                    }
                } else {
                    AlertToast(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast(R.string.network_error);
            }
        });
    }

    /**
     * Shows the community column only after a successful load; the adapter is reused like the
     * business one.
     */
    private void getCommunityList(int businessId) {
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        mCommonRequest.getCommunityList(Integer.toString(businessId), token , CommunityList.class, new OkHttpCallback<CommunityList>() {
            @Override
            public void onResponse(HttpResponse<CommunityList> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    mCommunityList.setVisibility(View.VISIBLE);
                    if (mCommunityAdapter == null) {
                        mCommunityAdapter = new AreaFilterCommunityAdapter(getContext(), httpResponse.result.getCommunitylist());
                        mCommunityList.setAdapter(mCommunityAdapter);
                    } else {
                        mCommunityAdapter.setDataSource(httpResponse.result.getCommunitylist());
                    }
                } else {
                    AlertToast(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast(R.string.network_error);
            }
        });
    }

    /**
     * Asks the server to set up a call for clientInfo and the chosen number. Result code 1001
     * shows the server's message. Otherwise the bundle for CallTraceActivity is prepared and a
     * dialog offers to dial caller_show; the host must be a ClientActivity.
     */
    private void call(final Mobile mobile) {
        LoadingDialog.showLoadingDialog(getContext());
        mClientRequest.call(clientInfo.id, mobile.client_phone_id, CallResponse.class, new OkHttpCallback<CallResponse>() {
            @Override
            public void onResponse(HttpResponse<CallResponse> httpResponse) {
                LoadingDialog.dismissLoadingDialog();
                if (httpResponse.response.code() == 200){
                    final CallResponse callResponse = httpResponse.result;
                    if (httpResponse.result.code == 1001){
                        AlertToast(httpResponse.result.message);
                    }else {
                        //通话
                        bundle = new Bundle();
                        bundle.putString("toable_type", "clients");
                        bundle.putString("toable_id", clientInfo.id + "");
                        bundle.putString("orderId", callResponse.orderId);
                        bundle.putString("callId", callResponse.callSid);
                        bundle.putBoolean("typeb", clientInfo.buttons.if_source_client_return);

                        ((ClientActivity) getActivity()).showDialog(callResponse.caller_show, null, "呼叫", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //call 打电话
                                dialog.dismiss();
                                // isCall makes the phone-state listener open call tracing once the
                                // dialled call ends.
                                isCall = true;
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                Uri data = Uri.parse("tel:"+callResponse.caller_show);
                                intent.setData(data);
                                SaleClientFragmentNew.this.startActivity(intent);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Cancelling tells the server to drop the prepared call by its
                                // callSid.
                                cancelCall(callResponse.callSid);
                            }
                        },false);
                    }
                } else{
                    AlertToast(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LoadingDialog.dismissLoadingDialog();
                AlertToast(R.string.network_error);
            }
        });

    }

    /**
     * Tells the server the call was dropped; only the loading dialog reacts to the outcome.
     */
    private void cancelCall(String callSid) {
        LoadingDialog.showLoadingDialog(getContext());
        mCallRequest.callCancel(callSid, CallTraceResult.class, new OkHttpCallback<CallTraceResult>() {
            @Override
            public void onResponse(HttpResponse<CallTraceResult> httpResponse) {
                LoadingDialog.dismissLoadingDialog();
                if (httpResponse.response.code() == 200){
                } else{
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LoadingDialog.dismissLoadingDialog();

            }
        });
    }

    /**
     * The popup window is built once and reused. Numbers that are empty or "0" are left out. The
     * adapter gets the client's if_view_mobile and if_mobile flags, and taps come back through
     * callback because this fragment is its EventCallBack.
     */
    private void showMobilePop() {
        if (clientInfo == null) return;
        if (mobilePopupWindow == null) {
            View view = View.inflate(getActivity(), R.layout.popwindow_mobile, null);
            mobilePopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            ImageView cancle = (ImageView) view.findViewById(R.id.cancle);
            View black = view.findViewById(R.id.blank);
            mobileListView = (ListView) view.findViewById(R.id.mobileList);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideMobilePop();
                }
            };

            cancle.setOnClickListener(listener);
            black.setOnClickListener(listener);


            mobilePopupWindow.setAnimationStyle(R.style.AnimationPop);
            mobilePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mobilePopupWindow.setFocusable(true);
        }
        List<Mobile> showMobile = new ArrayList<>();
        for (Mobile mobile:clientInfo.mobiles){
            if (TextUtils.isEmpty(mobile.phone) || "0".equals(mobile.phone)) continue;
            showMobile.add(mobile);
        }
        if (mobileListAdapter == null) {
            mobileListAdapter = new MobileListAdapter(getContext(), clientInfo.buttons.if_view_mobile, clientInfo.buttons.if_mobile, showMobile);
            mobileListView.setAdapter(mobileListAdapter);
            mobileListAdapter.setEventCallBack(this);
        } else {
            mobileListAdapter.setData(clientInfo.buttons.if_view_mobile, clientInfo.buttons.if_mobile, showMobile);
        }
        mobilePopupWindow.showAtLocation(getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    private void hideMobilePop() {
        if (mobilePopupWindow != null && mobilePopupWindow.isShowing()) {
            mobilePopupWindow.dismiss();
        }
    }

    /**
     * Requests the number for the row the adapter reports as current. Code 1000 opens the dial
     * dialog with the view count; other codes show the server's message.
     */
    private void lookMobile() {
        if (clientInfo == null) return;
        LoadingDialog.showLoadingDialog(getContext());
        mClientRequest.lookMobile(clientInfo.id, mobileListAdapter.getPositionItem().mobile_type, LookMobileResponse.class, new OkHttpCallback<LookMobileResponse>() {
            @Override
            public void onResponse(HttpResponse<LookMobileResponse> httpResponse) {
                LoadingDialog.dismissLoadingDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000){
                        showMobileDialog(httpResponse.result, httpResponse.result.view_times, mobileListAdapter.getPositionItem());
                    }else {
                        showAlernDialog(httpResponse.result.message);
                    }
                } else {
                    AlertToast(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LoadingDialog.dismissLoadingDialog();
                AlertToast(R.string.network_error);
            }
        });
    }

    /**
     * Dialling copies if_trace into calltrace, so the follow-up screen opens once the call ends;
     * cancelling opens it at once when if_trace is 0.
     */
    public void showMobileDialog(final LookMobileResponse httpResponse,int view_times, final Mobile mobile){
        final CallMobileDialog.Builder builder = new CallMobileDialog.Builder(getContext());
        builder.setTimes(view_times+"");
        builder.setName(mobile.username);
        builder.setMobile(mobile.phone);
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //call 打电话
                dialog.dismiss();

                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:"+ mobile.phone);
                intent.setData(data);
                SaleClientFragmentNew.this.startActivity(intent);

                calltrace = httpResponse.if_trace;

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (httpResponse.if_trace == 0) goToTrack(clientInfo);
            }
        });

        builder.create().show();
    }

    /**
     * The message dialog cannot be dismissed by back or outside taps; only its button closes it.
     */
    private void showAlernDialog(String message) {
        new CustomDialog.Builder( getContext() )
                .setTitle( "提示" )
                .setMessage( message )
                .setCancelable( false )
                .setPositiveButton( "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                } ).create().show();
    }

    /**
     * Opens the follow-up screen with the fixed type "CKDH" for the given client; the parameter
     * hides the field of the same name.
     */
    private void goToTrack(ClientInfo clientInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("clientId", clientInfo.id + "");
        bundle.putString("clientUuid", clientInfo.uuid);
        bundle.putString("category", clientInfo.type);
        bundle.putString("type", "CKDH");
        bundle.putString("name", "查看电话跟进");
        bundle.putString("from", "client");
        startActivity(new Intent(getContext(), CommonTrackActivity.class).putExtra("bundle", bundle));
    }

    /**
     * 接口返回
     * @param position
     * @param id
     */
    @Override
    public void callback(int position, int id) {
        // Hides the popup first, then acts on the tapped view: call goes through call() only when
        // both if_mobile and the number's if_call allow it, otherwise if_mobile_message is shown;
        // see goes through lookMobile.
        hideMobilePop();
        switch (id){
            case R.id.call:
                Mobile mobile = mobileListAdapter.getPositionItem();
                if(clientInfo.buttons.if_mobile && mobile.if_call){
                    call(mobile);
                }else{
                    showAlernDialog(clientInfo.buttons.if_mobile_message);
                }
                break;
            case R.id.see:
                lookMobile();
                break;
        }
    }
    /**
     * Rejects an inserted chunk only when it is exactly one space, so typed spaces are dropped
     * while pasted text such as "a b" passes. setFilters replaces any filters the box already had.
     */
    public static void setEditTextInhibitInputSpace(EditText editText){
        InputFilter filter = new InputFilter(){
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if(TextUtils.equals(source, " ")){
                    return "";
                }
                return null;
            }
        };
        editText.setFilters(new InputFilter[]{filter});
    }
}
