/*
 * Shows a filterable, paged list of error reports and lets the user act on each one. init builds
 * the four drop-down filter panels, loads their choices from the report-error settings request and
 * then starts a refresh. The first refresh loads the organisation permission, which decides which
 * department and agent controls are shown and seeds the default org or agent scope. Only after
 * that does it request page 1, and later refreshes go straight to the list request. Every filter
 * control writes into the single shared mSearchParam, which is sent unchanged with each page
 * request. Swipe actions and the detail screens both reload the list after a change.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.adapter.ErrorManageAdapter;
import com.taltatix.xifang.adapter.ObjectSingleListAdapter;
import com.taltatix.xifang.adapter.TimeFilterStatusAdapter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.ErrorManageParam;
import com.taltatix.xifang.entity.ErrorManageSetting;
import com.taltatix.xifang.entity.GetErrorManageListResult;
import com.taltatix.xifang.entity.GetOrgPermissionResult;
import com.taltatix.xifang.entity.OrgPermission;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.ReportErrorMessageRequest;
import com.taltatix.xifang.http.SettingNetRequest;
import com.taltatix.xifang.utils.BtnDoubleClickUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.ClearEditText;
import com.taltatix.xifang.widget.DropDownMenu;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.PullToRefreshLayout;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenu;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenuListView;
import com.taltatix.xifang.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Acts as the click listener for the "more" panel and the cross-org submit button. It is also the
 * item click listener for five lists: sort, status, member grid, cross-org list and the report
 * list. onClick and onItemClick dispatch on the view or parent id.
 */
public class ErrorManageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Fields marked with ViewInject are bound by xUtils injection. initFilterMenu runs that
     * injection against the inflated list content view before it uses them.
     */
    @ViewInject(R.id.filter_menu)
    private DropDownMenu mFilterMenu;
    @ViewInject(R.id.listView)
    private SwipeMenuListView listView;

    @ViewInject(R.id.empty)
    private ImageView empty;

    @ViewInject(R.id.swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;

    /**
     * The tab titles are matched to the popup views by position, so their order must follow the
     * popupViews list built in initFilterMenu: status, sort, handling scope, more.
     */
    private String[] mFilterHeader = {
            "处理状态", "排序方式", "处理范围", "更多"
    };
    /**
     * These widgets are not injected. initFilterMenu looks each one up in its inflated popup
     * layout, so they are null until it has run.
     */
    ListView mStatusListView, mTypeListView;
    NoScrollGridView orgType;
    TextView mNumType, errorType, errorChildType, mStartDateTxt, mEndDateTxt, mOrgTxt, space, mAgentTxt, mResetTxt, mConfirmTxt;
    ClearEditText mNumber;
    LinearLayout layout_department;
    private ErrorManageAdapter errorManageAdapter;
    private ObjectSingleListAdapter orgTypeAdapter;
    /**
     * This is the backing list shared with errorManageAdapter. A response whose page is 1 clears
     * it, and any later page is appended to it.
     */
    private List<GetErrorManageListResult.ErrorInfo> errorInfoList = new ArrayList<>();
    /**
     * Holds every filter in one object that is sent with each page request. It is filled by the
     * filter widgets, the permission response, the org and agent picker results and the settings
     * response.
     */
    private ErrorManageParam mSearchParam = new ErrorManageParam();
    /**
     * Only the sort choices are fixed in code, in initOptions. The status, member, number-type and
     * error-type lists stay empty until getOptions fills them.
     */
    private List<BaseObject> typeList = new ArrayList<>();
    private List<BaseObject> statusList = new ArrayList<>();
    private List<BaseObject> orgTypeList = new ArrayList<>();
    private List<BaseObject> numTypeList = new ArrayList<>();
    private List<BaseObject> errorTypeList = new ArrayList<>();
    /**
     * Child error types are keyed by the parent's title, not its alias, so onClick looks them up
     * with the literal titles 房源 and 客源.
     */
    private Map<String, List<BaseObject>> errorChildTypeList = new HashMap<>();
    /**
     * An empty or null value means there are no more pages, and the bottom-scroll callback then
     * shows the finished footer instead of loading.
     */
    private String nextPageUrl;
    /**
     * Taken from the server's current_page in each list response rather than from the page that
     * was requested.
     */
    private int currentPage = 1;
    private TimeFilterStatusAdapter typeFilterAdapter, statusFilterAdapter;
    private ReportErrorMessageRequest reportErrorMessageRequest;
    TimePickerDialog mDateDialog;
    /**
     * Stays null until GetOrgPermission succeeds. Until then the org and agent pickers do nothing,
     * and resetSearch leaves the org scope alone.
     */
    private OrgPermission.ReportErrorMessagePermission reportErrorMessagePermission;
    /**
     * Request codes for startActivityForResult, read back in onActivityResult.
     */
    private static final int RESULT_FOR_ORG = 1;//组织
    private static final int RESULT_FOR_AGENT = 2;//经纪人
    private static final int DETAIL = 3;//详情
    private ValuePairSelectorDialog mSelectorDialog;
    private UserInfo userInfo;
    /**
     * Created only when the settings response has a cross_org entry, so onClick checks it for null
     * before reading the selection.
     */
    private ObjectMutiListAdapter mCrossOrgAdapter;
    private List<BaseObject> mCrossOrgList = new ArrayList<>();
    private ListView chuliFanweiListView;
    /**
     * This scope is passed to the agent picker. It starts as the permission's org ids, narrows to
     * a single org after RESULT_FOR_ORG, and is put back by resetSearch.
     */
    private List<String> orgIdForAgent = new ArrayList<>();//经纪人的部门id
    /**
     * Keeps the permission's default org ids so that resetSearch can restore them.
     */
    private List<String> defaultOrgId = new ArrayList<>();
    private Boolean isTab = false;
    /**
     * True until a permission response is accepted. onRefresh uses it to choose between loading
     * permissions first and loading page 1 directly.
     */
    boolean isFirst = true;

    /**
     * Only the layout is set here. The filter panels, adapters and listeners are built in init and
     * registerEvents.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_manage);
    }

    @Override
    public void init() {
        // The order matters. initFilterMenu creates the list and grid views that initOptions
        // attaches adapters to, and reportErrorMessageRequest must exist before getOptions uses
        // it.
        super.init();
        setTitleText("报错管理");
        initSearchParam();
        initFilterMenu();
        initOptions();
        reportErrorMessageRequest = new ReportErrorMessageRequest(mContext);
        mSelectorDialog = new ValuePairSelectorDialog(mContext);
        // May be null when nothing is stored. resetSearch applies the user id only when it is
        // non-null.
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        getOptions();
        // The first refresh is posted 100 ms later instead of being run inline. It goes through
        // the refresh listener, so its first pass loads permissions.
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.refresh();
            }
        }, 100);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        mNumType.setOnClickListener(this);
        errorType.setOnClickListener(this);
        errorChildType.setOnClickListener(this);
        mStartDateTxt.setOnClickListener(this);
        mEndDateTxt.setOnClickListener(this);
        mOrgTxt.setOnClickListener(this);
        mAgentTxt.setOnClickListener(this);
        mResetTxt.setOnClickListener(this);
        mConfirmTxt.setOnClickListener(this);
        mTypeListView.setOnItemClickListener(this);
        mStatusListView.setOnItemClickListener(this);
        orgType.setOnItemClickListener(this);
        listView.setOnItemClickListener(this);
        // Shared by the number-type, error-type and child-type selectors. An empty selection is
        // ignored. Otherwise the first choice's name is shown on the clicked view and its alias is
        // stored in the field chosen by the view id.
        mSelectorDialog.setSelectListener(new ValuePairSelectorDialog.OnSelectListener() {
            @Override
            public void onSelect(List<BaseObject> result, View v, int choiceMode) {
                if (result.size() == 0) {
                    return;
                }
                if (v instanceof TextView) {
                    ((TextView) v).setText(result.get(0).name);
                }
                switch (v.getId()) {
                    case R.id.num_type://编号类型
                        mSearchParam.uuid_type = result.get(0).alias;
                        break;
                    // Choosing a new error type clears the child type in both the filter and the
                    // label, because the child choices depend on the parent.
                    case R.id.error_type://报错类型
                        mSearchParam.relation_type = result.get(0).alias;
                        mSearchParam.type = null;
                        errorChildType.setText(null);
                        break;
                    case R.id.error_child_type://报错子类型
                        mSearchParam.type = result.get(0).alias;
                        break;
                }
            }
        });
        // Acts only on reports whose status is 未处理. At index 0, a non-final report that may be
        // agreed asks for confirmation and then calls agreeErrorManage, while a final report opens
        // the reject screen. Index 1 opens the reject screen when rejecting is allowed.
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                final GetErrorManageListResult.ErrorInfo errorInfo = errorManageAdapter.getDataSource().get(position);
                if (TextUtils.equals(errorInfo.status, "未处理")) {
                    switch (index) {
                        case 0:
                            if (!errorInfo.buttons.if_final && errorInfo.buttons.if_agree) {
                                showDialog("同意报错", "确定要同意报错吗?", "同意", "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        agreeErrorManage(errorInfo.id);
                                        dialog.dismiss();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                            if (errorInfo.buttons.if_final) {
                                // The reject screen is opened with the DETAIL request code, so
                                // when it returns result code 1 onActivityResult reloads the list.
                                startActivityForResult(new Intent(mContext, ErrorManageRejectActivity.class).putExtra("ID", errorInfo.id), DETAIL);
                            }

                            break;
                        case 1:
                            if (errorInfo.buttons.if_reject) {
                                startActivityForResult(new Intent(mContext, ErrorManageRejectActivity.class).putExtra("ID", errorInfo.id), DETAIL);
                            }
                            break;

                    }
                }

                return false;
            }
        });
        // Until permissions are loaded, a pull first runs GetOrgPermission, which requests page 1
        // itself once it succeeds. After that a pull just reloads page 1 with the current filters.
        swipeRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isFirst) {
                    GetOrgPermission();
                } else {
                    getErrorManageList(1);

                }
            }
        });
        // Runs when the list reaches its bottom. The check is posted to the list, and it requests
        // the page after currentPage while a next-page URL exists. For example, after page 2 has
        // loaded, currentPage is 2 and the request asks for page 3.
        listView.setMyPullUpListViewCallBack(new SwipeMenuListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {

                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(nextPageUrl)) {
                            listView.setFinishFooter();
                        } else {
                            listView.setResetFooter();
                            getErrorManageList(currentPage + 1);
                        }
                    }
                });
            }
        });
        mNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Copies the number into the filter on every edit, trimmed. For example, " 123 "
            // becomes "123", and clearing the box leaves an empty string rather than null.
            @Override
            public void afterTextChanged(Editable s) {
                mSearchParam.uuid = s.toString().trim();
            }
        });
        // Swipe menus open only with a leftward swipe.
        listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.num_type:
                showSelectorDialog("编号类型", numTypeList, v);
                break;
            case R.id.error_type:
                showSelectorDialog("报错类型", errorTypeList, v);
                break;
            case R.id.error_child_type:
                // The toast does not stop the method. With no error type chosen, neither branch
                // below matches, so no dialog opens.
                if (TextUtils.isEmpty(mSearchParam.relation_type)) {
                    AlertToast("请选择前面的报错类型");
                }
                // The alias is derived in getOptions. The title 房源 maps to "sources" and every
                // other title maps to "clients", so these two cases cover all non-empty choices.
                if (TextUtils.equals(mSearchParam.relation_type, "sources")) {
                    showSelectorDialog("报错类型", errorChildTypeList.get("房源"), v);
                } else if (TextUtils.equals(mSearchParam.relation_type, "clients")) {
                    showSelectorDialog("报错类型", errorChildTypeList.get("客源"), v);
                }
                break;
            case R.id.txt_date_start:
                showTimePicker(v);
                break;
            case R.id.txt_date_end:
                showTimePicker(v);
                break;
            // The department picker is limited to the org ids granted by the permission response.
            // Its result is handled under RESULT_FOR_ORG.
            case R.id.org:
                if (reportErrorMessagePermission != null) {
                    Intent intent = new Intent(this, DepartmentActivity.class);
                    ArrayList<String> orgId = new ArrayList<>();
                    orgId.addAll(reportErrorMessagePermission.list.view_org.org_ids);
                    intent.putStringArrayListExtra("org_id", orgId);
                    startActivityForResult(intent, RESULT_FOR_ORG);
                }

                break;
            // The agent picker gets orgIdForAgent, so once an org has been picked, only agents of
            // that org are offered.
            case R.id.agent:
                if (reportErrorMessagePermission != null) {
                    Intent intent = new Intent(this, DepartmentAgentActivity.class);
                    ArrayList<String> orgId = new ArrayList<>();
                    orgId.addAll(orgIdForAgent);
                    intent.putStringArrayListExtra("org_id", orgId);
                    startActivityForResult(intent, RESULT_FOR_AGENT);
                }
                break;
            case R.id.txt_reset:
                resetSearch();
                break;
            // Applies whatever the "more" panel has already written into mSearchParam. Those
            // controls do not reload the list on their own.
            case R.id.txt_confirm:
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
                break;
            // Does nothing while nothing is ticked. Ticking 不限 removes the cross-org filter by
            // setting it to null. Otherwise the filter becomes a fresh list of the ticked names.
            case R.id.submit:
                if (mCrossOrgAdapter != null && mCrossOrgAdapter.getSelectedName().size() > 0) {
                    if (mCrossOrgAdapter.getSelectedName().contains("不限")) {
                        mSearchParam.cross_org_name = null;
                    } else {
                        mSearchParam.cross_org_name = mCrossOrgAdapter.getSelectedName();
                    }
                    isTab = true;
                    mFilterMenu.closeMenu();
                    swipeRefreshLayout.refresh();
                }
                break;
        }
    }

    /**
     * Clears every field of the "more" panel, including the end date that initFilterMenu preset to
     * today. It then restores the permission's default scope: the user's own id for agent
     * positions, and the default org ids otherwise. The status, sort and cross-org choices are
     * left unchanged. Nothing is reloaded; the user must confirm before the reset applies.
     */
    private void resetSearch() {
        mNumType.setText(null);
        mSearchParam.uuid_type = null;
        mNumber.setText(null);
        mSearchParam.uuid = null;
        errorType.setText(null);
        mSearchParam.relation_type = null;
        errorChildType.setText(null);
        mSearchParam.type = null;
        mStartDateTxt.setText(null);
        mEndDateTxt.setText(null);
        mSearchParam.start_date = null;
        mSearchParam.end_date = null;
        // A position of -1 clears the member grid's selection to match the null member filter.
        orgTypeAdapter.updateStatusUI(-1);
        mSearchParam.member = null;
        if (reportErrorMessagePermission != null && userInfo != null) {
            if (reportErrorMessagePermission.list.agent_position) {
                mSearchParam.agent_id = userInfo.getId() + "";
                mSearchParam.org_ids = null;
            } else {
                mSearchParam.org_ids = defaultOrgId;
                mSearchParam.agent_id = null;
            }
            orgIdForAgent = defaultOrgId;
            mOrgTxt.setText(null);
            mAgentTxt.setText(null);
        }
        AlertToast("重置成功");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (parent.getId()) {
            // The two sort choices reorder the rows already loaded and scroll to the top without a
            // request. Any other name would reload instead. The tab shows the chosen name, or 排序方式
            // when the name is 不限. Nothing is sorted while no list adapter exists.
            case R.id.type_list:
                typeFilterAdapter.updateUI(position);
                mFilterMenu.setTabText(!TextUtils.equals(typeFilterAdapter.getDataSource().get(position).name, "不限") ? typeFilterAdapter.getDataSource().get(position).name : "排序方式");
                mFilterMenu.closeMenu();
                if (errorManageAdapter != null) {
                    if (TextUtils.equals("报错时间倒序", typeFilterAdapter.getDataSource().get(position).name)) {
                        errorManageAdapter.sortDataTimeDown();
                        errorManageAdapter.notifyDataSetChanged();
                        listView.setSelection(0);
                    } else if (TextUtils.equals("报错时间正序", typeFilterAdapter.getDataSource().get(position).name)) {
                        errorManageAdapter.sortDataTimeUp();
                        errorManageAdapter.notifyDataSetChanged();
                        listView.setSelection(0);
                    } else {
                        swipeRefreshLayout.refresh();
                    }
                }
                break;
            // Takes effect at once. The 不限 row has a null alias, so choosing it drops the status
            // filter before the reload.
            case R.id.status_list:
                statusFilterAdapter.updateUI(position);
                mSearchParam.status = statusFilterAdapter.getDataSource().get(position).alias;
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
                break;
            // Only records the member choice. The list reloads when the panel's confirm button is
            // pressed.
            case R.id.org_type:
                orgTypeAdapter.updateStatusUI(position);
                mSearchParam.member = orgTypeAdapter.getDataSource().get(position).alias;
                break;
            case R.id.listView:
                // Quick repeated taps are ignored so that one detail screen opens per tap.
                if (BtnDoubleClickUtil.isFastDoubleClick()) {
                    return;
                } else {
                    final int ID = errorManageAdapter.getDataSource().get(position).id;
                    // Chooses the detail screen by report type. 实勘报错 with a survey id goes to the
                    // survey screen along with the id parsed to an int, and without one it goes to
                    // the generic screen. 委托报错 has its own screen, and every other type uses the
                    // generic one. Every screen uses DETAIL, so a result of 1 reloads the list.
                    if (TextUtils.equals(errorManageAdapter.getDataSource().get(position).type, "实勘报错")) {
                        if (TextUtils.isEmpty(errorManageAdapter.getDataSource().get(position).survey_id)) {
                            startActivityForResult(new Intent(mContext, ErrorManageDetailActivity.class).putExtra("id", ID), DETAIL);
                        } else {
                            startActivityForResult(new Intent(mContext, SKErrorManageDetailActivity.class).putExtra("id", ID).putExtra("surveyid", Integer.parseInt(errorManageAdapter.getDataSource().get(position).survey_id)), DETAIL);

                        }

                    } else if (TextUtils.equals(errorManageAdapter.getDataSource().get(position).type, "委托报错")) {
                        startActivityForResult(new Intent(mContext, WtErrorManageDetailActivity.class).putExtra("id", ID), DETAIL);
                    } else {
                        startActivityForResult(new Intent(mContext, ErrorManageDetailActivity.class).putExtra("id", ID), DETAIL);
                    }

                }
                break;
            // Only toggles the row. The selection is applied when the panel's submit button is
            // pressed.
            case R.id.bargaintypeList:
                isTab = false;
                mCrossOrgAdapter.updateUI(position);
                break;
        }
    }

    private void initFilterMenu() {
        // The inflated content view holds the report list, empty image and refresh layout.
        // Injecting it here binds those fields before setDropDownMenu places the view under the
        // menu.
        View contentView = getLayoutInflater().inflate(R.layout.error_manage_list_content_layout, null);
        x.view().inject(ErrorManageActivity.this, contentView);
        View filterStatus = getLayoutInflater().inflate(R.layout.filter_status, null);
        mStatusListView = (ListView) filterStatus.findViewById(R.id.status_list);
        View filterType = getLayoutInflater().inflate(R.layout.filter_type, null);
        mTypeListView = (ListView) filterType.findViewById(R.id.type_list);
        View filterMore = getLayoutInflater().inflate(R.layout.filter_more_more, null);
        View newBargainType = LayoutInflater.from(this).inflate(R.layout.bargaintype_layout, null);
        chuliFanweiListView = (ListView) newBargainType.findViewById(R.id.bargaintypeList);
        TextView submit = (TextView) newBargainType.findViewById(R.id.submit);
        // The handling-scope list and its submit button are handled by this activity under the ids
        // bargaintypeList and submit.
        chuliFanweiListView.setOnItemClickListener(this);
        submit.setOnClickListener(this);

        mNumType = (TextView) filterMore.findViewById(R.id.num_type);
        mNumber = (ClearEditText) filterMore.findViewById(R.id.number);
        errorType = (TextView) filterMore.findViewById(R.id.error_type);
        errorChildType = (TextView) filterMore.findViewById(R.id.error_child_type);
        mStartDateTxt = (TextView) filterMore.findViewById(R.id.txt_date_start);
        mEndDateTxt = (TextView) filterMore.findViewById(R.id.txt_date_end);
        // The end date starts at today in yyyy-MM-dd, so the first request already carries an end
        // date.
        SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String time = dateformat1.format(new Date());
        mSearchParam.end_date = time;
        mEndDateTxt.setText(time);
        orgType = (NoScrollGridView) filterMore.findViewById(R.id.org_type);
        mOrgTxt = (TextView) filterMore.findViewById(R.id.org);
        mAgentTxt = (TextView) filterMore.findViewById(R.id.agent);
        space = (TextView) filterMore.findViewById(R.id.space);
        layout_department = (LinearLayout) filterMore.findViewById(R.id.layout_department);
        mResetTxt = (TextView) filterMore.findViewById(R.id.txt_reset);
        mConfirmTxt = (TextView) filterMore.findViewById(R.id.txt_confirm);

        // The order of the popups must match mFilterHeader, because the menu pairs each title with
        // the view at the same index.
        List<View> popupViews = new ArrayList<>();
        popupViews.add(filterStatus);
        popupViews.add(filterType);
        popupViews.add(newBargainType);
        popupViews.add(filterMore);

        mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), popupViews, contentView);
    }

    /**
     * Safe to call twice. The first call in init creates the adapters over the shared lists. The
     * call after getOptions finds the adapters already built and only notifies them, because the
     * lists were filled in place.
     */
    private void initOptions() {
        if (statusFilterAdapter == null) {
            statusFilterAdapter = new TimeFilterStatusAdapter(mContext, statusList);
            mStatusListView.setAdapter(statusFilterAdapter);
        } else {
            statusFilterAdapter.notifyDataSetChanged();
        }

        // The two sort rows are added only once, so a repeat call does not duplicate them.
        if (typeList.isEmpty()) {
            typeList.add(new BaseObject(0, "报错时间倒序", "报错时间倒序"));
            typeList.add(new BaseObject(1, "报错时间正序", "报错时间正序"));
        }
        if (typeFilterAdapter == null) {
            typeFilterAdapter = new TimeFilterStatusAdapter(mContext, typeList);
            mTypeListView.setAdapter(typeFilterAdapter);
        } else {
            typeFilterAdapter.notifyDataSetChanged();
        }

        if (orgTypeAdapter == null) {
            orgTypeAdapter = new ObjectSingleListAdapter(mContext, orgTypeList);
            orgType.setAdapter(orgTypeAdapter);
        } else {
            orgTypeAdapter.notifyDataSetChanged();
        }
    }

    private void initSearchParam() {

    }

    /**
     * Reads each settings entry by key and appends the matching options to the shared lists. Each
     * option's alias is the first string of its types, which becomes the value sent in the filter.
     * The lists are only appended to, so repeated calls would duplicate rows.
     */
    private void getOptions() {
        reportErrorMessageRequest.getReportErrorSetting(new OkHttpCallback<ErrorManageSetting>() {
            @Override
            public void onResponse(HttpResponse<ErrorManageSetting> httpResponse) throws IOException {
                if (httpResponse.response.code() == 200 && httpResponse.result.data != null) {
                    for (ErrorManageSetting.Data data : httpResponse.result.data) {
                        if (TextUtils.equals("status", data.key)) {
                            //状态
                            statusList.add(new BaseObject(0, "不限", null));
                            for (ErrorManageSetting.Data.Value value : data.value) {
                                // The title 已处理 is shown as 已同意. Its alias is still taken from
                                // types, so the value sent does not change.
                                if (TextUtils.equals("已处理", value.title)) {
                                    value.title = "已同意";
                                }
                                statusList.add(new BaseObject(0, value.title, value.types.get(0)));
                            }
                        }

                        // Runs after every settings entry because it is inside the loop. Once the
                        // status entry has been read, it selects the first row named 未处理 and makes
                        // its alias the starting status filter.
                        for (int i = 0; i < statusList.size(); i++) {
                            if (TextUtils.equals("未处理", statusList.get(i).name)) {
                                statusFilterAdapter.updateUI(i);
                                mSearchParam.status = statusFilterAdapter.getDataSource().get(i).alias;
                                break;
                            }
                        }
                        // Member options get no 不限 row. When nothing is picked, the member filter
                        // stays null.
                        if (TextUtils.equals("member", data.key)) {
                            for (ErrorManageSetting.Data.Value value : data.value) {
                                orgTypeList.add(new BaseObject(0, value.title, value.types.get(0)));
                            }

                        }

                        if (TextUtils.equals("uuid_type", data.key)) {
                            //编号类型
                            numTypeList.add(new BaseObject(0, "不限", null));
                            for (ErrorManageSetting.Data.Value value : data.value) {
                                numTypeList.add(new BaseObject(0, value.title, value.types.get(0)));
                            }
                        }

                        // Each error type gets a child list that starts with 不限 and holds the raw
                        // types strings as both name and alias. Each child list is stored under
                        // its parent's title.
                        if (TextUtils.equals("relation_type", data.key)) {
                            //关联类型
                            errorTypeList.add(new BaseObject(0, "不限", null));
                            for (ErrorManageSetting.Data.Value value : data.value) {
                                errorTypeList.add(new BaseObject(0, value.title, TextUtils.equals(value.title, "房源") ? "sources" : "clients"));
                                List<BaseObject> childList = new ArrayList<>();
                                childList.add(new BaseObject(0, "不限", null));
                                for (String type : value.types) {
                                    childList.add(new BaseObject(0, type, type));
                                }
                                errorChildTypeList.put(value.title, childList);
                            }
                        }
                        // Each cross_org entry replaces the adapter and refills the list, starting
                        // with a 不限 row whose alias is also 不限. An entry with no values leaves
                        // only that row. Only the first value's types become options.
                        if (TextUtils.equals("cross_org", data.key)) {//相关处理范围
                            mCrossOrgList.clear();
                            mCrossOrgAdapter = new ObjectMutiListAdapter(mContext, mCrossOrgList);
                            chuliFanweiListView.setAdapter(mCrossOrgAdapter);
                            mCrossOrgList.add(new BaseObject(0, "不限", "不限"));
                            if (data.value == null || data.value.size() <= 0) {
                                continue;
                            }
                            List<String> types = data.value.get(0).types;
                            for (String type : types) {
                                mCrossOrgList.add(new BaseObject(0, type, type));
                            }

                        }
                        // Relies on the "cross_org" entry having come earlier in the same
                        // response, since this marks rows of mCrossOrgList through
                        // mCrossOrgAdapter. updateUI toggles a name, so a name listed twice in
                        // types ends up unselected.
                        if (TextUtils.equals("default_cross_org", data.key)) {
                            // A default with no values leaves the cross-org filter unset.
                            if (data.value == null || data.value.size() <= 0) {
                                continue;
                            }
                            List<String> types = data.value.get(0).types;
                            // Both branches do the same work: the default names become the filter,
                            // and each row with a matching name is ticked. For a single default
                            // ["A"], only the row named A is marked.
                            if (types.size() > 1) {
                                mSearchParam.cross_org_name = types;
                                for (String type : types) {
                                    for (int i = 0; i < mCrossOrgList.size(); i++) {
                                        if (mCrossOrgList.get(i).name.equals(type)) {
                                            mCrossOrgAdapter.updateUI(i);
                                        }

                                    }
                                }
                            } else {
                                mSearchParam.cross_org_name = types;
                                for (int i = 0; i < mCrossOrgList.size(); i++) {
                                    if (mCrossOrgList.get(i).name.equals(types.get(0))) {
                                        mCrossOrgAdapter.updateUI(i);
                                    }
                                }
                            }

                        }
                    }
                    // The lists were filled in place, so this call only notifies the adapters that
                    // already exist.
                    initOptions();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Shows the exception text when it equals this network-unavailable message, and
                // the generic network error string otherwise. The other request callbacks follow
                // the same rule.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * Does nothing without a dialog. The clicked view is handed to the dialog so that onSelect
     * gets it back and can route the choice by view id.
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
     * The picker offers dates from ten years before to ten years after now and opens on the
     * current time. The chosen time is formatted as yyyy-MM-dd and stored as the start or end date
     * depending on which label was tapped. That label then shows the same text.
     */
    private void showTimePicker(final View v) {
        Calendar cMin = Calendar.getInstance();
        cMin.add(Calendar.YEAR, -10);
        Calendar cMax = Calendar.getInstance();
        cMax.add(Calendar.YEAR, 10);
        mDateDialog = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        String time = "";
                        switch (v.getId()) {
                            case R.id.txt_date_start:
                                SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                                time = dateformat1.format(new Date(millseconds));
                                mSearchParam.start_date = time;
                                break;
                            case R.id.txt_date_end:
                                SimpleDateFormat dateformat2 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                                time = dateformat2.format(new Date(millseconds));
                                mSearchParam.end_date = time;
                                break;
                        }
                        ((TextView) v).setText(time);
                    }
                })
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("报错时间")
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
        mDateDialog.show(getSupportFragmentManager(), "mDialogAll");

    }

    /**
     * On success, this stores the permission and clears isFirst so later refreshes skip this step.
     * It then shows or hides the department and agent controls, sets the default scope and
     * requests page 1. On any other response or failure, it stops the refresh animation and leaves
     * isFirst true, so the next pull tries again.
     */
    private void GetOrgPermission() {
        new SettingNetRequest(mContext).getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {

            @Override
            public void onResponse(HttpResponse<GetOrgPermissionResult> httpResponse) {
                if (httpResponse.response.code() == 200 && httpResponse.result != null
                        && httpResponse.result.orgPermission != null && httpResponse.result.orgPermission.report_error_message_permission != null) {
                    isFirst = false;
                    reportErrorMessagePermission = httpResponse.result.orgPermission.report_error_message_permission;

                    mOrgTxt.setVisibility(reportErrorMessagePermission.list.view_department ? View.VISIBLE : View.GONE);
                    space.setVisibility(reportErrorMessagePermission.list.view_department ? View.VISIBLE : View.GONE);
                    mAgentTxt.setVisibility(reportErrorMessagePermission.list.view_agent ? View.VISIBLE : View.GONE);
                    // The whole department row is hidden only when both its controls are hidden.
                    if (mOrgTxt.getVisibility() == View.GONE && mAgentTxt.getVisibility() == View.GONE) {
                        layout_department.setVisibility(View.GONE);
                    }
                    mOrgTxt.setClickable(reportErrorMessagePermission.list.select_department);
                    mAgentTxt.setClickable(reportErrorMessagePermission.list.select_agent);

                    // orgIdForAgent and defaultOrgId both point at the permission's own org id
                    // list. The agent label shows the current user only when if_agent is set.
                    if (reportErrorMessagePermission.list.view_org != null) {
                        mOrgTxt.setText(reportErrorMessagePermission.list.view_org.org_name);
                        mAgentTxt.setText(reportErrorMessagePermission.list.view_org.if_agent ? userInfo.getName() : null);
                        orgIdForAgent = reportErrorMessagePermission.list.view_org.org_ids;
                        defaultOrgId = reportErrorMessagePermission.list.view_org.org_ids;
                    }
                    // Agent positions are filtered to the user's own id, and all others to the
                    // default org ids.
                    if (reportErrorMessagePermission.list.agent_position) {
                        mSearchParam.agent_id = userInfo.getId() + "";
                    } else {
                        mSearchParam.org_ids = defaultOrgId;
                    }

                    //初始化数据
                    getErrorManageList(1);
                } else {
                    swipeRefreshLayout.refreshFinish();
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * Stops the refresh animation first, so it ends whether the request succeeds or fails. The
     * page number and next-page URL come from the response. A response for page 1 replaces the
     * rows, and any other page appends to them.
     */
    private void getErrorManageList(int page) {
        reportErrorMessageRequest.getReportErrorMessageList(page, mSearchParam, new OkHttpCallback<GetErrorManageListResult>() {
            @Override
            public void onResponse(HttpResponse<GetErrorManageListResult> httpResponse) throws IOException {
                swipeRefreshLayout.refreshFinish();
                if (httpResponse.response.code() == 200 && httpResponse.result.errorList != null) {
                    currentPage = httpResponse.result.current_page;
                    nextPageUrl = httpResponse.result.next_page_url;
                    if (currentPage == 1) errorInfoList.clear();
                    errorInfoList.addAll(httpResponse.result.errorList);
                    // The adapter is built once over errorInfoList. Later pages only need a notify
                    // because they change that same list.
                    if (errorManageAdapter == null) {
                        errorManageAdapter = new ErrorManageAdapter(mContext, errorInfoList);
                        listView.setErrorManageAdapter(errorManageAdapter, errorInfoList);
                    } else {
                        errorManageAdapter.notifyDataSetChanged();
                    }
                    // With no rows, the empty image takes the list's place and becomes the pull
                    // target, so the user can still pull to reload. For example, a page-1 response
                    // with zero items hides the list and shows the image.
                    if (errorInfoList.isEmpty()) {
                        empty.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(empty);
                    } else {
                        empty.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshView(listView);
                    }
                } else {
                    // A non-200 response or a missing list removes the load-more footer and keeps
                    // the rows already shown.
                    listView.removefooterView();
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
                listView.removefooterView();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * Shows a progress dialog until the reply arrives. On HTTP 200 the server's message is shown,
     * but the list reloads only when the result code is 1000.
     */
    private void agreeErrorManage(int ID) {
        showProgressDialog();
        reportErrorMessageRequest.agreeErrorManage(ID, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) throws IOException {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    AlertToast(httpResponse.result.message);
                    if (httpResponse.result.code == 1000) {
                        swipeRefreshLayout.refresh();
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A detail or reject screen that returns result code 1 triggers a reload. Other codes
            // leave the list unchanged.
            case DETAIL:
                if (resultCode == 1) {
                    swipeRefreshLayout.refresh();
                }
                break;
            // A null intent means nothing was picked. A picked org replaces the org filter with
            // that single id and clears any agent. It also narrows the agent picker to that org.
            // Nothing reloads until the filter is confirmed.
            case RESULT_FOR_ORG:
                if (data == null) {
                    return;
                }
                mSearchParam.org_ids = new ArrayList<>();
                mSearchParam.org_ids.add(data.getStringExtra("org_id"));
                orgIdForAgent = mSearchParam.org_ids;
                mSearchParam.agent_id = null;
                mOrgTxt.setText(data.getStringExtra("org_name"));
                mAgentTxt.setText(null);
                break;
            // A picked agent replaces the org filter, so the request is scoped by agent id alone.
            // Both labels show the agent's org and name.
            case RESULT_FOR_AGENT:
                if (data == null) {
                    return;
                }
                mSearchParam.org_ids = null;
                mSearchParam.agent_id = data.getStringExtra("id");
                mOrgTxt.setText(data.getStringExtra("org_name"));
                mAgentTxt.setText(data.getStringExtra("name"));
                break;

        }

    }

    /**
     * A multi-select adapter for the handling-scope list. Selection is kept as the objects in
     * mSelectedOptions and compared by name, and the 不限 row cannot be selected together with any
     * other row.
     */
    public class ObjectMutiListAdapter extends BaseListAdapter<BaseObject> {
        private List<BaseObject> mSelectedOptions = new ArrayList<>();
        private int mPosition = -1;

        /**
         * mPosition is only ever -1 here, either from its initial value or from setDataSource, so
         * this returns null.
         */
        public BaseObject getSelectedObject() {
            if (mPosition < 0 || mDatas == null || mDatas.size() == 0) {
                return null;
            }
            return mDatas.get(mPosition);
        }

        public ObjectMutiListAdapter(Context context, List<BaseObject> datas) {
            super(context, datas);
        }

        /**
         * Builds a new list of names on each call. updateUI, getView and the submit handler all
         * test membership through it.
         */
        private List<String> getSelectedName() {
            List<String> selectedName = new ArrayList<>();
            for (BaseObject vp : mSelectedOptions) {
                selectedName.add(vp.name);
            }
            return selectedName;
        }

        private List<BaseObject> getmSelectedOptions() {
            return mSelectedOptions;
        }

        private void setmSelectedOptions(List<BaseObject> options) {
            mSelectedOptions.clear();
            mSelectedOptions.addAll(options);
            notifyDataSetChanged();
        }

        /**
         * A position past the end is ignored, and -1 clears every selection. Picking 不限 makes it
         * the only selection. Picking any other row first drops 不限 and then toggles that row. For
         * example, with [不限] selected, tapping A gives [A], and tapping A again gives [].
         */
        @Override
        public void updateUI(int position) {
            if (position > mDatas.size() - 1) {
                return;
            }
            if (position == -1) {
                mSelectedOptions.clear();
            } else {
                BaseObject vp = mDatas.get(position);
                // The test is whether 不限 contains the row's name, so the row named 不限 passes it.
                if ("不限".contains(vp.name)) {
                    LogUtil.e("---", "===");
                    mSelectedOptions.clear();
                    mSelectedOptions.add(vp);
                } else {
                    if (getSelectedName().contains("不限")) {
                        mSelectedOptions.clear();
                    }
                    if (!getSelectedName().contains(vp.name)) {
                        mSelectedOptions.add(vp);
                    } else {
                        mSelectedOptions.remove(vp);
                    }

                }
            }
            notifyDataSetChanged();
        }

        /**
         * Clears the stored position before the new rows are set.
         */
        @Override
        public void setDataSource(List<BaseObject> datas) {
            mPosition = -1;
            super.setDataSource(datas);
        }

        /**
         * Reuses row views through the holder. Selected rows show the theme colour and a visible
         * check. Other rows use INVISIBLE, which keeps the check's space so the names stay
         * aligned.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(ErrorManageActivity.this).inflate(R.layout.adapter_bargain_setting, parent, false);

                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_check = (TextView) convertView.findViewById(R.id.tv_check);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            BaseObject vp = mDatas.get(position);

            if (getSelectedName().contains(vp.name)) {
                viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));

                viewHolder.tv_check.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.blackfont_3));

                viewHolder.tv_check.setVisibility(View.INVISIBLE);
            }

            viewHolder.tv_name.setText(vp.name);

            return convertView;
        }

        class ViewHolder {
            TextView tv_name;
            TextView tv_check;
        }
    }

}
