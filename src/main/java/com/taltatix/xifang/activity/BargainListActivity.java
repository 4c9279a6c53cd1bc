/*
 * Shows a paged list of bargain records under a four-tab drop-down filter, and loads the filter
 * option sets from the server once before the first list request. A refresh first runs
 * getOption1s, which fills the option lists, the default organisation and agent, and the tab
 * adapters, then clears isFirst and requests page 1 itself. Later refreshes and the bottom-scroll
 * callback go straight to getBargainList. Filter controls write into the one shared mSearchParam,
 * either at once or when a submit or confirm button is pressed, and that button then triggers a
 * reload. The organisation and agent pickers return through onActivityResult, and a community
 * search overlay is laid over the content while the fourth tab is open.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.gridlayout.widget.GridLayout;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.bargain.AddBargainActivity;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.adapter.CommunitySearchAdapter;
import com.taltatix.xifang.adapter.OptionSingleListAdapter;
import com.taltatix.xifang.entity.BargainOptions;
import com.taltatix.xifang.entity.BargainSearchParamer;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.Community;
import com.taltatix.xifang.entity.ConfirmStatus;
import com.taltatix.xifang.entity.GetBargainListResult;
import com.taltatix.xifang.entity.GetCommunityListResult;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.BarginRequest;
import com.taltatix.xifang.http.DictionaryRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.utils.ScreenUtils;
import com.taltatix.xifang.widget.ClearEditText;
import com.taltatix.xifang.widget.DropDownMenuBargain;
import com.taltatix.xifang.widget.MyPullUpListView;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.PullToRefreshLayout;
import com.taltatix.xifang.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements the callbacks for bottom scrolling, pull refresh, clicks, item clicks, selector
 * results and tab changes itself. Each callback type therefore has one dispatcher here, and the
 * dispatchers for clicks and item clicks switch on the view id.
 */
public class BargainListActivity extends BaseActivity implements MyPullUpListView.MyPullUpListViewCallBack,
        PullToRefreshLayout.OnRefreshListener, View.OnClickListener,
        AdapterView.OnItemClickListener, ValuePairSelectorDialog.OnSelectListener, DropDownMenuBargain.onTabClickListener {

    /**
     * Request codes for the organisation and agent pickers. onActivityResult matches them, and it
     * also treats request code 0 as the detail screen, so these values must stay different from 0.
     */
    private static final int RESULT_FOR_ORG = 1;
    private static final int RESULT_FOR_AGENT = 2;
    private View view_blank;
    private ImageView cancels;
    private TextView approveconfirm;
    private CheckBox housetatus;
    private CheckBox houseinfo;
    private CheckBox clientstatus;
    private CheckBox clientinfo;
    private View mApproveView;

    @ViewInject(R.id.list)
    private MyPullUpListView listview;
    @ViewInject(R.id.empty)
    private ImageView empty;
    @ViewInject(R.id.nowifi)
    private ImageView nowifi;

    @ViewInject(R.id.refresh_layout)
    private PullToRefreshLayout swipeRefreshLayout;

    @ViewInject(R.id.filter_menu)
    private DropDownMenuBargain mFilterMenu;

    /**
     * Tab titles, in the same order as the popup views added in initFilter. Index 3 is the 'more'
     * panel, which onTabListener checks before it lets the community overlay open.
     */
    private String[] mFilterHeader = {"交易类型", "审核状态", "过户状态", "更多"};
    //交易类型
    private List<BaseObject> mSaleTypelist = new ArrayList<>();
    //状态
    private List<BaseObject> mStatusTypelist = new ArrayList<>();
    //转让状态
    private List<BaseObject> mBargainTransferType = new ArrayList<>();

    private BargainListAdapter mCurAdapter;
    private BarginRequest bargainRequest;
    /**
     * Page last returned by the server, starting at 1. onRefresh resets it to 1, and
     * scrollBottomState asks for curPager + 1 while it is below totalPager.
     */
    private int curPager = 1;

    /**
     * Total page count from the last list response. It stays 0 until a response arrives, so a
     * bottom scroll before then only shows the finished footer.
     */
    private int totalPager;
    private String starTime;
    private String endTime;
    private ValuePairSelectorDialog mSelectorDialog;
    /**
     * Backing list for mCurAdapter. A page-1 response replaces its contents and later pages append
     * to it, and the item operations below look up records in it by position.
     */
    private List<GetBargainListResult.Data> mCurList = new ArrayList<>();

    private int mRole;
    private UserInfo userInfo;
    private ObjectMutiListAdapter mSaleTypeAdapter;
    private ObjectMutiListAdapter mStatusTypeAdapter;
    private ObjectSingleListAdapter mTransferAdapter;

    private ListView mBargainTypeListView;
    private ListView mBargainCheckListView;
    private ListView mBargainTransferListView;
    private TextView mStartTime;
    private TextView mEndTime;
    private ClearEditText edHouse;
    private ClearEditText edBargainNamePhone;
    private ClearEditText etBargainCode;

    private GridLayout gridLayout;
    private TextView submit;
    private TextView shenhe_submit;
    private TextView txtJieYong;
    private TextView txt_yidong;
    private boolean isReset = false;

    /**
     * Committed transaction-type selection, filled from the adapter only when submit is pressed.
     * It is a separate list from the adapter's own selection, so the two can differ until the next
     * submit.
     */
    private List<BaseObject> selectOpitons = new ArrayList<>();
    /**
     * Same role as selectOpitons, for the review-status tab and its shenhe_submit button.
     */
    private List<BaseObject> selectOpitons_shenhe = new ArrayList<>();

    /**
     * Community id picked from the overlay, or -1 for none. Any edit of the house field resets it
     * together with mSearchParam.community_id.
     */
    private int communityId = -1;
    /**
     * True until the window first gains focus. onWindowFocusChanged uses it to start a single
     * automatic refresh.
     */
    private boolean mRefreshed = true;

    /**
     * Server option bundle stored by getOption1s. getBargainList and BargainListAdapter.getView
     * read its fields directly, so neither may run before it has loaded.
     */
    private BargainOptions mCommonOptionss;
    private String location;
    private PopupWindow mSearchWindow;

    private ListView mCommunityList;
    private ImageView mCommunityListEmpty;
    private CommunitySearchAdapter mCommunityAdapter;
    private View mCommunityView;

    /**
     * Whether the 'more' tab is current. Community search results are only put on screen while
     * this is true.
     */
    private boolean isSommunityWindow = false;
    private String backArea = "";
    private String backPerson = "";
    private TextView mOrgView;
    private TextView mAgentView;
    private String mSelectOrgId = "";
    private String mSelectOrgX = "";
    private String orgname;

    private static final int USER_ROLE_AGENT = 1;
    private static final int USER_ROLE_GROUP = 2;
    private static final int USER_ROLE_STORE = 3;
    private static final int USER_ROLE_AREA = 4;
    private static final int USER_ROLE_SUPER_AREA = 5;
    private static final int USER_ROLE_MANAGER = 6;

    /**
     * Organisation ids handed to the agent picker. It starts as the server default and is narrowed
     * to the single organisation chosen in DepartmentActivity.
     */
    private List<String> orgIdForAgent = new ArrayList<>();

    /**
     * Organisation ids from view_org. They are the default org_id filter and are restored by
     * resetSeachInfo; orgIdForAgent and mSearchParam.org_id may refer to this same list object.
     */
    private List<String> defaultOrgId = new ArrayList<>();

    private TextView bargainType;
    private TextView bargainArea;
    private TextView bargainCodeType;
    private TextView bargainNamePhoneType;
    private TextView bargainDateType;

    private List<BaseObject> mFromTypeList = new ArrayList<>();
    private TextView mComeFrom;

    private List<BaseObject> mBargainType = new ArrayList<>();

    private List<BaseObject> mBargainArea = new ArrayList<>();

    private List<BaseObject> mBargainCodeType = new ArrayList<>();

    private List<BaseObject> mBargainDateType = new ArrayList<>();

    private List<BaseObject> mNamePhoneTypes = new ArrayList<>();

    private NoScrollGridView mOnlyGrid;

    private View v_line;

    private LinearLayout department;
    private DictionaryRequest mDictionaryRequest;

    private String first;
    private String last;
    /**
     * Shared search state. Filter handlers write into it, and each getBargainList call posts it as
     * it stands at that moment.
     */
    private BargainSearchParamer mSearchParam;

    private int tracesize = -1;

    OptionSingleListAdapter mOnlyListAdapter;

    private int scompany_big_area_id = 0;
    private int scompany_area_id = 0;
    private int sstore_id = 0;
    private int sstore_group_id = 0;

    /**
     * True until the options load successfully. onRefresh uses it to choose between getOption1s
     * and a direct list request.
     */
    private boolean isFirst = true;

    @ViewInject(R.id.staus_title)
    private View statusTitile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only sets the layout here; views, adapters and listeners are set up in init and
        // registerEvents.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bargain_list);
    }

    @Override
    public void init() {
        // Creates the request helpers and the selector dialog and reads the stored user and city.
        // It then builds the filter and attaches the list adapter over mCurList.
        super.init();
        right.setVisibility(View.VISIBLE);
        right.setText("创建");
        bargainRequest = new BarginRequest(mContext);
        mDictionaryRequest = new DictionaryRequest(mContext);
        mSelectorDialog = new ValuePairSelectorDialog(mContext);
        //用户信息
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        //用户所在城市
        location = PreferenceUtils.readStrConfig("location", mContext);

        title.setText("成交管理");
        mSearchParam = new BargainSearchParamer();

        // Must come before the listview calls below, because initFilter runs the xUtils injection
        // that assigns listview and the other annotated fields.
        initFilter();
        listview.initBottomView();
        mCurAdapter = new BargainListAdapter(mContext, mCurList);
        listview.setAdapter(mCurAdapter);
        // Makes the list the refresh layout's current target. The response handlers swap in the
        // empty or no-network image when needed and switch back later.
        swipeRefreshLayout.setRefreshView(listview);

    }

    /**
     * Inflates the list content view and the four popup panels, sends their clicks to this
     * activity and sets the starting search values. It then hands the panels and the content view
     * to mFilterMenu in tab order.
     */
    private void initFilter() {

        //过滤器
        final View contentView = LayoutInflater.from(this).inflate(
                R.layout.bargainlist_layout, null);
        // Injects the @ViewInject fields from the inflated content view, not from the activity's
        // own layout.
        x.view().inject(this, contentView);
        //成交类型
        View typeView = LayoutInflater.from(this).inflate(R.layout.bargaintype_layout, null);
        mBargainTypeListView = typeView.findViewById(R.id.bargaintypeList);
        submit = typeView.findViewById(R.id.submit);
        mBargainTypeListView.setOnItemClickListener(this);
        submit.setOnClickListener(this);

        //审核状态
        View checkView = LayoutInflater.from(this).inflate(R.layout.bargainmuilti_check_layout, null);
        mBargainCheckListView = checkView.findViewById(R.id.bargaincheckList);
        shenhe_submit = checkView.findViewById(R.id.shenhe_submit);
        mBargainCheckListView.setOnItemClickListener(this);
        shenhe_submit.setOnClickListener(this);
        //过户状态
        View transferView = LayoutInflater.from(this).inflate(R.layout.bargaintransfer_layout, null);
        mBargainTransferListView = transferView.findViewById(R.id.bargaintransferList);
        mBargainTransferListView.setOnItemClickListener(this);
        //更多
        View moreView = LayoutInflater.from(this).inflate(R.layout.bargainmore_layout, null);

        v_line = moreView.findViewById(R.id.v_line);
        edHouse = moreView.findViewById(R.id.edit_house);
        bargainNamePhoneType = moreView.findViewById(R.id.bargain_name_phone_type);
        edBargainNamePhone = moreView.findViewById(R.id.ed_name_phone);

        bargainCodeType = moreView.findViewById(R.id.bargain_code_type);
        etBargainCode =  moreView.findViewById(R.id.txt_bagain_code);
        bargainDateType = moreView.findViewById(R.id.bagain_data_type);
        mStartTime =  moreView.findViewById(R.id.txt_date_start);
        mEndTime =  moreView.findViewById(R.id.txt_date_end);
        mOrgView = moreView.findViewById(R.id.txt_sub_area);
        mAgentView =  moreView.findViewById(R.id.txt_agent);
        bargainType =  moreView.findViewById(R.id.bargain_type);
        bargainArea =  moreView.findViewById(R.id.bargain_area);
        mComeFrom =  moreView.findViewById(R.id.comfrom);
        mOnlyGrid =  moreView.findViewById(R.id.gv_only);
        mOnlyGrid.setOnItemClickListener(this);
        TextView txtConfirm =  moreView.findViewById(R.id.txt_confirm);
        TextView txtReset =  moreView.findViewById(R.id.txt_reset);
        txtJieYong =  moreView.findViewById(R.id.txt_jieyong);
        txt_yidong =  moreView.findViewById(R.id.txt_yidong);
        txtConfirm.setOnClickListener(this);
        txtReset.setOnClickListener(this);

        gridLayout = moreView.findViewById(R.id.grid_layout);
        department =  moreView.findViewById(R.id.layout_department);


        bargainNamePhoneType.setOnClickListener(this);
        bargainType.setOnClickListener(this);
        // The stored city decides the default transaction type. 'tianjin' starts filtered to
        // '签约合同'; any other value starts unfiltered with '全部'. resetSeachInfo repeats the same
        // choice for the label text.
        if(!TextUtils.isEmpty(location) && "tianjin".equals(location)){
            bargainType.setText("签约合同");
            mSearchParam.bargain_type = "签约合同";
        }else {
            bargainType.setText("全部");
            mSearchParam.bargain_type = null;
        }
        // Starts the exclusive-type parameter at '不限', the same value resetSeachInfo writes back.
        mSearchParam.only_type = "不限";
        bargainCodeType.setOnClickListener(this);
        bargainArea.setOnClickListener(this);
        bargainDateType.setOnClickListener(this);

        mComeFrom.setOnClickListener(this);

        mStartTime.setOnClickListener(this);
        mEndTime.setOnClickListener(this);
        // Both toggles start unselected, which matches the is_commission false set in setData. The
        // click handler flips the selected state and the parameter together.
        txtJieYong.setSelected(false);
        txtJieYong.setOnClickListener(this);

        txt_yidong.setSelected(false);
        txt_yidong.setOnClickListener(this);

        mOrgView.setOnClickListener(this);
        mAgentView.setOnClickListener(this);

        // setData fills first and last, which are shown just below, so it has to run before those
        // setText calls.
        setData();

        mStartTime.setText(first);
        mEndTime.setText(last);
        // 初始化 tabMenuView
        final List<View> popupViews = new ArrayList<>();
        // The order must match mFilterHeader: type, review status, transfer status, more.
        popupViews.add(typeView);
        popupViews.add(checkView);
        popupViews.add(transferView);
        popupViews.add(moreView);

        mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), popupViews, contentView);

        mFilterMenu.setSecondTabText("审核状态");
        mFilterMenu.setOnTabListener(this);

    }

    /**
     * Sets the default date range to the whole current month. Day 1 comes from DAY_OF_MONTH = 1
     * and the last day from getActualMaximum, so a 30-day month gives day 01 to day 30 and a
     * leap-year February ends on 29.
     */
    private void setData() {
        String timeFormat = "yyyy-MM-dd";
        SimpleDateFormat format = new SimpleDateFormat(timeFormat);
        Calendar c = Calendar.getInstance();
        // Adding zero months leaves the calendar on the current month.
        c.add(Calendar.MONTH, 0);
        c.set(Calendar.DAY_OF_MONTH, 1);
        first = format.format(c.getTime());
        Calendar ca = Calendar.getInstance();
        ca.set(Calendar.DAY_OF_MONTH, ca.getActualMaximum(Calendar.DAY_OF_MONTH));
        last = format.format(ca.getTime());
        mSearchParam.date_type_min = first;
        mSearchParam.date_type_max = last;
        //是否接佣
        mSearchParam.is_commission = false;
    }


    @Override
    public void onRefresh() {
        // Without a network it swaps the refresh target to the no-wifi image and ends the spinner,
        // so no request starts.
        if (!OkHttpUtil.checkNet(mContext)) {
            nowifi.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            empty.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshView(nowifi);
            swipeRefreshLayout.refreshFinish();
            return;
        }
        // A pull refresh always restarts at page 1, and getBargainList clears mCurList for page 1.
        curPager = 1;
        // Options are loaded until one load succeeds. getOption1s then clears isFirst and requests
        // page 1 on its own.
        if(isFirst) {
            getOption1s();
        }else{
            getBargainList(1);
        }
    }
    /**
     * Fetches the common option bundle and builds the filter lists from it. It also sets the
     * default org and agent parameters, installs the tab adapters with '不限' preselected, and
     * finally requests page 1.
     */
    private void getOption1s() {

        if (!OkHttpUtil.checkNet(mContext)) {
            AlertToast("网络不可用");
            hideProgressDialog();
            return;
        }
        bargainRequest.getBargainCommon(BargainOptions.class, new OkHttpCallback<BargainOptions>() {
            @Override
            public void onResponse(HttpResponse<BargainOptions> httpResponse) {
                LogUtil.d("tracer", "response=" + httpResponse.response.code());
                // A 200 with no body ends the spinner but leaves isFirst true, so the next refresh
                // tries the options again.
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result == null) {
                        swipeRefreshLayout.refreshFinish();
                        return;
                    }
                    //common options
                    mCommonOptionss = httpResponse.result;
                    // The view_* flags control whether a field is visible and the select_* flags
                    // whether it can be clicked, so a field can be shown but not changed. The
                    // department row is hidden only when neither field is visible.
                    mOrgView.setVisibility(mCommonOptionss.view_department ? View.VISIBLE : View.GONE);
                    v_line.setVisibility(mCommonOptionss.view_department ? View.VISIBLE : View.GONE);
                    mAgentView.setVisibility(mCommonOptionss.view_agent ? View.VISIBLE : View.GONE);
                    if(mCommonOptionss.view_agent || mCommonOptionss.view_department ){
                        department.setVisibility(View.VISIBLE);
                    }else {
                        department.setVisibility(View.GONE);
                    }
                    mOrgView.setClickable(mCommonOptionss.select_department);
                    mAgentView.setClickable(mCommonOptionss.select_agent);
                    //筛选栏默认组织
                    if (mCommonOptionss.view_org != null) {
                        mOrgView.setText(mCommonOptionss.view_org.org_name);
                        // The agent field shows the signed-in user's name only when
                        // view_org.if_agent is set; otherwise it stays blank.
                        mAgentView.setText(mCommonOptionss.view_org.if_agent ? userInfo.getName() : null);
                        //用于本人筛选
                        orgIdForAgent = mCommonOptionss.view_org.org_ids;
                        //用于选择筛选默认组织
                        defaultOrgId = mCommonOptionss.view_org.org_ids;
                    }

                    // For an agent position the list is limited to the user's own id within the
                    // default orgs. Otherwise only the org filter is set, and agent_id keeps
                    // whatever value it already held.
                    if (mCommonOptionss.agent_position) {
                        mSearchParam.agent_id = "" + userInfo.getId();
                        mSearchParam.org_id = defaultOrgId;
                    } else {
                        mSearchParam.org_id = defaultOrgId;
                    }


                    //交易类型
                    mSaleTypelist.clear();
                    // Each list below gets its sentinel entry inside the loop, added only when the
                    // first server value arrives. A null or empty server array therefore leaves
                    // the list empty, and the matching field click does nothing. For example,
                    // server values ['A','B'] become ['不限','A','B'].
                    if (mCommonOptionss.bargain_type != null) {
                        for (BargainOptions.BargainTypeBean type : mCommonOptionss.bargain_type) {
                            if (mSaleTypelist.size() == 0) {
                                BaseObject sale = new BaseObject();
                                sale.name = "不限";
                                mSaleTypelist.add(sale);
                            }
                            BaseObject sale = new BaseObject();
                            sale.name = type.name;
                            mSaleTypelist.add(sale);
                        }
                    }

                    mFromTypeList.clear();
                    if (mCommonOptionss.come_from != null) {
                        for (String type : mCommonOptionss.come_from) {
                            if (mFromTypeList.size() == 0) {
                                BaseObject sale = new BaseObject();
                                sale.name = "不限";
                                mFromTypeList.add(sale);
                            }
                            BaseObject sale = new BaseObject();
                            sale.name = type;
                            mFromTypeList.add(sale);
                        }
                    }

                    //审核状态
                    mStatusTypelist.clear();
                    // Here, and in the lists below, the common block is read directly from the
                    // bundle.
                    if (mCommonOptionss.common.bargain_status != null) {
                        for (String type : mCommonOptionss.common.bargain_status) {
                            if (mStatusTypelist.size() == 0) {
                                BaseObject sale = new BaseObject();
                                sale.name = "不限";
                                mStatusTypelist.add(sale);
                            }
                            BaseObject sale = new BaseObject();
                            sale.name = type;
                            mStatusTypelist.add(sale);
                        }
                    }


                    //编号类型
                    mBargainCodeType.clear();
                    // The sentinel here is '编号类型', the same text getSearchInfo treats as 'no code
                    // type'.
                    if (mCommonOptionss.common.bargain_code_type != null) {
                        for (String type : mCommonOptionss.common.bargain_code_type) {
                            if (mBargainCodeType.size() == 0) {
                                BaseObject sale = new BaseObject();
                                sale.name = "编号类型";
                                mBargainCodeType.add(sale);
                            }
                            BaseObject sale = new BaseObject();
                            sale.name = type;
                            mBargainCodeType.add(sale);
                        }
                    }

                    //种类
                    mBargainArea.clear();
                    // The sentinel '所有' is the text getSearchInfo maps to a null bargain_area.
                    if (mCommonOptionss.common.bargain_area != null) {
                        for (String type : mCommonOptionss.common.bargain_area) {
                            if (mBargainArea.size() == 0) {
                                BaseObject sale = new BaseObject();
                                sale.name = "所有";
                                mBargainArea.add(sale);
                            }
                            BaseObject sale = new BaseObject();
                            sale.name = type;
                            mBargainArea.add(sale);
                        }
                    }

                    //交易类型
                    mBargainType.clear();
                    // '全部' is the text getSearchInfo maps to a null bargain_type.
                    if (mCommonOptionss.common.bargain_type != null) {
                        for (String type : mCommonOptionss.common.bargain_type) {
                            if (mBargainType.size() == 0) {
                                BaseObject sale = new BaseObject();
                                sale.name = "全部";
                                mBargainType.add(sale);
                            }
                            BaseObject sale = new BaseObject();
                            sale.name = type;
                            mBargainType.add(sale);
                        }
                    }

                    //日期
                    mBargainDateType.clear();
                    // initParamer1 relies on this layout: index 0 holds '不限' and index 1 holds the
                    // first server date type.
                    if (mCommonOptionss.common.bargain_date_type != null) {
                        for (String type : mCommonOptionss.common.bargain_date_type) {
                            if (mBargainDateType.size() == 0) {
                                BaseObject sale = new BaseObject();
                                sale.name = "不限";
                                mBargainDateType.add(sale);
                            }
                            BaseObject sale = new BaseObject();
                            sale.name = type;
                            mBargainDateType.add(sale);
                        }
                    }

                    //过户状态
                    mBargainTransferType.clear();
                    // Transfer status is single choice, and a tap applies it at once in
                    // onItemClick.
                    if (mCommonOptionss.common.warrant_status != null) {
                        for (String type : mCommonOptionss.common.warrant_status) {
                            if (mBargainTransferType.size() == 0) {
                                BaseObject sale = new BaseObject();
                                sale.name = "不限";
                                mBargainTransferType.add(sale);
                            }
                            BaseObject sale = new BaseObject();
                            sale.name = type;
                            mBargainTransferType.add(sale);
                        }
                    }

                    // Name/phone types keep the server key in alias, and onSelect stores that key
                    // as sponsor_type. The '不限' entry has a null alias, so choosing it clears the
                    // filter.
                    mNamePhoneTypes.clear();
                    if (mCommonOptionss.common.bargain_sponsor_type != null) {
                        for (BargainOptions.Common.BargainSponsorType type : mCommonOptionss.common.bargain_sponsor_type) {
                            if (mNamePhoneTypes.size() == 0) {
                                BaseObject sale = new BaseObject();
                                sale.name = "不限";
                                sale.alias = null;
                                mNamePhoneTypes.add(sale);
                            }
                            BaseObject sale = new BaseObject();
                            sale.name = type.name;
                            sale.alias = type.key;
                            mNamePhoneTypes.add(sale);
                        }
                    }


                    // New adapters are built on every successful load, each over the list just
                    // filled.
                    mSaleTypeAdapter = new ObjectMutiListAdapter(mContext, mSaleTypelist);
                    mStatusTypeAdapter = new ObjectMutiListAdapter(mContext, mStatusTypelist);
                    mTransferAdapter = new ObjectSingleListAdapter(mContext, mBargainTransferType);
                    mOnlyListAdapter = new OptionSingleListAdapter(BargainListActivity.this, mCommonOptionss.only_types);


                    mBargainTypeListView.setAdapter(mSaleTypeAdapter);
                    mBargainCheckListView.setAdapter(mStatusTypeAdapter);
                    mBargainTransferListView.setAdapter(mTransferAdapter);

                    // Preselects the first only_types entry, the same position resetSeachInfo
                    // returns to.
                    mOnlyListAdapter.updateUI(0);
                    mOnlyGrid.setAdapter(mOnlyListAdapter);

                    // Preselects '不限' as the committed type selection. selectOpitons is appended
                    // to here, and setmSelectedOptions copies it into the adapter.
                    for (int i = 0; i < mSaleTypelist.size(); i++) {
                        if(mSaleTypelist.get(i).name !=null && mSaleTypelist.get(i).name.equals("不限")){
                            selectOpitons.add(mSaleTypelist.get(i));
                            mSaleTypeAdapter.setmSelectedOptions(selectOpitons);
                            break;
                        }
                    }

                    for (int i = 0; i < mStatusTypelist.size(); i++) {
                        if(mStatusTypelist.get(i).name !=null && mStatusTypelist.get(i).name.equals("不限")){
                            selectOpitons_shenhe.add(mStatusTypelist.get(i));
                            mStatusTypeAdapter.setmSelectedOptions(selectOpitons_shenhe);
                            break;
                        }
                    }

                    // Transfer preselection stores a position in the single-choice adapter instead
                    // of a name list.
                    for (int i = 0; i < mBargainTransferType.size(); i++) {
                        if(mBargainTransferType.get(i).name !=null && mBargainTransferType.get(i).name.equals("不限")){
                            mTransferAdapter.updateUI(i);
                            break;
                        }

                    }
                    // isFirst is cleared before the list request, so later refreshes skip the
                    // option load.
                    isFirst = false;
                    // The date-type default is set only after mBargainDateType has been filled,
                    // because initParamer1 reads that list.
                    initParamer1();
                    getBargainList(1);



                } else {
                    swipeRefreshLayout.refreshFinish();
                    AlertToast("获取选项失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
                AlertToast("获取选项失败");
            }
        });



    }

    /**
     * Picks the default date type. With '不限' at index 0, index 1 is the first server value, so
     * ['不限','X','Y'] gives 'X'. With fewer than two entries, the fixed '签约日期' is used for both the
     * parameter and the label.
     */
    private void initParamer1() {
        if (mBargainDateType.size() >= 2) {
            mSearchParam.date_type = mBargainDateType.get(1).name;
        } else {
            mSearchParam.date_type = "签约日期";
        }
        if (bargainDateType != null) {
            if (mBargainDateType.size() >= 2) {
                bargainDateType.setText(mBargainDateType.get(1).name);
            } else {
                bargainDateType.setText("签约日期");
            }
        }

    }

    /**
     * Posts mSearchParam for the given page and merges the result into mCurList. Page 1 replaces
     * the list and later pages append to it.
     */
    private void getBargainList(final int pager) {
        // When the options grant none of these five rights, no request is made and the empty image
        // is shown.
        if(!mCommonOptionss.agent_position && !mCommonOptionss.view_department && !mCommonOptionss.view_agent && !mCommonOptionss.select_department && !mCommonOptionss.select_agent) {
            swipeRefreshLayout.refreshFinish();
            empty.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshView(empty);
            return;
        }

        // Without a network only the spinner is stopped; onRefresh and scrollBottomState show the
        // no-wifi image themselves.
        if (!OkHttpUtil.checkNet(mContext)) {
            swipeRefreshLayout.refreshFinish();
            return;
        }


        bargainRequest.postBargainList(pager, mSearchParam, GetBargainListResult.class, new OkHttpCallback<GetBargainListResult>() {
            @Override
            public void onResponse(HttpResponse<GetBargainListResult> httpResponse) {
                swipeRefreshLayout.refreshFinish();
                if (httpResponse.response.code() == 200) {

                    // Paging state comes from the response, not from the page that was asked for,
                    // so scrollBottomState always asks for the page after the server's current
                    // one.
                    curPager = httpResponse.result.meta.pagination.current_page;
                    totalPager = httpResponse.result.meta.pagination.total_pages;

                    // The pager argument, not curPager, decides whether to clear. A page-1 request
                    // therefore replaces the list even after curPager has moved on.
                    if(pager == 1){
                        mCurList.clear();
                    }

                    if(httpResponse.result.data != null){
                        mCurList.addAll(httpResponse.result.data);
                    }


                    // An empty merged list makes the empty image the refresh target. Otherwise the
                    // list is shown and becomes the target again.
                    if (mCurList.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        nowifi.setVisibility(View.GONE);
                        listview.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(empty);
                    } else {
                        empty.setVisibility(View.GONE);
                        nowifi.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        if (mCurAdapter == null) {
                            mCurAdapter = new BargainListAdapter(mContext, mCurList);
                            listview.setAdapter(mCurAdapter);
                        } else {
                            // The adapter normally already exists from init, so this branch hands
                            // it the same mCurList instance to redraw.
                            mCurAdapter.setDataSource(mCurList);
                        }
                        swipeRefreshLayout.setRefreshView(listview);
                    }

                } else {
                    // On a non-200 status the loading footer is removed and the server's message
                    // is shown.
                    listview.removefooterView();
                    AlertToast(httpResponse.result.message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
                listview.removefooterView();
                // Only that exact network message is shown as it is; any other IO failure gets the
                // generic text. The item operations below use the same rule.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():"获取数据失败");
            }
        });
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        mSelectorDialog.setSelectListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        listview.setOnItemClickListener(this);
        listview.setMyPullUpListViewCallBack(this);
        edHouse.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // isReset is a one-shot flag set by resetSeachInfo. The first listener that sees
                // it clears it and skips its query, so clearing the field does not reopen the
                // overlay.
                if(!isReset) {
                    if (hasFocus) {
                        // Focusing the field lists communities with an empty keyword.
                        getCommunities("");
                    }
                }else {
                    isReset = false;
                }
            }
        });
        edHouse.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Consumes the reset flag, so the text cleared by resetSeachInfo does not send a
                // query.
                if (isReset) {
                    isReset = false;
                    return;
                }
                String str = s.toString().trim();
                // Any edit drops the community id. Only picking an entry from the overlay sets it
                // again.
                communityId = -1;
                mSearchParam.community_id = null;
                if (TextUtils.isEmpty(str)) {
                    getCommunities(str);

                } else {
                    // Picking an overlay row puts that row's title into the field, which brings
                    // control here. When the text matches the adapter's picked row, no new query
                    // is sent, so the list the user picked from stays in place.
                    if (mCommunityAdapter != null) {
                        Community community = mCommunityAdapter.getPositionItem();
                        if (community != null && community.getTitle().equals(str)) {
                            return;
                        }
                    }
                    getCommunities(str);
                }
            }
        });


        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BargainListActivity.this, AddBargainActivity.class);
                startActivityForResult(intent, 100);
            }
        });

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.gv_only:
                mOnlyListAdapter.updateUI(position);
                break;
            case R.id.list:
                // Opens the detail screen with request code 0; onActivityResult reloads the list
                // when that screen returns result code 1.
                Intent intent = new Intent(this, DealDetailActivity.class);
                intent.putExtra("id", "" + mCurAdapter.getItem(position).id);
                startActivityForResult(intent, 0);
                break;
            case R.id.bargaintypeList:
                // Type and status taps only change the adapter's pending selection; their submit
                // buttons apply it.
                mSaleTypeAdapter.updateUI(position);
                break;

            case R.id.bargaincheckList:

                mStatusTypeAdapter.updateUI(position);
                break;

            case R.id.bargaintransferList:

                // Transfer status applies at once. The tab title becomes the chosen name, or goes
                // back to '过户状态' for the '不限' row, and then the menu closes and the list reloads.
                mTransferAdapter.updateUI(position);

                if (mTransferAdapter.getSelectedObject() != null) {
                    if (!mTransferAdapter.getSelectedObject().name.contains("不限")) {
                        mSearchParam.warrant_status = mTransferAdapter.getSelectedObject().name;
                        mFilterMenu.setTabText(mTransferAdapter.getSelectedObject().name);
                    } else {
                        mSearchParam.warrant_status = null;
                        mFilterMenu.setTabText("过户状态");
                    }
                } else {
                    mSearchParam.warrant_status = null;
                }
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();

                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.comfrom:
                // Selector fields open only after getOption1s has filled their list; before that a
                // tap does nothing.
                if(mFromTypeList != null && mFromTypeList.size() >0){
                    showSelectorDialog("来源",mFromTypeList,v);
                }
                break;

            case R.id.txt_agent:
                if (mCommonOptionss != null) {
                    Intent intent = new Intent(this, DepartmentAgentActivity.class);
                    ArrayList<String> orgIds = new ArrayList<>();
                    // The agent picker gets a copy of orgIdForAgent, so it is scoped to the org
                    // picked earlier, or to the defaults.
                    orgIds.addAll(orgIdForAgent);
                    intent.putStringArrayListExtra("org_id", orgIds);
                    startActivityForResult(intent, RESULT_FOR_AGENT);
                }
                break;
            case R.id.txt_jieyong:
                // The toggle's selected state and is_commission are flipped together. The new
                // value only affects the list after the next reload.
                if (txtJieYong.isSelected()) {
                    txtJieYong.setSelected(false);
                    mSearchParam.is_commission = false;
                } else {
                    txtJieYong.setSelected(true);
                    mSearchParam.is_commission = true;
                }
                break;

            case R.id.txt_yidong:
                if(txt_yidong.isSelected()) {
                    txt_yidong.setSelected(false);
                    mSearchParam.is_change = false;
                }else {
                    txt_yidong.setSelected(true);
                    mSearchParam.is_change = true;
                }
                break;
            case R.id.txt_confirm:
                // Confirm reads the remaining 'more' fields into mSearchParam, closes the menu and
                // reloads.
                getSearchInfo();
                break;
            case R.id.txt_reset:
                // Reset restores fields and parameters but does not reload, so the old results
                // stay on screen until confirm is pressed.
                resetSeachInfo();
                break;
            case R.id.submit:
                // Submit needs at least one selected name; with none, the menu stays open and
                // nothing changes. '不限' clears types, a single name becomes the tab title, and
                // several names show '多选'.
                if (mSaleTypeAdapter != null && mSaleTypeAdapter.getSelectedName().size() > 0) {
                    selectOpitons.clear();
                    // Copies the adapter's live list into selectOpitons, so onTabListener can put
                    // it back later.
                    selectOpitons.addAll(mSaleTypeAdapter.getmSelectedOptions());
                    if (mSaleTypeAdapter.getSelectedName().contains("不限")) {
                        mSearchParam.types = null;
                        mFilterMenu.setTabText("交易类型");
                    } else {
                        mSearchParam.types = mSaleTypeAdapter.getSelectedName();
                        if (mSaleTypeAdapter.getSelectedName().size() == 1) {
                            mFilterMenu.setTabText(mSaleTypeAdapter.getSelectedName().get(0));
                        } else {
                            mFilterMenu.setTabText("多选");
                        }
                    }
                    mFilterMenu.closeMenu();
                    swipeRefreshLayout.refresh();
                }
                break;
            case R.id.shenhe_submit:
                if (mStatusTypeAdapter != null && mStatusTypeAdapter.getSelectedName().size() > 0) {

                    selectOpitons_shenhe.clear();
                    selectOpitons_shenhe.addAll(mStatusTypeAdapter.getmSelectedOptions());

                    if (mStatusTypeAdapter.getSelectedName().contains("不限")) {
                        mSearchParam.status = null;
                        mFilterMenu.setTabText("审核状态");
                    } else {
                        mSearchParam.status = mStatusTypeAdapter.getSelectedName();
                        if (mStatusTypeAdapter.getSelectedName().size() == 1) {
                            mFilterMenu.setTabText(mStatusTypeAdapter.getSelectedName().get(0));
                        } else {
                            mFilterMenu.setTabText("多选");
                        }
                    }
                    mFilterMenu.closeMenu();
                    swipeRefreshLayout.refresh();
                }
                break;
            case R.id.bargain_type:
                if(mBargainType != null && mBargainType.size() >0) {
                    showSelectorDialog("交易",this.mBargainType,v);
                }
                break;
            case R.id.bargain_area:
                if(mBargainArea != null && mBargainArea.size() >0) {
                    showSelectorDialog("种类",this.mBargainArea,v);
                }
                break;

            case R.id.bargain_code_type:
                if(mBargainCodeType != null && mBargainCodeType.size() >0) {
                    showSelectorDialog("编号类型",this.mBargainCodeType,v);
                }
                break;
            case R.id.bargain_name_phone_type:
                if(mNamePhoneTypes != null && mNamePhoneTypes.size() >0) {
                    showSelectorDialog("类型",this.mNamePhoneTypes,v);
                }
                break;
            case R.id.bagain_data_type:
                if(mBargainDateType != null && mBargainDateType.size() >0) {
                    showSelectorDialog("日期",this.mBargainDateType,v);
                }
                break;
            case R.id.txt_sub_area:
                // The org picker needs view_org from the options. It receives the full default org
                // list, not the narrowed orgIdForAgent.
                if(mCommonOptionss != null && mCommonOptionss.view_org != null){
                    Intent orgIntent = new Intent(BargainListActivity.this,DepartmentActivity.class);
                    ArrayList<String> orgIds = new ArrayList<>();
                    orgIds.addAll(mCommonOptionss.view_org.org_ids);
                    orgIntent.putStringArrayListExtra("org_id",orgIds);
                    startActivityForResult(orgIntent,RESULT_FOR_ORG);
                }
                break;

            case R.id.txt_date_start:
                showTimePicker(v);

                break;

            case R.id.txt_date_end:
                showTimePicker(v);

                break;
            default:
                break;
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && mRefreshed) {
            swipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (OkHttpUtil.checkNet(mContext)) {
                        swipeRefreshLayout.refresh();
                    } else {
                        nowifi.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(nowifi);
                        swipeRefreshLayout.refreshFinish();
                    }
                }
            }, 50);

            mRefreshed = false;

        }

    }


    /**
     * 模糊查小区
     *
     * @param words
     */
    private void getCommunities(final String words) {

        // Always asks for page 1. The result is shown only while the more tab is open, and
        // failures are ignored, so the overlay keeps its previous contents.
        mDictionaryRequest.getCommunityList(1, words, GetCommunityListResult.class, new OkHttpCallback<GetCommunityListResult>() {
            @Override
            public void onResponse(HttpResponse<GetCommunityListResult> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    if (isSommunityWindow) {
                        showCommunityWindow(httpResponse.result.communities);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * Builds the overlay once and attaches it with addContentView. Later calls only swap its data
     * and make it visible again.
     */
    private void showCommunityWindow(List<Community> communities) {

        if (mCommunityView == null) {
            mCommunityView = getLayoutInflater().inflate(R.layout.dialog_community_search, null);
            mCommunityList = mCommunityView.findViewById(R.id.list_community);
            mCommunityListEmpty = mCommunityView.findViewById(R.id.empty);
            View blankView = mCommunityView.findViewById(R.id.view_blank);
            blankView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideCommunityWindow();
                }
            });

            mCommunityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // setPosition records the picked row, so the text watcher recognises the title
                    // it is about to receive.
                    Community community = mCommunityAdapter.getItem(position);
                    mCommunityAdapter.setPosition(position);
                    // setText fires the text watcher first, and that clears communityId and
                    // community_id. The assignments below run after it, so the picked id is kept.
                    edHouse.setText(community.getTitle());
                    edHouse.setSelection(community.getTitle().length());
                    communityId = community.getId();
                    mSearchParam.community_id = "" + communityId;
                    hideCommunityWindow();
                }
            });
            // Sizes the overlay from the field's window position at the first showing; the height
            // is not worked out again later.
            int[] loc = new int[2];
            edHouse.getLocationInWindow(loc);

            // 占满输入框下方的剩余高度
            int height = ScreenUtils.getScreenHeight(mContext) - loc[1] - edHouse.getHeight()
                    - DisplayUtil.dip2px(mContext, 8.0f) - 1;
            // Example: a screen height of 1920, field top 600, field height 100 and 8dp as 24 px
            // give 1920 - 600 - 100 - 24 - 1 = 1195 px. Bottom gravity then puts the overlay's top
            // a little below the field.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    height);
            params.gravity = Gravity.BOTTOM;
            addContentView(mCommunityView, params);
        }

        // A null or empty result shows the empty image in place of the list, but the overlay
        // itself is still shown.
        if (communities == null || communities.size() == 0) {
            mCommunityList.setVisibility(View.GONE);
            mCommunityListEmpty.setVisibility(View.VISIBLE);
        } else {
            mCommunityList.setVisibility(View.VISIBLE);
            mCommunityListEmpty.setVisibility(View.GONE);
            // The adapter is created on the first non-empty result and reused after that.
            if (mCommunityAdapter == null) {
                mCommunityAdapter = new CommunitySearchAdapter(mContext, communities);
                mCommunityList.setAdapter(mCommunityAdapter);
            } else {
                mCommunityAdapter.setDataSource(communities);
            }
        }
        mCommunityView.setVisibility(View.VISIBLE);
    }

    private void hideCommunityWindow() {
        // Closes the keyboard and drops focus before hiding, so the next focus on the field
        // queries again through the focus listener.
        dismissInputMethod();
        edHouse.clearFocus();
        if (mCommunityView != null) {
            mCommunityView.setVisibility(View.GONE);
        }

    }

    private void showSelectorDialog(String titile, List<? extends BaseObject> list, View v) {
        // Configures the shared dialog with a choice mode, a title and the options. The anchor
        // view goes along with them and comes back in onSelect, which uses it to tell the fields
        // apart.
        if (mSelectorDialog == null) {
            return;
        }
        int mode = 2;
        mSelectorDialog.setChoiceMode(mode);
        mSelectorDialog.setTitle(titile);
        mSelectorDialog.setOptionData(list, v);
    }

    /**
     * Returns true when dateStr1 falls on or before dateStr2, comparing the parsed yyyy-MM-dd
     * values. Equal days give true, so a one-day range is accepted. showTimePicker screens out
     * placeholder texts before calling it.
     */
    public static boolean isDate2Bigger(String dateStr1, String dateStr2) {
        boolean isBigger = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dt1 = null;
        Date dt2 = null;
        try {
            dt1 = sdf.parse(dateStr1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            dt2 = sdf.parse(dateStr2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (dt1.getTime() > dt2.getTime()) {
            isBigger = false;
        } else if (dt1.getTime() <= dt2.getTime()) {
            isBigger = true;
        }
        return isBigger;
    }

    /**
     * Opens a year-month-day picker spanning 70 years before now to 10 years after, and writes the
     * chosen day into the tapped TextView. A value that would put the end before the start is
     * refused.
     */
    private void showTimePicker(final View v) {
        Calendar cMin = Calendar.getInstance();
        cMin.add(Calendar.YEAR, -70);
        Calendar cMax = Calendar.getInstance();
        cMax.add(Calendar.YEAR, 10);
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        String timeString = "";

                        switch (v.getId()) {
                            case R.id.txt_date_end:
                                timeString = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));

                                // An empty or placeholder start skips the check. Otherwise an end
                                // before the start is refused with a toast, and the field keeps
                                // its old text.
                                if (!TextUtils.isEmpty(mStartTime.getText().toString()) &&
                                        !mStartTime.getText().toString().equals("开始时间") && !isDate2Bigger(mStartTime.getText().toString(), timeString)) {
                                    Toast.makeText(mContext, "结束时间必须大于等于开始时间", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // endTime is kept next to the label, but getSearchInfo reads the
                                // label text.
                                endTime = timeString;
                                ((TextView) v).setText(endTime);
                                break;
                            case R.id.txt_date_start:
                                timeString = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                // Mirror of the end check with the arguments swapped: the new
                                // start must not fall after the current end.
                                if (!TextUtils.isEmpty(mEndTime.getText().toString()) &&
                                        !mEndTime.getText().toString().equals("结束时间") && !isDate2Bigger(timeString, mEndTime.getText().toString())) {
                                    Toast.makeText(mContext, "结束时间必须大于等于开始时间", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                starTime = timeString;
                                ((TextView) v).setText(starTime);
                                break;
                        }
                    }
                })
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(false)
                .setMinMillseconds(cMin.getTimeInMillis())
                .setMaxMillseconds(cMax.getTimeInMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.apptheme))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(16)
                .build();

        mDialogAll.show(getSupportFragmentManager(), "mDialogAll");
    }

    /**
     * Returns the 'more' panel to its defaults. Fields read back from their text (type, area, date
     * type, dates, code) are reset on screen only and reach mSearchParam on the next confirm. The
     * toggles, community, sponsor, source and org/agent values are written to mSearchParam here.
     */
    private void resetSeachInfo() {

        mSelectOrgX = "";
        mSelectOrgId = "";

        mOrgView.setText(null);
        mAgentView.setText(null);

        // Both placeholder texts contain '时间', which getSearchInfo treats as 'no date bound'.
        // After a reset and confirm, the month range from setData is therefore dropped.
        mStartTime.setText("开始时间");
        mEndTime.setText("结束时间");
        etBargainCode.setText("");
        bargainDateType.setText("不限");
        if(mOnlyListAdapter != null) {
            mOnlyListAdapter.reSet();
            mOnlyListAdapter.updateUI(0);
        }

        mSearchParam.only_type = "不限";
        if(!TextUtils.isEmpty(location) && "tianjin".equals(location)){
            bargainType.setText("签约合同");
        }else {
            bargainType.setText("全部");
        }
        bargainArea.setText("所有");
        bargainCodeType.setText("编号类型");
        txtJieYong.setSelected(false);
        txt_yidong.setSelected(false);
        mSearchParam.is_commission = false;
        mSearchParam.is_change = false;

        // Set before setText, so the text watcher skips its query and the overlay stays closed.
        isReset = true;
        edHouse.setText("");
        edHouse.clearFocus();
        mSearchParam.community_id = null;

        bargainNamePhoneType.setText("不限");
        mSearchParam.sponsor_type = null;
        edBargainNamePhone.setText(null);
        mSearchParam.sponsor_value = null;

        mComeFrom.setText("不限");
        mSearchParam.come_from = null;

        //重置为默认组织和代理人信息
        if (mCommonOptionss != null && userInfo != null) {

            // Restores the default org filter. Agent positions get their own id back, other roles
            // have agent_id cleared, and the agent picker's scope returns to defaultOrgId.
            if (mCommonOptionss.agent_position) {
                mSearchParam.agent_id = "" + userInfo.getId();
                mSearchParam.org_id = defaultOrgId;
            } else {
                mSearchParam.org_id = defaultOrgId;
                mSearchParam.agent_id = null;
            }
            orgIdForAgent = defaultOrgId;

            // Both labels are blank after a reset, even though the org filter is back at its
            // default.
            mOrgView.setText(null);
            mAgentView.setText(null);
        }

    }

    /**
     * Turns the 'more' panel's displayed texts into mSearchParam values, mapping each sentinel
     * text to null. It then closes the menu and reloads.
     */
    private void getSearchInfo() {

        // Uses contains rather than equals, so any label that contains '全部' counts as unfiltered.
        if(!bargainType.getText().toString().trim().contains("全部")){
            mSearchParam.bargain_type = bargainType.getText().toString().trim();
        }else {
            mSearchParam.bargain_type = null;
        }

        //种类
        if (!bargainArea.getText().toString().trim().contains("所有")) {
            mSearchParam.bargain_area = bargainArea.getText().toString().trim();
        } else {
            mSearchParam.bargain_area = null;
        }

        //是否独家
        if (mOnlyListAdapter != null) {
            // only_type comes from the grid adapter's selected option. Until the options load, it
            // keeps the '不限' set in initFilter.
            mSearchParam.only_type = mOnlyListAdapter.getSelectedOption();
        }
        //日期
        if (bargainDateType.getText().toString().trim().equals("不限")) {
            // The date type '不限' clears date_type. Any other label, including the default from
            // initParamer1, is sent as it is.
            mSearchParam.date_type = null;
        } else {
            mSearchParam.date_type = bargainDateType.getText().toString().trim();
        }

        // Both bounds test for '时间', the part shared by the placeholders '开始时间' and '结束时间'. A real
        // yyyy-MM-dd value never contains it.
        if (!mStartTime.getText().toString().trim().contains("时间")) {
            mSearchParam.date_type_min = mStartTime.getText().toString().trim();
        } else {
            mSearchParam.date_type_min = null;
        }

        if (!mEndTime.getText().toString().trim().contains("时间")) {
            mSearchParam.date_type_max = mEndTime.getText().toString().trim();
        } else {
            mSearchParam.date_type_max = null;
        }
        // The code filter needs both a number and a real code type. If the number is filled in but
        // the type label is empty, code and uuid keep their previous values. With the placeholder
        // type, both are cleared.
        if (!TextUtils.isEmpty(etBargainCode.getText().toString().trim())) {
            if (!TextUtils.isEmpty(bargainCodeType.getText().toString().trim())) {
                if (bargainCodeType.getText().toString().trim().contains("编号类型")) {
                    mSearchParam.code = null;
                    mSearchParam.uuid = null;
                } else {
                    mSearchParam.code = bargainCodeType.getText().toString().trim();
                    mSearchParam.uuid = etBargainCode.getText().toString().trim();
                }

            }
        } else {
            mSearchParam.code = null;
            mSearchParam.uuid = null;
        }

        // The name/phone text is sent as sponsor_value; sponsor_type was already set in onSelect.
        if (!TextUtils.isEmpty(edBargainNamePhone.getText().toString().trim())) {
            mSearchParam.sponsor_value = edBargainNamePhone.getText().toString().trim();

        } else {
            mSearchParam.sponsor_value = null;
        }
        mFilterMenu.closeMenu();
        swipeRefreshLayout.refresh();


    }

    /**
     * Keeps at most the last two '/'-separated parts and joins them in reverse order. 'A/B/C'
     * gives 'C/B', 'A/B' gives 'B/A', and text without '/' comes back unchanged. 'A/' splits into
     * one part and gives 'A'.
     */
    private String initOrgName(String orgname) {
        if (orgname.contains("/")) {
            String[] orgs = orgname.split("/");
            int count = 0;
            String orgss = "";
            if (orgs.length > 2) {
                for (int i = orgs.length - 1; i >= 0; i--) {
                    count++;
                    // Stops at the second part from the end, so a longer path never contributes
                    // more than two names.
                    if (count == 2) {
                        orgss += orgs[i];
                        return orgss;
                    }
                    orgss += orgs[i] + "/";
                }
            } else {
                for (int i = orgs.length - 1; i >= 0; i--) {
                    if(i == 0){
                        orgss += orgs[i];
                    }else {
                        orgss += orgs[i] + "/";
                    }

                }
            }

            return orgss;
        }
        return orgname;
    }


    /**
     * 重新打开判断是否刷新
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 is the detail screen, and result code 1 from it reloads the list.
        if (requestCode == 0 && resultCode == 1) {
            swipeRefreshLayout.refresh();
        }
        // An org pick replaces org_id with that single id and clears the agent. It also narrows
        // orgIdForAgent to the same list, so a later agent pick stays inside that org. Neither
        // pick reloads; both take effect on the next confirm or refresh.
        if(requestCode == RESULT_FOR_ORG){
            if(data == null){
                return;
            }
            mSearchParam.org_id = new ArrayList<>();
            mSearchParam.org_id.add(data.getStringExtra("org_id"));

            //用于本人筛选
            orgIdForAgent = mSearchParam.org_id;
            mSearchParam.agent_id = null;

            mOrgView.setText(data.getStringExtra("org_name"));
            mAgentView.setText(null);
        }else {
            if(requestCode == RESULT_FOR_AGENT){
                if(data == null){
                    return;
                }
                // An agent pick sets both agent_id and its org, which overwrites any earlier org
                // pick.
                mSearchParam.org_id = new ArrayList<>();
                mSearchParam.agent_id = data.getStringExtra("id");
                mSearchParam.org_id.add(data.getStringExtra("org_id"));

                mOrgView.setText(data.getStringExtra("org_name"));
                mAgentView.setText(data.getStringExtra("name"));

            }
        }
    }


    @Override
    public void onSelect(List<BaseObject> result,View v,int choiceMode) {
        // The first result's name becomes the anchor's text. Two anchors also write a parameter at
        // once; the others are read back from their text in getSearchInfo.
        if(v instanceof TextView) {
            ((TextView) v).setText(result.get(0).name);
        }
        switch (v.getId()){
            case R.id.bargain_name_phone_type:
                mSearchParam.sponsor_type = result.get(0).alias;
                break;
            case R.id.comfrom:
                // '不限'.contains(name) is true for '不限' itself, and that case means no source
                // filter.
                if (!"不限".contains(result.get(0).name)) {
                    mSearchParam.come_from = result.get(0).name;
                } else {
                    mSearchParam.come_from = null;
                }
                break;
        }

    }
    private void showTibaoDialog(final int pos) {
        // Asks for confirmation before tibao; the cancel button only closes the dialog.
        showDialog( "温馨提示", "确定退单吗？", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                tibao(pos);
            }
        }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                }, true);
    }
    private void showRefuseDialog(final int pos) {
        // Same confirmation pattern as above, leading to refuseo.
        showDialog( "温馨提示", "确定退单吗？", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                refuseo(pos);
            }
        }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                }, true);
    }

    private void showDeleteDialog(final int pos) {
        // Same confirmation pattern, leading to deleteo.
        showDialog( "温馨提示", "确定删除吗？", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteo(pos);
            }
        }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                }, true);
    }

    private void showUnpproveDialog(final int pos) {
        // Same confirmation pattern, leading to unpaproveo.
        showDialog( "温馨提示", "确定反审吗？", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                unpaproveo(pos);
            }
        }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                }, true);
    }

    private void showConfirmDialog(final int pos) {
        // Same confirmation pattern, leading to confirmo.
        showDialog( "温馨提示", "确定确认吗？", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                confirmo(pos);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        }, true);
    }

    private void confirmo(int pos) {
        // Sends the 'confirm' operation for the record at pos in mCurList. A 200 response whose
        // body carries code 1000 reloads the list; any other body only shows its message.
        showProgressDialog();
        bargainRequest.operateBargain(mCurList.get(pos).id, "confirm", BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                if (httpResponse == null || httpResponse.response == null) {
                    return;
                }
                if (httpResponse.response.code() == 200) {

                    if (httpResponse.result == null) {
                        return;
                    }
                    AlertToast(httpResponse.result.message);
                    LogUtil.d("tracer", "code=" + httpResponse.result.code);
                    if (httpResponse.result.code == 1000) {
                        swipeRefreshLayout.refresh();
                    }
                } else {
                    AlertToast("操作失败");
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():"操作失败");
            }
        });
    }

    private void approveo(int pos) {

        // Builds a ConfirmStatus from the four approval check boxes and posts it with the record
        // id. The reply is handled as in confirmo.
        ConfirmStatus confirmStatus = new ConfirmStatus();
        confirmStatus.is_source = housetatus.isChecked();
        confirmStatus.is_client = clientstatus.isChecked();
        confirmStatus.source_update_info = houseinfo.isChecked();
        confirmStatus.client_update_info = clientinfo.isChecked();
        showProgressDialog();
        bargainRequest.approveBargain(mCurList.get(pos).id, confirmStatus, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                if (httpResponse == null || httpResponse.response == null) {
                    return;
                }
                if (httpResponse.response.code() == 200) {

                    if (httpResponse.result == null) {
                        return;
                    }
                    AlertToast(httpResponse.result.message);
                    LogUtil.d("tracer", "code=" + httpResponse.result.code);
                    if (httpResponse.result.code == 1000) {
                        swipeRefreshLayout.refresh();
                    }
                } else {
                    AlertToast("操作失败");
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():"操作失败");
            }
        });
    }

    private void refuseo(int pos) {
        // Same flow as confirmo, with the 'cancel' operation.
        showProgressDialog();
        bargainRequest.operateBargain(mCurList.get(pos).id, "cancel", BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                if (httpResponse == null || httpResponse.response == null) {
                    return;
                }
                if (httpResponse.response.code() == 200) {

                    if (httpResponse.result == null) {
                        return;
                    }
                    AlertToast(httpResponse.result.message);
                    LogUtil.d("tracer", "code=" + httpResponse.result.code);
                    if (httpResponse.result.code == 1000) {
                        swipeRefreshLayout.refresh();
                    }
                } else {
                    AlertToast("操作失败");
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():"操作失败");
            }
        });
    }

    private void deleteo(int pos) {
        // Same flow as confirmo, with the 'delete' operation and without the code log line.
        showProgressDialog();
        bargainRequest.operateBargain(mCurList.get(pos).id, "delete", BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                if (httpResponse == null || httpResponse.response == null) {
                    return;
                }
                if (httpResponse.response.code() == 200) {

                    if (httpResponse.result == null) {
                        return;
                    }
                    AlertToast(httpResponse.result.message);
                    if (httpResponse.result.code == 1000) {
                        swipeRefreshLayout.refresh();
                    }
                } else {
                    AlertToast("操作失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():"操作失败");
            }
        });
    }

    private void unpaproveo(int pos) {
        // Same flow as confirmo, with the 'reapprove' operation.
        showProgressDialog();
        bargainRequest.operateBargain(mCurList.get(pos).id, "reapprove", BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                if (httpResponse == null || httpResponse.response == null) {
                    return;
                }
                if (httpResponse.response.code() == 200) {

                    if (httpResponse.result == null) {
                        return;
                    }
                    AlertToast(httpResponse.result.message);
                    LogUtil.d("tracer", "code=" + httpResponse.result.code);
                    if (httpResponse.result.code == 1000) {
                        swipeRefreshLayout.refresh();
                    }
                } else {
                    AlertToast("操作失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():"操作失败");
            }
        });
    }
    private void tibao(int pos) {
        // Sends 'reapprove', the same operation string unpaproveo uses, and handles the reply the
        // same way.
        showProgressDialog();
        bargainRequest.operateBargain(mCurList.get(pos).id, "reapprove", BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                if (httpResponse == null || httpResponse.response == null) {
                    return;
                }
                if (httpResponse.response.code() == 200) {

                    if (httpResponse.result == null) {
                        return;
                    }
                    AlertToast(httpResponse.result.message);
                    LogUtil.d("tracer", "code=" + httpResponse.result.code);
                    if (httpResponse.result.code == 1000) {
                        swipeRefreshLayout.refresh();
                    }
                } else {
                    AlertToast("操作失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():"操作失败");
            }
        });
    }


    /**
     * This runs whenever a tab is opened or switched. The type and status adapters are put back to
     * their last submitted selections, so unsubmitted taps are thrown away.
     */
    @Override
    public void onTabListener() {
        if (mSaleTypeAdapter != null) {
            mSaleTypeAdapter.setmSelectedOptions(selectOpitons);
        }
        if (mStatusTypeAdapter != null) {
            mStatusTypeAdapter.setmSelectedOptions(selectOpitons_shenhe);
        }
        // Position 3 is the 'more' panel, the only one that holds the house field, so search
        // results may open the overlay only there.
        if (mFilterMenu.getCurrentTabPosition() != 3) {
            isSommunityWindow = false;

        } else {
            isSommunityWindow = true;
        }
        LogUtil.e("-----", "" + mFilterMenu.getCurrentTabPosition());
        // Any tab change hides the overlay.
        hideCommunityWindow();
    }

    @Override
    public void scrollBottomState() {
        // Without a network the list is replaced by the no-wifi image and no request is made.
        if (!OkHttpUtil.checkNet(mContext)) {
            nowifi.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            empty.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshView(nowifi);
            return;
        }
        if (curPager >= totalPager) {
            listview.setFinishFooter();

        } else {
            listview.setResetFooter();
            getBargainList(curPager + 1);
        }
    }

    /**
     * Rewrites a server time as yyyy-MM-dd. parse reads only the leading date, so a value with a
     * trailing time keeps just its day. Null or unparseable input gives an empty string.
     */
    private String formTime(String time) {
        if (time == null) {
            return "";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        return simpleDateFormat.format(date);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mSearchWindow != null && mSearchWindow.isShowing()) {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Single-choice list that remembers one position, -1 for none, and highlights that row with a
     * check mark.
     */
    public class ObjectSingleListAdapter extends BaseListAdapter<BaseObject> {
        private int mPosition = -1;

        public ObjectSingleListAdapter(Context context, List<BaseObject> datas) {
            super(context, datas);
        }

        public BaseObject getSelectedObject() {
            // Returns the item at the stored position, or null when nothing is chosen or the data
            // is empty.
            if (mPosition >= 0 && mDatas != null && mDatas.size() != 0) {
                return mDatas.get(mPosition);
            }
            return null;
        }

        @Override
        public void updateUI(int position) {
            mPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public void setDataSource(List<BaseObject> datas) {
            // New data drops the selection, since the old position may not match the new rows.
            mPosition = -1;
            super.setDataSource(datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(BargainListActivity.this)
                        .inflate(R.layout.adapter_bargain_setting, parent, false);
                viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
                viewHolder.tv_check = convertView.findViewById(R.id.tv_check);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_name.setText(mDatas.get(position).name);
            if (position == mPosition) {
                viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
                viewHolder.tv_check.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.blackfont_3));
                viewHolder.tv_check.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_check;
            TextView tv_name;
        }
    }

    /**
     * Multi-choice list holding the pending selection that submit copies out and onTabListener
     * overwrites. It stores BaseObject items but compares them by name.
     */
    public class ObjectMutiListAdapter extends BaseListAdapter<BaseObject> {
        private List<BaseObject> mSelectedOptions = new ArrayList<>();
        private int mPosition = -1;

        public ObjectMutiListAdapter(Context context, List<BaseObject> datas) {
            super(context, datas);
        }

        public BaseObject getSelectedObject() {
            if (mPosition >= 0 && mDatas != null && mDatas.size() != 0) {
                return mDatas.get(mPosition);
            }
            return null;
        }

        /**
         * Builds a new name list on each call, and submit stores that list directly in
         * mSearchParam.types or status.
         */
        private List<String> getSelectedName() {
            List<String> selectedName = new ArrayList<>();
            for (BaseObject baseObject : mSelectedOptions) {
                selectedName.add(baseObject.name);
            }
            return selectedName;
        }

        /**
         * Returns the live list, so callers copy it, as submit does with addAll, instead of
         * keeping the reference.
         */
        private List<BaseObject> getmSelectedOptions() {
            return mSelectedOptions;
        }

        /**
         * Copies the given options in, so later changes inside the adapter do not touch the
         * caller's list.
         */
        private void setmSelectedOptions(List<BaseObject> options) {
            mSelectedOptions.clear();
            mSelectedOptions.addAll(options);
            notifyDataSetChanged();
        }

        @Override
        public void updateUI(int position) {
            // Positions past the end are ignored, and -1 clears the whole selection.
            if (position > mDatas.size() - 1) {
                return;
            }
            if (position == -1) {
                mSelectedOptions.clear();
            } else {
                BaseObject option = mDatas.get(position);
                // "不限" 与其他选项互斥
                if ("不限".contains(option.name)) {
                    LogUtil.e("---", "===");
                    mSelectedOptions.clear();
                    mSelectedOptions.add(option);
                } else {
                    // Example: with ['不限'] selected, tapping 'A' clears it and gives ['A'].
                    // Tapping 'A' again removes it and leaves an empty selection, which submit
                    // ignores.
                    if (getSelectedName().contains("不限")) {
                        mSelectedOptions.clear();
                    }
                    if (!getSelectedName().contains(option.name)) {
                        mSelectedOptions.add(option);
                    } else {
                        mSelectedOptions.remove(option);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public void setDataSource(List<BaseObject> datas) {
            mPosition = -1;
            super.setDataSource(datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(BargainListActivity.this)
                        .inflate(R.layout.adapter_bargain_setting, parent, false);
                viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
                viewHolder.tv_check = convertView.findViewById(R.id.tv_check);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            BaseObject object = mDatas.get(position);
            // A row is checked when its name is in the selection, so rows with the same name light
            // up together.
            if (getSelectedName().contains(object.name)) {
                viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
                viewHolder.tv_check.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.blackfont_3));
                viewHolder.tv_check.setVisibility(View.INVISIBLE);
            }
            viewHolder.tv_name.setText(object.name);
            return convertView;
        }

        class ViewHolder {
            TextView tv_check;
            TextView tv_name;
        }
    }

    /**
     * Renders one bargain record per row from item_bargain_list1. The labels depend on the record
     * type ('买卖', '租赁' or other) and the colours on its status text.
     */
    class BargainListAdapter extends BaseListAdapter<GetBargainListResult.Data> {
        ViewHolder viewHolder;
        private boolean isSure = true;
        private Drawable checkedDrawable;

        public BargainListAdapter(Context context, List<GetBargainListResult.Data> mDatas) {
            super(context, mDatas);
        }

        @Override
        public void updateUI(int position) {

        }

        public void setSure(boolean sure) {
            isSure = sure;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call and convertView is not reused, so no state
            // carries over between rows. viewHolder only holds the latest row's views.
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_bargain_list1, null);
            viewHolder = new ViewHolder();
            x.view().inject(viewHolder, itemView);
            itemView.setTag(viewHolder);
            // The two commission captions come from the option bundle's bargain_performance
            // ratios, matched by category.
            for(int i =0;i<mCommonOptionss.bargain_performance.size();i++){
                if("预计业绩".equals(mCommonOptionss.bargain_performance.get(i).category)){
                    viewHolder.hint_performance.setText(mCommonOptionss.bargain_performance.get(i).ratio+"：");
                }
                if("应收业绩".equals(mCommonOptionss.bargain_performance.get(i).category)){
                    viewHolder.hint_receive_performance.setText(mCommonOptionss.bargain_performance.get(i).ratio+"：");
                }
            }

            viewHolder.status.setText(mDatas.get(position).status);
            viewHolder.bargainMan.setText(mDatas.get(position).org_name);
            if ("离职".equals(mDatas.get(position).agent_status)){
                viewHolder.bargainManStatus.setVisibility(View.VISIBLE);
                viewHolder.bargainManStatus.setText("[离职]");
            }else{
                viewHolder.bargainManStatus.setVisibility(View.GONE);
            }
            viewHolder.bargainNum.setText(mDatas.get(position).agreement_no);
            // setCompoundDrawables uses the drawable's current bounds, so the bounds are set to
            // its minimum size first. Expired leases and other lease states get different colours
            // and icons.
            if (!TextUtils.isEmpty(mDatas.get(position).lease_status)){
                if ("已到期".equals(mDatas.get(position).lease_status)){
                    viewHolder.tixing.setText(mDatas.get(position).lease_status);
                    viewHolder.tixing.setTextColor(getResources().getColor(R.color.guoqi));
                    Drawable drawable = getResources().getDrawable(R.mipmap.yidaoqi);
                    checkedDrawable = drawable;
                    checkedDrawable.setBounds(0, 0, checkedDrawable.getMinimumWidth(), checkedDrawable.getMinimumHeight());
                    viewHolder.tixing.setCompoundDrawables(checkedDrawable, null, null, null);
                }else {
                    viewHolder.tixing.setText(mDatas.get(position).lease_status);
                    viewHolder.tixing.setTextColor(getResources().getColor(R.color.jjguoqi));
                    Drawable drawable = getResources().getDrawable(R.mipmap.daoqi);
                    checkedDrawable = drawable;
                    checkedDrawable.setBounds(0, 0, checkedDrawable.getMinimumWidth(), checkedDrawable.getMinimumHeight());
                    viewHolder.tixing.setCompoundDrawables(checkedDrawable, null, null, null);
                }
            }else{
                viewHolder.tixing.setText("");
            }

            // Sale rows show transfer status and transfer date. Rental rows show the confirmation
            // state and the start-to-stop range. Other types show warrant status and warrant end
            // date.
            if (mDatas.get(position).type != null) {
                if (mDatas.get(position).type.equals("买卖")){
                    if (mDatas.get(position).warrant.warrant_status!=null){
                        viewHolder.time.setText(mDatas.get(position).warrant.warrant_status);
                    }else {
                        viewHolder.time.setText("");
                    }
                    viewHolder.line3.setVisibility(View.VISIBLE);
                    if (mDatas.get(position).fixtured_at!=null) {
                        viewHolder.qian_data.setText(formTime(mDatas.get(position).fixtured_at));
                    }else{
                        viewHolder.qian_data.setText("");
                    }
                    viewHolder.line2.setVisibility(View.VISIBLE);
                    viewHolder.hintTime.setText("过户状态：");
                    viewHolder.dealType.setText(mDatas.get(position).type);
                    viewHolder.hintBargainTime.setText("过户日期：");
                    if (mDatas.get(position).closed_at!= null){
                        if(!TextUtils.isEmpty(mDatas.get(position).closed_at)) {
                            viewHolder.bargainTime.setText(mDatas.get(position).closed_at);
                        }else {
                            viewHolder.bargainTime.setText("");
                        }

                    }else {
                        viewHolder.bargainTime.setText("");
                    }
                    viewHolder.dealType.setText(mDatas.get(position).type);
                    viewHolder.bargainPrice.setText(mDatas.get(position).rated_price + "元");
                }else if (mDatas.get(position).type.equals("租赁")){
                    viewHolder.line2.setVisibility(View.VISIBLE);
                    if (mDatas.get(position).is_pass!=null){
                        if ("已通过".contains(mDatas.get(position).is_pass)) {
                            viewHolder.csure_data.setText("已确认");
                            viewHolder.csure_data.setTextColor(getResources().getColor(R.color.track_DH));
                        } else if ("未通过".contains(mDatas.get(position).is_pass)) {
                            viewHolder.csure_data.setText("未确认");
                            viewHolder.csure_data.setTextColor(getResources().getColor(R.color.trail_add_client));
                        }
                    }
                    viewHolder.line3.setVisibility(View.VISIBLE);
                    if (mDatas.get(position).fixtured_at!=null) {
                        viewHolder.qian_data.setText(formTime(mDatas.get(position).fixtured_at));
                    }else{
                        viewHolder.qian_data.setText("");
                    }
                    viewHolder.hintTime.setText("出租日期：");
                    // Each end of the range goes through formTime, so a missing date shows as
                    // empty on its side of '至'.
                    viewHolder.time.setText(formTime(mDatas.get(position).start_at) + "至" + formTime(mDatas.get(position).stop_at));
                    viewHolder.dealType.setText(mDatas.get(position).type);
                    viewHolder.bargainPrice.setText(mDatas.get(position).rated_price + "元/月");
                }else {
                    viewHolder.hintTime.setText("过户状态：");
                    if (mDatas.get(position).warrant != null && mDatas.get(position).warrant.warrant_status != null){
                        viewHolder.time.setText(mDatas.get(position).warrant.warrant_status);
                    }else {
                        viewHolder.time.setText("");
                    }
                    if (mDatas.get(position).warrant == null || mDatas.get(position).warrant.warrant_end_at==null || mDatas.get(position).warrant.warrant_end_at.equals("")){
                        viewHolder.bargainTime.setText("");
                    }else {
                        if(!TextUtils.isEmpty(mDatas.get(position).warrant.warrant_end_at)) {
                            viewHolder.bargainTime.setText(mDatas.get(position).warrant.warrant_end_at);
                        }else {
                            viewHolder.bargainTime.setText("");
                        }
                    }
                    viewHolder.line3.setVisibility(View.VISIBLE);
                    if (mDatas.get(position).fixtured_at !=null ){
                        viewHolder.qian_data.setText(formTime(mDatas.get(position).fixtured_at));
                    }else{
                        viewHolder.qian_data.setText("");
                    }
                    viewHolder.dealType.setText(mDatas.get(position).type);
                    viewHolder.bargainPrice.setText(mDatas.get(position).rated_price + "元");
                }
            }

            // The status checks run one after another using contains, so a status that matches
            // several keywords takes the colour of the last match.
            if (mDatas.get(position).status != null){

                if (mDatas.get(position).status.contains("退单")){
                    viewHolder.status.setText(mDatas.get(position).status);
                    viewHolder.status.setTextColor(getResources().getColor(R.color.redfont1));
                }
                if (mDatas.get(position).status.contains("已审核")){
                    viewHolder.status.setText(mDatas.get(position).status);
                    viewHolder.status.setTextColor(getResources().getColor(R.color.wb_green));
                }
                if (mDatas.get(position).status.contains("未提报")){
                    viewHolder.status.setText(mDatas.get(position).status);
                    viewHolder.status.setTextColor(getResources().getColor(R.color.weishenhe));
                }
                if (mDatas.get(position).status.contains("已提报")){
                    viewHolder.status.setText(mDatas.get(position).status);
                    viewHolder.status.setTextColor(getResources().getColor(R.color.yishenhe));
                }
                // For rental and non-rental types alike, '已通过' and '未通过' are turned into the same
                // confirmed or unconfirmed label and colour.
                if (mDatas.get(position).is_pass !=null){
                    if (mDatas.get(position).status.contains("未审核") && "已通过".contains(mDatas.get(position).is_pass)) {
                        viewHolder.status.setText(mDatas.get(position).status);
                        viewHolder.status.setTextColor(getResources().getColor(R.color.weishenhe));
                    }
                    if (mDatas.get(position).status.contains("未审核") && "未通过".contains(mDatas.get(position).is_pass)) {
                        viewHolder.status.setText(mDatas.get(position).status);
                        viewHolder.status.setTextColor(getResources().getColor(R.color.weishenhe));
                    }

                    if (mDatas.get(position).type != null) {
                        if (mDatas.get(position).type.equals("租赁")){
                            if ("已通过".contains(mDatas.get(position).is_pass)) {
                                viewHolder.csure_data.setText("已确认");
                                viewHolder.csure_data.setTextColor(getResources().getColor(R.color.track_DH));
                            } else if ("未通过".contains(mDatas.get(position).is_pass)) {
                                viewHolder.csure_data.setText("未确认");
                                viewHolder.csure_data.setTextColor(getResources().getColor(R.color.trail_add_client));
                            }
                        }else {
                            if ("已通过".contains(mDatas.get(position).is_pass)) {
                                viewHolder.csure_data.setText("已确认");
                                viewHolder.csure_data.setTextColor(getResources().getColor(R.color.track_DH));
                            } else if ("未通过".contains(mDatas.get(position).is_pass)) {
                                viewHolder.csure_data.setText("未确认");
                                viewHolder.csure_data.setTextColor(getResources().getColor(R.color.trail_add_client));
                            }
                        }
                    }
                }
            }else {
                viewHolder.status.setText("");
            }

            viewHolder.performance.setText(mDatas.get(position).paid_commission+"元");
            viewHolder.receivePerformance.setText(mDatas.get(position).receivable_commission+"元");
            viewHolder.title.setText(mDatas.get(position).community);

            return itemView;
        }

        /**
         * Fields filled by xUtils injection from the row view in getView.
         */
        class ViewHolder {
            @ViewInject(R.id.bargain_manstatus)
            TextView bargainManStatus;
            @ViewInject(R.id.txt_performance)
            TextView performance;
            @ViewInject(R.id.receive_performance)
            TextView receivePerformance;
            @ViewInject(R.id.title)
            TextView title;
            @ViewInject(R.id.txt_bargain_num)
            TextView bargainNum;
            @ViewInject(R.id.current_status)
            TextView status;
            @ViewInject(R.id.bargain_man)
            TextView bargainMan;
            @ViewInject(R.id.time)
            TextView time;
            @ViewInject(R.id.hint_time)
            TextView hintTime;
            @ViewInject(R.id.hint_bargain_time)
            TextView hintBargainTime;
            @ViewInject(R.id.bargain_time)
            TextView bargainTime;
            @ViewInject(R.id.bargain_price)
            TextView bargainPrice;
            @ViewInject(R.id.csure_data)
            TextView csure_data;
            @ViewInject(R.id.qian_data)
            TextView qian_data;
            @ViewInject(R.id.line2)
            LinearLayout line2;
            @ViewInject(R.id.line3)
            LinearLayout line3;
            @ViewInject(R.id.deal_type)
            TextView dealType;
            @ViewInject(R.id.tixing)
            TextView tixing;
            @ViewInject(R.id.hint_performance)
            TextView hint_performance;
            @ViewInject(R.id.hint_receive_performance)
            TextView hint_receive_performance;

        }

    }

}
