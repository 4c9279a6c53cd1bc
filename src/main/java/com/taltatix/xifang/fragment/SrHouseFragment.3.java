package com.taltatix.xifang.fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.jzxiang.pickerview.data.Type;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.AreaFilterDistrictAdapter;
import com.taltatix.xifang.adapter.MobileListAdapter;
import com.taltatix.xifang.adapter.ObjectSingleListAdapter1;
import com.taltatix.xifang.adapter.OptionMultiListAdapter1;
import com.taltatix.xifang.adapter.OptionSingleListAdapter2;
import com.taltatix.xifang.adapter.RangListAdapter;
import com.taltatix.xifang.commons.Constent;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.GetHouseListResult;
import com.taltatix.xifang.entity.HouseSearchParamNew;
import com.taltatix.xifang.entity.OrgPermission;
import com.taltatix.xifang.entity.Range;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.ClearEditText;
import com.taltatix.xifang.widget.DropDownMenu1;
import com.taltatix.xifang.widget.LoadingDialog;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.PullToRefreshLayout;
import com.taltatix.xifang.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * House list screen with a four-tab drop-down filter. Each tab's panel edits its own fields, and
 * those fields feed mSearchParam before a refresh.
 */
public class SrHouseFragment extends BaseFragment implements MobileListAdapter.EventCallBack {

    private View mDataContentView;

    @ViewInject(R.id.filter_menu)
    DropDownMenu1 mFilterMenu;
    @ViewInject(R.id.searchlp)
    TextView searchlp;
    /**
     * Tab titles. Their order must match the order in which the panels are added to mPopViews, and
     * index 0 is restored as the area tab text on reset.
     */
    private String[] mFilterHeader = {"区域", "房屋", "业务", "更多"};
    /**
     * Holds exactly one panel per header in mFilterHeader, in the same order.
     */
    private List<View> mPopViews = new ArrayList<>(4);
    private List<GetHouseListResult.HouseInfo> mSelectedHouses = new ArrayList<>();
    private HouseSearchParamNew mSearchParam = new HouseSearchParamNew();
    private boolean mIsSearch = false;
    private boolean mCollect;

    private TextView mSelectCommunityTxt;

    AreaFilterDistrictAdapter mDistrictAdapter;
    private ListView mDistrictList;
    private ListView mBusinessList;
    private ListView mCommunityList;
    private ListView mSearchCommunityList;
    private View mOptionView;


    private String mAgentId;
    private String mBussinessID;
    private List<String> mCommunityID;
    private String mDistrictID;
    private EditText mWordEdt;
    private EditText mMinFloorEdt;
    private EditText mMaxFloorEdt;
    private ClearEditText mCommunityEdt;
    private TextView areaReset;
    private TextView priceReset;
    private TextView fwReset;
    private TextView moreReset;


    private PullToRefreshLayout swipeRefreshLayout;


    private NoScrollGridView mPriceGridView;
    private NoScrollGridView mPriceUnitGridView;
    private NoScrollGridView mRoomRangeGridView;
    private NoScrollGridView mAreaGridView;
    private NoScrollGridView mDirectionGrid;
    private NoScrollGridView mFloorGrid;
    RangListAdapter mFloorListAdapter;
    private Range mFloorRange;
    OptionMultiListAdapter1 mDirectionListAdapter;
    private List<String> mDirection;


    private NoScrollGridView mTypeGrid;
    private RangListAdapter mPriceGridAdapter;
    private RangListAdapter mPriceUnitGridAdapter;
    private Range mPriceRange;
    private Range mPriceUnitRange;


    private OptionSingleListAdapter2 mRoomGridAdapter;
    private RangListAdapter mAreaGridAdapter;
    private String mRoom;
    private Range mArchsqureRange;

    private EditText mEdtRidgepole;
    private EditText mEdtUnit;
    private EditText mEdtFloor;
    private EditText mEdtDoor;



    private NoScrollGridView mStatusGrid1;

    OptionMultiListAdapter1 mStatusListAdapter1;

    OptionMultiListAdapter1 mScopeListAdapter;
    private NoScrollGridView mScopeGrid;
    private List<String> mScopeStrings;

    OptionSingleListAdapter2 mOnlyListAdapter;
    private NoScrollGridView mOnlyGrid;
    private String mOnlyType;

    private NoScrollGridView mkeyGrid;
    private ObjectSingleListAdapter1 mKeyAdapter;
    private String mKeyType;

    private NoScrollGridView myzGrid;

    private NoScrollGridView mZxTypeGrid;
    OptionMultiListAdapter1 mZxTypeListAdapter;
    private List<String> mZxType;

    OptionMultiListAdapter1 mlevelListAdapter;
    private NoScrollGridView mlevelGrid;
    private List<String> mLevelType;


    private boolean mIsMoreDeReset1 = false;




    OptionMultiListAdapter1 mUsageListAdapter;
    private NoScrollGridView mUsageGrid;

    OptionMultiListAdapter1 mTypeListAdapter;
    private List<String> mCommunityType;
    private List<String> mArchType;
    private List<String> mSaleStatus;

    private boolean mGoodHouse;

    private NoScrollGridView mHouseTypeGrid;
    private ObjectSingleListAdapter1 mHouseTypeAdapter;
    /**
     * Starts as "租售", which matches index 2 of the house-type options selected in initFilterView,
     * and the 更多 reset restores both together.
     */
    private String mCategory = "租售";

    private EditText highPrice;
    private EditText lowPrice;
    private EditText lowUnitPrice;
    private EditText highUnitPrice;



    private ValuePairSelectorDialog mValuePairDialog;
    CommonOptions mCommonOptions;

    private String mNumType;

    private String mDateType;
    private String mEndAt;
    private String mStartAt;

    private CommonRequest mCommonRequest;

    private boolean mAreaCleared = false;

    private TextView jstype;
    private TextView jsselect;
    private TextView housenum;
    private TextView yzname;
    private TextView phone;

    private String mWord;
    private String mYzType;
    private String mSkType;
    private String isSelectedSingle;
    private ObjectSingleListAdapter1 mYzAdapter;
    private ObjectSingleListAdapter1 mSkAdapter;

    private NoScrollGridView mSkGrid;

    /**
     * Alias of the selected 主力楼盘 option. It is empty for "不限" and reset from the adapter selection
     * when the 更多 panel is reset.
     */
    public String mZytl = "";
    private NoScrollGridView mZylpGrid;
    private ObjectSingleListAdapter1 mZylpAdapter;
    private LinearLayout lyz;

    private String defaultAgentId;
    private List<String> defaultOrgIds;
    private OrgPermission orgPermission;
    private boolean is_yz;
    private TextView ywReset;
    /**
     * Stored as 1 or 0 rather than a boolean, following the VR check box.
     */
    private int mVrHouse = 0;


    /**
     * Builds the four filter panels (area, house, business, more), wires their confirm and reset
     * buttons, applies fragment arguments, and hands the panels to the drop-down menu. It must run
     * after mValuePairDialog, mCommonRequest and mFilterMenu exist, because the listeners and the
     * final setDropDownMenu call use them.
     */
    private void initFilterView() {
        View areaFilterView = LayoutInflater.from(getContext()).inflate(R.layout.house_community_filter_layout, null);

        mWordEdt = areaFilterView.findViewById(R.id.edt_search_word);
        setEditTextInhibitInputSpace(mWordEdt);


        mWordEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-runs the area check, so its result keeps up with the typed
                // keyword.
                checkCommunityInput();
            }
        });


        final TextView mNumTypeView = areaFilterView.findViewById(R.id.txt_num_type);
        mNumTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mValuePairDialog.setTitle("编号类型");
                mValuePairDialog.setChoiceMode(2);
                // Cached options fill the dialog at once. Otherwise they are fetched once, stored
                // under "common_option" and kept in mCommonOptions, so later clicks skip the
                // request.
                if (mCommonOptions != null) {
                    mValuePairDialog.setOptionData(mCommonOptions.options.getSourceNumType(), v);

                } else {
                    LoadingDialog.showLoadingDialog(getContext());
                    String token = PreferenceUtils.readStrConfig("token", getContext(), "");
                    mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                        @Override
                        public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                            // The loading dialog is dismissed on both success and failure, so it
                            // never stays on screen after the request ends.
                            LoadingDialog.dismissLoadingDialog();
                            // A non-200 status or a null body counts as a network error, and the
                            // dialog is left without options.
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

        areaConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Area confirm never validates. It writes the params and always refreshes. The
                // params are set before refresh() so the load it starts reads the new area choice.
                setCommunityPrarms();
                mIsSearch = true;
                swipeRefreshLayout.refresh();
                mFilterMenu.closeMenu();
            }
        });
        areaReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectCommunityTxt.setVisibility(View.GONE);
                // When the check returns false the panel just closes. Otherwise the selections are
                // cleared, the params are rebuilt, and the check runs again on the cleared state.
                if (!checkCommunityInput()) {
                    mFilterMenu.closeMenu();
                } else {
                    mAreaCleared = true;
                    mDistrictID = null;
                    mBussinessID = null;
                    mCommunityID = null;
                    index = -1;
                    if (mDistrictAdapter != null) {
                        // -1 clears the district selection without selecting any row.
                        mDistrictAdapter.updateUI(-1);
                    }
                    mSearchCommunityList.setVisibility(View.GONE);

                    // INVISIBLE rather than GONE keeps the business and community columns taking
                    // up their space while they are empty.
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


        // The headers are added here, before these lists are given adapters in this method, which
        // older ListView versions require.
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


        priceReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the area reset: close when the check returns false, otherwise clear
                // both price ranges and their free-text bounds, rebuild the params and check
                // again.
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
        priceConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu closes and the list refreshes only when setPricePrarms returns true.
                // Otherwise the panel stays open.
                if (setPricePrarms()) {
                    mFilterMenu.closeMenu();
                    mIsSearch = true;
                    swipeRefreshLayout.refresh();
                }
            }
        });

        //房屋
        View fwFilterView = LayoutInflater.from(getContext()).inflate(R.layout.house_filter_fw, null);
        // These lookups replace the ones made on the price panel. From here on the price grids and
        // the four price inputs refer to views in the 房屋 panel, which is the panel added to the
        // menu.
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


        fwConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("tester", "yyyy");
                // Closes and refreshes only when setfwPrarms returns true.
                if (setfwPrarms()) {
                    mFilterMenu.closeMenu();
                    mIsSearch = true;
                    swipeRefreshLayout.refresh();
                }
            }
        });


        fwReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears price, room, area, direction and floor selections together, because they
                // all sit on the 房屋 panel.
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
                        // -1 deselects every floor range. The typed min and max floors are cleared
                        // separately below.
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
        // The 验真 row is shown only when is_yz is already set at the time this method runs.
        if (is_yz) {
            lyz.setVisibility(View.VISIBLE);
        } else {
            lyz.setVisibility(View.GONE);
        }

        ywReset = ywView.findViewById(R.id.txt_reset);
        TextView ywConfirm = ywView.findViewById(R.id.txt_confirm);

        List<String> list1 = new ArrayList<>();
        list1.add("全部");
        list1.add("公共盘");
        list1.add("房源本");
        list1.add("我的房源");
        mScopeListAdapter = new OptionMultiListAdapter1(getContext(), list1);
        mScopeGrid.setAdapter(mScopeListAdapter);
        // Index 0 is "全部", which matches the single "全部" entry added to mScopeStrings below.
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

        // The 维护人 role is offered only when Constent.isShowWeiHuRen is set.
        if (Constent.isShowWeiHuRen) {
            typeObjects.add(object3);
        }

        // The "不限" entries here carry a null alias, which is why the 业务 reset sets mKeyType,
        // mYzType and mSkType to null while selecting index 0.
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
                // defaults, and the number type becomes "房源编号". mSaleStatus is also set to null by
                // the 更多 reset, so whichever reset runs last decides its value.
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
                    // Shows the current org name only when orgPermission has been loaded.
                    // Otherwise the selector text is blank.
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

        ywConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshes and closes only when setYwPrarm returns true.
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


        BaseObject object12 = new BaseObject(1, "出售", "出售");
        BaseObject object23 = new BaseObject(2, "出租", "出租");
        BaseObject object34 = new BaseObject(3, "租售", "租售");

        List<BaseObject> list5 = new ArrayList<>();
        list5.add(object12);
        list5.add(object23);
        list5.add(object34);

        mHouseTypeAdapter = new ObjectSingleListAdapter1(getContext(), list5);
        mHouseTypeGrid.setAdapter(mHouseTypeAdapter);
        // Index 2 is "租售", which matches the starting value of mCategory.
        mHouseTypeAdapter.updateUI(2);

        // "不限" carries an empty alias here rather than null, and that value becomes mZytl.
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


        // Opened with from == 4, the list works as a picker. "fyb" limits it to my own sources and
        // moves the scope selection to index 3 ("我的房源"). This block needs mScopeListAdapter, which
        // is created above.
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
            // Replaces the list created at declaration. Bundle returns null when "houseList" is
            // absent.
            mSelectedHouses = getArguments().getParcelableArrayList("houseList");
        }

        // Opened with from == 6, the search starts with the community name passed in and shows it
        // in searchlp.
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
                // Each toggle re-runs the 更多 check so its result follows the check box.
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


        dateTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Unlike the number-type picker, this does nothing until the common options have
                // been loaded.
                if (mCommonOptions != null) {
                    mValuePairDialog.setTitle("日期类型");
                    mValuePairDialog.setChoiceMode(2);
                    mValuePairDialog.setOptionData(mCommonOptions.options.sourceDateType, v);
                }

            }
        });
        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start and end dates can only be picked once a date type has been chosen.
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

        moreConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshes and closes only when setMorePrarms returns true.
                if (setMorePrarms()) {
                    mIsSearch = true;
                    swipeRefreshLayout.refresh();
                    mFilterMenu.closeMenu();
                }
            }
        });
        moreReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkMoreInput()) {
                    mFilterMenu.closeMenu();
                } else {
                    // The category goes back to "租售" together with its grid selection at index 2.
                    mCategory = "租售";
                    mIsMoreDeReset1 = true;

                    if (mHouseTypeAdapter != null) {
                        mHouseTypeAdapter.updateStatusUI(2);
                    }
                    mDateType = null;
                    mStartAt = null;
                    mEndAt = null;
                    mSaleStatus = null;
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

                    // The 主力楼盘 reset follows main_community_default: index 1 ("是") when it is set,
                    // index 0 ("不限") otherwise. mZytl is read back from the selection. If the
                    // options are not loaded, both are left as they were.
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

                    // setChecked(false) fires the listeners above only if a box was checked, which
                    // then clears mGoodHouse or mVrHouse and re-runs the check.
                    cb_goodhouse.setChecked(false);
                    vr_house.setChecked(false);

                    setMorePrarms();

                    AlertToast("已重置条件");
                    checkMoreInput();
                }

            }
        });


        // This order has to match mFilterHeader, because the menu pairs titles and panels by
        // position.
        mPopViews.add(areaFilterView);
        mPopViews.add(fwFilterView);
        mPopViews.add(ywView);
        mPopViews.add(moreFilterView);
        mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), mPopViews, mDataContentView);
        mFilterMenu.initSelectPosition(2);

    }

}
