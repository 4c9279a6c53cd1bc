/*
 * Shows a paged, pull-to-refresh list of schedule entries that can be narrowed through a three-tab
 * drop-down filter menu (type, status, more) and acted on through a left-swipe menu. init builds
 * the search parameters, the filter panels and their adapters, then loads common options, from
 * cache or the network, to fill the filter lists. The first refresh asks for org permission, which
 * decides which department and agent pickers show and seeds mSearchParam with either the user's
 * agent id or the default org ids before page 1 loads; later refreshes load page 1 directly. Every
 * filter click, date pick and org or agent pick writes into the one shared mSearchParam, which
 * each list request reads. Swipe actions complete, invalidate, delete or re-remind an entry and
 * refresh the list when the server answers 200.
 */
package com.taltatix.xifang.activity;

import android.content.DialogInterface;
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

import androidx.appcompat.app.AlertDialog;

import com.baidu.mapapi.BMapManager;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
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
 * Acts as its own listener for paging at the list bottom, pull-to-refresh, filter and button
 * clicks, selector dialog picks and swipe menu items; registerEvents and initFilterMenu attach
 * these.
 */
public class ScheduleActivity2 extends BaseActivity implements SwipeMenuListView.MyPullUpListViewCallBack,
        PullToRefreshLayout.OnRefreshListener, View.OnClickListener, ValuePairSelectorDialog.OnSelectListener, SwipeMenuListView.OnMenuItemClickListener{

    private static final int RESULT_FOR_AGENT = 2;
    private static final int RESULT_FOR_ORG = 1;
    /**
     * Request code for DepartmentActivity; onActivityResult matches it to read "org_id" and
     * "org_name" from the result.
     */
    private final int ORG_RESULT_CODE = 1;
    /**
     * Request code for DepartmentAgentActivity; onActivityResult matches it to read "id",
     * "org_name" and "name".
     */
    private final int AGENT_RESULT_CODE = 2;
    private static final int USER_ROLE_AGENT = 1;//经纪人
    private static final int USER_ROLE_GROUP = 2;//组负责人
    private static final int USER_ROLE_STORE = 3;//门店负责人
    private static final int USER_ROLE_AREA = 4;//交易区负责人
    private static final int USER_ROLE_SUPER_AREA = 5;//交易区超级负责人
    private static final int USER_ROLE_MANAGER = 6;//品牌负责人 = 管理员

    /**
     * These injected views are looked up by x.view().inject in initFilterMenu inside the inflated
     * list content layout, so they stay null until that call has run.
     */
    @ViewInject(R.id.listView)
    private SwipeMenuListView listView;
    @ViewInject(R.id.swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.empty)
    private ImageView empty;
    @ViewInject(R.id.filter_menu)
    private DropDownMenu mFilterMenu;
    /**
     * Shown in place of the list when the first focus-triggered load finds no network; it then
     * becomes the refresh view so a pull on it can retry.
     */
    @ViewInject(R.id.im_nonet)
    private ImageView noNet;

    /**
     * Backs the type tab's list over typeMenu; changeTypeList moves its selection to keep type
     * consistent with a chosen status column.
     */
    private TimeFilterStatusAdapter mFilterTypeAdapter;
    private LinearLayout department;
    /**
     * Tab order here must match the order of the views added in initFilterMenu, because
     * setTabText(0, ...) and setTabText(1, ...) address the type and status tabs by index.
     */
    private String[] mFilterHeader = new String[]{"类型", "状态", "更多"};
    private ListView mTypeListView, mStatusListView;
    private ListView mSubStatusListView;
    /**
     * Filled in initFilterData; the alias of the picked entry becomes mSearchParam.type, and its
     * first entry has a null alias, which clears the type filter.
     */
    private List<BaseObject> typeMenu = new ArrayList<>();
    /**
     * Right-hand status choices for each left-hand column; in each list the first entry has a null
     * alias so picking it clears that status field.
     */
    private List<BaseObject> scheduleStatus = new ArrayList<>(), clientStatus = new ArrayList<>(), hostStatus = new ArrayList<>();
    /**
     * Date-type choices for the selector dialog: a leading "不限" entry with null alias followed by
     * one entry per option from mCommonOptions.
     */
    private List<BaseObject> dateTypes = new ArrayList<>();
    /**
     * Left-hand column of the status tab; its selected label decides which of status,
     * client_status or owner_status receives the right-hand pick.
     */
    private MsgFilterTypeAdapter mFilterStatusAdapter;
    private ScheduleFilterSubStatusAdapter mFilterSubStatusAdapter;
    /**
     * Recreated for every "继续提醒" swipe action.
     */
    private DateTimePickerRemindDialog dateTimePickerDialog;
    OptionMultiListAdapter mStatusListAdapter;

    /**
     * Labels of the left status column; changeStatusList rebuilds it in place, so the adapter
     * holding this same list sees the change.
     */
    private List<String> statusMenu = new ArrayList<>();
    private TextView spaceText;
    /**
     * One builder reused for each invalid-reason dialog; the latest dialog is kept in the field
     * below so its own buttons can dismiss it.
     */
    private AlertDialog.Builder adb;
    private AlertDialog dialog;

    /**
     * Accumulates loaded pages for the list adapter; it is cleared when page 1 arrives, and
     * swipe-menu positions index straight into it.
     */
    private List<ScheduleInfo> listDatas = new ArrayList<>();
    private ScheduleListAdapter2 listAdapter;

    /**
     * orgIdForAgent is the org id list handed to the agent picker; defaultOrgId holds the ids from
     * the permission response and resetSearch restores both from it.
     */
    private List<String> orgIdForAgent=new ArrayList<>(), defaultOrgId =new ArrayList<>();
    /**
     * Last reminder time string sent by remindNext.
     */
    String timess;

    private CommonOptions mCommonOptions;
    private ValuePairSelectorDialog mSelectorDialog;
    private TrackRequest mTrackRequest;
    private UserInfo userInfo;
    /**
     * Single search state read by every getScheduleList call; filters change it without sending a
     * request until a refresh runs.
     */
    private ScheduleSearchParam2 mSearchParam;
    /**
     * Stays null until GetOrgPermission succeeds; getScheduleList and resetSearch read its list
     * flags to scope the search.
     */
    private OrgPermission.SchedulePermission keyPermission;
    public List<ScheduleInfo> scheduleList;
    private TextView txtDateStart, txtDateEnd, txtReset, txtConfirm;
    private TextView keyDataType, org_2, agent;

    private View viewBlank;
    private NoScrollGridView mStatusGrid;
    /**
     * Both are copied from the server's pagination block, not from the page number that was
     * requested; scrollBottomState compares them.
     */
    private int totalPage;
    private int currentPage;
    private int mRole;
    /**
     * Labels of the "more" panel grid; the grid click handler compares against these exact strings
     * to set org_type.
     */
    private List<String> datas=new ArrayList<>();


    /**
     * Only sets the layout; the view wiring happens in init and registerEvents.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_schedule2);
    }

    /**
     * Order matters: initFilterMenu injects listView and creates the filter list views that
     * initAdapter needs, and getOptions may call initFilterData at once, which needs the adapters,
     * keyDataType and mSearchParam to exist already.
     */
    @Override
    public void init() {
        super.init();
        title.setText("日程");
        adb = new AlertDialog.Builder(this);
        // Stored user record; its id becomes agent_id for agent-scoped users and its name labels
        // the agent picker.
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        initSearchParam();
        initFilterMenu();
        initAdapter();
        getOptions();
        mTrackRequest = new TrackRequest(mContext);
        // Created here because registerEvents sets this activity as its select listener.
        mSelectorDialog = new ValuePairSelectorDialog(mContext);
    }

    /**
     * Fetches the schedule permission block; only a 200 reply with the full result, orgPermission
     * and schedule_permission chain present configures the pickers and loads page 1, and every
     * other reply ends the refresh spinner with an error toast while isFirst stays true so the
     * next refresh asks again.
     */
    private void GetOrgPermission() {
        new SettingNetRequest(mContext).getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
            @Override
            public void onResponse(HttpResponse<GetOrgPermissionResult> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result != null) {
                        if (httpResponse.result.orgPermission != null) {
                            if (httpResponse.result.orgPermission.schedule_permission != null) {
                                // Cleared only on success, so onRefresh skips this request from
                                // then on and goes straight to getScheduleList.
                                isFirst=false;
                                keyPermission = httpResponse.result.orgPermission.schedule_permission;
                                // The department label and its spacer follow view_department, the
                                // agent label follows view_agent, and the whole row hides when
                                // neither is set.
                                org_2.setVisibility(keyPermission.list.view_department?View.VISIBLE:View.GONE);
                                spaceText.setVisibility(keyPermission.list.view_department?View.VISIBLE:View.GONE);
                                agent.setVisibility(keyPermission.list.view_agent?View.VISIBLE:View.GONE);
                                if (!keyPermission.list.view_agent&&!keyPermission.list.view_department) {
                                    department.setVisibility(View.GONE);
                                } else {
                                    department.setVisibility(View.VISIBLE);
                                }
                                // Clickability follows the select flags; onClick still checks
                                // keyPermission before opening a picker.
                                org_2.setClickable(keyPermission.list.select_department);
                                agent.setClickable(keyPermission.list.select_agent);

                                if (keyPermission.list.view_org != null) {
                                    org_2.setText(keyPermission.list.view_org.org_name);
                                    // With if_agent the agent label starts as the signed-in user's
                                    // name; otherwise it is cleared.
                                    agent.setText(keyPermission.list.view_org.if_agent ? userInfo.getName() : null);
                                    // Both fields are given the same org_ids list object from the
                                    // response.
                                    orgIdForAgent=keyPermission.list.view_org.org_ids;
                                    defaultOrgId=keyPermission.list.view_org.org_ids;
                                }
                                // Agent-positioned users are scoped to their own id, so a user
                                // with id 42 searches with agent_id "42"; all others search by the
                                // default org id list.
                                if (keyPermission.list.agent_position) {
                                    mSearchParam.agent_id = "" + userInfo.getId();
                                } else {
                                    mSearchParam.org_id = defaultOrgId;
                                }
                                // Returns so the success path does not fall through to the error
                                // toast below.
                                getScheduleList(1);
                                return;
                            }
                        }
                    }
                }
                swipeRefreshLayout.refreshFinish();
                AlertToast(getString(R.string.network_error));
            }
            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
                // Shows the exception text only when it equals the specific no-network message;
                // any other failure shows the generic network error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });

    }


    @Override
    public void registerEvents() {
        super.registerEvents();
        swipeRefreshLayout.setOnRefreshListener(this);
        mSelectorDialog.setSelectListener(this);
        listView.setMyPullUpListViewCallBack(this);
        listView.setOnMenuItemClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores rapid repeat taps so a detail screen is not opened twice.
                if (BtnDoubleClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Taps at positions past the adapter's items are dropped, so getItem is only
                // reached with a valid index.
                if (position >= listAdapter.getCount()) {
                    return;
                }
                ScheduleInfo info = listAdapter.getItem(position);
                LogUtil.d(TAG, "schedule_id: " + info.id);
                // Opened for a result; when the detail screen returns result code 7,
                // onActivityResult clears mRefreshed so the next focus gain reloads the list.
                startActivityForResult(new Intent(mContext, ScheduleDetailActivity.class)
                        .putExtra("schedule_id", info.id).putExtra("type", info.type).putExtra("create_time", info.created_at),0);
            }
        });
        swipeRefreshLayout.setRefreshView(listView);
        // Swipe menus open by swiping left only.
        listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        mTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a type clears all three status fields, so a status chosen under another
                // type cannot linger; for example tapping "带看" sets type "DK", rebuilds the status
                // column to "日程状态" and "客户状态", and shows clientStatus with its first entry
                // highlighted.
                mFilterTypeAdapter.updateUI(position);
                mSearchParam.type = mFilterTypeAdapter.getDataSource().get(position).alias;
                mSearchParam.status = null;
                mSearchParam.client_status=null;
                mSearchParam.owner_status=null;
                // The null-alias "不限" entry puts the tab back to its header label instead of
                // showing that entry's name.
                if (mFilterTypeAdapter.getDataSource().get(position).name.equals("不限")) {
                    mFilterMenu.setTabText("类型");
                } else {
                    mFilterMenu.setTabText(mFilterTypeAdapter.getDataSource().get(position).name);
                }
                changeStatusList(mFilterTypeAdapter.getDataSource().get(position).name);
                mFilterMenu.closeMenu();
                // Type changes take effect at once through a refresh, unlike the "more" panel,
                // which waits for confirm.
                swipeRefreshLayout.refresh();
            }
        });
        mStatusListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the left column only swaps which list the right column shows; the search
                // is not changed until a right-hand entry is picked.
                mFilterStatusAdapter.updateUI(position);
                mFilterSubStatusAdapter.setDataSource(getDatas(mFilterStatusAdapter.getItem(position)));
            }

            // Maps a left-column label to its list; any label not listed falls back to
            // scheduleStatus.
            private List<BaseObject> getDatas(String status) {
                switch (status) {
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
                // Clears all three status fields and then sets just the one named by the left
                // selection, so at most one status filter is sent; the first entry's null alias
                // leaves all three cleared.
                mFilterSubStatusAdapter.updateUI(position);
                mSearchParam.status = null;
                mSearchParam.client_status=null;
                mSearchParam.owner_status=null;
                String positionItem = mFilterStatusAdapter.getPositionItem();
                switch (positionItem) {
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
                // Forces the type to match the status column: a pick under "客户状态" selects type row
                // 1 with type "DK", one under "业主状态" selects row 2 with "SK", and "日程状态" leaves
                // type as it was.
                changeTypeList(mFilterStatusAdapter.getPositionItem());
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
            }
        });

        mStatusGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Single choice in the grid: clears the previous highlight before marking the new
                // one; org_type becomes "schedule", "photographer" or the empty string and is only
                // sent on the next refresh.
                mStatusListAdapter.clearSelect();
                mStatusListAdapter.updateUI(i);
                if (datas.get(i).equals("预约经纪人")){
                    mSearchParam.org_type="schedule";
                }else if (datas.get(i).equals("摄影师")) {
                    mSearchParam.org_type="photographer";
                }else{
                    mSearchParam.org_type="";
                }
            }
        });
    }

    /**
     * Depends on initFilterData's order in typeMenu, where row 1 is "带看" with alias "DK" and row 2
     * is "实勘" with "SK"; any other label leaves the type untouched.
     */
    private void changeTypeList(String name) {
        switch (name) {
            case "客户状态":
                mFilterTypeAdapter.updateUI(1);
                mSearchParam.type = "DK";
                // Rewrites the type tab label from the newly selected row so the header matches
                // the type now in mSearchParam.
                mFilterMenu.setTabText(0, mFilterTypeAdapter.getPositionItem().name);
                break;
            case "业主状态":
                mFilterTypeAdapter.updateUI(2);
                mSearchParam.type = "SK";
                mFilterMenu.setTabText(0, mFilterTypeAdapter.getPositionItem().name);
                break;
        }
    }

    /**
     * Rebuilds the left status column for the chosen type with "日程状态" always first, then points
     * the right column at the matching list with its first, null-alias entry highlighted; a name
     * not handled here leaves only "日程状态".
     */
    private void changeStatusList(String name) {
        statusMenu.clear();
        statusMenu.add("日程状态");
        switch (name) {
            // For "带看" and "实勘" the second left entry is highlighted and its own status list
            // shown, matching the status field that the next right-hand pick will set.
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
            // "不限" keeps all three columns, while "提醒" gets "日程状态" and "客户状态"; both start on the
            // schedule status list.
            case "不限":
                statusMenu.add("客户状态");
                statusMenu.add("业主状态");
                mFilterSubStatusAdapter.setDataSource(scheduleStatus);
                mFilterStatusAdapter.updateUI(0);
                mFilterSubStatusAdapter.updateUI(0);
                mFilterMenu.setTabText(1, "状态");
                break;
            case "提醒":
                statusMenu.add("客户状态");
                mFilterSubStatusAdapter.setDataSource(scheduleStatus);
                mFilterStatusAdapter.updateUI(0);
                mFilterSubStatusAdapter.updateUI(0);
                mFilterMenu.setTabText(1, "状态");
                break;
        }
    }


    /**
     * Triggers the initial load 50 ms after the window gains focus, and again whenever mRefreshed
     * has been cleared; with no network it swaps the list for the no-network image and makes that
     * the refresh view, and mRefreshed is set either way so later focus changes do nothing.
     */
    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hasFocus && !mRefreshed) {
                    if (OkHttpUtil.checkNet(mContext)) {
                        swipeRefreshLayout.refresh();
                    } else {
                        noNet.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(noNet);
                    }
                    mRefreshed = true;
                }
            }
        },50);
    }

    /**
     * mRefreshed gates the focus-triggered load; isFirst makes onRefresh fetch permissions before
     * the first list request.
     */
    private boolean mRefreshed = false, isFirst = true;

    /**
     * Inflates the list content layout, injects the annotated fields from it, builds the three
     * filter panels and hands them with the headers to the drop-down menu, which shows the content
     * layout beneath them.
     */
    private void initFilterMenu() {
        View contentView = getLayoutInflater().inflate(R.layout.schedule_list_content_layout2, null);
        x.view().inject(this, contentView);

        View statusView = getLayoutInflater().inflate(R.layout.schedule_filter_status2, null);
        mStatusListView = (ListView) statusView.findViewById(R.id.status_list);
        mSubStatusListView = (ListView) statusView.findViewById(R.id.sub_status_list);

        View typeView = getLayoutInflater().inflate(R.layout.schedule_filter_type, null);
        mTypeListView = (ListView) typeView.findViewById(R.id.type_list);


        View moreView = getLayoutInflater().inflate(R.layout.schedule_filter_more, null);
        mStatusGrid = (NoScrollGridView) moreView.findViewById(R.id.gv_status);
        // The grid is made visible only when the stored location equals "zhongzhu"; otherwise it
        // keeps the visibility from its layout.
        if (TextUtils.equals(PreferenceUtils.readStrConfig("location",mContext),"zhongzhu")){
            mStatusGrid.setVisibility(View.VISIBLE);
        }

        datas.clear();
        datas.add("不限");
        datas.add("预约经纪人");
        datas.add("摄影师");

        if (mStatusListAdapter == null) {
            // Built only once and given the context from BMapManager rather than this activity.
            mStatusListAdapter = new OptionMultiListAdapter(BMapManager.getContext(), datas);
            mStatusGrid.setAdapter(mStatusListAdapter);
        }

        keyDataType = (TextView) moreView.findViewById(R.id.key_data_type);
        department=moreView.findViewById(R.id.layout_department);
        txtDateStart = (TextView) moreView.findViewById(R.id.txt_date_start);
        txtDateEnd = (TextView) moreView.findViewById(R.id.txt_date_end);
        org_2=moreView.findViewById(R.id.org);
        agent=moreView.findViewById(R.id.agent);
        spaceText =moreView.findViewById(R.id.space);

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

        // 设置默认的开始时间
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        // Shows today's date, which initSearchParam also uses as date_type_min, so the label
        // matches the default search.
        txtDateStart.setText(date);
        List<View> menuViews = new ArrayList<>();
        menuViews.add(typeView);
        menuViews.add(statusView);
        menuViews.add(moreView);
        // Panel order type, status, more must line up with mFilterHeader.
        mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), menuViews, contentView);
        // The type panel is 3/7 of the screen height, e.g. 1920 px gives 5760 / 7 = 822 px after
        // integer division; a view inflated with a null parent has no layout params until it is
        // attached, so this runs after setDropDownMenu.
        typeView.getLayoutParams().height = DisplayUtil.getScreenMetrics(mContext).y * 3 / 7;
    }

    /**
     * Appends to the filter lists held by the adapters, so it expects to run once, after
     * mCommonOptions is known; getOptions is its caller.
     */
    private void initFilterData() {
        if (mCommonOptions != null) {
            // Ids run from 0 for "不限" up to the option count, e.g. two date types give ids 0, 1
            // and 2, each taking the option's name and key.
            dateTypes.add(new BaseObject(0, "不限", null));
            for (int i = 1; i <= mCommonOptions.options.scheduleDateType.size(); i++) {
                dateTypes.add(new BaseObject(i, mCommonOptions.options.scheduleDateType.get(i - 1).name, mCommonOptions.options.scheduleDateType.get(i - 1).key));
            }
            // The date-type label and date_type both start unset, which sends no date type with
            // the search.
            keyDataType.setText("不限");
            mSearchParam.date_type = null;
        }
        typeMenu.add(new BaseObject(0, "不限", null));
        typeMenu.add(new BaseObject(1, "带看", "DK"));
        typeMenu.add(new BaseObject(2, "实勘", "SK"));

        if (TextUtils.equals(PreferenceUtils.readStrConfig("location",mContext),"cszj")){
            // The "提醒" type with alias "TX" exists only for the "cszj" location, so typeMenu has
            // three or four rows.
            typeMenu.add(new BaseObject(3, "提醒", "TX"));
        }
        // typeMenu is the list the type adapter was built with, so notifying it shows the rows
        // just added.
        mFilterTypeAdapter.notifyDataSetChanged();

        // Starts the left column with all three status groups and highlights the first.
        statusMenu.add("日程状态");
        statusMenu.add("客户状态");
        statusMenu.add("业主状态");
        mFilterStatusAdapter.updateUI(0);

        scheduleStatus.add(new BaseObject(0, "不限", null));
        scheduleStatus.add(new BaseObject(1, "进行中", "ready"));
        scheduleStatus.add(new BaseObject(2, "无效", "invalid"));
        scheduleStatus.add(new BaseObject(3, "已完成", "finished"));
        // Highlights row 1, "进行中" with alias "ready", matching the default status set in
        // initSearchParam.
        mFilterSubStatusAdapter.updateUI(1);
        // Client and owner lists share the same alias values, so the server receives the same
        // codes through client_status or owner_status.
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
     * The list adapter and listView share listDatas; the filter adapters share typeMenu,
     * statusMenu and scheduleStatus, so later additions to those lists reach the views after a
     * notify or updateUI.
     */
    private void initAdapter() {
        if (listAdapter == null) {
            listAdapter = new ScheduleListAdapter2(mContext, listDatas);
            listView.setScheduleAdapter(listAdapter,listDatas);
        } else {
            listAdapter.notifyDataSetChanged();
        }

        mFilterTypeAdapter = new TimeFilterStatusAdapter(this, typeMenu);
        mTypeListView.setAdapter(mFilterTypeAdapter);
        mFilterStatusAdapter = new MsgFilterTypeAdapter(this, statusMenu);
        mStatusListView.setAdapter(mFilterStatusAdapter);
        mFilterSubStatusAdapter = new ScheduleFilterSubStatusAdapter(this, scheduleStatus);
        mSubStatusListView.setAdapter(mFilterSubStatusAdapter);
    }

    /**
     * Default search: from today onward with no end date, any type and date type, and status
     * "ready"; org_id and agent_id are filled later from the permission reply.
     */
    private void initSearchParam() {
        mSearchParam = new ScheduleSearchParam2();
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        mSearchParam.date_type_min = date;
        mSearchParam.date_type_max = null;
        mSearchParam.date_type = null;
        mSearchParam.type = null;
        mSearchParam.status = "ready";
        mSearchParam.client_status=null;
        mSearchParam.owner_status=null;

    }

    /**
     * Called when the list is scrolled to the bottom; posted to the list's queue, it shows the
     * finished footer once currentPage reaches totalPage, otherwise loads the next page, e.g.
     * currentPage 2 of 5 requests page 3; before any response both are 0, so the footer shows
     * finished.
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
     * Restores the list as refresh view when the network is back, then either fetches permissions
     * on the first run or reloads page 1.
     */
    @Override
    public void onRefresh() {
        if (OkHttpUtil.checkNet(this)) {
            noNet.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshView(listView);
        }
        if (isFirst) {
            GetOrgPermission();
        } else {
            getScheduleList(1);
        }

    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.key_data_type:
                // Opens the single-choice date-type selector; onSelect writes the pick into
                // mSearchParam.
                showSelectorDialog("日期类型", dateTypes, v);
                break;
            case R.id.txt_date_start:
            case R.id.txt_date_end:
                showTimePicker(v);
                break;
            // Confirm closes the menu and reloads, which is the point where the "more" panel's
            // dates, date type, org, agent and org_type take effect.
            case R.id.txt_confirm:
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
                break;
            case R.id.txt_reset:
                // Reset only changes mSearchParam and labels; nothing is reloaded until confirm or
                // another refresh.
                resetSearch();
                break;

            //跳转到部门
            case R.id.org:
                // Opens the department picker only once permissions are known and include a
                // view_org, passing its org ids as a string array list.
                if (keyPermission != null && keyPermission.list.view_org != null) {
                    Intent intent = new Intent(this, DepartmentActivity.class);
                    ArrayList<String> list = new ArrayList<>();
                    list.addAll(keyPermission.list.view_org.org_ids);
                    intent.putStringArrayListExtra("org_id",list);
                    startActivityForResult(intent, ORG_RESULT_CODE);
                }
                break;
            //跳转到经纪人
            case R.id.agent:
                // The agent picker is limited to orgIdForAgent, which is either the default org
                // ids or the single org picked last.
                if (keyPermission != null) {
                    Intent intent = new Intent(this, DepartmentAgentActivity.class);
                    ArrayList<String> list = new ArrayList<>();
                    list.addAll(orgIdForAgent);
                    intent.putStringArrayListExtra("org_id",list);
                    startActivityForResult(intent, AGENT_RESULT_CODE);
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onSelect(final List<BaseObject> result, View v, int choiceMode) {
        if (result.size() == 0) {
            return;
        }
        if (v instanceof TextView) {
            ((TextView) v).setText(result.get(0).name);
        }
        mSearchParam.date_type = result.get(0).alias;
    }

    /**
     * Loads one page of schedules; when none of the five permission flags is set it shows the
     * empty image without sending a request.
     */
    public void getScheduleList(final int page) {
        if (!keyPermission.list.agent_position && !keyPermission.list.view_department && !keyPermission.list.view_agent
                && !keyPermission.list.select_department && !keyPermission.list.select_agent) {
            swipeRefreshLayout.refreshFinish();
            empty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshView(empty);
            return;
        }
        // The progress dialog is shown only for page 1 and only when the refresh layout's state is
        // not 2; paging loads rely on the footer.
        if (swipeRefreshLayout.getState() != 2) {
            if (page == 1) {
                showProgressDialog();
            }
        }
        mTrackRequest.getScheduleList2(mSearchParam, page, GetScheduleListResult.class, new OkHttpCallback<GetScheduleListResult>() {
            @Override
            public void onResponse(HttpResponse<GetScheduleListResult> httpResponse) {
                hideProgressDialog();
                swipeRefreshLayout.refreshFinish();
                if (httpResponse.response.code() == 200) {
                    // Paging state comes from the response, and only a reply reporting page 1
                    // clears the list, so a later page is appended to what is already loaded.
                    currentPage = httpResponse.result.meta.pagination.current_page;
                    totalPage = httpResponse.result.meta.pagination.total_pages;
                    LogUtil.d(TAG, "currentPage:  " + currentPage + "    totalPage:  " + totalPage);
                    if (currentPage == 1) {
                        listDatas.clear();
                    }
                    // Keeps the last page's items separately; listDatas holds all loaded pages.
                    scheduleList=httpResponse.result.scheduleList;
                    listDatas.addAll(httpResponse.result.scheduleList);
                    listAdapter.setDataSource(listDatas);
                    // An empty result swaps the list for the empty image and makes that the
                    // refresh view, so a pull on it still reloads.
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
                    // On a non-200 reply the footer is removed and the loaded items are left as
                    // they were.
                    listView.removefooterView();
                    Toast.makeText(BMapManager.getContext(),getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    LogUtil.d(TAG, "" + httpResponse.response.code());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                listView.removefooterView();
                swipeRefreshLayout.refreshFinish();
                Toast.makeText(BMapManager.getContext(), "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage(): getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads cached options only when the stored "if_change_config" flag is false; with the flag
     * missing it defaults to true and a fresh copy is fetched, saved and passed to initFilterData;
     * if that fetch fails, initFilterData is not called and the filter lists stay empty.
     */
    private void getOptions() {
        if (!PreferenceUtils.readBoolConfig("if_change_config", mContext, true)) {
            mCommonOptions = PreferenceUtils.readObjectConfig("common_option", mContext, CommonOptions.class);
        }
        if (mCommonOptions == null) {
            showProgressDialog();
            String token = PreferenceUtils.readStrConfig("token", mContext, "");
            new CommonRequest(mContext).getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                @Override
                public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                    hideProgressDialog();
                    if (httpResponse.response.code() == 200) {
                        PreferenceUtils.writeObjectConfig("common_option", httpResponse.result, mContext);
                        mCommonOptions = httpResponse.result;
                        initFilterData();
                    } else {
                        AlertToast("获取选项失败");
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    hideProgressDialog();
                    AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取选项失败");
                }
            });
        } else {
            initFilterData();
        }
    }

    /**
     * 显示年-月-日选择器
     */
    private void showTimePicker(final View v) {
        // The date picker spans from 70 years back to 10 years ahead of now and opens on the
        // current time.
        Calendar cMin = Calendar.getInstance();
        // 将年份设置为70年前
        cMin.add(Calendar.YEAR, -70);

        Calendar cMax = Calendar.getInstance();
        // 将年份设置为10年后
        cMax.add(Calendar.YEAR, 10);

        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        String timeString = null;
                        switch (v.getId()) {
                            // A new start date is accepted without comparing it to the end date.
                            case R.id.txt_date_start:
                                timeString = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                mSearchParam.date_type_min = timeString;
                                ((TextView) v).setText(timeString);
                                break;
                            case R.id.txt_date_end:
                                timeString = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                // An end date is checked against the start date only when one is
                                // set; if the check fails a toast is shown and the old end date
                                // and label stay.
                                if (!TextUtils.isEmpty(mSearchParam.date_type_min)) {
                                    if (DateUtil.isDate2Bigger(mSearchParam.date_type_min, timeString)) {
                                        mSearchParam.date_type_max = timeString;
                                        ((TextView) v).setText(timeString);
                                    } else {
                                        AlertToast("开始日期应该小于等于结束日期");
                                    }
                                } else {
                                    mSearchParam.date_type_max = timeString;
                                    ((TextView) v).setText(timeString);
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
        // Shown through the support fragment manager under the tag "mDialogAll".
        mDialogAll.show(getSupportFragmentManager(), "mDialogAll");
    }

    /**
     * Sets single-choice mode, title and options on the shared selector; the view is passed along
     * so onSelect gets it back and can relabel it.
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
     * Clears all date filters, including the start date set to today at init, and restores the org
     * or agent scope from the permission data; type, status and org_type are left unchanged.
     */
    private void resetSearch() {
        mSearchParam.date_type = null;
        mSearchParam.date_type_min = null;
        mSearchParam.date_type_max = null;


        if (keyPermission != null) {
            if (userInfo != null) {
                // Agent-positioned users go back to their own id with org_id cleared; others go
                // back to the default org ids with agent_id cleared, and the agent picker is reset
                // to the default ids.
                if (keyPermission.list.agent_position) {
                    mSearchParam.agent_id = "" + userInfo.getId();
                    mSearchParam.org_id = null;
                } else {
                    mSearchParam.org_id = defaultOrgId;
                    mSearchParam.agent_id = null;
                }
                orgIdForAgent = defaultOrgId;
                org_2.setText(null);
                agent.setText(null);
            }
        }
        // Labels go back to placeholder text rather than to today's date, matching the cleared
        // date fields.
        txtDateStart.setText("开始时间");
        txtDateEnd.setText("结束时间");
        keyDataType.setText("日期类型");
        AlertToast("重置成功");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==7){
            mRefreshed=false;
        }
        switch (requestCode) {
            case ORG_RESULT_CODE:
                if (data == null) {
                    return;
                }
                // A picked department replaces org_id with a one-element list and clears agent_id,
                // and orgIdForAgent is pointed at the same list so the agent picker then lists
                // only that org.
                mSearchParam.org_id = new ArrayList<>();
                mSearchParam.org_id.add(data.getStringExtra("org_id"));
                orgIdForAgent=mSearchParam.org_id;
                mSearchParam.agent_id = null;
                org_2.setText(data.getStringExtra("org_name"));
                agent.setText(null);
                break;
            case AGENT_RESULT_CODE:
                if (data == null) {
                    return;
                }
                // A picked agent clears org_id, so only agent_id scopes the search, and both
                // labels show the agent and its org.
                mSearchParam.org_id=null;
                mSearchParam.agent_id = data.getStringExtra("id");
                org_2.setText(data.getStringExtra("org_name"));
                agent.setText(data.getStringExtra("name"));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
        String menuTitle = menu.getMenuItems().get(index).getTitle();
        if (TextUtils.equals(menuTitle, "完成")) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            builder.setMessage("您确定完成？");
            builder.setTitle("提示");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Reads the id when the user confirms, from the list as it is at that moment.
                    txComplete(listDatas.get(position).id);

                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else if (TextUtils.equals(menuTitle, "无效")) {
            cancleSchedule(listDatas.get(position).id);
        } else if (TextUtils.equals(menuTitle, "删除")) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
            builder.setMessage("您确定删除？");
            builder.setTitle("提示");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    deleteSchedule(listDatas.get(position).id);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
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


    //完成日程
    private void txComplete(String id) {
        // The id must be a decimal integer string, since Integer.parseInt throws on anything else;
        // a 200 reply reloads the list so the change shows.
        showProgressDialog();
        mTrackRequest.completeSchedule(Integer.parseInt(id), BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    AlertToast("完成日程成功");
                    swipeRefreshLayout.refresh();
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


    //无效
    private void cancleSchedule(final String id) {

        // Builds a fresh reason dialog each time and stores it in dialog so both buttons can
        // dismiss it.
        View dialogview = View.inflate(this, R.layout.dialog_wuxiao, null);
        final EditText input = (EditText) dialogview.findViewById(R.id.reason);
        TextView ok = (TextView) (dialogview).findViewById(R.id.positiveButton);
        TextView cancle = (TextView) (dialogview).findViewById(R.id.negativeButton);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason = input.getText().toString().trim();
                // The trimmed reason must be at least 10 characters, so 9 characters plus spaces
                // are rejected and the dialog stays open.
                if (reason.length() < 10) {
                    AlertToast("请输入至少于10个字的原因");
                } else {
                    // The dialog is closed before the request, so a failed request needs the swipe
                    // action again to retry.
                    dialog.dismiss();
                    showProgressDialog();
                    mTrackRequest.cancleSchedule(reason, Integer.parseInt(id), BaseEntity.class, new OkHttpCallback<BaseEntity>() {
                        @Override
                        public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                            hideProgressDialog();
                            if (httpResponse.response.code() == 200) {
                                AlertToast("取消预约成功");
                                swipeRefreshLayout.refresh();
                            } else {
                                AlertToast(getString(R.string.network_error));
                                LogUtil.d("devuser", "onError:" + httpResponse.response.code() + httpResponse.response.message());
                            }
                        }

                        @Override
                        public void onFailure(Call call, IOException e) {
                            hideProgressDialog();
                            AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                            LogUtil.d("devuser", "onFailure:" + e.getMessage());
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

        dialog = adb.create();
        dialog.setView(dialogview);
        dialog.show();
    }


    //删除日程
    private void deleteSchedule(final String id) {
        // Deletes by integer id and reloads the list on a 200 reply; other codes show the generic
        // error toast.
        showProgressDialog();
        mTrackRequest.deleteSchedule(Integer.parseInt(id), BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    AlertToast("删除日程成功");
                    swipeRefreshLayout.refresh();
                } else {
                    AlertToast(getString(R.string.network_error));
                    LogUtil.d("devuser", "onError:" + httpResponse.response.code() + httpResponse.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                LogUtil.d("devuser", "onFailure:" + e.getMessage());
            }
        });

    }


    //继续提醒
    private void selectTime2(final String id) {

        // A new picker for each use, with the listener attached after show; the chosen text is
        // passed with the entry id to remindNext.
        dateTimePickerDialog = new DateTimePickerRemindDialog(mContext);
        dateTimePickerDialog.show();
        dateTimePickerDialog.setSelectListener(new DateTimePickerRemindDialog.OnSelectListener() {
            @Override
            public void onSelect(String string) {
              remindNext(string,id);
                System.out.println("==ss" + string);
            }
        });
    }


    private void remindNext(String string,String id) {


        // Fixed labels add their offset in milliseconds to now, e.g. "30分钟后" adds 1800000 ms, so a
        // pick at 14:20 sends the same day at 14:50.
        long currentTime = System.currentTimeMillis();
        if (TextUtils.equals("5分钟后", string)) {
            currentTime = currentTime + 300000;
        }
        if (TextUtils.equals("10分钟后", string)) {
            currentTime = currentTime + 600000;
        }
        if (TextUtils.equals("30分钟后", string)) {
            currentTime = currentTime + 1800000;
        }
        if (TextUtils.equals("1小时后", string)) {
            currentTime = currentTime + 3600000;
        }
        if (TextUtils.equals("2小时后", string)) {
            currentTime = currentTime + 7200000;
        }
        if (TextUtils.equals("3小时后", string)) {
            currentTime = currentTime + 10800000;
        }
        // Any text containing "后" is sent as the computed time, which is simply now for an
        // unlisted relative label; other text is sent as it came from the picker.
        if (string.contains("后")) {
            Date date = new Date(currentTime);
            // Formatted with the device's default locale, unlike the date formats above that fix
            // Locale.CHINA.
            timess = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
        } else {
            timess = string;
        }
        showProgressDialog();
        // Sends the new reminder time for the integer id and reloads the list on a 200 reply.
        mTrackRequest.continueSchedule(timess, Integer.parseInt(id), BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    AlertToast("继续提醒成功");
                    swipeRefreshLayout.refresh();
                } else {
                    AlertToast(getString(R.string.network_error));
                    LogUtil.d("devuser", "onError:" + httpResponse.response.code() + httpResponse.response.message());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                LogUtil.d("devuser", "onFailure:" + e.getMessage());
            }
        });
    }

}
