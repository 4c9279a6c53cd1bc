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
import com.taltatix.xifang.adapter.HouseListAdapter3;
import com.taltatix.xifang.adapter.MobileListAdapter;
import com.taltatix.xifang.adapter.ObjectSingleListAdapter1;
import com.taltatix.xifang.adapter.OptionMultiListAdapter1;
import com.taltatix.xifang.adapter.OptionSingleListAdapter2;
import com.taltatix.xifang.adapter.RangListAdapter;
import com.taltatix.xifang.adapter.RentRangListAdapter;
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
 * Rent-house list fragment with a four-tab filter menu. Each panel's confirm handler writes its
 * part of mSearchParam and reloads the list, and each reset handler restores that panel's
 * defaults.
 */
public class RentHouseFragmentNew1 extends BaseFragment implements MobileListAdapter.EventCallBack,HouseListAdapter3.EventCallBack{

    private EditText lowPrice, highPrice;
    private TextView housenum;
    private TextView jstype;
    private TextView jsselect;
    private TextView yzname;
    private TextView phone;

    @ViewInject(R.id.filter_menu)
    DropDownMenu1 mFilterMenu;
    @ViewInject(R.id.searchlp)
    TextView searchlp;

    /**
     * Tab titles; the order must match the views added to mPopViews.
     */
    private String[] mFilterHeader = new String[]{"区域", "房屋", "业务", "更多"};
    private List<View> mPopViews = new ArrayList<>(4);
    private EditText mWordEdt;
    private ListView mDistrictList;
    private ListView mBusinessList;
    private ListView mCommunityList;
    private ListView mSearchCommunityList;
    private EditText mCommunityEdt;
    private EditText mEdtRidgepole;
    private EditText mEdtUnit;
    private EditText mEdtFloor;
    private EditText mEdtDoor;
    private TextView mSelectCommunityTxt;
    private NoScrollGridView mTypeGrid;
    OptionMultiListAdapter1 mTypeListAdapter;
    CommonOptions mCommonOptions;
    private ValuePairSelectorDialog mValuePairDialog;
    private NoScrollGridView mlevelGrid;
    OptionMultiListAdapter1 mlevelListAdapter;
    private NoScrollGridView mUsageGrid;
    OptionMultiListAdapter1 mUsageListAdapter;
    private       TextView                                               areaReset;
    private       TextView                                               fwReset;
    private       TextView                                               moreReset;
    private       TextView                                               ywReset;
    private       TextView                                               priceReset;


    private Range mPriceRange;
    private HouseSearchParamNew mSearchParam = new HouseSearchParamNew();
    private View mDataContentView, mOptionView;
    AreaFilterDistrictAdapter mDistrictAdapter;
    private boolean mIsSearch = false, mIsMoreDeReset1 = false;
    private boolean mGoodHouse;
    private int mVrHouse = 0;
    private String mBussinessID, mDistrictID;
    private CommonRequest mCommonRequest;

    private PullToRefreshLayout swipeRefreshLayout;

    private ObjectSingleListAdapter1 mZylpAdapter;
    private List<String> defaultOrgIds;
    private String defaultAgentId;
    private String mStartAt, mEndAt;
    private ObjectSingleListAdapter1 mHouseTypeAdapter;
    private NoScrollGridView mHouseTypeGrid;
    private List<String> mZxType;

    private NoScrollGridView mkeyGrid, mZylpGrid, mSkGrid;
    private ObjectSingleListAdapter1 mKeyAdapter, mYzAdapter,mSkAdapter;

    private String mKeyType, mSkType, mOnlyType, mYzType;
    private RentRangListAdapter mPriceGridAdapter;
    private NoScrollGridView mPriceGridView;
    private LinearLayout lyz;
    private boolean is_yz;
    /**
     * The default is the 开盘人 role alias, and the 业务 reset restores it.
     */
    private String mOpenWay = "open_agent_id";
    private List<String> mOrgIds = new ArrayList<>();
    private OrgPermission orgPermission;
    private NoScrollGridView myzGrid;
    private List<String> mScopeStrings;
    private NoScrollGridView mScopeGrid;
    OptionMultiListAdapter1 mScopeListAdapter;
    private String mAgentId, mWord, mNumType;
    private Range mArchsqureRange;
    private List<String> mDirection;
    private NoScrollGridView mDirectionGrid;
    OptionMultiListAdapter1 mDirectionListAdapter;
    private List<String> mCommunityType;
    /**
     * The default matches the first house-type grid entry, and the 更多 reset restores it.
     */
    private String mCategory = "出租";
    private EditText mMinFloorEdt, mMaxFloorEdt;
    private List<String> mArchType;
    private List<String> mLevelType;
    private Range mFloorRange;
    RangListAdapter mFloorListAdapter;
    private NoScrollGridView mFloorGrid;
    private NoScrollGridView mAreaGridView;
    private RangListAdapter mAreaGridAdapter;
    private NoScrollGridView  mRoomRangeGridView;
    private OptionSingleListAdapter2 mRoomGridAdapter;
    private boolean mAreaCleared = false;
    private String mDateType;
    List<BaseObject> typeObjects=new ArrayList<>();
    private NoScrollGridView mOnlyGrid;
    OptionSingleListAdapter2 mOnlyListAdapter;
    private List<String> mCommunityID;
    /**
     * "" matches the 不限 entry of the 主服务区域 grid.
     */
    public String mZytl ="";
    private List<String> mSaleStatus;
    private NoScrollGridView mStatusGrid1;
    OptionMultiListAdapter1 mStatusListAdapter1;
    private NoScrollGridView mZxTypeGrid;
    OptionMultiListAdapter1 mZxTypeListAdapter;
    private String isSelectedSingle;
    private ArrayList<GetHouseListResult.HouseInfo> mSelectedHouses;
    /**
     * -1 means no district is selected.
     */
    private int index = -1;
    private String mRoom;

    /**
     * Builds the four drop-down panels (area, 房屋, 业务, 更多) with their confirm and reset handlers,
     * applies caller arguments, and attaches the panels to mFilterMenu. It needs mValuePairDialog,
     * mCommonRequest, swipeRefreshLayout and mDataContentView to be set before it runs.
     */
    private void initFilterView() {
        // init area filter view
        View areaFilterView = LayoutInflater.from(getContext()).inflate(R.layout.house_community_filter_layout, null);
        mWordEdt = (EditText) areaFilterView.findViewById(R.id.edt_search_word);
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
                // The check runs again after every edit of the search word.
                checkCommunityInput();
            }
        });
        TextView mNumTypeView = (TextView) areaFilterView.findViewById(R.id.txt_num_type);
        mNumTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mValuePairDialog.setTitle("编号类型");
                mValuePairDialog.setChoiceMode(2);
                if (mCommonOptions != null) {
                    mValuePairDialog.setOptionData(mCommonOptions.options.getSourceNumType(), v);
                } else {
                    LoadingDialog.showLoadingDialog(getContext());
                    String token = PreferenceUtils.readStrConfig("token", getContext(),"");
                    // Options are fetched only the first time they are needed. On success they are
                    // cached in preferences under "common_option" and kept in mCommonOptions, so
                    // later clicks open the dialog straight away.
                    mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                        @Override
                        public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                            // The loading dialog is dismissed on both the response path and the
                            // failure path, so it cannot stay on screen after either outcome.
                            LoadingDialog.dismissLoadingDialog();
                            // Only an exact 200 with a non-null body counts as success. Any other
                            // code, or an empty result, shows the network error and opens no
                            // dialog.
                            if (httpResponse.response.code() == 200 && httpResponse.result != null) {
                                PreferenceUtils.writeObjectConfig("common_option", httpResponse.result, getContext());
                                mCommonOptions = httpResponse.result;
                                mValuePairDialog.setOptionData(mCommonOptions.options.getSourceNumType(), v);
                            } else {
                                AlertToast(R.string.network_error);
                            }
                        }

                        @Override
                        public void onFailure(Call call, final IOException e) {
                            LoadingDialog.dismissLoadingDialog();
                            AlertToast(R.string.network_error);
                        }
                    });
                }
            }
        });
        mDistrictList = (ListView) areaFilterView.findViewById(R.id.list_district);
        mBusinessList = (ListView) areaFilterView.findViewById(R.id.list_business);
        mCommunityList = (ListView) areaFilterView.findViewById(R.id.list_community);
        mOptionView = areaFilterView.findViewById(R.id.layout_option);
        mSearchCommunityList = (ListView) areaFilterView.findViewById(R.id.list_searched_community);
        mCommunityEdt = (EditText) areaFilterView.findViewById(R.id.edt_community_name);
        setEditTextInhibitInputSpace(mCommunityEdt);
        mEdtRidgepole = (EditText) areaFilterView.findViewById(R.id.edt_ridgepole);
        mEdtUnit = (EditText) areaFilterView.findViewById(R.id.edt_unit);
        mEdtFloor = (EditText) areaFilterView.findViewById(R.id.edt_floor);
        mEdtDoor = (EditText) areaFilterView.findViewById(R.id.edt_door);
        mSelectCommunityTxt = (TextView) areaFilterView.findViewById(R.id.txt_communities);
        TextView areaConfirm = (TextView) areaFilterView.findViewById(R.id.txt_confirm);
        areaReset = (TextView) areaFilterView.findViewById(R.id.txt_reset);
        areaConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCommunityPrarms();
                // The flag is set before refresh() so the reload it starts already sees a filter
                // search.
                mIsSearch = true;
                swipeRefreshLayout.refresh();
                mFilterMenu.closeMenu();
            }
        });
        areaReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectCommunityTxt.setVisibility(View.GONE);
                mFilterMenu.removeSelectPosition(mFilterMenu.getCurrentTabPosition());
                // When checkCommunityInput() reports false, reset only closes the menu. Otherwise
                // it clears every area choice, rebuilds the parameters and checks again, so the
                // result reflects the cleared state.
                if (!checkCommunityInput()) {
                    mFilterMenu.closeMenu();
                } else {
                    mAreaCleared = true;
                    mDistrictID = null;
                    mBussinessID = null;
                    mCommunityID = null;
                    // -1 means no district is selected; passing it to the adapter clears the
                    // district highlight.
                    index =-1;
                    if (mDistrictAdapter != null) {
                        mDistrictAdapter.updateUI(index);
                    }
                    mSearchCommunityList.setVisibility(View.GONE);
                    // INVISIBLE keeps the business and community lists' space in the layout. The
                    // search list is GONE instead.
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
        // 查询条件不限
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        // One LayoutParams instance is shared by all three header rows. ListView children need
        // AbsListView.LayoutParams, which is why that type is used. The padding is 10dp on the
        // top, bottom and left only.
        int paddingSize = DisplayUtil.dip2px(getContext(), 10);
        String limitStr = getString(R.string.no_limit);
        TextView none1 = new TextView(getContext());
        none1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        none1.setLayoutParams(lp);
        none1.setBackgroundResource(R.color.line2);
        none1.setTextSize(15);
        none1.setTextColor(getResources().getColor(R.color.txtcolor));
        none1.setPadding(paddingSize, paddingSize, 0, paddingSize);
        none1.setText(limitStr);

        TextView none2 = new TextView(getContext());
        none2.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        none2.setLayoutParams(lp);
        none2.setBackgroundResource(R.color.wb_xxfont);
        none2.setTextSize(15);
        none2.setTextColor(getResources().getColor(R.color.txtcolor));
        none2.setPadding(paddingSize, paddingSize, 0, paddingSize);
        none2.setText(limitStr);

        TextView none3 = new TextView(getContext());
        none3.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        none3.setLayoutParams(lp);
        none3.setBackgroundResource(R.color.white);
        none3.setTextSize(15);
        none3.setTextColor(getResources().getColor(R.color.txtcolor));
        none3.setPadding(paddingSize, paddingSize, 0, paddingSize);
        none3.setText(limitStr);

        // Headers shift each list's positions by one, so position 0 in a click callback is the 不限
        // row. On platform versions before API 19 a header has to be added before setAdapter is
        // called on that list.
        mDistrictList.addHeaderView(none1);
        mBusinessList.addHeaderView(none2);
        mCommunityList.addHeaderView(none3);
        // init price filter view
        View priceFilterView = LayoutInflater.from(getContext()).inflate(R.layout.house_filter_price, null);
        priceReset = (TextView) priceFilterView.findViewById(R.id.txt_reset);
        TextView priceConfirm = (TextView) priceFilterView.findViewById(R.id.txt_confirm);
        priceReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkPriceInput()) {
                    mFilterMenu.closeMenu();
                } else {

                    if (mPriceGridAdapter != null) {
                        mPriceGridAdapter.reSet();
                    }
                    lowPrice.setText("");
                    highPrice.setText("");
                    mPriceRange = null;
                    setPricePrarms();
                    AlertToast("已重置条件");
                    checkPriceInput();
                }
            }
        });
        priceConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu closes and the list reloads only when the price parameters are
                // accepted; otherwise the panel stays open.
                if(setPricePrarms()) {
                    mFilterMenu.closeMenu();
                    mIsSearch = true;
                    swipeRefreshLayout.refresh();
                }
            }
        });

        // init fw filter view
        View fwFilterView = LayoutInflater.from(getContext()).inflate(R.layout.house_filter_fw, null);
        mPriceGridView = (NoScrollGridView) fwFilterView.findViewById(R.id.gv_housePrice);
        lowPrice = (EditText) fwFilterView.findViewById(R.id.lowPrice);
        highPrice = (EditText) fwFilterView.findViewById(R.id.highPrice);
        LinearLayout lineUnit = (LinearLayout) fwFilterView.findViewById(R.id.lineUnit);
        // For rent the price has no unit row; the unit shown is 元 and the title is 租价.
        lineUnit.setVisibility(View.GONE);
        TextView txt_unit = (TextView) fwFilterView.findViewById(R.id.txt_unit);
        txt_unit.setText("元");
        TextView txtTitle = (TextView) fwFilterView.findViewById(R.id.txt_price_title);
        txtTitle.setText("租价");
        mRoomRangeGridView = (NoScrollGridView) fwFilterView.findViewById(R.id.gv_roomRange);
        mAreaGridView = (NoScrollGridView) fwFilterView.findViewById(R.id.gv_houseArea);
        mDirectionGrid = (NoScrollGridView) fwFilterView.findViewById(R.id.gv_direction);
        mFloorGrid = (NoScrollGridView) fwFilterView.findViewById(R.id.gv_floor);
        mMinFloorEdt = (EditText) fwFilterView.findViewById(R.id.edt_min_floor);
        mMaxFloorEdt = (EditText) fwFilterView.findViewById(R.id.edt_max_floor);
        fwReset = (TextView) fwFilterView.findViewById(R.id.txt_reset);
        TextView fwConfirm = (TextView) fwFilterView.findViewById(R.id.txt_confirm);
        fwConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.i("devuser", "yyyy");
                if (setfwPrarms()) {
                    mFilterMenu.closeMenu();
                    mIsSearch = true;
                    swipeRefreshLayout.refresh();
                }

            }
        });
        fwReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the area reset: nothing to clear only closes the menu. Otherwise
                // room, area, direction, price and floor are cleared in both the grids and the
                // fields before setfwPrarms() rebuilds the parameters.
                if (!checkfwInput()) {
                    mFilterMenu.closeMenu();
                } else {
                    if (mRoomGridAdapter != null) {
                        mRoomGridAdapter.reSet();
                    }
                    if (mAreaGridAdapter != null) {
                        mAreaGridAdapter.reSet();
                    }
                    if (mDirectionListAdapter != null) {
                        mDirectionListAdapter.clearSelect();
                    }
                    if (mPriceGridAdapter != null) {
                        mPriceGridAdapter.reSet();
                    }
                    lowPrice.setText("");
                    highPrice.setText("");
                    mPriceRange = null;
                    mDirection = null;
                    mArchsqureRange = null;
                    mRoom = null;
                    if (mFloorListAdapter != null) {
                        // -1 clears the floor grid's selection, matching the null mFloorRange
                        // below.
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

        // init yw filter view
        View ywView = LayoutInflater.from(getContext()).inflate(R.layout.yw_filter_layout, null);
        jstype = (TextView) ywView.findViewById(R.id.jstype);
        jsselect = (TextView) ywView.findViewById(R.id.jsselect);
        housenum = (TextView) ywView.findViewById(R.id.housenum);
        yzname = (TextView) ywView.findViewById(R.id.yzname);
        phone = (TextView) ywView.findViewById(R.id.phone);
        mScopeGrid = (NoScrollGridView) ywView.findViewById(R.id.gv_scope);
        mStatusGrid1 = (NoScrollGridView) ywView.findViewById(R.id.gv_status);
        mSkGrid = (NoScrollGridView) ywView.findViewById(R.id.gv_sk);
        mOnlyGrid=(NoScrollGridView) ywView.findViewById(R.id.gv_only);
        mkeyGrid = (NoScrollGridView) ywView.findViewById(R.id.gv_key);
        myzGrid=(NoScrollGridView) ywView.findViewById(R.id.gv_yz);
        lyz=(LinearLayout)ywView.findViewById(R.id.lyz);
        // is_yz is read only here, when the panel is built, to show or hide the 验真 row.
        if (is_yz){
            lyz.setVisibility(View.VISIBLE);
        }else {
            lyz.setVisibility(View.GONE);
        }
        ywReset = (TextView) ywView.findViewById(R.id.txt_reset);
        TextView ywConfirm = (TextView) ywView.findViewById(R.id.txt_confirm);
        List<String> scopeDatas = new ArrayList<>();
        scopeDatas.add("全部");
        scopeDatas.add("公共盘");
        scopeDatas.add("房源本");
        scopeDatas.add("我的房源");
        mScopeListAdapter = new OptionMultiListAdapter1(getContext(), scopeDatas);
        mScopeGrid.setAdapter(mScopeListAdapter);
        mScopeListAdapter.clearSelect();
        // The scope grid starts on index 0 (全部), and mScopeStrings is given the same value so the
        // grid and the parameters agree.
        mScopeListAdapter.updateUI(0);

        if (mScopeStrings == null) {
            mScopeStrings = new ArrayList<>();
        }
        mScopeStrings.add("全部");

        BaseObject baseObject1=new BaseObject(1,"开盘人","open_agent_id" );
        BaseObject baseObject2=new BaseObject(2,"核盘人","verify_agent_id" );
        BaseObject baseObject3=new BaseObject(3,"维护人","protector_agent_id" );

        typeObjects.add(baseObject1);
        typeObjects.add(baseObject2);
        // 维护人 is offered as a role only when Constent.isShowWeiHuRen is set.
        if(Constent.isShowWeiHuRen){
            typeObjects.add(baseObject3);
        }

        // In the key, 验真 and 实勘 grids index 0 is 不限 with a null alias, which is what the reset
        // writes into mKeyType, mYzType and mSkType.
        BaseObject baseObject11=new BaseObject(1,"不限",null);
        BaseObject baseObject111=new BaseObject(2,"有钥匙","有");
        BaseObject baseObject1111=new BaseObject(3,"无钥匙","无");




        List  <BaseObject> keyObjects=new ArrayList<>();
        keyObjects.add(baseObject11);
        keyObjects.add(baseObject111);
        keyObjects.add(baseObject1111);



        mKeyAdapter = new ObjectSingleListAdapter1(getContext(), keyObjects);
        mkeyGrid.setAdapter(mKeyAdapter);
        mKeyAdapter.updateUI(0);

        BaseObject baseObject1y=new BaseObject(1,"不限",null);
        BaseObject baseObject111y=new BaseObject(2,"已验真","已验真");
        BaseObject baseObject1111y=new BaseObject(3,"未验真","未验真");

        List  <BaseObject> yObjects=new ArrayList<>();
        yObjects.add(baseObject1y);
        yObjects.add(baseObject111y);
        yObjects.add(baseObject1111y);

        mYzAdapter = new ObjectSingleListAdapter1(getContext(), yObjects);
        myzGrid.setAdapter(mYzAdapter);
        mYzAdapter.updateUI(0);

        BaseObject baseObject1s=new BaseObject(1,"不限",null);
        BaseObject baseObject111s=new BaseObject(2,"已实勘","已实勘");
        BaseObject baseObject1111s=new BaseObject(3,"未实勘","未实勘");

        List  <BaseObject> sObjects=new ArrayList<>();
        sObjects.add(baseObject1s);
        sObjects.add(baseObject111s);
        sObjects.add(baseObject1111s);

        mSkAdapter = new ObjectSingleListAdapter1(getContext(), sObjects);
        mSkGrid.setAdapter(mSkAdapter);
        mSkAdapter.updateUI(0);


        ywReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkYwInput()) {
                    mFilterMenu.closeMenu();
                } else {


                    // mOnlyType resets to the string 不限, while key, 实勘 and 验真 reset to null.
                    mOnlyType="不限";
                    mKeyType=null;
                    mSkType=null;
                    mYzType=null;
                    // A new list is used for the status, defaulting to the single status 流通, and
                    // the status grid goes back to its first item.
                    mSaleStatus = new ArrayList<>();
                    mSaleStatus.add("流通");




                    if (mStatusListAdapter1 != null) {
                        mStatusListAdapter1.clearSelect();
                        mStatusListAdapter1.updateUI(0);
                    }



                    //开盘人

                    mOpenWay = "open_agent_id";
                    // This pairs with mOpenWay = "open_agent_id", the alias of the 开盘人 role entry,
                    // so the label and the parameter name agree.
                    jstype.setText("开盘人");
                    // This assigns the same list object as defaultOrgIds, not a copy.
                    mOrgIds=defaultOrgIds;
                    mAgentId=defaultAgentId;
                    yzname.setText(null);
                    housenum.setText(null);
                    phone.setText(null);




                    //编号
                    mNumType="房源编号";
                    // The number type goes back to 房源编号 and the search word is dropped.
                    mWord=null;





                    if (mSkAdapter != null) {
                        mSkAdapter.updateStatusUI(0);
                    }
                    if (mOnlyListAdapter != null) {
                        mOnlyListAdapter.updateUI1(0);
                    }
                    if (mKeyAdapter != null) {
                        mKeyAdapter.updateStatusUI(0);
                    }




                    //范围
                    mScopeStrings = new ArrayList<>();
                    // A new scope list holding only 全部 matches the grid's reset to index 0.
                    mScopeStrings.add("全部");
                    if (mScopeListAdapter != null) {
                        mScopeListAdapter.clearSelect();
                        mScopeListAdapter.updateUI(0);
                    }





                    if (mYzAdapter != null) {
                        mYzAdapter.updateStatusUI(0);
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


                    // The org label falls back to empty text when no permission data is loaded.
                    if(orgPermission!=null){
                        jsselect.setText(orgPermission.current_org_name);
                    }else{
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
                // The list reloads only when the 业务 parameters are accepted.
                if(setYwPrarm()){
                    mIsSearch=true;
                    swipeRefreshLayout.refresh();
                    mFilterMenu.closeMenu();
                }

            }
        });

        // init more filter view
        View moreFilterView = LayoutInflater.from(getContext()).inflate(R.layout.house_more_layout, null);
        mHouseTypeGrid = (NoScrollGridView) moreFilterView.findViewById(R.id.gvtype);
        mlevelGrid = (NoScrollGridView) moreFilterView.findViewById(R.id.gvlevel);

        mZylpGrid=(NoScrollGridView)moreFilterView.findViewById(R.id.gvzylp);

        mUsageGrid = (NoScrollGridView) moreFilterView.findViewById(R.id.gv_usage);
        mTypeGrid = (NoScrollGridView) moreFilterView.findViewById(R.id.gv_type);
        mZxTypeGrid = (NoScrollGridView) moreFilterView.findViewById(R.id.zx_type);
        CheckBox cb_isCollected = (CheckBox) moreFilterView.findViewById(R.id.cb_collected);
        CheckBox cb_goodHouse = (CheckBox) moreFilterView.findViewById(R.id.cb_goodhouse);
        CheckBox vr_house=(CheckBox)moreFilterView.findViewById(R.id.vr_house);
        TextView txtDateType = (TextView) moreFilterView.findViewById(R.id.txt_date_type);
        TextView txtDateStart = (TextView) moreFilterView.findViewById(R.id.txt_date_start);
        TextView txtDateEnd = (TextView) moreFilterView.findViewById(R.id.txt_date_end);
        moreReset = (TextView) moreFilterView.findViewById(R.id.txt_reset);
        TextView moreConfirm = (TextView) moreFilterView.findViewById(R.id.txt_confirm);


        BaseObject baseObject1m= new BaseObject(1, "出租", "出租");
        BaseObject baseObject2m = new BaseObject(2, "出售", "出售");
        BaseObject baseObject3m = new BaseObject(3, "租售", "租售");

        // This local list shadows the field typeObjects. The field keeps the agent-role entries
        // (开盘人/核盘人/维护人), and this list only feeds the 出租/出售/租售 grid.
        List <BaseObject> typeObjects = new ArrayList<>();
        typeObjects.add(baseObject1m);
        typeObjects.add(baseObject2m);
        typeObjects.add(baseObject3m);

        mHouseTypeAdapter = new ObjectSingleListAdapter1(getContext(), typeObjects);
        mHouseTypeGrid.setAdapter(mHouseTypeAdapter);
        mHouseTypeAdapter.updateUI(0);

        // Unlike the key, 验真 and 实勘 grids, 不限 here carries "" rather than null. mZytl is read from
        // the selected alias, so 不限 yields "" and matches the field's "" default.
        BaseObject baseObjectm1= new BaseObject(1, "不限", "");
        BaseObject baseObject2m1 = new BaseObject(2, "是", "是");
        BaseObject baseObject3m1 = new BaseObject(3, "否", "否");

        List <BaseObject> zylpObjects = new ArrayList<>();
        zylpObjects.add(baseObjectm1);
        zylpObjects.add(baseObject2m1);
        zylpObjects.add(baseObject3m1);

        mZylpAdapter = new ObjectSingleListAdapter1(getContext(), zylpObjects);
        mZylpGrid.setAdapter(mZylpAdapter);
        mZylpAdapter.updateStatusUI(0);



        // This must run after the scope grid's default at index 0. Caller 4 with fyb=true
        // overrides it with index 3 (我的房源) and sets my_source to match.
        if (getArguments() != null && getArguments().getInt("from", 0) == 4) {
            boolean fyb = getArguments().getBoolean("fyb");
            if (fyb) {
                mSearchParam.my_source = true;
                mScopeListAdapter.clearSelect();
                mScopeListAdapter.updateUI(3);
            } else {
                mSearchParam.my_source = false;
            }
            isSelectedSingle = getArguments().getString("is_single_select");
            mSelectedHouses = getArguments().getParcelableArrayList("houseList");
        }
        // Caller 6 pre-fills the community name both in the search parameters and in the searchlp
        // label.
        if (getArguments() != null && getArguments().getInt("from", 0) == 6) {
            mSearchParam.communityName = getArguments().getString("name");
            searchlp.setText(mSearchParam.communityName);
        }
        cb_goodHouse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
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
                if(isChecked){
                    // mVrHouse is 1 when checked and 0 otherwise, not a boolean.
                    mVrHouse=1;
                }else{
                    mVrHouse=0;
                }
                checkMoreInput();
            }
        });

        txtDateType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Unlike the number-type picker, this click does nothing until the common options
                // have been loaded; it never triggers a fetch.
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
                // A start or end date can be picked only after a date type has been chosen.
                if (mDateType == null) {
                    AlertToast("请选择日期类型");
                    return;
                }
                showTimePicker(v, Type.YEAR_MONTH_DAY);
            }
        });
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


        moreConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The list reloads only when the 更多 parameters are accepted.
                if (setMorePrarms()){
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
                    mIsMoreDeReset1 = true;
                    mDateType = null;
                    mStartAt = null;
                    mEndAt = null;
                    // 出租 matches index 0 of the house-type grid, which is selected just below.
                    mCategory = "出租";
                    mCommunityType = null;
                    mArchType = null;
                    mZxType = null;
                    mLevelType = null;
                    if (mlevelListAdapter != null) {
                        mlevelListAdapter.clearSelect();
                    }
                    if (mHouseTypeAdapter != null) {
                        mHouseTypeAdapter.updateStatusUI(0);
                    }
                    if (mUsageListAdapter != null) {
                        mUsageListAdapter.clearSelect();
                    }
                    if (mTypeListAdapter != null) {
                        mTypeListAdapter.clearSelect();
                    }
                    if (mZxTypeListAdapter != null) {
                        mZxTypeListAdapter.clearSelect();
                    }

                    //(默认)主服务区域
                    if(mZylpAdapter!=null&&mCommonOptions!=null&&mCommonOptions.options!=null){

                        // When the options default to the main service area, reset selects index 1
                        // (是); otherwise it selects index 0 (不限). In both cases mZytl is taken
                        // from the grid so the two stay in step.
                        if ((mCommonOptions.options.main_community_default) == true) {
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
                    // Unchecking these boxes fires their listeners, which set mGoodHouse to false
                    // and mVrHouse to 0.
                    cb_goodHouse.setChecked(false);
                    vr_house.setChecked(false);
                    setMorePrarms();
                    AlertToast("已重置条件");
                    checkMoreInput();
                }
            }
        });

        mPopViews.add(areaFilterView);
        mPopViews.add(fwFilterView);
        mPopViews.add(ywView);
        mPopViews.add(moreFilterView);
        // The views must be added in the same order as mFilterHeader (区域, 房屋, 业务, 更多), because the
        // menu pairs header i with view i. The area reset also writes mFilterHeader[0] back onto
        // the tab that shows areaFilterView.
        mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), mPopViews, mDataContentView);
        // Index 2 is the 业务 tab in the order above.
        mFilterMenu.initSelectPosition(2);
    }







}
