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

/**
 * Rent house list screen with filter menu.
 */
public class RentHouseFragmentNew1 extends BaseFragment implements HouseListAdapter3.EventCallBack,
        MobileListAdapter.EventCallBack {
    private PullToRefreshLayout swipeRefreshLayout;
    SwipeMenuListView mHouseListView;
    @ViewInject(R.id.filter_menu)
    DropDownMenu1 mFilterMenu;
    private LinearLayout houseLine;
    private LinearLayout lyz;
    private CheckBox cPublichouse;
    private CheckBox cPesonhouse;
    private CheckBox cBuxian;

    private View mOptionView;
    private View mDataContentView;
    private ValuePairSelectorDialog mValuePairDialog;
    private PopupWindow mAppointPopupWindow;

    private String mAgentId;
    private CommunityRequest mCommunityRequest;
    private HouseRequest mHouseRequest;
    private CommonRequest mCommonRequest;
    private SettingNetRequest mSettingNetRequest;
    private OrganizationRequest mOrganizationRequest;
    private KfdRequest kfdRequest;

    private boolean mPublicHouse;
    private boolean mPersonHouse;
    private boolean mGoodHouse;

    private RadioGroup mDepartmentRg;
    private List<District> mDistricts;
    private List<String> mCommunityID;
    private List<String> mDirection;
    private List<String> mLevelType;
    private List<String> mZxType;
    private List<String> mArchType;
    private List<String> mCommunityType;
    private List<String> mSaleStatus;
    private List<String> mScopeStrings;
    private List<SuperArea> mSuperAreas;
    private List<SubArea> mSubAreas;
    private List<StoreGroup> mStoreGroups;
    private List<Store> mStores;
    private List<Agent> mAgents;
    private List<String> mOrgIds = new ArrayList<>();
    private List<String> orgIdForAgent = new ArrayList<>();

    private ObjectSingleListAdapter1 mZylpAdapter;
    private ObjectSingleListAdapter1 mSkAdapter;
    private ObjectSingleListAdapter1 mHouseTypeAdapter;
    private ObjectSingleListAdapter1 mYzAdapter;
    private ObjectSingleListAdapter1 mKeyAdapter;
    OptionMultiListAdapter1 mlevelListAdapter;
    OptionMultiListAdapter1 mUsageListAdapter;
    OptionMultiListAdapter1 mStatusListAdapter;
    OptionMultiListAdapter1 mStatusListAdapter1;
    OptionMultiListAdapter1 mZxTypeListAdapter;
    OptionMultiListAdapter1 mTypeListAdapter;
    OptionMultiListAdapter1 mScopeListAdapter;
    OptionMultiListAdapter1 mDirectionListAdapter;
    private OptionSingleListAdapter mOpenStatusListAdapter;
    OptionSingleListAdapter2 mOnlyListAdapter;
    private KfdAdapter kfdAdapter;

    private String mOnlyType;
    private String mHallCountMin;
    private String mHallCountMax;
    private String mRoomCountMin;
    private String mRoomCountMax;

    private PopupWindow mRangeWindow;
    private Range mPriceRange;
    private Range mFloorRange;
    private Range mArchsqureRange;
    private String mFloorMin;
    private String mFloorMax;
    private String mSkType;
    private String mWord;
    private String mYzType;
    private String mNumType;
    private String mKeyType;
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
    private NoScrollGridView mkeyGrid;
    private NoScrollGridView mDirectionGrid;
    private NoScrollGridView mlevelGrid;
    private NoScrollGridView mZylpGrid;
    private NoScrollGridView mZxTypeGrid;
    private NoScrollGridView mOpenStatusGrid;
    private NoScrollGridView mSkGrid;

    private RadioButton mOpenRb;
    private RadioButton mWeiHuRb;
    private RadioButton mCheckRb;
    private EditText lowPrice;
    private EditText highPrice;
    private EditText lowArea;
    private EditText highArea;
    EditText mMinEdt;
    EditText mMaxEdt;

    private EditText mMinFloorEdt;
    private EditText mMaxFloorEdt;
    private EditText mWordEdt;
    private EditText mCommunityEdt;

    ListView mTypeList;
    TypeFilterAdapter mTypeAdapter;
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
    private OptionSingleListAdapter2 mRoomGridAdapter;

    private TextView ywReset;
    private TextView jstype;
    private TextView jsselect;

    private TextView yzname;
    private TextView housenum;
    private TextView phone;
    private EditText mEdtOwnerName;
    private EditText mEdtOwnerTell;
    private EditText mEdtDoor;
    private EditText mEdtUnit;
    private EditText mEdtFloor;
    private EditText mEdtRidgepole;
    private TextView department;

    private TextView mSpaceTxt;
    private TextView mAgentTxt;
    private TextView mOrgTxt;
    private TextView moreReset;
    GroupAgentListAdapter mGroupAgentListAdapter;
    private ExpandableListView mGroupAgentList;
    private TextView mSelectCommunityTxt;
    private TextView mSelectDepartmentTxt;

    private String contentPluss;
    MobileListAdapter mobileListAdapter;
    ListView mobileListView;

    PopupWindow mobilePopupWindow;
    private PopupWindow popWindowShare;
    private PopupWindow popWindowKfd;
    private ListView mSearchCommunityList;
    private CommunityPickerAdapter mSearchCommunityAdapter;
    private RepplePickerAdapter mSearchReppleAdapter;
    private RepplePickerAdapter mSearchUnitAdapter;
    private RepplePickerAdapter mSearchRoomAdapter;
    private Community selectCommunity;
    private SearchReppleResult.Data selectRepple;
    private SearchReppleResult.Data selectUnit;
    private SearchReppleResult.Data selectDoor;
    private String selectUnitid;
    private String selectReppleid;

    private TextView fwReset;
    private TextView areaReset;
    private TextView priceReset;
    private TextView departmentReset;
    private TextView departmentReset1;
    private GetHouseMobilesResult getHouseMobilesResult;
    private List<String> uuidList = new ArrayList<>();
    /**
     * Four filter tabs. mPopViews is sized to match, one pop-up view per header.
     */
    private String[] mFilterHeader = {"区域", "房屋", "业务", "更多"};
    private List<View> mPopViews = new ArrayList<>(4);

    private PayRequest payRequest;
    private AnnouncementRequest announcementRequest;
    private HouseButton positionHouseButton;
    private List<Mobile> positionHouseMobiles;
    private HbPicEntity.Data pData;
    private ShareEntity.DataBean shareBean;
    private List<Mobile> contacts;
    private CallRequest callRequest;

    private OrgPermission orgPermission;
    private UserInfo userInfo;
    private boolean ifCompany;
    private ListView alterList;
    private AlterAdapter alertAdapter;
    private CustomDialog.Builder builder;
    private ImageView mNoWifi;
    private ImageView mEmptyView;
    private ImageView iv_sort;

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

    public HouseListAdapter3 mListAdapter;
    GetHouseListResult.HouseInfo houseInfo;
    private List<GetHouseListResult.HouseInfo> mHouseList = new ArrayList();
    /**
     * Pages count from 1. mTotalPage starts at 1 so a single page is assumed until a result says
     * otherwise.
     */
    private int mPage = 1;
    private int mTotalPage = 1;
    /**
     * Default open-way alias. typeObjects is searched by this alias to label jstype.
     */
    private String mOpenWay = "open_agent_id";

    private String agent;
    private String org_2;
    private String mBussinessID, mDistrictID;
    private String mRoom;
    private String mDateType;
    private String mStartAt;
    private String mEndAt;

    CommonOptions mCommonOptions;

    OptionsDialog mOptionsDialog;


    private boolean is_yz;
    private boolean isVip;
    private String defaultAgentId;
    private List<String> defaultOrgIds;
    private String adapterCategory;
    private String isSelectedSingle;

    private AlertDialog builder1;
    /**
     * Placeholder text for the number-type selector before a type is chosen.
     */
    private String initNumType = "编号类型";

    private HouseSearchParamNew mSearchParam = new HouseSearchParamNew();
    public String mZytl = "";
    /**
     * Starts true, so first-load handling can be told apart from later refreshes.
     */
    private boolean isFirst = true;
    private boolean mIsSearch = false;
    private String csid;
    @ViewInject(R.id.searchlp)
    TextView searchlp;
    private boolean mIsMoreDeReset1 = false;
    private int mMoreSelectCount = 0;
    /**
     * Fixed category for this screen. All listings here are rentals ("出租").
     */
    private String mCategory = "出租";
    private int mSearchType;
    private List<FxUrlBean> singleBeanList = new ArrayList<>();
    private String nextPageUrl;
    private boolean hasGetAnnouncement = false;
    private List<Integer> announcementId = new ArrayList<>();
    private String preZylp = "";
    /**
     * -1 means no list position is selected.
     */
    private int index = -1;
    /**
     * Set when a call is started from this page. Read and cleared by MyPhoneStateListener when the
     * call goes back to IDLE.
     */
    private boolean isCall = false;


    private OrgPermission.SourcePermission sourcePermission;

    private int mVrHouse = 0;

    private List<KfdEntity.Data> datas = new ArrayList<>();

    private KfdParam kfdParam = new KfdParam();

    private boolean mAreaCleared = false;
    private List<GetHouseListResult.HouseInfo> selectedHouseList = new ArrayList<>();
    List<HouseSortBean> selectionList = new ArrayList<>();
    /**
     * Extras for CallTraceActivity. Set to null once that screen has been started.
     */
    private Bundle bundle;

    private boolean mIsMoreDeReset = false;
    /**
     * Open-way options. Their alias is matched against the "way" result to find the name shown in
     * jstype.
     */
    List<BaseObject> typeObjects = new ArrayList<>();
    private ArrayList<GetHouseListResult.HouseInfo> mSelectedHouses;
    private TelephonyManager manager;
    private MyPhoneStateListener listener;

    // 通话结束后，若由本页发起拨号，则进入通话跟进页
    class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.d("wangbo", "calling");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.d("wangbo", "guaqi");
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.d("wangbo", "xiuxi");
                    if (isCall) {
                        // Opens the follow-up screen only when the call was started from this page
                        // (isCall), then clears bundle and isCall. An IDLE report that arrives
                        // without such a call, or a second IDLE for the same call, does nothing.
                        startActivity(new Intent(getContext(), CallTraceActivity.class).putExtra("bundle", bundle));
                        bundle = null;
                        isCall = false;
                    }
                    break;
                default:
                    break;
            }
            // The superclass is called after handling in every branch, so its behaviour is the
            // same whatever the state.
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rent_house, container, false);
        // Binds the @ViewInject fields (mFilterMenu, searchlp) to this view. Those fields stay
        // null until this runs.
        x.view().inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getCachedHouses();
    }

    @Override
    public void onResume() {
        LogUtil.i("onResume", "------onResume");
        // Cleared on every resume so the announcement check can run again each time the page comes
        // back.
        hasGetAnnouncement = false;
        // Registering also brings an immediate report of the current call state. So if a call
        // ended while this page was paused, IDLE is still seen on return. manager and listener
        // must be set before the first onResume.
        manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtil.i("onPause", "------onPause");
        // Call states are tracked only between onResume and onPause. While the dialer is in front,
        // no state change reaches the listener.
        manager.listen(listener, PhoneStateListener.LISTEN_NONE);
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.i("onHiddenChanged", "------hidden=" + hidden);
        if (hidden) {
            // Closes any open filter drop-down when the fragment is hidden, so it is not left
            // showing behind the next page.
            mFilterMenu.closeMenu();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent is ignored for every request code, including the refresh
        // after request 1.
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
                    // Only result codes 2 and 3 reload the list. Any other code leaves it as it
                    // is.
                    if (resultCode == 3 || resultCode == 2) {
                        swipeRefreshLayout.refresh();
                    }
                    break;
                case 6://选楼盘
                    if (resultCode == 2) {
                        // csid is taken as given, even when the extra is missing.
                        csid = data.getStringExtra("csid");
                        String name = data.getStringExtra("name");
                        // Each extra that is missing or empty sets its field to null. A previous
                        // community, building, unit or door is then cleared rather than kept. A
                        // blank name also clears the label.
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
                        // The list is reloaded only after all four location fields have been
                        // updated.
                        swipeRefreshLayout.refresh();
                    }
                    break;
                case 22://选编号类型及关键字
                    if (resultCode == 1) {
                        mIsMoreDeReset1 = false;
                        // The number type and keyword are only stored here. The list is not
                        // reloaded.
                        mNumType = data.getStringExtra("type");
                        mWord = data.getStringExtra("word");
                        TextUtils.isEmpty(mWord);
                    }
                    break;
                case 66://选组织结构
                    if (resultCode == 1) {
                        mIsMoreDeReset = false;
                        // The result must carry a "way" extra, because equals is called on it. If
                        // no typeObjects alias matches, jstype keeps its old text.
                        mOpenWay = data.getStringExtra("way");
                        for (BaseObject o : typeObjects) {
                            if (mOpenWay.equals(o.alias)) {
                                jstype.setText(o.name);
                                break;
                            }
                        }

                        List<String> strings = data.getStringArrayListExtra("orgid");
                        // With no org ids, this returns after mOpenWay and jstype are already
                        // updated. The earlier org ids, agent and jsselect label are then left
                        // unchanged.
                        if (strings == null || strings.size() == 0) {
                            return;
                        }
                        mOrgIds = strings;
                        mAgentId = data.getStringExtra("agentid");
                        org_2 = data.getStringExtra("org");
                        agent = data.getStringExtra("agent");
                        // Label is org_2 followed by "/agent" when an agent is given. For example,
                        // org "A" with agent "B" gives "A/B", and with no agent it gives "A".
                        String str = "";
                        str += org_2;
                        if (!TextUtils.isEmpty(agent)) {
                            str += "/" + agent;
                        }
                        if (!TextUtils.isEmpty(str)) {
                            jsselect.setText(str);
                            // Once an organisation is chosen, the "我的房源" scope option is removed
                            // and its adapter refreshed. Nothing here adds it back. mScopeStrings
                            // must already be loaded.
                            if (mScopeStrings.contains("我的房源")) {
                                mScopeStrings.remove("我的房源");
                                mScopeListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            jsselect.setText(null);
                        }
                    }
                    break;
                // Cases 77, 88 and 99 accept any result code. Each sets mWord and the matching
                // mNumType. It then shows the word in one label and clears the other two, so only
                // one search key is visible at a time. None of them reloads the list.
                case 77:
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

}
