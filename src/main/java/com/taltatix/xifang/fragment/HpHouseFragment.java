/*
 * Lists houses of the 仅核盘 category page by page through HouseRequest.getHouseList, keeps every
 * filter in one shared HouseSearchParamNew, and caches the loaded rows in preferences for the next
 * start. The first refresh chains org permission, then common options, then the search; later
 * refreshes search directly. Four drop-down panels keep their choices in fields, check methods set
 * reset labels and tab colors, and confirm copies the fields into the parameter before refreshing.
 * Swiping a row loads its buttons and then phone numbers or appointment types, and a call-state
 * listener, active while resumed, opens the trace or follow-up page when a call ends.
 */
package com.taltatix.xifang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.AlterAdapter;
import com.taltatix.xifang.adapter.AreaFilterBusinessAdapter;
import com.taltatix.xifang.adapter.AreaFilterCommunityAdapter;
import com.taltatix.xifang.adapter.AreaFilterDistrictAdapter;
import com.taltatix.xifang.adapter.AreaStoreListAdapter;
import com.taltatix.xifang.adapter.CommunityPickerAdapter;
import com.taltatix.xifang.adapter.GroupAgentListAdapter;
import com.taltatix.xifang.adapter.MobileListAdapter;
import com.taltatix.xifang.adapter.NumberListAdapter;
import com.taltatix.xifang.adapter.ObjectSingleListAdapter1;
import com.taltatix.xifang.adapter.OptionMultiListAdapter1;
import com.taltatix.xifang.adapter.OptionSingleListAdapter;
import com.taltatix.xifang.adapter.OptionSingleListAdapter2;
import com.taltatix.xifang.adapter.RangListAdapter;
import com.taltatix.xifang.adapter.RepplePickerAdapter;
import com.taltatix.xifang.adapter.TypeFilterAdapter;
import com.taltatix.xifang.entity.Agent;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.Community;
import com.taltatix.xifang.entity.District;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.entity.GetHouseMobilesResult;
import com.taltatix.xifang.entity.HouseButton;
import com.taltatix.xifang.entity.HouseSearchParamNew;
import com.taltatix.xifang.entity.HouseSortBean;
import com.taltatix.xifang.entity.Mobile;
import com.taltatix.xifang.entity.OrgPermission;
import com.taltatix.xifang.entity.Range;
import com.taltatix.xifang.entity.SearchReppleResult;
import com.taltatix.xifang.entity.Store;
import com.taltatix.xifang.entity.StoreGroup;
import com.taltatix.xifang.entity.SubArea;
import com.taltatix.xifang.entity.SuperArea;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.AnnouncementRequest;
import com.taltatix.xifang.http.CallRequest;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.CommunityRequest;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.OrganizationRequest;
import com.taltatix.xifang.http.SettingNetRequest;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.SortSelectionDialog;
import com.taltatix.xifang.widget.ClearEditText;
import com.taltatix.xifang.widget.DropDownMenu1;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.PullToRefreshLayout;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenuListView;
import com.taltatix.xifang.widget.wheel.OptionsDialog;
import com.taltatix.xifang.widget.wheel.ValuePairSelectorDialog;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.Window;
import com.taltatix.xifang.commons.CommonUtils;
import com.taltatix.xifang.entity.Announcemen;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.DragContainerLayout;
import com.taltatix.xifang.widget.LoadingDialog;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenu;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenuCreator;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenuItem;
import java.io.IOException;
import okhttp3.Call;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import com.jzxiang.pickerview.data.Type;
import com.taltatix.xifang.commons.Constent;
import java.util.Arrays;
import com.taltatix.xifang.entity.GetOrgPermissionResult;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import com.taltatix.xifang.activity.HouseActivity1;
import com.taltatix.xifang.activity.HouseDepActivity1;
import com.taltatix.xifang.activity.HouseDetailActivity2;
import com.taltatix.xifang.activity.SearchHouseActivity1;
import com.taltatix.xifang.activity.SearchHouseNumActivity2;
import com.taltatix.xifang.entity.Business;
import com.taltatix.xifang.utils.BtnDoubleClickUtil;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.entity.SearchCommunityResult;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.Toast;
import com.taltatix.xifang.activity.HouseAppointActivity;
import com.taltatix.xifang.adapter.TrackTypeListAdapter;
import com.taltatix.xifang.entity.BusinessList;
import com.taltatix.xifang.entity.CommunityList;
import com.taltatix.xifang.entity.DistrictList;
import android.net.Uri;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.activity.CommonTrackActivity;
import com.taltatix.xifang.entity.CallResponse;
import com.taltatix.xifang.entity.CallTraceResult;
import com.taltatix.xifang.entity.GetHouseButtonsResult;
import com.taltatix.xifang.entity.LookMobileResponse;
import com.taltatix.xifang.utils.CallMobileDialog;
import android.app.Dialog;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taltatix.xifang.activity.CallTraceActivity;
import com.taltatix.xifang.activity.LookVrActivity;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.PanoramaStatus;
import java.text.DecimalFormat;

/**
 * Fragment showing the house list with a four-tab drop-down filter menu and a pull-to-refresh
 * list. It also acts as the event callback for MobileListAdapter.
 *
 * Sale house list fragment with filter grids, a drag sort button, swipe call and appointment
 * actions, and an announcement popup.
 *
 * 核盘房源列表界面
 *
 * Search filter panel for houses. Each section pairs a check method, which sets its reset label to
 * "重置" when anything is entered and to "取消" otherwise, with a set method that copies the fields
 * into mSearchParam and returns false after a toast when the input is invalid.
 *
 * Fragment that lists houses with four drop-down filter tabs (0 area or community, 1 house
 * features, 2 business status, 3 more). Swipe menus on list rows offer per-row actions, and the
 * list pages in more rows on scroll. When isSelectedSingle is non-null, tapping a row picks the
 * house into HouseActivity1 instead of opening its detail page.
 *
 * Fragment with the house filter popups (area and district lists, numeric ranges) and the
 * appointment popup. Each popup is built on first use and reused afterwards.
 *
 * Shows a house's phone numbers in a bottom popup. From there the user can view a number or place
 * a call and may be sent to record a follow-up.
 */
public class HpHouseFragment extends BaseFragment implements MobileListAdapter.EventCallBack {

    /**
     * Bound from the fragment layout by the annotation injection in onCreateView. initFilterView
     * later hands it the four panels and mDataContentView through setDropDownMenu, and the check
     * methods color its tabs when it closes.
     */
    @ViewInject(R.id.filter_menu)
    DropDownMenu1 mFilterMenu;
    /**
     * Shows the community name chosen on SearchHouseActivity1, or the name passed in with from ==
     * 6. A tap reopens that page with the current name, building, unit, door and csid under
     * request code 6.
     */
    @ViewInject(R.id.searchlp)
    TextView searchlp;

    /**
     * Its refresh view is switched among the house list, mEmptyView and mNoWifi by getCachedHouses
     * and search. Calling refresh() runs the listener set in registerEvents, which calls
     * refreshData after 200 ms, so every confirm and result path reloads through that one route.
     */
    private PullToRefreshLayout swipeRefreshLayout;//下拉刷新/上拉加载更多
    /**
     * Taken from mDataContentView in init rather than injected. The mListAdapter field below stays
     * null until getCachedHouses finds cached rows or a search returns a non-empty first page; the
     * menu and row listeners read rows through that adapter.
     */
    SwipeMenuListView mHouseListView;
    // 房源列表adapter
    public HouseListAdapter66 mListAdapter;
    /**
     * mEmptyView replaces the list when a search returns no rows. mNoWifi shows only when there is
     * no cache and no network, and refreshData hides it again once the network check passes.
     */
    private ImageView mEmptyView, mNoWifi;
    /**
     * Inflated once in init from source_content_layout. It holds the list, the refresh layout, the
     * drag sort button and the no-network image, and becomes the content area under the filter
     * tabs.
     */
    private View mDataContentView;
    /**
     * Holds the district, business and community lists of the area panel. Each suggestion search
     * hides it while its results fill mSearchCommunityList, and a picked suggestion shows it
     * again.
     */
    private View mOptionView;

    /**
     * Its selection callback writes the chosen labels back into the tapped TextView and passes
     * them to setOptions, which stores them in mSearchParam according to that view's id.
     */
    OptionsDialog mOptionsDialog;
    /**
     * Request helpers created in init with the fragment context and reused for every call.
     * getOptionsData builds its own CommonRequest instead of using mCommonRequest.
     */
    private HouseRequest mHouseRequest;
    private CommonRequest mCommonRequest;
    private OrganizationRequest mOrganizationRequest;
    private CommunityRequest mCommunityRequest;

    /**
     * Mobile popup state. The adapter is rebuilt on each showMobilePop with the row's button
     * flags, while the list view and popup window are created once and then reused.
     */
    MobileListAdapter mobileListAdapter;
    ListView mobileListView;
    PopupWindow mobilePopupWindow;
    TypeFilterAdapter mTypeAdapter;
    /**
     * Single-choice adapter for the only-type grid. It is created by the 业务 tab loader and read by
     * that grid's listener and by the 业务 reset, which guards it with a null check.
     */
    OptionSingleListAdapter2 mOnlyListAdapter;
    /**
     * Room range adapter built from options.room_range. initOptions rebuilds it on each successful
     * load, which replaces the earlier adapter and drops its selection; the 房屋 tab builds it only
     * when it is missing.
     */
    private OptionSingleListAdapter2 mRoomGridAdapter;
    /**
     * Multi-choice adapters created lazily from common options when the 房屋, 业务 or 更多 tab is
     * opened. Resets guard them with null checks because a reset can run before its tab ever
     * loaded them.
     */
    OptionMultiListAdapter1 mStatusListAdapter, mTypeListAdapter, mStatusListAdapter1,
            mUsageListAdapter, mDirectionListAdapter, mScopeListAdapter, mlevelListAdapter,
            mZxTypeListAdapter;
    /**
     * Number columns of the range window. Picking a from value narrows mToAdapter to the values
     * after it.
     */
    NumberListAdapter mFromAdapter, mToAdapter;
    RangListAdapter mFloorListAdapter;
    private AlterAdapter alertAdapter;
    /**
     * Tab titles in panel order. The area tab title falls back to index 0 whenever an area search
     * box is emptied or the area panel is reset.
     */
    private String[] mFilterHeader = {"区域", "房屋", "业务", "更多"};
    /**
     * Panels in tab order 区域, 房屋, 业务, 更多. registerEvents sets each one's height to three quarters
     * of the fragment view once the first layout pass is done.
     */
    private List<View> mPopViews = new ArrayList<View>(4);
    /**
     * Replaced by the first page of every search and extended by later pages. The whole
     * accumulated list is what gets cached under sale_house_cache.
     */
    private List<GetHouseListResult.HouseInfo> mHouseList = new ArrayList<>();
    /**
     * Houses already picked by the caller when the fragment opens with from == 4. In pick mode, a
     * row whose uuid matches one of these is refused with a toast.
     */
    private List<GetHouseListResult.HouseInfo> mSelectedHouses = new ArrayList<>();
    /**
     * mPage is set back to 1 by refreshData and raised by one only when the list reaches its end
     * and nextPageUrl is not empty. search shows the loading dialog only for page 1.
     */
    private int mPage = 1, mTotalPage = 1;
    /**
     * Copied from each successful response. An empty or null value tells the scroll-to-bottom
     * handler that no further page exists, so it shows the finished footer instead of loading.
     */
    private String nextPageUrl;
    /**
     * Single parameter object sent by search and searchCounter. Panels update it in place, so each
     * value stays until a set method, a reset or a result handler overwrites it.
     */
    private HouseSearchParamNew mSearchParam = new HouseSearchParamNew();//搜索参数
    private boolean mIsSearch = false;
    private boolean mIsMoreDeReset = false;
    private boolean mIsMoreDeReset1 = false;
    private String initNumType = "\u7f16\u53f7\u7c7b\u578b";
    List<HouseSortBean> selectionList = new ArrayList<>();
    private int mPriceSelectCount = 0;
    private int mMoreSelectCount = 0;
    /**
     * Labels of the 业务 panel showing the word returned by the number, owner-name and phone search
     * pages. After a result with code 77, 88 or 99, only the matching label keeps text.
     */
    private TextView mSpaceTxt, phone, housenum, yzname;
    /**
     * Community search box. Each non-empty edit starts a suggestion search unless the text equals
     * the title of the community just picked.
     */
    private ClearEditText mCommunityEdt;
    /**
     * Typed ranges of the 房屋 panel. Typing into a price or floor pair clears the matching grid
     * choice, and setfwPrarms requires both ends of a pair or neither.
     */
    private EditText mMinFloorEdt, mMaxFloorEdt, lowArea, highArea, lowUnitPrice, highUnitPrice,
            lowPrice, highPrice, mEdtOwnerName, mEdtOwnerTell;

    /**
     * Endpoints kept by the range window when the room, hall or floor row is confirmed; they only
     * feed the text shown on the tapped view.
     */
    private String mRoomCountMin, mRoomCountMax, mHallCountMin, mHallCountMax, mFloorMin, mFloorMax;

    /**
     * Reset labels switch between 重置 and 取消 through the check methods, and a reset tap while the
     * label reads 取消 only closes the menu. jsselect shows the org and agent chosen on
     * HouseDepActivity1 and opens that page on tap.
     */
    private TextView jsselect, jstype,
            priceReset, ywReset, fwReset,
            moreReset, areaReset, departmentReset;

    private TextView mAgentTxt, mOrgTxt, mSelectCommunityTxt,
            mSelectDepartmentTxt;

    /**
     * lyz holds the verification-source row, shown only when the stored yz flag is true.
     */
    private LinearLayout lyz, houseLine;
    private CheckBox cBuxian, cPesonhouse, cPublichouse;

    //筛房相关编辑框
    EditText mMinEdt, mMaxEdt;
    /**
     * mWordEdt blocks typed spaces through setEditTextInhibitInputSpace. The building, unit and
     * door boxes drive the chained suggestion searches, each needing the pick made in the box
     * before it.
     */
    private EditText mWordEdt, mEdtFloor, mEdtUnit, mEdtDoor, mEdtRidgepole;
    //过滤
    private List<Store> mStores;
    private List<StoreGroup> mStoreGroups;
    private List<SubArea> mSubAreas;
    private List<SuperArea> mSuperAreas;
    /**
     * Districts loaded for the area panel. The area tab reloads them only while this is null or
     * empty.
     */
    private List<District> mDistricts;
    //参数
    private List<String> mZxType, mDirection, mLevelType, mCommunityType, mCommunityID, mArchType, mSaleStatus;
    /**
     * Selected scope labels. While it contains 全部, setYwPrarm applies no scope; the scope grid
     * listener keeps 全部 exclusive and keeps 我的房源 and 公共盘 from being chosen together.
     */
    private List<String> mScopeStrings;
    private List<Agent> mAgents;
    /**
     * Two phone lists from getHouseListMobiles. contacts is shown instead of positionHouseMobiles
     * when the response carries a community_scope_message.
     */
    private List<Mobile> contacts, positionHouseMobiles;
    /**
     * Last phone response. callback reads is_call_owner and callers from it, so it must have been
     * filled by getHouseListMobiles before the popup's buttons are used.
     */
    private GetHouseMobilesResult getHouseMobilesResult;
    /**
     * Buttons of the row whose swipe menu opened last. It is cleared before each fetch, so swipe
     * actions are refused until that row's buttons arrive.
     */
    private HouseButton positionHouseButton;

    /**
     * One list serves community, building, unit and room suggestions; index records which adapter
     * it currently shows, and its item listener reads that adapter.
     */
    private ListView mSearchCommunityList;
    private ListView mTypeList, mCommunityList, mDistrictList, mBusinessList;
    ListView mFromList, mToList;
    private ListView alterList;
    private ExpandableListView mAreaStoreList, mGroupAgentList;
    private CommunityPickerAdapter mSearchCommunityAdapter;
    AreaFilterCommunityAdapter mCommunityAdapter;
    AreaFilterDistrictAdapter mDistrictAdapter;
    AreaFilterBusinessAdapter mBusinessAdapter;
    AreaStoreListAdapter mAreaStoreListAdapter;
    GroupAgentListAdapter mGroupAgentListAdapter;
    /**
     * Suggestion adapters for room, building and unit, each replaced by a new instance on every
     * successful suggestion response.
     */
    private RepplePickerAdapter mSearchRoomAdapter, mSearchReppleAdapter, mSearchUnitAdapter;
    CommonOptions mCommonOptions;

    /**
     * Grid adapters for area, total price and unit price ranges, shown with units ㎡, 万 and k; they
     * exist only after options load.
     */
    private RangListAdapter mAreaGridAdapter, mPriceGridAdapter, mPriceUnitGridAdapter;

    private OptionSingleListAdapter mOpenStatusListAdapter;
    /**
     * Single-choice adapters whose selected object's alias becomes the filter value. A null or
     * empty alias stands for no filter.
     */
    private ObjectSingleListAdapter1 mKeyAdapter, mYzAdapter, mZylpAdapter, mHouseTypeAdapter;
    private ObjectSingleListAdapter1 mSkAdapter;
    /**
     * Permission from GetOrgPermission. Its current_org_name refills jsselect on the 业务 reset, and
     * its org_id seeds the org picker for agent-level views.
     */
    private OrgPermission orgPermission;

    private NoScrollGridView mkeyGrid, myzGrid, mZylpGrid, mSkGrid,
            mDirectionGrid, mScopeGrid, mZxTypeGrid,
            mHouseTypeGrid, mStatusGrid1, mTypeGrid, mOnlyGrid, mUsageGrid, mFloorGrid,
            mOpenStatusGrid, mRoomRangeGridView, mAreaGridView, mPriceGridView, mPriceUnitGridView, mlevelGrid;

    /**
     * builder serves showAlernDialog. builder1 is the announcement dialog; while it is showing, a
     * new announcement list does not open a second dialog.
     */
    private CustomDialog.Builder builder;
    private AlertDialog builder1;
    /**
     * Suggestions picked last. Each text watcher skips a new search when the box text equals its
     * pick's name, which is exactly the text the pick just wrote into the box.
     */
    private SearchReppleResult.Data selectRepple, selectUnit, selectDoor;

    private int mSearchType;

    /**
     * Shared picker for the number type and the date type. Its callback tells them apart by the id
     * of the view passed with setOptionData.
     */
    private ValuePairSelectorDialog mValuePairDialog;
    private boolean mAreaCleared = false;
    /**
     * Category sent with every search. The 更多 reset restores it to 仅核盘, and the house-type grid
     * replaces it with the alias of the tapped cell.
     */
    private String mCategory = "仅核盘";

    /**
     * Org and agent names from the org picker or from permission; onActivityResult joins them as
     * org/agent for the jsselect label.
     */
    private String org_2, agent;
    /**
     * Org ids for the org filter. They are set by the picker, defaulted from permission, and
     * restored from defaultOrgIds by the 业务 reset.
     */
    private List<String> mOrgIds = new ArrayList<>();
    private List<String> orgIdForAgent = new ArrayList<>();

    /**
     * Ids of the picked building and unit. searchUnit needs the building id and searchRoom needs
     * the unit id, so suggestions narrow in that order.
     */
    private String selectReppleid, selectUnitid;
    /**
     * 1 while the VR checkbox is ticked, else 0; setMorePrarms copies it to is_panorama.
     */
    private int mVrHouse = 0;

    /**
     * Aliases picked in the key, 实勘 and verification grids. null means that filter is off, and
     * checkYwInput counts null as unchanged.
     */
    private String mKeyType;
    private String mSkType;
    private String mYzType; // 核验来源
    /**
     * Current main-community choice. checkMoreInput treats the 更多 panel as unchanged only while
     * this equals preZylp, the baseline set by initOptions from the options default.
     */
    public String mZytl = "";
    private String preZylp = "";
    private CallRequest callRequest;
    List<BaseObject> typeObjects = new ArrayList<>();
    /**
     * isSelectedSingle comes from the arguments: null means normal browsing, the text true means
     * single pick, and any other value means multi pick into HouseActivity1.
     */
    private String mOnlyType, mOpenStatusType, isSelectedSingle;
    private boolean mCollect, mPersonHouse, mPublicHouse;
    private RadioGroup mDepartmentRg;
    private RadioButton mCheckRb, mOpenRb, mWeiHuRb;
    private String csid;
    private boolean ifCompany = false;
    /**
     * True until a permission response carries source_permission. While true, each refresh goes
     * through GetOrgPermission and initOptions before searching.
     */
    private boolean isFirst = true;
    /**
     * Set before the announcement request starts, so a second call during the same visit does
     * nothing; onResume clears it.
     */
    private boolean hasGetAnnouncement = false;//是否已获取过公告
    /**
     * Call details passed to CallTraceActivity when the phone goes idle after a call; cleared once
     * that page opens.
     */
    private Bundle bundle;
    private AnnouncementRequest announcementRequest;
    /**
     * Built on the first appointment and reused. mAppointBundle holds the house of the latest
     * request, so the list listener, created only once, still sends the right house.
     */
    private PopupWindow mAppointPopupWindow;
    private Bundle mAppointBundle;
    private Community selectCommunity;

    private PopupWindow mRangeWindow; //面积/楼层/房间数/厅数等输入window
    private boolean is_yz;
    /**
     * Ids collected from every announcement list shown so far. Nothing here removes them, so each
     * dismissal posts every id gathered since the fragment was created.
     */
    private List<Integer> announcementId = new ArrayList<>();
    /**
     * Defaults taken from permission: an agent id when the view org is per agent, otherwise a
     * one-element org id list. The 业务 reset restores them.
     */
    private List<String> defaultOrgIds;
    private String defaultAgentId;
    private TextView department;
    /**
     * Suggestion mode: -1 none, 0 community, 1 building, 2 unit, 3 room. It is set by each
     * suggestion response and read when a suggestion is tapped.
     */
    private int index = -1;
    private ImageView iv_sort;//排序图标
    /**
     * Built in initOptions once sort entries exist; the drag sort button does nothing while it is
     * null.
     */
    private SortSelectionDialog selectionDialog;
    /**
     * 1 normally. showMobileDialog copies the response's if_trace here on dialing; a value of 0
     * sends the user to the follow-up page when the call ends, and the listener then resets it to
     * 1.
     */
    private int calltracce = 1;
    private SettingNetRequest mSettingNetRequest;
    private UserInfo userInfo;
    /**
     * House of the last swipe open or menu tap; the phone, appointment, call and follow-up flows
     * all read this row.
     */
    GetHouseListResult.HouseInfo houseInfo;
    /**
     * Category in effect when the last search started; the adapter receives it with the rows.
     */
    private String adapterCategory;
    /*权限*/
    private OrgPermission.SourcePermission sourcePermission;
    /**
     * Set when a call is placed through call(); the idle call state then opens CallTraceActivity
     * once and clears it.
     */
    private boolean isCall = false;
    /**
     * Created in init; onResume and onPause turn call-state listening on and off through it.
     */
    private TelephonyManager manager;
    private MyPhoneStateListener listener;

    /**
     * Inflates fragment_sale_house and injects the annotated fields, so mFilterMenu and searchlp
     * are bound from this layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sale_house, container, false);
        x.view().inject(this, view);
        return view;
    }

    /**
     * Shows cached rows first so the list is not blank while loading, then posts the refresh so it
     * runs on a later main-thread pass rather than inside this callback.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getCachedHouses();
        // 刷新数据
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.refresh();
            }
        });
    }

    /**
     * Listening uses manager and listener created in init, so init must have run. Clearing
     * hasGetAnnouncement lets a later getAnnouncement call fetch again.
     */
    @Override
    public void onResume() {
        LogUtil.i("onResume", "------onResume");
        hasGetAnnouncement = false;
        manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        super.onResume();
    }

    /**
     * LISTEN_NONE stops call-state callbacks while paused, so an idle state reached while another
     * screen is on top does not open trace pages from here.
     */
    @Override
    public void onPause() {
        LogUtil.i("onPause", "------onPause");
        manager.listen(listener, PhoneStateListener.LISTEN_NONE);
        super.onPause();
    }

    /**
     * Hiding the fragment shuts any open filter panel.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.i("onHiddenChanged", "------hidden=" + hidden);
        if (hidden) {
            mFilterMenu.closeMenu();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1 detail page, 6 community search, 66 org picker, 22 number search, and
        // 77, 88, 99 for the house-number, owner-name and owner-phone search pages.
        switch (requestCode) {
            case 1:
                // Result code 2 or 3 from the detail page reloads the list; any other result keeps
                // the rows as they are.
                if (resultCode == 2 || resultCode == 3) {
                    swipeRefreshLayout.refresh();
                }
                break;
            case 6:
                // 判空处理
                if (data == null) {
                    return;
                }
                // Each empty extra clears its parameter instead of keeping the old value, so
                // returning with blank fields removes those filters before the refresh.
                if (resultCode == 2) {
                    csid = data.getStringExtra("csid");
                    String name = data.getStringExtra("name");
                    if (!TextUtils.isEmpty(name)) {
                        mSearchParam.communityName = name;
                        searchlp.setText(mSearchParam.communityName);
                    } else {
                        mSearchParam.communityName = null;
                        searchlp.setText(null);
                    }
                    String rid = data.getStringExtra("repple");
                    if (!TextUtils.isEmpty(rid)) {
                        mSearchParam.ridgepole = rid;
                    } else {
                        mSearchParam.ridgepole = null;
                    }
                    String unit = data.getStringExtra("unit");
                    if (!TextUtils.isEmpty(unit)) {
                        mSearchParam.unity = unit;
                    } else {
                        mSearchParam.unity = null;
                    }
                    String door = data.getStringExtra("door");
                    if (!TextUtils.isEmpty(door)) {
                        mSearchParam.doorName = door;
                    } else {
                        mSearchParam.doorName = null;
                    }
                    swipeRefreshLayout.refresh();

                }
                break;
            case 66:
                // 判空处理
                if (data == null) {
                    return;
                }
                if (resultCode == 1) {
                    LogUtil.i("wangbo", "ddddd");
                    // An empty or missing org list returns early and leaves the current org, agent
                    // and label unchanged.
                    List<String> orgIds = data
                            .getStringArrayListExtra("orgid");
                    if (orgIds == null || orgIds.size() == 0) {
                        return;
                    }
                    mOrgIds = orgIds;
                    String agentid = data
                            .getStringExtra("agentid");
                    mAgentId = agentid;
                    org_2 = data
                            .getStringExtra("org");
                    agent = data
                            .getStringExtra("agent");
                    // Label text is the org name, plus /agent when an agent name exists: org A
                    // with agent B gives A/B.
                    String org = "";
                    org += org_2;
                    if (!TextUtils.isEmpty(agent)) {
                        org += "/" + agent;
                    }
                    if (!TextUtils.isEmpty(org)) {
                        jsselect.setText(org);
                        // Picking an org drops the escaped scope label from mScopeStrings when it
                        // is present and redraws the scope grid.
                        if (mScopeStrings.contains("\u6211\u7684\u623f\u6e90")) {
                            mScopeStrings.remove("\u6211\u7684\u623f\u6e90");
                            mScopeListAdapter.notifyDataSetChanged();
                        }
                    } else {
                        jsselect.setText(null);
                    }
                }
                break;
            case 22:
                // 判空处理
                if (data == null) {
                    return;
                }
                // Code 1 stores the type and word from the number search and clears
                // mIsMoreDeReset1; nothing reloads until a panel confirm or refresh.
                if (resultCode == 1) {
                    mIsMoreDeReset1 = false;
                    mNumType = data.getStringExtra("type");
                    mWord = data.getStringExtra("word");
                }
                break;
            case 77:
                // 判空处理
                if (data == null) {
                    return;
                }
                // Each of codes 77, 88 and 99 stores the returned word with a fixed number type
                // and shows it in one label while blanking the other two; the search only runs
                // after the 业务 confirm.
                mWord = data.getStringExtra("word");
                mNumType = "\u623f\u6e90\u7f16\u53f7";
                housenum.setText(mWord);
                yzname.setText(null);
                phone.setText(null);
                break;
            case 88:
                // 判空处理
                if (data == null) {
                    return;
                }
                mWord = data.getStringExtra("word");
                mNumType = "\u4e1a\u4e3b\u59d3\u540d";
                housenum.setText(null);
                yzname.setText(mWord);
                phone.setText(null);
                break;
            case 99:
                // 判空处理
                if (data == null) {
                    return;
                }
                mWord = data.getStringExtra("word");
                mNumType = "\u4e1a\u4e3b\u624b\u673a\u53f7";
                housenum.setText(null);
                yzname.setText(null);
                phone.setText(mWord);
                break;
        }
    }

    /**
     * Restores the last saved list so the page has rows before the network answers. With no cache
     * and no network, the no-network image becomes the refresh target instead.
     */
    private void getCachedHouses() {

        String houseCache = PreferenceUtils.readStrConfig("sale_house_cache", getContext());

        if (!TextUtils.isEmpty(houseCache)) {
            GetHouseListResult getHouseListResult = GsonUtil.jsonToObject(GetHouseListResult.class, houseCache);

            // A parse result without a list leaves the list view and refresh target as they are.
            if (getHouseListResult != null) {
                if (getHouseListResult.getHouseinfo() != null) {
                    mHouseList = getHouseListResult.getHouseinfo();

                    // The adapter is created only when absent, so a cache read after rows already
                    // exist does not replace the live adapter.
                    if (mListAdapter == null) {
                        mListAdapter = new HouseListAdapter66(getContext(), getHouseListResult.getHouseinfo(), mCategory);
                        mHouseListView.setAdapter(mListAdapter);
                    }
                    swipeRefreshLayout.setRefreshView(mHouseListView);
                }
            }
        } else if (!CommonUtils.checkNet(getContext())) {
            mNoWifi.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshView(mNoWifi);
        }
    }

    /**
     * Restarts from page 1. The first refresh, and any later one while isFirst stays true, fetches
     * permission and options before searching; other refreshes search at once with the count
     * toast.
     */
    public void refreshData() {
        if (OkHttpUtil.checkNet(getContext())) {
            mNoWifi.setVisibility(View.GONE);
        }
        mPage = 1;
        if (isFirst) {
            // Exceptions thrown while starting the permission request are caught and ignored here.
            try {
                GetOrgPermission();
            } catch (Exception e) {

            }
        } else {
            search(true);
        }
        // Scrolls back to the top for the new first page.
        mHouseListView.setSelection(0);
    }

    /**
     * Builds state in this order: telephony listener, stored user and yz flag, default params,
     * request helpers, cached options, content view with sort button and swipe menu, filter
     * panels, then the announcement fetch. initFilterView needs mDataContentView from the earlier
     * step, because setDropDownMenu receives it.
     */
    @Override
    protected void init() {
        mNumType = "房源编号";
        manager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);//获取系统服务
        listener = new MyPhoneStateListener();

        userInfo = PreferenceUtils.readObjectConfig("user_info", getContext(), UserInfo.class);
        is_yz = PreferenceUtils.readBoolConfig("yz", getContext(), false);
        // The same list object becomes mSearchParam.saleStatus, so the 暂缓 default is shared by
        // both until the status grid or a reset assigns a new list.
        mSaleStatus = new ArrayList<>();
        mSaleStatus.add("暂缓");

        mSearchParam.saleStatus = mSaleStatus;
        mSearchParam.category = mCategory;
        // The default org filter targets the verifier, matching the 核盘人 label set on jstype and
        // the way extra sent to the org picker.
        mSearchParam.openWay = "verify_agent_id";
        mSearchParam.org = "不限";


        mOptionsDialog = new OptionsDialog(getContext());
        mValuePairDialog = new ValuePairSelectorDialog(getContext());

        mCommonRequest = new CommonRequest(getContext());
        mHouseRequest = new HouseRequest(getContext());
        mSettingNetRequest = new SettingNetRequest(getContext());
        callRequest = new CallRequest(getContext());
        mOrganizationRequest = new OrganizationRequest(getContext());
        mCommunityRequest = new CommunityRequest(getContext());


        // Cached options are used only when if_change_config is stored as false. With the default
        // true, options stay null until initOptions or a tab loader fetches them.
        if (!PreferenceUtils.readBoolConfig("if_change_config", getContext(), true)) {
            mCommonOptions = PreferenceUtils.readObjectConfig("common_option", getContext(), CommonOptions.class);
        }

        mDataContentView = LayoutInflater.from(getContext()).inflate(R.layout.source_content_layout, null);
        mHouseListView = mDataContentView.findViewById(R.id.list);
        mHouseListView.initBottomView();
        mEmptyView = mDataContentView.findViewById(R.id.empty);
        DragContainerLayout dc_layout = mDataContentView.findViewById(R.id.dc_layout);
        iv_sort = mDataContentView.findViewById(R.id.img_ask_for_leave);
        // The drag button opens the sort dialog only after initOptions has filled selectionList
        // and built selectionDialog. Picking an entry sets order and direction, then reloads from
        // page 1 through refreshData.
        dc_layout.setDragImageListener(new DragContainerLayout.DragImageClickListener() {
            @Override
            public void onClick() {
                if (selectionList != null && selectionList.size() > 0) {
                    if (selectionDialog == null) {
                        LogUtil.e("xxx", "2222");
                        return;
                    }
                    // The select listener is set again on every tap, replacing the previous one
                    // before the dialog shows.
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

                } else {
                    LogUtil.e("xxx", "111");
                }

            }
        });


        mNoWifi = mDataContentView.findViewById(R.id.nowifi);


        swipeRefreshLayout = mDataContentView.findViewById(R.id.refresh_layout);
        // The list starts as the pull target; search swaps in mEmptyView when a first page is
        // empty and swaps the list back when rows return.
        swipeRefreshLayout.setRefreshView(mHouseListView);

        // Menu item order fixes the indices read in onMenuItemClick: 0 is the call item and 1 is
        // the appointment item.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "call" item
                SwipeMenuItem callItem = new SwipeMenuItem(getContext());
                // set item background
                callItem.setBackground(getResources().getDrawable(R.drawable.bg_slidinggreen));
                // set item width
                callItem.setWidth(DisplayUtil.dip2px(getContext(), 80.0F));
                // set item title
                callItem.setTitle("打电话");
                // set item title fontsize
                callItem.setTitleSize(15);
                // set item title font color
                callItem.setTitleColor(Color.WHITE);
                callItem.setIcon(R.mipmap.phone_white);
                // add to menu
                menu.addMenuItem(callItem);

                // create "appointment" item
                SwipeMenuItem appointItem = new SwipeMenuItem(getContext());
                // set item background
                appointItem.setBackground(new ColorDrawable(Color.parseColor("#FF7676")));

                // set item width
                appointItem.setWidth(DisplayUtil.dip2px(getContext(), 80.0F));
                // set item title
                appointItem.setTitle("预约");
                // set item title fontsize
                appointItem.setTitleSize(15);
                // set item title font color
                appointItem.setTitleColor(Color.WHITE);
                appointItem.setIcon(R.mipmap.schedule_white);
                // add to menu
                menu.addMenuItem(appointItem);
            }
        };
        mHouseListView.setMenuCreator(creator);
        // menu opens on a left swipe
        mHouseListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        // Builds the four filter panels, their defaults and the argument-driven presets, then
        // attaches them to mFilterMenu.
        initFilterView();
        // Starts the announcement fetch once; hasGetAnnouncement blocks repeats until onResume
        // clears it.
        getAnnouncement();
    }



    //获取公告
    private void getAnnouncement() {
        // The flag is set before the request, so repeated calls during one visit are skipped even
        // when the request fails.
        if (hasGetAnnouncement){//已获取过公告
            return;
        }
        // The request helper is created lazily, and only while a context exists.
        if (announcementRequest == null && getContext() != null) {
            announcementRequest = new AnnouncementRequest(getContext());
        }
        hasGetAnnouncement = true;
        announcementRequest.getAnnouncement(Announcemen.class, new OkHttpCallback<Announcemen>() {
            @Override
            public void onResponse(HttpResponse<Announcemen> response) {
                int code = response.response.code();
                // Only HTTP 200 with a non-empty view_mobile_alerts list opens the dialog;
                // failures and other codes are ignored without a message.
                if (code == 200) {
                    Announcemen result = response.result;
                    if (result.view_mobile_alerts != null && result.view_mobile_alerts.size()>0) {

                        showAleterDiolog2(result.view_mobile_alerts);

                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    /**
     * Ids are recorded before the visibility checks, so entries from a response that finds the
     * dialog already open are still posted when that dialog is dismissed.
     */
    private void showAleterDiolog2(List<Announcemen.AlterPopup> mDates) {
        for (Announcemen.AlterPopup announcemnt : mDates) {
            announcementId.add(announcemnt.id);
        }

        // A dialog already on screen is left as is instead of opening a second one.
        if (builder1 != null && builder1.isShowing()) {
            return;
        }
        //API 17 及以上且当前没有 context 时跳过弹公告
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getContext() == null) {
            return;
        }

        // The dialog is shown first and its window content replaced afterwards, then placed at the
        // top with its own window animation.
        builder1 = new AlertDialog.Builder(getContext(), R.style.AnnouncementDialog).create();
        builder1.show();
        //定义公告弹窗view
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_alert, null);
        alterList = view.findViewById(R.id.list_alert);
        alertAdapter = new AlterAdapter(mDates, getContext());
        ImageView alterClose = view.findViewById(R.id.iv_alter_close);
        alterList.setAdapter(alertAdapter);
        builder1.getWindow().setContentView(view);
        //弹窗显示在顶部，并设置过渡动画
        Window dialogWindow = builder1.getWindow();
        dialogWindow.setGravity(Gravity.TOP);
        dialogWindow.setWindowAnimations(R.style.announceDialogWindowAnim);
        // The close icon only dismisses; the dismiss listener posts the ids.
        alterClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder1.dismiss();
            }
        });

        //dismiss回调
        builder1.setOnDismissListener(new DialogInterface.OnDismissListener() {
            // Dismissal by any route, close icon or back key, sends every id gathered so far.
            @Override
            public void onDismiss(DialogInterface dialog) {
                //有公告id时通知服务端关闭这些公告
                if (announcementId.size()!=0) {
                    closeAnnouncement(announcementId);
                }

            }
        });
    }

    //关闭公告
    private void closeAnnouncement(List<Integer> announcementId) {
        // The helper may be missing here if getAnnouncement ran without a context, so it is
        // created on demand.
        if (announcementRequest == null) {
            announcementRequest = new AnnouncementRequest(getContext());
        }
        // The server answer is read but not acted on, and a failure is not retried.
        announcementRequest.postAnnouncement(announcementId, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                response.response.code();
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * Loads common options. On success it caches them, rebuilds the price, unit price, room and
     * area grids, refills the sort entries, takes the first sort as default, applies the
     * main-community default, builds the sort dialog and runs search(true). Any failure ends the
     * refresh with an error toast.
     */
    private void initOptions() {
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> response) {
                LoadingDialog.dismissLoadingDialog();

                int respCode = response.response.code();
                // An empty body is handled like an error: a toast, the refresh ends, and no search
                // runs.
                if (respCode == 200 && response.result != null) {
                    if (getContext() != null) {
                        PreferenceUtils.writeObjectConfig("common_option", response.result, getContext());
                    }
                    mCommonOptions = response.result;
                    // These adapters are rebuilt on each successful load, so earlier grid
                    // selections are replaced by fresh, unselected adapters.
                    mPriceGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.source_sale_price_upgrade, "万");
                    mPriceGridView.setAdapter(mPriceGridAdapter);
                    mPriceUnitGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.source_sale_price_single, "k");
                    mPriceUnitGridView.setAdapter(mPriceUnitGridAdapter);
                    mRoomGridAdapter = new OptionSingleListAdapter2(getContext(), mCommonOptions.options.room_range);
                    mRoomRangeGridView.setAdapter(mRoomGridAdapter);
                    mAreaGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.arch_square_range, "㎡");
                    mAreaGridView.setAdapter(mAreaGridAdapter);

                    List<HouseSortBean> source_order = mCommonOptions.source_order.sale;
                    if (source_order != null) {
                        // The list is cleared first, so each successful options load replaces
                        // the sort entries.
                        selectionList.clear();
                        selectionList.addAll(source_order);
                    }

                    // Without an activity, the defaults, dialog and search are skipped, and the
                    // refresh layout is not finished here.
                    if (getActivity() == null) {
                        return;
                    }

                    // The first entry becomes the order on every run, so a sort picked with the
                    // drag button is replaced whenever initOptions runs again while isFirst stays
                    // true.
                    if (source_order != null && source_order.size() > 0) {
                        mSearchParam.order = source_order.get(0).key;
                        mSearchParam.direction_x = source_order.get(0).value;
                    }


                    // With main_community_default set, the second cell, alias 是, is selected and
                    // becomes the baseline preZylp; otherwise the first cell with its empty alias
                    // is the baseline.
                    if (mCommonOptions.options.main_community_default) {//如果有默认为重要楼盘
                        mZylpAdapter.updateStatusUI(1);
                        mSearchParam.main_community_search = mZylpAdapter.getSelectedObject().alias;
                        preZylp = mZylpAdapter.getSelectedObject().alias;
                    } else {//其它
                        mZylpAdapter.updateStatusUI(0);
                        mSearchParam.main_community_search = "";
                        preZylp = "";
                    }
                    mZytl = preZylp;

                    // The sort dialog is rebuilt from selectionList after the list is refilled.
                    selectionDialog = new SortSelectionDialog(getActivity(), selectionList).builder();

                    // search(true) also asks for the total count toast after the rows arrive.
                    search(true);
                } else {
                    // A non-200 code or an empty body shows a toast and ends the refresh; no
                    // search is run.
                    AlertToast(R.string.network_error);
                    swipeRefreshLayout.refreshFinish();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LoadingDialog.dismissLoadingDialog();
                AlertToast(R.string.network_error);
                swipeRefreshLayout.refreshFinish();
            }
        });
    }

    /**
     * Area selection held until confirm; null means 不限 at that level.
     */
    private String mDistrictID;//区域id
    private String mBussinessID;//商圈id
    /**
     * Alias from the date-type picker; the start and end date pickers refuse to open while it is
     * null.
     */
    private String mDateType;//日期类型


    /**
     * Builds each filter panel with its widgets, adapters, defaults and listeners, applies
     * argument presets for from == 4 and from == 6, and registers the panels with mFilterMenu
     * together with the list content view.
     */
    private void initFilterView() {
        View view1 = LayoutInflater.from(getContext()).inflate(R.layout.house_community_filter_layout, null);
        mWordEdt = (EditText) view1.findViewById(R.id.edt_search_word);
        setEditTextInhibitInputSpace(mWordEdt);
        // Every change re-evaluates the area reset label.
        mWordEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkCommunityInput();
            }
        });

        TextView txtNumType = (TextView) view1.findViewById(R.id.txt_num_type);
        // Opens the number-type picker. Without options it fetches them first, caches them, and
        // then opens the picker anchored to the same view; a failed fetch only shows a toast.
        txtNumType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mValuePairDialog.setTitle("编号类型");
                mValuePairDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
                if (mCommonOptions != null) {
                    mValuePairDialog.setOptionData(mCommonOptions.options.getSourceNumType(), v);
                } else {
                    //重新请求数据
                    LoadingDialog.showLoadingDialog(getContext());
                    String token = PreferenceUtils.readStrConfig("token", getContext(), "");
                    mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                        @Override
                        public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                            LoadingDialog.dismissLoadingDialog();
                            if (httpResponse.response.code() == 200 && httpResponse.result != null) {
                                PreferenceUtils.writeObjectConfig("common_option", httpResponse.result, getContext());
                                mCommonOptions = httpResponse.result;
                                mValuePairDialog.setOptionData(mCommonOptions.options.getSourceNumType(), v);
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
        // The three area lists cascade: a district pick loads businesses, and a business pick
        // loads communities.
        mDistrictList = (ListView) view1.findViewById(R.id.list_district);
        mBusinessList = (ListView) view1.findViewById(R.id.list_business);
        mCommunityList = (ListView) view1.findViewById(R.id.list_community);

        mOptionView = view1.findViewById(R.id.layout_option);

        mSearchCommunityList = (ListView) view1.findViewById(R.id.list_searched_community); //搜索小区的列表
        mCommunityEdt = (ClearEditText) view1.findViewById(R.id.edt_community_name);
        mEdtRidgepole = (EditText) view1.findViewById(R.id.edt_ridgepole);
        mEdtUnit = (EditText) view1.findViewById(R.id.edt_unit);
        mEdtFloor = (EditText) view1.findViewById(R.id.edt_floor);
        mEdtDoor = (EditText) view1.findViewById(R.id.edt_door);
        mSelectCommunityTxt = (TextView) view1.findViewById(R.id.txt_communities); // 点击搜索小区 成功后显示选中的小区
        TextView txtConfirm = (TextView) view1.findViewById(R.id.txt_confirm);
        areaReset = (TextView) view1.findViewById(R.id.txt_reset);
        // Confirm copies the area ids into the parameter, then refreshes and closes; this panel
        // has no validation.
        txtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCommunityPrarms();
                mIsSearch = true;
                swipeRefreshLayout.refresh();
                mFilterMenu.closeMenu();
            }
        });
        // With nothing entered the button acts as cancel and closes the menu. Otherwise it clears
        // district, business, community and suggestion mode, hides the cascade lists and writes
        // nulls into the parameter. The text boxes keep their contents, so the label can still
        // read 重置 afterwards.
        areaReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectCommunityTxt.setVisibility(View.GONE);
                if (!checkCommunityInput()) {
                    mFilterMenu.closeMenu();
                } else {
                    mAreaCleared = true;
                    mDistrictID = null;
                    mBussinessID = null;
                    mCommunityID = null;
                    index = -1;
                    if (mDistrictAdapter != null)
                        mDistrictAdapter.updateUI(index);
                    mSearchCommunityList.setVisibility(View.GONE);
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
        // Each cascade list gets a 不限 header at position 0, which is why the item handlers
        // subtract 1 before reading their adapters.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        int padding = DisplayUtil.dip2px(getContext(), 10);
        String text_all = getString(R.string.no_limit);
        TextView headerView0 = new TextView(getContext());
        headerView0.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        headerView0.setLayoutParams(lp);
        headerView0.setBackgroundResource(R.color.line2);
        headerView0.setTextSize(15.0f);
        headerView0.setTextColor(getResources().getColor(R.color.txtcolor));
        headerView0.setPadding(padding, padding, 0, padding);
        headerView0.setText(text_all);
        TextView headerView1 = new TextView(getContext());
        headerView1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        headerView1.setLayoutParams(lp);
        headerView1.setBackgroundResource(R.color.wb_xxfont);
        headerView1.setTextSize(15.0f);
        headerView1.setTextColor(getResources().getColor(R.color.txtcolor));
        headerView1.setPadding(padding, padding, 0, padding);
        headerView1.setText(text_all);
        TextView headerView2 = new TextView(getContext());
        headerView2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        headerView2.setLayoutParams(lp);
        headerView2.setBackgroundResource(R.color.white);
        headerView2.setTextSize(15.0f);
        headerView2.setTextColor(getResources().getColor(R.color.txtcolor));
        headerView2.setPadding(padding, padding, 0, padding);
        headerView2.setText(text_all);
        mDistrictList.addHeaderView(headerView0);
        mBusinessList.addHeaderView(headerView1);
        mCommunityList.addHeaderView(headerView2);
        View view2 = LayoutInflater.from(getContext()).inflate(R.layout.house_filter_price, null);
        // Price widgets of this panel; the assignments from view3 below replace these references.
        mPriceGridView = (NoScrollGridView) view2.findViewById(R.id.gv_housePrice);
        mPriceUnitGridView = (NoScrollGridView) view2.findViewById(R.id.gv_houseunitPrice);
        lowPrice = (EditText) view2.findViewById(R.id.lowPrice);
        highPrice = (EditText) view2.findViewById(R.id.highPrice);
        lowUnitPrice = (EditText) view2.findViewById(R.id.unitlowPrice);
        highUnitPrice = (EditText) view2.findViewById(R.id.uinthighPrice);
        priceReset = (TextView) view2.findViewById(R.id.txt_reset);
        TextView priceConfirm = (TextView) view2.findViewById(R.id.txt_confirm);
        TextView unittext1 = (TextView) view2.findViewById(R.id.txt_unit);
        unittext1.setText("万");
        // Same cancel-or-clear rule as the area reset: grid choices and typed prices are cleared,
        // then setPricePrarms writes nulls and the label is re-evaluated.
        priceReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkPriceInput()) {
                    mFilterMenu.closeMenu();
                } else {
                    if (mPriceGridAdapter != null)
                        mPriceGridAdapter.reSet();
                    if (mPriceUnitGridAdapter != null)
                        mPriceUnitGridAdapter.reSet();
                    lowPrice.setText("");
                    highPrice.setText("");
                    lowUnitPrice.setText("");
                    highUnitPrice.setText("");
                    mPriceRange = null;
                    mPriceUnitRange = null;
                    setPricePrarms();
                    AlertToast("已重置条件");
                    checkPriceInput();
                }
            }
        });
        // The menu closes and the list refreshes only when setPricePrarms accepts the typed
        // prices.
        priceConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (setPricePrarms()) {
                    mFilterMenu.closeMenu();
                    mIsSearch = true;
                    swipeRefreshLayout.refresh();
                }
            }
        });


        // Rebinding the price fields here means every later price read, listener and reset works
        // on the 房屋 panel's widgets.
        View view3 = LayoutInflater.from(getContext()).inflate(R.layout.house_filter_fw, null);
        mPriceGridView = (NoScrollGridView) view3.findViewById(R.id.gv_housePrice);
        mPriceUnitGridView = (NoScrollGridView) view3.findViewById(R.id.gv_houseunitPrice);
        lowPrice = (EditText) view3.findViewById(R.id.lowPrice);
        highPrice = (EditText) view3.findViewById(R.id.highPrice);
        lowUnitPrice = (EditText) view3.findViewById(R.id.unitlowPrice);
        highUnitPrice = (EditText) view3.findViewById(R.id.uinthighPrice);
        TextView unittext = (TextView) view3.findViewById(R.id.txt_unit);
        unittext.setText("万");
        mRoomRangeGridView = (NoScrollGridView) view3.findViewById(R.id.gv_roomRange);
        mAreaGridView = (NoScrollGridView) view3.findViewById(R.id.gv_houseArea);
        mDirectionGrid = (NoScrollGridView) view3.findViewById(R.id.gv_direction);
        mFloorGrid = (NoScrollGridView) view3.findViewById(R.id.gv_floor);
        mMinFloorEdt = (EditText) view3.findViewById(R.id.edt_min_floor);
        mMaxFloorEdt = (EditText) view3.findViewById(R.id.edt_max_floor);

        fwReset = (TextView) view3.findViewById(R.id.txt_reset);


        TextView fwconfirm = (TextView) view3.findViewById(R.id.txt_confirm);
        // Refreshes only if setfwPrarms accepts the typed ranges; a rejected range keeps the panel
        // open and shows a toast.
        fwconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("wangbo", "yyyy");
                if (setfwPrarms()) {
                    mFilterMenu.closeMenu();
                    mIsSearch = true;
                    swipeRefreshLayout.refresh();
                }
            }
        });
        // Clears price, room, area, direction and floor state on both the adapters and the fields.
        // Because the typed boxes are emptied first, setfwPrarms passes validation and writes
        // nulls.
        fwReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkfwInput()) {
                    mFilterMenu.closeMenu();
                } else {
                    if (mPriceGridAdapter != null)
                        mPriceGridAdapter.reSet();
                    if (mPriceUnitGridAdapter != null)
                        mPriceUnitGridAdapter.reSet();
                    lowPrice.setText("");
                    highPrice.setText("");
                    lowUnitPrice.setText("");
                    highUnitPrice.setText("");
                    mPriceRange = null;
                    mPriceUnitRange = null;

                    if (mRoomGridAdapter != null)
                        mRoomGridAdapter.reSet();
                    if (mAreaGridAdapter != null)
                        mAreaGridAdapter.reSet();
                    if (mDirectionListAdapter != null)
                        mDirectionListAdapter.clearSelect();
                    mDirection = null;
                    mArchsqureRange = null;
                    mRoom = null;

                    if (mFloorListAdapter != null)
                        mFloorListAdapter.updateUI(-1);
                    mFloorRange = null;
                    mMinFloorEdt.setText(null);
                    mMaxFloorEdt.setText(null);
                    setfwPrarms();
                    AlertToast("已重置条件");
                    checkfwInput();
                }
            }
        });
        // 业务 panel: org and agent filter, number searches, status, scope, only-type, key, 实勘 and
        // verification source.
        View view4 = LayoutInflater.from(getContext()).inflate(R.layout.yw_filter_layout, null);


        jstype = (TextView) view4.findViewById(R.id.jstype);
        // Labels the org filter as the verifier, in line with openWay verify_agent_id set in init.
        jstype.setText("核盘人");
        jsselect = (TextView) view4.findViewById(R.id.jsselect);
        housenum = (TextView) view4.findViewById(R.id.housenum);
        yzname = (TextView) view4.findViewById(R.id.yzname);
        phone = (TextView) view4.findViewById(R.id.phone);
        mStatusGrid1 = (NoScrollGridView) view4.findViewById(R.id.gv_status);
        LinearLayout line = (LinearLayout) view4.findViewById(R.id.line);
        line.setVisibility(View.GONE);
        mScopeGrid = (NoScrollGridView) view4.findViewById(R.id.gv_scope);
        mSkGrid = (NoScrollGridView) view4.findViewById(R.id.gv_sk);
        myzGrid = (NoScrollGridView) view4.findViewById(R.id.gv_yz);
        mOnlyGrid = (NoScrollGridView) view4.findViewById(R.id.gv_only);
        mkeyGrid = (NoScrollGridView) view4.findViewById(R.id.gv_key);
        lyz = (LinearLayout) view4.findViewById(R.id.lyz);
        if (is_yz) {
            lyz.setVisibility(View.VISIBLE);
        } else {
            lyz.setVisibility(View.GONE);
        }


        ywReset = (TextView) view4.findViewById(R.id.txt_reset);
        TextView txtConfirmyw = (TextView) view4.findViewById(R.id.txt_confirm);

        // Scope cells in fixed order: 0 全部, 1 公共盘, 2 房源本, 3 我的房源. The from == 4 house-book path
        // selects index 3.
        List<String> timeList = new ArrayList<>();
        timeList.add("全部");
        timeList.add("公共盘");
        timeList.add("房源本");
        timeList.add("我的房源");
        mScopeListAdapter = new OptionMultiListAdapter1(getContext(), timeList);
        mScopeGrid.setAdapter(mScopeListAdapter);
        // 全部 starts selected, matching the initial content of mScopeStrings.
        mScopeListAdapter.updateUI(0);
        if (mScopeStrings == null) {
            mScopeStrings = new ArrayList<>();
        }
        mScopeStrings.add("全部");
        // Role options kept in the typeObjects field; the maintainer option is added only when
        // Constent.isShowWeiHuRen is true.
        BaseObject closeobj = new BaseObject(1, "开盘人", "open_agent_id");
        BaseObject keyobj = new BaseObject(2, "核盘人", "verify_agent_id");
        BaseObject protectobj = new BaseObject(3, "维护人", "protector_agent_id");

        typeObjects.add(closeobj);
        typeObjects.add(keyobj);
        if (Constent.isShowWeiHuRen) {
            typeObjects.add(protectobj);
        }

        // Key cells map to aliases null, 有 and 无. null means no key filter, which is also what
        // checkYwInput treats as unchanged.
        BaseObject okobj = new BaseObject(1, "不限", null);
        BaseObject nookobj = new BaseObject(2, "有钥匙", "有");
        BaseObject ookobj = new BaseObject(3, "无钥匙", "无");
        List<BaseObject> keyObjects = new ArrayList<>();
        keyObjects.add(okobj);
        keyObjects.add(nookobj);
        keyObjects.add(ookobj);

        mKeyAdapter = new ObjectSingleListAdapter1(getContext(), keyObjects);
        mkeyGrid.setAdapter(mKeyAdapter);
        mKeyAdapter.updateUI(0);

        // Verification cells use the same three-cell pattern with aliases null, 已验真 and 未验真.
        okobj = new BaseObject(1, "不限", null);
        nookobj = new BaseObject(2, "已验真", "已验真");
        ookobj = new BaseObject(3, "未验真", "未验真");
        List<BaseObject> yzObjects = new ArrayList<>();
        yzObjects.add(okobj);
        yzObjects.add(nookobj);
        yzObjects.add(ookobj);
        mYzAdapter = new ObjectSingleListAdapter1(getContext(), yzObjects);
        myzGrid.setAdapter(mYzAdapter);
        mYzAdapter.updateUI(0);

        // 实勘 cells follow the same pattern with aliases null, 已实勘 and 未实勘.
        okobj = new BaseObject(1, "不限", null);
        nookobj = new BaseObject(2, "已实勘", "已实勘");
        ookobj = new BaseObject(3, "未实勘", "未实勘");
        List<BaseObject> skObjects = new ArrayList<>();
        skObjects.add(okobj);
        skObjects.add(nookobj);
        skObjects.add(ookobj);
        mSkAdapter = new ObjectSingleListAdapter1(getContext(), skObjects);
        mSkGrid.setAdapter(mSkAdapter);
        mSkAdapter.updateUI(0);
        ywReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkYwInput()) {
                    mFilterMenu.closeMenu();
                } else {
                    // The 业务 reset restores the defaults set at build time. These are 不限 for the
                    // only-type, no key/实勘/验真 filter, status 暂缓, scope 全部 at index 0, and 房源编号
                    // as number type.
                    mOnlyType = "不限";
                    mKeyType = null;
                    mSkType = null;
                    mYzType = null;
                    if (mStatusListAdapter1 != null)
                        mStatusListAdapter1.clearSelect();
                    // New lists replace the old ones rather than clearing them, so lists already
                    // placed in mSearchParam keep their content until setYwPrarm runs below.
                    mSaleStatus = new ArrayList<>();
                    mSaleStatus.add("暂缓");
                    mScopeStrings = new ArrayList<>();
                    mScopeStrings.add("全部");
                    if (mScopeListAdapter != null) {
                        mScopeListAdapter.clearSelect();
                        mScopeListAdapter.updateUI(0);
                    }
                    // Org ids and agent id return to the permission defaults, which are null when
                    // permission has not loaded.
                    mOrgIds = defaultOrgIds;
                    mAgentId = defaultAgentId;
                    mNumType = "房源编号";
                    mWord = null;
                    yzname.setText(null);
                    housenum.setText(null);
                    phone.setText(null);

                    if (mSkAdapter != null)
                        mSkAdapter.updateStatusUI(0);
                    if (mOnlyListAdapter != null)
                        mOnlyListAdapter.updateUI1(0);
                    if (mKeyAdapter != null)
                        mKeyAdapter.updateStatusUI(0);
                    if (mYzAdapter != null)
                        mYzAdapter.updateStatusUI(0);
                    if (orgPermission != null)
                        jsselect.setText(orgPermission.current_org_name);
                    else
                        jsselect.setText(null);
                    // setYwPrarm writes the restored values into the parameter without refreshing;
                    // the rows change on the next confirm or refresh.
                    setYwPrarm();
                    AlertToast("已重置条件");
                    checkYwInput();
                }
            }
        });
        txtConfirmyw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setYwPrarm returns true on every path, so this confirm always refreshes and
                // closes.
                if (setYwPrarm()) {
                    mIsSearch = true;
                    swipeRefreshLayout.refresh();
                    mFilterMenu.closeMenu();
                }
            }
        });

        // 更多 panel: category, level, usage, building type, decoration, main community, fine and VR
        // flags, and a date range.
        View view5 = LayoutInflater.from(getContext()).inflate(R.layout.house_more_layout, null);

        mlevelGrid = (NoScrollGridView) view5.findViewById(R.id.gvlevel);
        mHouseTypeGrid = (NoScrollGridView) view5.findViewById(R.id.gvtype);
        mUsageGrid = (NoScrollGridView) view5.findViewById(R.id.gv_usage);
        mTypeGrid = (NoScrollGridView) view5.findViewById(R.id.gv_type);
        mZxTypeGrid = (NoScrollGridView) view5.findViewById(R.id.zx_type);
        mZylpGrid = (NoScrollGridView) view5.findViewById(R.id.gvzylp);
        LinearLayout tline = (LinearLayout) view5.findViewById(R.id.tline);
        tline.setVisibility(View.GONE);

        CheckBox chbGoodHouse = (CheckBox) view5.findViewById(R.id.cb_goodhouse);
        CheckBox vr_house = (CheckBox) view5.findViewById(R.id.vr_house);//VR看房

        TextView txtDateType = (TextView) view5.findViewById(R.id.txt_date_type);
        TextView txtDateStart = (TextView) view5.findViewById(R.id.txt_date_start);
        TextView txtDateEnd = (TextView) view5.findViewById(R.id.txt_date_end);

        moreReset = (TextView) view5.findViewById(R.id.txt_reset);
        TextView txtConfirmMore = (TextView) view5.findViewById(R.id.txt_confirm);

        // House-type cells whose alias replaces mCategory when tapped.
        BaseObject allobj = new BaseObject(1, "出售", "出售");
        BaseObject rentobj = new BaseObject(2, "出租", "出租");
        BaseObject nullobj = new BaseObject(3, "租售", "租售");
        List<BaseObject> typeObjects = new ArrayList<>();
        typeObjects.add(allobj);
        typeObjects.add(rentobj);
        typeObjects.add(nullobj);
        mHouseTypeAdapter = new ObjectSingleListAdapter1(getContext(), typeObjects);
        mHouseTypeGrid.setAdapter(mHouseTypeAdapter);
        mHouseTypeAdapter.updateUI(0);


        // Main-community cells. 不限 has an empty alias, matching the empty preZylp baseline used
        // when the options have no default.
        BaseObject allZylp = new BaseObject(1, "不限", "");
        BaseObject rentZylp = new BaseObject(2, "是", "是");
        BaseObject nullZylp = new BaseObject(3, "否", "否");
        List<BaseObject> zylpObjects = new ArrayList<>();
        zylpObjects.add(allZylp);
        zylpObjects.add(rentZylp);
        zylpObjects.add(nullZylp);
        mZylpAdapter = new ObjectSingleListAdapter1(getContext(), zylpObjects);
        mZylpGrid.setAdapter(mZylpAdapter);
        mZylpAdapter.updateUI(0);

        // from == 4 opens the list for picking houses. With fyb set, my_source is written straight
        // into the parameter and the fourth scope cell is selected.
        if (getArguments() != null && getArguments().getInt("from", 0) == 4) {
            if (getArguments().getBoolean("fyb")) { // 处理房源本筛人的逻辑
                mSearchParam.my_source = true;
                mScopeListAdapter.clearSelect();
                mScopeListAdapter.updateUI(3);
                mCollect = true;
            } else {
                mSearchParam.my_source = false;
            }
            isSelectedSingle = getArguments().getString("is_single_select"); // 是否单选
            // Houses the caller already chose; rows with the same uuid cannot be picked again.
            mSelectedHouses = getArguments().getParcelableArrayList("houseList"); // 获取选中的房源
        }
        // from == 6 presets the community name filter and its label before the first search.
        if (getArguments() != null && getArguments().getInt("from", 0) == 6) {
            mSearchParam.communityName = getArguments().getString("name");
            searchlp.setText(mSearchParam.communityName);

        }

        // Both checkboxes only update fields and the reset label; nothing reaches the parameter
        // until setMorePrarms.
        chbGoodHouse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mGoodHouse = true;
                } else {
                    mGoodHouse = false;
                }
                checkMoreInput();
            }
        });

        vr_house.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mVrHouse = 1;
                } else {
                    mVrHouse = 0;
                }
                checkMoreInput();
            }
        });
        // Needs loaded options; without them the tap does nothing.
        txtDateType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommonOptions != null) {
                    mValuePairDialog.setTitle("日期类型");
                    mValuePairDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
                    mValuePairDialog.setOptionData(mCommonOptions.options.sourceDateType, v);
                }
            }
        });
        txtDateStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A start date can only be picked once a date type is chosen.
                if (mDateType == null) {
                    AlertToast("请选择日期类型");
                    return;
                }
                showTimePicker(v, Type.YEAR_MONTH_DAY);
            }
        });

        txtDateEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDateType == null) {
                    AlertToast("请选择日期类型");
                    return;
                }
                showTimePicker(v, Type.YEAR_MONTH_DAY);
            }
        });

        // Closes and refreshes only when the date range passes setMorePrarms.
        txtConfirmMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // Cancel-or-clear rule again. Clearing restores the category to 仅核盘, empties dates
                // and option lists, unchecks both boxes and returns the main-community cell to the
                // options default.
                if (!checkMoreInput()) {
                    mFilterMenu.closeMenu();
                } else {
                    mCategory = "仅核盘";
                    mIsMoreDeReset1 = true;
                    mDateType = null;
                    mStartAt = null;
                    mEndAt = null;
                    mCommunityType = null;
                    mArchType = null;
                    mZxType = null;
                    mLevelType = null;
                    if (mUsageListAdapter != null)
                        mUsageListAdapter.clearSelect();
                    if (mTypeListAdapter != null)
                        mTypeListAdapter.clearSelect();
                    if (mlevelListAdapter != null)
                        mlevelListAdapter.clearSelect();
                    if (mZxTypeListAdapter != null)
                        mZxTypeListAdapter.clearSelect();
                    // The main-community cell is reset only when options are loaded; otherwise
                    // mZytl keeps its current value.
                    if (mZylpAdapter != null && mCommonOptions != null && mCommonOptions.options != null) {
                        if (mCommonOptions.options.main_community_default) {
                            mZylpAdapter.updateStatusUI(1);
                            mZytl = mZylpAdapter.getSelectedObject().alias;
                        } else {
                            mZylpAdapter.updateStatusUI(0);
                            mZytl = mZylpAdapter.getSelectedObject().alias;
                        }
                    }
                    // Unchecking the boxes fires their listeners, which zero mGoodHouse and
                    // mVrHouse before setMorePrarms copies them.
                    txtDateType.setText(null);
                    txtDateStart.setText(null);
                    txtDateEnd.setText(null);
                    chbGoodHouse.setChecked(false);
                    vr_house.setChecked(false);
                    setMorePrarms();
                    AlertToast("已重置条件");
                    checkMoreInput();
                }
            }
        });
        // Added in the same order as mFilterHeader, so tab i shows mPopViews.get(i).
        mPopViews.add(view1);
        mPopViews.add(view3);
        mPopViews.add(view4);
        mPopViews.add(view5);
        mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), mPopViews, mDataContentView);
        mFilterMenu.initSelectPosition(2);
    }

    /**
     * Panel values held between edits; the set methods copy them into mSearchParam on confirm or
     * reset.
     */
    private String mNumType;// 房源编号类型
    private boolean mGoodHouse; // 精品好房
    private String mWord; // 编号搜索词
    private String mAgentId; // 经纪人ID
    private String mStartAt; // 开始时间
    private String mEndAt; // 结束时间
    private Range mArchsqureRange; // 建筑面积区间
    private Range mPriceRange; // 总价区间
    private Range mPriceUnitRange; // 单价区间
    private Range mFloorRange; // 楼层区间
    /**
     * First character of the chosen room option, for example 3 from a label that starts with 3.
     */
    private String mRoom; // 室


    /**
     * True, with label 重置, when any 房屋 grid choice or typed range is present. The menu's dismiss
     * listener also uses it to color tab 1.
     */
    private boolean checkfwInput(){
        if ( !TextUtils.isEmpty(mRoom)
                || mArchsqureRange != null
                || (mDirection != null&&mDirection.size() != 0)
                || mFloorRange != null
                || !TextUtils.isEmpty(mMinFloorEdt.getText().toString().trim())
                || !TextUtils.isEmpty(mMaxFloorEdt.getText().toString().trim())
                || mPriceRange != null
                || mPriceUnitRange != null

                || !TextUtils.isEmpty(lowUnitPrice.getText().toString().trim())
                || !TextUtils.isEmpty(highUnitPrice.getText().toString().trim())
                || !TextUtils.isEmpty(lowPrice.getText().toString().trim())
                || !TextUtils.isEmpty(highPrice.getText().toString().trim())
                ) {
            fwReset.setText("重置");
            return true;
        } else {
            fwReset.setText("取消");
            return false;
        }
    }


    /**
     * Copies grid choices first, then lets typed prices and floors override them. Each typed pair
     * must be full or empty. A rejected pair returns false after a toast but leaves the fields
     * already copied in place. Example: a typed total price of 300 to 200 fails with 最低价不能大于最高价.
     */
    private boolean setfwPrarms(){

        //房屋信息
        mSearchParam.room = mRoom;
        mSearchParam.archsqureRange = mArchsqureRange;
        mSearchParam.direction = mDirection;
        mSearchParam.floorName = mFloorRange;
        mSearchParam.priceRange = mPriceRange;
        mSearchParam.single_price_range = mPriceUnitRange;

        // Both boxes empty keeps the grid range copied above.
        if (TextUtils.isEmpty(lowPrice.getText().toString().trim()) && TextUtils.isEmpty(highPrice.getText().toString().trim())) {
        } else {
            if (TextUtils.isEmpty(lowPrice.getText().toString().trim()) || TextUtils.isEmpty(highPrice.getText().toString().trim())) {
                AlertToast("请输入完整的价格区间");
                return false;
            } else {
                // Values are compared as integers: 80 and 120 pass, while 120 and 80 fail.
                if (Integer.parseInt(lowPrice.getText().toString().trim()) > Integer.parseInt(highPrice.getText().toString().trim())) {
                    AlertToast("最低价不能大于最高价");
                    return false;
                } else {
                    mSearchParam.priceRange = new Range(lowPrice.getText().toString().trim(), highPrice.getText().toString().trim());
                }
            }
        }


        if (TextUtils.isEmpty(lowUnitPrice.getText().toString().trim()) && TextUtils.isEmpty(highUnitPrice.getText().toString().trim())) {

        } else {
            if (TextUtils.isEmpty(lowUnitPrice.getText().toString().trim()) || TextUtils.isEmpty(highUnitPrice.getText().toString().trim())) {

                AlertToast("请输入完整的价格区间");
                return false;

            } else {
                if (Integer.parseInt(lowUnitPrice.getText().toString().trim()) > Integer.parseInt(highUnitPrice.getText().toString().trim())) {
                    AlertToast("最低单价不能大于最高单价");
                    return false;
                } else {
                    mSearchParam.single_price_range = new Range(lowUnitPrice.getText().toString().trim(), highUnitPrice.getText().toString().trim());
                }
            }
        }
        String minFloor=mMinFloorEdt.getText().toString().trim();
        String maxFloor=mMaxFloorEdt.getText().toString().trim();
        // Floors follow the same rule; with min 5 and max 3, the test 3 < 5 rejects the pair.
        if (TextUtils.isEmpty(minFloor) && TextUtils.isEmpty(maxFloor)) {
        } else {
            if (TextUtils.isEmpty(minFloor) || TextUtils.isEmpty(maxFloor)) {
                AlertToast("请输入完整的楼层区间");
                return false;
            } else {

                if (Integer.parseInt(maxFloor) < Integer.parseInt(minFloor)) {
                    AlertToast("最低楼层不能大于最高楼层");
                    return false;
                } else {

                    // Typed floors replace any grid floor range.
                    mSearchParam.floorName = new Range(minFloor, maxFloor);
                }
            }
        }
        return true;

    }
    /**
     * Loads the org permission that sets the default scope. initOptions runs on every response
     * path, including non-200 and missing data. On a network failure initOptions is not called and
     * isFirst stays true; the refresh is ended with an error toast.
     */
    private void GetOrgPermission() {
        mSettingNetRequest.getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
            @Override
            public void onResponse(HttpResponse<GetOrgPermissionResult> response) {
                if (response.response.code() == 200) {
                    if (response.result != null) {
                        if (response.result.orgPermission != null) {
                            if (response.result.orgPermission.source_permission != null) {
                                // isFirst turns false only here, when source_permission is
                                // present; later refreshes then skip permission and options.
                                isFirst = false;
                                sourcePermission = response.result.orgPermission.source_permission;
                                orgPermission = response.result.orgPermission;
                                if (orgPermission != null) {
                                    jsselect.setText(orgPermission.current_org_name);
                                }
                                // view_org supplies the org name shown with the org filter and the
                                // org ids kept for agent selection.
                                if (sourcePermission.list.view_org!=null){
                                    orgIdForAgent = sourcePermission.list.view_org.org_ids;
                                    String content = "";
                                    content += sourcePermission.list.view_org.org_name;
                                    org_2=sourcePermission.list.view_org.org_name;
                                    if (sourcePermission.list.view_org.if_agent) {
                                        content = content  + userInfo.getName();
                                        agent=userInfo.getName();
                                    }
                                }

                                // An agent-level view filters by the user's own id; otherwise the
                                // filter is the permission's single org id. Either value also
                                // becomes the default restored by the 业务 reset.
                                if (sourcePermission.list.view_org != null && sourcePermission.list.view_org.if_agent) {
                                    mSearchParam.agent_id=""+userInfo.getId();
                                    mAgentId=mSearchParam.agent_id;
                                    defaultAgentId = mSearchParam.agent_id;
                                } else {
                                    List<String>  orgids= new ArrayList<>();
                                    String orgid=orgPermission.org_id;
                                    orgids.add(orgid);
                                    mSearchParam.org_id=orgids;
                                    mOrgIds=mSearchParam.org_id;
                                    defaultOrgIds = mSearchParam.org_id;
                                }
                                initOptions();
                            } else {
                                initOptions();
                            }
                        } else {
                            initOptions();
                        }
                    } else {
                        initOptions();
                    }
                } else {
                    initOptions();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Ends the refresh only while attached, since the fragment may have been removed
                // during the request.
                if (getActivity() != null && isAdded()) {
                    swipeRefreshLayout.refreshFinish();
                    AlertToast(R.string.network_error);
                }
            }
        });
    }
    /**
     * Passes the mCommunityID list itself, so later toggles in the community list change the
     * parameter before any confirm.
     */
    private void setCommunityPrarms() {
        mSearchParam.districtId = mDistrictID;
        mSearchParam.businessId = mBussinessID;
        mSearchParam.communityId = mCommunityID;
    }

    /**
     * Same rule as the price part of setfwPrarms: grid ranges first, then full typed pairs
     * override them; a half-filled or inverted pair returns false.
     */
    private boolean setPricePrarms() {
        mSearchParam.priceRange = mPriceRange;
        mSearchParam.single_price_range = mPriceUnitRange;

        if (TextUtils.isEmpty(lowPrice.getText().toString().trim()) && TextUtils.isEmpty(highPrice.getText().toString().trim())) {
        } else {
            if (TextUtils.isEmpty(lowPrice.getText().toString().trim()) || TextUtils.isEmpty(highPrice.getText().toString().trim())) {
                AlertToast("请输入完整的价格区间");

                return false;
            } else {
                if (Integer.parseInt(lowPrice.getText().toString().trim()) > Integer.parseInt(highPrice.getText().toString().trim())) {
                    AlertToast("最低价不能大于最高价");
                    return false;
                } else {
                    mSearchParam.priceRange = new Range(lowPrice.getText().toString().trim(), highPrice.getText().toString().trim());
                }
            }
        }


        if (TextUtils.isEmpty(lowUnitPrice.getText().toString().trim()) && TextUtils.isEmpty(highUnitPrice.getText().toString().trim())) {

        } else {
            if (TextUtils.isEmpty(lowUnitPrice.getText().toString().trim()) || TextUtils.isEmpty(highUnitPrice.getText().toString().trim())) {

                AlertToast("请输入完整的价格区间");

                return false;
            } else {
                if (Integer.parseInt(lowUnitPrice.getText().toString().trim()) > Integer.parseInt(highUnitPrice.getText().toString().trim())) {
                    AlertToast("最低单价不能大于最高单价");
                    return false;
                } else {
                    mSearchParam.single_price_range = new Range(lowUnitPrice.getText().toString().trim(), highUnitPrice.getText().toString().trim());
                }
            }
        }
        return true;
    }

    private void setDepartmentPrarms() {
    }


    /**
     * Copies the 业务 fields, then applies the scope labels. A 全部 label returns at once and leaves
     * my_source and is_public false. Otherwise 房源本 sets my_source, 公共盘 sets is_public, and 我的房源
     * replaces the agent with the user's id and clears the org filter. Example: 公共盘 with 我的房源
     * gives is_public true, agent_id the user id and org_id null.
     */
    private boolean setYwPrarm() {
        //业务信息
        mSearchParam.org_id = mOrgIds;
        mSearchParam.agent_id = mAgentId;
        mSearchParam.uuid_type = mNumType;
        // An empty word sends no uuid rather than an empty string.
        mSearchParam.uuid = TextUtils.isEmpty(mWord) ? null : mWord;
        mSearchParam.verify_source = mYzType;
        mSearchParam.only_type = mOnlyType;
        mSearchParam.is_key = mKeyType;
        mSearchParam.is_sk = mSkType;
        mSearchParam.saleStatus = mSaleStatus;
        // Both flags are reset on every call so earlier scope choices do not linger.
        mSearchParam.my_source = false;
        mSearchParam.is_public = false;

        if (mScopeStrings != null && mScopeStrings.size() > 0) {
            for (String string : mScopeStrings) {
                if ("全部".equals(string)) {
                    return true;
                } else {
                    if ("房源本".equals(string)) {
                        mSearchParam.my_source = true;
                    }
                    if ("公共盘".equals(string)) {
                        mSearchParam.is_public = true;
                    }
                    if ("我的房源".equals(string)) {
                        mSearchParam.agent_id = "" + userInfo.getId();
                        mSearchParam.org_id = null;
                        jsselect.setText(null);
                    }
                }
            }
        }
        return true;
    }


    /**
     * Copies the 更多 fields, then checks dates: a one-sided range or a start after the end is
     * rejected with a toast. Dates are fixed-width yyyy-MM-dd text, so string order matches
     * calendar order and equal dates pass.
     */
    private boolean setMorePrarms() {
        mSearchParam.is_fine = mGoodHouse;
        mSearchParam.is_panorama = mVrHouse;
        mSearchParam.dateType = mDateType;
        mSearchParam.startAt = mStartAt;
        mSearchParam.endAt = mEndAt;
        mSearchParam.communityType = mCommunityType;
        mSearchParam.archType = mArchType;
        mSearchParam.level = mLevelType;
        mSearchParam.category = mCategory;
        mSearchParam.decorationLevel=mZxType;
        mSearchParam.main_community_search=mZytl;
        if ((mSearchParam.startAt == null && mSearchParam.endAt != null) || (mSearchParam.startAt != null && mSearchParam.endAt == null)) {
            AlertToast("开始日期和结束日期不能只选一项");
            return false;
        } else if (mSearchParam.startAt != null && mSearchParam.startAt.compareToIgnoreCase(mSearchParam.endAt) > 0) {
            AlertToast("结束日期必须大于开始日期");
            return false;
        }
        return true;
    }

    /**
     * True when any area text, district, business or community id is set; the floor box is not
     * part of this test.
     */
    private boolean checkCommunityInput() {

        if (TextUtils.isEmpty(mEdtRidgepole.getText().toString().trim()) && TextUtils.isEmpty(mEdtUnit.getText().toString().trim()) && TextUtils.isEmpty(mEdtDoor.getText().toString().trim()) && TextUtils.isEmpty(mCommunityEdt.getText().toString().trim())
                && mDistrictID == null && mBussinessID == null && mCommunityID == null) {
            areaReset.setText("取消");
            return false;
        } else {
            areaReset.setText("重置");
            return true;
        }
    }

    /**
     * Grid ranges or any typed price count as input for the price panel.
     */
    private boolean checkPriceInput() {
        if (mPriceRange == null && mPriceUnitRange == null
                && TextUtils.isEmpty(lowUnitPrice.getText().toString().trim()) && TextUtils.isEmpty(highUnitPrice.getText().toString().trim())
                && TextUtils.isEmpty(lowPrice.getText().toString().trim()) && TextUtils.isEmpty(highPrice.getText().toString().trim()))


        {
            priceReset.setText("取消");
            return false;
        } else {
            priceReset.setText("重置");
            return true;
        }

    }

    private boolean checkDepartmentInput() {
        if (TextUtils.isEmpty(mOrgTxt.getText().toString().trim()) && TextUtils.isEmpty(mAgentTxt.getText().toString().trim())
                && (mOrgIds == null || mOrgIds.size() == 0) && !mPublicHouse && !mPersonHouse && TextUtils.isEmpty(mAgentId)) {
            departmentReset.setText("取消");
            return false;
        } else {
            departmentReset.setText("重置");
            return true;
        }
    }

    /**
     * Checks org, agent, number search, only-type, key, 实勘 and verification; status and scope are
     * not part of it. Once permission fills default org ids or an agent id, the label reads 重置
     * before any choice is made.
     */
    private boolean checkYwInput() {
        if ((mOrgIds == null || mOrgIds.size() == 0) && TextUtils.equals(mNumType, "房源编号") && TextUtils.isEmpty(mWord) && !mPublicHouse && !mPersonHouse &&
                TextUtils.isEmpty(mAgentId) && TextUtils.equals(mOnlyType, "不限") && mKeyType == null && mSkType == null && mYzType == null) {
            ywReset.setText("取消");
            return false;
        } else {
            ywReset.setText("重置");
            return true;
        }
    }


    /**
     * True when anything in 更多 differs from its defaults, with the main community compared against
     * the preZylp baseline instead of an empty value.
     */
    private boolean checkMoreInput() {
        if (TextUtils.equals(mCategory, "仅核盘")
                && TextUtils.isEmpty(mDateType) && TextUtils.isEmpty(mStartAt)
                && TextUtils.isEmpty(mEndAt)
                && (mCommunityType == null || mCommunityType.size() == 0)
                && (mArchType == null || mArchType.size() == 0)
                && (mLevelType == null || mLevelType.size() == 0)
                && (mLevelType == null || mLevelType.size() == 0)
                && (mZxType == null || mZxType.size() == 0)
                && !mGoodHouse && mVrHouse ==0&&mZytl.equals(preZylp)
                ) {

            moreReset.setText("取消");
            return false;
        } else {
            moreReset.setText("重置");
            return true;
        }
    }

    /**
     * Wires every listener: search pages, popup sizing, org picker, refresh, cascade lists,
     * suggestion searches, grids and text watchers, paging, swipe menu and the tab loaders.
     */
    @Override
    protected void registerEvents() {
        // 跳转搜索房号页面
        housenum.setOnClickListener(new View.OnClickListener() {
            // Number searches return through onActivityResult with codes 77, 88 and 99.
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchHouseNumActivity2.class);
                intent.putExtra("type", "房源编号");
                startActivityForResult(intent, 77);
            }
        });
        // 跳转搜索业主页面
        yzname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchHouseNumActivity2.class);
                intent.putExtra("type", "业主姓名");
                startActivityForResult(intent, 88);
            }
        });
        // 跳转搜索手机号页面
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchHouseNumActivity2.class);
                intent.putExtra("type", "业主手机号");
                startActivityForResult(intent, 99);
            }
        });

        // 弹出层高度设为页面高度的3/4
        if (getView() != null) {
            // Runs once after layout. With a 1600 px fragment view, each panel gets 1600 * 3 / 4 =
            // 1200 px; the listener removes itself so later layouts keep that height.
            ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    LogUtil.i("onGlobalLayout", "--------onGlobalLayout");
                    ViewGroup.LayoutParams params;
                    for (View v : mPopViews) {
                        params = v.getLayoutParams();
                        params.height = getView().getHeight() * 3 / 4;
                        v.setLayoutParams(params);
                    }
                    getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            };
            getView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
        jsselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), HouseDepActivity1.class);
                intent.putExtra("way", "verify_agent_id");
                intent.putExtra("data","jhp");
                // The picker is seeded with the chosen orgs, else with the agent's own org or the
                // default orgs from permission.
                if (mOrgIds != null && mOrgIds.size() > 0) {
                    intent.putStringArrayListExtra("orgid", (ArrayList<String>) mOrgIds);
                } else if (sourcePermission != null && sourcePermission.list != null && sourcePermission.list.view_org != null) {
                    if (sourcePermission.list.view_org.if_agent) {
                        List<String> agentId = new ArrayList<>();
                        agentId.add(orgPermission.org_id);
                        intent.putStringArrayListExtra("orgid", (ArrayList<String>) agentId);
                    } else {
                        intent.putStringArrayListExtra("orgid", (ArrayList<String>) defaultOrgIds);
                    }
                }
                startActivityForResult(intent, 66);
            }
        });
        // 下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            // refreshData runs 200 ms after the refresh starts, on the main thread.
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshData();
                    }
                }, 200);
            }
        });

        // 搜索楼盘
        searchlp.setOnClickListener(new View.OnClickListener() {
            // Passes the current community, building, unit, door and csid so the search page
            // starts from them; the answer returns as request code 6.
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchHouseActivity1.class);
                intent.putExtra("name", mSearchParam.communityName);
                intent.putExtra("rid", mSearchParam.ridgepole);
                intent.putExtra("unit", mSearchParam.unity);
                intent.putExtra("door", mSearchParam.doorName);
                intent.putExtra("csid", csid);
                startActivityForResult(intent, 6);
            }
        });

        // 搜索小区
        mCommunityEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtil.i("zhangsan", "2345667");
                // Writing a picked community's title into the box fires this watcher; the equality
                // test stops it from searching again and reopening the list.
                String words = s.toString().trim();
                if (!TextUtils.isEmpty(words) && selectCommunity != null &&
                        words.trim().equals(selectCommunity.getTitle()))
                    return;

                // Emptying the box restores the cascade lists and the default tab title.
                if (!TextUtils.isEmpty(words)) {
                    searchCommunity(words);
                    mSelectCommunityTxt.setVisibility(View.GONE);
                } else {
                    mOptionView.setVisibility(View.VISIBLE);
                    mSearchCommunityList.setVisibility(View.GONE);
                    mFilterMenu.setTabText(mFilterHeader[0]);
                }
                checkCommunityInput();
            }
        });

        // 搜索栋
        mEdtRidgepole.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String search = s.toString().trim();

                // Same guard as the community box, against the text written by a building pick.
                if (!TextUtils.isEmpty(search) && selectRepple != null &&
                        search.trim().equals(selectRepple.name)) return;

                if (!TextUtils.isEmpty(search)) {
                    searchRepple(search);
                    mSelectCommunityTxt.setVisibility(View.GONE);
                } else {
                    mOptionView.setVisibility(View.VISIBLE);
                    mSearchCommunityList.setVisibility(View.GONE);
                    mFilterMenu.setTabText(mFilterHeader[0]);
                }
                checkCommunityInput();
            }
        });
        mEdtRidgepole.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A first touch on an empty building box, with no suggestions visible, searches
                // with an empty word so the full building list appears; returning false keeps the
                // normal focus and cursor handling.
                if (event.getAction() == MotionEvent.ACTION_DOWN &&
                        (mSearchCommunityList == null ||
                                (mSearchCommunityList.getVisibility() != View.VISIBLE &&
                                        TextUtils.isEmpty(mEdtRidgepole.getText().toString())))) {

                    String search = mEdtRidgepole.getText().toString().trim();
                    searchRepple(search);
                    mSelectCommunityTxt.setVisibility(View.GONE);
                }

                return false;
            }
        });

        // 搜索单元
        mEdtUnit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same guard against the text written by a unit pick.
                String search = s.toString().trim();
                if (!TextUtils.isEmpty(search) && selectUnit != null &&
                        search.trim().equals(selectUnit.name)) {
                    return;
                }
                if (!TextUtils.isEmpty(search)) {
                    searchUnit(search);
                    mSelectCommunityTxt.setVisibility(View.GONE);
                } else {
                    mOptionView.setVisibility(View.VISIBLE);
                    mSearchCommunityList.setVisibility(View.GONE);
                    mFilterMenu.setTabText(mFilterHeader[0]);
                }

                checkCommunityInput();

            }
        });

        mEdtUnit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN &&
                        (mSearchCommunityList == null ||
                                (mSearchCommunityList.getVisibility() != View.VISIBLE &&
                                        TextUtils.isEmpty(mEdtUnit.getText().toString())))) {

                    String search = mEdtUnit.getText().toString().trim();
                    searchUnit(search);
                    mSelectCommunityTxt.setVisibility(View.GONE);
                }

                return false;
            }
        });

        // 输入楼层
        mEdtFloor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Floor text is not part of checkCommunityInput, so this only refreshes the label from
            // the other inputs.
            @Override
            public void afterTextChanged(Editable s) {
                checkCommunityInput();
            }
        });

        // 搜索户号
        mEdtDoor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String search = s.toString().trim();
                if (selectDoor != null) LogUtil.i("zhangsan", "12" + selectDoor.name + "  " + search);
                // Same guard against the text written by a room pick.
                if (!TextUtils.isEmpty(search) && selectDoor != null &&
                        search.trim().equals(selectDoor.name)) {
                    LogUtil.i("zhangsan", "5555555");
                    return;
                }
                if (!TextUtils.isEmpty(search)) {
                    searchRoom(search);
                    mSelectCommunityTxt.setVisibility(View.GONE);
                } else {
                    mOptionView.setVisibility(View.VISIBLE);
                    mSearchCommunityList.setVisibility(View.GONE);
                    mFilterMenu.setTabText(mFilterHeader[0]);
                }

                checkCommunityInput();
            }
        });

        mEdtDoor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN &&
                        (mSearchCommunityList == null ||
                                (mSearchCommunityList.getVisibility() != View.VISIBLE &&
                                        TextUtils.isEmpty(mEdtDoor.getText().toString())))) {
                    LogUtil.i("zhangsan", "45678");

                    String search = mEdtDoor.getText().toString().trim();
                    searchRoom(search);
                    mSelectCommunityTxt.setVisibility(View.GONE);

                }
                return false;
            }
        });

        mSearchCommunityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // index tells which suggestion kind the list shows, since one list serves all
                // four.
                if (index == 0) {
                    mSearchCommunityAdapter.updateUI(position);

                    // A picked community becomes the only community id and also the name filter.
                    Community community = mSearchCommunityAdapter.getItem(position);
                    selectCommunity = community;
                    mSearchParam.communityName = community.getTitle();

                    // 只保留当前选中的小区
                    if (mCommunityID == null) {
                        mCommunityID = new ArrayList<>();
                        mCommunityID.add(community.getId() + "");
                    } else {
                        mCommunityID.clear();
                        mCommunityID.add(community.getId() + "");
                    }

                    // 输入框
                    mCommunityEdt.setText(community.getTitle());

                    // The parameter's district and business ids are cleared directly below;
                    // mDistrictID and mBussinessID keep their values, so the area confirm writes
                    // them back through setCommunityPrarms.
                    mOptionView.setVisibility(View.VISIBLE);
                    mSearchCommunityList.setVisibility(View.GONE);
                    // 清除区域选择
                    mSearchParam.districtId = null;
                    mSearchParam.businessId = null;
                    mSearchParam.communityId = mCommunityID;

                    if (mDistrictAdapter != null)
                        mDistrictAdapter.updateUI(-1);
                    mBusinessList.setVisibility(View.INVISIBLE);
                    mCommunityList.setVisibility(View.INVISIBLE);
                } else if (index == 1) {
                    // Picking a building stores its id for the unit search; nothing about the
                    // building is written to the parameter here.
                    mSearchReppleAdapter.updateUI(position);
                    SearchReppleResult.Data repple = mSearchReppleAdapter.getItem(position);
                    LogUtil.i("zhangsan", "index=" + index + "repple=" + repple.name);
                    selectRepple = repple;
                    LogUtil.i("zhangsan", "selectRepple=" + selectRepple);
                    selectReppleid = repple.id;
                    // 输入框
                    mEdtRidgepole.setText(repple.name);
                    mSearchParam.districtId = null;
                    mSearchParam.businessId = null;

                    if (mDistrictAdapter != null)
                        mDistrictAdapter.updateUI(-1);
                    mBusinessList.setVisibility(View.INVISIBLE);
                    mCommunityList.setVisibility(View.INVISIBLE);
                    mOptionView.setVisibility(View.VISIBLE);
                    mSearchCommunityList.setVisibility(View.GONE);
                } else if (index == 2) {
                    mSearchUnitAdapter.updateUI(position);
                    SearchReppleResult.Data unit = mSearchUnitAdapter.getItem(position);
                    selectUnit = unit;
                    // 输入框
                    mEdtUnit.setText(unit.name);

                    // The unit id gates searchRoom.
                    selectUnitid = unit.id;
                    mSearchParam.districtId = null;
                    mSearchParam.businessId = null;
                    if (mDistrictAdapter != null)
                        mDistrictAdapter.updateUI(-1);
                    mBusinessList.setVisibility(View.INVISIBLE);
                    mCommunityList.setVisibility(View.INVISIBLE);
                    mOptionView.setVisibility(View.VISIBLE);
                    mSearchCommunityList.setVisibility(View.GONE);
                } else if (index == 3) {
                    // A room pick only fills the door box and hides the suggestions.
                    mSearchRoomAdapter.updateUI(position);
                    SearchReppleResult.Data room = mSearchRoomAdapter.getItem(position);
                    selectDoor = room;

                    // 输入框
                    mEdtDoor.setText(room.name);

                    mSearchParam.districtId = null;
                    mSearchParam.businessId = null;
                    if (mDistrictAdapter != null)
                        mDistrictAdapter.updateUI(-1);
                    mBusinessList.setVisibility(View.INVISIBLE);
                    mCommunityList.setVisibility(View.INVISIBLE);
                    mOptionView.setVisibility(View.VISIBLE);
                    mSearchCommunityList.setVisibility(View.GONE);
                }

            }
        });
        // 下拉框选择结果
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> option, View v, int choiceMode) {
                // 设置选择结果
                if (v instanceof TextView && option.size() > 0) {
                    // Labels are joined with a trailing space: A and B give "A B ". An empty
                    // choice leaves the text unchanged.
                    String choosedText = "";
                    for (String s : option) {
                        choosedText += s + " ";
                    }
                    ((TextView) v).setText(choosedText);
                }
                setOptions(v, option);
            }
        });

        mValuePairDialog.setSelectListener(new ValuePairSelectorDialog.OnSelectListener() {

            // Only the first option is used, because both pickers run in single-choice mode.
            @Override
            public void onSelect(List<BaseObject> option, View v, int choiceMode) {
                if (v instanceof TextView) {
                    ((TextView) v).setText(option.get(0).name);
                }

                // The clicked view's id routes the alias to the number type or the date type.
                switch (v.getId()) {
                    case R.id.txt_num_type:
                        mNumType = option.get(0).alias;
                        checkCommunityInput();
                        break;
                    case R.id.txt_date_type:
                        mDateType = option.get(0).alias;
                        checkMoreInput();
                        break;
                }
            }
        });
        // 区域按钮
        mDistrictList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // 区和商圈默认选择
                mCommunityList.setVisibility(View.INVISIBLE);
                mSelectCommunityTxt.setVisibility(View.VISIBLE);

                // Position 0 is the 不限 header; it clears all three levels and highlights the
                // header directly on its child view.
                if (position == 0) { // 不限
                    mBusinessList.setVisibility(View.INVISIBLE);
                    mSelectCommunityTxt.setText(getString(R.string.no_limit));
                    mDistrictID = null;
                    mBussinessID = null;
                    mCommunityID = null;
                    // 下拉框区字体
                    ((TextView) mDistrictList.getChildAt(0)).setTextColor(getResources().getColor(R.color.wbgreencolor));
                    ((TextView) mDistrictList.getChildAt(0)).setBackgroundColor(getResources().getColor(R.color.background));
                    mDistrictAdapter.updateUI(-1);
                } else { // 获取商圈列表
                    // List positions are offset by the header: tapping position 3 reads district
                    // item 2.
                    mDistrictID = mDistrictAdapter.getItem(position - 1).getId() + "";
                    // The business list reloads with the district, none picked, and no community.
                    mBussinessID = null;
                    mCommunityID = null;
                    ((TextView) mDistrictList.getChildAt(0)).setTextColor(getResources().getColor(R.color.txtcolor));
                    ((TextView) mDistrictList.getChildAt(0)).setBackgroundColor(getResources().getColor(R.color.line2));
                    mDistrictAdapter.updateUI(position - 1);
                    District district = mDistrictAdapter.getItem(position - 1);
                    // Business rows arrive asynchronously, and the business list becomes visible
                    // only when they do.
                    getBusinessList(district.getId());
                    mSelectCommunityTxt.setText(district.getName());
                }
                checkCommunityInput();
            }
        });

        // 商圈按钮
        mBusinessList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // 不限 on the business list keeps the district, so the label returns to the selected
                // district's name.
                if (position == 0) { // 不限
                    mCommunityList.setVisibility(View.INVISIBLE);
                    // 输入框
                    mSelectCommunityTxt.setText(mDistrictAdapter.getSelectedDistrict().getName());
                    mBussinessID = null;
                    mCommunityID = null;
                    ((TextView) mBusinessList.getChildAt(0)).setTextColor(getResources().getColor(R.color.wbgreencolor));
                    ((TextView) mBusinessList.getChildAt(0)).setBackgroundColor(getResources().getColor(R.color.white));
                    mBusinessAdapter.updateUI(-1);
                } else { // 获取小区列表
                    // 社区清除选中
                    if (mCommunityID != null)
                        mCommunityID.clear();
                    // Choosing a business empties the community id list in place, which also
                    // empties the parameter's list when setCommunityPrarms passed it this same
                    // object.
                    mBussinessID = mBusinessAdapter.getItem(position - 1).getId() + "";
                    ((TextView) mBusinessList.getChildAt(0)).setTextColor(getResources().getColor(R.color.txtcolor));
                    ((TextView) mBusinessList.getChildAt(0)).setBackgroundColor(getResources().getColor(R.color.wb_xxfont));
                    mBusinessAdapter.updateUI(position - 1);
                    Business business = mBusinessAdapter.getItem(position - 1);
                    getCommunityList(business.getId());
                    mSelectCommunityTxt.setText(business.getName());
                }
                // 验证选择参数
                checkCommunityInput();
            }
        });

        // 小区按钮
        mCommunityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (position == 0) { // 不限
                    // 输入框
                    mSelectCommunityTxt.setText(mBusinessAdapter.getSelectedBusiness().getName());
                    mCommunityID = null;
                    ((TextView) mCommunityList.getChildAt(0)).setTextColor(getResources().getColor(R.color.wbgreencolor));
                    mCommunityAdapter.updateUI(-1);
                } else {
                    // 多选部分
                    if (mCommunityID == null)
                        mCommunityID = new ArrayList<>();

                    Community community = mCommunityAdapter.getItem(position - 1);
                    String cId = community.getId() + "";

                    // Taps toggle membership, so a community can be added and removed again; the
                    // id text is the community's id.
                    if (mCommunityID.contains(cId))
                        mCommunityID.remove(cId);
                    else
                        mCommunityID.add(cId);

                    ((TextView) mCommunityList.getChildAt(0)).setTextColor(getResources().getColor(R.color.txtcolor));
                    mCommunityAdapter.updateUI(position - 1);

                    // 获取选中的小区
                    List<Community> communities = mCommunityAdapter.getSelectedCommunity();
                    // Selected names are joined with 、 and the last separator removed: A and B
                    // give A、B.
                    if (communities.size() > 0) {
                        StringBuilder names = new StringBuilder("");
                        for (Community comm : communities) {
                            names.append(comm.getTitle()).append("、");
                        }
                        names.deleteCharAt(names.length() - 1);
                        mSelectCommunityTxt.setText(names.toString());
                    } else {
                        mSelectCommunityTxt.setText(mBusinessAdapter.getSelectedBusiness().getName());
                    }
                }
                // 验证选择参数
                checkCommunityInput();
            }
        });

        // 房源列表上拉加载
        mHouseListView.setMyPullUpListViewCallBack(new SwipeMenuListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                // Posted to the list's queue so paging runs after the scroll callback returns.
                mHouseListView.post(new Runnable() {
                    @Override
                    public void run() {
                        // No next page shows the finished footer and stops; otherwise the page is
                        // raised and search(false) appends rows without the count toast.
                        if (TextUtils.isEmpty(nextPageUrl)) {
                            mHouseListView.setFinishFooter();
                        } else {
                            mPage++;
                            mHouseListView.setResetFooter();
                            search(false);
                        }
                    }
                });
            }
        });

        // 房源列表菜单打开时加载按钮状态
        mHouseListView.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
            @Override
            public void onMenuOpen(int position) {
                // Opening a menu records the row and fetches its buttons; the actions stay
                // disabled until they arrive.
                houseInfo = mListAdapter.getItem(position);
                getHouseListButtons(houseInfo.getId());

            }

            @Override
            public void onMenuClose(int position) {

            }
        });

        // 列表滑动菜单点击事件
        mHouseListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                houseInfo = mListAdapter.getItem(position);
                switch (index) {
                    case 0:
                        // A tap before the buttons load returns false and does nothing.
                        if (positionHouseButton == null) return false;
                        getHouseListMobiles(houseInfo.getId());
                        break;
                    case 1:
                        if (positionHouseButton == null) return false;
                        // When scheduling is not allowed, the server's message is shown instead of
                        // the appointment list.
                        if (!positionHouseButton.if_schedule) {
                            showAlernDialog(positionHouseButton.if_schedule_message);
                        } else {
                            // The appointment list needs options; without them getOptionsData
                            // loads them and then opens it.
                            if (mCommonOptions == null) {
                                // 获取选项数据
                                getOptionsData();
                            } else {
                                // 显示预约
                                showAppointWindow(houseInfo);
                            }
                        }
                        break;
                }
                return true;
            }
        });

        // 房源列表点击事件
        mHouseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Pick mode: houses the caller already has are refused, others are toggled in
                // HouseActivity1 and in the adapter's selection.
                if (isSelectedSingle != null) {
                    if (mSelectedHouses != null) {
                        for (GetHouseListResult.HouseInfo sel : mSelectedHouses) {
                            if (sel.getUuid().equals(mListAdapter.getItem(position).getUuid())) {
                                AlertToast("您已选择过该房源");
                                return;
                            }
                        }
                    }
                    // A row already selected is removed from the activity's selection; otherwise
                    // it is added as the single pick or one more pick.
                    if (mListAdapter.getSelectedUUid().contains(mListAdapter.getItem(position).getUuid())) {
                        if (getActivity() != null && getActivity() instanceof HouseActivity1)
                            ((HouseActivity1) getActivity()).removeSelectedData(mListAdapter.getItem(position).getUuid());
                    } else {
                        if (getActivity() != null && getActivity() instanceof HouseActivity1) {
                            if (isSelectedSingle.equals("true"))
                                ((HouseActivity1) getActivity()).addSingleData(mListAdapter.getItem(position));
                            else
                                ((HouseActivity1) getActivity()).addSelectedData(mListAdapter.getItem(position));
                        }
                    }
                    if (isSelectedSingle.equals("true")) {
                        mListAdapter.updateSingleUI(position);
                    } else {
                        mListAdapter.updateUI(position);
                    }

                } else {
                    // Browse mode: fast repeat taps and positions past the data, such as a footer
                    // row, are ignored before the detail page opens with request code 1.
                    if (BtnDoubleClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    if (position + 1 > mListAdapter.getCount()) {
                        return;
                    }
                    GetHouseListResult.HouseInfo h = mListAdapter.getItem(position);

                    Intent intent = new Intent(getContext(), HouseDetailActivity2.class);
                    intent.putExtra("id", h.getId());
                    startActivityForResult(intent, 1);
                    hideToast();
                    canToast = false;
                }

            }
        });

        // 房源状态
        mStatusGrid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 未开盘 is stored as 暂缓, and 暂缓 cannot be combined with other statuses: picking it
                // clears the others, and picking another clears it. Example: with 流通 selected,
                // tapping 未开盘 clears 流通 and stores [暂缓].
                String stat = mStatusListAdapter1.getItem(position);
                stat = "未开盘".equals(stat) ? "暂缓" : stat;
                LogUtil.i("zhangsan", "stat=" + stat);
                if (stat.equals("暂缓") && mSaleStatus != null && mSaleStatus.size() > 0 && !mSaleStatus.contains("暂缓")) {
                    mStatusListAdapter1.clearSelect();
                }
                if (!stat.equals("暂缓") && mSaleStatus != null && mSaleStatus.contains("暂缓")) {
                    mStatusListAdapter1.clearSelect();
                }
                mStatusListAdapter1.updateUI(position);
                mSaleStatus = mStatusListAdapter1.getSelectedOptions();
                // The adapter returns cell labels, so 未开盘 is replaced by 暂缓 in a copy of the list
                // before it is stored.
                if (mSaleStatus.size() > 0 && mSaleStatus.contains("未开盘")) {
                    List<String> statusList = new ArrayList<>();
                    statusList.addAll(mSaleStatus);
                    statusList.set(mSaleStatus.indexOf("未开盘"), "暂缓");
                    mSaleStatus = statusList;
                }
                checkYwInput();
            }
        });

        // 房源范围
        mScopeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 全部 excludes every other scope, and 我的房源 and 公共盘 exclude each other; the opposite
                // label is removed from mScopeStrings before the tapped cell is selected.
                String scope = mScopeListAdapter.getItem(position);
                if (scope.equals("我的房源") && mScopeStrings != null && mScopeStrings.size() > 0 && !mScopeStrings.contains("我的房源")
                        && mScopeStrings.contains("公共盘")) {
                    mScopeStrings.remove("公共盘");
                    mScopeListAdapter.notifyDataSetChanged();
                }
                if (scope.equals("公共盘") && mScopeStrings != null && mScopeStrings.size() > 0 && !mScopeStrings.contains("公共盘")
                        && mScopeStrings.contains("我的房源")) {
                    mScopeStrings.remove("我的房源");
                    mScopeListAdapter.notifyDataSetChanged();
                }
                if (scope.equals("全部") && mScopeStrings != null && mScopeStrings.size() > 0 && !mScopeStrings.contains("全部")) {
                    mScopeListAdapter.clearSelect();
                }
                if (!scope.equals("全部") && mScopeStrings != null && mScopeStrings.contains("全部")) {
                    mScopeListAdapter.clearSelect();
                }
                // The stored scope is whatever the adapter reports after the tap.
                mScopeListAdapter.updateUI(position);
                mScopeStrings = mScopeListAdapter.getSelectedOptions();
                checkYwInput();
            }
        });

        // 唯一类型
        mOnlyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mOnlyListAdapter.updateUI(position);
                mOnlyType = mOnlyListAdapter.getSelectedOption();
                checkYwInput();
            }
        });

        // 钥匙
        mkeyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Alias of the tapped key cell; null for 不限.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mKeyAdapter.updateUI(position);
                mKeyType = mKeyAdapter.getSelectedObject().alias;
                checkYwInput();
            }
        });

        mSkGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSkAdapter.updateUI(position);
                mSkType = mSkAdapter.getSelectedObject().alias;
                checkYwInput();
            }
        });

        // 业主
        myzGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mYzAdapter.updateUI(position);
                mYzType = mYzAdapter.getSelectedObject().alias;
                checkYwInput();
            }
        });

        // 住宅品类
        mHouseTypeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mHouseTypeAdapter.updateUI(position);
                mCategory = mHouseTypeAdapter.getSelectedObject().alias;
                checkMoreInput();
            }
        });

        // 用途
        mUsageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mUsageListAdapter.updateUI(position);
                mCommunityType = mUsageListAdapter.getSelectedOptions();
                checkMoreInput();
            }
        });

        // 建筑类型
        mTypeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTypeListAdapter.updateUI(position);
                mArchType = mTypeListAdapter.getSelectedOptions();
                checkMoreInput();
            }
        });

        // 装修状况
        mZxTypeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mZxTypeListAdapter.updateUI(position);
                mZxType = mZxTypeListAdapter.getSelectedOptions();
                checkMoreInput();
            }
        });

        // 房源等级
        mlevelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mlevelListAdapter.updateUI(position);
                mLevelType = mlevelListAdapter.getSelectedOptions();
                checkMoreInput();
            }
        });

        mZylpGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // updateStatusUI selects the cell; checkMoreInput then compares the alias with
                // preZylp.
                mZylpAdapter.updateStatusUI(position);
                mZytl = mZylpAdapter.getSelectedObject().alias;
                checkMoreInput();
            }
        });

        // 朝向
        mDirectionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDirectionListAdapter.updateUI(position);
                mDirection = mDirectionListAdapter.getSelectedOptions();
                checkfwInput();
            }
        });

        // 楼层
        mFloorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mFloorListAdapter.updateUI(position);
                // A grid floor choice clears the typed floors. Emptying them fires their watchers,
                // which keep this choice because they only act on non-empty text.
                mFloorRange = mFloorListAdapter.getSelectedRange();
                mMinFloorEdt.setText(null);
                mMaxFloorEdt.setText(null);
                checkfwInput();
            }
        });

        // 价格
        mPriceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPriceGridAdapter.updateUI(position);
                Range range = mPriceGridAdapter.getSelectedRange();
                // A range whose upper bound is 0 is open-ended and gets 999999999 as its top: 500
                // to 0 becomes 500 to 999999999.
                if (range != null && Integer.parseInt(range.t) == 0)
                    mPriceRange = new Range(range.f, "999999999");
                else
                    mPriceRange = range;

                // Clearing the typed boxes fires their watchers with empty text, which leave the
                // grid choice alone.
                lowPrice.setText("");
                highPrice.setText("");
                checkfwInput();
            }
        });

        // 单价
        mPriceUnitGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPriceUnitGridAdapter.updateUI(position);
                Range range = mPriceUnitGridAdapter.getSelectedRange();
                if (range != null && Integer.parseInt(range.t) == 0)
                    mPriceUnitRange = new Range(range.f, "999999999");
                else
                    mPriceUnitRange = range;

                lowUnitPrice.setText("");
                highUnitPrice.setText("");
                checkfwInput();
            }
        });

        // 低单价
        lowUnitPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing a unit price drops the grid choice, so only one source of unit price
                // stays active.
                if (s.length() > 0) {
                    if (mPriceUnitGridAdapter != null)
                        mPriceUnitGridAdapter.reSet();
                    mPriceUnitRange = null;
                }
                checkfwInput();
            }
        });

        // 高单价
        highUnitPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    if (mPriceUnitGridAdapter != null)
                        mPriceUnitGridAdapter.reSet();
                    mPriceUnitRange = null;
                }
                checkfwInput();
            }
        });

        // 房型
        mRoomRangeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mRoomGridAdapter.updateUI(position);
                String room = mRoomGridAdapter.getSelectedOption();
                // Keeps the first character of the tapped label; no selection gives null.
                if (room != null)
                    mRoom = room.substring(0, 1);
                else
                    mRoom = null;
                checkfwInput();
            }
        });

        // 面积
        mAreaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAreaGridAdapter.updateUI(position);
                mArchsqureRange = mAreaGridAdapter.getSelectedRange();
                checkfwInput();

            }
        });

        // 低总价
        lowPrice.addTextChangedListener(new TextWatcher() {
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
                    mPriceRange = null;
                }
                checkfwInput();
            }
        });

        // 高总价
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
                    mPriceRange = null;
                }
                checkfwInput();
            }
        });

        // 最小楼层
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
                // Any typed floor drops the grid floor range.
                if (!TextUtils.isEmpty(min)) {
                    if (mFloorListAdapter != null)
                        mFloorListAdapter.updateUI(-1);
                    mFloorRange = null;
                }
                checkfwInput();
            }
        });

        // 最大楼层
        mMaxFloorEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String min = s.toString();
                if (!TextUtils.isEmpty(min)) {
                    if (mFloorListAdapter != null)
                        mFloorListAdapter.updateUI(-1);
                    mFloorRange = null;
                }
                checkfwInput();
            }
        });
        // 加载区域列表
        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab 0 loads districts only while none are loaded; when the menu already reports
                // this tab as current, nothing is loaded.
                if (mFilterMenu.getCurrentTabPosition() == 0) {
                    return;
                }

                if (mDistricts == null || mDistricts.size() == 0) {
                    getDistrictList();
                }

            }
        }, 0);

        // 加载房屋等信息
        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("zhangsan", "cc11=" + mFilterMenu.getCurrentTabPosition());
                // The 房屋 loader builds the direction, floor, room, area, price and unit price
                // adapters. It fetches options first when none exist; with options present it only
                // creates adapters that are still missing.
                if (mFilterMenu.getCurrentTabPosition() == 1) return;
                LogUtil.i("zhangsan", "mm=" + mCommonOptions);
                if (mCommonOptions == null) {
                    LoadingDialog.showLoadingDialog(getContext());

                    // 获取默认数据
                    String token = PreferenceUtils.readStrConfig("token", getContext(), "");
                    mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                        @Override
                        public void onResponse(HttpResponse<CommonOptions> response) {
                            LoadingDialog.dismissLoadingDialog();

                            // A fetch here rebuilds all six adapters, replacing any built earlier.
                            if (response.response.code() == 200 &&
                                    response.result != null) {

                                if (getContext() != null) {
                                    PreferenceUtils.writeObjectConfig("common_option", response.result, getContext());
                                }

                                mCommonOptions = response.result;

                                // 设置筛选
                                mDirectionListAdapter = new OptionMultiListAdapter1(getContext(), mCommonOptions.options.direction);

                                mFloorListAdapter = new RangListAdapter(getContext(), mCommonOptions.options.floorRange, "层");
                                mDirectionGrid.setAdapter(mDirectionListAdapter);
                                mFloorGrid.setAdapter(mFloorListAdapter);

                                mRoomGridAdapter = new OptionSingleListAdapter2(getContext(), mCommonOptions.options.room_range);
                                mRoomRangeGridView.setAdapter(mRoomGridAdapter);

                                mAreaGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.arch_square_range, "㎡");
                                mAreaGridView.setAdapter(mAreaGridAdapter);
                                mPriceGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.source_sale_price_upgrade, "万");
                                mPriceGridView.setAdapter(mPriceGridAdapter);
                                mPriceUnitGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.source_sale_price_single, "k");
                                mPriceUnitGridView.setAdapter(mPriceUnitGridAdapter);
                            } else {
                                AlertToast(R.string.network_error);
                            }
                        }

                        @Override
                        public void onFailure(Call call, IOException exception) {
                            LoadingDialog.dismissLoadingDialog();
                            AlertToast(R.string.network_error);
                        }
                    });
                } else {
                    LogUtil.i("zhangsan", "mm1=" + mDirectionListAdapter);
                    if (mDirectionListAdapter == null) {
                        LogUtil.i("zhangsan", "mm2=" + mCommonOptions.options.direction.size());
                        mDirectionListAdapter = new OptionMultiListAdapter1(getContext(), mCommonOptions.options.direction);
                        mDirectionGrid.setAdapter(mDirectionListAdapter);
                    }
                    if (mFloorListAdapter == null) {
                        mFloorListAdapter = new RangListAdapter(getContext(), mCommonOptions.options.floorRange, "层");
                        mFloorGrid.setAdapter(mFloorListAdapter);
                    }
                    if (mRoomGridAdapter == null) {
                        mRoomGridAdapter = new OptionSingleListAdapter2(getContext(), mCommonOptions.options.room_range);
                        mRoomRangeGridView.setAdapter(mRoomGridAdapter);
                    }
                    if (mAreaGridAdapter == null) {
                        mAreaGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.arch_square_range, "㎡");
                        mAreaGridView.setAdapter(mAreaGridAdapter);
                    }
                    if (mPriceGridAdapter == null) {
                        mPriceGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.source_sale_price_upgrade, "万");
                        mPriceGridView.setAdapter(mPriceGridAdapter);
                    }
                    if (mPriceUnitGridAdapter == null) {
                        mPriceUnitGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.source_sale_price_single, "k");
                        mPriceUnitGridView.setAdapter(mPriceUnitGridAdapter);
                    }
                }
            }
        }, 1);

        // 加载业务信息
        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 业务 loader builds the status and only-type adapters; status starts on 流通 and
                // only-type on its first cell.
                if (mFilterMenu.getCurrentTabPosition() == 2) return;

                if (mCommonOptions == null) {
                    LoadingDialog.showLoadingDialog(getContext());

                    // 获取默认数据
                    String token = PreferenceUtils.readStrConfig("token", getContext(), "");
                    mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                        @Override
                        public void onResponse(HttpResponse<CommonOptions> response) {
                            LoadingDialog.dismissLoadingDialog();

                            if (response.response.code() == 200 &&
                                    response.result != null) {

                                if (getContext() != null) {
                                    PreferenceUtils.writeObjectConfig("common_option", response.result, getContext());
                                }
                                mCommonOptions = response.result;
                                mStatusListAdapter1 = new OptionMultiListAdapter1(getContext(), mCommonOptions.options.saleStatus);
                                mStatusGrid1.setAdapter(mStatusListAdapter1);
                                // indexOf gives -1 when 流通 is not among the statuses, and that
                                // value is passed to updateUI as is.
                                int initStatusPosition = mCommonOptions.options.saleStatus.indexOf("流通");
                                mStatusListAdapter1.updateUI(initStatusPosition);

                                mSearchParam.only_type = "不限";
                                mOnlyListAdapter = new OptionSingleListAdapter2(getContext(), mCommonOptions.options.onlyTypes);
                                mOnlyGrid.setAdapter(mOnlyListAdapter);
                                mOnlyListAdapter.updateUI(0);
                            } else {
                                AlertToast(R.string.network_error);
                            }
                        }

                        @Override
                        public void onFailure(Call call, IOException exception) {
                            LoadingDialog.dismissLoadingDialog();
                            AlertToast(R.string.network_error);
                        }
                    });
                } else {
                    if (mStatusListAdapter1 == null) {
                        mStatusListAdapter1 = new OptionMultiListAdapter1(getContext(), mCommonOptions.options.saleStatus);
                        mStatusGrid1.setAdapter(mStatusListAdapter1);
                        int initStatusPosition = mCommonOptions.options.saleStatus.indexOf("流通");
                        mStatusListAdapter1.updateUI(initStatusPosition);
                    }
                    if (mOnlyListAdapter == null) {
                        mOnlyListAdapter = new OptionSingleListAdapter2(getContext(), mCommonOptions.options.onlyTypes);
                        mOnlyGrid.setAdapter(mOnlyListAdapter);
                        mOnlyListAdapter.updateUI(0);
                        mSearchParam.only_type = "不限";
                    }
                }
            }
        }, 2);

        // 加载更多筛选
        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 更多 loader builds the level, usage, building type and decoration adapters in
                // the same fetch-or-create-missing way.
                if (mFilterMenu.getCurrentTabPosition() == 3) return;

                if (mCommonOptions == null) {

                    LoadingDialog.showLoadingDialog(getContext());
                    // 获取默认数据
                    String token = PreferenceUtils.readStrConfig("token", getContext(), "");
                    mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                        @Override
                        public void onResponse(HttpResponse<CommonOptions> response) {
                            LoadingDialog.dismissLoadingDialog();

                            if (response.response.code() == 200 &&
                                    response.result != null) {

                                if (getContext() != null) {
                                    PreferenceUtils.writeObjectConfig("common_option", response.result, getContext());
                                }
                                mCommonOptions = response.result;

                                mlevelListAdapter = new OptionMultiListAdapter1(getContext(), mCommonOptions.options.level);
                                mUsageListAdapter = new OptionMultiListAdapter1(getContext(), mCommonOptions.options.ac_community_type);
                                mTypeListAdapter = new OptionMultiListAdapter1(getContext(), mCommonOptions.options.archType);
                                mZxTypeListAdapter = new OptionMultiListAdapter1(getContext(), mCommonOptions.options.decorationLevel);
                                mUsageGrid.setAdapter(mUsageListAdapter);
                                mTypeGrid.setAdapter(mTypeListAdapter);
                                mZxTypeGrid.setAdapter(mZxTypeListAdapter);
                                mlevelGrid.setAdapter(mlevelListAdapter);


                            } else {
                                AlertToast(R.string.network_error);
                            }
                        }

                        @Override
                        public void onFailure(Call call, IOException exception) {
                            LoadingDialog.dismissLoadingDialog();
                            AlertToast(R.string.network_error);
                        }
                    });
                } else {
                    if (mlevelListAdapter == null) {
                        mlevelListAdapter = new OptionMultiListAdapter1(getContext(), mCommonOptions.options.level);
                        mlevelGrid.setAdapter(mlevelListAdapter);
                    }
                    if (mUsageListAdapter == null) {
                        mUsageListAdapter = new OptionMultiListAdapter1(getContext(), mCommonOptions.options.ac_community_type);
                        mUsageGrid.setAdapter(mUsageListAdapter);
                    }
                    if (mTypeListAdapter == null) {
                        mTypeListAdapter = new OptionMultiListAdapter1(getContext(), mCommonOptions.options.archType);
                        mTypeGrid.setAdapter(mTypeListAdapter);
                    }
                    if (mZxTypeListAdapter == null) {
                        mZxTypeListAdapter = new OptionMultiListAdapter1(getContext(), mCommonOptions.options.decorationLevel);
                        mZxTypeGrid.setAdapter(mZxTypeListAdapter);
                    }
                }
            }
        }, 3);
        // tab关闭时判断tab字体颜色
        mFilterMenu.setOnDismissListener(new DropDownMenu1.onDismissListener() {

            // Each tab's text color follows its check method, which also refreshes the panel's
            // reset label.
            @Override
            public void onDismiss() {
                // 更改文字颜色
                mFilterMenu.setTabTextColor(0, checkCommunityInput());
                mFilterMenu.setTabTextColor(1, checkfwInput());
                mFilterMenu.setTabTextColor(2, checkYwInput());
                mFilterMenu.setTabTextColor(3, checkMoreInput());

            }
        });

    }

    /**
     * Shows community suggestions for the typed words and switches to mode 0; non-200 answers and
     * failures are only logged.
     */
    private void searchCommunity(final String words) {
        mCommunityRequest.searchCommunity(words, SearchCommunityResult.class,
                new OkHttpCallback<SearchCommunityResult>() {
                    @Override
                    public void onResponse(HttpResponse<SearchCommunityResult> httpResponse) {
                        if (httpResponse.response.code() == 200) {
                            mOptionView.setVisibility(View.GONE);
                            mSearchCommunityList.setVisibility(View.VISIBLE);
                            index = 0;
                            mSearchCommunityAdapter = new CommunityPickerAdapter(getContext(), httpResponse.result.communities);
                            mSearchCommunityList.setAdapter(mSearchCommunityAdapter);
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

    private void searchRepple(final String words) {
        // Building suggestions need a community: with several ids the first one is used, and with
        // none the call does nothing.
        if (mCommunityID != null && mCommunityID.size() > 0) {
            mCommunityRequest.searchRepple(mCommunityID.get(0), words, SearchReppleResult.class,
                    new OkHttpCallback<SearchReppleResult>() {
                        @Override
                        public void onResponse(HttpResponse<SearchReppleResult> httpResponse) {
                            if (httpResponse.response.code() == 200) {
                                mOptionView.setVisibility(View.GONE);
                                mSearchCommunityList.setVisibility(View.VISIBLE);
                                index = 1;
                                mSearchReppleAdapter = new RepplePickerAdapter(getContext(), httpResponse.result.data);
                                mSearchCommunityList.setAdapter(mSearchReppleAdapter);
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
    }

    private void searchUnit(final String words) {
        // Unit suggestions need a picked building and a community.
        if (selectReppleid != null && mCommunityID != null && mCommunityID.size() > 0) {
            mCommunityRequest.searchUnit(mCommunityID.get(0), selectReppleid, words, SearchReppleResult.class,
                    new OkHttpCallback<SearchReppleResult>() {
                        @Override
                        public void onResponse(HttpResponse<SearchReppleResult> httpResponse) {
                            if (httpResponse.response.code() == 200) {
                                mOptionView.setVisibility(View.GONE);
                                mSearchCommunityList.setVisibility(View.VISIBLE);
                                index = 2;
                                mSearchUnitAdapter = new RepplePickerAdapter(getContext(), httpResponse.result.data);
                                mSearchCommunityList.setAdapter(mSearchUnitAdapter);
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
    }

    private void searchRoom(final String words) {
        // Room suggestions need a picked unit, and also pass the building id.
        if (selectUnitid != null && mCommunityID != null && mCommunityID.size() > 0) {
            mCommunityRequest.searchRoom(mCommunityID.get(0), selectReppleid, selectUnitid, words, SearchReppleResult.class,
                    new OkHttpCallback<SearchReppleResult>() {
                        @Override
                        public void onResponse(HttpResponse<SearchReppleResult> httpResponse) {
                            if (httpResponse.response.code() == 200) {
                                mOptionView.setVisibility(View.GONE);
                                mSearchCommunityList.setVisibility(View.VISIBLE);
                                index = 3;
                                mSearchRoomAdapter = new RepplePickerAdapter(getContext(), httpResponse.result.data);
                                mSearchCommunityList.setAdapter(mSearchRoomAdapter);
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
    }

    /**
     * Shows the option dialog for a view, fetching and caching options first when none are loaded.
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
     * Picks title, choice mode and data by the clicked view's id; only house level is single
     * choice, and unlisted ids show nothing.
     */
    private void showOptions(View v) {
        switch (v.getId()) {
            case R.id.txt_type:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.communityType);
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.communityType, v);
                break;
            case R.id.txt_structure:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.archStructure);
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.archStructure, v);
                break;
            case R.id.txt_arch_type:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.archType);
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.archType, v);
                break;
            case R.id.txt_supporting:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.supporting);
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.supporting, v);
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
            case R.id.txt_house_level:
                mOptionsDialog.setTitle("房源等级");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.level, v);
                break;
            case R.id.txt_property:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.ownershipType);
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.ownershipType, v);
                break;
            case R.id.txt_house_state:
                mOptionsDialog.setTitle("房源状态");
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.saleStatus, v);
                break;
            case R.id.txt_source:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.comeFrom);
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.source_come_from, v);
                break;
        }
    }

    /**
     * Counterpart of showOptions: the same view id decides which parameter list receives the
     * labels.
     */
    private void setOptions(View v, List<String> result) {
        switch (v.getId()) {
            case R.id.txt_type:
                mSearchParam.communityType = result;
                break;
            case R.id.txt_structure:
                mSearchParam.archStructure = result;
                break;
            case R.id.txt_arch_type:
                mSearchParam.archType = result;
                break;
            case R.id.txt_supporting:
                mSearchParam.supporting = result;
                break;
            case R.id.txt_decoration:
                mSearchParam.decorationLevel = result;
                break;
            case R.id.txt_direction:
                mSearchParam.direction = result;
                break;
            case R.id.txt_house_level:
                mSearchParam.level = result;
                break;
            case R.id.txt_property:
                mSearchParam.ownershipType = result;
                break;
            case R.id.txt_house_state:
                mSearchParam.saleStatus = result;
                break;
            case R.id.txt_source:
                mSearchParam.comeFrom = result;
                break;
        }
    }

    /**
     * Date picker from 70 years back to 10 years ahead, starting at the current time. The chosen
     * day is written by view id to mStartAt or mEndAt as yyyy-MM-dd, then the more label is
     * re-evaluated.
     */
    private void showTimePicker(final View v, Type type) {
        Calendar cMin = Calendar.getInstance();
        cMin.add(Calendar.YEAR, -70);
        Calendar cMax = Calendar.getInstance();
        cMax.add(Calendar.YEAR, 10);

        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        String timeString = "";
                        // Views other than the start and end labels receive an empty string.
                        switch (v.getId()) {
                            case R.id.txt_date_start:
                                timeString = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                mStartAt = timeString;
                                break;
                            case R.id.txt_date_end:
                                timeString = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                mEndAt = timeString;
                                break;
                        }
                        ((TextView) v).setText(timeString);
                        checkMoreInput();
                    }
                })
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
                .setThemeColor(getResources().getColor(R.color.app_theme_color))
                .setType(type)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.neirong))
                .setWheelItemTextSize(16)
                .setToolBarTextColor(getResources().getColor(R.color.white))
                .build();

        // Uses the activity's support fragment manager, so the fragment must be attached.
        mDialogAll.show(getActivity().getSupportFragmentManager(), "mDialogAll");
    }

    /**
     * Loads mPage with the shared parameter. Page 1 replaces the rows and later pages append; a
     * successful load also caches the accumulated rows. isShowToast asks for the total count after
     * success.
     */
    private void search(final boolean isShowToast) {
        // The loading dialog is skipped when the refresh layout is in state 2 and for pages after
        // the first.
        if (this.swipeRefreshLayout.getState() != 2) {
            if (mPage == 1) {
                LoadingDialog.showLoadingDialog(getContext());
            }
        }

        // The category is copied at send time, so the adapter shows rows with the category they
        // were fetched under.
        mSearchParam.category = mCategory;
        adapterCategory = mCategory;
        mHouseRequest.getHouseList(mPage, mSearchParam, GetHouseListResult.class, new OkHttpCallback<GetHouseListResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseListResult> httpResponse) {
                LoadingDialog.dismissLoadingDialog();
                swipeRefreshLayout.refreshFinish();

                // OkHttpUtil.checkCode can stop handling here based on the body; the refresh and
                // loading dialog are already ended by then.
                if (!OkHttpUtil.checkCode(httpResponse.result, getContext())) {
                    return;
                }

                if (httpResponse.response.code() == 200) {
                    mIsSearch = true;
                    if (isShowToast) {
                        searchCounter();
                    }
                    nextPageUrl = httpResponse.result.next_page_url;
                    // On page 1 the response's list object replaces mHouseList; later pages are
                    // appended to it.
                    if (mPage == 1) {
                        mHouseList = httpResponse.result.getHouseinfo();
                    } else {
                        mHouseList.addAll(httpResponse.result.getHouseinfo());
                    }
                    // An empty result shows mEmptyView and makes it the pull target; the cache is
                    // not written in that case.
                    if (mHouseList == null || mHouseList.size() == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mHouseListView.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(mEmptyView);
                        return;
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                        mHouseListView.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshView(mHouseListView);
                        // The adapter is created once and later fed new rows with setDataSource.
                        if (mListAdapter == null) {
                            mListAdapter = new HouseListAdapter66(getContext(), mHouseList, adapterCategory);
                            mHouseListView.setAdapter(mListAdapter);
                        } else {
                            mListAdapter.setDataSource(mHouseList, adapterCategory);
                        }
                    }
                    //缓存
                    GetHouseListResult cache = new GetHouseListResult();
                    cache.setHouseinfo(mHouseList);
                    String cacheString = GsonUtil.objectToJson(cache);
                    // The cache stores all rows loaded so far, not only the newest page.
                    PreferenceUtils.writeStrConfig("sale_house_cache", cacheString, getContext());
                } else {
                    // A non-200 answer removes the footer and shows an error toast.
                    mHouseListView.removefooterView();
                    AlertToast(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Failures are handled only while attached.
                if(getActivity() != null && isAdded()) {
                    mHouseListView.removefooterView();
                    swipeRefreshLayout.refreshFinish();
                    LoadingDialog.dismissLoadingDialog();
                    AlertToast(R.string.network_error);
                }
            }
        });
    }

    /**
     * 搜索
     */
    private void searchCounter() {
        // Count request with the same page and parameter; only a 200 with a body shows the total,
        // e.g. 已为您找到25套房源.
        mHouseRequest.getHouseListCounter(mPage, mSearchParam, GetHouseListResult.class, new OkHttpCallback<GetHouseListResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseListResult> httpResponse) throws IOException {
                LogUtil.i("tester", "enter duoshao");
                if (httpResponse.response.code() == 200 && httpResponse.result != null) {
                    AlertHouseNumToast("已为您找到" + httpResponse.result.total + "套房源");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * 点击空白，关闭弹框透明效果
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        /**
         * Restores full window alpha when a popup closes.
         */
        @Override
        public void onDismiss() {
            DisplayUtil.setBackgroundAlpha(getActivity(), 1.0f);
        }
    }

    /**
     * Shows the count in a custom centered toast; zero or negative counts and a detached fragment
     * show nothing.
     */
    private void showNumberToast(int number) {
        if (number <= 0 || getContext() == null) {
            return;
        }

        Toast imageToast = new Toast(getContext());
        View layout = View.inflate(getContext(), R.layout.toast, null);
        TextView tipTextView = (TextView) layout.findViewById(R.id.tipTextView);

        tipTextView.setText("已为您找到" + number+"套房源");
        imageToast.setView(layout);
        imageToast.setGravity(Gravity.CENTER, 0, 0);
        imageToast.show();

    }




    private void getDistrictList() {
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        // When no city id is stored, the default passed here is used.
        int cityId = PreferenceUtils.readIntConfig("cityid", getContext(), 159);
        mCommonRequest.getDistrictList(cityId + "", token, DistrictList.class, new OkHttpCallback<DistrictList>() {
            @Override
            public void onResponse(HttpResponse<DistrictList> response) {
                // The adapter is created once and refreshed in place on later loads.
                if (response.response.code() == 200) {
                    mDistricts = response.result.getDistrictList();
                    if (mDistrictAdapter == null) {
                        mDistrictAdapter = new AreaFilterDistrictAdapter(getContext(), response.result.getDistrictList());
                        mDistrictList.setAdapter(mDistrictAdapter);
                    } else {
                        mDistrictAdapter.setDataSource(response.result.getDistrictList());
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
     * Loads businesses of a district and shows the business list when they arrive; errors use a
     * long toast.
     */
    private void getBusinessList(final int districtId) {
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        mCommonRequest.getBusinessList(Integer.toString(districtId), token, BusinessList.class,
                new OkHttpCallback<BusinessList>() {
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
                            Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Loads communities of a business and shows that list on arrival.
     */
    private void getCommunityList(final int businessId) {
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        mCommonRequest.getCommunityList(Integer.toString(businessId), token, CommunityList.class,
                new OkHttpCallback<CommunityList>() {
                    @Override
                    public void onResponse(HttpResponse<CommunityList> httpResponse) {
                        if (httpResponse.response.code() == 200) {
                            mCommunityList.setVisibility(View.VISIBLE);
                            if (mCommunityAdapter == null) {
                                mCommunityAdapter = new AreaFilterCommunityAdapter(getContext(),
                                        httpResponse.result.getCommunitylist());
                                mCommunityList.setAdapter(mCommunityAdapter);
                            } else {
                                mCommunityAdapter.setDataSource(httpResponse.result.getCommunitylist());
                            }
                        } else {
                            AlertToastLong(R.string.network_error);
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        AlertToastLong(R.string.network_error);
                    }
                });
    }


    /**
     * Builds a fresh bundle with type SK plus the house id and uuid. The popup and its list are
     * built once, and the list listener reads mAppointBundle, so each tap replaces type and name
     * with the chosen schedule type before opening HouseAppointActivity.
     */
    private void showAppointWindow(GetHouseListResult.HouseInfo mHouseInfo) {
        final Bundle b = new Bundle();
        mAppointBundle = b;
        b.putString("type", "SK");
        b.putString("houseId", mHouseInfo.getId() + "");  //房源id
        b.putString("houseUuid", mHouseInfo.getUuid());//房源uuid

        if (mAppointPopupWindow == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.popwindow_appoint, null, false);

            // 创建一个PopuWidow对象
            mAppointPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);

            TextView cancelButton = (TextView) view.findViewById(R.id.txt_cancel);
            ListView scheduleList = (ListView) view.findViewById(R.id.scheduleList);
            // Schedule types are read from options when the popup is first built; later option
            // loads do not change this list.
            final TrackTypeListAdapter trackTypeListAdapter = new TrackTypeListAdapter(getContext(),
                    mCommonOptions.options.source_schedule_type);
            scheduleList.setAdapter(trackTypeListAdapter);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideAppointWindow();
                }
            });
            scheduleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mAppointBundle.putString("type", mCommonOptions.options.source_schedule_type.get(position).type);
                    mAppointBundle.putString("name", mCommonOptions.options.source_schedule_type.get(position).name);
                    startActivity(new Intent(getContext(), HouseAppointActivity.class).putExtra("bundle", mAppointBundle));
                    hideAppointWindow();
                }
            });

            mAppointPopupWindow.setAnimationStyle(R.style.AnimationPop);
            // 设置背景
            mAppointPopupWindow.setBackgroundDrawable(new BitmapDrawable());

            // On dismiss the window alpha returns to 1.
            mAppointPopupWindow.setOnDismissListener(new poponDismissListener());
        }

        mAppointPopupWindow.showAtLocation(getActivity().getWindow().getDecorView(),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void hideAppointWindow() {
        if (mAppointPopupWindow != null && mAppointPopupWindow.isShowing()) {
            mAppointPopupWindow.dismiss();
        }
    }

    /**
     * Non-cancelable notice with one OK button.
     */
    private void showAlernDialog(String content) {
        builder = new CustomDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setMessage(content);
        builder.setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Range window for area, room, hall, toilet, floor and finish year. It is built once; each
     * open clears both boxes, reloads the number columns for the tapped view and reattaches the
     * buttons, so confirm writes to the range of that view.
     */
    private void showRangeWindow(final View clickView) {
        if (mRangeWindow == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.popwindow_range_input, null, false);
            // 创建一个PopuWidow对象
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
                    // Picking a from value narrows the to list to the values after it: with ten
                    // values and position 2 picked, the to list starts at the fourth value and
                    // holds 10 - 2 - 1 = 7.
                    int from = mFromAdapter.getItem(position);
                    mMinEdt.setText(Integer.toString(from));
                    mToAdapter.setFrom(mFromAdapter.getItem(position + 1));
                    mToAdapter.setCount(mFromAdapter.getCount() - position -1);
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
            case R.id.txt_area_range:
                mFromAdapter.update(100, 10, 10);
                mToAdapter.update(100, 10, 10);
                break;
            case R.id.txt_room_count:
                mFromAdapter.update(10, 1, 1);
                mToAdapter.update(10, 1, 1);
                break;
            case R.id.txt_hall_count:
                mFromAdapter.update(10, 1, 1);
                mToAdapter.update(10, 1, 1);
                break;
            case R.id.txt_toilet_count:
                mFromAdapter.update(10, 1, 1);
                mToAdapter.update(10, 1, 1);
                break;
            case R.id.txt_floor:
                mFromAdapter.update(35, 1, 1);
                mToAdapter.update(35, 1, 1);
                break;
            case R.id.txt_finish_time:
                mFromAdapter.update(6, 1980, 10);
                mToAdapter.update(6, 1980, 10);
                break;


        }
        View bottomView = mRangeWindow.getContentView();
        Button confirmButton= (Button) bottomView.findViewById(R.id.btn_confirm);
        Button cancelButton = (Button) bottomView.findViewById(R.id.btn_cancel);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both ends are required and compared as integers; min 3 with max 2 is refused.
                String minStr = mMinEdt.getText().toString().trim();
                String maxStr = mMaxEdt.getText().toString().trim();

                if (TextUtils.isEmpty(minStr) || TextUtils.isEmpty(maxStr)) {
                    Toast.makeText(getContext(), "请输入完整范围", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (Integer.parseInt(minStr) > Integer.parseInt(maxStr)) {
                    Toast.makeText(getContext(), "最小值不能大于最大值", Toast.LENGTH_SHORT).show();
                    return;
                }

                Range range = new Range();
                range.f = minStr;
                range.t = maxStr;

                // The range goes to the parameter field for the tapped view, and the view shows it
                // with a unit, e.g. 2-3室.
                switch (clickView.getId()) {
                    case R.id.txt_area_range:
                        if (clickView instanceof TextView) {
                            ((TextView)clickView).setText(minStr + "-" + maxStr + "平");
                        }
                        mSearchParam.archsqureRange = range;
                        break;
                    case R.id.txt_room_count:
                        mRoomCountMin = minStr;
                        mRoomCountMax = maxStr;
                        if (clickView instanceof TextView) {
                            ((TextView)clickView).setText(mRoomCountMin +  "-" + mRoomCountMax + "室");
                        }
                        mSearchParam.roomRange = range;
                        break;
                    case R.id.txt_hall_count:
                        mHallCountMin = minStr;
                        mHallCountMax = maxStr;
                        if (clickView instanceof TextView) {
                            ((TextView)clickView).setText(mHallCountMin +  "-" + mHallCountMax + "厅");
                        }
                        mSearchParam.hallRange = range;
                        break;
                    case R.id.txt_toilet_count:
                        if (clickView instanceof TextView) {
                            ((TextView)clickView).setText(minStr + "-" + maxStr + "卫");
                        }
                        mSearchParam.toilet = range;
                        break;
                    case R.id.txt_floor:
                        mFloorMin = minStr;
                        mFloorMax = maxStr;
                        if (clickView instanceof TextView) {
                            ((TextView)clickView).setText(mFloorMin +  "-" + mFloorMax + "层");
                        }
                        mSearchParam.floorName = range;
                        break;
                    case R.id.txt_finish_time:
                        if (clickView instanceof TextView) {
                            ((TextView)clickView).setText(minStr + "-" + maxStr + "年");
                        }
                        mSearchParam.deliveryAt = range;
                        break;

                }

                if (mRangeWindow != null && mRangeWindow.isShowing()) {
                    mRangeWindow.dismiss();
                }


            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRangeWindow != null && mRangeWindow.isShowing()) {
                    mRangeWindow.dismiss();
                }
            }
        });

        mRangeWindow.setAnimationStyle(R.style.AnimationPop);
        // 设置背景
        mRangeWindow.setBackgroundDrawable(new BitmapDrawable());

        mRangeWindow.showAsDropDown(clickView);
    }

    /**
     * Asks the server to place a call for a house. Code 1000 keeps the call details for the trace
     * page, any other code shows the server message; isCall is not set on this path.
     */
    private void callPhone(String id, String mobile) {
        callRequest.call(mobile, "sources", id, CallResponse.class, new OkHttpCallback<CallResponse>() {
            @Override
            public void onResponse(HttpResponse<CallResponse> httpResponse) {
                if (200 == httpResponse.response.code()) {
                    if (httpResponse.result.code == 1000) {
                        AlertToastLong("正在呼叫,请注意接听系统来电...");
                        bundle = new Bundle();
                        bundle.putString("toable_type", "sources");
                        bundle.putString("toable_id", id + "");
                        bundle.putString("orderId", httpResponse.result.orderId);
                        bundle.putString("callId", httpResponse.result.callSid);

                    } else {
                        AlertToast(httpResponse.result.message);
                    }

                } else {
                    AlertToast("请求失败  " + httpResponse.response.code());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Only the network-unavailable message is shown as is; other failures get a
                // generic retry text.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ?
                        e.getMessage() : "请求失败,请稍后再试");
            }
        });
    }

    /**
     * Loads options for the appointment list, caches them and then opens the list for houseInfo.
     * It uses the host activity's progress dialog, so the host must be a BaseActivity.
     */
    private void getOptionsData() {
        ((BaseActivity) getActivity()).showProgressDialog();
        OkHttpCallback<CommonOptions> callback = new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                ((BaseActivity) getActivity()).hideProgressDialog();
                // Any response with a body counts as success here; the HTTP code is not checked.
                if (httpResponse != null && httpResponse.result != null) {
                    CommonOptions result = httpResponse.result;
                    mCommonOptions = result;
                    // 更多 -- 跟进预约 配置
                    showAppointWindow(houseInfo);
                    PreferenceUtils.writeObjectConfig("common_option", result, getContext());
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                ((BaseActivity) getActivity()).hideProgressDialog();
                if (!TextUtils.isEmpty(e.getMessage()) && "网络不可用,请检查网络".equals(e.getMessage())){
                    AlertToast(e.getMessage());
                }
            }
        };
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        new CommonRequest(getContext()).getCommonOptions(token,CommonOptions.class,callback);
    }
    private void getHouseListButtons(int houseId) {
        // Clearing first means menu taps are refused while this row's buttons load.
        positionHouseButton = null;
        ((BaseActivity) getActivity()).showProgressDialog();
        mHouseRequest.getHouseListButtons(houseId, GetHouseButtonsResult.class, new OkHttpCallback<GetHouseButtonsResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseButtonsResult> httpResponse) throws IOException {
                ((BaseActivity) getActivity()).hideProgressDialog();
                if (httpResponse.response.code() == 200 && httpResponse.result != null && httpResponse.result.data != null) {
                    positionHouseButton = httpResponse.result.data;
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                ((BaseActivity) getActivity()).hideProgressDialog();
            }
        });
    }
    /**
     * Loads the phone lists for a house and opens the popup; which list is shown depends on
     * community_scope_message.
     */
    private void getHouseListMobiles(int houseId) {
        positionHouseMobiles = null;
        contacts = null;
        ((BaseActivity) getActivity()).showProgressDialog();
        mHouseRequest.getHouseListMobiles(houseId, GetHouseMobilesResult.class, new OkHttpCallback<GetHouseMobilesResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseMobilesResult> httpResponse) throws IOException {
                ((BaseActivity) getActivity()).hideProgressDialog();
                // Only a 200 with data opens the popup; otherwise nothing is shown.
                if (httpResponse.response.code() == 200 && httpResponse.result != null && httpResponse.result.data != null) {
                    getHouseMobilesResult = httpResponse.result;
                    //按需查看手机号逻辑
                    positionHouseMobiles = httpResponse.result.data;
                    contacts = httpResponse.result.contacts;
                    if (TextUtils.isEmpty(httpResponse.result.community_scope_message)) {
                        showMobilePop(positionHouseButton, positionHouseMobiles);
                    } else {
                        showMobilePop(positionHouseButton, contacts);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                ((BaseActivity) getActivity()).hideProgressDialog();
            }
        });
    }

    private void showMobilePop(HouseButton button, List<Mobile> mobiles) {
        // Needs houseInfo from a swipe; the popup itself is created on first use.
        if (houseInfo == null) return;
        if (mobilePopupWindow == null) {
            View view = View.inflate(getActivity(), R.layout.popwindow_mobile, null);
            mobilePopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            ImageView cancle = view.findViewById(R.id.cancle);
            View black = view.findViewById(R.id.blank);
            mobileListView = view.findViewById(R.id.mobileList);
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
        //只显示非空且不为"0"的号码
        List<Mobile> showMobile = new ArrayList<>();
        // Entries with an empty number or 0 are left out: of three entries holding empty, 0 and a
        // real number, one row is shown.
        for (Mobile m : mobiles) {
            if (!TextUtils.isEmpty(m.mobile)&&!"0".equals(m.mobile)) {
                showMobile.add(m);
            }
        }
        LogUtil.d("lijiantao", "showMobile.size()" + showMobile.size());
        // The adapter carries the button flags that decide whether numbers can be viewed or
        // called, and reports row taps to callback.
        mobileListAdapter = new MobileListAdapter(getContext(), button.if_view_mobile, button.if_mobile, showMobile);
        mobileListView.setAdapter(mobileListAdapter);
        mobileListAdapter.setEventCallBack(this);
        mobilePopupWindow.showAtLocation(getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void hideMobilePop() {
        if (mobilePopupWindow != null && mobilePopupWindow.isShowing())
            mobilePopupWindow.dismiss();
    }

    /**
     * Asks the server to reveal the tapped number; code 1000 opens the call dialog, other codes
     * show the server message.
     */
    private void lookMobile() {
        if (houseInfo == null) return;
        LoadingDialog.showLoadingDialog(getContext());
        mHouseRequest.lookMobile(houseInfo.getId(), mobileListAdapter.getPositionItem().mobile, LookMobileResponse.class, new OkHttpCallback<LookMobileResponse>() {
            @Override
            public void onResponse(HttpResponse<LookMobileResponse> httpResponse) {
                LoadingDialog.dismissLoadingDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        showMobileDialog(httpResponse.result, mobileListAdapter.getPositionItem());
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
     * Call dialog for a revealed number. Calling opens the dialer and stores if_trace, so a later
     * idle phone state with 0 opens the follow-up page; cancelling with if_trace 0 opens it at
     * once.
     */
    public void showMobileDialog(LookMobileResponse result, Mobile mobile) {
        CallMobileDialog.Builder builder = new CallMobileDialog.Builder(getContext());
        builder.setTimes(result.view_times + "");
        builder.setName(mobile.username);
        builder.setMobile(mobile.mobile);
        builder.setCancelable(false);
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // ACTION_DIAL opens the dialer with the number filled in; the user still starts
                // the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + mobile.mobile);
                intent.setData(data);
                startActivity(intent);
                calltracce = result.if_trace;
            }
        });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (result.if_trace == 0) {
                            goToTrack(houseInfo);
                        }
                    }
                });
        builder.create().show();
    }

    /**
     * Opens the follow-up page with type CKDH for this house.
     */
    private void goToTrack(GetHouseListResult.HouseInfo item) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "CKDH");
        bundle.putString("name", "查看电话跟进");
        bundle.putString("from", "house");
        bundle.putString("houseId", item.getId()+"");
        bundle.putString("houseUuid", item.getUuid());
        startActivity(new Intent(getContext(), CommonTrackActivity.class).putExtra("bundle", bundle));
        LogUtil.d("lijiantao", "start录跟进Activity");
    }

    /**
     * Requests a platform call to the house's contact of the given type. Code 1001 in code or
     * status_code means refused and shows the message. Otherwise the call details are stored for
     * the trace page; two_way mode waits for a callback, while other modes show the number to
     * dial.
     */
    private void call(String type) {
        LoadingDialog.showLoadingDialog(getContext());
        mHouseRequest.call(houseInfo.getId(), type, CallResponse.class, new OkHttpCallback<CallResponse>() {
            @Override
            public void onResponse(HttpResponse<CallResponse> httpResponse) {
                LoadingDialog.dismissLoadingDialog();
                if (httpResponse.response.code() == 200) {
                    CallResponse result = httpResponse.result;
                    if (httpResponse.result.code != 1001 && httpResponse.result.status_code != 1001) {
                        bundle = new Bundle();
                        bundle.putString("toable_type", "sources");
                        bundle.putString("toable_id", houseInfo.getId() + "");
                        bundle.putString("orderId", result.orderId);
                        bundle.putString("callId", result.callSid);
                        // positionHouseButton must be loaded here, since its return flag is stored
                        // with the call.
                        bundle.putBoolean("typeb", positionHouseButton.if_source_client_return);
                        if (result != null) {
                            // Other modes cast the host to HouseActivity1 for the dial dialog, so
                            // that branch needs that host; cancelling also cancels the call on the
                            // server.
                            if (!TextUtils.isEmpty(result.mode) && result.mode.equals("two_way")) {
                                AlertToastLong("正在回拨，请耐心等待...");
                                // isCall lets the idle call state open CallTraceActivity after the
                                // call.
                                isCall = true;
                            } else {
                                ((HouseActivity1) getActivity()).showDialog(result.caller_show, null, "呼叫", "取消", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        isCall = true;
                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                        Uri data = Uri.parse("tel:" + result.caller_show);
                                        intent.setData(data);
                                        startActivity(intent);
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        cancelCall(result.callSid);
                                    }
                                }, false);
                            }
                        }
                    } else {
                        AlertToast(httpResponse.result.message);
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
     * Cancels a pending call by its id; the answer is not used.
     */
    private void cancelCall(String callId) {
        LoadingDialog.showLoadingDialog(getContext());
        callRequest.callCancel(callId, CallTraceResult.class, new OkHttpCallback<CallTraceResult>() {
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
     * Popup row callback: the popup closes first, then the call button either calls the tapped
     * contact's type or asks which caller to use, and the view button reveals the number.
     */
    @Override
    public void callback(int position, int id) {
        hideMobilePop();
        switch (id) {
            case R.id.call: {
                // is_call_owner calls the tapped number's type directly; otherwise a caller list
                // is required and is offered in a dialog.
                if (getHouseMobilesResult.is_call_owner) {
                    Mobile mobile = mobileListAdapter.getPositionItem();
                    call(mobile.type);
                } else {
                    if (getHouseMobilesResult.callers == null) return;
                    showCallDialog();
                }
                break;
            }
            case R.id.see: {
                lookMobile();
                break;
            }
        }
    }

    class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Only the idle state acts: after call() it opens the trace page with the stored
            // bundle, and after a dial with if_trace 0 it opens the follow-up page.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.d("tester", "xiuxi");
                    if (isCall) {
                        Intent i = new Intent(getContext(), CallTraceActivity.class);
                        i.putExtra("bundle", bundle);
                        startActivity(i);
                        // Clearing both makes the trace page open once per call.
                        bundle = null;
                        isCall = false;
                    }
                    if(calltracce == 0){
                        goToTrack(houseInfo);
                        calltracce = 1;
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING://电话等待接听
                    Log.d("tester", "calling");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK://电话接听
                    Log.d("tester", "guaqi");
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }

    }

    /**
     * Lets the user choose between one or two caller types from the last phone response; each
     * choice closes the dialog and calls call() with that type.
     */
    private void showCallDialog() {
        final Dialog dialog = new Dialog(getContext(), R.style.mask_dialog);
        View contentView = View.inflate(getContext(),
                R.layout.choose_call, null);

        TextView tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        TextView tv_first = (TextView) contentView.findViewById(R.id.tv_first);
        TextView tv_second = (TextView) contentView.findViewById(R.id.tv_second);
        TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
        tv_title.setText("房源默认拨打“" + (getHouseMobilesResult.callers != null ? getHouseMobilesResult.callers.title : "") + "”电话");
        // Two callers show both buttons and one caller hides the second; other counts keep the
        // layout's default visibility.
        if (getHouseMobilesResult.callers != null && getHouseMobilesResult.callers.callers != null
                && getHouseMobilesResult.callers.callers.size() == 2) {
            tv_first.setVisibility(View.VISIBLE);
            tv_second.setVisibility(View.VISIBLE);
            tv_first.setText(getHouseMobilesResult.callers.callers.get(0).name);
            tv_second.setText(getHouseMobilesResult.callers.callers.get(1).name);
        }
        if (getHouseMobilesResult.callers != null && getHouseMobilesResult.callers.callers != null
                && getHouseMobilesResult.callers.callers.size() == 1) {
            tv_first.setVisibility(View.VISIBLE);
            tv_second.setVisibility(View.GONE);
            tv_first.setText(getHouseMobilesResult.callers.callers.get(0).name);
        }
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        tv_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                call(getHouseMobilesResult.callers.callers.get(0).type);
            }
        });
        tv_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                call(getHouseMobilesResult.callers.callers.get(1).type);
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        // The dialog is 150 px narrower than the screen: a 1080 px wide screen gives 930 px.
        dialog.setContentView(contentView, new LinearLayout.LayoutParams(screenWidth - 150, LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setFeatureDrawableAlpha(0, 1);
        dialog.show();
    }


    /**
     * Drops typed input that is exactly one space; text with spaces among other characters, such
     * as a paste, passes. setFilters replaces any filters the box had.
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (TextUtils.equals(source, " "))
                    return "";
                return null;
            }
        };
        editText.setFilters(new InputFilter[]{filter});
    }

    /**
     * List adapter that also tracks selected houses by uuid for pick mode; a row is highlighted
     * when its uuid is selected.
     */
    class HouseListAdapter66 extends BaseListAdapter<GetHouseListResult.HouseInfo> {

        private HouseRequest mHouseRequest;
        private String mCategory;
        private String contentPluss;
        /**
         * Selected rows; membership is compared by uuid, not by object.
         */
        private List<GetHouseListResult.HouseInfo> selectedHouse = new ArrayList<>();

        public HouseListAdapter66(Context context, List<GetHouseListResult.HouseInfo> data, String category) {
            super(context, data);
            this.mCategory = category;
            mHouseRequest = new HouseRequest(mContext);
        }


        /**
         * Replaces the selection with the given houses; an empty or null list leaves it unchanged.
         */
        public void updateInitUI(List<GetHouseListResult.HouseInfo> initData) {
            if (initData != null && initData.size() > 0) {
                selectedHouse.clear();
                selectedHouse.addAll(initData);
                //更新之前所选
                notifyDataSetChanged();
            }
        }

        /**
         * Single pick: tapping an unselected row makes it the only selection, and tapping the
         * selected one clears it. Positions past the data or -1 are ignored after setPosition
         * records them.
         */
        public void updateSingleUI(int position) {
            setPosition(position);
            if (position > mDatas.size() - 1)
                return;
            if (position == -1)
                return;
            GetHouseListResult.HouseInfo item = mDatas.get(position);
            if (!getSelectedUUid().contains(item.getUuid())) {
                selectedHouse.clear();
                selectedHouse.add(item);
            } else {
                selectedHouse.remove(getSelectedPositionHouse(item.getUuid()));
            }
            notifyDataSetChanged();
        }

        public List<GetHouseListResult.HouseInfo> getSelectedHouse() {
            return selectedHouse;
        }

        /**
         * Multi pick: tapping toggles the row in the selection; positions past the data or -1 are
         * ignored.
         */
        @Override
        public void updateUI(int position) {
            if (position > mDatas.size() - 1)
                return;
            if (position == -1)
                return;
            GetHouseListResult.HouseInfo item = mDatas.get(position);
            if (!getSelectedUUid().contains(item.getUuid())) {
                selectedHouse.add(item);
            } else {
                selectedHouse.remove(getSelectedPositionHouse(item.getUuid()));
            }
            notifyDataSetChanged();
        }

        /**
         * Returns the selected house with this uuid, or null if there is none.
         */
        private GetHouseListResult.HouseInfo getSelectedPositionHouse(String uuid) {
            GetHouseListResult.HouseInfo selectTemp = null;
            for (GetHouseListResult.HouseInfo hhh : selectedHouse) {
                if (uuid.equals(hhh.getUuid())) {
                    selectTemp = hhh;
                    break;
                }
            }
            return selectTemp;
        }

        public void setDataSource(List<GetHouseListResult.HouseInfo> data, String category) {
            this.mCategory = category;
            super.setDataSource(data);
        }

        /**
         * Binds one row: colors follow tags.if_in_only, the title falls back to the community
         * name, and the detail line, verifier and time, VR button, bookmark and selection
         * background are filled.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_newhouselist66, null);
                x.view().inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final GetHouseListResult.HouseInfo houseinfo = mDatas.get(position);
            if (houseinfo.tags != null && houseinfo.tags.if_in_only) {
                holder.houseTitle.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color));
                holder.houseDetail.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color));
                holder.hpr.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color));
            } else {
                holder.houseTitle.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color_default_title));
                holder.houseDetail.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color_default1));
                holder.hpr.setTextColor(ContextCompat.getColor(mContext, R.color.house_list_text_color_default1));
                
            }
            holder.houseTitle.setText(TextUtils.isEmpty(houseinfo.getTitle()) ? houseinfo.communityName : houseinfo.getTitle());

            // The image URL gets the !t200 suffix appended before loading.
            String imgurl = houseinfo.img_url + "!t200";
            Glide.with(mContext)
                    .load(imgurl)
                    .placeholder(R.mipmap.zhanweitu1)
                    .dontAnimate()
                    .into(holder.photo);

            String price = houseinfo.getUnitPrice();

            // Detail parts are joined with " | " and a leading separator is removed. Example: no
            // room type, area 89, floor 5 of 18 and district X give 89㎡ | 5/18层 | X.
            String detail = "";
            if (!TextUtils.isEmpty(houseinfo.getRoomType())) {
                detail += houseinfo.getRoomType();
            }
            if (!TextUtils.isEmpty(detail)) {
                if (!TextUtils.isEmpty(houseinfo.getArchSquare())) {
                    detail += " | " + houseinfo.getArchSquare() + "㎡";
                }
            } else {
                if (!TextUtils.isEmpty(houseinfo.getArchSquare())) {
                    detail += houseinfo.getArchSquare() + "㎡";
                }
            }
            if (!TextUtils.isEmpty(houseinfo.getFloorName()) && !TextUtils.isEmpty(houseinfo.total_floor)) {
                detail += " | " + houseinfo.getFloorName() + "/" + houseinfo.total_floor + "层";
            }
            // getDistrict wins over district_name when both exist.
            if (!TextUtils.isEmpty(houseinfo.getDistrict())) {
                detail += " | " + houseinfo.getDistrict();
            } else if (!TextUtils.isEmpty(houseinfo.district_name)) {
                detail += " | " + houseinfo.district_name;
            }

            holder.houseDetail.setText(detail.startsWith(" | ") ? detail.substring(3) : detail);
            //核盘

            String hpAgent = "";
            String hptime = "";
            // The last verify assigner with a value supplies the org and the time, so later
            // entries override earlier ones.
            if (houseinfo.assigners != null &&
                    houseinfo.assigners.size() > 0) {
                for (GetHouseListResult.HouseInfo.Assigners assigners : houseinfo.assigners) {
                    if ("verify".equals(assigners.category) && !TextUtils.isEmpty(assigners.org_full)) {
                        hpAgent = assigners.org_full;
                    }
                    if ("verify".equals(assigners.category) && !TextUtils.isEmpty(assigners.created_at)) {
                        hptime = assigners.created_at;
                    }
                }
            }


            holder.hpr.setText("核盘人：" + hpAgent);
            holder.hptime.setText("核盘时间：" + initTime(hptime));
            holder.houseDetail1.setText(houseinfo.door_detail);


            GetHouseListResult.HouseInfo.Tags tags = houseinfo.tags;
            final String finalDetail = detail;
            // Only houses with a panorama URL react; the share text is built first so the VR page
            // receives it.
            holder.imavr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(houseinfo.panorama_url)) {
                        showShare1(houseinfo);
                        LogUtil.i("tester", "detail" + "=" + houseinfo.door_detail);
                        // The second detail extra replaces the first, so the VR page gets the
                        // joined detail line.
                        HpHouseFragment.this.startActivity(new Intent(HpHouseFragment.this.getContext(), LookVrActivity.class)
                                .putExtra("url", houseinfo.panorama_url)
                                .putExtra("name", houseinfo.communityName)
                                .putExtra("detail", houseinfo.door_detail)

                                .putExtra("houseId", houseinfo.getId() + "")
                                .putExtra("content", contentPluss)
                                .putExtra("detail", finalDetail));
                    }
                }
            });
            // The VR badge is an animated GIF sized 200 by 100 and shown only with a panorama URL.
            if (!TextUtils.isEmpty(houseinfo.panorama_url)) {
                holder.imavr.setVisibility(View.VISIBLE);
                Glide.with(HpHouseFragment.this.getContext())
                        .asGif()
                        .override(200, 100)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .load(R.drawable.vr)
                        .into(holder.imavr);

            } else {
                holder.imavr.setVisibility(View.GONE);
            }

            if (houseinfo.book_mark) {
                holder.housecollect.setVisibility(View.VISIBLE);
            } else {
                holder.housecollect.setVisibility(View.GONE);
            }

            if (getSelectedUUid().contains(houseinfo.getUuid())) {
                holder.ll_content.setBackgroundResource(R.drawable.bg_listitemchecked);
            } else {
                holder.ll_content.setBackgroundResource(R.drawable.bg_listitem);
            }

            return convertView;
        }


        /**
         * Checks VR readiness: true opens the VR page, false asks the user to try later. The
         * context is cast to BaseActivity for the progress dialog.
         */
        private void getPanoramaStatus(final GetHouseListResult.HouseInfo houseInfo) {
            ((BaseActivity) HpHouseFragment.this.getContext()).showProgressDialog();
            mHouseRequest.getPanoramaStatus(houseInfo.getId() + "", PanoramaStatus.class, new OkHttpCallback<PanoramaStatus>() {
                @Override
                public void onResponse(HttpResponse<PanoramaStatus> httpResponse) throws IOException {
                    ((BaseActivity) HpHouseFragment.this.getContext()).hideProgressDialog();
                    if (httpResponse.response.code() == 200) {
                        if ("true".equals(httpResponse.result.status)) {
                            showShare1(houseInfo);
                            HpHouseFragment.this.startActivity(new Intent(HpHouseFragment.this.getContext(), LookVrActivity.class)
                                    .putExtra("url", houseInfo.panorama_url)
                                    .putExtra("name", houseInfo.communityName)
                                    .putExtra("houseId", houseInfo.getId() + "")
                                    .putExtra("content", contentPluss));
                        } else if ("false".equals(httpResponse.result.status)) {
                            AlertToast("VR图片正在生成，请稍后在试");
                        }
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    ((BaseActivity) HpHouseFragment.this.getContext()).hideProgressDialog();
                }
            });
        }


        //核盘时间
        private String initTime(String time) {
            if (TextUtils.isEmpty(time)) {
                return "";
            } else if (time.length() >= 11) {
                // Keeps the first ten characters when the time is longer than ten; a yyyy-MM-dd
                // hh:mm:ss value becomes its date part.
                return time.substring(0, 10);
            } else {
                return time;
            }
        }

        /**
         * Builds contentPluss, the share text sent to the VR page: community, room type, area and
         * price with the rating, or, when the stored base URL contains the marker checked here, a
         * fixed fee line in place of price and rating.
         */
        private void showShare1(GetHouseListResult.HouseInfo houseInfo) {
            //分享
            boolean ifBeijingJINSE = false;
            String base_url = PreferenceUtils.readStrConfig("base_url", mContext, "http://api.example/v2/");
            if (!TextUtils.isEmpty(base_url)) {
                if (base_url.contains("jinse")) ifBeijingJINSE = true;
            }

            //价格
            String price = houseInfo.getPrice();
            // Example: price 125.50 with unit 万 becomes 125.5万 through the #.## format.
            String price1 = "未知";
            // Empty, zero and "未知" prices keep the placeholder. Any other non-numeric text is
            // kept as given.
            if (!TextUtils.isEmpty(price) && !"0".equals(price) && !"0.00".equals(price) && !"未知".equals(price)) {
                DecimalFormat df = new DecimalFormat("#.##");
                try {
                    price1 = df.format(Double.valueOf(price)) + houseInfo.getPriceUnit();
                } catch (NumberFormatException e) {
                    price1 = price;
                }
            }
            int userID = PreferenceUtils.readIntConfig("userid", mContext, 0);
            String shareLink = PreferenceUtils.readStrConfig("share_link", mContext) + houseInfo.getId() + "/a/" + userID;
            String content = houseInfo.communityName + "\n"
                    + houseInfo.getRoomType() + " " + houseInfo.getArchSquare() + "㎡ " + price1;
            String content1 = content + "\n综合评级: " + houseInfo.getRateStar();
            String content1Beijing = houseInfo.communityName + "\n"
                    + houseInfo.getRoomType() + " " + houseInfo.getArchSquare() + "㎡ " + "\n示例房产中介费1%";
            if (ifBeijingJINSE) {
                contentPluss = content1Beijing;
            } else {
                contentPluss = content1;
            }

        }


        /**
         * Builds a fresh uuid list on each call; getView calls it for every row.
         */
        public List<String> getSelectedUUid() {
            List<String> uuidBeGot = new ArrayList<>();
            for (GetHouseListResult.HouseInfo hhh : selectedHouse) {
                uuidBeGot.add(hhh.getUuid());
            }
            return uuidBeGot;
        }

        /**
         * Row views bound by the annotation injection in getView.
         */
        class ViewHolder {
            @ViewInject(R.id.photo)
            ImageView photo;
            @ViewInject(R.id.houseTitle)
            TextView houseTitle;
            @ViewInject(R.id.houseDetail1)
            TextView houseDetail1;
            @ViewInject(R.id.imgvr)
            ImageView imavr;

            @ViewInject(R.id.houseDetail)
            TextView houseDetail;
            @ViewInject(R.id.im_collect)
            ImageView housecollect;
            @ViewInject(R.id.hpr)
            TextView hpr;
            @ViewInject(R.id.hptime)
            TextView hptime;
            @ViewInject(R.id.ll_content)
            LinearLayout ll_content;


        }
    }
}
