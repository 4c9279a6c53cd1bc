/*
 * Shows a paged list of rent-request clients (category "求租") under a four-tab drop-down filter
 * (area, rent price, department, more), where every tab writes into the one shared
 * ClientSearchParamNew held in mSearchParam. Each tab keeps its pending picks in fields; its
 * check*Input method sets the reset button to "取消" or "重置", and its set*Prarms method copies the
 * picks into mSearchParam on confirm or reset. The first refresh loads org permission, then common
 * options, then calls search(), which fetches page mPage and caches the accumulated rows in
 * preferences. Swiping a row opens a phone popup for viewing or calling a number, and a
 * PhoneStateListener opens a call-trace or follow-up screen when the call ends.
 */
package com.taltatix.xifang.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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

import com.google.gson.Gson;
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
import com.taltatix.xifang.activity.SearchClientNumActivity1;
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
import com.taltatix.xifang.adapter.RentRangListAdapter;
import com.taltatix.xifang.adapter.TypeFilterAdapter;
import com.taltatix.xifang.commons.CommonUtils;
import com.taltatix.xifang.entity.Agent;
import com.taltatix.xifang.entity.BaseClient;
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
 * A fragment that also acts as the MobileListAdapter event callback, so taps on the "see" and
 * "call" buttons in the phone popup come back to callback(position, id) here.
 */
public class RentClientFragmentNew extends BaseFragment implements MobileListAdapter.EventCallBack {
    /**
     * Injected by xUtils in onCreateView; it hosts the four filter panels from mPopViews and the
     * list content view, so it is null until the fragment view is inflated.
     */
    @ViewInject(R.id.filter_menu)
    DropDownMenu1 mFilterMenu;
    /**
     * Shows the active number search as "type:word" and is cleared when the word is empty; tapping
     * it opens SearchClientNumActivity1 with request code 66.
     */
    @ViewInject(R.id.searchcl)
    TextView searchcl;
    private ClientListAdapter1 mListAdapter;
    /**
     * Rows currently shown: page 1 replaces the reference and later pages are appended in
     * search(). The swipe menu reads rows from here by position, so it must stay in step with the
     * adapter's data.
     */
    private List<ClientInfo> mClientList = new ArrayList<>();
    SwipeMenuListView mClientListView;
    private PullToRefreshLayout swipeRefreshLayout;
    private View mDataContentView;
    private ImageView mEmptyView;
    private ListView mDistrictList;
    private ListView mBusinessList;
    private ListView mCommunityList;
    AreaFilterDistrictAdapter mDistrictAdapter;
    AreaFilterBusinessAdapter mBusinessAdapter;
    AreaFilterCommunityAdapter mCommunityAdapter;
    /**
     * Area filter picks, with null meaning no limit. The district list only ever holds one id and
     * the business list one id, while the community list holds any number of toggled ids.
     */
    private List<String> mDistrictID, mBussinessID, mCommunityID;
    private List<District> mDistricts;
    private ClientRequest mClientRequest;
    /**
     * One-based page of the next request. refreshData resets it to 1, and the scroll-bottom
     * callback pre-increments it before loading more.
     */
    private int mPage = 1;
    /**
     * Taken from pagination totalPages; when a response has no meta it is set to the current page,
     * so the scroll callback stops asking for more.
     */
    private int mTotalPage;
    private int mSearchType;
    TextView mSuperAreaView;
    TextView mSubAreaView;
    TextView mAreaStoreView;
    TextView mAgentView;
    TextView mGroupView;
    private List<SuperArea> mSuperAreas;
    private List<SubArea> mSubAreas;
    private List<Store> mStores;
    private List<StoreGroup> mStoreGroups;
    private TextView mSelectDepartmentTxt;
    private TextView mOrgTxt;
    private TextView mSpaceTxt;
    private TextView mAgentTxt;
    PopupWindow mobilePopupWindow;
    ListView mobileListView;
    MobileListAdapter mobileListAdapter;
    ClientInfo clientInfo;
    private SettingNetRequest mSettingNetRequest;
    private CallRequest mCallRequest;
    /**
     * Set only when the dialer is opened from the call() dialog. The IDLE branch of
     * MyPhoneStateListener reads it to open CallTraceActivity once and then clears it.
     */
    private boolean isCall = false;
    private RentRangListAdapter mPriceGridAdapter;
    private OptionSingleListAdapter2 mRoomGridAdapter;
    private RangListAdapter mAreaGridAdapter;
    private NoScrollGridView mPriceGridView;
    private NoScrollGridView mRoomRangeGridView;
    private NoScrollGridView mAreaGridView;
    private EditText lowPrice, highPrice, lowArea, highArea;
    private TextView priceReset;
    private TextView moreReset;
    private TextView areaReset;
    private TextView departmentReset;
    private MyPhoneStateListener listener;
    private OrganizationRequest mOrganizationRequest;
    /**
     * Tab titles in tab order. Index 0 to 3 must match the order of views added to mPopViews and
     * the tab indexes used with setTabClickListener and setTabTextColor.
     */
    private String[] mFilterHeader = new String[]{"区域", "租价", "部门", "更多"};
    private List<View> mPopViews = new ArrayList<>(4);
    private String mCategory = "求租";
    /**
     * The one request object sent by search(). The panels change their own fields freely and copy
     * them in only on confirm or reset, so unconfirmed edits do not reach a search.
     */
    private ClientSearchParamNew mSearchParam = new ClientSearchParamNew();
    NumberListAdapter mFromAdapter;
    NumberListAdapter mToAdapter;
    private CommonRequest mCommonRequest;
    OptionsDialog mOptionsDialog;
    private ValuePairSelectorDialog mValuePairDialog;
    TypeFilterAdapter mTypeAdapter;
    ListView mTypeList;
    PriceFilterAdapter mPriceAdapter;
    private TextView mSelectCommunityTxt;
    private NoScrollGridView mDecorationGrid, mClientStageGrid, mDirectionGrid, mLevelGrid, mUsageGrid;
    private NoScrollGridView mStatusGrid, mClientGrid, mTypeGrid, mFloorGrid;
    OptionMultiListAdapter1 mDecorationListAdapter, mDirectionListAdapter, mLevelListAdapter, mUsageListAdapter, mStatusListAdapter;
    OptionMultiListAdapter1 mClientListAdapter, mTypeListAdapter;
    OptionSingleListAdapter2 mClientStageListAdapter;
    RangListAdapter mFloorListAdapter;
    /**
     * Selections in the "more" panel, where null or empty means no filter. init seeds
     * mClientUpgrade with "私客" and mClientStatusUpgrade with "流通", so the panel starts with those
     * two active.
     */
    private List<String> mDecorationLevel, mDirection, mClientLevel, mClientPurpose, mClientStatusUpgrade, mClientUpgrade, mCommunityType;
    // 更多查询项的Range和String变量
    private String mDateType, mStartAt, mEndAt, mNumType, mWord, mClientStage;
    private EditText mWordEdt;
    private EditText mMinFloorEdt, mMaxFloorEdt;
    private ClientSearchParamNew.Range mFloorRange;
    /**
     * Mirrors the collected checkbox and goes to my_client in setMorePrarms; it can also be preset
     * from the "from" argument in initFilterView.
     */
    private boolean mCollect;
    // 租价查询相关
    EditText mMinEdt, mMaxEdt;
    ListView mFromList, mToList;
    private PopupWindow mRangeWindow;
    /**
     * Rent and area ranges picked from the preset grids. On confirm, setPricePrarms replaces them
     * with the typed bounds whenever any bound field has text.
     */
    private ClientSearchParamNew.Range mRentPriceRange, mArchsqureRange;
    private ClientSearchParamNew.Structure mStructure;

    /**
     * Server option lists that feed every grid and picker. init reads them from preferences only
     * when "if_change_config" is false; otherwise they stay null until the first tab or
     * initOptions fetches them.
     */
    CommonOptions mCommonOptions;
    private UserInfo userInfo;
    private String location;
    private TextView tv_client_stage;
    private Bundle bundle;
    private boolean mIsSearch = false;
    private boolean mAreaCleared = false;
    // 更多设置项选中个数
    private int mMoreSelectCount = 0;
    private boolean is_agent;
    private TelephonyManager manager;
    private ExpandableListView mGroupAgentList;
    private ExpandableListView mAreaStoreList;
    GroupAgentListAdapter mGroupAgentListAdapter;
    AreaStoreListAdapter mAreaStoreListAdapter;
    private String initNumType = "编号类型";
    /**
     * mOrgIds is what setDepartmentPrarms sends as org_id, while orgIdForAgent limits the org
     * scope passed to the agent picker. Picking an org makes both point to the same one-item list.
     */
    private List<String> mOrgIds = new ArrayList<>(),orgIdForAgent = new ArrayList<>();
    private LinearLayout ll_jointClient;
    private LinearLayout ll_client;
    /**
     * Sort options from client_order.client_rent, refilled in initOptions. The drag image only
     * opens the sort dialog while this list is non-empty.
     */
    List<HouseSortBean> selectionList = new ArrayList<>();
    private SortSelectionDialog selectionDialog;
    private ImageView img_ask_for_leave;
    private List<Agent> mAgents;
    private ImageView mNoWifi;
    private List<String> mAgentId;
    /**
     * Stays true until a permission response carries client_permission. While it is true,
     * refreshData goes through GetOrgPermission instead of searching directly.
     */
    private boolean isFirst = true;
    /**
     * Null until permissions load. The agent picker ignores taps while it is null, and opening tab
     * 2 retries the load.
     */
    private OrgPermission.ClientPermission clientPermission;
    /**
     * Read from the arguments in init. When either isSelectedSingle or index is non-empty, tapping
     * a row hands the client to ClientActivity instead of opening its detail screen.
     */
    private String isSelectedSingle ;
    private String index;
    /**
     * Defaults to 1. Dialing from the phone-lookup dialog sets it to the server's if_trace, and a
     * value of 0 makes the next IDLE call state open the follow-up screen and put it back to 1.
     */
    private int calltrace = 1;
    /**
     * Set only for the "cszj" location, from the full org_ids of the permission. The department
     * reset puts this list back into mOrgIds and orgIdForAgent.
     */
    private List<String> defaultOrgIds;
    /**
     * Passed to the agent picker as "if_company". The department reset sets it true, and picking a
     * single org sets it false.
     */
    private boolean ifCompany;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_client_list, container, false);
        x.view().inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getCachedClients uses mClientListView, swipeRefreshLayout and mNoWifi, which are built
        // in init, so init has to have run before this point.
        getCachedClients();
    }

    @Override
    public void onResume() {
        LogUtil.i("onResume", "------onResume");

        // Call states are only watched while the fragment is resumed; onPause switches to
        // LISTEN_NONE, so MyPhoneStateListener gets no callbacks in between. manager and listener
        // are created in init.
        manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtil.i("onPause", "------onPause");

        manager.listen(listener, PhoneStateListener.LISTEN_NONE);
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.i("onHiddenChanged", "------hidden=" + hidden);
        if (hidden) {
            // Closes any open filter panel when another fragment replaces this one, so it does not
            // reappear half-open later.
            mFilterMenu.closeMenu();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1 is the client detail screen, 2 the org picker, 3 the person picker, and
        // 66 the number search screen.
        switch (requestCode) {
            case 1:
                // 返回刷新
                if (resultCode == 2 || resultCode == 3)
                    swipeRefreshLayout.refresh();
                break;
            // 选择组织
            case 2: {
                if (resultCode == 1) {
                    if (null == data)
                        return;
                    // Replaces the org choice with the single returned id, scopes the agent picker
                    // to it through the shared list, and drops any agent choice so the two filters
                    // do not combine.
                    mOrgIds = new ArrayList<>();
                    mOrgIds.add(data.getStringExtra("org_id"));
                    orgIdForAgent= mOrgIds;
                    mAgentId = null;
                    ifCompany = false;
                    mOrgTxt.setText(data.getStringExtra("org_name"));
                    mAgentTxt.setText(null);
                    // Only updates the reset label; the new org reaches mSearchParam when the
                    // department panel is confirmed through setDepartmentPrarms.
                    checkDepartmentInput();
                }
                break;
            }
            // 选择人员
            case 3: {
                if (resultCode == 1) {
                    if (null == data)
                        return;
                    // Picking a person clears the org ids, so setDepartmentPrarms then sends only
                    // agent_id. The label shows that person's org and name.
                    mOrgIds = null;
                    mAgentId = Arrays.asList(data.getStringExtra("id"));
                    mOrgTxt.setText(data.getStringExtra("org_name"));
                    mAgentTxt.setText(data.getStringExtra("name"));
                    checkDepartmentInput();
                }
                // 此处 break，不执行下面编号搜索的处理
                break;
            }
            // 搜索编号
            case 66: {
                if (resultCode == 1) {
                    mNumType = data.getStringExtra("type");
                    mWord = data.getStringExtra("word");
                    // The placeholder "编号类型" in initNumType means no number type was picked, so
                    // brainPower is cleared; any other type is sent as is.
                    if (initNumType.equals(mNumType))
                        mSearchParam.brainPower = null;
                    else
                        mSearchParam.brainPower = mNumType;
                    // An empty word is stored as null in keyWord and clears the search label.
                    // Unlike the panels, a number search reloads the list right away.
                    mSearchParam.keyWord = !TextUtils.isEmpty(mWord) ? mWord : null;
                    if (!TextUtils.isEmpty(mWord)){
                        searchcl.setText(mNumType + ":" + mWord);
                    }else {
                        searchcl.setText(null);
                    }

                    swipeRefreshLayout.refresh();
                }
                break;
            }
        }
    }

    /**
     * Shows the rows that search() last wrote under "rent_client_cache" so the list has content
     * before the network answers. With no cache and no network, it shows the no-wifi image and
     * makes it the pull target instead.
     */
    private void getCachedClients() {
        String cacheStr = PreferenceUtils.readStrConfig("rent_client_cache", getContext());
        if (!TextUtils.isEmpty(cacheStr)) {
            GetClientListResult cacheData = GsonUtil.jsonToObject(GetClientListResult.class, cacheStr);
            if (cacheData != null && cacheData.clientList != null) {
                mClientList = cacheData.clientList;
                // The adapter built here from the cache is reused by search() through
                // setDataSource, so the single-select and index modes have to be applied to it
                // here as well.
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
        } else {
            if (!CommonUtils.checkNet(getContext())) {
                mNoWifi.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshView(mNoWifi);
            }
        }
    }

    /**
     * Reloads from page 1 and scrolls to the top. The first time, it goes through
     * GetOrgPermission, then initOptions, then search, so the default org or agent scope and the
     * sort order are in mSearchParam before the first query. After that it calls search(true)
     * directly.
     */
    public void refreshData() {
        if (OkHttpUtil.checkNet(getContext())) {
            mNoWifi.setVisibility(View.GONE);
        }
        mPage = 1;
        if (isFirst) {
            try {
                // Any exception thrown while issuing the permission request is caught here, and
                // that refresh then ends without a search.
                GetOrgPermission();
            } catch (Exception e) {
            }

        } else {
            search(true);
        }
        mClientListView.setSelection(0);

    }

    @Override
    protected void init() {

        location = PreferenceUtils.readStrConfig("location", getContext());
        mNumType = "客源编号";
        manager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        listener = new MyPhoneStateListener();
        userInfo = PreferenceUtils.readObjectConfig("user_info", getContext(), UserInfo.class);
        is_agent = PreferenceUtils.readBoolConfig("is_agent", getContext(), false);
        mClientStatusUpgrade = new ArrayList<>();
        mClientStatusUpgrade.add("流通");
        mClientUpgrade = new ArrayList<>();
        mClientUpgrade.add("私客");
        // publicPrivateType points at the same list as mClientUpgrade, so the clear() in the
        // "more" reset also empties what mSearchParam holds until setMorePrarms assigns it again.
        mSearchParam.publicPrivateType = mClientUpgrade;
        mSearchParam.type = mCategory;
        // clientStatusUpgrade gets its own list with the same "流通" entry, separate from
        // mClientStatusUpgrade, which the status grid later replaces.
        mSearchParam.clientStatusUpgrade = new ArrayList<>();
        mSearchParam.clientStatusUpgrade.add("流通");
        mSearchParam.org = "不限";
        // The if_change_config flag defaults to true, so cached options are used only when it has
        // been stored as false. Otherwise mCommonOptions stays null and each panel fetches options
        // when first opened.
        if (!PreferenceUtils.readBoolConfig("if_change_config", getContext(), true))
            mCommonOptions = PreferenceUtils.readObjectConfig("common_option", getContext(), CommonOptions.class);
        mClientRequest = new ClientRequest(getContext());
        mSettingNetRequest = new SettingNetRequest(getContext());
        mCommonRequest = new CommonRequest(getContext());
        mOptionsDialog = new OptionsDialog(getContext());
        mOrganizationRequest = new OrganizationRequest(getContext());
        mCallRequest = new CallRequest(getContext());
        mValuePairDialog = new ValuePairSelectorDialog(getContext());
        // 初始化客源列表布局
        mDataContentView = LayoutInflater.from(getContext()).inflate(R.layout.client_content_layout, null);
        mClientListView = (SwipeMenuListView) mDataContentView.findViewById(R.id.list);
        mClientListView.initBottomView();
        mEmptyView = (ImageView) mDataContentView.findViewById(R.id.empty);
        DragContainerLayout dc_layout = (DragContainerLayout) mDataContentView.findViewById(R.id.dc_layout);
        img_ask_for_leave = (ImageView) mDataContentView.findViewById(R.id.img_ask_for_leave);
        mNoWifi = (ImageView) mDataContentView.findViewById(R.id.nowifi);
        // The sort dialog opens only after initOptions has built selectionDialog and filled
        // selectionList. Picking an entry stores its key as order and its value as direction_x,
        // then reloads from page 1.
        dc_layout.setDragImageListener(new DragContainerLayout.DragImageClickListener() {
            @Override
            public void onClick() {
                if (selectionList != null && selectionList.size() > 0) {
                    if (selectionDialog == null) {
                        LogUtil.e("xxx", "2222");
                    } else {
                        selectionDialog.OnClick(new SortSelectionDialog.MyOnClickListener() {
                            @Override
                            public void select(int position) {
                                selectionDialog.dismiss();
                                HouseSortBean houseSortBean = selectionList.get(position);
                                mSearchParam.order = houseSortBean.key;
                                mSearchParam.direction_x = houseSortBean.value;
                                refreshData();
                            }
                        });
                        selectionDialog.show();
                    }
                } else {
                    LogUtil.e("xxx", "111");
                }
            }
        });
        swipeRefreshLayout = (PullToRefreshLayout) mDataContentView.findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setRefreshView(mClientListView);
        // 创建ListView滑动列表划出按钮
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem callItem = new SwipeMenuItem(getContext());
                callItem.setBackground(getResources().getDrawable(R.drawable.bg_slidinggreen));
                callItem.setWidth(DisplayUtil.dip2px(getContext(), 80));
                callItem.setTitle("打电话");
                callItem.setTitleSize(15);
                callItem.setTitleColor(Color.WHITE);
                callItem.setIcon(R.mipmap.phone_white);
                menu.addMenuItem(callItem);
            }
        };
        mClientListView.setMenuCreator(creator);
        // Rows can only be swiped to the left to reveal the call item.
        mClientListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        // init filter view
        initFilterView();
        // The fragment needs arguments here, but either key may be missing, which leaves both
        // selection modes off.
        Bundle bundle = getArguments();
        isSelectedSingle = bundle.getString("is_single_select");
        index = bundle.getString("index");

    }


    /**
     * Accepts only ASCII digits; because the pattern uses "*", an empty string also returns true.
     * For example, "123" and "" pass, while "12a" and "-1" fail.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * Builds the four panels and adds them to mPopViews in tab order. Every panel follows the same
     * pattern: item clicks update pending fields and the reset label, confirm copies the fields
     * into mSearchParam and refreshes, and reset clears both.
     */
    private void initFilterView() {
        // 区域布局
        View areaFilterView = LayoutInflater.from(getContext()).inflate(R.layout.client_community_filter_layout, null);
        mDistrictList = (ListView) areaFilterView.findViewById(R.id.list_district);
        mBusinessList = (ListView) areaFilterView.findViewById(R.id.list_business);
        mCommunityList = (ListView) areaFilterView.findViewById(R.id.list_community);
        mSelectCommunityTxt = (TextView) areaFilterView.findViewById(R.id.txt_communities);
        mWordEdt = (EditText) areaFilterView.findViewById(R.id.edt_search_word);
        // Replaces the field's input filters with one that drops typed spaces.
        setEditTextInhibitInputSpace(mWordEdt);
        TextView mNumTypeView = (TextView) areaFilterView.findViewById(R.id.txt_num_type);
        // The number-type picker needs mCommonOptions. When it is missing, the options are
        // fetched, cached in preferences and then shown; the choice comes back to the
        // ValuePairSelectorDialog listener, which stores its alias in mNumType.
        mNumTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mValuePairDialog.setTitle("编号类型");
                mValuePairDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
                if (mCommonOptions != null) {
                    mValuePairDialog.setOptionData(mCommonOptions.options.getClientNumType(), v);
                } else {
                    LoadingDialog.showLoadingDialog(getContext());
                    String token = PreferenceUtils.readStrConfig("token", getContext(), "");
                    mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                        @Override
                        public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                            LoadingDialog.dismissLoadingDialog();
                            if (httpResponse.response.code() == 200 && httpResponse.result != null) {
                                PreferenceUtils.writeObjectConfig("common_option", httpResponse.result, getContext());
                                mCommonOptions = httpResponse.result;
                                mValuePairDialog.setOptionData(mCommonOptions.options.getClientNumType(), v);
                                // The joint-client row is shown only when client.c_share_all is
                                // true; each path that fetches options repeats this check.
                                if (mCommonOptions != null && mCommonOptions.client != null && mCommonOptions.client.c_share_all) {
                                    ll_jointClient.setVisibility(View.VISIBLE);
                                } else {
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

        TextView areaConfirm = (TextView) areaFilterView.findViewById(R.id.txt_confirm);
        areaReset = (TextView) areaFilterView.findViewById(R.id.txt_reset);
        mWordEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only refreshes the reset label; the area check looks at the selected ids, not
                // the typed word.
                checkCommunityInput();
            }
        });
        areaConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the area ids into mSearchParam, refreshes, and closes the menu.
                setCommunityPrarms();
                mIsSearch = true;
                swipeRefreshLayout.refresh();
                mFilterMenu.closeMenu();
            }
        });

        areaReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectCommunityTxt.setVisibility(View.GONE);
                // With nothing picked, the reset button reads "取消" and just closes the panel.
                // Otherwise it clears the ids and highlights, hides the business and community
                // columns, restores the tab title and writes the nulls into mSearchParam without
                // reloading, after which the label reads "取消" again.
                if (!checkCommunityInput()) {
                    mFilterMenu.closeMenu();
                } else {
                    mAreaCleared = true;
                    mDistrictID = null;
                    mBussinessID = null;
                    mCommunityID = null;
                    if (mDistrictAdapter != null)
                        mDistrictAdapter.updateUI(-1);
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

        // 设置“不限”选项
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        int padding = DisplayUtil.dip2px(getContext(), 10);
        String noLimitStr = getString(R.string.no_limit);
        TextView noLimitView1 = new TextView(getContext());
        noLimitView1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        noLimitView1.setLayoutParams(lp);
        noLimitView1.setBackgroundResource(R.color.line2);
        noLimitView1.setTextSize(15);
        noLimitView1.setTextColor(getResources().getColor(R.color.txtcolor));
        noLimitView1.setPadding(padding, padding, 0, padding);
        noLimitView1.setText(noLimitStr);
        TextView noLimitView2 = new TextView(getContext());
        noLimitView2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        noLimitView2.setLayoutParams(lp);
        noLimitView2.setBackgroundResource(R.color.wb_xxfont);
        noLimitView2.setTextSize(15);
        noLimitView2.setTextColor(getResources().getColor(R.color.txtcolor));
        noLimitView2.setPadding(padding, padding, 0, padding);
        noLimitView2.setText(noLimitStr);
        TextView noLimitView3 = new TextView(getContext());
        noLimitView3.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        noLimitView3.setLayoutParams(lp);
        noLimitView3.setBackgroundResource(R.color.white);
        noLimitView3.setTextSize(15);
        noLimitView3.setTextColor(getResources().getColor(R.color.txtcolor));
        noLimitView3.setPadding(padding, padding, 0, padding);
        noLimitView3.setText(noLimitStr);
        // Each column gets its "不限" view as header row 0, with a background that matches the
        // column. Item clicks at position 0 therefore mean no limit, and adapter items sit at
        // position - 1.
        mDistrictList.addHeaderView(noLimitView1);
        mBusinessList.addHeaderView(noLimitView2);
        mCommunityList.addHeaderView(noLimitView3);

        // 租金布局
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
        TextView priceUnit = (TextView) priceFilterView.findViewById(R.id.txt_unit);
        // The price panel layout is shared, so its unit and title are set here for rent.
        priceUnit.setText("元");
        TextView highPriceTitle = (TextView) priceFilterView.findViewById(R.id.txt_price_title);
        highPriceTitle.setText("租价");
        priceReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the four fields runs their TextWatchers; with empty text those only
                // recheck the label and leave the grids alone. If the check still finds a stored
                // range or room count, the second branch clears them and writes the nulls into
                // mSearchParam.
                mPriceGridAdapter.reSet();
                mRoomGridAdapter.reSet();
                mAreaGridAdapter.reSet();
                lowPrice.setText("");
                highPrice.setText("");
                lowArea.setText("");
                highArea.setText("");
                if (!checkPriceInput()) {
                    mFilterMenu.closeMenu();
                } else {
                    mPriceGridAdapter.reSet();
                    mRoomGridAdapter.reSet();
                    mAreaGridAdapter.reSet();
                    lowPrice.setText("");
                    highPrice.setText("");
                    lowArea.setText("");
                    highArea.setText("");
                    mRentPriceRange = null;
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
                // The panel closes and the list refreshes only when setPricePrarms accepts the
                // typed bounds; on a rejected range a toast is shown and the panel stays open.
                if (setPricePrarms()) {
                    mFilterMenu.closeMenu();
                    mIsSearch = true;
                    swipeRefreshLayout.refresh();
                }
            }
        });

        // 部门人员布局
        View departmentView = LayoutInflater.from(getContext()).inflate(R.layout.department_filter_layout, null);
        mAreaStoreList = (ExpandableListView) departmentView.findViewById(R.id.list_area_store);
        mGroupAgentList = (ExpandableListView) departmentView.findViewById(R.id.list_group_agent);
        mSelectDepartmentTxt = (TextView) departmentView.findViewById(R.id.txt_department);
        mOrgTxt = (TextView) departmentView.findViewById(R.id.txt_org);
        mSpaceTxt = (TextView) departmentView.findViewById(R.id.txt_space);
        mAgentTxt = (TextView) departmentView.findViewById(R.id.txt_agent);
        View open_check_rg = departmentView.findViewById(R.id.open_check_rg);
        // The open_check_rg group is hidden in this fragment.
        open_check_rg.setVisibility(View.GONE);
        departmentReset = (TextView) departmentView.findViewById(R.id.txt_reset);
        TextView departmentConfirm = (TextView) departmentView.findViewById(R.id.txt_confirm);
        departmentReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no org, agent or label, the button reads "取消" and closes the panel.
                // Otherwise it clears the agent and, for "cszj", puts back defaultOrgIds, or
                // clears orgs elsewhere. It collapses all groups and applies the change to
                // mSearchParam at once.
                if (!checkDepartmentInput()) {
                    mFilterMenu.closeMenu();
                } else {
                    mAgentId = null;
                    ifCompany = true;
                    mOrgTxt.setText(null);
                    mAgentTxt.setText(null);
                    if ("cszj".equals(location)) {
                        mOrgIds = defaultOrgIds;
                        orgIdForAgent = defaultOrgIds;
                    } else {
                        mOrgIds = null;
                        orgIdForAgent = null;
                    }

                    mSelectDepartmentTxt.setText(null);
                    if (mAreaStoreListAdapter != null) {
                        mAreaStoreListAdapter.update(-1, -1);
                        int count = mAreaStoreListAdapter.getGroupCount();
                        for (int i = 0; i < count; i++) {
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
        departmentConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies mOrgIds and mAgentId into the request, then refreshes and closes the
                // menu.
                setDepartmentPrarms();
                mIsSearch = true;
                swipeRefreshLayout.refresh();
                mFilterMenu.closeMenu();
            }
        });

        // 更多布局
        View moreFilterView = LayoutInflater.from(getContext()).inflate(R.layout.client_more_filter_layout, null);
        mDecorationGrid = (NoScrollGridView) moreFilterView.findViewById(R.id.gv_decoration);
        mClientStageGrid = (NoScrollGridView) moreFilterView.findViewById(R.id.gv_client_stage);
        tv_client_stage = (TextView) moreFilterView.findViewById(R.id.tv_client_stage);
        mDirectionGrid = (NoScrollGridView) moreFilterView.findViewById(R.id.gv_direction);
        mLevelGrid = (NoScrollGridView) moreFilterView.findViewById(R.id.gv_level);
        mUsageGrid = (NoScrollGridView) moreFilterView.findViewById(R.id.gv_usage);
        mStatusGrid = (NoScrollGridView) moreFilterView.findViewById(R.id.gv_status);
        mClientGrid = (NoScrollGridView) moreFilterView.findViewById(R.id.gv_client);
        mTypeGrid = (NoScrollGridView) moreFilterView.findViewById(R.id.gv_type);
        mFloorGrid = (NoScrollGridView) moreFilterView.findViewById(R.id.gv_floor);
        mMinFloorEdt = (EditText) moreFilterView.findViewById(R.id.edt_min_floor);
        mMaxFloorEdt = (EditText) moreFilterView.findViewById(R.id.edt_max_floor);
        final CheckBox collectView = (CheckBox) moreFilterView.findViewById(R.id.cb_collected);
        ll_jointClient = (LinearLayout) moreFilterView.findViewById(R.id.ll_jointClient);
        ll_client = (LinearLayout) moreFilterView.findViewById(R.id.ll_client);
        final CheckBox cb_joint = (CheckBox) moreFilterView.findViewById(R.id.cb_joint);
        final CheckBox cb_yes = (CheckBox) moreFilterView.findViewById(R.id.cb_yes);
        final TextView dateTypeView = (TextView) moreFilterView.findViewById(R.id.txt_date_type);
        final TextView startDateView = (TextView) moreFilterView.findViewById(R.id.txt_date_start);
        final TextView endDateView = (TextView) moreFilterView.findViewById(R.id.txt_date_end);
        moreReset = (TextView) moreFilterView.findViewById(R.id.txt_reset);
        TextView moreConfirm = (TextView) moreFilterView.findViewById(R.id.txt_confirm);
        // A "from" argument of 4 or 11 starts with the collected filter on. The box is checked
        // before its listener is attached, so no checkMoreInput runs for it here.
        if (getArguments() != null)
            if (getArguments().getInt("from", 0) == 4 || getArguments().getInt("from", 0) == 11) {
                mSearchParam.my_client = true;
                mCollect = true;
                collectView.setChecked(true);
            }
        collectView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCollect = true;
                } else {
                    mCollect = false;
                }
                checkMoreInput();
            }
        });
        cb_joint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // jointClient is sent as sharers and jointPeople as is_sharer by
                    // setMorePrarms; each toggle only updates the reset label.
                    jointClient = true;
                } else {
                    jointClient = false;
                }
                checkMoreInput();
            }
        });
        cb_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    jointPeople = true;
                } else {
                    jointPeople = false;
                }
                checkMoreInput();
            }
        });
        dateTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date type picker only opens once options are loaded; before that the tap
                // does nothing.
                if (mCommonOptions != null) {
                    mValuePairDialog.setTitle("日期类型");
                    mValuePairDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
                    mValuePairDialog.setOptionData(mCommonOptions.options.clientDateType, v);
                }
            }
        });
        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A start or end date can only be picked after a date type has been chosen.
                if (mDateType == null) {
                    AlertToast("请选择日期类型");
                    return;
                }
                showTimePicker(Type.YEAR_MONTH_DAY, new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // Formats the picked millisecond time with the CHINA locale as yyyy-MM-dd,
                        // which is the fixed-width form setMorePrarms compares.
                        String timeString = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                        startDateView.setText(timeString);
                        mStartAt = timeString;
                        checkMoreInput();
                    }
                });
            }
        });
        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDateType == null) {
                    AlertToast("请选择日期类型");
                    return;
                }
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
        });
        moreConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel applies only when setMorePrarms accepts the dates and floors.
                if (setMorePrarms()) {
                    mIsSearch = true;
                    swipeRefreshLayout.refresh();
                    mFilterMenu.closeMenu();
                }
            }
        });
        moreReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, the button reads "取消" and closes the panel. Otherwise it
                // clears every "more" field and adapter selection, puts back the labels, unchecks
                // the boxes (each of which runs checkMoreInput), and writes the cleared state into
                // mSearchParam without reloading.
                if (!checkMoreInput()) {
                    mFilterMenu.closeMenu();
                } else {
                    mDateType = null;
                    mClientStage = null;
                    mSearchParam.client_stage = null;
                    mStartAt = null;
                    mEndAt = null;
                    mDecorationLevel = null;
                    mDirection = null;
                    mClientLevel = null;
                    mClientPurpose = null;
                    mClientStatusUpgrade = null;
                    // Emptied in place rather than set to null, because setMorePrarms iterates
                    // over mClientUpgrade.
                    mClientUpgrade.clear();
                    mCommunityType = null;
                    mFloorRange = null;
                    if (mDecorationListAdapter != null)
                        mDecorationListAdapter.clearSelect();
                    if (mDirectionListAdapter != null)
                        mDirectionListAdapter.clearSelect();
                    if (mLevelListAdapter != null)
                        mLevelListAdapter.clearSelect();
                    if (mUsageListAdapter != null)
                        mUsageListAdapter.updateUI(-1);
                    if (mStatusListAdapter != null)
                        mStatusListAdapter.updateUI(-1);
                    if (mClientListAdapter != null) {
                        mClientListAdapter.updateUI();
                        // Row 0 of the client tag grid is the "不限" entry added when the grid is
                        // built, so the reset selects it.
                        mClientListAdapter.updateBaseObjectUI(0);
                    }
                    if (mTypeListAdapter != null)
                        mTypeListAdapter.clearSelect();
                    if (mFloorListAdapter != null)
                        mFloorListAdapter.updateUI(-1);
                    if (mClientStageListAdapter != null) {
                        mClientStageListAdapter.updateUI(0);
                    }
                    dateTypeView.setText("日期类型");
                    startDateView.setText(null);
                    endDateView.setText(null);
                    mMinFloorEdt.setText(null);
                    mMaxFloorEdt.setText(null);
                    collectView.setChecked(false);
                    cb_joint.setChecked(false);
                    cb_yes.setChecked(false);
                    setMorePrarms();
                    AlertToast("已重置条件");
                    checkMoreInput();
                }
            }
        });
        // This order must match mFilterHeader, because the drop-down pairs titles and views by
        // index.
        mPopViews.add(areaFilterView);
        mPopViews.add(priceFilterView);
        mPopViews.add(departmentView);
        mPopViews.add(moreFilterView);
        mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), mPopViews, mDataContentView);
        mFilterMenu.initSelectPosition(2);
        mFilterMenu.initSelectPosition(3);
    }

    /**
     * On a response that carries client_permission, it sets isFirst to false, fills the org and
     * agent labels, and seeds the search scope: the current user as agent_id when if_agent is set,
     * otherwise org_id. Both a full and a partial response then go on to initOptions and its
     * search. A network failure searches without loading options.
     */
    private void GetOrgPermission() {
        mSettingNetRequest.getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
            @Override
            public void onResponse(HttpResponse<GetOrgPermissionResult> httpResponse) {
                if (httpResponse.response.code() == 200 && httpResponse.result !=null && httpResponse.result.orgPermission != null
                        && httpResponse.result.orgPermission.client_permission != null) {
                    isFirst = false;
                    clientPermission = httpResponse.result.orgPermission.client_permission;
                    if (clientPermission.list.view_org != null) {
                        mOrgTxt.setText(clientPermission.list.view_org.org_name);
                        // When the permission has if_agent set, the agent label shows the
                        // signed-in user's name; otherwise the label is cleared.
                        mAgentTxt.setText(clientPermission.list.view_org.if_agent ? userInfo.getName() : null);
                        if ("cszj".equals(location)) {
                            // For "cszj", the agent picker starts scoped to default_org_ids;
                            // elsewhere it uses org_ids.
                            orgIdForAgent = clientPermission.list.view_org.default_org_ids;
                        } else {
                            orgIdForAgent = clientPermission.list.view_org.org_ids;
                        }

                    }
                    if (clientPermission.list.view_org != null && clientPermission.list.view_org.if_agent) {
                        // agent_id holds the signed-in user's id as a one-item list, and mAgentId
                        // shares that list so the department panel counts it as selected.
                        mSearchParam.agent_id = Arrays.asList(userInfo.getId() + "");
                        mAgentId = mSearchParam.agent_id;
                    } else {
                        if ("cszj".equals(location)){
                            // For "cszj", defaultOrgIds keeps the full org_ids for the department
                            // reset, while the first search uses default_org_ids. Both fall back
                            // to an empty list when view_org is null.
                            defaultOrgIds = clientPermission.list.view_org != null ? clientPermission.list.view_org.org_ids : new ArrayList<String>();
                            mSearchParam.org_id = clientPermission.list.view_org != null ? clientPermission.list.view_org.default_org_ids : new ArrayList<String>();
                            LogUtil.i("calllog","location=" + location+ "orgid=" + new Gson().toJson(mSearchParam.org_id) );
                            mOrgIds = mSearchParam.org_id;
                        } else {
                            mSearchParam.org_id = clientPermission.list.view_org != null ? clientPermission.list.view_org.org_ids : new ArrayList<String>();
                            // mOrgIds shares the list held in org_id, so the department panel
                            // starts with the permission's scope already selected.
                            mOrgIds = mSearchParam.org_id;
                        }

                    }

                    initOptions();

                } else {
                    initOptions();
                }


            }

            @Override
            public void onFailure(Call call, IOException e) {
                search(true);
            }
        });

    }

    /**
     * Assigns the lists by reference. After a confirm, later in-place changes to the business or
     * community lists also change what mSearchParam holds; a new district pick creates a new list
     * instead.
     */
    private void setCommunityPrarms() {
        mSearchParam.districtId = mDistrictID;
        mSearchParam.businessId = mBussinessID;
        mSearchParam.communityId = mCommunityID;
    }

    /**
     * Copies the grid picks first. When any price bound is typed, both bounds are required, low
     * must not exceed high, and the typed range replaces the grid pick. For example, typed bounds
     * "3000" and "2000" give the toast and return false. Area bounds follow the same rules, with a
     * minimum of 10.
     */
    private boolean setPricePrarms() {
        mSearchParam.rentPriceRange = mRentPriceRange;
        mSearchParam.structure = mStructure;
        mSearchParam.archsqureRange = mArchsqureRange;
        if (!TextUtils.isEmpty(lowPrice.getText().toString().trim()) || !TextUtils.isEmpty(highPrice.getText().toString().trim())) {
            if (TextUtils.isEmpty(lowPrice.getText().toString().trim()) || TextUtils.isEmpty(highPrice.getText().toString().trim())) {
                AlertToast("请输入完整的价格区间");
                return false;
            }
            if (Integer.parseInt(lowPrice.getText().toString().trim()) > Integer.parseInt(highPrice.getText().toString().trim())) {
                AlertToast("最低价不能大于最高价");
                return false;
            }
            // Typed prices are sent as entered, while grid picks are multiplied by 1000 in the
            // price grid listener.
            mSearchParam.rentPriceRange = new ClientSearchParamNew.Range(Integer.parseInt(lowPrice.getText().toString().trim()), Integer.parseInt(highPrice.getText().toString().trim()));
        }
        if (!TextUtils.isEmpty(lowArea.getText().toString().trim()) || !TextUtils.isEmpty(highArea.getText().toString().trim())) {
            if (TextUtils.isEmpty(lowArea.getText().toString().trim()) || TextUtils.isEmpty(highArea.getText().toString().trim())) {
                AlertToast("请输入完整的面积区间");
                return false;
            }
            // For example, a typed area range from 8 to 50 is rejected here before the low-high
            // check runs.
            if (Integer.parseInt(lowArea.getText().toString().trim()) < 10) {
                AlertToast("最小面积必须大于等于10");
                return false;
            }
            if (Integer.parseInt(lowArea.getText().toString().trim()) > Integer.parseInt(highArea.getText().toString().trim())) {
                AlertToast("最小面积不能大于最大面积");
                return false;
            }
            mSearchParam.archsqureRange = new ClientSearchParamNew.Range(Integer.parseInt(lowArea.getText().toString().trim()), Integer.parseInt(highArea.getText().toString().trim()));
        }
        return true;
    }

    private void setDepartmentPrarms() {
        // After an org pick mAgentId is null, and after a person pick mOrgIds is null, so usually
        // only one of the two is sent.
        mSearchParam.org_id = mOrgIds;
        mSearchParam.agent_id = mAgentId;
    }

    /**
     * State of the joint-client and joint-person checkboxes, copied into mSearchParam by
     * setMorePrarms.
     */
    private boolean jointClient, jointPeople;

    /**
     * Copies every "more" field into mSearchParam and then validates in order: a date type needs
     * dates, both dates or neither, start not after end, then typed floors. client_stage is only
     * overwritten when non-empty, which is why the reset clears it in mSearchParam directly.
     */
    private boolean setMorePrarms() {
        mSearchParam.my_client = mCollect;
        mSearchParam.sharers = jointClient;
        mSearchParam.is_sharer = jointPeople;
        mSearchParam.dateType = mDateType;
        mSearchParam.startAt = mStartAt;
        mSearchParam.endAt = mEndAt;
        mSearchParam.decorationLevel = mDecorationLevel;
        if (!TextUtils.isEmpty(mClientStage))
            mSearchParam.client_stage = mClientStage;
        mSearchParam.direction = mDirection;
        mSearchParam.clientLevel = mClientLevel;
        mSearchParam.clientPurpose = mClientPurpose;
        mSearchParam.clientStatusUpgrade = mClientStatusUpgrade;
        mSearchParam.communityType = mCommunityType;
        mSearchParam.publicPrivateType = mClientUpgrade;
        // If "不限" is among the selected tags, no tag filter is sent. For example, ["不限"] becomes
        // null, while ["私客"] is sent as is.
        for (String ss : mClientUpgrade)
            if (TextUtils.equals("不限", ss))
                mSearchParam.publicPrivateType = null;
        mSearchParam.floorRange = mFloorRange;
        // For example, a date type with no dates gives the first toast, and a start date alone
        // gives the second.
        if (mSearchParam.dateType != null && (mSearchParam.startAt == null && mSearchParam.endAt == null)) {
            AlertToast("请选择开始日期和结束日期");
            return false;
        } else if ((mSearchParam.startAt != null && mSearchParam.endAt == null)
                || (mSearchParam.startAt == null && mSearchParam.endAt != null)) {
            AlertToast("开始日期和结束日期不能只选一项");
            return false;
        } else if (mSearchParam.startAt != null && mSearchParam.startAt.compareToIgnoreCase(mSearchParam.endAt) > 0) {
            AlertToast("结束日期必须大于开始日期");
            return false;
        } else {
            // Typed floors replace the grid pick in floorRange. Both are required, and for example
            // a minimum of 5 with a maximum of 3 is rejected.
            String minFloor = mMinFloorEdt.getText().toString().trim();
            String maxFloor = mMaxFloorEdt.getText().toString().trim();
            if (!TextUtils.isEmpty(minFloor) || !TextUtils.isEmpty(maxFloor)) {
                if (TextUtils.isEmpty(minFloor) || TextUtils.isEmpty(maxFloor)) {
                    AlertToast("请输入完整的楼层区间");
                    return false;
                } else if (Integer.parseInt(maxFloor) < Integer.parseInt(minFloor)) {
                    AlertToast("最低楼层不能大于最高楼层");
                    return false;
                } else {
                    mSearchParam.floorRange = new ClientSearchParamNew.Range(Integer.parseInt(minFloor), Integer.parseInt(maxFloor));
                }
            }
        }
        return true;
    }

    /**
     * Returns whether any district, business or community id is picked and sets the reset label to
     * match. The typed search word is not part of this check.
     */
    private boolean checkCommunityInput() {
        if (mDistrictID == null && mBussinessID == null && mCommunityID == null) {
            areaReset.setText("取消");
            return false;
        }
        areaReset.setText("重置");
        return true;
    }

    /**
     * Counts as set when either stored range, a room count, or any of the four typed bounds is
     * present.
     */
    private boolean checkPriceInput() {
        if (mRentPriceRange == null && mArchsqureRange == null && (mStructure == null || mStructure.r == null || mStructure.r.isEmpty()) && TextUtils.isEmpty(lowPrice.getText().toString().trim()) && TextUtils.isEmpty(highPrice.getText().toString().trim()) && TextUtils.isEmpty(lowArea.getText().toString().trim()) && TextUtils.isEmpty(highArea.getText().toString().trim())) {
            priceReset.setText("取消");
            return false;
        }
        priceReset.setText("重置");
        return true;
    }

    /**
     * Returns false only when both labels are empty and there are no org or agent ids. After a
     * successful permission load, the org label is filled, so this usually reads "重置".
     */
    private boolean checkDepartmentInput() {
        if (TextUtils.isEmpty(mOrgTxt.getText().toString().trim()) && TextUtils.isEmpty(mAgentTxt.getText().toString().trim())) {
            if (mOrgIds == null || mOrgIds.size() == 0) {
                if (mAgentId == null || mAgentId.size() == 0) {
                    departmentReset.setText("取消");
                    return false;
                }
            }

        }
        departmentReset.setText("重置");
        return true;
    }

    private boolean checkMoreInput() {
        // The init defaults count as selections: mClientUpgrade starts with "私客" and
        // mClientStatusUpgrade with "流通", so a fresh panel already reads "重置".
        if (TextUtils.isEmpty(mDateType) && TextUtils.isEmpty(mStartAt) && TextUtils.isEmpty(mEndAt) && !mCollect && !jointPeople && !jointClient && (mDecorationLevel == null || mDecorationLevel.isEmpty()) && (mClientStage == null || TextUtils.isEmpty(mClientStage)) && (mDirection == null || mDirection.isEmpty()) && (mClientLevel == null || mClientLevel.isEmpty()) && (mClientPurpose == null || mClientPurpose.isEmpty()) && (mClientUpgrade == null || mClientUpgrade.isEmpty()) && (mCommunityType == null || mCommunityType.isEmpty()) && (mClientStatusUpgrade == null || mClientStatusUpgrade.isEmpty()) && mFloorRange == null && TextUtils.isEmpty(mMinFloorEdt.getText().toString().trim()) && TextUtils.isEmpty(mMaxFloorEdt.getText().toString().trim())) {
            moreReset.setText("取消");
            return false;
        }
        moreReset.setText("重置");
        return true;
    }

    @Override
    protected void registerEvents() {
        if (getView() != null) {
            ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    LogUtil.i("onGlobalLayout", "--------onGlobalLayout");
                    for (View v : mPopViews) {
                        ViewGroup.LayoutParams params = v.getLayoutParams();
                        // Runs once after the first layout, setting each panel to three quarters
                        // of the fragment height; for example, a 1600 px fragment gives 1200 px
                        // panels. The panels already have layout params from setDropDownMenu by
                        // then.
                        params.height = getView().getHeight() * 3 / 4;
                        v.setLayoutParams(params);
                    }
                    getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            };
            getView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
        searchcl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent data = new Intent(getContext(), SearchClientNumActivity1.class);
                // Passes the current type and word so the search screen opens prefilled; its
                // result comes back under request code 66.
                data.putExtra("type", mNumType);
                data.putExtra("word", mWord);
                startActivityForResult(data, 66);
            }
        });
        // 设置下拉刷新监听
        swipeRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 200 ms before reloading from page 1.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshData();
                    }
                }, 200);
            }
        });
        // 首次布局完成后，有网络时自动刷新
        swipeRefreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Starts one automatic refresh when the network is up, then removes itself so
                // later layouts do not trigger another.
                if (OkHttpUtil.checkNet(getContext()))
                    swipeRefreshLayout.refresh();
                swipeRefreshLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // ListView item点击
        mClientListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In single-select mode, a row is added to ClientActivity only when its
                // can_new_report flag is set. In index mode, every tapped row is added.
                if (!TextUtils.isEmpty(isSelectedSingle)) {
                    mListAdapter.updateUI(position);
                    if (mListAdapter.getItem(position).can_new_report) {
                        ((ClientActivity) getActivity()).addSingleData(mListAdapter.getItem(position));
                    }
                    return;
                }
                if (!TextUtils.isEmpty(index)) {
                    mListAdapter.updateUI(position);
                    ((ClientActivity) getActivity()).addSingleData(mListAdapter.getItem(position));
                    return;
                }
                if (BtnDoubleClickUtil.isFastDoubleClick()) {
                    return;
                }
                // A position past the adapter's count, such as the footer row, is ignored.
                if (position + 1 > mListAdapter.getCount())
                    return;
                int clientID = mListAdapter.getItem(position).id;
                // Uses request code 1 so a result of 2 or 3 from the detail screen reloads the
                // list.
                startActivityForResult(new Intent(getContext(), ClientDetailActivity1.class).putExtra("id", clientID), 1);
                hideToast();
                canToast = false;
            }
        });
        // 设置ListView上拉加载更多监听
        mClientListView.setMyPullUpListViewCallBack(new SwipeMenuListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                mClientListView.post(new Runnable() {
                    @Override
                    public void run() {
                        // For example, with mPage 3 of 3 the footer is marked finished, mPage
                        // becomes 4 and nothing loads. With mPage 2 of 3, mPage becomes 3 and
                        // search(false) loads it without a toast or loading dialog. mPage stays
                        // past the end until refreshData resets it.
                        if (mPage == mTotalPage) {
                            mClientListView.setFinishFooter();
                        }
                        if (++mPage > mTotalPage)
                            return;
                        mClientListView.setResetFooter();

                        search(false);
                    }
                });

            }
        });
        // 设置ListView item滑动菜单点击事件
        mClientListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Keeps the swiped row in clientInfo, which the phone popup, call, lookMobile and
                // goToTrack all read later.
                clientInfo = mClientList.get(position);
                switch (index) {
                    case 0:
                        showMobilePop();
                        break;
                }
                return true;
            }
        });
        mDistrictList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCommunityList.setVisibility(View.INVISIBLE);
                mSelectCommunityTxt.setVisibility(View.VISIBLE);
                // Row 0 is "不限": it clears all three id lists, highlights the header and hides the
                // business column.
                if (position == 0) {
                    mBusinessList.setVisibility(View.INVISIBLE);
                    mSelectCommunityTxt.setText(getString(R.string.no_limit));
                    mDistrictID = null;
                    mBussinessID = null;
                    mCommunityID = null;
                    ((TextView) mDistrictList.getChildAt(0)).setTextColor(getResources().getColor(R.color.wbgreencolor));
                    ((TextView) mDistrictList.getChildAt(0)).setBackgroundColor(getResources().getColor(R.color.background));
                    mDistrictAdapter.updateUI(-1);
                } else {
                    // Because the header is row 0, adapter items sit at position - 1. At most one
                    // district id is kept in a new list, and choosing one loads its business list.
                    mDistrictID = new ArrayList<>();
                    mDistrictID.add("" + mDistrictAdapter.getItem(position - 1).getId());
                    // The business list reloads with the district, none picked, and no community.
                    mBussinessID = null;
                    mCommunityID = null;
                    ((TextView) mDistrictList.getChildAt(0)).setTextColor(getResources().getColor(R.color.txtcolor));
                    ((TextView) mDistrictList.getChildAt(0)).setBackgroundColor(getResources().getColor(R.color.line2));
                    mDistrictAdapter.updateUI(position - 1);
                    District district = mDistrictAdapter.getItem(position - 1);
                    // The business column only becomes visible when this request succeeds.
                    getBusinessList(district.getId());
                    mSelectCommunityTxt.setText(district.getName());
                }
                checkCommunityInput();
            }
        });
        mBusinessList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header row 0 goes back to the whole district, so it needs a district to be
                // selected in mDistrictAdapter.
                if (position == 0) {
                    mCommunityList.setVisibility(View.INVISIBLE);
                    mSelectCommunityTxt.setText(mDistrictAdapter.getSelectedDistrict().getName());
                    mBussinessID = null;
                    mCommunityID = null;
                    ((TextView) mBusinessList.getChildAt(0)).setTextColor(getResources().getColor(R.color.wbgreencolor));
                    ((TextView) mBusinessList.getChildAt(0)).setBackgroundColor(getResources().getColor(R.color.white));
                    mBusinessAdapter.updateUI(-1);
                } else {
                    // Clears the community ids and replaces the business id in place, so any list
                    // already copied into mSearchParam changes as well.
                    if (mCommunityID != null) mCommunityID.clear();
                    if (mBussinessID == null) mBussinessID = new ArrayList<>();
                    mBussinessID.clear();
                    mBussinessID.add("" + mBusinessAdapter.getItem(position - 1).getId());
                    ((TextView) mBusinessList.getChildAt(0)).setTextColor(getResources().getColor(R.color.txtcolor));
                    ((TextView) mBusinessList.getChildAt(0)).setBackgroundColor(getResources().getColor(R.color.wb_xxfont));
                    mBusinessAdapter.updateUI(position - 1);
                    Business business = mBusinessAdapter.getItem(position - 1);
                    // Picking a business loads its communities, and the community column becomes
                    // visible when that request succeeds.
                    getCommunityList(business.getId());
                    mSelectCommunityTxt.setText(business.getName());
                }
                checkCommunityInput();
            }
        });
        mCommunityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    // Going back to "不限" drops every community and shows the business name again.
                    mSelectCommunityTxt.setText(mBusinessAdapter.getSelectedBusiness().getName());
                    mCommunityID = null;
                    ((TextView) mCommunityList.getChildAt(0)).setTextColor(getResources().getColor(R.color.wbgreencolor));
                    mCommunityAdapter.updateUI(-1);
                } else {
                    if (mCommunityID == null)
                        mCommunityID = new ArrayList<>();
                    String communityId = "" + mCommunityAdapter.getItem(position - 1).getId();
                    // A community click toggles its id, so any number of communities can be picked
                    // from one business.
                    if (mCommunityID.contains(communityId))
                        mCommunityID.remove(communityId);
                    else
                        mCommunityID.add(communityId);
                    ((TextView) mCommunityList.getChildAt(0)).setTextColor(getResources().getColor(R.color.txtcolor));
                    mCommunityAdapter.updateUI(position - 1);
                    List<Community> communities = mCommunityAdapter.getSelectedCommunity();
                    if (communities.size() > 0) {
                        StringBuilder text = new StringBuilder("");
                        for (Community c : communities) {
                            text.append(c.getTitle());
                            text.append("、");
                        }
                        // Removes the trailing "、" from the joined titles; for example, two
                        // communities A and B show as "A、B".
                        text.deleteCharAt(text.length() - 1);
                        mSelectCommunityTxt.setText(text);
                    } else {
                        mSelectCommunityTxt.setText(mBusinessAdapter.getSelectedBusiness().getName());
                    }
                }
                checkCommunityInput();
            }
        });
        mPriceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPriceGridAdapter.updateUI(position);
                Range range = mPriceGridAdapter.getSelectedRange();
                if (range != null) {
                    // Grid ranges are in thousands, and a "t" of 0 means no upper limit. For
                    // example, f "2" and t "3" give 2000 to 3000, while f "5" and t "0" give 5000
                    // to 999999999. The typed bounds are then cleared.
                    if (Integer.parseInt(range.t) == 0) {
                        mRentPriceRange = new ClientSearchParamNew.Range(Integer.parseInt(range.f) * 1000, 999999999);
                    } else
                        mRentPriceRange = new ClientSearchParamNew.Range(Integer.parseInt(range.f) * 1000, Integer.parseInt(range.t) * 1000);


                } else
                    mRentPriceRange = null;
                lowPrice.setText("");
                highPrice.setText("");
                checkPriceInput();
            }
        });
        mRoomRangeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mRoomGridAdapter.updateUI(position);
                String option = mRoomGridAdapter.getSelectedOption();
                if (!TextUtils.isEmpty(option)) {
                    ClientSearchParamNew.Structure structure = new ClientSearchParamNew.Structure();
                    structure.r = new ArrayList<>();
                    // Keeps only the first character of the option as the room count, so it relies
                    // on room options starting with a single digit.
                    structure.r.add(option.substring(0, 1));
                    mStructure = structure;
                } else
                    mStructure = null;
                checkPriceInput();
            }
        });
        mAreaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAreaGridAdapter.updateUI(position);
                Range range = mAreaGridAdapter.getSelectedRange();
                if (range != null) {
                    // Area ranges are not scaled; a "t" of 0 becomes 999999999, so for example f
                    // "90" and t "0" give 90 to 999999999.
                    if (Integer.parseInt(range.t) == 0)
                        range = new Range(range.f, "999999999");
                    mArchsqureRange = new ClientSearchParamNew.Range(Integer.parseInt(range.f), Integer.parseInt(range.t));
                } else
                    mArchsqureRange = null;
                lowArea.setText("");
                highArea.setText("");
                checkPriceInput();
            }
        });
        lowPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing a price bound drops the grid pick. Clearing the field to empty leaves the
                // pick alone, which is why the grid listener can clear these fields without
                // undoing its own selection.
                if (s.length() > 0) {
                    if (mPriceGridAdapter != null)
                        mPriceGridAdapter.reSet();
                    mRentPriceRange = null;
                }
                checkPriceInput();
            }
        });
        highPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    if (mPriceGridAdapter != null)
                        mPriceGridAdapter.reSet();
                    mRentPriceRange = null;
                }
                checkPriceInput();
            }
        });
        lowArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The area bounds behave like the price bounds: typing drops the area grid pick,
                // and an empty field leaves it.
                if (s.length() > 0) {
                    if (mAreaGridAdapter != null)
                        mAreaGridAdapter.reSet();
                    mArchsqureRange = null;
                }
                checkPriceInput();
            }
        });
        highArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    if (mAreaGridAdapter != null)
                        mAreaGridAdapter.reSet();
                    mArchsqureRange = null;
                }
                checkPriceInput();
            }
        });
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> result, View v, int choiceMode) {
                // Shows the picks joined with spaces on the clicked view, then setOptions writes
                // them straight into mSearchParam.
                if (v instanceof TextView && result.size() > 0) {
                    String text = "";
                    for (String str : result) {
                        text += (str + " ");
                    }
                    ((TextView) v).setText(text);
                }
                setOptions(v, result);
            }
        });
        mValuePairDialog.setSelectListener(new ValuePairSelectorDialog.OnSelectListener() {
            @Override
            public void onSelect(List<BaseObject> result, View v, int choiceMode) {
                // Shows the first pick's name and stores its alias. The date type feeds mDateType,
                // and the number type feeds mNumType.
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
        mDecorationGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each click toggles the option inside the adapter, and the field is replaced with
                // the adapter's current selection.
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
        mClientGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag grid uses BaseObject rows, so it is updated through updateBaseObjectUI
                // instead of updateUI.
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
                if (range != null) {
                    // Floor ranges are parsed exactly as given, with no special case for an open
                    // upper limit. Picking one clears the typed floor fields.
                    ClientSearchParamNew.Range clientRange = new ClientSearchParamNew.Range();
                    clientRange.f = Integer.parseInt(range.f);
                    clientRange.t = Integer.parseInt(range.t);
                    mFloorRange = clientRange;
                } else
                    mFloorRange = null;
                mMinFloorEdt.setText(null);
                mMaxFloorEdt.setText(null);
                checkMoreInput();
            }
        });
        mMinFloorEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String min = s.toString();
                // Typing a floor bound drops the floor grid pick; an empty field leaves it, as
                // with the price fields.
                if (!TextUtils.isEmpty(min)) {
                    if (mFloorListAdapter != null)
                        mFloorListAdapter.updateUI(-1);
                    mFloorRange = null;
                }
                checkMoreInput();
            }
        });
        mMaxFloorEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String max = s.toString();
                if (!TextUtils.isEmpty(max)) {
                    if (mFloorListAdapter != null)
                        mFloorListAdapter.updateUI(-1);
                    mFloorRange = null;
                }
                checkMoreInput();
            }
        });
        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when the tab is already the current one. Otherwise it loads the
                // district list the first time, or again if it came back empty.
                if (mFilterMenu.getCurrentTabPosition() == 0)
                    return;
                if (mDistricts == null || mDistricts.size() == 0) {
                    getDistrictList();
                }
            }
        }, 0);
        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFilterMenu.getCurrentTabPosition() == 1)
                    return;
                // Without options, it fetches and caches them and then builds all three price
                // grids. With options already loaded, it only builds the grids that are still
                // missing.
                if (mCommonOptions == null) {
                    LoadingDialog.showLoadingDialog(getContext());
                    String token = PreferenceUtils.readStrConfig("token", getContext(), "");
                    mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                        @Override
                        public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                            LoadingDialog.dismissLoadingDialog();
                            if (httpResponse.response.code() == 200 && httpResponse.result != null) {
                                PreferenceUtils.writeObjectConfig("common_option", httpResponse.result, getContext());
                                mCommonOptions = httpResponse.result;
                                // The "千" unit label matches the ×1000 scaling applied when a
                                // price range is picked.
                                mPriceGridAdapter = new RentRangListAdapter(getContext(), mCommonOptions.options.rent_price_upgrade, "千");
                                mPriceGridView.setAdapter(mPriceGridAdapter);
                                mRoomGridAdapter = new OptionSingleListAdapter2(getContext(), mCommonOptions.options.room_range);
                                mRoomRangeGridView.setAdapter(mRoomGridAdapter);
                                mAreaGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.arch_square_range, "㎡");
                                mAreaGridView.setAdapter(mAreaGridAdapter);
                                if (mCommonOptions != null && mCommonOptions.client != null && mCommonOptions.client.c_share_all) {
                                    ll_jointClient.setVisibility(View.VISIBLE);
                                } else {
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
                        mPriceGridAdapter = new RentRangListAdapter(getContext(), mCommonOptions.options.rent_price_upgrade, "千");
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
        }, 1);
        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFilterMenu.getCurrentTabPosition() == 2)
                    return;
                // Retries the permission load if it has not succeeded yet; a success then runs
                // initOptions and a search.
                if (clientPermission == null) {
                    GetOrgPermission();
                }

            }
        }, 2);
        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFilterMenu.getCurrentTabPosition() == 3)
                    return;
                // Builds the "more" grids from the options, fetching them first if needed. The tag
                // grid gets a "不限" row at index 0 ahead of the server tags, and its first real tag
                // is preselected.
                if (mCommonOptions == null) {
                    LoadingDialog.showLoadingDialog(getContext());
                    String token = PreferenceUtils.readStrConfig("token", getContext(), "");
                    mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                        @Override
                        public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                            LoadingDialog.dismissLoadingDialog();
                            if (httpResponse.response.code() == 200 && httpResponse.result != null) {
                                PreferenceUtils.writeObjectConfig("common_option", httpResponse.result, getContext());
                                mCommonOptions = httpResponse.result;
                                mDecorationListAdapter = new OptionMultiListAdapter1(getContext(), mCommonOptions.options.decorationLevel);
                                mDirectionListAdapter = new OptionMultiListAdapter1(getContext(), mCommonOptions.options.direction);
                                mLevelListAdapter = new OptionMultiListAdapter1(getContext(), mCommonOptions.options.clientLevel);
                                mUsageListAdapter = new OptionMultiListAdapter1(getContext(), mCommonOptions.options.purpose);
                                mStatusListAdapter = new OptionMultiListAdapter1(getContext(), mCommonOptions.options.clientStatus);
                                if (mCommonOptions.publicTags != null && mCommonOptions.publicTags.size() > 0) {
                                    ll_client.setVisibility(View.VISIBLE);
                                    List<BaseObject> publicTags = new ArrayList<BaseObject>();
                                    // This is the row 0 that the "more" reset selects with
                                    // updateBaseObjectUI(0).
                                    publicTags.add(new BaseObject(0, "不限", "不限"));
                                    for (BaseClient baseClient : mCommonOptions.publicTags) {
                                        BaseObject baseObject = new BaseObject();
                                        baseObject.name = baseClient.name;
                                        baseObject.alias = baseClient.id;
                                        publicTags.add(baseObject);
                                    }

                                    mClientListAdapter = new OptionMultiListAdapter1(null, getContext(), publicTags);
                                } else {
                                    ll_client.setVisibility(View.GONE);
                                }

                                mTypeListAdapter = new OptionMultiListAdapter1(getContext(), mCommonOptions.options.communityType);
                                mFloorListAdapter = new RangListAdapter(getContext(), mCommonOptions.options.floorRange, "层");
                                if (mCommonOptions.options.client_stage != null) {
                                    tv_client_stage.setVisibility(View.VISIBLE);
                                    mClientStageGrid.setVisibility(View.VISIBLE);
                                    mClientStageListAdapter = new OptionSingleListAdapter2(getContext(), mCommonOptions.options.client_stage);
                                    mClientStageGrid.setAdapter(mClientStageListAdapter);
                                    // Preselects the first client stage option whenever stages are
                                    // present.
                                    mClientStageListAdapter.updateUI(0);
                                } else {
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
                                if (mClientListAdapter != null)
                                    mClientListAdapter.updateBaseObjectUI(1);
                                // The status grid starts with the position of "流通" in clientStatus
                                // selected, matching the clientStatusUpgrade default set in init.
                                int initStatusPosition = mCommonOptions.options.clientStatus.indexOf("流通");
                                mStatusListAdapter.updateUI(initStatusPosition);

                                if (mCommonOptions != null && mCommonOptions.client != null && mCommonOptions.client.c_share_all) {
                                    ll_jointClient.setVisibility(View.VISIBLE);
                                } else {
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
                        mDecorationListAdapter = new OptionMultiListAdapter1(getContext(), mCommonOptions.options.decorationLevel);
                        mDecorationGrid.setAdapter(mDecorationListAdapter);
                    }
                    if (mDirectionListAdapter == null) {
                        mDirectionListAdapter = new OptionMultiListAdapter1(getContext(), mCommonOptions.options.direction);
                        mDirectionGrid.setAdapter(mDirectionListAdapter);
                    }
                    if (mLevelListAdapter == null) {
                        mLevelListAdapter = new OptionMultiListAdapter1(getContext(), mCommonOptions.options.clientLevel);
                        mLevelGrid.setAdapter(mLevelListAdapter);
                    }
                    if (mUsageListAdapter == null) {
                        mUsageListAdapter = new OptionMultiListAdapter1(getContext(), mCommonOptions.options.purpose);
                        mUsageGrid.setAdapter(mUsageListAdapter);
                    }
                    if (mStatusListAdapter == null) {
                        mStatusListAdapter = new OptionMultiListAdapter1(getContext(), mCommonOptions.options.clientStatus);
                        mStatusGrid.setAdapter(mStatusListAdapter);
                        // indexOf returns -1 when "流通" is not in the list, the same value the
                        // reset passes to clear the grid.
                        int initStatusPosition = mCommonOptions.options.clientStatus.indexOf("流通");
                        mStatusListAdapter.updateUI(initStatusPosition);
                    }
                    if (mCommonOptions.publicTags != null && mCommonOptions.publicTags.size() > 0) {
                        ll_client.setVisibility(View.VISIBLE);
                        if (mClientListAdapter == null) {
                            List<BaseObject> publicTags = new ArrayList<BaseObject>();
                            publicTags.add(new BaseObject(0, "不限", "不限"));
                            for (BaseClient baseClient : mCommonOptions.publicTags) {
                                BaseObject baseObject = new BaseObject();
                                baseObject.name = baseClient.name;
                                baseObject.alias = baseClient.id;
                                publicTags.add(baseObject);
                            }
                            mClientListAdapter = new OptionMultiListAdapter1(null, getContext(), publicTags);
                            mClientGrid.setAdapter(mClientListAdapter);
                            // The cached-options path builds the tag grid only once and preselects
                            // its first real tag, as the fetch path does.
                            mClientListAdapter.updateBaseObjectUI(1);
                        }
                    } else {
                        ll_client.setVisibility(View.GONE);
                    }

                    if (mTypeListAdapter == null) {
                        mTypeListAdapter = new OptionMultiListAdapter1(getContext(), mCommonOptions.options.communityType);
                        mTypeGrid.setAdapter(mTypeListAdapter);
                    }

                    if (mFloorListAdapter == null) {
                        mFloorListAdapter = new RangListAdapter(getContext(), mCommonOptions.options.floorRange, "层");
                        mFloorGrid.setAdapter(mFloorListAdapter);
                    }
                    if (mClientStageListAdapter == null && mCommonOptions.options.client_stage != null) {
                        mClientStageListAdapter = new OptionSingleListAdapter2(getContext(), mCommonOptions.options.client_stage);
                        mClientStageGrid.setAdapter(mClientStageListAdapter);
                        tv_client_stage.setVisibility(View.VISIBLE);
                        mClientStageGrid.setVisibility(View.VISIBLE);
                    }

                    if (mCommonOptions != null && mCommonOptions.client != null && mCommonOptions.client.c_share_all) {
                        ll_jointClient.setVisibility(View.VISIBLE);
                    } else {
                        ll_jointClient.setVisibility(View.GONE);
                    }
                }
            }
        }, 3);
        mFilterMenu.setOnDismissListener(new DropDownMenu1.onDismissListener() {
            @Override
            public void onDismiss() {
                // Colours each tab by whether its panel still holds a selection. The log line runs
                // each check again, which also refreshes the reset labels.
                mFilterMenu.setTabTextColor(0, checkCommunityInput());
                mFilterMenu.setTabTextColor(1, checkPriceInput());
                mFilterMenu.setTabTextColor(2, checkDepartmentInput());
                mFilterMenu.setTabTextColor(3, checkMoreInput());
                LogUtil.d("filterlog", "checkCommunityInput:" + checkCommunityInput() + "--checkPriceInput:" + checkPriceInput() + "---checkDepartmentInput:" + checkDepartmentInput() + "---checkMoreInput:" + checkMoreInput());
            }
        });
        mOrgTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The org picker's result arrives under request code 2.
                startActivityForResult(new Intent(getContext(), DepartmentActivity.class), 2);
            }
        });
        mAgentTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agent picker opens only after permissions load. It receives a copy of
                // orgIdForAgent, when there is one, and the if_company flag; the result arrives
                // under request code 3.
                if (clientPermission == null)
                    return;
                Intent intent = new Intent(getContext(), DepartmentAgentActivity.class);
                if (orgIdForAgent != null) {
                    ArrayList<String> orgId = new ArrayList<>();
                    orgId.addAll(orgIdForAgent);
                    intent.putStringArrayListExtra("org_id", orgId);
                }
                intent.putExtra("if_company",ifCompany);
                startActivityForResult(intent, 3);
            }
        });
    }

    /**
     * Opens a picker limited to the range from 70 years ago to 10 years ahead, starting at now and
     * with no wrapping wheels. It is shown through the activity's support fragment manager.
     */
    private void showTimePicker(Type type, OnDateSetListener dateSetListener) {
        Calendar cMin = Calendar.getInstance();
        cMin.add(Calendar.YEAR, -70);
        Calendar cMax = Calendar.getInstance();
        cMax.add(Calendar.YEAR, 10);
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(dateSetListener)
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("")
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
     * Fetches and caches the options, sets the initial sort from client_rent, builds the sort
     * dialog, and then runs search(true). Failures also search, so the list still loads with the
     * defaults.
     */
    private void initOptions() {
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                LoadingDialog.dismissLoadingDialog();
                if (httpResponse.response.code() == 200 && httpResponse.result != null) {
                    // The write is skipped when the fragment has no context, and the search is
                    // skipped when it has no activity.
                    if (getContext() != null) {
                        PreferenceUtils.writeObjectConfig("common_option", httpResponse.result, getContext());
                    }
                    mCommonOptions = httpResponse.result;
                    if (mCommonOptions.client_order != null) {
                        img_ask_for_leave.setVisibility(View.VISIBLE);
                        // The first rent sort option becomes the initial order. selectionList is
                        // refilled in place.
                        List<HouseSortBean> source_order = mCommonOptions.client_order.client_rent;
                        selectionList.clear();
                        if (source_order != null)
                            selectionList.addAll(source_order);
                        if (source_order != null && source_order.size() > 0) {
                            mSearchParam.order = source_order.get(0).key;
                            mSearchParam.direction_x = source_order.get(0).value;
                        }
                        selectionDialog = new SortSelectionDialog(getActivity(), selectionList).builder();
                    } else {
                        img_ask_for_leave.setVisibility(View.GONE);
                    }
                    if (getActivity() == null) return;
                    search(true);
                } else {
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
     * Shows the picker for the given view, fetching and caching the options first if they are
     * missing.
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
                        PreferenceUtils.writeObjectConfig("common_option", httpResponse.result, getContext());
                        mCommonOptions = httpResponse.result;
                        showOptions(v);
                        if (mCommonOptions != null && mCommonOptions.client != null && mCommonOptions.client.c_share_all) {
                            ll_jointClient.setVisibility(View.VISIBLE);
                        } else {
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

    private void showOptions(View v) {
        switch (v.getId()) {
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

            case R.id.txt_client_level:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.clientLevel);
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.clientLevel, v);
                break;
            case R.id.txt_house_usage:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.purpose);
                // Usage is the only single-choice picker; the others allow several picks.
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.purpose, v);
                break;
            case R.id.txt_wuye_type:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.communityType);
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.communityType, v);
                break;
            case R.id.txt_client_source:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.comeFrom);
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.client_come_from, v);
                break;

        }
    }

    private void setOptions(View v, List<String> result) {
        switch (v.getId()) {
            case R.id.txt_client_source:
                // An empty source pick is stored as null, while the other fields store whatever
                // list the picker returned, even an empty one.
                if (result.size() > 0) {
                    mSearchParam.comeFrom = result;
                } else
                    mSearchParam.comeFrom = null;
                break;
            case R.id.txt_decoration:
                mSearchParam.decorationLevel = result;
                break;
            case R.id.txt_direction:
                mSearchParam.direction = result;
                break;
            case R.id.txt_client_level:
                mSearchParam.clientLevel = result;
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
     * The popup and its two number lists are created once and reused. Each call resets the inputs,
     * reconfigures the lists for the clicked field and rebinds the buttons, so they act on the
     * current clickView.
     */
    private void showRangeWindow(final View clickView) {
        if (mRangeWindow == null) {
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
                    int from = mFromAdapter.getItem(position);
                    mMinEdt.setText(Integer.toString(from));
                    // The second list starts at the item after the chosen one and holds count -
                    // position - 1 entries; for example, with 10 items, picking position 3 leaves
                    // 6.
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
            case R.id.txt_area:
                mFromAdapter.update(100, 10, 10);
                mToAdapter.update(100, 10, 10);
                break;
            case R.id.txt_floor:
                mFromAdapter.update(35, 1, 1);
                mToAdapter.update(35, 1, 1);
                break;
            case R.id.txt_hall_count:
            case R.id.txt_room_count:
            case R.id.txt_toilet_count:
                mFromAdapter.update(10, 1, 1);
                mToAdapter.update(10, 1, 1);
                break;
            case R.id.txt_house_age:
                mFromAdapter.update(70, 1, 1);
                mToAdapter.update(70, 1, 1);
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
                if (TextUtils.isEmpty(minStr) || TextUtils.isEmpty(maxStr)) {
                    AlertToast("请输入完整范围");
                    return;
                }
                // Equal bounds are accepted, and a minimum above the maximum is rejected.
                if (Integer.parseInt(minStr) > Integer.parseInt(maxStr)) {
                    AlertToast("最小值不能大于最大值");
                    return;
                }
                switch (clickView.getId()) {
                    case R.id.txt_area:
                        if (clickView instanceof TextView) {
                            ((TextView) clickView).setText(minStr + "-" + maxStr + "平");
                        }
                        ClientSearchParamNew.Range archsqureRange = new ClientSearchParamNew.Range(Integer.parseInt(minStr), Integer.parseInt(maxStr));
                        mSearchParam.archsqureRange = archsqureRange;
                        break;
                    case R.id.txt_floor:
                        if (clickView instanceof TextView) {
                            ((TextView) clickView).setText(minStr + "-" + maxStr + "层");
                        }
                        ClientSearchParamNew.Range floorRange = new ClientSearchParamNew.Range(Integer.parseInt(minStr), Integer.parseInt(maxStr));
                        mSearchParam.floorRange = floorRange;
                        break;
                    case R.id.txt_hall_count:
                        if (clickView instanceof TextView) {
                            ((TextView) clickView).setText(minStr + "-" + maxStr + "厅");
                        }
                        // Hall, age, room and toilet ranges keep their strings, while area and
                        // floor are parsed to integers.
                        Range hallRange = new Range(minStr, maxStr);
                        mSearchParam.hallRange = hallRange;
                        break;
                    case R.id.txt_house_age:
                        if (clickView instanceof TextView) {
                            ((TextView) clickView).setText(minStr + "-" + maxStr + "年");
                        }
                        Range ageRange = new Range(minStr, maxStr);
                        mSearchParam.ageRange = ageRange;
                        break;
                    case R.id.txt_room_count:
                        if (clickView instanceof TextView) {
                            ((TextView) clickView).setText(minStr + "-" + maxStr + "室");
                        }
                        Range roomRange = new Range(minStr, maxStr);
                        mSearchParam.roomRange = roomRange;
                        break;
                    case R.id.txt_toilet_count:
                        if (clickView instanceof TextView) {
                            ((TextView) clickView).setText(minStr + "-" + maxStr + "卫");
                        }
                        Range toiletRange = new Range(minStr, maxStr);
                        mSearchParam.toiletRange = toiletRange;
                        break;
                }
                if (mRangeWindow != null && mRangeWindow.isShowing())
                    mRangeWindow.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRangeWindow != null && mRangeWindow.isShowing())
                    mRangeWindow.dismiss();
            }
        });
        mRangeWindow.setAnimationStyle(R.style.AnimationPop);
        mRangeWindow.setBackgroundDrawable(new BitmapDrawable());
        mRangeWindow.showAsDropDown(clickView);
    }

    /**
     * Only positive counts are shown, and only while the fragment still has a context.
     */
    private void showNumberToast(int totalCount) {
        if (totalCount > 0 && getContext() != null) {
            Toast imageToast = new Toast(getContext());
            View view = View.inflate(getContext(), R.layout.toast, null);
            TextView textView = (TextView) view.findViewById(R.id.tipTextView);
            textView.setText("已为您找到" + totalCount + "个客源");
            imageToast.setView(view);
            imageToast.setGravity(Gravity.CENTER, 0, 0);
            imageToast.show();
        }
    }

    private void search(final boolean isShowToast) {
        // The loading dialog is shown only for page 1 and only when the pull layout does not
        // report state 2. Single-select mode also sends _new_source as "1".
        if (swipeRefreshLayout.getState() != 2 && mPage == 1)
            LoadingDialog.showLoadingDialog(getActivity());
        if (!TextUtils.isEmpty(isSelectedSingle)){
            mSearchParam._new_source="1";
        }

        mClientRequest.getClientListNew(mPage, mSearchParam, GetClientListResult.class, new OkHttpCallback<GetClientListResult>() {
            @Override
            public void onResponse(HttpResponse<GetClientListResult> httpResponse) {
                LoadingDialog.dismissLoadingDialog();
                swipeRefreshLayout.refreshFinish();
                if (httpResponse != null && httpResponse.response != null) {
                    // Stops when checkCode rejects the result; the dialog and the pull indicator
                    // are already closed by then.
                    if (!OkHttpUtil.checkCode(httpResponse.result, getContext()))
                        return;
                    if (httpResponse.response.code() == 200) {
                        // 显示总记录数
                        if (httpResponse.result.meta != null) {
                            // The total toast appears only when asked for, when the total is
                            // positive and when the fragment is not in single-select mode.
                            mTotalPage = httpResponse.result.meta.pagination.totalPages;
                            if (isShowToast && httpResponse.result.meta.pagination.total > 0 && TextUtils.isEmpty(isSelectedSingle))
                                AlertHouseNumToast("已为您找到" + httpResponse.result.meta.pagination.total + "个客源");

                        } else
                            mTotalPage = mPage;
                        // 获取客源列表
                        if (mPage == 1)
                            mClientList = httpResponse.result.clientList;
                        else
                            mClientList.addAll(httpResponse.result.clientList);
                        // The empty image becomes the pull target only when the accumulated list
                        // is empty, so a later page that comes back empty keeps the rows already
                        // shown.
                        if (mClientList == null || mClientList.size() == 0) {
                            mEmptyView.setVisibility(View.VISIBLE);
                            mClientListView.setVisibility(View.GONE);
                            // 设置下拉刷新子View
                            swipeRefreshLayout.setRefreshView(mEmptyView);
                        } else {
                            mEmptyView.setVisibility(View.GONE);
                            mClientListView.setVisibility(View.VISIBLE);
                            // 设置下拉刷新子View
                            swipeRefreshLayout.setRefreshView(mClientListView);
                            // The adapter is built once, unless getCachedClients already built it;
                            // after that only its data is swapped.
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
                            // The whole accumulated list is cached after every non-empty page, and
                            // getCachedClients shows it on the next start.
                            GetClientListResult cache = new GetClientListResult();
                            cache.clientList = mClientList;
                            String cacheString = GsonUtil.objectToJson(cache);
                            PreferenceUtils.writeStrConfig("rent_client_cache", cacheString, getContext());
                        }
                    } else {
                        // Removes the loading footer and shows the network error for a non-200
                        // reply.
                        mClientListView.removefooterView();
                        AlertToast(R.string.network_error);
                    }
                } else {
                    AlertToast(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // The failure UI is only touched while the fragment is still attached.
                if (getActivity() != null && isAdded()) {
                    mClientListView.removefooterView();
                    swipeRefreshLayout.refreshFinish();
                    LoadingDialog.dismissLoadingDialog();
                    AlertToast(R.string.network_error);
                }
            }
        });
    }

    private void getDistrictList() {
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        // Uses the stored "cityid", with a built-in fallback. mDistricts is kept so tab 0 can skip
        // reloading once the list has items.
        mCommonRequest.getDistrictList("" + PreferenceUtils.readIntConfig("cityid", getContext(), 159), token, DistrictList.class, new OkHttpCallback<DistrictList>() {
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
                // Shows the exception's own message rather than the generic network error.
                AlertToast(e.getMessage());
            }
        });
    }

    private void getBusinessList(int id) {
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        mCommonRequest.getBusinessList(Integer.toString(id), token, BusinessList.class, new OkHttpCallback<BusinessList>() {
            @Override
            public void onResponse(HttpResponse<BusinessList> response) {
                if (response.response.code() == 200) {
                    // The business column becomes visible only once its data has arrived, and the
                    // adapter is reused on later loads.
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

    private void getCommunityList(int businessId) {
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        mCommonRequest.getCommunityList(Integer.toString(businessId), token, CommunityList.class, new OkHttpCallback<CommunityList>() {
            @Override
            public void onResponse(HttpResponse<CommunityList> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    // The community column becomes visible only once its data has arrived, and the
                    // adapter is reused on later loads.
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
     * Asks the server to set up a call to the chosen phone. Code 1001 shows the server's message.
     * Otherwise the call details are saved in bundle for CallTraceActivity and a dialog shows
     * caller_show: "呼叫" opens the dialer and sets isCall, while "取消" cancels through callSid.
     */
    private void call(Mobile mobile) {
        LoadingDialog.showLoadingDialog(getContext());
        mClientRequest.call(clientInfo.id, mobile.client_phone_id, CallResponse.class, new OkHttpCallback<CallResponse>() {
            @Override
            public void onResponse(HttpResponse<CallResponse> httpResponse) {
                LoadingDialog.dismissLoadingDialog();
                if (httpResponse.response.code() == 200) {
                    final CallResponse callResponse = httpResponse.result;
                    if (httpResponse.result.code == 1001) {
                        AlertToast(httpResponse.result.message);
                    } else {
                        bundle = new Bundle();
                        bundle.putString("toable_type", "clients");
                        bundle.putString("toable_id", clientInfo.id + "");
                        bundle.putString("orderId", callResponse.orderId);
                        bundle.putString("callId", callResponse.callSid);

                        bundle.putBoolean("typeb", clientInfo.buttons.if_source_client_return);
                        ((ClientActivity) getActivity()).showDialog(callResponse.caller_show, null, "呼叫", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                isCall = true;
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                Uri data = Uri.parse("tel:" + callResponse.caller_show);
                                intent.setData(data);
                                startActivity(intent);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                cancelCall(callResponse.callSid);
                            }
                        }, false);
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
     * IDLE is also reported when listening starts in onResume, so isCall and calltrace keep those
     * reports from opening screens. Only an IDLE after a dial from call() opens CallTraceActivity,
     * and an IDLE after a lookup dial with if_trace 0 opens the follow-up screen.
     */
    class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    LogUtil.d("calllog", "xiuxi");
                    if (isCall) {
                        startActivity(new Intent(getContext(), CallTraceActivity.class).putExtra("bundle", bundle));
                        bundle = null;
                        isCall = false;
                    }
                    // calltrace is set from if_trace in showMobileDialog and put back to 1 once
                    // the follow-up screen has been opened.
                    if (calltrace == 0) {
                        goToTrack(clientInfo);
                        calltrace = 1;
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    LogUtil.d("calllog", "calling");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    LogUtil.d("calllog", "guaqi");
                    break;
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    /**
     * Cancels the prepared call by its id; the reply is only used to close the loading dialog.
     */
    private void cancelCall(String callSid) {
        LoadingDialog.showLoadingDialog(getContext());
        mCallRequest.callCancel(callSid, CallTraceResult.class, new OkHttpCallback<CallTraceResult>() {
            @Override
            public void onResponse(HttpResponse<CallTraceResult> httpResponse) {
                LoadingDialog.dismissLoadingDialog();
                httpResponse.response.code();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LoadingDialog.dismissLoadingDialog();
            }
        });
    }

    /**
     * The popup is built once. Each showing lists the swiped client's phones, skipping empty
     * numbers and "0", and passes the client's view and call permissions to the adapter, which
     * reports button taps back to callback().
     */
    private void showMobilePop() {
        if (clientInfo == null)
            return;
        if (mobilePopupWindow == null) {
            View view = View.inflate(getContext(), R.layout.popwindow_mobile, null);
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
        for (Mobile mobile : clientInfo.mobiles) {
            if (!TextUtils.isEmpty(mobile.phone) && !"0".equals(mobile.phone)) {
                showMobile.add(mobile);
            }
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
        if (mobilePopupWindow != null && mobilePopupWindow.isShowing())
            mobilePopupWindow.dismiss();
    }

    private void lookMobile() {
        if (clientInfo == null)
            return;
        LoadingDialog.showLoadingDialog(getContext());
        // Asks for the selected phone's number with the item's mobile_type. Code 1000 shows it
        // together with the view count; any other code shows the server's message.
        mClientRequest.lookMobile(clientInfo.id, mobileListAdapter.getPositionItem().mobile_type, LookMobileResponse.class, new OkHttpCallback<LookMobileResponse>() {
            @Override
            public void onResponse(HttpResponse<LookMobileResponse> httpResponse) {
                LoadingDialog.dismissLoadingDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        showMobileDialog(httpResponse.result, httpResponse.result.view_times, mobileListAdapter.getPositionItem());
                    } else {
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
     * "呼叫" opens the dialer and stores if_trace, so an if_trace of 0 opens the follow-up screen
     * once the call goes idle. "取消" with if_trace 0 opens that screen right away.
     */
    public void showMobileDialog(final LookMobileResponse httpResponse, int view_times, final Mobile mobile) {
        CallMobileDialog.Builder builder = new CallMobileDialog.Builder(getContext());
        builder.setTimes(view_times + "");
        builder.setName(mobile.username);
        builder.setMobile(mobile.phone);
        builder.setPositiveButton("呼叫",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + mobile.phone);
                        intent.setData(data);
                        startActivity(intent);
                        calltrace = httpResponse.if_trace;
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        if (httpResponse.if_trace == 0) {
                            goToTrack(clientInfo);
                        }
                    }
                });
        builder.create().show();
    }

    private void showAlernDialog(String message) {
        new CustomDialog.Builder(getContext())
                .setTitle("提示").setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    private void goToTrack(ClientInfo clientInfo) {
        // Opens the follow-up screen with the client's id, uuid and type, plus fixed type and name
        // values for a phone-view follow-up.
        Bundle bundle = new Bundle();
        bundle.putString("clientId", clientInfo.id + "");
        bundle.putString("clientUuid", clientInfo.uuid);
        bundle.putString("category", clientInfo.type);
        bundle.putString("type", "CKDH");
        bundle.putString("name", "查看电话跟进");
        bundle.putString("from", "client");
        startActivity(new Intent(getContext(), CommonTrackActivity.class).putExtra("bundle", bundle));
    }

    @Override
    public void callback(int position, int id) {

        hideMobilePop();
        switch (id) {
            case R.id.see:
                lookMobile();
                break;
            case R.id.call:
                Mobile mobile = mobileListAdapter.getPositionItem();
                if (clientInfo.buttons.if_mobile && mobile.if_call)
                    call(mobile);
                else
                    showAlernDialog(clientInfo.buttons.if_mobile_message);
                break;
        }
    }

    public static void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // Drops input that is exactly one space and keeps everything else. Pasting "a b"
                // gets through because the source is not exactly " ". setFilters also replaces any
                // filters the field already had.
                if (TextUtils.equals(source, " ")) {
                    return "";
                }

                return null;
            }
        };

        editText.setFilters(new InputFilter[]{filter});
    }


}
