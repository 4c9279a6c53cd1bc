/*
 * Shows schedule entries in a pull-to-refresh list with pull-up paging, drop-down filters for
 * type, status and dates/department/agent, and swipe actions to complete, invalidate, delete or
 * re-remind an entry. init builds the search state, the filter panels and their adapters, then
 * loads common options. The first refresh fetches schedule permissions, which decide which pickers
 * are shown and whether the query filters by the user's id or by the granted org ids. Filter
 * handlers write into the shared mSearchParam and reload through the refresh layout, department
 * and agent choices come back through onActivityResult, and each swipe action calls TrackRequest
 * and reloads the list on a 200 response.
 */
package com.taltatix.xifang.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.activity.DepartmentActivity;
import com.taltatix.xifang.activity.DepartmentAgentActivity;
import com.taltatix.xifang.activity.ScheduleDetailActivity1;
import com.taltatix.xifang.adapter.MsgFilterTypeAdapter;
import com.taltatix.xifang.adapter.OptionMultiListAdapter;
import com.taltatix.xifang.adapter.ScheduleFilterSubStatusAdapter;
import com.taltatix.xifang.adapter.ScheduleListAdapter3;
import com.taltatix.xifang.adapter.TimeFilterStatusAdapter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.GetOrgPermissionResult;
import com.taltatix.xifang.entity.OrgPermission;
import com.taltatix.xifang.entity.ScheduleEntity1;
import com.taltatix.xifang.entity.ScheduleInfo;
import com.taltatix.xifang.entity.ScheduleSearchParam3;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.SettingNetRequest;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.utils.BtnDoubleClickUtil;
import com.taltatix.xifang.utils.CustomDialog;
import com.taltatix.xifang.utils.DateUtil;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.DropDownMenu;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.PullToRefreshLayout;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenu;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenuItem;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenuListView;
import com.taltatix.xifang.widget.wheel.DateTimePickerRemindDialog;
import com.taltatix.xifang.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.io.Serializable;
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
 * Implements the refresh, pull-up paging, click, selector and swipe-menu callbacks itself;
 * registerEvents registers it as the listener for the refresh, selector and pull-up ones.
 */
public class ScheduleFragment1 extends BaseFragment implements SwipeMenuListView.MyPullUpListViewCallBack, PullToRefreshLayout.OnRefreshListener, View.OnClickListener, ValuePairSelectorDialog.OnSelectListener,SwipeMenuListView.OnMenuItemClickListener {


    /**
     * Request codes for the department and agent pickers, which onActivityResult matches on; the
     * detail screen is started with request code 0 instead.
     */
    private static final int RESULT_FOR_ORG = 1;
    private static final int RESULT_FOR_AGENT = 2;
    @ViewInject(R.id.listView)
    private SwipeMenuListView listView;
    @ViewInject(R.id.swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.empty)
    private ImageView empty;
    @ViewInject(R.id.im_nonet)
    private ImageView noNet;
    private ScheduleListAdapter3 listAdapter;
    private UserInfo userInfo;
    private CommonOptions mCommonOptions;
    /**
     * Views of the "more" filter panel, looked up in initFilterMenu; org_2 and agent show the
     * current department and agent choice, and GetOrgPermission decides whether they are visible
     * and clickable.
     */
    private TextView keyDataType, txtDateStart, txtDateEnd, agent, txtReset, txtConfirm, org_2,spaceText;
    private View viewBlank;
    private LinearLayout department;
    private NoScrollGridView mStatusGrid;
    OptionMultiListAdapter mStatusListAdapter;

    private final int ORG_RESULT_CODE = 1;
    private final int AGENT_RESULT_CODE = 2;

    @ViewInject(R.id.filter_menu)
    private DropDownMenu mFilterMenu;
    /**
     * Tab titles in the same order as the three panels passed to setDropDownMenu, so tab 0 is type
     * and tab 1 is status, the indexes changeTypeList and changeStatusList write to.
     */
    private String[] mFilterHeader = new String[]{"类型", "状态", "更多"};    // 内容选项
    private List<BaseObject> typeMenu = new ArrayList<>();

    /**
     * Sub-status choices behind the three status groups; each BaseObject alias is the value sent
     * as the filter, and the "不限" (any) entry carries an empty or null alias.
     */
    private List<BaseObject> scheduleStatus = new ArrayList<>();
    private List<BaseObject> clientStatus = new ArrayList<>();
    private List<BaseObject> hostStatus = new ArrayList<>();
    private List<BaseObject> dateTypes = new ArrayList<>();
    /**
     * Labels of the status groups in the left status list; initFilterData starts it with only the
     * schedule-status group.
     */
    private List<String> statusMenu = new ArrayList<>();

    private ListView mTypeListView;
    private ListView mStatusListView;
    private TimeFilterStatusAdapter mFilterTypeAdapter;
    private MsgFilterTypeAdapter mFilterStatusAdapter;

    private ListView mSubStatusListView;
    private ScheduleFilterSubStatusAdapter mFilterSubStatusAdapter;

    //list界面的出现数据
    private List<ScheduleEntity1.CustomSchedule> listDatas = new ArrayList<>();
    /**
     * One search state shared by every filter handler and read by each getScheduleList call, so a
     * filter change only takes effect on the next load.
     */
    private ScheduleSearchParam3 mSearchParam;
    private int mRole;
    private static final int USER_ROLE_AGENT = 1;
    private static final int USER_ROLE_GROUP = 2;
    private static final int USER_ROLE_STORE = 3;
    private static final int USER_ROLE_AREA = 4;
    private static final int USER_ROLE_SUPER_AREA = 5;
    private static final int USER_ROLE_MANAGER = 6;
    /**
     * Paging counters that scrollBottomState compares to choose between finishing the footer and
     * loading the next page.
     */
    private int currentPage;
    private int totalPage;
    private TrackRequest mTrackRequest;
    private ValuePairSelectorDialog mSelectorDialog;
    /**
     * Org ids that scope the agent picker; a department pick narrows it to that department, and
     * resetSearch sets it back to defaultOrgId.
     */
    private List<String> orgIdForAgent = new ArrayList<>();
    /**
     * Org ids granted by the permission response, used as the org filter for users without
     * agent_position.
     */
    private List<String> defaultOrgId = new ArrayList<>();
    /**
     * Stays null until GetOrgPermission accepts a response; onClick and resetSearch check it
     * before use.
     */
    private OrgPermission.SchedulePermission keyPermission;
    /**
     * Labels of the option grid in the "more" panel, filled in initFilterMenu.
     */
    private List<String> datas = new ArrayList<>();
    private boolean mRefreshed = false;
    /**
     * adb is built once in init; dialog holds the current invalid-reason dialog so its buttons can
     * dismiss it.
     */
    private DateTimePickerRemindDialog dateTimePickerDialog;
    private AlertDialog.Builder adb;
    private AlertDialog dialog;
    /**
     * Source of the schedule id for the swipe actions, read by row position in onMenuItemClick.
     */
    public List<ScheduleInfo> scheduleList;
    /**
     * True until a permission response is accepted, so each refresh retries GetOrgPermission
     * instead of loading the list until then.
     */
    private boolean isFirst = true;

    @Override
    public void init() {
        // Order matters: initFilterMenu creates the filter list views that initAdapter binds, and
        // getOptions may call initFilterData at once, which needs both those adapters and
        // mSearchParam.
        super.init();
        adb = new AlertDialog.Builder(getContext());
        // User info cached in preferences; its id and name fill the agent filter for
        // agent-position users.
        userInfo = PreferenceUtils.readObjectConfig("user_info", getContext(), UserInfo.class);
        initSearchParam();
        initFilterMenu();
        initAdapter();
        getOptions();
        mTrackRequest = new TrackRequest(getContext());
        mSelectorDialog = new ValuePairSelectorDialog(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule2, container, false);
        // Binds the @ViewInject fields, such as listView and swipeRefreshLayout, from the inflated
        // layout.
        x.view().inject(this, view);
        return view;
    }

    /**
     * 获取权限
     */
    private void GetOrgPermission() {
        // Fetches schedule permissions and applies them to the "more" panel: view flags set
        // visibility, select flags set clickability, and view_org supplies the shown org name and
        // the org ids. Only a 200 response with a non-null schedule_permission is accepted;
        // anything else stops the refresh spinner, shows an error and keeps isFirst true.
        new SettingNetRequest(getContext()).getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
            @Override
            public void onResponse(HttpResponse<GetOrgPermissionResult> httpResponse) {
                if (httpResponse.response.code() == 200 && httpResponse.result != null
                        && httpResponse.result.orgPermission != null && httpResponse.result.orgPermission.schedule_permission != null) {
                    isFirst = false;
                    keyPermission = httpResponse.result.orgPermission.schedule_permission;
                    org_2.setVisibility(keyPermission.list.view_department ? View.VISIBLE : View.GONE);
                    spaceText.setVisibility(keyPermission.list.view_department ? View.VISIBLE : View.GONE);
                    agent.setVisibility(keyPermission.list.view_agent ? View.VISIBLE : View.GONE);
                    //部门或者经纪人有一个是显示的时候是显示  部门的，否则是隐藏
                    if (keyPermission.list.view_agent || keyPermission.list.view_department){
                        department.setVisibility(View.VISIBLE);
                    }else {
                        department.setVisibility(View.GONE);
                    }
                    org_2.setClickable(keyPermission.list.select_department);

                    agent.setClickable(keyPermission.list.select_agent);
                    if (keyPermission.list.view_org != null) {
                        org_2.setText(keyPermission.list.view_org.org_name);
                        // When if_agent is set the agent label shows the current user's name;
                        // otherwise it is cleared.
                        agent.setText(keyPermission.list.view_org.if_agent ? userInfo.getName() : null);
                        // Both fields point at the same org_ids list object; a later department
                        // pick gives orgIdForAgent a new list, so defaultOrgId keeps the received
                        // ids.
                        orgIdForAgent = keyPermission.list.view_org.org_ids;
                        defaultOrgId = keyPermission.list.view_org.org_ids;
                    }
                    // Agent-position users are filtered by their own id, others by the granted org
                    // ids, which stay an empty list when view_org is absent.
                    if (keyPermission.list.agent_position) {
                        mSearchParam.agent_id = userInfo.getId() + "";
                    } else {
                        mSearchParam.org_id = defaultOrgId;
                    }
                    // The list loads from page 1 only once permissions are known, because
                    // getScheduleList reads keyPermission.
                    getScheduleList(1);
                } else {
                    swipeRefreshLayout.refreshFinish();
                    Toast.makeText(getContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
                // If the exception message equals the offline text ("network unavailable, please
                // check network") it is shown as is; any other failure shows the generic network
                // error string.
                Toast.makeText(getContext(),
                        "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error), Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        // Pull-to-refresh, selector results and pull-up paging all come back to this fragment's
        // own callbacks.
        swipeRefreshLayout.setOnRefreshListener(this);
        mSelectorDialog.setSelectListener(this);
        listView.setMyPullUpListViewCallBack(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                if (BtnDoubleClickUtil.isFastDoubleClick()) {
                    // 防止ListView按钮多次点击
                    return;
                }
                // Positions past the adapter's last row are ignored, so listDatas.get below stays
                // in range.
                if (position >= listAdapter.getCount()) {
                    return;
                }
                ScheduleEntity1.CustomSchedule customSchedule = listAdapter.getItem(position);

                // The tapped schedule goes out as a Serializable extra with request code 0, so
                // returning from the detail screen reloads the list in onActivityResult.
                startActivityForResult(new Intent(getContext(), ScheduleDetailActivity1.class).putExtra("serial",
                        (Serializable) listDatas.get(position)), 0);
            }
        });

        swipeRefreshLayout.setRefreshView(listView);
        listView.smoothCloseMenu();

        mTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking "不限" (any) restores the generic tab title; the row's alias, empty for
                // that row, goes into org_type, and the refresh reloads with the new type.
                mFilterTypeAdapter.updateUI(position);
                if (mFilterTypeAdapter.getDataSource().get(position).name.equals("不限")) {
                    mFilterMenu.setTabText("类型");
                } else {
                    mFilterMenu.setTabText(mFilterTypeAdapter.getDataSource().get(position).name);
                }
                mSearchParam.org_type = mFilterTypeAdapter.getPositionItem().alias;
                LogUtil.i("sched_debug", "type=" + mSearchParam.org_type);
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
            }
        });

        mStatusListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mFilterStatusAdapter.updateUI(position);
                // Tapping a status group only swaps the right-hand sub-status list; nothing is
                // reloaded until a sub-status is chosen.
                mFilterSubStatusAdapter.setDataSource(getDatas(mFilterStatusAdapter.getItem(position)));
            }

            private List<BaseObject> getDatas(String item) {
                // Unknown group labels fall back to the schedule statuses, so both "日程状态" and any
                // other label return scheduleStatus.
                switch (item) {
                    case "日程状态":
                        return scheduleStatus;
                    case "客户状态":
                        return clientStatus;
                    case "业主状态":
                        return hostStatus;
                }
                return scheduleStatus;
            }
        });

        mSubStatusListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mFilterSubStatusAdapter.updateUI(position);
                // Only a schedule-status pick writes mSearchParam.status; client- and owner-status
                // picks change the tab text and the type row but leave the search status as it
                // was.
                switch (mFilterStatusAdapter.getPositionItem()) {
                    case "日程状态":
                        mSearchParam.status = mFilterSubStatusAdapter.getDataSource().get(position).alias;
                        break;
                }
                if (mFilterSubStatusAdapter.getDataSource().get(position).name.equals("不限")) {
                    mFilterMenu.setTabText("状态");
                } else {
                    mFilterMenu.setTabText(mFilterSubStatusAdapter.getDataSource().get(position).name);
                }
                // For client or owner status, changeTypeList also moves the type list to a
                // matching row; the schedule-status group leaves the type tab alone.
                changeTypeList(mFilterStatusAdapter.getPositionItem());
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();

            }

        });
        // The grid acts as single choice: the previous selection is cleared before the new one is
        // marked.
        mStatusGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mStatusListAdapter.clearSelect();
                mStatusListAdapter.updateUI(position);
                // These picks share org_type with the type list, so whichever was set last is
                // sent; the grid's "不限" row leaves org_type unchanged.
                if (datas.get(position).equals("预约经纪人")) {
                    mSearchParam.org_type = "schedule";
                }
                if (datas.get(position).equals("摄影师")) {
                    mSearchParam.org_type = "photographer";
                }
            }
        });


    }

    /**
     * Selects a fixed row of the type list for a status group, row 1 (creator) for client status
     * and row 2 (reminder person) for owner status, as initFilterData orders them, and copies that
     * row's name to tab 0. It does not change mSearchParam.org_type.
     */
    private void changeTypeList(String item) {
        switch (item) {
            case "客户状态":
                mFilterTypeAdapter.updateUI(1);
                mFilterMenu.setTabText(0, mFilterTypeAdapter.getPositionItem().name);
                break;
            case "业主状态":
                mFilterTypeAdapter.updateUI(2);
                mFilterMenu.setTabText(0, mFilterTypeAdapter.getPositionItem().name);
                break;
        }
    }

    /**
     * Rebuilds the status group list for a chosen type: schedule status always comes first,
     * followed by the groups that fit the type, e.g. "带看" (viewing) gives schedule and client
     * status. The sub-status list is set back to row 0 and tab 1 returns to its generic title.
     */
    private void changeStatusList(String item) {
        statusMenu.clear();
        statusMenu.add("日程状态");
        switch (item) {
            case "不限":
                statusMenu.add("客户状态");
                statusMenu.add("业主状态");
                mFilterSubStatusAdapter.setDataSource(scheduleStatus);
                mFilterStatusAdapter.updateUI(0);
                mFilterSubStatusAdapter.updateUI(0);
                mFilterMenu.setTabText(1, "状态");
                break;
            case "带看":
                statusMenu.add("客户状态");
                mFilterSubStatusAdapter.setDataSource(clientStatus);
                mFilterStatusAdapter.updateUI(1);
                mFilterSubStatusAdapter.updateUI(0);
                mFilterMenu.setTabText(1, "状态");
                break;
            case "实勘":
                statusMenu.add("业主状态");
                mFilterSubStatusAdapter.setDataSource(hostStatus);
                mFilterStatusAdapter.updateUI(1);
                mFilterSubStatusAdapter.updateUI(0);
                mFilterMenu.setTabText(1, "状态");
                break;
            // For a reminder the client-status group is listed, but the sub-status list shows
            // schedule statuses with the first group selected.
            case "提醒":
                statusMenu.add("客户状态");
                mFilterSubStatusAdapter.setDataSource(scheduleStatus);
                mFilterStatusAdapter.updateUI(0);
                mFilterSubStatusAdapter.updateUI(0);
                mFilterMenu.setTabText(1, "状态");
                break;
        }
    }

    private void initFilterMenu() {
        // Inflated with no parent; injecting it into this fragment binds whichever @ViewInject
        // fields the content layout contains.
        View contentView = LayoutInflater.from(getContext()).inflate(
                R.layout.schedule_list_content_layout2, null);
        x.view().inject(this, contentView);

        View statusLayout = LayoutInflater.from(getContext()).inflate(R.layout.schedule_filter_status2, null);
        mStatusListView = statusLayout.findViewById(R.id.status_list);
        mSubStatusListView = statusLayout.findViewById(R.id.sub_status_list);

        View typeLayout = LayoutInflater.from(getContext()).inflate(R.layout.schedule_filter_type, null);
        mTypeListView = typeLayout.findViewById(R.id.type_list);
        View moreView = LayoutInflater.from(getContext()).inflate(R.layout.schedule_filter_more, null);
        mStatusGrid = moreView.findViewById(R.id.gv_status);
        //当前地区为中住时显示预约人类型
        if (TextUtils.equals(PreferenceUtils.readStrConfig("location", getContext()), "zhongzhu")) {
            mStatusGrid.setVisibility(View.VISIBLE);
        }

        datas.clear();
        datas.add("不限");
        datas.add("预约经纪人");
        datas.add("摄影师");

        // The grid adapter is created only once, so a later call reuses it while datas is refilled
        // in place.
        if (mStatusListAdapter == null) {
            mStatusListAdapter = new OptionMultiListAdapter(getContext(), datas);
            mStatusGrid.setAdapter(mStatusListAdapter);
        }
        keyDataType = moreView.findViewById(R.id.key_data_type);
        department = moreView.findViewById(R.id.layout_department);
        txtDateStart = moreView.findViewById(R.id.txt_date_start);
        txtDateEnd = moreView.findViewById(R.id.txt_date_end);
        org_2 = moreView.findViewById(R.id.org);
        agent = moreView.findViewById(R.id.agent);
        spaceText = moreView.findViewById(R.id.space);
        txtReset = moreView.findViewById(R.id.txt_reset);
        txtConfirm = moreView.findViewById(R.id.txt_confirm);
        viewBlank = moreView.findViewById(R.id.view_blank);

        keyDataType.setOnClickListener(this);
        org_2.setOnClickListener(this);
        agent.setOnClickListener(this);
        txtReset.setOnClickListener(this);
        txtDateStart.setOnClickListener(this);
        txtDateEnd.setOnClickListener(this);
        txtConfirm.setOnClickListener(this);
        // The start date label opens on today's date, matching the date_type_min set in
        // initSearchParam.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String todayDate = sdf.format(new Date());
        //设置开始 时间为当前时间
        txtDateStart.setText(todayDate);


        // Panel order must match mFilterHeader: type, status, then more.
        ArrayList<View> views = new ArrayList<>();

        views.add(typeLayout);
        views.add(statusLayout);
        views.add(moreView);

        mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), views, contentView);
        // Example: a screen 2100 px tall gives the type panel 2100 * 3 / 7 = 900 px. A view
        // inflated with a null parent has no layout params of its own, so this line relies on
        // setDropDownMenu having placed typeLayout in a container first.
        Point p = DisplayUtil.getScreenMetrics(getContext());
        typeLayout.getLayoutParams().height = p.y * 3 / 7;
    }

    /**
     * Fills the option lists the adapters were built on in initAdapter; the type adapter is
     * notified and the status adapters are refreshed through updateUI. Date types are added only
     * when common options were loaded.
     */
    private void initFilterData() {
        if (mCommonOptions != null) {
            dateTypes.add(new BaseObject(0, "不限", null));
            // Date types get ids from 1 after the "不限" entry; with two server date types the ids
            // are 0, 1 and 2, and each alias is the server key.
            for (int i = 1; i <= mCommonOptions.options.scheduleDateType.size(); i++) {
                dateTypes.add(new BaseObject(i, mCommonOptions.options.scheduleDateType.get(i - 1).name, mCommonOptions.options.scheduleDateType.get(i - 1).key));
            }
            keyDataType.setText("不限");
            // The date type starts unset, so the first query does not filter by it.
            mSearchParam.date_type = null;
        }

        // Type aliases become org_type: empty for any, store_agent for creator, agent for reminder
        // person.
        typeMenu.add(new BaseObject(0, "不限", ""));
        typeMenu.add(new BaseObject(1, "创建人", "store_agent"));
        typeMenu.add(new BaseObject(2, "提醒人", "agent"));
        mFilterTypeAdapter.notifyDataSetChanged();

        statusMenu.add("日程状态");
        mFilterStatusAdapter.updateUI(0);

        scheduleStatus.add(new BaseObject(0, "不限", ""));
        scheduleStatus.add(new BaseObject(1, "进行中", "ready"));
        scheduleStatus.add(new BaseObject(2, "无效", "invalid"));
        scheduleStatus.add(new BaseObject(3, "已完成", "finished"));
        mFilterSubStatusAdapter.updateUI(0);

        clientStatus.add(new BaseObject(0, "不限", null));
        clientStatus.add(new BaseObject(1, "同意", "finished"));
        clientStatus.add(new BaseObject(2, "拒绝", "invalid"));
        clientStatus.add(new BaseObject(3, "待确认", "ready"));


        hostStatus.add(new BaseObject(0, "不限", null));
        hostStatus.add(new BaseObject(1, "同意", "finished"));
        hostStatus.add(new BaseObject(2, "拒绝", "invalid"));
        hostStatus.add(new BaseObject(3, "待确认", "ready"));

    }

    /**
     * Adapters are bound to the shared lists themselves, so filling those lists later changes what
     * is shown once the adapters are updated.
     */
    private void initAdapter() {
        if (listAdapter == null) {
            listAdapter = new ScheduleListAdapter3(getContext(), listDatas);
            listView.setAdapter(listAdapter);
        } else {
            listAdapter.notifyDataSetChanged();
        }
        mFilterTypeAdapter = new TimeFilterStatusAdapter(getContext(), typeMenu);
        mTypeListView.setAdapter(mFilterTypeAdapter);
        mFilterStatusAdapter = new MsgFilterTypeAdapter(getContext(), statusMenu);
        mStatusListView.setAdapter(mFilterStatusAdapter);
        mFilterSubStatusAdapter = new ScheduleFilterSubStatusAdapter(getContext(), scheduleStatus);
        mSubStatusListView.setAdapter(mFilterSubStatusAdapter);

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Posted so the refresh starts after the layout is attached; this fragment is the layout's
        // OnRefreshListener, set in registerEvents.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.refresh();
            }
        });
    }

    private void initSearchParam() {
        mSearchParam = new ScheduleSearchParam3();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String todayDate = sdf.format(new Date());
        // The date range starts today and has no end; an empty status means any status.
        mSearchParam.date_type_min = todayDate;
        mSearchParam.date_type_max = null;
        mSearchParam.date_type = null;
        mSearchParam.status = "";
    }

    @Override
    public void scrollBottomState() {
        listView.post(new Runnable() {
            public void run() {
                if (currentPage >= totalPage) {
                    // 在最后一条数据的情况下 去掉listview底的背景
                    listView.setFinishFooter();
                } else {
                    listView.setResetFooter();
                    getScheduleList(currentPage + 1);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // With a connection the no-network image is hidden and the list becomes the refresh target
        // again; the load below runs in both cases.
        if (OkHttpUtil.checkNet(getContext())) {
            noNet.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshView(listView);
        }

        // Until permissions load, a refresh re-requests them and that response starts the list
        // load; afterwards a refresh reloads page 1 directly.
        if (isFirst) {
            GetOrgPermission();
        } else {
            getScheduleList(1);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.key_data_type:
                // The chosen date type comes back through onSelect together with this view, which
                // then shows its name.
                showSelectorDialog("日期类型", dateTypes, v);
                break;
            case R.id.org:
                // A null keyPermission means permissions have not loaded yet, so the tap is
                // ignored, as it is when they grant no view_org.
                if (keyPermission != null && keyPermission.list.view_org != null) {
                    Intent intent = new Intent(getContext(), DepartmentActivity.class);
                    ArrayList<String> extraId = new ArrayList<>();
                    extraId.addAll(keyPermission.list.view_org.org_ids);
                    intent.putStringArrayListExtra("org_id", extraId);
                    startActivityForResult(intent, RESULT_FOR_ORG);
                }
                break;
            // The agent picker is scoped by orgIdForAgent, so after a department pick only that
            // department's id is sent; the ids are copied into a new ArrayList for the extra.
            case R.id.agent:
                if (keyPermission != null) {
                    Intent intent = new Intent(getContext(), DepartmentAgentActivity.class);
                    ArrayList<String> extraId = new ArrayList<>();
                    extraId.addAll(orgIdForAgent);

                    intent.putStringArrayListExtra("org_id", extraId);
                    startActivityForResult(intent, RESULT_FOR_AGENT);
                }
                break;
            case R.id.txt_reset:
                // Reset only clears the filters; the list is not reloaded until confirm or a pull.
                resetSearch();
                break;
            case R.id.txt_date_start:
                showTimePicker(v);
                break;
            case R.id.txt_date_end:
                showTimePicker(v);
                break;
            case R.id.txt_confirm:
                // Confirm closes the panel and reloads with whatever mSearchParam holds now.
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
                break;
        }
    }

    @Override
    public void onSelect(List<BaseObject> result, View v, int choiceMode) {
        // An empty selection leaves the filter unchanged; otherwise only the first item is used,
        // its name shown on the tapped view and its alias stored as date_type.
        if (result.size() == 0) {
            return;
        }
        if (v instanceof TextView) {
            ((TextView) v).setText(result.get(0).name);
        }
        mSearchParam.date_type = result.get(0).alias;
    }

    public void getScheduleList(final int page) {
        // With none of these five permission flags set, no request is sent and the empty image
        // replaces the list. keyPermission must already be loaded here, which onRefresh ensures by
        // calling GetOrgPermission first.
        if (!keyPermission.list.agent_position && !keyPermission.list.view_department && !keyPermission.list.view_agent
                && !keyPermission.list.select_department && !keyPermission.list.select_agent) {
            swipeRefreshLayout.refreshFinish();
            empty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshView(empty);
            return;
        }
        if (swipeRefreshLayout.getState() != 2 && page == 1) {
            ((BaseActivity) getActivity()).showProgressDialog();
        }
        mTrackRequest.getScheduleList3(mSearchParam, page, ScheduleEntity1.class,
                new OkHttpCallback<ScheduleEntity1>() {
                    @Override
                    public void onResponse(HttpResponse<ScheduleEntity1> httpResponse) {
                        ((BaseActivity) getActivity()).hideProgressDialog();
                        swipeRefreshLayout.refreshFinish();
                        // A 200 response replaces listDatas with this response's schedules, a null
                        // list giving no rows, and binds a fresh adapter; then either the empty
                        // image or the list is shown and made the refresh target.
                        if (httpResponse.response.code() == 200) {
                            LogUtil.i("sched_debug", "heello");
                            listDatas.clear();
                            if (httpResponse.result.custom_schedules != null) {
                                listDatas.addAll(httpResponse.result.custom_schedules);
                            }
                            listAdapter = new ScheduleListAdapter3(getContext(), listDatas);
                            listView.setAdapter(listAdapter);
                            LogUtil.i("sched_debug", "heello1");
                            if (listDatas.size() == 0) {
                                empty.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                                swipeRefreshLayout.setRefreshView(empty);
                            } else {
                                empty.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                swipeRefreshLayout.setRefreshView(listView);
                            }


                            LogUtil.i("sched_debug", "heello3");

                        } else {
                            // On any other code the list keeps its previous rows; only the footer
                            // is removed and an error toast shown.
                            listView.removefooterView();
                            Toast.makeText(getContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                            LogUtil.d(TAG, httpResponse.response.code() + "");
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        ((BaseActivity) getActivity()).hideProgressDialog();
                        listView.removefooterView();
                        swipeRefreshLayout.refreshFinish();
                        Toast.makeText(getContext(),
                                "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error), Toast.LENGTH_SHORT)
                                .show();

                    }
                });
    }

    private void getOptions() {
        // Cached options are used only when if_change_config is stored as false; a missing flag
        // counts as true and forces a fetch.
        if (!PreferenceUtils.readBoolConfig("if_change_config", getContext(), true)) {
            mCommonOptions = PreferenceUtils.readObjectConfig("common_option", getContext(), CommonOptions.class);
        }
        if (mCommonOptions == null) {
            ((BaseActivity) getActivity()).showProgressDialog();
            String token = PreferenceUtils.readStrConfig("token", getContext(), "");
            CommonRequest commonRequest = new CommonRequest(getContext());
            commonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                @Override
                public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                    ((BaseActivity) getActivity()).hideProgressDialog();
                    // A successful fetch is cached under common_option before the filter lists are
                    // filled; on failure initFilterData does not run, so the type and status lists
                    // stay empty.
                    if (httpResponse.response.code() == 200) {
                        PreferenceUtils.writeObjectConfig("common_option", httpResponse.result, getContext());
                        mCommonOptions = httpResponse.result;
                        initFilterData();
                    } else {
                        AlertToast("获取选项失败");
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    ((BaseActivity) getActivity()).hideProgressDialog();
                    AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取选项失败");

                }
            });
        } else {
            initFilterData();
        }
    }

    private void showTimePicker(final View v) {
        // The picker spans from 70 years before to 10 years after the current moment and opens on
        // now, showing only year, month and day wheels.
        Calendar cMin = Calendar.getInstance();
        cMin.add(Calendar.YEAR, -70);
        Calendar cMax = Calendar.getInstance();
        cMax.add(Calendar.YEAR, 10);
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        String text;
                        switch (v.getId()) {
                            case R.id.txt_date_end:
                                // The end date is kept only if DateUtil.isDate2Bigger accepts it
                                // against the start date; otherwise a toast asks for a start date
                                // not later than the end. With no start date any end is accepted.
                                text = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                if (!TextUtils.isEmpty(mSearchParam.date_type_min)) {
                                    if (DateUtil.isDate2Bigger(mSearchParam.date_type_min, text)) {
                                        mSearchParam.date_type_max = text;
                                        ((TextView) v).setText(text);
                                    } else {
                                        AlertToast("开始日期应该小于等于结束日期");
                                    }

                                } else {
                                    mSearchParam.date_type_max = text;
                                    ((TextView) v).setText(text);
                                }
                                break;
                            case R.id.txt_date_start:
                                text = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                // The start date is stored without checking it against an existing
                                // end date.
                                mSearchParam.date_type_min = text;
                                ((TextView) v).setText(text);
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
        mDialogAll.show(getActivity().getSupportFragmentManager(), "mDialogAll");
    }

    private void showSelectorDialog(String titile, List<? extends BaseObject> list, View v) {
        // The dialog is created in init, so before then the call does nothing.
        if (mSelectorDialog == null) {
            return;
        }
        mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
        mSelectorDialog.setTitle(titile);
        mSelectorDialog.setOptionData(list, v);
    }

    private void resetSearch() {
        // Clears the whole date range, including the default start of today, and restores the org
        // or agent default that GetOrgPermission chose; status and type filters keep their values.
        mSearchParam.date_type = null;
        mSearchParam.date_type_min = null;
        mSearchParam.date_type_max = null;
        if (keyPermission != null && userInfo != null) {
            if (keyPermission.list.agent_position) {
                mSearchParam.agent_id = "" + userInfo.getId();
                mSearchParam.org_id = null;
            } else {
                mSearchParam.org_id = defaultOrgId;
                mSearchParam.agent_id = null;
            }
            orgIdForAgent = defaultOrgId;
            // Both picker labels are emptied, while placeholder texts replace the date and
            // date-type labels.
            org_2.setText(null);
            agent.setText(null);
        }
        txtDateStart.setText("开始时间");
        txtDateEnd.setText("结束时间");
        keyDataType.setText("日期类型");
        AlertToast("重置成功");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 7) {
            mRefreshed = false;
        }
        switch (requestCode) {
            // Returning from the detail screen (request code 0) reloads the list whatever the
            // result.
            case 0:
                swipeRefreshLayout.refresh();
                break;

            // A department pick filters by that single org id and drops any agent filter;
            // orgIdForAgent gets the same new list, so the agent picker is narrowed to it. A
            // result with no data changes nothing.
            case RESULT_FOR_ORG:
                if (data == null) {
                    return;
                }
                mSearchParam.org_id = new ArrayList<>();
                mSearchParam.org_id.add(data.getStringExtra("org_id"));
                orgIdForAgent = mSearchParam.org_id;
                mSearchParam.agent_id = null;
                org_2.setText(data.getStringExtra("org_name"));
                agent.setText(null);
                break;
            case RESULT_FOR_AGENT:
                if (data == null) {
                    return;
                }
                // An agent pick replaces the org filter, so the query is by agent id only.
                mSearchParam.org_id = null;
                mSearchParam.agent_id = data.getStringExtra("id");
                org_2.setText(data.getStringExtra("org_name"));
                agent.setText(data.getStringExtra("name"));
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
        // The action is chosen by the tapped item's title: complete and delete ask for
        // confirmation, invalid asks for a reason, continue reminding asks for a time. The
        // schedule id is read from scheduleList at the same position.
        String title = menu.getMenuItems().get(index).getTitle();
        if (TextUtils.equals(title, "完成")) {
            CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
            builder.setMessage("您确定完成？");
            builder.setTitle("提示");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    txComplete(scheduleList.get(position).id);
                }
            });
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();// 显示对话框
        } else if (TextUtils.equals(title, "无效")) {
            cancleSchedule(scheduleList.get(position).id);

        } else if (TextUtils.equals(title, "删除")) {
            CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
            builder.setMessage("您确定删除？");
            builder.setTitle("提示");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    deleteSchedule(scheduleList.get(position).id);
                }
            });
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();// 显示对话框

        } else if (TextUtils.equals(title, "继续提醒")) {
            selectTime2(scheduleList.get(position).id);
        }
        return true;
    }

    //提醒类型
    private void selectTime2(final String id) {
        // A new dialog is built for each call; the id is captured so the chosen time is applied to
        // that schedule.
        dateTimePickerDialog = new DateTimePickerRemindDialog(getContext());
        dateTimePickerDialog.show();
        dateTimePickerDialog.setSelectListener(new DateTimePickerRemindDialog.OnSelectListener() {

            @Override
            public void onSelect(String result) {

                remindNext(result, id);
                System.out.println("==ss" + result);
            }
        });

    }

    /**
     * Last reminder time computed by remindNext and sent with continueSchedule.
     */
    String  timess;
    /**
     * Turns the picked reminder option into a time string and sends it. A preset such as "1小时后"
     * (in 1 hour) adds 60 * 60 * 1000 = 3,600,000 ms to now and is formatted as yyyy-MM-dd HH:mm.
     * A result containing "后" that matches no preset uses the current time, and a result without
     * "后" is sent unchanged.
     */
    private void remindNext(String result, String id) {
        long content = System.currentTimeMillis();
        long cc = content;
        if (TextUtils.equals("5分钟后", result)) {
            cc = content + 5 * 60 * 1000;
        }
        if (TextUtils.equals("10分钟后", result)) {
            cc = content + 10 * 60 * 1000;
        }
        if (TextUtils.equals("30分钟后", result)) {
            cc = content + 30 * 60 * 1000;
        }
        if (TextUtils.equals("1小时后", result)) {
            cc = content + 60 * 60 * 1000;
        }
        if (TextUtils.equals("2小时后", result)) {
            cc = content + 2 * 60 * 60 * 1000;
        }
        if (TextUtils.equals("3小时后", result)) {
            cc = content + 3 * 60 * 60 * 1000;
        }

        if (result.contains("后")) {
            Date dates = new Date(cc);
            // The pattern is built without a locale, so the device default is used.
            SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            timess = fm.format(dates);
        }
        else timess = result;



        ((BaseActivity) getActivity()).showProgressDialog();
        // The id must parse as an integer, or Integer.parseInt throws NumberFormatException; a 200
        // response reloads the list to show the new reminder.
        mTrackRequest.continueSchedule(timess, Integer.parseInt(id), BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                ((BaseActivity) getActivity()).hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    AlertToast("继续提醒成功");
                    swipeRefreshLayout.refresh();
                } else {
                    AlertToast(getString(R.string.network_error));
                    LogUtil.d("sched_trace", "onError:" + httpResponse.response.code() + httpResponse.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                ((BaseActivity) getActivity()).hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                LogUtil.d("sched_trace", "onFailure:" + e.getMessage());
            }
        });


    }


    /**
     * Marks the schedule complete by numeric id and reloads the list on a 200 response; any other
     * code or a failure only shows a toast.
     */
    private void txComplete(String id) {
        ((BaseActivity) getActivity()).showProgressDialog();
        mTrackRequest.completeSchedule(Integer.parseInt(id), BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                ((BaseActivity) getActivity()).hideProgressDialog();

                if (httpResponse.response.code() == 200) {
                    AlertToast("完成日程成功");
                    swipeRefreshLayout.refresh();
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                ((BaseActivity) getActivity()).hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * Builds the invalid-reason dialog; the button listeners read the dialog field when clicked,
     * after it is assigned at the end of this method, so they dismiss this same dialog.
     */
    private void cancleSchedule(final String id) {
        View dialogview;
        dialogview = View.inflate(getContext(), R.layout.dialog_wuxiao, null);
        final EditText input = (EditText) dialogview.findViewById(R.id.reason);
        TextView ok = (TextView) dialogview.findViewById(R.id.positiveButton);
        TextView cancle = (TextView) dialogview.findViewById(R.id.negativeButton);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason = input.getText().toString().trim();
                // The reason is trimmed first, so "  abc  " counts 3 characters and is rejected;
                // at least 10 are needed before the dialog closes and the request is sent.
                if (reason.length() < 10) {
                    AlertToast("请输入至少于10个字的原因");
                } else {
                    dialog.dismiss();
                    ((BaseActivity) getActivity()).showProgressDialog();
                    mTrackRequest.cancleSchedule(reason, Integer.parseInt(id), BaseEntity.class, new OkHttpCallback<BaseEntity>() {
                        @Override
                        public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                            ((BaseActivity) getActivity()).hideProgressDialog();
                            if (httpResponse.response.code() == 200) {
                                AlertToast("取消预约成功");
                                swipeRefreshLayout.refresh();
                            } else {
                                AlertToast(getString(R.string.network_error));
                                LogUtil.d("sched_trace", "onError:" + httpResponse.response.code() + httpResponse.response.message());
                            }
                        }

                        @Override
                        public void onFailure(Call call, IOException e) {
                            ((BaseActivity) getActivity()).hideProgressDialog();
                            AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                            LogUtil.d("sched_trace", "onFailure:" + e.getMessage());


                        }
                    });

                }

            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A fresh dialog is created from the shared builder on each call and kept in the field the
        // buttons use.
        dialog = adb.create();
        dialog.setView(dialogview);
        dialog.show();
    }

    /**
     * Deletes by numeric id once the user confirmed in onMenuItemClick, and reloads the list on a
     * 200 response.
     */
    private void deleteSchedule(String id) {
        ((BaseActivity) getActivity()).showProgressDialog();
        mTrackRequest.deleteSchedule(Integer.parseInt(id), BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                ((BaseActivity) getActivity()).hideProgressDialog();

                if (httpResponse.response.code() == 200) {
                    AlertToast("删除日程成功");
                    swipeRefreshLayout.refresh();
                } else {
                    AlertToast(getString(R.string.network_error));
                    LogUtil.d("sched_trace", "onError:" + httpResponse.response.code() + httpResponse.response.message());


                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                ((BaseActivity) getActivity()).hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                LogUtil.d("sched_trace", "onFailure:" + e.getMessage());

            }
        });
    }


}
