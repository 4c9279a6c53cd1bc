/*
 * Shows a paginated list of keys that the user filters through a drop-down menu with three tabs:
 * key status, approval status and a "more" panel. init builds the filter panels and loads the
 * option lists. The first window focus then triggers a refresh. onRefresh fetches the organisation
 * permission until one request succeeds; that response sets which org and agent views show and
 * sets the default org or agent scope in the shared KeySearchParam, then loads page 1. Filter
 * taps, picker results and dialog selections all write into that same param, and each refresh or
 * scroll-to-bottom sends it with a page number.
 */
package com.taltatix.xifang.activity;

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
import com.taltatix.xifang.adapter.KeyListAdapter;
import com.taltatix.xifang.adapter.TimeFilterStatusAdapter;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.GetKeyListResult;
import com.taltatix.xifang.entity.GetOrgPermissionResult;
import com.taltatix.xifang.entity.KeySearchParam;
import com.taltatix.xifang.entity.OrgPermission;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.KeyRequest;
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
 * Acts as the single listener for the filter lists, the key list, the "more" panel's buttons, the
 * selector dialog, pull-to-refresh and the list's scroll-to-bottom callback, so each handler tells
 * its source apart by view id or tag.
 */
public class KeyListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener,
        ValuePairSelectorDialog.OnSelectListener,
        PullToRefreshLayout.OnRefreshListener,
        SwipeMenuListView.MyPullUpListViewCallBack {

    /**
     * These injected views are bound by x.view().inject against the inflated activity_key_list
     * content inside initFilterMenu, not by setContentView, so they stay null until initFilterMenu
     * has run.
     */
    @ViewInject(R.id.empty)
    private ImageView empty;
    @ViewInject(R.id.nowifi)
    private ImageView nowifi;
    @ViewInject(R.id.list)
    private SwipeMenuListView listview;
    @ViewInject(R.id.filter_menu)
    private DropDownMenu mFilterMenu;
    @ViewInject(R.id.swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;
    /**
     * The order must match the panels added to mTimeViews in initFilterMenu; tab indexes 0 and 1
     * are the ones onItemClick passes to setTabText.
     */
    private String[] mFilterHeader = new String[]{"钥匙状态", "审核状态", "更多"};
    private ListView mKeyStatusListView;
    private ArrayList<BaseObject> mKeyStatus;
    private TimeFilterStatusAdapter mKeyStatusAdapter;
    private ListView mAproStatusListView;
    private ArrayList<BaseObject> mAproStatus;
    private TimeFilterStatusAdapter mAproStatusAdapter;
    private TextView mStartDateView;
    private TextView mEndDateView;
    private EditText mCodeTexView;
    private TextView mTimeType;
    private TextView mKeyCodeView;
    /**
     * Filled by getOptions with a leading "不限" entry whose alias is null, followed by the server's
     * types; they feed the selector dialog for the "more" panel.
     */
    private List<BaseObject> mKeyCodeType = new ArrayList<>();
    private List<BaseObject> mKeyDateType = new ArrayList<>();
    private ValuePairSelectorDialog mSelectorDialog;
    private TextView mResetView;
    /**
     * Read from preferences in getOptions and sent with the options request.
     */
    private String token;//本地保存的token，请求选项时带上
    /**
     * Shared search state sent with every getKeyList call; written by the status lists, the date
     * picker, the selector dialog, the org and agent pickers, the permission response and
     * resetOrg.
     */
    private KeySearchParam param = new KeySearchParam();
    /**
     * Both come from the server's pagination block and decide in scrollBottomState whether another
     * page is requested.
     */
    private int curPager = 1;
    private int totalPage = 1;
    /**
     * Accumulates loaded pages; it is cleared only when a response reports page 1, so a refresh
     * replaces the list and later pages append to it.
     */
    private List<GetKeyListResult.DataBean> list = new ArrayList<>();
    private KeyListAdapter mKeyListAdapter;
    /**
     * Set by setData to the first and last day of the current month, formatted yyyy-MM-dd.
     */
    private String first;
    private String last;
    private TextView mOrgView;
    private TextView confirm;
    private TextView mAgentView;
    private CommonOptions mCommonOptions;
    private CommonRequest mCommonRequest;
    private KeyRequest mKeyRequest;
    private OrgPermission.KeyPermission keyPermission;
    /**
     * Request codes for the org and agent pickers; the detail screen uses request code 0.
     */
    private final static int RESULT_FOR_ORG = 1;
    private final static int RESULT_FOR_AGENT = 2;
    private static final int USER_ROLE_AGENT = 1;
    private static final int USER_ROLE_GROUP = 2;
    private static final int USER_ROLE_STORE = 3;
    private static final int USER_ROLE_AREA = 4;
    private static final int USER_ROLE_SUPER_AREA = 5;private static final int USER_ROLE_MANAGER = 6;

    private int mRole;
    private UserInfo userInfo;
    /**
     * Org ids handed to the agent picker. They start as the permitted default ids and narrow to
     * the single department chosen in the org picker.
     */
    private List<String> orgIdForAgent = new ArrayList<>();
    private List<String> defaultOrgId = new ArrayList<>();
    private LinearLayout layout_department;
    private View spaceText;
    /**
     * When true, the next window focus triggers a refresh. It starts true for the first load and
     * is set true again when the detail screen returns result code 1.
     */
    private boolean isFocuse = true;
    /**
     * Stays true until a permission request succeeds, so onRefresh keeps retrying GetOrgPermission
     * instead of loading keys.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keylist);
    }

    @Override
    public void init() {
        super.init();
        // registerEvents uses the views created in initFilterMenu and the dialog created here, so
        // these must exist before it runs.
        title.setText("钥匙管理");
        mKeyRequest = new KeyRequest(mContext);
        mSelectorDialog = new ValuePairSelectorDialog(mContext);
        setData();
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        initFilterMenu();
        getOptions();
    }

    /**
     * 初始化钥匙管理日期（默认当月）
     */
    private void setData() {
        // Adding zero months leaves the calendar in the current month; setting day 1 then gives
        // the month's first day.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, 0);
        cal.set(Calendar.DAY_OF_MONTH, 1);//设置为1号,当前日期既为本月第一天
        first = dateformat.format(cal.getTime());
        Calendar ca = Calendar.getInstance();//获取当前月最后一天
        // getActualMaximum follows the real month length, for example 30 for a 30-day month or 29
        // for a leap-year February, so last is the month's final day.
        ca.set(Calendar.DAY_OF_MONTH,ca.getActualMaximum(Calendar.DAY_OF_MONTH));
        last = dateformat.format(ca.getTime());
    }

    /**
     * Loads the key permission. On success it clears isFirst, shows or hides the org and agent
     * boxes, and makes them clickable from the select flags. It takes the default org ids from
     * view_org and sets the query scope to either the user's own id or the org ids, then loads
     * page 1. A non-200 response or any missing level leaves isFirst true, so the next pull
     * retries.
     */
    private void GetOrgPermission() {
        new SettingNetRequest(mContext).getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
            @Override
            public void onResponse(HttpResponse<GetOrgPermissionResult> response) {
                if (response.response.code() == 200 && response.result != null && response.result.orgPermission != null && response.result.orgPermission.key_permission != null) {
                    isFirst = false;
                    keyPermission = response.result.orgPermission.key_permission;
                    mOrgView.setVisibility(keyPermission.list.view_department ? View.VISIBLE : View.GONE);
                    spaceText.setVisibility(keyPermission.list.view_department ? View.VISIBLE : View.GONE);
                    mAgentView.setVisibility(keyPermission.list.view_agent ? View.VISIBLE : View.GONE);
                    // If neither box is visible, the whole department row is hidden as well.
                    if (mOrgView.getVisibility() == View.GONE && mAgentView.getVisibility() == View.GONE){
                        layout_department.setVisibility(View.GONE);
                    }
                    mOrgView.setClickable(keyPermission.list.select_department);
                    mAgentView.setClickable(keyPermission.list.select_agent);
                    if (keyPermission.list.view_org != null) {
                        mOrgView.setText(keyPermission.list.view_org.org_name);
                        // When if_agent is set, the agent box shows the logged-in user's name;
                        // otherwise it is cleared.
                        mAgentView.setText(keyPermission.list.view_org.if_agent ? userInfo.getName() : null);
                        // Both fields point at the same list from the response; org picks later
                        // replace orgIdForAgent and param.org_id with new lists, not edit this
                        // one.
                        orgIdForAgent = keyPermission.list.view_org.org_ids;
                        defaultOrgId = keyPermission.list.view_org.org_ids;
                    }
                    if (keyPermission.list.agent_position) {
                        //经纪人取user_id
                        param.agent_id = userInfo.getId()+"";
                    } else {
                        //管理人员取org_ids
                        param.org_id = defaultOrgId;
                    }
                    getKeyList(1);
                } else {
                    swipeRefreshLayout.refreshFinish();
                    Toast.makeText(BMapManager.getContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
                // The exception text is shown only when it equals the no-network message exactly;
                // any other failure shows the generic network error string.
                Toast.makeText(BMapManager.getContext(), "网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        mKeyStatusListView.setOnItemClickListener(this);
        mAproStatusListView.setOnItemClickListener(this);
        mStartDateView.setOnClickListener(this);
        mEndDateView.setOnClickListener(this);
        mTimeType.setOnClickListener(this);
        mKeyCodeView.setOnClickListener(this);
        mSelectorDialog.setSelectListener(this);
        mResetView.setOnClickListener(this);
        mOrgView.setOnClickListener(this);
        mAgentView.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        listview.setMyPullUpListViewCallBack(this);
        confirm.setOnClickListener(this);
        listview.setOnItemClickListener(this);
    }

    private void initFilterMenu() {
        // init top menu
        List<View> mTimeViews = new ArrayList<>();

        // init mContentView
        View contentView = getLayoutInflater().inflate(R.layout.activity_key_list, null);
        // Binds the @ViewInject fields from contentView, which becomes the main content under the
        // drop-down menu.
        x.view().inject(this, contentView);
        // The refresh layout tracks the list at first; later it is switched to the empty or
        // no-wifi image when those are shown.
        swipeRefreshLayout.setRefreshView(listview);
        View mViewStatus = getLayoutInflater().inflate(R.layout.msg_filter_status, null);
        mTimeViews.add(mViewStatus);
        mKeyStatusListView = (ListView) mViewStatus.findViewById(R.id.status_list);
        // Both status lists come from the same layout and share R.id.status_list, so tags 0 and 1
        // are what onItemClick uses to tell them apart.
        mKeyStatusListView.setTag(0);
        mKeyStatus = new ArrayList<>();
        // The adapter starts on an empty list that getOptions fills and pushes back with
        // setDataSource.
        if (null == mKeyStatusAdapter) {
            mKeyStatusAdapter = new TimeFilterStatusAdapter(mContext, mKeyStatus);
            mKeyStatusListView.setAdapter(mKeyStatusAdapter);
        }

        View mViewAproStatus = getLayoutInflater().inflate(R.layout.msg_filter_status, null);
        mTimeViews.add(mViewAproStatus);
        mAproStatusListView = (ListView) mViewAproStatus.findViewById(R.id.status_list);
        mAproStatusListView.setTag(1);
        mAproStatus = new ArrayList<>();
        if (null == mAproStatusAdapter) {
            mAproStatusAdapter = new TimeFilterStatusAdapter(mContext, mAproStatus);
            mAproStatusListView.setAdapter(mAproStatusAdapter);
        }

        View mViewMoreFilter = getLayoutInflater().inflate(R.layout.key_search_layout, null);
        mTimeViews.add(mViewMoreFilter);
        mStartDateView = (TextView) mViewMoreFilter.findViewById(R.id.txt_date_start);
        mEndDateView = (TextView) mViewMoreFilter.findViewById(R.id.txt_date_end);
        mTimeType = (TextView) mViewMoreFilter.findViewById(R.id.key_data_type);
        mKeyCodeView = (TextView) mViewMoreFilter.findViewById(R.id.key_code_type);
        mResetView = (TextView) mViewMoreFilter.findViewById(R.id.txt_reset);
        mCodeTexView = (EditText) mViewMoreFilter.findViewById(R.id.txt_key_code);
        mOrgView = (TextView) mViewMoreFilter.findViewById(R.id.org);
        mAgentView = (TextView) mViewMoreFilter.findViewById(R.id.agent);
        spaceText = mViewMoreFilter.findViewById(R.id.space);
        layout_department = (LinearLayout) mViewMoreFilter.findViewById(R.id.layout_department);
        confirm = (TextView) mViewMoreFilter.findViewById(R.id.txt_confirm);
        // The headers, the three panels and the content view are passed in matching order.
        mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), mTimeViews, contentView);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Taps on the key list open the detail screen. Every other source is one of the two status
        // lists, identified by its tag.
        if (adapterView.getId() == R.id.list) {
            Intent intent = new Intent(this, KeyDetailActivity.class);

            // The key id is passed as a string. Request code 0 lets onActivityResult re-arm the
            // focus refresh when the detail screen reports a change.
            intent.putExtra("id",""+mKeyListAdapter.getItem(position).id+"");
            startActivityForResult(intent,0);
        } else {
            int tag = (int) adapterView.getTag();
            switch (tag) {
                case 0:
                    mKeyStatusAdapter.updateUI(position);
                    // The "不限" entry has a null alias, which clears the status filter and puts the
                    // tab header back; any other entry shows its name on tab 0.
                    param.status = mKeyStatusAdapter.getPositionItem().alias;
                    if (param.status == null) {
                        mFilterMenu.setTabText("钥匙状态");
                    } else {
                        mFilterMenu.setTabText(0, mKeyStatusAdapter.getPositionItem().name);
                    }
                    break;
                case 1:
                    mAproStatusAdapter.updateUI(position);
                    param.approve_status = mAproStatusAdapter.getPositionItem().alias;
                    if (param.approve_status == null) {
                        mFilterMenu.setTabText("审核状态");
                    } else {
                        mFilterMenu.setTabText(1, mAproStatusAdapter.getPositionItem().name);
                    }
                    break;

            }
            // Closing the menu and refreshing sends the new param, so a status change takes effect
            // immediately, starting from page 1.
            mFilterMenu.closeMenu();
            swipeRefreshLayout.refresh();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_date_start:
            case R.id.txt_date_end:
                showTimePicker(view);
                break;
            case R.id.key_code_type:
                showSelectorDialog("编号类型", mKeyCodeType, view);
                break;
            case R.id.key_data_type:
                showSelectorDialog("日期类型", mKeyDateType, view);
                break;
            case R.id.txt_reset:
                // Clears the "more" panel's fields and their params, and resetOrg restores the
                // default scope; key and approval status are left as they are. Nothing is reloaded
                // here, so the cleared values apply on the next confirm or refresh.
                mStartDateView.setText(null);
                mEndDateView.setText(null);
                mKeyCodeView.setText(null);
                mTimeType.setText(null);
                mCodeTexView.setText(null);
                mOrgView.setText(null);
                mAgentView.setText(null);
                param.start_at = null;
                param.end_at = null;
                param.date_type = null;
                param.type_uuid = null;
                param.uuid = null;
                resetOrg();
                AlertToast("重置成功");
                break;
            case R.id.org:
                // The org picker opens only after the permission is loaded with a view_org, and it
                // receives the permitted org ids.
                if (keyPermission != null && keyPermission.list.view_org != null) {
                    Intent intent = new Intent(this, DepartmentActivity.class);
                    ArrayList<String> list = new ArrayList<>();
                    list.addAll(keyPermission.list.view_org.org_ids);
                    intent.putStringArrayListExtra("org_id", list);
                    startActivityForResult(intent, RESULT_FOR_ORG);
                }
                break;
            case R.id.agent:
                // The agent picker receives orgIdForAgent, which is the default ids or the single
                // department picked most recently.
                if (keyPermission != null) {
                    Intent intent = new Intent(this, DepartmentAgentActivity.class);
                    ArrayList<String> list = new ArrayList<>();
                    list.addAll(orgIdForAgent);
                    intent.putStringArrayListExtra("org_id", list);
                    startActivityForResult(intent, RESULT_FOR_AGENT);
                }
                break;
            // A typed code is sent only together with a code type. An empty box clears param.uuid.
            case R.id.txt_confirm:
                String str = mCodeTexView.getText().toString().trim();
                if (!TextUtils.isEmpty(str)) {
                    if (param.type_uuid == null) {
                        AlertToast("请选择编号类型");
                        return;
                    }
                    param.uuid = str;
                } else {
                    param.uuid = null;
                }
                // Dates, code type and date type were already written to param when chosen, so
                // confirm only settles the typed code before reloading.
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
                break;
        }
    }

    /**
     * Fetches the option lists and fills the two status lists plus the code-type and date-type
     * lists. Each list gets its "不限" header only when it is still empty at the first real option,
     * so an empty server list leaves the local list with no entries at all. The code and date
     * lists are read when the dialog opens, so they need no adapter update.
     */
    private void getOptions() {
        if (null == mCommonRequest) {
            mCommonRequest = new CommonRequest(mContext);
        }

        token = PreferenceUtils.readStrConfig("token", mContext, "");
        mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
            @Override
            public void onResponse(HttpResponse<CommonOptions> response) {
                if (response.response.code() == 200) {
                    mCommonOptions = response.result;
                    for (int i = 0; i < mCommonOptions.options.key_search_status.size(); i++) {
                        if(mKeyStatus.size()==0) {
                            mKeyStatus.add(new BaseObject(i,"不限",null));

                        }
                        // Key status options are plain strings used as both name and alias; the
                        // other three option types supply a separate name and type.
                        mKeyStatus.add(new BaseObject(i, mCommonOptions.options.key_search_status.get(i), mCommonOptions.options.key_search_status.get(i)));
                    }
                    mKeyStatusAdapter.setDataSource(mKeyStatus);
                    for (int i = 0; i < mCommonOptions.options.key_approve_status.size(); i++) {
                        if(mAproStatus.size()==0) {
                            mAproStatus.add(new BaseObject(i,"不限",null));
                        }
                        mAproStatus.add(new BaseObject(i, mCommonOptions.options.key_approve_status.get(i).name, mCommonOptions.options.key_approve_status.get(i).type));
                    }
                    mAproStatusAdapter.setDataSource(mAproStatus);
                    for (int i = 0; i < mCommonOptions.options.key_code_type.size(); i++) {
                        if(mKeyCodeType.size()==0) {
                            mKeyCodeType.add(new BaseObject(i, "不限", null));
                        }
                        mKeyCodeType.add(new BaseObject(i, mCommonOptions.options.key_code_type.get(i).name, mCommonOptions.options.key_code_type.get(i).type));
                    }
                    for (int i = 0; i < mCommonOptions.options.key_date_type.size(); i++) {
                        if(mKeyDateType.size()==0) {
                            mKeyDateType.add(new BaseObject(i, "不限", null));
                        }
                        mKeyDateType.add(new BaseObject(i, mCommonOptions.options.key_date_type.get(i).name, mCommonOptions.options.key_date_type.get(i).type));
                    }
                } else {
                    // A non-200 response shows the HTTP status message and leaves every option
                    // list as it was.
                    AlertToast(response.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the exact no-network text is shown as is; any other error shows the
                // options-failure message.
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():"获取选项失败");
            }
        });
    }

    /**
     * Does nothing until both the permission and the stored user are available. It restores the
     * same scope GetOrgPermission sets, either the user's own id or the default org ids, and nulls
     * the other field so only one scope is sent. It also resets the agent picker's org ids.
     */
    private void resetOrg() {
        if (keyPermission != null && userInfo != null) {
            if (keyPermission.list.agent_position) {
                param.agent_id = userInfo.getId()+"";
                param.org_id = null;
            } else {
                param.org_id = defaultOrgId;
                param.agent_id = null;
            }
            orgIdForAgent = defaultOrgId;
            mOrgView.setText(null);
            mAgentView.setText(null);

        }
    }

    /**
     * The picker spans from 70 years ago to 10 years ahead and opens on the current moment.
     */
    private void showTimePicker(final View v) {
        Calendar cMin = Calendar.getInstance();
        cMin.add(Calendar.YEAR, -70);

        Calendar cMax = Calendar.getInstance();
        cMax.add(Calendar.YEAR, 10);

        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView,
                                          long millseconds) {
                        // Only the clicked field takes the new date; the other keeps its shown
                        // text, so the pair can be checked together.
                        String sStartTime = mStartDateView.getText().toString();
                        String sEndTime = mEndDateView.getText().toString();
                        switch (v.getId()) {
                            case R.id.txt_date_start:
                                sStartTime = new SimpleDateFormat("yyyy-MM-dd",
                                        Locale.CHINA).format(new Date(millseconds));

                                break;
                            case R.id.txt_date_end:
                                sEndTime = new SimpleDateFormat("yyyy-MM-dd",
                                        Locale.CHINA).format(new Date(millseconds));
                                break;
                        }
                        if (!TextUtils.isEmpty(sStartTime) && !TextUtils.isEmpty(sEndTime)) {
                            // When both dates are set and DateUtil.isDate2Bigger returns false for
                            // start and end, the toast appears and neither the text nor param
                            // changes. For example, picking an end date earlier than the shown
                            // start is rejected.
                            if (!DateUtil.isDate2Bigger(sStartTime, sEndTime)) {
                                AlertToast("开始日期应该小于等于结束日期");
                                return;
                            }
                        }
                        if (!TextUtils.isEmpty(sStartTime)) {

                            mStartDateView.setText(sStartTime);
                            param.start_at = sStartTime;
                        }
                        if (!TextUtils.isEmpty(sEndTime)) {
                            mEndDateView.setText(sEndTime);
                            param.end_at = sEndTime;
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
     * The dialog is created in init, so the null check only guards calls made before init.
     * focusView is handed to the dialog and comes back in onSelect to show which field was chosen.
     */
    private void showSelectorDialog(String titile, List<? extends BaseObject> dataList, View focusView) {
        if (null == mSelectorDialog) {
            return;
        }
        // 单选模式
        mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
        mSelectorDialog.setTitle(titile);
        mSelectorDialog.setOptionData(dataList, focusView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 0 with result 1 means the detail screen changed something, so the next focus
        // refresh is armed. A null intent means the picker was cancelled and the scope is left
        // unchanged. Neither pick reloads the list by itself.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if(resultCode == 1){
                    isFocuse = true;
                }
                break;
            case RESULT_FOR_ORG:
                if (data == null) return;
                // Picking a department replaces the org scope with that single id, narrows the
                // agent picker to it and drops any agent scope.
                param.org_id = new ArrayList<>();
                param.org_id.add(data.getStringExtra("org_id"));
                orgIdForAgent = param.org_id;
                param.agent_id = null;
                mOrgView.setText(data.getStringExtra("org_name"));
                mAgentView.setText(null);
                break;
            case RESULT_FOR_AGENT:
                if (data == null) return;
                // Picking an agent switches the query to that agent's id and clears the org scope,
                // so the two never combine.
                param.org_id = null;
                param.agent_id = data.getStringExtra("id");
                mOrgView.setText(data.getStringExtra("org_name"));
                mAgentView.setText(data.getStringExtra("name"));
                break;
        }
    }

    @Override
    public void onSelect(List<BaseObject> dataList, View focusView, int choiceMode) {
        if (dataList.size() == 0) {
            return;
        }
        if (focusView instanceof TextView) {
            ((TextView) focusView).setText(dataList.get(0).name);
        }
        switch (focusView.getId()) {
            case R.id.key_code_type:
                param.type_uuid = dataList.get(0).alias;
                break;
            case R.id.key_data_type:
                param.date_type = dataList.get(0).alias;
                break;
        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The refresh is posted 50 ms later. isFocuse is cleared inside the runnable, so each
        // arming gives one refresh; the first focus after launch is what starts the first load.
        if(hasFocus && isFocuse){
            swipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.refresh();
                    isFocuse = false;
                }
            },50);
        }
    }
    /**
     * PulltoRefreshLayout下拉刷新监听事件
     */
    @Override
    public void onRefresh() {
        // Without a network, the no-wifi image replaces the list and becomes the refresh target so
        // it can still be pulled, and the spinner is stopped.
        if(!OkHttpUtil.checkNet(mContext)){
            listview.setVisibility(View.GONE);
            nowifi.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshView(nowifi);
            swipeRefreshLayout.refreshFinish();
            return;
        }
        if(isFirst){
            GetOrgPermission();
        }else{
            getKeyList(1);
        }

    }

    /**
     * Expects keyPermission to be set by a successful GetOrgPermission. When all five permission
     * flags are false, it shows the empty image and sends no request.
     */
    public void getKeyList(int page){
        if(!keyPermission.list.agent_position&&!keyPermission.list.view_department&&!keyPermission.list.view_agent&&!keyPermission.list.select_department&&!keyPermission.list.select_agent){
            swipeRefreshLayout.refreshFinish();
            empty.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshView(empty);
            return;
        }
        mKeyRequest.postKeyList(page, param, GetKeyListResult.class, new OkHttpCallback<GetKeyListResult>() {
            @Override
            public void onResponse(HttpResponse<GetKeyListResult> response) {
                swipeRefreshLayout.refreshFinish();
                if (response.response.code() == 200) {
                    // The page numbers come from the response, not the argument. For example, with
                    // total_pages 3 the list loads page 1, then pages 2 and 3 on scroll, and after
                    // that scrollBottomState only shows the finished footer.
                    curPager = response.result.meta.pagination.current_page;
                    totalPage = response.result.meta.pagination.total_pages;
                    if (curPager == 1) {
                        list.clear();
                    }
                    list.addAll(response.result.data);
                    // The adapter is created once on the shared list; later responses hand it the
                    // same list again.
                    if (mKeyListAdapter == null) {
                        mKeyListAdapter = new KeyListAdapter(BMapManager.getContext(), list);
                        listview.setAdapter(mKeyListAdapter);
                    } else {
                        mKeyListAdapter.setDataSource(list);
                    }
                    nowifi.setVisibility(View.GONE);
                    // The empty image replaces the list when no key is loaded, and whichever view
                    // is visible becomes the pull-to-refresh target.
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
                    // A non-200 response removes the loading footer but keeps the pages already
                    // loaded.
                    listview.removefooterView();
                    Toast.makeText(BMapManager.getContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                listview.removefooterView();
                swipeRefreshLayout.refreshFinish();
                Toast.makeText(BMapManager.getContext(), "网络不可用,请检查网络".equals(e.getMessage())?e.getMessage():getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });

    }
    /**
     * 滑动到底部的监听事件
     */
    @Override
    public void scrollBottomState() {
        // Uses the same no-network handling as onRefresh, then either marks the footer finished on
        // the last page or requests curPager + 1.
        if(!OkHttpUtil.checkNet(mContext)){
            nowifi.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshView(nowifi);
            swipeRefreshLayout.refreshFinish();
            return;
        }
        if (curPager >= totalPage) {
            listview.setFinishFooter();
        } else {
            listview.setResetFooter();
            getKeyList(curPager + 1);
        }
    }
}
