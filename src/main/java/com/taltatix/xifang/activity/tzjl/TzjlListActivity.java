/*
 * Shows a paged, filterable list of expansion records with pull-to-refresh and pull-up loading.
 * Four drop-down panels (department or agent, date range, employment status, approval status) all
 * write into one shared SearchParam. Confirming a panel closes the menu and refreshes the layout,
 * whose registered listener is onRefresh. onRefresh resets to page 1 and calls getTzjlList, which
 * replaces the list on page 1 and appends on later pages. A window-focus flag loads the list the
 * first time the screen gains focus, and again after the add or detail screen returns result code
 * 1.
 */
package com.taltatix.xifang.activity.tzjl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.activity.DepartmentActivity;
import com.taltatix.xifang.activity.DepartmentAgentActivity;
import com.taltatix.xifang.activity.tzjl.adapter.TzjlListAdapter;
import com.taltatix.xifang.activity.tzjl.entity.SearchParam;
import com.taltatix.xifang.adapter.KeyListAdapter;
import com.taltatix.xifang.adapter.TimeFilterStatusAdapter;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.GetKeyListResult;
import com.taltatix.xifang.entity.GetOrgPermissionResult;
import com.taltatix.xifang.entity.OrgPermission;
import com.taltatix.xifang.entity.TzjlListEntity;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.KeyRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.SettingNetRequest;
import com.taltatix.xifang.http.TztjRequest;
import com.taltatix.xifang.utils.DateUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.DropDownMenu;
import com.taltatix.xifang.widget.MyPullUpListView2;
import com.taltatix.xifang.widget.PullToRefreshLayout;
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
 * The activity is the listener for the status lists and the record list, the date and picker
 * views, the selector dialog and the refresh layout, so each callback branches on the source view.
 */
public class TzjlListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, ValuePairSelectorDialog.OnSelectListener
        , PullToRefreshLayout.OnRefreshListener {

    private CommonRequest mCommonRequest;
    private CommonOptions mCommonOptions;
    private String token;
    /**
     * Tab titles; their order must match the order in which initFilterMenu adds popup views, and
     * onItemClick sets tab indexes 2 and 3 by this order.
     */
    private String[] mFilterHeader = new String[]{"部门", "日期", "在职状态", "审核状态"};
    @ViewInject(R.id.filter_menu)
    private DropDownMenu mFilterMenu;
    @ViewInject(R.id.list)
    private MyPullUpListView2 listview;
    @ViewInject(R.id.swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.empty)
    private ImageView empty;
    @ViewInject(R.id.nowifi)
    private ImageView nowifi;
    private TextView mOrgView;
    private EditText mCodeTexView;
    /**
     * Option lists for the code-type and date-type selector dialogs; nothing shown fills them.
     */
    private List<BaseObject> mKeyCodeType = new ArrayList<>();
    private List<BaseObject> mKeyDateType = new ArrayList<>();
    private ValuePairSelectorDialog mSelectorDialog;
    private TextView mStartDateView;
    private TextView mEndDateView;
    private TextView mTimeType;
    private TimeFilterStatusAdapter  mZzStatusAdapter;
    private ListView mZzStatusListView;
    private ArrayList<BaseObject> mZzStatus;
    private ArrayList<BaseObject> mAproStatus;
    private TimeFilterStatusAdapter  mAproStatusAdapter;
    private ListView mAproStatusListView;
    /**
     * Single query object shared by every filter panel and the picker results; getTzjlList sends
     * it as it stands when a request is made.
     */
    private SearchParam param = new SearchParam();
    private TextView confirm;
    /**
     * Default range bounds, kept so the date panel's reset can restore them: the first day of the
     * current month and today, both as yyyy-MM-dd.
     */
    private String first;
    private String last;
    private TztjRequest tztjRequest;
    private TzjlListAdapter tzjlListAdapter;
    private TzjlListEntity tzjlResult;
    private List<TzjlListEntity.Data> tztjList = new ArrayList<>();
    /**
     * One-based page number copied into param.page on each request; a failed request steps it back
     * so the same page is asked for again.
     */
    private int mPage = 1;

    private int curPager = 1;
    private int totalPage = 1;
    private TextView mResetView;
    private KeyListAdapter mKeyListAdapter;
    private List<GetKeyListResult.DataBean> list = new ArrayList<>();
    private View spaceText;
    private UserInfo userInfo;
    /**
     * 业务机构
     */
    private List<String> orgIdForAgent = new ArrayList<>();
    /**
     * Org ids from the permission response, used to restore the default scope and to reset the
     * agent picker's org list.
     */
    private List<String> defaultOrgId = new ArrayList<>();
    /**
     * Starts true so the first window focus triggers a load; set again when the add or detail
     * screen returns result code 1.
     */
    private boolean isFocuse = true;
    private boolean isFirst = true;
    private TextView mAgentView;
    private KeyRequest mKeyRequest;
    /**
     * Request codes for the department and agent pickers; the detail and add screens use the
     * literal codes 0 and 6.
     */
    private static final int RESULT_FOR_ORG = 1;
    private static final int RESULT_FOR_AGENT = 2;
    private OrgPermission.KeyPermission keyPermission;
    private LinearLayout layout_department;

    private int mRole;
    private static final int USER_ROLE_AGENT = 1;
    private static final int USER_ROLE_GROUP = 2;
    private static final int USER_ROLE_STORE = 3;
    private static final int USER_ROLE_AREA = 4;
    private static final int USER_ROLE_SUPER_AREA = 5;
    private static final int USER_ROLE_MANAGER = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keylist);
    }

    /**
     * The filter menu must be built before registerEvents runs, because that method attaches
     * listeners to views created in initFilterMenu.
     */
    @Override
    public void init() {
        super.init();
        title.setText("拓展记录");
        right.setText("添加");
        tztjRequest = new TztjRequest(mContext);
        mSelectorDialog = new ValuePairSelectorDialog(mContext);
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        // Also seeds param.start_at and param.end_at with the default month-to-date range.
        initFilterMenu();
        getOptions();
    }

    /**
     * Loads the user's key permissions and sets up the department panel and the default search
     * scope from them, then fetches the list. Nothing happens when the request fails or any part
     * of the result chain is null.
     */
    private void GetOrgPermission() {
        new SettingNetRequest(mContext).getOrgPermission(GetOrgPermissionResult.class,
                new OkHttpCallback<GetOrgPermissionResult>() {
                    @Override
                    public void onResponse(HttpResponse<GetOrgPermissionResult> response) {
                        // Every part of the chain is null-checked because later lines dereference
                        // keyPermission.list directly.
                        if (response.response.code() == 200 && response.result != null && response.result.orgPermission != null
                                && response.result.orgPermission.key_permission != null) {
                            // Marks that the permission response has been applied.
                            isFirst = false;
                            keyPermission = response.result.orgPermission.key_permission;
                            mOrgView.setVisibility(keyPermission.list.view_department ? View.VISIBLE : View.GONE);
                            spaceText.setVisibility(keyPermission.list.view_department ? View.VISIBLE : View.GONE);
                            if (keyPermission.list.agent_position) {
                                mAgentView.setVisibility(keyPermission.list.view_agent ? View.VISIBLE : View.GONE);
                            } else {
                                mAgentView.setVisibility(keyPermission.list.view_agent ? View.VISIBLE : View.GONE);
                            }

                            // Hides the whole department row only when both the department view
                            // and the agent view are hidden.
                            if (mOrgView.getVisibility() == View.GONE && mAgentView.getVisibility() == View.GONE) {
                                layout_department.setVisibility(View.GONE);
                            }
                            // Visibility and clickability are set separately, so a user may see
                            // the department or agent label without being able to open the picker.
                            mOrgView.setClickable(keyPermission.list.select_department);
                            mAgentView.setClickable(keyPermission.list.select_agent);

                            // Without view_org, the labels stay blank and both org id lists keep
                            // their previous values.
                            if (keyPermission.list.view_org != null) {
                                mOrgView.setText(keyPermission.list.view_org.org_name);
                                mAgentView.setText(keyPermission.list.view_org.if_agent ? userInfo.getName() : null);
                                orgIdForAgent = keyPermission.list.view_org.org_ids;
                                defaultOrgId = keyPermission.list.view_org.org_ids;
                            }
                            // Sets the default scope: a user in an agent position is filtered by
                            // their own user id; anyone else is filtered by the default org ids.
                            if (keyPermission.list.agent_position) {
                                param.agent_id = userInfo.getId() + "";
                            } else {
                                param.org_id = defaultOrgId;
                            }
                            // 请求数据
                            getTzjlList();
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {

                    }
                });
    }

    /**
     * Each listener here targets a view created in initFilterMenu or injected from the list
     * layout.
     */
    @Override
    public void registerEvents() {
        super.registerEvents();
        mZzStatusListView.setOnItemClickListener(this);
        mAproStatusListView.setOnItemClickListener(this);
        mStartDateView.setOnClickListener(this);
        mEndDateView.setOnClickListener(this);
        mSelectorDialog.setSelectListener(this);
        mOrgView.setOnClickListener(this);
        mAgentView.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Pull-up loading: if the last response held no items, the footer is shown as finished;
        // otherwise the next page is requested.
        listview.setMyPullUpListViewCallBack(new MyPullUpListView2.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                // tzjlResult holds only the most recent page, so an empty page here means there is
                // nothing further to fetch.
                if (tzjlResult.data.size() == 0) {
                    listview.setFinishFooter();
                } else {
                    mPage++;
                    listview.setResetFooter();
                    getTzjlList();
                }
            }
        });
        listview.setOnItemClickListener(this);
        // The add screen is opened with request code 6; onActivityResult reloads the list when it
        // returns result code 1.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TzjlAddMActivity.class);
                startActivityForResult(intent,6);
            }
        });
    }

    /**
     * Builds the four popup panels in header order and puts the record list beneath the drop-down
     * menu.
     */
    private void initFilterMenu() {
        List<View> popupViews = new ArrayList<>();
        // xUtils injects the annotated view fields from this inflated layout, so listview and
        // swipeRefreshLayout exist only after this call.
        View listContentView = getLayoutInflater().inflate(R.layout.activity_tzjl_list, null);
        x.view().inject(TzjlListActivity.this, listContentView);
        swipeRefreshLayout.setRefreshView(listview);
        // Department panel: shows the chosen org or agent and opens the matching picker activity.
        View BmShowLayout = getLayoutInflater().inflate(R.layout.tztj_bm_layout, null);
        popupViews.add(BmShowLayout);
        mResetView = (TextView) BmShowLayout.findViewById(R.id.txt_reset);
        mOrgView = (TextView) BmShowLayout.findViewById(R.id.org);
        mAgentView = (TextView) BmShowLayout.findViewById(R.id.agent);
        spaceText = BmShowLayout.findViewById(R.id.space);
        layout_department = (LinearLayout) BmShowLayout.findViewById(R.id.layout_department);
        confirm = (TextView) BmShowLayout.findViewById(R.id.txt_confirm);
        // Reset clears the department and agent scope entirely, to no filter rather than the
        // default scope; no request is sent until confirm is tapped.
        mResetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOrgView.setText(null);
                mAgentView.setText(null);
                param.org_id = null;
                param.agent_id = null;
            }
        });
        // Confirm does not rebuild param, because the pickers have already written their values
        // into it.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
            }
        });

        // Date panel: two tappable dates, each opening the time picker, plus reset and confirm.
        View timeShowLayout = getLayoutInflater().inflate(R.layout.tztj_date_layout, null);
        popupViews.add(timeShowLayout);
        mStartDateView = (TextView) timeShowLayout.findViewById(R.id.txt_date_start);
        mEndDateView = (TextView) timeShowLayout.findViewById(R.id.txt_date_end);
        TextView reset = (TextView) timeShowLayout.findViewById(R.id.txt_reset);
        TextView confirm = (TextView) timeShowLayout.findViewById(R.id.txt_confirm);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        Calendar calendar_first = Calendar.getInstance();
        calendar_first.add(Calendar.MONTH, 0);
        // Setting DATE to 1 moves the calendar to the first day of the current month. For example,
        // on day 17 of a month, start shows day 01 of that month and end shows day 17.
        calendar_first.set(Calendar.DATE, 1);
        first = formatter.format(calendar_first.getTime());

        mStartDateView.setText(first);
        Calendar calendar_last = Calendar.getInstance();
        // End defaults to the current day, formatted the same way as the start date.
        last = formatter.format(calendar_last.getTime());
        mEndDateView.setText(last);
        param.start_at = first;
        param.end_at = last;

        // Restores the month-to-date defaults in both the labels and param without querying;
        // confirm sends the request.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStartDateView.setText(first);
                mEndDateView.setText(last);
                param.start_at = first;
                param.end_at = last;
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
            }
        });

        // Employment-status panel; each BaseObject's third argument is the value sent as the
        // filter, and null for "不限" means no filter.
        View zzShowLayout = getLayoutInflater().inflate(R.layout.msg_filter_status, null);
        popupViews.add(zzShowLayout);
        mZzStatusListView = (ListView) zzShowLayout.findViewById(R.id.status_list);
        // The tag tells onItemClick which status list was tapped: 0 is employment status and 1 is
        // approval status.
        mZzStatusListView.setTag(0);
        mZzStatus = new ArrayList<>();
        BaseObject baseObject1 = new BaseObject(1, "不限", null);
        BaseObject baseObject2 = new BaseObject(1, "在职", "在职");
        BaseObject baseObject3 = new BaseObject(1, "离职", "离职");
        mZzStatus.add(baseObject1);
        mZzStatus.add(baseObject2);
        mZzStatus.add(baseObject3);

        // The adapter is created only once, so the list keeps its adapter if this method runs
        // again.
        if (mZzStatusAdapter == null) {
            mZzStatusAdapter = new TimeFilterStatusAdapter(mContext, mZzStatus);
            mZzStatusListView.setAdapter(mZzStatusAdapter);
        }


        View shzShowLayout = getLayoutInflater().inflate(R.layout.msg_filter_status, null);
        popupViews.add(shzShowLayout);
        // The approval-status panel reuses the same layout, so both lists share the id status_list
        // and only the tag separates them.
        mAproStatusListView = (ListView) shzShowLayout.findViewById(R.id.status_list);
        mAproStatusListView.setTag(1);
        mAproStatus = new ArrayList<>();
        BaseObject baseObject11 = new BaseObject(1, "不限", null);
        BaseObject baseObject22 = new BaseObject(1, "已审核", "已审核");
        BaseObject baseObject33 = new BaseObject(1, "未审核", "未审核");
        mAproStatus.add(baseObject11);
        mAproStatus.add(baseObject22);
        mAproStatus.add(baseObject33);

        if (mAproStatusAdapter == null) {
            mAproStatusAdapter = new TimeFilterStatusAdapter(mContext, mAproStatus);
            mAproStatusListView.setAdapter(mAproStatusAdapter);
        }

        // Popup views are matched to headers by position, so the add order above must follow
        // mFilterHeader.
        mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), popupViews, listContentView);

    }


    /**
     * The record list is told apart by its id; any other source is treated as one of the two
     * tagged status lists.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the detail screen for the tapped record, passing its id as a string, with request
        // code 0.
        if (parent.getId() == R.id.list) {
            Intent intent = new Intent(this, TzjlDetailActivity.class);
            intent.putExtra("id", tzjlListAdapter.getItem(position).id + "");
            startActivityForResult(intent,0);
        } else {
            LogUtil.i("wangbo","tag=="+parent.getTag());
            // The tag is an Integer set in initFilterMenu and unboxed here.
            int tag = (int) parent.getTag();
            switch (tag) {
                case 0:
                    // Marks the tapped row as selected, then reads that row's value as the filter;
                    // the "不限" row gives null.
                    mZzStatusAdapter.updateUI(position);
                    param.agent_status = mZzStatusAdapter.getPositionItem().alias;
                    LogUtil.i("wangbo", "tag·111·==" + param.agent_status);
                    // With no filter selected, the tab shows its generic title again; otherwise
                    // tab 2 shows the chosen option's name.
                    if (param.agent_status == null) {
                        mFilterMenu.setTabText("在职状态");
                    } else {
                        mFilterMenu.setTabText(2, mZzStatusAdapter.getPositionItem().name);
                    }
                    break;
                case 1:
                    mAproStatusAdapter.updateUI(position);
                    param.approve_status = mAproStatusAdapter.getPositionItem().alias;
                    if (param.approve_status == null) {
                        mFilterMenu.setTabText("审核状态");
                    } else {
                        mFilterMenu.setTabText(3, mAproStatusAdapter.getPositionItem().name);
                    }
                    break;
            }
            mFilterMenu.closeMenu();
            swipeRefreshLayout.refresh();
        }
    }

    /**
     * Routes taps to the selector dialog, the date picker, or the department and agent picker
     * activities.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.key_code_type:
                showSelectorDialog("编号类型", mKeyCodeType, v);
                break;
            case R.id.key_data_type:
                showSelectorDialog("日期类型", mKeyDateType, v);
                break;
            case R.id.txt_date_start:
                showTimePicker(v);
                break;
            case R.id.txt_date_end:
                showTimePicker(v);
                break;
            case R.id.org:
                intent = new Intent(this, DepartmentActivity.class);
                startActivityForResult(intent, RESULT_FOR_ORG);
                break;
            // The agent picker gets a new ArrayList copy of orgIdForAgent under "org_id", which
            // limits it to the currently chosen or default orgs.
            case R.id.agent:
                intent = new Intent(this, DepartmentAgentActivity.class);
                ArrayList<String> orgId = new ArrayList<>();
                orgId.addAll(orgIdForAgent);
                intent.putStringArrayListExtra("org_id", orgId);
                startActivityForResult(intent, RESULT_FOR_AGENT);
                break;
        }
    }

    /**
     * Fetches the common option sets with the stored token into mCommonOptions; a missing token is
     * read as an empty string.
     */
    private void getOptions() {
        if (mCommonRequest == null) {
            mCommonRequest = new CommonRequest(mContext);
        }
        token = PreferenceUtils.readStrConfig("token", mContext, "");
        mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> response) {
                // On a non-200 status, mCommonOptions keeps its previous value and the HTTP
                // message is shown.
                if (response.response.code() == 200) {
                    mCommonOptions = response.result;
                } else {
                    AlertToast(response.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // Shows the exception message only when it is exactly the no-network text; any
                // other failure shows a generic text.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取选项失败");

            }
        });
    }

    /**
     * Restores the role-based default scope (own agent id, or the default org ids) and clears both
     * labels; it returns early until the permissions and user info are loaded.
     */
    private void resetOrg() {
        if (keyPermission == null || userInfo == null) {
            return;
        }
        if (keyPermission.list.agent_position) {
            param.agent_id = userInfo.getId() + "";
            param.org_id = null;
        } else {
            param.org_id = defaultOrgId;
            param.agent_id = null;
        }
        // The agent picker's org list returns to the default orgs, so an earlier department choice
        // no longer limits it.
        orgIdForAgent = defaultOrgId;
        mOrgView.setText(null);
        mAgentView.setText(null);
    }


    /**
     * Opens a year-month-day picker that spans 70 years back to 10 years ahead of now; the tapped
     * view decides which bound the picked date replaces.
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
                        String temp = "yyyy-MM-dd";
                        String startTime = mStartDateView.getText().toString();
                        String endTime = mEndDateView.getText().toString();

                        switch (v.getId()) {
                            case R.id.txt_date_start:
                                startTime = new SimpleDateFormat(temp, Locale.CHINA).format(new Date(millseconds));
                                break;
                            case R.id.txt_date_end:
                                endTime = new SimpleDateFormat(temp, Locale.CHINA).format(new Date(millseconds));
                                break;
                        }
                        // When both bounds are set and DateUtil.isDate2Bigger(start, end) returns
                        // false, a toast is shown and neither the labels nor param change.
                        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                            if (!DateUtil.isDate2Bigger(startTime, endTime)) {
                                AlertToast("开始日期应该小于等于结束日期");
                                return;
                            }
                        }
                        // Each bound is written to its label and to param together, so the display
                        // and the query stay in step.
                        if (!TextUtils.isEmpty(startTime)) {
                            mStartDateView.setText(startTime);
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
        // The dialog is shown as a fragment; the tag "mDialogAll" is used for each show.
        mDialogAll.show(getSupportFragmentManager(), "mDialogAll");
    }


    /**
     * Shows a single-choice list in the shared selector dialog; the view is passed along so
     * onSelect can write the choice back into it.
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
     * Applies picker results to param, or marks the list for reloading after the detail or add
     * screen closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A department choice narrows the scope to one org and clears any agent, so the query
            // filters by org alone.
            case RESULT_FOR_ORG:
                if (data == null) {
                    return;
                }
                // A new list is made instead of clearing the old one, because org_id may point to
                // the same list as defaultOrgId.
                param.org_id = new ArrayList<>();
                param.org_id.add(data.getStringExtra("org_id"));
                // Limits the next agent picker to the chosen org.
                orgIdForAgent = param.org_id;
                param.agent_id = null;
                mOrgView.setText(data.getStringExtra("org_name"));
                mAgentView.setText(null);
                break;
            // An agent choice clears the org filter, so the query filters by agent id alone while
            // both labels are shown.
            case RESULT_FOR_AGENT:
                if (data == null) {
                    return;
                }
                param.org_id = null;
                param.agent_id = data.getStringExtra("id");
                mOrgView.setText(data.getStringExtra("org_name"));
                mAgentView.setText(data.getStringExtra("name"));
                break;
            // Result code 1 from the detail (0) or add (6) screen sets isFocuse, and
            // onWindowFocusChanged then reloads from page 1.
            case 0:
                if (resultCode == 1) {
                    isFocuse = true;
                }
                break;
            case 6:
                if (resultCode == 1) {
                    isFocuse = true;
                }
                break;
        }
    }

    /**
     * Writes the first chosen option's name into the view that opened the dialog; an empty result
     * changes nothing.
     */
    @Override
    public void onSelect(List<BaseObject> result, View v, int choiceMode) {
        if (result.size() == 0) {
            return;
        }
        if (v instanceof TextView) {
            ((TextView) v).setText(result.get(0).name);
        }
        v.getId();
    }

    /**
     * Reloads only when the window gains focus while isFocuse is set; the flag is cleared inside
     * the posted task, so later focus changes do not reload.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && isFocuse) {
            // The refresh is delayed by 50 ms through the refresh layout's message queue instead
            // of running inside the focus callback.
            swipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // getTzjlList sets param.page from mPage, which onRefresh resets to 1.
                    param.page = 1;
                    swipeRefreshLayout.refresh();
                    isFocuse = false;
                }
            }, 50);
        }
    }

    /**
     * Called by the refresh layout. With no network, it shows the no-wifi image, ends the refresh
     * and returns without changing mPage.
     */
    @Override
    public void onRefresh() {
        // nowifi becomes the refresh layout's target view so the user can pull to retry from that
        // screen.
        if (!OkHttpUtil.checkNet(mContext)) {
            listview.setVisibility(View.GONE);
            nowifi.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshView(nowifi);
            swipeRefreshLayout.refreshFinish();
            return;
        }
        // 刷新从第一页重新加载
        nowifi.setVisibility(View.GONE);
        // Every refresh starts from page 1, so getTzjlList replaces the list instead of appending
        // to it.
        mPage = 1;
        getTzjlList();
    }


    /**
     * Sends param with the current mPage, then replaces the list on page 1 or appends on later
     * pages, and updates the empty state, footer and add button. On failure, mPage steps back by
     * one.
     */
    public void getTzjlList() {
        param.page = mPage;
        tztjRequest.getTzjlList(param, TzjlListEntity.class, new OkHttpCallback<TzjlListEntity>() {
            @Override
            public void onResponse(HttpResponse<TzjlListEntity> response) {
                swipeRefreshLayout.refreshFinish();
                if (response.response.code() == 200) {
                    tzjlResult = response.result;
                    // setState(0) is called only when the first page loads, before the list is
                    // replaced.
                    if (mPage == 1) {
                        listview.setState(0);
                        // On page 1, tztjList refers to the response's own list, so later pages
                        // are appended into that same list object.
                        tztjList = response.result.data;
                    } else {
                        // On later pages, the new rows are appended to the list the adapter
                        // already shows.
                        tztjList.addAll(response.result.data);
                    }
                    // An empty result hides the list and shows the empty image, which becomes the
                    // refresh target so pulling still works.
                    if (tztjList == null || tztjList.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(empty);
                    } else {
                        empty.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshView(listview);
                        // The adapter is created on the first non-empty result; after that, it
                        // only receives the updated list.
                        if (tzjlListAdapter == null) {
                            tzjlListAdapter = new TzjlListAdapter(mContext, tztjList);
                            listview.setAdapter(tzjlListAdapter);
                        } else {
                            tzjlListAdapter.setDataSource(tztjList);
                        }
                        LogUtil.i("wangbo", "size=" + tzjlResult.data.size());
                        // The footer depends on the size of this page, not the total, so an empty
                        // page marks the end of loading.
                        if (tzjlResult.data.size() == 0) {
                            listview.setFinishFooter();
                        } else {
                            listview.setResetFooter();
                        }
                        // The server's is_add flag decides whether the add button is shown, and it
                        // is applied only when rows exist.
                        if (tzjlResult.is_add) {
                            right.setVisibility(View.VISIBLE);
                        } else {
                            right.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // On a non-200 status, the loading footer is removed and the page number is
                    // rolled back. For example, a failed page 3 sets mPage to 2, so the next
                    // pull-up asks for 3 again.
                    listview.removefooterView();
                    // Page 1 is never decremented, so mPage stays at least 1.
                    if (mPage > 1) mPage--;
                    Toast.makeText(BMapManager.getContext(), getString(R.string.network_error), Toast.LENGTH_SHORT)
                            .show();
                }
            }

            // A transport failure rolls back the page the same way as a bad status, and also ends
            // the refresh, which the success path does at its start.
            @Override
            public void onFailure(Call call, IOException e) {
                listview.removefooterView();
                if (mPage > 1) mPage--;
                swipeRefreshLayout.refreshFinish();
                // The no-network message is shown as it is; any other failure shows the generic
                // network error string.
                Toast.makeText(BMapManager.getContext(), "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error), Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }
}
