/*
 * Shows a paged list of approval items that the user narrows with a four-tab drop-down menu for
 * type, status, scope and more filters. Every filter handler writes into the single shared
 * mSearchParam, and each list request sends that object as it stands at that moment. init builds
 * the filter views and then requests the type and status options, and registerEvents attaches
 * listeners to those views, so it depends on init having run first. The first refresh fetches the
 * organisation permission, which then loads page 1; later refreshes load page 1 directly, and
 * scrolling to the bottom loads the next page. A nested adapter keeps the multi-selection for the
 * status tab.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.adapter.TimeFilterStatusAdapter;
import com.taltatix.xifang.adapter.ToOtherAdapter;
import com.taltatix.xifang.entity.ApproveEntity;
import com.taltatix.xifang.entity.ApproveSearchParam;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.GetMatterListResult;
import com.taltatix.xifang.entity.GetOrgPermissionResult;
import com.taltatix.xifang.entity.Matter;
import com.taltatix.xifang.entity.OrgPermission;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.AttendanceRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.SettingNetRequest;
import com.taltatix.xifang.utils.DateUtil;
import com.taltatix.xifang.utils.LogUtil;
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
 * 审批列表
 */
public class ApproveListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener,
        View.OnClickListener,
        ValuePairSelectorDialog.OnSelectListener,
        PullToRefreshLayout.OnRefreshListener,
        SwipeMenuListView.MyPullUpListViewCallBack {

    /**
     * Used for both the filter option request and every page of the approval list.
     */
    private AttendanceRequest attendanceRequest;
    private CommonOptions mCommonOptions;

    @ViewInject(R.id.empty)
    private ImageView empty;
    @ViewInject(R.id.filter_menu)
    private DropDownMenu mFilterMenu;
    @ViewInject(R.id.list)
    private SwipeMenuListView listview;
    private ToOtherAdapter approveListAdapter;
    @ViewInject(R.id.swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.nowifi)
    private ImageView nowifi;

    /**
     * Read from the intent extra "index", defaulting to 0. It picks a preset filter: 0 preselects
     * status 待处理, 1 preselects 已拒绝 and 已完结, 2 preselects the scope 我发起的, and any other value
     * leaves 全部 selected.
     */
    private int index;//各项进入审批头部过滤条件

    /**
     * Tab labels in display order. The views added in initFilterMenu must follow the same order,
     * and the first three carry tags 0, 1 and 2, which onItemClick uses to route clicks.
     */
    private String[] mFilterHeader = new String[]{"类型", "状态", "范围", "更多"};
    private ListView mTypeListView;
    private ListView mStatusListView;
    private ArrayList<BaseObject> mAproStatus;
    private TextView shenhe_submit;
    private TextView mStatusReset;

    private List<BaseObject> mKeyCodeType = new ArrayList<>();
    private List<BaseObject> mKeyDateType = new ArrayList<>();
    private TextView mStartDateView;
    private TextView mEndDateView;
    private TextView mTimeType;
    private TextView mResetView;

    private TextView mOrgView;
    private TextView mAgentView;
    private TextView confirm;
    private LinearLayout layout_department;
    private int curPager = 1;
    private ValuePairSelectorDialog mSelectorDialog;//选择弹出框

    private  UserInfo userInfo;
    private OrgPermission.AttendancePermission attendancePermission;
    private ArrayList<BaseObject> mKeyStatus;
    /**
     * The one filter object shared by all handlers. Menu clicks, the date picker and the picker
     * results mutate it, and getTodoMatter reads it on each request. A filter is cleared by
     * setting its field to null.
     */
    private ApproveSearchParam mSearchParam = new ApproveSearchParam();

    private static final int RESULT_FOR_ORG = 1;
    private static final int RESULT_FOR_AGENT = 2;
    /**
     * Org ids handed to the agent picker. Set from the org picker result, or reset to defaultOrgId
     * by the reset button.
     */
    private List<String> orgIdForAgent = new ArrayList<>();
    private List<String> defaultOrgId = new ArrayList<>();

    private ListView mfwListView ;
    /**
     * Backing list shared by reference with approveListAdapter. It is cleared when page 1 arrives
     * and appended to for later pages.
     */
    private List<Matter> todoList = new ArrayList<>();
    /**
     * Null until the option response arrives, which is why the status reset and submit handlers
     * check for null.
     */
    private ObjectMutiListAdapter mTraceStatusAdapter;
    private TimeFilterStatusAdapter mFwAdapter;
    private List<BaseObject> selectOpitons = new ArrayList<>();
    /**
     * The two fixed scope options built in initFilterMenu.
     */
    private List<BaseObject> fwObjects = new ArrayList<>();
    private TimeFilterStatusAdapter mTraceTypeAdapter;
    /**
     * Filled once by getApproveType, each with a leading 全部 entry whose alias is null, followed by
     * the server's names.
     */
    private List<BaseObject> mTraceTypes = new ArrayList<>();
    private List<BaseObject> mTraceStatus = new ArrayList<>();

    private String location;
    /**
     * While true, the next gain of window focus triggers a list refresh. It starts true and is set
     * again when the detail screen returns result code 1.
     */
    private boolean isFocuse = true;
    /**
     * Pagination copied from the last successful list response. scrollBottomState compares these
     * two values to decide whether another page exists.
     */
    private int toDoCurrentPage;
    private int toDoTotalPage;

    /**
     * Stays true until a permission response carries key_permission. While it is true, each
     * refresh requests the permission instead of the list.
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
        title.setText("审批");
        // A missing extra gives 0, so an unspecified entry behaves like the pending-status preset.
        index = getIntent().getIntExtra("index",0);
        attendanceRequest = new AttendanceRequest(mContext);
        location = PreferenceUtils.readStrConfig("location", BMapManager.getContext());
        mSelectorDialog = new ValuePairSelectorDialog(mContext);
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        // Must run before getApproveType, because its callback sets adapters on mTypeListView and
        // mStatusListView, which are created here.
        initFilterMenu();//初始化Menu
        getApproveType();
    }

    /**
     * The only place that clears isFirst. A non-200 response or a missing key_permission leaves
     * isFirst true, so the next refresh asks for the permission again.
     */
    private void GetOrgPermission(){
        new SettingNetRequest(mContext).getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
            @Override
            public void onResponse(HttpResponse<GetOrgPermissionResult> result) {

                if (result.response.code() == 200) {
                    if (result.result != null && result.result.orgPermission != null && result.result.orgPermission.key_permission != null){
                        isFirst = false;
                        // Kept for the reset button and the org and agent pickers, which all
                        // ignore clicks while it is null.
                        attendancePermission = result.result.orgPermission.attendance_apply_permission;
                        if (attendancePermission.list.view_org != null) {
                            mOrgView.setText(attendancePermission.list.view_org.org_name);
                            // Shows the default org and, when that org has if_agent set, the
                            // logged-in user's name as agent.
                            mAgentView.setText(attendancePermission.list.view_org.if_agent ? userInfo.getName() : null);
                        }
                        // The first list load happens only after the permission has been stored.
                        getTodoMatter(1);
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
            }
        });
    }
    /**
     * The page number comes from the caller: 1 for refresh, or current page + 1 from
     * scrollBottomState.
     */
    private void getTodoMatter(int pageNo){
        attendanceRequest.getApproveList(pageNo, mSearchParam, GetMatterListResult.class, new OkHttpCallback<GetMatterListResult>() {
            @Override
            public void onResponse(HttpResponse<GetMatterListResult> result) {
                // Stops the refresh spinner before any check, so a rejected response still ends
                // the pull gesture.
                swipeRefreshLayout.refreshFinish();
                // When OkHttpUtil.checkCode rejects the body, the list is left untouched.
                if (!OkHttpUtil.checkCode(result.result, BMapManager.getContext())) {
                    return;
                }
                if (result.response.code() == 200) {

                    toDoCurrentPage = result.result.meta.pagination.currentPage;
                    toDoTotalPage = result.result.meta.pagination.totalPages;
                    LogUtil.d("lijiantao", "toDoCurrentPage: " + toDoCurrentPage + "  toDoTotalPage: " + toDoTotalPage);

                    // The server's currentPage decides whether to replace or append. For example,
                    // with three pages loaded, a pull refresh returns currentPage 1, so the list
                    // is cleared before page 1's items are added instead of being duplicated.
                    if (toDoCurrentPage == 1){
                        todoList.clear();
                    }

                    todoList.addAll(result.result.data);

                    if (approveListAdapter == null) {
                        approveListAdapter = new ToOtherAdapter(BMapManager.getContext(), todoList);
                        listview.setAdapter(approveListAdapter);
                    } else {
                        approveListAdapter.notifyDataSetChanged();
                    }
                    // Swaps the visible child and tells the refresh layout which view to track for
                    // the pull gesture.
                    if (todoList.size()==0){
                        empty.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(empty);
                    }else {
                        empty.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshView(listview);
                    }
                }else {
                    // A non-200 response only removes the loading footer and keeps the current
                    // items.
                    listview.removefooterView();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
                listview.removefooterView();
            }
        });
    }
    @Override
    public void registerEvents() {
        super.registerEvents();

        // One onItemClick serves all four lists. It tells them apart by the id R.id.list or by the
        // tag set in initFilterMenu.
        mTypeListView.setOnItemClickListener(this);
        mStatusListView.setOnItemClickListener(this);
        mfwListView.setOnItemClickListener(this);

        mStartDateView.setOnClickListener(this);
        mEndDateView.setOnClickListener(this);
        mSelectorDialog.setSelectListener(this);
        mResetView.setOnClickListener(this);

        mOrgView.setOnClickListener(this);
        mAgentView.setOnClickListener(this);

        swipeRefreshLayout.setOnRefreshListener(this);
        listview.setMyPullUpListViewCallBack(this);
        confirm.setOnClickListener(this);



        listview.setOnItemClickListener(this);
        // Reset in the status tab selects only position 0 (全部). The filter is not applied until
        // shenhe_submit is pressed.
        mStatusReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTraceStatusAdapter != null) {
                    mTraceStatusAdapter.updateUI(0);
                }
            }
        });
        // Applies the status multi-selection. If nothing is selected, the click does nothing and
        // the menu stays open.
        shenhe_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTraceStatusAdapter != null && mTraceStatusAdapter.getSelectedName().size() > 0) {
                    // Selecting 全部 clears the status filter. Otherwise the chosen names are sent:
                    // a single name becomes the tab text, and two or more, such as 已拒绝 and 已完结,
                    // show "多选".
                    if (mTraceStatusAdapter.getSelectedName().contains("全部")) {
                        mSearchParam.status = null;
                        mFilterMenu.setTabText("状态");
                    } else {
                        // getSelectedName builds a new list on each call, so later taps in the
                        // adapter do not change the stored filter until the next submit.
                        mSearchParam.status = mTraceStatusAdapter.getSelectedName();
                        if (mTraceStatusAdapter.getSelectedName().size()  == 1){
                            mFilterMenu.setTabText(mTraceStatusAdapter.getSelectedName().get(0));
                        } else {
                            mFilterMenu.setTabText("多选");
                        }
                    }

                    mFilterMenu.closeMenu();
                    swipeRefreshLayout.refresh();
                }
            }
        });
    }

    /***
     * 初始化筛选菜单
     */
    private void initFilterMenu() {

        // Views are added in the same order as mFilterHeader, because the menu pairs them with the
        // headers by position.
        List<View> menuViews = new ArrayList<>();//筛选弹出框
        // 加载框架的View
        View contentView = getLayoutInflater().inflate(R.layout.activity_key_list, null);

        // Binds the @ViewInject fields found in contentView. This has to happen before
        // swipeRefreshLayout is used on the next line.
        x.view().inject(this, contentView);

        swipeRefreshLayout.setRefreshView(listview);//显示吸附布局

        // 审批类型
        View timeView = getLayoutInflater().inflate(R.layout.msg_filter_status, null);
        menuViews.add(timeView);
        mTypeListView = (ListView) timeView.findViewById(R.id.status_list);
        // Tags 0, 1 and 2 route item clicks in onItemClick.
        mTypeListView.setTag(0);

        // 审批状态
        View viewcarstatus = getLayoutInflater().inflate(R.layout.approve_status_view, null);
        menuViews.add(viewcarstatus);
        mStatusListView = (ListView) viewcarstatus.findViewById(R.id.statuslist);
        mStatusListView.setTag(1);
        shenhe_submit = (TextView) viewcarstatus.findViewById(R.id.shenhe_submit);
        mStatusReset = (TextView) viewcarstatus.findViewById(R.id.txt_reset);

        // 申请范围
        View viewfw = getLayoutInflater().inflate(R.layout.msg_filter_status, null);
        menuViews.add(viewfw);
        mfwListView = (ListView) viewfw.findViewById(R.id.status_list);
        mfwListView.setTag(2);
        // The alias becomes mSearchParam.mine: null for 全部 clears the scope filter, and "1" asks
        // for the user's own applications.
        BaseObject b2 =new BaseObject(2,"全部",null);
        BaseObject b4 =new BaseObject(4,"我发起的","1");
        fwObjects.add(b2);fwObjects.add(b4);
        if (mFwAdapter == null) {
            mFwAdapter = new TimeFilterStatusAdapter(BMapManager.getContext(), fwObjects);
            mfwListView.setAdapter(mFwAdapter);
            // Index 2 preselects 我发起的 and sets the matching filter, so the first load is already
            // restricted.
            if (index == 2){
                mFwAdapter.updateUI(1);
                mSearchParam.mine = "1";
            }else {
                mFwAdapter.updateUI(0);//默认选中全部
                mSearchParam.mine = null;
            }
        }

        // 更多筛选
        View moreView = getLayoutInflater().inflate(R.layout.apporve_search_layout, null);
        menuViews.add(moreView);
        // 开始日期
        mStartDateView = (TextView) moreView.findViewById(R.id.txt_date_start);
        //结束日期
        mEndDateView = (TextView) moreView.findViewById(R.id.txt_date_end);
        mTimeType = (TextView) moreView.findViewById(R.id.key_data_type);
        //重置
        mResetView = (TextView) moreView.findViewById(R.id.txt_reset);
        //组织
        mOrgView = (TextView) moreView.findViewById(R.id.org);
        //经纪人
        mAgentView = (TextView) moreView.findViewById(R.id.agent);

        layout_department = (LinearLayout) moreView.findViewById(R.id.layout_department);
        confirm = (TextView) moreView.findViewById(R.id.txt_confirm);


        // contentView becomes the area below the tabs, and menuViews become the drop-downs for
        // mFilterHeader in order.
        mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), menuViews, contentView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // A list row opens its detail with the item id and is_attendance. Request code 0 lets
        // onActivityResult decide whether to reload on return.
        if (parent.getId() == R.id.list){
            startActivityForResult(new Intent(BMapManager.getContext(), NewAttendanceDetailsActivity1.class).
                    putExtra("id",""+approveListAdapter.getItem(position).id)
                    .putExtra("is_attendce",approveListAdapter.getItem(position).is_attendance),0);
            return;
        }

        // Only the three filter lists carry tags, so the main list must be handled before this
        // cast.
        int tag = (int) parent.getTag();
        switch (tag) {
            case 0:
                // The type tab is single choice and applies at once. The 全部 entry has a null
                // alias, so picking it clears the type filter.
                mTraceTypeAdapter.updateUI(position);
                BaseObject object1 = mTraceTypeAdapter.getPositionItem();
                if (object1 != null) {
                    mSearchParam.type = object1.alias;
                } else {
                    mSearchParam.type = null;
                }
                //更新tab的名称
                if (mSearchParam.type==null){
                    mFilterMenu.setTabText("类型");
                }else {
                    mFilterMenu.setTabText(0, mTraceTypeAdapter.getPositionItem().name);
                }
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
                break;
            case 1:
                // The status tab only toggles the selection here; shenhe_submit applies it.
                mTraceStatusAdapter.updateUI(position);
                break;
            case 2:
                mFwAdapter.updateUI(position);
                if ("我发起的".equals(mFwAdapter.getPositionItem().name)){
                    mFilterMenu.setTabText(2,mFwAdapter.getPositionItem().name);
                }else {
                    mFilterMenu.setTabText(2,"范围");
                }
                // The alias is null for 全部 and "1" for 我发起的, matching the objects built in
                // initFilterMenu.
                mSearchParam.mine =mFwAdapter.getPositionItem().alias;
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
            // Both date labels open the same picker. The chosen date goes into mSearchParam, but
            // the list reloads only on confirm.
            case R.id.txt_date_end:
                showTimePicker(v);//数据
                return;
            case R.id.txt_date_start:
                showTimePicker(v);//数据
                return;
            case R.id.txt_reset:
                //重置
                mOrgView.setText(null);
                mAgentView.setText(null);

                // When both the permission and the user are known, the org and agent labels are
                // refilled with their defaults and orgIdForAgent reverts to defaultOrgId.
                if (attendancePermission != null && userInfo != null) {
                    if (attendancePermission.list.agent_position) {
                        //经纪人
                        mSearchParam.agent_id = userInfo.getId() + "";
                        mSearchParam.org_id = null;
                    } else {
                        //有组织权限，但没有经纪人权限
                        mSearchParam.org_id = defaultOrgId;
                        mSearchParam.agent_id = null;
                    }
                    orgIdForAgent = defaultOrgId;
                    if (attendancePermission.list.view_org != null) {
                        mOrgView.setText(attendancePermission.list.view_org.org_name);
                        mAgentView.setText(attendancePermission.list.view_org.if_agent ? userInfo.getName() : null);
                    }
                }
                // The org, agent and date filters all end up cleared and both date labels are
                // emptied. The list is not reloaded until confirm or another refresh.
                mSearchParam.org_id = null;
                mSearchParam.agent_id = null;
                mSearchParam.min_date = null;
                mSearchParam.max_date = null;
                mStartDateView.setText(null);
                mEndDateView.setText(null);
                AlertToast("重置成功");
                return;
            // Before the permission has loaded, this does nothing. The picker gets its own copy of
            // orgIdForAgent, and request code 3 routes its result.
            case R.id.agent:
                if (attendancePermission != null) {
                    Intent intent = new Intent(BMapManager.getContext(), DepartmentAgentActivity.class);
                    ArrayList<String> orgId = new ArrayList<>();
                    orgId.addAll(orgIdForAgent);
                    intent.putStringArrayListExtra("org_id", orgId);
                    startActivityForResult(intent, 3);
                }
                return;
            case R.id.org:
                if (attendancePermission != null) {
                    // Request code 2 routes the chosen org back to onActivityResult.
                    Intent intent = new Intent(BMapManager.getContext(), DepartmentActivity.class);
                    startActivityForResult(intent, 2);
                }
                return;
            case R.id.txt_confirm:

                // Closes the menu and reloads page 1 with the date, org and agent filters set in
                // this tab.
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
                break;
        }

    }

    /***
     * 申批类型
     */
    private void getApproveType(){
        // Builds both option lists, each led by 全部 (alias null) and followed by the server's
        // names, with name and alias equal. A failed request leaves both adapters null, so those
        // tabs stay empty.
        attendanceRequest.getAprove(ApproveEntity.class, new OkHttpCallback<ApproveEntity>() {
            @Override
            public void onResponse(HttpResponse<ApproveEntity> result) {
                if (result != null && result.result != null) {
                    if (result.response.code() == 200) {
                        if (result.result.status != null && result.result.status.size()>0){
                            mTraceStatus.add(new BaseObject(0,"全部",null));
                            for (String name:result.result.status) {
                                mTraceStatus.add(new BaseObject(0,name,name));
                            }
                        }

                        if (result.result.type != null && result.result.type.size()>0){
                            mTraceTypes.add(new BaseObject(0,"全部",null));
                            for (String name:result.result.type) {
                                mTraceTypes.add(new BaseObject(0,name,name));
                            }
                        }


                        if (mTraceTypeAdapter == null) {
                            mTraceTypeAdapter = new TimeFilterStatusAdapter(BMapManager.getContext(), mTraceTypes);
                            mTypeListView.setAdapter(mTraceTypeAdapter);
                            // Position 0 is 全部, so the type filter starts cleared.
                            mTraceTypeAdapter.updateUI(0);
                        }
                        if (mTraceStatusAdapter == null) {
                            mTraceStatusAdapter = new ObjectMutiListAdapter(BMapManager.getContext(), mTraceStatus);
                            mStatusListView.setAdapter(mTraceStatusAdapter);
                            // The selected positions and the literal status names are set
                            // separately. They agree only when the server lists 待处理 first and 已拒绝
                            // and 已完结 third and fourth, since position 0 is the added 全部.
                            if (index ==0 ){
                                mTraceStatusAdapter.updateUI(1);
                                mSearchParam.status = new ArrayList<>();
                                mSearchParam.status.add("待处理");
                            }else if (index == 1){
                                mTraceStatusAdapter.updateUI(3);
                                mTraceStatusAdapter.updateUI(4);
                                mSearchParam.status = new ArrayList<>();
                                mSearchParam.status.add("已拒绝");
                                mSearchParam.status.add("已完结");
                            }else {
                                mTraceStatusAdapter.updateUI(0);//默认选中全部
                            }

                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * 时间选择
     *
     * @param v：开始 或者 结束
     */
    private void showTimePicker(final View v) {

        // The picker allows dates from 70 years back to 10 years ahead and opens at the current
        // time.
        Calendar cMin = Calendar.getInstance();
        cMin.add(Calendar.YEAR, -70);
        Calendar cMax = Calendar.getInstance();
        cMax.add(Calendar.YEAR, 10);

        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {


                        // Reads both current labels and then overwrites only the side being
                        // picked, so the order check uses the new pair.
                        String startTime = mStartDateView.getText().toString(),
                                endTime = mEndDateView.getText().toString();

                        switch (v.getId()) {
                            case R.id.txt_date_start:
                                startTime = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                break;
                            case R.id.txt_date_end:
                                endTime = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                break;
                        }

                        // The check runs only when both dates are set. If DateUtil.isDate2Bigger
                        // returns false, a toast is shown and the labels and filter keep their
                        // previous values.
                        if (!TextUtils.isEmpty(startTime)
                                && !TextUtils.isEmpty(endTime)
                                && !DateUtil.isDate2Bigger(startTime, endTime)) {

                            AlertToast("开始日期应该小于等于结束日期");
                            return;
                        }
                        // Both sides are written back in yyyy-MM-dd form. The side that was not
                        // picked is rewritten with the same value.
                        if (!TextUtils.isEmpty(startTime)) {
                            mStartDateView.setText(startTime);
                            mSearchParam.min_date = startTime;
                        }
                        if (!TextUtils.isEmpty(endTime)) {
                            mEndDateView.setText(endTime);
                            mSearchParam.max_date = endTime;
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
     * 显示选择器
     *
     * @param titile
     * @param list
     * @param v:控件
     */
    private void showSelectorDialog(String titile, List<? extends BaseObject> list, View v) {
        if (mSelectorDialog == null) {
            return;
        }
        mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
        mSelectorDialog.setTitle(titile);
        mSelectorDialog.setOptionData(list, v);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 0, 2 and 3 are handled, and none of them reloads the list directly.
        switch (requestCode) {
            case 0:
                // The detail screen returning result code 1 arms isFocuse, so the list reloads
                // when this screen regains focus.
                if (resultCode == 1){
                    isFocuse = true;
                }
                break;

            case 2:
                if (data == null) {
                    return;
                }
                // The org filter is a one-element list holding the chosen id. orgIdForAgent now
                // refers to the same list, so the next agent picker is limited to this org, and
                // any agent filter is dropped.
                mSearchParam.org_id = new ArrayList<>();
                mSearchParam.org_id.add(data.getStringExtra("org_id"));
                orgIdForAgent = mSearchParam.org_id;
                mSearchParam.agent_id = null;
                mOrgView.setText(data.getStringExtra("org_name"));
                mAgentView.setText(null);
                break;
            case 3:
                if (data == null) {
                    return;
                }
                // Choosing an agent replaces the org filter with the agent id and shows the
                // agent's org and name.
                mSearchParam.org_id = null;
                mSearchParam.agent_id = data.getStringExtra("id");
                mOrgView.setText(data.getStringExtra("org_name"));
                mAgentView.setText(data.getStringExtra("name"));
                break;
        }
    }

    @Override
    public void onSelect(List<BaseObject> result, View v, int choiceMode) {
        // An empty result is ignored. Otherwise the first chosen name is written into the view
        // when it is a TextView.
        if (result.size() == 0) {
            return;
        }
        if (v instanceof TextView) {
            ((TextView) v).setText(result.get(0).name);
        }

        v.getId();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On each focus gain while isFocuse is true, a refresh is posted 50 ms later. isFocuse is
        // cleared inside the runnable, so one arming gives one refresh.
        if (hasFocus) {
            if (isFocuse) {
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.refresh();
                        isFocuse = false;
                    }
                }, 50);
            }
        }
    }


    @Override
    public void onRefresh() {
        // Without a network connection, the no-wifi image replaces the list and the spinner is
        // stopped, and no request is made.
        if (!OkHttpUtil.checkNet(mContext)) {
            listview.setVisibility(View.GONE);
            nowifi.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshView(nowifi);
            swipeRefreshLayout.refreshFinish();

        }else {
            nowifi.setVisibility(View.GONE);
            // Until the permission has been stored, refresh goes through GetOrgPermission, which
            // loads page 1 itself.
            if (isFirst){
                GetOrgPermission();
            }else {
                getTodoMatter(1);
            }
        }
    }

    @Override
    public void scrollBottomState() {
        // Without a network connection, the list is replaced by the no-wifi image, the same as in
        // onRefresh.
        if (!OkHttpUtil.checkNet(mContext)) {
            nowifi.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshView(nowifi);
            swipeRefreshLayout.refreshFinish();
        }else {
            // For example, at page 2 of 3 this requests page 3, while at page 3 of 3 it shows the
            // finished footer. Before any page has loaded, both values are 0, which also gives the
            // finished footer.
            if (toDoCurrentPage>=toDoTotalPage){
                listview.setFinishFooter();
            }else {
                listview.setResetFooter();
                getTodoMatter(toDoCurrentPage+1);
            }
        }
    }

    /**
     * Multi-select adapter for the status tab. The selection is held as objects but compared by
     * name, and 全部 cannot be combined with other entries.
     */
    public class ObjectMutiListAdapter extends BaseListAdapter<BaseObject> {

        private List<BaseObject> mSelectedOptions = new ArrayList<>();//选中的选项

        public ObjectMutiListAdapter(Context context, List<BaseObject> datas) {
            super(context, datas);
        }


        private int mPosition = -1;

        public BaseObject getSelectedObject() {

            if (mPosition < 0 || mDatas == null || mDatas.size() == 0) {
                return null;
            } else {
                return mDatas.get(mPosition);
            }
        }

        /**
         * Builds a new list of the selected names, in the order they were selected.
         */
        private List<String> getSelectedName() {
            List<String> selectedName = new ArrayList<>();

            for (BaseObject option : mSelectedOptions) {
                selectedName.add(option.name);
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
         * Positions past the end are ignored, and -1 clears the selection. Choosing 全部 replaces
         * the selection with that entry alone. Any other entry first drops 全部 and then toggles:
         * starting from [全部], tapping 已拒绝 gives [已拒绝], tapping 已完结 gives [已拒绝, 已完结], and tapping
         * 已拒绝 again gives [已完结].
         */
        @Override
        public void updateUI(int position) {
            if (position > mDatas.size() - 1) {
                return;
            }
            if (position == -1) {
                mSelectedOptions.clear();
            } else {
                BaseObject option = mDatas.get(position);
                if ("全部".contains(option.name)) {
                    LogUtil.e("---", "===");
                    mSelectedOptions.clear();
                    mSelectedOptions.add(option);
                } else {
                    if (getSelectedName().contains("全部")) {
                        mSelectedOptions.clear();
                    }
                    if (!getSelectedName().contains(option.name)) {
                        mSelectedOptions.add(option);
                    } else {
                        mSelectedOptions.remove(option);
                    }
                }
            }
            // Redraws every row, so the check marks follow the new selection.
            notifyDataSetChanged();
        }

        @Override
        public void setDataSource(List<BaseObject> datas) {
            mPosition = -1;
            super.setDataSource(datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through the ViewHolder in the view's tag, so inflating and lookups
            // happen only for new rows.
            ViewHolder viewHolder;
            if (null == convertView) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(ApproveListActivity.this)
                        .inflate(R.layout.adapter_bargain_setting, parent, false);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_check = (TextView) convertView.findViewById(R.id.tv_check);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            BaseObject object = mDatas.get(position);
            // A row counts as selected when its name is in the selection. Selected rows get the
            // theme colour and a visible check mark. Unselected rows use INVISIBLE, which keeps
            // the check mark's space so the names stay aligned.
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
            TextView tv_name;
            TextView tv_check;
        }
    }
}
