/*
 * Shows per-department or per-agent statistics for property sources: counts of follow-ups,
 * viewings, keys, exclusive listings, commissions and score totals. The filters collect into one
 * shared request object, hcStaticParam. The two list tabs of the drop-down menu change it and
 * refresh at once, while the "更多" panel applies its choices only when confirmed. The first focus
 * triggers a refresh, and the first refresh fetches the user's organization permission. Only after
 * a complete permission response does it load the setting options and the statistics, so later
 * refreshes skip the permission call. Results fill HcStaticalListAdapter, and the help icon opens
 * a popup built from the score settings.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.adapter.CommunitySearchAdapter;
import com.taltatix.xifang.adapter.OptionSingleListAdapter;
import com.taltatix.xifang.adapter.OptionSingleListAdapter1;
import com.taltatix.xifang.adapter.TimeFilterStatusAdapter;
import com.taltatix.xifang.entity.BargainOptions;
import com.taltatix.xifang.entity.BargainSearchParamer;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.GetOrgPermissionResult;
import com.taltatix.xifang.entity.HcStaticParam;
import com.taltatix.xifang.entity.HcStaticalEntity;
import com.taltatix.xifang.entity.JifenEntity;
import com.taltatix.xifang.entity.OrgPermission;
import com.taltatix.xifang.entity.StaticalSetting;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.BarginRequest;
import com.taltatix.xifang.http.DictionaryRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.ManagementRequst;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.SettingNetRequest;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The activity is its own listener for pull-to-refresh, pull-up paging, clicks, list and grid item
 * clicks, selector-dialog results and tab clicks. Each callback tells its sources apart by view
 * id.
 */
public class HouseClientStaticalActivity extends BaseActivity implements MyPullUpListView.MyPullUpListViewCallBack, PullToRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener, ValuePairSelectorDialog.OnSelectListener, DropDownMenuBargain.onTabClickListener {

    /**
     * Tab titles in menu order; initFilter adds the drop-down panels in the same order, so each
     * title must stay at the index of its panel.
     */
    private String[] mFilterHeader = {"交易类型", "部门类型", "更多"};
    @ViewInject(R.id.filter_menu)
    private DropDownMenuBargain        mFilterMenu;
    private TimeFilterStatusAdapter    mSaleTypeAdapter;
    private TimeFilterStatusAdapter    mDepartmentTypeAdapter;
    /**
     * Transaction-type options built in initData; the alias of the picked option ("all", "sale" or
     * "lease") becomes hcStaticParam.category.
     */
    private List<BaseObject>           mSaleTypelist       = new ArrayList<>();
    private List<BaseObject>           mDepartmentTypelist = new ArrayList<>();
    /**
     * Search-way options, filled only by a successful getSetting from the response's search_data;
     * the way grid in the "更多" panel is backed by this list.
     */
    private List<BaseObject>           mWaylist            = new ArrayList<>();
    /**
     * Position options: a leading "不限" entry with a null alias, then one entry per position from
     * getSetting. onRefresh treats an empty list as a sign that the settings never loaded.
     */
    private List<BaseObject>           mZhiwulist          = new ArrayList<>();
    private List<BaseObject>           mZhijilist          = new ArrayList<>();
    /**
     * Labels for the employment-status grid; getSearchInfo sends "不限" as an empty agent_status and
     * the other labels as they are.
     */
    private List<String>               mWorkStatuslist     = new ArrayList<>();
    private List<BaseObject>           mBargainTransferType = new ArrayList<>();
    @ViewInject(R.id.refresh_layout)
    private PullToRefreshLayout swipeRefreshLayout;

    @ViewInject(R.id.list)
    private MyPullUpListView      listview;
    /**
     * Reset to 1 on every refresh; each statistics request in this class asks for page 1.
     */
    private int                  curPager        = 1;
    private ManagementRequst     managementRequst;
    private SettingNetRequest settingNetRequest;
    /**
     * Still null when init hands it to the list; getHcStatical builds a new adapter for each
     * non-empty response.
     */
    private HcStaticalListAdapter mCurAdapter;
    /**
     * Rows of the latest response, cleared and refilled on every successful load.
     */
    private List<HcStaticalEntity.Data> mCurList = new ArrayList<>();
    /**
     * First day of the current month and today as "yyyy-MM-dd", computed by setData; the reset
     * button restores both dates to these values.
     */
    private String first;
    private String last;
    private Boolean isTab = false;
    @ViewInject(R.id.empty)
    private ImageView             empty;
    @ViewInject(R.id.nowifi)
    private ImageView             nowifi;
    @ViewInject(R.id.click)
    private Button                click;
    @ViewInject(R.id.staus_title)
    private View                  statusTitile;
    private LinearLayout department;
    private GridLayout gridLayout;
    private TextView          submit, mStartTime, mEndTime, mOrgView, mAgentView, mZhiwu, mJibie;
    private TextView          shenhe_submit;
    private TextView          spaceText;
    private ListView          mBussinessTypeListView, mBargainTypeListView, mDepartmentTypeListView;
    private ClearEditText     edBargainNamePhone, edHouse, etBargainCode;
    private NoScrollGridView mWayGrid;
    private NoScrollGridView mStatusGrid;
    OptionSingleListAdapter1 mWayListAdapter;
    OptionSingleListAdapter mWorkStatusListAdapter;
    private BarginRequest bargainRequest;
    /**
     * Request body shared by every filter handler. Each handler changes fields in place, and the
     * next getHcStatical sends whatever state it holds at that moment.
     */
    private HcStaticParam hcStaticParam;
    private int                  totalPager;
    private String location;
    private String          starTime;
    private String          endTime;
    private int             communityId     = -1;
    private PopupWindow               mSearchWindow;
    /**
     * True until the first window focus has queued the automatic refresh.
     */
    private boolean mRefreshed      = true;

    private int mRole;
    private BargainOptions  mCommonOptionss;
    private CommunitySearchAdapter    mCommunityAdapter;
    private boolean               isSommunityWindow      = false;
    //过户状态的adapter
    private ObjectSingleListAdapter mTransferAdapter;
    //审核状态的adapter
    private ObjectMutiListAdapter   mStatusTypeAdapter;
    private UserInfo userInfo;
    private BargainSearchParamer mSearchParam;
    private TextView              bargainType;
    private TextView              bargainArea;//区域
    private TextView              txt_yidong;//是否移动
    private TextView              txtJieYong;
    @ViewInject(R.id.report)
    private ImageView             report;

    private TextView bargainNamePhoneType;
    private TextView bargainCodeType;
    private TextView bargainDateType;
    //selector dialog
    private ValuePairSelectorDialog mSelectorDialog;
    private String                  backArea               = "";
    private String                  backPerson             = "";
    private String                  mSelectOrgId           = "";
    private String                  mSelectOrgX           = "";
    /**
     * Organization ids handed to the agent picker: the default ids, or just the one organization
     * picked in the department picker.
     */
    private List<String> orgIdForAgent = new ArrayList<>();
    /**
     * Organization ids from the permission's view_org, used as the default org_id filter and
     * restored by reset. orgIdForAgent can point at this same list object.
     */
    private List<String> defaultOrgId  = new ArrayList<>();
    private ArrayList<String> defaultOrgIds = new ArrayList<>();
    /**
     * Set only by a complete permission response; getSetting, getHcStatical and reset read its
     * list flags.
     */
    private OrgPermission.SourceDoingPermission sourceDoingPermission;

    /**
     * The score-help popup, set to null by dissmissPopWindow so the next showjifenprogress builds
     * a new one.
     */
    private PopupWindow       popWindow           = null;
    /**
     * Four rows of the score-help popup, cleared and rebuilt on each successful score-settings
     * response.
     */
    private List<BaseObject> jifenObject         = new ArrayList<>();
    private JifenEntity       jifenEntity;
    private ListView          jifenListView;
    private JifenAdapter jifenAdapter;
    private View v_line;
    private int tracesize = -1;


    /**
     * 获取积分设置
     */
    private void getJifenSetting() {
        // Stays up until the response or the failure arrives; both paths hide it.
        showProgressDialog();
        settingNetRequest.getJifenSetting(JifenEntity.class, new OkHttpCallback<JifenEntity>() {
            @Override
            public void onResponse(HttpResponse<JifenEntity> mResponse) throws IOException {
                hideProgressDialog();

                // Only HTTP 200 rebuilds the rows and opens the popup; any other code just hides
                // the progress dialog.
                if(mResponse.response.code() == 200){
                    jifenEntity  = mResponse.result;
                    jifenObject.clear();
                    String  fyjf = "";
                    // Joins the strings of each category with no separator, so a list of "a" and
                    // "b" becomes the single text "ab" for that row.
                    for (String str : jifenEntity.房源积分) {
                        fyjf = fyjf + str;
                    }
                    String kyjf = "";
                    for (String str : jifenEntity.客源积分) {
                        kyjf = kyjf + str;
                    }
                    String tzjf = "";
                    for (String str : jifenEntity.拓展积分) {
                        tzjf = tzjf + str;
                    }
                    String xfjf = "";
                    for (String str : jifenEntity.新房积分) {
                        xfjf = xfjf + str;
                    }
                    // Row order here is the display order in the popup: source, client, expansion,
                    // new-home scores. JifenAdapter shows each row's name and alias.
                    BaseObject obj1 = new BaseObject(1, "房源积分", fyjf);
                    BaseObject obj2 = new BaseObject(2, "客源积分", kyjf);
                    BaseObject obj3 = new BaseObject(2, "拓展积分", tzjf);
                    BaseObject obj4 = new BaseObject(2, "新房积分", xfjf);
                    jifenObject.add(obj1);
                    jifenObject.add(obj2);
                    jifenObject.add(obj3);
                    jifenObject.add(obj4);
                    showjifenprogress();
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
            }
        });
    }

    //积分  清除pop
    private void dissmissPopWindow() {
        // Setting the field to null after dismiss is what lets showjifenprogress build a fresh
        // popup next time.
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    //弹出积分说明的 popwindow
    private void showjifenprogress() {
        // Builds the popup only when none is showing, so a second response while it is open does not
        // stack another one.
        if (popWindow == null || !popWindow.isShowing()) {
            dissmissPopWindow();
            View progressView = View.inflate(this, R.layout.progress_jifen_dialog, null);
            jifenListView = (ListView) progressView.findViewById(R.id.listjifen);
            // The two blank areas around the list act as an outside tap and close the popup.
            view_blank1 = progressView.findViewById(R.id.view_blank);
            view_blank2 = progressView.findViewById(R.id.view_blank1);
            jifenAdapter = new JifenAdapter(this, jifenObject);
            jifenListView.setAdapter(jifenAdapter);
            view_blank1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dissmissPopWindow();
                }
            });
            view_blank2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dissmissPopWindow();
                }
            });
            // Covers the whole window. A popup closed by the back key keeps its reference but is
            // no longer showing, which the isShowing check above also lets through.
            popWindow = new PopupWindow(progressView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A transparent background together with focus lets the popup take key events, so back
            // closes it.
            popWindow.setBackgroundDrawable(new ColorDrawable(0));
            popWindow.setFocusable(true);
            popWindow.setAnimationStyle(R.style.AnimationPop);
            // With clipping off the full-size popup may extend beyond the screen bounds, for
            // example under the status bar.
            popWindow.setClippingEnabled(false);
            View parent = getWindow().getDecorView();
            popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }

    private View view_blank;
    private View view_blank1;
    private View view_blank2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bargain_list);
    }

    @Override
    public void init() {
        // Order matters: hcStaticParam and mSearchParam must exist before initFilter, because
        // initFilter and its setData call write into both.
        super.init();
        report.setVisibility(View.VISIBLE);
        report.setOnClickListener(this);
        click.setVisibility(View.GONE);
        report.setImageResource(R.mipmap.help);
        hcStaticParam = new HcStaticParam();
        // Fixed statistics type sent with every request from this screen.
        hcStaticParam.type = "source_doing";
        managementRequst = new ManagementRequst(mContext);
        settingNetRequest = new SettingNetRequest(mContext);

        bargainRequest = new BarginRequest(mContext);
        mDictionaryRequest = new DictionaryRequest(mContext);
        mSelectorDialog = new ValuePairSelectorDialog(mContext);
        // Cached user; its id and name supply the default agent filter and the agent row text once
        // the permission has loaded.
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        location = PreferenceUtils.readStrConfig("location", mContext);
        title.setText("房源统计");
        mSearchParam = new BargainSearchParamer();
        initData();
        initFilter();
        listview.initBottomView();
        listview.setAdapter(mCurAdapter);
        // The list is the first refresh target; later loads swap it for the empty or no-network
        // image as the result requires.
        swipeRefreshLayout.setRefreshView(listview);
    }

    /**
     * Fixed option lists for the two list tabs and the status grid. initFilter builds adapters on
     * these same list objects, so this must run first.
     */
    private void initData() {
            mSaleTypelist.clear();
            BaseObject baseObject1 = new BaseObject(1, "不限", "all");
            BaseObject baseObject2 = new BaseObject(2, "买卖", "sale");
            BaseObject baseObject3 = new BaseObject(3, "租赁", "lease");
            mSaleTypelist.add(baseObject1);
            mSaleTypelist.add(baseObject2);
            mSaleTypelist.add(baseObject3);

        mDepartmentTypelist.clear();
        BaseObject baseObject11 = new BaseObject(1, "不限", "all");
        BaseObject baseObject21 = new BaseObject(2, "业务部门", "salesman");
        BaseObject baseObject31 = new BaseObject(3, "职能部门", "function");
        mDepartmentTypelist.add(baseObject11);
        mDepartmentTypelist.add(baseObject21);
        mDepartmentTypelist.add(baseObject31);

        mWorkStatuslist.clear();
        mWorkStatuslist.add("不限");
        mWorkStatuslist.add("在职");
        mWorkStatuslist.add("离职");
    }

    /**
     * A successful response refills mWaylist, mZhiwulist and mZhijilist. It is called from a
     * successful GetOrgPermission, and again from onRefresh while the settings have not loaded.
     */
    private void getSetting() {
        // No progress dialog, and a failure is ignored. The lists then stay empty, and onRefresh
        // calls this again because mZhiwulist is empty.
        settingNetRequest.getStaticalSetting(StaticalSetting.class, new OkHttpCallback<StaticalSetting>() {
            @Override
            public void onResponse(HttpResponse<StaticalSetting> mResponse) throws IOException {
                if(mResponse.response.code() == 200){
                    // All three lists are cleared first so a repeated call does not duplicate
                    // entries.
                    mWaylist.clear();
                    mZhiwulist.clear();
                    mZhijilist.clear();
                    for (StaticalSetting.SearchData item : mResponse.result.search_data) {
                        BaseObject obj = new BaseObject(1, item.key, item.id);
                        mWaylist.add(obj);
                    }

                    //统计经纪人时不重建搜索方式的选项
                    if(sourceDoingPermission.list.agent_position){
                        //不做操作
                    }else{
                        mWayListAdapter = new OptionSingleListAdapter1(HouseClientStaticalActivity.this, mWaylist);
                        mWayGrid.setAdapter(mWayListAdapter);
                        mWayListAdapter.updateUI1(0);//默认选第一项
                    }

                    //岗位
                    BaseObject obj0 = new BaseObject(1, "不限", null);
                    // The null alias of "不限" makes onSelect add nothing, so choosing it yields an
                    // empty id list that getSearchInfo turns into null.
                    mZhiwulist.add(obj0);
                    for (StaticalSetting.Position item : mResponse.result.positions) {
                        BaseObject obj = new BaseObject(1, item.key, item.id);
                        mZhiwulist.add(obj);
                    }
                    //级别
                    BaseObject obj00 = new BaseObject(1, "不限", null);
                    mZhijilist.add(obj00);
                    for (StaticalSetting.Grade item : mResponse.result.grades) {
                        BaseObject obj = new BaseObject(1, item.key, item.id);
                        mZhijilist.add(obj);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * Builds the three drop-down panels. The two list panels apply a choice at once; the "更多"
     * panel holds dates, organization, agent, way, status, position and grade until confirm or
     * reset.
     */
    private void initFilter() {
        //init head data
        View businesstypeview = LayoutInflater.from(this).inflate(R.layout.houseclientstatical_layout, null);
        // Injects the @ViewInject fields found in this header layout into the activity; the same
        // view is then passed to the menu as its content view.
        x.view().inject(this, businesstypeview);
        //交易类型的筛选
        View bussinesstypeview = LayoutInflater.from(this).inflate(R.layout.bussiness_type_layout, null);
        mBussinessTypeListView = (ListView) bussinesstypeview.findViewById(R.id.businesstypeList);
        mBussinessTypeListView.setOnItemClickListener(this);
        mSaleTypeAdapter = new TimeFilterStatusAdapter(mContext, mSaleTypelist);
        mBussinessTypeListView.setAdapter(mSaleTypeAdapter);

        //部门类型
        View departmentTypeView = LayoutInflater.from(this).inflate(R.layout.department_type_layout, null);
        mDepartmentTypeListView = (ListView) departmentTypeView.findViewById(R.id.departmenttypeList);
        mDepartmentTypeListView.setOnItemClickListener(this);
        mDepartmentTypeAdapter = new TimeFilterStatusAdapter(mContext, mDepartmentTypelist);
        mDepartmentTypeListView.setAdapter(mDepartmentTypeAdapter);

        //更多
        View moreview = LayoutInflater.from(this).inflate(R.layout.houseclientstatical_more_layout, null);
        //起始时间
        v_line = moreview.findViewById(R.id.v_line);
        mStartTime =  (TextView) moreview.findViewById(R.id.txt_date_start);
        mEndTime = (TextView) moreview.findViewById(R.id.txt_date_end);

        //部门
        mOrgView = (TextView) moreview.findViewById(R.id.txt_sub_area);
        //经纪人
        mAgentView = (TextView) moreview.findViewById(R.id.txt_agent);

        //人或店的Gridview
        mWayGrid = (NoScrollGridView) moreview.findViewById(R.id.gv_type);
        // mWaylist is still empty at this point, so the grid shows nothing until getSetting fills
        // the options.
        mWayGrid.setOnItemClickListener(this);
        mWayListAdapter = new OptionSingleListAdapter1(this, mWaylist);
        mWayGrid.setAdapter(mWayListAdapter);
        //在离职status
        mStatusGrid = (NoScrollGridView) moreview.findViewById(R.id.gv_status);
        mStatusGrid.setOnItemClickListener(this);
        mWorkStatusListAdapter = new OptionSingleListAdapter(this, mWorkStatuslist);
        mStatusGrid.setAdapter(mWorkStatusListAdapter);
        // "不限" is highlighted by default, and the empty agent_status that goes with it means no
        // employment-status filter.
        mWorkStatusListAdapter.updateUI1(0);//默认不限
        hcStaticParam.agent_status = "";

        mZhiwu = (TextView) moreview.findViewById(R.id.zhiwu);
        mJibie = (TextView) moreview.findViewById(R.id.jibie);
        submit = (TextView) moreview.findViewById(R.id.txt_confirm);
        TextView reset = (TextView) moreview.findViewById(R.id.txt_reset);
        submit.setOnClickListener(this);
        reset.setOnClickListener(this);
        department = (LinearLayout) moreview.findViewById(R.id.layout_department);
        mZhiwu.setOnClickListener(this);
        mJibie.setOnClickListener(this);

        mStartTime.setOnClickListener(this);
        mEndTime.setOnClickListener(this);
        mOrgView.setOnClickListener(this);
        mAgentView.setOnClickListener(this);

        // Computes first and last, which the two date fields show right after.
        setData();

        mStartTime.setText(first);
        mEndTime.setText(last);

        //add to drop view
        List<View> popupViews = new ArrayList<>();
        popupViews.add(bussinesstypeview);
        popupViews.add(departmentTypeView);
        popupViews.add(moreview);

        //init mFilterMenu
        mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), popupViews, businesstypeview);
        // The starting tab texts must agree with the starting parameters: "买卖" with category
        // "sale" and "业务部门" with department_type "salesman".
        mFilterMenu.setFirstTabText("买卖");
        hcStaticParam.category = "sale";
        mFilterMenu.setSecondTabText("业务部门");
        hcStaticParam.department_type = "salesman";
        // Default status and an empty way are sent until the "更多" panel is confirmed.
        hcStaticParam.status = "0";
        hcStaticParam.way = "";
        mFilterMenu.setOnTabListener(this);
    }

    /* 获取当前月第一天：*/
    private void setData() {
        // Formats with the default locale. For any day of a month, first becomes day 01 of that
        // month and last becomes today, so the default range is the month so far.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, 0);
        c.set(Calendar.DAY_OF_MONTH, 1);//设置为1号,当前日期既为本月第一天
        first = format.format(c.getTime());

        /* 获取今天：*/
        Calendar ca = Calendar.getInstance();
        last = format.format(ca.getTime());
        // The request starts with the same range the date fields show.
        hcStaticParam.start_at =first;
        hcStaticParam.end_at = last;
        mSearchParam.is_commission = false;
    }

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
            GetOrgPermission();
        } else {
            if (mZhiwulist.isEmpty()) {
                getSetting();
            }
            getHcStatical(1);
        }
    }

    /**
     * Stays true until a permission response with every part present, so a failed or incomplete
     * permission load is tried again on the next refresh.
     */
    private boolean isFirst = true;

    // 获取组织架构权限
    private void GetOrgPermission() {
        SettingNetRequest settingNetRequest = new SettingNetRequest(mContext);
        settingNetRequest.getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
            @Override
            public void onResponse(HttpResponse<GetOrgPermissionResult> mResponse) {
                // Stops the indicator for every incomplete or failed response; on the complete
                // path getHcStatical stops it instead.
                if (mResponse.response.code() != 200 || mResponse.result == null || mResponse.result.orgPermission == null || mResponse.result.orgPermission.source_doing_permission == null) {
                    swipeRefreshLayout.refreshFinish();
                }
                if (mResponse.response.code() == 200) {
                    //获取组织信息
                    if (mResponse.result == null) {
                        return;
                    }
                    if (mResponse.result.orgPermission == null) {
                        return;
                    }
                    if (mResponse.result.orgPermission.source_doing_permission == null) {
                        return;
                    }
                    isFirst = false;
                    //获取权限、信息
                    sourceDoingPermission = mResponse.result.orgPermission.source_doing_permission;
                    // view_department shows the organization row and its divider, and view_agent
                    // shows the agent row. Their container is hidden when neither is allowed.
                    mOrgView.setVisibility(sourceDoingPermission.list.view_department ? View.VISIBLE : View.GONE);
                    v_line.setVisibility( sourceDoingPermission.list.view_department ? View.VISIBLE : View.GONE);
                    mAgentView.setVisibility(sourceDoingPermission.list.view_agent ? View.VISIBLE : View.GONE);
                    if(sourceDoingPermission.list.view_agent||sourceDoingPermission.list.view_department){
                        department.setVisibility(View.VISIBLE);
                    }else {
                        department.setVisibility(View.GONE);
                    }

                    // select_department and select_agent decide whether tapping a row opens its
                    // picker in onClick.
                    mOrgView.setClickable(sourceDoingPermission.list.select_department);
                    mAgentView.setClickable(sourceDoingPermission.list.select_agent);
                    if (sourceDoingPermission.list.view_org != null) {
                        mOrgView.setText(sourceDoingPermission.list.view_org.org_name);
                        // When if_agent is set the agent row shows the logged-in user's name;
                        // otherwise it is cleared.
                        mAgentView.setText(sourceDoingPermission.list.view_org.if_agent ? userInfo.getName() : null);
                        // Both fields point at the same list from the permission response.
                        orgIdForAgent = sourceDoingPermission.list.view_org.org_ids;
                        defaultOrgId = sourceDoingPermission.list.view_org.org_ids;
                    }

                    // Agent statistics filter by the user's own id and leave org_id unset here;
                    // every other case filters by the default organizations.
                    if(sourceDoingPermission.list.agent_position){ //统计经纪人时, 使用当前登录用户
                        hcStaticParam.agent_id = userInfo.getId() + "";
                    }else{
                        hcStaticParam.org_id = defaultOrgId;
                    }

                    // Settings and statistics are requested together, and their responses may
                    // arrive in either order.
                    getSetting();
                    getHcStatical(1);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
            }
        });
    }

    /**
     * Loads one page of statistics with the current hcStaticParam. With none of the four view or
     * select permissions it shows the empty image without any request.
     */
    private void getHcStatical(int i) {
        if (!sourceDoingPermission.list.view_department && !sourceDoingPermission.list.view_agent && !sourceDoingPermission.list.select_department && !sourceDoingPermission.list.select_agent) {//都没有选择权限和子部门权限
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
        managementRequst.postHcStatical(i, hcStaticParam, HcStaticalEntity.class, new OkHttpCallback<HcStaticalEntity>() {
            @Override
            public void onResponse(HttpResponse<HcStaticalEntity> mResponse) throws IOException {
                // Stopped on every response; a non-200 code leaves the current list and visibility
                // as they were.
                swipeRefreshLayout.refreshFinish();
                LogUtil.i("wangbo", "ddddddddd" + mResponse.response.code());
                if (mResponse.response.code() == 200) {
                    // A business status of 1001 shows the server message and the empty image
                    // instead of rows.
                    if(mResponse.result.status_code==1001){
                        AlertToast(mResponse.result.message);
                        empty.setVisibility(View.VISIBLE);
                        nowifi.setVisibility(View.GONE);
                        listview.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(empty);
                        return;
                    }
                    mCurList.clear();
                    if (mResponse.result.data != null) {
                        mCurList.addAll(mResponse.result.data);//添加此时listview的数据来源
                    }
                    if (mCurList.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        nowifi.setVisibility(View.GONE);
                        listview.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(empty);
                    } else {
                        empty.setVisibility(View.GONE);
                        nowifi.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        // The adapter captures the category sent with this request, so the row
                        // labels match the loaded data even after the user changes the tab before
                        // the next refresh.
                        mCurAdapter = new HcStaticalListAdapter(mContext, mCurList,hcStaticParam.category);
                        listview.setAdapter(mCurAdapter);
                        swipeRefreshLayout.setRefreshView(listview);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
            }
        });

    }

    @Override
    public void registerEvents() {
        // All list clicks, pull-up events, refreshes and selector results come back to this
        // activity.
        super.registerEvents();
        mSelectorDialog.setSelectListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        listview.setOnItemClickListener(this);
        listview.setMyPullUpListViewCallBack(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (parent.getId()) {
            case R.id.businesstypeList://交易类型
                mSaleTypeAdapter.updateUI(position);
                hcStaticParam.category = mSaleTypeAdapter.getSelect();
                // Picking "不限" puts the tab's own title back, e.g. "交易类型"; any other option shows
                // its name, such as "租赁".
                mFilterMenu.setTabText(TextUtils.equals(mSaleTypeAdapter.getDataSource().get(position).name, "不限") ? "交易类型" : mSaleTypeAdapter.getDataSource().get(position).name);
                mFilterMenu.closeMenu();
                // Restarts loading through the refresh layout, whose refresh listener is this
                // activity.
                swipeRefreshLayout.refresh();
                break;
            case R.id.bargaincheckList://审核状态
                isTab = false;
                mStatusTypeAdapter.updateUI(position);

                break;
            case R.id.bargaintypeList://成交类型
                isTab = false;
                mSaleTypeAdapter.updateUI(position);
                break;
            case R.id.bargaintransferList://过户状态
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
            case R.id.departmenttypeList://部门类型
                mDepartmentTypeAdapter.updateUI(position);
                hcStaticParam.department_type = mDepartmentTypeAdapter.getSelect();
                // Same rule as the transaction tab: "不限" shows the title "部门类型", any other option
                // shows its name.
                mFilterMenu.setTabText(TextUtils.equals(mDepartmentTypeAdapter.getDataSource().get(position).name, "不限") ? "部门类型" : mDepartmentTypeAdapter.getDataSource().get(position).name);
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
                break;
            case R.id.gv_type:
                mWayListAdapter.updateUI(position);
                break;
            case R.id.gv_status:
                mWorkStatusListAdapter.updateUI(position);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_reset:
                resetSeachInfo();
                break;
            case R.id.txt_confirm:
                getSearchInfo();
                break;
            case R.id.txt_jieyong:
                if (txtJieYong.isSelected()) {
                    txtJieYong.setSelected(false);
                    mSearchParam.is_commission = false;
                } else {
                    txtJieYong.setSelected(true);
                    mSearchParam.is_commission = true;
                }
                break;
            case R.id.txt_date_start:
            case R.id.txt_date_end:
                showTimePicker(v);
                break;
            case R.id.txt_yidong:
                if (txt_yidong.isSelected()) {
                    txt_yidong.setSelected(false);
                    mSearchParam.is_change = false;
                } else {
                    txt_yidong.setSelected(true);
                    mSearchParam.is_change = true;
                }
                break;
            case R.id.bargain_name_phone_type:
                if (mNamePhoneTypes != null && mNamePhoneTypes.size() > 0) {
                    showSelectorDialog("类型", mNamePhoneTypes, v);
                }
                break;
            case R.id.bargain_type:
                if (mBargainType != null && mBargainType.size() > 0) {
                    showSelectorDialog("交易", mBargainType, v);
                }
                break;
            case R.id.bargain_area:
                if (mBargainArea != null && mBargainArea.size() > 0) {
                    showSelectorDialog("种类", mBargainArea, v);
                }
                break;
            case R.id.bargain_code_type:
                if (mBargainCodeType != null && mBargainCodeType.size() > 0) {
                    showSelectorDialog("编号类型", mBargainCodeType, v);
                }
                break;
            case R.id.bagain_data_type:
                if (mBargainDateType != null && mBargainDateType.size() > 0) {
                    showSelectorDialog("日期", mBargainDateType, v);
                }
                break;
            case R.id.comfrom:
                if (mFromTypeList != null && mFromTypeList.size() > 0) {
                    showSelectorDialog("来源", mFromTypeList, v);
                }
                break;
            case R.id.shenhe_submit:
                if (mStatusTypeAdapter == null || mStatusTypeAdapter.getSelectedName().size() <= 0) {
                    return;
                }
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
                isTab = true;
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
                break;
            case R.id.jibie:
                // The chosen grade comes back through onSelect, which gets mJibie as the view and
                // sets the text and grade_ids.
                showSelectorDialog("职级", mZhijilist, mJibie);
                break;
            case R.id.zhiwu:
                showSelectorDialog("职务", mZhiwulist, mZhiwu);
                break;
            case R.id.report:
                getJifenSetting();
                break;

            case R.id.txt_sub_area:
                // Needs the permission loaded. The ids are copied into an ArrayList because
                // putStringArrayListExtra only accepts that type; the choice returns through
                // onActivityResult with RESULT_FOR_ORG.
                if(sourceDoingPermission!=null && sourceDoingPermission.list.view_org != null){
                    Intent orgActivity = new Intent(this, DepartmentActivity.class);
                    ArrayList<String> selectOrgIds = new ArrayList<>();
                    selectOrgIds.addAll(sourceDoingPermission.list.view_org.org_ids);
                    orgActivity.putStringArrayListExtra("org_id", selectOrgIds);

                    startActivityForResult(orgActivity, RESULT_FOR_ORG);
                }

                break;
            case R.id.txt_agent:
                if(sourceDoingPermission!=null){
                    Intent agentActivity = new Intent(this, DepartmentAgentActivity.class);
                    ArrayList<String> selectOrgIds = new ArrayList<>();
                    // Limits the agent picker to the default organizations, or to the one
                    // organization picked before.
                    selectOrgIds.addAll(orgIdForAgent);
                    agentActivity.putStringArrayListExtra("org_id", selectOrgIds);

                    startActivityForResult(agentActivity, RESULT_FOR_AGENT);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && mRefreshed) {
            //refresh on first focus
            swipeRefreshLayout.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Network is checked again when the delayed task runs, showing the no-network
                    // image instead of starting a refresh.
                    if (!OkHttpUtil.checkNet(mContext)) {
                        nowifi.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(nowifi);
                        swipeRefreshLayout.refreshFinish();
                        return;
                    }
                    swipeRefreshLayout.refresh();

                }
            }, 50);
            mRefreshed = false;
        }
    }

    /**
     * Always single choice. The view passed along comes back in onSelect, which uses its id to
     * decide which filter to set.
     */
    private void showSelectorDialog(String titile, List<? extends BaseObject> options, View view) {
        if (mSelectorDialog == null) {
            return;
        }
        mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
        mSelectorDialog.setTitle(titile);
        mSelectorDialog.setOptionData(options, view);
    }

    /**
     * date2大于等于date1时为true，否则为false
     *
     * @return
     */
    public static boolean isDate2Bigger(String st1, String st2) {
        boolean flag = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dt1 = null;
        Date dt2 = null;
        try {
            dt1 = sdf.parse(st1);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {

            dt2 = sdf.parse(st2);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (dt1.getTime() > dt2.getTime()) {
            flag = false;
        } else if (dt1.getTime() <= dt2.getTime()) {
            flag = true;
        }
        return flag;
    }

    //时间控件
    private void showTimePicker(final View v) {
        Calendar cMin = Calendar.getInstance();
        cMin.add(Calendar.YEAR, -70);
        Calendar cMax = Calendar.getInstance();
        cMax.add(Calendar.YEAR, 10);
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        switch (v.getId()) {
                            case R.id.txt_date_start://起始日期
                                String startTime = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                // A rejected start date only shows a toast, and the field keeps
                                // its old value.
                                if (!TextUtils.isEmpty(mEndTime.getText().toString()) && !mEndTime.getText().toString().equals("结束时间") && !isDate2Bigger(startTime, mEndTime.getText().toString())) {
                                    Toast.makeText(mContext, "结束时间必须大于等于开始时间", Toast.LENGTH_SHORT).show();
                                } else {
                                    starTime = startTime;
                                    ((TextView) v).setText(starTime);
                                }
                                break;
                            case R.id.txt_date_end://结束日期
                                String endTime1 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                // Same check from the other side: the end date must be on or after
                                // the current start text.
                                if (!TextUtils.isEmpty(mStartTime.getText().toString()) && !mStartTime.getText().toString().equals("开始时间") && !isDate2Bigger(mStartTime.getText().toString(), endTime1)) {
                                    Toast.makeText(mContext, "结束时间必须大于等于开始时间", Toast.LENGTH_SHORT).show();
                                } else {
                                    endTime = endTime1;
                                    ((TextView) v).setText(endTime);
                                }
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

    private boolean isReset  = false;//判断是否为重置
    private List<BaseObject> selectOpitons        = new ArrayList<>();
    private List<BaseObject> selectOpitons_shenhe = new ArrayList<>();

    //重置搜索条件
    private void resetSeachInfo() {
        mSelectOrgX="";
        mSelectOrgId="";
        hcStaticParam.start_at=first;
        hcStaticParam.end_at=last;
        mStartTime.setText(first);
        mEndTime.setText(last);
        isReset = true;
        mZhiwu.setText("不限");
        hcStaticParam.position_ids = null;//岗位 -- 不限
        mJibie.setText("不限");
        hcStaticParam.grade_ids =null;//级别  -- 不限
        hcStaticParam.agent_status = "";//在离职状态 -- 不限
        if(mWorkStatusListAdapter != null){
            mWorkStatusListAdapter.updateUI1(0);
        }

        //部门恢复为默认部门
        if (sourceDoingPermission != null) {
            if (userInfo != null) {
                // Agent statistics return to the logged-in user within the default organizations;
                // otherwise the agent filter is cleared and only the default organizations remain.
                if(sourceDoingPermission.list.agent_position){ //统计经纪人时使用当前登录用户ID
                    hcStaticParam.agent_id = userInfo.getId()+"";
                    hcStaticParam.org_id =  defaultOrgId  ;
                }else{
                    hcStaticParam.org_id =  defaultOrgId;
                    hcStaticParam.agent_id = null ;
                }

                // The agent picker goes back to choosing from the default organizations.
                orgIdForAgent = defaultOrgId;
                if (sourceDoingPermission.list.view_org != null) {
                    mOrgView.setText(sourceDoingPermission.list.view_org.org_name);
                    mAgentView.setText(sourceDoingPermission.list.view_org.if_agent ? userInfo.getName() : null);
                }

                //agent_position 为true时 way 为null
                if(sourceDoingPermission.list.agent_position){
                    hcStaticParam.way = null;
                }else{
                    hcStaticParam.way = "";
                    if(mWayListAdapter != null){
                        mWayListAdapter.updateUI1(0);
                    }
                }

            }
        }
    }

    //获取搜索条件
    private void getSearchInfo() {
        if (("不限".equals(mZhiwu.getText().toString()) && "不限".equals(mJibie.getText().toString())) || (mWayListAdapter.getSelectedName() != null && "人".equals(mWayListAdapter.getSelectedName()))) {
        }else{
            AlertToast("按职务职级搜索,仅支持搜索方式为人");
            return;
        }
        //按职务时,确保不传空的列表参数
        if(hcStaticParam.grade_ids != null && hcStaticParam.grade_ids.size() == 0){
            hcStaticParam.grade_ids = null;
        }
        if(hcStaticParam.position_ids != null && hcStaticParam.position_ids.size() == 0){
            hcStaticParam.position_ids = null;
        }

        // Without a selected way option the previous way value stays in hcStaticParam.
        if(mWayListAdapter.getSelectedOption() != null){
            hcStaticParam.way = mWayListAdapter.getSelectedOption();
        }

        if(mWorkStatusListAdapter.getSelectedOption() != null){
            if("不限".equals(mWorkStatusListAdapter.getSelectedOption())){
                hcStaticParam.agent_status = "";
            }else{
                hcStaticParam.agent_status = mWorkStatusListAdapter.getSelectedOption();
            }
        }

        // Dates come from the field texts, so a date picked in showTimePicker takes effect only
        // here.
        hcStaticParam.start_at = mStartTime.getText().toString().trim();
        hcStaticParam.end_at = mEndTime.getText().toString().trim();
        mFilterMenu.closeMenu();
        swipeRefreshLayout.refresh();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SEARCH_WINDOW && resultCode == 1) {
            swipeRefreshLayout.refresh();
        }
        if (requestCode == RESULT_FOR_ORG) {
            if (data == null) {
                return;
            }
            // An organization pick narrows org_id and the agent picker's range to that single
            // organization and clears any chosen agent.
            hcStaticParam.org_id = new ArrayList<>();
            hcStaticParam.org_id.add(data.getStringExtra("org_id"));
            orgIdForAgent = hcStaticParam.org_id;
            hcStaticParam.agent_id = null;
            mOrgView.setText(data.getStringExtra("org_name"));
            mAgentView.setText(null);
        } else if (requestCode == RESULT_FOR_AGENT) {
            if (data == null) {
                return;
            }
            // An agent pick sets both the agent and that agent's organization; the agent picker's
            // range stays as it was.
            hcStaticParam.org_id = new ArrayList<>();
            hcStaticParam.agent_id = data.getStringExtra("id");
            hcStaticParam.org_id.add(data.getStringExtra("org_id"));
            mOrgView.setText(data.getStringExtra("org_name"));
            mAgentView.setText(data.getStringExtra("name"));
        }
    }



    @Override
    public void onSelect(List<BaseObject> selectedOptions, View view, int choiceMode) {
        if (view instanceof TextView) {
            ((TextView) view).setText(selectedOptions.get(0).name);
        }
        switch (view.getId()) {
            case R.id.bargain_name_phone_type://客户类型
                mSearchParam.sponsor_type = selectedOptions.get(0).alias;
                break;
            case R.id.comfrom://客户来源
                // "不限".contains(name) is true for "不限" itself and also for any part of it, such as
                // an empty name; those clear the filter.
                if (!"不限".contains(selectedOptions.get(0).name)) {
                    mSearchParam.come_from = selectedOptions.get(0).name;
                } else {
                    mSearchParam.come_from = null;
                }
                break;
            case R.id.jibie:
                //设置职务级别
                hcStaticParam.grade_ids = new ArrayList<>();
                if(selectedOptions.get(0).alias!=null)
                hcStaticParam.grade_ids.add(selectedOptions.get(0).alias);
                break;
            case R.id.zhiwu:
                //设置职务岗位
                hcStaticParam.position_ids = new ArrayList<>();
                if(selectedOptions.get(0).alias!=null)
                hcStaticParam.position_ids.add(selectedOptions.get(0).alias);
                break;
        }

    }

    @Override
    public void onTabListener() {
        // The flag is true only while the menu reports tab position 3.
        if (mFilterMenu.getCurrentTabPosition() != 3) {
            isSommunityWindow = false;
        } else {
            isSommunityWindow = true;
        }

    }

    @Override
    public void scrollBottomState() {
        if (!OkHttpUtil.checkNet(mContext)) {
            nowifi.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            empty.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshView(nowifi);
            return;
        }

        listview.setFinishFooter();
    }

    private static final int REQUEST_SEARCH_WINDOW = 0;

        /**
         * Renders one statistics card per row. The category given at construction picks which
         * fields fill the shared text views and which labels they get. getView inflates a new view
         * on every call and ignores convertView, so the viewHolder field only holds the latest
         * row's holder.
         */
        class HcStaticalListAdapter extends BaseListAdapter<HcStaticalEntity.Data> {
        private Drawable checkedDrawable;
        private boolean isSure    = true;
        ViewHolder viewHolder;

        public HcStaticalListAdapter(Context context, List<HcStaticalEntity.Data> datas,String cat) {
            super(context, datas);
            category = cat;
        }

        private String category;

        @Override
        public void updateUI(int position) {
        }

        public void setSure(boolean isSure) {
            this.isSure = isSure;
        }

        @Override
        public View getView(int i, View v, ViewGroup vg) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_hc_statical,null);
            viewHolder = new ViewHolder();
            x.view().inject(viewHolder,view);
            view.setTag(viewHolder);
            // The agent name, sub-department and head count are set the same way for every
            // category.
            HcStaticalEntity.Data listDatas = mDatas.get(i);
            //设置公共属性值
            viewHolder.post.setText(listDatas.agent.name);
            viewHolder.bumen.setText("子部门:"+listDatas.agent.alter);
            viewHolder.num.setText("人数:"+listDatas.agent.agent_count);
            LogUtil.i("wangbo", "cat="+category);
            // "sale" and "lease" fill the same slots from their own fields and hide the second
            // exclusive row. A category other than the three shown here leaves the labels and
            // counts as the layout defines them.
            if ("sale".equals(category)) {//出售

                viewHolder.housescode.setText(listDatas.scores);
                viewHolder.mmgjtnum.setText( listDatas.data.sale_trace);
                viewHolder.gjtnum.setText("买卖跟进总数");
                viewHolder.kongkannum.setText(listDatas.data.vacancy_sale_view);
                viewHolder.kongkan.setText("买卖空看");
                viewHolder.mmgjnum.setText(listDatas.data.vaild_sale_trace);
                viewHolder.mmgj.setText("有效买卖跟进");
                viewHolder.mmjgnum.setText(listDatas.data.sale_fine);
                viewHolder.mmjg.setText("新增买卖精耕");
                viewHolder.gjnum.setText(listDatas.data.other_trace);
                viewHolder.mmqtnum.setText(listDatas.data.sale_other);
                viewHolder.mmqt.setText("新增买卖其他");
                viewHolder.gj1num.setText(listDatas.data.vaild_other_trace);
                viewHolder.keynum.setText(listDatas.data.key);
                viewHolder.hpnum.setText(listDatas.data.verify_inventory);
                viewHolder.onlynum.setText(listDatas.data.verification_sale);
                viewHolder.only.setText("出售独家");
                viewHolder.onlyline.setVisibility(View.GONE);
                viewHolder.clientnum.setText(listDatas.data.client_scores);
                viewHolder.wtnum.setText(listDatas.data.delegation_to_sale);
                viewHolder.wt.setText("出售委托");
                viewHolder.tznum.setText(listDatas.data.expand_scores);
                viewHolder.sknum.setText(listDatas.data.sk);
                viewHolder.shikan.setText("出售实勘");
                viewHolder.hctznum.setText(listDatas.data.total_scores);

            } else if ("lease".equals(category)) {//出租

                viewHolder.housescode.setText( listDatas.scores);
                viewHolder.mmgjtnum.setText( listDatas.data.lease_trace);
                viewHolder.gjtnum.setText("租赁跟进总数");
                viewHolder.kongkannum.setText(listDatas.data.vacancy_lease_view);
                viewHolder.kongkan.setText("租赁空看");
                viewHolder.mmgjnum.setText(listDatas.data.vaild_lease_trace);
                viewHolder.mmgj.setText("有效租赁跟进");
                viewHolder.mmjgnum.setText(listDatas.data.lease_fine);
                viewHolder.mmjg.setText("新增租赁精耕");
                viewHolder.gjnum.setText(listDatas.data.other_trace);
                viewHolder.mmqtnum.setText(listDatas.data.lease_other);
                viewHolder.mmqt.setText("新增租赁其他");
                viewHolder.gj1num.setText( listDatas.data.vaild_other_trace);
                viewHolder.keynum.setText(listDatas.data.key);
                viewHolder.hpnum.setText(listDatas.data.verify_inventory);
                viewHolder.onlynum.setText(listDatas.data.verification_lease);
                viewHolder.only.setText("出租独家");
                viewHolder.onlyline.setVisibility(View.GONE);
                viewHolder.clientnum.setText(listDatas.data.client_scores);
                viewHolder.wtnum.setText(listDatas.data.delegation_to_lease);
                viewHolder.wt.setText("出租委托");
                viewHolder.tznum.setText(listDatas.data.expand_scores);
                viewHolder.sknum.setText( listDatas.data.lease_sk);
                viewHolder.shikan.setText("出租实勘");
                viewHolder.hctznum.setText(listDatas.data.total_scores);

            } else if ("all".equals(category)) {//不限

                viewHolder.housescode.setText( listDatas.scores);
                viewHolder.mmgjtnum.setText(listDatas.data.other_trace);
                viewHolder.gjtnum.setText("跟进总数");
                viewHolder.kongkannum.setText(listDatas.data.all_vacancy_view);
                viewHolder.kongkan.setText("空看");
                viewHolder.mmgjnum.setText( listDatas.data.vaild_lease_trace);
                viewHolder.mmgj.setText("有效跟进总数");
                viewHolder.mmjgnum.setText(listDatas.data.all_fine);
                viewHolder.mmjg.setText("新增精耕");
                viewHolder.gjnum.setText(listDatas.data.other_trace);
                viewHolder.mmqtnum.setText(listDatas.data.all_other);
                viewHolder.mmqt.setText("新增其他");
                viewHolder.gj1num.setText(listDatas.data.vaild_other_trace);
                viewHolder.keynum.setText(listDatas.data.key);
                viewHolder.hpnum.setText(listDatas.data.verify_inventory);
                viewHolder.onlynum.setText(listDatas.data.verification_sale);
                viewHolder.only.setText("出售独家");
                viewHolder.onlyline.setVisibility(View.VISIBLE);
                viewHolder.onlynums.setText(listDatas.data.verification_lease);
                viewHolder.clientnum.setText(listDatas.data.client_scores);
                viewHolder.wtnum.setText(listDatas.data.delegation_to_sale);
                viewHolder.wt.setText("出售委托");
                viewHolder.weituonum.setText(listDatas.data.delegation_to_lease);
                viewHolder.tznum.setText( listDatas.data.expand_scores);
                viewHolder.sknum.setText( listDatas.data.all_sk);
                viewHolder.shikan.setText("实勘次数");
                viewHolder.hctznum.setText(listDatas.data.total_scores);

            }

            return view;
        }

        /**
         * Each field is bound by xUtils injection from the row layout, so every annotated id must
         * exist in item_hc_statical.
         */
        class ViewHolder{

            @ViewInject(R.id.post)
            TextView post;//岗位
            @ViewInject(R.id.bumen)
            TextView bumen;//子部门

            @ViewInject(R.id.num)
            TextView num;

            @ViewInject(R.id.housescode)
            TextView housescode;//hc总积分
            @ViewInject(R.id.mmgjtnum)
            TextView mmgjtnum; //跟进总数
            @ViewInject(R.id.gjtnum)
            TextView gjtnum; //跟进总数标题
            @ViewInject(R.id.kongkannum)
            TextView kongkannum; //空看数
            @ViewInject(R.id.kongkan)
            TextView kongkan; //空看标题
            @ViewInject(R.id.mmgjnum)
            TextView mmgjnum; //有效跟进数
            @ViewInject(R.id.mmgj)
            TextView mmgj; //有效跟进标题
            @ViewInject(R.id.mmjgnum)
            TextView mmjgnum; //精耕数
            @ViewInject(R.id.mmjg)
            TextView mmjg; //精耕标题
            @ViewInject(R.id.gjnum)
            TextView gjnum; //其他跟进数
            @ViewInject(R.id.mmqtnum)
            TextView mmqtnum; //其他数
            @ViewInject(R.id.mmqt)
            TextView mmqt; //其他标题
            @ViewInject(R.id.gj1num)
            TextView gj1num; //有效其他跟进数
            @ViewInject(R.id.keynum)
            TextView keynum; //钥匙数
            @ViewInject(R.id.hpnum)
            TextView hpnum; //核实盘数
            @ViewInject(R.id.onlynum)
            TextView onlynum; //独家委托数
            @ViewInject(R.id.only)
            TextView only; //独家标题
            @ViewInject(R.id.onlyline)
            LinearLayout onlyline; //出租独家一行
            @ViewInject(R.id.onlynums)
            TextView onlynums; //出租独家委托数
            @ViewInject(R.id.clientnum)
            TextView clientnum; //客源积分
            @ViewInject(R.id.wtnum)
            TextView wtnum; //委托数量
            @ViewInject(R.id.wt)
            TextView wt; //委托标题
            @ViewInject(R.id.weituonum)
            TextView weituonum; //出租委托数量
            @ViewInject(R.id.tznum)
            TextView tznum; //拓展积分
            @ViewInject(R.id.sknum)
            TextView sknum; //实勘次数
            @ViewInject(R.id.shikan)
            TextView shikan; //实勘标题
            @ViewInject(R.id.hctznum)
            TextView hctznum; //合计积分

        }
    }

    /**
     * Parses and reformats a "yyyy-MM-dd" string; null input gives an empty string.
     */
    private String formTime(String sss) {
        if (sss == null) {
            return "";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = simpleDateFormat.parse(sss);
        } catch (ParseException e) {
            e.printStackTrace();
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

    private DictionaryRequest mDictionaryRequest;
    private static final int USER_ROLE_AGENT        = 1;
    private static final int USER_ROLE_GROUP        = 2;
    private static final int USER_ROLE_STORE        = 3;
    private static final int USER_ROLE_AREA         = 4;
    private static final int USER_ROLE_SUPER_AREA   = 5;
    private static final int USER_ROLE_MANAGER      = 6;
    /**
     * Request codes for the department and agent pickers; onActivityResult tells the results apart
     * by them.
     */
    private static final int RESULT_FOR_ORG         = 1;
    private static final int RESULT_FOR_AGENT         = 2;
    //来源
    private List<BaseObject> mFromTypeList = new ArrayList<>();
    //交易
    private List<BaseObject> mBargainType = new ArrayList<>();
    //地区
    private List<BaseObject> mBargainArea   = new ArrayList<>();
    //编号类型
    private List<BaseObject> mBargainCodeType = new ArrayList<>();
    private List<BaseObject> mBargainDateType = new ArrayList<>();
    //姓名或者电话类型
    private List<BaseObject> mNamePhoneTypes  = new ArrayList<>();

    /**
     * Single-choice list keyed by position: -1 means nothing selected, and setDataSource resets it
     * to -1 so an old index cannot point into a new list. The selected row is drawn in the theme
     * color with its check mark shown.
     */
    public class ObjectSingleListAdapter extends BaseListAdapter<BaseObject> {
        private int mPosition = -1;

        public ObjectSingleListAdapter(Context context, List<BaseObject> datas) {
            super(context, datas);
        }

        public BaseObject getSelectedObject() {
            // Returns null when nothing is selected or the list is empty.
            if (mPosition < 0 || mDatas == null || mDatas.size() == 0) {
                return null;
            }
            return mDatas.get(mPosition);
        }

        @Override
        public void updateUI(int position) {
            mPosition = position;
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
            // Reuses the recycled row and its holder when there is one; otherwise it inflates a
            // row and keeps the holder in its tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(HouseClientStaticalActivity.this).inflate(R.layout.adapter_bargain_setting, parent, false);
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
            TextView tv_check;
            TextView tv_name;
        }
    }

    /**
     * Read-only rows for the score popup, showing each entry's name and alias side by side.
     */
    public class JifenAdapter extends BaseListAdapter<BaseObject> {
        private int mPosition = -1;

        public JifenAdapter(Context context, List<BaseObject> datas) {
            super(context, datas);
        }

        public BaseObject getSelectedObject() {
            if (mPosition < 0 || mDatas == null || mDatas.size() == 0) {
                return null;
            }
            return mDatas.get(mPosition);
        }

        @Override
        public void updateUI(int position) {
            mPosition = position;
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
                convertView = LayoutInflater.from(HouseClientStaticalActivity.this).inflate(R.layout.item_jifen, parent, false);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.tv_data = (TextView) convertView.findViewById(R.id.data);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_name.setText(mDatas.get(position).name);
            viewHolder.tv_data.setText(mDatas.get(position).alias);
            return convertView;
        }

        class ViewHolder {
            TextView tv_data;
            TextView tv_name;
        }
    }

    /**
     * Multi-choice list in which "不限" excludes every other option. Starting from [A], tapping "不限"
     * gives ["不限"]; then tapping B clears that and gives [B]; tapping B again removes it and
     * leaves [].
     */
    public class ObjectMutiListAdapter extends BaseListAdapter<BaseObject> {
        private List<BaseObject> mSelectedOptions = new ArrayList<>();
        private int mPosition = -1;

        public ObjectMutiListAdapter(Context context, List<BaseObject> datas) {
            super(context, datas);
        }

        public BaseObject getSelectedObject() {
            if (mPosition < 0 || mDatas == null || mDatas.size() == 0) {
                return null;
            }
            return mDatas.get(mPosition);
        }

        /**
         * Builds a fresh list of the selected names on each call; callers and getView compare by
         * name.
         */
        private List<String> getSelectedName() {
            List<String> names = new ArrayList<>();
            for (BaseObject o : mSelectedOptions) {
                names.add(o.name);
            }
            return names;
        }

        private List<BaseObject> getmSelectedOptions() {
            return mSelectedOptions;
        }

        private void setmSelectedOptions(List<BaseObject> options) {
            mSelectedOptions.clear();
            mSelectedOptions.addAll(options);
            notifyDataSetChanged();
        }

        @Override
        public void updateUI(int position) {
            // A position past the end is ignored, and -1 clears the whole selection.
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
                        // Removes the same object instance that was added from mDatas for this
                        // row.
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
                convertView = LayoutInflater.from(HouseClientStaticalActivity.this).inflate(R.layout.adapter_bargain_setting, parent, false);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_check = (TextView) convertView.findViewById(R.id.tv_check);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            BaseObject info = mDatas.get(position);
            // A row counts as checked when its name matches any selected name.
            if (getSelectedName().contains(info.name)) {
                viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
                viewHolder.tv_check.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.blackfont_3));
                viewHolder.tv_check.setVisibility(View.INVISIBLE);
            }
            viewHolder.tv_name.setText(info.name);

            return convertView;
        }

        class ViewHolder {
            TextView tv_check;
            TextView tv_name;
        }
    }
}
