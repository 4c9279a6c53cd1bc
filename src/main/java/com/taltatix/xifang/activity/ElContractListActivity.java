/*
 * Shows a paged, pull-to-refresh list of electronic contracts under a three-tab drop-down filter:
 * contract type, contract status, and a search panel. The first refresh fetches an
 * options/permission object. That object decides which org and agent controls appear, whether the
 * "新增" button shows, and which contract types are offered, and only then is page 1 loaded. Later
 * refreshes reload page 1 directly, and scrolling to the bottom loads the next page until the
 * server's total is reached. Tab picks, dialog picks, text edits and results from the department
 * and agent picker screens all write into one shared ContractSearchParamer, which every list
 * request sends.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.adapter.CommunitySearchAdapter;
import com.taltatix.xifang.adapter.OptionSingleListAdapter;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.ContractListResult;
import com.taltatix.xifang.entity.ContractOptions;
import com.taltatix.xifang.entity.ContractSearchParamer;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.BarginRequest;
import com.taltatix.xifang.http.DictionaryRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.SettingNetRequest;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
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
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The activity is its own listener for pull-to-refresh, pull-up paging, clicks, item clicks,
 * selector-dialog picks and tab clicks. Handlers that serve several views tell them apart by view
 * id.
 */
public class ElContractListActivity extends BaseActivity implements
        MyPullUpListView.MyPullUpListViewCallBack,
        PullToRefreshLayout.OnRefreshListener,
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        ValuePairSelectorDialog.OnSelectListener, DropDownMenuBargain.onTabClickListener {
    /**
     * 下拉刷新
     */
    @ViewInject(R.id.refresh_layout)
    private PullToRefreshLayout swipeRefreshLayout;
    /**
     * The list, the empty image and the no-network image take turns: each branch that changes the
     * screen makes one of them the refresh layout's refresh view.
     */
    @ViewInject(R.id.list)
    private MyPullUpListView listview;
    @ViewInject(R.id.empty)
    private ImageView empty;
    @ViewInject(R.id.nowifi)
    private ImageView nowifi;
    @ViewInject(R.id.staus_title)
    private View statusTitile;

    private DictionaryRequest mDictionaryRequest;
    private TrackRequest trackRequest;
    private BarginRequest bargainRequest;
    private SettingNetRequest settingNetRequest;
    /**
     * Tab titles in display order. They must line up with the order in which initFilter adds the
     * panels: type list, status list, search panel.
     */
    private String[] mFilterHeader = {"类型", "合同状态", "筛选"};
    @ViewInject(R.id.filter_menu)
    private DropDownMenuBargain mFilterMenu;
    private List<BaseObject> mSaleTypelist = new ArrayList<>();
    private List<BaseObject> mStatusTypelist = new ArrayList<>();
    /**
     * Fixed status choices built in initFilter, with "不限" at index 0. A chosen name is sent as-is
     * as the status filter.
     */
    private List<BaseObject> mContractStatus = new ArrayList<>();
    /**
     * Fixed choices for the bhlx dialog; the picked name becomes mSearchParam.type.
     */
    private List<BaseObject> mContractType = new ArrayList<>();

    /**
     * Single query object shared by every filter control and sent with every list request. Changes
     * made in the search panel only take effect on the next refresh.
     */
    private ContractSearchParamer mSearchParam;

    /**
     * Page last received. It is overwritten with the server's currentPage on each response and set
     * back to 1 when a refresh starts.
     */
    private int curPager = 1;
    /**
     * Created on the first non-empty result; later results only swap its data source.
     */
    private ContractListAdapter mCurAdapter;
    /**
     * Rows accumulated across pages. It is cleared when page 1 arrives, so a refresh replaces the
     * list and paging appends to it.
     */
    private List<ContractListResult.Data> mCurList = new ArrayList<>();

    private ValuePairSelectorDialog mSelectorDialog;
    /**
     * Single-choice adapters for the type and status tabs. The type adapter is only created once
     * the options response supplies the types.
     */
    private ObjectSingleListAdapter mContractTypeAdapter,mContractStatusAdapter;
    private ObjectMutiListAdapter mSaleTypeAdapter, mStatusTypeAdapter;
    private Boolean isTab = false;
    private TextView mStartTime;
    private TextView mEndTime;
    private String starTime, endTime;
    private TextView mOrgView, mAgentView, mComeFrom;
    private String first, last;
    private TextView bhlx;
    private String location;
    private String orgname;
    private UserInfo userInfo;
    private ClearEditText edBargainNamePhone, edHouse, lxbj;
    private View view_blank,v_line;
    /**
     * Total page count reported by the last list response; scrollBottomState stops paging at this
     * value.
     */
    private int totalPager;
    private boolean isReset = false;
    /**
     * Copies of the multi-select picks taken when a panel's submit button is pressed.
     */
    private List<BaseObject> selectOpitons = new ArrayList<>();
    private List<BaseObject> selectOpitons_shenhe = new ArrayList<>();
    private TextView bargainType;
    private TextView bargainArea;
    private TextView bargainDateType;
    private TextView bargainCodeType;
    private TextView bargainNamePhoneType;
    private ClearEditText etBargainCode;
    private ListView mBargainTypeListView, mContractTypeListView,mContractStatusListView;
    private TextView shenhe_submit, submit, txtJieYong, txt_yidong;
    private int communityId = -1;
    private View mCommunityView;
    private CommunitySearchAdapter mCommunityAdapter;
    private NoScrollGridView mOnlyGrid;
    private PopupWindow mSearchWindow;
    private ListView mCommunityList;
    /**
     * Filled by the first successful options request. getBargainList reads its permission flags
     * directly, and most filter UI follows its flags.
     */
    private ContractOptions mCommonOptionss;
    private ImageView mCommunityListEmpty;
    /**
     * True until the first window focus; it makes onWindowFocusChanged start exactly one automatic
     * refresh.
     */
    private boolean mRefreshed = true;
    private boolean isSommunityWindow = false;
    private String backArea = "";
    private String backPerson = "";
    OptionSingleListAdapter mOnlyListAdapter;
    private LinearLayout department;
    private String mSelectOrgId = "", mSelectOrgX = "";
    /**
     * Org ids handed to the agent picker. They start as the default ids and are narrowed to the
     * single org picked in the department picker.
     */
    private List<String> orgIdForAgent = new ArrayList<>();
    /**
     * Org ids from the options response. Both branches of the options handling assign this same
     * list object to mSearchParam.org_id, and reset restores it. The pickers build a fresh list
     * instead of adding to this one, so the defaults are not altered.
     */
    private List<String> defaultOrgId = new ArrayList<>();
    private GridLayout gridLayout;
    private int tracesize = -1;
    /**
     * Copied from store_contract in the options response; it decides whether the "新增" button is
     * visible.
     */
    private boolean isadd=false; //是否有权限生成
    // 配置
    private List<BaseObject> mFromTypeList = new ArrayList<>();
    /**
     * "不限" followed by the server's contract types; it feeds the type tab.
     */
    private List<BaseObject> mBargainType = new ArrayList<>();
    /**
     * The same server types without "不限"; it feeds the dialog that picks the type of a new
     * contract.
     */
    private List<BaseObject> mBargainTypeAdd = new ArrayList<>();
    private List<BaseObject> mBargainArea = new ArrayList<>();
    private List<BaseObject> mBargainCodeType = new ArrayList<>();
    private List<BaseObject> mNamePhoneTypes = new ArrayList<>();

    private int scompany_big_area_id = 0;
    private int scompany_area_id = 0;
    private int sstore_id = 0;
    private int sstore_group_id = 0;
    private int mRole;
    private static final int USER_ROLE_AGENT = 1;
    private static final int USER_ROLE_GROUP = 2;
    private static final int USER_ROLE_STORE = 3;
    private static final int USER_ROLE_AREA = 4;
    private static final int USER_ROLE_SUPER_AREA = 5;
    private static final int USER_ROLE_MANAGER = 6;
    /**
     * Request codes for the department and agent pickers. The detail screen uses 0 and the add
     * screen uses 11, as seen in onActivityResult.
     */
    private static final int RESULT_FOR_ORG = 1;
    private static final int RESULT_FOR_AGENT = 2;


    /**
     * Only sets the layout. View setup happens in init and listener wiring in registerEvents.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elcontract_list);
    }

    /**
     * Creates the request helpers and the selector dialog, reads the cached user and location from
     * preferences, and builds the filter tabs. It then makes the list the initial refresh view.
     * The "新增" button's visibility is settled later, by the options response.
     */
    @Override
    public void init() {
        super.init();
        right.setText("新增");
        bargainRequest = new BarginRequest(mContext);
        trackRequest = new TrackRequest(mContext);
        settingNetRequest = new SettingNetRequest(mContext);
        mDictionaryRequest = new DictionaryRequest(mContext);
        mSelectorDialog = new ValuePairSelectorDialog(mContext);
        // The cached user supplies the agent id and display name used when the options restrict
        // the list to the current agent.
        userInfo = PreferenceUtils.readObjectConfig("user_info",
                mContext, UserInfo.class);
        location = PreferenceUtils.readStrConfig("location", mContext);
        title.setText("电子合同");
        mSearchParam = new ContractSearchParamer();
        initFilter();
        listview.initBottomView();
        swipeRefreshLayout.setRefreshView(listview);
    }

    /**
     * True until the options request succeeds. onRefresh uses it to choose between loading options
     * first and loading the list directly.
     */
    private boolean isFirst = true;
    /**
     * Inflates the three tab panels plus the content view and hands them to the drop-down menu.
     * Status choices are fixed here, while the type list gets its adapter only when options
     * arrive.
     */
    private void initFilter() {
        List<View> filters = new ArrayList<>();
        View filterTab1 = null;
        mContractType=new ArrayList<>();//合同类型赋值
        BaseObject allX = new BaseObject();
        allX.name = "不限";
        mContractType.add(allX);
        BaseObject allX1 = new BaseObject();
        allX1.name = "业主姓名";
        mContractType.add(allX1);
        BaseObject allX2 = new BaseObject();
        allX2.name = "客户姓名";
        mContractType.add(allX2);
        BaseObject allX3 = new BaseObject();
        allX3.name = "合同模板";
        mContractType.add(allX3);
        // Injects the activity's @ViewInject fields from this content layout. setDropDownMenu then
        // hosts the layout beneath the tabs, so the list, refresh layout and state images are
        // looked up inside it.
        filterTab1 = LayoutInflater.from(this).inflate(R.layout.elcontract_list_layout, null);
        x.view().inject(this, filterTab1);
        View filterTab3 = LayoutInflater.from(this).inflate(R.layout.elcontract_layout, null);
        mContractStatusListView = (ListView) filterTab3.findViewById(R.id.contractstatusList);
        mContractStatusListView.setOnItemClickListener(this);
        BaseObject all = new BaseObject();
        all.name = "不限";
        mContractStatus.add(all);
        BaseObject all1 = new BaseObject();
        all1.name = "未提交";
        mContractStatus.add(all1);
        BaseObject all2 = new BaseObject();
        all2.name = "未审核";
        mContractStatus.add(all2);
        BaseObject all3 = new BaseObject();
        all3.name = "已审核";
        mContractStatus.add(all3);
        BaseObject all4 = new BaseObject();
        all4.name = "已作废";
        mContractStatus.add(all4);
        BaseObject all5 = new BaseObject();
        all5.name = "已归档";
        mContractStatus.add(all5);
        BaseObject all6 = new BaseObject();
        all6.name = "待签订";
        mContractStatus.add(all6);
        mContractStatusAdapter = new ObjectSingleListAdapter(mContext, mContractStatus);
        mContractStatusListView.setAdapter(mContractStatusAdapter);
        // Preselects index 0 ("不限") so the highlighted row matches the empty status set just
        // below.
        mContractStatusAdapter.updateUI(0);
        mSearchParam.status = "";
        View filterTab4 = LayoutInflater.from(this).inflate(R.layout.elcontract_type_layout, null);
        mContractTypeListView = (ListView) filterTab4.findViewById(R.id.contracttypeList);
        mContractTypeListView.setOnItemClickListener(this);

        // Search panel: the bhlx picker, the lxbj text field, the org and agent pickers, and the
        // reset and confirm buttons.
        View filterTab2 = LayoutInflater.from(this).inflate(R.layout.elcontractdp_layout1, null);
        bhlx = (TextView) filterTab2.findViewById(R.id.bhlx);
        lxbj = (ClearEditText) filterTab2.findViewById(R.id.lxbj);
        //有关部门取决其控件是否隐藏
        v_line = filterTab2.findViewById(R.id.v_line);
        mOrgView = (TextView) filterTab2.findViewById(R.id.txt_sub_area);
        mAgentView = (TextView) filterTab2.findViewById(R.id.txt_agent);
        TextView mReset = (TextView) filterTab2.findViewById(R.id.txt_reset);
        TextView mConfirm = (TextView) filterTab2.findViewById(R.id.txt_confirm);
        mConfirm.setOnClickListener(this);
        mReset.setOnClickListener(this);
        department = (LinearLayout) filterTab2.findViewById(R.id.layout_department);
        // Added in the same order as mFilterHeader; swapping these would put panels under the
        // wrong titles.
        filters.add(filterTab4);
        filters.add(filterTab3);
        filters.add(filterTab2);
        mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), filters, filterTab1);
        mFilterMenu.setOnTabListener(this);
    }

    /**
     * With no network it shows the no-network image and ends the refresh at once. Otherwise it
     * resets to page 1 and either loads options first (which then load the list) or loads page 1
     * directly.
     */
    @Override
    public void onRefresh() {
        if (!OkHttpUtil.checkNet(mContext)) {
            nowifi.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            empty.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshView(nowifi);
            swipeRefreshLayout.refreshFinish();
            return;
        }
        curPager = 1;
        if (isFirst) {
            getOption1s();
        } else {
            getBargainList(1);
        }
    }
    /**
     * Loads the permission and option settings once and applies them to the UI and the default
     * query. It then loads page 1. On any failure the refresh just ends and isFirst stays true, so
     * the next pull tries options again.
     */
    private void getOption1s() {
        if (!OkHttpUtil.checkNet(mContext)) {
            AlertToast("网络不可用");
            hideProgressDialog();
            return;
        }
        settingNetRequest.getTrackingSetting(ContractOptions.class, new OkHttpCallback<ContractOptions>() {
            @Override
            public void onResponse(HttpResponse<ContractOptions> response) {
                LogUtil.d("devtag", "response=" + response.response.code());
                // Settings are applied only for HTTP 200 with a parsed body. A 200 with no body
                // ends the refresh without a toast.
                if (response.response.code() == 200) {
                    if (response.result != null) {
                        mCommonOptionss = response.result;
                        isadd=mCommonOptionss.store_contract;
                        if (isadd){
                            right.setVisibility(View.VISIBLE);
                        }else {
                            right.setVisibility(View.GONE);
                        }
                        //判断有权限有关部门，调整UI；
                        mOrgView.setVisibility(mCommonOptionss.view_department?View.VISIBLE:View.GONE);
                        v_line.setVisibility(mCommonOptionss.view_department?View.VISIBLE:View.GONE);
                        mAgentView.setVisibility(mCommonOptionss.view_agent?View.VISIBLE:View.GONE);
                        if (!mCommonOptionss.view_agent&&!mCommonOptionss.view_department){
                            department.setVisibility(View.GONE);
                        }else {
                            department.setVisibility(View.VISIBLE);
                        }
                        // Visibility and tappability are separate flags: an org or agent can be
                        // shown but not changeable.
                        mOrgView.setClickable(mCommonOptionss.select_department);
                        mAgentView.setClickable(mCommonOptionss.select_agent);
                        if (mCommonOptionss.view_org != null) {
                            mOrgView.setText(mCommonOptionss.view_org.org_name);
                            // The agent label shows the current user's name only when if_agent is
                            // set; otherwise it is cleared.
                            mAgentView.setText(mCommonOptionss.view_org.if_agent ? userInfo.getName() : null);
                            orgIdForAgent = mCommonOptionss.view_org.org_ids;
                            defaultOrgId = mCommonOptionss.view_org.org_ids;
                        }
                        // When agent_position is set, the list is limited to the current user as
                        // agent. In both cases the org filter starts as the default org ids.
                        if (mCommonOptionss.agent_position) {
                            mSearchParam.agent_id = userInfo.getId() + "";
                            mSearchParam.org_id = defaultOrgId;
                        } else {
                            mSearchParam.org_id = defaultOrgId;
                        }

                        // "不限" is inserted only before the first server type. For example
                        // ["A","B"] gives ["不限","A","B"] here and ["A","B"] in mBargainTypeAdd,
                        // while an empty or missing list leaves both empty.
                        mBargainType.clear();
                        if (mCommonOptionss.bargain_types != null) {
                            for (String item : mCommonOptionss.bargain_types) {
                                if (mBargainType.size() == 0) {
                                    BaseObject baseObject = new BaseObject();
                                    baseObject.name = "不限";
                                    mBargainType.add(baseObject);
                                }
                                BaseObject object = new BaseObject();
                                object.name = item;
                                mBargainType.add(object);
                                mBargainTypeAdd.add(object);
                            }
                        }

                        mContractTypeAdapter = new ObjectSingleListAdapter(mContext, mBargainType);
                        mContractTypeListView.setAdapter(mContractTypeAdapter);
                        mContractTypeAdapter.updateUI(0);
                        mSearchParam.bargain_type = "";
                        // Cleared only after options are fully applied, so later refreshes skip
                        // straight to the list request.
                        isFirst = false;
                        getBargainList(1);
                    } else {
                        swipeRefreshLayout.refreshFinish();
                    }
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
     * Requests one page of contracts with the current query. Page 1 replaces mCurList and higher
     * pages append to it, after which the list, empty image and refresh view are switched to
     * match.
     */
    private void getBargainList(final int pager) {
        // When all five permission flags are false, no request is made and the empty image is
        // shown.
        if (!mCommonOptionss.agent_position&&!mCommonOptionss.view_department&&
                !mCommonOptionss.view_agent&&!mCommonOptionss.select_department&&
                !mCommonOptionss.select_agent) {
            swipeRefreshLayout.refreshFinish();
            empty.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshView(empty);
            return;
        }
        if (!OkHttpUtil.checkNet(mContext)) {
            swipeRefreshLayout.refreshFinish();
            return;
        }
        trackRequest.getContractList(mSearchParam, pager, ContractListResult.class, new OkHttpCallback<ContractListResult>() {
            @Override
            public void onResponse(HttpResponse<ContractListResult> response) {
                swipeRefreshLayout.refreshFinish();
                if (response.response.code() == 200) {
                    // Paging state comes from the server. For example, a response for page 2 of 5
                    // sets curPager to 2 and totalPager to 5, and the next bottom scroll asks for
                    // page 3.
                    curPager = response.result.meta.pagination.currentPage;
                    totalPager = response.result.meta.pagination.totalPages;
                    if (pager == 1) {
                        mCurList.clear();
                    }
                    if (response.result.data != null) {
                        mCurList.addAll(response.result.data);
                    }
                    // Checks the accumulated list rather than this page, so an empty later page
                    // keeps the rows already shown.
                    if (mCurList.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        nowifi.setVisibility(View.GONE);
                        listview.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(empty);
                    } else {
                        empty.setVisibility(View.GONE);
                        nowifi.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        // Reusing the adapter keeps the list's scroll position when a page is
                        // appended.
                        if (mCurAdapter == null) {
                            mCurAdapter = new ContractListAdapter(mContext, mCurList);
                            listview.setAdapter(mCurAdapter);
                        } else {
                            mCurAdapter.setDataSource(mCurList);
                        }
                        swipeRefreshLayout.setRefreshView(listview);
                    }
                } else {
                    // On a non-200 reply the loading footer is removed and the server's message is
                    // shown.
                    listview.removefooterView();
                    AlertToast(response.result.message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
                listview.removefooterView();
                // The IOException's own message is shown only when it is exactly the
                // network-unavailable text; any other failure shows the generic message.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():"获取数据失败");
            }
        });
    }

    /**
     * Wires list and refresh callbacks, the org and agent pickers, the "新增" button, the bhlx
     * picker and the lxbj text field.
     */
    @Override
    public void registerEvents() {
        super.registerEvents();
        mSelectorDialog.setSelectListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        listview.setOnItemClickListener(this);
        listview.setMyPullUpListViewCallBack(this);
        mOrgView.setOnClickListener(this);
        mAgentView.setOnClickListener(this);
        // Offers the server's contract types without "不限". The pick comes back to onSelect with
        // this button as the target view, which then opens the add screen.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBargainTypeAdd != null && mBargainTypeAdd.size() > 0) {
                    showSelectorDialog("生成合同类型", mBargainTypeAdd, right);
                }
            }
        });
        bhlx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContractType != null && mContractType.size() > 0) {
                    showSelectorDialog("编号类型", mContractType, bhlx);
                }
            }
        });
        // Keeps mSearchParam.name equal to the field's text, storing null instead of an empty
        // string. The list only picks it up on the next refresh.
        lxbj.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    mSearchParam.name = s.toString();
                } else {
                    mSearchParam.name = null;
                }
            }
        });
    }
    /**
     * One listener serves the contract list and every filter list, so the branch is chosen by the
     * parent view's id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.gv_only: {
                mOnlyListAdapter.updateUI(position);
            }
            break;
            case R.id.bargaintypeList: {
                isTab = false;
                mSaleTypeAdapter.updateUI(position);
            }
            break;
            case R.id.bargaincheckList: {
                isTab = false;
                mStatusTypeAdapter.updateUI(position);
            }
            break;
            // A status pick applies immediately. "不限" clears the status to "" and restores the tab
            // title, while any other choice becomes both the status filter and the tab text; the
            // menu then closes and a refresh starts.
            case R.id.contractstatusList: {
                mContractStatusAdapter.updateUI(position);
                if (mContractStatusAdapter.getSelectedObject() != null) {
                    if (!mContractStatusAdapter.getSelectedObject().name.contains("不限")) {
                        mSearchParam.status = mContractStatusAdapter.getSelectedObject().name;
                        mFilterMenu.setTabText(mContractStatusAdapter.getSelectedObject().name);
                    } else {
                        mSearchParam.status = "";
                        mFilterMenu.setTabText("合同状态");
                    }
                } else {
                    mSearchParam.status = "";
                }
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
            }
            break;
            // Same flow as the status tab but for bargain_type. For example, picking the server
            // type "A" sends bargain_type "A" and relabels the tab "A".
            case R.id.contracttypeList: {

                mContractTypeAdapter.updateUI(position);
                if (mContractTypeAdapter.getSelectedObject() != null) {
                    if (!mContractTypeAdapter.getSelectedObject().name.contains("不限")) {
                        mSearchParam.bargain_type = mContractTypeAdapter.getSelectedObject().name;
                        mFilterMenu.setTabText(mContractTypeAdapter.getSelectedObject().name);
                    } else {
                        mSearchParam.bargain_type = "";
                        mFilterMenu.setTabText("类型");
                    }
                } else {
                    mSearchParam.bargain_type = "";
                }
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
            }
            break;
            // Opens the detail screen with the row's id as a string. Request code 0 is used so
            // that a resultCode of 1 from that screen triggers a refresh.
            case R.id.list:
                Intent detailIntent = new Intent(ElContractListActivity.this, ElContractDetailActivity.class);
                detailIntent.putExtra("id", mCurAdapter.getItem(position).id+"");
                startActivityForResult(detailIntent, 0);
                break;
        }
    }

    /**
     * Handles panel buttons and selector openers by view id; each selector opener shows a dialog
     * only when its option list is non-empty.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shenhe_submit: {
                // Submitting a multi-select panel needs at least one pick. The tab shows its
                // default title when "不限" is among the picks, the single name for one pick, and
                // "多选" for several.
                if (mStatusTypeAdapter != null && mStatusTypeAdapter.getSelectedName().size() > 0) {
                    selectOpitons_shenhe.clear();
                    selectOpitons_shenhe.addAll(mStatusTypeAdapter.getmSelectedOptions());
                    if (mStatusTypeAdapter.getSelectedName().contains("不限")) {
                        mSearchParam.status = null;
                        mFilterMenu.setTabText("审核状态");
                    } else if (mStatusTypeAdapter.getSelectedName().size() == 1) {
                        mFilterMenu.setTabText(mStatusTypeAdapter.getSelectedName().get(0));
                    } else {
                        mFilterMenu.setTabText("多选");
                    }
                    isTab = true;
                    mFilterMenu.closeMenu();
                    swipeRefreshLayout.refresh();

                }

            }
            break;
            case R.id.submit: {
                if (mSaleTypeAdapter != null && mSaleTypeAdapter.getSelectedName().size() > 0) {
                    selectOpitons.clear();
                    selectOpitons.addAll(mSaleTypeAdapter.getmSelectedOptions());
                    if (mSaleTypeAdapter.getSelectedName().contains("不限")) {
                        mFilterMenu.setTabText("交易类型");
                    } else if (mSaleTypeAdapter.getSelectedName().size() == 1) {
                        mFilterMenu.setTabText(mSaleTypeAdapter.getSelectedName().get(0));
                    } else {
                        mFilterMenu.setTabText("多选");
                    }
                    isTab = true;
                    mFilterMenu.closeMenu();
                    swipeRefreshLayout.refresh();

                }

            }
            break;
            case R.id.bargain_name_phone_type: {
                if (mNamePhoneTypes != null && mNamePhoneTypes.size() > 0) {
                    showSelectorDialog("类型", mNamePhoneTypes, v);
                }
            }
            break;
            case R.id.bargain_code_type: {
                if (mBargainCodeType != null && mBargainCodeType.size() > 0) {
                    showSelectorDialog("编号类型", mBargainCodeType, v);
                }
            }
            break;
            case R.id.bargain_type: {
                if (mBargainType != null && mBargainType.size() > 0) {
                    showSelectorDialog("交易", mBargainType, v);
                }
            }
            break;
            case R.id.bargain_area: {
                if (mBargainArea != null && mBargainArea.size() > 0) {
                    showSelectorDialog("种类", mBargainArea, v);
                }
            }
            break;
            case R.id.comfrom: {
                if (mFromTypeList != null && mFromTypeList.size() > 0) {
                    showSelectorDialog("来源", mFromTypeList, v);
                }
            }
            break;
            // The department picker is always given the default org ids from the options, not the
            // narrowed list.
            case R.id.txt_sub_area:
                if (mCommonOptionss != null) {
                    Intent intent = new Intent(ElContractListActivity.this, DepartmentActivity.class);
                    ArrayList<String> org_id = new ArrayList<>();
                    org_id.addAll(mCommonOptionss.view_org.org_ids);
                    intent.putStringArrayListExtra("org_id", org_id);
                    startActivityForResult(intent, RESULT_FOR_ORG);
                }
                break;
            // The agent picker gets orgIdForAgent, which is the org picked in the department
            // picker when there is one. It is copied into a new ArrayList because the extras need
            // an ArrayList.
            case R.id.txt_agent:
                if (mCommonOptionss != null) {
                    Intent intent = new Intent(ElContractListActivity.this, DepartmentAgentActivity.class);
                    ArrayList<String> org_id = new ArrayList<>();
                    org_id.addAll(orgIdForAgent);
                    intent.putStringArrayListExtra("org_id", org_id);
                    startActivityForResult(intent, RESULT_FOR_AGENT);
                }
                break;
            case R.id.txt_reset:
                resetSeachInfo();
                break;
            case R.id.txt_confirm:
                getSearchInfo();
                break;
        }
    }

    /**
     * Runs one automatic refresh on the first window focus. The flag is cleared straight away, so
     * later focus changes, such as closing a dialog or returning from another screen, do not
     * refresh again. The refresh itself is posted on the refresh layout 50 ms later, and the
     * network is checked again at that point.
     */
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

    private void hideCommunityWindow() {
        dismissInputMethod();
        edHouse.clearFocus();
        if (mCommunityView != null) {
            mCommunityView.setVisibility(View.GONE);
        }
    }

    /**
     * Every selector is single choice. The view passed in comes back to onSelect, which uses its
     * id to decide where the pick goes.
     */
    private void showSelectorDialog(String titile, List<? extends BaseObject> list, View v) {
        if (mSelectorDialog == null) {
            return;
        }
        mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
        mSelectorDialog.setTitle(titile);
        mSelectorDialog.setOptionData(list, v);
    }

    /**
     * Parses both strings as yyyy-MM-dd and returns true when the first date is the same day as
     * the second or earlier. Two equal strings therefore give true, and only a strictly later
     * first date gives false.
     */
    public static boolean isDate2Bigger(String str1, String str2) {
        boolean isBigger = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dt1 = null;
        Date dt2 = null;
        try {
            dt1 = sdf.parse(str1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            dt2 = sdf.parse(str2);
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
     * Restores the org, agent, name and type filters to their defaults from the options without
     * starting a refresh; confirm does that. Status and contract-type tab selections are left as
     * they are.
     */
    private void resetSeachInfo() {
        mSelectOrgX = "";
        mSelectOrgId = "";
        mOrgView.setText(null);
        mAgentView.setText(null);
        isReset = true;
        if (mCommonOptionss != null && userInfo != null) {
            //有权限规则判断组织id和agentid
            if (mCommonOptionss.agent_position) {
                mSearchParam.agent_id = userInfo.getId() + "";
                mSearchParam.org_id = defaultOrgId;
            } else {
                mSearchParam.org_id = defaultOrgId;
                mSearchParam.agent_id = null;
            }
            orgIdForAgent = defaultOrgId;
            if (mCommonOptionss.view_org != null) {
                mOrgView.setText(mCommonOptionss.view_org.org_name);
                mAgentView.setText(mCommonOptionss.view_org.if_agent ? userInfo.getName() : null);
            } else {
                mOrgView.setText(null);
                mAgentView.setText(null);
            }
        }
        mSearchParam.name = null;
        mSearchParam.type = null;
        bhlx.setText(null);
        lxbj.setText(null);
    }

    /**
     * Applies whatever the panel has already written into mSearchParam by closing the menu and
     * refreshing.
     */
    private void getSearchInfo() {
        mFilterMenu.closeMenu();
        swipeRefreshLayout.refresh();
    }

    private String initOrgName(String orgname) {
        if (orgname.contains("/")) {
            String[] orgs = orgname.split("/");
            String orgss = "";
            if (orgs.length > 2) {
                int count = 0;
                for (int i = orgs.length - 1; i >= 0; i--) {
                    count++;
                    if (count == 2) {
                        orgss = orgss + orgs[i];
                        break;
                    }
                    orgss = orgss + orgs[i] + "/";
                }
            } else {
                for (int i = orgs.length - 1; i >= 0; i--) {
                    if (i == 0) {
                        orgss = orgss + orgs[i];
                    } else {
                        orgss = orgss + orgs[i] + "/";
                    }
                }
            }
            return orgss;
        } else {
            return orgname;
        }
    }

    /**
     * Routes results from the detail screen (0), the add screen (11) and the two pickers. Picker
     * results change the query but do not refresh; the user applies them with confirm.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen reports a change with resultCode 1. This check stands apart from the
        // chain below, and request code 0 matches none of that chain's cases.
        if (requestCode == 0 && resultCode == 1) {
            swipeRefreshLayout.refresh();
        }
        if (requestCode == RESULT_FOR_ORG) {
            // A null intent, such as when the picker is backed out of, leaves the current filter
            // untouched.
            if (data == null) {
                return;
            }
            // A new list is built so the default org ids are not modified. The picked org becomes
            // the only org filter and the scope for the agent picker, and any earlier agent is
            // dropped.
            mSearchParam.org_id = new ArrayList<>();
            mSearchParam.org_id.add(data.getStringExtra("org_id"));
            orgIdForAgent = mSearchParam.org_id;
            mSearchParam.agent_id = null;
            mOrgView.setText(data.getStringExtra("org_name"));
            mAgentView.setText(null);
        } else if (requestCode == RESULT_FOR_AGENT) {
            if (data == null) {
                return;
            }
            // An agent pick sets both the agent id and that agent's single org, and fills both
            // labels.
            mSearchParam.org_id = new ArrayList<>();
            mSearchParam.agent_id = data.getStringExtra("id");
            mSearchParam.org_id.add(data.getStringExtra("org_id"));
            mOrgView.setText(data.getStringExtra("org_name"));
            mAgentView.setText(data.getStringExtra("name"));
        }else if(requestCode==11&&resultCode==1){
            swipeRefreshLayout.refresh();
        }
    }

    /**
     * Puts the chosen name on the tapped view, except the "新增" button, which keeps its label. The
     * view id then decides whether the pick sets the bhlx type or opens the add screen with the
     * chosen contract type.
     */
    @Override
    public void onSelect(List<BaseObject> result, View v, int choiceMode) {
        if (v.getId() != R.id.right) {
            if (v instanceof TextView) {
                ((TextView) v).setText(result.get(0).name);
            }
        }
        switch (v.getId()) {
            case R.id.bhlx:
                mSearchParam.type=result.get(0).name;
                break;
            case R.id.right:
                Intent intent = new Intent(ElContractListActivity.this, AddElcontractActivity.class);
                intent.putExtra("type", result.get(0).name);
                startActivityForResult(intent,11);
                break;
        }
    }


    @Override
    public void onTabListener() {
    }

    /**
     * Called when the list is scrolled to the bottom; it loads the next page unless the last page
     * is already shown. For example, curPager 3 with totalPager 3 shows the finished footer, while
     * curPager 2 of 3 requests page 3.
     */
    @Override
    public void scrollBottomState() {
        if (!OkHttpUtil.checkNet(mContext)) {
            nowifi.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            empty.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshView(nowifi);
            return;
        }
        if (curPager >= totalPager) {
            listview.setFinishFooter();
            return;
        }
        listview.setResetFooter();
        getBargainList(curPager + 1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is ignored while the search window is showing
        if (keyCode == KeyEvent.KEYCODE_BACK && mSearchWindow != null && mSearchWindow.isShowing()) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Single-choice adapter that remembers one row index, -1 meaning none. The chosen row is drawn
     * in the theme color with its check mark visible.
     */
    public class ObjectSingleListAdapter extends BaseListAdapter<BaseObject> {

        private int mPosition = -1;

        public ObjectSingleListAdapter(Context context, List<BaseObject> datas) {
            super(context, datas);
        }

        /**
         * Returns null when nothing is chosen or the data is null or empty.
         */
        public BaseObject getSelectedObject() {
            return mPosition < 0 || mDatas == null || mDatas.size() == 0 ? null : mDatas.get(mPosition);
        }

        @Override
        public void updateUI(int position) {
            mPosition = position;
            notifyDataSetChanged();
        }

        /**
         * Clears the selection because the old index may point to a different item, or none, in
         * the new data.
         */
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
                convertView = LayoutInflater.from(ElContractListActivity.this).inflate(R.layout.adapter_bargain_setting, parent, false);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_check = (TextView) convertView.findViewById(R.id.tv_check);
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
            TextView tv_name;
            TextView tv_check;
        }

    }

    /**
     * Multi-choice adapter that keeps the picked objects and compares them by name. "不限" is
     * exclusive: choosing it clears every other pick, and choosing anything else clears "不限".
     */
    public class ObjectMutiListAdapter extends BaseListAdapter<BaseObject> {
        private int mPosition = -1;

        public ObjectMutiListAdapter(Context context, List<BaseObject> datas) {
            super(context, datas);
        }

        public BaseObject getSelectedObject() {
            return mPosition < 0 || mDatas == null || mDatas.size() == 0 ? null : mDatas.get(mPosition);
        }

        /**
         * The current picks in the order they were made. getmSelectedOptions returns this list
         * itself, which is why the submit handlers copy it.
         */
        private List<BaseObject> mSelectedOptions = new ArrayList<>();

        private List<String> getSelectedName() {
            List<String> name = new ArrayList<>();
            for (BaseObject baseObject : mSelectedOptions) {
                name.add(baseObject.name);
            }
            return name;
        }

        private List<BaseObject> getmSelectedOptions() {
            return mSelectedOptions;
        }

        /**
         * Copies the given picks into the kept list instead of keeping the caller's list.
         */
        private void setmSelectedOptions(List<BaseObject> mSelectedOptions) {
            this.mSelectedOptions.clear();
            this.mSelectedOptions.addAll(mSelectedOptions);
            notifyDataSetChanged();

        }

        /**
         * Out-of-range positions are ignored and -1 clears all picks. Otherwise a tap toggles the
         * item. For example, with picks [A], tapping "不限" gives [不限], then tapping B gives [B],
         * and tapping B again gives [].
         */
        @Override
        public void updateUI(int position) {
            if (position > mDatas.size() - 1) {
                return;
            }
            if (position == -1) {
                mSelectedOptions.clear();
            } else {
                BaseObject object = mDatas.get(position);
                if ("不限".contains(object.name)) {
                    LogUtil.e("---", "===");
                    mSelectedOptions.clear();
                    mSelectedOptions.add(object);
                } else {
                    if (getSelectedName().contains("不限")) {
                        mSelectedOptions.clear();
                    }
                    if (!getSelectedName().contains(object.name)) {
                        mSelectedOptions.add(object);
                    } else {
                        mSelectedOptions.remove(object);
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
                convertView = LayoutInflater.from(ElContractListActivity.this).inflate(R.layout.adapter_bargain_setting, parent, false);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_check = (TextView) convertView.findViewById(R.id.tv_check);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Rows are marked by name, so two items with the same name show the same checked
            // state.
            BaseObject mBaseObject = mDatas.get(position);
            if (getSelectedName().contains(mBaseObject.name)) {
                viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
                viewHolder.tv_check.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.blackfont_3));
                viewHolder.tv_check.setVisibility(View.INVISIBLE);
            }
            viewHolder.tv_name.setText(mBaseObject.name);
            return convertView;
        }

        class ViewHolder {
            TextView tv_name;
            TextView tv_check;
        }

    }

    /**
     * Row adapter for the contract list. Each row shows the agreement number, status, bargain
     * type, template name, owner and client names, signing status, creator and creation time.
     */
    class ContractListAdapter extends BaseListAdapter<ContractListResult.Data> {

        ViewHolder viewHolder;
        private Drawable checkedDrawable;

        public ContractListAdapter(Context context, List<ContractListResult.Data> mDatas) {
            super(context, mDatas);
        }

        @Override
        public void updateUI(int position) {
        }

        private boolean isSure = true;

        public void setSure(boolean isSure) {
            this.isSure = isSure;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated and injected on every call, ignoring convertView, so the
            // holder field only ever refers to the row built last.
            View view= LayoutInflater.from(mContext).inflate(R.layout.item_elcontract_list, null);
            viewHolder = new ViewHolder();
            x.view().inject(viewHolder,view);
            view.setTag(viewHolder);
            viewHolder.bh.setText("合同编号:"+mDatas.get(position).agreement_no);
            viewHolder.status.setText(mDatas.get(position).status);
            viewHolder.jylx.setText(mDatas.get(position).bargain_type);
            viewHolder.mbmc.setText(mDatas.get(position).template_name);
            viewHolder.yzxm.setText(mDatas.get(position).owner_name);
            viewHolder.khxm.setText(mDatas.get(position).client_name);
            viewHolder.dzqz.setText(mDatas.get(position).sign_status);
            viewHolder.person.setText("创建人:"+mDatas.get(position).store_agent);
            viewHolder.time.setText("时间:"+mDatas.get(position).created_at);
            return view;
        }

        class ViewHolder{
            @ViewInject(R.id.bh)
            TextView bh;
            @ViewInject(R.id.status)
            TextView status;
            @ViewInject(R.id.jylx)
            TextView jylx;
            @ViewInject(R.id.mbmc)
            TextView mbmc;
            @ViewInject(R.id.yzxm)
            TextView yzxm;
            @ViewInject(R.id.khxm)
            TextView khxm;
            @ViewInject(R.id.dzqz)
            TextView dzqz;
            @ViewInject(R.id.person)
            TextView person;
            @ViewInject(R.id.time)
            TextView time;
        }
    }


}
