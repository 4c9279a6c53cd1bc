/*
 * Shows a pull-to-refresh, paged list of work reports, with a two-tab drop-down filter for status
 * and for org, agent, date range and date type. init builds the shared search param with a default
 * date range and inflates the filter menus. The first window focus starts a refresh, and onRefresh
 * loads the settings once through getOption1s. Those settings set which filters are visible, the
 * status and date-type options and the org or agent scope, and then request page 1. Later
 * refreshes and scrolling to the bottom call postWorkReport directly with the same param, which
 * the filter handlers and child screens' results keep changing.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.adapter.TimeFilterStatusAdapter;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.entity.WorkReportParam;
import com.taltatix.xifang.entity.WorkReportResult;
import com.taltatix.xifang.entity.WorkReportSetting;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.ManagementRequst;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.SettingNetRequest;
import com.taltatix.xifang.utils.DateUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.DropDownMenu;
import com.taltatix.xifang.widget.PullToRefreshLayout;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenuListView;
import com.taltatix.xifang.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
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
 * 工作台列表
 */

public class WorkTableActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener, ValuePairSelectorDialog.OnSelectListener, SwipeMenuListView.MyPullUpListViewCallBack {
    @ViewInject(R.id.filter_menu)
    private DropDownMenu mFilterMenu;
    /**
     * Tab titles in menu order. Index 0 is put back on the status tab when the null-alias "不限"
     * entry is chosen.
     */
    private String[] mFilterHeader = new String[]{"状态", "更多"};

    @ViewInject(R.id.list)
    private SwipeMenuListView listview;

    @ViewInject(R.id.swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;

    private TimeFilterStatusAdapter mWokeStatusAdapter;
    private ListView mWokeStatusListView;

    /**
     * Status options. They stay empty until the settings arrive, then hold a leading "不限" entry
     * with a null alias followed by the server's statuses.
     */
    private ArrayList<BaseObject> mWokeStatus = new ArrayList<BaseObject>();

    /**
     * Date-type options for the selector dialog, filled once from the settings with no "no filter"
     * entry.
     */
    private List<BaseObject> mWokeDateType = new ArrayList<BaseObject>();

    private ManagementRequst managementRequst;
    private WorkReportParam param;
    /**
     * Both come from the pagination meta of the last successful list reply. Before any reply both
     * are 0, so scrollBottomState only finishes the footer.
     */
    private int curPager, totalPage;
    /**
     * Null until the settings call succeeds. postWorkReport reads its flags without a null check,
     * and every shown path reaches it only after this is set.
     */
    private WorkReportSetting mCommonOptionss;
    private SettingNetRequest settingNetRequest;
    private WorkeAdapter mWorkListAdapter;
    /**
     * Rows shown so far, shared by reference with mWorkListAdapter; page 1 replaces them and later
     * pages append.
     */
    private List<WorkReportResult.Data> list = new ArrayList<WorkReportResult.Data>();
    private UserInfo userInfo;
    @ViewInject(R.id.edit_report)
    private RelativeLayout editReport;
    @ViewInject(R.id.empty)
    private ImageView empty;
    @ViewInject(R.id.nowifi)
    private ImageView nowifi;
    private ValuePairSelectorDialog mSelectorDialog;


    private LinearLayout llDepartMent;

    private TextView mAgentView;
    private TextView mEndDateView;
    private TextView mOrgView;
    private TextView mResetView;
    private TextView mStartDateView;
    private TextView mTimeType, confirm;
    private TextView spaceText;
    /**
     * Request codes for the department and agent pickers; 0 is used for the detail and write
     * screens.
     */
    private static final int RESULT_FOR_ORG = 1;
    private static final int RESULT_FOR_AGENT = 2;
    private static final int USER_ROLE_AGENT = 1;//业务员
    private static final int USER_ROLE_GROUP = 2;//组长
    private static final int USER_ROLE_STORE = 3;//店长
    private static final int USER_ROLE_AREA = 4;//区经理
    private static final int USER_ROLE_SUPER_AREA = 5;//大区经理
    private static final int USER_ROLE_MANAGER = 6;//总经理
    private int mRole;
    private List<String> traces;
    /**
     * Org ids handed to the agent picker, so that after a department is chosen the agent list is
     * narrowed to it.
     */
    private List<String> orgIdForAgent = new ArrayList<String>();//组织机构id
    /**
     * Org scope from the settings, used as the org filter when the user is not scoped to
     * themselves and restored on reset.
     */
    private List<String> defaultOrgId = new ArrayList<String>();//默认的组织机构id
    private boolean isEditReport = false;
    private int tracesize = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cartogram);
    }

    @Override
    public void init() {
        super.init();
        title.setText("工作报告");
        // Supplies the id and name used when the query is scoped to the current user.
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        mSelectorDialog = new ValuePairSelectorDialog(mContext);
        // Must run before initFilterMenu, which writes param.start_at and param.end_at into the
        // date views.
        initSeachParame();
        initFilterMenu();
    }


    /**
     * 筛选需要的参数
     */

    private void initSeachParame() {

        // Default range runs from the 1st of the previous month to today. If today is the 15th,
        // start is the 1st of last month and end is the 15th; Calendar rolls January back into
        // December of the prior year.
        param = new WorkReportParam();
        // Same value the reset button restores.
        param.date_type = "posted_at";
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -1);
        cal.set(Calendar.DATE, 1);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String starDate = simpleDateFormat.format(cal.getTimeInMillis());
        Date date = new Date();
        String endDate = simpleDateFormat.format(date.getTime());
        param.start_at = starDate;
        param.end_at = endDate;
    }

    /**
     * True until the settings call succeeds; onRefresh uses it to choose between loading the
     * settings and loading the list.
     */
    private boolean isFirst = true;

    /**
     * 先请求网络获取相关配置
     */

    private void getOption1s() {
        if (settingNetRequest == null) {
            settingNetRequest = new SettingNetRequest(mContext);
        }
        // Hidden again in both callbacks.
        showProgressDialog();
        settingNetRequest.getWorkReportSetting(WorkReportSetting.class, new OkHttpCallback<WorkReportSetting>() {

            @Override
            public void onResponse(HttpResponse<WorkReportSetting> httpResponse) {
                hideProgressDialog();
                // On a non-200 reply or an empty result the refresh spinner is stopped and the
                // error is shown. No list request follows.
                if (httpResponse.response.code() == 200 && httpResponse.result != null) {
                    // Cleared so later refreshes skip the settings call and go straight to the
                    // list.
                    isFirst = false;
                    if (httpResponse.result != null) {
                        mCommonOptionss = httpResponse.result;
                        // The org label and its spacer follow view_department; the agent label
                        // follows view_agent.
                        mOrgView.setVisibility(mCommonOptionss.view_department ? View.VISIBLE : View.GONE);
                        spaceText.setVisibility(mCommonOptionss.view_department ? View.VISIBLE : View.GONE);
                        mAgentView.setVisibility(mCommonOptionss.view_agent ? View.VISIBLE : View.GONE);
                        // The whole department row is hidden only when neither org nor agent may
                        // be viewed.
                        if (!mCommonOptionss.view_agent && !mCommonOptionss.view_department) {
                            llDepartMent.setVisibility(View.GONE);
                        } else {
                            llDepartMent.setVisibility(View.VISIBLE);
                        }
                        // Permission to pick is applied as clickability, separately from
                        // visibility.
                        mOrgView.setClickable(mCommonOptionss.select_department);
                        mAgentView.setClickable(mCommonOptionss.select_agent);
                        if (mCommonOptionss.view_org != null) {
                            mOrgView.setText(mCommonOptionss.view_org.org_name);
                            // The agent label shows the user's own name only when if_agent is set.
                            mAgentView.setText(mCommonOptionss.view_org.if_agent ? userInfo.getName() : null);
                            orgIdForAgent = mCommonOptionss.view_org.org_ids;
                            defaultOrgId = mCommonOptionss.view_org.org_ids;
                        }
                        // With agent_position the list is scoped to the user's own id; otherwise
                        // it is scoped to the default org ids.
                        if (mCommonOptionss.agent_position) {
                            param.agent_id = "" + userInfo.getId();
                        } else {
                            param.org_id = defaultOrgId;
                        }
                        // The add flag decides whether the write-report button appears.
                        isEditReport = mCommonOptionss.add;
                        if (isEditReport) {
                            editReport.setVisibility(View.VISIBLE);
                        } else {
                            editReport.setVisibility(View.GONE);
                        }
                        // "不限" is added on the first pass only while the list is empty. Statuses
                        // [A, B] give ["不限", A, B] with ids 0, 0, 1. An empty status list adds
                        // nothing, not even "不限".
                        for (int i = 0; i < mCommonOptionss.status.size(); i++) {
                            if (mWokeStatus.size() == 0) {
                                mWokeStatus.add(new BaseObject(i, "不限", null));
                            }
                            mWokeStatus.add(new BaseObject(i, mCommonOptionss.status.get(i).name, mCommonOptionss.status.get(i).type));
                        }
                        mWokeStatusAdapter.setDataSource(mWokeStatus);
                        // Marks position 0, the "不限" entry, as selected.
                        mWokeStatusAdapter.updateUI(0);

                        for (int i = 0; i < mCommonOptionss.date_type.size(); i++) {
                            mWokeDateType.add(new BaseObject(i, mCommonOptionss.date_type.get(i).name, mCommonOptionss.date_type.get(i).type));
                        }
                    }
                    // The first page is requested only after the settings have been applied to
                    // param.
                    postWorkReport(1);
                } else {
                    // Settings are fetched only while isFirst is true, and isFirst turns false
                    // only on a 200 reply with a result, so a failed, empty or non-200 settings
                    // call is retried on the next pull-to-refresh.
                    swipeRefreshLayout.refreshFinish();
                    AlertToast(getString(R.string.network_error));
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                // 数据请求失败

                AlertToast(getString(R.string.network_error));
                swipeRefreshLayout.refreshFinish();
                hideProgressDialog();
            }
        });
    }

    /**
     * 重置组织机构
     */

    private void resetOrg() {
        // If the settings or user are missing, only the labels are cleared and param keeps its
        // scope.
        mOrgView.setText(null);
        mAgentView.setText(null);
        if (mCommonOptionss != null && userInfo != null) {
            // Sets one of agent_id or org_id and nulls the other, matching the scope first set in
            // getOption1s.
            if (mCommonOptionss.agent_position) {
                param.agent_id = "" + userInfo.getId();
                param.org_id = null;
            } else {
                param.org_id = defaultOrgId;
                param.agent_id = null;
            }
            // Widens the agent picker back to the default orgs.
            orgIdForAgent = defaultOrgId;
            mOrgView.setText(null);
            mAgentView.setText(null);
        }

    }

    private void initOrganization() {

    }

    /**
     * 初始化筛选 list
     */

    private void initFilterMenu() {
        List<View> menuViews = new ArrayList<>();
        // Injecting from this inflated layout fills the annotated fields found in it.
        // swipeRefreshLayout is only usable after this, so the order matters.
        View contentView = getLayoutInflater().inflate(R.layout.activity_work_report, null);
        x.view().inject(this, contentView);
        swipeRefreshLayout.setRefreshView(listview);
        View keyStatusView = getLayoutInflater().inflate(R.layout.msg_filter_status, null);
        menuViews.add(keyStatusView);
        mWokeStatusListView = (ListView) keyStatusView.findViewById(R.id.status_list);
        // The adapter shares mWokeStatus, which is still empty here and is filled when the
        // settings arrive.
        if (mWokeStatusAdapter == null) {
            mWokeStatusAdapter = new TimeFilterStatusAdapter(mContext, mWokeStatus);
            mWokeStatusListView.setAdapter(mWokeStatusAdapter);
        } else {
            mWokeStatusAdapter.setDataSource(mWokeStatus);
        }

        View moreView = getLayoutInflater().inflate(R.layout.work_more_search_layout, null);
        menuViews.add(moreView);
        mAgentView = (TextView) moreView.findViewById(R.id.agent);
        mOrgView = (TextView) moreView.findViewById(R.id.org);
        mStartDateView = (TextView) moreView.findViewById(R.id.txt_date_start);
        mEndDateView = (TextView) moreView.findViewById(R.id.txt_date_end);
        mTimeType = (TextView) moreView.findViewById(R.id.key_data_type);
        mResetView = (TextView) moreView.findViewById(R.id.txt_reset);
        spaceText = (TextView) moreView.findViewById(R.id.space);
        confirm = (TextView) moreView.findViewById(R.id.txt_confirm);
        llDepartMent = (LinearLayout) moreView.findViewById(R.id.layout_department);

        // Shows the default range set by initSeachParame.
        mStartDateView.setText(param.start_at);
        mEndDateView.setText(param.end_at);
        // The views are added in the same order as mFilterHeader, so tab 0 is status and tab 1 is
        // "更多"; setTabText(0, ...) relies on this.
        mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), menuViews, contentView);
    }


    @Override
    public void registerEvents() {
        super.registerEvents();
        swipeRefreshLayout.setOnRefreshListener(this);
        // Both list views share this listener; onItemClick tells them apart by the parent's id.
        mWokeStatusListView.setOnItemClickListener(this);
        mTimeType.setOnClickListener(this);
        mEndDateView.setOnClickListener(this);
        mStartDateView.setOnClickListener(this);
        mResetView.setOnClickListener(this);
        confirm.setOnClickListener(this);
        mSelectorDialog.setSelectListener(this);
        listview.setMyPullUpListViewCallBack(this);
        mOrgView.setOnClickListener(this);
        mAgentView.setOnClickListener(this);
        listview.setOnItemClickListener(this);
        editReport.setOnClickListener(this);

    }

    @Override
    public void scrollBottomState() {

        // Without a network the no-wifi image replaces the list and no page is requested.
        if (!OkHttpUtil.checkNet(mContext)) {
            nowifi.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshView(nowifi);
            swipeRefreshLayout.refreshFinish();
            return;
        }
        // Example: with curPager 2 and totalPage 3, page 3 is requested. Once 3 >= 3, only the
        // finished footer is shown.
        if (curPager >= totalPage) {
            listview.setFinishFooter();
        } else {
            listview.setResetFooter();
            postWorkReport(curPager + 1);
        }

    }

    @Override
    public void onRefresh() {
        if (!OkHttpUtil.checkNet(mContext)) {
            listview.setVisibility(View.GONE);
            nowifi.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshView(nowifi);
            swipeRefreshLayout.refreshFinish();
            return;
        }
        // Settings are fetched until one call succeeds; after that each refresh reloads page 1.
        if (isFirst) {
            getOption1s();
        } else {
            postWorkReport(1);
        }
    }

    /**
     * 请求工作报告信息
     *
     * @param curPager
     */

    public void postWorkReport(final int curPager) {
        // When the settings grant none of these five flags, no request is sent and the empty
        // placeholder is shown instead.
        if (!mCommonOptionss.agent_position && !mCommonOptionss.view_department && !mCommonOptionss.view_agent && !mCommonOptionss.select_department && !mCommonOptionss.select_agent) {
            swipeRefreshLayout.refreshFinish();
            empty.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshView(empty);
            return;
        }
        if (managementRequst == null)
            managementRequst = new ManagementRequst(mContext);
        managementRequst.postWorkManagement(curPager, param, WorkReportResult.class, new OkHttpCallback<WorkReportResult>() {

            @Override
            public void onResponse(HttpResponse<WorkReportResult> httpResponse) {
                swipeRefreshLayout.refreshFinish();
                if (httpResponse.response.code() == 200) {
                    // The callback's parameter shadows the field, so the field is qualified. The
                    // server's page number is stored rather than the one requested.
                    WorkTableActivity.this.curPager = httpResponse.result.meta.pagination.current_page;
                    WorkTableActivity.this.totalPage = httpResponse.result.meta.pagination.total_pages;
                    // Page 1 replaces the rows and later pages append. Two 10-row pages leave 20
                    // rows; refreshing to page 1 leaves 10.
                    if (WorkTableActivity.this.curPager == 1) {
                        list.clear();
                    }
                    list.addAll(httpResponse.result.data);
                    // The adapter is created on the first success with the shared list and is only
                    // re-bound afterwards.
                    if (mWorkListAdapter == null) {
                        mWorkListAdapter = new WorkeAdapter(BMapManager.getContext(), list);
                        listview.setAdapter(mWorkListAdapter);
                    } else {
                        mWorkListAdapter.setDataSource(list);
                    }
                    nowifi.setVisibility(View.GONE);
                    // The placeholder swaps with the list based on the merged row count, not on
                    // the size of this page.
                    if (list.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(empty);
                    } else {
                        empty.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshView(listview);
                    }

                } else {
                    // On a non-200 reply the rows already shown stay, and only the loading footer
                    // is removed.
                    listview.removefooterView();
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                listview.removefooterView();
                swipeRefreshLayout.refreshFinish();
                String ss = e.getMessage();
                // Shows the exception text only when it equals the no-network message; any other
                // failure gets the generic network error.
                Toast.makeText(BMapManager.getContext(), "网络不可用,请检查网络".equals(ss) ? e.getMessage() : getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private boolean isRefresh = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only the first focus gain starts the initial load; isRefresh stops later ones from
        // reloading.
        if (hasFocus && isRefresh) {
            swipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.refresh();
                }
            }, 100);
            isRefresh = false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.list:
                // Opens the detail for the tapped row's id with request code 0; onActivityResult
                // reloads when it returns 100 with data.
                Intent intent1 = new Intent(mContext, ReportDetailActivity.class)
                        .putExtra("id", mWorkListAdapter.getDataSource().get(position).id);
                startActivityForResult(intent1, 0);
                break;

            case R.id.status_list:
                mWokeStatusAdapter.updateUI(position);
                // A null alias marks "不限": the tab title is restored and the status filter is
                // dropped.
                if (mWokeStatus.get(position).alias == null) {
                    mFilterMenu.setTabText(0, mFilterHeader[0]);
                    param.status = null;
                } else {
                    mFilterMenu.setTabText(0, mWokeStatus.get(position).name);
                    param.status = mWokeStatus.get(position).alias;
                }
                // Reloads with the new status, then closes the menu.
                swipeRefreshLayout.refresh();
                mFilterMenu.closeMenu();
                break;
        }
    }


    /**
     * 工作报告的控制项
     */


    class WorkeAdapter extends BaseListAdapter<WorkReportResult.Data> {
        /**
         * Holder of the row being bound, reassigned from the view's tag on each getView call.
         */
        ViewHolder viewHolder;

        public WorkeAdapter(Context context, List<WorkReportResult.Data> list) {
            super(context, list);
        }

        @Override
        public void updateUI(int pos) {


        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_work_tabel1, null);
                viewHolder = new ViewHolder();
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Only "已审核" shows the approver row. Any other status, such as "待审核", hides it, and
            // each branch sets its own status colour.
            if ("已审核".equals(mDatas.get(position).status)) {

                viewHolder.approve_rl.setVisibility(View.VISIBLE);
                viewHolder.approve_ren_name.setText(mDatas.get(position).approver_name);
                viewHolder.current_approve_status.setTextColor(mContext.getResources().getColor(R.color.yishenhe));

            } else {

                viewHolder.approve_rl.setVisibility(View.GONE);

                viewHolder.current_approve_status.setTextColor(mContext.getResources().getColor(R.color.weishenhe));
            }
            viewHolder.current_approve_status.setText(mDatas.get(position).status);
            viewHolder.org_name.setText(mDatas.get(position).org_name);
            viewHolder.position_name.setText(mDatas.get(position).position_name);
            // The score is shown with "分" appended.
            viewHolder.currentScroce.setText(mDatas.get(position).scores + "分");
            viewHolder.reported_at.setText(initDate(mDatas.get(position).reported_at));
            return convertView;
        }

        /**
         * Keeps the first 10 characters, so a 19-character timestamp is cut to its date part;
         * strings of 10 characters or fewer are returned unchanged.
         */
        private String initDate(String s) {
            if (s.length() > 10) {
                return s.substring(0, 10);
            } else {
                return s;
            }
        }

        class ViewHolder {
            @ViewInject(R.id.org_name)
            TextView org_name;
            @ViewInject(R.id.position_name)
            TextView position_name;
            @ViewInject(R.id.reported_at)
            TextView reported_at;
            @ViewInject(R.id.approve_ren_name)
            TextView approve_ren_name;
            @ViewInject(R.id.current_approve_status)
            TextView current_approve_status;
            @ViewInject(R.id.current_scroce)
            TextView currentScroce;
            @ViewInject(R.id.approve_rl)
            LinearLayout approve_rl;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_report:
                startActivityForResult(new Intent(mContext, WriteReportActivity.class), 0);
                break;
            case R.id.txt_confirm:
                // Empty text clears that bound, so the request carries no start or end date.
                if (!TextUtils.isEmpty(mStartDateView.getText().toString())) {
                    param.start_at = mStartDateView.getText().toString();
                } else {
                    param.start_at = null;
                }
                if (!TextUtils.isEmpty(mEndDateView.getText().toString())) {
                    param.end_at = mEndDateView.getText().toString();
                } else {
                    param.end_at = null;
                }
                mFilterMenu.closeMenu();
                // Only confirm reloads the list; reset, org, agent and date-type choices wait for
                // it.
                swipeRefreshLayout.refresh();
                break;
            case R.id.key_data_type:
                // The choice comes back through onSelect with this view, which sets
                // param.date_type.
                showSelectorDialog("日期类型", mWokeDateType, v);
                break;
            case R.id.txt_date_end:
            case R.id.txt_date_start:
                showTimePicker(v);
                break;
            case R.id.txt_reset:
                //重置按钮
                mStartDateView.setText(null);
                mEndDateView.setText(null);
                mTimeType.setText(null);
                param.end_at = null;
                param.start_at = null;
                param.date_type = "posted_at";
                resetOrg();
                break;
            case R.id.org:

                // Does nothing until the settings have loaded.
                if (mCommonOptionss != null) {
                    Intent intent = new Intent(WorkTableActivity.this, DepartmentActivity.class);
                    ArrayList<String> s = new ArrayList<String>();
                    // The department picker always gets the full scope from the settings, not the
                    // last choice.
                    s.addAll(mCommonOptionss.view_org.org_ids);
                    intent.putStringArrayListExtra("org_id", s);
                    startActivityForResult(intent, RESULT_FOR_ORG);
                }
                break;
            case R.id.agent:

                if (mCommonOptionss != null) {
                    Intent intent = new Intent(WorkTableActivity.this, DepartmentAgentActivity.class);
                    ArrayList<String> keys = new ArrayList<String>();
                    // Passes the narrowed ids, which are the chosen department after
                    // RESULT_FOR_ORG or the defaults otherwise.
                    keys.addAll(orgIdForAgent);
                    intent.putStringArrayListExtra("org_id", keys);
                    startActivityForResult(intent, RESULT_FOR_AGENT);
                }
                break;
        }
    }

    private void showSelectorDialog(String titile, List<? extends BaseObject> list, View v) {
        if (mSelectorDialog == null) {
            return;
        }
        // Single choice; v is passed through so onSelect knows which field to fill.
        mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
        mSelectorDialog.setTitle(titile);
        mSelectorDialog.setOptionData(list, v);
    }

    private void showTimePicker(final View v) {
        // The picker spans 70 years back to 10 years ahead of now.
        Calendar cMin = Calendar.getInstance();
        cMin.add(Calendar.YEAR, -70);
        Calendar cMax = Calendar.getInstance();
        cMax.add(Calendar.YEAR, 10);
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // Only the side that was tapped takes the new date; the other keeps the
                        // text already shown.
                        String startTime = mStartDateView.getText().toString();
                        String endTime = mEndDateView.getText().toString();
                        switch (v.getId()) {
                            case R.id.txt_date_end:
                                String pattern1 = "yyyy-MM-dd";
                                SimpleDateFormat sdf1 = new SimpleDateFormat(pattern1, Locale.CHINA);
                                endTime = sdf1.format(new Date(millseconds));
                                break;
                            case R.id.txt_date_start:
                                String pattern = "yyyy-MM-dd";
                                SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
                                startTime = sdf.format(new Date(millseconds));
                                break;
                        }
                        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                            // When both dates are set and DateUtil.isDate2Bigger returns false, a
                            // toast is shown and neither the views nor param change.
                            if (!DateUtil.isDate2Bigger(startTime, endTime)) {
                                AlertToast("开始日期应该小于等于结束日期");
                                return;
                            }
                        }
                        if (!TextUtils.isEmpty(startTime)) {
                            mStartDateView.setText(startTime);
                            // Param is written at once, so the date takes effect on the next
                            // refresh even without pressing confirm.
                            param.start_at = startTime;
                        }
                        if (!TextUtils.isEmpty(endTime)) {
                            mEndDateView.setText(endTime);
                            param.end_at = endTime;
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

    @Override
    public void onSelect(List<BaseObject> result, View v, int choiceMode) {
        // An empty result changes nothing.
        if (result.size() > 0) {

            // The tapped view shows the chosen name; only the date-type view also writes the
            // choice's alias into param.
            if (v instanceof TextView) {
                ((TextView) v).setText(result.get(0).name);
            }
            switch (v.getId()) {
                case R.id.key_data_type:
                    param.date_type = result.get(0).alias;
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // Reloads only when the detail or write screen returns code 100 with data.
                if (resultCode == 100 && data != null) {
                    swipeRefreshLayout.refresh();
                }
                break;
            case RESULT_FOR_ORG:
                if (data != null) {
                    // The org filter becomes the single chosen id and the agent filter is dropped.
                    // orgIdForAgent now narrows the agent picker to that org.
                    param.org_id = new ArrayList<String>();
                    param.org_id.add(data.getStringExtra("org_id"));
                    orgIdForAgent = param.org_id;
                    param.agent_id = null;
                    mOrgView.setText(data.getStringExtra("org_name"));
                    mAgentView.setText(null);
                }
                break;
            case RESULT_FOR_AGENT:
                if (data != null) {
                    // A picked agent replaces the org filter. Like the org branch, this only
                    // updates param and the labels without reloading.
                    param.org_id = null;
                    param.agent_id = data.getStringExtra("id");
                    mOrgView.setText(data.getStringExtra("org_name"));
                    mAgentView.setText(data.getStringExtra("name"));
                }
                break;
        }
    }


}
