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

/**
 * List page for houses for sale, with four drop-down filters; it implements both adapter callbacks
 * so that row and phone-list events are handled here.
 */
public class SaleHouseFragmentNew1 extends BaseFragment implements MobileListAdapter.EventCallBack,
        HouseListAdapter3.EventCallBack {
    @ViewInject(R.id.filter_menu)
    DropDownMenu1 mFilterMenu;
    private String mCategory = "出售";
    /**
     * Tab titles of the filter menu; the number of pop views should match these four headers.
     */
    private String[] mFilterHeader = {"区域", "房屋", "业务","更多"};
    ListView mToList;
    NumberListAdapter mToAdapter;
    ListView mFromList;
    NumberListAdapter mFromAdapter;
    private ListView mTypeList;
    TypeFilterAdapter mTypeAdapter;
    //区域两级选择
    private ListView mDistrictList;
    private ListView mCommunityList;
    private ListView mBusinessList;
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
     * One pop view per filter header, hence the capacity of 4.
     */
    private List<View> mPopViews = new ArrayList<>(4);
    private View mDataContentView;
    private ImageView mEmptyView;
    private ImageView mNoWifi;

    private RangListAdapter mPriceUnitGridAdapter;
    private RangListAdapter mPriceGridAdapter;
    RangListAdapter mFloorListAdapter;
    private RangListAdapter mAreaGridAdapter;

    public HouseListAdapter3 mListAdapter;
    SwipeMenuListView mHouseListView;

    private List<GetHouseListResult.HouseInfo> mHouseList = new ArrayList<>();
    private List<GetHouseListResult.HouseInfo> mSelectedHouses = new ArrayList<>();

    private CommunityPickerAdapter mSearchCommunityAdapter;
    private RepplePickerAdapter mSearchReppleAdapter;
    private RepplePickerAdapter mSearchUnitAdapter;
    private RepplePickerAdapter mSearchRoomAdapter;

    private List<District> mDistricts;
    private List<SubArea> mSubAreas;
    private List<SuperArea> mSuperAreas;

    private List<String> mCommunityID;
    private List<String> mArchType;
    private List<String> mCommunityType;

    private List<Store> mStores;
    private List<StoreGroup> mStoreGroups;
    private List<Agent> mAgents;

    private String mDistrictID;
    private String mBussinessID;

    private String mWord;
    private String mSkType;
    private String mOpenStatusType;
    private String mYzType;
    private String mOnlyType;
    private Range mPriceRange;
    private Range mPriceUnitRange;
    private Range mFloorRange;
    private Range mArchsqureRange;
    private String mRoomCountMin;
    private String mRoomCountMax;
    /**
     * Paging starts at page 1; mTotalPage starts at 1, so a single page is assumed until a result
     * says otherwise.
     */
    private int mPage = 1;
    private int mTotalPage = 1;
    private String mStartAt;
    private String mEndAt;
    private String mKeyType;
    private List<String> mDirection;
    private String mDateType;
    private String mRoom;
    private String mFloorMin;
    private String mFloorMax;
    private String mHallCountMin;
    private String mHallCountMax;
    private List<String> mZxType;
    private List<String> mScopeStrings;


    private String mNumType;
    private boolean isFirst=true;

    /**
     * Filter state collected from all the pop views; onActivityResult writes the community fields
     * into it directly.
     */
    private HouseSearchParamNew mSearchParam = new HouseSearchParamNew();
    private boolean mIsSearch = false;
    private boolean mIsMoreDeReset = false;
    private boolean mIsMoreDeReset1 = false;
    /**
     * Default caption of the number-type selector before a type is chosen.
     */
    private String initNumType ="编号类型";
    List<HouseSortBean> selectionList=new ArrayList<>();
    private int mPriceSelectCount = 0;
    private int mMoreSelectCount = 0;
    public String mZytl = "";
    private boolean mAreaCleared = false;

    private NoScrollGridView mRoomRangeGridView;
    private List<String> mSaleStatus;
    private List<String> mLevelType;
    private NoScrollGridView mZxTypeGrid;
    private NoScrollGridView mScopeGrid;
    private NoScrollGridView mFloorGrid;
    private NoScrollGridView mUsageGrid;
    private NoScrollGridView mDirectionGrid;
    private NoScrollGridView mlevelGrid;
    private NoScrollGridView mkeyGrid;
    private NoScrollGridView mAreaGridView;
    private NoScrollGridView mPriceGridView;
    private NoScrollGridView mPriceUnitGridView;
    private NoScrollGridView myzGrid;
    private NoScrollGridView mZylpGrid;
    private NoScrollGridView mTypeGrid;
    private RadioButton mCheckRb;
    private NoScrollGridView mOpenStatusGrid;
    private CheckBox cPesonhouse;
    private CheckBox cPublichouse;
    private CheckBox cBuxian;
    private NoScrollGridView mSkGrid;
    private CustomDialog.Builder builder;
    private AlterAdapter alertAdapter;
    private AlertDialog builder1;
    private ListView alterList;
    private LinearLayout houseLine,lyz;
    private TextView jstype;
    private TextView jsselect;
    private TextView fwReset,ywReset,priceReset,areaReset,moreReset,departmentReset;
    private TextView mSpaceTxt;
    private TextView housenum,yzname,phone;
    private NoScrollGridView mOnlyGrid;
    private TextView mOrgTxt;
    private NoScrollGridView mHouseTypeGrid;
    private NoScrollGridView mStatusGrid1;
    private RadioGroup mDepartmentRg;
    private boolean isVip;
    private boolean is_yz;
    private boolean mCollect;
    private boolean mPublicHouse;
    private boolean mPersonHouse;
    private boolean mGoodHouse;
    private String contentPluss;
    private String agent;
    private String org_2;
    private ObjectSingleListAdapter1 mSkAdapter;
    private ObjectSingleListAdapter1 mYzAdapter;
    private ObjectSingleListAdapter1 mZylpAdapter;
    private ObjectSingleListAdapter1 mKeyAdapter;
    private ObjectSingleListAdapter1 mHouseTypeAdapter;
    private OptionSingleListAdapter2 mRoomGridAdapter;
    OptionSingleListAdapter2 mOnlyListAdapter;
    OptionMultiListAdapter1 mZxTypeListAdapter;
    OptionMultiListAdapter1 mScopeListAdapter;
    OptionMultiListAdapter1 mStatusListAdapter;
    private OptionSingleListAdapter mOpenStatusListAdapter;
    OptionMultiListAdapter1 mStatusListAdapter1;
    OptionMultiListAdapter1 mTypeListAdapter;
    OptionMultiListAdapter1 mlevelListAdapter;
    OptionMultiListAdapter1 mUsageListAdapter;
    OptionMultiListAdapter1 mDirectionListAdapter;
    private TextView mAgentTxt;
    private TextView mSelectCommunityTxt;
    private TextView mSelectDepartmentTxt;
    private TextView department;
    private SortSelectionDialog selectionDialog;
    private ImageView iv_sort;


    private GetHouseMobilesResult getHouseMobilesResult;
    private List<Mobile> contacts;
    private UserInfo userInfo;
    private OrgPermission orgPermission;
    private OrgPermission.SourcePermission sourcePermission;
    private HouseButton positionHouseButton;
    private List<Mobile> positionHouseMobiles;
    GetHouseListResult.HouseInfo houseInfo;
    private Bundle bundle;
    /**
     * 调用接口
     */
    private AnnouncementRequest announcementRequest;
    private CallRequest callRequest;
    private OrganizationRequest mOrganizationRequest;
    private CommonRequest mCommonRequest;
    private HouseRequest mHouseRequest;
    private CommunityRequest mCommunityRequest;
    private SettingNetRequest mSettingNetRequest;
    private KfdRequest kfdRequest;
    private KfdAdapter kfdAdapter;
    private KfdParam kfdParam = new KfdParam();
    private List<KfdEntity.Data> datas = new ArrayList<>();

    private TelephonyManager manager;
    private MyPhoneStateListener listener;

    @ViewInject(R.id.searchlp)
    TextView searchlp;

    private String adapterCategory;
    //小区搜索框
    private ClearEditText mCommunityEdt;
    private ListView mSearchCommunityList;

    private Community selectCommunity;
    private SearchReppleResult.Data selectRepple;//栋搜索
    private SearchReppleResult.Data selectUnit;//单元搜索
    private SearchReppleResult.Data selectDoor;
    private String selectReppleid;
    private String selectUnitid;

    private PopupWindow mRangeWindow;
    private String defaultAgentId;
    private List<String> defaultOrgIds;
    private EditText highArea,lowArea,lowUnitPrice,highUnitPrice,lowPrice,highPrice;
    private String nextPageUrl;

    private PullToRefreshLayout swipeRefreshLayout;

    private ValuePairSelectorDialog mValuePairDialog;

    /**
     * The share scope defaults to "open_agent_id"; onActivityResult code 66 replaces it and looks
     * up its label in typeObjects by alias.
     */
    private String mOpenWay="open_agent_id";    //公开到（共享范围）
    /**
     * Replaced as a whole by the org id list returned from the share-scope picker, never appended
     * to.
     */
    private List<String> mOrgIds = new ArrayList<>();
    private List<String> orgIdForAgent = new ArrayList<>();
    private String mAgentId;
    private String csid;
    CommonOptions mCommonOptions;
    private RadioButton mWeiHuRb;
    private RadioButton mOpenRb;
    private EditText mEdtOwnerName,mEdtOwnerTell,mEdtFloor,mEdtUnit,mEdtDoor,mEdtRidgepole;
    private PopupWindow mAppointPopupWindow;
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
    private List<FxUrlBean> singleBeanList = new ArrayList<>();
    //电话号码列表
    ListView mobileListView;
    MobileListAdapter mobileListAdapter;
    private int calltracce=1;//电话通话标识
    private boolean isCall = false;
    PopupWindow mobilePopupWindow;
    List<BaseObject> typeObjects=new ArrayList<>();
    private HbPicEntity.Data pData;
    private String isSelectedSingle;
    //是否已经查询过合伙人信息了
    private boolean hasGetAnnouncement=false;
    /**
     * IDs of partner announcements; hasGetAnnouncement guards against querying them again until
     * the next onResume.
     */
    private List<Integer> announcementId=new ArrayList<>();    //合伙人公告的id

    private String preZylp="";
    private PayRequest payRequest;
    private int index=-1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sale_house, container, false);
        // xUtils fills the @ViewInject fields (mFilterMenu, searchlp) from this view; they stay
        // null if anything touches them before this call.
        x.view().inject(this,view);
        return view;
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cached list is loaded first, so something is shown before the refresh below replaces
        // it.
        getCachedHouses();

        //开启刷新
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.refresh();
            }
        });
    }


    @Override
    public void onResume() {
        LogUtil.i("onResume","------onResume");
        // Reset on every resume so partner announcements are queried again each time the page
        // comes back.
        hasGetAnnouncement=false;
        // Call-state listening is tied to the resumed state and undone in onPause; manager and
        // listener are used with no null check, so both must be set before the first onResume.
        manager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtil.i("onPause","------onPause");
        // LISTEN_NONE unregisters the listener, so no call-state events arrive while the fragment
        // is paused.
        manager.listen(listener, PhoneStateListener.LISTEN_NONE);
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.i("onHiddenChanged","------hidden="+hidden);
        // The drop-down menu is closed when the fragment is hidden, so it is not still open when
        // the fragment is shown again.
        if(hidden){
            mFilterMenu.closeMenu();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1:
                // Codes 2 and 3 both just reload the list; other result codes do nothing.
                if (resultCode == 2) {
                    swipeRefreshLayout.refresh();
                } else if (resultCode == 3) {
                    swipeRefreshLayout.refresh();

                }
                break;
            case 6://小区选择返回
                // Only resultCode 2 applies a community pick; any other code leaves the current
                // filter untouched.
                if (resultCode == 2) {
                    csid=data.getStringExtra("csid");
                    String communityName=data.getStringExtra("name");
                    // Each returned field that is missing or empty is set to null, so a value from
                    // an earlier pick is cleared rather than kept.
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
                    // One refresh after all four fields are set, so the query uses the full
                    // community/building/unit/door combination.
                    swipeRefreshLayout.refresh();
                }
                break;
            case 22://编号弹窗选择状态返回
                // Only resultCode 1 applies the number-type pick; the reset flag is cleared so the
                // chosen type is not overwritten.
                if(resultCode==1){
                    mIsMoreDeReset1=false;
                    mNumType = data.getStringExtra("type");
                    mWord = data.getStringExtra("word");
                    if(TextUtils.isEmpty(mWord)) {
                    }

                }
                break;
            case 66://共享到选择返回
                // Only resultCode 1 applies a share-scope pick.
                if(resultCode==1) {
                    LogUtil.i("debug","ddddd");
                    mOpenWay = data.getStringExtra("way");
                    // The first option whose alias equals the returned way sets the label; with no
                    // match the label keeps its previous text.
                    for(BaseObject baseObject:typeObjects){
                        if(mOpenWay.equals(baseObject.alias)){
                            jstype.setText(baseObject.name);
                            break;
                        }
                    }

                    List<String> strings = (List<String>) data.getStringArrayListExtra("orgid");
                    // Org, agent and label are replaced only when a non-empty org id list comes
                    // back; otherwise the earlier selection stays in force.
                    if(strings!=null&&strings.size()!=0) {
                        mOrgIds = strings;
                        mAgentId=data.getStringExtra("agentid");
                        org_2 = data.getStringExtra("org");
                        agent = data.getStringExtra("agent");
                        String str_xq = "";
                        // The label is "org/agent", or just the org when the agent is empty; e.g.
                        // org "Sales Dept" and agent "" gives "Sales Dept".
                        str_xq += org_2;
                        if(!TextUtils.isEmpty(agent)) {
                            str_xq += "/" + agent;
                        }
                        if(!TextUtils.isEmpty(str_xq)) {
                            jsselect.setText(str_xq);

                            // An explicit org/agent choice takes the place of the "我的房源" scope,
                            // and the adapter is notified so the grid drops that check;
                            // mScopeStrings must be non-null here.
                            if (mScopeStrings.contains("我的房源")) {
                                mScopeStrings.remove("我的房源");
                                mScopeListAdapter.notifyDataSetChanged();
                            }
                        } else
                            jsselect.setText((String) null);
                    }
                }
                break;
            // Codes 77, 88 and 99 are mutually exclusive search modes: each sets mWord and
            // mNumType and shows the word in exactly one of the three text fields, clearing the
            // other two. None of them refreshes the list.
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
}
