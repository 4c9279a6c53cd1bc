/*
 * Shows a paged, pull-to-refresh list of schedules under a three-tab drop-down filter (type,
 * status, more). Every filter handler writes into one shared search object, mSearchParam, and
 * every list request sends it. The first refresh loads schedule permissions, which decide which
 * org and agent controls appear and seed the org or agent filter, then loads page 1. Later
 * refreshes reload page 1 directly, and reaching the bottom loads the next page. Filter option
 * lists fill once common options arrive from preferences or the network. Swipe actions on a row
 * send one request each and refresh on success.
 */
package com.taltatix.xifang.fragment;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.taltatix.xifang.activity.ScheduleDetailActivity;
import com.taltatix.xifang.adapter.MsgFilterTypeAdapter;
import com.taltatix.xifang.adapter.OptionMultiListAdapter;
import com.taltatix.xifang.adapter.ScheduleFilterSubStatusAdapter;
import com.taltatix.xifang.adapter.ScheduleListAdapter2;
import com.taltatix.xifang.adapter.TimeFilterStatusAdapter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.GetOrgPermissionResult;
import com.taltatix.xifang.entity.GetScheduleListResult;
import com.taltatix.xifang.entity.OrgPermission;
import com.taltatix.xifang.entity.ScheduleInfo;
import com.taltatix.xifang.entity.ScheduleSearchParam2;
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
 * Implements five callback interfaces. registerEvents and initFilterMenu register the fragment
 * itself for each one, so these overrides receive list paging, pull refresh, filter-view clicks,
 * date-type selection and swipe-menu clicks.
 */
public class ScheduleFragment extends BaseFragment implements SwipeMenuListView.MyPullUpListViewCallBack,
        PullToRefreshLayout.OnRefreshListener,
        View.OnClickListener, ValuePairSelectorDialog.OnSelectListener, SwipeMenuListView.OnMenuItemClickListener {
    /**
     * The request codes passed to startActivityForResult. onActivityResult switches on
     * ORG_RESULT_CODE and AGENT_RESULT_CODE instead, so each pair must keep equal values (org 1,
     * agent 2). The detail screen uses request code 0, which matches neither case.
     */
    private static final int RESULT_FOR_AGENT = 2;
    private static final int RESULT_FOR_ORG = 1;
    private final int ORG_RESULT_CODE = 1;
    private final int AGENT_RESULT_CODE = 2;
    @ViewInject(R.id.swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;
    /**
     * Stays null until GetOrgPermission succeeds. getScheduleList reads its list flags with no
     * null check, so the first load has to go through GetOrgPermission, which onRefresh ensures
     * through isFirst.
     */
    private OrgPermission.SchedulePermission keyPermission;
    private ScheduleListAdapter2 listAdapter;
    @ViewInject(R.id.listView)
    private SwipeMenuListView listView;
    /**
     * Both values come from the pagination of the last successful response. Both start at 0, so
     * before any response scrollBottomState sees currentPage >= totalPage and shows the finished
     * footer.
     */
    private int currentPage;
    private int totalPage;
    @ViewInject(R.id.empty)
    private ImageView empty;
    @ViewInject(R.id.im_nonet)
    private ImageView noNet;

    private static final int USER_ROLE_AGENT = 1;
    private static final int USER_ROLE_STORE = 3;
    private static final int USER_ROLE_GROUP = 2;
    private static final int USER_ROLE_AREA = 4;
    private static final int USER_ROLE_SUPER_AREA = 5;
    private static final int USER_ROLE_MANAGER = 6;
    private ValuePairSelectorDialog mSelectorDialog;


    /**
     * The org ids handed to the agent picker. It is assigned, not copied, from view_org.org_ids,
     * from the picked org list, or from defaultOrgId, so it can be the same list instance as
     * mSearchParam.org_id.
     */
    private List<String> orgIdForAgent = new ArrayList<>();
    private UserInfo userInfo;

    private TrackRequest mTrackRequest;

    private TextView org_2, agent, txtDateStart, txtDateEnd, txtReset, txtConfirm,
            keyDataType;
    private LinearLayout department;
    private TextView spaceText;


    private AlertDialog dialog;
    private AlertDialog.Builder adb;
    private int mRole;
    private DateTimePickerRemindDialog dateTimePickerDialog;
    /**
     * The one mutable filter object. The type, status, more-tab, date-picker and selector handlers
     * update its fields, and getScheduleList sends the whole object with each page request. For
     * the "不限" choices the handlers store null, or "" for org_type.
     */
    private ScheduleSearchParam2 mSearchParam;

    @ViewInject(R.id.filter_menu)
    private DropDownMenu mFilterMenu;

    private MsgFilterTypeAdapter mFilterStatusAdapter;
    private TimeFilterStatusAdapter mFilterTypeAdapter;
    private ScheduleFilterSubStatusAdapter mFilterSubStatusAdapter;

    /**
     * Tab titles, in the same order as the menuViews built in initFilterMenu. setTabText(0, …) and
     * setTabText(1, …) address the type tab and the status tab by these positions.
     */
    private String[] mFilterHeader = {"类型", "状态", "更多"};
    private ListView mTypeListView;
    private ListView mStatusListView;
    private ListView mSubStatusListView;

    private CommonOptions mCommonOptions;
    /**
     * initAdapter passes these same list instances to the filter adapters. Filling them later in
     * initFilterData or changeStatusList changes the adapters' data without creating new adapters.
     */
    private List<BaseObject> typeMenu = new ArrayList<>();
    private List<BaseObject> scheduleStatus = new ArrayList<>();
    private List<BaseObject> clientStatus = new ArrayList<>();
    private List<BaseObject> hostStatus = new ArrayList<>();
    private List<BaseObject> dateTypes = new ArrayList<>();

    /**
     * The status category names shown in the left status list. changeStatusList clears and
     * rebuilds it, so its length depends on the chosen type.
     */
    private List<String> statusMenu = new ArrayList<>();
    private NoScrollGridView mStatusGrid;
    /**
     * Holds the rows of every page loaded so far. A response with current_page 1 clears it, and
     * each response appends its rows.
     */
    private List<ScheduleInfo> listDatas = new ArrayList<>();

    OptionMultiListAdapter mStatusListAdapter;
    /**
     * The org ids from the permission response. resetSearch restores the org filter and the
     * agent-picker scope from this list.
     */
    private List<String> defaultOrgId = new ArrayList<>();
    private View viewBlank;

    /**
     * The three "more" grid labels. The grid click handler maps them by text to
     * mSearchParam.org_type.
     */
    private List<String> datas = new ArrayList<>();


    /**
     * Runs in dependency order. initFilterMenu creates the filter list views that initAdapter
     * binds. getOptions may call initFilterData right away, which needs mSearchParam and the
     * adapters.
     */
    @Override
    public void init() {
        super.init();
        // Reused by cancleSchedule, which creates a new dialog from it on each call.
        adb = new AlertDialog.Builder(getContext());
        // Read once. resetSearch and GetOrgPermission use its id for the agent filter and its name
        // for the agent label.
        userInfo = PreferenceUtils.readObjectConfig("user_info", getContext(), UserInfo.class);
        initSearchParam();
        initFilterMenu();
        initAdapter();
        // When options must be fetched, the filter lists stay empty until the response arrives.
        getOptions();

        mTrackRequest = new TrackRequest(getContext());
        mSelectorDialog = new ValuePairSelectorDialog(getContext());

    }

    /**
     * Wires every list, refresh and filter callback. It uses views created in init, so it depends
     * on init having run first.
     */
    @Override
    public void registerEvents() {
        super.registerEvents();
        swipeRefreshLayout.setOnRefreshListener(this);
        mSelectorDialog.setSelectListener(this);
        listView.setMyPullUpListViewCallBack(this);

        listView.setOnMenuItemClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (BtnDoubleClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Positions at or past the adapter's count hold no schedule, so the click is
                // ignored there.
                if (i >= listAdapter.getCount()) {
                    return;
                }
                ScheduleInfo info = listAdapter.getItem(i);
                LogUtil.d(TAG, "schedule_id: " + info.id);
                // Sends the schedule's id, type and creation time to the detail screen.
                startActivityForResult(new Intent(getContext(), ScheduleDetailActivity.class)
                        .putExtra("schedule_id", info.id)

                        .putExtra("type",info.type)
                        .putExtra("create_time",info.created_at), 0);
            }
        });
        swipeRefreshLayout.setRefreshView(listView);
        listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

        // Changing the type clears all three status fields, because the valid status categories
        // depend on the type. changeStatusList then rebuilds them, and refresh() reloads with the
        // new filter.
        mTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mFilterTypeAdapter.updateUI(position);
                mSearchParam.type = mFilterTypeAdapter.getDataSource().get(position).alias;
                mSearchParam.status = null;
                mSearchParam.client_status = null;
                mSearchParam.owner_status = null;
                // "不限" puts the generic title back on the tab. Any other choice shows its own name
                // on the tab.
                if (mFilterTypeAdapter.getDataSource().get(position).name.equals("不限")) {
                    mFilterMenu.setTabText("类型");
                } else {
                    mFilterMenu.setTabText(mFilterTypeAdapter.getDataSource().get(position).name);
                }
                changeStatusList(mFilterTypeAdapter.getDataSource().get(position).name);
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
            }
        });

        // Picking a category only swaps the sub-status list and sends no request. The filter
        // changes when a sub-status is picked.
        mStatusListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mFilterStatusAdapter.updateUI(position);
                mFilterSubStatusAdapter.setDataSource(getDatas(mFilterStatusAdapter.getItem(position)));

            }

            // Maps a category label to its sub-status list. Any unknown label falls back to the
            // schedule statuses.
            private List<BaseObject> getDatas(String status) {
                switch (status) {
                    case "日程状态":
                        return scheduleStatus;
                    case "客户状态":
                        return clientStatus;
                    case "业主状态":
                        return hostStatus;
                    default:
                        return scheduleStatus;
                }
            }
        });

        // Clears all three status fields and then sets only the one for the selected category, so
        // at most one is non-null. Example: "客户状态" then "同意" sets client_status to "finished".
        // changeTypeList then forces type to "DK".
        mSubStatusListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mFilterSubStatusAdapter.updateUI(position);
                mSearchParam.status = null;
                mSearchParam.client_status = null;
                mSearchParam.owner_status = null;
                switch (mFilterStatusAdapter.getPositionItem()) {
                    case "日程状态":
                        mSearchParam.status = mFilterSubStatusAdapter.getDataSource().get(position).alias;
                        break;
                    case "客户状态":
                        mSearchParam.client_status = mFilterSubStatusAdapter.getDataSource().get(position).alias;
                        break;
                    case "业主状态":
                        mSearchParam.owner_status = mFilterSubStatusAdapter.getDataSource().get(position).alias;
                        break;
                }
                if (mFilterSubStatusAdapter.getDataSource().get(position).name.equals("不限")) {
                    mFilterMenu.setTabText("状态");
                } else {
                    mFilterMenu.setTabText(mFilterSubStatusAdapter.getDataSource().get(position).name);
                }
                // Keeps the type tab consistent with the chosen status category. The type tab is
                // the one whose text is changed through changeTypeList.
                changeTypeList(mFilterStatusAdapter.getPositionItem());
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
            }
        });
        // clearSelect before updateUI keeps the grid to a single selection. The choice only
        // changes org_type. It takes effect when the confirm button triggers a refresh.
        mStatusGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mStatusListAdapter.clearSelect();
                mStatusListAdapter.updateUI(i);

                if (datas.get(i).equals("预约经纪人")) {
                    mSearchParam.org_type = "schedule";
                } else if (datas.get(i).equals("摄影师")) {
                    mSearchParam.org_type = "photographer";
                } else {
                    mSearchParam.org_type = "";
                }
            }
        });

    }

    /**
     * Positions 1 and 2 rely on typeMenu's order from initFilterData: 不限, 带看, 实勘. "日程状态", or any
     * other label, leaves type unchanged.
     */
    private void changeTypeList(String name) {
        switch (name) {
            case "客户状态":
                mFilterTypeAdapter.updateUI(1);
                mSearchParam.type = "DK";
                mFilterMenu.setTabText(0, mFilterTypeAdapter.getPositionItem().name);
                break;
            case "业主状态":
                mFilterTypeAdapter.updateUI(2);
                mSearchParam.type = "SK";
                mFilterMenu.setTabText(0, mFilterTypeAdapter.getPositionItem().name);
                break;
        }
    }

    // 更改状态，包括大类和具体状态
    private void changeStatusList(String name) {
        // "日程状态" is always the first category. Each type case then adds the categories that apply
        // to it, picks the matching sub-status list, and resets the status tab title.
        statusMenu.clear();
        statusMenu.add("日程状态");
        switch (name) {
            case "不限":
                statusMenu.add("客户状态");
                statusMenu.add("业主状态");
                mFilterSubStatusAdapter.setDataSource(scheduleStatus);
                mFilterStatusAdapter.updateUI(0);
                mFilterSubStatusAdapter.updateUI(0);
                mFilterMenu.setTabText(1, "状态");
                break;
            // For "带看" the list becomes [日程状态, 客户状态], and index 1 selects the client statuses.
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
            // For "提醒" the second entry is "客户状态", but index 0 and the schedule statuses are
            // selected.
            case "提醒":
                statusMenu.add("客户状态");
                mFilterSubStatusAdapter.setDataSource(scheduleStatus);
                mFilterStatusAdapter.updateUI(0);
                mFilterSubStatusAdapter.updateUI(0);
                mFilterMenu.setTabText(1, "状态");
                break;
        }
    }


    // 初始化filter
    private void initFilterMenu() {
        // xUtils binds this fragment's @ViewInject fields against the list content layout.
        // setDropDownMenu later shows that layout below the tabs.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.schedule_list_content_layout2, null);
        x.view().inject(this, contentView);
        //status
        View statusView = LayoutInflater.from(getContext()).inflate(R.layout.schedule_filter_status2, null);
        mStatusListView = (ListView) statusView.findViewById(R.id.status_list);
        mSubStatusListView = (ListView) statusView.findViewById(R.id.sub_status_list);
        //type
        View typeView = LayoutInflater.from(getContext()).inflate(R.layout.schedule_filter_type, null);
        mTypeListView = (ListView) typeView.findViewById(R.id.type_list);
        //more
        View moreView = LayoutInflater.from(getContext()).inflate(R.layout.schedule_filter_more, null);
        mStatusGrid = (NoScrollGridView) moreView.findViewById(R.id.gv_status);
        // The org-type grid is made visible only when the stored location matches this value.
        // Otherwise it keeps the visibility set in its layout.
        String location = PreferenceUtils.readStrConfig("location", getContext());
        if(TextUtils.equals(location,"zhongzhu")){
            mStatusGrid.setVisibility(View.VISIBLE);
        }

        // The grid labels are cleared before they are added, so a second call does not duplicate
        // them. The adapter is created only once.
        datas.clear();
        datas.add("不限");
        datas.add("预约经纪人");
        datas.add("摄影师");
        if (mStatusListAdapter == null) {
            mStatusListAdapter = new OptionMultiListAdapter(getContext(), datas);
            mStatusGrid.setAdapter(mStatusListAdapter);
        }
        keyDataType = (TextView) moreView.findViewById(R.id.key_data_type);
        department = (LinearLayout) moreView.findViewById(R.id.layout_department);
        txtDateStart = (TextView) moreView.findViewById(R.id.txt_date_start);
        txtDateEnd = (TextView) moreView.findViewById(R.id.txt_date_end);
        org_2 = (TextView) moreView.findViewById(R.id.org);
        agent = (TextView) moreView.findViewById(R.id.agent);
        spaceText = (TextView) moreView.findViewById(R.id.space);
        txtReset = (TextView) moreView.findViewById(R.id.txt_reset);
        txtConfirm = (TextView) moreView.findViewById(R.id.txt_confirm);
        viewBlank = moreView.findViewById(R.id.view_blank);

        keyDataType.setOnClickListener(this);
        org_2.setOnClickListener(this);
        agent.setOnClickListener(this);
        txtReset.setOnClickListener(this);
        txtDateStart.setOnClickListener(this);
        txtDateEnd.setOnClickListener(this);
        txtConfirm.setOnClickListener(this);

        // Shows today as the start date, matching the date_type_min default set in
        // initSearchParam.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        txtDateStart.setText(today);

        // The order type, status, more must match mFilterHeader, since tabs and panels pair by
        // index.
        List<View> menuViews = new ArrayList<>();
        menuViews.add(typeView);
        menuViews.add(statusView);

        menuViews.add(moreView);
        mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), menuViews, contentView);

        // The type panel is fixed at three sevenths of the screen height. Example: 1920 px gives
        // 5760 / 7 = 822 with integer division.
        int height = DisplayUtil.getScreenMetrics(getContext()).y * 3 / 7;
        typeView.getLayoutParams().height = height;

    }

    // 初始化筛选条件数据
    private void initFilterData() {
        // Adds to the shared lists without clearing them, and typeMenu is filled on every call.
        // Date types are filled only when options exist.
        if (mCommonOptions != null) {
            // Index 0 is "不限" with a null key. Server option i-1 becomes id i. Example: three
            // server date types get ids 1, 2 and 3.
            dateTypes.add(new BaseObject(0, "不限", null));
            for (int i = 1; i <= mCommonOptions.options.scheduleDateType.size(); i++) {
                dateTypes.add(new BaseObject(i, mCommonOptions.options.scheduleDateType.get(i - 1).name, mCommonOptions.options.scheduleDateType.get(i - 1).key));
            }
            keyDataType.setText("不限");
            mSearchParam.date_type = null;
        }
        // The aliases "DK" and "SK" are the same ones changeTypeList writes into
        // mSearchParam.type.
        typeMenu.add(new BaseObject(0, "不限", null));
        typeMenu.add(new BaseObject(1, "带看", "DK"));
        typeMenu.add(new BaseObject(2, "实勘", "SK"));
        String location = PreferenceUtils.readStrConfig("location", getContext());
        // The "提醒" type is offered only for this stored location value.
        if(TextUtils.equals(location,"cszj")){
            typeMenu.add(new BaseObject(3, "提醒", "TX"));
        }

        mFilterTypeAdapter.notifyDataSetChanged();

        // The initial categories match changeStatusList's "不限" case, with the first category
        // selected.
        statusMenu.add("日程状态");
        statusMenu.add("客户状态");
        statusMenu.add("业主状态");
        mFilterStatusAdapter.updateUI(0);
        scheduleStatus.add(new BaseObject(0, "不限", null));
        scheduleStatus.add(new BaseObject(1, "进行中", "ready"));
        scheduleStatus.add(new BaseObject(2, "无效", "invalid"));
        scheduleStatus.add(new BaseObject(3, "已完成", "finished"));
        // Selects "进行中", whose alias "ready" matches the status default set in initSearchParam.
        mFilterSubStatusAdapter.updateUI(1);
        // The client and owner lists use the same aliases: 同意 maps to finished, 拒绝 to invalid, 待确认
        // to ready.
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
     * The schedule adapter is created once and shares listDatas with the list view. Later calls
     * only notify it of changes.
     */
    private void initAdapter() {
        if (listAdapter == null) {
            listAdapter = new ScheduleListAdapter2(getContext(), listDatas);
            listView.setScheduleAdapter(listAdapter, listDatas);
        } else {
            listAdapter.notifyDataSetChanged();
        }
        // The filter adapters are rebuilt on every call, each wrapping the shared option lists.
        mFilterTypeAdapter = new TimeFilterStatusAdapter(getContext(), typeMenu);
        mTypeListView.setAdapter(mFilterTypeAdapter);

        mFilterStatusAdapter = new MsgFilterTypeAdapter(getContext(), statusMenu);
        mStatusListView.setAdapter(mFilterStatusAdapter);
        mFilterSubStatusAdapter = new ScheduleFilterSubStatusAdapter(getContext(), scheduleStatus);
        mSubStatusListView.setAdapter(mFilterSubStatusAdapter);

    }


    /**
     * Posting defers the first refresh until the layout is attached, and this is where the initial
     * load starts.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.refresh();
            }
        });
    }

    /**
     * Defaults are a start date of today and status "ready". Every other filter is null, so the
     * first load shows ready schedules from today on.
     */
    private void initSearchParam() {
        mSearchParam = new ScheduleSearchParam2();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        mSearchParam.date_type_min = today;
        mSearchParam.date_type_max = null;
        mSearchParam.date_type = null;
        mSearchParam.type = null;
        mSearchParam.status = "ready";
        mSearchParam.client_status = null;
        mSearchParam.owner_status = null;

    }

    /**
     * Posted to the list's queue. Example: with current page 2 of 3 it requests page 3, whose rows
     * are appended. The next time, 3 >= 3 shows the finished footer.
     */
    @Override
    public void scrollBottomState() {
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (currentPage >= totalPage) {
                    listView.setFinishFooter();
                } else {
                    listView.setResetFooter();
                    getScheduleList(currentPage + 1);
                }
            }
        });

    }

    /**
     * With a network connection it hides the no-network image and restores the list. The request
     * below is sent in either case.
     */
    @Override
    public void onRefresh() {
        if (OkHttpUtil.checkNet(getContext())) {

            noNet.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            swipeRefreshLayout.setRefreshView(listView);
        }

        // Until permissions have loaded successfully, a refresh loads them first, and that success
        // path then requests page 1.
        if (isFirst) {
            GetOrgPermission();
        } else {
            getScheduleList(1);
        }
    }


    /**
     * Cleared only when a 200 response carries a schedule permission. A failed or incomplete
     * response leaves it true, so the next refresh asks for permissions again.
     */
    private boolean isFirst = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule2, container,
                false);
        x.view().inject(ScheduleFragment.this, view);

        return view;

    }

    /**
     * These handlers change the filter but do not reload, except the confirm button. Reset, date,
     * date-type, org and agent changes apply at the next refresh.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_reset:
                resetSearch();
                break;
            case R.id.txt_date_start:
            case R.id.txt_date_end:
                showTimePicker(view);
                break;
            case R.id.key_data_type:
                showSelectorDialog("日期类型", dateTypes, view);
                break;
            case R.id.org:
                // The org picker opens only when the permission carries a view org.
                if (keyPermission != null && keyPermission.list.view_org != null) {
                    Intent intent = new Intent(getContext(), DepartmentActivity.class);
                    // The ids are copied into an ArrayList because putStringArrayListExtra takes
                    // an ArrayList.
                    ArrayList<String> orgId1 = new ArrayList<>();
                    orgId1.addAll(keyPermission.list.view_org.org_ids);
                    intent.putStringArrayListExtra("org_id", orgId1);
                    startActivityForResult(intent, RESULT_FOR_ORG);
                }
                break;
            case R.id.agent:
                // The agent picker is limited to orgIdForAgent: the permission's orgs, or the
                // single org picked last.
                if (keyPermission != null) {
                    Intent intent = new Intent(getContext(), DepartmentAgentActivity.class);
                    ArrayList<String> orgId = new ArrayList<>();
                    orgId.addAll(orgIdForAgent);
                    intent.putStringArrayListExtra("org_id", orgId);
                    startActivityForResult(intent, RESULT_FOR_AGENT);
                }
                break;
            case R.id.txt_confirm:
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
                break;
        }
    }

    /**
     * Receives the date-type choice from mSelectorDialog, which is in single-choice mode, so only
     * the first item is used.
     */
    @Override
    public void onSelect(List<BaseObject> result, View v, int choiceMode) {
        // An empty selection leaves both the label and the filter unchanged.
        if (result.size() == 0) {
            return;
        }
        if (v instanceof TextView) {
            ((TextView) v).setText(result.get(0).name);
        }
        // "不限" carries a null alias, which clears the date-type filter.
        mSearchParam.date_type = result.get(0).alias;
    }

    /**
     * 根据筛选条件分页获取日程列表
     *
     * @param page 分页值
     */
    public void getScheduleList(final int page) {
        // When none of the five list permission flags is set, the empty image is shown and no
        // request is sent.
        if (!keyPermission.list.agent_position && !keyPermission.list.view_department && !keyPermission.list.view_agent && !keyPermission.list.select_department && !keyPermission.list.select_agent) {
            swipeRefreshLayout.refreshFinish();
            empty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshView(empty);
            return;
        }
        // The blocking progress dialog appears only for page 1, and is skipped when the refresh
        // layout reports state 2.
        if (swipeRefreshLayout.getState() != 2 && page == 1) {
            ((BaseActivity) getActivity()).showProgressDialog();
        }

        mTrackRequest.getScheduleList2(mSearchParam, page, GetScheduleListResult.class, new OkHttpCallback<GetScheduleListResult>() {
            @Override
            public void onResponse(HttpResponse<GetScheduleListResult> httpResponse) {
                ((BaseActivity) getActivity()).hideProgressDialog();

                swipeRefreshLayout.refreshFinish();
                // Only HTTP 200 counts as success. Any other code keeps the current rows and shows
                // a toast.
                if (httpResponse.response.code() == 200) {
                    currentPage = httpResponse.result.meta.pagination.current_page;
                    totalPage = httpResponse.result.meta.pagination.total_pages;
                    LogUtil.d(TAG, "currentPage:  " + currentPage + "    totalPage:  " + totalPage);
                    // The decision to replace or append uses the page number the server reports,
                    // not the page that was requested.
                    if (currentPage == 1) {
                        listDatas.clear();
                    }
                    // scheduleList holds only the latest page, while listDatas holds all pages.
                    scheduleList = httpResponse.result.scheduleList;
                    listDatas.addAll(httpResponse.result.scheduleList);
                    listAdapter.setDataSource(listDatas);

                    // Switches between the empty image and the list, and moves the pull-to-refresh
                    // target so pulling still works over the empty image.
                    if (listDatas.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(empty);
                    } else {
                        empty.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshView(listView);
                    }

                } else {
                    // Removing the footer stops the loading indicator at the bottom after a failed
                    // page.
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

                // The exception text is shown only when it equals the no-network message. Any
                // other failure shows the generic error string.
                Toast.makeText(getContext(), "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }

        });
    }


    /**
     * A cached options object is used only when the config-change flag reads false. A null cache
     * or a true flag, which is the default, triggers a fetch.
     */
    private void getOptions() {

        boolean flag = PreferenceUtils.readBoolConfig("if_change_config", getContext(), true);
        if (!flag) {
            mCommonOptions = PreferenceUtils.readObjectConfig("common_option", getContext(), CommonOptions.class);
        }
        // If the fetch fails, initFilterData never runs, so the type and status menus stay empty.
        if (mCommonOptions == null) {


            ((BaseActivity) getActivity()).showProgressDialog();
            String token = PreferenceUtils.readStrConfig("token", getContext(), "");
            CommonRequest statusFilter = new CommonRequest(getContext());
            statusFilter.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {

                @Override
                public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                    ((BaseActivity) getActivity()).hideProgressDialog();
                    if (httpResponse.response.code() == 200) {
                        // The response is cached so a later call can skip the request while the
                        // config-change flag is false.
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

    /**
     * The picker covers 70 years back to 10 years ahead at day precision. The clicked view decides
     * whether the start or the end date is set.
     */
    private void showTimePicker(final View v) {
        Calendar cMin = Calendar.getInstance();
        // The picker's lower bound is set 70 years back.
        cMin.add(Calendar.YEAR, -70);// 70 years ago

        Calendar cMax = Calendar.getInstance();
        cMax.add(Calendar.YEAR, 10);// 10 years from now

        TimePickerDialog mDialogAll = new TimePickerDialog.Builder().setCallBack(new OnDateSetListener() {
            @Override
            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                String dateStr;
                switch (v.getId()) {
                    case R.id.txt_date_end:
                        // Formats in the same yyyy-MM-dd pattern as date_type_min, so DateUtil
                        // compares like with like.
                        dateStr = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                        // 开始时间为空时直接赋值，否则先比较
                        if (!TextUtils.isEmpty(mSearchParam.date_type_min)) {
                            // 结束时间不早于开始时间才赋值
                            if (DateUtil.isDate2Bigger(mSearchParam.date_type_min, dateStr)) {
                                mSearchParam.date_type_max = dateStr;
                                ((TextView) v).setText(dateStr);
                            } else {
                                AlertToast("开始日期应该小于等于结束日期");
                            }
                        } else {
                            mSearchParam.date_type_max = dateStr;
                            ((TextView) v).setText(dateStr);
                        }
                        break;
                    case R.id.txt_date_start:
                        // A start date is stored without checking it against the current end date.
                        dateStr = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                        mSearchParam.date_type_min = dateStr;
                        ((TextView) v).setText(dateStr);
                        break;
                }

            }
        }).setCancelStringId("取消")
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
        // Shown through the activity's support FragmentManager.
        mDialogAll.show(getActivity().getSupportFragmentManager(), "mDialogAll");
    }

    /**
     * Single-choice mode is set before the options. The view is passed with them so onSelect can
     * write the label into it.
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
     * Clears every date filter, including the start date that initSearchParam sets to today. It
     * restores the org or agent default that GetOrgPermission chose. Type, status and org_type
     * stay as they are, and nothing reloads until confirm.
     */
    private void resetSearch() {
        mSearchParam.date_type = null;
        mSearchParam.date_type_min = null;
        mSearchParam.date_type_max = null;

        // Without loaded permissions or user info, the org and agent filters and their labels are
        // left unchanged.
        if (keyPermission != null && userInfo != null) {
            if (keyPermission.list.agent_position) {
                mSearchParam.agent_id = "" + userInfo.getId();
                mSearchParam.org_id = null;
            } else {
                mSearchParam.org_id = defaultOrgId;
                mSearchParam.agent_id = null;
            }

            // After this, the agent-picker scope is the same list instance as defaultOrgId.
            orgIdForAgent = defaultOrgId;

            org_2.setText(null);
            agent.setText(null);
        }


        // The labels show placeholder text rather than values, while the date filters are null.
        txtDateStart.setText("开始时间");
        txtDateEnd.setText("结束时间");
        keyDataType.setText("日期类型");
        AlertToast("重置成功");
    }

    private boolean mRefreshed = false;

    /**
     * Applies the org or agent picked in DepartmentActivity or DepartmentAgentActivity, without
     * reloading. Only one of org_id and agent_id is left set.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 7) {
            mRefreshed = false;
        }

        switch (requestCode) {
            case AGENT_RESULT_CODE:
                // A null result leaves the filters unchanged.
                if (data == null) {
                    return;
                }
                mSearchParam.org_id = null;
                mSearchParam.agent_id = data.getStringExtra("id");
                org_2.setText(data.getStringExtra("org_name"));
                agent.setText(data.getStringExtra("name"));


                break;
            case ORG_RESULT_CODE:
                if (data == null) {
                    return;
                }
                // An org pick becomes a one-element org list and clears the agent, and the agent
                // label is emptied to match.
                mSearchParam.org_id = new ArrayList<String>();
                mSearchParam.org_id.add(data.getStringExtra("org_id"));
                // The org filter and the agent-picker scope now share this list instance.
                orgIdForAgent = mSearchParam.org_id;
                mSearchParam.agent_id = null;

                org_2.setText(data.getStringExtra("org_name"));
                agent.setText(null);


                break;
        }
    }

    public List<ScheduleInfo> scheduleList;


    /**
     * Actions are chosen by matching the menu item title. The row is read from listDatas by
     * position when the action runs. The method always returns true.
     */
    @Override
    public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
        SwipeMenuItem item = menu.getMenuItems().get(index);
        String menuTitle = item.getTitle();
        // Completing and deleting ask for confirmation first. Marking as invalid opens a reason
        // dialog, and "继续提醒" opens a time picker.
        if (TextUtils.equals(menuTitle, "完成")) {
            CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
            builder.setMessage("您确定完成？");
            builder.setTitle("提示");
            builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    // The position is read again here, after the dialog, so it uses whatever row
                    // is at that position when the user confirms.
                    txComplete(listDatas.get(position).id);
                }

            });
            builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else if (TextUtils.equals(menuTitle, "无效")) {
            // Opens the reason dialog, which sends the request only after the reason check passes.
            cancleSchedule(listDatas.get(position).id);
        } else if (TextUtils.equals(menuTitle, "删除")) {
            CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
            builder.setMessage("您确定删除？");
            builder.setTitle("提示");
            builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    deleteSchedule(listDatas.get(position).id);
                }

            });
            builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else if (TextUtils.equals(menuTitle, "继续提醒")) {
            selectTime2(listDatas.get(position).id);

        }
        return true;
    }

    /**
     * Integer.parseInt throws on a non-numeric id, so schedule ids must be decimal integer
     * strings.
     */
    private void txComplete(final String id) {
        ((BaseActivity) getActivity()).showProgressDialog();
        // Sends the schedule id to the completion request.
        mTrackRequest.completeSchedule(
                Integer.parseInt(id), BaseEntity.class, new OkHttpCallback<BaseEntity>() {
                    @Override
                    public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                        ((BaseActivity) getActivity()).hideProgressDialog();
                        if (httpResponse.response.code() == 200) {
                            AlertToast("完成日程成功");
                            // On success, refresh() reloads from page 1 so the completed row shows
                            // its new state.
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
     * Builds a reason dialog from adb and stores it in the dialog field, which the button
     * listeners read to dismiss it.
     */
    private void cancleSchedule(final String id) {
        View dialogview = View.inflate(getContext(), R.layout.dialog_wuxiao, null);
        final EditText input = (EditText) dialogview.findViewById(R.id.reason);
        final TextView ok = (TextView) dialogview.findViewById(R.id.positiveButton);
        final TextView cancle = (TextView) dialogview.findViewById(R.id.negativeButton);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason = input.getText().toString().trim();
                // The trimmed reason must be at least 10 characters. Example: "  abc  " trims to
                // 3, so the toast appears and the dialog stays open.
                if (reason.length() < 10) {
                    AlertToast("请输入至少于10个字的原因");

                    return;
                }

                dialog.dismiss();
                ((BaseActivity) getActivity()).showProgressDialog();
                mTrackRequest.cancleSchedule(reason, Integer.parseInt(id),
                        BaseEntity.class, new OkHttpCallback<BaseEntity>() {

                            @Override
                            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                                ((BaseActivity) getActivity()).hideProgressDialog();
                                if (httpResponse.response.code() == 200) {
                                    AlertToast("取消预约成功");
                                    swipeRefreshLayout.refresh();
                                } else {
                                    AlertToast(getString(R.string.network_error));
                                    LogUtil.d("lijiantao", "onError:" + httpResponse.response.code() + httpResponse.response.message());
                                }

                            }

                            @Override
                            public void onFailure(Call call, IOException e) {
                                ((BaseActivity) getActivity()).hideProgressDialog();
                                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));

                                LogUtil.d("lijiantao", "onFailure:" + e.getMessage());
                            }
                        });
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The field is assigned before show, and the listeners read it only when clicked, so they
        // always dismiss this new dialog.
        dialog = adb.create();
        dialog.setView(dialogview);
        dialog.show();
    }


    /**
     * The id must be a numeric string, since Integer.parseInt throws otherwise. On success the
     * list reloads from page 1.
     */
    private void deleteSchedule(final String id) {
        ((BaseActivity) getActivity()).showProgressDialog();
        mTrackRequest.deleteSchedule(
                Integer.parseInt(id), BaseEntity.class, new OkHttpCallback<BaseEntity>() {
                    @Override
                    public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                        ((BaseActivity) getActivity()).hideProgressDialog();
                        if (httpResponse.response.code() == 200) {
                            AlertToast("删除日程成功");
                            swipeRefreshLayout.refresh();

                        } else {
                            AlertToast(getString(R.string.network_error));
                            LogUtil.d("lijiantao", "onError:" + httpResponse.response.code() + httpResponse.response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        ((BaseActivity) getActivity()).hideProgressDialog();
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));

                        LogUtil.d("lijiantao", "onFailure:" + e.getMessage());
                    }
                });
    }


    /**
     * A new picker is created each time, and the chosen text goes to remindNext with the captured
     * schedule id.
     */
    private void selectTime2(final String id) {

        dateTimePickerDialog = new DateTimePickerRemindDialog(getContext());
        dateTimePickerDialog.show();

        // The listener is set after show(), and it only acts when a value is selected.
        dateTimePickerDialog.setSelectListener(new DateTimePickerRemindDialog.OnSelectListener() {

            @Override
            public void onSelect(String result) {

                remindNext(result, id);

                System.out.println("==ss" + result);
            }
        });

    }

    /**
     * The last reminder time computed by remindNext, in yyyy-MM-dd HH:mm form or as the text
     * passed in.
     */
    String timess;

    /**
     * Relative labels add a fixed offset to the current time. Example: "30分钟后" adds 30 * 60 * 1000
     * = 1,800,000 ms.
     */
    private void remindNext(String time, final String id) {
        long cTime = System.currentTimeMillis();
        // The int products stay within range, and the largest, three hours, is 10,800,000 ms.
        if (TextUtils.equals("5分钟后", time)) {
            cTime = cTime + 5 * 60 * 1000;

        }
        if (TextUtils.equals("10分钟后", time)) {
            cTime = cTime + 10 * 60 * 1000;

        }
        if (TextUtils.equals("30分钟后", time)) {
            cTime = cTime + 30 * 60 * 1000;
        }
        if (TextUtils.equals("1小时后", time)) {
            cTime = cTime + 60 * 60 * 1000;

        }
        if (TextUtils.equals("2小时后", time)) {
            cTime = cTime + 2 * 60 * 60 * 1000;

        }
        if (TextUtils.equals("3小时后", time)) {
            cTime = cTime + 3 * 60 * 60 * 1000;

        }
        // Any text containing "后" is formatted from cTime, and any other text is sent as it is. A
        // "后" label that matches none of the offsets uses the current time.
        if (time.contains("后")) {
            Date date = new Date(cTime);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            timess = sdf.format(date);
        } else {
            timess = time;
        }
        ((BaseActivity) getActivity()).showProgressDialog();
        mTrackRequest.continueSchedule(timess,
                Integer.parseInt(id), BaseEntity.class, new OkHttpCallback<BaseEntity>() {
                    @Override
                    public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                        ((BaseActivity) getActivity()).hideProgressDialog();
                        if (httpResponse.response.code() == 200) {
                            AlertToast("继续提醒成功");
                            swipeRefreshLayout.refresh();
                        } else {
                            AlertToast(getString(R.string.network_error));
                            LogUtil.d("lijiantao", "onError:" + httpResponse.response.code() + httpResponse.response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        ((BaseActivity) getActivity()).hideProgressDialog();
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                        LogUtil.d("lijiantao", "onFailure:" + e.getMessage());
                    }
                });

    }


    /**
     * Loads the schedule permission, applies it to the more-tab controls and the search object,
     * then loads page 1.
     */
    private void GetOrgPermission(){
        SettingNetRequest settingNetRequest = new SettingNetRequest(getContext());

        settingNetRequest.getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
            @Override
            public void onResponse(HttpResponse<GetOrgPermissionResult> httpResponse) {
                if (httpResponse.response.code()==200){
                    // With a 200 response but no schedule permission, nothing changes and isFirst
                    // stays true.
                    if (httpResponse.result!=null && httpResponse.result.orgPermission != null && httpResponse.result.orgPermission.schedule_permission != null){
                        isFirst = false;
                        keyPermission = httpResponse.result.orgPermission.schedule_permission;

                        // The org label and its spacer follow view_department, and the agent label
                        // follows view_agent. The whole department row hides when both are false.
                        org_2.setVisibility(keyPermission.list.view_department ? View.VISIBLE : View.GONE);
                        spaceText.setVisibility(keyPermission.list.view_department ? View.VISIBLE : View.GONE);
                        agent.setVisibility(keyPermission.list.view_agent ? View.VISIBLE : View.GONE);

                        //两个值都为false 显示全部隐藏
                        if (keyPermission.list.view_agent == false && keyPermission.list.view_department == false){
                            department.setVisibility(View.GONE);
                        }else{
                            department.setVisibility(View.VISIBLE);
                        }

                        // setOnClickListener in initFilterMenu makes these views clickable, so
                        // these later calls decide whether a tap opens the pickers.
                        org_2.setClickable(keyPermission.list.select_department);
                        agent.setClickable(keyPermission.list.select_agent);
                        if (keyPermission.list.view_org != null) {
                            org_2.setText(keyPermission.list.view_org.org_name);
                            // The agent label shows the current user's name when the view org's
                            // if_agent flag is set.
                            agent.setText(keyPermission.list.view_org.if_agent ? userInfo.getName() : null);
                            // Both fields refer to the permission's own id list, which is not
                            // copied.
                            orgIdForAgent = keyPermission.list.view_org.org_ids;
                            defaultOrgId = keyPermission.list.view_org.org_ids;
                        }
                        // 如果是经纪人
                        if (true == keyPermission.list.agent_position) {
                            // Sets only agent_id or only org_id. The other keeps its earlier
                            // value, which is null when it comes from initSearchParam.
                            mSearchParam.agent_id = "" + userInfo.getId();
                        } else {
                            mSearchParam.org_id = defaultOrgId;
                        }
                        // This is the first list load, and it runs only after keyPermission is
                        // set.
                        getScheduleList(1);

                    }
                } else {
                    // A non-200 response stops the refresh indicator and leaves isFirst true.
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
}
