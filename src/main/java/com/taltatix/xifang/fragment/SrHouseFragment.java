/*
 * Shows a paged list of houses for the current category in a pull-to-refresh list, with the last
 * result cached as JSON in preferences so it can appear before the network answers. The first
 * refresh runs a chain: org permission, then common options, then search. That chain fixes the
 * default org or agent, the sort order and the option grids, and later refreshes search directly.
 * Filter picks live in fields until a panel's confirm copies them into the one shared
 * HouseSearchParamNew. Swiping a row loads that row's button permissions and then offers a call
 * path or an appointment popup, and a phone-state listener opens trace or follow-up screens when
 * the phone goes idle after such a call.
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
import com.taltatix.xifang.adapter.HouseListAdapter33;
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
import com.google.gson.Gson;
import com.taltatix.xifang.entity.GetOrgPermissionResult;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import com.taltatix.xifang.activity.HouseActivity1;
import com.taltatix.xifang.activity.HouseDepActivity1;
import com.taltatix.xifang.activity.SearchHouseActivity1;
import com.taltatix.xifang.activity.SearchHouseNumActivity2;
import com.taltatix.xifang.entity.Business;
import android.widget.Toast;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.entity.SearchCommunityResult;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import android.graphics.drawable.BitmapDrawable;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import com.taltatix.xifang.activity.HouseAppointActivity;
import com.taltatix.xifang.adapter.TrackTypeListAdapter;
import com.taltatix.xifang.entity.BusinessList;
import com.taltatix.xifang.entity.CallResponse;
import com.taltatix.xifang.entity.CommunityList;
import com.taltatix.xifang.entity.DistrictList;
import android.app.Dialog;
import android.content.res.Resources;
import android.net.Uri;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.activity.CallTraceActivity;
import com.taltatix.xifang.activity.CommonTrackActivity;
import com.taltatix.xifang.entity.CallTraceResult;
import com.taltatix.xifang.entity.GetHouseButtonsResult;
import com.taltatix.xifang.entity.LookMobileResponse;
import com.taltatix.xifang.utils.CallMobileDialog;

/**
 * 租售页面
 *
 * House list screen with a four-tab drop-down filter. Each tab's panel edits its own fields, and
 * those fields feed mSearchParam before a refresh.
 *
 * Every filter group has a check method and a set method. The check method reports whether
 * anything is entered and relabels that group's reset button. The set method copies the group into
 * mSearchParam and returns false after showing a toast on invalid input.
 *
 * House list fragment with a four-tab filter menu. Tab 0 narrows by district, business and
 * community, or by typed community, ridgepole, unit and room. Tab 1 covers direction, floor, room,
 * area and price. Tab 2 covers status and scope. Tab 3 covers usage, type, decoration and level.
 * Swipe menus on rows give quick actions.
 *
 * Fragment that lists houses for one category and narrows them with filter dialogs, date pickers
 * and a chained community, building, unit and room picker.
 *
 * Fragment that loads the district, business and community filter lists, edits numeric search
 * ranges in a popup, opens a schedule-type popup for a house, and places calls through the call
 * service.
 */
public class SrHouseFragment extends BaseFragment implements MobileListAdapter.EventCallBack {
    /**
     * Filled by the xUtils injection in onCreateView. initFilterView later gives it the four panel
     * views and mDataContentView as the content shown under the tabs.
     */
    @ViewInject(R.id.filter_menu)
    DropDownMenu1 mFilterMenu;

	
	//自定义刷新类
	private PullToRefreshLayout swipeRefreshLayout;
    /**
     * Shown instead of the list when a page-1 search returns no houses, and made the pull layout's
     * refresh view in that case so pulling still works on an empty result.
     */
    private ImageView mEmptyView;
	
	//无网页面
	private ImageView mNoWifi;
    /**
     * Sale-status grid in the 业务 panel. Its adapter, mStatusListAdapter1, is only created when tab
     * 2 is opened, so code that touches the adapter checks for null first.
     */
    private NoScrollGridView mStatusGrid1;
    private NoScrollGridView mTypeGrid, mZxTypeGrid;
    private NoScrollGridView mScopeGrid, mlevelGrid;
    /**
     * Obtained in init. The call-state listener is attached in onResume and detached in onPause,
     * so call-end handling only runs while this fragment is resumed.
     */
    private TelephonyManager manager;
    private CheckBox cPesonhouse;
    private CheckBox cBuxian;
    private CheckBox cPublichouse;
    private LinearLayout houseLine;
    private LinearLayout lyz;
    /**
     * After initFilterView these refer to the inputs in the 房屋 panel, because that panel's lookups
     * are assigned after the price panel's. The text watchers in registerEvents and the checks in
     * checkfwInput read these inputs.
     */
    private EditText lowArea, highArea;
    private EditText lowPrice, highPrice;
    private EditText lowUnitPrice, highUnitPrice;
    /**
     * Typed floor bounds. Typing into either one clears the floor grid selection and mFloorRange,
     * so a typed range and a grid range are never both active.
     */
    private EditText mMinFloorEdt, mMaxFloorEdt;
    /**
     * Reset buttons of the panels. Each check method relabels its own button 取消 when its panel is
     * empty and 重置 otherwise, and a click on 取消 just closes the menu.
     */
    private TextView mSpaceTxt, moreReset, priceReset, ywReset, areaReset, department, departmentReset, fwReset,
            jsselect, jstype;
    private ListView alterList;
    private AlertDialog builder1;
    private AlterAdapter alertAdapter;
    private NoScrollGridView mRoomRangeGridView;
    /**
     * One single-choice dialog shared by the number-type, date-type and role (jstype) pickers. Its
     * select listener in registerEvents works out which field to set from the id of the view it
     * was opened with.
     */
    private ValuePairSelectorDialog mValuePairDialog;
    /**
     * Created in init and handed to the TelephonyManager in onResume. It reads isCall, bundle,
     * calltracce and houseInfo when a call ends.
     */
    private MyPhoneStateListener listener;
    private boolean ifCompany;
    /**
     * Min and max inputs of the range popup, created once with that popup. They are cleared every
     * time showRangeWindow opens it.
     */
    EditText mMinEdt, mMaxEdt;
    /**
     * Inflated in init from source_content_layout. It holds the list, the empty image, the
     * no-network image and the pull layout, and it becomes the content area of the drop-down menu.
     */
    private View mDataContentView;
    /**
     * Option area of the 区域 panel. It is hidden while a community, building, unit or room result
     * list is shown and comes back when an item is picked or the field is cleared.
     */
    private View mOptionView;
    /**
     * Built once on the first appointment request. mAppointBundle is replaced on every
     * showAppointWindow, so the reused popup's item listener always writes into the current
     * house's bundle.
     */
    private PopupWindow mAppointPopupWindow;
    private Bundle mAppointBundle;
    private TextView mAgentTxt, mOrgTxt;
    /**
     * Injected label that opens SearchHouseActivity1 with request code 6. onActivityResult writes
     * the returned community name back here.
     */
    @ViewInject(R.id.searchlp)
    TextView searchlp;      //搜索楼盘
    /**
     * Search word input. setEditTextInhibitInputSpace drops typed single spaces from it, and each
     * edit relabels the 区域 reset button.
     */
    private EditText mWordEdt;

    private ClearEditText mCommunityEdt;  //楼盘

    private RadioButton mCheckRb;
    /**
     * Tab titles. Their order matches mPopViews, the tab-listener positions 0 to 3 and the
     * setTabTextColor indexes in the dismiss listener, and index 0 is reused to reset the area
     * tab's text.
     */
    private String[] mFilterHeader = {"区域", "房屋", "业务", "更多"};
    /**
     * Panel views in tab order. registerEvents sets each one's height to three quarters of the
     * fragment's height after the first layout pass.
     */
    private List<View> mPopViews = new ArrayList<>(4);

    SwipeMenuListView mHouseListView;
    /**
     * Row whose swipe menu was last opened or clicked. Calls, number viewing, appointments,
     * follow-up and the phone-state listener all act on this house.
     */
    GetHouseListResult.HouseInfo houseInfo;
	//租售房源数据集合
	private List<GetHouseListResult.HouseInfo> mHouseList = new ArrayList<GetHouseListResult.HouseInfo>();
    /**
     * Houses already chosen by the host activity, passed in the arguments when from is 4. A row
     * whose uuid is already in here can't be picked again.
     */
    private List<GetHouseListResult.HouseInfo> mSelectedHouses = new ArrayList<>();
    /**
     * 房屋列表当前页
     */
    private int mPage = 1;
    private int mTotalPage = 1;

    /**
     * next_page_url from the last response. When it is empty, reaching the bottom finishes the
     * footer and makes no request.
     */
    private String nextPageUrl;
	//房源列表适配器
	public HouseListAdapter33 mListAdapter;

    /**
     * The one request object for the list and count calls. Panel confirms, activity results and
     * the sort dialog write into it, and search copies mCategory into it before every request.
     */
    private HouseSearchParamNew mSearchParam = new HouseSearchParamNew();

    private boolean mIsSearch = false;
    private boolean mIsMoreDeReset = false;
    private boolean mIsMoreDeReset1 = false;
    /**
     * Sale statuses picked in the 业务 panel. It starts as ["流通"], and a picked 未开盘 is stored as 暂缓.
     */
    private List<String> mSaleStatus;
    private List<String> mZxType;

    // 类型
    private List<String> mCommunityType;
    private List<String> mArchType;
    private List<String> mLevelType;
    private List<String> mDirection;
	//常用对象
	CommonOptions mCommonOptions;
    private PopupWindow mRangeWindow;
	//参数选择
	OptionsDialog mOptionsDialog;
    private NoScrollGridView mHouseTypeGrid;
    /**
     * House type grid with 出售, 出租 and 租售. It starts on index 2, which matches the default
     * mCategory.
     */
    private ObjectSingleListAdapter1 mHouseTypeAdapter;

    /**
     * Labels picked in the scope grid. The grid listener keeps 全部 exclusive of the other labels
     * and 我的房源 exclusive of 公共盘, and setYwPrarm reads this list to set the scope flags.
     */
    private List<String> mScopeStrings;
    OptionMultiListAdapter1 mScopeListAdapter;
    private ObjectSingleListAdapter1 mKeyAdapter;//钥匙
    private ObjectSingleListAdapter1 mSkAdapter;//柜台
    private ObjectSingleListAdapter1 mZylpAdapter;//自有楼盘
    OptionMultiListAdapter1 mZxTypeListAdapter;//装修标准
    private ObjectSingleListAdapter1 mYzAdapter;//业主

    private String initNumType = "编号类型";

    /**
     * Sort dialog built in initOptions once the sort entries are loaded. Before then the
     * drag-image click finds it null and returns.
     */
    private SortSelectionDialog selectionDialog;
    /**
     * Sort entries from source_order.sale. initOptions clears it and refills it on each successful
     * options load.
     */
    List<HouseSortBean> selectionList = new ArrayList<>();
    /**
     * mYzType, mSkType and mKeyType hold the alias of the picked object in their grid. The 不限
     * entries carry a null alias, so null means that grid does not filter.
     */
    private String mYzType;//业主
    private String mSkType;//柜台
    private String mKeyType;//钥匙

    NumberListAdapter mFromAdapter;
    NumberListAdapter mToAdapter;
    ListView mToList, mFromList;

    /*状态*/
    OptionMultiListAdapter1 mStatusListAdapter;
    /**
     * Adapter for mStatusGrid1, built on the first open of tab 2 with 流通 preselected.
     */
    OptionMultiListAdapter1 mStatusListAdapter1;
    TypeFilterAdapter mTypeAdapter;
    private ListView mTypeList;
    OptionMultiListAdapter1 mTypeListAdapter;

    /*区域*/
    private ExpandableListView mAreaStoreList;
    AreaStoreListAdapter mAreaStoreListAdapter;
    /**
     * District, business and community adapters for the three cascading lists. Each list has a 不限
     * header row, so adapter index equals list position minus 1.
     */
    AreaFilterDistrictAdapter mDistrictAdapter;
    AreaFilterBusinessAdapter mBusinessAdapter;
    AreaFilterCommunityAdapter mCommunityAdapter;
    /**
     * One list shared by four kinds of search results. The index field records which adapter is
     * attached, so that a tap is read against the right one.
     */
    private ListView mSearchCommunityList;
    private int mPriceSelectCount = 0;
    private int mMoreSelectCount = 0;
    private CommunityPickerAdapter mSearchCommunityAdapter;        //社区搜索
    GroupAgentListAdapter mGroupAgentListAdapter;
    private ExpandableListView mGroupAgentList;

    //////////////////////////////////////社区//////////////////////////////////////
    private List<District> mDistricts;
    /**
     * Picked community ids as strings. The cascading list toggles several ids, a community search
     * pick leaves exactly one, and building, unit and room searches use only element 0.
     */
    private List<String> mCommunityID;
    /**
     * Category sent with every search. It starts as 租售, and the house type grid and the 更多 reset
     * change it.
     */
    private String mCategory = "租售";
    /**
     * Keyword returned by a number-search screen. setYwPrarm sends it as uuid, with mNumType as
     * uuid_type, and sends null when it is empty.
     */
    private String mWord;
    private String mAgentId;
    private List<Agent> mAgents;
    /**
     * Org ids fixed from the first full permission response when the user is not an agent. The 业务
     * reset restores mOrgIds to this list.
     */
    private List<String> defaultOrgIds;

    /**
     * Summary of the 区域 picks: a district, business or community names, or the 不限 text.
     */
    private TextView mSelectCommunityTxt;
	//房源搜索
	private HouseRequest mHouseRequest;
    private CommunityRequest mCommunityRequest;
    private boolean mAreaCleared = false;
    /**
     * Alias of the 自有楼盘 pick. checkMoreInput treats the 更多 panel as changed only when this differs
     * from preZylp.
     */
    public String mZytl = "";

    private CommonRequest mCommonRequest;
    private String mNumType;
    private int mSearchType;
    private String adapterCategory;
    private String isSelectedSingle;

    MobileListAdapter mobileListAdapter;
    ListView mobileListView;
    PopupWindow mobilePopupWindow;
    private GetHouseMobilesResult getHouseMobilesResult;
    private List<Mobile> contacts;

    /**
     * Default 自有楼盘 alias chosen in initOptions from main_community_default. Both it and mZytl
     * start equal, so the default does not count as a change.
     */
    private String preZylp = "";
    private String mBussinessID, mDistrictID;
    private String mOpenStatusType, mOnlyType;
    private String mRoomCountMin, mRoomCountMax, mHallCountMin, mHallCountMax;
    private String mFloorMin, mFloorMax;
    private String mStartAt, mEndAt;

    /**
     * Grid picks for price, unit price, area and floor. Typing a bound clears the matching grid
     * and sets its range to null, and the confirm then builds a new Range from the typed text.
     */
    private Range mPriceRange;
    private Range mPriceUnitRange;
    private Range mArchsqureRange;
    private Range mFloorRange;
    private boolean mCollect;
    private boolean mGoodHouse;
    private boolean mPersonHouse;
    private boolean mPublicHouse;
    /**
     * Role alias sent as openWay: open_agent_id, verify_agent_id or protector_agent_id, from
     * typeObjects.
     */
    private String mOpenWay = "open_agent_id";
    /**
     * Org ids for the next search. They come from the permission default, the department picker
     * result or the 业务 reset.
     */
    private List<String> mOrgIds = new ArrayList<String>();
    private List<String> orgIdForAgent = new ArrayList<String>();
    private OptionSingleListAdapter mOpenStatusListAdapter;
    OptionMultiListAdapter1 mDirectionListAdapter;
    private RepplePickerAdapter mSearchReppleAdapter;        //苑楼栋搜索
    private RepplePickerAdapter mSearchUnitAdapter;        //单元搜索
    private RepplePickerAdapter mSearchRoomAdapter;        //房号搜索
    /**
     * VR filter flag, 1 when the checkbox is ticked and 0 otherwise. setMorePrarms sends it as
     * is_panorama.
     */
    private int mVrHouse = 0;
    private List<SuperArea> mSuperAreas;
    private List<SubArea> mSubAreas;
    private List<Store> mStores;
    private List<StoreGroup> mStoreGroups;
    /**
     * Last community picked from search results. The community text watcher returns early when the
     * text equals its title, so the text written by the pick does not start a new search.
     */
    private Community selectCommunity;
    OptionSingleListAdapter2 mOnlyListAdapter;
    private OptionSingleListAdapter2 mRoomGridAdapter;
    OptionMultiListAdapter1 mUsageListAdapter;
    OptionMultiListAdapter1 mlevelListAdapter;
    RangListAdapter mFloorListAdapter;
	//价格搜索条件adapter
	private RangListAdapter mPriceGridAdapter;
    private RangListAdapter mPriceUnitGridAdapter;
    private RangListAdapter mAreaGridAdapter;
    private OrganizationRequest mOrganizationRequest;
    private SettingNetRequest mSettingNetRequest;
    /**
     * Role choices for the jstype dialog. 开盘人 and 核盘人 are always present, and 维护人 is added only
     * when Constent.isShowWeiHuRen is set.
     */
    List<BaseObject> typeObjects = new ArrayList<>();

    /**
     * User read from preferences in init. Its id is used as agent_id for agent users and for the
     * 我的房源 scope.
     */
    private UserInfo userInfo;

    //调用接口用
    private CallRequest callRequest;
    /**
     * Permission from the first full response. It supplies the current org name for jsselect and
     * the org id used for default org filtering.
     */
    private OrgPermission orgPermission;
    private OrgPermission.SourcePermission sourcePermission;

    private TextView mSelectDepartmentTxt;
    private RadioGroup mDepartmentRg;

    private RadioButton mOpenRb;
    private RadioButton mWeiHuRb;
    private NoScrollGridView mOnlyGrid;
    private NoScrollGridView mUsageGrid;
    private NoScrollGridView mFloorGrid;
    private NoScrollGridView mAreaGridView;
    private NoScrollGridView mPriceUnitGridView;
    private NoScrollGridView mPriceGridView;
    private NoScrollGridView mSkGrid; //柜台
    private AnnouncementRequest announcementRequest;

    //接通之后数据
    private Bundle bundle;


    private NoScrollGridView mOpenStatusGrid;
    private NoScrollGridView mDirectionGrid;
    /**
     * Last picked building, unit and room. Each watcher skips a search when the field text equals
     * the picked name.
     */
    private SearchReppleResult.Data selectRepple;
    private SearchReppleResult.Data selectDoor;
    private SearchReppleResult.Data selectUnit;
    private EditText mEdtOwnerTell;
    private EditText mEdtOwnerName;
    private EditText mEdtFloor;

    private ImageView iv_sort;
    /**
     * Read from the yz preference in init. It decides whether the owner-verification row lyz is
     * shown in the 业务 panel.
     */
    private boolean is_yz;
    /**
     * Value returned by the search screen and sent back to it the next time it opens.
     */
    private String csid;

    private CustomDialog.Builder builder;

    /**
     * Button permissions of the row whose menu was opened. getHouseListButtons sets it to null
     * while loading, and menu clicks are ignored until it is filled.
     */
    private HouseButton positionHouseButton ;
    private List<Mobile> positionHouseMobiles;

    /**
     * Stays true until a permission response passes all its checks. While it is true, refreshData
     * runs the permission, options and search chain instead of a plain search.
     */
    private boolean isFirst = true;
    /**
     * Kind of result list now shown: -1 none, 0 community, 1 building, 2 unit, 3 room. Each search
     * callback sets it, and the 区域 reset sets it back to -1.
     */
    private int index = -1;

    /**
     * Starts at 1. After the dialer is opened from the number dialog it takes response.if_trace,
     * and a value of 0 makes the next idle state open the follow-up screen and set it back to 1.
     */
    private int calltracce = 1;

    //判断是否打电话
    private boolean isCall = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The @ViewInject fields, such as mFilterMenu and searchlp, are filled by the xUtils
        // injection on the next line, and the view is returned to the fragment.
        View view = inflater.inflate(R.layout.fragment_sale_house, container, false);
        x.view().inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Cached houses are shown first so the list is not blank. The refresh is posted so that it
        // runs after the pull layout has been laid out.
        super.onActivityCreated(savedInstanceState);

        getCachedHouses();

        // 每次都自动刷新
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.refresh();
            }
        });
    }

    /**
     * Ids from every alert batch received. They are sent as read when the alert dialog is
     * dismissed.
     */
    private List<Integer> announcementId = new ArrayList<>();

    @Override
    public void onResume() {
        LogUtil.i("onResume", "------onResume");
        hasGetAnnouncement = false;
        manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        super.onResume();
    }
    private boolean hasGetAnnouncement = false;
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
            mFilterMenu.closeMenu();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        switch (requestCode) {
            case 66:
                if (resultCode == 1) {
                    LogUtil.i("devtag", "ddddd");
                    String way = data.getStringExtra("way");
                    // Relabels jstype from the alias returned by the picker. If no role alias
                    // matches, the label keeps its old text while mOpenWay still takes the new
                    // value.
                    mOpenWay = way;
                    for (BaseObject baseObject : typeObjects) {
                        if (mOpenWay.equals(baseObject.alias)) {
                            jstype.setText(baseObject.name);
                            break;
                        }
                    }
                    List<String> orgid = data.getStringArrayListExtra("orgid");
                    // Org, agent and label are replaced only when a non-empty org list comes back.
                    // The label joins the org and agent names with a slash, for example X and Y
                    // give X/Y.
                    if (orgid != null && orgid.size() != 0) {
                        mOrgIds = orgid;
                        String agentid = data.getStringExtra("agentid");
                        mAgentId = agentid;
                        org_2 = data.getStringExtra("org");
                        agent = data.getStringExtra("agent");

                        String org = "";
                        org = org + org_2;
                        if(!TextUtils.isEmpty(agent)){
                            org = org + "/" + agent;
                        }
                        if(!TextUtils.isEmpty(org)){
                            jsselect.setText(org);
                            // A chosen org drops 我的房源 from the scope, because that scope makes
                            // setYwPrarm replace the org with the user's own agent id.
                            if (mScopeStrings.contains("我的房源")) {
                                mScopeStrings.remove("我的房源");
                                mScopeListAdapter.notifyDataSetChanged();
                            }
                        }
                        else
                            jsselect.setText(null);
                    }
                }
                break;
            case 88:
                // Each number-search result fills exactly one of the three labels and clears the
                // other two, so only one keyword and type pair is active.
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
            case 77:
                mWord = data.getStringExtra("word");
                mNumType = "房源编号";
                housenum.setText(mWord);
                yzname.setText(null);
                phone.setText(null);
                break;
            case 22:
                if (resultCode == 1) {
                    mIsMoreDeReset1 = false;
                    mNumType = data.getStringExtra("type");
                    mWord = data.getStringExtra("word");
                }
                break;
            case 1:
                if (resultCode == 2 || resultCode == 3) {
                    swipeRefreshLayout.refresh(); // 更新面板
                }
                break;
            case 6:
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
                    swipeRefreshLayout.refresh(); // 更新面板
                }
                break;
        }
    }

	
	
	private void getCachedHouses(){
		// Reads the JSON written after the last non-empty search. It fills the list from the cache
		// when that is possible, and shows the no-network image when there is no cache and no
		// connection.
		String cacheStr = PreferenceUtils.readStrConfig(
				           "sale_house_cache",
				             getContext());
		//若之前已缓存数据则填充缓存数据
		if(!TextUtils.isEmpty(cacheStr)){
			GetHouseListResult cacheData = GsonUtil.jsonToObject(GetHouseListResult.class, cacheStr);
			if(cacheData != null && cacheData.getHouseinfo() != null){
				mHouseList = cacheData.getHouseinfo();
				// The cached rows use mCategory as it is at this point. A later search calls
				// setDataSource with the category it actually searched.
				if(mListAdapter == null){
					mListAdapter = new HouseListAdapter33(getContext(),
							                            cacheData.getHouseinfo(),
							                            mCategory);
					mHouseListView.setAdapter(mListAdapter);
				}
				swipeRefreshLayout.setRefreshView(mHouseListView);
			}
		}else if(!CommonUtils.checkNet(getContext())){
			mNoWifi.setVisibility(View.VISIBLE);
			swipeRefreshLayout.setRefreshView(mNoWifi);
		}
	}
	
	/**
	 * 无网点击重新刷新
	 */
	public void refreshData() {
		// The no-network image is hidden only when a connection exists. The page goes back to 1
		// and the list scrolls to the top whichever path runs.
		if (OkHttpUtil.checkNet(getContext())) {
			mNoWifi.setVisibility(View.GONE);
		}
		mPage = 1;
		// While isFirst is true the permission call leads on to initOptions, which then runs
		// search(true). Exceptions thrown while starting the permission request are swallowed
		// here.
		if(isFirst){
			try {
				GetOrgPermission();
			} catch (Exception e) {
			}
		}else{
			search(true);
		}
		mHouseListView.setSelection(0);

	}
	
	@Override
	protected void init() {
		// Default filter state: number type 房源编号, sale status ["流通"], role open_agent_id and org
		// 不限. The 业务 reset and the check methods compare against these values.
		mNumType = "房源编号";
		manager = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		listener = new MyPhoneStateListener();
		userInfo = PreferenceUtils.readObjectConfig("user_info", getContext() , UserInfo.class);
		is_yz = PreferenceUtils.readBoolConfig("yz", getContext(), false);
		mSaleStatus = new ArrayList<>();
		mSaleStatus.add("流通");
		mSearchParam.category = mCategory;
		mSearchParam.saleStatus = new ArrayList<>();
		//租售添加默认流通搜索
		mSearchParam.saleStatus.add("流通");
		mSearchParam.openWay = "open_agent_id";
		mSearchParam.org = "不限";
		mOptionsDialog = new OptionsDialog(getContext());
		mValuePairDialog = new ValuePairSelectorDialog(getContext());
		//常用请求
		mCommonRequest = new CommonRequest(getContext());
		mHouseRequest = new HouseRequest(getContext());
		mSettingNetRequest = new SettingNetRequest(getContext());
		callRequest = new CallRequest(getContext());
		mOrganizationRequest = new OrganizationRequest(getContext());
		mCommunityRequest = new CommunityRequest(getContext());
		//配置未变更时读取缓存的常用对象
		if(!PreferenceUtils.readBoolConfig("if_change_config",
                getContext(), true)){
			mCommonOptions = PreferenceUtils.readObjectConfig("common_option",
									getContext(),
			                        CommonOptions.class);
		}
		mDataContentView = LayoutInflater.from(getContext()).inflate(R.layout.source_content_layout, null);
		mHouseListView = (SwipeMenuListView)mDataContentView.findViewById(R.id.list);
		//底部加载更多
		mHouseListView.initBottomView();
		mEmptyView = (ImageView)mDataContentView.findViewById(R.id.empty);
		final DragContainerLayout dc_layout = (DragContainerLayout)mDataContentView.findViewById(R.id.dc_layout);
		iv_sort = (ImageView)mDataContentView.findViewById(R.id.img_ask_for_leave);
		// The draggable image opens the sort dialog. The picked entry's key and value become order
		// and direction_x, and refreshData reloads from page 1.
		dc_layout.setDragImageListener(new DragContainerLayout.DragImageClickListener() {
			@Override
			public void onClick() {
				if(selectionList != null && selectionList.size() > 0){
					if(selectionDialog == null){
						LogUtil.e("xxx","2222");
						return;
					}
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
				}else{
					LogUtil.e("xxx","111");
				}
			}
		});
		//确定自定义下拉刷新组件中内容区域视图
		mNoWifi = (ImageView)mDataContentView.findViewById(R.id.nowifi);
		swipeRefreshLayout = (PullToRefreshLayout)mDataContentView.findViewById(R.id.refresh_layout);
		swipeRefreshLayout.setRefreshView(mHouseListView);
		//创建左滑菜单
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem callItem = new SwipeMenuItem(getContext());
				callItem.setBackground(getResources().getDrawable(R.drawable.bg_slidinggreen));
				// set item width
				callItem.setWidth(DisplayUtil.dip2px(getContext(), 80));
				// set item title
				callItem.setTitle("打电话");
				// set item title fontsize
				callItem.setTitleSize(15);
				// set item title font color
				callItem.setTitleColor(Color.WHITE);
				//set item icon
				callItem.setIcon(R.mipmap.phone_white);
				// add to menu
				menu.addMenuItem(callItem);
				// create "appoint" item
				SwipeMenuItem appointItem = new SwipeMenuItem(getContext());
				appointItem.setBackground(new ColorDrawable(Color.parseColor("#FF7676")));
				// set item width
				appointItem.setWidth(DisplayUtil.dip2px(getContext(), 80));
				// set item title
				appointItem.setTitle("预约");
				// set item title fontsize
				appointItem.setTitleSize(15);
				// set item title font color
				appointItem.setTitleColor(Color.WHITE);
				//set item icon
				appointItem.setIcon(R.mipmap.schedule_white);
				// add to menu
				menu.addMenuItem(appointItem);
			}
		};
		// set creator
		mHouseListView.setMenuCreator(creator);
		//设置滑动方向
		mHouseListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
		// initFilterView must run after mDataContentView is built, because it passes that view to
		// the drop-down menu.
		initFilterView();
		getAnnouncement();
	}

	private void getAnnouncement(){
		// The flag allows one announcement fetch per reset. It is set before the request goes out,
		// so a second call while the first is pending is dropped.
		if(hasGetAnnouncement){
			return;
		}
		if(announcementRequest == null && getContext() != null){
			announcementRequest = new AnnouncementRequest(getContext());
		}
		hasGetAnnouncement = true;
		announcementRequest.getAnnouncement(Announcemen.class, new OkHttpCallback<Announcemen>(){

			@Override
			public void onResponse(HttpResponse<Announcemen> httpResponse) {
				// The alert is shown only for HTTP 200 with a non-empty view_mobile_alerts list.
				// Failures are ignored.
				if(httpResponse.response.code() == 200){
					Announcemen announcemen = httpResponse.result;
					if(announcemen.view_mobile_alerts!=null&&announcemen.view_mobile_alerts.size()>0){
						showAleterDiolog2(announcemen.view_mobile_alerts);
					}
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {

			}
		});
	}
	private void showAleterDiolog2(List<Announcemen.AlterPopup> mDates){
		// Ids are added before the already-showing check, so alerts that arrive while the dialog
		// is open are still reported as read when it is dismissed, even though this dialog does
		// not list them.
		for(Announcemen.AlterPopup announcemnt: mDates){
			announcementId.add(announcemnt.id);
		}
		if( builder1 != null && builder1.isShowing()){
			return;
		}
		// On API 17 and later, a fragment that has lost its context skips building the dialog.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getContext() == null){
			return;
		}
		builder1 = new AlertDialog.Builder(getContext(), R.style.AnnouncementDialog).create();
		builder1.show();
		View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_alert, null);
		alterList = (ListView) view.findViewById(R.id.list_alert);
		alertAdapter = new AlterAdapter(mDates, getContext());

		ImageView alterClose = (ImageView)view.findViewById(R.id.iv_alter_close);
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
		// Dismissing the dialog, whether by the close icon or otherwise, reports every collected
		// id as read.
		builder1.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(announcementId.size() != 0){
					//消息已读状态请求
					closeAnnouncement(announcementId);
				}
			}
		});
	}
	//消息已读状态请求
	private void closeAnnouncement(List<Integer> id){
		// The request object is created lazily in case the dialog was dismissed before
		// getAnnouncement made one.
		if(announcementRequest == null ){
			announcementRequest = new AnnouncementRequest(getContext());
		}
		announcementRequest.postAnnouncement(id, BaseEntity.class, new OkHttpCallback<BaseEntity>(){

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
	 * 抓取常用对象
	 */
	private void initOptions(){
		// Loads the common options, caches them, builds the price, unit price, room and area
		// grids, sets the default sort and 自有楼盘 state, and starts search(true). On any failure it
		// shows an error and ends the refresh instead.
		final String mToken = PreferenceUtils.readStrConfig("token", getContext(), "");
		
		mCommonRequest.getCommonOptions(mToken,
                CommonOptions.class,
                new OkHttpCallback<CommonOptions>() {
					
					@Override
					public void onResponse(HttpResponse<CommonOptions> httpResponse) {
						LoadingDialog.dismissLoadingDialog();
						if(httpResponse.response.code() == 200 ){
							if(httpResponse.result != null){
								if(getContext() != null){
									PreferenceUtils.writeObjectConfig("common_option",
										httpResponse.result, getContext());
								}
								mCommonOptions = httpResponse.result;
								// Price grids are labelled 万 for total price and k for unit price.
								// The area grid below uses ㎡.
								mPriceGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.source_sale_price_upgrade,"万");
								mPriceGridView.setAdapter(mPriceGridAdapter);
								mPriceUnitGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.source_sale_price_single,"k");
								mPriceUnitGridView.setAdapter(mPriceUnitGridAdapter);
								mRoomGridAdapter = new OptionSingleListAdapter2(getContext(), mCommonOptions.options.room_range);
								mRoomRangeGridView.setAdapter(mRoomGridAdapter);
								mAreaGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.arch_square_range,"㎡");
								mAreaGridView.setAdapter(mAreaGridAdapter);

								//排序规则
								List<HouseSortBean> source_order = mCommonOptions.source_order.sale;
								if(source_order != null){
									// selectionList is cleared first, so each successful call
									// leaves only the current sale sort entries.
									selectionList.clear();
									selectionList.addAll(source_order);
								}
								// Options are cached and the sort list is filled before this
								// check, but no defaults are set and no search is made once the
								// fragment has lost its activity.
								if(getActivity() == null){
									return;
								}
								// The first sort entry becomes the starting order. For example,
								// entries [(a, desc), (b, asc)] send order a with direction_x
								// desc.
								if(source_order != null && source_order.size() > 0){
									mSearchParam.order = source_order.get(0).key;
									mSearchParam.direction_x = source_order.get(0).value;
								}
								//判断是否主盘总控权限
								if(mCommonOptions.options.main_community_default){
									mZylpAdapter.updateStatusUI(1);
									mSearchParam.main_community_search = mZylpAdapter.getSelectedObject().alias;
									preZylp = mZylpAdapter.getSelectedObject().alias;
								}else{
									mZylpAdapter.updateStatusUI(0);
									mSearchParam.main_community_search = "";
									preZylp = "";
								}
								mZytl = preZylp;
								selectionDialog = new SortSelectionDialog(getActivity(),selectionList).builder();
								search(true);
							} else{
								AlertToast(R.string.network_error);
								swipeRefreshLayout.refreshFinish();
								return;
							}
						}else{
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


    private void initFilterView() {
        // Builds the panels in tab order: 区域, then a price view, then 房屋, 业务 and 更多. Only the four
        // views added to mPopViews at the end are handed to the menu.
        View areaFilterView = LayoutInflater.from(getContext()).inflate(R.layout.house_community_filter_layout, null);

        mWordEdt = areaFilterView.findViewById(R.id.edt_search_word);
        setEditTextInhibitInputSpace(mWordEdt);


        // Every edit to the word field relabels the 区域 reset button.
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


        final TextView mNumTypeView = areaFilterView.findViewById(R.id.txt_num_type);
        // Opens the number-type picker. If the options have not been loaded it fetches them behind
        // a loading dialog first, and shows a network error if that fails.
        mNumTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mValuePairDialog.setTitle("编号类型");
                mValuePairDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
                if (mCommonOptions != null) {
                    mValuePairDialog.setOptionData(mCommonOptions.options.getSourceNumType(), v);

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


        mDistrictList = areaFilterView.findViewById(R.id.list_district);
        mBusinessList = areaFilterView.findViewById(R.id.list_business);
        mCommunityList = areaFilterView.findViewById(R.id.list_community);


        mOptionView = areaFilterView.findViewById(R.id.layout_option);
        mSearchCommunityList = areaFilterView.findViewById(R.id.list_searched_community);
        mCommunityEdt = areaFilterView.findViewById(R.id.edt_community_name);

        mEdtRidgepole = areaFilterView.findViewById(R.id.edt_ridgepole);
        mEdtUnit = areaFilterView.findViewById(R.id.edt_unit);
        mEdtFloor = areaFilterView.findViewById(R.id.edt_floor);
        mEdtDoor = areaFilterView.findViewById(R.id.edt_door);
        mSelectCommunityTxt = areaFilterView.findViewById(R.id.txt_communities);


        TextView areaConfirm = areaFilterView.findViewById(R.id.txt_confirm);
        areaReset = areaFilterView.findViewById(R.id.txt_reset);

        // Copies the district, business and community ids into the search param, refreshes and
        // closes the menu.
        areaConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCommunityPrarms();
                mIsSearch = true;
                swipeRefreshLayout.refresh();
                mFilterMenu.closeMenu();
            }
        });
        // When the panel is empty the button reads 取消 and only closes the menu. Otherwise it
        // clears the three ids, the district highlight and the lower lists, writes the nulls into
        // the param, and relabels the button.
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
                    if (mDistrictAdapter != null) {
                        mDistrictAdapter.updateUI(-1);
                    }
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

        //add the item on the top of the listview
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,

                ViewGroup.LayoutParams.MATCH_PARENT);
        int horizontalPadding = DisplayUtil.dip2px(getContext(), 10.0f);

        String limit = getString(R.string.no_limit);
        TextView tvItem = new TextView(getContext());
        tvItem.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        tvItem.setLayoutParams(lp);
        tvItem.setBackgroundResource(R.color.line2);
        tvItem.setTextSize(15f);
        tvItem.setTextColor(getResources().getColor(R.color.txtcolor));


        tvItem.setPadding(horizontalPadding, horizontalPadding, 0, horizontalPadding);
        tvItem.setText(limit);
        TextView tvItem1 = new TextView(getContext());
        tvItem1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        tvItem1.setLayoutParams(lp);
        tvItem1.setBackgroundResource(R.color.wb_xxfont);
        tvItem1.setTextSize(15f);
        tvItem1.setTextColor(getResources().getColor(R.color.txtcolor));

        tvItem1.setPadding(horizontalPadding, horizontalPadding, 0, horizontalPadding);
        tvItem1.setText(limit);
        TextView tvItem2 = new TextView(getContext());
        tvItem2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        tvItem2.setLayoutParams(lp);
        tvItem2.setBackgroundResource(R.color.white);
        tvItem2.setTextSize(15f);
        tvItem2.setTextColor(getResources().getColor(R.color.txtcolor));

        tvItem2.setPadding(horizontalPadding, horizontalPadding, 0, horizontalPadding);
        tvItem2.setText(limit);


        mDistrictList.addHeaderView(tvItem);
        mBusinessList.addHeaderView(tvItem1);
        mCommunityList.addHeaderView(tvItem2);

        //price filter view
        View priceFilterView = LayoutInflater.from(getContext()).inflate(R.layout.house_filter_price, null);
        mPriceGridView = priceFilterView.findViewById(R.id.gv_housePrice);
        mPriceUnitGridView = priceFilterView.findViewById(R.id.gv_houseunitPrice);
        lowPrice = priceFilterView.findViewById(R.id.lowPrice);
        highPrice = priceFilterView.findViewById(R.id.highPrice);
        lowUnitPrice = priceFilterView.findViewById(R.id.unitlowPrice);
        highUnitPrice = priceFilterView.findViewById(R.id.uinthighPrice);

        priceReset = priceFilterView.findViewById(R.id.txt_reset);
        TextView priceConfirm = priceFilterView.findViewById(R.id.txt_confirm);
        TextView take_unit1 = priceFilterView.findViewById(R.id.txt_unit);
        take_unit1.setText("万");


        // Clears the grid picks, the typed bounds and both ranges, then pushes the now empty price
        // state into the param.
        priceReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkPriceInput()) {
                    mFilterMenu.closeMenu();
                } else {
                    if (mPriceGridAdapter != null) {
                        mPriceGridAdapter.reSet();
                    }
                    if (mPriceUnitGridAdapter != null) {
                        mPriceUnitGridAdapter.reSet();
                    }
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
        // bounds.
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

        //房屋
        View fwFilterView = LayoutInflater.from(getContext()).inflate(R.layout.house_filter_fw, null);
        mPriceGridView = fwFilterView.findViewById(R.id.gv_housePrice);
        mPriceUnitGridView = fwFilterView.findViewById(R.id.gv_houseunitPrice);
        lowPrice = fwFilterView.findViewById(R.id.lowPrice);
        highPrice = fwFilterView.findViewById(R.id.highPrice);
        lowUnitPrice = fwFilterView.findViewById(R.id.unitlowPrice);
        highUnitPrice = fwFilterView.findViewById(R.id.uinthighPrice);

        TextView take_unit2 = fwFilterView.findViewById(R.id.txt_unit);
        take_unit2.setText("万");


        mRoomRangeGridView = fwFilterView.findViewById(R.id.gv_roomRange);
        mAreaGridView = fwFilterView.findViewById(R.id.gv_houseArea);
        mDirectionGrid = fwFilterView.findViewById(R.id.gv_direction);
        mFloorGrid = fwFilterView.findViewById(R.id.gv_floor);
        mMinFloorEdt = fwFilterView.findViewById(R.id.edt_min_floor);
        mMaxFloorEdt = fwFilterView.findViewById(R.id.edt_max_floor);
        fwReset = fwFilterView.findViewById(R.id.txt_reset);
        TextView fwConfirm = fwFilterView.findViewById(R.id.txt_confirm);


        // Refreshes only when setfwPrarms accepts the typed price and floor bounds. A rejected
        // input leaves the panel open with a toast.
        fwConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("tester", "yyyy");
                if (setfwPrarms()) {
                    mFilterMenu.closeMenu();
                    mIsSearch = true;
                    swipeRefreshLayout.refresh();
                }
            }
        });


        // Clears price, unit price, room, area, direction and floor, both as grid picks and as
        // typed text, then writes the empty state into the param.
        fwReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkfwInput()) {
                    mFilterMenu.closeMenu();
                } else {
                    if (mPriceGridAdapter != null) {
                        mPriceGridAdapter.reSet();
                    }
                    if (mPriceUnitGridAdapter != null) {
                        mPriceUnitGridAdapter.reSet();
                    }
                    lowPrice.setText("");
                    highPrice.setText("");
                    lowUnitPrice.setText("");
                    highUnitPrice.setText("");
                    mPriceRange = null;
                    mPriceUnitRange = null;


                    if (mRoomGridAdapter != null) {
                        mRoomGridAdapter.reSet();
                    }


                    if (mAreaGridAdapter != null) {
                        mAreaGridAdapter.reSet();
                    }

                    if (mDirectionListAdapter != null) {
                        mDirectionListAdapter.clearSelect();
                    }

                    mDirection = null;
                    mArchsqureRange = null;
                    mRoom = null;
                    if (mFloorListAdapter != null) {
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


        //业务
        View ywView = LayoutInflater.from(getContext()).inflate(R.layout.yw_filter_layout, null);

        jstype = ywView.findViewById(R.id.jstype);
        jsselect = ywView.findViewById(R.id.jsselect);
        housenum = ywView.findViewById(R.id.housenum);
        yzname = ywView.findViewById(R.id.yzname);
        phone = ywView.findViewById(R.id.phone);

        mStatusGrid1 = ywView.findViewById(R.id.gv_status);


        mScopeGrid = ywView.findViewById(R.id.gv_scope);


        mSkGrid = ywView.findViewById(R.id.gv_sk);


        mOnlyGrid = ywView.findViewById(R.id.gv_only);

        mkeyGrid = ywView.findViewById(R.id.gv_key);
        myzGrid = ywView.findViewById(R.id.gv_yz);

        lyz = ywView.findViewById(R.id.lyz);
        // The owner-verification row is shown only when the yz preference is set.
        if (is_yz) {
            lyz.setVisibility(View.VISIBLE);
        } else {
            lyz.setVisibility(View.GONE);
        }

        ywReset = ywView.findViewById(R.id.txt_reset);
        TextView ywConfirm = ywView.findViewById(R.id.txt_confirm);

        // Scope labels in grid order: 全部 is 0 and 我的房源 is 3. updateUI(0) preselects 全部 to match
        // mScopeStrings.
        List<String> list1 = new ArrayList<>();
        list1.add("全部");
        list1.add("公共盘");
        list1.add("房源本");
        list1.add("我的房源");
        mScopeListAdapter = new OptionMultiListAdapter1(getContext(), list1);
        mScopeGrid.setAdapter(mScopeListAdapter);
        mScopeListAdapter.updateUI(0);


        if (mScopeStrings == null) {
            mScopeStrings = new ArrayList<>();
        }
        mScopeStrings.add("全部");

        //数据 1开盘人 2核盘人 3维护人
        BaseObject object1 = new BaseObject(1, "开盘人", "open_agent_id");
        BaseObject object2 = new BaseObject(2, "核盘人", "verify_agent_id");
        BaseObject object3 = new BaseObject(3, "维护人", "protector_agent_id");

        typeObjects.add(object1);
        typeObjects.add(object2);

        if (Constent.isShowWeiHuRen) {
            typeObjects.add(object3);
        }

        // In the key, verification and 实勘 grids, entry 0 is 不限 with a null alias. That makes the
        // stored filter null when it is picked.
        BaseObject object4 = new BaseObject(1, "不限", null);
        BaseObject object5 = new BaseObject(2, "有钥匙", "有");
        BaseObject object6 = new BaseObject(3, "无钥匙", "无");

        List<BaseObject> list3 = new ArrayList<>();
        list3.add(object4);
        list3.add(object5);
        list3.add(object6);
        mKeyAdapter = new ObjectSingleListAdapter1(getContext(), list3);
        mkeyGrid.setAdapter(mKeyAdapter);
        mKeyAdapter.updateUI(0);

        BaseObject objecty1 = new BaseObject(1, "不限", null);
        BaseObject objecty2 = new BaseObject(2, "已验真", "已验真");
        BaseObject objecty3 = new BaseObject(3, "未验真", "未验真");

        List<BaseObject> listy1 = new ArrayList<>();
        listy1.add(objecty1);
        listy1.add(objecty2);
        listy1.add(objecty3);
        mYzAdapter = new ObjectSingleListAdapter1(getContext(), listy1);
        myzGrid.setAdapter(mYzAdapter);
        mYzAdapter.updateUI(0);

        BaseObject object11 = new BaseObject(1, "不限", null);
        BaseObject object22 = new BaseObject(2, "已实勘", "已实勘");
        BaseObject object33 = new BaseObject(3, "未实勘", "未实勘");

        List<BaseObject> list31 = new ArrayList<>();
        list31.add(object11);
        list31.add(object22);
        list31.add(object33);


        mSkAdapter = new ObjectSingleListAdapter1(getContext(), list31);
        mSkGrid.setAdapter(mSkAdapter);
        mSkAdapter.updateUI(0);

        ywReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores every 业务 field to its starting value: the sale status becomes ["流通"],
                // the scope becomes "全部", the role becomes 开盘人, the org and agent go back to the
                // defaults, and the number type becomes "房源编号".
                if (!checkYwInput()) {
                    mFilterMenu.closeMenu();
                } else {
                    mOnlyType = "不限";
                    mKeyType = null;
                    mSkType = null;
                    mYzType = null;
                    mSaleStatus = new ArrayList<>();
                    mSaleStatus.add("流通");

                    if (mStatusListAdapter1 != null) {
                        mStatusListAdapter1.clearSelect();
                        mStatusListAdapter1.updateUI(0);
                    }


                    mScopeStrings = new ArrayList<>();
                    mScopeStrings.add("全部");
                    if (mScopeListAdapter != null) {
                        mScopeListAdapter.clearSelect();
                        mScopeListAdapter.updateUI(0);
                    }

                    mOpenWay = "open_agent_id";
                    jstype.setText("开盘人");
                    mOrgIds = defaultOrgIds;
                    mAgentId = defaultAgentId;
                    mNumType = "房源编号";
                    mWord = null;
                    yzname.setText(null);
                    housenum.setText(null);
                    phone.setText(null);
                    if (orgPermission != null) {
                        jsselect.setText(orgPermission.current_org_name);
                    } else {
                        jsselect.setText(null);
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
                    if (mYzAdapter != null) {
                        mYzAdapter.updateStatusUI(0);
                    }
                    setYwPrarm();
                    AlertToast("已重置条件");
                    checkYwInput();
                }
            }
        });

        // Refreshes and closes the menu only when setYwPrarm returns true.
        ywConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (setYwPrarm()) {
                    mIsSearch = true;
                    swipeRefreshLayout.refresh();
                    mFilterMenu.closeMenu();
                }
            }
        });

        //更多
        View moreFilterView = LayoutInflater.from(getContext()).inflate(R.layout.house_more_layout, null);
        mlevelGrid = moreFilterView.findViewById(R.id.gvlevel);
        mHouseTypeGrid = moreFilterView.findViewById(R.id.gvtype);

        mUsageGrid = moreFilterView.findViewById(R.id.gv_usage);
        mTypeGrid = moreFilterView.findViewById(R.id.gv_type);
        mZxTypeGrid = moreFilterView.findViewById(R.id.zx_type);

        mZylpGrid = moreFilterView.findViewById(R.id.gvzylp);

        CheckBox cb_goodhouse = moreFilterView.findViewById(R.id.cb_goodhouse);
        CheckBox vr_house = moreFilterView.findViewById(R.id.vr_house);

        TextView dateTypeView = moreFilterView.findViewById(R.id.txt_date_type);
        TextView startDateView = moreFilterView.findViewById(R.id.txt_date_start);
        TextView endDateView = moreFilterView.findViewById(R.id.txt_date_end);

        moreReset = moreFilterView.findViewById(R.id.txt_reset);
        TextView moreConfirm = moreFilterView.findViewById(R.id.txt_confirm);


        // House type choices whose aliases are sent as the category. Index 2 (租售) matches the
        // default mCategory.
        BaseObject object12 = new BaseObject(1, "出售", "出售");
        BaseObject object23 = new BaseObject(2, "出租", "出租");
        BaseObject object34 = new BaseObject(3, "租售", "租售");

        List<BaseObject> list5 = new ArrayList<>();
        list5.add(object12);
        list5.add(object23);
        list5.add(object34);

        mHouseTypeAdapter = new ObjectSingleListAdapter1(getContext(), list5);
        mHouseTypeGrid.setAdapter(mHouseTypeAdapter);
        mHouseTypeAdapter.updateUI(2);

        BaseObject objectZylp1 = new BaseObject(1, "不限", "");
        BaseObject objectZylp2 = new BaseObject(2, "是", "是");
        BaseObject objectZylp3 = new BaseObject(3, "否", "否");

        List<BaseObject> listZylp = new ArrayList<>();
        listZylp.add(objectZylp1);
        listZylp.add(objectZylp2);
        listZylp.add(objectZylp3);
        mZylpAdapter = new ObjectSingleListAdapter1(getContext(), listZylp);
        mZylpGrid.setAdapter(mZylpAdapter);
        mZylpAdapter.updateStatusUI(0);


        // from 4 opens the list for picking houses. With fyb set, the 我的房源 scope is preselected
        // and my_source is sent. The arguments also give the single-select flag and the houses
        // already chosen.
        if (getArguments() != null && getArguments().getInt("from", 0) == 4) {
            boolean isMyFyb = getArguments().getBoolean("fyb");
            if (isMyFyb) {
                mSearchParam.my_source = true;
                mScopeListAdapter.clearSelect();
                mScopeListAdapter.updateUI(3);
                mCollect = true;

            } else {
                mSearchParam.my_source = false;
            }

            isSelectedSingle = getArguments().getString("is_single_select");
            mSelectedHouses = getArguments().getParcelableArrayList("houseList");
        }

        // from 6 starts the list with a community name filter and shows it on the search label.
        if (getArguments() != null && getArguments().getInt("from", 0) == 6) {
            mSearchParam.communityName = getArguments().getString("name");
            searchlp.setText(mSearchParam.communityName);
        }


        cb_goodhouse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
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


        // The date-type picker opens only once options are loaded, otherwise the click does
        // nothing. Its result sets mDateType through the shared dialog listener.
        dateTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mCommonOptions != null) {
                    mValuePairDialog.setTitle("日期类型");
                    mValuePairDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
                    mValuePairDialog.setOptionData(mCommonOptions.options.sourceDateType, v);
                }

            }
        });
        // A start or end date can only be picked after a date type has been chosen.
        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDateType == null) {
                    AlertToast("请选择日期类型");
                } else {
                    showTimePicker(v, Type.YEAR_MONTH_DAY);
                }
            }
        });
        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDateType == null) {
                    AlertToast("请选择日期类型");
                } else {
                    showTimePicker(v, Type.YEAR_MONTH_DAY);
                }
            }
        });

        // Refreshes only when setMorePrarms accepts the date pair.
        moreConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (setMorePrarms()) {
                    mIsSearch = true;
                    swipeRefreshLayout.refresh();
                    mFilterMenu.closeMenu();
                }
            }
        });
        // Restores category 租售, clears dates and the multi-select grids, unticks the good-house
        // and VR boxes, and resets 自有楼盘 to its default from options, so mZytl matches preZylp
        // again.
        moreReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkMoreInput()) {
                    mFilterMenu.closeMenu();
                } else {
                    mCategory = "租售";
                    mIsMoreDeReset1 = true;

                    if (mHouseTypeAdapter != null) {
                        mHouseTypeAdapter.updateStatusUI(2);
                    }
                    mDateType = null;
                    mStartAt = null;
                    mEndAt = null;
                    mCommunityType = null;

                    mArchType = null;
                    mZxType = null;
                    mLevelType = null;

                    if (mUsageListAdapter != null) {
                        mUsageListAdapter.clearSelect();
                    }

                    if (mTypeListAdapter != null) {
                        mTypeListAdapter.clearSelect();
                    }
                    if (mZxTypeListAdapter != null) {
                        mZxTypeListAdapter.clearSelect();
                    }
                    if (mlevelListAdapter != null) {
                        mlevelListAdapter.clearSelect();
                    }

                    if (mZylpAdapter != null && mCommonOptions != null && mCommonOptions.options != null) {
                        if (mCommonOptions.options.main_community_default) {
                            mZylpAdapter.updateStatusUI(1);
                            mZytl = mZylpAdapter.getSelectedObject().alias;
                        } else {
                            mZylpAdapter.updateStatusUI(0);
                            mZytl = mZylpAdapter.getSelectedObject().alias;
                        }
                    }


                    dateTypeView.setText(null);
                    startDateView.setText(null);
                    endDateView.setText(null);

                    cb_goodhouse.setChecked(false);
                    vr_house.setChecked(false);

                    setMorePrarms();

                    AlertToast("已重置条件");
                    checkMoreInput();
                }

            }
        });


        // The order must match mFilterHeader and the tab-listener positions, because the menu
        // pairs headers and views by index.
        mPopViews.add(areaFilterView);
        mPopViews.add(fwFilterView);
        mPopViews.add(ywView);
        mPopViews.add(moreFilterView);
        mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), mPopViews, mDataContentView);
        mFilterMenu.initSelectPosition(2);

    }

    private EditText mEdtUnit, mEdtDoor, mEdtRidgepole;
    private String defaultAgentId, agent, org_2;

    /**
     * Returns false only when every 房屋 input is empty: room, area, direction, floor grid, both
     * typed floors, both price grids and all four typed prices. It also relabels the reset button.
     */
    private boolean checkfwInput() {
        if (TextUtils.isEmpty(mRoom) && mArchsqureRange == null && (mDirection == null || mDirection.size() == 0) && mFloorRange == null && (TextUtils.isEmpty(mMinFloorEdt.getText().toString().trim())) && (TextUtils.isEmpty(mMaxFloorEdt.getText().toString().trim())) && mPriceRange == null && mPriceUnitRange == null && TextUtils.isEmpty(lowUnitPrice.getText().toString().trim()) && TextUtils.isEmpty(highUnitPrice.getText().toString().trim()) && TextUtils.isEmpty(lowPrice.getText().toString().trim()) && TextUtils.isEmpty(highPrice.getText().toString().trim())) {
            fwReset.setText("取消");
            return false;
        }
        fwReset.setText("重置");
        return true;
    }

    /**
     * Grid values are copied first and typed bounds replace them. For example, typed prices 100
     * and 50 are rejected because 100 is above 50, and a single typed bound is rejected as
     * incomplete. Floors 3 and 20 become Range(3, 20).
     */
    private boolean setfwPrarms() {

        mSearchParam.room = mRoom;
        mSearchParam.archsqureRange = mArchsqureRange;
        mSearchParam.direction = mDirection;
        mSearchParam.floorName = mFloorRange;

        mSearchParam.priceRange = mPriceRange;
        mSearchParam.single_price_range = mPriceUnitRange;
        if (!TextUtils.isEmpty(lowPrice.getText().toString().trim()) || !TextUtils.isEmpty(highPrice.getText().toString().trim())) {
            if (TextUtils.isEmpty(lowPrice.getText().toString().trim()) || TextUtils.isEmpty(highPrice.getText().toString().trim())) {
                AlertToast("请输入完整的价格区间");
                return false;
            } else if (Integer.parseInt(lowPrice.getText().toString().trim()) > Integer.parseInt(highPrice.getText().toString().trim())) {
                AlertToast("最低价不能大于最高价");
                return false;
            }
            mSearchParam.priceRange = new Range(lowPrice.getText().toString().trim(), highPrice.getText().toString().trim());
        }
        if (!TextUtils.isEmpty(lowUnitPrice.getText().toString().trim()) || !TextUtils.isEmpty(highUnitPrice.getText().toString().trim())) {

            if (TextUtils.isEmpty(lowUnitPrice.getText().toString().trim()) || TextUtils.isEmpty(highUnitPrice.getText().toString().trim())) {
                AlertToast("请输入完整的价格区间");
                return false;
            } else if (Integer.parseInt(lowUnitPrice.getText().toString().trim()) > Integer.parseInt(highUnitPrice.getText().toString().trim())) {
                AlertToast("最低单价不能大于最高单价");
                return false;
            }
            mSearchParam.single_price_range = new Range(lowUnitPrice.getText().toString().trim(), highUnitPrice.getText().toString().trim());
        }


        String minfloor = mMinFloorEdt.getText().toString().trim();
        String maxfloor = mMaxFloorEdt.getText().toString().trim();
        if (!TextUtils.isEmpty(minfloor) || !TextUtils.isEmpty(maxfloor)) {
            if (TextUtils.isEmpty(minfloor) || TextUtils.isEmpty(maxfloor)) {
                AlertToast("请输入完整的楼层区间");
                return false;
            } else if (Integer.parseInt(maxfloor) < Integer.parseInt(minfloor)) {
                AlertToast("最低楼层不能大于最高楼层");
                return false;
            }
            mSearchParam.floorName = new Range(minfloor, maxfloor);
        }
        return true;
    }

    /**
     * Loads the user's org permission and sets the default scope. initOptions runs on every HTTP
     * response, complete or not. A network failure only ends the refresh and shows an error, so
     * options stay uninitialised and isFirst stays true.
     */
    private void GetOrgPermission() {
        mSettingNetRequest.getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (getActivity() != null && isAdded()) {
                    swipeRefreshLayout.refreshFinish();
                    AlertToast(R.string.network_error);
                }

            }

            @Override
            public void onResponse(HttpResponse<GetOrgPermissionResult> response) {
                // Only a 200 response that carries source_permission counts. Anything else still
                // goes on to initOptions but leaves isFirst true, so the next refresh asks for
                // permission again.
                if (response.response.code() == 200 && response.result != null && response.result.orgPermission != null && response.result.orgPermission.source_permission != null) {
                    isFirst = false;
                    sourcePermission = response.result.orgPermission.source_permission;
                    orgPermission = response.result.orgPermission;
                    if (orgPermission != null) {
                        jsselect.setText(orgPermission.current_org_name);
                    }
                    // org_2 and agent keep the default org name and, for agent users, the user's
                    // name. The department picker reports these names back.
                    if (sourcePermission.list.view_org != null) {
                        orgIdForAgent = sourcePermission.list.view_org.org_ids;
                        String orgnames = "";
                        orgnames += sourcePermission.list.view_org.org_name;
                        org_2 = sourcePermission.list.view_org.org_name;
                        if (sourcePermission.list.view_org.if_agent) {
                            orgnames += userInfo.getName();
                            agent = userInfo.getName();
                        }
                    }
                    LogUtil.i("devuser", "ifa=" + (sourcePermission.list.view_org != null && sourcePermission.list.view_org.if_agent));
                    // An agent-level view filters by the user's own id. Any other view filters by
                    // the user's org id, and that list becomes defaultOrgIds for the 业务 reset.
                    if (sourcePermission.list.view_org != null && sourcePermission.list.view_org.if_agent) {
                        mSearchParam.agent_id = userInfo.getId() + "";
                        mAgentId = mSearchParam.agent_id;
                        defaultAgentId = mSearchParam.agent_id;
                    } else {
                        List<String> orgids = new ArrayList<>();
                        String orgid = orgPermission.org_id;
                        orgids.add(orgid);
                        mSearchParam.org_id = orgids;
                        mOrgIds = mSearchParam.org_id;
                        defaultOrgIds = mSearchParam.org_id;
                    }
                    LogUtil.i("devuser", "mOrgIds=" + new Gson().toJson(mOrgIds));
                    initOptions();
                } else {
                    initOptions();
                }
            }

        });
    }

    /**
     * Copies the three area ids as they stand, so null ids remove those filters from the next
     * search.
     */
    private void setCommunityPrarms() {
        mSearchParam.districtId = mDistrictID;
        mSearchParam.businessId = mBussinessID;
        mSearchParam.communityId = mCommunityID;
    }

    private void setDepartmentPrarms() {
    }

    /**
     * False only when building, unit, room and community text are empty and no district, business
     * or community id is set. The reset button is relabelled to match.
     */
    private boolean checkCommunityInput() {
        if (TextUtils.isEmpty(mEdtRidgepole.getText().toString().trim()) && TextUtils.isEmpty(mEdtUnit.getText().toString().trim()) && TextUtils.isEmpty(mEdtDoor.getText().toString().trim()) && TextUtils.isEmpty(mCommunityEdt.getText().toString().trim()) && mDistrictID == null && mBussinessID == null && mCommunityID == null) {
            areaReset.setText("取消");
            return false;
        }
        areaReset.setText("重置");
        return true;
    }

    /**
     * Same emptiness test as checkfwInput, limited to the two price grids and the four typed
     * prices.
     */
    private boolean checkPriceInput() {
        if (mPriceRange == null && mPriceUnitRange == null && TextUtils.isEmpty(lowUnitPrice.getText().toString().trim()) && TextUtils.isEmpty(highUnitPrice.getText().toString().trim()) && TextUtils.isEmpty(lowPrice.getText().toString().trim()) && TextUtils.isEmpty(highPrice.getText().toString().trim())) {
            priceReset.setText("取消");
            return false;
        }
        priceReset.setText("重置");
        return true;
    }

    private boolean checkDepartmentInput() {
        if (TextUtils.isEmpty(mOrgTxt.getText().toString().trim()) && TextUtils.isEmpty(mAgentTxt.getText().toString().trim()) && (mOrgIds == null || mOrgIds.size() == 0) && !mPublicHouse && !mPersonHouse && TextUtils.isEmpty(mAgentId) && "open_agent_id".equals(mOpenWay))   {
            departmentReset.setText("取消");
            return false;
        }
        departmentReset.setText("重置");
        return true;
    }

    /**
     * Same price rules as in setfwPrarms: both bounds or neither, and the low value not above the
     * high. Floors are left alone.
     */
    private boolean setPricePrarms() {
        mSearchParam.priceRange = mPriceRange;
        mSearchParam.single_price_range = mPriceUnitRange;
        if (!TextUtils.isEmpty(lowPrice.getText().toString().trim()) || !TextUtils.isEmpty(highPrice.getText().toString().trim())) {
            if (TextUtils.isEmpty(lowPrice.getText().toString().trim()) || TextUtils.isEmpty(highPrice.getText().toString().trim())) {
                AlertToast("请输入完整的价格区间");
                return false;
            } else if (Integer.parseInt(lowPrice.getText().toString().trim()) > Integer.parseInt(highPrice.getText().toString().trim())) {
                AlertToast("最低价不能大于最高价");
                return false;
            }
            mSearchParam.priceRange = new Range(lowPrice.getText().toString().trim(), highPrice.getText().toString().trim());
        }
        if (!TextUtils.isEmpty(lowUnitPrice.getText().toString().trim()) || !TextUtils.isEmpty(highUnitPrice.getText().toString().trim())) {

            if (TextUtils.isEmpty(lowUnitPrice.getText().toString().trim()) || TextUtils.isEmpty(highUnitPrice.getText().toString().trim())) {
                AlertToast("请输入完整的价格区间");
                return false;
            } else if (Integer.parseInt(lowUnitPrice.getText().toString().trim()) > Integer.parseInt(highUnitPrice.getText().toString().trim())) {
                AlertToast("最低单价不能大于最高单价");
                return false;
            }
            mSearchParam.single_price_range = new Range(lowUnitPrice.getText().toString().trim(), highUnitPrice.getText().toString().trim());
        }
        return true;
    }

    /**
     * False only when every 业务 field is at its empty value. Note that the sale status must be
     * empty here, while a reset restores ["流通"].
     */
    private boolean checkYwInput() {
        if ((mOrgIds == null || mOrgIds.size() == 0) && TextUtils.equals(mNumType, "房源编号") && TextUtils.isEmpty(mWord) && !mPublicHouse && !mPersonHouse && TextUtils.isEmpty(mAgentId) && "open_agent_id".equals(mOpenWay)&& (mSaleStatus == null || mSaleStatus.size() == 0) && "不限".equals(mOnlyType) && mKeyType == null && mSkType == null && mYzType == null) {
            ywReset.setText("取消");
            return false;
        }
        ywReset.setText("重置");
        return true;
    }

    /*业务信息参数*/
    private boolean setYwPrarm() {
        mSearchParam.openWay = mOpenWay;
        mSearchParam.org_id = mOrgIds;
        mSearchParam.agent_id = mAgentId;
        mSearchParam.uuid_type = mNumType;
        mSearchParam.uuid = !TextUtils.isEmpty(mWord) ? mWord : null;
        mSearchParam.only_type = mOnlyType;
        mSearchParam.is_key = mKeyType;
        mSearchParam.is_sk = mSkType;
        mSearchParam.saleStatus = mSaleStatus;
        mSearchParam.verify_source = mYzType;
        mSearchParam.my_source = false;
        mSearchParam.is_public = false;

        if (mScopeStrings != null && mScopeStrings.size() > 0) {
            for (String temp : mScopeStrings) {
                if ("全部".equals(temp)) {
                    return true;
                }
                if ("房源本".equals(temp)) {
                    mSearchParam.my_source = true;
                }
                if ("公共盘".equals(temp)) {
                    mSearchParam.is_public = true;
                }
                if ("我的房源".equals(temp)) {
                    mSearchParam.agent_id = userInfo.getId() + "";
                    mSearchParam.org_id = null;
                    jsselect.setText(null);
                }
            }
        }
        return true;
    }

    /**
     * False only when the category is 租售, no date type or dates are set, the usage, type, level
     * and decoration lists are empty, both boxes are off, and 自有楼盘 is at its default.
     */
    private boolean checkMoreInput() {
        if (TextUtils.equals(mCategory, "租售") && (TextUtils.isEmpty(mDateType)) && (TextUtils.isEmpty(mStartAt) && TextUtils.isEmpty(mEndAt)) && (mCommunityType == null || mCommunityType.size() == 0) && (mArchType == null || mArchType.size() == 0) && (mLevelType == null || mLevelType.size() == 0) && (mLevelType == null || mLevelType.size() == 0) && (mZxType == null || mZxType.size() == 0) && (mGoodHouse == false && mVrHouse == 0) && mZytl.equals(preZylp)) {
            moreReset.setText("取消");
            return false;
        }
        moreReset.setText("重置");
        return true;
    }

    /**
     * Both dates or neither must be set. The yyyy-MM-dd strings sort in calendar order, so
     * comparing them as text rejects an end date before the start, while equal dates pass.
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
        mSearchParam.decorationLevel = mZxType;
        mSearchParam.main_community_search = mZytl;
        if ((mSearchParam.startAt != null && mSearchParam.endAt == null) || (mSearchParam.startAt == null && mSearchParam.endAt != null)) {
            AlertToast("开始日期和结束日期不能只选一项");
            return false;
        }
        if (mSearchParam.startAt != null && (mSearchParam.startAt.compareToIgnoreCase(mSearchParam.endAt) > 0)) {
            AlertToast("结束日期必须大于开始日期");
            return false;
        }
        return true;
    }

    private String mDateType;//日期类型

    private ListView mDistrictList, mBusinessList, mCommunityList;
    private NoScrollGridView mkeyGrid; //钥匙
    private NoScrollGridView myzGrid;  //业主
    private NoScrollGridView mZylpGrid; //自有楼盘
    private String mRoom;
    private TextView housenum;   //房源编号
    private TextView yzname;   //业主姓名
    private TextView phone;   //业主手机号

    @Override
    protected void registerEvents() {
        jstype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mValuePairDialog.setTitle("类型");
                mValuePairDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
                mValuePairDialog.setOptionData(typeObjects, jstype);
            }
        });
        // Each label opens the number-search screen with its own type and request code, 77, 88 or
        // 99, which onActivityResult uses to fill exactly that label.
        housenum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchHouseNumActivity2.class);
                intent.putExtra("type","房源编号");
                startActivityForResult(intent, 77);
            }
        });
        yzname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchHouseNumActivity2.class);
                intent.putExtra("type","业主姓名");
                startActivityForResult(intent, 88);
            }
        });
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchHouseNumActivity2.class);
                intent.putExtra("type","业主手机号");
                startActivityForResult(intent, 99);
            }
        });
        //布局完成后，把弹出视图的高度设为fragment高度的3/4
        if (getView() != null) {
            // Panel heights follow the fragment's height, for example 1600 px gives 1200 px. The
            // listener removes itself after the first pass, so the heights are set once.
            ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    LogUtil.i("onGlobalLayout", "--------onGlobalLayout");
                    for (View view : mPopViews) {
                        ViewGroup.LayoutParams params = view.getLayoutParams();
                        params.height = getView().getHeight() * 3 / 4;
                        view.setLayoutParams(params);
                    }
                    getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            };
            getView().getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
        // Passes the current role and org ids to the department picker. With no ids it passes the
        // user's org for agent users, otherwise defaultOrgIds. The result comes back as request
        // 66.
        jsselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), HouseDepActivity1.class);
                intent.putExtra("way", mOpenWay);
                if(mOrgIds != null && mOrgIds.size() > 0) {
                    intent.putStringArrayListExtra("orgid", (ArrayList<String>) mOrgIds);
                } else if(sourcePermission != null && sourcePermission.list != null && sourcePermission.list.view_org != null ){
                    if(sourcePermission.list.view_org.if_agent){
                        List<String> strings = new ArrayList<>();
                        strings.add(orgPermission.org_id);
                        intent.putStringArrayListExtra("orgid", (ArrayList<String>) strings);
                    } else {
                        intent.putStringArrayListExtra("orgid", (ArrayList<String>) defaultOrgIds);
                    }

                }
                startActivityForResult(intent, 66);
            }
        });
        // Waits 200 ms after the pull gesture before reloading from page 1.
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
        // Sends the current community, building, unit and room filters, plus csid, to the search
        // screen so it opens on the same state. The result comes back as request 6.
        searchlp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入搜索页
                Intent intent = new Intent(getContext(), SearchHouseActivity1.class);
                intent.putExtra("name",mSearchParam.communityName);
                intent.putExtra("rid",mSearchParam.ridgepole);
                intent.putExtra("unit",mSearchParam.unity);
                intent.putExtra("door",mSearchParam.doorName);
                intent.putExtra("csid",csid);
                startActivityForResult(intent, 6);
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
                LogUtil.i("wangbo","2345667");
                String key = s.toString().trim();
                // Skips the search when the text equals the community just picked, so the setText
                // done by the pick does not reopen the result list.
                if (!TextUtils.isEmpty(key) && selectCommunity != null && key.trim().equals(selectCommunity.getTitle())){
                    return;
                }
                if (!TextUtils.isEmpty(key)) {
                    searchCommunity(key);
                    mSelectCommunityTxt.setVisibility(View.GONE);
                } else {
                    mOptionView.setVisibility(View.VISIBLE);
                    mSearchCommunityList.setVisibility(View.GONE);
                    mFilterMenu.setTabText(mFilterHeader[0]);
                }
                checkCommunityInput();
            }
        });

        mEdtRidgepole.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = s.toString().trim();

                if (!TextUtils.isEmpty(key) && selectRepple != null && key.trim().equals(selectRepple.name)){
                    return;
                }
                // A typed building name searches within the first picked community. searchRepple
                // does nothing when no community id is set.
                if (!TextUtils.isEmpty(key)) {
                    searchRepple(key);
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
                // A touch on an empty field while no results are shown searches with an empty key,
                // which lists the choices before typing. Returning false lets the field still take
                // focus.
                if(event.getAction()==MotionEvent.ACTION_DOWN && (mSearchCommunityList == null || (mSearchCommunityList.getVisibility() != View.VISIBLE && TextUtils.isEmpty(mEdtRidgepole.getText().toString())))) {
                    String key = mEdtRidgepole.getText().toString().trim();
                    searchRepple(key);
                    mSelectCommunityTxt.setVisibility(View.GONE);
                }
                return false;
            }
        });
        mEdtUnit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = s.toString().trim();
                // A unit search also needs a picked building id, which searchUnit checks.
                SearchReppleResult.Data data = selectUnit;

                if (!TextUtils.isEmpty(key) && selectUnit != null && key.trim().equals(selectUnit.name)){
                    return;
                }
                if (!TextUtils.isEmpty(key)) {
                    searchUnit(key);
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
                if(event.getAction()==MotionEvent.ACTION_DOWN && (mSearchCommunityList == null || (mSearchCommunityList.getVisibility() != View.VISIBLE && TextUtils.isEmpty(mEdtUnit.getText().toString())))) {
                    String key = mEdtUnit.getText().toString().trim();
                    searchUnit(key);
                    mSelectCommunityTxt.setVisibility(View.GONE);
                }
                return false;
            }
        });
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
        mEdtDoor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = s.toString().trim();
                if (selectDoor != null) {
                    LogUtil.i("wangbo", "12" + selectDoor.name + "  " + key);
                }
                if (!TextUtils.isEmpty(key) && selectDoor != null && key.trim().equals(selectDoor.name)){
                    LogUtil.i("wangbo","5555555");
                    return;
                }
                if (!TextUtils.isEmpty(key)) {
                    // A room search needs a picked unit id, which searchRoom checks.
                    searchRoom(key);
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
                if(event.getAction()==MotionEvent.ACTION_DOWN && (mSearchCommunityList == null || (mSearchCommunityList.getVisibility() != View.VISIBLE && TextUtils.isEmpty(mEdtDoor.getText().toString())))) {
                    LogUtil.i("wangbo","45678");
                    String key = mEdtDoor.getText().toString().trim();
                    searchRoom(key);
                    mSelectCommunityTxt.setVisibility(View.GONE);
                }
                return false;
            }
        });


        //点击加载楼盘列表相关内容
        mSearchCommunityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // index 0: the community pick replaces mCommunityID with this one id, drops the
                // district and business filters and clears the cascading lists.
                if (index == 0) {
                    mSearchCommunityAdapter.updateUI(position);
                    Community community = mSearchCommunityAdapter.getItem(position);
                    selectCommunity = community;
                    mSearchParam.communityName = community.getTitle();
                    if (mCommunityID == null) {
                        mCommunityID = new ArrayList<>();
                        mCommunityID.add(community.getId() + "");
                    } else {
                        mCommunityID.clear();
                        mCommunityID.add(community.getId() + "");
                    }
                    mCommunityEdt.setText(community.getTitle());
                    mOptionView.setVisibility(View.VISIBLE);
                    mSearchCommunityList.setVisibility(View.GONE);
                    mSearchParam.districtId = null;
                    mSearchParam.businessId = null;
                    mSearchParam.communityId = mCommunityID;
                    if(mDistrictAdapter != null) {
                        mDistrictAdapter.updateUI(-1);
                    }

                    mBusinessList.setVisibility(View.INVISIBLE);
                    mCommunityList.setVisibility(View.INVISIBLE);

                }else if(index == 1){
                    mSearchReppleAdapter.updateUI(position);
                    SearchReppleResult.Data repple = mSearchReppleAdapter.getItem(position);
                    LogUtil.i("wangbo","index="+index+"repple="+repple.name);
                    selectRepple = repple;
                    LogUtil.i("wangbo","selectRepple="+selectRepple);
                    selectReppleid = repple.id;
                    mEdtRidgepole.setText(repple.name);
                    mSearchParam.districtId = null;
                    mSearchParam.businessId = null;

                    if(mDistrictAdapter != null) {
                        mDistrictAdapter.updateUI(-1);
                    }
                    mBusinessList.setVisibility(View.INVISIBLE);
                    mCommunityList.setVisibility(View.INVISIBLE);

                    mOptionView.setVisibility(View.VISIBLE);
                    mSearchCommunityList.setVisibility(View.GONE);

                }else if(index == 2){
                    mSearchUnitAdapter.updateUI(position);
                    SearchReppleResult.Data unit = mSearchUnitAdapter.getItem(position);
                    selectUnit = unit;
                    mEdtUnit.setText(unit.name);
                    selectUnitid = unit.id;
                    mSearchParam.districtId = null;
                    mSearchParam.businessId = null;
                    if(mDistrictAdapter != null) {
                        mDistrictAdapter.updateUI(-1);
                    }
                    mBusinessList.setVisibility(View.INVISIBLE);
                    mCommunityList.setVisibility(View.INVISIBLE);

                    mOptionView.setVisibility(View.VISIBLE);
                    mSearchCommunityList.setVisibility(View.GONE);

                } else  if(index == 3){
                    mSearchRoomAdapter.updateUI(position);
                    SearchReppleResult.Data room = mSearchRoomAdapter.getItem(position);
                    selectDoor = room;
                    mEdtDoor.setText(room.name);
                    mSearchParam.districtId = null;
                    mSearchParam.businessId = null;
                    if(mDistrictAdapter != null) {
                        mDistrictAdapter.updateUI(-1);
                    }
                    mBusinessList.setVisibility(View.INVISIBLE);
                    mCommunityList.setVisibility(View.INVISIBLE);

                    mOptionView.setVisibility(View.VISIBLE);
                    mSearchCommunityList.setVisibility(View.GONE);

                }
            }
        });

        //选择其他条件的监听
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {

            @Override
            public void onSelect(List<String> result, View container, int choiceMode) {
                // Joins the picks with trailing spaces for display, for example [a, b] gives "a b
                // ", before storing them by view id.
                if (container instanceof TextView && result.size() > 0) {
                    String text = "";
                    for(String str : result) {
                        text += str + " ";
                    }
                    ((TextView)container).setText(text);
                }
                setOptions(container, result);
            }
        });

        /**日期,类型*/
        mValuePairDialog.setSelectListener(new ValuePairSelectorDialog.OnSelectListener() {
            @Override
            public void onSelect(List<BaseObject> result, View container, int choiceMode) {
                // Only the first pick is used, because every caller opens this dialog in
                // single-choice mode. The container's id decides which field takes its alias.
                if (container instanceof TextView) {
                    ((TextView)container).setText(result.get(0).name);
                }
                switch (container.getId()) {
                    case R.id.txt_date_type:
                        mDateType = result.get(0).alias;
                        checkMoreInput();
                        break;
                    case R.id.txt_num_type:
                        mNumType = result.get(0).alias;
                        checkCommunityInput();
                        break;
                    case R.id.jstype:
                        mOpenWay = result.get(0).alias;
                        break;

                    default:
                        break;
                }
            }
        });

        mDistrictList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCommunityList.setVisibility(View.INVISIBLE);
                mSelectCommunityTxt.setVisibility(View.VISIBLE);
                // Header 不限 clears all three ids and hides the business list. A real district
                // clears the business and community picks and loads that district's businesses.
                if( position == 0){
                    mBusinessList.setVisibility(View.INVISIBLE);
                    mSelectCommunityTxt.setText(getString(R.string.no_limit));
                    mDistrictID = null;
                    mBussinessID = null;
                    mCommunityID = null;
                    ((TextView) mDistrictList.getChildAt(0)).setTextColor(getResources().getColor(R.color.wbgreencolor));
                    ((TextView) mDistrictList.getChildAt(0)).setBackgroundColor(getResources().getColor(R.color.background));
                    mDistrictAdapter.updateUI(-1);
                } else {
                    mDistrictID = mDistrictAdapter.getItem(position-1).getId() + "";
                    // The business list reloads with the district, none picked, and no community.
                    mBussinessID = null;
                    mCommunityID = null;
                    ((TextView) mDistrictList.getChildAt(0)).setTextColor(getResources().getColor(R.color.txtcolor));
                    ((TextView) mDistrictList.getChildAt(0)).setBackgroundColor(getResources().getColor(R.color.line2));
                    mDistrictAdapter.updateUI(position-1);
                    //加载商圈
                    District district = mDistrictAdapter.getItem(position - 1);
                    getBusinessList(district.getId());
                    mSelectCommunityTxt.setText(district.getName());

                }
                checkCommunityInput();
            }
        });

        mBusinessList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header 不限 falls back to the selected district's name and clears the business and
                // community picks. A real business loads its communities.
                if(position == 0){
                    mCommunityList.setVisibility(View.INVISIBLE);
                    mSelectCommunityTxt.setText(mDistrictAdapter.getSelectedDistrict().getName());
                    mBussinessID = null;
                    mCommunityID = null;
                    ((TextView) mBusinessList.getChildAt(0)).setTextColor(getResources().getColor(R.color.wbgreencolor));
                    ((TextView) mBusinessList.getChildAt(0)).setBackgroundColor(getResources().getColor(R.color.white ));
                    mBusinessAdapter.updateUI(-1);
                } else {
                    if(mCommunityID != null) {
                        mCommunityID.clear();
                    }
                    mBussinessID = mBusinessAdapter.getItem(position-1).getId() + "";
                    ((TextView) mBusinessList.getChildAt(0)).setTextColor(getResources().getColor(R.color.txtcolor));
                    ((TextView) mBusinessList.getChildAt(0)).setBackgroundColor(getResources().getColor(R.color.wb_xxfont ));
                    mBusinessAdapter.updateUI(position-1);
                    //加载社区列表
                    Business business = mBusinessAdapter.getItem(position - 1);
                    getCommunityList(business.getId());
                    mSelectCommunityTxt.setText(business.getName());

                }
                checkCommunityInput();
            }
        });

        mCommunityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a community adds its id or removes it if already there. The summary
                // joins the picked titles with 、 and drops the trailing one, so A and B give
                // "A、B". With none picked it shows the business name.
                if( position == 0 ) { //点击不限
                    mSelectCommunityTxt.setText(mBusinessAdapter.getSelectedBusiness().getName());
                    mCommunityID = null;
                    ((TextView) mCommunityList.getChildAt(0)).setTextColor(getResources().getColor(R.color.wbgreencolor));
                    mCommunityAdapter.updateUI(-1);
                } else { //点击具体社区
                    if (mCommunityID == null) {
                        mCommunityID = new ArrayList<>();
                    }
                    Community community = mCommunityAdapter.getItem(position - 1);
                    String id1 = community.getId() + "";
                    if (mCommunityID.contains(id1)) {
                        mCommunityID.remove(id1);
                    } else {
                        mCommunityID.add(id1);                  //ID
                    }
                    ((TextView) mCommunityList.getChildAt(0)).setTextColor(getResources().getColor(R.color.txtcolor));
                    mCommunityAdapter.updateUI(position - 1);
                    List<Community> communities = mCommunityAdapter.getSelectedCommunity();
                    if (communities.size() > 0) {
                        StringBuilder text = new StringBuilder("");
                        for (Community c : communities) {
                            text.append(c.getTitle());              //名字
                            text.append("、");
                        }
                        text.deleteCharAt(text.length() - 1);
                        mSelectCommunityTxt.setText(text.toString());
                    }else {
                        mSelectCommunityTxt.setText(mBusinessAdapter.getSelectedBusiness().getName());
                    }
                }
                checkCommunityInput();
            }
        });
        mHouseListView.setMyPullUpListViewCallBack(new SwipeMenuListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                // Reaching the bottom loads the next page only while the server gave a next page
                // URL. The new page is appended by search(false), without the count toast.
                mHouseListView.post(new Runnable() {
                    @Override
                    public void run() {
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

        mHouseListView.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
            @Override
            public void onMenuOpen(int position) {
                // Opening a row's menu records the row and loads its button permissions, which the
                // call and appoint items then need.
                houseInfo = mListAdapter.getItem(position);
                getHouseListButtons(houseInfo.getId());
            }

            @Override
            public void onMenuClose(int position) {

            }
        });
        mHouseListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                houseInfo = mListAdapter.getItem(position);
                switch (index){
                    case 0:
                        if(positionHouseButton == null){//按钮数据未加载时不处理点击
                            return false;
                        }
                        getHouseListMobiles(houseInfo.getId());
                        break;
                    case 1:
                        if(positionHouseButton == null){//按钮数据未加载时不处理点击
                            return false;
                        }

                        // Without schedule permission the server's message is shown instead of the
                        // popup. Missing options are fetched first, and getOptionsData then opens
                        // the popup.
                        if(!positionHouseButton.if_schedule){
                            showAlernDialog(positionHouseButton.if_schedule_message);
                            return true;
                        }
                        if(mCommonOptions == null){
                            getOptionsData();
                        }else {
                            showAppointWindow(houseInfo);
                        }
                        break;
                }


                return true;
            }
        });
        mHouseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only in picking mode, where is_single_select was passed. A tapped row is removed
                // from the host's picks if already selected, otherwise added. The flag value true
                // picks one row and any other value picks several.
                if(isSelectedSingle != null) {

                    if (mSelectedHouses != null) {
                        for (GetHouseListResult.HouseInfo houseInfo1 : mSelectedHouses) {
                            if (houseInfo1.getUuid().equals(mListAdapter.getItem(position).getUuid())) {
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
                            if (isSelectedSingle.equals("true")) {//单选
                                ((HouseActivity1) getActivity()).addSingleData(mListAdapter.getItem(position));
                            } else {
                                ((HouseActivity1) getActivity()).addSelectedData(mListAdapter.getItem(position));
                            }

                        }
                    }
                    if (isSelectedSingle.equals("true")) {
                        mListAdapter.updateSingleUI(position);//更新界面选中状态
                    } else {
                        mListAdapter.updateUI(position);//更新界面选中状态
                    }
                }
            }
        });

        mStatusGrid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 暂缓 can't be combined with other statuses: picking it over others, or another
                // status over it, first clears the grid. A picked 未开盘 is stored as 暂缓, so [未开盘] is
                // sent as [暂缓].
                String stat = mStatusListAdapter1.getItem(position);
                if("未开盘".equals(stat)){
                    stat = "暂缓";
                }
                LogUtil.i("wangbo","stat="+stat);
                //暂缓的筛选
                if (stat.equals("暂缓") && mSaleStatus != null && mSaleStatus.size() > 0
                        && !mSaleStatus.contains("暂缓")) {
                    mStatusListAdapter1.clearSelect();
                }
                if (!stat.equals("暂缓") && mSaleStatus != null && mSaleStatus.contains("暂缓")) {
                    mStatusListAdapter1.clearSelect();
                }

                mStatusListAdapter1.updateUI(position);
                mSaleStatus = mStatusListAdapter1.getSelectedOptions();
                if(mSaleStatus.size() >0 && mSaleStatus.contains("未开盘")){
                    List<String> strings = new ArrayList<>();
                    strings.addAll(mSaleStatus);
                    strings.set(mSaleStatus.indexOf("未开盘"),"暂缓");
                    mSaleStatus = strings;
                }
                checkYwInput();
            }
        });

        mScopeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String scope = mScopeListAdapter.getItem(position);
                //我的房源  公共盘 筛选
                if (scope.equals("我的房源") && mScopeStrings != null && mScopeStrings.size() > 0
                        && !mScopeStrings.contains("我的房源") &&  mScopeStrings.contains("公共盘")) {//点击我的房源
                    mScopeStrings.remove("公共盘");
                    mScopeListAdapter.notifyDataSetChanged();

                }
                if (scope.equals("公共盘") && mScopeStrings != null && mScopeStrings.size() > 0
                        && !mScopeStrings.contains("公共盘") && mScopeStrings.contains("我的房源")) {//点击公共盘按钮
                    mScopeStrings.remove("我的房源");
                    mScopeListAdapter.notifyDataSetChanged();

                }
                //全部
                if (scope.equals("全部") && mScopeStrings != null && mScopeStrings.size() > 0
                        && !mScopeStrings.contains("全部") ) {//已选其他项时点击全部，先清除
                    mScopeListAdapter.clearSelect();
                }
                if (!scope.equals("全部") && mScopeStrings != null && mScopeStrings.contains("全部")) {//已选全部时点击其他项，先清除
                    mScopeListAdapter.clearSelect();
                }
                mScopeListAdapter.updateUI(position);
                mScopeStrings = mScopeListAdapter.getSelectedOptions();
                checkYwInput();
            }
        });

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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//其他条件 钥匙
                mKeyAdapter.updateUI(position);
                mKeyType = mKeyAdapter.getSelectedObject().alias;
                checkYwInput();
            }
        });
        mSkGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //其他条件 柜台
                mSkAdapter.updateUI(position);
                mSkType = mSkAdapter.getSelectedObject().alias;
                checkYwInput();
            }
        });
        myzGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//其他条件 业主
                mYzAdapter.updateUI(position);
                mYzType = mYzAdapter.getSelectedObject().alias;
                checkYwInput();
            }
        });

        mHouseTypeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                mHouseTypeAdapter.updateUI(position);
                // The category alias from the house type grid is used as soon as search runs,
                // because search copies mCategory on every request.
                mCategory = mHouseTypeAdapter.getSelectedObject().alias;
                checkMoreInput();
            }
        });

        mUsageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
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

                checkfwInput();
            }
        });

        mFloorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a floor range clears both typed floors, so only the grid range counts.
                mFloorListAdapter.updateUI(position);
                mFloorRange = mFloorListAdapter.getSelectedRange();
                mMinFloorEdt.setText(null);
                mMaxFloorEdt.setText(null);
                checkfwInput();
            }
        });

        mPriceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                mPriceGridAdapter.updateUI(position);
                Range range = mPriceGridAdapter.getSelectedRange();
                // An upper bound of 0 means no limit and is replaced by 999999999, so (500, 0)
                // becomes Range(500, 999999999). Typed prices are cleared, because a grid pick
                // replaces them.
                if (range != null && Integer.parseInt(range.t) == 0) {
                    mPriceRange = new Range(range.f, "999999999");
                } else {
                    mPriceRange = range;
                }

                lowPrice.setText("");
                highPrice.setText("");
                checkfwInput();
            }
        });
        mPriceUnitGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPriceUnitGridAdapter.updateUI(position);
                Range range = mPriceUnitGridAdapter.getSelectedRange();
                if (range != null && Integer.parseInt(range.t) == 0) {
                    mPriceUnitRange = new Range(range.f, "999999999");
                } else {
                    mPriceUnitRange = range;
                }

                lowUnitPrice.setText("");
                highUnitPrice.setText("");
                checkfwInput();
            }
        });
        lowUnitPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing any unit price clears the unit-price grid pick, so the typed pair wins in
                // setfwPrarms.
                if (s.length() > 0) {
                    if (mPriceUnitGridAdapter != null) {
                        mPriceUnitGridAdapter.reSet();
                    }
                    mPriceUnitRange = null;
                }
                checkfwInput();
            }
        });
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
                    if (mPriceUnitGridAdapter != null) {
                        mPriceUnitGridAdapter.reSet();
                    }
                    mPriceUnitRange = null;
                }
                checkfwInput();
            }
        });
        mRoomRangeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                mRoomGridAdapter.updateUI(position);
                String room = mRoomGridAdapter.getSelectedOption();
                if (room != null) {
                    // Only the first character of the room option is stored as the room filter.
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
        lowPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing any total price clears the price grid pick, the same way the unit-price
                // watchers do.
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
                if (s.length() > 0) {
                    if (mPriceGridAdapter != null) {
                        mPriceGridAdapter.reSet();
                    }
                    mPriceRange = null;
                }
                checkfwInput();
            }
        });
        mMinFloorEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing either floor bound clears the floor grid pick, so a typed range and a
                // grid range don't mix.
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
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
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


        mFilterMenu.setTabClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mFilterMenu.getCurrentTabPosition() == 0){//当前已是该标签时直接返回
                    return;
                }
                // Districts are fetched the first time the 区域 tab is opened, and again later if
                // the list is still empty.
                if ((mDistricts == null || mDistricts.size() == 0)){
                    getDistrictList();
                }
            }
        }, 0);

        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("wangbo","cc11="+mFilterMenu.getCurrentTabPosition());
                // Builds the 房屋 grids the first time tab 1 is opened. If the options are missing
                // they are fetched, cached and then all six adapters are built. Otherwise only
                // adapters that are still null are created.
                if(mFilterMenu.getCurrentTabPosition() != 1){
                    LogUtil.i("wangbo","mm="+mCommonOptions);
                    if(mCommonOptions == null){
                        LoadingDialog.showLoadingDialog(getContext());
                        String token = PreferenceUtils.readStrConfig("token",getContext(),"");
                        mCommonRequest.getCommonOptions(token,
                                CommonOptions.class,new OkHttpCallback<CommonOptions>() {
                                    @Override
                                    public void onResponse(HttpResponse<CommonOptions> response) {
                                        LoadingDialog.dismissLoadingDialog();
                                        if(response.response.code() == 200 && response.result != null){
                                            if (getContext() != null) {
                                                PreferenceUtils.writeObjectConfig("common_option", response.result, getContext());
                                            }
                                            mCommonOptions = response.result;
                                            mDirectionListAdapter = new OptionMultiListAdapter1(getContext(),mCommonOptions.options.direction);
                                            mFloorListAdapter = new RangListAdapter(getContext(),mCommonOptions.options.floorRange,"层");
                                            mDirectionGrid.setAdapter(mDirectionListAdapter);
                                            mFloorGrid.setAdapter(mFloorListAdapter);

                                            mRoomGridAdapter= new OptionSingleListAdapter2(getContext(), mCommonOptions.options.room_range);
                                            mRoomRangeGridView.setAdapter(mRoomGridAdapter);
                                            mAreaGridAdapter = new RangListAdapter(getContext(),mCommonOptions.options.arch_square_range,"㎡");
                                            mAreaGridView.setAdapter(mAreaGridAdapter);
                                            mPriceGridAdapter = new RangListAdapter(getContext(),mCommonOptions.options.source_sale_price_upgrade,"万");
                                            mPriceGridView.setAdapter(mPriceGridAdapter);
                                            mPriceUnitGridAdapter= new RangListAdapter(getContext(),mCommonOptions.options.source_sale_price_single,"k");
                                            mPriceUnitGridView.setAdapter(mPriceUnitGridAdapter);
                                        }
                                        else {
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

                        LogUtil.i("wangbo","mm1="+mDirectionListAdapter);
                        if(mDirectionListAdapter == null) {
                            LogUtil.i("wangbo","mm2="+mCommonOptions.options.direction.size());
                            mDirectionListAdapter = new OptionMultiListAdapter1(getContext(), mCommonOptions.options.direction);
                            mDirectionGrid.setAdapter(mDirectionListAdapter);

                        }
                        if(mFloorListAdapter == null) {
                            mFloorListAdapter = new RangListAdapter(getContext(), mCommonOptions.options.floorRange, "层");
                            mFloorGrid.setAdapter(mFloorListAdapter);
                        }

                        if(mRoomGridAdapter == null){
                            mRoomGridAdapter= new OptionSingleListAdapter2(getContext(), mCommonOptions.options.room_range);
                            mRoomRangeGridView.setAdapter(mRoomGridAdapter);
                        }
                        if(mAreaGridAdapter == null) {
                            mAreaGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.arch_square_range, "㎡");
                            mAreaGridView.setAdapter(mAreaGridAdapter);
                        }
                        if(mPriceGridAdapter == null) {
                            mPriceGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.source_sale_price_upgrade, "万");
                            mPriceGridView.setAdapter(mPriceGridAdapter);
                        }
                        if(mPriceUnitGridAdapter== null) {
                            mPriceUnitGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.source_sale_price_single, "k");
                            mPriceUnitGridView.setAdapter(mPriceUnitGridAdapter);
                        }

                    }
                }

            }
        }, 1);


        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the status grid with 流通 preselected and the exclusivity grid on 不限. These
                // defaults match mSaleStatus and only_type.
                if(mFilterMenu.getCurrentTabPosition() != 2){
                    if(mCommonOptions == null){
                        LoadingDialog.showLoadingDialog(getContext());
                        String token = PreferenceUtils.readStrConfig("token",getContext(),"");
                        mCommonRequest.getCommonOptions(token,
                                CommonOptions.class,new OkHttpCallback<CommonOptions>() {
                                    @Override
                                    public void onResponse(HttpResponse<CommonOptions> response) {
                                        LoadingDialog.dismissLoadingDialog();
                                        if(response.response.code() == 200 && response.result != null){
                                            if (getContext() != null) {
                                                PreferenceUtils.writeObjectConfig("common_option", response.result, getContext());
                                            }
                                            mCommonOptions = response.result;
                                            mStatusListAdapter1 = new OptionMultiListAdapter1(getContext(),mCommonOptions.options.saleStatus);
                                            mStatusGrid1.setAdapter(mStatusListAdapter1);
                                            // indexOf returns -1 when the options have no 流通
                                            // entry, and that value is passed to updateUI as it
                                            // is.
                                            int position = mCommonOptions.options.saleStatus.indexOf("流通");//默认流通
                                            mStatusListAdapter1.updateUI(position);

                                            mSearchParam.only_type = "不限";
                                            mOnlyListAdapter = new OptionSingleListAdapter2(getContext(), mCommonOptions.options.onlyTypes);
                                            mOnlyGrid.setAdapter(mOnlyListAdapter);//独家
                                            mOnlyListAdapter.updateUI(0);
                                        }
                                        else {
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
                        if(mStatusListAdapter1 == null) {
                            mStatusListAdapter1 = new OptionMultiListAdapter1(getContext(), mCommonOptions.options.saleStatus);
                            mStatusGrid1.setAdapter(mStatusListAdapter1);
                            int position = mCommonOptions.options.saleStatus.indexOf("流通");
                            mStatusListAdapter1.updateUI(position);
                        }
                        if (mOnlyListAdapter == null) {
                            mOnlyListAdapter = new OptionSingleListAdapter2(getContext(), mCommonOptions.options.onlyTypes);
                            mOnlyGrid.setAdapter(mOnlyListAdapter);//独家
                            mOnlyListAdapter.updateUI(0);
                            mSearchParam.only_type = "不限";
                        }
                    }
                }

            }
        }, 2);

        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the level, usage, type and decoration grids the first time tab 3 is
                // opened, fetching options when needed.
                if(mFilterMenu.getCurrentTabPosition() != 3){
                    if(mCommonOptions == null){
                        LoadingDialog.showLoadingDialog(getContext());
                        String token = PreferenceUtils.readStrConfig("token",getContext(),"");
                        mCommonRequest.getCommonOptions(token,
                                CommonOptions.class,new OkHttpCallback<CommonOptions>() {
                                    @Override
                                    public void onResponse(HttpResponse<CommonOptions> response) {
                                        LoadingDialog.dismissLoadingDialog();
                                        if(response.response.code() == 200 && response.result != null){
                                            if (getContext() != null) {
                                                PreferenceUtils.writeObjectConfig("common_option", response.result, getContext());
                                            }
                                            mCommonOptions = response.result;
                                            mlevelListAdapter = new OptionMultiListAdapter1(getContext(),mCommonOptions.options.level);
                                            mUsageListAdapter = new OptionMultiListAdapter1(getContext(),mCommonOptions.options.ac_community_type);
                                            mTypeListAdapter = new OptionMultiListAdapter1(getContext(),mCommonOptions.options.archType);
                                            mZxTypeListAdapter = new OptionMultiListAdapter1(getContext(),mCommonOptions.options.decorationLevel);
                                            mUsageGrid.setAdapter(mUsageListAdapter);
                                            mTypeGrid.setAdapter(mTypeListAdapter);
                                            mlevelGrid.setAdapter(mlevelListAdapter);
                                            mZxTypeGrid.setAdapter(mZxTypeListAdapter);
                                        }
                                        else {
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

                        if(mlevelListAdapter == null) {
                            mlevelListAdapter = new OptionMultiListAdapter1(getContext(), mCommonOptions.options.level);
                            mlevelGrid.setAdapter(mlevelListAdapter);
                        }
                        if(mUsageListAdapter == null) {
                            mUsageListAdapter = new OptionMultiListAdapter1(getContext(), mCommonOptions.options.ac_community_type);
                            mUsageGrid.setAdapter(mUsageListAdapter);
                        }
                        if(mTypeListAdapter == null) {
                            mTypeListAdapter = new OptionMultiListAdapter1(getContext(), mCommonOptions.options.archType);
                            mTypeGrid.setAdapter(mTypeListAdapter);
                        }
                        if(mZxTypeListAdapter == null) {
                            mZxTypeListAdapter = new OptionMultiListAdapter1(getContext(), mCommonOptions.options.decorationLevel);
                            mZxTypeGrid.setAdapter(mZxTypeListAdapter);
                        }
                    }
                }

            }
        }, 3);

        mFilterMenu.setOnDismissListener(new DropDownMenu1.onDismissListener() {
            @Override
            public void onDismiss() {
                // Closing the menu colours each tab by whether its panel has input, and relabels
                // every reset button as a side effect.
                mFilterMenu.setTabTextColor(0, checkCommunityInput());
                mFilterMenu.setTabTextColor(1, checkfwInput());
                mFilterMenu.setTabTextColor(2, checkYwInput());
                mFilterMenu.setTabTextColor(3, checkMoreInput());
            }
        });

    }

    private String selectReppleid,selectUnitid;
    /**
     * A 200 response shows the matching communities in the shared result list, hides the options
     * and sets index to 0. Failures are only logged.
     */
    private void searchCommunity(String s) {

        mCommunityRequest.searchCommunity(s, SearchCommunityResult.class, new OkHttpCallback<SearchCommunityResult>() {
            @Override
            public void onResponse(HttpResponse<SearchCommunityResult> response) {
                if (response.response.code() == 200) {
                   mOptionView.setVisibility(View.GONE);
                    mSearchCommunityList.setVisibility(View.VISIBLE);
                    index = 0;
                    mSearchCommunityAdapter = new CommunityPickerAdapter(getContext(), response.result.communities);
                    mSearchCommunityList.setAdapter(mSearchCommunityAdapter);
                } else
                    LogUtil.i("onResponse",response.response.message()+"---http_code="+response.response.code());
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("onFailure",e.getMessage());
            }
        });
    }

    private void searchRepple(String s) {

        // Searches buildings within the first picked community only. Without a community no
        // request is made.
        if (mCommunityID != null && mCommunityID.size() > 0) {
            mCommunityRequest.searchRepple(mCommunityID.get(0), s, SearchReppleResult.class, new OkHttpCallback<SearchReppleResult>() {
                @Override
                public void onResponse(HttpResponse<SearchReppleResult> response) {
                      if (response.response.code() == 200) {
                          mOptionView.setVisibility(View.GONE);
                        mSearchCommunityList.setVisibility(View.VISIBLE);
                        index = 1;
                        mSearchReppleAdapter = new RepplePickerAdapter(getContext(), response.result.data);
                        mSearchCommunityList.setAdapter(mSearchReppleAdapter);
                        } else
                        LogUtil.i("onResponse",response.response.message()+"---http_code="+response.response.code() );
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.i("onFailure",e.getMessage());
                }
            });
        }
    }

    private void searchUnit(String s) {

        if (selectReppleid != null && mCommunityID != null && mCommunityID.size() > 0) {
            // Without a chosen building and community this returns without a request.
            mCommunityRequest.searchUnit( mCommunityID.get(0),selectReppleid, s,SearchReppleResult.class, new OkHttpCallback<SearchReppleResult>() {
                @Override
                public void onResponse(HttpResponse<SearchReppleResult> response) {
                    if (response.response.code() == 200) {
                         mOptionView.setVisibility(View.GONE);
                        mSearchCommunityList.setVisibility(View.VISIBLE);
                        index = 2;
                        mSearchUnitAdapter = new RepplePickerAdapter(getContext(), response.result.data);
                        mSearchCommunityList.setAdapter(mSearchUnitAdapter);

                       } else
                        LogUtil.i("onResponse",response.response.message()+"---http_code="+response.response.code() );
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.i("onFailure",e.getMessage());
                }
            });
        }
    }


    private void searchRoom(String s) {

        // Needs a picked unit and a community. It sends the building id as well, which is set when
        // a building is picked.
        if (selectUnitid != null && mCommunityID != null && mCommunityID.size() > 0) {
            mCommunityRequest.searchRoom( mCommunityID.get(0),selectReppleid,selectUnitid, s,SearchReppleResult.class, new OkHttpCallback<SearchReppleResult>() {
                @Override
                public void onResponse(HttpResponse<SearchReppleResult> response) {
                    if (response.response.code() == 200) {
                          mOptionView.setVisibility(View.GONE);
                        mSearchCommunityList.setVisibility(View.VISIBLE);
                        index = 3;
                       mSearchRoomAdapter = new RepplePickerAdapter(getContext(), response.result.data);
                        mSearchCommunityList.setAdapter(mSearchRoomAdapter);
                    } else
                        LogUtil.i("onResponse",response.response.message()+"---http_code="+response.response.code() );
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.i("onFailure",e.getMessage());
                }
            });
        }
    }


    private void getOptions(final View v) {
        // Shows the picker at once when options are loaded, otherwise fetches them behind a
        // loading dialog first.
        if (mCommonOptions != null) {
            showOptions(v);
        } else {
            LoadingDialog.showLoadingDialog(getContext());
            String token=PreferenceUtils.readStrConfig("token",getContext() ,"");
            mCommonRequest.getCommonOptions(token,CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                @Override
                public void onResponse(HttpResponse<CommonOptions> response) {
                    LoadingDialog.dismissLoadingDialog();
                    if (response.response.code() == 200 && response.result != null) {
                        PreferenceUtils.writeObjectConfig("common_option", response.result, getContext());
                        mCommonOptions = response.result;
                        showOptions(v);
                    } else
                        AlertToast(R.string.network_error);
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
        // Status and the other lists allow several picks, while level allows one. Titles other
        // than status and level come from the server's field names.
        switch (v.getId()) {
            case R.id.txt_house_state:
                mOptionsDialog.setTitle("房源状态");
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.saleStatus, v);
                break;
            case R.id.txt_house_level:
                mOptionsDialog.setTitle("房源等级");
                mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.level, v);
                break;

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
            case R.id.txt_property:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.ownershipType);
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.ownershipType, v);
                break;
            case R.id.txt_arch_type:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.archType);
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.archType, v);
                break;
            case R.id.txt_source:
                mOptionsDialog.setTitle(mCommonOptions.options.fields.comeFrom);
                mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
                mOptionsDialog.setOptionData(mCommonOptions.options.source_come_from, v);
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

        }
    }

    private void setOptions(View v, List<String> result) {
        // Writes a picker result straight into the search param by view id, without going through
        // the panel fields.
        switch (v.getId()) {
            case R.id.txt_house_state:
                mSearchParam.saleStatus = result;
                break;
            case R.id.txt_house_level:
                mSearchParam.level = result;
                break;
            case R.id.txt_type:
                mSearchParam.communityType = result;
                break;
            case R.id.txt_structure:
                mSearchParam.archStructure = result;
                break;
            case R.id.txt_property:
                mSearchParam.ownershipType = result;
                break;
            case R.id.txt_arch_type:
                mSearchParam.archType = result;
                break;
            case R.id.txt_source:
                mSearchParam.comeFrom = result;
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

        }
    }

    private void showTimePicker(final View v, Type type) {
        // Picks span from 70 years before today to 10 years after. The result is formatted as
        // yyyy-MM-dd and stored as the start or end date according to the tapped view.
        Calendar cMin = Calendar.getInstance();
        cMin.add(Calendar.YEAR, -70);
        Calendar cMax = Calendar.getInstance();
        cMax.add(Calendar.YEAR, 10);
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                         SimpleDateFormat sf;
                       String timeString = "";
                        switch (v.getId()) {

                            case R.id.txt_date_start:

                                sf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                                timeString = sf.format(new Date(millseconds));
                                mStartAt=timeString;
                                break;
                            case R.id.txt_date_end:

                                sf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                                timeString = sf.format(new Date(millseconds));
                                mEndAt=timeString;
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
        mDialogAll.show(getActivity().getSupportFragmentManager(), "mDialogAll");
    }

    private void search(final boolean isShowToast) {


        // state 2: pull-to-refresh is already showing its own indicator
        if (swipeRefreshLayout.getState() != 2 && mPage == 1)
            LoadingDialog.showLoadingDialog(getContext());
         mSearchParam.category=mCategory;
         adapterCategory=mCategory;
        mHouseRequest.getHouseList(mPage, mSearchParam, GetHouseListResult.class, new OkHttpCallback<GetHouseListResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseListResult> response) {
                LoadingDialog.dismissLoadingDialog();
                //关闭刷新动画
                swipeRefreshLayout.refreshFinish();
                // checkCode decides whether to go on. When it returns false the spinner and
                // refresh have already been stopped above.
                if (!OkHttpUtil.checkCode(response.result, getContext())) return;

                if (response.response.code() == 200) {
                    mIsSearch = true;

                    // Refreshes ask for a separate count request that shows a toast with the
                    // total. Paging does not.
                    if (isShowToast)
                        searchCounter();
                    nextPageUrl = response.result.next_page_url;
                    // Page 1 replaces the list and later pages append to it. A page with no rows
                    // on page 1 shows the empty image and makes it the refresh view.
                    if (mPage == 1) {
                        mHouseList = response.result.getHouseinfo();
                    } else {
                        mHouseList.addAll(response.result.getHouseinfo());

                    }
                    if (mHouseList == null || mHouseList.size() == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mHouseListView.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(mEmptyView);
                    } else {

                        mEmptyView.setVisibility(View.GONE);
                        mHouseListView.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshView(mHouseListView);

                        if (mListAdapter == null) {
                            mListAdapter = new HouseListAdapter33(getContext(), mHouseList,adapterCategory);
                            mHouseListView.setAdapter(mListAdapter);
                        } else {

                            mListAdapter.setDataSource(mHouseList,adapterCategory);

                        }

                        // Only non-empty results are cached, so an empty search leaves the
                        // previous cache in place.
                        GetHouseListResult cache = new GetHouseListResult();
                        cache.setHouseinfo(mHouseList);

                        String cacheString = GsonUtil.objectToJson(cache);
                        PreferenceUtils.writeStrConfig("sale_house_cache", cacheString, getContext());
                    }
                } else {
                    mHouseListView.removefooterView();
                    AlertToast(R.string.network_error);
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {

                // Failure handling is skipped once the fragment has no activity or is detached, so
                // no UI is touched then.
                if (getActivity() != null && isAdded()) {
                    mHouseListView.removefooterView();
                    swipeRefreshLayout.refreshFinish();
                    LoadingDialog.dismissLoadingDialog();
                    AlertToast(R.string.network_error);
                }
            }
        });
    }

    private void searchCounter() {
        // Sends the same page and filters to the count endpoint and shows its total as a toast.
        // Errors are ignored.
        mHouseRequest.getHouseListCounter(mPage, mSearchParam, GetHouseListResult.class, new OkHttpCallback<GetHouseListResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseListResult> response) throws IOException {
                LogUtil.i("dev_tag","enter duoshao");
                if (response.response.code() == 200 && response.result != null) {
                    AlertHouseNumToast("已为您找到" + response.result.total + "套房源");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    private void showNumberToast(int totalCount) {
        // Nothing is shown for a total of zero or when the fragment has no context.
        if (totalCount > 0 && getContext() != null) {
            Toast imageToast = new Toast(getContext());
            View view = View.inflate(getContext(), R.layout.toast, null);
            TextView textView = (TextView) view.findViewById(R.id.tipTextView);
            textView.setText("已为您找到" + totalCount + "套房源");
            imageToast.setView(view);
            imageToast.setGravity(Gravity.CENTER, 0, 0);
            imageToast.show();
        }
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // Returns the activity's background alpha to fully opaque when the appointment popup
            // closes.
            DisplayUtil.setBackgroundAlpha(getActivity(),1.0f);
        }
    }

    private void getDistrictList() {
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        // The city comes from the cityid preference, with 159 used when it is not set.
        int area_id = PreferenceUtils.readIntConfig("cityid", getContext(), 159);
        mCommonRequest.getDistrictList(area_id + "", token, DistrictList.class, new OkHttpCallback<DistrictList>() {
            @Override
            public void onResponse(HttpResponse<DistrictList> response) {
                if (response.response.code() == 200) {
                    mDistricts = response.result.getDistrictList();
                    if(mDistrictAdapter==null){
                        mDistrictAdapter = new AreaFilterDistrictAdapter(getContext(), response.result.getDistrictList());
                        mDistrictList.setAdapter(mDistrictAdapter);
                    }else{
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

    private void getBusinessList(final int id) {
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");

        // On success the business list becomes visible and its adapter is created or refilled.
        // Errors show a long toast.
        mCommonRequest.getBusinessList(Integer.toString(id), token, BusinessList.class, new OkHttpCallback<BusinessList>() {
            @Override
            public void onResponse(HttpResponse<BusinessList> response) {
                if (response.response.code() == 200) {
                    mBusinessList.setVisibility(View.VISIBLE);
                    if(mBusinessAdapter==null){
                        mBusinessAdapter = new AreaFilterBusinessAdapter(getContext(), response.result.getBusinesslist());
                        mBusinessList.setAdapter(mBusinessAdapter);
                    }else{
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

    private void getCommunityList(int businessId) {
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        // On success the community list becomes visible and its adapter is created or refilled.
        mCommonRequest.getCommunityList(Integer.toString(businessId), token, CommunityList.class, new OkHttpCallback<CommunityList>() {
            @Override
            public void onResponse(HttpResponse<CommunityList> response) {
                if (response.response.code() == 200) {
                    mCommunityList.setVisibility(View.VISIBLE);
                    if(mCommunityAdapter==null){
                        mCommunityAdapter = new AreaFilterCommunityAdapter(getContext(), response.result.getCommunitylist());
                        mCommunityList.setAdapter(mCommunityAdapter);
                    }else{
                        mCommunityAdapter.setDataSource(response.result.getCommunitylist());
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

    private void showAppointWindow(GetHouseListResult.HouseInfo mHouseInfo) {
        // The bundle starts with type SK and the house id and uuid. A schedule pick replaces type
        // and name and starts HouseAppointActivity.
        final Bundle bundle = new Bundle();
        mAppointBundle = bundle;
        bundle.putString("type", "SK");
        bundle.putString("houseId", mHouseInfo.getId() + "");
        bundle.putString("houseUuid", mHouseInfo.getUuid());
        // The popup and its schedule list are built once, so the list shows the schedule types
        // from the options loaded at that time.
        if (mAppointPopupWindow == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.popwindow_appoint, null, false);
            mAppointPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);


            TextView textViewCancel = (TextView) view.findViewById(R.id.txt_cancel);
            ListView scheduleListview = (ListView) view.findViewById(R.id.scheduleList);
            scheduleListview.setAdapter(new TrackTypeListAdapter(getContext(), mCommonOptions.options.source_schedule_type));
            textViewCancel.setOnClickListener(new OnClickListener() {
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
            mAppointPopupWindow.setAnimationStyle(R.style.AnimationPop);
            mAppointPopupWindow.setBackgroundDrawable(new BitmapDrawable());

            mAppointPopupWindow.setOnDismissListener(new poponDismissListener());
        }
        mAppointPopupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void hideAppointWindow() {
        if (mAppointPopupWindow != null && mAppointPopupWindow.isShowing()) {
            mAppointPopupWindow.dismiss();
        }
    }

    private void showAlernDialog(String msg){
        // Non-cancellable notice with one OK button, used for server refusal messages.
        builder = new CustomDialog.Builder(getContext())
                .setTitle("提示")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
    private void showRangeWindow(final View clickView) {
        // The popup and its lists are built once. Each call clears both inputs, resizes the number
        // lists for the tapped field and sets the confirm listener again, so confirm writes into
        // the field that opened the popup.
        if (mRangeWindow == null) {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.popwindow_range_input, null, false);
            mRangeWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            mMinEdt = (EditText) contentView.findViewById(R.id.edt_min);
            mMaxEdt = (EditText) contentView.findViewById(R.id.edt_max);
            mFromList = (ListView) contentView.findViewById(R.id.list_from);
            mToList = (ListView) contentView.findViewById(R.id.list_to);
            mFromAdapter = new NumberListAdapter(getContext(), 10, 1, 1);
            mToAdapter = new NumberListAdapter(getContext(), 10, 1, 1);
            mFromList.setAdapter(mFromAdapter);
            mToList.setAdapter(mToAdapter);
            mFromList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int from = mFromAdapter.getItem(position);
                    mMinEdt.setText(Integer.toString(from));

                    // Picking a From value limits the To list to the values after it.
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
        switch (clickView.getId()){
            case R.id.txt_room_count:
            case R.id.txt_hall_count:
            case R.id.txt_toilet_count:
                mFromAdapter.update(10, 1, 1);
                mToAdapter.update(10, 1, 1);
                break;
            case R.id.txt_floor:
                mFromAdapter.update(35, 1, 1);
                mToAdapter.update(35, 1, 1);
                break;
            case R.id.txt_area_range:
                mFromAdapter.update(100, 10, 10);
                mToAdapter.update(100,10,10);
                break;
            case R.id.txt_finish_time:
                mFromAdapter.update(6, 1980, 10);
                mToAdapter.update(6,1980,10);
                break;
        }
        View contentView = mRangeWindow.getContentView();
        final Button btnConfirm = (Button) contentView.findViewById(R.id.btn_confirm);
        Button btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
        btnConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String minStr = mMinEdt.getText().toString().trim();
                String maxStr = mMaxEdt.getText().toString().trim();
                // Both bounds are required and min must not exceed max. For example, 2 and 3 from
                // the room field set roomRange and label it 2-3室.
                if (!TextUtils.isEmpty(minStr) && !TextUtils.isEmpty(maxStr)) {
                    int min = Integer.parseInt(minStr);
                    int max = Integer.parseInt(maxStr);
                    if (min > max) {
                        Toast.makeText(getContext(),"最小值不能大于最大值",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Range range = new Range();
                    range.f = minStr;
                    range.t = maxStr;
                    switch (clickView.getId()) {
                        case R.id.txt_hall_count:
                            mHallCountMin = minStr;
                            mHallCountMax = maxStr;
                            if (clickView instanceof TextView) {
                                ((TextView) clickView).setText(mHallCountMin + "-" + mHallCountMax + "厅");
                            }
                            mSearchParam.hallRange = range;
                            break;
                        case R.id.txt_room_count:
                            mRoomCountMin = minStr;
                            mRoomCountMax = maxStr;
                            if (clickView instanceof TextView) {
                                ((TextView) clickView).setText(mRoomCountMin + "-" + mRoomCountMax + "室");
                            }
                            mSearchParam.roomRange = range;
                            break;
                        case R.id.txt_toilet_count:
                            if (clickView instanceof TextView) {
                                ((TextView) clickView).setText(minStr + "-" + maxStr + "卫");
                            }
                            mSearchParam.toilet = range;
                            break;
                        case R.id.txt_floor:
                            mFloorMin = minStr;
                            mFloorMax = maxStr;
                            if (clickView instanceof TextView) {
                                ((TextView) clickView).setText(mFloorMin + "-" + mFloorMax + "层");
                            }
                            mSearchParam.floorName = range;
                            break;
                        case R.id.txt_area_range:
                            if (clickView instanceof TextView) {
                                ((TextView) clickView).setText(minStr + "-" + maxStr + "平");
                            }
                            mSearchParam.archsqureRange = range;
                            break;
                        case R.id.txt_finish_time:
                            if (clickView instanceof TextView) {
                                ((TextView) clickView).setText(minStr + "-" + maxStr + "年");
                            }
                            mSearchParam.deliveryAt = range;
                            break;
                    }
                    if (mRangeWindow != null && mRangeWindow.isShowing()) {
                        mRangeWindow.dismiss();
                    }
                }else{
                    Toast.makeText(getContext(),"请输入完整范围",Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRangeWindow != null && mRangeWindow.isShowing()) {
                    mRangeWindow.dismiss();
                }
            }
        });
        mRangeWindow.setAnimationStyle(R.style.AnimationPop);
        mRangeWindow.setBackgroundDrawable(new BitmapDrawable());
        mRangeWindow.showAsDropDown(clickView);
    }

    private void callPhone(final String id, String mobile) {
        // Code 1000 means the call was placed. The order and call ids are then kept in bundle for
        // the trace screen, and any other code shows the server's message.
        callRequest.call(mobile, "sources", id, CallResponse.class, new OkHttpCallback<CallResponse>() {
            @Override
            public void onResponse(HttpResponse<CallResponse> response) {
                if (response.response.code() == 200) {
                    if (response.result.code == 1000) {
                        AlertToastLong("正在呼叫,请注意接听系统来电...");
                        bundle = new Bundle();
                        bundle.putString("toable_type", "sources");
                        bundle.putString("toable_id", id);
                        bundle.putString("orderId", response.result.orderId);
                        bundle.putString("callId", response.result.callSid);
                    } else {
                        AlertToast(response.result.message);
                    }
                } else {
                    AlertToast("请求失败  " + response.response.code());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "请求失败,请稍后再试");
            }
        });
    }

    // 操作项
    private void getOptionsData() {
        ((BaseActivity) getActivity()).showProgressDialog();
        // Used when the appoint item is tapped before options exist. It saves the options and
        // opens the popup for the current row, and an empty response just returns.
        OkHttpCallback<CommonOptions> mOkHttpCallback = new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> response) {
                ((BaseActivity) getActivity()).hideProgressDialog();
                if (response == null) {
                    return;
                }
                if (response.result == null) {
                    return;
                }

                final CommonOptions commonOptions = response.result;
                mCommonOptions = commonOptions;
                showAppointWindow(houseInfo);

                PreferenceUtils.writeObjectConfig(
                        "common_option", commonOptions, getContext());
            }

            @Override
            public void onFailure(Call call, IOException e) {
                ((BaseActivity) getActivity()).hideProgressDialog();
                if (!TextUtils.isEmpty(e.getMessage())) {
                    if ("网络不可用,请检查网络".equals(e.getMessage())) {
                        AlertToast(e.getMessage());
                    }
                }
            }
        };
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        CommonRequest commonRequest = new CommonRequest(getContext());
        commonRequest.getCommonOptions(token, CommonOptions.class, mOkHttpCallback);
    }

    public void showCallPhoneDialog(GetHouseListResult.HouseInfo houseInfo) {
    }

    // 查看拨打权限
    private void getHouseListButtons(int id) {
        // Cleared before the request, so menu item clicks are ignored until this row's permissions
        // arrive.
        positionHouseButton = null;
        ((BaseActivity) getActivity()).showProgressDialog();
        mHouseRequest.getHouseListButtons(id, GetHouseButtonsResult.class,
                new OkHttpCallback<GetHouseButtonsResult>() {
                    @Override
                    public void onResponse(HttpResponse<GetHouseButtonsResult> response) throws IOException {
                        ((BaseActivity) getActivity()).hideProgressDialog();
                        if (response.response.code() == 200) {
                            if (response.result != null && response.result.data != null) {
                                positionHouseButton = response.result.data;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        ((BaseActivity) getActivity()).hideProgressDialog();
                    }
                });
    }

    // 获取房源手机号码
    // 注意：获取手机号码之前， 需先调用是否可以拨打接口来按钮权限
    private void getHouseListMobiles(int id) {
        // Clears the previous row's numbers, then shows the popup with the house numbers, or with
        // the contacts when the server sends a community scope message.
        positionHouseMobiles = null;
        contacts = null;
        ((BaseActivity) getActivity()).showProgressDialog();
        mHouseRequest.getHouseListMobiles(id, GetHouseMobilesResult.class,
                new OkHttpCallback<GetHouseMobilesResult>() {
                    @Override
                    public void onResponse(HttpResponse<GetHouseMobilesResult> response) throws IOException {
                        ((BaseActivity) getActivity()).hideProgressDialog();
                        if (response.response.code() == 200) {
                            if (response.result != null && response.result.data != null) {
                                getHouseMobilesResult = response.result;
                                positionHouseMobiles = response.result.data;
                                contacts = response.result.contacts;

                                if(TextUtils.isEmpty(response.result.community_scope_message)){
                                    showMobilePop(positionHouseButton, positionHouseMobiles);
                                }else {
                                    showMobilePop(positionHouseButton, contacts);
                                }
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

        // Nothing shows without a current row. The popup is built once, and each call fills it
        // with the non-empty numbers, skipping any equal to "0".
        if (houseInfo == null) {
            return;
        }

        if (mobilePopupWindow == null) {
            View contentView = View.inflate(getActivity(), R.layout.popwindow_mobile, null);
            mobilePopupWindow = new PopupWindow(
                    contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            ImageView cancle = contentView.findViewById(R.id.cancle);
            View blank = contentView.findViewById(R.id.blank);
            mobileListView = contentView.findViewById(R.id.mobileList);

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideMobilePop();
                }
            };
            cancle.setOnClickListener(onClickListener);
            blank.setOnClickListener(onClickListener);

            mobilePopupWindow.setAnimationStyle(R.style.AnimationPop);
            mobilePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mobilePopupWindow.setFocusable(true);
        }
        List<Mobile> showMobile = new ArrayList<>();
        for (Mobile mobile : mobiles) {
            if (!TextUtils.isEmpty(mobile.mobile) && !"0".equals(mobile.mobile)) {
                showMobile.add(mobile);
            }
        }
        LogUtil.d("devtrace", "showMobile.size()" + showMobile.size());
        // The adapter takes the button's view and call flags, and its clicks come back to
        // callback.
        mobileListAdapter = new MobileListAdapter(getContext(), button.if_view_mobile, button.if_mobile, showMobile);
        mobileListView.setAdapter(mobileListAdapter);
        mobileListAdapter.setEventCallBack(this);
        mobilePopupWindow.showAtLocation(getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void hideMobilePop() {
        if (mobilePopupWindow != null && mobilePopupWindow.isShowing()) {
            mobilePopupWindow.dismiss();
        }
    }

    private void lookMobile() {
        // Asks the server to reveal the number at the adapter's current position. Code 1000 opens
        // the number dialog and any other code shows the server's message.
        if (houseInfo == null) {
            return;
        }
        LoadingDialog.showLoadingDialog(getContext());
        mHouseRequest.lookMobile(houseInfo.getId(),
                mobileListAdapter.getPositionItem().mobile,
                LookMobileResponse.class, new OkHttpCallback<LookMobileResponse>() {
                    @Override
                    public void onResponse(HttpResponse<LookMobileResponse> response) {
                        LoadingDialog.dismissLoadingDialog();
                        if (response.response.code() == 200) {
                            if (response.result.code == 1000) {

                                showMobileDialog(response.result, mobileListAdapter.getPositionItem());
                            } else {
                                showAlernDialog(response.result.message);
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

    public void showMobileDialog(final LookMobileResponse response, final Mobile mobile) {
        // Shows the number and how many times it was viewed. 呼叫 opens the dialer and stores
        // if_trace for the idle handler. 取消 with if_trace 0 opens the follow-up screen at once.
        CallMobileDialog.Builder builder = new CallMobileDialog.Builder(getContext());
        builder.setTimes("" + response.view_times);
        builder.setName(mobile.username);
        builder.setMobile(mobile.mobile);
        builder.setCancelable(false);
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + mobile.mobile);
                intent.setData(data);
                startActivity(intent);
                calltracce = response.if_trace;

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(response.if_trace == 0) {
                    goToTrack(houseInfo);
                }
            }
        });
        builder.create().show();
    }

    private void goToTrack(GetHouseListResult.HouseInfo houseInfo) {
        // Opens the follow-up screen for the current house with the CKDH type.
        Bundle bundle = new Bundle();
        bundle.putString("type","CKDH");
        bundle.putString("name","查看电话跟进");
        bundle.putString("from", "house");
        bundle.putString("houseId", "" + houseInfo.getId());
        bundle.putString("houseUuid", houseInfo.getUuid());
        startActivity(new Intent(getContext(), CommonTrackActivity.class).putExtra("bundle", bundle));
        LogUtil.d("devtrace","start录跟进Activity");
    }

    private void call(String type) {
        // Code 1001, in either code field, shows the server's message. Otherwise the call ids go
        // into bundle: two_way waits for a call-back, and any other mode offers to dial
        // caller_show or cancel the order.
        LoadingDialog.showLoadingDialog(getContext());
        mHouseRequest.call(houseInfo.getId(),
                type,
                CallResponse.class, new OkHttpCallback<CallResponse>() {
                    @Override
                    public void onResponse(HttpResponse<CallResponse> response) {
                        LoadingDialog.dismissLoadingDialog();
                        if (response.response.code() == 200) {
                            CallResponse callResponse = response.result;
                            if (response.result.code == 1001 || response.result.status_code == 1001) {
                                AlertToast(response.result.message);
                            } else {
                                bundle = new Bundle();
                                bundle.putString("toable_type", "sources");
                                bundle.putString("toable_id", "" + houseInfo.getId());
                                bundle.putString("orderId", callResponse.orderId);
                                bundle.putString("callId", callResponse.callSid);
                                bundle.putBoolean("typeb", positionHouseButton.if_source_client_return);

                                if (callResponse != null) {
                                    if (!TextUtils.isEmpty(callResponse.mode) && callResponse.mode.equals("two_way")) {
                                        AlertToastLong("正在回拨，请耐心等待...");
                                        isCall = true;
                                    } else {
                                        ((HouseActivity1) getActivity()).showDialog(callResponse.caller_show, null, "呼叫", "取消", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        isCall = true;
                                                        Intent intent = new Intent();
                                                        intent.setAction(Intent.ACTION_DIAL);
                                                        Uri data = Uri.parse("tel:" + callResponse.caller_show);
                                                        intent.setData(data);
                                                        startActivity(intent);
                                                    }
                                                }, new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        cancelCall(callResponse.callSid);
                                                    }
                                                }
                                                , false);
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

    private void cancelCall(String callSid) {
        // Cancels the server call order when the user declines to dial. The result is not checked.
        LoadingDialog.showLoadingDialog(getContext());
        callRequest.callCancel(callSid, CallTraceResult.class,
                new OkHttpCallback<CallTraceResult>() {

                    @Override
                    public void onResponse(HttpResponse<CallTraceResult> response) {
                        LoadingDialog.dismissLoadingDialog();
                        response.response.code();
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        LoadingDialog.dismissLoadingDialog();
                    }
                });
    }

    @Override
    public void callback(int postion, int eventId) {
        // The popup closes before either action. 查看 reveals the picked number. 呼叫 calls its type
        // when the owner may be called, otherwise offers the caller list, or does nothing if there
        // is none.
        hideMobilePop();
        switch (eventId) {
            case R.id.see:
                lookMobile();
                break;
            case R.id.call:
                if (getHouseMobilesResult.is_call_owner) {
                    Mobile mobile = mobileListAdapter.getPositionItem();
                    call(mobile.type);
                } else {
                    if (getHouseMobilesResult.callers == null) {
                        return;
                    }
                    showCallDialog();
                }
                break;
        }
    }

    private void showCallDialog() {
        // Shows one or two caller choices. Two callers show both buttons, one caller hides the
        // second. The dialog is the screen width minus 150 px wide, for example 930 px on a 1080
        // px screen.
        final Dialog dialog = new Dialog(getContext(), R.style.mask_dialog);
        View inflate = View.inflate(getContext(), R.layout.choose_call, null);
        TextView tv_cancel = inflate.findViewById(R.id.tv_cancel);
        TextView tv_first = inflate.findViewById(R.id.tv_first);
        TextView tv_second = inflate.findViewById(R.id.tv_second);
        TextView tv_title = inflate.findViewById(R.id.tv_title);
        tv_title.setText("房源默认拨打“" + getHouseMobilesResult.callers.title + "”电话");
        if (getHouseMobilesResult.callers != null && getHouseMobilesResult.callers.callers != null && getHouseMobilesResult.callers.callers.size() == 2) {
            tv_first.setVisibility(View.VISIBLE);
            tv_second.setVisibility(View.VISIBLE);
            tv_first.setText(getHouseMobilesResult.callers.callers.get(0).name);
            tv_second.setText(getHouseMobilesResult.callers.callers.get(1).name);
        }
        // 针对只有1个拨打人，隐藏另一个显示我的
        if (getHouseMobilesResult.callers != null && getHouseMobilesResult.callers.callers != null && getHouseMobilesResult.callers.callers.size() == 1) {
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
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int width = dm.widthPixels;
        dialog.setContentView(inflate, new LinearLayout.LayoutParams(width - 150, LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 1);
        dialog.show();
    }

    public static void setEditTextInhibitInputSpace(EditText editText) {
        // Drops input that is exactly one space, for example a typed space. Longer pasted text
        // containing spaces passes. setFilters replaces any filters the field already had.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (TextUtils.equals(source, " ")){
                    return "";
                }
                return null;
            }
        };

        editText.setFilters(new InputFilter[]{filter});

    }

    class MyPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE://无任何状态
                    Log.d("phonestate", "xiuxi");
                    if (isCall) {
                        startActivity(new Intent(getContext(), CallTraceActivity.class).putExtra("bundle",bundle));
                        bundle = null;
                        isCall = false;
                    }
                    if(calltracce == 0) {
                        goToTrack(houseInfo);
                        calltracce = 1;
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK://接电话
                    Log.d("phonestate", "guaqi");
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.d("phonestate", "calling");
                    break;
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }
}
