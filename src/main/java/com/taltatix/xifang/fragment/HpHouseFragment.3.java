package com.taltatix.xifang.fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
 * 核盘房源列表界面
 */
public class HpHouseFragment extends BaseFragment implements MobileListAdapter.EventCallBack {
    @ViewInject(R.id.filter_menu)
    DropDownMenu1 mFilterMenu;
    @ViewInject(R.id.searchlp)
    TextView searchlp;

    /**
     * This is also the value the 更多 reset restores.
     */
    private String mCategory = "仅核盘";
    private boolean is_yz;
    private String defaultAgentId;
    private List<String> defaultOrgIds;
    private String mAgentId;
    private boolean mAreaCleared = false;
    private LinearLayout lyz;
    private EditText lowPrice;
    private EditText highPrice;
    private EditText lowUnitPrice;
    private EditText highUnitPrice;
    private ListView mDistrictList;
    private String mDistrictID;//区域id
    private ListView mBusinessList;
    private String mBussinessID;//商圈id
    private ListView mCommunityList;
    private List<String> mCommunityID;//小区id
    private NoScrollGridView mPriceGridView;
    private NoScrollGridView mPriceUnitGridView;
    private TextView priceReset;
    private Range mPriceRange;
    private Range mPriceUnitRange;
    private RangListAdapter mPriceGridAdapter;
    private RangListAdapter mPriceUnitGridAdapter;
    private TextView areaReset;
    private TextView moreReset;
    private TextView ywReset;
    private TextView fwReset;
    /**
     * The header order must match the order of views added to mPopViews in initFilterView().
     */
    private String[] mFilterHeader = {"区域", "房屋", "业务", "更多"};
    private RangListAdapter mAreaGridAdapter;
    RangListAdapter mFloorListAdapter;
    OptionMultiListAdapter1 mScopeListAdapter;
    OptionSingleListAdapter2 mOnlyListAdapter;
    OptionMultiListAdapter1 mStatusListAdapter1;
    OptionMultiListAdapter1 mTypeListAdapter;
    OptionMultiListAdapter1 mUsageListAdapter;
    OptionMultiListAdapter1 mlevelListAdapter;
    OptionMultiListAdapter1 mZxTypeListAdapter;
    OptionMultiListAdapter1 mDirectionListAdapter;
    private ObjectSingleListAdapter1 mKeyAdapter;
    private ObjectSingleListAdapter1 mSkAdapter;
    private ObjectSingleListAdapter1 mYzAdapter;
    private ObjectSingleListAdapter1 mHouseTypeAdapter;
    private ObjectSingleListAdapter1 mZylpAdapter;
    private List<String> mScopeStrings;
    private List<String> mSaleStatus;
    private List<String> mCommunityType;
    private List<String> mArchType;
    private List<String> mZxType;
    private List<String> mLevelType;
    private List<String> mDirection;
    AreaFilterDistrictAdapter mDistrictAdapter;
    private OptionSingleListAdapter2 mRoomGridAdapter;
    private TextView jsselect;
    private TextView phone;
    private TextView yzname;
    private TextView housenum;
    private NoScrollGridView mStatusGrid1;
    private NoScrollGridView mScopeGrid;
    private NoScrollGridView mOnlyGrid;
    private NoScrollGridView mkeyGrid;
    private NoScrollGridView mSkGrid;
    private NoScrollGridView myzGrid;
    private TextView jstype;
    private NoScrollGridView mHouseTypeGrid;
    private NoScrollGridView mTypeGrid;
    private NoScrollGridView mUsageGrid;
    private NoScrollGridView mlevelGrid;
    private NoScrollGridView mZxTypeGrid;
    private NoScrollGridView mFloorGrid;
    private NoScrollGridView mDirectionGrid;
    private NoScrollGridView mZylpGrid;
    /**
     * The capacity of 4 matches the four filter tabs in mFilterHeader.
     */
    private List<View> mPopViews = new ArrayList<>(4);
    private PullToRefreshLayout swipeRefreshLayout;
    /**
     * This list may be replaced by the "houseList" argument, which can be null.
     */
    private List<GetHouseListResult.HouseInfo> mSelectedHouses = new ArrayList<>();
    private HouseSearchParamNew mSearchParam = new HouseSearchParamNew();
    private TextView mSelectCommunityTxt;
    private EditText mWordEdt;
    private String mNumType;
    private String mWord;
    private ListView mSearchCommunityList;
    private ClearEditText mCommunityEdt;
    private boolean mIsSearch = false;
    private EditText mEdtRidgepole;
    private EditText mEdtUnit;
    private EditText mEdtFloor;
    private EditText mEdtDoor;
    private String mDateType;//日期类型
    private String mStartAt;
    private String mEndAt;
    private boolean mGoodHouse;
    private NoScrollGridView mAreaGridView;
    private EditText mMinFloorEdt;
    private EditText mMaxFloorEdt;
    private ValuePairSelectorDialog mValuePairDialog;
    private String mYzType;
    private String mSkType;
    private String mKeyType;
    private String mOnlyType;
    private NoScrollGridView mRoomRangeGridView;
    private View mDataContentView;
    private String mRoom;
    private Range mFloorRange;
    private String isSelectedSingle;
    private boolean mCollect;
    private boolean mIsMoreDeReset1 = false;
    private Range mArchsqureRange;
    CommonOptions mCommonOptions;
    private CommonRequest mCommonRequest;
    private View mOptionView;
    private OrgPermission orgPermission;
    /**
     * 1 when the VR checkbox is checked, 0 otherwise.
     */
    private int mVrHouse = 0;


    /**
     * Builds the four drop-down panels (区域, 房屋, 业务, 更多), wires their confirm and reset buttons,
     * applies caller arguments, and attaches the panels to mFilterMenu.
     */
    private void initFilterView() {
        View view1 = LayoutInflater.from(getContext()).inflate(R.layout.house_community_filter_layout, null);
        mWordEdt = (EditText) view1.findViewById(R.id.edt_search_word);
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
                // The community panel is re-checked on every edit of the search word.
                checkCommunityInput();
            }
        });

        TextView txtNumType = (TextView) view1.findViewById(R.id.txt_num_type);
        txtNumType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mValuePairDialog.setTitle("编号类型");
                mValuePairDialog.setChoiceMode(2);
                // The 编号类型 options come from mCommonOptions when cached. Otherwise they are
                // fetched with the stored token, and the dialog is opened only after a successful
                // response.
                if (mCommonOptions != null) {
                    mValuePairDialog.setOptionData(mCommonOptions.options.getSourceNumType(), v);
                } else {
                    //重新请求数据
                    LoadingDialog.showLoadingDialog(getContext());
                    String token = PreferenceUtils.readStrConfig("token", getContext(), "");
                    mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                        @Override
                        public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                            // The loading dialog is dismissed first in every outcome, both here
                            // and in onFailure, so it never stays on screen after the call ends.
                            LoadingDialog.dismissLoadingDialog();
                            // Only HTTP 200 with a non-null body is accepted. The result is then
                            // cached in preferences under "common_option" and kept in
                            // mCommonOptions, so later clicks skip the request.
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
        mDistrictList = (ListView) view1.findViewById(R.id.list_district);
        mBusinessList = (ListView) view1.findViewById(R.id.list_business);
        mCommunityList = (ListView) view1.findViewById(R.id.list_community);

        mOptionView = view1.findViewById(R.id.layout_option);

        mSearchCommunityList = (ListView) view1.findViewById(R.id.list_searched_community); //搜索小区的列表
        mCommunityEdt = (ClearEditText) view1.findViewById(R.id.edt_community_name);
        mEdtRidgepole = (EditText) view1.findViewById(R.id.edt_ridgepole);
        mEdtUnit = (EditText) view1.findViewById(R.id.edt_unit);
        mEdtFloor = (EditText) view1.findViewById(R.id.edt_floor);
        mEdtDoor = (EditText) view1.findViewById(R.id.edt_door);
        mSelectCommunityTxt = (TextView) view1.findViewById(R.id.txt_communities); // 点击搜索小区 成功后显示选中的小区
        TextView txtConfirm = (TextView) view1.findViewById(R.id.txt_confirm);
        areaReset = (TextView) view1.findViewById(R.id.txt_reset);
        txtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parameters are written before mIsSearch is set and the list refreshed, so the
                // refresh works from the new community values.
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
                // Every reset button follows the same pattern. When the check for that panel
                // returns false, the reset only closes the menu. Otherwise it clears the panel's
                // state, rebuilds the parameters, and runs the check once more so its result
                // reflects the cleared fields.
                if (!checkCommunityInput()) {
                    mFilterMenu.closeMenu();
                } else {
                    mAreaCleared = true;
                    mDistrictID = null;
                    mBussinessID = null;
                    mCommunityID = null;
                    // The district selection is cleared by pushing index -1 to the adapter.
                    // Business and community lists are hidden until a district is picked again.
                    index = -1;
                    if (mDistrictAdapter != null)
                        mDistrictAdapter.updateUI(index);
                    mSearchCommunityList.setVisibility(View.GONE);
                    mBusinessList.setVisibility(View.INVISIBLE);
                    mCommunityList.setVisibility(View.INVISIBLE);
                    mSelectCommunityTxt.setText(null);

                    // The tab title goes back to the plain header text, 区域.
                    mFilterMenu.setTabText(mFilterHeader[0]);
                    // Parameters are rebuilt from the now-null ids, but no refresh runs. The list
                    // reloads only on the next confirm.
                    setCommunityPrarms();
                    AlertToast("已重置条件");
                    checkCommunityInput();
                }
            }
        });
        // One MATCH_PARENT layout-params object is shared by all three header views.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        // This is 10 dp in pixels, e.g. about 30 px on a screen with density 3.0.
        int padding = DisplayUtil.dip2px(getContext(), 10);
        String text_all = getString(R.string.no_limit);
        TextView headerView0 = new TextView(getContext());
        headerView0.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        headerView0.setLayoutParams(lp);
        // Each header gets a different background, matching the three columns (district, business,
        // community) side by side.
        headerView0.setBackgroundResource(R.color.line2);
        headerView0.setTextSize(15.0f);
        headerView0.setTextColor(getResources().getColor(R.color.txtcolor));
        headerView0.setPadding(padding, padding, 0, padding);
        headerView0.setText(text_all);
        TextView headerView1 = new TextView(getContext());
        headerView1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        headerView1.setLayoutParams(lp);
        headerView1.setBackgroundResource(R.color.wb_xxfont);
        headerView1.setTextSize(15.0f);
        headerView1.setTextColor(getResources().getColor(R.color.txtcolor));
        headerView1.setPadding(padding, padding, 0, padding);
        headerView1.setText(text_all);
        TextView headerView2 = new TextView(getContext());
        headerView2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        headerView2.setLayoutParams(lp);
        headerView2.setBackgroundResource(R.color.white);
        headerView2.setTextSize(15.0f);
        headerView2.setTextColor(getResources().getColor(R.color.txtcolor));
        headerView2.setPadding(padding, padding, 0, padding);
        headerView2.setText(text_all);
        // Each list gets a 不限 header at position 0. ListView counts headers in its click
        // positions, so item positions are one higher than adapter indexes.
        mDistrictList.addHeaderView(headerView0);
        mBusinessList.addHeaderView(headerView1);
        mCommunityList.addHeaderView(headerView2);
        View view2 = LayoutInflater.from(getContext()).inflate(R.layout.house_filter_price, null);
        mPriceGridView = (NoScrollGridView) view2.findViewById(R.id.gv_housePrice);
        mPriceUnitGridView = (NoScrollGridView) view2.findViewById(R.id.gv_houseunitPrice);
        lowPrice = (EditText) view2.findViewById(R.id.lowPrice);
        highPrice = (EditText) view2.findViewById(R.id.highPrice);
        lowUnitPrice = (EditText) view2.findViewById(R.id.unitlowPrice);
        highUnitPrice = (EditText) view2.findViewById(R.id.uinthighPrice);
        priceReset = (TextView) view2.findViewById(R.id.txt_reset);
        TextView priceConfirm = (TextView) view2.findViewById(R.id.txt_confirm);
        TextView unittext1 = (TextView) view2.findViewById(R.id.txt_unit);
        unittext1.setText("万");
        priceReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkPriceInput()) {
                    mFilterMenu.closeMenu();
                } else {
                    if (mPriceGridAdapter != null)
                        mPriceGridAdapter.reSet();
                    if (mPriceUnitGridAdapter != null)
                        mPriceUnitGridAdapter.reSet();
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
                // The menu closes and the list reloads only when setPricePrarms() returns true. A
                // false result leaves the panel open with its input.
                if (setPricePrarms()) {
                    mFilterMenu.closeMenu();
                    mIsSearch = true;
                    swipeRefreshLayout.refresh();
                }
            }
        });


        // These lookups overwrite the price grid and edit-text references taken from view2. The
        // listeners read the fields at click time, not when they were created. So from here on,
        // the view2 reset and confirm handlers also act on the widgets found in view3.
        View view3 = LayoutInflater.from(getContext()).inflate(R.layout.house_filter_fw, null);
        mPriceGridView = (NoScrollGridView) view3.findViewById(R.id.gv_housePrice);
        mPriceUnitGridView = (NoScrollGridView) view3.findViewById(R.id.gv_houseunitPrice);
        lowPrice = (EditText) view3.findViewById(R.id.lowPrice);
        highPrice = (EditText) view3.findViewById(R.id.highPrice);
        lowUnitPrice = (EditText) view3.findViewById(R.id.unitlowPrice);
        highUnitPrice = (EditText) view3.findViewById(R.id.uinthighPrice);
        TextView unittext = (TextView) view3.findViewById(R.id.txt_unit);
        unittext.setText("万");
        mRoomRangeGridView = (NoScrollGridView) view3.findViewById(R.id.gv_roomRange);
        mAreaGridView = (NoScrollGridView) view3.findViewById(R.id.gv_houseArea);
        mDirectionGrid = (NoScrollGridView) view3.findViewById(R.id.gv_direction);
        mFloorGrid = (NoScrollGridView) view3.findViewById(R.id.gv_floor);
        mMinFloorEdt = (EditText) view3.findViewById(R.id.edt_min_floor);
        mMaxFloorEdt = (EditText) view3.findViewById(R.id.edt_max_floor);

        fwReset = (TextView) view3.findViewById(R.id.txt_reset);


        TextView fwconfirm = (TextView) view3.findViewById(R.id.txt_confirm);
        fwconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("wangbo", "yyyy");
                // Same rule as the price panel: a false result from setfwPrarms() keeps the menu
                // open and skips the refresh.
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
                if (!checkfwInput()) {
                    mFilterMenu.closeMenu();
                } else {
                    // The 房屋 reset clears price, unit price, room, area, direction and floor
                    // together, because view3 holds all of them.
                    if (mPriceGridAdapter != null)
                        mPriceGridAdapter.reSet();
                    if (mPriceUnitGridAdapter != null)
                        mPriceUnitGridAdapter.reSet();
                    lowPrice.setText("");
                    highPrice.setText("");
                    lowUnitPrice.setText("");
                    highUnitPrice.setText("");
                    mPriceRange = null;
                    mPriceUnitRange = null;

                    if (mRoomGridAdapter != null)
                        mRoomGridAdapter.reSet();
                    if (mAreaGridAdapter != null)
                        mAreaGridAdapter.reSet();
                    if (mDirectionListAdapter != null)
                        mDirectionListAdapter.clearSelect();
                    mDirection = null;
                    mArchsqureRange = null;
                    mRoom = null;

                    // The floor grid is cleared by selecting index -1, and the typed floor bounds
                    // are emptied as well.
                    if (mFloorListAdapter != null)
                        mFloorListAdapter.updateUI(-1);
                    mFloorRange = null;
                    mMinFloorEdt.setText(null);
                    mMaxFloorEdt.setText(null);
                    setfwPrarms();
                    AlertToast("已重置条件");
                    checkfwInput();
                }
            }
        });
        View view4 = LayoutInflater.from(getContext()).inflate(R.layout.yw_filter_layout, null);


        jstype = (TextView) view4.findViewById(R.id.jstype);
        // The person-type row in this panel is labelled 核盘人, in keeping with the 仅核盘 category of
        // this list.
        jstype.setText("核盘人");
        jsselect = (TextView) view4.findViewById(R.id.jsselect);
        housenum = (TextView) view4.findViewById(R.id.housenum);
        yzname = (TextView) view4.findViewById(R.id.yzname);
        phone = (TextView) view4.findViewById(R.id.phone);
        mStatusGrid1 = (NoScrollGridView) view4.findViewById(R.id.gv_status);
        // The divider row in the 业务 panel is hidden here.
        LinearLayout line = (LinearLayout) view4.findViewById(R.id.line);
        line.setVisibility(View.GONE);
        mScopeGrid = (NoScrollGridView) view4.findViewById(R.id.gv_scope);
        mSkGrid = (NoScrollGridView) view4.findViewById(R.id.gv_sk);
        myzGrid = (NoScrollGridView) view4.findViewById(R.id.gv_yz);
        mOnlyGrid = (NoScrollGridView) view4.findViewById(R.id.gv_only);
        mkeyGrid = (NoScrollGridView) view4.findViewById(R.id.gv_key);
        lyz = (LinearLayout) view4.findViewById(R.id.lyz);
        // The 验真 row is shown only when is_yz is already set at the time this runs. Later changes
        // to is_yz do not touch this visibility.
        if (is_yz) {
            lyz.setVisibility(View.VISIBLE);
        } else {
            lyz.setVisibility(View.GONE);
        }


        ywReset = (TextView) view4.findViewById(R.id.txt_reset);
        TextView txtConfirmyw = (TextView) view4.findViewById(R.id.txt_confirm);

        List<String> timeList = new ArrayList<>();
        timeList.add("全部");
        timeList.add("公共盘");
        timeList.add("房源本");
        timeList.add("我的房源");
        mScopeListAdapter = new OptionMultiListAdapter1(getContext(), timeList);
        mScopeGrid.setAdapter(mScopeListAdapter);
        // The scope grid starts on index 0 (全部), matching the 全部 entry added to mScopeStrings
        // below.
        mScopeListAdapter.updateUI(0);
        if (mScopeStrings == null) {
            mScopeStrings = new ArrayList<>();
        }
        // When mScopeStrings already exists, 全部 is appended to it rather than replacing its
        // contents.
        mScopeStrings.add("全部");
        BaseObject closeobj = new BaseObject(1, "开盘人", "open_agent_id");
        BaseObject keyobj = new BaseObject(2, "核盘人", "verify_agent_id");
        BaseObject protectobj = new BaseObject(3, "维护人", "protector_agent_id");

        // Here typeObjects is the field. The local list of the same name is declared further down,
        // and it shadows the field only from that declaration onward. These person-type entries
        // therefore go into the field, while 出售/出租/租售 go into the local list.
        typeObjects.add(closeobj);
        typeObjects.add(keyobj);
        // The 维护人 choice is offered only when Constent.isShowWeiHuRen is set.
        if (Constent.isShowWeiHuRen) {
            typeObjects.add(protectobj);
        }

        // Each single-choice group below starts with a 不限 entry whose third argument is null.
        // updateUI(0) selects it initially.
        BaseObject okobj = new BaseObject(1, "不限", null);
        BaseObject nookobj = new BaseObject(2, "有钥匙", "有");
        BaseObject ookobj = new BaseObject(3, "无钥匙", "无");
        List<BaseObject> keyObjects = new ArrayList<>();
        keyObjects.add(okobj);
        keyObjects.add(nookobj);
        keyObjects.add(ookobj);

        mKeyAdapter = new ObjectSingleListAdapter1(getContext(), keyObjects);
        mkeyGrid.setAdapter(mKeyAdapter);
        mKeyAdapter.updateUI(0);

        okobj = new BaseObject(1, "不限", null);
        nookobj = new BaseObject(2, "已验真", "已验真");
        ookobj = new BaseObject(3, "未验真", "未验真");
        List<BaseObject> yzObjects = new ArrayList<>();
        yzObjects.add(okobj);
        yzObjects.add(nookobj);
        yzObjects.add(ookobj);
        mYzAdapter = new ObjectSingleListAdapter1(getContext(), yzObjects);
        myzGrid.setAdapter(mYzAdapter);
        mYzAdapter.updateUI(0);

        okobj = new BaseObject(1, "不限", null);
        nookobj = new BaseObject(2, "已实勘", "已实勘");
        ookobj = new BaseObject(3, "未实勘", "未实勘");
        List<BaseObject> skObjects = new ArrayList<>();
        skObjects.add(okobj);
        skObjects.add(nookobj);
        skObjects.add(ookobj);
        mSkAdapter = new ObjectSingleListAdapter1(getContext(), skObjects);
        mSkGrid.setAdapter(mSkAdapter);
        mSkAdapter.updateUI(0);
        ywReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkYwInput()) {
                    mFilterMenu.closeMenu();
                } else {
                    // The 业务 reset restores the defaults set at build time. These are 不限 for the
                    // only-type, no key/实勘/验真 filter, scope 全部 at index 0, and 房源编号 as number
                    // type.
                    mOnlyType = "不限";
                    mKeyType = null;
                    mSkType = null;
                    mYzType = null;
                    if (mStatusListAdapter1 != null)
                        mStatusListAdapter1.clearSelect();
                    // A new list is assigned instead of clearing the existing one. Any holder of
                    // the old list keeps its previous contents.
                    mScopeStrings = new ArrayList<>();
                    mScopeStrings.add("全部");
                    if (mScopeListAdapter != null) {
                        mScopeListAdapter.clearSelect();
                        mScopeListAdapter.updateUI(0);
                    }
                    // Organisation and agent go back to defaultOrgIds and defaultAgentId rather
                    // than to null.
                    mOrgIds = defaultOrgIds;
                    mAgentId = defaultAgentId;
                    mNumType = "房源编号";
                    mWord = null;
                    yzname.setText(null);
                    housenum.setText(null);
                    phone.setText(null);

                    if (mSkAdapter != null)
                        mSkAdapter.updateStatusUI(0);
                    if (mOnlyListAdapter != null)
                        mOnlyListAdapter.updateUI1(0);
                    if (mKeyAdapter != null)
                        mKeyAdapter.updateStatusUI(0);
                    if (mYzAdapter != null)
                        mYzAdapter.updateStatusUI(0);
                    // The organisation label shows the current org name when permissions are
                    // loaded, otherwise it is emptied.
                    if (orgPermission != null)
                        jsselect.setText(orgPermission.current_org_name);
                    else
                        jsselect.setText(null);
                    setYwPrarm();
                    AlertToast("已重置条件");
                    checkYwInput();
                }
            }
        });
        txtConfirmyw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm only takes effect when setYwPrarm() accepts the current input.
                if (setYwPrarm()) {
                    mIsSearch = true;
                    swipeRefreshLayout.refresh();
                    mFilterMenu.closeMenu();
                }
            }
        });

        View view5 = LayoutInflater.from(getContext()).inflate(R.layout.house_more_layout, null);

        mlevelGrid = (NoScrollGridView) view5.findViewById(R.id.gvlevel);
        mHouseTypeGrid = (NoScrollGridView) view5.findViewById(R.id.gvtype);
        mUsageGrid = (NoScrollGridView) view5.findViewById(R.id.gv_usage);
        mTypeGrid = (NoScrollGridView) view5.findViewById(R.id.gv_type);
        mZxTypeGrid = (NoScrollGridView) view5.findViewById(R.id.zx_type);
        mZylpGrid = (NoScrollGridView) view5.findViewById(R.id.gvzylp);
        // The tline row in the 更多 panel is hidden here.
        LinearLayout tline = (LinearLayout) view5.findViewById(R.id.tline);
        tline.setVisibility(View.GONE);

        CheckBox chbGoodHouse = (CheckBox) view5.findViewById(R.id.cb_goodhouse);
        CheckBox vr_house = (CheckBox) view5.findViewById(R.id.vr_house);//VR看房

        TextView txtDateType = (TextView) view5.findViewById(R.id.txt_date_type);
        TextView txtDateStart = (TextView) view5.findViewById(R.id.txt_date_start);
        TextView txtDateEnd = (TextView) view5.findViewById(R.id.txt_date_end);

        moreReset = (TextView) view5.findViewById(R.id.txt_reset);
        TextView txtConfirmMore = (TextView) view5.findViewById(R.id.txt_confirm);

        BaseObject allobj = new BaseObject(1, "出售", "出售");
        BaseObject rentobj = new BaseObject(2, "出租", "出租");
        BaseObject nullobj = new BaseObject(3, "租售", "租售");
        List<BaseObject> typeObjects = new ArrayList<>();
        typeObjects.add(allobj);
        typeObjects.add(rentobj);
        typeObjects.add(nullobj);
        mHouseTypeAdapter = new ObjectSingleListAdapter1(getContext(), typeObjects);
        mHouseTypeGrid.setAdapter(mHouseTypeAdapter);
        // The house-type group has no 不限 entry, so it starts on index 0, 出售.
        mHouseTypeAdapter.updateUI(0);


        // Unlike the other 不限 entries, which carry null, this one carries an empty string.
        BaseObject allZylp = new BaseObject(1, "不限", "");
        BaseObject rentZylp = new BaseObject(2, "是", "是");
        BaseObject nullZylp = new BaseObject(3, "否", "否");
        List<BaseObject> zylpObjects = new ArrayList<>();
        zylpObjects.add(allZylp);
        zylpObjects.add(rentZylp);
        zylpObjects.add(nullZylp);
        mZylpAdapter = new ObjectSingleListAdapter1(getContext(), zylpObjects);
        mZylpGrid.setAdapter(mZylpAdapter);
        mZylpAdapter.updateUI(0);

        // A caller that passes from == 4 may preset the scope. With fyb set, the search is limited
        // to my_source, and the scope grid moves from index 0 to index 3 (我的房源). mCollect is also
        // raised.
        if (getArguments() != null && getArguments().getInt("from", 0) == 4) {
            if (getArguments().getBoolean("fyb")) { // 处理房源本筛人的逻辑
                mSearchParam.my_source = true;
                mScopeListAdapter.clearSelect();
                mScopeListAdapter.updateUI(3);
                mCollect = true;
            } else {
                mSearchParam.my_source = false;
            }
            isSelectedSingle = getArguments().getString("is_single_select"); // 是否单选
            // This replaces the empty list created at the field declaration.
            // getParcelableArrayList returns null when the key "houseList" is absent, so
            // mSelectedHouses can be null after this line.
            mSelectedHouses = getArguments().getParcelableArrayList("houseList"); // 获取选中的房源
        }
        // With from == 6 the community name from the arguments is stored on the search parameters
        // and shown in searchlp. That pre-filters the first load.
        if (getArguments() != null && getArguments().getInt("from", 0) == 6) {
            mSearchParam.communityName = getArguments().getString("name");
            searchlp.setText(mSearchParam.communityName);

        }

        chbGoodHouse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle re-runs checkMoreInput() so the panel's state follows the checkbox
                // at once.
                if (isChecked) {
                    mGoodHouse = true;
                } else {
                    mGoodHouse = false;
                }
                checkMoreInput();
            }
        });

        vr_house.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The VR filter is kept as an int: 1 when checked, 0 when not.
                    mVrHouse = 1;
                } else {
                    mVrHouse = 0;
                }
                checkMoreInput();
            }
        });
        txtDateType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the number-type picker, this one does nothing when options have not been
                // loaded. No request is made here.
                if (mCommonOptions != null) {
                    mValuePairDialog.setTitle("日期类型");
                    mValuePairDialog.setChoiceMode(2);
                    mValuePairDialog.setOptionData(mCommonOptions.options.sourceDateType, v);
                }
            }
        });
        txtDateStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A start or end date can only be picked after a date type is chosen. Otherwise
                // the user gets a prompt and no picker opens.
                if (mDateType == null) {
                    AlertToast("请选择日期类型");
                    return;
                }
                showTimePicker(v, Type.YEAR_MONTH_DAY);
            }
        });

        // Same precondition as the start date: mDateType must be set first.
        txtDateEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDateType == null) {
                    AlertToast("请选择日期类型");
                    return;
                }
                showTimePicker(v, Type.YEAR_MONTH_DAY);
            }
        });

        txtConfirmMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule for the 更多 panel: nothing reloads unless setMorePrarms() returns true.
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
                    // The category returns to "仅核盘", the same value as the field initializer.
                    mCategory = "仅核盘";
                    mIsMoreDeReset1 = true;
                    mDateType = null;
                    mStartAt = null;
                    mEndAt = null;
                    // Multi-select lists are set to null, not emptied, as part of the reset.
                    mSaleStatus = null;
                    mCommunityType = null;
                    mArchType = null;
                    mZxType = null;
                    mLevelType = null;
                    if (mUsageListAdapter != null)
                        mUsageListAdapter.clearSelect();
                    if (mTypeListAdapter != null)
                        mTypeListAdapter.clearSelect();
                    if (mlevelListAdapter != null)
                        mlevelListAdapter.clearSelect();
                    if (mZxTypeListAdapter != null)
                        mZxTypeListAdapter.clearSelect();
                    // Reset restores the 主力楼盘 choice from the server default.
                    // main_community_default selects index 1 (是), otherwise index 0 (不限), and
                    // mZytl follows the selected object's alias. When the options are not loaded,
                    // this step is skipped and mZytl keeps its value.
                    if (mZylpAdapter != null && mCommonOptions != null && mCommonOptions.options != null) {
                        if (mCommonOptions.options.main_community_default) {
                            mZylpAdapter.updateStatusUI(1);
                            mZytl = mZylpAdapter.getSelectedObject().alias;
                        } else {
                            mZylpAdapter.updateStatusUI(0);
                            mZytl = mZylpAdapter.getSelectedObject().alias;
                        }
                    }
                    txtDateType.setText(null);
                    txtDateStart.setText(null);
                    txtDateEnd.setText(null);
                    // Unchecking these boxes also fires their listeners, which reset mGoodHouse
                    // and mVrHouse and re-run checkMoreInput().
                    chbGoodHouse.setChecked(false);
                    vr_house.setChecked(false);
                    setMorePrarms();
                    AlertToast("已重置条件");
                    checkMoreInput();
                }
            }
        });
        mPopViews.add(view1);
        mPopViews.add(view3);
        mPopViews.add(view4);
        mPopViews.add(view5);
        // The four panels are added in the same order as mFilterHeader (区域, 房屋, 业务, 更多), so the
        // tab at index i opens mPopViews.get(i). Any new panel must be inserted into both lists at
        // the same position.
        mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), mPopViews, mDataContentView);
        // Index 2 corresponds to 业务 in the header order above.
        mFilterMenu.initSelectPosition(2);
    }

}
