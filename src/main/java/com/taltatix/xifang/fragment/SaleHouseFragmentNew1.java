/*
 * Builds one house search from several sources and shows the results page by page. The four filter
 * panels, the step-by-step community search and the results of started activities all write into
 * mSearchParam, and search() posts it together with mPage. The first refresh runs a fixed chain:
 * GetOrgPermission sets the default org or agent, initOptions loads the option lists and the
 * default sort, and only then does search(true) run. Later refreshes go straight to search(). Row
 * swipes and adapter callbacks fetch per-house permissions and phone lists, start calls and
 * shares, and set flags that MyPhoneStateListener reads when the phone returns to idle.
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
import com.taltatix.xifang.adapter.HouseListAdapter3;
import com.taltatix.xifang.adapter.KfdAdapter;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.activity.HouseAppointActivity;
import com.taltatix.xifang.adapter.TrackTypeListAdapter;
import com.taltatix.xifang.entity.BusinessList;
import com.taltatix.xifang.entity.CommunityList;
import com.taltatix.xifang.entity.DistrictList;
import android.net.Uri;
import com.taltatix.xifang.activity.CommonTrackActivity;
import com.taltatix.xifang.activity.fenxianghaibao.FxhbSingleDetailActivity;
import com.taltatix.xifang.entity.CallResponse;
import com.taltatix.xifang.entity.CallTraceResult;
import com.taltatix.xifang.entity.GetHouseButtonsResult;
import com.taltatix.xifang.entity.LookMobileResponse;
import com.taltatix.xifang.entity.MoneyTypeBean;
import com.taltatix.xifang.utils.CallMobileDialog;
import java.io.Serializable;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import com.taltatix.xifang.activity.CallTraceActivity;
import com.taltatix.xifang.activity.ShareQqActivity;
import com.taltatix.xifang.activity.ShareWbActivity;
import com.taltatix.xifang.activity.ShareWxActivity;
import com.taltatix.xifang.activity.kfd.KfdAddActivity;

/**
 * List page for houses for sale, with four drop-down filters; it implements both adapter callbacks
 * so that row and phone-list events are handled here.
 *
 * Sale-house list fragment whose drop-down filter menu has four tabs (area, house, business,
 * more). Each tab has a panel whose confirm button writes that panel's choices into the search
 * parameters and refreshes the list. Its reset button clears the panel back to its defaults.
 *
 * This fragment shows a house list with a four-tab filter menu, swipe menus per row and an
 * optional picking mode for the host activity.
 *
 * Fragment that lists houses for the "出售" category, with step-by-step pickers (community,
 * building, unit, room) and option filters that feed one shared search parameter object.
 *
 * Fragment for a sale-house list item: phone lookup, calls, follow-up entry and share popups,
 * driven by callbacks from the mobile list and house list adapters.
 *
 * Fragment for the sale-house list. It shares a listing, adds it to a viewing sheet, and dials its
 * contacts, reacting when the call hangs up.
 */
public class SaleHouseFragmentNew1 extends BaseFragment implements MobileListAdapter.EventCallBack,
        HouseListAdapter3.EventCallBack {
    /**
     * Injected by xUtils in onCreateView. It takes the tab titles, the four panels in mPopViews
     * and mDataContentView as its content, and its dismiss listener recolours each tab from that
     * panel's check method.
     */
    @ViewInject(R.id.filter_menu)
    DropDownMenu1 mFilterMenu;
    /**
     * Category sent with every search. The More panel's house-type grid changes it directly, so
     * the choice applies to the next search even before that panel is confirmed. The More reset
     * puts it back to 出售.
     */
    private String mCategory = "出售";
    /**
     * Tab titles in panel order. When the area choices are cleared, tab 0's text is set back to
     * 区域.
     */
    private String[] mFilterHeader = {"区域", "房屋", "业务","更多"};
    private ListView mTypeList;
    TypeFilterAdapter mTypeAdapter;
    //区域两级选择
    private ListView mDistrictList;
    /**
     * The district, business and community adapters fill three columns. Each column has a 'no
     * limit' header at list position 0, so list position n maps to adapter row n - 1.
     */
    AreaFilterDistrictAdapter mDistrictAdapter;
    AreaFilterCommunityAdapter mCommunityAdapter;
    AreaFilterBusinessAdapter mBusinessAdapter;
    //区域上一次点击的是行政区还是小区
    private int mSearchType;

    private ExpandableListView mAreaStoreList;
    AreaStoreListAdapter mAreaStoreListAdapter;
    private ExpandableListView mGroupAgentList;
    GroupAgentListAdapter mGroupAgentListAdapter;
    /**
     * The tab panels in menu order: area, house, business, more. After the first layout,
     * registerEvents sets each one's height to three quarters of the fragment's height.
     */
    private List<View> mPopViews = new ArrayList<>(4);
    /**
     * Content area under the menu. It holds the house list, the empty and no-network images, the
     * refresh layout and the drag sort button, all looked up in init.
     */
    private View mDataContentView;
    /**
     * Floor-range tiles for the house panel. The adapter is built from common options the first
     * time the house tab is used, and is null until then.
     */
    RangListAdapter mFloorListAdapter;

    /**
     * Built once, either from the cached list or from the first non-empty search result; after
     * that it only receives new data through setDataSource.
     */
    public HouseListAdapter3 mListAdapter;
    SwipeMenuListView mHouseListView;

    /**
     * Rows in the same order the adapter shows them. The share, poster and viewing-sheet actions
     * index this list with the row position, so it must stay in step with the adapter.
     */
    private List<GetHouseListResult.HouseInfo> mHouseList = new ArrayList<>();
    /**
     * Houses the host already holds in picking mode, passed in through arguments. Tapping one of
     * them shows a toast instead of selecting it.
     */
    private List<GetHouseListResult.HouseInfo> mSelectedHouses = new ArrayList<>();
    private CommunityPickerAdapter mSearchCommunityAdapter;//搜索楼盘

    /**
     * Null or empty until getDistrictList succeeds. The area tab listener fetches districts only
     * while that is still so.
     */
    private List<District> mDistricts;
    private List<SubArea> mSubAreas;
    private List<SuperArea> mSuperAreas;
    /**
     * Community ids chosen in the area panel, with null meaning none. The first id also scopes the
     * building, unit and room searches, so those searches do nothing until a community is chosen.
     */
    private List<String> mCommunityID;

    private List<Store> mStores;
    private List<StoreGroup> mStoreGroups;
    private List<Agent> mAgents;

    private String mWord;
    private String mSkType;
    private String mOpenStatusType;
    private String mYzType;
    private String mOnlyType;
    private String mRoomCountMin;
    private String mRoomCountMax;
    /**
     * One-based page for the next request. refreshData resets it to 1, and each bottom-scroll load
     * raises it by one before search(false) appends rows.
     */
    private int mPage = 1;
    private int mTotalPage = 1;
    private String mStartAt;
    private String mEndAt;
    private String mKeyType;
    private List<String> mDirection;//朝向
    private String mDateType;
    private String mRoom;
    private String mFloorMin;
    private String mFloorMax;
    private String mHallCountMin;
    private String mHallCountMax;
    private List<String> mZxType;
    private List<String> mScopeStrings;


    private String mNumType;
    /**
     * True until a permission reply carrying source permissions arrives. While it is true, every
     * refresh starts the permission chain instead of searching directly.
     */
    private boolean isFirst=true;

    /**
     * The single request object that every panel writes into. Confirm buttons copy their panel's
     * state here, and search() sends it unchanged apart from the category.
     */
    private HouseSearchParamNew mSearchParam = new HouseSearchParamNew();
    private boolean mIsSearch = false;
    private boolean mIsMoreDeReset = false;
    private boolean mIsMoreDeReset1=false;
    private String initNumType ="编号类型";
    /**
     * Sort choices from common options. The drag button's dialog returns a position in this list,
     * and that entry supplies the order key and direction.
     */
    List<HouseSortBean> selectionList=new ArrayList<>();
    private int mPriceSelectCount = 0;
    private int mMoreSelectCount = 0;
    /**
     * Alias picked in the own-community grid. It is compared with preZylp to decide whether the
     * More panel differs from its default.
     */
    public String mZytl="";
    /** 是否已清除区域选择条件 */
    private boolean mAreaCleared = false;
    /**
     * Sale statuses picked in the business panel. It starts as, and resets to, the single value
     * 流通, which checkYwInput also treats as no input.
     */
    private List<String> mSaleStatus;
    private NoScrollGridView mZxTypeGrid;
    private NoScrollGridView mScopeGrid;

    // 更多功能
    private NoScrollGridView mUsageGrid;
    private NoScrollGridView mDirectionGrid;
    private NoScrollGridView mkeyGrid;
    private NoScrollGridView myzGrid;
    private NoScrollGridView mZylpGrid;
    private RadioButton mCheckRb;
    private NoScrollGridView mOpenStatusGrid;
    private CheckBox cPesonhouse;
    private CheckBox cPublichouse;
    private CheckBox cBuxian;
    private NoScrollGridView mSkGrid;
    private CustomDialog.Builder builder;
    private AlterAdapter alertAdapter;
    /**
     * Announcement dialog. It is kept in a field so that a second batch of alerts does not open
     * another dialog while this one is showing.
     */
    private AlertDialog builder1;
    private ListView alterList;
    private LinearLayout houseLine,lyz;
    private TextView jsselect;
    private TextView fwReset,ywReset,priceReset,areaReset,moreReset,departmentReset;
    private TextView mSpaceTxt;
    private TextView yzname,phone;
    private NoScrollGridView mOnlyGrid;
    private TextView mOrgTxt;
    private NoScrollGridView mHouseTypeGrid;

    // 业务选择功能
    private NoScrollGridView mStatusGrid1;
    private RadioGroup mDepartmentRg;
    /**
     * Set to true only when the payment reply reports a VIP agent, and passed to the poster
     * screen. No path here sets it back to false.
     */
    private boolean isVip;
    /**
     * Read from the yz preference in init. It decides whether the verification row of the business
     * panel is visible.
     */
    private boolean is_yz;
    private boolean mCollect;
    private boolean mPublicHouse;
    private boolean mPersonHouse;
    private boolean mGoodHouse;
    private String contentPluss;
    private String agent;

    // 所属经纪人
    private String org_2;
    private ObjectSingleListAdapter1 mSkAdapter;
    private ObjectSingleListAdapter1 mYzAdapter;//业主
    private ObjectSingleListAdapter1 mZylpAdapter;//自有楼盘
    private ObjectSingleListAdapter1 mKeyAdapter;//钥匙
    private ObjectSingleListAdapter1 mHouseTypeAdapter;//房源类型
    private OptionSingleListAdapter2 mRoomGridAdapter;
    OptionSingleListAdapter2 mOnlyListAdapter;
    OptionMultiListAdapter1 mZxTypeListAdapter;
    OptionMultiListAdapter1 mScopeListAdapter;
    OptionMultiListAdapter1 mStatusListAdapter;
    private OptionSingleListAdapter mOpenStatusListAdapter;
    OptionMultiListAdapter1 mStatusListAdapter1;
    OptionMultiListAdapter1 mDirectionListAdapter;
    private TextView mAgentTxt;
    private TextView mSelectCommunityTxt;
    private TextView mSelectDepartmentTxt;
    private TextView department;
    private SortSelectionDialog selectionDialog;
    private ImageView iv_sort;


    /**
     * Last phone-list reply. The call action reads is_call_owner and the callers list from it, and
     * showCallDialog builds its buttons from it.
     */
    private GetHouseMobilesResult getHouseMobilesResult;
    private List<Mobile> contacts;
    private UserInfo userInfo;
    private OrgPermission orgPermission;
    private OrgPermission.SourcePermission sourcePermission;
    /**
     * Permissions of the row whose swipe menu was opened last. It is cleared before each fetch, so
     * the menu actions return false until the reply arrives.
     */
    private HouseButton positionHouseButton;
    private List<Mobile> positionHouseMobiles;
    /**
     * Row that the last swipe menu or phone action refers to. Calls, revealed numbers, follow-ups
     * and appointments all act on this house.
     */
    GetHouseListResult.HouseInfo houseInfo;
    /**
     * Data for the call-trace screen. It is built when a call request succeeds and used once when
     * the phone next goes idle, after which it is set to null.
     */
    private Bundle bundle;
    /**
     * 调用接口
     */
    private AnnouncementRequest announcementRequest;
    private CallRequest callRequest;
    private OrganizationRequest mOrganizationRequest;
    /** 请求接口 */
    private CommonRequest mCommonRequest;
    private HouseRequest mHouseRequest;
    private CommunityRequest mCommunityRequest;
    private SettingNetRequest mSettingNetRequest;
    private KfdRequest kfdRequest;
    private KfdAdapter kfdAdapter;
    private KfdParam kfdParam = new KfdParam();
    private List<KfdEntity.Data> datas = new ArrayList<>();

    private TelephonyManager manager;           //获取通信服务
    private MyPhoneStateListener listener;

    @ViewInject(R.id.searchlp)
    TextView searchlp;
	/**
	 * Category of the request in flight, handed to the list adapter together with the rows.
	 */
	private String adapterCategory;//标示出是切换的类别中的哪一个
    //小区搜索框
    private ClearEditText mCommunityEdt;
    private ListView mSearchCommunityList;//相关小区列表

    /**
     * The last community, building and unit chosen in the step search. A text change equal to the
     * chosen name returns early, so filling a box from a pick does not reopen the result list.
     */
    private Community selectCommunity;
    private SearchReppleResult.Data selectRepple;//栋搜索
    private SearchReppleResult.Data selectUnit;//单元搜索

    private PopupWindow mRangeWindow;
    /**
     * Default agent id from the permission reply. The business reset restores it, and checkYwInput
     * treats an agent equal to it as no input.
     */
    private String defaultAgentId;

    /**
     * Default org list from the permission reply. It is the same list object as the initial
     * mOrgIds, which is what checkYwInput's reference comparison relies on.
     */
    private List<String> defaultOrgIds;
    private EditText highArea,lowArea,highPrice;
    /**
     * Next-page URL from the last reply. When it is null or empty, the bottom-scroll handler shows
     * the finished footer instead of loading more.
     */
    private String nextPageUrl;


    /** 列表相关 */
    private PullToRefreshLayout swipeRefreshLayout;

    /**
     * Shared single-choice dialog. Its listener sets the text of the view that opened it and then
     * branches on that view's id to store the alias.
     */
    private ValuePairSelectorDialog mValuePairDialog;

    /**
     * Alias from typeObjects. It is set by the type dialog or the org picker's result, copied into
     * the search on the business confirm, and reset to open_agent_id.
     */
    private String mOpenWay="open_agent_id";    //公开到（共享范围）
    private List<String> mOrgIds = new ArrayList<>();
    private List<String> orgIdForAgent = new ArrayList<>();
    private String mAgentId;

    private String csid;
    /**
     * Server option lists used by the grids, dialogs and sort. It is null until fetched, or read
     * back from preferences when if_change_config is false, and several listeners fetch it when it
     * is null.
     */
    CommonOptions mCommonOptions;
    private RadioButton mWeiHuRb;
    private RadioButton mOpenRb;
    private EditText mEdtOwnerName,mEdtOwnerTell,mEdtFloor,mEdtUnit,mEdtDoor,mEdtRidgepole;
    private PopupWindow mAppointPopupWindow;
    private Bundle mAppointBundle;
    private EditText mWordEdt;
    EditText mMinEdt,mMaxEdt;
    private EditText mMinFloorEdt,mMaxFloorEdt;
    private View mOptionView;
    OptionsDialog mOptionsDialog;


    //是否是公司
    private boolean ifCompany;

    //VR房单
    private int mVrHouse=0;
    private ShareEntity.DataBean shareBean;
    private PopupWindow popWindowShare;
    private PopupWindow popWindowKfd;
    /**
     * Poster templates collected by getNewHb and passed as a whole to the poster screen.
     */
    private List<FxUrlBean> singleBeanList = new ArrayList<>();
    //电话号码列表
    ListView mobileListView;
    MobileListAdapter mobileListAdapter;
    /**
     * Set from if_trace when the dial button of the number dialog is pressed. A value of 0 makes
     * the next idle state open the follow-up screen once, after which the value returns to 1.
     */
    private int calltracce = 1;  //0为正在通话  1为挂断
    /**
     * True after a call request is placed, either as a two-way callback or after dialling the
     * caller number. The next idle state opens the call-trace screen and clears the flag.
     */
    private boolean isCall = false;
    PopupWindow mobilePopupWindow;
    /**
     * Choices for the business panel's type field: opener and verifier, plus maintainer when
     * Constent.isShowWeiHuRen is set. The aliases are the openWay values sent to the server.
     */
    List<BaseObject> typeObjects=new ArrayList<>();
    private HbPicEntity.Data pData;
    private String isSelectedSingle;
    //是否已经查询过合伙人信息了
    private boolean hasGetAnnouncement=false;
    /**
     * Ids of every alert passed to showAleterDiolog2. They are all sent back when the dialog is
     * dismissed, and the list is not cleared after sending.
     */
    private List<Integer> announcementId=new ArrayList<>();    //合伙人公告的id

    /**
     * Own-community default taken from common options: the 是 alias when main_community_default is
     * set, otherwise empty. checkMoreInput counts the panel as unchanged while mZytl equals it.
     */
    private String preZylp = "";
    private PayRequest payRequest;
	//当前搜索列表展示的层级：0小区，1楼栋，2单元，3房间
	private int index = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sale_house, container, false);
        // Binds the @ViewInject fields, mFilterMenu and searchlp, to views in this layout. Both
        // are null before this call.
        x.view().inject(this,view);
        return view;
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cached rows appear before any request returns, so the list is not blank while the
        // permission and option chain runs.
        getCachedHouses();

        //开启刷新
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // Starts the refresh cycle once the posted runnable runs after this setup. The
                // refresh listener in registerEvents waits 200 ms and then calls refreshData.
                swipeRefreshLayout.refresh();
            }
        });
    }


    @Override
    public void onResume() {
        LogUtil.i("onResume","------onResume");
        // Clears the once-only guard of getAnnouncement for this resume.
        hasGetAnnouncement=false;
        // Call-state events reach MyPhoneStateListener only between this registration and the
        // LISTEN_NONE call in onPause.
        manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtil.i("onPause","------onPause");
        manager.listen(listener, PhoneStateListener.LISTEN_NONE);
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.i("onHiddenChanged","------hidden="+hidden);
        // An open drop-down panel is closed whenever the fragment is hidden.
        if(hidden){
            mFilterMenu.closeMenu();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch reads extras from the intent, so a result without an intent is ignored
        // whatever its code.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            // Back from the detail screen, started as request 1. Result codes 2 and 3 both reload
            // the list, and other codes leave it as it is.
            case 1:
                if (resultCode == 2) {
                    swipeRefreshLayout.refresh();
                } else if (resultCode == 3) {
                    swipeRefreshLayout.refresh();

                }
                break;
            // Result of SearchHouseActivity1, started from searchlp. Each of name, building, unit
            // and door overwrites its search field, and an empty value sets the field to null. The
            // returned set therefore replaces the old one instead of merging with it, and the list
            // reloads.
            case 6://小区选择返回
                if (resultCode == 2) {
                    csid=data.getStringExtra("csid");
                    String communityName=data.getStringExtra("name");
                    if(!TextUtils.isEmpty(communityName)) {
                        mSearchParam.communityName=communityName;
                        searchlp.setText(mSearchParam.communityName);
                    }else{
                        mSearchParam.communityName=null;
                        searchlp.setText(null);
                    }
                    String ridgepole=data.getStringExtra("repple");
                    if(!TextUtils.isEmpty(ridgepole)){
                        mSearchParam.ridgepole=ridgepole;
                    }else{
                        mSearchParam.ridgepole=null;
                    }
                    String unit=data.getStringExtra("unit");
                    if(!TextUtils.isEmpty(unit)){
                        mSearchParam.unity=unit;
                    }else{
                        mSearchParam.unity=null;
                    }
                    String door=data.getStringExtra("door");
                    if(!TextUtils.isEmpty(door)){
                        mSearchParam.doorName=door;
                    }else{
                        mSearchParam.doorName=null;
                    }
                    swipeRefreshLayout.refresh();
                }
                break;
            // Number-type popup. It stores the type and word without searching; they reach the
            // request only when the business panel is confirmed.
            case 22://编号弹窗选择状态返回
                if(resultCode==1){
                    mIsMoreDeReset1=false;
                    mNumType = data.getStringExtra("type");
                    mWord = data.getStringExtra("word");
                    if(TextUtils.isEmpty(mWord)) {
                    }

                }
                break;
            // Result of HouseDepActivity1, started as request 66. The returned way alias is looked
            // up in typeObjects and that entry's name becomes the type label.
            case 66://共享到选择返回
                if(resultCode==1) {
                    LogUtil.i("debug","ddddd");
                    mOpenWay = data.getStringExtra("way");
                    for(BaseObject baseObject:typeObjects){
                        if(mOpenWay.equals(baseObject.alias)){
                            jstype.setText(baseObject.name);
                            break;
                        }
                    }

                    // The orgs, agent and label change only when at least one org id comes back.
                    // An empty or missing list keeps the previous choice.
                    List<String> strings = (List<String>) data.getStringArrayListExtra("orgid");
                    if(strings!=null&&strings.size()!=0) {
                        mOrgIds = strings;
                        mAgentId=data.getStringExtra("agentid");
                        org_2 = data.getStringExtra("org");
                        agent = data.getStringExtra("agent");
                        // The label is 'org/agent'; for example org X with agent Y gives 'X/Y',
                        // and with no agent only the org name is shown.
                        String str_xq = "";
                        str_xq += org_2;
                        if(!TextUtils.isEmpty(agent)) {
                            str_xq += "/" + agent;
                        }
                        if(!TextUtils.isEmpty(str_xq)) {
                            jsselect.setText(str_xq);

                            // Picking an org or agent drops the 我的房源 scope. With that scope set,
                            // setYwPrarm would replace the chosen org and agent with the user's
                            // own id.
                            if (mScopeStrings.contains("我的房源")) {
                                mScopeStrings.remove("我的房源");
                                mScopeListAdapter.notifyDataSetChanged();
                            }
                        } else
                            jsselect.setText((String) null);
                    }
                }
                break;
            // Requests 77, 88 and 99 each fill one of the three number fields and blank the other
            // two, so only one kind of number search is pending. Like request 22, they are applied
            // only on the business confirm, and the result code is not checked.
            case 77://房源编号返回，编号列表传递编号
                mWord = data.getStringExtra("word");
                mNumType = "房源编号";
                housenum.setText(mWord);
                yzname.setText(null);
                phone.setText(null);
                break;
            case 88://业主姓名返回 mWord 名字
                mWord = data.getStringExtra("word");
                mNumType = "业主姓名";
                housenum.setText(null);
                yzname.setText(mWord);
                phone.setText(null);
                break;
            case 99://业主手机返回
                mWord = data.getStringExtra("word");
                mNumType = "业主手机号";
                housenum.setText(null);
                yzname.setText(null);
                phone.setText(mWord);
                break;
        }
    }

    private ImageView mNoWifi, mEmptyView;


    private void getCachedHouses() {
        //先加载缓存的房源列表
        String cacheStr = PreferenceUtils.readStrConfig("sale_house_cache", getContext());
        if (!TextUtils.isEmpty(cacheStr)) {
            // A parse result of null, or one without house rows, is ignored, and the list stays
            // empty until the first search returns.
            GetHouseListResult cacheData = GsonUtil.jsonToObject(GetHouseListResult.class, cacheStr);
            if (cacheData != null && cacheData.getHouseinfo() != null) {
                mHouseList = cacheData.getHouseinfo();
                // The adapter is created here only when none exists yet. Later searches reuse it
                // through setDataSource.
                if (mListAdapter == null) {
                    mListAdapter = new HouseListAdapter3(getContext(), cacheData.getHouseinfo(), mCategory);
                    mListAdapter.setEventCallBack(this);
                    mHouseListView.setAdapter(mListAdapter);
                }
                // The refresh layout pulls on the view registered here, so the visible list must
                // be the one registered.
                swipeRefreshLayout.setRefreshView(mHouseListView);
            }
        } else {
            //没有缓存数据时，也没有网络，才显示NoWifi
            if (!CommonUtils.checkNet(getContext())) {
                mNoWifi.setVisibility(View.VISIBLE);
                // With neither cache nor network, the no-network image becomes both the visible
                // view and the pull target.
                swipeRefreshLayout.setRefreshView(mNoWifi);
            }
        }
    }

    public void refreshData() {
        // Hides the no-network image whenever a connection exists at refresh time.
        if (OkHttpUtil.checkNet(getContext())) {
            mNoWifi.setVisibility(View.GONE);
        }
        mPage = 1;
        // Until permissions load, GetOrgPermission runs first. Each of its callbacks calls
        // initOptions, which ends in search(true). A failed or incomplete permission reply leaves
        // isFirst true, so the next refresh asks for permissions again.
        if (isFirst) {
            try {
                GetOrgPermission();
            } catch (Exception e) {

            }
        } else {
            search(true);
        }

        // Scrolls the list back to the top before the new results arrive.
        mHouseListView.setSelection(0);
    }

    @Override
    protected void init() {
        mNumType = "房源编号";
        //获取通信服务
        manager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        //创建一个通信PhoneStateListener
        listener = new MyPhoneStateListener();
        // Saved user. Its id becomes the agent filter when the permission is agent-level or when
        // the 我的房源 scope is chosen, and its name fills the agent label.
        userInfo = PreferenceUtils.readObjectConfig("user_info", getContext(), UserInfo.class);
        is_yz = PreferenceUtils.readBoolConfig("yz", getContext(),false);


        //刚进来默认状态为流通
        mSaleStatus = new ArrayList<>();
        // The first search uses the same values the panels show as defaults: sale status 流通, the
        // opener share scope and org 不限.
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
        callRequest = new CallRequest(getContext());
        mOrganizationRequest = new OrganizationRequest(getContext());
        mCommunityRequest = new CommunityRequest(getContext());
        payRequest = new PayRequest(getContext());


        // Cached options are reused only when if_change_config reads false. A missing flag reads
        // as true, so the options are fetched again.
        if (!PreferenceUtils.readBoolConfig("if_change_config", getContext(), true)) {
            mCommonOptions = PreferenceUtils.readObjectConfig("common_option", getContext(), CommonOptions.class);
        }

        // The list, empty image, no-network image and refresh layout all live in this inflated
        // view, which the filter menu later takes as its content.
        mDataContentView = LayoutInflater.from(getContext()).inflate(R.layout.source_content_layout, null);
        mHouseListView = mDataContentView.findViewById(R.id.list);
        mHouseListView.initBottomView();
        mEmptyView = mDataContentView.findViewById(R.id.empty);

        DragContainerLayout dc_layout = (DragContainerLayout) mDataContentView.findViewById(R.id.dc_layout);

        iv_sort = mDataContentView.findViewById(R.id.img_ask_for_leave);
        // The drag button opens the sort dialog only after initOptions has filled selectionList
        // and built selectionDialog. Earlier taps only log.
        dc_layout.setDragImageListener(new DragContainerLayout.DragImageClickListener() {
            @Override
            public void onClick() {
                if (selectionList == null || selectionList.size() <= 0) {
                    LogUtil.e("xxx", "111");
                } else {
                    if (selectionDialog == null) {
                        LogUtil.e("xxx", "2222");
                    } else {
                        selectionDialog.OnClick(new SortSelectionDialog.MyOnClickListener() {
                            @Override
                            public void select(int mPos) {
                                selectionDialog.dismiss();
                                HouseSortBean houseSortBean = selectionList.get(mPos);
                                // The chosen key and direction replace the current sort, and
                                // refreshData reloads from page 1.
                                mSearchParam.order = houseSortBean.key;
                                mSearchParam.direction_x = houseSortBean.value;
                                refreshData();
                            }
                        });
                        selectionDialog.show();
                    }
                }
            }
        });

        mNoWifi = mDataContentView.findViewById(R.id.nowifi);
        swipeRefreshLayout = mDataContentView.findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setRefreshView(mHouseListView);


        // create a MenuCreator 滑动出的列表 item
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            // Every row gets the same two swipe actions, each 80 dp wide. Index 0 is the call
            // action and index 1 is the appointment action in the menu click handler.
            @Override
            public void create(SwipeMenu menu) {
                // create "callState" item
                SwipeMenuItem callItem = new SwipeMenuItem(
                        getContext());
                // set item background
                callItem.setBackground(getResources().getDrawable(R.drawable.bg_slidinggreen));
                // set item width
                callItem.setWidth(DisplayUtil.dip2px(getContext(), 80));
                // set item title
                callItem.setTitle("打电话");
                // set item title fontsize
                callItem.setTitleSize(15);
                // set item title font color
                callItem.setTitleColor(Color.WHITE);
                //set icon
                callItem.setIcon(R.mipmap.phone_white);
                // add to menu
                menu.addMenuItem(callItem);

                // create "appoint" item
                SwipeMenuItem appointItem = new SwipeMenuItem(
                        getContext());
                // set item background
                appointItem.setBackground(new ColorDrawable(Color.parseColor("#FF7676")));
                // set item width
                appointItem.setWidth(DisplayUtil.dip2px(getContext(), 80));
                // set item title
                appointItem.setTitle("预约");
                // set item title fontsize
                appointItem.setTitleSize(15);
                // set item title font color
                appointItem.setTitleColor(Color.WHITE);
                //set icon
                appointItem.setIcon(R.mipmap.schedule_white);
                // add to menu
                menu.addMenuItem(appointItem);

            }
        };

// set creator
        mHouseListView.setMenuCreator(creator);
        // swipe direction: left
        mHouseListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

        // Inflates the four panels and hands them to the menu. The later listeners attach to the
        // widgets created here.
        initFilterView();

        // These three requests run independently of the list. They only fill state used later by
        // alerts, the poster screen and the VIP flag.
        this.getAnnouncement();
        this.getNewHb();
        this.getPay();
    }

    private void getNewHb() {
        // Creates a new PayRequest, replacing the one init made just before.
        payRequest = new PayRequest(getContext());
        payRequest.getNewPics(HbPicEntity.class, new OkHttpCallback<HbPicEntity>() {
            @Override
            public void onResponse(HttpResponse<HbPicEntity> response) throws IOException {
                // Each poster template keeps its VIP flag and its two image URLs, one with house
                // info and one without. Templates are appended to singleBeanList without clearing
                // it first.
                if (response.response.code() == 200) {
                    pData = response.result.data;
                    if (pData != null) {
                        for (HbPicEntity.Data.PicCommon p : pData.source_single) {
                            FxUrlBean singleImgBeanjr = new FxUrlBean();
                            singleImgBeanjr.isVip = p.isVip;
                            singleImgBeanjr.hasinfourl = p.info_url.has_info;
                            singleImgBeanjr.noinfourl = p.info_url.no_info;
                            singleBeanList.add(singleImgBeanjr);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    //拉取公告弹窗
    private void getAnnouncement() {
        // Runs at most once per resume. The flag is set before the request goes out, so a failed
        // request is not retried until onResume clears the flag.
        if (hasGetAnnouncement) {
            return;
        }
        // The request object is created lazily, and only while the fragment has a context.
        if (announcementRequest == null && getContext() != null) {
            announcementRequest = new AnnouncementRequest(getContext());
        }
        hasGetAnnouncement = true;
        announcementRequest.getAnnouncement(Announcemen.class, new OkHttpCallback<Announcemen>() {
            @Override
            public void onResponse(HttpResponse<Announcemen> response) {
                if (response.response.code() == 200) {
                    Announcemen astr = response.result;
                    // Only the view-mobile alerts are shown. A missing or empty list shows
                    // nothing.
                    if (astr.view_mobile_alerts != null && astr.view_mobile_alerts.size() > 0)
                        showAleterDiolog2(astr.view_mobile_alerts);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    private void showAleterDiolog2(List<Announcemen.AlterPopup> mDates) {
        // Ids are collected even when a dialog is already open, so they are reported together on
        // its next dismiss.
        for (Announcemen.AlterPopup announcemnt : mDates) {
            announcementId.add(announcemnt.id);
        }
        if (builder1 != null && builder1.isShowing()) {
            return;
        }
        // Without a context, the method returns before any dialog is built. The check runs on API
        // 17 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getContext() == null) {
                return;
            }
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_alert, null);
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getContext(), R.style.AnnouncementDialog);
        // The dialog is shown first, and setContentView on its window then replaces the default
        // layout with the alert list.
        builder1 = builder.create();
        builder1.show();
        alterList = view.findViewById(R.id.list_alert);
        alertAdapter = new AlterAdapter(mDates, getContext());
        ImageView alterClose = view.findViewById(R.id.iv_alter_close);
        alterList.setAdapter(alertAdapter);
        builder1.getWindow().setContentView(view);
        Window dialogWindow = builder1.getWindow();
        // The alert dialog is placed at the top of the screen with its own window animation.
        dialogWindow.setGravity(Gravity.TOP);
        dialogWindow.setWindowAnimations(R.style.announceDialogWindowAnim);
        alterClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder1.dismiss();
            }
        });
        // Dismissing the dialog, by the close button or otherwise, reports every collected id
        // through closeAnnouncement.
        builder1.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (announcementId.size() != 0) {
                    closeAnnouncement(announcementId);
                }
            }
        });
    }

    private void closeAnnouncement(List<Integer> announcementIds) {
        if (announcementRequest == null) {
            announcementRequest = new AnnouncementRequest(getContext());
        }
        // Posts the ids and ignores the reply, whether it succeeds or fails.
        announcementRequest.postAnnouncement(announcementIds, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                response.response.code();
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    private void initOptions() {
        // Last step of the startup chain. It loads common options, fills the house-tab grids, the
        // sort list and the own-community default, then runs the first search. The token comes
        // from preferences and is empty when missing.
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> response) {

                LoadingDialog.dismissLoadingDialog();

                // A non-200 reply or empty body shows a network error and ends the refresh, leaving
                // the filters and search untouched.
                if (response.response.code() != 200 || response.result == null) {
                    // A non-200 reply or an empty body shows a network error, ends the refresh
                    // animation and returns without searching.
                    AlertToast(R.string.network_error);
                    swipeRefreshLayout.refreshFinish();
                    return;
                }
                if (getContext() != null) {
                    // Options are cached for later launches, which reuse them when
                    // if_change_config is false.
                    PreferenceUtils.writeObjectConfig("common_option", response.result, getContext());
                }

                mCommonOptions = response.result;

                //价格
                mPriceGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.source_sale_price_upgrade, "万");
                mPriceGridView.setAdapter(mPriceGridAdapter);

                //单价
                mPriceUnitGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.source_sale_price_single, "k");
                mPriceUnitGridView.setAdapter(mPriceUnitGridAdapter);

                //室
                mRoomGridAdapter = new OptionSingleListAdapter2(getContext(), mCommonOptions.options.room_range);
                mRoomRangeGridView.setAdapter(mRoomGridAdapter);

                //面积
                mAreaGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.arch_square_range, "㎡");
                mAreaGridView.setAdapter(mAreaGridAdapter);


                // Sale sort options. A missing list leaves selectionList and the current order
                // unchanged.
                List<HouseSortBean> source_order = mCommonOptions.source_order.sale;
                if (source_order != null) {
                    // Sort options replace whatever selectionList held before.
                    selectionList.clear();
                    selectionList.addAll(source_order);
                }
                // Without an activity the sort dialog cannot be built, so the method stops here
                // and no search runs.
                if (getActivity() == null)
                    return;
                // The first sort option becomes the default order and direction of the search.
                if (source_order != null && source_order.size() > 0) {
                    mSearchParam.order = source_order.get(0).key;
                    mSearchParam.direction_x = source_order.get(0).value;
                }

                // main_community_default selects 是 (index 1) or 不限 (index 0) in the own-community
                // grid. The resulting alias goes into the search, preZylp and mZytl, so
                // checkMoreInput starts out reporting no change.
                if (mCommonOptions.options.main_community_default) {
                    mZylpAdapter.updateStatusUI(1);
                    mSearchParam.main_community_search = mZylpAdapter.getSelectedObject().alias;
                    preZylp = mZylpAdapter.getSelectedObject().alias;
                } else {
                    mZylpAdapter.updateStatusUI(0);
                    mSearchParam.main_community_search = "";
                    preZylp = "";
                }
                mZytl = preZylp;


                // The sort dialog is rebuilt on each options load, over the refreshed
                // selectionList.
                selectionDialog = new SortSelectionDialog(getActivity(), selectionList).builder();

                search(true);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LoadingDialog.dismissLoadingDialog();
                AlertToast(R.string.network_error);
                swipeRefreshLayout.refreshFinish();
            }
        });
    }

    // 房屋条件选择功能
    private EditText lowPrice;

    private void initFilterView() {
        // 区域
        View view1= LayoutInflater.from(getContext()).inflate(R.layout.house_community_filter_layout, null);
        mWordEdt = view1.findViewById(R.id.edt_search_word);
        // Spaces typed alone are dropped from the search word. Every change rechecks the area
        // panel's reset label.
        setEditTextInhibitInputSpace(mWordEdt);
        mWordEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkCommunityInput();
            }
        });

            // The number-type picker uses cached options, or first fetches them behind a loading
            // dialog and caches them.
            final TextView txtType = view1.findViewById(R.id.txt_num_type);
            txtType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mValuePairDialog.setTitle("编号类型");
                    mValuePairDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
                    if (mCommonOptions != null) {
                        mValuePairDialog.setOptionData(mCommonOptions.options.getSourceNumType(),
                                view);
                    } else {
                        LoadingDialog.showLoadingDialog(getContext());
                        String token = PreferenceUtils.readStrConfig("token",
                                getContext(), "");
                        mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                            @Override
                            public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                                LoadingDialog.dismissLoadingDialog();
                                if (httpResponse.response.code() == 200 && httpResponse.result != null) {
                                    PreferenceUtils.writeObjectConfig("common_option", httpResponse.result, getContext());
                                    mCommonOptions =  httpResponse.result;
                                    mValuePairDialog.setOptionData(mCommonOptions.options.getSourceNumType(),
                                            view);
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

            mDistrictList = view1.findViewById(R.id.list_district);
            mBusinessList = view1.findViewById(R.id.list_business);
            mCommunityList = view1.findViewById(R.id.list_community);
            mOptionView = view1.findViewById(R.id.layout_option);
            mSearchCommunityList = view1.findViewById(R.id.list_searched_community);
            mCommunityEdt = view1.findViewById(R.id.edt_community_name);
            mEdtRidgepole = view1.findViewById(R.id.edt_ridgepole);
            mEdtUnit = view1.findViewById(R.id.edt_unit);
            mEdtFloor = view1.findViewById(R.id.edt_floor);
            mEdtDoor = view1.findViewById(R.id.edt_door);
            mSelectCommunityTxt = view1.findViewById(R.id.txt_communities);
            TextView txtAreaConfirm = view1.findViewById(R.id.txt_confirm);
            areaReset = view1.findViewById(R.id.txt_reset);
            // Area confirm copies only the district, business and community ids into the search,
            // then reloads and closes the menu. The building, unit and door boxes are not read
            // here.
            txtAreaConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setCommunityPrarms();
                    mIsSearch = true;
                    swipeRefreshLayout.refresh();//刷新一下
                    mFilterMenu.closeMenu();
                }
            });


            // The reset button doubles as cancel. With nothing entered it only closes the menu,
            // and its label then reads 取消. Otherwise it clears the ids, unselects the districts,
            // hides the lower columns and writes the cleared ids into the search without
            // reloading.
            areaReset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSelectCommunityTxt.setVisibility(View.GONE);
                    if(!checkCommunityInput()){
                        mFilterMenu.closeMenu();
                    } else {
                        mAreaCleared = true;
                        mDistrictID = null;
                        mBussinessID = null;
                        mCommunityID = null;
                        index = -1;
                        //全部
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
                        // Rechecking relabels the button to match whatever is still entered in the
                        // text boxes.
                        checkCommunityInput();
                    }
                }
            });
            // Each column gets a 'no limit' header in its own background colour, matching the
            // colour the click handlers restore. The headers take position 0 in every column.
            ViewGroup.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
            textView.setLayoutParams(layoutParams);
            textView.setBackgroundResource(R.color.line2);
            textView.setTextSize(15);
            textView.setTextColor(getResources().getColor(R.color.txtcolor));
            int p = DisplayUtil.dip2px(getContext(), 10);
            textView.setPadding(p, p, 0, p);
            String text = getString(R.string.no_limit);
            textView.setText(text);

            TextView textView1 = new TextView(getContext());
            textView1.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
            textView1.setLayoutParams(layoutParams);
            textView1.setBackgroundResource(R.color.wb_xxfont);
            textView1.setTextSize(15);
            textView1.setTextColor(getResources().getColor(R.color.txtcolor));
            textView1.setPadding(p, p, 0, p);
            textView1.setText(text);

            TextView textView2 = new TextView(getContext());
            textView2.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
            textView2.setLayoutParams(layoutParams);
            textView2.setBackgroundResource(R.color.white);
            textView2.setTextSize(15);
            textView2.setTextColor(getResources().getColor(R.color.txtcolor));
            textView2.setPadding(p, p, 0, p);
            textView2.setText(text);

            // Header views are added before any adapter is set on these lists.
            mDistrictList.addHeaderView(textView);
            mBusinessList.addHeaderView(textView1);
            mCommunityList.addHeaderView(textView2);

        mPopViews.add(view1);
        //房屋
        View view2 = LayoutInflater.from(getContext()).inflate(R.layout.house_filter_price, null);
        mPriceGridView =  view2.findViewById(R.id.gv_housePrice);
        mPriceUnitGridView =  view2.findViewById(R.id.gv_houseunitPrice);
        lowPrice =  view2.findViewById(R.id.lowPrice);
        highPrice =  view2.findViewById(R.id.highPrice);
        lowUnitPrice =  view2.findViewById(R.id.unitlowPrice);
        highUnitPrice =  view2.findViewById(R.id.uinthighPrice);
        priceReset =  view2.findViewById(R.id.txt_reset);
        TextView txt_confirm =  view2.findViewById(R.id.txt_confirm);
        TextView txt_unit =  view2.findViewById(R.id.txt_unit);
        txt_unit.setText("万");
        priceReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!checkPriceInput()){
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
        txt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (setPricePrarms()) {
                    mFilterMenu.closeMenu();
                    mIsSearch = true;
                    swipeRefreshLayout.refresh();//刷新一下
                }
            }
        });

        View fwView = LayoutInflater.from(getContext()).inflate(R.layout.house_filter_fw, null);
        // view2 is not one of the menu's pop views: these assignments replace its price widgets, and
        // the 房屋 tab's fwView holds the price fields and grids.
        mPriceGridView =  fwView.findViewById(R.id.gv_housePrice);
        // The house panel's fields replace the earlier ones. setfwPrarms, checkfwInput and the
        // price watchers all read these widgets.
        mPriceUnitGridView =  fwView.findViewById(R.id.gv_houseunitPrice);
        lowPrice =  fwView.findViewById(R.id.lowPrice);
        highPrice =  fwView.findViewById(R.id.highPrice);
        lowUnitPrice =  fwView.findViewById(R.id.unitlowPrice);
        highUnitPrice =  fwView.findViewById(R.id.uinthighPrice);
        TextView txtUnit =  fwView.findViewById(R.id.txt_unit);
        txtUnit.setText("万");
        mRoomRangeGridView =  fwView.findViewById(R.id.gv_roomRange);
        mAreaGridView =  fwView.findViewById(R.id.gv_houseArea);
        mDirectionGrid=fwView.findViewById(R.id.gv_direction);
        mFloorGrid=fwView.findViewById(R.id.gv_floor);
        mMinFloorEdt=fwView.findViewById(R.id.edt_min_floor);
        mMaxFloorEdt=fwView.findViewById(R.id.edt_max_floor);

        fwReset=fwView.findViewById(R.id.txt_reset);
        TextView fwConfirm =  fwView.findViewById(R.id.txt_confirm);
        // House confirm validates and copies the room, area, direction, floor and price fields.
        // When validation shows a toast, the menu stays open and no search runs.
        fwConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.i("wangbo","yyyy");
                if(setfwPrarms()){
                    mFilterMenu.closeMenu();
                    mIsSearch = true;
                    swipeRefreshLayout.refresh();//刷新一下
                }
            }
        });
        // Reset clears every house-panel choice and typed range, writes the empty values into the
        // search without reloading, and relabels the button. With nothing entered it only closes
        // the menu.
        fwReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!checkfwInput()){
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
                    mDirection=null;
                    mArchsqureRange = null;
                    mRoom = null;
                    if (mFloorListAdapter != null) {
                        mFloorListAdapter.updateUI(-1);
                    }
                    mFloorRange = null;
                    mMinFloorEdt.setText(null);
                    mMaxFloorEdt.setText(null);
                    // setfwPrarms runs on the cleared fields, so it passes validation and stores
                    // nulls in every house filter.
                    setfwPrarms();
                    AlertToast("已重置条件");
                    checkfwInput();
                }
            }
        });
        mPopViews.add(fwView);

        //业务

        View ywView = LayoutInflater.from(getContext()).inflate(R.layout.yw_filter_layout, null);
        jstype =  ywView.findViewById(R.id.jstype);
        jsselect =  ywView.findViewById(R.id.jsselect);
        housenum =  ywView.findViewById(R.id.housenum);
        yzname =  ywView.findViewById(R.id.yzname);
        phone =  ywView.findViewById(R.id.phone);
        mStatusGrid1 =  ywView.findViewById(R.id.gv_status);
        mScopeGrid =  ywView.findViewById(R.id.gv_scope);
        mSkGrid =  ywView.findViewById(R.id.gv_sk);
        mOnlyGrid =  ywView.findViewById(R.id.gv_only);
        mkeyGrid = ywView.findViewById(R.id.gv_key);
        myzGrid = ywView.findViewById(R.id.gv_yz);
        lyz = ywView.findViewById(R.id.lyz);
        // The verification row is shown only when the yz preference is set.
        if (is_yz) {
            lyz.setVisibility(View.VISIBLE);
        } else {
            lyz.setVisibility(View.GONE);
        }
        ywReset =  ywView.findViewById(R.id.txt_reset);
        TextView ywConfirm =  ywView.findViewById(R.id.txt_confirm);
        // Fixed scope labels. setYwPrarm and the scope click handler match these exact strings, so
        // renaming one changes the search.
        List<String> scopes = new ArrayList<>();
        scopes.add("全部");
        scopes.add("公共盘");
        scopes.add("房源本");
        scopes.add("我的房源");
        mScopeListAdapter = new OptionMultiListAdapter1(getContext(), scopes);
        mScopeGrid.setAdapter(mScopeListAdapter);
        // Starts with 全部 selected, matching the 全部 entry added to mScopeStrings below.
        mScopeListAdapter.updateUI(0);
        if (mScopeStrings == null) {
            mScopeStrings = new ArrayList<>();
        }
        mScopeStrings.add("全部");
        // The aliases are the openWay values the server receives; 开盘人 maps to the default
        // open_agent_id.
        BaseObject baseObject1 = new BaseObject(1, "开盘人", "open_agent_id");
        BaseObject baseObject2 = new BaseObject(2, "核盘人", "verify_agent_id");
        BaseObject baseObject3 = new BaseObject(3, "维护人", "protector_agent_id");
        typeObjects.add(baseObject1);
        typeObjects.add(baseObject2);
        if (Constent.isShowWeiHuRen){
            typeObjects.add(baseObject3);
        }
        // The key, verification and survey grids each put 不限 first with a null alias, so picking
        // it removes that filter. updateUI(0) preselects it.
        BaseObject space_number1 = new BaseObject(1, "不限", null);
        BaseObject space_number2 = new BaseObject(2, "有钥匙", "有");
        BaseObject space_number3 = new BaseObject(3, "无钥匙", "无");
        List<BaseObject> keys = new ArrayList<>();
        keys.add(space_number1);
        keys.add(space_number2);
        keys.add(space_number3);
        mKeyAdapter = new ObjectSingleListAdapter1(getContext(), keys);
        mkeyGrid.setAdapter(mKeyAdapter);
        mKeyAdapter.updateUI(0);
        BaseObject space_numbery1 = new BaseObject(1, "不限", null);
        BaseObject space_numbery2 = new BaseObject(2, "已验真", "已验真");
        BaseObject space_numbery3 = new BaseObject(3, "未验真", "未验真");
        List<BaseObject> yzs = new ArrayList<>();
        yzs.add(space_numbery1);
        yzs.add(space_numbery2);
        yzs.add(space_numbery3);
        mYzAdapter = new ObjectSingleListAdapter1(getContext(), yzs);
        myzGrid.setAdapter(mYzAdapter);
        mYzAdapter.updateUI(0);
        BaseObject space_numberz1 = new BaseObject(1, "不限", null);
        BaseObject space_numberz2 = new BaseObject(2, "已实勘", "已实勘");
        BaseObject space_numberz3 = new BaseObject(3, "未实勘", "未实勘");
        List<BaseObject> yz = new ArrayList<>();
        yz.add(space_numberz1);
        yz.add(space_numberz2);
        yz.add(space_numberz3);
        mSkAdapter = new ObjectSingleListAdapter1(getContext(), yz);
        mSkGrid.setAdapter(mSkAdapter);
        mSkAdapter.updateUI(0);
        // Business reset restores every default: only-type 不限, no key, survey or verification
        // filter, status 流通, scope 全部, the opener share scope, the default orgs and agent, and no
        // number search. It then copies them into the search without reloading.
        ywReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!checkYwInput()){
                    mFilterMenu.closeMenu();
                } else {
                    mOnlyType = "不限";
                    mKeyType = null;
                    mSkType = null;
                    mYzType = null;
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
                    // Assigns the very list objects saved by GetOrgPermission. checkYwInput
                    // compares mOrgIds with defaultOrgIds by reference, so after this the panel
                    // counts as default.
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
                    setYwPrarm();
                    AlertToast("已重置条件");
                    checkYwInput();
                }
            }
        });
        // Confirm copies the business fields into the search. setYwPrarm returns true on every
        // path, so this confirm always reloads and closes the menu.
        ywConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (setYwPrarm()) {
                    mIsSearch = true;
                    swipeRefreshLayout.refresh();//刷新一下
                    mFilterMenu.closeMenu();
                }
            }
        });
        mPopViews.add(ywView);
        //更多
        View view4 = LayoutInflater.from(getContext()).inflate(R.layout.house_more_layout, null);
        mlevelGrid = (NoScrollGridView) view4.findViewById(R.id.gvlevel);
        mHouseTypeGrid = (NoScrollGridView) view4.findViewById(R.id.gvtype);
        mUsageGrid = (NoScrollGridView) view4.findViewById(R.id.gv_usage);
        mTypeGrid = (NoScrollGridView) view4.findViewById(R.id.gv_type);
        mZxTypeGrid = (NoScrollGridView) view4.findViewById(R.id.zx_type);
        mZylpGrid = (NoScrollGridView) view4.findViewById(R.id.gvzylp);
        CheckBox cb_goodhouse = (CheckBox) view4.findViewById(R.id.cb_goodhouse);
        CheckBox vr_house= (CheckBox) view4.findViewById(R.id.vr_house);
        TextView txt_date_type = (TextView) view4.findViewById(R.id.txt_date_type);
        TextView txt_date_start = (TextView) view4.findViewById(R.id.txt_date_start);
        TextView txt_date_end = (TextView) view4.findViewById(R.id.txt_date_end);
        moreReset = (TextView) view4.findViewById(R.id.txt_reset);
        TextView moreConfirm = (TextView) view4.findViewById(R.id.txt_confirm);
        // House-type choices. The picked alias replaces mCategory, which every search sends.
        BaseObject space_type1 = new BaseObject(1, "出售", "出售");
        BaseObject space_type2 = new BaseObject(2, "出租", "出租");
        BaseObject space_type3 = new BaseObject(3, "租售", "租售");
        List<BaseObject> types = new ArrayList<>();
        types.add(space_type1);
        types.add(space_type2);
        types.add(space_type3);
        mHouseTypeAdapter = new ObjectSingleListAdapter1(getContext(), types);
        mHouseTypeGrid.setAdapter(mHouseTypeAdapter);
        mHouseTypeAdapter.updateUI(0);
        // Own-community choices. 不限 carries an empty alias, which matches an empty
        // main_community_search.
        BaseObject space_numberzylp1 = new BaseObject(1, "不限", "");
        BaseObject space_numberzylp2 = new BaseObject(2, "是", "是");
        BaseObject space_numberzylp3 = new BaseObject(3, "否", "否");
        List<BaseObject> zylps = new ArrayList<>();
        zylps.add(space_numberzylp1);
        zylps.add(space_numberzylp2);
        zylps.add(space_numberzylp3);
        mZylpAdapter = new ObjectSingleListAdapter1(getContext(), zylps);
        mZylpGrid.setAdapter(mZylpAdapter);
        mZylpAdapter.updateStatusUI(0);
        // Picking mode (from == 4). The fyb flag sets my_source and selects scope index 3 in the
        // grid. is_single_select and houseList decide how row taps are handled.
        if(getArguments()!=null&& getArguments().getInt("from")==4){
            if(getArguments().getBoolean("fyb")){
                mSearchParam.my_source = true;
                mScopeListAdapter.clearSelect();
                mScopeListAdapter.updateUI(3);
                mCollect = true;
            }else{
                mSearchParam.my_source = false;
            }
            isSelectedSingle = getArguments().getString("is_single_select");
            mSelectedHouses = getArguments().getParcelableArrayList("houseList");
        }
        // From == 6 carries a community, building, unit and door into the search before the first
        // request, and shows the community name in searchlp.
        if(getArguments()!=null&&getArguments().getInt("from")==6){
            mSearchParam.communityName=getArguments().getString("name");
            searchlp.setText(mSearchParam.communityName);
            mSearchParam.ridgepole= getArguments().getString("repple");
            mSearchParam.unity=getArguments().getString("unit");
            mSearchParam.doorName=getArguments().getString("door");
            csid=getArguments().getString("csid");
        }
        // The checkboxes only update state and the reset label. Their values reach the search on
        // the More confirm.
        cb_goodhouse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    mGoodHouse = true;
                }else{
                    mGoodHouse = false;
                }
                checkMoreInput();
            }
        });
        vr_house.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    // The panorama filter is sent as 1 when checked and 0 otherwise.
                    mVrHouse = 1;
                }else{
                    mVrHouse = 0;
                }
                checkMoreInput();
            }
        });
        // 日期选择
        txt_date_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date-type dialog does nothing until common options are loaded.
                if(mCommonOptions != null) {
                    mValuePairDialog.setTitle("日期类型");
                    mValuePairDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
                    mValuePairDialog.setOptionData(mCommonOptions.options.sourceDateType, v);
                }
            }
        });


        txt_date_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A start or end date can be picked only after a date type has been chosen.
                if(mDateType == null) {
                    AlertToast("请选择日期类型");
                    return;
                }
                showTimePicker(v, Type.YEAR_MONTH_DAY);
            }
        });

        txt_date_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDateType == null) {
                    AlertToast("请选择日期类型");
                    return;
                }
                showTimePicker(v, Type.YEAR_MONTH_DAY);
            }
        });


        // Confirm fails, keeping the menu open, when only one date is set or when the start falls
        // after the end.
        moreConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(setMorePrarms()) {
                    mIsSearch = true;
                    swipeRefreshLayout.refresh();//刷新一下
                    mFilterMenu.closeMenu();
                }
            }
        });
        // More reset restores the 出售 category, clears the dates and the four multi-select grids,
        // unchecks both boxes and returns own-community to its options default. It then copies
        // everything into the search without reloading.
        moreReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!checkMoreInput()){
                    mFilterMenu.closeMenu();
                } else {
                    mCategory = "出售";
                    mIsMoreDeReset1=true;
                    if(mHouseTypeAdapter!=null){
                        mHouseTypeAdapter.updateStatusUI(0);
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
                    // Skipped when options are missing; the own-community grid then keeps its
                    // current choice.
                    if(mZylpAdapter!=null && mCommonOptions != null && mCommonOptions.options != null) {
                        if(mCommonOptions.options.main_community_default) {
                            mZylpAdapter.updateStatusUI(1);
                            mZytl = mZylpAdapter.getSelectedObject().alias;
                        }else{
                            mZylpAdapter.updateStatusUI(0);
                            mZytl = mZylpAdapter.getSelectedObject().alias;
                        }
                    }
                    txt_date_type.setText(null);
                    txt_date_start.setText(null);
                    txt_date_end.setText(null);
                    // setChecked(false) fires the checkbox listeners when the state changes, and
                    // those clear mGoodHouse and mVrHouse.
                    cb_goodhouse.setChecked(false);
                    vr_house.setChecked(false);
                    setMorePrarms();
                    AlertToast("已重置条件");
                    checkMoreInput();
                }
            }
        });
        mPopViews.add(view4);

        // Headers, panels and content must line up in the same order, so panel i belongs to tab i.
        mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), mPopViews, mDataContentView);
        mFilterMenu.initSelectPosition(2);
    }

    // 接口请求 获取组织权限，并据此设置默认部门或经纪人
    private void GetOrgPermission() {
        // Success and failure both end in initOptions, so the first search runs even without
        // permissions.
        mSettingNetRequest.getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
            @Override
            public void onFailure(Call call, IOException e) {
                initOptions();
            }

            @Override
            public void onResponse(HttpResponse<GetOrgPermissionResult> response) {
                // Only a reply that carries source permissions marks startup as done.
                if (response.response.code() == 200 && response.result != null && response.result.orgPermission != null
                        && response.result.orgPermission.source_permission != null) {
                    isFirst = false;
                    sourcePermission = response.result.orgPermission.source_permission;
                    orgPermission = response.result.orgPermission;
                    if (orgPermission != null) {
                        jsselect.setText(orgPermission.current_org_name);
                    }
                    // view_org supplies the default org name for the label state, and the agent
                    // name as well when the permission is agent-level.
                    if (sourcePermission.list.view_org != null) {
                        // 默认选中当前经纪人所属部门
                        orgIdForAgent = sourcePermission.list.view_org.org_ids;
                      String   dep = "";
                        dep += sourcePermission.list.view_org.org_name;
                        org_2 = sourcePermission.list.view_org.org_name;
                        if (sourcePermission.list.view_org.if_agent) {
                            dep = dep + userInfo.getName();
                            agent=userInfo.getName();

                        }
                    }
                    LogUtil.i("wangbo", "ifa=" + (sourcePermission.list.view_org != null && sourcePermission.list.view_org.if_agent));
                    if (sourcePermission.list.view_org != null && sourcePermission.list.view_org.if_agent == true) {
                        // When view_org.if_agent is true, the user id becomes the agent filter in
                        // three places: the search, the current choice and the default that resets
                        // return to.
                        mSearchParam.agent_id = userInfo.getId() + "";
                        mAgentId = mSearchParam.agent_id;
                        defaultAgentId = mSearchParam.agent_id;
                    } else {


                        List<String> orgids = new ArrayList<>();
                        String orgid = orgPermission.org_id;
                        orgids.add(orgid);
                        mSearchParam.org_id = orgids;
                        mOrgIds = mSearchParam.org_id;
                        // Otherwise the current org id becomes a one-element list that the search,
                        // mOrgIds and defaultOrgIds all share as one object.
                        defaultOrgIds=mSearchParam.org_id;
                    }
                    LogUtil.i("wangbo", "mOrgIds=" + new Gson().toJson(mOrgIds));
                    initOptions();
                } else {
                    initOptions();
                }
            }
        });

    }


    // 解析查询栏目的小区位置的字段
    private void setCommunityPrarms() {
        // Null ids remove those filters from the search.
        mSearchParam.districtId = mDistrictID;
        mSearchParam.businessId = mBussinessID;
        mSearchParam.communityId = mCommunityID;

    }





    // 解析查询栏目房屋价格的选项
    private boolean setPricePrarms() {
        // A typed range overrides a grid choice. Both boxes must be filled and the minimum must
        // not exceed the maximum, otherwise a toast explains and false is returned.
        mSearchParam.priceRange = mPriceRange;
        mSearchParam.single_price_range = mPriceUnitRange;
        if (!TextUtils.isEmpty(lowPrice.getText().toString().trim()) || !TextUtils.isEmpty(highPrice.getText().toString().trim())) {
            if (TextUtils.isEmpty(lowPrice.getText().toString().trim()) || TextUtils.isEmpty(highPrice.getText().toString().trim())) {
                AlertToast("请输入完整的价格区间");
                return false;
            } else if (Integer.parseInt(lowPrice.getText().toString().trim()) > Integer.parseInt(highPrice.getText().toString().trim())) {
                AlertToast("最低价不能大于最高价");
                return false;
            } else {
                mSearchParam.priceRange = new Range(lowPrice.getText().toString().trim(), highPrice.getText().toString().trim());
            }
        }

        if (!TextUtils.isEmpty(lowUnitPrice.getText().toString().trim()) || !TextUtils.isEmpty(highUnitPrice.getText().toString().trim())) {
            if (TextUtils.isEmpty(lowUnitPrice.getText().toString().trim()) || TextUtils.isEmpty(highUnitPrice.getText().toString().trim())) {
                AlertToast("请输入完整的价格区间");
                return false;
            } else if (Integer.parseInt(lowUnitPrice.getText().toString().trim()) > Integer.parseInt(highUnitPrice.getText().toString().trim())) {
                AlertToast("最低单价不能大于最高单价");
                return false;
            } else {
                mSearchParam.single_price_range = new Range(lowUnitPrice.getText().toString().trim(), highUnitPrice.getText().toString().trim());
            }
        }

        return true;
    }

    private void setDepartmentPrarms() {
    }

    // 处理栏目 业务的
    private boolean setYwPrarm() {
        // Copies the business panel into the search. The scope flags start as false and are set
        // from mScopeStrings below.
        mSearchParam.openWay = mOpenWay;
        mSearchParam.org_id = mOrgIds;
        mSearchParam.agent_id = mAgentId;
        mSearchParam.uuid_type = mNumType;
        // An empty word sends no number filter, whatever number type is chosen.
        mSearchParam.uuid = !TextUtils.isEmpty(mWord) ? mWord : null;
        mSearchParam.only_type = mOnlyType;
        mSearchParam.is_key = mKeyType;
        mSearchParam.is_sk = mSkType;
        mSearchParam.verify_source = mYzType;

        mSearchParam.saleStatus = mSaleStatus;
        mSearchParam.my_source=false;
        mSearchParam.is_public=false;

        // Scopes are read in list order. 全部 returns at once and leaves the chosen org and agent in
        // place. 房源本 sets my_source, 公共盘 sets is_public, and 我的房源 replaces the org filter with the
        // user's own agent id. For example, [公共盘, 房源本] sets both flags, while [我的房源] gives
        // agent_id = user id and org_id = null.
        if (mScopeStrings != null && mScopeStrings.size() > 0) {
            for (String string : mScopeStrings) {
                if ("全部".equals(string)) {
                    return true;
                } if ("房源本".equals(string)) {
                    mSearchParam.my_source=true;
                } if ("公共盘".equals(string)) {
                    mSearchParam.is_public=true;
                } if ("我的房源".equals(string)) {
                        mSearchParam.agent_id = userInfo.getId()+"";
                        mSearchParam.org_id=null;
                        jsselect.setText(null);
                }
            }
            return true;
        }
        return true;
    }

    // 处理栏目 更多的
    private boolean setMorePrarms() {
        // Copies the More panel into the search before validating. A failed check returns false,
        // but the copied values stay in the search.
        mSearchParam.is_fine = mGoodHouse;
        mSearchParam.is_panorama = mVrHouse;
        mSearchParam.dateType = mDateType;
        mSearchParam.startAt = mStartAt;
        mSearchParam.endAt = mEndAt;
        mSearchParam.communityType = mCommunityType;
        mSearchParam.archType = mArchType;
        mSearchParam.decorationLevel = mZxType;
        mSearchParam.level = mLevelType;
        mSearchParam.category = mCategory;
        mSearchParam.main_community_search = mZytl;
        // Both dates or neither: a start date without an end date, or the reverse, is refused.
        if (mSearchParam.startAt != null && mSearchParam.endAt == null
                || mSearchParam.startAt == null && mSearchParam.endAt != null) {
            AlertToast("开始日期和结束日期不能只选一项");
            return false;
        }
        // Dates are yyyy-MM-dd strings, so text order matches calendar order. A start whose month
        // is later than the end's in the same year compares greater and is refused, while equal
        // dates pass.
        if (mSearchParam.startAt != null && mSearchParam.startAt.compareToIgnoreCase(mSearchParam.endAt) > 0) {
            AlertToast("结束日期必须大于开始日期");
            return false;
        }
        return true;
    }

    /**
     * Reports whether the house panel has any input and relabels its reset button, 取消 when empty
     * and 重置 otherwise. The result also colours tab 1 when the menu closes.
     */
    private boolean checkfwInput() {

        if (TextUtils.isEmpty(mRoom)&& null == mArchsqureRange
                &&(mDirection==null||mDirection.size()==0)
                && null == mFloorRange && TextUtils.isEmpty(mMinFloorEdt.getText().toString().trim())
                && TextUtils.isEmpty(mMaxFloorEdt.getText().toString().trim()) && null == mPriceRange
                && null == mPriceUnitRange && TextUtils.isEmpty(lowUnitPrice.getText().toString().trim())
                && TextUtils.isEmpty(highUnitPrice.getText().toString().trim()) && TextUtils.isEmpty(lowPrice.getText().toString().trim())
                && TextUtils.isEmpty(highPrice.getText().toString().trim())) {

            fwReset.setText("取消");
            return false;

        }
        fwReset.setText("重置");
        return true;
    }
    private boolean setfwPrarms(){
        // Grid choices are copied first. Typed price and floor ranges then override them when both
        // bounds are present and in order.
        mSearchParam.room =  mRoom;
        mSearchParam.archsqureRange =  mArchsqureRange;
        mSearchParam.direction =  mDirection;
        mSearchParam.floorName =  mFloorRange;
        mSearchParam.priceRange = mPriceRange;
        mSearchParam.single_price_range = mPriceUnitRange;
        if (!TextUtils.isEmpty(lowPrice.getText().toString().trim()) || !TextUtils.isEmpty(highPrice.getText().toString().trim())) {
            if (TextUtils.isEmpty(lowPrice.getText().toString().trim()) || TextUtils.isEmpty(highPrice.getText().toString().trim())) {
                AlertToast("请输入完整的价格区间");
                return false;
            } else if (Integer.parseInt(lowPrice.getText().toString().trim()) > Integer.parseInt(highPrice.getText().toString().trim())) {
                AlertToast("最低价不能大于最高价");
                return false;
            } else {
                mSearchParam.priceRange = new Range(lowPrice.getText().toString().trim(), highPrice.getText().toString().trim());
            }
        }

        if (!TextUtils.isEmpty(lowUnitPrice.getText().toString().trim()) || !TextUtils.isEmpty(highUnitPrice.getText().toString().trim())) {
            if (TextUtils.isEmpty(lowUnitPrice.getText().toString().trim()) || TextUtils.isEmpty(highUnitPrice.getText().toString().trim())) {
                AlertToast("请输入完整的价格区间");
                return false;
            } else if (Integer.parseInt(lowUnitPrice.getText().toString().trim()) > Integer.parseInt(highUnitPrice.getText().toString().trim())) {
                AlertToast("最低单价不能大于最高单价");
                return false;
            } else {
                mSearchParam.single_price_range = new Range(lowUnitPrice.getText().toString().trim(), highUnitPrice.getText().toString().trim());
            }
        }

        // Typed floors override the grid floor range. For example, min 3 and max 10 give
        // Range("3", "10"), while min 5 and max 2 are refused.
        String  minFloor=mMinFloorEdt.getText().toString().trim();

        String  maxFloor=mMaxFloorEdt.getText().toString().trim();
        if(!TextUtils.isEmpty(minFloor)||!TextUtils.isEmpty(maxFloor)){
            if(TextUtils.isEmpty(minFloor)||TextUtils.isEmpty(maxFloor)){
                AlertToast("请输入完整的楼层区间");
                return false;
            }else if(Integer.parseInt(maxFloor)<Integer.parseInt(minFloor)){
                AlertToast("最低楼层不能大于最高楼层");
                return false;
            }else {
                mSearchParam.floorName =  new Range(minFloor, maxFloor);
            }
        }


        return true;
    }
    /**
     * The area panel counts as having input when any of the building, unit, door or community
     * boxes has text, or any district, business or community id is set. The floor box is not part
     * of the test.
     */
    private boolean checkCommunityInput() {

        if (TextUtils.isEmpty(mEdtRidgepole.getText().toString().trim()) && TextUtils.isEmpty(mEdtUnit.getText().toString().trim())
                && TextUtils.isEmpty(mEdtDoor.getText().toString().trim()) && TextUtils.isEmpty(mCommunityEdt.getText().toString().trim())
                && null == mDistrictID && null == mBussinessID && null == mCommunityID) {

            areaReset.setText("取消");
            return false;

        }
        areaReset.setText("重置");
        return true;
    }

    /**
     * Price-only version of the check, called by the four price text watchers. It relabels
     * priceReset.
     */
    private boolean checkPriceInput() {

        if (null == mPriceRange && null == mPriceUnitRange && TextUtils.isEmpty(lowUnitPrice.getText().toString().trim()) && TextUtils.isEmpty(highUnitPrice.getText().toString().trim()) && TextUtils.isEmpty(lowPrice.getText().toString().trim()) && TextUtils.isEmpty(highPrice.getText().toString().trim())) {
            priceReset.setText("取消");
            return false;
        }
        priceReset.setText("重置");
        return true;
    }

    private boolean checkDepartmentInput() {

        if (TextUtils.isEmpty(mOrgTxt.getText().toString().trim()) && TextUtils.isEmpty(mAgentTxt.getText().toString().trim()) && (mOrgIds==null||mOrgIds.size()==0) && !mPublicHouse && !mPersonHouse && TextUtils.isEmpty(mAgentId) && "open_agent_id".equals(mOpenWay)) {
            departmentReset.setText("取消");
            return false;
        }
        departmentReset.setText("重置");
        return true;
    }

    /**
     * The org list counts as default when it is empty or is the defaultOrgIds object itself. A
     * list from the org picker with equal contents still counts as input.
     */
    private boolean checkYwInput() {
        // "房源编号" and "不限" (or no only-type yet) are the default number type and only-type; any
        // other value counts as input.
        if ((mOrgIds==null||mOrgIds.size()==0||mOrgIds==defaultOrgIds) && TextUtils.equals(mNumType, "房源编号") && TextUtils.isEmpty(mWord) && !mPublicHouse && !mPersonHouse && (TextUtils.isEmpty(mAgentId)||TextUtils.equals(mAgentId, defaultAgentId)) && "open_agent_id".equals(mOpenWay) && (mSaleStatus==null||mSaleStatus.size()==0||(mSaleStatus.size()==1&&"流通".equals(mSaleStatus.get(0)))) && (mOnlyType==null||"不限".equals(mOnlyType)) && mKeyType==null && mSkType==null && mYzType==null) {
            ywReset.setText("取消");
            return false;
        }
        ywReset.setText("重置");
        return true;
    }

    /**
     * The panel counts as default when the category is 出售, there is no date type or date, no
     * multi-select choice, neither checkbox is ticked, and the own-community alias equals preZylp.
     */
    private boolean checkMoreInput() {

        if (TextUtils.equals(mCategory, "出售") && TextUtils.isEmpty(mDateType) && TextUtils.isEmpty(mStartAt) && TextUtils.isEmpty(mEndAt) && (mCommunityType==null||mCommunityType.size()==0) && (mArchType==null||mArchType.size()==0)
                && (mZxType==null||mZxType.size()==0) && (mLevelType==null||mLevelType.size()==0)
                && (mLevelType==null||mLevelType.size()==0) && !mGoodHouse && mVrHouse == 0 && mZytl.equals(preZylp)) {
            moreReset.setText("取消");
            return false;
        }
        moreReset.setText("重置");
        return true;
    }

    private ListView mCommunityList, mBusinessList;
    private String mDistrictID, mBussinessID;
    /*************************************房源筛选***********************************************/
    private TextView jstype,housenum;
    private EditText lowUnitPrice, highUnitPrice;//单价范围
    private RepplePickerAdapter mSearchReppleAdapter,mSearchUnitAdapter,mSearchRoomAdapter;//搜索楼栋
    private SearchReppleResult.Data selectDoor;
    private String selectReppleid,selectUnitid;

    OptionMultiListAdapter1 mUsageListAdapter, mTypeListAdapter, mlevelListAdapter;//  使用状况 /// 建筑类型 /// 楼层层次
    private List<String> mCommunityType, mLevelType, mArchType;
    private NoScrollGridView mTypeGrid, mlevelGrid;
    private NoScrollGridView mRoomRangeGridView, mAreaGridView, mPriceGridView, mPriceUnitGridView, mFloorGrid;
    private RangListAdapter mPriceGridAdapter, mPriceUnitGridAdapter, mAreaGridAdapter;
    /**
     * Ranges picked in grids. Typing in the matching boxes sets them to null, and confirms turn
     * typed text into new Range objects.
     */
    private Range mFloorRange,mPriceRange,mPriceUnitRange,mArchsqureRange;


    @Override
    protected void registerEvents() {


        // The type field opens the shared single-choice dialog; the dialog listener stores the
        // pick in mOpenWay.
        jstype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                mValuePairDialog.setTitle("类型");
                mValuePairDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
                mValuePairDialog.setOptionData(typeObjects, jstype);
            }
        });
        // Each number field opens the same search screen with its type, and the results come back
        // as requests 77, 88 and 99.
        housenum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getContext(), SearchHouseNumActivity2.class);
                intent.putExtra("type","房源编号");
                startActivityForResult(intent,77);
            }
        });
       yzname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getContext(), SearchHouseNumActivity2.class);
                intent.putExtra("type","业主姓名");
                startActivityForResult(intent,88);
            }
        });
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getContext(), SearchHouseNumActivity2.class);
                intent.putExtra("type","业主手机号");
                startActivityForResult(intent,99);
            }
        });

        // After the first layout, each panel is set to three quarters of the fragment's height; a
        // 1600 px fragment gives 1200 px panels. The listener removes itself, so this runs only
        // once.
        if (getView() != null) {
            ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    LogUtil.i("onGlobalLayout", "--------onGlobalLayout");
                    for (View v : mPopViews) {
                        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                        layoutParams.height = getView().getHeight() * 3 / 4;
                        v.setLayoutParams(layoutParams);
                    }
                    getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);

                }
            };
            getView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }


        // Passes the share type and the current org ids to the org picker. With none chosen, it
        // falls back to the user's org for an agent-level permission, or to the default org list
        // otherwise.
        jsselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getContext(), HouseDepActivity1.class);
                intent.putExtra("way",mOpenWay);
                if (mOrgIds != null && mOrgIds.size() > 0) {
                    intent.putStringArrayListExtra("orgid",
                            (ArrayList<String>) mOrgIds);
                } else {
                     if (sourcePermission!=null&&sourcePermission.list!=null&&sourcePermission.list.view_org!=null){
                         if (sourcePermission.list.view_org.if_agent) {
                             List<String> mOrgIds = new ArrayList<>();
                             mOrgIds.add(orgPermission.org_id);
                             intent.putStringArrayListExtra("orgid",
                                     (ArrayList<String>) mOrgIds);
                         } else {
                             intent.putStringArrayListExtra("orgid",
                                     (ArrayList<String>) defaultOrgIds);
                         }
                     }


                }
                startActivityForResult(intent,66);

            }
        });
        // Each pull waits 200 ms before refreshData.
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

        // Opens the step search with the current community, building, unit and door so it can pick
        // up from them; the result returns as request 6.
        searchlp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(getContext(), SearchHouseActivity1.class);
                mIntent.putExtra("name",mSearchParam.communityName);
                mIntent.putExtra("rid",mSearchParam.ridgepole);
                mIntent.putExtra("unit",mSearchParam.unity);
                mIntent.putExtra("door",mSearchParam.doorName);
                mIntent.putExtra("csid",csid);
                startActivityForResult(mIntent,6);
            }
        });

        // Typing a community name searches for matches unless the text equals the community just
        // picked. Clearing the box shows the option columns again and restores the tab title.
        mCommunityEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                String name = s.toString().trim();
                if (!TextUtils.isEmpty(name) && selectCommunity != null && name.trim().equals(selectCommunity.getTitle())) {
                    return;
                }
                if (!TextUtils.isEmpty(name)) {
                    searchCommunity(name);
                    mSelectCommunityTxt.setVisibility(View.GONE);
                } else {
                    mOptionView.setVisibility(View.VISIBLE);
                    mSearchCommunityList.setVisibility(View.GONE);
                    mFilterMenu.setTabText(mFilterHeader[0]);
                }
                checkCommunityInput();

            }
        });

        // Building search, limited to the first chosen community. searchRepple does nothing until
        // a community id exists.
        mEdtRidgepole.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                String name = s.toString().trim();
                if (!TextUtils.isEmpty(name) && selectRepple != null && name.trim().equals(selectRepple.name)) {
                    return;
                }
                if (!TextUtils.isEmpty(name)) {
                    searchRepple(name);
                    mSelectCommunityTxt.setVisibility(View.GONE);
                } else {
                    mOptionView.setVisibility(View.VISIBLE);
                    mSearchCommunityList.setVisibility(View.GONE);
                    mFilterMenu.setTabText(mFilterHeader[0]);
                }
                checkCommunityInput();

            }
        });
        // Touching an empty building box while the result list is hidden runs a search with an
        // empty name. Returning false lets the box still take focus.
        mEdtRidgepole.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mSearchCommunityList != null && (mSearchCommunityList.getVisibility() == View.VISIBLE || !TextUtils.isEmpty(mEdtRidgepole.getText().toString()))) {
                        return false;
                    }
                    String name = mEdtRidgepole.getText().toString().trim();
                    searchRepple(name);
                    mSelectCommunityTxt.setVisibility(View.GONE);
                }
                return false;
            }
        });

        // Unit search needs both a chosen community and a chosen building id; otherwise searchUnit
        // does nothing.
        mEdtUnit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                String name = s.toString().trim();
                SearchReppleResult.Data selectedUnit = selectUnit;
                if (!TextUtils.isEmpty(name) && selectUnit != null && name.trim().equals(selectUnit.name)) {
                    return;
                }
                if (!TextUtils.isEmpty(name)) {
                    searchUnit(name);
                    mSelectCommunityTxt.setVisibility(View.GONE);
                } else {
                    mOptionView.setVisibility(View.VISIBLE);
                    mSearchCommunityList.setVisibility(View.GONE);
                    mFilterMenu.setTabText(mFilterHeader[0]);
                }
                checkCommunityInput();

            }
        });
        // Touching an empty unit box while the result list is hidden runs an empty-name unit
        // search.
        mEdtUnit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mSearchCommunityList != null && (mSearchCommunityList.getVisibility() == View.VISIBLE || !TextUtils.isEmpty(mEdtUnit.getText().toString()))) {
                        return false;
                    }
                    String name = mEdtUnit.getText().toString().trim();
                    searchUnit(name);
                    mSelectCommunityTxt.setVisibility(View.GONE);
                }
                return false;
            }
        });

        // The floor text only updates the area reset label and starts no search.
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

        // Room search needs a chosen unit id; otherwise searchRoom does nothing.
        mEdtDoor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                String name = s.toString().trim();
                if(selectDoor != null ) {
                    LogUtil.i("linmu", "12"+selectDoor.name+"  "+name);
                }
                if (!TextUtils.isEmpty(name) && selectDoor != null && name.trim().equals(selectDoor.name)) {
                    LogUtil.i("linmu", "5555555");
                    return;
                }
                if (!TextUtils.isEmpty(name)) {
                    searchRoom(name);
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
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mSearchCommunityList != null && (mSearchCommunityList.getVisibility() == View.VISIBLE || !TextUtils.isEmpty(mEdtDoor.getText().toString()))) {
                        return false;
                    }
                    LogUtil.i("linmu", "45678");
                    String name = mEdtDoor.getText().toString().trim();
                    searchRoom(name);
                    mSelectCommunityTxt.setVisibility(View.GONE);
                }
                return false;
            }
        });

        // One list shows whichever level the last search returned, and index tells which, so a tap
        // stores a community, building, unit or room. A pick at any level clears the district and
        // business filters and unselects the district column.
        mSearchCommunityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (index == 0) {
                    mSearchCommunityAdapter.updateUI(position);
                    Community community = mSearchCommunityAdapter.getItem(position);
                    selectCommunity = community;
                    mSearchParam.communityName = community.getTitle();
                    // A community pick replaces any earlier community ids with this single id.
                    if (mCommunityID == null) {
                        mCommunityID = new ArrayList<>();
                        mCommunityID.add("" + community.getId());
                    } else {
                        mCommunityID.clear();
                        mCommunityID.add("" + community.getId());
                    }
                    // Setting the text fires the watcher, which returns early because
                    // selectCommunity was assigned just before with the same title.
                    mCommunityEdt.setText(community.getTitle());
                    mOptionView.setVisibility(View.VISIBLE);
                    mSearchCommunityList.setVisibility(View.GONE);
                    mSearchParam.districtId = null;
                    mSearchParam.businessId = null;
                    mSearchParam.communityId = mCommunityID;
                    if (mDistrictAdapter != null)
                        mDistrictAdapter.updateUI(-1);
                    mBusinessList.setVisibility(View.INVISIBLE);
                    mCommunityList.setVisibility(View.INVISIBLE);
                } else if (index == 1) {
                    mSearchReppleAdapter.updateUI(position);
                    SearchReppleResult.Data repple = mSearchReppleAdapter.getItem(position);
                    LogUtil.i("linmu","index="+index+"repple="+repple.name);
                    selectRepple = repple;
                    LogUtil.i("linmu","selectRepple="+selectRepple);
                    // The building id scopes the later unit and room searches.
                    selectReppleid = repple.id;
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
                    mEdtUnit.setText(unit.name);
                    // The unit id scopes the later room searches.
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

                    mSearchRoomAdapter.updateUI(position);
                    SearchReppleResult.Data room = mSearchRoomAdapter.getItem(position);
                    selectDoor = room;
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
        // Multi-choice results are shown joined with spaces; [A, B] shows 'A B '. setOptions then
        // stores them in the matching search field.
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> result, View v, int choiceMode) {
                if (v instanceof TextView && result.size() > 0) {
                    String txt = "";
                    for (String opt : result) {
                        txt += opt + " ";
                    }
                    ((TextView) v).setText(txt);
                }
                setOptions(v, result);
            }
        });
        // A single-choice pick shows the first result's name on the view that opened the dialog,
        // then stores its alias according to that view's id.
        mValuePairDialog.setSelectListener(new ValuePairSelectorDialog.OnSelectListener() {
            @Override
            public void onSelect(List<BaseObject> result, View v, int choiceMode) {
                if (v instanceof TextView) {
                    ((TextView) v).setText(result.get(0).name);
                }
                switch (v.getId()) {
                    case R.id.jstype:
                        mOpenWay = result.get(0).alias;
                        break;
                    case R.id.txt_date_type:
                        mDateType = result.get(0).alias;
                        checkMoreInput();
                        break;

                    // The number-type field sits in the area panel, so a change rechecks that
                    // panel's reset label.
                    case R.id.txt_num_type:
                        mNumType = result.get(0).alias;
                        checkCommunityInput();
                        break;
                }
            }
        });
        // District column. Position 0 is the 'no limit' header; any other position maps to adapter
        // row position - 1, so tapping position 3 picks row 2. Choosing a district loads its
        // business areas.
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
                    ((TextView) mDistrictList.getChildAt(0)).setTextColor(getResources().getColor(R.color.wbgreencolor));
                    ((TextView) mDistrictList.getChildAt(0)).setBackgroundColor(getResources().getColor(R.color.background));
                    mDistrictAdapter.updateUI(-1);
                } else {
                    mDistrictID = "" + mDistrictAdapter.getItem(position - 1).getId();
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
        // Business column, one level down with the same header rule. Its header falls back to the
        // selected district's name.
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
                    // Community ids are cleared in place before the new business's communities
                    // load.
                    if (mCommunityID != null)
                        mCommunityID.clear();
                    mBussinessID = "" + mBusinessAdapter.getItem(position - 1).getId();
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
        // Community column is multi-select: a tap adds the id, or removes it if already present.
        // The summary joins the selected titles with 、, so A and B give 'A、B'; with none selected
        // it shows the business name.
        mCommunityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    mSelectCommunityTxt.setText(mBusinessAdapter.getSelectedBusiness().getName());
                    mCommunityID = null;
                    ((TextView) mCommunityList.getChildAt(0)).setTextColor(getResources().getColor(R.color.wbgreencolor));
                    mCommunityAdapter.updateUI(-1);
                } else {
                    if (mCommunityID == null)
                        mCommunityID = new ArrayList<>();
                    Community community = mCommunityAdapter.getItem(position - 1);
                    String id0 = "" + community.getId();
                    if (mCommunityID.contains(id0)) {
                        mCommunityID.remove(id0);
                    } else {
                        mCommunityID.add(id0);
                    }

                    ((TextView) mCommunityList.getChildAt(0)).setTextColor(getResources().getColor(R.color.txtcolor));
                    mCommunityAdapter.updateUI(position - 1);
                    List<Community> coms = mCommunityAdapter.getSelectedCommunity();
                    if (coms.size() > 0) {
                        StringBuilder name = new StringBuilder("");
                        for (Community com : coms) {
                            name.append(com.getTitle()).append("、");
                        }
                        // Drops the trailing separator.
                        name.deleteCharAt(name.length() - 1);
                        mSelectCommunityTxt.setText(name.toString());
                    } else {
                        mSelectCommunityTxt.setText(mBusinessAdapter.getSelectedBusiness().getName());
                    }

                }
                checkCommunityInput();
            }
        });
        // At the bottom, another page is requested only when the last reply had a next-page URL.
        // mPage is raised before search(false), which appends the rows.
        mHouseListView.setMyPullUpListViewCallBack(new SwipeMenuListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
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

        // Opening a row's swipe menu fetches that house's button permissions, which both menu
        // actions need.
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
        // Both actions return false, leaving the menu open, while positionHouseButton is still
        // loading or its fetch has failed.
        mHouseListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                houseInfo = mListAdapter.getItem(position);
                switch (index) {
                    case 0: {

                        if (positionHouseButton == null) {
                            return false;
                        }
                        getHouseListMobiles(houseInfo.getId());

                        break;
                    }
                    case 1: {

                        if (positionHouseButton == null) {
                            return false;
                        }
                        // An appointment requires if_schedule; otherwise the server's message is
                        // shown. When options are missing they are fetched first, and
                        // getOptionsData then opens the window.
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

                }

                return true;
            }
        });
        // Two modes. With is_single_select set, taps add or remove houses in the host
        // HouseActivity1; otherwise a tap opens the detail screen as request 1.
        mHouseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (isSelectedSingle != null) {
                    if (mSelectedHouses != null) {
                        // Houses handed in by the host cannot be picked again.
                        for (GetHouseListResult.HouseInfo houseInfo1 : mSelectedHouses) {
                            if (houseInfo1.getUuid().equals(mListAdapter.getItem(position).getUuid())) {
                                AlertToast("您已选择过该房源");
                                return;
                            }
                        }
                    }
                    // A uuid the adapter already shows as selected is removed from the host. Any
                    // other house is added, singly or to the set depending on the flag, and the
                    // adapter then updates its marks.
                    if (mListAdapter.getSelectedUUid().contains(mListAdapter.getItem(position).getUuid())){
                        //removeSelectedData
                        if (getActivity() != null && getActivity() instanceof HouseActivity1) {
                            ((HouseActivity1) getActivity()).removeSelectedData(mListAdapter.getItem(position).getUuid());
                        }
                    }else {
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
                } else {
                    // Fast double taps are ignored.
                    if (BtnDoubleClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    // Positions beyond the adapter's rows, such as a footer, do nothing.
                    if (position + 1 > mListAdapter.getCount()) {
                        return;
                    }
                    GetHouseListResult.HouseInfo item = mListAdapter.getItem(position);
                    Intent intent = new Intent(getContext(), HouseDetailActivity2.class);
                    intent.putExtra("id", item.getId());
                    intent.putExtra("category", mCategory);
                    startActivityForResult(intent, 1);
                    hideToast();
                    canToast = false;
                }
            }
        });


        // Sale-status grid. 暂缓 excludes every other status: choosing it while others are set
        // clears them first, and choosing another status while 暂缓 is set clears 暂缓. A 未开盘 label is
        // treated as 暂缓, both in this test and in the stored list.
        mStatusGrid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String stat = mStatusListAdapter1.getItem(position);
                if("未开盘".equals(stat)){
                    stat="暂缓";
                }
                LogUtil.i("linmu","stat="+stat);
                if (stat.equals("暂缓") && mSaleStatus != null && mSaleStatus.size() > 0 && !mSaleStatus.contains("暂缓")) {
                    mStatusListAdapter1.clearSelect();
                }
                if (!stat.equals("暂缓") && mSaleStatus != null && mSaleStatus.contains("暂缓")) {
                    mStatusListAdapter1.clearSelect();
                }
                mStatusListAdapter1.updateUI(position);
                mSaleStatus = mStatusListAdapter1.getSelectedOptions();
                if (mSaleStatus.size()>0&&mSaleStatus.contains("未开盘")){
                    // Works on a new list, so the list returned by the adapter is not modified.
                    // [未开盘] becomes [暂缓].
                    List<String> newList=new ArrayList<>();
                    newList.addAll(mSaleStatus);
                    int i = mSaleStatus.indexOf("未开盘");
                    newList.set(i,"暂缓");
                    mSaleStatus=newList;
                }
                checkYwInput();
            }
        });
        // Scope rules. 我的房源 and 公共盘 exclude each other, and 全部 excludes everything else. The
        // conflicting scope is removed before the adapter updates, then mScopeStrings is read back
        // from the adapter.
        mScopeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String stat = mScopeListAdapter.getItem(position);
                if (stat.equals("我的房源") && mScopeStrings != null && mScopeStrings.size() > 0 && !mScopeStrings.contains("我的房源") && mScopeStrings.contains("公共盘")) {
                    mScopeStrings.remove("公共盘");
                    mScopeListAdapter.notifyDataSetChanged();
                }

                if (stat.equals("公共盘") && mScopeStrings != null && mScopeStrings.size() > 0 && !mScopeStrings.contains("公共盘") && mScopeStrings.contains("我的房源")) {
                    mScopeStrings.remove("我的房源");
                    mScopeListAdapter.notifyDataSetChanged();
                }

                if (stat.equals("全部") && mScopeStrings != null && mScopeStrings.size() > 0 && !mScopeStrings.contains("全部")) {
                    mScopeListAdapter.clearSelect();
                }
                if (!stat.equals("全部") && mScopeStrings != null && mScopeStrings.contains("全部")) {
                    mScopeListAdapter.clearSelect();
                }
                mScopeListAdapter.updateUI(position);
                mScopeStrings = mScopeListAdapter.getSelectedOptions();

                checkYwInput();
            }
        });
        // The only-type pick is stored as the adapter's selected label.
        mOnlyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mOnlyListAdapter.updateUI(position);
                mOnlyType = mOnlyListAdapter.getSelectedOption();
                checkYwInput();
            }
        });
        // The key, survey and verification grids store the picked alias; 不限 stores null, which
        // checkYwInput treats as no input.
        mkeyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                mKeyAdapter.updateUI(position);
                mKeyType = mKeyAdapter.getSelectedObject().alias;

                checkYwInput();
            }
        });
        mSkGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                mSkAdapter.updateUI(position);
                mSkType = mSkAdapter.getSelectedObject().alias;

                checkYwInput();
            }
        });
        myzGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                mYzAdapter.updateUI(position);
                mYzType = mYzAdapter.getSelectedObject().alias;

                checkYwInput();
            }
        });
        // The house-type pick changes mCategory immediately, and search() sends it on the next
        // request.
        mHouseTypeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                mHouseTypeAdapter.updateUI(position);
                mCategory = mHouseTypeAdapter.getSelectedObject().alias;
                checkMoreInput();
            }
        });
        // The own-community pick is stored as its alias and compared with preZylp.
        mZylpGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                mZylpAdapter.updateStatusUI(position);
                mZytl = mZylpAdapter.getSelectedObject().alias;
                checkMoreInput();
            }
        });
        // The usage, building-type, decoration and level grids are multi-select; each tap stores
        // the full selected list.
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
        // The direction grid is multi-select and belongs to the house panel.
        mDirectionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDirectionListAdapter.updateUI(position);
                mDirection = mDirectionListAdapter.getSelectedOptions();
                checkfwInput();
            }
        });

        // Picking a floor tile empties the typed floor boxes. Their watchers skip clearing because
        // the text is then empty, so the tile stays selected.
        mFloorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mFloorListAdapter.updateUI(position);
                mFloorRange = mFloorListAdapter.getSelectedRange();
                mMinFloorEdt.setText(null);
                mMaxFloorEdt.setText(null);
                checkfwInput();
            }
        });
        // Picking a price tile empties the typed prices. Those watchers clear the grid only for
        // non-empty text, so the tile stays selected.
        mPriceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPriceGridAdapter.updateUI(position);
                Range range = mPriceGridAdapter.getSelectedRange();
                // an upper bound of 0 means "no upper limit"
                if (range != null && Integer.parseInt(range.t) == 0) {
                    // A tile from 500 to 0 becomes the range 500 to 999999999.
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
        // Typing a unit price unselects the unit-price tiles. The typed range is read again on
        // confirm.
        lowUnitPrice.addTextChangedListener(new TextWatcher() {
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
                checkPriceInput();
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
                checkPriceInput();
            }
        });

        // Only the first character of the room label is sent; a label starting with 3 gives "3",
        // and deselecting gives null.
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
                    if (mPriceGridAdapter != null) {
                        mPriceGridAdapter.reSet();
                    }
                    mPriceRange = null;
                }
                checkPriceInput();
            }
        });


        // Typing either floor bound unselects the floor tiles; the typed range is validated on
        // confirm.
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

        // Area tab: districts are fetched only while the list is still null or empty.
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
        // House tab: builds its grids from common options, fetching them first when they are
        // missing. Adapters that already exist are kept, so earlier choices stay selected.
        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("linmu", "cc11="+mFilterMenu.getCurrentTabPosition());
                if (mFilterMenu.getCurrentTabPosition() != 1) {
                    LogUtil.i("linmu", "mm="+mCommonOptions);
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

                                    mPriceGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.source_sale_price_upgrade, "万");
                                    mPriceGridView.setAdapter(mPriceGridAdapter);
                                    mPriceUnitGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.source_sale_price_single, "k");
                                    mPriceUnitGridView.setAdapter(mPriceUnitGridAdapter);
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
                        LogUtil.i("linmu", "mm1="+mDirectionListAdapter);
                        if (mDirectionListAdapter == null) {
                            LogUtil.i("linmu", "mm2="+mCommonOptions.options.direction.size());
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
                        if (mPriceGridAdapter == null){
                            mPriceGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.source_sale_price_upgrade, "万");
                            mPriceGridView.setAdapter(mPriceGridAdapter);
                        }
                        if (mPriceUnitGridAdapter == null){
                            mPriceUnitGridAdapter = new RangListAdapter(getContext(), mCommonOptions.options.source_sale_price_single, "k");
                            mPriceUnitGridView.setAdapter(mPriceUnitGridAdapter);
                        }
                    }
                }
            }
        }, 1);

        // Business tab: builds the status and only-type grids. Status starts on 流通 and only-type
        // on its first entry, and the search's only_type is set to 不限.
        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFilterMenu.getCurrentTabPosition() != 2) {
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
                                    int i = mCommonOptions.options.saleStatus.indexOf("流通");
                                    mStatusListAdapter1.updateUI(i);

                                    mSearchParam.only_type="不限";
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
                            int i = mCommonOptions.options.saleStatus.indexOf("流通");

                            mStatusListAdapter1.updateUI(i);
                        }

                        if (mOnlyListAdapter == null) {
                            mOnlyListAdapter = new OptionSingleListAdapter2(getContext(), mCommonOptions.options.onlyTypes);
                            mOnlyGrid.setAdapter(mOnlyListAdapter);
                            mOnlyListAdapter.updateUI(0);
                            mSearchParam.only_type = "不限";
                        }
                    }


                }

            }
        }, 2);
        // More tab: builds the level, usage, building-type and decoration grids from common
        // options, fetching them first when missing.
        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFilterMenu.getCurrentTabPosition() != 3) {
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

            }
        }, 3);
        // On close, each tab's title colour reflects whether its panel has input. These calls also
        // relabel the four reset buttons.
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

	/**
	 * Shows matching communities in the shared result list, hides the option columns and sets
	 * index to 0, so the next tap picks a community.
	 */
	private void searchCommunity(String s) {
		mCommunityRequest.searchCommunity(s, SearchCommunityResult.class, new OkHttpCallback<SearchCommunityResult>() {

			@Override
			public void onResponse(HttpResponse<SearchCommunityResult> httpResponse) {
				// A non-200 reply is only logged, and the previous list stays.
				if (httpResponse.response.code() == 200){
					mOptionView.setVisibility(View.GONE);
					mSearchCommunityList.setVisibility(View.VISIBLE);
					index = 0;
					mSearchCommunityAdapter = new CommunityPickerAdapter(getContext(), httpResponse.result.communities);
					mSearchCommunityList.setAdapter(mSearchCommunityAdapter);
				} else {
					LogUtil.i("onResponse", httpResponse.response.message()+"---http_code="+httpResponse.response.code());
				}

			}

			@Override
			public void onFailure(Call call, IOException e) {
				LogUtil.i("onFailure", e.getMessage());
			}
		});

	}
	/**
	 * Runs only once a community is chosen, using its first id; a successful reply switches the
	 * list to buildings (index 1).
	 */
	private void searchRepple(String sb) {
		if (mCommunityID != null && mCommunityID.size()>0){
			mCommunityRequest.searchRepple(mCommunityID.get(0),sb,SearchReppleResult.class, new OkHttpCallback<SearchReppleResult>() {
				@Override
				public void onResponse(HttpResponse<SearchReppleResult> httpResponse) {
					if (httpResponse.response.code()==200){
						mOptionView.setVisibility(View.GONE);
						mSearchCommunityList.setVisibility(View.VISIBLE);
						index = 1;
						mSearchReppleAdapter = new RepplePickerAdapter(getContext(),httpResponse.result.data);
						mSearchCommunityList.setAdapter(mSearchReppleAdapter);

					} else {
						LogUtil.i("onResponse", httpResponse.response.message()+"---http_code="+httpResponse.response.code());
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
	 * Needs both a community and a chosen building; a successful reply switches the list to units
	 * (index 2).
	 */
	private void searchUnit(String s) {
		if (selectReppleid != null && mCommunityID != null && mCommunityID.size()>0){
			mCommunityRequest.searchUnit(mCommunityID.get(0),selectReppleid,s, SearchReppleResult.class, new OkHttpCallback<SearchReppleResult>() {

				@Override
				public void onResponse(HttpResponse<SearchReppleResult> httpResponse) {
					if (httpResponse.response.code() == 200){
						mOptionView.setVisibility(View.GONE);
						mSearchCommunityList.setVisibility(View.VISIBLE);
						index = 2;
						mSearchUnitAdapter = new RepplePickerAdapter(getContext(), httpResponse.result.data);
						mSearchCommunityList.setAdapter(mSearchUnitAdapter);
					} else {
						LogUtil.i("onResponse", httpResponse.response.message()+"---http_code="+httpResponse.response.code());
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
	 * Needs a chosen unit and passes the chosen building id along; a successful reply switches the
	 * list to rooms (index 3).
	 */
	private void searchRoom(String s) {
		if (selectUnitid != null && mCommunityID != null && mCommunityID.size()>0){
			mCommunityRequest.searchRoom(mCommunityID.get(0),selectReppleid,selectUnitid,s, SearchReppleResult.class, new OkHttpCallback<SearchReppleResult>() {

				@Override
				public void onResponse(HttpResponse<SearchReppleResult> httpResponse) {
					if (httpResponse.response.code() == 200){
						mOptionView.setVisibility(View.GONE);
						mSearchCommunityList.setVisibility(View.VISIBLE);
						index = 3;
						mSearchRoomAdapter = new RepplePickerAdapter(getContext(), httpResponse.result.data);
						mSearchCommunityList.setAdapter(mSearchRoomAdapter);
					} else {
						LogUtil.i("onResponse", httpResponse.response.message()+"---http_code="+httpResponse.response.code());
					}

				}

				@Override
				public void onFailure(Call call, IOException e) {
					LogUtil.i("onFailure", e.getMessage());
				}
			});
		}
	}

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
					}else {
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
			case R.id.txt_structure: {
				//结构
				mOptionsDialog.setTitle(mCommonOptions.options.fields.archStructure);
				mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
				mOptionsDialog.setOptionData(mCommonOptions.options.archStructure, v);
			}
			break;
			case R.id.txt_arch_type: {
				//建筑类型
				mOptionsDialog.setTitle(mCommonOptions.options.fields.archType);
				mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
				mOptionsDialog.setOptionData(mCommonOptions.options.archType, v);
			}
			break;
			case R.id.txt_house_state: {
				//房源状态
				mOptionsDialog.setTitle("房源状态");
				mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
				mOptionsDialog.setOptionData(mCommonOptions.options.saleStatus, v);
			}
			break;
			case R.id.txt_decoration: {
				//装修状况
				mOptionsDialog.setTitle(mCommonOptions.options.fields.decorationLevel);
				mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
				mOptionsDialog.setOptionData(mCommonOptions.options.decorationLevel, v);
			}
			break;
			case R.id.txt_supporting: {
				//配套设施
				mOptionsDialog.setTitle(mCommonOptions.options.fields.supporting);
				mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
				mOptionsDialog.setOptionData(mCommonOptions.options.supporting, v);
			}
			break;
			case R.id.txt_direction: {
				//房屋朝向
				mOptionsDialog.setTitle(mCommonOptions.options.fields.direction);
				mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
				mOptionsDialog.setOptionData(mCommonOptions.options.direction, v);
			}
			break;
			case R.id.txt_property: {
				//产权类型
				mOptionsDialog.setTitle(mCommonOptions.options.fields.ownershipType);
				mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
				mOptionsDialog.setOptionData(mCommonOptions.options.ownershipType, v);
			}
			break;
			case R.id.txt_type: {
				//类别
				mOptionsDialog.setTitle(mCommonOptions.options.fields.communityType);
				mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
				mOptionsDialog.setOptionData(mCommonOptions.options.communityType, v);
			}
			break;
			case R.id.txt_house_level: {
				//房源等级
				mOptionsDialog.setTitle("房源等级");
				mOptionsDialog.setChoiceMode(OptionsDialog.SINGLE_CHOICE);
				mOptionsDialog.setOptionData(mCommonOptions.options.level, v);
			}
			break;
			case R.id.txt_source: {
				//房源来源
				mOptionsDialog.setTitle(mCommonOptions.options.fields.comeFrom);
				mOptionsDialog.setChoiceMode(OptionsDialog.MULTIPLE_CHOICE);
				mOptionsDialog.setOptionData(mCommonOptions.options.source_come_from, v);
			}
			break;
		}
	}

	/**
	 * Stores an option dialog's picks in the search field that belongs to the view that opened the
	 * dialog. Unknown view ids are ignored.
	 */
	private void setOptions(View v, List<String> result) {
		switch (v.getId()) {
			case R.id.txt_structure: {
				//"结构"
				mSearchParam.archStructure = result;
			}
			break;
			case R.id.txt_arch_type: {
				//"建筑类型"
				mSearchParam.archType = result;
			}
			break;
			case R.id.txt_house_state: {
				//房源状态
				mSearchParam.saleStatus = result;
			}
			break;
			case R.id.txt_decoration: {
				//"装修状况"
				mSearchParam.decorationLevel = result;
			}
			break;
			case R.id.txt_supporting: {
				//配套设施
				mSearchParam.supporting = result;
			}
			break;
			case R.id.txt_direction: {
				//房屋朝向
				mSearchParam.direction = result;
			}
			break;
			case R.id.txt_property: {
				//产权类型
				mSearchParam.ownershipType = result;
			}
			break;
			case R.id.txt_type: {
				//类别
				mSearchParam.communityType = result;
			}
			break;
			case R.id.txt_house_level: {
				//房源等级
				mSearchParam.level = result;
			}
			break;
			case R.id.txt_source: {
				//房源来源
				mSearchParam.comeFrom = result;
			}
			break;
		}
	}

	/**
	 * Date picker covering 70 years back to 10 years ahead. The pick is formatted as yyyy-MM-dd,
	 * stored as the start or end date according to the view id, and shown on that view.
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
						switch (v.getId()) {
							case R.id.txt_date_start: {
								timeString = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
								mStartAt = timeString;
							}
							break;
							case R.id.txt_date_end: {
								timeString = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
								mEndAt = timeString;
							}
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

	/**
	 * Posts mSearchParam for mPage. Page 1 replaces the rows and later pages append to them. A
	 * non-empty result is cached in preferences for the next launch.
	 */
	private void search(final boolean searchCounter) {
		//状态2为下拉刷新中，此时不再弹出加载框
		if (swipeRefreshLayout.getState() != 2)
			if (mPage == 1) LoadingDialog.showLoadingDialog(getContext());
		// The category is set here too, so a house-type pick applies even before the More panel is
		// confirmed.
		mSearchParam.category = mCategory;
		adapterCategory = mCategory;
		mHouseRequest.getHouseList(mPage, mSearchParam, GetHouseListResult.class, new OkHttpCallback<GetHouseListResult>() {
			@Override
			public void onResponse(HttpResponse<GetHouseListResult> httpResponse) {
				LoadingDialog.dismissLoadingDialog();
				swipeRefreshLayout.refreshFinish();
				// When OkHttpUtil.checkCode rejects the result, the reply is dropped after the
				// loading and refresh indicators have been closed.
				if (!OkHttpUtil.checkCode(httpResponse.result, getContext())) {
					return;
				}
				if (httpResponse.response.code() == 200) {
					mIsSearch = true;
					//searchCounter为true时需弹出找到房源数量的Toast提示
					if (searchCounter){
						//弹出Toast
						searchCounter();
					}
					// A null or empty URL stops further paging.
					nextPageUrl = httpResponse.result.next_page_url;
					if (mPage == 1)
						mHouseList = httpResponse.result.getHouseinfo();
					else
						mHouseList.addAll(httpResponse.result.getHouseinfo());
					// An empty result replaces the list with the empty image and makes that image
					// the pull target.
					if (mHouseList == null || mHouseList.size() == 0) {
						mEmptyView.setVisibility(View.VISIBLE);
						mHouseListView.setVisibility(View.GONE);
						//修改自定义下拉刷新,展示无数据图片
						swipeRefreshLayout.setRefreshView(mEmptyView);
					} else {
						mEmptyView.setVisibility(View.GONE);
						mHouseListView.setVisibility(View.VISIBLE);
						//修改自定义下拉刷新
						swipeRefreshLayout.setRefreshView(mHouseListView);
						if (mListAdapter == null) {
							//创建列表适配器
							mListAdapter = new HouseListAdapter3(getContext(), mHouseList,adapterCategory);
							mListAdapter.setEventCallBack(SaleHouseFragmentNew1.this);
							mHouseListView.setAdapter(mListAdapter);
						} else {
							mListAdapter.setDataSource(mHouseList,adapterCategory);
						}
						// Caches every row held so far, including appended pages.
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
				// A failure updates the UI only while the fragment is attached to an activity.
				if (getActivity() != null && isAdded()) {
					mHouseListView.removefooterView();
					swipeRefreshLayout.refreshFinish();
					LoadingDialog.dismissLoadingDialog();
					AlertToast(R.string.network_error);
				}
			}
		});
	}
	/**
	 * Separate count request with the same parameters and page. It shows the total as a toast, so
	 * a total of 42 gives 已为您找到42套房源. Failures are silent.
	 */
	private void searchCounter(){
		mHouseRequest.getHouseListCounter(mPage, mSearchParam, GetHouseListResult.class, new OkHttpCallback<GetHouseListResult>() {

			@Override
			public void onResponse(HttpResponse<GetHouseListResult> httpResponse) throws IOException {
				LogUtil.i("houseCounter","enter duoshao");
				if (httpResponse.response.code() == 200&&httpResponse.result!=null){
					AlertHouseNumToast("已为您找到"+httpResponse.result.total+"套房源");
				}
			}

			@Override
			public void onFailure(Call call, IOException e) {

			}
		});
	}

    ListView mFromList,mToList;
    NumberListAdapter mFromAdapter,mToAdapter;
    /**
     * Restores full background alpha when the appointment window closes.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            DisplayUtil.setBackgroundAlpha(getActivity(), 1.0f);
        }
    }

    /**
     * The city id comes from preferences and is 159 when unset. The adapter is created once and
     * later given new data.
     */
    private void getDistrictList(){
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        mCommonRequest.getDistrictList("" + PreferenceUtils.readIntConfig("cityid", getContext(), 159),token, DistrictList.class, new OkHttpCallback<DistrictList>() {
            @Override
            public void onResponse(HttpResponse<DistrictList> response) {
                if (response.response.code() == 200) {
                    mDistricts = response.result.getDistrictList();
                    if(mDistrictAdapter == null){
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


    /**
     * Business areas of one district. The column becomes visible only when the request succeeds.
     */
    private void getBusinessList(int id){
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        mCommonRequest.getBusinessList(Integer.toString(id),token, BusinessList.class, new OkHttpCallback<BusinessList>() {
            @Override
            public void onResponse(HttpResponse<BusinessList> response) {
                if(response.response.code() == 200){
                    mBusinessList.setVisibility(View.VISIBLE);
                    if(mBusinessAdapter == null){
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

    /**
     * Communities of one business area. The column becomes visible only on success, and the
     * adapter is reused once created.
     */
    private void getCommunityList(int businessId){
        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        mCommonRequest.getCommunityList(Integer.toString(businessId),token, CommunityList.class, new OkHttpCallback<CommunityList>() {
            @Override
            public void onResponse(HttpResponse<CommunityList> response) {
                if(response.response.code() == 200){
                    mCommunityList.setVisibility(View.VISIBLE);
                    if(mCommunityAdapter!=null){
                        mCommunityAdapter.setDataSource(response.result.getCommunitylist());
                    }else {
                        mCommunityAdapter = new AreaFilterCommunityAdapter(getContext(), response.result.getCommunitylist());
                        mCommunityList.setAdapter(mCommunityAdapter);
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
     * The bundle starts with type SK plus the house id and uuid. A list pick overwrites the type
     * and name with the chosen schedule type, then opens HouseAppointActivity.
     */
    private void showAppointWindow(final GetHouseListResult.HouseInfo mHouseInfo){
        final Bundle bundle = new Bundle();
        // Kept in a field because the list listener is created only once, with the first window,
        // and must read the latest house's bundle.
        mAppointBundle = bundle;
        bundle.putString("type","SK");
        bundle.putString("houseId",""+mHouseInfo.getId());
        bundle.putString("houseUuid",mHouseInfo.getUuid());
        // The window and schedule list are built once from common options, so later option reloads
        // do not change the listed types.
        if(mAppointPopupWindow == null){
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.popwindow_appoint, null, false);
            mAppointPopupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT, true);
            TextView textViewCancel = (TextView) contentView.findViewById(R.id.txt_cancel);
            ListView scheduleListview = (ListView) contentView.findViewById(R.id.scheduleList);
            scheduleListview.setAdapter(new TrackTypeListAdapter(getContext(),mCommonOptions.options.source_schedule_type));
            textViewCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideAppointWindow();
                }
            });
            scheduleListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    mAppointBundle.putString("type",mCommonOptions.options.source_schedule_type.get(position).type);
                    mAppointBundle.putString("name",mCommonOptions.options.source_schedule_type.get(position).name);
                    startActivity(new Intent(getContext(), HouseAppointActivity.class).putExtra("bundle",mAppointBundle));
                    hideAppointWindow();
                }
            });
            mAppointPopupWindow.setAnimationStyle(R.style.AnimationPop);
            mAppointPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mAppointPopupWindow.setOnDismissListener(new poponDismissListener());
        }
        mAppointPopupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void showCallPhoneDialog(GetHouseListResult.HouseInfo mHouseInfo){
    }

    private void hideAppointWindow(){
        if(mAppointPopupWindow!=null && mAppointPopupWindow.isShowing()){
            mAppointPopupWindow.dismiss();
        }
    }


    /**
     * Non-cancelable message dialog with a single OK button, used for refusal messages from the
     * server.
     */
    private void showAlernDialog(String message){
        builder = new CustomDialog.Builder(getContext())
                .setTitle("提示")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.create().show();
    }



    private void showRangeWindow(final View clickView) {
        if (mRangeWindow == null) {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.popwindow_range_input, null, false);
            mRangeWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, true);


            mMinEdt = (EditText)contentView.findViewById(R.id.edt_min);
            mMaxEdt = (EditText)contentView.findViewById(R.id.edt_max);

            mFromList = (ListView)contentView.findViewById(R.id.list_from);
            mToList = (ListView)contentView.findViewById(R.id.list_to);
            mFromAdapter = new NumberListAdapter(getContext(),10,1,1);
            mToAdapter = new NumberListAdapter(getContext(),10,1,1);

            mFromList.setAdapter(mFromAdapter);
            mToList.setAdapter(mToAdapter);
            mFromList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int from =  mFromAdapter.getItem(position);
                    mMinEdt.setText(Integer.toString(from));

                    mToAdapter.setFrom(mFromAdapter.getItem(position+1));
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
            case R.id.txt_floor:
                mFromAdapter.update(35,1,1);
                mToAdapter.update(35,1,1);
                break;
            case R.id.txt_area_range:
                mFromAdapter.update(100,10,10);
                mToAdapter.update(100,10,10);
                break;
            case R.id.txt_room_count:
            case R.id.txt_toilet_count:
            case R.id.txt_hall_count:
                mFromAdapter.update(10,1,1);
                mToAdapter.update(10,1,1);
                break;
            case R.id.txt_finish_time:
                mFromAdapter.update(6,1980,10);
                mToAdapter.update(6,1980,10);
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
                if(!TextUtils.isEmpty(minStr) && !TextUtils.isEmpty(maxStr)){
                    if(Integer.parseInt(minStr) > Integer.parseInt(maxStr)){
                        Toast.makeText(getContext(), "最小值不能大于最大值", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }else {
                    Toast.makeText(getContext(), "请输入完整范围", Toast.LENGTH_SHORT).show();
                    return;
                }
                Range range = new Range();
                range.f = minStr;
                range.t = maxStr;
                switch (clickView.getId()) {
                    case R.id.txt_floor:
                        mFloorMin = minStr;
                        mFloorMax = maxStr;
                        if(clickView instanceof TextView)((TextView)clickView).setText(mFloorMin + "-" + mFloorMax + "层");
                        mSearchParam.floorName = range;
                        break;
                    case R.id.txt_area_range:
                        if(clickView instanceof TextView)((TextView)clickView).setText(minStr + "-" + maxStr + "平");
                        mSearchParam.archsqureRange = range;
                        break;
                    case R.id.txt_hall_count:
                        mHallCountMin = minStr;
                        mHallCountMax = maxStr;
                        if(clickView instanceof TextView)((TextView)clickView).setText(mHallCountMin + "-" + mHallCountMax + "厅");
                        mSearchParam.hallRange = range;
                        break;
                    case R.id.txt_room_count:
                        mRoomCountMin = minStr;
                        mRoomCountMax = maxStr;
                        if(clickView instanceof TextView)((TextView)clickView).setText(mRoomCountMin + "-" + mRoomCountMax + "室");
                        mSearchParam.roomRange = range;
                        break;
                    case R.id.txt_toilet_count:
                        if(clickView instanceof TextView)((TextView)clickView).setText(minStr + "-" + maxStr + "卫");
                        mSearchParam.toilet = range;
                        break;
                    case R.id.txt_finish_time:
                        if(clickView instanceof TextView)((TextView)clickView).setText(minStr + "-" + maxStr + "年");
                        mSearchParam.deliveryAt = range;
                        break;
                }
                if (mRangeWindow != null && mRangeWindow.isShowing()) {
                    mRangeWindow.dismiss();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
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

    /**
     * Fetches common options behind the host's progress dialog, then opens the appointment window
     * for houseInfo and caches the options. The host must be a BaseActivity.
     */
    private void getOptionsData(){
        ((BaseActivity)getActivity()).showProgressDialog();
        OkHttpCallback<CommonOptions> callback = new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> response) {
                ((BaseActivity)getActivity()).hideProgressDialog();
                if(response != null && response.result != null){
                    CommonOptions data = response.result;
                    mCommonOptions = data;
                    showAppointWindow(houseInfo);
                    PreferenceUtils.writeObjectConfig("common_option", data, SaleHouseFragmentNew1.this.getContext());
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                ((BaseActivity)getActivity()).hideProgressDialog();
                // Only the no-network message is shown; other failures are silent.
                if (!TextUtils.isEmpty(e.getMessage()) && "网络不可用,请检查网络".equals(e.getMessage()))
                    AlertToast(e.getMessage());
            }
        };

        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
        CommonRequest commonRequest = new CommonRequest(getContext());
        commonRequest.getCommonOptions(token, CommonOptions.class, callback);
    }

    /**
     * Clears the previous row's permissions and then stores the new ones. Until the reply arrives,
     * the swipe actions return early.
     */
    private void getHouseListButtons(int houseid) {
        positionHouseButton = null;
        ((BaseActivity) getActivity()).showProgressDialog();
        mHouseRequest.getHouseListButtons(houseid, GetHouseButtonsResult.class, new OkHttpCallback<GetHouseButtonsResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseButtonsResult> httpResponse) throws IOException {
                ((BaseActivity) getActivity()).hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result != null && httpResponse.result.data != null) {
                        positionHouseButton = httpResponse.result.data;
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                ((BaseActivity) getActivity()).hideProgressDialog();
            }
        });

    }

    /**
     * Clears the previous numbers, then shows the phone popup for the reply. A reply without data
     * shows nothing.
     */
    private void getHouseListMobiles(int houseid) {
        positionHouseMobiles = null;
        contacts = null;
        ((BaseActivity) getActivity()).showProgressDialog();
        mHouseRequest.getHouseListMobiles(houseid, GetHouseMobilesResult.class, new OkHttpCallback<GetHouseMobilesResult>() {
            @Override
            public void onResponse(HttpResponse<GetHouseMobilesResult> httpResponse) throws IOException {
                ((BaseActivity) getActivity()).hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result != null && httpResponse.result.data != null) {
                        getHouseMobilesResult = httpResponse.result;
                        positionHouseMobiles = httpResponse.result.data;
                        contacts = httpResponse.result.contacts;
                        // Without a community_scope_message the house's own numbers are shown;
                        // with one, the contacts list is shown instead.
                        if (TextUtils.isEmpty(httpResponse.result.community_scope_message)) {
                            showMobilePop(positionHouseButton, positionHouseMobiles);
                        } else {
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


    /**
     * The popup is built once and reused, and each call sets a new adapter. Nothing is shown while
     * houseInfo is null.
     */
    private void showMobilePop(HouseButton houseButton, List<Mobile> mobiles) {
        if (houseInfo == null) {
            return;
        }
        if (mobilePopupWindow == null) {
            View view = View.inflate(getActivity(), R.layout.popwindow_mobile, null);
            mobilePopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            ImageView cancle = (ImageView) view.findViewById(R.id.cancle);
            View black = view.findViewById(R.id.blank);
            mobileListView = (ListView) view.findViewById(R.id.mobileList);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideMobilePop();
                }
            };
            cancle.setOnClickListener(onClickListener);
            black.setOnClickListener(onClickListener);
            mobilePopupWindow.setAnimationStyle(R.style.AnimationPop);
            mobilePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mobilePopupWindow.setFocusable(true);
        }
        // Numbers that are empty or exactly "0" are left out; of three entries where one is "0"
        // and one is empty, a single row is shown.
        List<Mobile> showMobile = new ArrayList<>();
        for (Mobile mobile : mobiles) {
            if (!TextUtils.isEmpty(mobile.mobile) && !"0".equals(mobile.mobile)) {
                showMobile.add(mobile);
            }
        }
        // The view and call flags of the row's buttons go to the adapter with the rows, and row
        // events come back through callback().
        mobileListAdapter = new MobileListAdapter(getContext(), houseButton.if_view_mobile, houseButton.if_mobile, showMobile);
        mobileListView.setAdapter(mobileListAdapter);
        mobileListAdapter.setEventCallBack(this);

        mobilePopupWindow.showAtLocation(getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void hideMobilePop() {
        if (mobilePopupWindow != null && mobilePopupWindow.isShowing()) {
            mobilePopupWindow.dismiss();
        }
    }

    /**
     * Asks the server to reveal the number at the adapter's current position. Code 1000 opens the
     * dial dialog, and any other code shows the server message.
     */
    private void lookMobile() {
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
            public void onFailure(Call call, IOException e) {
                LoadingDialog.dismissLoadingDialog();
                AlertToast(R.string.network_error);
            }
        });
    }

    /**
     * Shows the number and its view count. Calling opens the system dialer and stores if_trace,
     * and cancelling with if_trace 0 opens the follow-up screen at once.
     */
    public void showMobileDialog(LookMobileResponse response, final Mobile mobile) {
        CallMobileDialog.Builder builder = new CallMobileDialog.Builder(getContext());
        builder.setTimes("" + response.view_times);
        builder.setName(mobile.username);
        builder.setMobile(mobile.mobile);
        builder.setCancelable(false);
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + mobile.mobile);
                intent.setData(data);
                startActivity(intent);
                // With if_trace 0, MyPhoneStateListener opens the follow-up screen the next time
                // the phone goes idle.
                calltracce = response.if_trace;

            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (response.if_trace == 0) {
                    goToTrack(houseInfo);
                }
            }
        });

        builder.create().show();
    }

    /**
     * Opens the common follow-up screen with type CKDH for the given house.
     */
    private void goToTrack(GetHouseListResult.HouseInfo house) {
        Bundle data = new Bundle();
        data.putString("type", "CKDH");
        data.putString("name", "查看电话跟进");
        data.putString("from", "house");
        data.putString("houseId", "" + house.getId());
        data.putString("houseUuid", house.getUuid());
        startActivity(new Intent(getContext(), CommonTrackActivity.class)
                .putExtra("bundle", data));
        LogUtil.d("debuguser", "start录跟进Activity");
    }

    /**
     * Requests a call for houseInfo with the given number type. Code or status 1001 shows the
     * server message. Otherwise a trace bundle is built, and the app either waits for a two-way
     * callback or offers the caller number for dialling.
     */
    private void call(String type) {
        LoadingDialog.showLoadingDialog(getContext());
        mHouseRequest.call(houseInfo.getId(), type, CallResponse.class, new OkHttpCallback<CallResponse>() {
            @Override
            public void onResponse(HttpResponse<CallResponse> httpResponse) {
                LoadingDialog.dismissLoadingDialog();
                if (httpResponse.response.code() == 200) {
                    final CallResponse callResponse = httpResponse.result;
                    if (httpResponse.result.code == 1001 || httpResponse.result.status_code == 1001) {
                        AlertToast(httpResponse.result.message);
                    } else {
                        bundle = new Bundle();
                        bundle.putString("toable_type", "sources");
                        bundle.putString("toable_id", "" + houseInfo.getId());
                        bundle.putString("orderId", callResponse.orderId);
                        bundle.putString("callId", callResponse.callSid);
                        // Reads positionHouseButton, which the swipe menu loaded for this row.
                        bundle.putBoolean("typeb", positionHouseButton.if_source_client_return);

                        if (callResponse != null) {
                            if (!TextUtils.isEmpty(callResponse.mode) && callResponse.mode.equals("two_way")) {
                                AlertToastLong("正在回拨，请耐心等待...");
                                // isCall makes the next idle state open the call-trace screen with
                                // bundle.
                                isCall = true;
                            } else {
                                ((HouseActivity1) getActivity()).showDialog(callResponse.caller_show, null, "呼叫", "取消", new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        isCall = true;
                                        // 点击拨打电话
                                        Intent intent = new Intent(Intent.ACTION_DIAL);
                                        Uri data = Uri.parse("tel:" + callResponse.caller_show);
                                        intent.setData(data);
                                        startActivity(intent);

                                    }
                                }, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Declining to dial cancels the call on the server by its
                                        // call id.
                                        cancelCall(callResponse.callSid);
                                    }
                                }, false);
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

    /**
     * Cancels a call by its id; the reply is ignored.
     */
    private void cancelCall(String callSid) {
        LoadingDialog.showLoadingDialog(getContext());
        callRequest.callCancel(callSid, CallTraceResult.class, new OkHttpCallback<CallTraceResult>() {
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
     * Adapter events. see reveals a number, call either calls the tapped number's type or asks
     * which caller to use, and fxhk opens the share menu for the row position.
     */
    @Override
    public void callback(int postion, int caseNo) {
        // The phone popup closes before any action runs.
        hideMobilePop();
        switch (caseNo) {
            case R.id.see: {
                lookMobile();
                break;
            }
            case R.id.call: {
                // is_call_owner lets the tapped number's type be called directly. Otherwise
                // showCallDialog offers the server's callers, and with no callers nothing happens.
                if (getHouseMobilesResult.is_call_owner) {
                    Mobile clickMobile = mobileListAdapter.getPositionItem();
                    call(clickMobile.type);
                } else {
                    if (getHouseMobilesResult.callers == null) {
                        return;
                    }
                    showCallDialog();
                }
                break;
            }
            case R.id.fxhk: {
                shareOperation(postion);
                break;
            }
        }
    }


    /**
     * Sets the window to null so the next share builds a new one.
     */
    private void dissmissShareWindow() {
        if (popWindowShare != null && popWindowShare.isShowing()) {
            popWindowShare.dismiss();
            popWindowShare = null;
        }
    }


    /**
     * Builds a new share popup for the row at position, an index into mHouseList. Each entry opens
     * a viewing-sheet, poster or share screen, or copies text or a link.
     */
    private void shareOperation(final int position) {
        dissmissShareWindow();
        View view = View.inflate(getContext(), R.layout.popwindow_share_operation1, null);
        TextView jrkfd = (TextView) view.findViewById(R.id.jrkfd);
        TextView wx = (TextView) view.findViewById(R.id.wx);
        TextView pyq = (TextView) view.findViewById(R.id.pyq);
        TextView wbfb = (TextView) view.findViewById(R.id.wbfb);
        TextView qq = (TextView) view.findViewById(R.id.qq);
        TextView fzwa = (TextView) view.findViewById(R.id.fzwa);
        TextView lj = (TextView) view.findViewById(R.id.lj);
        TextView cancel = (TextView) view.findViewById(R.id.cancle);
        View black = view.findViewById(R.id.blank);
        jrkfd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getKfd(position);
            }
        });
        wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fxwx(position);
            }
        });
        pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fxpyq(position);
            }
        });
        wbfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fxwb(position);
            }
        });
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fxqq(position);
            }
        });
        fzwa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // fzwa copies the share text (index 1) and lj copies the link (index 2) through
                // getShareInfo.
                getShareInfo(1, mHouseList.get(position).getId());
            }
        });
        lj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getShareInfo(2, mHouseList.get(position).getId());
            }
        });
        view.measure(0, 0);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissShareWindow();
            }
        });
        black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dissmissShareWindow();
            }
        });
        popWindowShare = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindowShare.setAnimationStyle(R.style.AnimationPop);
        popWindowShare.setBackgroundDrawable(new BitmapDrawable());
        popWindowShare.setFocusable(true);
        //设置好参数之后再show
        popWindowShare.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Opens the poster screen with the VIP state, the templates, mode 2, the house's picture URLs
     * and the house itself.
     */
    private void fxpyq(int position) {
        Intent i = new Intent(getContext(), FxhbSingleDetailActivity.class);
        i.putExtra("vip", isVip);
        i.putExtra("pics", (Serializable) singleBeanList);
        i.putExtra("bz", 2);
        List<String> urls = new ArrayList<>();
        for (GetHouseListResult.HouseInfo.Pic pic : mHouseList.get(position).source_pics) {
            urls.add(pic.url);
        }
        i.putStringArrayListExtra("urls", (ArrayList<String>) urls);
        i.putExtra("data", mHouseList.get(position));
        startActivity(i);
    }

    /**
     * Sets isVip only when the reply says the agent is a VIP.
     */
    private void getPay() {
        payRequest.getPayment(MoneyTypeBean.class, new OkHttpCallback<MoneyTypeBean>() {

            @Override
            public void onResponse(HttpResponse<MoneyTypeBean> httpResponse) throws IOException {
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.agentVip != null && httpResponse.result.agentVip.isVip) {
                        isVip = httpResponse.result.agentVip.isVip;
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }


    /**
     * Index 1 copies hotTemp and index 2 copies loushu_url to the clipboard. A null share entry
     * copies nothing, and failures are silent.
     */
    private void getShareInfo(final int index, int houseid) {
        int userID = PreferenceUtils.readIntConfig("userid", getContext(),0);
        mHouseRequest.getShareInfo(houseid, userID, ShareEntity.class, new OkHttpCallback<ShareEntity>() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(HttpResponse<ShareEntity> response) throws IOException {
                if (response.response.code() == 200) {
                    shareBean = response.result.data;
                    if (shareBean == null)
                        return;
                    if (index == 1) {
                        //这里创建的Label是用于显示在粘贴板时的一个标签
                        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("Label", shareBean.hotTemp);  //保存"复制内容"到ClipData中
                        cm.setPrimaryClip(mClipData);    //这里就是真正复制内容到粘贴板了
                        AlertToast("复制成功");
                    } else if (index == 2) {
                        //这里创建的Label是用于显示在粘贴板时的一个标签
                        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("Label", shareBean.loushu_url);  //保存"复制内容"到ClipData中
                        cm.setPrimaryClip(mClipData);    //这里就是真正复制内容到粘贴板了
                        AlertToast("复制成功");
                    }
                }

            }
        });
    }


    /**
     * Builds contentPluss, the share text: the community name, then room type, area and price,
     * then a rating line.
     */
    private void showShare1(int i) {
        String baseurl = PreferenceUtils.readStrConfig("base_url", getContext(),"http://api.realty.example/v2/");
        boolean ifBeijingJINSE = false;
        if (!TextUtils.isEmpty(baseurl)) {
            if (baseurl.contains("jinse"))
                ifBeijingJINSE = true;
            else
                ifBeijingJINSE = false;
        }
        int userID = PreferenceUtils.readIntConfig("userid", getContext(),0);
        String shareurl = PreferenceUtils.readStrConfig("share_link", getContext());
        String shareUrl = shareurl + mHouseList.get(i).getId() + "/a/" + userID;
        String content = mHouseList.get(i).communityName + "\n" + mHouseList.get(i).getRoomType() + " " + mHouseList.get(i).getArchSquare() + "㎡ " + mHouseList.get(i).getPrice();
        // When the saved base URL contains a fixed marker, a fixed fee line replaces the price and
        // the rating.
        if (!ifBeijingJINSE)
            contentPluss = content + "\n综合评级: " + mHouseList.get(i).getRateStar();
        else
            contentPluss = mHouseList.get(i).communityName + "\n" + mHouseList.get(i).getRoomType() + " " + mHouseList.get(i).getArchSquare() +
                    "㎡ " + "\n金色时光房产中介费1%";
    }

    /**
     * Fills contentPluss, then opens the share screen with the house id, title, address, content,
     * category and image.
     */
    private void fxwx(int i) {
        showShare1(i);
        Intent intent = new Intent(getContext(), ShareWxActivity.class);
        intent.putExtra("houseid", mHouseList.get(i).getId());
        intent.putExtra("title", mHouseList.get(i).communityName);
        intent.putExtra("address", mHouseList.get(i).property_address);
        intent.putExtra("content", contentPluss);
        intent.putExtra("type", mCategory);
        intent.putExtra("url", mHouseList.get(i).img_url);
        startActivity(intent);
    }

    /**
     * Fills contentPluss, then passes the house's details, content and image URL to the share
     * screen.
     */
    private void fxqq(int i) {
        showShare1(i);
        String content = mHouseList.get(i).communityName + "\n" + mHouseList.get(i).getRoomType() + " " + mHouseList.get(i).getArchSquare() +
                "㎡ " + mHouseList.get(i).getPrice();
        Intent intent = new Intent(getContext(), ShareQqActivity.class);
        intent.putExtra("title", mHouseList.get(i).communityName);
        intent.putExtra("districtname", mHouseList.get(i).district_name);
        intent.putExtra("roomtype", mHouseList.get(i).getRoomType());
        intent.putExtra("area", mHouseList.get(i).getArchSquare() + "㎡");
        intent.putExtra("price", mHouseList.get(i).getPrice());
        intent.putExtra("address", mHouseList.get(i).property_address);
        intent.putExtra("content", contentPluss);
        intent.putExtra("houseid", mHouseList.get(i).getId());
        intent.putExtra("curl", mHouseList.get(i).img_url);
        startActivity(intent);
    }

    /**
     * Fills contentPluss, then passes the house details, the rating line and the image URL to the
     * share screen.
     */
    private void fxwb(int i) {
        showShare1(i);
        Intent intent = new Intent(getContext(), ShareWbActivity.class);
        intent.putExtra("title", mHouseList.get(i).communityName);
        intent.putExtra("houseid", mHouseList.get(i).getId());
        intent.putExtra("roomtype", mHouseList.get(i).getRoomType());
        intent.putExtra("area", mHouseList.get(i).getArchSquare() + "㎡");
        intent.putExtra("price", mHouseList.get(i).getPrice());
        intent.putExtra("content", contentPluss);
        intent.putExtra("pj", "综合评级: " + mHouseList.get(i).getRateStar());
        intent.putExtra("curl", mHouseList.get(i).img_url);
        startActivity(intent);
    }



    /**
     * Listens only between onResume and onPause. It reacts to the idle state that follows a call
     * started here.
     */
    class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {

                case TelephonyManager.CALL_STATE_OFFHOOK://接通电话 拨号后或接听后都会走这里

                    Log.d("devuser", "guaqi");

                    break;

                case TelephonyManager.CALL_STATE_IDLE://空闲（挂断电话）

                    Log.d("devuser", "xiuxi");
                    // After a call request, idle opens the call-trace screen once with the saved
                    // bundle and then clears it.
                    if (isCall) {
                        startActivity(new Intent(getContext(), CallTraceActivity.class).putExtra("bundle", bundle));
                        bundle = null;
                        isCall = false;
                    }
                    // After dialling a revealed number with if_trace 0, idle opens the follow-up
                    // screen once and then resets the value to 1.
                    if (calltracce == 0) {
                        goToTrack(houseInfo);
                        calltracce = 1;
                    }
                    break;

                case TelephonyManager.CALL_STATE_RINGING://来电（响铃）

                    Log.d("devuser", "calling");

                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    private void dissmissKfdWindow() {
        if (popWindowKfd != null && popWindowKfd.isShowing()) {
            popWindowKfd.dismiss();
            popWindowKfd = null;
        }
    }

    /**
     * Popup for adding the row's house to a viewing sheet. 新建 opens KfdAddActivity with the house,
     * and picking a sheet adds the house to it unless it is already there.
     */
    private void showJfkfd(final int position) {
        dissmissKfdWindow();
        View views = View.inflate(getContext(), R.layout.popwindow_kfdjr, null);
        TextView xj = (TextView) views.findViewById(R.id.xj);
        ListView list = (ListView) views.findViewById(R.id.list);
        TextView cancle = (TextView) views.findViewById(R.id.cancle);
        View blank = views.findViewById(R.id.blank);
        xj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent kfdAdd = new Intent(getContext(), KfdAddActivity.class);
                kfdAdd.putExtra("index", 1);
                kfdAdd.putExtra("data", (Parcelable) mHouseList.get(position));
                startActivity(kfdAdd);
                dissmissKfdWindow();
            }
        });

        list.setAdapter(kfdAdapter = new KfdAdapter(getContext(), datas));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                KfdEntity.Data item = kfdAdapter.getItem(position1);
                String hid = mHouseList.get(position).getId() + "";
                // Duplicates are found by comparing the house id with each sourceInfo id in the
                // sheet.
                for (KfdEntity.Data.SourceInfo sourceInfo : item.sourceInfo) {
                    if (sourceInfo.id == mHouseList.get(position).getId()) {
                        AlertToast("看房单已有该房源");
                        return;
                    }

                }
                bcKfd(item, hid);

            }
        });
        views.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        cancle.setOnClickListener(new View.OnClickListener() {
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
        popWindowKfd = new PopupWindow(views,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindowKfd.setAnimationStyle(R.style.AnimationPop);
        popWindowKfd.setBackgroundDrawable(new BitmapDrawable());
        popWindowKfd.setFocusable(true);
        popWindowKfd.showAtLocation(getActivity().getWindow().getDecorView(),
                Gravity.CENTER | Gravity.BOTTOM, 0, 0);
    }
    /**
     * Saves the sheet with its title, its content and its source ids plus this house's id; ids [1,
     * 2] and house 7 give [1, 2, 7]. Code 1000 shows success and closes the popup.
     */
    private void bcKfd(final KfdEntity.Data item, String hid) {
        kfdParam.title = item.title;
        kfdParam.content = item.content;
        // kfdParam is reused across calls, so its id list is rebuilt each time.
        kfdParam.source_ids = new ArrayList<>();
        kfdParam.source_ids.addAll(item.source_ids);
        kfdParam.source_ids.add(hid);

        kfdRequest = new KfdRequest(getContext());
        kfdRequest.xgkfd(item.id, kfdParam, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                if (response.response.code() == 200) {
                    if (response.result.code == 1000) {
                        AlertToast("已添加成功");
                        dissmissKfdWindow();
                    }
                }
            }
        });
    }

    /**
     * Loads the viewing sheets into datas, replacing earlier ones, and then opens the picker.
     * Failures are silent.
     */
    private void getKfd(final int position) {
        kfdRequest = new KfdRequest(getContext());
        kfdRequest.getKfd(KfdEntity.class, new OkHttpCallback<KfdEntity>() {

            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(HttpResponse<KfdEntity> response) throws IOException {
                if (response.response.code() == 200) {
                    datas.clear();
                    datas.addAll(response.result.data);
                    showJfkfd(position);
                }
            }
        });
    }

    /**
     * Offers one or two caller choices from the phone-list reply, and each choice calls with that
     * caller's type. The dialog cannot be dismissed by touching outside it.
     */
    private void showCallDialog() {
        final Dialog dialog = new Dialog(getContext(), R.style.mask_dialog);
        View view = View.inflate(getContext(), R.layout.choose_call, null);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_first = (TextView) view.findViewById(R.id.tv_first);
        TextView tv_second = (TextView) view.findViewById(R.id.tv_second);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("房源默认拨打“" + getHouseMobilesResult.callers.title + "”电话");
        // Two callers show both buttons, and one caller hides the second button.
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
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int mScreenWidth = dm.widthPixels;
        // The dialog is the screen width minus 150 px wide.
        dialog.setContentView(view, new LinearLayout.LayoutParams(mScreenWidth - 150, LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 1);
        dialog.show();
    }
    /**
     * 禁止输入空格
     *
     * @param editText 对应输入框
     */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        // Drops input that is exactly one space. Text that contains spaces among other characters
        // passes unchanged.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                if (TextUtils.equals(source, " "))
                    return "";
                return null;
            }
        };
        // Replaces any filters already set on the box.
        editText.setFilters(new InputFilter[]{filter});

    }
}
