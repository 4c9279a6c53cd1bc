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
import com.taltatix.xifang.adapter.HouseListAdapter3;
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
 * This fragment shows a house list with a four-tab filter menu, swipe menus per row and an
 * optional picking mode for the host activity.
 */
public class SaleHouseFragmentNew1 extends BaseFragment implements MobileListAdapter.EventCallBack, HouseListAdapter3.EventCallBack {
     private TextView phone,yzname;
     private String isSelectedSingle;
     private String csid;
     GetHouseListResult.HouseInfo houseInfo;
     private HouseButton positionHouseButton;


    @ViewInject(R.id.filter_menu)
    DropDownMenu1 mFilterMenu;
    @ViewInject(R.id.searchlp) TextView searchlp;
    private List<View> mPopViews = new ArrayList<>(4);

    private ListView mCommunityList, mBusinessList, mDistrictList;
    private String mDistrictID, mBussinessID;
    /**
     * Community ids are kept as strings. Null means no community filter.
     */
    private List<String> mCommunityID;

    private ValuePairSelectorDialog mValuePairDialog;
    OptionsDialog mOptionsDialog;

    private ClearEditText mCommunityEdt;
    private ListView mSearchCommunityList;//相关小区列表
    private TextView mSelectCommunityTxt;

    private EditText mMinFloorEdt, mMaxFloorEdt;
    /*************************************房源筛选***********************************************/
    private TextView jstype,housenum;

    private NoScrollGridView mDirectionGrid;
    OptionMultiListAdapter1 mDirectionListAdapter;
    private List<String> mDirection;//朝向
    private EditText lowPrice, highPrice;
    private TextView jsselect;
    private NoScrollGridView mkeyGrid;
    private ObjectSingleListAdapter1 mKeyAdapter;//钥匙
    private String mKeyType;
    private NoScrollGridView mSkGrid;
    private ObjectSingleListAdapter1 mSkAdapter;
    private String mSkType;
    private NoScrollGridView myzGrid;
    private ObjectSingleListAdapter1 mYzAdapter;//业主
    private String mYzType;
    private NoScrollGridView mZylpGrid;
    private ObjectSingleListAdapter1 mZylpAdapter;//自有楼盘
    private NoScrollGridView mHouseTypeGrid;
    private ObjectSingleListAdapter1 mHouseTypeAdapter;//房源类型
    private View mOptionView;
    private EditText lowUnitPrice, highUnitPrice;//单价范围
    private List<String> mZxType;
    private NoScrollGridView mZxTypeGrid;
    OptionMultiListAdapter1 mZxTypeListAdapter;
    AreaFilterDistrictAdapter mDistrictAdapter;
    AreaFilterBusinessAdapter mBusinessAdapter;
    AreaFilterCommunityAdapter mCommunityAdapter;
    private CommunityPickerAdapter mSearchCommunityAdapter;//搜索楼盘

    private PullToRefreshLayout swipeRefreshLayout;
    SwipeMenuListView mHouseListView;
    public HouseListAdapter3 mListAdapter;

    private String nextPageUrl;
    private RepplePickerAdapter mSearchReppleAdapter,mSearchUnitAdapter,mSearchRoomAdapter;//搜索楼栋

    private List<District> mDistricts;
    private Community selectCommunity;
    private SearchReppleResult.Data selectRepple,selectUnit,selectDoor;
    private String selectReppleid,selectUnitid;
    private EditText mEdtRidgepole, mEdtUnit, mEdtFloor, mEdtDoor;

    private CommonRequest mCommonRequest;
    CommonOptions mCommonOptions;

    private OrgPermission.SourcePermission sourcePermission;


    private OrgPermission orgPermission;

    private List<String> defaultOrgIds;

    private String mDateType;
    private String mNumType;

    private NoScrollGridView mStatusGrid1;
    OptionMultiListAdapter1 mStatusListAdapter1;
    private List<String> mSaleStatus;
    private NoScrollGridView mScopeGrid;
    OptionMultiListAdapter1 mScopeListAdapter;
    private List<String> mScopeStrings;
    private NoScrollGridView mOnlyGrid;
    OptionSingleListAdapter2 mOnlyListAdapter;
    private String mOnlyType;

    OptionMultiListAdapter1 mUsageListAdapter, mTypeListAdapter, mlevelListAdapter;//  使用状况 /// 建筑类型 /// 楼层层次
    private OptionSingleListAdapter2 mRoomGridAdapter;
    private List<String> mCommunityType, mLevelType, mArchType;
    private NoScrollGridView mUsageGrid, mTypeGrid, mlevelGrid;
    private NoScrollGridView mRoomRangeGridView, mAreaGridView, mPriceGridView, mPriceUnitGridView, mFloorGrid;
    private RangListAdapter mPriceGridAdapter, mPriceUnitGridAdapter, mAreaGridAdapter;
    RangListAdapter mFloorListAdapter;
    /**
     * A null range means no preset is selected for that filter.
     */
    private Range mFloorRange,mPriceRange,mPriceUnitRange,mArchsqureRange;
    private String mRoom;


    @Override
    protected void registerEvents() {


        jstype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                mValuePairDialog.setTitle("类型");
                mValuePairDialog.setChoiceMode(2);
                mValuePairDialog.setOptionData(typeObjects, jstype);
            }
        });
        housenum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 77 identifies a house number lookup, 88 an owner name lookup and 99
                // an owner phone lookup. All three use the same activity with a different "type".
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

        // When registerEvents runs before the fragment view exists, no listener is added and the
        // pop views keep their inflated heights.
        if (getView() != null) {
            ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    LogUtil.i("onGlobalLayout", "--------onGlobalLayout");
                    for (View v : mPopViews) {
                        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                        // The pop views can only be sized after layout, because
                        // getView().getHeight() is 0 before the first pass. Each one gets three
                        // quarters of the fragment height, multiplied before dividing so integer
                        // division loses at most a pixel: a height of 1601 gives 1601 * 3 / 4 =
                        // 1200.
                        layoutParams.height = getView().getHeight() * 3 / 4;
                        v.setLayoutParams(layoutParams);
                    }
                    // The listener removes itself after its first run, so the heights are set
                    // once. Without this, every later layout pass would reassign them.
                    getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);

                }
            };
            getView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }


        jsselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getContext(), HouseDepActivity1.class);
                intent.putExtra("way",mOpenWay);
                // The org ids sent are chosen in order. Non-empty mOrgIds are sent first.
                // Otherwise an agent gets only their own org, and anyone else gets defaultOrgIds.
                // If the permission chain is incomplete, no "orgid" extra is sent.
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
                // Request code 66 identifies the result of the department picker.
                startActivityForResult(intent,66);

            }
        });
        swipeRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The refresh starts 200 ms after the pull instead of immediately.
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
            public void onClick(View view) {
                // The current community, ridgepole, unit and door are passed so the search screen
                // opens with them filled in. Request code 6 identifies its result.
                Intent mIntent = new Intent(getContext(), SearchHouseActivity1.class);
                mIntent.putExtra("name",mSearchParam.communityName);
                mIntent.putExtra("rid",mSearchParam.ridgepole);
                mIntent.putExtra("unit",mSearchParam.unity);
                mIntent.putExtra("door",mSearchParam.doorName);
                mIntent.putExtra("csid",csid);
                startActivityForResult(mIntent,6);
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

                String name = s.toString().trim();
                // The item-click handler below calls setText with the chosen title, and that fires
                // this watcher. When the text already equals the selected title, the watcher
                // returns early. Without this check, picking a community would start a new search
                // and reopen the suggestion list.
                if (!TextUtils.isEmpty(name) && selectCommunity != null && name.trim().equals(selectCommunity.getTitle())) {
                    return;
                }
                // Non-empty text searches and hides the summary label. Empty text restores the
                // option view, hides the suggestion list and resets tab 0's title.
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
                // This has the same guard as the community field. Text that equals the chosen
                // ridgepole came from the item click and must not start another search.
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
        mEdtRidgepole.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A touch searches only on ACTION_DOWN, and only while the suggestion list is
                    // hidden and the field is empty. This shows the full list for an empty field
                    // once. The method always returns false, so the EditText still gets focus and
                    // the cursor as usual.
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

                String name = s.toString().trim();
                if(selectDoor != null ) {
                    LogUtil.i("linmu", "12"+selectDoor.name+"  "+name);
                }
                // Text equal to the chosen door name came from the item click, so no room search
                // is started for it.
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

        mSearchCommunityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // index picks the suggestion source. 0 is community, 1 is ridgepole, 2 is unit and
                // 3 is door, and each branch reads its item from the matching adapter. Every
                // branch resets the district and business filters and hides their lists, so a
                // picked item replaces any area filter.
                if (index == 0) {
                    mSearchCommunityAdapter.updateUI(position);
                    Community community = (Community) mSearchCommunityAdapter.getItem(position);
                    selectCommunity = community;
                    mSearchParam.communityName = community.getTitle();
                    // A searched community always replaces the whole selection with a single id.
                    // When the list is null, a new one is created first.
                    if (mCommunityID == null) {
                        mCommunityID = new ArrayList<>();
                        mCommunityID.add("" + community.getId());
                    } else {
                        mCommunityID.clear();
                        mCommunityID.add("" + community.getId());
                    }
                    mCommunityEdt.setText(community.getTitle());
                    mOptionView.setVisibility(View.VISIBLE);
                    mSearchCommunityList.setVisibility(View.GONE);
                    mSearchParam.districtId = null;
                    mSearchParam.businessId = null;
                    // mSearchParam.communityId now points at the same list object as mCommunityID.
                    // Any later clear() or add() on mCommunityID, such as the business click, also
                    // changes the search parameter.
                    mSearchParam.communityId = mCommunityID;
                    if (mDistrictAdapter != null)
                        mDistrictAdapter.updateUI(-1);
                    mBusinessList.setVisibility(View.INVISIBLE);
                    mCommunityList.setVisibility(View.INVISIBLE);
                } else if (index == 1) {
                    mSearchReppleAdapter.updateUI(position);
                    SearchReppleResult.Data repple = (SearchReppleResult.Data) mSearchReppleAdapter.getItem(position);
                    LogUtil.i("linmu","index="+index+"repple="+repple.name);
                    selectRepple = repple;
                    LogUtil.i("linmu","selectRepple="+selectRepple);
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
                    SearchReppleResult.Data unit = (SearchReppleResult.Data) mSearchUnitAdapter.getItem(position);
                    selectUnit = unit;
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
        mOptionsDialog.setSelectListener(new OptionsDialog.OnSelectListener() {
            @Override
            public void onSelect(List<String> result, View v, int choiceMode) {
                // The chosen options are joined with a trailing space, so ["A", "B"] shows as "A B
                // ". An empty result leaves the text unchanged, but setOptions is still called.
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
        mValuePairDialog.setSelectListener(new ValuePairSelectorDialog.OnSelectListener() {
            @Override
            public void onSelect(List<BaseObject> result, View v, int choiceMode) {
                // The dialog result must hold at least one item, since get(0) is read with no size
                // check.
                if (v instanceof TextView) {
                    ((TextView) v).setText(result.get(0).name);
                }
                // The alias, not the displayed name, is stored. jstype feeds mOpenWay, which is
                // sent as "way" to HouseDepActivity1.
                switch (v.getId()) {
                    case R.id.jstype:
                        mOpenWay = result.get(0).alias;
                        break;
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
                    // Row 0 of the district list is the "no limit" row, so adapter items are at
                    // position - 1. Tapping row 3 selects district item 2.
                    mDistrictID = "" + mDistrictAdapter.getItem(position - 1).getId();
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

                // Row 0 means no business filter. The label falls back to the selected district's
                // name, so a district must already be selected.
                if (position == 0) {
                    mCommunityList.setVisibility(View.INVISIBLE);
                    mSelectCommunityTxt.setText(mDistrictAdapter.getSelectedDistrict().getName());
                    mBussinessID = null;
                    mCommunityID = null;
                    ((TextView) mBusinessList.getChildAt(0)).setTextColor(getResources().getColor(R.color.wbgreencolor));
                    ((TextView) mBusinessList.getChildAt(0)).setBackgroundColor(getResources().getColor(R.color.white));
                    mBusinessAdapter.updateUI(-1);
                } else {
                    // Choosing a business drops any community ids picked under the previous
                    // business.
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
                    // Community rows toggle, so several communities can be selected at once. The
                    // same id string is added on the first tap and removed on the second.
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
                        // This drops the trailing "、", so titles A and B show as "A、B". With
                        // nothing selected, the business name is shown instead.
                        name.deleteCharAt(name.length() - 1);
                        mSelectCommunityTxt.setText(name.toString());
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
                mHouseListView.post(new Runnable() {
                    @Override
                    public void run() {
                        // This runs after the list has finished its current scroll callback. An
                        // empty nextPageUrl means there are no more pages, so only the footer
                        // changes. Otherwise mPage is increased before search(false) so the next
                        // page is requested.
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
                // The house under the opened menu is stored, and its buttons are requested when
                // the menu opens.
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
                    case 0: {

                        // The swipe menu needs positionHouseButton. While it is null, the click is
                        // reported as not handled and nothing happens.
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
                        // When scheduling is not allowed, the server-provided message is shown
                        // instead of the window.
                        if (!positionHouseButton.if_schedule) {
                            showAlernDialog(positionHouseButton.if_schedule_message);
                        } else {
                            // Without common options the window cannot be built. This click only
                            // starts loading them and does not show the window.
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
        mHouseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A non-null isSelectedSingle switches the list into picking mode. The string
                // "true" means single selection, and any other non-null value means multiple
                // selection.
                if (isSelectedSingle != null) {
                    if (mSelectedHouses != null) {
                        // Houses already present in mSelectedHouses are matched by uuid and cannot
                        // be picked again.
                        for (GetHouseListResult.HouseInfo houseInfo1 : mSelectedHouses) {
                            if (houseInfo1.getUuid().equals(mListAdapter.getItem(position).getUuid())) {
                                AlertToast("您已选择过该房源");
                                return;
                            }
                        }
                    }
                    // A second tap on a picked house removes it. The host activity is updated only
                    // when it is a HouseActivity1, but the adapter highlight below is updated
                    // either way.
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
                    // This guard ignores rapid repeated taps so the detail screen opens only once.
                    if (BtnDoubleClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    // Positions at or past the adapter count do not map to a house. For example,
                    // position 20 with 20 items is ignored.
                    if (position + 1 > mListAdapter.getCount()) {
                        return;
                    }
                    GetHouseListResult.HouseInfo item = mListAdapter.getItem(position);
                    Intent intent = new Intent(getContext(), HouseDetailActivity2.class);
                    intent.putExtra("id", item.getId());
                    intent.putExtra("category", mCategory);
                    startActivityForResult(intent, 1);
                    hideToast();
                    // canToast is set to false while the detail screen is opened.
                    canToast = false;
                }
            }
        });


        mStatusGrid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String stat = mStatusListAdapter1.getItem(position);
                if("未开盘".equals(stat)){
                    stat="暂缓";
                }
                LogUtil.i("linmu","stat="+stat);
                // "未开盘" is treated as "暂缓", and "暂缓" cannot be combined with other statuses.
                // Picking it while other statuses are selected clears them, and picking another
                // status while it is selected clears it.
                if (stat.equals("暂缓") && mSaleStatus != null && mSaleStatus.size() > 0 && !mSaleStatus.contains("暂缓")) {
                    mStatusListAdapter1.clearSelect();
                }
                if (!stat.equals("暂缓") && mSaleStatus != null && mSaleStatus.contains("暂缓")) {
                    mStatusListAdapter1.clearSelect();
                }
                mStatusListAdapter1.updateUI(position);
                mSaleStatus = mStatusListAdapter1.getSelectedOptions();
                // The list passed on to the search has the first "未开盘" replaced by "暂缓". The
                // replacement is made in a new list, so the list returned by the adapter is left
                // unchanged.
                if (mSaleStatus.size()>0&&mSaleStatus.contains("未开盘")){
                    List<String> newList=new ArrayList<>();
                    newList.addAll(mSaleStatus);
                    int i = mSaleStatus.indexOf("未开盘");
                    newList.set(i,"暂缓");
                    mSaleStatus=newList;
                }
                checkYwInput();
            }
        });
        mScopeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String stat = mScopeListAdapter.getItem(position);
                // "我的房源" and "公共盘" exclude each other. Picking one removes the other before the
                // tap is applied.
                if (stat.equals("我的房源") && mScopeStrings != null && mScopeStrings.size() > 0 && !mScopeStrings.contains("我的房源") && mScopeStrings.contains("公共盘")) {
                    mScopeStrings.remove("公共盘");
                    mScopeListAdapter.notifyDataSetChanged();
                }

                if (stat.equals("公共盘") && mScopeStrings != null && mScopeStrings.size() > 0 && !mScopeStrings.contains("公共盘") && mScopeStrings.contains("我的房源")) {
                    mScopeStrings.remove("我的房源");
                    mScopeListAdapter.notifyDataSetChanged();
                }

                // "全部" cannot be combined with anything. Picking it clears other choices, and
                // picking anything else while it is selected clears it.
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
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                mKeyAdapter.updateUI(position);
                // Single-choice grids store the alias of the chosen object, not its label.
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
        mHouseTypeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                mHouseTypeAdapter.updateUI(position);
                // The chosen house type's alias becomes mCategory. That value is also passed to
                // the detail screen.
                mCategory = mHouseTypeAdapter.getSelectedObject().alias;
                checkMoreInput();
            }
        });
        mZylpGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                mZylpAdapter.updateStatusUI(position);
                mZytl = mZylpAdapter.getSelectedObject().alias;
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
                // The preset is stored before the manual fields are cleared. Clearing them fires
                // their watchers with empty text, and empty text does not reset mFloorRange, so
                // the preset survives.
                mMinFloorEdt.setText(null);
                mMaxFloorEdt.setText(null);
                checkfwInput();
            }
        });
        mPriceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPriceGridAdapter.updateUI(position);
                Range range = mPriceGridAdapter.getSelectedRange();
                // an upper bound of 0 means "no upper limit"
                if (range != null && Integer.parseInt(range.t) == 0) {
                    // The open upper bound becomes a large concrete value before it is stored. For
                    // example, a range "300" to "0" is stored as "300" to "999999999".
                    mPriceRange = new Range(range.f, "999999999");
                } else {
                    mPriceRange = range;
                }
                // The manual price fields are cleared after mPriceRange is set. Their watchers
                // ignore empty text, so the preset is kept.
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
                // Entering a unit price by hand drops the preset range and its highlight. Clearing
                // the field to empty does not bring the preset back.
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mRoomGridAdapter.updateUI(position);
                String room = mRoomGridAdapter.getSelectedOption();
                if (room != null) {
                    // Only the first character of the room option is kept. An option "3室" becomes
                    // "3", and no selection gives null.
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
                // Typing a total price by hand overrides any preset price range. Empty text leaves
                // the range untouched.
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String min = s.toString();
                // Typing a floor value drops the preset floor range, so the two inputs never apply
                // together. Empty text, including the setText(null) from a preset click, leaves
                // the preset in place.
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
                // Districts are loaded only when the menu's current tab is not 0 and none are
                // loaded yet. After that, opening the tab reuses the list.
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
                LogUtil.i("linmu", "cc11="+mFilterMenu.getCurrentTabPosition());
                // Loading runs only when the current tab is not 1. Common options are fetched at
                // most once per fragment and also written to preferences under "common_option".
                if (mFilterMenu.getCurrentTabPosition() != 1) {
                    LogUtil.i("linmu", "mm="+mCommonOptions);
                    if (mCommonOptions == null) {
                        LoadingDialog.showLoadingDialog(getContext());
                        String token = PreferenceUtils.readStrConfig("token", getContext(), "");
                        mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                            @Override
                            public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                                LoadingDialog.dismissLoadingDialog();
                                // A response is used only when it has HTTP 200 and a non-null
                                // result. The loading dialog is dismissed on success, error and
                                // failure alike.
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
                        // The options may already have been fetched from another tab, which builds
                        // only its own adapters. Each tab therefore creates any of its adapters
                        // that are still missing here.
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

        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This follows the same load-once pattern as tab 1, for the sale status and
                // exclusivity grids.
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
                                    // "流通" is preselected. If it is not among the options, indexOf
                                    // gives -1, the same value used elsewhere to clear a
                                    // selection.
                                    int i = mCommonOptions.options.saleStatus.indexOf("流通");
                                    mStatusListAdapter1.updateUI(i);

                                    // The exclusivity filter starts at "不限" with the first option
                                    // highlighted. This is set both after a fetch and when
                                    // building from cached options.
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
        mFilterMenu.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This follows the same load-once pattern, for level, usage, building type and
                // decoration grids.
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

            }
        }, 3);
        mFilterMenu.setOnDismissListener(new DropDownMenu1.onDismissListener() {
            @Override
            public void onDismiss() {


                // Each tab's text color reflects whether its filters are set. Tabs 0 to 3 map to
                // community, fw, yw and more input, in that order.
                mFilterMenu.setTabTextColor(0, checkCommunityInput());
                mFilterMenu.setTabTextColor(1, checkfwInput());
                mFilterMenu.setTabTextColor(2, checkYwInput());
                mFilterMenu.setTabTextColor(3, checkMoreInput());
            }
        });
    }
}
