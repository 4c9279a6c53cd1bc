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

/**
 * Fragment showing the house list with a four-tab drop-down filter menu and a pull-to-refresh
 * list. It also acts as the event callback for MobileListAdapter.
 */
public class HpHouseFragment extends BaseFragment implements MobileListAdapter.EventCallBack {

    @ViewInject(R.id.filter_menu)
    DropDownMenu1 mFilterMenu;
    @ViewInject(R.id.searchlp)
    TextView searchlp;

    private PullToRefreshLayout swipeRefreshLayout;//下拉刷新/上拉加载更多
    SwipeMenuListView mHouseListView;
    public HouseListAdapter66 mListAdapter;
    private ImageView mEmptyView, mNoWifi;
    private View mDataContentView;
    private View mOptionView;

    OptionsDialog mOptionsDialog;
    private HouseRequest mHouseRequest;
    private CommonRequest mCommonRequest;
    private OrganizationRequest mOrganizationRequest;
    private CommunityRequest mCommunityRequest;

    MobileListAdapter mobileListAdapter;
    ListView mobileListView;
    PopupWindow mobilePopupWindow;
    TypeFilterAdapter mTypeAdapter;
    OptionSingleListAdapter2 mOnlyListAdapter;
    private OptionSingleListAdapter2 mRoomGridAdapter;
    OptionMultiListAdapter1 mStatusListAdapter, mTypeListAdapter, mStatusListAdapter1,
            mUsageListAdapter, mDirectionListAdapter, mScopeListAdapter, mlevelListAdapter,
            mZxTypeListAdapter;
    NumberListAdapter mFromAdapter, mToAdapter;
    RangListAdapter mFloorListAdapter;
    private AlterAdapter alertAdapter;

    // list top filter title
    private String[] mFilterHeader = {"\u533a\u57df", "\u623f\u5c4b", "\u4e1a\u52a1", "\u66f4\u591a"};
    /**
     * The initial capacity of 4 matches the four entries in mFilterHeader, one pop-up view per
     * filter tab.
     */
    private List<View> mPopViews = new ArrayList<View>(4);
    private List<GetHouseListResult.HouseInfo> mHouseList = new ArrayList<>();
    private List<GetHouseListResult.HouseInfo> mSelectedHouses = new ArrayList<>();
    /**
     * Paging starts at page 1, and the total is 1 until a response says otherwise.
     */
    private int mPage = 1, mTotalPage = 1;
    private String nextPageUrl;
    private HouseSearchParamNew mSearchParam = new HouseSearchParamNew();//搜索参数
    private boolean mIsSearch = false;
    private boolean mIsMoreDeReset = false;
    private boolean mIsMoreDeReset1 = false;
    private String initNumType = "\u7f16\u53f7\u7c7b\u578b";
    List<HouseSortBean> selectionList = new ArrayList<>();
    private int mPriceSelectCount = 0;
    private int mMoreSelectCount = 0;
    private TextView mSpaceTxt, phone, housenum, yzname;
    private ClearEditText mCommunityEdt;
    private EditText mMinFloorEdt, mMaxFloorEdt, lowArea, highArea, lowUnitPrice, highUnitPrice,
            lowPrice, highPrice, mEdtOwnerName, mEdtOwnerTell;

    private String mRoomCountMin, mRoomCountMax, mHallCountMin, mHallCountMax, mFloorMin, mFloorMax;

    private TextView jsselect, jstype,
            priceReset, ywReset, fwReset,
            moreReset, areaReset, departmentReset;

    private TextView mAgentTxt, mOrgTxt, mSelectCommunityTxt,
            mSelectDepartmentTxt;

    private LinearLayout lyz, houseLine;
    private CheckBox cBuxian, cPesonhouse, cPublichouse;

    //筛房相关编辑框
    EditText mMinEdt, mMaxEdt;
    private EditText mWordEdt, mEdtFloor, mEdtUnit, mEdtDoor, mEdtRidgepole;
    //过滤
    private List<Store> mStores;
    private List<StoreGroup> mStoreGroups;
    private List<SubArea> mSubAreas;
    private List<SuperArea> mSuperAreas;
    private List<District> mDistricts;
    //参数
    private List<String> mZxType, mDirection, mLevelType, mCommunityType, mCommunityID, mArchType, mSaleStatus;
    private List<String> mScopeStrings;
    private Range mArchsqureRange, mFloorRange, mPriceRange, mPriceUnitRange;
    private List<Agent> mAgents;
    private List<Mobile> contacts, positionHouseMobiles;
    private GetHouseMobilesResult getHouseMobilesResult;
    private HouseButton positionHouseButton;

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
    private RepplePickerAdapter mSearchRoomAdapter, mSearchReppleAdapter, mSearchUnitAdapter;
    CommonOptions mCommonOptions;

    private RangListAdapter mAreaGridAdapter, mPriceGridAdapter, mPriceUnitGridAdapter;

    private OptionSingleListAdapter mOpenStatusListAdapter;
    private ObjectSingleListAdapter1 mKeyAdapter, mYzAdapter, mZylpAdapter, mHouseTypeAdapter;
    private ObjectSingleListAdapter1 mSkAdapter;
    private OrgPermission orgPermission;

    private NoScrollGridView mkeyGrid, myzGrid, mZylpGrid, mSkGrid,
            mDirectionGrid, mScopeGrid, mZxTypeGrid,
            mHouseTypeGrid, mStatusGrid1, mTypeGrid, mOnlyGrid, mUsageGrid, mFloorGrid,
            mOpenStatusGrid, mRoomRangeGridView, mAreaGridView, mPriceGridView, mPriceUnitGridView, mlevelGrid;

    private CustomDialog.Builder builder;
    private AlertDialog builder1;
    private SearchReppleResult.Data selectRepple, selectUnit, selectDoor;

    private int mSearchType;

    private ValuePairSelectorDialog mValuePairDialog;
    private boolean mAreaCleared = false;
    private String mCategory = "\u4ec5\u6838\u76d8";
    private String mNumType, mWord;

    private String mAgentId, org_2, agent;
    private List<String> mOrgIds = new ArrayList<>();
    private List<String> orgIdForAgent = new ArrayList<>();

    private String selectReppleid, selectUnitid;

    private int mVrHouse = 0;

    private String mKeyType;
    private String mSkType;
    private String mYzType;
    public String mZytl = "";
    private String preZylp = "";
    private CallRequest callRequest;
    List<BaseObject> typeObjects = new ArrayList<>();
    private String mOnlyType, mOpenStatusType, mDateType, mRoom, isSelectedSingle;
    private String mBussinessID, mDistrictID, mStartAt, mEndAt;
    private boolean mGoodHouse, mCollect, mPersonHouse, mPublicHouse;
    private RadioGroup mDepartmentRg;
    private RadioButton mCheckRb, mOpenRb, mWeiHuRb;
    private String csid;
    private boolean ifCompany = false;
    private boolean isFirst = true;
    private boolean hasGetAnnouncement = false;
    private Bundle bundle;
    private AnnouncementRequest announcementRequest;
    private PopupWindow mAppointPopupWindow;
    private Community selectCommunity;
    private PopupWindow mRangeWindow;
    private boolean is_yz;
    private List<Integer> announcementId = new ArrayList<>();
    private List<String> defaultOrgIds;
    private String defaultAgentId;
    private TextView department;
    private int index = -1;
    private ImageView iv_sort;//排序图标
    private SortSelectionDialog selectionDialog;

    private int calltracce = 1;
    private SettingNetRequest mSettingNetRequest;
    private UserInfo userInfo;
    GetHouseListResult.HouseInfo houseInfo;
    private String adapterCategory;
    private OrgPermission.SourcePermission sourcePermission;
    private boolean isCall = false;
    private TelephonyManager manager;
    private MyPhoneStateListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sale_house, container, false);
        // This binds every @ViewInject field (mFilterMenu, searchlp) to the inflated view. Those
        // fields are null until this line runs.
        x.view().inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs before the posted refresh below, so whatever it loads is in place first.
        getCachedHouses();
        // 刷新数据
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.refresh();
            }
        });
    }

    @Override
    public void onResume() {
        LogUtil.i("onResume", "------onResume");
        // This is cleared on every resume, so after coming back the fragment counts as not having
        // fetched announcements yet.
        hasGetAnnouncement = false;
        // The call-state listener is registered only while the fragment is resumed. onPause
        // removes it with LISTEN_NONE, so callbacks stop while the fragment is in the background.
        manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtil.i("onPause", "------onPause");
        // LISTEN_NONE removes this listener's call-state registration. It pairs with the
        // registration in onResume.
        manager.listen(listener, PhoneStateListener.LISTEN_NONE);
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.i("onHiddenChanged", "------hidden=" + hidden);
        // When the fragment is hidden, the open drop-down is closed so it is not still open when
        // the fragment is shown again.
        if (hidden) {
            mFilterMenu.closeMenu();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1 refreshes on result 2 or 3, 6 is the community picker, 66 is the
        // org/agent picker, 22 is the number-type search, and 77/88/99 each set one fixed search
        // type.
        switch (requestCode) {
            case 1:
                if (resultCode == 2 || resultCode == 3) {
                    swipeRefreshLayout.refresh();
                }
                break;
            case 6:
                // 判空处理
                if (data == null) {
                    // Returning here has the same effect as break, because nothing follows the
                    // switch.
                    return;
                }
                if (resultCode == 2) {
                    csid = data.getStringExtra("csid");
                    String name = data.getStringExtra("name");
                    // Each extra is either copied or reset to null. A missing or empty value from
                    // the picker therefore clears an earlier filter instead of keeping it.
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
                    // The list is refreshed only when the picker returns result 2. Other result
                    // codes leave both the filter and the list unchanged.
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
                    List<String> orgIds = data
                            .getStringArrayListExtra("orgid");
                    // A missing or empty org list returns before anything is assigned. The earlier
                    // org and agent selection then stays as it was.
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
                    // The label is built as org, then "/" and agent when agent is non-empty. For
                    // example, org_2 "A" with agent "B" gives "A/B", and with an empty agent it
                    // gives "A".
                    String org = "";
                    org += org_2;
                    if (!TextUtils.isEmpty(agent)) {
                        org += "/" + agent;
                    }
                    if (!TextUtils.isEmpty(org)) {
                        jsselect.setText(org);
                        // Once an org label is set, this entry is taken out of mScopeStrings and
                        // the adapter is told to redraw. Nothing in this method puts it back. The
                        // contains check means the adapter is notified only when something was
                        // actually removed.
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
                if (resultCode == 1) {
                    // This case stores the type and the word but does not update any text view and
                    // does not refresh the list.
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
                // Cases 77, 88 and 99 ignore resultCode. Each one sets mNumType to its own fixed
                // label and shows mWord in exactly one of housenum, yzname or phone, clearing the
                // other two. Only one search type is ever displayed at a time.
                mWord = data.getStringExtra("word");
                mNumType = "\u623f\u6e90\u7f16\u53f7";
                // Only housenum shows the word, and the other two fields are cleared.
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
                // Only yzname shows the word, and the other two fields are cleared.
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
                // Only phone shows the word, and the other two fields are cleared.
                phone.setText(mWord);
                break;
        }
    }
}
