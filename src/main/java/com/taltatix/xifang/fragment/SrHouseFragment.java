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

/*
 * This file holds one section of the SrHouseFragment class. This section covers view
 * creation, the fragment lifecycle callbacks and handling of activity results.
 * Members used here but declared in other sections:
 *   private void getCachedHouses()
 *   class MyPhoneStateListener extends PhoneStateListener
 */
public class SrHouseFragment extends BaseFragment implements MobileListAdapter.EventCallBack {
    @ViewInject(R.id.filter_menu)
    DropDownMenu1 mFilterMenu;
    private PullToRefreshLayout swipeRefreshLayout;
    private ImageView mEmptyView;
    private ImageView mNoWifi;
    private NoScrollGridView mStatusGrid1;
    private NoScrollGridView mTypeGrid, mZxTypeGrid, myzGrid;
    private NoScrollGridView mScopeGrid, mkeyGrid, mZylpGrid, mlevelGrid;
    private TelephonyManager manager;
    private CheckBox cPesonhouse;
    private CheckBox cBuxian;
    private CheckBox cPublichouse;
    private LinearLayout houseLine;
    private LinearLayout lyz;
    private EditText lowArea, highArea;
    private EditText lowPrice, highPrice;
    private EditText lowUnitPrice, highUnitPrice;
    private EditText mMinFloorEdt, mMaxFloorEdt;
    private TextView mSpaceTxt, moreReset, priceReset, ywReset, areaReset, department, departmentReset, fwReset,
            housenum, phone, yzname, jsselect, jstype;
    private ListView alterList;
    private AlertDialog builder1;
    private AlterAdapter alertAdapter;
    private NoScrollGridView mRoomRangeGridView;
    private ValuePairSelectorDialog mValuePairDialog;
    private MyPhoneStateListener listener;
    private boolean ifCompany;
    EditText mMinEdt, mMaxEdt;
    private View mDataContentView;
    private View mOptionView;
    private PopupWindow mAppointPopupWindow;
    private TextView mAgentTxt, mOrgTxt;
    @ViewInject(R.id.searchlp)
    TextView searchlp;
    private EditText mWordEdt;
    private ClearEditText mCommunityEdt;

    private RadioButton mCheckRb;

    /**
     * There are four filter tabs, and mPopViews is sized for one panel per tab.
     */
    private String[] mFilterHeader = {"区域", "房屋", "业务", "更多"};
    private List<View> mPopViews = new ArrayList<>(4);

    SwipeMenuListView mHouseListView;
    GetHouseListResult.HouseInfo houseInfo;
    private List<GetHouseListResult.HouseInfo> mHouseList = new ArrayList<>();
    private List<GetHouseListResult.HouseInfo> mSelectedHouses = new ArrayList<>();
    /**
     * 房屋列表当前页
     */
    private int mPage = 1;
    private int mTotalPage = 1;
    private String nextPageUrl;

    public HouseListAdapter33 mListAdapter;
    private HouseSearchParamNew mSearchParam = new HouseSearchParamNew();

    private boolean mIsSearch = false;
    private boolean mIsMoreDeReset = false;
    private boolean mIsMoreDeReset1 = false;

    // 状态
    private List<String> mSaleStatus;
    private List<String> mZxType;

    // 类型
    private List<String> mCommunityType;
    private List<String> mArchType;
    private List<String> mLevelType;
    private List<String> mDirection;

    CommonOptions mCommonOptions;
    private PopupWindow mRangeWindow;
    OptionsDialog mOptionsDialog;
    private NoScrollGridView mHouseTypeGrid;
    private ObjectSingleListAdapter1 mHouseTypeAdapter;

    private List<String> mScopeStrings;
    OptionMultiListAdapter1 mScopeListAdapter;

    private ObjectSingleListAdapter1 mKeyAdapter;
    private ObjectSingleListAdapter1 mSkAdapter;
    private ObjectSingleListAdapter1 mZylpAdapter;

    OptionMultiListAdapter1 mZxTypeListAdapter;
    private ObjectSingleListAdapter1 mYzAdapter;

    private String initNumType = "编号类型";

    private SortSelectionDialog selectionDialog;
    List<HouseSortBean> selectionList = new ArrayList<>();

    private String mYzType;
    private String mSkType;
    private String mKeyType;

    NumberListAdapter mFromAdapter;
    NumberListAdapter mToAdapter;
    ListView mToList, mFromList;

    /*状态*/
    OptionMultiListAdapter1 mStatusListAdapter;
    OptionMultiListAdapter1 mStatusListAdapter1;
    TypeFilterAdapter mTypeAdapter;
    private ListView mTypeList;
    OptionMultiListAdapter1 mTypeListAdapter;

    /*区域*/
    private ExpandableListView mAreaStoreList;
    private ListView mDistrictList;
    AreaStoreListAdapter mAreaStoreListAdapter;
    AreaFilterDistrictAdapter mDistrictAdapter;
    private ListView mBusinessList;
    AreaFilterBusinessAdapter mBusinessAdapter;
    private ListView mCommunityList;
    AreaFilterCommunityAdapter mCommunityAdapter;
    private ListView mSearchCommunityList;
    private int mPriceSelectCount = 0;
    private int mMoreSelectCount = 0;
    private CommunityPickerAdapter mSearchCommunityAdapter;
    GroupAgentListAdapter mGroupAgentListAdapter;
    private ExpandableListView mGroupAgentList;
    private List<District> mDistricts;
    private List<String> mCommunityID;

    private String mCategory = "租售";
    private String mWord;
    private String mAgentId;
    private List<Agent> mAgents;
    private String defaultAgentId;
    private List<String> defaultOrgIds;

    private TextView mSelectCommunityTxt;

    private HouseRequest mHouseRequest;
    private CommunityRequest mCommunityRequest;
    private boolean mAreaCleared = false;
    /**
     * This starts as an empty string rather than null, so it can be compared or concatenated
     * before any value is chosen.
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
     * This starts as an empty string rather than null, so comparisons against it work before the
     * first selection.
     */
    private String preZylp = "";
    private String mBussinessID, mDistrictID;
    private String mOpenStatusType, mOnlyType;
    private String mRoomCountMin, mRoomCountMax, mRoom, mHallCountMin, mHallCountMax;
    private String mFloorMin, mFloorMax;
    private String mDateType, mStartAt, mEndAt;
    private Range mPriceRange;
    private Range mPriceUnitRange;
    private Range mArchsqureRange;
    private Range mFloorRange;
    private boolean mCollect;
    private boolean mGoodHouse;
    private boolean mPersonHouse;
    private boolean mPublicHouse;
    /**
     * This default is compared with BaseObject.alias when the open-way picker returns, to choose
     * the jstype label.
     */
    private String mOpenWay = "open_agent_id";
    private List<String> mOrgIds = new ArrayList<String>();
    private List<String> orgIdForAgent = new ArrayList<String>();
    private OptionSingleListAdapter mOpenStatusListAdapter;
    OptionMultiListAdapter1 mDirectionListAdapter;
    private RepplePickerAdapter mSearchReppleAdapter;
    private RepplePickerAdapter mSearchUnitAdapter;
    private RepplePickerAdapter mSearchRoomAdapter;
    private int mVrHouse = 0;
    private List<SuperArea> mSuperAreas;
    private List<SubArea> mSubAreas;
    private List<Store> mStores;
    private List<StoreGroup> mStoreGroups;
    private Community selectCommunity;
    OptionSingleListAdapter2 mOnlyListAdapter;
    private OptionSingleListAdapter2 mRoomGridAdapter;
    OptionMultiListAdapter1 mUsageListAdapter;
    OptionMultiListAdapter1 mlevelListAdapter;
    RangListAdapter mFloorListAdapter;
    private RangListAdapter mPriceGridAdapter;
    private RangListAdapter mPriceUnitGridAdapter;
    private RangListAdapter mAreaGridAdapter;
    private OrganizationRequest mOrganizationRequest;
    private SettingNetRequest mSettingNetRequest;
    List<BaseObject> typeObjects = new ArrayList<>();

    private UserInfo userInfo;
    private CallRequest callRequest;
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
    private EditText mEdtRidgepole;
    private EditText mEdtUnit;
    private EditText mEdtDoor;
    private NoScrollGridView mSkGrid;
    private AnnouncementRequest announcementRequest;
    private Bundle bundle;


    private NoScrollGridView mOpenStatusGrid;
    private NoScrollGridView mDirectionGrid;
    private SearchReppleResult.Data selectRepple;
    private SearchReppleResult.Data selectDoor;
    private SearchReppleResult.Data selectUnit;
    private String selectUnitid;
    private String selectReppleid;
    private EditText mEdtOwnerTell;
    private EditText mEdtOwnerName;
    private EditText mEdtFloor;

    private ImageView iv_sort;
    private boolean is_yz;

    private String agent;

    private String org_2;
    private String csid;

    private CustomDialog.Builder builder;

    private HouseButton positionHouseButton ;
    private List<Mobile> positionHouseMobiles;

    private boolean isFirst = true;
    private int index = -1;
    private int calltracce = 1;
    private boolean isCall = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sale_house, container, false);
        // This fills every @ViewInject field, such as mFilterMenu and searchlp, from the inflated
        // view. Those fields must not be used before this line runs.
        x.view().inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cached list is loaded before the refresh. The refresh is posted to the view's queue
        // rather than called directly, so it starts only after this callback has returned.
        getCachedHouses();

        // 每次都自动刷新
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.refresh();
            }
        });
    }

    private List<Integer> announcementId = new ArrayList<>();

    @Override
    public void onResume() {
        LogUtil.i("onResume", "------onResume");
        // This flag is cleared on every resume, so the announcement fetch it guards can run once
        // per visit to the fragment.
        hasGetAnnouncement = false;
        // Call-state listening is registered here and removed in onPause, so call-state events
        // arrive only while the fragment is resumed. manager and listener must already be set
        // before the first onResume.
        manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        super.onResume();
    }
    private boolean hasGetAnnouncement = false;
    @Override
    public void onPause() {
        LogUtil.i("onPause", "------onPause");
        // LISTEN_NONE unregisters the listener that onResume added. Keep the two calls paired.
        manager.listen(listener, PhoneStateListener.LISTEN_NONE);
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.i("onHiddenChanged", "------hidden=" + hidden);
        // When the fragment is hidden, any open filter panel is closed so it is not left showing
        // over another screen. When shown again, the menu stays closed.
        if (hidden) {
            mFilterMenu.closeMenu();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch reads extras from the returned intent, so a result without an intent is
        // ignored. That includes case 1, whose refresh depends only on the result code.
        if (data == null) return;
        switch (requestCode) {
            // Result of the open-way and organization picker. The way alias is matched against
            // typeObjects, and the first match supplies the jstype label. If no alias matches, the
            // label keeps its previous text while mOpenWay still changes.
            case 66:
                if (resultCode == 1) {
                    LogUtil.i("devtag", "ddddd");
                    String way = data.getStringExtra("way");
                    mOpenWay = way;
                    for (BaseObject baseObject : typeObjects) {
                        if (mOpenWay.equals(baseObject.alias)) {
                            jstype.setText(baseObject.name);
                            break;
                        }
                    }
                    List<String> orgid = data.getStringArrayListExtra("orgid");
                    // Organization, agent and label change only when a non-empty orgid list comes
                    // back. An empty or absent list leaves the earlier org and agent selection in
                    // force.
                    if (orgid != null && orgid.size() != 0) {
                        mOrgIds = orgid;
                        String agentid = data.getStringExtra("agentid");
                        mAgentId = agentid;
                        org_2 = data.getStringExtra("org");
                        agent = data.getStringExtra("agent");

                        // The label is org_2, with the agent appended after a slash when one is
                        // given. For example, org "A" with agent "B" shows "A/B", and org "A" with
                        // no agent shows "A".
                        String org = "";
                        org = org + org_2;
                        if(!TextUtils.isEmpty(agent)){
                            org = org + "/" + agent;
                        }
                        if(!TextUtils.isEmpty(org)){
                            jsselect.setText(org);
                            // Once an organization is chosen, the "我的房源" scope option is removed
                            // and the grid is redrawn. Nothing in this method adds it back.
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
            // Cases 88, 99 and 77 apply regardless of result code. Each sets the keyword and its
            // type, then shows the keyword in the matching field and clears the other two. This
            // way only one of owner name, owner phone or house number is displayed at a time.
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
            case 77:
                mWord = data.getStringExtra("word");
                mNumType = "房源编号";
                housenum.setText(mWord);
                yzname.setText(null);
                phone.setText(null);
                break;
            // Only the keyword and its type are taken here, and the labels are left as they are.
            // Clearing mIsMoreDeReset1 marks the keyword search as set again.
            case 22:
                if (resultCode == 1) {
                    mIsMoreDeReset1 = false;
                    mNumType = data.getStringExtra("type");
                    mWord = data.getStringExtra("word");
                }
                break;
            // The list reloads only for result codes 2 and 3. Any other code leaves the current
            // list in place.
            case 1:
                if (resultCode == 2 || resultCode == 3) {
                    swipeRefreshLayout.refresh(); // 更新面板
                }
                break;
            // Result of the community and building picker. A missing or empty extra is stored as
            // null rather than "", so each field clears any earlier filter value instead of
            // keeping it.
            case 6:
                if (resultCode == 2) {

                    // csid is taken as returned, with no empty check, unlike the fields below.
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
                    // The refresh runs after all four fields are set, so the request sees the
                    // complete new community, building, unit and door filter.
                    swipeRefreshLayout.refresh(); // 更新面板
                }
                break;
        }
    }
}
