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
import com.taltatix.xifang.activity.SearchHouseActivity3;
import com.taltatix.xifang.activity.SearchHouseNumActivity2;
import com.taltatix.xifang.adapter.AreaFilterBusinessAdapter;
import com.taltatix.xifang.adapter.AreaFilterCommunityAdapter;
import com.taltatix.xifang.adapter.AreaFilterDistrictAdapter;
import com.taltatix.xifang.adapter.CommunityPickerAdapter;
import com.taltatix.xifang.adapter.HouseListAdapter3;
import com.taltatix.xifang.adapter.MobileListAdapter;
import com.taltatix.xifang.adapter.ObjectSingleListAdapter1;
import com.taltatix.xifang.adapter.OptionMultiListAdapter1;
import com.taltatix.xifang.adapter.OptionSingleListAdapter2;
import com.taltatix.xifang.adapter.RangListAdapter;
import com.taltatix.xifang.adapter.RentRangListAdapter;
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
 * Rental house list with a four-tab filter menu (area, house, business, more),
 * community/ridgepole/unit/door lookups, a swipe menu per row, and a pick mode used by
 * HouseActivity1.
 */
public class RentHouseFragmentNew1 extends BaseFragment implements MobileListAdapter.EventCallBack,
        HouseListAdapter3.EventCallBack {
    private String csid;
    private List<String> defaultOrgIds;
    private EditText highPrice;
    GetHouseListResult.HouseInfo houseInfo;
    private TextView housenum;
    private String isSelectedSingle;
    private TextView jsselect;
    private TextView jstype;
    private EditText lowPrice;
    private List<String> mArchType;
    private Range mArchsqureRange;
    private RangListAdapter mAreaGridAdapter;
    private NoScrollGridView mAreaGridView;
    AreaFilterBusinessAdapter mBusinessAdapter;
    private ListView mBusinessList;
    private String mBussinessID;
    CommonOptions mCommonOptions;
    private CommonRequest mCommonRequest;
    AreaFilterCommunityAdapter mCommunityAdapter;
    private EditText mCommunityEdt;
    private List<String> mCommunityID;
    private ListView mCommunityList;
    private List<String> mCommunityType;
    private String mDateType;
    private List<String> mDirection;
    private NoScrollGridView mDirectionGrid;
    OptionMultiListAdapter1 mDirectionListAdapter;
    AreaFilterDistrictAdapter mDistrictAdapter;
    private String mDistrictID;
    private ListView mDistrictList;
    private List<District> mDistricts;
    private EditText mEdtDoor;
    private EditText mEdtFloor;
    private EditText mEdtRidgepole;
    private EditText mEdtUnit;
    @ViewInject(R.id.filter_menu)
    DropDownMenu1 mFilterMenu;
    private NoScrollGridView mFloorGrid;
    RangListAdapter mFloorListAdapter;
    private Range mFloorRange;
    SwipeMenuListView mHouseListView;
    private ObjectSingleListAdapter1 mHouseTypeAdapter;
    private NoScrollGridView mHouseTypeGrid;
    private ObjectSingleListAdapter1 mKeyAdapter;
    private String mKeyType;
    private List<String> mLevelType;
    public HouseListAdapter3 mListAdapter;
    private EditText mMaxFloorEdt;
    private EditText mMinFloorEdt;
    private String mNumType;
    private NoScrollGridView mOnlyGrid;
    OptionSingleListAdapter2 mOnlyListAdapter;
    private String mOnlyType;
    private View mOptionView;
    OptionsDialog mOptionsDialog;
    private RentRangListAdapter mPriceGridAdapter;
    private NoScrollGridView mPriceGridView;
    private Range mPriceRange;
    private String mRoom;
    private OptionSingleListAdapter2 mRoomGridAdapter;
    private NoScrollGridView mRoomRangeGridView;
    private List<String> mSaleStatus;
    private NoScrollGridView mScopeGrid;
    OptionMultiListAdapter1 mScopeListAdapter;
    private List<String> mScopeStrings;
    private CommunityPickerAdapter mSearchCommunityAdapter;
    private ListView mSearchCommunityList;
    private RepplePickerAdapter mSearchReppleAdapter;
    private RepplePickerAdapter mSearchRoomAdapter;
    private RepplePickerAdapter mSearchUnitAdapter;
    private TextView mSelectCommunityTxt;
    private ArrayList<GetHouseListResult.HouseInfo> mSelectedHouses;
    private ObjectSingleListAdapter1 mSkAdapter;
    private NoScrollGridView mSkGrid;
    private String mSkType;
    private NoScrollGridView mStatusGrid1;
    OptionMultiListAdapter1 mStatusListAdapter1;
    private NoScrollGridView mTypeGrid;
    OptionMultiListAdapter1 mTypeListAdapter;
    private NoScrollGridView mUsageGrid;
    OptionMultiListAdapter1 mUsageListAdapter;
    private ValuePairSelectorDialog mValuePairDialog;
    private ObjectSingleListAdapter1 mYzAdapter;
    private String mYzType;
    private List<String> mZxType;
    private NoScrollGridView mZxTypeGrid;
    OptionMultiListAdapter1 mZxTypeListAdapter;
    private ObjectSingleListAdapter1 mZylpAdapter;
    private NoScrollGridView mZylpGrid;
    private NoScrollGridView mkeyGrid;
    private NoScrollGridView mlevelGrid;
    OptionMultiListAdapter1 mlevelListAdapter;
    private NoScrollGridView myzGrid;
    private String nextPageUrl;
    private OrgPermission orgPermission;
    private TextView phone;
    private HouseButton positionHouseButton;
    @ViewInject(R.id.searchlp)
    TextView searchlp;
    private Community selectCommunity;
    private SearchReppleResult.Data selectDoor;
    private SearchReppleResult.Data selectRepple;
    private String selectReppleid;
    private SearchReppleResult.Data selectUnit;
    private String selectUnitid;
    private OrgPermission.SourcePermission sourcePermission;
    private PullToRefreshLayout swipeRefreshLayout;
    private TextView yzname;
    /**
     * One label per drop-down tab, in tab order. Index 0 is restored whenever a community field is
     * cleared.
     */
    private String[] mFilterHeader = {"区域", "房屋", "业务", "更多"};
    /**
     * Holds one panel per tab. The heights are set once layout is known.
     */
    private List<View> mPopViews = new ArrayList<>(4);

    /**
     * Wires every view listener. All views and dialogs used here must already be bound, since each
     * is dereferenced without a null check.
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

        jsselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Org ids sent to the department picker: mOrgIds when non-empty. Otherwise, when
                // list view permission exists, only the user's own org if if_agent is set, else
                // defaultOrgIds. With no such permission, no "orgid" extra is sent.
                Intent intent = new Intent(getContext(), HouseDepActivity1.class);
                intent.putExtra("way", mOpenWay);
                if (mOrgIds != null && mOrgIds.size() > 0) {
                    // The list must really be an ArrayList, or this cast throws
                    // ClassCastException. The same applies to defaultOrgIds below.
                    intent.putStringArrayListExtra("orgid", (ArrayList<String>) mOrgIds);
                } else if (sourcePermission != null && sourcePermission.list != null
                        && sourcePermission.list.view_org != null) {
                    if (sourcePermission.list.view_org.if_agent) {
                        List<String> orgids = new ArrayList<>();
                        // orgPermission must be non-null whenever sourcePermission grants view_org
                        // with if_agent.
                        orgids.add(orgPermission.org_id);
                        intent.putStringArrayListExtra("orgid", (ArrayList<String>) orgids);
                    } else {
                        intent.putStringArrayListExtra("orgid", (ArrayList<String>) defaultOrgIds);
                    }
                }
                // Request code 66 identifies the department picker result.
                startActivityForResult(intent, 66);

            }
        });
        // House number, owner name and owner phone share one search activity. The "type" extra
        // selects the mode, and request codes 77, 88 and 99 tell the results apart.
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
        // Panel sizing is only scheduled when the fragment view already exists at this point.
        if (getView() != null) {
            ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    LogUtil.i("onGlobalLayout", "--------onGlobalLayout");
                    for (View v : mPopViews) {
                        ViewGroup.LayoutParams params = v.getLayoutParams();
                        // Each drop-down panel is sized to three quarters of the fragment height,
                        // using integer math. For example 1600 gives 1200, and 1001 gives 3003 / 4
                        // = 750.
                        params.height = getView().getHeight() * 3 / 4;
                        v.setLayoutParams(params);
                    }
                    // Removed after the first pass so the sizing runs once and does not repeat on
                    // every later layout.
                    getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            };
            getView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
        searchlp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the current community, ridgepole, unit and door values and csid so the
                // search screen starts from the existing input. The result returns under code 6.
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

        swipeRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // refreshData runs 200 ms after the pull, on the looper of the thread that created
                // this Handler.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        refreshData();
                    }
                }, 200);
            }
        });

        // Triggers one automatic refresh once the layout has been measured, then unregisters so
        // later layouts do not refresh again.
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
                // Returns early when the field holds exactly the title of the picked community.
                // This is the echo of the setText in the item click handler, not user typing.
                if (!TextUtils.isEmpty(text) && selectCommunity != null && text.trim().equals(selectCommunity.getTitle())) {
                    return;
                }
                if (!TextUtils.isEmpty(text)) {
                    LogUtil.i("RentSearch", "text=" + text);
                    mSearchParam.communityName = text;
                    searchCommunity(text);
                    mSelectCommunityTxt.setVisibility(View.GONE);
                } else {
                    // An empty community field drops the name filter and hides the results,
                    // returning the area tab to its default header.
                    mSearchParam.communityName = null;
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
                // Same echo guard as the community field, comparing against the chosen ridgepole's
                // name.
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
        mEdtRidgepole.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //判断手指放下
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // && binds tighter than ||, so this runs when the result list is null, or when
                    // it is hidden and the field is empty. Touching an empty field therefore
                    // searches with "" and lists every ridgepole.
                    if (mSearchCommunityList == null || (mSearchCommunityList.getVisibility() != View.VISIBLE) && TextUtils.isEmpty(mEdtRidgepole.getText().toString())) {
                        String text = mEdtRidgepole.getText().toString().trim();
                        searchRepple(text);
                        mSelectCommunityTxt.setVisibility(View.GONE);
                    }
                }

                // Returning false leaves the event unconsumed, so the EditText still gets focus
                // and cursor placement.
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
                String text = s.toString().trim();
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
                    // Same precedence as the ridgepole check: an empty unit field that is touched
                    // while the result list is hidden triggers a search with "".
                    if (mSearchCommunityList == null || (mSearchCommunityList.getVisibility() != View.VISIBLE) && TextUtils.isEmpty(mEdtUnit.getText().toString())) {
                        String text = mEdtUnit.getText().toString().trim();
                        searchUnit(text);
                        mSelectCommunityTxt.setVisibility(View.GONE);
                    }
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
                String text = s.toString().trim();
                // Logs the stored door name next to the new text before the echo check below.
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
                    // Same rule for the door field: touching it while empty and with the list
                    // hidden searches with "".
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
                // One result list serves four lookups. index selects which adapter's item is read:
                // 0 community, 1 ridgepole, 2 unit, 3 door/room.
                if (index == 0) {
                    mSearchCommunityAdapter.updateUI(position);
                    Community community = (Community) mSearchCommunityAdapter.getItem(position);
                    mSearchParam.communityName = community.getTitle();
                    selectCommunity = community;
                    // mCommunityID always ends up holding just this one id, replacing any
                    // multi-selection made in the area lists.
                    if (mCommunityID == null) {
                        mCommunityID = new ArrayList<>();
                        mCommunityID.add(community.getId() + "");
                    } else {
                        mCommunityID.clear();
                        mCommunityID.add(community.getId() + "");
                    }
                    // selectCommunity is assigned above before this setText, so the text watcher
                    // sees a title equal to the selection and returns early instead of starting a
                    // new search that would reopen the result list. Keep that order.
                    mCommunityEdt.setText(community.getTitle());
                    // Choosing a searched community clears the district, business and community
                    // ids in mSearchParam and deselects the district list. The community is
                    // carried by communityName and mCommunityID instead.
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
                    SearchReppleResult.Data community = (SearchReppleResult.Data) mSearchReppleAdapter.getItem(position);
                    LogUtil.i("RentSearch", "index=" + index + "repple=" + community.name);
                    selectRepple = community;
                    LogUtil.i("RentSearch", "selectRepple=" + selectRepple);
                    selectReppleid = community.id;
                    // selectRepple is set above before this call, so the ridgepole watcher matches
                    // the name and skips searching again. Setting the text first would search for
                    // the chosen name and reopen the list.
                    mEdtRidgepole.setText(community.name);
                    // Only the district and business ids are cleared here. communityId is left as
                    // it was, unlike the community branch.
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
                    SearchReppleResult.Data community = (SearchReppleResult.Data) mSearchUnitAdapter.getItem(position);
                    selectUnit = community;
                    // selectUnit is assigned first for the same reason, so the unit watcher
                    // returns early on this programmatic change.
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
                    SearchReppleResult.Data community = (SearchReppleResult.Data) mSearchRoomAdapter.getItem(position);
                    selectDoor = community;
                    // selectDoor must be set before this setText, so the door watcher matches the
                    // name and does not search again.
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
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> result, View v, int choiceMode) {
                // Multiple picks are joined with a trailing space. An empty result leaves the text
                // unchanged, but setOptions is still called.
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
        mValuePairDialog.setSelectListener(new ValuePairSelectorDialog.OnSelectListener() {
            @Override
            public void onSelect(List<BaseObject> result, View v, int choiceMode) {
                // Assumes the dialog returns at least one item. An empty result would throw
                // IndexOutOfBoundsException. Only the two ids below change filter state; other
                // views only get their text updated.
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
                // Row 0 of the district list is the "no limit" row, so real districts sit at
                // position - 1. Choosing it clears the district, business and community ids
                // together.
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

        mBusinessList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is "no limit" and falls back to the selected district's name. Real
                // businesses sit at position - 1.
                if (position == 0) {
                    mCommunityList.setVisibility(View.INVISIBLE);
                    mSelectCommunityTxt.setText(mDistrictAdapter.getSelectedDistrict().getName());
                    mBussinessID = null;
                    mCommunityID = null;
                    ((TextView) mBusinessList.getChildAt(0)).setTextColor(getResources().getColor(R.color.wbgreencolor));
                    ((TextView) mBusinessList.getChildAt(0)).setBackgroundColor(getResources().getColor(R.color.white));
                    mBusinessAdapter.updateUI(-1);
                } else {
                    // Changing the business drops any communities chosen under the previous one.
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
        mCommunityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is "no limit" and falls back to the selected business's name. Real
                // communities sit at position - 1.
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
                    // Communities toggle, so several can be chosen. A second tap on one removes
                    // its id.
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
                        // Drops the trailing "、". This is safe because size() > 0 guarantees at
                        // least one separator was appended.
                        ids.deleteCharAt(ids.length() - 1);
                        mSelectCommunityTxt.setText(ids.toString());
                    } else {
                        mSelectCommunityTxt.setText(mBusinessAdapter.getSelectedBusiness().getName());
                    }
                }
                checkCommunityInput();
            }
        });

        mHouseListView.setMyPullUpListViewCallBack(new SwipeMenuListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                // Posting defers the paging work until the current scroll callback has returned.
                mHouseListView.post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty nextPageUrl marks the last page. The footer is finished and no
                        // request is made. Otherwise mPage is advanced before search(false) so the
                        // next page is fetched.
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
        mHouseListView.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
            @Override
            public void onMenuOpen(int position) {

                // Opening a row's swipe menu loads that house's button permissions, which the menu
                // item handlers rely on.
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
                switch (index) {
                    case 0:
                        // Until the per-house buttons from getHouseListButtons are available, both
                        // menu actions do nothing and report the click as unhandled.
                        if (positionHouseButton == null) {
                            return false;
                        }
                        getHouseListMobiles(houseInfo.getId());
                        break;
                    case 1:
                        if (positionHouseButton == null) {
                            return false;
                        }
                        // When scheduling is not allowed, the server-provided message is shown
                        // instead. If options are not loaded yet, this tap only loads them and the
                        // appointment window is not opened.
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

                // A non-null isSelectedSingle puts the list in pick mode for HouseActivity1.
                // "true" means single choice and any other value means multiple. A tap toggles the
                // pick and never opens the detail page.
                if (isSelectedSingle != null) {
                    if (mSelectedHouses != null) {
                        // A house already in mSelectedHouses, matched by uuid, cannot be picked
                        // again. getUuid() must be non-null or equals throws.
                        for (GetHouseListResult.HouseInfo houseInfo : mSelectedHouses) {
                            if (houseInfo.getUuid().equals(mListAdapter.getItem(position).getUuid())) {
                                AlertToast("您已选择过该房源");
                                return;
                            }
                        }
                    }
                    // If the house is already picked it is removed from the host activity,
                    // otherwise it is added. Nothing is forwarded when the host is not a
                    // HouseActivity1, but the list UI is still toggled below.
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
                // Repeated fast taps would start several detail activities, so they are dropped.
                if (BtnDoubleClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Positions at or beyond the adapter count, such as a footer row, are ignored.
                if ((position + 1) > mListAdapter.getCount()) {
                    return;
                }
                GetHouseListResult.HouseInfo houseInfo = mListAdapter.getItem(position);
                Intent intent = new Intent(getContext(), HouseDetailActivity2.class);
                intent.putExtra("id", houseInfo.getId());
                intent.putExtra("category", mCategory);
                startActivityForResult(intent, 1);
                hideToast();
                canToast = false;
            }
        });

        mStatusGrid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String statu = mStatusListAdapter1.getItem(position);
                // The option shown as "未开盘" is treated as "暂缓" for the exclusivity rules below.
                statu = "未开盘".equals(statu) ? "暂缓" : statu;

                // "暂缓" cannot be combined with other statuses. Picking it while others are
                // selected clears them, and picking any other status while "暂缓" is selected clears
                // it first.
                if (statu.equals("暂缓") && mSaleStatus != null && mSaleStatus.size() > 0 && !mSaleStatus.contains("暂缓")) {
                    mStatusListAdapter1.clearSelect();
                }
                if (!statu.equals("暂缓") && mSaleStatus != null && mSaleStatus.contains("暂缓")) {
                    mStatusListAdapter1.clearSelect();
                }
                mStatusListAdapter1.updateUI(position);
                mSaleStatus = mStatusListAdapter1.getSelectedOptions();
                // The selected list is copied and "未开盘" is replaced by "暂缓" in the copy, so
                // mSaleStatus carries "暂缓". The list returned by the adapter is left as it was.
                if (mSaleStatus.size() > 0 && mSaleStatus.contains("未开盘")) {
                    List<String> status = new ArrayList<>();
                    status.addAll(mSaleStatus);
                    status.set(mSaleStatus.indexOf("未开盘"), "暂缓");
                    mSaleStatus = status;
                }
                checkYwInput();
            }
        });
        mScopeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String statu = mScopeListAdapter.getItem(position);

                // "我的房源" and "公共盘" are mutually exclusive. Selecting one drops the other from
                // mScopeStrings before the toggle.
                if (statu.equals("我的房源") && mScopeStrings != null && mScopeStrings.size() > 0 && !mScopeStrings.contains("我的房源") && mScopeStrings.contains("公共盘")) {
                    mScopeStrings.remove("公共盘");
                    mScopeListAdapter.notifyDataSetChanged();
                }
                if (statu.equals("公共盘") && mScopeStrings != null && mScopeStrings.size() > 0 && !mScopeStrings.contains("公共盘") && mScopeStrings.contains("我的房源")) {
                    mScopeStrings.remove("我的房源");
                    mScopeListAdapter.notifyDataSetChanged();
                }
                // "全部" is exclusive with every other scope. Selecting it clears the rest, and
                // selecting anything else clears "全部".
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
        // This grid uses updateStatusUI rather than updateUI, and its selected alias goes into
        // mZytl.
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
        mFloorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mFloorListAdapter.updateUI(position);
                mFloorRange = mFloorListAdapter.getSelectedRange();
                // Setting null gives empty text, so the min/max watchers skip their reset and the
                // preset range stored above stays in effect. Choosing a preset still clears any
                // typed floors.
                mMinFloorEdt.setText(null);
                mMaxFloorEdt.setText(null);
                checkMoreInput();
            }
        });

        mPriceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPriceGridAdapter.updateUI(position);
                Range range = mPriceGridAdapter.getSelectedRange();
                if (range != null) {
                    // Preset bounds are whole thousands and are scaled to the unit sent in the
                    // search. A "t" of 0 means no upper bound and becomes "999999999". For example
                    // f="2", t="3" gives "2000".."3000", and f="5", t="0" gives
                    // "5000".."999999999". Both fields must be integer strings, or parseInt throws
                    // NumberFormatException.
                    if (Integer.parseInt(range.t) == 0) {
                        mPriceRange = new Range(Integer.parseInt(range.f) * 1000 + "", "999999999");
                    } else {
                        mPriceRange = new Range(Integer.parseInt(range.f) * 1000 + "", Integer.parseInt(range.t) * 1000 + "");
                    }
                } else {
                    mPriceRange = null;
                }

                // Clearing the manual price boxes to "" does not undo the preset chosen above. The
                // lowPrice watcher only resets mPriceRange when the text is non-empty.
                lowPrice.setText("");
                highPrice.setText("");
                checkfwInput();
            }
        });

        mRoomRangeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mRoomGridAdapter.updateUI(position);
                String room = mRoomGridAdapter.getSelectedOption();
                if (room != null) {
                    // Keeps only the first character of the chosen room option, so the option text
                    // must begin with a one-character count. For example "2…" gives "2". An empty
                    // option string would throw StringIndexOutOfBoundsException.
                    mRoom = room.substring(0, 1);
                } else {
                    mRoom = null;
                }
                checkPriceInput();
            }
        });

        mAreaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAreaGridAdapter.updateUI(position);
                mArchsqureRange = mAreaGridAdapter.getSelectedRange();
                checkPriceInput();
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
                // Typing a low price drops the preset range, so the manual bounds take over.
                if (s.length() > 0) {
                    if (mPriceGridAdapter != null) {
                        mPriceGridAdapter.reSet();
                    }
                    mPriceRange = null;
                }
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
                // Typing a high price resets the preset grid highlight. checkPriceInput runs on
                // every change, including when the box is cleared.
                if (s.length() > 0) {
                    if (mPriceGridAdapter != null) {
                        mPriceGridAdapter.reSet();
                    }
                }
                checkPriceInput();
            }
        });


        mMinFloorEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing a minimum floor drops the preset floor range. Clearing the box keeps the
                // current preset.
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
        mMaxFloorEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing a maximum floor drops the preset floor range, the same as the minimum
                // box.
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

        // Tab 0 loads districts only while none are cached. A tap that the menu reports as tab 0
        // itself returns early.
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
        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("RentSearch", "cc11=" + mFilterMenu.getCurrentTabPosition());
                if (mFilterMenu.getCurrentTabPosition() == 1) {
                    return;
                }
                LogUtil.i("RentSearch", "mm=" + mCommonOptions);
                // Common options are fetched lazily on the first open of any of tabs 1–3 and
                // shared by all of them. Once cached, each tab only builds the adapters it still
                // lacks.
                if (mCommonOptions == null) {
                    LoadingDialog.showLoadingDialog(getContext());
                    // The token defaults to "" when none is stored, and the request is still sent.
                    String token = PreferenceUtils.readStrConfig("token", getContext(), "");
                    mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                        @Override
                        public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                            LoadingDialog.dismissLoadingDialog();
                            // Only a 200 with a parsed body counts as success. Anything else shows
                            // the network error, leaving mCommonOptions null so the next tap
                            // retries.
                            if (httpResponse.response.code() == 200 && httpResponse.result != null) {
                                // The response may arrive after the fragment has detached, so
                                // caching is skipped when there is no context.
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
                                // Price presets are labelled in thousands ("千"), matching the
                                // ×1000 scaling in the price grid handler.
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
                                // "流通" is preselected by default. indexOf returns -1 when that
                                // option is absent, and -1 is passed straight to updateUI.
                                int initStatusPosition = mCommonOptions.options.saleStatus.indexOf("流通");
                                mStatusListAdapter1.updateUI(initStatusPosition);
                                mOnlyListAdapter = new OptionSingleListAdapter2(getContext(), mCommonOptions.options.onlyTypes);
                                mOnlyGrid.setAdapter(mOnlyListAdapter);
                                // The only-type grid starts with its first option selected.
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
                        // The search parameter is set to "不限" alongside selecting position 0.
                        mSearchParam.only_type = "不限";
                    }
                }

            }
        }, 2);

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
                        mUsageListAdapter = new OptionMultiListAdapter1(getContext(),mCommonOptions.options.communityType);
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

        // On close, each tab's text colour follows the value returned by that tab's check method.
        // The indexes 0–3 match mFilterHeader.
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
}
