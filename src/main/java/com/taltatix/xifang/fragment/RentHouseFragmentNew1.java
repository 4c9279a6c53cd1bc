/*
 * Shows a paged list of rental houses, lets the user narrow it through a four-panel drop-down
 * filter, and acts on single rows by revealing numbers, calling, booking or sharing. Each panel
 * keeps pending values in fields; its confirm handler copies them into the one shared mSearchParam
 * and reloads, so picking alone changes nothing. search() sends mSearchParam for mPage, replaces
 * the rows on page 1, appends them on later pages and caches the result. The first refresh runs
 * org permissions, then common options, then the search, and later refreshes search at once. A
 * call started here sets isCall, so the phone-state listener opens a follow-up screen when the
 * line goes idle.
 */
package com.taltatix.xifang.fragment;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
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
import com.taltatix.xifang.activity.CallTraceActivity;
import com.taltatix.xifang.adapter.AlterAdapter;
import com.taltatix.xifang.adapter.AreaFilterBusinessAdapter;
import com.taltatix.xifang.adapter.AreaFilterCommunityAdapter;
import com.taltatix.xifang.adapter.AreaFilterDistrictAdapter;
import com.taltatix.xifang.adapter.AreaStoreListAdapter;
import com.taltatix.xifang.adapter.CommunityPickerAdapter;
import com.taltatix.xifang.adapter.GroupAgentListAdapter;
import com.taltatix.xifang.adapter.HouseListAdapter3;
import com.taltatix.xifang.adapter.KfdAdapter;
import com.taltatix.xifang.adapter.MobileListAdapter;
import com.taltatix.xifang.adapter.NumberListAdapter;
import com.taltatix.xifang.adapter.ObjectSingleListAdapter1;
import com.taltatix.xifang.adapter.OptionMultiListAdapter1;
import com.taltatix.xifang.adapter.OptionSingleListAdapter;
import com.taltatix.xifang.adapter.OptionSingleListAdapter2;
import com.taltatix.xifang.adapter.RangListAdapter;
import com.taltatix.xifang.adapter.RentRangListAdapter;
import com.taltatix.xifang.adapter.RepplePickerAdapter;
import com.taltatix.xifang.adapter.TypeFilterAdapter;
import com.taltatix.xifang.entity.Agent;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.Community;
import com.taltatix.xifang.entity.District;
import com.taltatix.xifang.entity.FxUrlBean;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.entity.GetHouseMobilesResult;
import com.taltatix.xifang.entity.HbPicEntity;
import com.taltatix.xifang.entity.HouseButton;
import com.taltatix.xifang.entity.HouseSearchParamNew;
import com.taltatix.xifang.entity.HouseSortBean;
import com.taltatix.xifang.entity.KfdEntity;
import com.taltatix.xifang.entity.KfdParam;
import com.taltatix.xifang.entity.Mobile;
import com.taltatix.xifang.entity.OrgPermission;
import com.taltatix.xifang.entity.Range;
import com.taltatix.xifang.entity.SearchReppleResult;
import com.taltatix.xifang.entity.ShareEntity;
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
import com.taltatix.xifang.http.KfdRequest;
import com.taltatix.xifang.http.OrganizationRequest;
import com.taltatix.xifang.http.PayRequest;
import com.taltatix.xifang.http.SettingNetRequest;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.SortSelectionDialog;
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
import com.taltatix.xifang.entity.MoneyTypeBean;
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
import com.taltatix.xifang.activity.SearchHouseActivity3;
import com.taltatix.xifang.activity.SearchHouseNumActivity2;
import com.taltatix.xifang.entity.Business;
import com.taltatix.xifang.utils.BtnDoubleClickUtil;
import android.widget.Toast;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.entity.SearchCommunityResult;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import android.graphics.drawable.BitmapDrawable;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.activity.HouseAppointActivity;
import com.taltatix.xifang.adapter.TrackTypeListAdapter;
import com.taltatix.xifang.entity.BusinessList;
import com.taltatix.xifang.entity.CallResponse;
import com.taltatix.xifang.entity.CommunityList;
import com.taltatix.xifang.entity.DistrictList;
import com.taltatix.xifang.entity.GetHouseButtonsResult;
import com.taltatix.xifang.entity.LookMobileResponse;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.net.Uri;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;
import com.taltatix.xifang.activity.CommonTrackActivity;
import com.taltatix.xifang.activity.ShareQqActivity;
import com.taltatix.xifang.activity.ShareWbActivity;
import com.taltatix.xifang.activity.ShareWxActivity;
import com.taltatix.xifang.activity.fenxianghaibao.FxhbSingleDetailActivity;
import com.taltatix.xifang.entity.CallTraceResult;
import com.taltatix.xifang.utils.CallMobileDialog;
import java.io.Serializable;
import android.app.Dialog;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.Spanned;
import com.taltatix.xifang.activity.kfd.KfdAddActivity;

/**
 * Rent house list screen with filter menu.
 *
 * 出租
 *
 * Rent-house list fragment with a four-tab filter menu. Each panel's confirm handler writes its
 * part of mSearchParam and reloads the list, and each reset handler restores that panel's
 * defaults.
 *
 * Filter screen for the rent house list. Each tab has a set…Prarms method that copies its fields
 * into mSearchParam, and a check…Input method that switches the tab's button between "重置" (a
 * filter is active) and "取消" (nothing is set).
 *
 * Rental house list with a four-tab filter menu (area, house, business, more),
 * community/ridgepole/unit/door lookups, a swipe menu per row, and a pick mode used by
 * HouseActivity1.
 *
 * Rental listing screen with a house list, filter options, date range and a community, building,
 * unit and room lookup. It registers itself as the list adapter's event callback.
 *
 * Rental house list fragment. It receives row events from HouseListAdapter3 and MobileListAdapter,
 * and drives the area filter lists, the appointment popup and the phone number popup.
 *
 * Rent house list screen. It handles number viewing, calling and sharing actions raised by the
 * mobile list and house list adapters.
 */
public class RentHouseFragmentNew1 extends BaseFragment implements HouseListAdapter3.EventCallBack,
        MobileListAdapter.EventCallBack {
	// 下拉刷新控件
	private PullToRefreshLayout swipeRefreshLayout;
	// 房源列表
	SwipeMenuListView mHouseListView;
    /**
     * Injected by x.view().inject in onCreateView. initFilterView hands it the four panels from
     * mPopViews above mDataContentView, and registerEvents adds one tab listener for each index
     * from 0 to 3.
     */
    @ViewInject(R.id.filter_menu)
    DropDownMenu1 mFilterMenu;
    private LinearLayout houseLine;
    /**
     * Row of owner-verification choices. initFilterView shows it only when the "yz" flag read into
     * is_yz is true.
     */
    private LinearLayout lyz;
    private CheckBox cPublichouse;
    private CheckBox cPesonhouse;
    private CheckBox cBuxian;
    /**
     * One single-choice dialog shared by the number-type, date-type and role pickers. Its select
     * listener writes the chosen name into the view passed to setOptionData. For the date-type and
     * number-type views it also keeps the chosen alias.
     */
    private ValuePairSelectorDialog mValuePairDialog;
    /**
     * Built on the first booking request and reused after that. Its schedule list and item
     * listener are set up only at creation time.
     */
    private PopupWindow mAppointPopupWindow;
    /**
     * Bundle for the house being booked. showAppointWindow replaces it on every call, so the
     * long-lived item listener of the popup reads the current house and not the first one.
     */
    private Bundle mAppointBundle;
    private CommunityRequest mCommunityRequest;
    private HouseRequest mHouseRequest;
    private CommonRequest mCommonRequest;
    private SettingNetRequest mSettingNetRequest;
    private OrganizationRequest mOrganizationRequest;
    private KfdRequest kfdRequest;
    private boolean mPublicHouse;    // 公盘
    private boolean mPersonHouse;    // 个盘
    /**
     * Set by the good-house checkbox in the more panel. setMorePrarms copies it into is_fine.
     */
    private boolean mGoodHouse;      // 好房

    private RadioGroup mDepartmentRg;
    /**
     * District list from getDistrictList. The area tab fetches it again while it is null or empty.
     */
    private List<District> mDistricts;
	/**
	 * Community ids as strings, and null means no community limit. A pick from the search list
	 * leaves exactly one id, while the community column toggles ids in and out. The building, unit
	 * and room lookups use only the first id.
	 */
	private List<String> mCommunityID;
    /**
     * Pending choices of the house and more panels. setfwPrarms and setMorePrarms copy them into
     * mSearchParam on confirm.
     */
    private List<String> mDirection; // 朝向
    private List<String> mLevelType; // 普通好房
    private List<String> mZxType;           // 装修程度
    private List<String> mArchType; // 建筑类型
    private List<String> mCommunityType; // 小区类型
    /**
     * Pending sale statuses. It starts as just "流通", and the status grid stores the option "未开盘"
     * under the value "暂缓".
     */
    private List<String> mSaleStatus; // 状态
    /**
     * Pending scope choices. When the list contains "全部", setYwPrarm stops before it applies any
     * scope flag.
     */
    private List<String> mScopeStrings;        // 业务
    private List<SuperArea> mSuperAreas;
    private List<SubArea> mSubAreas;
    private List<StoreGroup> mStoreGroups;
    private List<Store> mStores;
    private List<Agent> mAgents;
    /**
     * Org ids for the business filter. The org picker result replaces them, and the business reset
     * puts back defaultOrgIds.
     */
    private List<String> mOrgIds = new ArrayList<>(); // 部门id列表
    /**
     * Org ids granted by the view_org permission, set in GetOrgPermission.
     */
    private List<String> orgIdForAgent = new ArrayList<>();       // 经纪人信息带的org列表

    /**
     * Main-community choice. Its options 不限, 是 and 否 have the aliases "", "是" and "否". initOptions
     * and the more reset select option 1 or option 0 depending on main_community_default.
     */
    private ObjectSingleListAdapter1 mZylpAdapter;
    /**
     * Category choice. Its alias becomes mCategory, and search copies that into
     * mSearchParam.category.
     */
    private ObjectSingleListAdapter1 mHouseTypeAdapter;
    OptionMultiListAdapter1 mlevelListAdapter;
    OptionMultiListAdapter1 mUsageListAdapter;
    OptionMultiListAdapter1 mStatusListAdapter;
    /**
     * Sale-status grid, built when the business tab opens. "流通" is preselected by its index in the
     * options.
     */
    OptionMultiListAdapter1 mStatusListAdapter1;
    OptionMultiListAdapter1 mZxTypeListAdapter;
    OptionMultiListAdapter1 mTypeListAdapter;
    OptionMultiListAdapter1 mScopeListAdapter;
    OptionMultiListAdapter1 mDirectionListAdapter;
    private OptionSingleListAdapter mOpenStatusListAdapter;
    /**
     * Single-choice grid for only_type. The selected text is sent as it is, and "不限" is the
     * default.
     */
    OptionSingleListAdapter2 mOnlyListAdapter;
    private KfdAdapter kfdAdapter;
    private String mHallCountMin;
    private String mHallCountMax;
    private String mRoomCountMin;
    private String mRoomCountMax;

    private PopupWindow mRangeWindow;
    /**
     * Price limits in yuan. Only the preset grid sets this value, and it multiplies each bound by
     * 1000. Typing in the low price box sets it back to null.
     */
    private Range mPriceRange;       // 价格
    private Range mFloorRange;   // 楼层
    private Range mArchsqureRange;   // 面积
    private String mFloorMin;
    private String mFloorMax;
    /**
     * Keyword chosen on a number-search screen. setYwPrarm and setMorePrarms send null in place of
     * an empty string.
     */
    private String mWord;                   // 编号搜索值

    // 字段
    private String mNumType;
    private String mOpenStatusType;
    private NoScrollGridView mPriceGridView;
    private NoScrollGridView mAreaGridView;
    private NoScrollGridView mFloorGrid;
    private NoScrollGridView mTypeGrid;
    private NoScrollGridView mHouseTypeGrid;
    private NoScrollGridView mStatusGrid1;
    private NoScrollGridView mScopeGrid;
    private NoScrollGridView mUsageGrid;
    private NoScrollGridView mOnlyGrid;
    private NoScrollGridView myzGrid;
    private NoScrollGridView mDirectionGrid;
    private NoScrollGridView mlevelGrid;
    private NoScrollGridView mZxTypeGrid;
    private NoScrollGridView mOpenStatusGrid;

    private RadioButton mOpenRb;
    private RadioButton mWeiHuRb;
    private RadioButton mCheckRb;
    /**
     * Typed rent bounds. They are trimmed and compared as ints only on confirm, and there they
     * take priority over mPriceRange.
     */
    private EditText lowPrice;  // 最低价（编辑框）
    private EditText highPrice;  // 最高价（编辑框）
    private EditText lowArea;
    private EditText highArea;
    EditText mMinEdt;
    EditText mMaxEdt;
    /**
     * Typed floor bounds. setfwPrarms needs both or neither, and typing in either box clears the
     * floor preset.
     */
    private EditText mMinFloorEdt;  // 最小楼层(编辑框)
    private EditText mMaxFloorEdt;  // 最大楼层(编辑框)
    /**
     * Keyword box of the area panel. A change here only refreshes the area reset label.
     */
    private EditText mWordEdt;
    /**
     * Community name box. Each change sends a remote name search, except when the text equals the
     * title of the picked community.
     */
    private EditText mCommunityEdt;                 // 小区输入框

    ListView mTypeList;
    TypeFilterAdapter mTypeAdapter;
    /**
     * Rent presets labelled in thousands ("千"). The grid click handler turns the chosen preset
     * into yuan.
     */
    private RentRangListAdapter mPriceGridAdapter;
    private RangListAdapter mAreaGridAdapter;
    RangListAdapter mFloorListAdapter;
    AreaFilterDistrictAdapter mDistrictAdapter;
    private ListView mDistrictList;
    AreaFilterBusinessAdapter mBusinessAdapter;
    private ListView mBusinessList;
    AreaFilterCommunityAdapter mCommunityAdapter;
    private ListView mCommunityList;
    private ExpandableListView mAreaStoreList;
    AreaStoreListAdapter mAreaStoreListAdapter;

    private NoScrollGridView mRoomRangeGridView;
    /**
     * Room-count grid. The first character of the chosen label becomes mRoom.
     */
    private OptionSingleListAdapter2 mRoomGridAdapter;
    /**
     * Shows the chosen role name. Case 66 of onActivityResult fills it by matching the returned
     * way against the aliases in typeObjects.
     */
    private TextView jstype;

    /**
     * Shows "org" or "org/agent" from the org picker, or current_org_name from the permissions.
     */
    private TextView jsselect;//角色

    /**
     * Labels for the house-number, owner-name and owner-phone keywords. Each keyword result fills
     * one label and clears the other two, so only one kind of keyword is shown at a time.
     */
    private TextView yzname;
    private TextView housenum;
    private TextView phone;
    private EditText mEdtOwnerName;
    private EditText mEdtOwnerTell;
    private EditText mEdtDoor;                       // 门
    private EditText mEdtUnit;                       // 单元
    private EditText mEdtFloor;                      // 楼层
    /**
     * Building, unit, floor and door boxes. The building, unit and door boxes run remote lookups
     * into mSearchCommunityList; the floor box only updates the reset label.
     */
    private EditText mEdtRidgepole;                  // 栋座
    private TextView department;

    private TextView mSpaceTxt;
    private TextView mAgentTxt;                      // 业务，展示框
    private TextView mOrgTxt;                        // 业务，展示框
    GroupAgentListAdapter mGroupAgentListAdapter;
    private ExpandableListView mGroupAgentList;
    private TextView mSelectCommunityTxt;
    private TextView mSelectDepartmentTxt;

    /**
     * Share text that showShare1 builds for one row. fxqq, fxwb and fxwx call showShare1 first, so
     * the text always belongs to the row being shared.
     */
    private String contentPluss;
    MobileListAdapter mobileListAdapter;
    ListView mobileListView;
    /***********************手机号相关变量**************************/
    PopupWindow mobilePopupWindow;
    /**
     * Share popup. shareOperation builds a new one each time, and dissmissShareWindow sets it to
     * null when it closes.
     */
    private PopupWindow popWindowShare;
    private PopupWindow popWindowKfd;
    /**
     * One result list shared by the community, building, unit and room lookups. index records
     * which adapter the list holds, and its click handler reads the item from that adapter.
     */
    private ListView mSearchCommunityList;
    private CommunityPickerAdapter mSearchCommunityAdapter;
    private RepplePickerAdapter mSearchReppleAdapter;
    private RepplePickerAdapter mSearchUnitAdapter;
    private RepplePickerAdapter mSearchRoomAdapter;
    /**
     * Last picked lookup items. The text watchers compare the box text with their names, so
     * writing a picked name back with setText does not start a new search.
     */
    private Community selectCommunity;
    private SearchReppleResult.Data selectRepple;
    private SearchReppleResult.Data selectUnit;
    private SearchReppleResult.Data selectDoor;
    /**
     * Ids that limit the next lookups. searchUnit needs selectReppleid, and searchRoom needs
     * selectUnitid.
     */
    private String selectUnitid;
    private String selectReppleid;
    private TextView departmentReset1;
    private GetHouseMobilesResult getHouseMobilesResult;
    private List<String> uuidList = new ArrayList<>();
    /**
     * Tab titles. The area reset and the lookup watchers write index 0 back as the text of the
     * area tab.
     */
    private String[] mFilterHeader = {"区域", "房屋", "业务", "更多"};
    /**
     * Panel views in tab order: area, house, business, more. The order must match mFilterHeader
     * and the tab listener indexes. A one-time layout listener sizes each panel to three quarters
     * of the fragment height.
     */
    private List<View> mPopViews = new ArrayList<>(4);

    private PayRequest payRequest;

    /**
     * Created on first use, in getAnnouncement or in closeAnnouncement.
     */
    private AnnouncementRequest announcementRequest; // 公告请求
    /**
     * Permissions of one row, loaded when that row's swipe menu opens. It is cleared before each
     * load, and both menu items refuse to act while it is null.
     */
    private HouseButton positionHouseButton;
    /**
     * Numbers of the row returned by getHouseListMobiles. contacts holds the contact-only list,
     * which the popup shows when the server returns a scope message.
     */
    private List<Mobile> positionHouseMobiles;
    private HbPicEntity.Data pData;
    private ShareEntity.DataBean shareBean;
    private List<Mobile> contacts;
    private CallRequest callRequest;
    /**
     * Org permission from GetOrgPermission. jsselect and the business reset show its
     * current_org_name.
     */
    private OrgPermission orgPermission;                    // 组织的权限，用来初始化ui
    /**
     * Logged-in user, read from preferences in init. Its id becomes agent_id for the "我的房源" scope
     * and for the agent default.
     */
    private UserInfo userInfo;
    private boolean ifCompany;
    private ListView alterList;
    private AlterAdapter alertAdapter;
    private CustomDialog.Builder builder;
    /**
     * Becomes the pull target when there is no cache and no network at start-up.
     */
    private ImageView mNoWifi;// 无网络提示图
    /**
     * Replaces the list when a search returns no rows.
     */
    private ImageView mEmptyView;
    private ImageView iv_sort;

    /**
     * Sort dialog built in initOptions. The drag button does nothing while the dialog is null or
     * selectionList is empty.
     */
    private SortSelectionDialog selectionDialog;

    TextView mSuperAreaView;
    TextView mSubAreaView;
    TextView mGroupView;
    TextView mAreaStoreView;
    TextView mAgentView;

    NumberListAdapter mFromAdapter;
    NumberListAdapter mToAdapter;
    ListView mFromList;
    ListView mToList;
    ListView mPriceList;

    /**
     * Created from the cache or from the first non-empty search. After that the list changes only
     * through setDataSource.
     */
    public HouseListAdapter3 mListAdapter;
    /**
     * Row last used through the swipe menu. showMobilePop, lookMobile, call and getOptionsData all
     * read it, so it must be set before any of them runs.
     */
    GetHouseListResult.HouseInfo houseInfo;
	// 房源数据源
	private List<GetHouseListResult.HouseInfo> mHouseList = new ArrayList<GetHouseListResult.HouseInfo>();
    /**
     * Page number starting at 1. refreshData resets it to 1, and the scroll-bottom callback adds
     * one while nextPageUrl is not empty.
     */
    private int mPage = 1;
    private int mTotalPage = 1;
    /**
     * Role alias sent as openWay. It holds one of the aliases in typeObjects and starts as
     * "open_agent_id".
     */
    private String mOpenWay = "open_agent_id";              // 选择部门或经济人的方式，organ_id，open_agent_id

    /**
     * Display names for the org/agent label. The org picker result sets both.
     */
    private String agent;
    private String org_2;
    /**
     * Pending area ids as strings, and null means no limit. setCommunityPrarms copies them on
     * confirm.
     */
    private String mBussinessID, mDistrictID;
    /**
     * First character of the chosen room option, or null when nothing is chosen.
     */
    private String mRoom;
    /**
     * Date-type alias from the date-type dialog. Both date pickers refuse to open until it is set.
     */
    private String mDateType;       // 修改时间类型
	// 开始时间
	private String mStartAt;
	// 结束时间
	private String mEndAt;

	// 通用选项
	CommonOptions mCommonOptions;
	// 选项弹框
	OptionsDialog mOptionsDialog;


    /**
     * Read from preferences in init. It decides whether the owner-verification row is shown.
     */
    private boolean is_yz;
    /**
     * Set to true when the payment response marks the agent as VIP. It is passed on to the poster
     * screen.
     */
    private boolean isVip;
    /**
     * Defaults captured by GetOrgPermission: either the user's agent id or a one-element org list.
     * The business reset restores them.
     */
    private String defaultAgentId;
    private List<String> defaultOrgIds;
    private String adapterCategory;
    /**
     * When not null, a row tap selects the row for HouseActivity1 instead of opening it. "true"
     * means single selection and any other value means multiple.
     */
    private String isSelectedSingle;

    private AlertDialog builder1;
    /**
     * Placeholder label for the number type. setMorePrarms sends a null uuid_type while mNumType
     * still equals it.
     */
    private String initNumType = "编号类型";
	// 筛选选项参数
	private HouseSearchParamNew mSearchParam = new HouseSearchParamNew();
    /**
     * Alias of the main-community choice. checkMoreInput treats the more panel as unchanged while
     * this equals preZylp.
     */
    public String mZytl ="";


    /**
     * While true, refreshData fetches permissions before anything else. Only a complete permission
     * response sets it to false, so a failed first load is retried on the next refresh.
     */
    private boolean isFirst = true; // 是否第一次进来
	// 是否为搜索
	private boolean mIsSearch = false;
    /**
     * Id returned by the community picker and handed back to it when it opens again.
     */
    private String csid;
    @ViewInject(R.id.searchlp)
    TextView searchlp;
    private int mMoreSelectCount = 0;
    private String mCategory = "出租";
    private int mSearchType;
    private List<FxUrlBean> singleBeanList = new ArrayList<>();
    private String nextPageUrl;
    /**
     * Stops getAnnouncement from sending a second request. onResume sets it back to false.
     */
    private boolean hasGetAnnouncement = false;
    /**
     * Ids of every announcement batch shown. All of them are posted when the dialog closes.
     */
    private List<Integer> announcementId = new ArrayList<>();  // 公告
    /**
     * Main-community alias chosen by default from the options. checkMoreInput uses it as the
     * unchanged state.
     */
    private String preZylp = "";
	/**
	 * Tells which lookup fills mSearchCommunityList: 0 for community, 1 for building, 2 for unit
	 * and 3 for room. The area reset sets it to -1 and passes that to the district adapter to
	 * clear the highlight.
	 */
	private int index = -1;
    /**
     * Set when call() places a call or waits for a call back. The phone listener opens the
     * follow-up screen on the next idle state and then clears the flag.
     */
    private boolean isCall = false;
    private OrgPermission.SourcePermission sourcePermission;// 房源权限相关，用来初始化ui
    /**
     * 1 while the panorama checkbox is checked and 0 otherwise. It is sent as is_panorama.
     */
    private int mVrHouse = 0;      // 全景房源

    private List<KfdEntity.Data> datas = new ArrayList<>();

    private KfdParam kfdParam = new KfdParam();

    private boolean mAreaCleared = false;
    private List<GetHouseListResult.HouseInfo> selectedHouseList = new ArrayList<>();
    /**
     * Sort options from the common options. It is cleared and refilled in place because the sort
     * dialog is built around this same list.
     */
    List<HouseSortBean> selectionList = new ArrayList<>();
    private Bundle bundle;

    private boolean mIsMoreDeReset = false;
    /**
     * Role options 开盘人, 核盘人 and, when Constent.isShowWeiHuRen is set, 维护人. Their aliases are the
     * openWay values.
     */
    List<BaseObject> typeObjects = new ArrayList<>();
    /**
     * Houses the caller has already selected. A tap on a row with a matching uuid is refused.
     */
    private ArrayList<GetHouseListResult.HouseInfo> mSelectedHouses;
    private TelephonyManager manager;
    /**
     * Phone-state listener, registered in onResume and removed in onPause.
     */
    private MyPhoneStateListener listener;

    // 通话结束后，若由本页发起拨号，则进入通话跟进页
    class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Only the idle state acts; ringing and off-hook are only logged.
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.d("wangbo", "calling");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.d("wangbo", "guaqi");
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.d("wangbo", "xiuxi");
                    // After a call started here ends, this opens the follow-up screen with the
                    // bundle built in call(). It then clears both the bundle and the flag, so the
                    // next idle state does not open the screen again.
                    if (isCall) {
                        startActivity(new Intent(getContext(), CallTraceActivity.class).putExtra("bundle", bundle));
                        bundle = null;
                        isCall = false;
                    }
                    break;
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rent_house, container, false);
        // Binds the @ViewInject fields mFilterMenu and searchlp to this view. Both are null until
        // this runs.
        x.view().inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows the last cached list before any network request finishes.
        getCachedHouses();
    }

    @Override
    public void onResume() {
        LogUtil.i("onResume", "------onResume");
        // Allows the announcement request to run again after the screen resumes.
        hasGetAnnouncement = false;
        // Needs the manager and listener created in init. onPause registers LISTEN_NONE, so the
        // listener does not stay registered while the screen is paused.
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
        // Closes any open filter panel when the fragment is hidden.
        if (hidden) {
            mFilterMenu.closeMenu();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without data nothing is read, including results that carry only a result code.
        if (data == null) {
            return;
        }
        // 作为选择页打开时，把选中的房源回传给上一页
        if (getArguments() != null && getArguments().getInt("from", 0) == 4) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("houselist", data.getParcelableArrayListExtra("houselist"));
            getActivity().setResult(3, intent);
            getActivity().finish();
        } else {
            switch (requestCode) {
                case 1:
                    // Request 1 is the detail screen. A result code of 2 or 3 reloads the list.
                    if (resultCode == 3 || resultCode == 2) {
                        swipeRefreshLayout.refresh();
                    }
                    break;
                case 6://选楼盘
                    // Community picker result. Each empty extra clears its own field, so the
                    // returned values replace the whole location filter before the reload.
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
                case 22://选编号类型及关键字
                    // Number type and keyword from request 22.
                    if (resultCode == 1) {
                        mIsMoreDeReset1 = false;
                        mNumType = data.getStringExtra("type");
                        mWord = data.getStringExtra("word");
                        TextUtils.isEmpty(mWord);
                    }
                    break;
                case 66://选组织结构
                    // Org picker result. The way and its label are applied first. An empty org
                    // list then returns early, which leaves the org ids, the agent and the org
                    // label as they were.
                    if (resultCode == 1) {
                        mIsMoreDeReset = false;
                        mOpenWay = data.getStringExtra("way");
                        for (BaseObject o : typeObjects) {
                            if (mOpenWay.equals(o.alias)) {
                                jstype.setText(o.name);
                                break;
                            }
                        }

                        List<String> strings = data.getStringArrayListExtra("orgid");
                        if (strings == null || strings.size() == 0) {
                            return;
                        }
                        mOrgIds = strings;
                        mAgentId = data.getStringExtra("agentid");
                        org_2 = data.getStringExtra("org");
                        agent = data.getStringExtra("agent");
                        // Builds the label from the org name, adding "/" and the agent name when
                        // an agent is set, for example "Org/Agent".
                        String str = "";
                        str += org_2;
                        if (!TextUtils.isEmpty(agent)) {
                            str += "/" + agent;
                        }
                        if (!TextUtils.isEmpty(str)) {
                            jsselect.setText(str);
                            // Choosing an org removes "我的房源" from the scope. For that scope
                            // setYwPrarm would replace the org filter with the user's own id.
                            if (mScopeStrings.contains("我的房源")) {
                                mScopeStrings.remove("我的房源");
                                mScopeListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            jsselect.setText(null);
                        }
                    }
                    break;
                case 77:
                    // Keyword from the house-number search. The other two labels are cleared, so
                    // only this kind of keyword shows.
                    mWord = data.getStringExtra("word");
                    mNumType = "房源编号";
                    housenum.setText(mWord);
                    yzname.setText(null);
                    phone.setText(null);
                    break;

                case 88:
                    mWord = data.getStringExtra("word");
                    mNumType = "业主姓名";
                    housenum.setText(null);
                    yzname.setText(mWord);
                    phone.setText(null);
                    break;


                case 99:
                    mWord = data.getStringExtra("word");
                    mNumType = "业主手机号";
                    housenum.setText(null);
                    yzname.setText(null);
                    phone.setText(mWord);
                    break;
            }
        }
    }

    private void getCachedHouses() {
        // Reads the JSON that search writes after each successful, non-empty load.
        String cacheStr = PreferenceUtils.readStrConfig(
                "rent_house_cache", getContext());
        if (!TextUtils.isEmpty(cacheStr)) {
            GetHouseListResult cacheData = GsonUtil.jsonToObject(
                    GetHouseListResult.class, cacheStr);
            if (cacheData != null && cacheData.getHouseinfo() != null) {
                mHouseList = cacheData.getHouseinfo();
                // The adapter is created only once; later loads go through setDataSource.
                if (mListAdapter == null) {
                    mListAdapter = new HouseListAdapter3(getContext(),
                            cacheData.getHouseinfo(), mCategory);
                    mListAdapter.setEventCallBack(this);
                    mHouseListView.setAdapter(mListAdapter);
                }
                swipeRefreshLayout.setRefreshView(mHouseListView);
            }
        } else {
            // With no cache and no network, the no-network image becomes the pull target.
            boolean isOnline = CommonUtils.checkNet(getContext());
            if (!isOnline) {
                mNoWifi.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshView(mNoWifi);
            }
        }
    }

    public void refreshData() {
        // Hides the no-network image when a connection exists. It is not shown again here when the
        // device is offline.
        if (OkHttpUtil.checkNet(getContext())) {
            mNoWifi.setVisibility(View.GONE);
        }
        // Every refresh starts again from page 1.
        mPage = 1;
        // The first load runs permissions, then options, then search. GetOrgPermission only sends
        // a request, and any exception raised while sending it is swallowed.
        if (isFirst) {
            try {
                GetOrgPermission();
            } catch (Exception e) {
            }

        } else {
            // Later refreshes search straight away and show the count toast.
            search(true);
        }
        // Scrolls back to the first row.
        mHouseListView.setSelection(0);
    }

    @Override
    protected void init() {
        // Default number type. checkCommunityInput and checkYwInput treat this value as unchanged.
        mNumType = "房源编号";

        // onResume and onPause need these two objects.
        manager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        listener = new MyPhoneStateListener();

        userInfo = PreferenceUtils.readObjectConfig("user_info", getContext(), UserInfo.class);
        is_yz = PreferenceUtils.readBoolConfig("yz", getContext(), false);
        // The pending list and the search param both start with "流通", so the first load and the
        // business panel agree.
        mSaleStatus = new ArrayList<>();
        mSaleStatus.add("流通");
        mSearchParam.category = mCategory;
        mSearchParam.saleStatus = new ArrayList<>();
        mSearchParam.saleStatus.add("流通");
        mSearchParam.openWay = "open_agent_id";

        mSearchParam.org = "不限";

        mOptionsDialog = new OptionsDialog(getContext());
        mValuePairDialog = new ValuePairSelectorDialog(getContext());

        mCommonRequest = new CommonRequest(getContext());
        mHouseRequest = new HouseRequest(getContext());
        mSettingNetRequest = new SettingNetRequest(getContext());
        mCommunityRequest = new CommunityRequest(getContext());

        callRequest = new CallRequest(getContext());

        payRequest = new PayRequest(getContext());

        mOrganizationRequest = new OrganizationRequest(getContext());

        // The cached options are read only when "if_change_config" is stored as false. With no
        // stored value, the default true skips the cache.
        boolean is_change_config = PreferenceUtils.readBoolConfig(
                "if_change_config", getContext(), true);
        if (!is_change_config) {
            mCommonOptions = PreferenceUtils.readObjectConfig(
                    "common_option", getContext(), CommonOptions.class);
        }

        // Content view that setDropDownMenu in initFilterView places below the tabs.
        mDataContentView = LayoutInflater.from(getContext()).inflate(
                R.layout.source_content_layout, null);

        mHouseListView = (SwipeMenuListView) mDataContentView
                .findViewById(R.id.list);
        mHouseListView.initBottomView();

        mEmptyView = ((ImageView) mDataContentView
                .findViewById(R.id.empty));

        DragContainerLayout dc_layout = (DragContainerLayout) mDataContentView.findViewById(R.id.dc_layout);
        iv_sort = (ImageView) mDataContentView.findViewById(R.id.img_ask_for_leave);
        // The drag button opens the sort dialog. Picking a row stores its key and value as order
        // and direction_x, then reloads from page 1.
        dc_layout.setDragImageListener(new DragContainerLayout.DragImageClickListener() {
            @Override
            public void onClick() {
                //点击我
                if (selectionList != null && selectionList.size() > 0) {
                    if (selectionDialog == null) {
                        return;
                    }
                    selectionDialog.OnClick(new SortSelectionDialog.MyOnClickListener() {

                        @Override
                        public void select(int position) {
                            selectionDialog.dismiss();
                            HouseSortBean houseSortBean2 = selectionList.get(position);
                            mSearchParam.order = houseSortBean2.key;
                            mSearchParam.direction_x = houseSortBean2.value;
                            //排序请求数据
                            refreshData();
                        }
                    });
                    selectionDialog.show();
                }
            }
        });

        mNoWifi = ((ImageView) mDataContentView
                .findViewById(R.id.nowifi));

        swipeRefreshLayout = (PullToRefreshLayout) mDataContentView
                .findViewById(R.id.refresh_layout);


        /** ------------------滑动菜单------------------------- */

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {

                SwipeMenuItem callItem = new SwipeMenuItem(getContext());

                callItem.setBackground(getResources().getDrawable(R.drawable.bg_slidinggreen));

                // 80 dp, converted to pixels for the current device.
                callItem.setWidth(DisplayUtil.dip2px(
                        getContext(), 80));

                callItem.setTitle("打电话");

                callItem.setTitleSize(15);

                callItem.setTitleColor(Color.WHITE);

                callItem.setIcon(R.mipmap.phone_white);

                menu.addMenuItem(callItem);


                SwipeMenuItem appointItem = new SwipeMenuItem(
                        getContext());

                appointItem.setBackground(new ColorDrawable(Color.parseColor("#FF7676")));

                appointItem.setWidth(DisplayUtil.dip2px(
                        getContext(), 80));

                appointItem.setTitle("预约");

                appointItem.setTitleSize(15);

                appointItem.setTitleColor(Color.WHITE);

                appointItem.setIcon(R.mipmap.schedule_white);


                menu.addMenuItem(appointItem);

            }
        };

        mHouseListView.setMenuCreator(creator);
        /** ------------侧滑方向-------------- */
        mHouseListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        swipeRefreshLayout.setRefreshView(mHouseListView);

        // 公告只请求一次
        initFilterView();

        // Announcements, payment status and poster pictures are each requested once here, apart
        // from the list load.
        getAnnouncement();
        getPay();
        getNewHb();
    }

    /**
     * Turns each source_single picture into an FxUrlBean holding its VIP flag and its with-info
     * and without-info URLs. It appends them to singleBeanList for the poster screen and does not
     * clear earlier entries.
     */
    private void getNewHb() {
        payRequest = new PayRequest(getContext());
        payRequest.getNewPics(HbPicEntity.class, new OkHttpCallback<HbPicEntity>() {
            @Override
            public void onResponse(HttpResponse<HbPicEntity> httpResponse) throws IOException {
                if (httpResponse.response.code() == 200) {
                    pData = httpResponse.result.data;
                    if (pData == null) {
                        return;
                    }

                    FxUrlBean singleImgBeanjr = null;
                    // Both URL fields are read from info_url with no null check, so the response
                    // must include info_url for every picture.
                    for (HbPicEntity.Data.PicCommon picCommon : pData.source_single) {
                        singleImgBeanjr = new FxUrlBean();
                        singleImgBeanjr.isVip = picCommon.isVip;
                        singleImgBeanjr.hasinfourl = picCommon.info_url.has_info;
                        singleImgBeanjr.noinfourl = picCommon.info_url.no_info;
                        singleBeanList.add(singleImgBeanjr);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * Only ever turns isVip on. A non-VIP or failed response leaves the previous value.
     */
    private void getPay() {
        payRequest.getPayment(MoneyTypeBean.class, new OkHttpCallback<MoneyTypeBean>() {
            @Override
            public void onResponse(HttpResponse<MoneyTypeBean> httpResponse) throws IOException {
                if (httpResponse.response.code() == 200) {
                    MoneyTypeBean bean = httpResponse.result;
                    if (bean.agentVip != null && bean.agentVip.isVip) {
                        isVip = bean.agentVip.isVip;
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    private void getAnnouncement() {
        // The flag is set before the request is sent, so a second call before the response arrives
        // returns at once.
        if (hasGetAnnouncement) return;
        if (announcementRequest == null && getContext() != null) {
            announcementRequest = new AnnouncementRequest(getContext());
        }
        hasGetAnnouncement = true;
        announcementRequest.getAnnouncement(Announcemen.class,
                new OkHttpCallback<Announcemen>() {
                    @Override
                    public void onResponse(HttpResponse<Announcemen> httpResponse) {
                        if (httpResponse.response.code() == 200) {
                            Announcemen announcemen = httpResponse.result;
                            // The dialog appears only when the response has mobile-view alerts.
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

    private void showAleterDiolog2(List<Announcemen.AlterPopup> mDates) {
        // Ids are collected before the showing check, so a batch that arrives while the dialog is
        // open is still posted when the dialog closes.
        for (Announcemen.AlterPopup announcemnt : mDates) {
            announcementId.add(announcemnt.id);
        }

        if (builder1 != null && builder1.isShowing()) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getContext() == null) return;
        }
        builder1 = new AlertDialog.Builder(getContext(), R.style.AnnouncementDialog).create();
        builder1.show();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_alert, null);

        alterList = view.findViewById(R.id.list_alert);
        alertAdapter = new AlterAdapter(mDates, getContext());
        ImageView alterClose = view.findViewById(R.id.iv_alter_close);
        alterList.setAdapter(alertAdapter);

        builder1.getWindow().setContentView(view);
        Window dialogWindow = builder1.getWindow();
        // The dialog is pinned to the top of the window.
        dialogWindow.setGravity(Gravity.TOP);

        dialogWindow.setWindowAnimations(R.style.announceDialogWindowAnim);
        alterClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder1.dismiss();
            }
        });

        // Closing the dialog in any way posts all collected ids through closeAnnouncement.
        builder1.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (announcementId.size() != 0) {
                    closeAnnouncement(announcementId);
                }
            }
        });

    }

    /**
     * The response is ignored, and a failure does nothing.
     */
    private void closeAnnouncement(List<Integer> announcementIds) {
        if (announcementRequest == null) {
            announcementRequest = new AnnouncementRequest(getContext());
        }
        announcementRequest.postAnnouncement(announcementIds, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                httpResponse.response.code();
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * Loads the common options and caches them. It then builds the price, room and area grids and
     * the sort list and dialog, applies the main-community default, and runs the first search. On
     * any failure it only ends the refresh and shows a toast, so no search is made.
     */
    private void initOptions() {
        // 获取选项。
        String token = PreferenceUtils.readStrConfig("token",
                getContext(), "");

        mCommonRequest.getCommonOptions(token, CommonOptions.class,
                new OkHttpCallback<CommonOptions>() {

                    @Override
                    public void onResponse(
                            HttpResponse<CommonOptions> httpResponse) {
                        LoadingDialog.dismissLoadingDialog();

                        if (httpResponse.response.code() != 200
                                || httpResponse.result == null) {
                            // A non-200 code or an empty body counts as a failure.
                            AlertToast(R.string.network_error);
                            swipeRefreshLayout.refreshFinish();
                        } else {
                            if (getContext() != null) {
                                PreferenceUtils.writeObjectConfig(
                                        "common_option", httpResponse.result,
                                        getContext());

                            }

                            mCommonOptions = httpResponse.result;

                            // Price presets in thousands. The grid click handler multiplies them
                            // by 1000.
                            mPriceGridAdapter = new RentRangListAdapter(
                                    getContext(),
                                    mCommonOptions.options.rent_price_upgrade,
                                    "千");
                            mPriceGridView.setAdapter(mPriceGridAdapter);

                            mRoomGridAdapter = new OptionSingleListAdapter2(
                                    getContext(),
                                    mCommonOptions.options.room_range);
                            mRoomRangeGridView.setAdapter(mRoomGridAdapter);

                            mAreaGridAdapter = new RangListAdapter(
                                    getContext(),
                                    mCommonOptions.options.arch_square_range,
                                    "㎡");
                            mAreaGridView.setAdapter(mAreaGridAdapter);

                            // 选项，若是成功获得的会加数据，若是从缓存使用的，就不会加。
                            List<HouseSortBean> source_order = mCommonOptions.source_order.rent;
                            if (source_order != null) {
                                selectionList.clear();
                                selectionList.addAll(source_order);
                            }

                            // Returns when the fragment is detached, and then the search below is
                            // skipped.
                            if (getActivity() == null) {
                                return;
                            }

                            // When the default is on, option 1 ("是") is selected and its alias is
                            // sent. Otherwise option 0 with alias "" is used. preZylp keeps this
                            // choice as the unchanged state, and mZytl starts equal to it, so the
                            // more panel reads as unchanged.
                            if (mCommonOptions.options.main_community_default) {
                                mZylpAdapter.updateStatusUI(1);
                                mSearchParam.main_community_search = mZylpAdapter
                                        .getSelectedObject().alias;
                                preZylp = mZylpAdapter.getSelectedObject().alias;
                            } else {
                                mZylpAdapter.updateStatusUI(0);
                                mSearchParam.main_community_search = "";
                                preZylp = "";
                            }
                            mZytl = preZylp;

                            // The first sort entry becomes the default order.
                            if (source_order != null && source_order.size() > 0) {
                                mSearchParam.order = source_order.get(0).key;
                                mSearchParam.direction_x = source_order.get(0).value;
                            }
                            selectionDialog = new SortSelectionDialog(
                                    getActivity(), selectionList).builder();

                            // 条件请求这些数据
                            search(true);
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

    private View mDataContentView, mOptionView;
    private boolean mIsMoreDeReset1 = false;

    private NoScrollGridView mkeyGrid, mZylpGrid, mSkGrid;
    private ObjectSingleListAdapter1 mKeyAdapter, mYzAdapter,mSkAdapter;

    private String mKeyType, mSkType, mOnlyType, mYzType;
    private String mAgentId;

    /**
     * Builds the area, house, business and more panels, wires their confirm and reset buttons and
     * hands the panels to mFilterMenu. Confirm copies the pending values into mSearchParam and
     * reloads. Reset acts as a plain close when the check…Input method reports nothing set.
     * Otherwise it clears the panel and writes the cleared values into mSearchParam without
     * reloading.
     */
    private void initFilterView() {
        // init area filter view
        View areaFilterView = LayoutInflater.from(getContext()).inflate(R.layout.house_community_filter_layout, null);
        mWordEdt = (EditText) areaFilterView.findViewById(R.id.edt_search_word);
        // Blocks single-space input; see setEditTextInhibitInputSpace.
        setEditTextInhibitInputSpace(mWordEdt);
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
        TextView mNumTypeView = (TextView) areaFilterView.findViewById(R.id.txt_num_type);
        // Number-type picker. If the options are not loaded yet, it fetches and caches them first,
        // then opens the dialog on the same view.
        mNumTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mValuePairDialog.setTitle("编号类型");
                mValuePairDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
                if (mCommonOptions != null) {
                    mValuePairDialog.setOptionData(mCommonOptions.options.getSourceNumType(), v);
                } else {
                    LoadingDialog.showLoadingDialog(getContext());
                    String token = PreferenceUtils.readStrConfig("token", getContext(),"");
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
                        public void onFailure(Call call, final IOException e) {
                            LoadingDialog.dismissLoadingDialog();
                            AlertToast(R.string.network_error);
                        }
                    });
                }
            }
        });
        mDistrictList = (ListView) areaFilterView.findViewById(R.id.list_district);
        mBusinessList = (ListView) areaFilterView.findViewById(R.id.list_business);
        mCommunityList = (ListView) areaFilterView.findViewById(R.id.list_community);
        mOptionView = areaFilterView.findViewById(R.id.layout_option);
        mSearchCommunityList = (ListView) areaFilterView.findViewById(R.id.list_searched_community);
        mCommunityEdt = (EditText) areaFilterView.findViewById(R.id.edt_community_name);
        setEditTextInhibitInputSpace(mCommunityEdt);
        mEdtRidgepole = (EditText) areaFilterView.findViewById(R.id.edt_ridgepole);
        mEdtUnit = (EditText) areaFilterView.findViewById(R.id.edt_unit);
        mEdtFloor = (EditText) areaFilterView.findViewById(R.id.edt_floor);
        mEdtDoor = (EditText) areaFilterView.findViewById(R.id.edt_door);
        mSelectCommunityTxt = (TextView) areaFilterView.findViewById(R.id.txt_communities);
        TextView areaConfirm = (TextView) areaFilterView.findViewById(R.id.txt_confirm);
        areaReset = (TextView) areaFilterView.findViewById(R.id.txt_reset);
        // Area confirm copies the ids without checking them, then reloads and closes the panel.
        areaConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCommunityPrarms();
                mIsSearch = true;
                swipeRefreshLayout.refresh();
                mFilterMenu.closeMenu();
            }
        });
        areaReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectCommunityTxt.setVisibility(View.GONE);
                mFilterMenu.removeSelectPosition(mFilterMenu.getCurrentTabPosition());
                // With nothing set, reset works as cancel and only closes the panel.
                if (!checkCommunityInput()) {
                    mFilterMenu.closeMenu();
                } else {
                    // Clears the ids and the district highlight, hides the business and community
                    // columns and restores the tab title. The text boxes keep their contents.
                    mAreaCleared = true;
                    mDistrictID = null;
                    mBussinessID = null;
                    mCommunityID = null;
                    index =-1;
                    if (mDistrictAdapter != null) {
                        mDistrictAdapter.updateUI(index);
                    }
                    mSearchCommunityList.setVisibility(View.GONE);
                    mBusinessList.setVisibility(View.INVISIBLE);
                    mCommunityList.setVisibility(View.INVISIBLE);
                    mSelectCommunityTxt.setText(null);
                    mFilterMenu.setTabText(mFilterHeader[0]);
                    // Writes the cleared ids into mSearchParam. The list does not reload until a
                    // confirm.
                    setCommunityPrarms();
                    AlertToast("已重置条件");
                    // Refreshes the label. It becomes "取消" only if every text box is empty as
                    // well.
                    checkCommunityInput();
                }

            }
        });
        // 查询条件不限
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        int paddingSize = DisplayUtil.dip2px(getContext(), 10);
        String limitStr = getString(R.string.no_limit);
        // Each header's background matches the colour of its column.
        TextView none1 = new TextView(getContext());
        none1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        none1.setLayoutParams(lp);
        none1.setBackgroundResource(R.color.line2);
        none1.setTextSize(15);
        none1.setTextColor(getResources().getColor(R.color.txtcolor));
        none1.setPadding(paddingSize, paddingSize, 0, paddingSize);
        none1.setText(limitStr);

        TextView none2 = new TextView(getContext());
        none2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        none2.setLayoutParams(lp);
        none2.setBackgroundResource(R.color.wb_xxfont);
        none2.setTextSize(15);
        none2.setTextColor(getResources().getColor(R.color.txtcolor));
        none2.setPadding(paddingSize, paddingSize, 0, paddingSize);
        none2.setText(limitStr);

        TextView none3 = new TextView(getContext());
        none3.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        none3.setLayoutParams(lp);
        none3.setBackgroundResource(R.color.white);
        none3.setTextSize(15);
        none3.setTextColor(getResources().getColor(R.color.txtcolor));
        none3.setPadding(paddingSize, paddingSize, 0, paddingSize);
        none3.setText(limitStr);

        mDistrictList.addHeaderView(none1);
        mBusinessList.addHeaderView(none2);
        mCommunityList.addHeaderView(none3);
        // init price filter view
        View priceFilterView = LayoutInflater.from(getContext()).inflate(R.layout.house_filter_price, null);
        priceReset = (TextView) priceFilterView.findViewById(R.id.txt_reset);
        TextView priceConfirm = (TextView) priceFilterView.findViewById(R.id.txt_confirm);
        priceReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkPriceInput()) {
                    mFilterMenu.closeMenu();
                } else {

                    if (mPriceGridAdapter != null) {
                        mPriceGridAdapter.reSet();
                    }
                    lowPrice.setText("");
                    highPrice.setText("");
                    mPriceRange = null;
                    setPricePrarms();
                    AlertToast("已重置条件");
                    checkPriceInput();
                }
            }
        });
        priceConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(setPricePrarms()) {
                    mFilterMenu.closeMenu();
                    mIsSearch = true;
                    swipeRefreshLayout.refresh();
                }
            }
        });

        // init fw filter view
        View fwFilterView = LayoutInflater.from(getContext()).inflate(R.layout.house_filter_fw, null);
        mPriceGridView = (NoScrollGridView) fwFilterView.findViewById(R.id.gv_housePrice);
        lowPrice = (EditText) fwFilterView.findViewById(R.id.lowPrice);
        highPrice = (EditText) fwFilterView.findViewById(R.id.highPrice);
        LinearLayout lineUnit = (LinearLayout) fwFilterView.findViewById(R.id.lineUnit);
        lineUnit.setVisibility(View.GONE);
        TextView txt_unit = (TextView) fwFilterView.findViewById(R.id.txt_unit);
        txt_unit.setText("元");
        TextView txtTitle = (TextView) fwFilterView.findViewById(R.id.txt_price_title);
        // The shared price layout is relabelled for rent, and its unit row is hidden.
        txtTitle.setText("租价");
        mRoomRangeGridView = (NoScrollGridView) fwFilterView.findViewById(R.id.gv_roomRange);
        mAreaGridView = (NoScrollGridView) fwFilterView.findViewById(R.id.gv_houseArea);
        mDirectionGrid = (NoScrollGridView) fwFilterView.findViewById(R.id.gv_direction);
        mFloorGrid = (NoScrollGridView) fwFilterView.findViewById(R.id.gv_floor);
        mMinFloorEdt = (EditText) fwFilterView.findViewById(R.id.edt_min_floor);
        mMaxFloorEdt = (EditText) fwFilterView.findViewById(R.id.edt_max_floor);
        fwReset = (TextView) fwFilterView.findViewById(R.id.txt_reset);
        TextView fwConfirm = (TextView) fwFilterView.findViewById(R.id.txt_confirm);
        // Reloads only when setfwPrarms accepts the typed ranges. Otherwise a toast explains the
        // problem and the panel stays open.
        fwConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.i("devuser", "yyyy");
                if (setfwPrarms()) {
                    mFilterMenu.closeMenu();
                    mIsSearch = true;
                    swipeRefreshLayout.refresh();
                }

            }
        });
        fwReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkfwInput()) {
                    mFilterMenu.closeMenu();
                } else {
                    // Clears every grid and pending field. The boxes are emptied before
                    // setfwPrarms runs, so its range checks find no input.
                    if (mRoomGridAdapter != null) {
                        mRoomGridAdapter.reSet();
                    }
                    if (mAreaGridAdapter != null) {
                        mAreaGridAdapter.reSet();
                    }
                    if (mDirectionListAdapter != null) {
                        mDirectionListAdapter.clearSelect();
                    }
                    if (mPriceGridAdapter != null) {
                        mPriceGridAdapter.reSet();
                    }
                    lowPrice.setText("");
                    highPrice.setText("");
                    mPriceRange = null;
                    mDirection = null;
                    mArchsqureRange = null;
                    mRoom = null;
                    if (mFloorListAdapter != null) {
                        // -1 clears the floor preset highlight.
                        mFloorListAdapter.updateUI(-1);
                    }
                    mFloorRange = null;
                    mMinFloorEdt.setText(null);
                    mMaxFloorEdt.setText(null);
                    setfwPrarms();
                    AlertToast("已重置条件");
                    checkfwInput();
                }
            }
        });

        // init yw filter view
        View ywView = LayoutInflater.from(getContext()).inflate(R.layout.yw_filter_layout, null);
        jstype = (TextView) ywView.findViewById(R.id.jstype);
        jsselect = (TextView) ywView.findViewById(R.id.jsselect);
        housenum = (TextView) ywView.findViewById(R.id.housenum);
        yzname = (TextView) ywView.findViewById(R.id.yzname);
        phone = (TextView) ywView.findViewById(R.id.phone);
        mScopeGrid = (NoScrollGridView) ywView.findViewById(R.id.gv_scope);
        mStatusGrid1 = (NoScrollGridView) ywView.findViewById(R.id.gv_status);
        mSkGrid = (NoScrollGridView) ywView.findViewById(R.id.gv_sk);
        mOnlyGrid=(NoScrollGridView) ywView.findViewById(R.id.gv_only);
        mkeyGrid = (NoScrollGridView) ywView.findViewById(R.id.gv_key);
        myzGrid=(NoScrollGridView) ywView.findViewById(R.id.gv_yz);
        lyz=(LinearLayout)ywView.findViewById(R.id.lyz);
        if (is_yz){
            lyz.setVisibility(View.VISIBLE);
        }else {
            lyz.setVisibility(View.GONE);
        }
        ywReset = (TextView) ywView.findViewById(R.id.txt_reset);
        TextView ywConfirm = (TextView) ywView.findViewById(R.id.txt_confirm);
        // Scope options, with "全部" preselected both in the grid and in mScopeStrings.
        List<String> scopeDatas = new ArrayList<>();
        scopeDatas.add("全部");
        scopeDatas.add("公共盘");
        scopeDatas.add("房源本");
        scopeDatas.add("我的房源");
        mScopeListAdapter = new OptionMultiListAdapter1(getContext(), scopeDatas);
        mScopeGrid.setAdapter(mScopeListAdapter);
        mScopeListAdapter.clearSelect();
        mScopeListAdapter.updateUI(0);

        if (mScopeStrings == null) {
            mScopeStrings = new ArrayList<>();
        }
        mScopeStrings.add("全部");

        // These aliases are sent as openWay and matched in onActivityResult to show the label.
        BaseObject baseObject1=new BaseObject(1,"开盘人","open_agent_id" );
        BaseObject baseObject2=new BaseObject(2,"核盘人","verify_agent_id" );
        BaseObject baseObject3=new BaseObject(3,"维护人","protector_agent_id" );

        typeObjects.add(baseObject1);
        typeObjects.add(baseObject2);
        if(Constent.isShowWeiHuRen){
            typeObjects.add(baseObject3);
        }

        // Key options. The null alias of 不限 means no is_key value is sent. The verification and
        // survey lists below work the same way.
        BaseObject baseObject11=new BaseObject(1,"不限",null);
        BaseObject baseObject111=new BaseObject(2,"有钥匙","有");
        BaseObject baseObject1111=new BaseObject(3,"无钥匙","无");




        List  <BaseObject> keyObjects=new ArrayList<>();
        keyObjects.add(baseObject11);
        keyObjects.add(baseObject111);
        keyObjects.add(baseObject1111);



        mKeyAdapter = new ObjectSingleListAdapter1(getContext(), keyObjects);
        mkeyGrid.setAdapter(mKeyAdapter);
        mKeyAdapter.updateUI(0);

        BaseObject baseObject1y=new BaseObject(1,"不限",null);
        BaseObject baseObject111y=new BaseObject(2,"已验真","已验真");
        BaseObject baseObject1111y=new BaseObject(3,"未验真","未验真");

        List  <BaseObject> yObjects=new ArrayList<>();
        yObjects.add(baseObject1y);
        yObjects.add(baseObject111y);
        yObjects.add(baseObject1111y);

        mYzAdapter = new ObjectSingleListAdapter1(getContext(), yObjects);
        myzGrid.setAdapter(mYzAdapter);
        mYzAdapter.updateUI(0);

        BaseObject baseObject1s=new BaseObject(1,"不限",null);
        BaseObject baseObject111s=new BaseObject(2,"已实勘","已实勘");
        BaseObject baseObject1111s=new BaseObject(3,"未实勘","未实勘");

        List  <BaseObject> sObjects=new ArrayList<>();
        sObjects.add(baseObject1s);
        sObjects.add(baseObject111s);
        sObjects.add(baseObject1111s);

        mSkAdapter = new ObjectSingleListAdapter1(getContext(), sObjects);
        mSkGrid.setAdapter(mSkAdapter);
        mSkAdapter.updateUI(0);


        ywReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkYwInput()) {
                    mFilterMenu.closeMenu();
                } else {


                    // Restores the defaults: "不限" only-type, no key, survey or verification value,
                    // "流通" status, the 开盘人 role, the default org or agent, the house-number
                    // keyword type and the "全部" scope.
                    mOnlyType="不限";
                    mKeyType=null;
                    mSkType=null;
                    mYzType=null;
                    mSaleStatus = new ArrayList<>();
                    mSaleStatus.add("流通");




                    if (mStatusListAdapter1 != null) {
                        mStatusListAdapter1.clearSelect();
                        mStatusListAdapter1.updateUI(0);
                    }



                    //开盘人

                    mOpenWay = "open_agent_id";
                    jstype.setText("开盘人");
                    // GetOrgPermission sets these defaults, and they stay null if it has not
                    // succeeded.
                    mOrgIds=defaultOrgIds;
                    mAgentId=defaultAgentId;
                    yzname.setText(null);
                    housenum.setText(null);
                    phone.setText(null);




                    //编号
                    mNumType="房源编号";
                    mWord=null;





                    if (mSkAdapter != null) {
                        mSkAdapter.updateStatusUI(0);
                    }
                    if (mOnlyListAdapter != null) {
                        mOnlyListAdapter.updateUI1(0);
                    }
                    if (mKeyAdapter != null) {
                        mKeyAdapter.updateStatusUI(0);
                    }




                    //范围
                    mScopeStrings = new ArrayList<>();
                    mScopeStrings.add("全部");
                    if (mScopeListAdapter != null) {
                        mScopeListAdapter.clearSelect();
                        mScopeListAdapter.updateUI(0);
                    }





                    if (mYzAdapter != null) {
                        mYzAdapter.updateStatusUI(0);
                    }
                    if (mSkAdapter != null) {
                        mSkAdapter.updateStatusUI(0);
                    }
                    if (mOnlyListAdapter != null) {
                        mOnlyListAdapter.updateUI1(0);
                    }
                    if (mKeyAdapter != null) {
                        mKeyAdapter.updateStatusUI(0);
                    }


                    // Shows the current org name when the permissions are known.
                    if(orgPermission!=null){
                        jsselect.setText(orgPermission.current_org_name);
                    }else{
                        jsselect.setText(null);
                    }



                    setYwPrarm();
                    AlertToast("已重置条件");
                    checkYwInput();
                }
            }
        });
        // setYwPrarm never rejects its input, so confirm always reloads.
        ywConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(setYwPrarm()){
                    mIsSearch=true;
                    swipeRefreshLayout.refresh();
                    mFilterMenu.closeMenu();
                }

            }
        });

        // init more filter view
        View moreFilterView = LayoutInflater.from(getContext()).inflate(R.layout.house_more_layout, null);
        mHouseTypeGrid = (NoScrollGridView) moreFilterView.findViewById(R.id.gvtype);
        mlevelGrid = (NoScrollGridView) moreFilterView.findViewById(R.id.gvlevel);

        mZylpGrid=(NoScrollGridView)moreFilterView.findViewById(R.id.gvzylp);

        mUsageGrid = (NoScrollGridView) moreFilterView.findViewById(R.id.gv_usage);
        mTypeGrid = (NoScrollGridView) moreFilterView.findViewById(R.id.gv_type);
        mZxTypeGrid = (NoScrollGridView) moreFilterView.findViewById(R.id.zx_type);
        CheckBox cb_isCollected = (CheckBox) moreFilterView.findViewById(R.id.cb_collected);
        CheckBox cb_goodHouse = (CheckBox) moreFilterView.findViewById(R.id.cb_goodhouse);
        CheckBox vr_house=(CheckBox)moreFilterView.findViewById(R.id.vr_house);
        TextView txtDateType = (TextView) moreFilterView.findViewById(R.id.txt_date_type);
        TextView txtDateStart = (TextView) moreFilterView.findViewById(R.id.txt_date_start);
        TextView txtDateEnd = (TextView) moreFilterView.findViewById(R.id.txt_date_end);
        moreReset = (TextView) moreFilterView.findViewById(R.id.txt_reset);
        TextView moreConfirm = (TextView) moreFilterView.findViewById(R.id.txt_confirm);


        // Category options. Index 0, "出租", matches the starting mCategory.
        BaseObject baseObject1m= new BaseObject(1, "出租", "出租");
        BaseObject baseObject2m = new BaseObject(2, "出售", "出售");
        BaseObject baseObject3m = new BaseObject(3, "租售", "租售");

        // This local list is separate from the typeObjects field that holds the role options.
        List <BaseObject> typeObjects = new ArrayList<>();
        typeObjects.add(baseObject1m);
        typeObjects.add(baseObject2m);
        typeObjects.add(baseObject3m);

        mHouseTypeAdapter = new ObjectSingleListAdapter1(getContext(), typeObjects);
        mHouseTypeGrid.setAdapter(mHouseTypeAdapter);
        mHouseTypeAdapter.updateUI(0);

        // 不限 has the empty alias, and mZytl holds that value when no main-community limit applies.
        BaseObject baseObjectm1= new BaseObject(1, "不限", "");
        BaseObject baseObject2m1 = new BaseObject(2, "是", "是");
        BaseObject baseObject3m1 = new BaseObject(3, "否", "否");

        List <BaseObject> zylpObjects = new ArrayList<>();
        zylpObjects.add(baseObjectm1);
        zylpObjects.add(baseObject2m1);
        zylpObjects.add(baseObject3m1);

        mZylpAdapter = new ObjectSingleListAdapter1(getContext(), zylpObjects);
        mZylpGrid.setAdapter(mZylpAdapter);
        mZylpAdapter.updateStatusUI(0);



        // from = 4 is the pick mode. fyb sets my_source and selects scope option 3.
        // is_single_select and houseList set up selection in the row click handler.
        if (getArguments() != null && getArguments().getInt("from", 0) == 4) {
            boolean fyb = getArguments().getBoolean("fyb");
            if (fyb) {
                mSearchParam.my_source = true;
                mScopeListAdapter.clearSelect();
                mScopeListAdapter.updateUI(3);
            } else {
                mSearchParam.my_source = false;
            }
            isSelectedSingle = getArguments().getString("is_single_select");
            mSelectedHouses = getArguments().getParcelableArrayList("houseList");
        }
        // from = 6 starts with a community name already shown and applied.
        if (getArguments() != null && getArguments().getInt("from", 0) == 6) {
            mSearchParam.communityName = getArguments().getString("name");
            searchlp.setText(mSearchParam.communityName);
        }
        // Each toggle refreshes the more reset label. The value is only sent on confirm.
        cb_goodHouse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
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
                if(isChecked){
                    mVrHouse=1;
                }else{
                    mVrHouse=0;
                }
                checkMoreInput();
            }
        });

        // Opens only after the common options are loaded.
        txtDateType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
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
                // A date type must be chosen first.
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


        // Reloads only when the date range passes setMorePrarms.
        moreConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (setMorePrarms()){
                    mIsSearch = true;
                    swipeRefreshLayout.refresh();
                    mFilterMenu.closeMenu();
                }
            }
        });
        moreReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkMoreInput()) {
                    mFilterMenu.closeMenu();
                } else {
                    // Clears the dates, usage, building type, decoration and level. The category
                    // goes back to "出租" and the main-community choice back to its options default.
                    mIsMoreDeReset1 = true;
                    mDateType = null;
                    mStartAt = null;
                    mEndAt = null;
                    mCategory = "出租";
                    mCommunityType = null;
                    mArchType = null;
                    mZxType = null;
                    mLevelType = null;
                    if (mlevelListAdapter != null) {
                        mlevelListAdapter.clearSelect();
                    }
                    if (mHouseTypeAdapter != null) {
                        mHouseTypeAdapter.updateStatusUI(0);
                    }
                    if (mUsageListAdapter != null) {
                        mUsageListAdapter.clearSelect();
                    }
                    if (mTypeListAdapter != null) {
                        mTypeListAdapter.clearSelect();
                    }
                    if (mZxTypeListAdapter != null) {
                        mZxTypeListAdapter.clearSelect();
                    }

                    //(默认)主服务区域
                    if(mZylpAdapter!=null&&mCommonOptions!=null&&mCommonOptions.options!=null){

                        if ((mCommonOptions.options.main_community_default) == true) {
                            mZylpAdapter.updateStatusUI(1);


                            mZytl = mZylpAdapter.getSelectedObject().alias;

                        } else {
                            mZylpAdapter.updateStatusUI(0);
                            mZytl = mZylpAdapter.getSelectedObject().alias;
                        }




                    }






                    txtDateType.setText(null);
                    txtDateStart.setText(null);
                    txtDateEnd.setText(null);
                    // Unchecking the boxes fires their listeners, which clear mGoodHouse and
                    // mVrHouse.
                    cb_goodHouse.setChecked(false);
                    vr_house.setChecked(false);
                    setMorePrarms();
                    AlertToast("已重置条件");
                    checkMoreInput();
                }
            }
        });

        // The order here sets the tab index: 0 area, 1 house, 2 business, 3 more.
        mPopViews.add(areaFilterView);
        mPopViews.add(fwFilterView);
        mPopViews.add(ywView);
        mPopViews.add(moreFilterView);
        mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), mPopViews, mDataContentView);
        mFilterMenu.initSelectPosition(2);
    }

    /**
     * Reset buttons. The check…Input methods switch their label between "重置" and "取消".
     */
    private TextView ywReset, areaReset, priceReset, departmentReset, fwReset, moreReset;

    /**
     * 业务标签，传递的值
     */
    private boolean setYwPrarm() {
        // Copies the business panel into mSearchParam, then applies the scope. my_source and
        // is_public are set to false first, so only the scopes chosen now count. "全部" returns at
        // once. "房源本" sets my_source and "公共盘" sets is_public. "我的房源" replaces the org filter with
        // the user's id and clears the org label. For example ["公共盘"] gives is_public true and
        // my_source false. Always returns true.
        mSearchParam.openWay = mOpenWay;
        mSearchParam.org_id = mOrgIds;
        mSearchParam.agent_id = mAgentId;
        mSearchParam.uuid_type = mNumType;
        mSearchParam.uuid = (!TextUtils.isEmpty(mWord)) ? mWord : null;
        mSearchParam.only_type = mOnlyType;
        mSearchParam.is_key = mKeyType;
        mSearchParam.is_sk = mSkType;
        mSearchParam.verify_source = mYzType;
        mSearchParam.saleStatus = mSaleStatus;

        mSearchParam.my_source = false;
        mSearchParam.is_public = false;
        if (mScopeStrings != null && mScopeStrings.size() > 0) {
            for (String text : mScopeStrings) {
                if ("全部".equals(text)) {
                    return true;
                }
                if ("房源本".equals(text)) {
                    mSearchParam.my_source = true;
                }
                if ("公共盘".equals(text)) {
                    mSearchParam.is_public = true;
                }
                if ("我的房源".equals(text)) {
                    mSearchParam.agent_id = userInfo.getId() + "";
                    mSearchParam.org_id = null;
                    jsselect.setText(null);
                }
            }
        }
        return true;
    }

    /**
     * 房屋标签
     */
    private boolean setfwPrarms() {
        // Copies the house panel into mSearchParam, then lets the typed price and floor ranges
        // override the presets. Both bounds of a range must be filled, and the lower bound must
        // not exceed the upper. On false the preset values are already written; only the typed
        // override is skipped.
        mSearchParam.room = mRoom;
        mSearchParam.archsqureRange = mArchsqureRange;
        mSearchParam.direction = mDirection;
        mSearchParam.floorName = mFloorRange;
        mSearchParam.priceRange = mPriceRange;

        // Example: a low price of "2000" with an empty high price fails. "2000" and "3000" become
        // Range("2000", "3000") and replace any preset range.
        if (!TextUtils.isEmpty(lowPrice.getText().toString().trim()) || !TextUtils.isEmpty(highPrice.getText().toString().trim())) {
            // 当前赛选两个都填或者两个有一个为空的时候
            if (TextUtils.isEmpty(lowPrice.getText().toString().trim()) || TextUtils.isEmpty(highPrice.getText().toString().trim())) {
                AlertToast("请输入完整的价格区间");
                return false;
            } else {
                if (Integer.parseInt(lowPrice.getText().toString().trim()) > Integer.parseInt(highPrice.getText().toString().trim())) { //最低价大于最高价的时候
                    AlertToast("最低价不能大于最高价");
                    return false;
                }
                mSearchParam.priceRange = new Range(lowPrice.getText().toString().trim(), highPrice.getText().toString().trim());
            }
        }

        String minFloor = mMinFloorEdt.getText().toString().trim();
        String maxFloor = mMaxFloorEdt.getText().toString().trim();
        if (!TextUtils.isEmpty(minFloor) || !TextUtils.isEmpty(maxFloor)) {
            if (TextUtils.isEmpty(minFloor) || TextUtils.isEmpty(maxFloor)) {
                AlertToast("请输入完整的楼层区间");
                return false;
            }
            // Equal floors pass; for example "5" and "5" become Range("5", "5").
            if (Integer.parseInt(maxFloor) < Integer.parseInt(minFloor)) {
                AlertToast("最低楼层不能大于最高楼层");
                return false;
            }
            mSearchParam.floorName = new Range(minFloor, maxFloor);
        }
        return true;
    }

    /**
     * 房屋标签是否有筛选条件
     */
    private boolean checkfwInput() {
        // Returns whether the house panel has a preset or a typed value, and sets its reset label
        // to match.
        if (!TextUtils.isEmpty(mRoom) || mArchsqureRange != null) {
            fwReset.setText("重置");
            return true;
        }
        if (mDirection != null && mDirection.size() > 0) {
            fwReset.setText("重置");
            return true;
        }
        if (mFloorRange != null || !TextUtils.isEmpty(mMinFloorEdt.getText().toString().trim()) || !TextUtils.isEmpty(mMaxFloorEdt.getText().toString().trim())) {
            fwReset.setText("重置");
            return true;
        }
        if (mPriceRange != null || !TextUtils.isEmpty(lowPrice.getText().toString().trim()) || !TextUtils.isEmpty(highPrice.getText().toString().trim())) {
            fwReset.setText("重置");
            return true;
        }
        fwReset.setText("取消");
        return false;
    }

    /**
     * 获取组织权限，设置默认的部门或经纪人
     */
    private void GetOrgPermission() {
        // Loads the org permission and sets the default org or agent filter, then calls
        // initOptions, which runs the first search. A response missing any nested part still goes
        // on to initOptions, but isFirst stays true. A network failure searches at once without
        // loading options.
        mSettingNetRequest.getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
            @Override
            public void onResponse(HttpResponse<GetOrgPermissionResult> httpResponse) {
                if (httpResponse.response.code() == 200 && httpResponse.result != null && httpResponse.result.orgPermission != null && httpResponse.result.orgPermission.source_permission != null) {
                    isFirst = false;
                    sourcePermission = httpResponse.result.orgPermission.source_permission;
                    orgPermission = httpResponse.result.orgPermission;
                    String org = "";
                    if (RentHouseFragmentNew1.this.orgPermission != null) {
                        jsselect.setText(orgPermission.current_org_name);
                    }
                    // Takes the visible org ids and org name. If the permission allows an agent,
                    // the user's name becomes the agent part of the label.
                    if (RentHouseFragmentNew1.this.sourcePermission.list.view_org != null) {
                        orgIdForAgent = RentHouseFragmentNew1.this.sourcePermission.list.view_org.org_ids;
                        org += sourcePermission.list.view_org.org_name;
                        org_2 = sourcePermission.list.view_org.org_name;
                        if (RentHouseFragmentNew1.this.sourcePermission.list.view_org.if_agent) {
                            org = org + userInfo.getName();
                            agent = userInfo.getName();
                        }
                    }
                    // When view_org grants if_agent the default filter is the user's own id;
                    // otherwise it is a one-element list holding the current org id.
                    if (sourcePermission.list.view_org != null && sourcePermission.list.view_org.if_agent) {
                        mSearchParam.agent_id = userInfo.getId() + "";
                        mAgentId = mSearchParam.agent_id;
                        defaultAgentId = mAgentId;
                    } else {
                        List<String> orgids = new ArrayList<>();
                        String orgid = orgPermission.org_id;
                        orgids.add(orgid);
                        mSearchParam.org_id = orgids;
                        mOrgIds = mSearchParam.org_id;
                        defaultOrgIds = mSearchParam.org_id;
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
     * 小区的值
     */
    private void setCommunityPrarms() {
        // Copies the pending area ids; null values clear the filter.
        mSearchParam.districtId = mDistrictID;
        mSearchParam.businessId = mBussinessID;
        mSearchParam.communityId = mCommunityID;
    }

    //价格标签
    private boolean setPricePrarms() {
        mSearchParam.priceRange = mPriceRange;
        if (!TextUtils.isEmpty(lowPrice.getText().toString().trim()) || !TextUtils.isEmpty(highPrice.getText().toString().trim())) {
            // 当前赛选两个都填或者两个有一个为空的时候
            if (TextUtils.isEmpty(lowPrice.getText().toString().trim()) || TextUtils.isEmpty(highPrice.getText().toString().trim())) {
                AlertToast("请输入完整的价格区间");
                return false;
            } else {
                if (Integer.parseInt(lowPrice.getText().toString().trim()) > Integer.parseInt(highPrice.getText().toString().trim())) { //最低价大于最高价的时候
                    AlertToast("最低价不能大于最高价");
                    return false;
                }
                mSearchParam.priceRange = new Range(lowPrice.getText().toString().trim(), highPrice.getText().toString().trim());
            }
        }
        return true;
    }

    /**
     * Returns whether the area panel differs from its starting state, and sets its label. Any of
     * these counts: a non-default number type, typed text in any box, or a chosen district,
     * business or community.
     */
    private boolean checkCommunityInput() {
        if (!TextUtils.equals(mNumType, "房源编号") ||
                !TextUtils.isEmpty(mWordEdt.getText().toString().trim()) ||
                !TextUtils.isEmpty(mEdtRidgepole.getText().toString().trim()) ||
                !TextUtils.isEmpty(mEdtUnit.getText().toString().trim()) ||
                !TextUtils.isEmpty(mEdtFloor.getText().toString().trim()) ||
                !TextUtils.isEmpty(mEdtDoor.getText().toString().trim())) {
            areaReset.setText("重置");
            return true;
        }
        if (!TextUtils.isEmpty(mCommunityEdt.getText().toString().trim()) ||
                mDistrictID != null || mBussinessID != null || mCommunityID != null) {
            areaReset.setText("重置");
            return true;
        }
        areaReset.setText("取消");
        return false;
    }

    private boolean checkPriceInput() {
        if (mPriceRange != null ||
                !TextUtils.isEmpty(lowPrice.getText().toString().trim()) ||
                !TextUtils.isEmpty(highPrice.getText().toString().trim())) {
            priceReset.setText("重置");
            return true;
        }
        priceReset.setText("取消");
        return false;
    }

    /**
     * 部门标签，传递的值
     */
    private void setDepartmentPrarms() {
        mSearchParam.openWay = mOpenWay;
        mSearchParam.org_id = mOrgIds;
        mSearchParam.agent_id = mAgentId;
        mSearchParam.is_private = mPersonHouse;
        mSearchParam.is_public = mPublicHouse;
    }

    private boolean checkDepartmentInput() {
        if ( !TextUtils.isEmpty(mOrgTxt.getText().toString().trim()) ||
                !TextUtils.isEmpty(mAgentTxt.getText().toString().trim()) ||
                (mOrgIds != null && mOrgIds.size() != 0) ||
                mPublicHouse || mPersonHouse || !TextUtils.isEmpty(mAgentId) ||
                !"open_agent_id".equals(mOpenWay)
        ) {
            departmentReset.setText("重置");
            return true;
        }
        departmentReset.setText("取消");
        return false;
    }

    /**
     * 更多
     */
    private boolean setMorePrarms() {
        // Copies the more panel into mSearchParam and checks the dates. Start and end must both be
        // set or both be empty. Dates are "yyyy-MM-dd" strings, so compareToIgnoreCase orders them
        // by date. An equal start and end is accepted. On false the values are already written.
        mSearchParam.level = mLevelType;
        mSearchParam.is_fine = mGoodHouse;
        mSearchParam.is_panorama = mVrHouse;
        mSearchParam.dateType = mDateType;
        mSearchParam.startAt = mStartAt;
        mSearchParam.endAt = mEndAt;
        mSearchParam.communityType = mCommunityType;
        mSearchParam.archType = mArchType;
        mSearchParam.decorationLevel = mZxType;
        mSearchParam.category = mCategory;
        mSearchParam.main_community_search = mZytl;
        // Sends no uuid_type while mNumType is still the placeholder label.
        mSearchParam.uuid_type = initNumType.equals(mNumType) ? null : mNumType;
        mSearchParam.uuid = (!TextUtils.isEmpty(mWord)) ? mWord : null;
        if ((mSearchParam.startAt != null && mSearchParam.endAt == null) || (mSearchParam.startAt == null && mSearchParam.endAt != null)) {
            AlertToast("开始日期和结束日期不能只选一项");
            return false;
        } else if (mSearchParam.startAt != null && mSearchParam.startAt.compareToIgnoreCase(mSearchParam.endAt) > 0) {
            AlertToast("结束日期必须大于开始日期");
            return false;
        }
        return true;
    }

    /**
     * 判断是否选择了筛选条件
     */
    private boolean checkMoreInput() {
        // Returns whether the more panel differs from its defaults, and sets its label. Any
        // category other than "出租" counts as a change on its own. mZytl is compared with preZylp,
        // so the options default does not count as a change.
        if (TextUtils.equals(mCategory, "出租")) {
            if (TextUtils.isEmpty(mDateType)
                    && TextUtils.isEmpty(mStartAt)
                    && TextUtils.isEmpty(mEndAt)
                    && ((mCommunityType == null) || (mCommunityType.size() == 0))
                    && ((mArchType == null) || (mArchType.size() == 0))
                    && ((mZxType == null) || (mZxType.size() == 0))
                    && !mGoodHouse
                    && (mVrHouse == 0)
                    && ((mLevelType == null) || (mLevelType.size() == 0))
                    && mZytl.equals(preZylp)
            ) {
                moreReset.setText("取消");
                return false;
            }
        }
        moreReset.setText("重置");
        return true;
    }

    /**
     * 业务标签是否有筛选条件
     */
    private boolean checkYwInput() {
        // Returns whether the business panel differs from an empty state, meaning: no org ids, the
        // house-number type, no keyword, no agent, the 开盘人 role, no status, the "不限" only-type,
        // and no key, survey or verification value. The label follows the result.
        if ( (mOrgIds == null || mOrgIds.size() == 0) &&
                TextUtils.equals(mNumType, "房源编号") &&
                TextUtils.isEmpty(mWord) &&
                !mPublicHouse && !mPersonHouse && TextUtils.isEmpty(mAgentId) &&
                "open_agent_id".equals(mOpenWay) &&
                (mSaleStatus == null || mSaleStatus.size() == 0) &&
                "不限".equals(mOnlyType) &&
                mKeyType == null &&
                mSkType == null &&
                mYzType == null
        ) {
            ywReset.setText("取消");
            return false;
        }
        ywReset.setText("重置");
        return true;
    }

    /**
     * Wires listeners to views that init and initFilterView create, so init must run first.
     */
    @Override
    protected void registerEvents() {

        // Shows the role choices in the shared value-pair dialog.
        jstype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mValuePairDialog.setTitle("类型");
                mValuePairDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
                mValuePairDialog.setOptionData(typeObjects, jstype);
            }
        });

        // Opens the org picker with the current org ids. With none, it passes ids from the
        // permissions: the user's org when view_org allows an agent, otherwise the default org
        // list. The result comes back as request 66.
        jsselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getContext(), HouseDepActivity1.class);
                intent.putExtra("way", mOpenWay);
                if (mOrgIds != null && mOrgIds.size() > 0) {
                    intent.putStringArrayListExtra("orgid", (ArrayList<String>) mOrgIds);
                } else if (sourcePermission != null && sourcePermission.list != null
                        && sourcePermission.list.view_org != null) {
                    if (sourcePermission.list.view_org.if_agent) {
                        List<String> orgids = new ArrayList<>();
                        orgids.add(orgPermission.org_id);
                        intent.putStringArrayListExtra("orgid", (ArrayList<String>) orgids);
                    } else {
                        intent.putStringArrayListExtra("orgid", (ArrayList<String>) defaultOrgIds);
                    }
                }
                startActivityForResult(intent, 66);

            }
        });
        // The three keyword searches share one screen. The type extra and the request codes 77, 88
        // and 99 decide which label and which number type the result fills.
        housenum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchHouseNumActivity2.class);
                intent.putExtra("type", "房源编号");
                startActivityForResult(intent, 77);

            }
        });
        yzname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchHouseNumActivity2.class);
                intent.putExtra("type", "业主姓名");
                startActivityForResult(intent, 88);

            }
        });
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchHouseNumActivity2.class);
                intent.putExtra("type", "业主手机号");
                startActivityForResult(intent, 99);

            }
        });
        // Runs once after the first layout. It sets each panel to three quarters of the fragment
        // height, for example 1200 px for a 1600 px view, then removes itself.
        if (getView() != null) {
            ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    LogUtil.i("onGlobalLayout", "--------onGlobalLayout");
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
        // Opens the community picker with the current location filter, so it opens showing those
        // values. The result comes back as request 6.
        searchlp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent mIntent = new Intent(getContext(), SearchHouseActivity3.class);
                mIntent.putExtra("name", mSearchParam.communityName);
                mIntent.putExtra("rid", mSearchParam.ridgepole);
                mIntent.putExtra("unit", mSearchParam.unity);
                mIntent.putExtra("door", mSearchParam.doorName);
                mIntent.putExtra("door", mSearchParam.doorName);
                mIntent.putExtra("csid", csid);
                startActivityForResult(mIntent, 6);


            }
        });

        // Pull-to-refresh reloads from page 1 after 200 ms.
        swipeRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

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

        // The first layout triggers one refresh, which starts the first load. The listener then
        // removes itself, so later layouts do not reload.
        swipeRefreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                swipeRefreshLayout.refresh();
                swipeRefreshLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });


        mCommunityEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                // The picked title written back by the result-list click is not searched again.
                // The click handler assigns selectCommunity before setText so this check matches.
                if (!TextUtils.isEmpty(text) && selectCommunity != null && text.trim().equals(selectCommunity.getTitle())) {
                    return;
                }
                // Typed text becomes communityName at once, so it applies to the next search even
                // without a pick.
                if (!TextUtils.isEmpty(text)) {
                    LogUtil.i("RentSearch", "text=" + text);
                    mSearchParam.communityName = text;
                    searchCommunity(text);
                    mSelectCommunityTxt.setVisibility(View.GONE);
                } else {
                    mSearchParam.communityName = null;
                    mOptionView.setVisibility(View.VISIBLE);
                    mSearchCommunityList.setVisibility(View.GONE);
                    mFilterMenu.setTabText(mFilterHeader[0]);
                }
                checkCommunityInput();
            }
        });
        // Building box. Text searches the buildings of the first chosen community, and empty text
        // brings back the columns.
        mEdtRidgepole.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                if (!TextUtils.isEmpty(text) && selectRepple != null && text.trim().equals(selectRepple.name)) {
                    return;
                }
                if (!TextUtils.isEmpty(text)) {
                    searchRepple(text);
                    mSelectCommunityTxt.setVisibility(View.GONE);
                } else {
                    mOptionView.setVisibility(View.VISIBLE);
                    mSearchCommunityList.setVisibility(View.GONE);
                    mFilterMenu.setTabText(mFilterHeader[0]);
                }
                checkCommunityInput();
            }
        });
        // On finger down, when the result list is hidden and the box is empty, it searches with
        // empty text to list the community's buildings. Returning false lets the box handle the
        // touch as usual.
        mEdtRidgepole.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //判断手指放下
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mSearchCommunityList == null || (mSearchCommunityList.getVisibility() != View.VISIBLE) && TextUtils.isEmpty(mEdtRidgepole.getText().toString())) {
                        String text = mEdtRidgepole.getText().toString().trim();
                        searchRepple(text);
                        mSelectCommunityTxt.setVisibility(View.GONE);
                    }
                }

                return false;
            }
        });
        // Unit box. It follows the same flow as the building box, limited by selectReppleid.
        mEdtUnit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                // Local copy of the field, read only for the picked-name check.
                SearchReppleResult.Data selectUnit = RentHouseFragmentNew1.this.selectUnit;
                if (!TextUtils.isEmpty(text) && selectUnit != null && text.trim().equals(selectUnit.name)) {
                    return;
                }
                if (!TextUtils.isEmpty(text)) {
                    searchUnit(text);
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
                //判断手指放下
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mSearchCommunityList == null || (mSearchCommunityList.getVisibility() != View.VISIBLE) && TextUtils.isEmpty(mEdtUnit.getText().toString())) {
                        String text = mEdtUnit.getText().toString().trim();
                        searchUnit(text);
                        mSelectCommunityTxt.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });
        // The floor box has no lookup; it only updates the reset label.
        mEdtFloor.addTextChangedListener(new TextWatcher() {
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
        // Door box. It follows the same flow, limited by selectUnitid.
        mEdtDoor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                if (selectDoor != null) {
                    LogUtil.i("RentSearch", "12" + selectDoor.name + "  " + text);
                }
                if (!TextUtils.isEmpty(text) && selectDoor != null && text.trim().equals(selectDoor.name)) {
                    LogUtil.i("RentSearch", "5555555");
                    return;
                }
                if (!TextUtils.isEmpty(text)) {
                    searchRoom(text);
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
                //判断手指放下
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mSearchCommunityList == null || (mSearchCommunityList.getVisibility() != View.VISIBLE) && TextUtils.isEmpty(mEdtDoor.getText().toString())) {
                        LogUtil.i("RentSearch", "45678");
                        String text = mEdtDoor.getText().toString().trim();
                        searchRoom(text);
                        mSelectCommunityTxt.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });
        mSearchCommunityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Community pick. mCommunityID becomes just this id, and the district highlight
                // and the district, business and community fields of mSearchParam are cleared. The
                // new id reaches mSearchParam on confirm.
                if (index == 0) {
                    mSearchCommunityAdapter.updateUI(position);
                    Community community = mSearchCommunityAdapter.getItem(position);
                    mSearchParam.communityName = community.getTitle();
                    selectCommunity = community;
                    if (mCommunityID == null) {
                        mCommunityID = new ArrayList<>();
                        mCommunityID.add(community.getId() + "");
                    } else {
                        mCommunityID.clear();
                        mCommunityID.add(community.getId() + "");
                    }
                    mCommunityEdt.setText(community.getTitle());
                    mSearchParam.districtId = null;
                    mSearchParam.businessId = null;
                    mSearchParam.communityId = null;
                    if (mDistrictAdapter != null) {
                        mDistrictAdapter.updateUI(-1);
                    }
                    mBusinessList.setVisibility(View.INVISIBLE);
                    mCommunityList.setVisibility(View.INVISIBLE);
                    mOptionView.setVisibility(View.VISIBLE);
                    mSearchCommunityList.setVisibility(View.GONE);
                } else if (index == 1) {
                    mSearchReppleAdapter.updateUI(position);
                    SearchReppleResult.Data community = mSearchReppleAdapter.getItem(position);
                    LogUtil.i("RentSearch", "index=" + index + "repple=" + community.name);
                    selectRepple = community;
                    LogUtil.i("RentSearch", "selectRepple=" + selectRepple);
                    selectReppleid = community.id;
                    mEdtRidgepole.setText(community.name);
                    mSearchParam.districtId = null;
                    mSearchParam.businessId = null;
                    if (mDistrictAdapter != null) {
                        mDistrictAdapter.updateUI(-1);
                    }
                    mBusinessList.setVisibility(View.INVISIBLE);
                    mCommunityList.setVisibility(View.INVISIBLE);
                    mOptionView.setVisibility(View.VISIBLE);
                    mSearchCommunityList.setVisibility(View.GONE);
                } else if (index == 2) {
                    mSearchUnitAdapter.updateUI(position);
                    SearchReppleResult.Data community = mSearchUnitAdapter.getItem(position);
                    selectUnit = community;
                    mEdtUnit.setText(community.name);
                    selectUnitid = community.id;
                    mSearchParam.districtId = null;
                    mSearchParam.businessId = null;
                    if (mDistrictAdapter != null) {
                        mDistrictAdapter.updateUI(-1);
                    }
                    mBusinessList.setVisibility(View.INVISIBLE);
                    mCommunityList.setVisibility(View.INVISIBLE);
                    mOptionView.setVisibility(View.VISIBLE);
                    mSearchCommunityList.setVisibility(View.GONE);
                } else if (index == 3) {
                    mSearchRoomAdapter.updateUI(position);
                    SearchReppleResult.Data community = mSearchRoomAdapter.getItem(position);
                    selectDoor = community;
                    mEdtDoor.setText(community.name);
                    mSearchParam.districtId = null;
                    mSearchParam.businessId = null;
                    if (mDistrictAdapter != null) {
                        mDistrictAdapter.updateUI(-1);
                    }
                    mBusinessList.setVisibility(View.INVISIBLE);
                    mCommunityList.setVisibility(View.INVISIBLE);
                    mOptionView.setVisibility(View.VISIBLE);
                    mSearchCommunityList.setVisibility(View.GONE);
                }
            }
        });
        // Multi-choice dialog. Non-empty choices are joined with a space after each one for the
        // label, so ["A", "B"] shows "A B ". setOptions then stores the list by view id.
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> result, View v, int choiceMode) {
                if (v instanceof TextView) {
                    if (result.size() > 0) {
                        String text = "";
                        for (String str : result) {
                            text += str + " ";
                        }
                        ((TextView) v).setText(text);
                    }
                }
                setOptions(v, result);
            }
        });
        // Only the first chosen item is used. The date-type and number-type views also keep its
        // alias; other views, such as the role label, only change their text.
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
        mDistrictList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCommunityList.setVisibility(View.INVISIBLE);
                mSelectCommunityTxt.setVisibility(View.VISIBLE);
                // Header row: clears every area id and highlights the header.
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
                    // The adapter index is position - 1 because of the header, so tapping position
                    // 3 picks district item 2. The business and community ids are cleared, and the
                    // business column reloads for that district.
                    mDistrictID = mDistrictAdapter.getItem(position - 1).getId() + "";
                    // The business list reloads with the district, none picked, and no community.
                    mBussinessID = null;
                    mCommunityID = null;
                    ((TextView) mDistrictList.getChildAt(0)).setTextColor(getResources().getColor(R.color.txtcolor));
                    ((TextView) mDistrictList.getChildAt(0)).setBackgroundColor(getResources().getColor(R.color.line2));
                    mDistrictAdapter.updateUI(position - 1);
                    District district = mDistrictAdapter.getItem(position - 1);
                    getBusinessList(district.getId());
                    mSelectCommunityTxt.setText(district.getName());
                }
                checkCommunityInput();
            }
        });

        // The business column works the same way. Its header shows the district name as the label,
        // and picking a business loads its communities.
        mBusinessList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    mCommunityList.setVisibility(View.INVISIBLE);
                    mSelectCommunityTxt.setText(mDistrictAdapter.getSelectedDistrict().getName());
                    mBussinessID = null;
                    mCommunityID = null;
                    ((TextView) mBusinessList.getChildAt(0)).setTextColor(getResources().getColor(R.color.wbgreencolor));
                    ((TextView) mBusinessList.getChildAt(0)).setBackgroundColor(getResources().getColor(R.color.white));
                    mBusinessAdapter.updateUI(-1);
                } else {
                    // Drops any community ids chosen under the previous business.
                    if (mCommunityID != null) {
                        mCommunityID.clear();
                    }
                    mBussinessID = mBusinessAdapter.getItem(position - 1).getId() + "";
                    ((TextView) mBusinessList.getChildAt(0)).setTextColor(getResources().getColor(R.color.txtcolor));
                    ((TextView) mBusinessList.getChildAt(0)).setBackgroundColor(getResources().getColor(R.color.wb_xxfont));
                    mBusinessAdapter.updateUI(position - 1);
                    Business business = mBusinessAdapter.getItem(position - 1);
                    getCommunityList(business.getId());
                    mSelectCommunityTxt.setText(business.getName());
                }
                checkCommunityInput();
            }
        });
        // The community column toggles ids, so several communities can be chosen. The label joins
        // their titles with "、" and removes the last separator, for example "A、B". With none
        // chosen it shows the business name.
        mCommunityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    mSelectCommunityTxt.setText(mBusinessAdapter.getSelectedBusiness().getName());
                    mCommunityID = null;
                    ((TextView) mCommunityList.getChildAt(0)).setTextColor(getResources().getColor(R.color.wbgreencolor));
                    mCommunityAdapter.updateUI(-1);
                } else {
                    if (mCommunityID == null) {
                        mCommunityID = new ArrayList<>();
                    }
                    Community community = mCommunityAdapter.getItem(position - 1);
                    String communityId = community.getId() + "";
                    if (mCommunityID.contains(communityId)) {
                        mCommunityID.remove(communityId);
                    } else {
                        mCommunityID.add(communityId);
                    }
                    ((TextView) mCommunityList.getChildAt(0)).setTextColor(getResources().getColor(R.color.txtcolor));
                    mCommunityAdapter.updateUI(position - 1);
                    List<Community> communities = mCommunityAdapter.getSelectedCommunity();
                    if (communities.size() > 0) {
                        StringBuilder ids = new StringBuilder("");
                        for (Community c : communities) {
                            ids.append(c.getTitle());
                            ids.append("、");
                        }
                        ids.deleteCharAt(ids.length() - 1);
                        mSelectCommunityTxt.setText(ids.toString());
                    } else {
                        mSelectCommunityTxt.setText(mBusinessAdapter.getSelectedBusiness().getName());
                    }
                }
                checkCommunityInput();
            }
        });

        // At the bottom of the list, an empty nextPageUrl marks the list as finished. Otherwise it
        // loads the next page without the count toast and appends it.
        mHouseListView.setMyPullUpListViewCallBack(new SwipeMenuListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                // Posted so it runs after the current scroll callback has finished.
                mHouseListView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(nextPageUrl)) {
                            mHouseListView.setFinishFooter();
                        } else {
                            mPage += 1;
                            mHouseListView.setResetFooter();
                            search(false);
                        }
                    }
                });

            }
        });
        // Opening a row's menu loads that row's buttons, which the menu actions then use.
        mHouseListView.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
            @Override
            public void onMenuOpen(int position) {

                houseInfo = mListAdapter.getItem(position);
                getHouseListButtons(houseInfo.getId());
            }

            @Override
            public void onMenuClose(int position) {

            }
        });
        // Index 0 opens the number popup and index 1 the booking popup. Both return false while
        // the row's buttons have not arrived.
        mHouseListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                houseInfo = mListAdapter.getItem(position);
                switch (index) {
                    case 0:
                        if (positionHouseButton == null) {
                            return false;
                        }
                        getHouseListMobiles(houseInfo.getId());
                        break;
                    case 1:
                        if (positionHouseButton == null) {
                            return false;
                        }
                        // When booking is not allowed, the server message is shown instead.
                        // Without loaded options, getOptionsData loads them and then opens the
                        // popup.
                        if (!positionHouseButton.if_schedule) {
                            showAlernDialog(positionHouseButton.if_schedule_message);
                        } else {
                            if (mCommonOptions == null) {
                                getOptionsData();
                            } else {
                                showAppointWindow(houseInfo);
                            }
                        }

                        break;
                }
                return true;
            }
        });

        mHouseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Selection mode for the caller. Rows already chosen by uuid are refused.
                // Otherwise the row is toggled in HouseActivity1, as single or multiple selection
                // according to isSelectedSingle, and the row highlight follows. The normal tap
                // steps below are skipped.
                if (isSelectedSingle != null) {
                    if (mSelectedHouses != null) {
                        for (GetHouseListResult.HouseInfo houseInfo : mSelectedHouses) {
                            if (houseInfo.getUuid().equals(mListAdapter.getItem(position).getUuid())) {
                                AlertToast("您已选择过该房源");
                                return;
                            }
                        }
                    }
                    if (mListAdapter.getSelectedUUid().contains(mListAdapter.getItem(position).getUuid())) {
                        if (getActivity() != null && getActivity() instanceof HouseActivity1) {
                            ((HouseActivity1) getActivity()).removeSelectedData(mListAdapter.getItem(position).getUuid());
                        }
                    } else {
                        if (getActivity() != null && getActivity() instanceof HouseActivity1) {
                            if (isSelectedSingle.equals("true")) {
                                ((HouseActivity1) getActivity()).addSingleData(mListAdapter.getItem(position));
                            } else {
                                ((HouseActivity1) getActivity()).addSelectedData(mListAdapter.getItem(position));
                            }
                        }
                    }
                    if (isSelectedSingle.equals("true")) {
                        mListAdapter.updateSingleUI(position);
                    } else {
                        mListAdapter.updateUI(position);
                    }
                    return;
                }
                // Fast repeated taps open the detail screen only once.
                if (BtnDoubleClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Ignores positions past the last row, such as the footer.
                if ((position + 1) > mListAdapter.getCount()) {
                    return;
                }
                GetHouseListResult.HouseInfo houseInfo = mListAdapter.getItem(position);
                Intent intent = new Intent(getContext(), HouseDetailActivity2.class);
                intent.putExtra("id", houseInfo.getId());
                intent.putExtra("category", mCategory);
                // Request 1 lets the detail screen ask for a reload through its result.
                startActivityForResult(intent, 1);
                hideToast();
                canToast = false;
            }
        });

        // "未开盘" stands for "暂缓" and cannot be combined with other statuses. Picking it while
        // others are chosen clears them first, and picking another status while "暂缓" is chosen
        // clears it.
        mStatusGrid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String statu = mStatusListAdapter1.getItem(position);
                statu = "未开盘".equals(statu) ? "暂缓" : statu;

                if (statu.equals("暂缓") && mSaleStatus != null && mSaleStatus.size() > 0 && !mSaleStatus.contains("暂缓")) {
                    mStatusListAdapter1.clearSelect();
                }
                if (!statu.equals("暂缓") && mSaleStatus != null && mSaleStatus.contains("暂缓")) {
                    mStatusListAdapter1.clearSelect();
                }
                mStatusListAdapter1.updateUI(position);
                mSaleStatus = mStatusListAdapter1.getSelectedOptions();
                // A copy replaces "未开盘" with "暂缓", so ["未开盘"] is stored as ["暂缓"].
                if (mSaleStatus.size() > 0 && mSaleStatus.contains("未开盘")) {
                    List<String> status = new ArrayList<>();
                    status.addAll(mSaleStatus);
                    status.set(mSaleStatus.indexOf("未开盘"), "暂缓");
                    mSaleStatus = status;
                }
                checkYwInput();
            }
        });
        // "我的房源" and "公共盘" exclude each other, and "全部" excludes every other scope. Conflicting
        // choices are dropped before the tapped one is applied, and mScopeStrings is then read
        // back from the grid.
        mScopeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String statu = mScopeListAdapter.getItem(position);

                if (statu.equals("我的房源") && mScopeStrings != null && mScopeStrings.size() > 0 && !mScopeStrings.contains("我的房源") && mScopeStrings.contains("公共盘")) {
                    mScopeStrings.remove("公共盘");
                    mScopeListAdapter.notifyDataSetChanged();
                }
                if (statu.equals("公共盘") && mScopeStrings != null && mScopeStrings.size() > 0 && !mScopeStrings.contains("公共盘") && mScopeStrings.contains("我的房源")) {
                    mScopeStrings.remove("我的房源");
                    mScopeListAdapter.notifyDataSetChanged();
                }
                if (statu.equals("全部") && mScopeStrings != null && mScopeStrings.size() > 0 && !mScopeStrings.contains("全部")) {
                    mScopeListAdapter.clearSelect();
                }
                if (!statu.equals("全部") && mScopeStrings != null && mScopeStrings.contains("全部")) {
                    mScopeListAdapter.clearSelect();
                }
                mScopeListAdapter.updateUI(position);
                mScopeStrings = mScopeListAdapter.getSelectedOptions();
                checkYwInput();
            }
        });
        // Single-choice grids. Each stores the selected value and refreshes the business label.
        // The key, survey and verification grids store a null alias for 不限.
        mOnlyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mOnlyListAdapter.updateUI(position);
                mOnlyType = mOnlyListAdapter.getSelectedOption();
                checkYwInput();
            }
        });
        mkeyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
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
        myzGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mYzAdapter.updateUI(position);
                mYzType = mYzAdapter.getSelectedObject().alias;
                checkYwInput();
            }
        });
        // Category. Any choice other than "出租" marks the more panel as changed.
        mHouseTypeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mHouseTypeAdapter.updateUI(position);
                mCategory = mHouseTypeAdapter.getSelectedObject().alias;
                checkMoreInput();
            }
        });
        mUsageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mUsageListAdapter.updateUI(position);
                mCommunityType = mUsageListAdapter.getSelectedOptions();
                checkMoreInput();
            }
        });
        mTypeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mTypeListAdapter.updateUI(position);
                mArchType = mTypeListAdapter.getSelectedOptions();
                checkMoreInput();
            }
        });

        mZxTypeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mZxTypeListAdapter.updateUI(position);
                mZxType = mZxTypeListAdapter.getSelectedOptions();
                checkMoreInput();
            }
        });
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
                mZylpAdapter.updateStatusUI(position);
                mZytl = mZylpAdapter.getSelectedObject().alias;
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
        // A floor preset empties the typed floor boxes. The floor watchers do nothing for empty
        // text, so the preset stays.
        mFloorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mFloorListAdapter.updateUI(position);
                mFloorRange = mFloorListAdapter.getSelectedRange();
                mMinFloorEdt.setText(null);
                mMaxFloorEdt.setText(null);
                checkMoreInput();
            }
        });

        // Presets are in thousands, and a "t" of 0 means no upper limit. For example f "2" and t
        // "4" give Range("2000", "4000"), while f "5" with t "0" gives Range("5000", "999999999").
        mPriceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPriceGridAdapter.updateUI(position);
                Range range = mPriceGridAdapter.getSelectedRange();
                if (range != null) {
                    if (Integer.parseInt(range.t) == 0) {
                        mPriceRange = new Range(Integer.parseInt(range.f) * 1000 + "", "999999999");
                    } else {
                        mPriceRange = new Range(Integer.parseInt(range.f) * 1000 + "", Integer.parseInt(range.t) * 1000 + "");
                    }
                } else {
                    mPriceRange = null;
                }

                // Empty text does not trigger the reset in the price box watchers, so the chosen
                // preset survives.
                lowPrice.setText("");
                highPrice.setText("");
                checkfwInput();
            }
        });

        // Only the first character is kept, so a label starting with "3" sends "3". No choice
        // gives null.
        mRoomRangeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mRoomGridAdapter.updateUI(position);
                String room = mRoomGridAdapter.getSelectedOption();
                if (room != null) {
                    mRoom = room.substring(0, 1);
                } else {
                    mRoom = null;
                }
                checkfwInput();
            }
        });

        mAreaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAreaGridAdapter.updateUI(position);
                mArchsqureRange = mAreaGridAdapter.getSelectedRange();
                checkfwInput();
            }
        });
        // Typing a low price clears the preset grid and mPriceRange, so a preset and typed bounds
        // never apply together.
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
                    if (mPriceGridAdapter != null) {
                        mPriceGridAdapter.reSet();
                    }
                    mPriceRange = null;
                }
                checkfwInput();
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
                // Typing a high price resets the preset grid highlight. checkfwInput runs on
                // every change, including when the box is cleared.
                if (s.length() > 0) {
                    if (mPriceGridAdapter != null) {
                        mPriceGridAdapter.reSet();
                    }
                }
                checkfwInput();
            }
        });


        // Typing either floor clears the preset floor range.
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
                if (!TextUtils.isEmpty(min)) {
                    if (mFloorListAdapter != null) {
                        mFloorListAdapter.updateUI(-1);
                    }
                    mFloorRange = null;
                }
                checkfwInput();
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
                String min = s.toString();
                if (!TextUtils.isEmpty(min)) {
                    if (mFloorListAdapter != null) {
                        mFloorListAdapter.updateUI(-1);
                    }
                    mFloorRange = null;
                }
                checkfwInput();
            }
        });

        // Each tab listener returns when its own tab is already current. The area tab loads the
        // districts if none are held.
        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFilterMenu.getCurrentTabPosition() == 0) {
                    return;
                }
                if (mDistricts == null || mDistricts.size() == 0) {
                    getDistrictList();
                }

            }
        }, 0);
        // House tab. It loads the options if they are missing, then builds any grid adapter that
        // does not exist yet. Existing adapters keep their selection.
        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("RentSearch", "cc11=" + mFilterMenu.getCurrentTabPosition());
                if (mFilterMenu.getCurrentTabPosition() == 1) {
                    return;
                }
                LogUtil.i("RentSearch", "mm=" + mCommonOptions);
                // Without options, they are fetched and cached, and every house grid is rebuilt
                // from them.
                if (mCommonOptions == null) {
                    LoadingDialog.showLoadingDialog(getContext());
                    String token = PreferenceUtils.readStrConfig("token", getContext(), "");
                    mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                        @Override
                        public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                            LoadingDialog.dismissLoadingDialog();
                            if (httpResponse.response.code() == 200 && httpResponse.result != null) {
                                if (getContext() != null) {
                                    PreferenceUtils.writeObjectConfig("common_option", httpResponse.result, getContext());
                                }
                                mCommonOptions = httpResponse.result;
                                mDirectionListAdapter = new OptionMultiListAdapter1(getContext(), mCommonOptions.options.direction);
                                mFloorListAdapter = new RangListAdapter(getContext(), mCommonOptions.options.floorRange, "层");
                                mDirectionGrid.setAdapter(mDirectionListAdapter);
                                mFloorGrid.setAdapter(mFloorListAdapter);

                                mRoomGridAdapter = new OptionSingleListAdapter2(getContext(), mCommonOptions.options.room_range);
                                mRoomRangeGridView.setAdapter(mRoomGridAdapter);

                                mAreaGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.arch_square_range, "㎡");
                                mAreaGridView.setAdapter(mAreaGridAdapter);
                                mPriceGridAdapter = new RentRangListAdapter(getContext(), mCommonOptions.options.rent_price_upgrade, "千");
                                mPriceGridView.setAdapter(mPriceGridAdapter);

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
                    LogUtil.i("RentSearch", "mm1=" + mDirectionListAdapter);
                    if (mDirectionListAdapter == null) {
                        LogUtil.i("RentSearch", "mm2=" + mCommonOptions.options.direction.size());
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
                        mPriceGridAdapter = new RentRangListAdapter(getContext(), mCommonOptions.options.rent_price_upgrade, "千");
                        mPriceGridView.setAdapter(mPriceGridAdapter);
                    }
                }
            }
        }, 1);

        // Business tab. It builds the status grid with "流通" preselected and the only-type grid
        // with option 0 selected, loading the options first if needed.
        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFilterMenu.getCurrentTabPosition() == 2) {
                    return;
                }

                if (mCommonOptions == null) {
                    LoadingDialog.showLoadingDialog(getContext());
                    String token = PreferenceUtils.readStrConfig("token", getContext(), "");
                    mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                        @Override
                        public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                            LoadingDialog.dismissLoadingDialog();
                            if (httpResponse.response.code() == 200 && httpResponse.result != null) {
                                if (getContext() != null) {
                                    PreferenceUtils.writeObjectConfig("common_option", httpResponse.result, getContext());
                                }

                                mCommonOptions = httpResponse.result;
                                mStatusListAdapter1 = new OptionMultiListAdapter1(getContext(), mCommonOptions.options.saleStatus);
                                mStatusGrid1.setAdapter(mStatusListAdapter1);
                                // indexOf returns -1 when "流通" is not among the options.
                                int initStatusPosition = mCommonOptions.options.saleStatus.indexOf("流通");
                                mStatusListAdapter1.updateUI(initStatusPosition);
                                mOnlyListAdapter = new OptionSingleListAdapter2(getContext(), mCommonOptions.options.onlyTypes);
                                mOnlyGrid.setAdapter(mOnlyListAdapter);
                                mOnlyListAdapter.updateUI(0);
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
                        // only_type is set to "不限" when this grid is first built from options that
                        // are already loaded.
                        mSearchParam.only_type = "不限";
                    }
                }

            }
        }, 2);

        // More tab. It builds the level, usage, building-type and decoration grids, loading the
        // options first if needed.
        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFilterMenu.getCurrentTabPosition() == 3) {
                    return;
                }
                if (mCommonOptions == null) {
                    LoadingDialog.showLoadingDialog(getContext());
                    String token = PreferenceUtils.readStrConfig("token", getContext(), "");
                    mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                        @Override
                        public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                            LoadingDialog.dismissLoadingDialog();
                            if (httpResponse.response.code() == 200 && httpResponse.result != null) {
                                if (getContext() != null) {
                                    PreferenceUtils.writeObjectConfig("common_option", httpResponse.result, getContext());
                                }
                                mCommonOptions = httpResponse.result;

                                mUsageListAdapter = new OptionMultiListAdapter1(getContext(),mCommonOptions.options.ac_community_type);
                                mlevelListAdapter = new OptionMultiListAdapter1(getContext(), mCommonOptions.options.level);
                                mTypeListAdapter = new OptionMultiListAdapter1(getContext(),mCommonOptions.options.archType);
                                mDirectionListAdapter = new OptionMultiListAdapter1(getContext(),mCommonOptions.options.direction);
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
                        public void onFailure(Call call, IOException e) {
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
                        mUsageListAdapter = new OptionMultiListAdapter1(getContext(),mCommonOptions.options.ac_community_type);
                        mUsageGrid.setAdapter(mUsageListAdapter);
                    }
                    if (mTypeListAdapter == null) {
                        mTypeListAdapter = new OptionMultiListAdapter1(getContext(),mCommonOptions.options.archType);
                        mTypeGrid.setAdapter(mTypeListAdapter);
                    }

                    if (mZxTypeListAdapter == null) {
                        mZxTypeListAdapter = new OptionMultiListAdapter1(getContext(), mCommonOptions.options.decorationLevel);
                        mZxTypeGrid.setAdapter(mZxTypeListAdapter);
                    }
                }

            }
        }, 3);

        // When a panel closes, each tab's colour follows its check…Input result, and those calls
        // also refresh every reset label.
        mFilterMenu.setOnDismissListener(new DropDownMenu1.onDismissListener() {
            @Override
            public void onDismiss() {
                mFilterMenu.setTabTextColor(0, checkCommunityInput());
                mFilterMenu.setTabTextColor(1, checkfwInput());
                mFilterMenu.setTabTextColor(2, checkYwInput());
                mFilterMenu.setTabTextColor(3, checkMoreInput());
            }
        });
    }

	// 搜索小区
	private void searchCommunity(String name) {
		// Remote community search by name. A 200 response hides the columns and shows the results
		// with index set to 0. Other codes and failures are only logged.
		mCommunityRequest.searchCommunity(name, SearchCommunityResult.class, new OkHttpCallback<SearchCommunityResult>() {
			@Override
			public void onResponse(HttpResponse<SearchCommunityResult> response) {
				if (response.response.code() == 200) {
					mOptionView.setVisibility(View.GONE);
					mSearchCommunityList.setVisibility(View.VISIBLE);
					index = 0;
					mSearchCommunityAdapter = new CommunityPickerAdapter(getContext(), response.result.communities);
					mSearchCommunityList.setAdapter(mSearchCommunityAdapter);

				} else {
					LogUtil.i("onResponse", response.response.message() + "---http_code=" + response.response.code());
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {
				LogUtil.i("onFailure", e.getMessage());
			}
		});
	}

	// 搜索楼栋

	private void searchRepple(String reppleName) {
		// Needs a chosen community and uses only its first id. With none, nothing is sent.
		if (mCommunityID != null) {
			if (mCommunityID.size() > 0) {
				mCommunityRequest.searchRepple(mCommunityID.get(0), reppleName, SearchReppleResult.class,
						new OkHttpCallback<SearchReppleResult>() {
							@Override
							public void onResponse(HttpResponse<SearchReppleResult> response) {
								if (response.response.code() == 200) {
									mOptionView.setVisibility(View.GONE);
									mSearchCommunityList.setVisibility(View.VISIBLE);
									index = 1;
									mSearchReppleAdapter = new RepplePickerAdapter(getContext(), response.result.data);
									mSearchCommunityList.setAdapter(mSearchReppleAdapter);

								} else {
									LogUtil.i("onResponse", response.response.message() + "---http_code=" + response.response.code());
								}
							}

							@Override
							public void onFailure(Call call, IOException e) {
								LogUtil.i("onFailure", e.getMessage());
							}
						});
			}
		}
	}

	// 搜索单元

	private void searchUnit(String unitName) {
		// Runs only after a building id and a community have been chosen. It takes the community
		// from the first id in mCommunityID.
		if (selectReppleid != null && mCommunityID != null && mCommunityID.size() > 0) {
			mCommunityRequest.searchUnit(mCommunityID.get(0), selectReppleid, unitName, SearchReppleResult.class,
					new OkHttpCallback<SearchReppleResult>() {
						@Override
						public void onResponse(HttpResponse<SearchReppleResult> response) {
							if (response.response.code() == 200) {
								mOptionView.setVisibility(View.GONE);
								mSearchCommunityList.setVisibility(View.VISIBLE);
								index = 2;
								mSearchUnitAdapter = new RepplePickerAdapter(getContext(), response.result.data);
								mSearchCommunityList.setAdapter(mSearchUnitAdapter);
							} else {
								LogUtil.i("onResponse", response.response.message() + "---http_code=" + response.response.code());
							}
						}

						@Override
						public void onFailure(Call call, IOException e) {
							LogUtil.i("onFailure", e.getMessage());
						}
					});
		}
	}

	// 搜索房间

	private void searchRoom(String roomName) {
		// Needs a unit id, and sends the community, building and unit ids together.
		if (selectUnitid != null && mCommunityID != null && mCommunityID.size() > 0) {
			mCommunityRequest.searchRoom(mCommunityID.get(0), selectReppleid, selectUnitid, roomName, SearchReppleResult.class,
					new OkHttpCallback<SearchReppleResult>() {
						@Override
						public void onResponse(HttpResponse<SearchReppleResult> response) {
							if (response.response.code() == 200) {
								mOptionView.setVisibility(View.GONE);
								mSearchCommunityList.setVisibility(View.VISIBLE);
								index = 3;
								mSearchRoomAdapter = new RepplePickerAdapter(getContext(), response.result.data);
								mSearchCommunityList.setAdapter(mSearchRoomAdapter);
							} else {
								LogUtil.i("onResponse", response.response.message() + "---http_code=" + response.response.code());
							}
						}

						@Override
						public void onFailure(Call call, IOException e) {
							LogUtil.i("onFailure", e.getMessage());
						}
					});
		}
	}

	// 取得选项
	private void getOptions(final View v) {
		if (mCommonOptions != null) {
			showOptions(v);
		} else {
			LoadingDialog.showLoadingDialog(getContext());
			String token = PreferenceUtils.readStrConfig("token",
					getContext(), "");
			mCommonRequest.getCommonOptions(token, CommonOptions.class,
					new OkHttpCallback<CommonOptions>() {
						@Override
						public void onResponse(HttpResponse<CommonOptions> response) {
							LoadingDialog.dismissLoadingDialog();
							if (response.response.code() == 200 && response.result != null) {
								PreferenceUtils.writeObjectConfig(
										"common_option", response.result,
										getContext());
								mCommonOptions = response.result;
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

	private void showOptions(View v) {
		switch (v.getId()) {
			// 房源状态
			case R.id.txt_house_state:
				mOptionsDialog.setTitle("房源状态");
				mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
				mOptionsDialog.setOptionData(mCommonOptions.options.saleStatus, v);
				break;
			// 房源等级
			case R.id.txt_house_level:
				mOptionsDialog.setTitle("房源等级");
				mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
				mOptionsDialog.setOptionData(mCommonOptions.options.level, v);
				break;
			// 类型
			case R.id.txt_type:
				mOptionsDialog.setTitle(mCommonOptions.options.fields.communityType);
				mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
				mOptionsDialog.setOptionData(mCommonOptions.options.communityType,
						v);
				break;
			// 朝向
			case R.id.txt_direction:
				mOptionsDialog.setTitle(mCommonOptions.options.fields.direction);
				mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
				mOptionsDialog.setOptionData(mCommonOptions.options.direction, v);
				break;
			// 装修
			case R.id.txt_decoration:
				mOptionsDialog
						.setTitle(mCommonOptions.options.fields.decorationLevel);
				mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
				mOptionsDialog.setOptionData(
						mCommonOptions.options.decorationLevel, v);
				break;
			// 配套
			case R.id.txt_supporting:
				mOptionsDialog.setTitle(mCommonOptions.options.fields.supporting);
				mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
				mOptionsDialog.setOptionData(mCommonOptions.options.supporting,
						v);
				break;
			// 房源来源
			case R.id.txt_source:
				mOptionsDialog.setTitle(mCommonOptions.options.fields.comeFrom);
				mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
				mOptionsDialog.setOptionData(
						mCommonOptions.options.source_come_from, v);
				break;
			// 产权类型
			case R.id.txt_property:
				mOptionsDialog
						.setTitle(mCommonOptions.options.fields.ownershipType);
				mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
				mOptionsDialog.setOptionData(
						mCommonOptions.options.ownershipType, v);
				break;
			// 建筑类型
			case R.id.txt_arch_type:
				mOptionsDialog.setTitle(mCommonOptions.options.fields.archType);
				mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
				mOptionsDialog.setOptionData(mCommonOptions.options.archType, v);
				break;
			// 建筑结构
			case R.id.txt_structure:
				mOptionsDialog
						.setTitle(mCommonOptions.options.fields.archStructure);
				mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
				mOptionsDialog.setOptionData(
						mCommonOptions.options.archStructure, v);
				break;
			default:
				break;
		}
	}

	// 设置选项
	private void setOptions(View v, List<String> result) {
		switch (v.getId()) {
			// 房源状态
			case R.id.txt_house_state:
				mSearchParam.saleStatus = result;
				break;
			// 房源等级
			case R.id.txt_house_level:
				mSearchParam.level = result;
				break;
			// 类型
			case R.id.txt_type:
				mSearchParam.communityType = result;
				break;
			// 朝向
			case R.id.txt_direction:
				mSearchParam.direction = result;
				break;
			// 装修
			case R.id.txt_decoration:
				mSearchParam.decorationLevel = result;
				break;
			// 配套
			case R.id.txt_supporting:
				mSearchParam.supporting = result;
				break;
			// 房源来源
			case R.id.txt_source:
				mSearchParam.comeFrom = result;
				break;
			// 产权类型
			case R.id.txt_property:
				mSearchParam.ownershipType = result;
				break;
			// 建筑类型
			case R.id.txt_arch_type:
				mSearchParam.archType = result;
				break;
			// 建筑结构
			case R.id.txt_structure:
				mSearchParam.archStructure = result;
				break;
			default:
				break;
		}
	}

	// 显示时间选择器
	private void showTimePicker(final View v, Type pickerType) {
		// Date picker from 70 years back to 10 years ahead. The chosen date is stored as
		// "yyyy-MM-dd" in mStartAt or mEndAt, depending on the view id, and setMorePrarms compares
		// these as strings.
		Calendar cMin = Calendar.getInstance();
		cMin.add(Calendar.YEAR, -70);
		Calendar cMax = Calendar.getInstance();
		cMax.add(Calendar.YEAR, 10);
		final TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
				.setCallBack(new OnDateSetListener() {
					@Override
					public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
						String text = "";
						switch (v.getId()) {
							// 开始时间
							case R.id.txt_date_start:
								text = new SimpleDateFormat("yyyy-MM-dd",
										Locale.CHINA).format(new Date(millseconds));
								mStartAt = text;
								break;
							// 终止时间
							case R.id.txt_date_end:
								text = new SimpleDateFormat("yyyy-MM-dd",
										Locale.CHINA).format(new Date(millseconds));
								mEndAt = text;
								break;
							default:
								break;
						}
						((TextView) v).setText(text);
						checkMoreInput();
					}

				}).setCancelStringId("取消").setSureStringId("确定")// 设置完成按钮的文字
				.setTitleStringId("")// 设置picker名字
				.setYearText("年")// 设置'年'这个字
				.setMonthText("月")// 设置'月'这个字
				.setDayText("日")// 设置'日'这个字
				.setHourText("时")// 设置'时'这个字
				.setMinuteText("分")// 设置'分'这个字
				.setCyclic(false)// 设置滚动是否可以循环
				.setMinMillseconds(cMin.getTimeInMillis())// 设置最小时间（时间戳）
				.setMaxMillseconds(cMax.getTimeInMillis())// 设置最大时间
				.setCurrentMillseconds(System.currentTimeMillis())// 设置当前时间
				.setThemeColor(getResources().getColor(R.color.apptheme))// 滑轮颜色
				.setType(pickerType)// 显示类型
				.setWheelItemTextNormalColor(// 普通项颜色
						getResources().getColor(R.color.grayfont))
				.setWheelItemTextSelectorColor(// 选中项颜色
						getResources().getColor(R.color.timepicker_toolbar_bg))
				.setWheelItemTextSize(16).build();
		mDialogAll.show(getActivity().getSupportFragmentManager(), "mDialogAll");
	}

	// 查询
	private void search(final boolean isShowToast) {
		// 状态 2 为下拉刷新中，此时不再显示加载框
		if (swipeRefreshLayout.getState() != 2) {
			// Loads page mPage with mSearchParam. The loading dialog appears only for page 1 and
			// not during a pull (state 2); later pages show the list footer. Page 1 replaces the
			// rows and later pages append them, and the whole list is then cached for
			// getCachedHouses.
			if (mPage == 1) {
				LoadingDialog.showLoadingDialog(getContext());
			}
		}
		// The category is copied here on every search because the more panel changes mCategory.
		mSearchParam.category = mCategory;
		// 为适配器设置分类
		adapterCategory = mCategory;
		mHouseRequest.getHouseList(mPage,
				mSearchParam, GetHouseListResult.class,
				new OkHttpCallback<GetHouseListResult>() {
					@Override
					public void onResponse(HttpResponse<GetHouseListResult> response) {
						LoadingDialog.dismissLoadingDialog();
						swipeRefreshLayout.refreshFinish();
						// A code rejected by checkCode ends the request after the refresh has
						// already finished.
						if (!OkHttpUtil.checkCode(response.result, getContext())) {
							return;
						}
						if (response.response.code() == 200) {
							mIsSearch = true;
							nextPageUrl = response.result.next_page_url;
							// 显示搜索结果
							if (isShowToast) {
								searchCounter();
							}
							if (mPage == 1) {
								mHouseList = response.result.getHouseinfo();
							} else {
								mHouseList.addAll(response.result.getHouseinfo());
							}
							// The empty view becomes the pull target, so pulling on it still
							// reloads.
							if (mHouseList == null || mHouseList.size() == 0) {
								mEmptyView.setVisibility(View.VISIBLE);
								mHouseListView.setVisibility(View.GONE);
								swipeRefreshLayout.setRefreshView(mEmptyView);
							} else {
								mEmptyView.setVisibility(View.GONE);
								mHouseListView.setVisibility(View.VISIBLE);
								swipeRefreshLayout.setRefreshView(mHouseListView);
								if (mListAdapter == null) {
									mListAdapter = new HouseListAdapter3(
											getContext(), mHouseList, adapterCategory);
									mListAdapter
											.setEventCallBack(RentHouseFragmentNew1.this);
									mHouseListView.setAdapter(mListAdapter);
								} else {
									mListAdapter.setDataSource(mHouseList,
											adapterCategory);
								}
								// Caches every page loaded so far.
								GetHouseListResult houseListTemp = new GetHouseListResult();
								houseListTemp.setHouseinfo(mHouseList);
								String houseListStr = GsonUtil
										.objectToJson(houseListTemp);
								PreferenceUtils.writeStrConfig(
										"rent_house_cache", houseListStr, getContext());
							}
						} else {
							// A non-200 code removes the footer and shows a toast.
							mHouseListView.removefooterView();
							AlertToast(R.string.network_error);
						}
					}

					@Override
					public void onFailure(Call call, IOException e) {
						// Views are touched only while the fragment is attached.
						if (getActivity() != null && isAdded()) {
							mHouseListView.removefooterView();
							swipeRefreshLayout.refreshFinish();
							LoadingDialog.dismissLoadingDialog();
							AlertToast(R.string.network_error);
						}
					}
				});
	}

	// 查询数量
	private void searchCounter() {
		// Requests the total that matches the current params and shows it in a toast.
		mHouseRequest.getHouseListCounter(mPage,
				mSearchParam, GetHouseListResult.class,
				new OkHttpCallback<GetHouseListResult>() {
					@Override
					public void onResponse(HttpResponse<GetHouseListResult> response) throws IOException {
						if (response.response.code() == 200 && response.result != null) {
							AlertHouseNumToast("已为您找到" + response.result.total + "套房源");
						}
					}

					@Override
					public void onFailure(Call call, IOException e) {
					}
				});
	}

	private void showNumberToast(int toastNum) {
        if (toastNum <= 0 || getContext() == null) {
            return;
        }
        Toast imgToast = new Toast(getContext());
        View layout = View.inflate(getContext(), R.layout.toast, null);

        TextView tipTextView = (TextView) layout.findViewById(R.id.tipTextView);
        tipTextView.setText("已为您找到" + toastNum + "套房源");

        imgToast.setView(layout);
        imgToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,
                0, 0);
        imgToast.show();
    }


    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Restores the window background alpha to 1f when a popup closes.
            DisplayUtil.setBackgroundAlpha(getActivity(), 1f);
        }
    }

    /**
     * 获取区域区分列表
     */
    private void getDistrictList() {
        // Loads the districts for the city id stored in preferences. The adapter is created once
        // and updated after that.
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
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
                } else {
                    AlertToast(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Call call, IOException ex) {
                AlertToast(R.string.network_error);
            }
        });
    }

    /**
     * 获取商圈列表
     */
    private void getBusinessList(int id) {
        // Loads the businesses of a district and shows the business column.
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");

        mCommonRequest.getBusinessList(Integer.toString(id), token, BusinessList.class, new OkHttpCallback<BusinessList>() {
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
            public void onFailure(Call call, IOException ex) {
                AlertToast(R.string.network_error);
            }
        });
    }

    /**
     * 获取小区列表
     */
    private void getCommunityList(int businessId) {
        // Loads the communities of a business and shows the community column.
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");

        mCommonRequest.getCommunityList(Integer.toString(businessId), token, CommunityList.class, new OkHttpCallback<CommunityList>() {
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
            public void onFailure(Call call, IOException ex) {
                AlertToast(R.string.network_error);
            }
        });
    }


    /**
     * 显示预约window
     */
    private void showAppointWindow(final GetHouseListResult.HouseInfo mHouseInfo) {
        // Booking popup. The default type "SK" is replaced by the chosen schedule type, and that
        // type and its name go to the booking screen together with the house id and uuid. The
        // schedule types are read from the common options when the popup is first built.
        final Bundle mBundle = new Bundle();
        mAppointBundle = mBundle;
        mBundle.putString("type", "SK");
        mBundle.putString("houseId", mHouseInfo.getId() + "");
        mBundle.putString("houseUuid", mHouseInfo.getUuid());
        if (mAppointPopupWindow == null) {
            View view = LayoutInflater.from(getContext())
                    .inflate(R.layout.popwindow_appoint, null, false);
            mAppointPopupWindow = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT, true);
            final TextView textViewCancel = (TextView) view.findViewById(R.id.txt_cancel);
            final ListView scheduleListview = (ListView) view.findViewById(R.id.scheduleList);
            scheduleListview.setAdapter(new TrackTypeListAdapter(getContext(), mCommonOptions.options.source_schedule_type));
            textViewCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideAppointWindow();
                }
            });

            scheduleListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mAppointBundle.putString("type", mCommonOptions.options.source_schedule_type.get(position).type);
                    mAppointBundle.putString("name", mCommonOptions.options.source_schedule_type.get(position).name);
                    startActivity(new Intent(getContext(), HouseAppointActivity.class).putExtra("bundle", mAppointBundle));
                    hideAppointWindow();
                }
            });

            // 设置弹框样式
            mAppointPopupWindow.setAnimationStyle(R.style.AnimationPop);

            mAppointPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mAppointPopupWindow.setOnDismissListener(new poponDismissListener());
        }
        mAppointPopupWindow.showAtLocation(getActivity().getWindow().getDecorView(),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 隐藏预约window
     */
    private void hideAppointWindow() {
        if (mAppointPopupWindow != null && mAppointPopupWindow.isShowing()) {
            mAppointPopupWindow.dismiss();
        }
    }

    /**
     * 显示温馨提示alern
     *
     * @param message
     */
    private void showAlernDialog(String message) {
        // Message dialog that cannot be cancelled and has one OK button.
        builder = new CustomDialog.Builder(getContext()).setTitle("提示").setMessage(message).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * 拨打电话
     *
     * @param id
     * @param mobile
     */
    private void callPhone(final String id, final String mobile) {
        callRequest.call(mobile, "sources", id, CallResponse.class, new OkHttpCallback<CallResponse>() {
            @Override
            public void onResponse(HttpResponse<CallResponse> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        AlertToastLong("正在呼叫,请注意接听系统来电...");

                        bundle = new Bundle();
                        bundle.putString("toable_type", "sources");
                        bundle.putString("toable_id", id);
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
            public void onFailure(Call call, IOException ex) {

                AlertToast("网络不可用,请检查网络".equals(ex.getMessage()) ? ex.getMessage() : "请求失败,请稍后再试");
            }
        });
    }

    /**
     * 获取常量数据
     */
    private void getOptionsData() {

        ((BaseActivity) getActivity()).showProgressDialog();
        // The host activity must be a BaseActivity. On success the options are stored, the booking
        // popup opens for houseInfo and the options are cached. The only failure shown is the
        // network-unavailable message.
        OkHttpCallback<CommonOptions> callback = new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                ((BaseActivity) getActivity()).hideProgressDialog();
                if (httpResponse == null || httpResponse.result == null) {
                    return;
                }
                mCommonOptions = httpResponse.result;
                showAppointWindow(houseInfo);

                CommonOptions mCacheOptions = httpResponse.result;
                PreferenceUtils.writeObjectConfig("common_option", mCacheOptions, getContext());
            }

            @Override
            public void onFailure(Call call, IOException e) {
                ((BaseActivity) getActivity()).hideProgressDialog();
                if (!TextUtils.isEmpty(e.getMessage()) && "网络不可用,请检查网络".equals(e.getMessage())) {
                    AlertToast(e.getMessage());
                }
            }
        };
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        new CommonRequest(getContext()).getCommonOptions(token, CommonOptions.class, callback);
    }

    public void showCallPhoneDialog(GetHouseListResult.HouseInfo mHouseInfo) {

    }



    private void getHouseListButtons(int id) {
        // Clears the previous row's buttons before loading, so actions wait for this row's data.
        // Null data leaves the field null.
        positionHouseButton = null;
        ((BaseActivity) getActivity()).showProgressDialog();

        mHouseRequest.getHouseListButtons(id, GetHouseButtonsResult.class, new OkHttpCallback<GetHouseButtonsResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseButtonsResult> httpResponse) throws IOException {
                ((BaseActivity) getActivity()).hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result == null || httpResponse.result.data == null) {
                        return;
                    }
                    positionHouseButton = httpResponse.result.data;

                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                ((BaseActivity) getActivity()).hideProgressDialog();
            }
        });
    }

    private void getHouseListMobiles(int id) {
        // Loads the numbers and contacts of the row. When the response has a scope message, the
        // popup shows only the contacts.
        positionHouseMobiles = null;
        contacts = null;
        ((BaseActivity) getActivity()).showProgressDialog();
        mHouseRequest.getHouseListMobiles(id, GetHouseMobilesResult.class, new OkHttpCallback<GetHouseMobilesResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseMobilesResult> httpResponse) throws IOException {
                ((BaseActivity) getActivity()).hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result == null || httpResponse.result.data == null) {
                        return;
                    }
                    getHouseMobilesResult = httpResponse.result;
                    positionHouseMobiles = httpResponse.result.data;
                    contacts = httpResponse.result.contacts;
                    // 有范围提示时只显示联系人号码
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


    private void showMobilePop(HouseButton positionHouseButton, List<Mobile> positionHouseMobiles) {

        // Popup of numbers. Entries with an empty number or "0" are dropped. The adapter gets the
        // view and call flags from the row's buttons and reports taps to callback.
        if (houseInfo == null) {
            return;
        }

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
        for (Mobile mobile : positionHouseMobiles) {
            if (!TextUtils.isEmpty(mobile.mobile) && !("0".equals(mobile.mobile))) {
                showMobile.add(mobile);
            }
        }

        LogUtil.d("mobile_pop", "showMobile.size()" + showMobile.size());
        if (mobileListAdapter == null) {
            mobileListAdapter = new MobileListAdapter(getContext(), positionHouseButton.if_view_mobile, positionHouseButton.if_mobile, showMobile);
            mobileListView.setAdapter(mobileListAdapter);
            mobileListAdapter.setEventCallBack(this);

        } else {
            mobileListAdapter.setData(positionHouseButton.if_view_mobile, positionHouseButton.if_mobile, showMobile);
        }
        mobilePopupWindow.showAtLocation(getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    private void hideMobilePop() {
        if (mobilePopupWindow != null && mobilePopupWindow.isShowing()) {
            mobilePopupWindow.dismiss();
        }
    }

    private void lookMobile() {
        // Asks the server to reveal the tapped number. Code 1000 opens the number dialog, and
        // other codes show the server message.
        if (houseInfo == null) {
            return;
        }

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
            public void onFailure(Call call, IOException ex) {
                LoadingDialog.dismissLoadingDialog();
                AlertToast(R.string.network_error);
            }
        });
    }

    public void showMobileDialog(final LookMobileResponse response, final Mobile mobile) {
        // Number dialog. "呼叫" opens the dialer with the number but does not place the call. Both
        // buttons open the follow-up screen when the house has if_ckdh_trace_config set and
        // if_trace is 0.
        CallMobileDialog.Builder builder = new CallMobileDialog.Builder(getContext());
        builder.setTimes("" + response.view_times);
        builder.setName(mobile.username);
        builder.setMobile(mobile.mobile);
        builder.setCancelable(false);
        builder.setPositiveButton("呼叫",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + mobile.mobile);
                        intent.setData(data);
                        startActivity(intent);
                        if (houseInfo.if_ckdh_trace_config&&response.if_trace==0)
                        goToTrack(houseInfo);
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (houseInfo.if_ckdh_trace_config && response.if_trace == 0)
                        goToTrack(houseInfo);
                    }
                });
        builder.create().show();
    }

    private void goToTrack(GetHouseListResult.HouseInfo houseInfo) {
        // Opens the follow-up screen with type "CKDH" for the row.
        Bundle bundle = new Bundle();
        bundle.putString("type", "CKDH");
        bundle.putString("name", "查看电话跟进");
        bundle.putString("from", "house");
        bundle.putString("houseId", "" + houseInfo.getId());
        bundle.putString("houseUuid", houseInfo.getUuid());
        startActivity(new Intent(getContext(), CommonTrackActivity.class).putExtra("bundle", bundle));
        LogUtil.d("trace_dev","start录跟进Activity");
    }

    private void call(String type) {
        // Requests a call for the row with the given number type. Code 1001 in either field shows
        // the server message. Otherwise a follow-up bundle is built: mode "two_way" waits for a
        // call back, and any other mode offers to dial caller_show. isCall is set when dialing or
        // waiting, and a cancel runs cancelCall.
        LoadingDialog.showLoadingDialog(getContext());
        mHouseRequest.call(houseInfo.getId(), type,CallResponse.class, new OkHttpCallback<CallResponse>() {
            @Override
            public void onResponse(HttpResponse<CallResponse> httpResponse) {
                LoadingDialog.dismissLoadingDialog();
                if (httpResponse.response.code() == 200) {
                    final CallResponse callResponse = httpResponse.result;
                    if (httpResponse.result.code == 1001 || httpResponse.result.status_code==1001){
                        AlertToast(httpResponse.result.message);
                    }else {
                        bundle = new Bundle();
                        bundle.putString("toable_type", "sources");
                        bundle.putString("toable_id", "" + houseInfo.getId());
                        bundle.putString("orderId", callResponse.orderId);
                        bundle.putString("callId", callResponse.callSid);
                        bundle.putBoolean("typeb", positionHouseButton.if_source_client_return);

                        //判断弹出框类型
                        if (callResponse != null){
                            if (TextUtils.isEmpty(callResponse.mode)||!callResponse.mode.equals("two_way")) {
                                ((HouseActivity1) getActivity()).showDialog(callResponse.caller_show, null, "呼叫", "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        isCall=true;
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
                            }else {
                                AlertToastLong("正在回拨，请耐心等待...");
                                isCall=true;
                            }
                        }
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

    private void cancelCall(String callId) {
        // Cancels the pending call. The response is ignored.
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
     * Taps in the number popup close the popup first. "see" reveals a number. "call" calls the
     * owner's number type when is_call_owner is set, and otherwise asks which caller to use.
     * "fxhk" opens sharing for the position.
     */
    @Override
    public void callback(int position, int id) {
        hideMobilePop();
        switch (id) {
            case R.id.see:
                lookMobile();
                break;
            case R.id.call:
                if (getHouseMobilesResult.is_call_owner) {
                    Mobile mobile = mobileListAdapter.getPositionItem();
                    call(mobile.type);
                } else {
                    if (getHouseMobilesResult.callers == null)
                        return;
                    showCallDialog();
                }
                break;
            case R.id.fxhk:
                shareOperation(position);
                break;
        }
    }

    /**
     * 隐藏分享弹窗
     */
    private void dissmissShareWindow() {
        // Dismisses the share popup and forgets it, so the next share builds a new one.
        if (popWindowShare != null && popWindowShare.isShowing()) {
            popWindowShare.dismiss();
            popWindowShare = null;
        }
    }

    /**
     * 分享弹窗
     */
    private void shareOperation(final int position) {
        // Share popup for the row at position in mHouseList. Two items copy to the clipboard
        // through getShareInfo: 1 copies the promo text and 2 copies the link. The other items
        // start share screens.
        dissmissShareWindow();
        View shareView = View.inflate(getContext(), R.layout.popwindow_share_operation1, null);
        TextView wx = (TextView) shareView.findViewById(R.id.wx);
        TextView pyq = (TextView) shareView.findViewById(R.id.pyq);
        TextView wbfb = (TextView) shareView.findViewById(R.id.wbfb);
        TextView qq = (TextView) shareView.findViewById(R.id.qq);
        TextView fzwa = (TextView) shareView.findViewById(R.id.fzwa);
        TextView lj = (TextView) shareView.findViewById(R.id.lj);

        TextView cancleTv = (TextView) shareView.findViewById(R.id.cancle);
        View blankView = shareView.findViewById(R.id.blank);
        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fxwx(position);
            }
        });
        pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fxpyq(position);
            }
        });
        wbfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fxwb(position);
            }
        });
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fxqq(position);
            }
        });
        fzwa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShareInfo(1,mHouseList.get(position).getId());
            }
        });
        lj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShareInfo(2,mHouseList.get(position).getId());
            }
        });
        shareView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        cancleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissShareWindow();
            }
        });
        blankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissShareWindow();
            }
        });
        popWindowShare = new PopupWindow(shareView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
        popWindowShare.setAnimationStyle(R.style.AnimationPop);
        popWindowShare.setBackgroundDrawable(new BitmapDrawable());
        popWindowShare.setFocusable(true);
        popWindowShare.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 得到分享信息
     */
    private void getShareInfo(final int index, final int houseid) {
        // Loads the share data for a house. Index 1 copies hotTemp and index 2 copies loushu_url
        // to the clipboard.
        int userID = PreferenceUtils.readIntConfig("userid", getContext(), 0);
        mHouseRequest.getShareInfo(houseid,userID, ShareEntity.class, new OkHttpCallback<ShareEntity>() {
            @Override
            public void onResponse(HttpResponse<ShareEntity> httpResponse) throws IOException {
                if (httpResponse.response.code() == 200) {
                    shareBean = httpResponse.result.data;
                    if (shareBean == null) {
                        return;
                    }
                    if (index == 1) {
                        ClipboardManager cm = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("Label", shareBean.hotTemp);
                        cm.setPrimaryClip(mClipData);
                        AlertToast("复制成功");
                    } else if (index == 2){
                        ClipboardManager cm = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("Label", shareBean.loushu_url);
                        cm.setPrimaryClip(mClipData);
                        AlertToast("复制成功");
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    private void fxqq(int position) {
        // Builds the share text with showShare1 first, then passes the row's fields to the share
        // screen.
        showShare1(position);
        String content = mHouseList.get(position).communityName + "\n" +
                mHouseList.get(position).getRoomType() +" "+
                mHouseList.get(position).getArchSquare() + "㎡ " +
                mHouseList.get(position).getPrice();
        Intent qqi = new Intent(getContext(), ShareQqActivity.class);
        qqi.putExtra("title", mHouseList.get(position).communityName);
        qqi.putExtra("districtname",mHouseList.get(position).district_name);
        qqi.putExtra("roomtype",mHouseList.get(position).getRoomType());
        qqi.putExtra("area",mHouseList.get(position).getArchSquare() + "㎡");
        qqi.putExtra("price",mHouseList.get(position).getPrice());
        qqi.putExtra("address", mHouseList.get(position).property_address);
        qqi.putExtra("content", contentPluss);
        qqi.putExtra("houseid", mHouseList.get(position).getId());
        qqi.putExtra("curl",mHouseList.get(position).img_url);
        startActivity(qqi);
    }

    private void fxwb(int position) {
        showShare1(position);
        Intent wbIntent = new Intent(getContext(), ShareWbActivity.class);
        wbIntent.putExtra("title", mHouseList.get(position).communityName);
        wbIntent.putExtra("houseid", mHouseList.get(position).getId());
        wbIntent.putExtra("roomtype",mHouseList.get(position).getRoomType());
        wbIntent.putExtra("area",mHouseList.get(position).getArchSquare() + "㎡");
        wbIntent.putExtra("price",mHouseList.get(position).getPrice());
        wbIntent.putExtra("content", contentPluss);
        wbIntent.putExtra("pj", "综合评级: " + mHouseList.get(position).getRateStar());
        wbIntent.putExtra("curl",mHouseList.get(position).img_url);
        startActivity(wbIntent);
    }

    private void fxpyq(int position) {
        // Poster share. It passes the VIP state, the poster entries, the url of every source
        // picture and the row itself.
        Intent intent = new Intent(getContext(), FxhbSingleDetailActivity.class);
        intent.putExtra("vip", isVip);
        intent.putExtra("bz", 2);
        intent.putExtra("pics", (Serializable) singleBeanList);
        List<String> urls = new ArrayList<>();
        for (GetHouseListResult.HouseInfo.Pic pic : mHouseList.get(position).source_pics) {
            urls.add(pic.url);
        }
        intent.putStringArrayListExtra("urls", (ArrayList<String>) urls);
        intent.putExtra("data", mHouseList.get(position));
        startActivity(intent);
    }

    private void fxwx(int position) {
        showShare1(position);
        Intent wxIntent = new Intent(getContext(), ShareWxActivity.class);
        wxIntent.putExtra("houseid", mHouseList.get(position).getId());
        wxIntent.putExtra("title", mHouseList.get(position).communityName);
        wxIntent.putExtra("address", mHouseList.get(position).property_address);
        wxIntent.putExtra("content", contentPluss);
        wxIntent.putExtra("type", mCategory);
        wxIntent.putExtra("url",mHouseList.get(position).img_url);
        startActivity(wxIntent);
    }

    private void showShare1(final int position){
        // Builds the share text from the community name, room type, area and price, plus a rating
        // line. When base_url contains a particular marker, a fixed line replaces the rating line.
        // The result goes into contentPluss for the share intents.
        boolean isBeijingJINSE = false;
        String url = PreferenceUtils.readStrConfig("base_url", getContext(), "http://api.example/v2/");
        if (!TextUtils.isEmpty(url) && url.contains("jinse")){
            isBeijingJINSE = true;
        }
        int userID = PreferenceUtils.readIntConfig("userid", getContext(), 0);
        String shareLinke = PreferenceUtils.readStrConfig("share_link", getContext())+mHouseList.get(position).getId()+"/a/"+userID;
        String contentPlus = mHouseList.get(position).communityName + "\n" +
                mHouseList.get(position).getRoomType() +" "+
                mHouseList.get(position).getArchSquare() + "㎡ " +
                mHouseList.get(position).getPrice();
        if (!isBeijingJINSE){
            contentPlus+= "\n" + "综合评级: "+mHouseList.get(position).getRateStar();
        }else {
            contentPlus = mHouseList.get(position).communityName + "\n" +
                    mHouseList.get(position).getRoomType() +" "+
                    mHouseList.get(position).getArchSquare() + "㎡ " + "\n"+
                    "星河房产中介费1%";
        }
        contentPluss = contentPlus;
    }

    private void getKfd(final int position) {
        kfdRequest = new KfdRequest(getContext());
        kfdRequest.getKfd(KfdEntity.class, new OkHttpCallback<KfdEntity>() {
            @Override
            public void onResponse(HttpResponse<KfdEntity> httpResponse) throws IOException {
                if (httpResponse.response.code() == 200) {
                    datas.clear();
                    datas.addAll(httpResponse.result.data);
                    showJfkfd(position);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    /**
     * 隐藏Kfd弹窗
     */
    private void dissmissKfdWindow() {
        if (popWindowKfd != null && popWindowKfd.isShowing()) {
            popWindowKfd.dismiss();
            popWindowKfd = null;
        }
    }

    private void showJfkfd(final int position) {
        dissmissKfdWindow();
        View inflate = View.inflate(getContext(), R.layout.popwindow_kfdjr, null);
        TextView xj = (TextView) inflate.findViewById(R.id.xj);
        ListView list = (ListView) inflate.findViewById(R.id.list);
        TextView cancel = (TextView) inflate.findViewById(R.id.cancle);
        View blank = inflate.findViewById(R.id.blank);
        //新建
        xj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), KfdAddActivity.class);
                intent.putExtra("index", 1);
                intent.putExtra("data", (Parcelable) mHouseList.get(position));
                startActivity(intent);
                dissmissKfdWindow();
            }
        });
        //列表
        kfdAdapter = new KfdAdapter(getContext(), datas);
        list.setAdapter(kfdAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                KfdEntity.Data item = kfdAdapter.getItem(position1);
                String houseid = mHouseList.get(position)
                        .getId() + "";
                for (KfdEntity.Data.SourceInfo sourceInfo : item.sourceInfo) {
                    if (sourceInfo.id == mHouseList.get(position)
                            .getId()) {
                        AlertToast("看房单已有该房源");
                        return;
                    }
                }
                bcKfd(item,houseid);
            }
        });
        inflate.measure(0, 0);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissKfdWindow();
            }
        });
        blank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissKfdWindow();
            }
        });
        popWindowKfd = new PopupWindow(inflate, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindowKfd.setAnimationStyle(R.style.AnimationPop);
        popWindowKfd.setBackgroundDrawable(new BitmapDrawable());
        popWindowKfd.setFocusable(true);
        popWindowKfd.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void bcKfd(KfdEntity.Data item, String houseid) {
        kfdParam.title = item.title;
        kfdParam.content = item.content;
        kfdParam.source_ids = new ArrayList<>();
        kfdParam.source_ids.addAll(item.source_ids);
        kfdParam.source_ids.add(houseid);
        kfdRequest = new KfdRequest(getContext());
        kfdRequest.xgkfd(item.id, kfdParam, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1000) {
                        AlertToast("已添加成功");
                        dissmissKfdWindow();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }


    private void showCallDialog() {

        // Lets the user choose between one or two caller types; the title names the default. Each
        // choice closes the dialog and calls call with that type. The dialog is 150 px narrower
        // than the screen.
        final Dialog dialog = new Dialog(getContext(), R.style.mask_dialog);
        View inflate1 = View.inflate(getContext(), R.layout.choose_call, null);
        TextView tv_cancel = (TextView) inflate1.findViewById(R.id.tv_cancel);
        TextView tv_first = (TextView) inflate1.findViewById(R.id.tv_first);
        TextView tv_second = (TextView) inflate1.findViewById(R.id.tv_second);

        TextView tv_title = (TextView) inflate1.findViewById(R.id.tv_title);
        tv_title.setText("房源默认拨打“" + getHouseMobilesResult.callers.title + "”电话");
        if (getHouseMobilesResult.callers != null && getHouseMobilesResult.callers.callers != null && getHouseMobilesResult.callers.callers.size() == 2) {
            tv_first.setVisibility(View.VISIBLE);
            tv_second.setVisibility(View.VISIBLE);
            tv_first.setText(getHouseMobilesResult.callers.callers.get(0).name);
            tv_second.setText(getHouseMobilesResult.callers.callers.get(1).name);
        }
        if (getHouseMobilesResult.callers != null && getHouseMobilesResult.callers.callers != null && getHouseMobilesResult.callers.callers.size() == 1) {
            tv_first.setVisibility(View.VISIBLE);
            tv_second.setVisibility(View.GONE);
            tv_first.setText(getHouseMobilesResult.callers.callers.get(0).name);
        }
        //取消电话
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
                if (dialog.isShowing())
                    dialog.dismiss();
                call(getHouseMobilesResult.callers.callers.get(0).type);
            }
        });
        tv_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing())
                    dialog.dismiss();
                call(getHouseMobilesResult.callers.callers.get(1).type);
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        int dm = getResources().getDisplayMetrics().widthPixels;

        dialog.setContentView(
                inflate1,
                new LinearLayout.LayoutParams(dm - 150, -1)
        );
        dialog.setFeatureDrawableAlpha(0, 1);
        dialog.show();
    }

    /**
     * 不能输入空格
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {

        // The filter drops any input that is exactly one space, which blocks typed spaces, while
        // pasted text that contains spaces still passes. setFilters replaces any filters the box
        // had before.
        InputFilter filter01 = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (TextUtils.equals(source, " ")) { return ""; }
                return null;
            }
        };
        editText.setFilters(new InputFilter[] { filter01 });
    }
}
