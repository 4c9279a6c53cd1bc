package com.taltatix.xifang.fragment;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.HouseActivity1;
import com.taltatix.xifang.activity.HouseDepActivity1;
import com.taltatix.xifang.activity.SearchHouseActivity1;
import com.taltatix.xifang.activity.SearchHouseNumActivity2;
import com.taltatix.xifang.adapter.AreaFilterBusinessAdapter;
import com.taltatix.xifang.adapter.AreaFilterCommunityAdapter;
import com.taltatix.xifang.adapter.AreaFilterDistrictAdapter;
import com.taltatix.xifang.adapter.CommunityPickerAdapter;
import com.taltatix.xifang.adapter.HouseListAdapter33;
import com.taltatix.xifang.adapter.MobileListAdapter;
import com.taltatix.xifang.adapter.ObjectSingleListAdapter1;
import com.taltatix.xifang.adapter.OptionMultiListAdapter1;
import com.taltatix.xifang.adapter.OptionSingleListAdapter2;
import com.taltatix.xifang.adapter.RangListAdapter;
import com.taltatix.xifang.adapter.RepplePickerAdapter;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.Business;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.Community;
import com.taltatix.xifang.entity.District;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.entity.HouseButton;
import com.taltatix.xifang.entity.OrgPermission;
import com.taltatix.xifang.entity.Range;
import com.taltatix.xifang.entity.SearchReppleResult;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.ClearEditText;
import com.taltatix.xifang.widget.DropDownMenu1;
import com.taltatix.xifang.widget.LoadingDialog;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.PullToRefreshLayout;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenu;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenuListView;
import com.taltatix.xifang.widget.wheel.OptionsDialog;
import com.taltatix.xifang.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * House list fragment with a four-tab filter menu. Tab 0 narrows by district, business and
 * community, or by typed community, ridgepole, unit and room. Tab 1 covers direction, floor, room,
 * area and price. Tab 2 covers status and scope. Tab 3 covers usage, type, decoration and level.
 * Swipe menus on rows give quick actions.
 */
public class SrHouseFragment extends BaseFragment implements MobileListAdapter.EventCallBack {

	public HouseListAdapter33 mListAdapter;

    /**
     * A null or empty value means no further page can be loaded.
     */
    private String nextPageUrl;
    private HouseButton positionHouseButton;
    GetHouseListResult.HouseInfo houseInfo;
    private ValuePairSelectorDialog mValuePairDialog;

    @ViewInject(R.id.filter_menu)
    DropDownMenu1 mFilterMenu;
    SwipeMenuListView mHouseListView;
    private PullToRefreshLayout swipeRefreshLayout;
    private List<String> mCommunityType;
    private List<String> mArchType;
    private List<String> mZxType;
    private List<String> mLevelType;
    /**
     * Holds "暂缓" in place of the displayed "未开盘".
     */
    private List<String> mSaleStatus;
    private String mDateType;//日期类型
    private String mKeyType;//钥匙
    private String mSkType;//柜台
    private String mYzType;//业主
    private String mOnlyType;
    private String mNumType;

    /**
     * Drop-down content views, all sized to 3/4 of the fragment height after the first layout.
     */
    private List<View> mPopViews = new ArrayList<>(4);

    //////////////////////////////////////社区//////////////////////////////////////
    private List<District> mDistricts;
    AreaFilterDistrictAdapter mDistrictAdapter;
    AreaFilterBusinessAdapter mBusinessAdapter;
    AreaFilterCommunityAdapter mCommunityAdapter;

    private ListView mDistrictList, mBusinessList, mCommunityList;
    private ListView mSearchCommunityList;

    private String mDistrictID;
    private String mBussinessID;
    /**
     * Community ids as strings. Null means no community filter.
     */
    private List<String> mCommunityID;
    @ViewInject(R.id.searchlp)
    TextView searchlp;      //搜索楼盘

    private EditText mMinFloorEdt;
    private EditText mMaxFloorEdt;
    private EditText mEdtUnit;
    private EditText mEdtFloor;
    private EditText mEdtRidgepole;
    private EditText mEdtDoor;
    private TextView mSelectCommunityTxt;

    private ClearEditText mCommunityEdt;  //楼盘
    private CommunityPickerAdapter mSearchCommunityAdapter;        //社区搜索


    private NoScrollGridView mTypeGrid;
    OptionMultiListAdapter1 mTypeListAdapter;
    private NoScrollGridView mUsageGrid;
    OptionMultiListAdapter1 mUsageListAdapter;

    private NoScrollGridView mZxTypeGrid;
    OptionMultiListAdapter1 mZxTypeListAdapter;//装修标准
    private NoScrollGridView mkeyGrid; //钥匙
    private ObjectSingleListAdapter1 mKeyAdapter;//钥匙
    private NoScrollGridView mSkGrid; //柜台
    private ObjectSingleListAdapter1 mSkAdapter;//柜台
    private NoScrollGridView myzGrid;  //业主
    private ObjectSingleListAdapter1 mYzAdapter;//业主
    private NoScrollGridView mZylpGrid; //自有楼盘
    private ObjectSingleListAdapter1 mZylpAdapter;//自有楼盘
    private NoScrollGridView mStatusGrid1;
    OptionMultiListAdapter1 mStatusListAdapter1;

    private NoScrollGridView mOnlyGrid;
    OptionSingleListAdapter2 mOnlyListAdapter;
    private NoScrollGridView mHouseTypeGrid;
    private ObjectSingleListAdapter1 mHouseTypeAdapter;
    private NoScrollGridView mlevelGrid;
    OptionMultiListAdapter1 mlevelListAdapter;
    private NoScrollGridView mDirectionGrid;
    OptionMultiListAdapter1 mDirectionListAdapter;
    private List<String> mDirection;
    private NoScrollGridView mScopeGrid;
    OptionMultiListAdapter1 mScopeListAdapter;
    private List<String> mScopeStrings;
    private NoScrollGridView mFloorGrid;
    RangListAdapter mFloorListAdapter;
    private NoScrollGridView mAreaGridView;
    private RangListAdapter mAreaGridAdapter;
    private NoScrollGridView mPriceGridView;
    private RangListAdapter mPriceGridAdapter;
    private NoScrollGridView mPriceUnitGridView;
    private RangListAdapter mPriceUnitGridAdapter;
    private NoScrollGridView mRoomRangeGridView;
    private OptionSingleListAdapter2 mRoomGridAdapter;

    private EditText lowPrice, highPrice;
    private EditText lowUnitPrice, highUnitPrice;

    /**
     * Preset ranges use "999999999" as the upper bound for open-ended choices. The range is null
     * while manual price boxes are in use.
     */
    private Range mPriceRange;
    private Range mPriceUnitRange;
    private Range mFloorRange;
    private Range mArchsqureRange;
    /**
     * First character of the chosen room option, or null when none is chosen.
     */
    private String mRoom;


    OptionsDialog mOptionsDialog;
    private View mOptionView;
    /**
     * Which search currently feeds mSearchCommunityList: 0 community, 1 ridgepole, 2 unit, 3 room.
     * It starts at -1.
     */
    private int index = -1;

    CommonOptions mCommonOptions;
    private CommonRequest mCommonRequest;
    private TextView housenum;   //房源编号
    private TextView yzname;   //业主姓名
    private TextView phone;   //业主手机号
    private String selectReppleid;
    private String selectUnitid;
    private Community selectCommunity;
    private SearchReppleResult.Data selectRepple;
    private SearchReppleResult.Data selectUnit;
    private SearchReppleResult.Data selectDoor;
    private RepplePickerAdapter mSearchReppleAdapter;        //苑楼栋搜索
    private RepplePickerAdapter mSearchUnitAdapter;        //单元搜索
    private RepplePickerAdapter mSearchRoomAdapter;        //房号搜索
    private TextView jstype;
    private TextView jsselect;
    private List<String> defaultOrgIds;
    private OrgPermission orgPermission;
    /**
     * Null means rows are not pickable. "true" means single pick, and any other value means
     * multiple picks.
     */
    private String isSelectedSingle;
    private String csid;
    private OrgPermission.SourcePermission sourcePermission;

    /**
     * Wires every listener of the fragment. All views and dialogs used here must already be
     * created, and the adapters may be null until their tab has loaded.
     */
    @Override
    protected void registerEvents() {
        jstype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mValuePairDialog.setTitle("类型");
                mValuePairDialog.setChoiceMode(2);
                mValuePairDialog.setOptionData(typeObjects, jstype);
            }
        });
        housenum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchHouseNumActivity2.class);
                intent.putExtra("type","房源编号");
                // All three searches open the same activity, with the "type" extra naming the
                // field. Request codes 77, 88 and 99 tell their results apart.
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
            ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    LogUtil.i("onGlobalLayout", "--------onGlobalLayout");
                    for (View view : mPopViews) {
                        ViewGroup.LayoutParams params = view.getLayoutParams();
                        // Integer math: a height of 1001 gives 1001 * 3 / 4 = 750.
                        params.height = getView().getHeight() * 3 / 4;
                        view.setLayoutParams(params);
                    }
                    // The listener removes itself after its first pass, so the heights are fixed
                    // from the first layout; for example a 1600 px fragment gives 1200 px pop
                    // views.
                    getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            };
            getView().getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
        jsselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), HouseDepActivity1.class);
                intent.putExtra("way", mOpenWay);
                // Org ids are chosen in this order: the ids from an earlier pick; else, with
                // view_org permission, only the user's own org_id when if_agent is set, or
                // defaultOrgIds otherwise; with no permission data, none. The casts require
                // mOrgIds and defaultOrgIds to be ArrayList instances, or a ClassCastException is
                // thrown.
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
                // Picking a suggestion calls setText with the chosen title, which fires this
                // watcher again. Returning when the text equals the selected community's title
                // stops that echo from starting a new search and reopening the suggestion list.
                if (!TextUtils.isEmpty(key) && selectCommunity != null && key.trim().equals(selectCommunity.getTitle())){
                    return;
                }
                if (!TextUtils.isEmpty(key)) {
                    searchCommunity(key);
                    mSelectCommunityTxt.setVisibility(View.GONE);
                } else {
                    // Empty text restores the option view, hides the suggestions and resets tab
                    // 0's title to its header.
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

                // Same echo guard as the community box: setText with the chosen ridgepole name
                // lands here, and an equal, non-empty name must not search again.
                if (!TextUtils.isEmpty(key) && selectRepple != null && key.trim().equals(selectRepple.name)){
                    return;
                }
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
                // On touch-down with the suggestion list missing, or hidden while the box is
                // empty, the search runs with an empty key. Returning false leaves the touch to
                // the EditText for focus and cursor.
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
                SearchReppleResult.Data data = selectUnit;

                // Echo guard for the unit box: text equal to the chosen unit's name returns before
                // any search.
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
                // Same touch rule for the unit box: an empty box with hidden suggestions searches
                // with an empty key, and the touch is not consumed.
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
                // Echo guard for the room box: text equal to the chosen room's name returns before
                // any search.
                if (!TextUtils.isEmpty(key) && selectDoor != null && key.trim().equals(selectDoor.name)){
                    LogUtil.i("wangbo","5555555");
                    return;
                }
                if (!TextUtils.isEmpty(key)) {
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
                // Same touch rule for the room box: an empty box with hidden suggestions searches
                // with an empty key, and the touch is not consumed.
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

                // This index chooses which adapter the clicked position belongs to: 0 community, 1
                // ridgepole, 2 unit, 3 room. Any other value, including the initial -1, ignores
                // the click.
                if (index == 0) {
                    mSearchCommunityAdapter.updateUI(position);
                    Community community = (Community) mSearchCommunityAdapter.getItem(position);
                    selectCommunity = community;
                    mSearchParam.communityName = community.getTitle();
                    // A picked community replaces any earlier community ids with its own id. The
                    // district and business filters are cleared and their lists hidden, so a typed
                    // community and the area drill-down never apply together.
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
                    // updateUI(-1) is used throughout this class to clear a grid's selection. The
                    // district adapter is null until tab 0 has loaded.
                    if(mDistrictAdapter != null) {
                        mDistrictAdapter.updateUI(-1);
                    }

                    mBusinessList.setVisibility(View.INVISIBLE);
                    mCommunityList.setVisibility(View.INVISIBLE);

                }else if(index == 1){
                    mSearchReppleAdapter.updateUI(position);
                    SearchReppleResult.Data repple = (SearchReppleResult.Data) mSearchReppleAdapter.getItem(position);
                    LogUtil.i("wangbo","index="+index+"repple="+repple.name);
                    selectRepple = repple;
                    LogUtil.i("wangbo","selectRepple="+selectRepple);
                    selectReppleid = repple.id;
                    mEdtRidgepole.setText(repple.name);
                    // Picking a ridgepole, unit or room also clears the district and business
                    // filters, as a picked community does.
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
                    SearchReppleResult.Data unit = (SearchReppleResult.Data) mSearchUnitAdapter.getItem(position);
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
                    SearchReppleResult.Data room = (SearchReppleResult.Data) mSearchRoomAdapter.getItem(position);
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
                // Results are joined with a trailing space: ["A", "B"] becomes "A B ". An empty
                // result leaves the text as it is, but setOptions still receives the empty list.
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
                // Only the first item is used, and result.get(0) requires at least one. The jstype
                // case only stores mOpenWay and runs no check method.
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
                // Position 0 is the no-limit row, and adapter items start at list position 1: list
                // position 3 reads adapter item 2. No-limit clears the district, business and
                // community ids together.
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
                if(position == 0){
                    mCommunityList.setVisibility(View.INVISIBLE);
                    // The no-limit label falls back to the selected district's name, so a district
                    // must be selected whenever this list is clicked.
                    mSelectCommunityTxt.setText(mDistrictAdapter.getSelectedDistrict().getName());
                    mBussinessID = null;
                    mCommunityID = null;
                    ((TextView) mBusinessList.getChildAt(0)).setTextColor(getResources().getColor(R.color.wbgreencolor));
                    ((TextView) mBusinessList.getChildAt(0)).setBackgroundColor(getResources().getColor(R.color.white ));
                    mBusinessAdapter.updateUI(-1);
                } else {
                    // A new business throws away community ids picked under the previous one.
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
                if( position == 0 ) { //点击不限
                    // The no-limit row falls back to the selected business's name, so a business
                    // must be selected whenever this list is clicked.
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
                    // Clicking a selected community again deselects it. The contains check keeps
                    // each id at most once.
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
                        // This drops the trailing separator: titles A and B build "A、B、" and end
                        // as "A、B". It is only reached with at least one selected community, so
                        // the builder is never empty here.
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
                mHouseListView.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty nextPageUrl means there is no further page. Otherwise
                        // mPage is advanced before search(false) runs.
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
                // The button data for the opened row is requested here. Menu clicks check
                // positionHouseButton before acting.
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

                        // When scheduling is not allowed for this house, the button's message is
                        // shown and the click is consumed.
                        if(!positionHouseButton.if_schedule){
                            showAlernDialog(positionHouseButton.if_schedule_message);
                            return true;
                        }
                        // When the options are missing, this click only requests them and does not
                        // open the appoint window.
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
                // A non-null isSelectedSingle puts the list in picking mode: "true" means single
                // choice, any other value multiple choice. When it is null, row clicks do nothing
                // here.
                if(isSelectedSingle != null) {

                    // A house already in mSelectedHouses, matched by uuid, cannot be picked twice.
                    if (mSelectedHouses != null) {
                        for (GetHouseListResult.HouseInfo houseInfo1 : mSelectedHouses) {
                            if (houseInfo1.getUuid().equals(mListAdapter.getItem(position).getUuid())) {
                                AlertToast("您已选择过该房源");
                                return;
                            }
                        }
                    }
                    // Clicking a row the adapter already marks as selected removes it from the
                    // host. Otherwise the house is added, as a single or an extra pick. Only a
                    // HouseActivity1 host is told, but the adapter's selection state is updated
                    // either way.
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
                String stat = mStatusListAdapter1.getItem(position);
                // The clicked label is mapped the same way, so a click on "未开盘" goes through the
                // "暂缓" rules below.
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
                // The grid shows "未开盘" but the stored value is "暂缓". For example ["流通", "未开盘"]
                // becomes ["流通", "暂缓"]. The swap happens in a new list, so the list returned by
                // getSelectedOptions is not changed. Because mSaleStatus only ever holds "暂缓", the
                // checks above compare against "暂缓" alone.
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
                // Key, counter and owner are single-choice grids that store the option's alias
                // rather than its label.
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
                mFloorListAdapter.updateUI(position);
                mFloorRange = mFloorListAdapter.getSelectedRange();
                // Clearing both manual floor boxes fires their watchers. Those watchers only reset
                // the grid when the text is non-empty, so the preset picked just above survives.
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
                // An upper bound of "0" marks an open-ended preset and is widened to "999999999".
                // For example f "300", t "0" becomes 300 to 999999999. t must be an integer
                // string, or Integer.parseInt throws NumberFormatException.
                if (range != null && Integer.parseInt(range.t) == 0) {
                    mPriceRange = new Range(range.f, "999999999");
                } else {
                    mPriceRange = range;
                }

                // Clearing the manual price boxes fires their watchers with empty text, so the
                // preset range set above is kept.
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
                // Same open-ended rule for unit price: t "0" becomes "999999999", and t must parse
                // as an integer.
                if (range != null && Integer.parseInt(range.t) == 0) {
                    mPriceUnitRange = new Range(range.f, "999999999");
                } else {
                    mPriceUnitRange = range;
                }

                // Clearing the manual unit-price boxes fires their watchers with empty text, so
                // the preset range set above is kept.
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
                // Typing a manual unit price drops the preset unit-price range. Emptying the box
                // leaves the preset alone, which lets the grid handler clear these boxes without
                // undoing its own choice.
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
        mRoomRangeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                mRoomGridAdapter.updateUI(position);
                String room = mRoomGridAdapter.getSelectedOption();
                if (room != null) {
                    // Only the first character of the option is kept, so "10x" would become "1".
                    // substring(0, 1) also requires a non-empty option.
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
                // Area has no manual boxes, so this grid is its only source.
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
                String min = s.toString();
                // Any typed floor bound clears the preset floor range. The max box below follows
                // the same rule.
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
                checkMoreInput();
            }
        });


        mFilterMenu.setTabClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mFilterMenu.getCurrentTabPosition() == 0){//当前已是该标签时直接返回
                    return;
                }
                // Districts are fetched when tab 0 opens, and again on each opening while the list
                // is still empty.
                if ((mDistricts == null || mDistricts.size() == 0)){
                    getDistrictList();
                }
            }
        }, 0);

        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("wangbo","cc11="+mFilterMenu.getCurrentTabPosition());
                // Adapters are set up only when this click opens the tab, not when it closes the
                // current one. Whichever of tabs 1 to 3 first fetches the options stores
                // mCommonOptions, and the other tabs then take their else branch and build from
                // it.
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
                                        // Only HTTP 200 with a parsed body counts as success. Any
                                        // other response, and onFailure, shows the network error,
                                        // and both paths dismiss the loading dialog.
                                        if(response.response.code() == 200 && response.result != null){
                                            // The fragment may be detached by the time the
                                            // callback runs, so the cache is written only when a
                                            // context exists.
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
                        // Only missing adapters are built, so selections in existing ones survive
                        // reopening the tab.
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
                                            // "流通" is selected by default. If the option list
                                            // lacks it, indexOf gives -1 and that is passed to
                                            // updateUI.
                                            int position = mCommonOptions.options.saleStatus.indexOf("流通");//默认流通
                                            mStatusListAdapter1.updateUI(position);

                                            // only_type starts as "不限", and the first option is
                                            // selected at the same time.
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
                        // The cached path sets the same defaults as the network path, but only
                        // when the adapter is first built.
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
                            mUsageListAdapter = new OptionMultiListAdapter1(getContext(), mCommonOptions.options.communityType);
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
                // Each tab is highlighted by the result of its own check method. Index 0 is the
                // area tab, 1 uses checkfwInput, 2 uses checkYwInput and 3 uses checkMoreInput.
                mFilterMenu.setTabTextColor(0, checkCommunityInput());
                mFilterMenu.setTabTextColor(1, checkfwInput());
                mFilterMenu.setTabTextColor(2, checkYwInput());
                mFilterMenu.setTabTextColor(3, checkMoreInput());
            }
        });

    }
}
