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
import com.taltatix.xifang.activity.HouseDetailActivity2;
import com.taltatix.xifang.activity.SearchHouseActivity1;
import com.taltatix.xifang.activity.SearchHouseNumActivity2;
import com.taltatix.xifang.adapter.AreaFilterBusinessAdapter;
import com.taltatix.xifang.adapter.AreaFilterCommunityAdapter;
import com.taltatix.xifang.adapter.AreaFilterDistrictAdapter;
import com.taltatix.xifang.adapter.CommunityPickerAdapter;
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
import com.taltatix.xifang.utils.BtnDoubleClickUtil;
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
 * Fragment that lists houses with four drop-down filter tabs (0 area or community, 1 house
 * features, 2 business status, 3 more). Swipe menus on list rows offer per-row actions, and the
 * list pages in more rows on scroll. When isSelectedSingle is non-null, tapping a row picks the
 * house into HouseActivity1 instead of opening its detail page.
 */
public class HpHouseFragment extends BaseFragment implements MobileListAdapter.EventCallBack {
    private List<View> mPopViews = new ArrayList<>(4);
    @ViewInject(R.id.filter_menu)
    DropDownMenu1 mFilterMenu;

    OptionsDialog mOptionsDialog;
    private ValuePairSelectorDialog mValuePairDialog;
    @ViewInject(R.id.searchlp)
    TextView searchlp;
    SwipeMenuListView mHouseListView;
    private PullToRefreshLayout swipeRefreshLayout;
    private ListView mDistrictList;
    private ListView mCommunityList;
    private ListView mBusinessList;
    private ListView mSearchCommunityList;
    private ClearEditText mCommunityEdt;
    private TextView mSelectCommunityTxt;
    private EditText mEdtRidgepole;
    private EditText mEdtUnit;
    private EditText mEdtFloor;
    private EditText mEdtDoor;
    private NoScrollGridView mDirectionGrid;
    private NoScrollGridView mTypeGrid;
    private NoScrollGridView mZxTypeGrid;
    private NoScrollGridView mUsageGrid;
    private NoScrollGridView mlevelGrid;
    private NoScrollGridView mFloorGrid;
    private NoScrollGridView mZylpGrid;
    RangListAdapter mFloorListAdapter;
    private NoScrollGridView mPriceGridView;
    private RangListAdapter mPriceGridAdapter;
    private EditText lowPrice;
    private EditText highPrice;
    private NoScrollGridView mPriceUnitGridView;
    private RangListAdapter mPriceUnitGridAdapter;
    private EditText lowUnitPrice;
    private EditText highUnitPrice;
    private NoScrollGridView mAreaGridView;
    private RangListAdapter mAreaGridAdapter;
    private NoScrollGridView mRoomRangeGridView;
    private OptionSingleListAdapter2 mRoomGridAdapter;
    private NoScrollGridView mStatusGrid1;
    private NoScrollGridView mScopeGrid;
    private NoScrollGridView mOnlyGrid;
    private NoScrollGridView mkeyGrid;
    private NoScrollGridView mSkGrid;
    private NoScrollGridView myzGrid;
    private NoScrollGridView mHouseTypeGrid;
    private ObjectSingleListAdapter1 mZylpAdapter;
    private ObjectSingleListAdapter1 mHouseTypeAdapter;
    private ObjectSingleListAdapter1 mYzAdapter;
    private ObjectSingleListAdapter1 mSkAdapter;
    private ObjectSingleListAdapter1 mKeyAdapter;
    OptionMultiListAdapter1 mStatusListAdapter1;
    OptionMultiListAdapter1 mDirectionListAdapter;
    OptionMultiListAdapter1 mScopeListAdapter;
    OptionSingleListAdapter2 mOnlyListAdapter;
    OptionMultiListAdapter1 mZxTypeListAdapter;
    OptionMultiListAdapter1 mlevelListAdapter;
    OptionMultiListAdapter1 mUsageListAdapter;
    OptionMultiListAdapter1 mTypeListAdapter;
    private EditText mMinFloorEdt;
    private EditText mMaxFloorEdt;
    private String mRoom;
    AreaFilterDistrictAdapter mDistrictAdapter;
    AreaFilterBusinessAdapter mBusinessAdapter;
    AreaFilterCommunityAdapter mCommunityAdapter;
    // 房源列表adapter
    public HouseListAdapter66 mListAdapter;
    CommonOptions mCommonOptions;
    private CommonRequest mCommonRequest;

    private String mSkType;
    private String mKeyType;
    private String mYzType;
    private String mOnlyType;

    private String mNumType;
    private String mDateType;

    private List<String> mSaleStatus;
    private List<String> mScopeStrings;
    private List<String> mCommunityType;
    private List<String> mArchType;
    private List<String> mZxType;
    private List<String> mLevelType;
    private List<String> mDirection;

    private Range mFloorRange;
    private Range mPriceRange;
    private Range mPriceUnitRange;
    private Range mArchsqureRange;

    private String mDistrictID;
    private String mBussinessID;
    private List<String> mCommunityID;
    private List<District> mDistricts;

    GetHouseListResult.HouseInfo houseInfo;
    private HouseButton positionHouseButton;

    private RepplePickerAdapter mSearchReppleAdapter;
    private RepplePickerAdapter mSearchUnitAdapter;
    private RepplePickerAdapter mSearchRoomAdapter;
    private Community selectCommunity;
    private String selectReppleid;
    private String selectUnitid;
    private SearchReppleResult.Data selectRepple;
    private SearchReppleResult.Data selectUnit;
    private SearchReppleResult.Data selectDoor;
    private TextView phone;
    private TextView yzname;
    private TextView jsselect;
    private TextView housenum;
    private String isSelectedSingle;
    private CommunityPickerAdapter mSearchCommunityAdapter;
    private View mOptionView;

    private String csid;
    private List<String> defaultOrgIds;
    private OrgPermission orgPermission;
    private OrgPermission.SourcePermission sourcePermission;
    private String nextPageUrl;

    /**
     * 分页参数
     */
    private int mPage = 1;

    /**
     * Wires every listener in one pass, so all views, adapters for the area lists, both dialogs
     * and mSearchParam must already exist. Filter-grid adapters are the exception: they are built
     * later, when their tab is first opened.
     */
    @Override
    protected void registerEvents() {
        // 跳转搜索房号页面
        housenum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each search type uses its own request code (77 house number, 88 owner name, 99
                // owner phone), and the "type" extra carries the label of the field being
                // searched.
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
            // Popup heights are set after the first layout pass, because getHeight() is 0 before
            // that. The listener removes itself, so the resize runs only once.
            ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    LogUtil.i("onGlobalLayout", "--------onGlobalLayout");
                    ViewGroup.LayoutParams params;
                    for (View v : mPopViews) {
                        params = v.getLayoutParams();
                        // The product is computed before the divide so integer math keeps
                        // precision. For example, a 1601 px page gives 1601 * 3 / 4 = 4803 / 4 =
                        // 1200 px. Every view in mPopViews must already have LayoutParams.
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
                // Org ids are chosen in this order: explicitly chosen mOrgIds, then only the
                // user's own org when the view permission says if_agent, then defaultOrgIds. When
                // no permission data is loaded, no "orgid" extra is sent. The casts need these
                // lists to be ArrayList instances.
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
                // Agent selection returns under request code 66.
                startActivityForResult(intent, 66);
            }
        });
        // 下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh runs 200 ms after the pull, on the thread that created the Handler.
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
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SearchHouseActivity1.class);
                // Passes the current community, ridgepole, unit and door so the search page opens
                // prefilled. The result comes back under request code 6.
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
                // Returns early when the text equals the title already chosen from the list.
                // Without this, the programmatic setText after a pick would reopen the
                // suggestions.
                String words = s.toString().trim();
                if (!TextUtils.isEmpty(words) && selectCommunity != null &&
                        words.trim().equals(selectCommunity.getTitle()))
                    return;

                if (!TextUtils.isEmpty(words)) {
                    searchCommunity(words);
                    mSelectCommunityTxt.setVisibility(View.GONE);
                } else {
                    // An emptied box brings back the option panel, hides the suggestions and
                    // resets tab 0's title.
                    mOptionView.setVisibility(View.VISIBLE);
                    mSearchCommunityList.setVisibility(View.GONE);
                    mFilterMenu.setTabText(mFilterHeader[0]);
                }
                // Every edit re-evaluates whether tab 0 has input.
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

                // Same guard as the community box: the chosen ridgepole name written back into the
                // box does not trigger a new search.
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
                // On touch-down with the suggestions hidden and the box empty, this searches with
                // an empty string to list all ridgepoles. It returns false so the EditText still
                // receives the touch and gets focus.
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
                // Same touch rule for units: an empty box lists all units on touch-down, and the
                // event is not consumed.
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

            @Override
            public void afterTextChanged(Editable s) {
                // Floor text has no suggestions; it only updates tab 0's input state.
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
                // A door name equal to the selected door means the text came from the list pick,
                // so no search is run.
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
                // Same touch rule for doors: an empty box lists all doors on touch-down, and the
                // event is not consumed.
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
                // index picks which suggestions the shared mSearchCommunityList is showing: 0
                // communities, 1 ridgepoles, 2 units, 3 doors. Each branch reads the item from the
                // matching adapter.
                if (index == 0) {
                    mSearchCommunityAdapter.updateUI(position);

                    Community community = (Community) mSearchCommunityAdapter.getItem(position);
                    // selectCommunity must be assigned before the edit box text is set below.
                    // setText re-fires the text watcher, and the equality guard there is what
                    // stops the chosen title from starting a new search.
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

                    mOptionView.setVisibility(View.VISIBLE);
                    mSearchCommunityList.setVisibility(View.GONE);
                    // 清除区域选择
                    mSearchParam.districtId = null;
                    mSearchParam.businessId = null;
                    // The param holds the same list object as mCommunityID, so later clear() or
                    // add() calls on mCommunityID also change the search param.
                    mSearchParam.communityId = mCommunityID;

                    // Picking from the text search drops any district or business choice and its
                    // highlight. This keeps the typed path and the list path from combining.
                    if (mDistrictAdapter != null)
                        mDistrictAdapter.updateUI(-1);
                    mBusinessList.setVisibility(View.INVISIBLE);
                    mCommunityList.setVisibility(View.INVISIBLE);
                } else if (index == 1) {
                    mSearchReppleAdapter.updateUI(position);
                    SearchReppleResult.Data repple = (SearchReppleResult.Data) mSearchReppleAdapter.getItem(position);
                    LogUtil.i("zhangsan", "index=" + index + "repple=" + repple.name);
                    // Same order rule as the community branch: selectRepple is set before
                    // mEdtRidgepole.setText so its watcher returns early instead of searching
                    // again.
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
                    SearchReppleResult.Data unit = (SearchReppleResult.Data) mSearchUnitAdapter.getItem(position);
                    // selectUnit is set before mEdtUnit.setText so the unit watcher sees the
                    // chosen name and skips the search.
                    selectUnit = unit;
                    // 输入框
                    mEdtUnit.setText(unit.name);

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
                    SearchReppleResult.Data room = (SearchReppleResult.Data) mSearchRoomAdapter.getItem(position);
                    // selectDoor is set before mEdtDoor.setText so the door watcher sees the
                    // chosen name and skips the search.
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

            @Override
            public void onSelect(List<BaseObject> option, View v, int choiceMode) {
                if (v instanceof TextView) {
                    ((TextView) v).setText(option.get(0).name);
                }

                // Only the first chosen pair is used, so the dialog must return at least one
                // option. Its alias is what gets stored.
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

                // Row 0 is the "不限" row, so adapter items sit one position lower. For example,
                // tapping row 3 reads adapter item 2. Choosing "不限" clears district, business and
                // community together.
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
                    // Ids are stored as strings because the search param carries them as text.
                    mDistrictID = mDistrictAdapter.getItem(position - 1).getId() + "";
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

        // 商圈按钮
        mBusinessList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (position == 0) { // 不限
                    mCommunityList.setVisibility(View.INVISIBLE);
                    // 输入框
                    mSelectCommunityTxt.setText(mDistrictAdapter.getSelectedDistrict().getName());
                    // With business set to "不限", the label falls back to the selected district's
                    // name, and any community choice is dropped.
                    mBussinessID = null;
                    mCommunityID = null;
                    ((TextView) mBusinessList.getChildAt(0)).setTextColor(getResources().getColor(R.color.wbgreencolor));
                    ((TextView) mBusinessList.getChildAt(0)).setBackgroundColor(getResources().getColor(R.color.white));
                    mBusinessAdapter.updateUI(-1);
                } else { // 获取小区列表
                    // 社区清除选中
                    if (mCommunityID != null)
                        mCommunityID.clear();
                    // Changing the business discards communities picked under the previous
                    // business.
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
                    // Community rows toggle: a tapped id is added, and tapping it again removes
                    // it, so the list never holds duplicates.
                    String cId = community.getId() + "";

                    if (mCommunityID.contains(cId))
                        mCommunityID.remove(cId);
                    else
                        mCommunityID.add(cId);

                    ((TextView) mCommunityList.getChildAt(0)).setTextColor(getResources().getColor(R.color.txtcolor));
                    mCommunityAdapter.updateUI(position - 1);

                    // 获取选中的小区
                    List<Community> communities = mCommunityAdapter.getSelectedCommunity();
                    if (communities.size() > 0) {
                        // Names are joined with "、" and the trailing separator is removed, so
                        // "A、B、" becomes "A、B". An empty selection falls back to the business
                        // name.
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
                // Runs after the current scroll event. An empty nextPageUrl means the last page
                // has loaded, so only the finish footer is shown. Otherwise the page number is
                // advanced before search(false).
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

        // 房源列表菜单打开时加载按钮状态
        mHouseListView.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
            @Override
            public void onMenuOpen(int position) {
                // Opening a row's menu fetches that house's buttons into positionHouseButton,
                // which the menu-item handler below depends on.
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
                        // Returns false while the buttons for the row have not been loaded yet.
                        if (positionHouseButton == null) return false;
                        getHouseListMobiles(houseInfo.getId());
                        break;
                    case 1:
                        if (positionHouseButton == null) return false;
                        // When scheduling is not allowed, the message from the buttons data is
                        // shown. When common options are missing, they are fetched instead of
                        // showing the appointment window.
                        if (!positionHouseButton.if_schedule) {
                            showAlernDialog(positionHouseButton.if_schedule_message);
                        } else {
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
                // In picking mode, a house already in mSelectedHouses is refused by uuid. A house
                // already selected in this list is removed on a second tap, so taps toggle.
                if (isSelectedSingle != null) {
                    if (mSelectedHouses != null) {
                        for (GetHouseListResult.HouseInfo sel : mSelectedHouses) {
                            if (sel.getUuid().equals(mListAdapter.getItem(position).getUuid())) {
                                AlertToast("您已选择过该房源");
                                return;
                            }
                        }
                    }
                    if (mListAdapter.getSelectedUUid().contains(mListAdapter.getItem(position).getUuid())) {
                        if (getActivity() != null && getActivity() instanceof HouseActivity1)
                            ((HouseActivity1) getActivity()).removeSelectedData(mListAdapter.getItem(position).getUuid());
                    } else {
                        if (getActivity() != null && getActivity() instanceof HouseActivity1) {
                            // The string "true" means single-pick mode. Any other non-null value
                            // means multi-pick.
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
                    // Fast repeat taps are ignored so the detail page is not opened twice.
                    if (BtnDoubleClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    // Ignores positions at or past getCount(), such as a row that is not backed by
                    // an adapter item.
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
                String stat = mStatusListAdapter1.getItem(position);
                // "未开盘" is handled as "暂缓", and "暂缓" cannot be combined with other statuses.
                // Picking it while others are selected clears them. Picking any other status while
                // it is selected clears it first.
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
                // Builds a copy of the selection with "未开盘" replaced by "暂缓", leaving the
                // adapter's returned list as it was. For example ["未开盘"] becomes ["暂缓"].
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
                String scope = mScopeListAdapter.getItem(position);
                // "我的房源" and "公共盘" exclude each other. Picking one removes the other from the
                // current selection.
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
                // "全部" stands alone. Picking it clears every other scope, and picking any other
                // scope clears "全部".
                if (scope.equals("全部") && mScopeStrings != null && mScopeStrings.size() > 0 && !mScopeStrings.contains("全部")) {
                    mScopeListAdapter.clearSelect();
                }
                if (!scope.equals("全部") && mScopeStrings != null && mScopeStrings.contains("全部")) {
                    mScopeListAdapter.clearSelect();
                }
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
                mFloorRange = mFloorListAdapter.getSelectedRange();
                // Setting null gives empty text, so the floor watchers skip updateUI(-1) and keep
                // the range just picked.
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
                // An upper bound of 0 means the range has no upper limit, and it is stored as
                // 999999999. For example f="500", t="0" becomes 500 to 999999999. t must parse as
                // an integer or parseInt throws NumberFormatException.
                if (range != null && Integer.parseInt(range.t) == 0)
                    mPriceRange = new Range(range.f, "999999999");
                else
                    mPriceRange = range;

                // Clearing the manual boxes produces empty text, so their watchers do not call
                // reSet(). The range picked on this tap survives.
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
                // Same rule as total price: an upper bound of 0 means the unit-price range has no
                // upper limit.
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
                // Typing a manual unit price overrides the grid: the grid highlight is reset and
                // the range dropped. Clearing the box leaves both as they are.
                if (s.length() > 0) {
                    if (mPriceUnitGridAdapter != null)
                        mPriceUnitGridAdapter.reSet();
                    mPriceUnitRange = null;
                }
                checkPriceInput();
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
                checkPriceInput();
            }
        });

        // 房型
        mRoomRangeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mRoomGridAdapter.updateUI(position);
                String room = mRoomGridAdapter.getSelectedOption();
                // Only the first character of the room label is kept. For example, "3室" gives "3".
                // Labels must not be empty, or substring throws.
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
                // Typing a manual total price overrides the grid: the grid highlight is reset and
                // the range dropped. Clearing the box leaves both as they are.
                if (s.length() > 0) {
                    if (mPriceGridAdapter != null)
                        mPriceGridAdapter.reSet();
                    mPriceRange = null;
                }
                checkPriceInput();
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
                checkPriceInput();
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
                // Any typed floor bound clears the grid's floor range, so grid and manual floors
                // never apply together.
                if (!TextUtils.isEmpty(min)) {
                    if (mFloorListAdapter != null)
                        mFloorListAdapter.updateUI(-1);
                    mFloorRange = null;
                }
                checkMoreInput();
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
                checkMoreInput();
            }
        });
        // 加载区域列表
        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing when getCurrentTabPosition() already reports tab 0. Districts load
                // only while the list is missing or empty.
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
                if (mFilterMenu.getCurrentTabPosition() == 1) return;
                LogUtil.i("zhangsan", "mm=" + mCommonOptions);
                // Common options are fetched once and then cached in memory and in preferences
                // under "common_option". Any tab's request can fill mCommonOptions.
                if (mCommonOptions == null) {
                    LoadingDialog.showLoadingDialog(getContext());

                    // 获取默认数据
                    String token = PreferenceUtils.readStrConfig("token", getContext(), "");
                    mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                        @Override
                        public void onResponse(HttpResponse<CommonOptions> response) {
                            LoadingDialog.dismissLoadingDialog();

                            // Only an HTTP 200 with a parsed body counts as success. The loading
                            // dialog is dismissed first on every path.
                            if (response.response.code() == 200 &&
                                    response.result != null) {

                                // The fragment may be detached by the time the response arrives,
                                // so the cache write needs a live context.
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
                    // Options may have been loaded by another tab's request, which builds only its
                    // own adapters. This branch therefore builds whichever adapters for this tab
                    // are still null.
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
                                // "流通" is preselected as the initial status. indexOf gives -1 when
                                // the options do not contain it.
                                int initStatusPosition = mCommonOptions.options.saleStatus.indexOf("流通");
                                mStatusListAdapter1.updateUI(initStatusPosition);

                                // The only-type filter starts as "不限", with the first option
                                // highlighted to match.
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
                    // Same as tab 1: options loaded by another tab leave these adapters null, so
                    // they are built here on first open.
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
                    // Builds only the adapters for tab 3 that another tab's load left unset.
                    if (mlevelListAdapter == null) {
                        mlevelListAdapter = new OptionMultiListAdapter1(getContext(), mCommonOptions.options.level);
                        mlevelGrid.setAdapter(mlevelListAdapter);
                    }
                    if (mUsageListAdapter == null) {
                        mUsageListAdapter = new OptionMultiListAdapter1(getContext(), mCommonOptions.options.communityType);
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

            // When the drop-down closes, each tab's text colour reflects whether that tab
            // currently holds any filter input.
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

}
