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
import com.taltatix.xifang.adapter.HouseListAdapter3;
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
 * Sale-house list fragment whose drop-down filter menu has four tabs (area, house, business,
 * more). Each tab has a panel whose confirm button writes that panel's choices into the search
 * parameters and refreshes the list. Its reset button clears the panel back to its defaults.
 */
public class SaleHouseFragmentNew1 extends BaseFragment implements MobileListAdapter.EventCallBack, HouseListAdapter3.EventCallBack {
    @ViewInject(R.id.filter_menu)
    DropDownMenu1 mFilterMenu;

    @ViewInject(R.id.searchlp)
    TextView searchlp;

    /**
     * Set from the "csid" argument when the fragment is opened with from == 6.
     */
    private String csid;

    // 筛选菜单的Tab头
    private String[] mFilterHeader = {
            "区域",
            "房屋",
            "业务",
            "更多"
    };
    // 筛选菜单中各项弹出的pop,汇集后设置给mFilterMenu
    private List<View> mPopViews = new ArrayList<>(4);

    // 区域选择功能
    private ListView mDistrictList;
    private ListView mBusinessList;
    private ListView mCommunityList;
    private ListView mSearchCommunityList;
    private ClearEditText mCommunityEdt;
    private EditText mWordEdt;
    private TextView mSelectCommunityTxt;

    private EditText mEdtRidgepole;
    private EditText mEdtUnit;
    private EditText mEdtFloor;
    private EditText mEdtDoor;

    AreaFilterDistrictAdapter mDistrictAdapter;
    private String mDistrictID;
    private String mBussinessID;
    /**
     * Null means no community limit. Area reset sets it back to null.
     */
    private List<String> mCommunityID;


    private List<GetHouseListResult.HouseInfo> mSelectedHouses = new ArrayList<>();
    private String isSelectedSingle;
    private boolean mCollect;
    /** 是否已清除区域选择条件 */
    private boolean mAreaCleared = false;

    // 房屋条件选择功能
    private EditText lowPrice;
    private EditText highPrice;
    private EditText lowUnitPrice;
    private EditText highUnitPrice;

    private NoScrollGridView mPriceGridView;
    private NoScrollGridView mPriceUnitGridView;
    private RangListAdapter mPriceGridAdapter;
    private RangListAdapter mPriceUnitGridAdapter;
    private Range mPriceRange;
    private Range mPriceUnitRange;
    private NoScrollGridView mHouseTypeGrid;
    private ObjectSingleListAdapter1 mHouseTypeAdapter;
    private NoScrollGridView mRoomRangeGridView;
    private NoScrollGridView mAreaGridView;
    private NoScrollGridView mFloorGrid;
    private NoScrollGridView mDirectionGrid;
    private OptionSingleListAdapter2 mRoomGridAdapter;
    private RangListAdapter mAreaGridAdapter;
    RangListAdapter mFloorListAdapter;
    private EditText mMinFloorEdt;
    private EditText mMaxFloorEdt;
    /**
     * Set to true when the more panel is reset.
     */
    private boolean mIsMoreDeReset1=false;
    OptionMultiListAdapter1 mDirectionListAdapter;
    private List<String> mDirection;
    private Range mArchsqureRange;
    private Range mFloorRange;

    // 业务选择功能
    private NoScrollGridView mStatusGrid1;
    private NoScrollGridView mScopeGrid;
    private NoScrollGridView mSkGrid;
    private NoScrollGridView mOnlyGrid;
    private NoScrollGridView mkeyGrid;

    private TextView jstype;
    private TextView jsselect;
    private TextView housenum;
    private TextView yzname;
    private TextView phone;

    private boolean is_yz;
    private LinearLayout lyz;
    private NoScrollGridView myzGrid;
    private String mDateType;
    private TextView ywReset;
    private ObjectSingleListAdapter1 mKeyAdapter;
    private ObjectSingleListAdapter1 mSkAdapter;
    private ObjectSingleListAdapter1 mYzAdapter;
    private ObjectSingleListAdapter1 mZylpAdapter;

    private String mOnlyType;
    private String mKeyType;
    private String mSkType;
    private String mYzType;
    /**
     * Sale-status filter. The business reset sets it back to a single "流通" entry.
     */
    private List<String> mSaleStatus;
    private List<String> mScopeStrings;
    private String mAgentId;
    private String mNumType;
    private String mWord;


    OptionMultiListAdapter1 mStatusListAdapter1;
    OptionMultiListAdapter1 mScopeListAdapter;
    OptionSingleListAdapter2 mOnlyListAdapter;

    // 更多功能
    private NoScrollGridView mUsageGrid;
    private NoScrollGridView mTypeGrid;
    private NoScrollGridView mlevelGrid;
    private NoScrollGridView mZylpGrid;
    OptionMultiListAdapter1 mlevelListAdapter;
    OptionMultiListAdapter1 mUsageListAdapter;
    OptionMultiListAdapter1 mTypeListAdapter;

    private NoScrollGridView mZxTypeGrid;
    OptionMultiListAdapter1 mZxTypeListAdapter;
    private String mStartAt;
    private String mEndAt;
    private boolean mGoodHouse;
    /**
     * Default category. It matches index 0 of the house-type grid, and the more-panel reset sets
     * it back to this value.
     */
    private String mCategory = "出售";
    private List<String> mCommunityType;
    private List<String> mArchType;
    private List<String> mZxType;
    private List<String> mLevelType;


    /** 列表相关 */
    private PullToRefreshLayout swipeRefreshLayout;
    private String mRoom;
    private View mOptionView;
    private View mDataContentView;

    private boolean mIsSearch = false;
    /**
     * Holds the alias of the main-community choice. "" means no limit.
     */
    public String mZytl="";
    /** 请求接口 */
    private CommonRequest mCommonRequest;
    CommonOptions mCommonOptions;
    private ValuePairSelectorDialog mValuePairDialog;

    private OrgPermission orgPermission;

    /**
     * Org ids and agent restored by the business-panel reset.
     */
    private List<String> defaultOrgIds;
    private String defaultAgentId;
    /** 搜索参数 */
    private HouseSearchParamNew mSearchParam = new HouseSearchParamNew();

    private TextView areaReset;
    private TextView moreReset;
    private TextView fwReset;
    private TextView priceReset;

    /**
     * Inflates the four filter panels, wires their confirm and reset buttons, and hands them to
     * mFilterMenu. mValuePairDialog, mCommonRequest and swipeRefreshLayout are used from the click
     * handlers, so they must be set before any panel is opened.
     */
    private void initFilterView() {
        // 区域
        View view1= LayoutInflater.from(getContext()).inflate(R.layout.house_community_filter_layout, null);
        mWordEdt = view1.findViewById(R.id.edt_search_word);
        setEditTextInhibitInputSpace(mWordEdt);
        // The area input is checked again after every edit.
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

            final TextView txtType = view1.findViewById(R.id.txt_num_type);
            txtType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mValuePairDialog.setTitle("编号类型");
                    mValuePairDialog.setChoiceMode(2);
                    // The common options are fetched lazily on first use. After a successful fetch
                    // they are cached under "common_option" and kept in mCommonOptions, so later
                    // clicks open the dialog without a request.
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
                                // The loading dialog is dismissed on every outcome, including a
                                // non-200 code or a null result, before any error toast is shown.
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
            txtAreaConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The area confirm always refreshes. The other panels refresh only when their
                    // setter returns true.
                    setCommunityPrarms();
                    mIsSearch = true;
                    // Parameters are written and mIsSearch set before refresh(), because the
                    // refresh reads both.
                    swipeRefreshLayout.refresh();//刷新一下
                    mFilterMenu.closeMenu();
                }
            });


            areaReset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSelectCommunityTxt.setVisibility(View.GONE);
                    // Reset pattern shared by every panel: if checkCommunityInput() returns false,
                    // the panel only closes. Otherwise all area fields and views are cleared, the
                    // parameters are rewritten, and the check is run again on the emptied state.
                    if(!checkCommunityInput()){
                        mFilterMenu.closeMenu();
                    } else {
                        // Records that the area condition was cleared on purpose. The district,
                        // business and community ids all go back to null, meaning no area limit.
                        mAreaCleared = true;
                        mDistrictID = null;
                        mBussinessID = null;
                        mCommunityID = null;
                        index = -1;
                        //全部
                        if (mDistrictAdapter != null) {
                            // -1 selects no district row, matching the null ids.
                            mDistrictAdapter.updateUI(-1);
                        }
                        mSearchCommunityList.setVisibility(View.GONE);
                        mBusinessList.setVisibility(View.INVISIBLE);
                        mCommunityList.setVisibility(View.INVISIBLE);
                        mSelectCommunityTxt.setText(null);
                        // Restores the tab title to "区域", since a chosen area may have replaced
                        // it.
                        mFilterMenu.setTabText(mFilterHeader[0]);
                        setCommunityPrarms();
                        AlertToast("已重置条件");
                        checkCommunityInput();
                    }
                }
            });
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

            // ListView counts header rows in its click positions. With these "不限" headers,
            // position 0 is the header and data items start at 1. The three background colours set
            // the district, business and community columns apart.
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
        // Prices in this panel are entered in 万, as the label shows.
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
                // The menu closes and the list refreshes only when setPricePrarms() accepts the
                // input. If it returns false the panel stays open.
                if (setPricePrarms()) {
                    mFilterMenu.closeMenu();
                    mIsSearch = true;
                    swipeRefreshLayout.refresh();//刷新一下
                }
            }
        });
        mPopViews.add(view2);

        View fwView = LayoutInflater.from(getContext()).inflate(R.layout.house_filter_fw, null);
        // These assignments replace the price widgets found in view2. From here on the price
        // fields and grids refer to the views inside fwView.
        mPriceGridView =  fwView.findViewById(R.id.gv_housePrice);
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
        fwConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.i("wangbo","yyyy");
                // Closes and refreshes only when setfwPrarms() accepts the input.
                if(setfwPrarms()){
                    mFilterMenu.closeMenu();
                    mIsSearch = true;
                    swipeRefreshLayout.refresh();//刷新一下
                }
            }
        });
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
                    // A null direction list, area range, room and floor range mean those
                    // conditions are not applied. Floor index -1 selects no floor row.
                    mDirection=null;
                    mArchsqureRange = null;
                    mRoom = null;
                    if (mFloorListAdapter != null) {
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
        // The verification row's visibility is decided once, when the panel is built. Changing
        // is_yz later does not show or hide it.
        if (is_yz) {
            lyz.setVisibility(View.VISIBLE);
        } else {
            lyz.setVisibility(View.GONE);
        }
        ywReset =  ywView.findViewById(R.id.txt_reset);
        TextView ywConfirm =  ywView.findViewById(R.id.txt_confirm);
        List<String> scopes = new ArrayList<>();
        scopes.add("全部");
        scopes.add("公共盘");
        scopes.add("房源本");
        scopes.add("我的房源");
        // The scope grid starts on index 0 ("全部"), and mScopeStrings starts with the same value so
        // the selection and the parameter agree.
        mScopeListAdapter = new OptionMultiListAdapter1(getContext(), scopes);
        mScopeGrid.setAdapter(mScopeListAdapter);
        mScopeListAdapter.updateUI(0);
        if (mScopeStrings == null) {
            mScopeStrings = new ArrayList<>();
        }
        mScopeStrings.add("全部");
        // The aliases are the field names the chosen person filter applies to. The maintainer
        // option is offered only when Constent.isShowWeiHuRen is set.
        BaseObject baseObject1 = new BaseObject(1, "开盘人", "open_agent_id");
        BaseObject baseObject2 = new BaseObject(2, "核盘人", "verify_agent_id");
        BaseObject baseObject3 = new BaseObject(3, "维护人", "protector_agent_id");
        typeObjects.add(baseObject1);
        typeObjects.add(baseObject2);
        if (Constent.isShowWeiHuRen){
            typeObjects.add(baseObject3);
        }
        // In the key, verification and survey grids, the "不限" entry has a null alias, meaning no
        // filter. Index 0 is preselected in each.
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
        ywReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!checkYwInput()){
                    mFilterMenu.closeMenu();
                } else {
                    // The business reset restores each value to its start state. Only-type goes to
                    // "不限", and key, survey and verification go to null. Sale status becomes just
                    // "流通" and scope just "全部", each with its grid on index 0.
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

                    // The person filter goes back to the opening agent, "开盘人", which is the first
                    // entry in typeObjects.
                    mOpenWay = "open_agent_id";
                    jstype.setText("开盘人");
                    // The org ids and agent go back to the defaults kept in defaultOrgIds and
                    // defaultAgentId. The org label shows the current org name when permissions
                    // are known.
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
        ywConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refreshes only when setYwPrarm() accepts the input; otherwise the panel stays
                // open.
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
        // The house-type grid starts on index 0 ("出售"), which matches the default mCategory. The
        // more-panel reset restores both together.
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
        // from == 4 opens the list for picking houses. With "fyb" the scope is narrowed to index 3
        // ("我的房源") and my_source is set. mScopeListAdapter must already exist here, which is why
        // the business panel is built before this block.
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
            // Bundle returns null for a missing key, so without "houseList" this replaces the
            // empty list with null.
            mSelectedHouses = getArguments().getParcelableArrayList("houseList");
        }
        // from == 6 prefills the community search with a name, building, unit and door, and shows
        // the name in the search bar. The fields go straight into mSearchParam, not through the
        // area panel.
        if(getArguments()!=null&&getArguments().getInt("from")==6){
            mSearchParam.communityName=getArguments().getString("name");
            searchlp.setText(mSearchParam.communityName);
            mSearchParam.ridgepole= getArguments().getString("repple");
            mSearchParam.unity=getArguments().getString("unit");
            mSearchParam.doorName=getArguments().getString("door");
            csid=getArguments().getString("csid");
        }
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
                // Unlike the number-type button, this does nothing until the common options are
                // loaded; it does not start a request.
                if(mCommonOptions != null) {
                    mValuePairDialog.setTitle("日期类型");
                    mValuePairDialog.setChoiceMode(2);
                    mValuePairDialog.setOptionData(mCommonOptions.options.sourceDateType, v);
                }
            }
        });


        txt_date_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A start or end date is only picked after a date type is chosen, because the date
                // range has no meaning without one.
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


        moreConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshes only when setMorePrarms() accepts the input.
                if(setMorePrarms()) {
                    mIsSearch = true;
                    swipeRefreshLayout.refresh();//刷新一下
                    mFilterMenu.closeMenu();
                }
            }
        });
        moreReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!checkMoreInput()){
                    mFilterMenu.closeMenu();
                } else {
                    // The more-panel reset clears the category, dates and all multi-select lists
                    // back to their defaults. A null list means that condition is not applied.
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
                    // The main-community choice is reset only when the common options have been
                    // loaded. Otherwise mZytl and the grid keep their current state. With
                    // main_community_default set, index 1 ("是") is selected; otherwise index 0
                    // ("不限"), whose alias is "" rather than null.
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
                    // CompoundButton calls its listener only when the checked state actually
                    // changes. So unchecking here clears mGoodHouse and mVrHouse through the
                    // listeners above, and it does nothing extra if they are already unchecked.
                    cb_goodhouse.setChecked(false);
                    vr_house.setChecked(false);
                    setMorePrarms();
                    AlertToast("已重置条件");
                    checkMoreInput();
                }
            }
        });
        mPopViews.add(view4);

        // mDataContentView is passed in as the menu's content, so it must be assigned before
        // initFilterView() runs. The header titles come from mFilterHeader.
        mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), mPopViews, mDataContentView);
        mFilterMenu.initSelectPosition(2);
    }


}
