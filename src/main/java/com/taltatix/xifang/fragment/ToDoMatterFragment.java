package com.taltatix.xifang.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.AttendanceDetailsActivity;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.activity.DepartmentActivity;
import com.taltatix.xifang.activity.DepartmentAgentActivity;
import com.taltatix.xifang.adapter.AgentPickerAdapter;
import com.taltatix.xifang.adapter.BasePagerAdapter;
import com.taltatix.xifang.adapter.ObjectSingleListAdapter;
import com.taltatix.xifang.adapter.ToDoMatterAdapter;
import com.taltatix.xifang.entity.Agent;
import com.taltatix.xifang.entity.AgentParams;
import com.taltatix.xifang.entity.ApproveType;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.GetAgentsResult;
import com.taltatix.xifang.entity.GetMatterListResult;
import com.taltatix.xifang.entity.GetOrgPermissionResult;
import com.taltatix.xifang.entity.Matter;
import com.taltatix.xifang.entity.OrgPermission;
import com.taltatix.xifang.entity.Store;
import com.taltatix.xifang.entity.StoreGroup;
import com.taltatix.xifang.entity.SubArea;
import com.taltatix.xifang.entity.SuperArea;
import com.taltatix.xifang.entity.TodoSearchParam;
import com.taltatix.xifang.entity.UserAvatar;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.AttendanceRequest;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.OrganizationRequest;
import com.taltatix.xifang.http.SettingNetRequest;
import com.taltatix.xifang.utils.CalendarUtil;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.utils.ScreenUtils;
import com.taltatix.xifang.widget.MyPullUpListView;
import com.taltatix.xifang.widget.PullToRefreshLayout;
import com.taltatix.xifang.widget.wheel.ValuePairSelectorDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 待办事项界面
 */
public class ToDoMatterFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Two-way link with viewpager: checking a button moves the pager, and selecting a page checks
     * the matching button.
     */
    @ViewInject(R.id.radioGroup)
    private RadioGroup radioGroup;
    @ViewInject(R.id.rb_todo)
    private RadioButton rb_todo;
    @ViewInject(R.id.rb_done)
    private RadioButton rb_done;
    @ViewInject(R.id.rb_my)
    private RadioButton rb_my;
    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;
    /**
     * Page views in the order pending, handled, mine, so list index equals pager position 0, 1 and
     * 2.
     */
    private List<View> mPagerViews = new ArrayList<>();
    @ViewInject(R.id.layout_title)
    private View mTitleView;
    private CommonRequest mCommonRequest;
    @ViewInject(R.id.message)
    ImageView message;
    @ViewInject(R.id.back)
    ImageView back;
    @ViewInject(R.id.title)
    TextView title;
    /**
     * Read from preferences in init. getApproveType compares it with "lianzhong" to choose a
     * request flag.
     */
    private String location;
    /**
     * 搜索、筛选面板
     */
    private PopupWindow mSearchWindow;
    /**
     * One filter object shared by the panel and all three list requests. Each loader overwrites
     * if_me and transact before it sends, so the panel's fields (dates, org, agent, type, status)
     * apply to every tab.
     */
    private TodoSearchParam mSearchParam = new TodoSearchParam();
    /**
     * Cached filter options. getOptions loads them from preferences only when the if_change_config
     * flag reads false; otherwise they come from the network.
     */
    private CommonOptions mCommonOptions;
    private ValuePairSelectorDialog mSelectorDialog;
    TextView mSuperAreaView, mSubAreaView, mStartDateView, mEndDateView;
    TextView mAgentView, mGroupView, mStoreView;// 经纪人、门店、小组
    TextView mOrgTxt, mAgentTxt, space;
    /**
     * Grid source for approval types. showOptions fills it once: an "all" entry first, then one
     * entry per ApproveType.Data.
     */
    private List<BaseObject> mTraceTypes = new ArrayList<>();
    /**
     * Grid source for approval statuses, filled once in showOptions: an "all" entry, then one
     * entry per status string from the options.
     */
    private List<BaseObject> mTraceStatus = new ArrayList<>();
    EditText search;
    TextView cancle;

    /**
     * Option lists that showOrg hands to the selector dialog, chosen by the id of the tapped text
     * view.
     */
    private List<Agent> mAgents;
    private List<StoreGroup> mStoreGroups;
    private List<Store> mStores;
    private List<SuperArea> mSuperAreas;
    private List<SubArea> mSubAreas;

    /**
     * 状态、类型
     */
    GridView mTrackTypeGrid, mTrackStatusGrid;
    private ObjectSingleListAdapter mTraceStatusAdapter, mTraceTypeAdapter;
    LinearLayout layout_department, optionView;
    /**
     * Page counters for each list, copied from the pagination block of the last successful
     * response. Both start at 0, so a scroll to the bottom before any load sees 0 >= 0 and shows
     * the finish footer.
     */
    private int toDoCurrentPage, toDoTotalPage;
    private int doneCurrentPage, doneTotalPage;
    private int myCurrentPage, myTotalPage;
    private ToDoMatterAdapter doneMatterAdapter, toDoMatterAdapter, myMatterAdapter;
    private AttendanceRequest attendanceRequest;
    /**
     * The adapters keep these same list instances. Clearing or appending here and then calling
     * notifyDataSetChanged updates the screen without making a new adapter.
     */
    private List<Matter> todoList = new ArrayList<>(), doneList = new ArrayList<>(), myList = new ArrayList<>();
    private MyPullUpListView toDoListview, doneListView, myListView, agentListview;
    private PullToRefreshLayout swipeRefreshLayout1, swipeRefreshLayout2, swipeRefreshLayout3;
    private OrganizationRequest mOrganizationRequest;
    /**
     * Only the name field is set here, by searchAgent, before each agent lookup.
     */
    private AgentParams agentparams = new AgentParams();
    private List<Agent> agentList = new ArrayList<>();
    private AgentPickerAdapter agentPickerAdapter;
    /**
     * Paging state for agent search results, updated from each successful response and checked
     * when the agent list reaches its bottom.
     */
    int agentCurrentPage, agentTotalPage;
    private ImageView empty1, empty2, empty3;
    private UserInfo userInfo;
    private OrgPermission.AttendancePermission attendancePermission;
    /**
     * One-shot flag set just before search text is filled in from a picked agent. Because it is
     * set, the text watcher's call into searchAgent returns at once instead of starting a new
     * lookup.
     */
    private boolean clickAgent = false;
    /**
     * Agent picked from the search results. Confirm applies it only while the search box is
     * non-empty. New typing, an empty box or a department pick clears it.
     */
    private Agent searchedAgent;
    private int mRole;
    /**
     * Org ids passed to the agent picker. A department pick narrows it to that one org, and a
     * reset points it back at defaultOrgId.
     */
    private List<String> orgIdForAgent = new ArrayList<>();
    /**
     * Org ids from the permission response's view_org, used as the default org filter when the
     * user is not limited to themselves.
     */
    private List<String> defaultOrgId = new ArrayList<>();
    /**
     * Stops GetOrgPermission from starting a second request while one is pending. It is cleared in
     * both the response and the failure callbacks.
     */
    boolean isRequest = false;
    /**
     * Stays true until a permission response arrives with a usable attendance permission. While
     * true, every pull-to-refresh goes through GetOrgPermission instead of loading the list
     * directly.
     */
    boolean isFirst = true;
    /**
     * Approval types cached by getApproveType. showOptions turns them into grid entries, and if
     * they are still null it triggers a fetch that shows the options.
     */
    private List<ApproveType.Data> approveType;

    public static ToDoMatterFragment newInstance() {
        return new ToDoMatterFragment();
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the container adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_todomatter, container, false);
        // Fills every ViewInject field from the inflated view. Until this runs, radioGroup,
        // viewpager, title, back and message are null.
        x.view().inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Silent load (no progress dialog, no option display) so the types are ready when the
        // filter panel is first opened.
        getApproveType(false);//获取审批列表
        getTodoMatterNumber();//获取待办数量
        // The three refreshes are posted to run after the current pass on the UI thread. The first
        // one to reach its listener calls GetOrgPermission and sets isRequest, so the other two
        // hit the guard and return without a second request.
        swipeRefreshLayout1.post(new Runnable() {

            @Override
            public void run() {
                swipeRefreshLayout1.refresh();
            }
        });
        swipeRefreshLayout2.post(new Runnable() {

            @Override
            public void run() {
                swipeRefreshLayout2.refresh();
            }
        });
        swipeRefreshLayout3.post(new Runnable() {

            @Override
            public void run() {
                swipeRefreshLayout3.refresh();
            }
        });

    }


    @Override
    protected void init() {
        super.init();
        title.setText("待办事项");
        // Values stored in preferences. userInfo can be null if nothing was saved under that key,
        // and resetSearch checks for that.
        location = PreferenceUtils.readStrConfig("location", getContext());
        userInfo = PreferenceUtils.readObjectConfig("user_info", getContext(), UserInfo.class);
        initViewpager();
        // Must run before initSearchWindow, which copies start_at and end_at into the date views.
        initSearchParam();
        initSearchWindow();
        mOrganizationRequest = new OrganizationRequest(getContext());
        mCommonRequest = new CommonRequest(getContext());
        attendanceRequest = new AttendanceRequest(getContext());
        mSelectorDialog = new ValuePairSelectorDialog(getContext());

        // A "from" argument of 3 opens on the "mine" tab. Checking rb_my also fires the radio
        // listener, which moves the pager to the same page.
        if (null != getArguments() && getArguments().getInt("from", 0) == 3) {
            rb_my.setChecked(true);
            viewpager.setCurrentItem(2, true);
        }
    }


    /**
     * 获取部门权限
     */
    private void GetOrgPermission() {
        // Returns early while a permission request is already in flight, which is how the second
        // and third initial refreshes are dropped.
        if (isRequest)
            return;
        new SettingNetRequest(getContext()).getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
            @Override
            public void onResponse(HttpResponse<GetOrgPermissionResult> httpResponse) {
                isRequest = false;
                // Only an HTTP 200 carrying the full chain result → orgPermission →
                // attendance_apply_permission counts as loaded. Anything else leaves isFirst true
                // so the next pull asks again.
                if (httpResponse.response.code() == 200) {
                    if (null != httpResponse.result && null != httpResponse.result.orgPermission && null != httpResponse.result.orgPermission.attendance_apply_permission) {
                        isFirst = false;
                        attendancePermission = httpResponse.result.orgPermission.attendance_apply_permission;

                        // The department label and its spacer share view_department. The agent
                        // label follows view_agent.
                        mOrgTxt.setVisibility(attendancePermission.list.view_department ? View.VISIBLE : View.GONE);
                        space.setVisibility(attendancePermission.list.view_department ? View.VISIBLE : View.GONE);
                        mAgentTxt.setVisibility(attendancePermission.list.view_agent ? View.VISIBLE : View.GONE);
                        // With both labels hidden the whole department row is hidden as well.
                        if (mOrgTxt.getVisibility() == View.GONE && mAgentTxt.getVisibility() == View.GONE)
                            layout_department.setVisibility(View.GONE);
                        // Seeing a picker and being able to open it are separate permissions, so a
                        // label can be visible but not clickable.
                        mOrgTxt.setClickable(attendancePermission.list.select_department);
                        mAgentTxt.setClickable(attendancePermission.list.select_agent);
                        if (null != attendancePermission.list.view_org) {
                            mOrgTxt.setText(attendancePermission.list.view_org.org_name);
                            // The agent label shows the user's own name only when view_org marks
                            // the user as an agent; otherwise it is cleared.
                            mAgentTxt.setText(attendancePermission.list.view_org.if_agent ? userInfo.getName() : null);
                            // Both fields refer to the same org id list from the response.
                            orgIdForAgent = attendancePermission.list.view_org.org_ids;
                            defaultOrgId = attendancePermission.list.view_org.org_ids;
                        }
                        // Users in an agent position are filtered to their own id; everyone else
                        // is filtered to the default orgs.
                        if (attendancePermission.list.agent_position) {
                            mSearchParam.agent_id = "" + userInfo.getId();
                        } else {
                            mSearchParam.org_id = defaultOrgId;
                        }
                        // All three tabs load page 1 at once here, so the initial refreshes of the
                        // other two tabs still get their data.
                        getTodoMatter(1);//待办事项
                        getDoneMatter(1);//已办事项
                        getMyMatter(1);//我的事项
                    }
                }
                // isFirst is still true only when the permission was not loaded. No loader was
                // started in that case, so the spinners are stopped here. On success the loaders
                // stop them instead.
                if (isFirst) {
                    swipeRefreshLayout1.refreshFinish();
                    swipeRefreshLayout2.refreshFinish();
                    swipeRefreshLayout3.refreshFinish();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                isRequest = false;
                swipeRefreshLayout1.refreshFinish();
                swipeRefreshLayout2.refreshFinish();
                swipeRefreshLayout3.refreshFinish();
                // An IOException whose message equals that exact offline text is shown as is; any
                // other failure shows the generic network_error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getStringFragment(R.string.network_error));
            }
        });
    }

    /**
     * ViewPager页面初始化
     */
    private void initViewpager() {
        // The same row layout is inflated three times, and each lookup below searches only its own
        // page, so every tab gets its own list, refresh layout and empty image.
        View toDoView = LayoutInflater.from(getContext()).inflate(R.layout.activity_daiban, null);
        View doneView = LayoutInflater.from(getContext()).inflate(R.layout.activity_daiban, null);
        View myView = LayoutInflater.from(getContext()).inflate(R.layout.activity_daiban, null);
        toDoListview = (MyPullUpListView) toDoView.findViewById(R.id.list_track);
        doneListView = (MyPullUpListView) doneView.findViewById(R.id.list_track);
        myListView = (MyPullUpListView) myView.findViewById(R.id.list_track);

        swipeRefreshLayout1 = (PullToRefreshLayout) toDoView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout2 = (PullToRefreshLayout) doneView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout3 = (PullToRefreshLayout) myView.findViewById(R.id.swipeRefreshLayout);
        empty1 = (ImageView) toDoView.findViewById(R.id.empty);
        empty2 = (ImageView) doneView.findViewById(R.id.empty);
        empty3 = (ImageView) myView.findViewById(R.id.empty);

        mPagerViews.add(toDoView);
        mPagerViews.add(doneView);
        mPagerViews.add(myView);
        // Pages are built in advance, so instantiateItem only attaches the stored view for that
        // position.
        viewpager.setAdapter(new BasePagerAdapter<View>(getContext(), mPagerViews) {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = mPagerViews.get(position);
                container.addView(view);
                return view;
            }
        });
    }

    @Override
    protected void registerEvents() {
        super.registerEvents();
        back.setOnClickListener(this);
        message.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_todo:
                        viewpager.setCurrentItem(0, true);
                        break;
                    case R.id.rb_done:
                        viewpager.setCurrentItem(1, true);
                        break;
                    case R.id.rb_my:
                        viewpager.setCurrentItem(2, true);
                        break;
                }
            }
        });

        // Every page selection also starts a refresh of that tab, so switching tabs always reloads
        // page 1 with the current filter.
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        radioGroup.check(R.id.rb_todo);
                        swipeRefreshLayout1.refresh();
                        break;
                    case 1:
                        radioGroup.check(R.id.rb_done);
                        swipeRefreshLayout2.refresh();
                        break;
                    case 2:
                        radioGroup.check(R.id.rb_my);
                        swipeRefreshLayout3.refresh();
                        break;
                }
            }
        });
        // Opens the detail screen with the matter's approve_id as a string. Request code 1 returns
        // to onActivityResult, which can refresh the visible tab.
        toDoListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getContext(), AttendanceDetailsActivity.class).putExtra("id", "" + toDoMatterAdapter.getItem(position).approve_id);
                startActivityForResult(intent, 1);
            }
        });
        doneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getContext(), AttendanceDetailsActivity.class).putExtra("id", "" + doneMatterAdapter.getItem(position).approve_id);
                startActivityForResult(intent, 1);
            }
        });
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getContext(), AttendanceDetailsActivity.class).putExtra("id", "" + myMatterAdapter.getItem(position).approve_id);
                startActivityForResult(intent, 1);
            }
        });
        // At the bottom of the list, load the next page if one is left; otherwise show the finish
        // footer. Example: current 2 of total 3 loads page 3, and current 3 of total 3 shows the
        // footer.
        toDoListview.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {

            @Override
            public void scrollBottomState() {
                if (toDoCurrentPage >= toDoTotalPage) {
                    toDoListview.setFinishFooter();
                } else {
                    toDoListview.setResetFooter();
                    getTodoMatter(toDoCurrentPage + 1);
                }
            }
        });
        doneListView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {

            @Override
            public void scrollBottomState() {
                if (doneCurrentPage >= doneTotalPage) {
                    doneListView.setFinishFooter();
                } else {
                    doneListView.setResetFooter();
                    getDoneMatter(doneCurrentPage + 1);
                }
            }
        });
        myListView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {

            @Override
            public void scrollBottomState() {
                if (myCurrentPage >= myTotalPage) {
                    myListView.setFinishFooter();
                } else {
                    myListView.setResetFooter();
                    getMyMatter(myCurrentPage + 1);
                }
            }
        });
        // The refresh layout is told which child to track for pull gestures. The loaders later
        // swap this between the list and the empty image.
        swipeRefreshLayout1.setRefreshView(toDoListview);
        swipeRefreshLayout1.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Only the pending tab's pull also refreshes the pending count on its radio
                // button.
                getTodoMatterNumber();
                // 首次刷新先获取部门权限，之后再直接请求列表
                if (isFirst) {
                    GetOrgPermission();
                    // isRequest is set only after GetOrgPermission has passed its own guard, so
                    // this tab's request still goes out. It is cleared when the reply or failure
                    // arrives, so a later pull while isFirst stays true sends a new request.
                    isRequest = true;
                } else {
                    getTodoMatter(1);
                }
            }
        });
        swipeRefreshLayout2.setRefreshView(doneListView);
        swipeRefreshLayout2.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Same first-load rule as the pending tab: go through the permission request until
                // it succeeds, then load this list directly.
                if (isFirst) {
                    GetOrgPermission();
                    isRequest = true;
                } else {
                    getDoneMatter(1);
                }
            }
        });
        swipeRefreshLayout3.setRefreshView(myListView);
        swipeRefreshLayout3.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (isFirst) {
                    GetOrgPermission();
                    isRequest = true;
                } else {
                    getMyMatter(1);
                }
            }
        });
    }

    /**
     * 初始化时间范围数据
     */
    private void initSearchParam() {
        // Default range runs from the first day of this month to today, both as yyyy-MM-dd
        // strings.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        mSearchParam.start_at = new CalendarUtil().getFirstDayOfMonth();
        mSearchParam.end_at = today;//初始化开始时间为当月一号，结束时间当前
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message:
                // Opens the filter panel and then fills its type and status grids, from the cache
                // or the network.
                showSearchWindow();
                getOptions();
                break;
            case R.id.txt_date_start:
            case R.id.txt_date_end:
                showTimePicker(v);
                break;

            // 关闭或重置
            case R.id.txt_confirm:
                if (null != mSearchWindow && mSearchWindow.isShowing())
                    mSearchWindow.dismiss();
                // A picked agent wins over the department filter only while its name is still in
                // the box. org_id becomes that agent's single org, and agent_id becomes their id.
                if (!TextUtils.isEmpty(search.getText().toString().trim()) && searchedAgent != null) {
                    mSearchParam.org_id = new ArrayList<>();
                    mSearchParam.org_id.add(searchedAgent.org_id);
                    mSearchParam.agent_id = "" + searchedAgent.id;
                }
                // Only the visible tab reloads now. The others pick up the new filter when
                // selected, because onPageSelected refreshes them.
                if (viewpager.getCurrentItem() == 0) {
                    swipeRefreshLayout1.refresh();
                } else if (viewpager.getCurrentItem() == 1) {
                    swipeRefreshLayout2.refresh();
                } else if (viewpager.getCurrentItem() == 2) {
                    swipeRefreshLayout3.refresh();
                }
                break;
            case R.id.txt_reset:
                resetSearch();
                break;
            case R.id.view_blank:
                if (null != mSearchWindow && mSearchWindow.isShowing())
                    mSearchWindow.dismiss();
                break;
            // Does nothing until permissions are loaded. The department picker receives a copy of
            // the permitted org ids, and its result comes back as request code 2.
            case R.id.org://部门
                if (null != attendancePermission) {
                    Intent intent1 = new Intent(getContext(), DepartmentActivity.class);
                    ArrayList<String> org_ids = new ArrayList<>();
                    org_ids.addAll(attendancePermission.list.view_org.org_ids);
                    intent1.putStringArrayListExtra("org_id", org_ids);
                    startActivityForResult(intent1, 2);
                }
                break;
            // Opens the agent picker limited to orgIdForAgent, which may already be narrowed by a
            // department pick. The result comes back as request code 3.
            case R.id.agent://经纪人
                if (null != attendancePermission) {
                    Intent intent = new Intent(getContext(), DepartmentAgentActivity.class);
                    ArrayList<String> org_ids2 = new ArrayList<>();
                    org_ids2.addAll(orgIdForAgent);
                    intent.putStringArrayListExtra("org_id", org_ids2);
                    startActivityForResult(intent, 3);
                }
                break;
            case R.id.cancle: //清空输入框
                // Clearing the text also runs the watcher's empty branch, which clears
                // searchedAgent.
                agentListview.setVisibility(View.GONE);
                optionView.setVisibility(View.VISIBLE);
                search.setText(null);
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
            default:
                break;
        }
    }

    /**
     * 请求待办事项
     */
    private void getTodoMatter(int page) {
        // Pending matters: not limited to the user (if_me false), with the pending transact value.
        // These fields are shared, so each loader sets them again before its own request.
        mSearchParam.if_me = false;
        mSearchParam.transact = "待办";

        // When all five permission flags are false, no request is sent and the tab just shows its
        // empty image. Any single true flag, such as view_agent alone, lets the request go out.
        if (!attendancePermission.list.agent_position && !attendancePermission.list.view_department
                && !attendancePermission.list.view_agent && !attendancePermission.list.select_department && !attendancePermission.list.select_agent) {
            swipeRefreshLayout1.refreshFinish();
            empty1.setVisibility(View.VISIBLE);
            toDoListview.setVisibility(View.GONE);
            swipeRefreshLayout1.setRefreshView(empty1);
            return;
        }

        attendanceRequest.getMatter(page, mSearchParam, GetMatterListResult.class, new OkHttpCallback<GetMatterListResult>() {

            @Override
            public void onResponse(HttpResponse<GetMatterListResult> httpResponse) {

                // The spinner is stopped before any check, so it ends on every path of the
                // response.
                swipeRefreshLayout1.refreshFinish();
                // Stops here when OkHttpUtil.checkCode rejects the result's code, before
                // pagination is read.
                if (!OkHttpUtil.checkCode(httpResponse.result, getContext())) {
                    return;
                }
                if (httpResponse.response.code() == 200) {
                    // Stops here if the host activity is finishing, so no views of a closing
                    // screen are touched.
                    if (getActivity().isFinishing()) {
                        return;
                    }
                    toDoCurrentPage = httpResponse.result.meta.pagination.currentPage;
                    toDoTotalPage = httpResponse.result.meta.pagination.totalPages;
                    LogUtil.d("dev_user", "toDoCurrentPage: " + toDoCurrentPage + "  toDoTotalPage: " + toDoTotalPage);
                    // Page 1 replaces the list, as on a pull-to-refresh; higher pages append.
                    // Example: pages 1 then 2 of 10 rows each give 20 rows, and a later page 1
                    // goes back to 10.
                    if (toDoCurrentPage == 1) {
                        todoList.clear();
                    }

                    todoList.addAll(httpResponse.result.data);
                    // The adapter is built on the first successful load and reused after that.
                    if (toDoMatterAdapter == null) {
                        toDoMatterAdapter = new ToDoMatterAdapter(getContext(), todoList);
                        toDoListview.setAdapter(toDoMatterAdapter);
                    } else {
                        toDoMatterAdapter.notifyDataSetChanged();
                    }

                    // Whichever of the list or the empty image is visible also becomes the refresh
                    // layout's tracked view, so pulling still works on an empty tab.
                    if (todoList.size() == 0) {
                        empty1.setVisibility(View.VISIBLE);
                        toDoListview.setVisibility(View.GONE);
                        swipeRefreshLayout1.setRefreshView(empty1);
                    } else {
                        empty1.setVisibility(View.GONE);
                        toDoListview.setVisibility(View.VISIBLE);
                        swipeRefreshLayout1.setRefreshView(toDoListview);
                    }

                } else {
                    // A non-200 reply removes the loading footer and shows the generic network
                    // error.
                    toDoListview.removefooterView();
                    AlertToast(getStringFragment(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout1.refreshFinish();
                toDoListview.removefooterView();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getStringFragment(R.string.network_error));
            }
        });
    }

    /**
     * 请求已办事项
     */
    private void getDoneMatter(int page) {
        // Handled matters: same scope as the pending tab, but with the handled transact value.
        mSearchParam.if_me = false;
        mSearchParam.transact = "已办";

        if (!attendancePermission.list.agent_position && !attendancePermission.list.view_department
                && !attendancePermission.list.view_agent && !attendancePermission.list.select_department && !attendancePermission.list.select_agent) {
            swipeRefreshLayout2.refreshFinish();
            empty2.setVisibility(View.VISIBLE);
            doneListView.setVisibility(View.GONE);
            swipeRefreshLayout2.setRefreshView(empty2);
            return;
        }

        attendanceRequest.getMatter(page, mSearchParam, GetMatterListResult.class, new OkHttpCallback<GetMatterListResult>() {

            @Override
            public void onResponse(HttpResponse<GetMatterListResult> httpResponse) {

                swipeRefreshLayout2.refreshFinish();
                if (!OkHttpUtil.checkCode(httpResponse.result, getContext())) {
                    return;
                }
                if (httpResponse.response.code() == 200) {

                    doneCurrentPage = httpResponse.result.meta.pagination.currentPage;
                    doneTotalPage = httpResponse.result.meta.pagination.totalPages;
                    LogUtil.d("dev_user", "doneCurrentPage: " + doneCurrentPage + "  doneTotalPage: " + doneTotalPage);
                    if (doneCurrentPage == 1) {
                        doneList.clear();
                    }
                    doneList.addAll(httpResponse.result.data);

                    if (doneMatterAdapter == null) {
                        doneMatterAdapter = new ToDoMatterAdapter(getContext(), doneList);
                        doneListView.setAdapter(doneMatterAdapter);
                    } else {
                        doneMatterAdapter.notifyDataSetChanged();
                    }

                    if (doneList.size() == 0) {
                        empty2.setVisibility(View.VISIBLE);
                        doneListView.setVisibility(View.GONE);
                        swipeRefreshLayout2.setRefreshView(empty2);
                    } else {
                        doneListView.setVisibility(View.VISIBLE);
                        empty2.setVisibility(View.GONE);
                        swipeRefreshLayout2.setRefreshView(doneListView);
                    }

                } else {
                    doneListView.removefooterView();
                    AlertToast(getStringFragment(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout2.refreshFinish();
                doneListView.removefooterView();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getStringFragment(R.string.network_error));
            }
        });
    }

    /**
     * 请求我的事项
     */
    private void getMyMatter(int page) {
        // The user's own matters: if_me is true and transact is empty, so the pending/handled
        // split does not apply.
        mSearchParam.if_me = true;
        mSearchParam.transact = "";
        if (!attendancePermission.list.agent_position && !attendancePermission.list.view_department
                && !attendancePermission.list.view_agent && !attendancePermission.list.select_department && !attendancePermission.list.select_agent) {
            swipeRefreshLayout3.refreshFinish();
            empty3.setVisibility(View.VISIBLE);
            myListView.setVisibility(View.GONE);
            swipeRefreshLayout3.setRefreshView(empty3);
            return;
        }

        attendanceRequest.getMatter(page, mSearchParam, GetMatterListResult.class, new OkHttpCallback<GetMatterListResult>() {

            @Override
            public void onResponse(HttpResponse<GetMatterListResult> httpResponse) {

                swipeRefreshLayout3.refreshFinish();
                if (!OkHttpUtil.checkCode(httpResponse.result, getContext())) {
                    return;
                }
                if (httpResponse.response.code() == 200) {

                    myCurrentPage = httpResponse.result.meta.pagination.currentPage;
                    myTotalPage = httpResponse.result.meta.pagination.totalPages;
                    LogUtil.d("dev_user", "myCurrentPage: " + myCurrentPage + "  myTotalPage: " + myTotalPage);
                    if (myCurrentPage == 1) {
                        myList.clear();
                    }
                    myList.addAll(httpResponse.result.data);

                    if (myMatterAdapter == null) {
                        myMatterAdapter = new ToDoMatterAdapter(getContext(), myList);
                        myListView.setAdapter(myMatterAdapter);
                    } else {
                        myMatterAdapter.notifyDataSetChanged();
                    }

                    if (myList.size() == 0) {
                        empty3.setVisibility(View.VISIBLE);
                        myListView.setVisibility(View.GONE);
                        swipeRefreshLayout3.setRefreshView(empty3);
                    } else {
                        myListView.setVisibility(View.VISIBLE);
                        empty3.setVisibility(View.GONE);
                        swipeRefreshLayout3.setRefreshView(myListView);
                    }

                } else {
                    myListView.removefooterView();
                    AlertToast(getStringFragment(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout3.refreshFinish();
                myListView.removefooterView();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getStringFragment(R.string.network_error));
            }
        });
    }

    /**
     * 获取待办数量
     */
    private void getTodoMatterNumber() {
        // The pending count comes back in the schedule field of the user-avatar response. Failures
        // are ignored and the label stays as it was.
        mCommonRequest.getUserAvatar(UserAvatar.class, new OkHttpCallback<UserAvatar>() {

            @Override
            public void onResponse(HttpResponse<UserAvatar> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    int schedule = httpResponse.result.schedule;
                    // A count of 0 shows the plain label; for example, 5 shows the label with
                    // "(5)" after it.
                    if (schedule != 0) {
                        rb_todo.setText("待办(" + schedule + ")");
                    } else {
                        rb_todo.setText("待办");
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * 初始化筛选面板
     */
    private void initSearchWindow() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.todolist_search_layout, null);
        // Local array that gets the title bar's window coordinates; index 1 is its top y.
        int location[] = new int[2];
        mTitleView.getLocationInWindow(location);
        // Panel height is the screen height minus the status bar, minus 50dp, minus 1px. Example:
        // 1920 − 72 − 150 (50dp at 3x density) − 1 = 1697 px.
        int height = ScreenUtils.getScreenHeight(getContext()) - ScreenUtils.getStatusBarHeight(getContext())
                - DisplayUtil.dip2px(getContext(), 50) - 1;

        // Focusable, so the search EditText inside the popup can take keyboard input.
        mSearchWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        TextView confirmView = (TextView) contentView.findViewById(R.id.txt_confirm);
        TextView resetView = (TextView) contentView.findViewById(R.id.txt_reset);
        View blankView = contentView.findViewById(R.id.view_blank);
        confirmView.setOnClickListener(this);
        resetView.setOnClickListener(this);
        blankView.setOnClickListener(this);

        mAgentView = (TextView) contentView.findViewById(R.id.txt_agent);
        mGroupView = (TextView) contentView.findViewById(R.id.txt_group);
        mStoreView = (TextView) contentView.findViewById(R.id.txt_store);
        mSubAreaView = (TextView) contentView.findViewById(R.id.txt_sub_area);
        mStartDateView = (TextView) contentView.findViewById(R.id.txt_date_start);
        mEndDateView = (TextView) contentView.findViewById(R.id.txt_date_end);
        mTrackTypeGrid = (GridView) contentView.findViewById(R.id.gv_track_type);
        mTrackStatusGrid = (GridView) contentView.findViewById(R.id.gv_track_status);
        mOrgTxt = (TextView) contentView.findViewById(R.id.org);
        mAgentTxt = (TextView) contentView.findViewById(R.id.agent);
        space = (TextView) contentView.findViewById(R.id.space);
        layout_department = (LinearLayout) contentView.findViewById(R.id.layout_department);
        optionView = (LinearLayout) contentView.findViewById(R.id.layout_option);
        agentListview = (MyPullUpListView) contentView.findViewById(R.id.agentListview);
        // Agent result list height is the panel height minus 1.75 times the title's top y.
        // Example: with height 1697 and y 72, 1697 − 126 = 1571 px.
        int agentListviewHigh = (int) (height - location[1] * 1.75);
        ViewGroup.LayoutParams lp = agentListview.getLayoutParams();
        lp.height = agentListviewHigh;
        agentListview.setLayoutParams(lp);
        search = (EditText) contentView.findViewById(R.id.search);
        cancle = (TextView) contentView.findViewById(R.id.cancle);
        cancle.setOnClickListener(this);
        // Each edit with non-blank text looks up agents from page 1. Blank text drops the picked
        // agent and shows the option area again.
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() > 0) {
                    searchAgent(s.toString().trim(), 1);
                } else {
                    searchedAgent = null;
                    agentListview.setVisibility(View.GONE);
                    optionView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Shows the range that initSearchParam has already set.
        mStartDateView.setText(mSearchParam.start_at);
        mEndDateView.setText(mSearchParam.end_at);

        mStartDateView.setOnClickListener(this);
        mEndDateView.setOnClickListener(this);
        mAgentView.setOnClickListener(this);
        mGroupView.setOnClickListener(this);
        mStoreView.setOnClickListener(this);
        mSubAreaView.setOnClickListener(this);
        mTrackTypeGrid.setOnItemClickListener(this);
        mTrackStatusGrid.setOnItemClickListener(this);
        mOrgTxt.setOnClickListener(this);
        mAgentTxt.setOnClickListener(this);
        agentListview.setOnItemClickListener(this);
        // Pages agent results for the same trimmed text, following the same current/total rule as
        // the matter lists.
        agentListview.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                if (agentCurrentPage >= agentTotalPage) {
                    agentListview.setFinishFooter();
                } else {
                    agentListview.setResetFooter();
                    searchAgent(search.getText().toString().trim(), agentCurrentPage + 1);
                }
            }
        });
        mSearchWindow.setAnimationStyle(R.style.AnimationPop);
        // A background drawable is set because, on older platform versions, a PopupWindow without
        // one does not dismiss on outside touches or the back key.
        mSearchWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Builds the panel on demand if it was not made in init. ADJUST_NOTHING stops the keyboard
     * from resizing the panel, and the panel drops down below the title bar.
     */
    public void showSearchWindow() {
        if (mSearchWindow == null)
            initSearchWindow();
        mSearchWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        mSearchWindow.showAsDropDown(mTitleView);
    }

    private void resetSearch() {//重置
        // Clearing the box fires the watcher, which also clears searchedAgent.
        search.setText(null);
        mOrgTxt.setText(null);
        mAgentTxt.setText(null);
        // Restores the same default scope GetOrgPermission set up. Skipped when permissions or
        // user info are missing, in which case the org and agent filters stay as they were.
        if (null != attendancePermission && null != userInfo) {
            if (attendancePermission.list.agent_position) {
                mSearchParam.agent_id = "" + userInfo.getId();
                mSearchParam.org_id = null;
            } else {
                mSearchParam.org_id = defaultOrgId;
                mSearchParam.agent_id = null;
            }
            orgIdForAgent = defaultOrgId;
            mOrgTxt.setText(null);
            mAgentTxt.setText(null);
        }
        // Dates go back to the first of this month through today, and the views are updated to
        // match.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        mSearchParam.start_at = new CalendarUtil().getFirstDayOfMonth();
        mSearchParam.end_at = today;
        mStartDateView.setText(mSearchParam.start_at);
        mEndDateView.setText(mSearchParam.end_at);
        // Type and status filters are cleared, and both grids go back to position 0, the "all"
        // entry.
        mSearchParam.setting_name = null;
        if (null != mTraceTypeAdapter)
            mTraceTypeAdapter.updateStatusUI(0);
        mSearchParam.status = null;
        if (null != mTraceStatusAdapter)
            mTraceStatusAdapter.updateStatusUI(0);
        AlertToast("已重置条件");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.gv_track_type:
                // The adapter records the tapped position first, so getSelectedObject returns the
                // new choice. Its alias becomes setting_name, or null when nothing is selected.
                mTraceTypeAdapter.updateUI(position);
                BaseObject type = mTraceTypeAdapter.getSelectedObject();
                if (type != null)
                    mSearchParam.setting_name = type.alias;
                else
                    mSearchParam.setting_name = null;
                break;
            case R.id.gv_track_status:
                mTraceStatusAdapter.updateUI(position);
                BaseObject status = mTraceStatusAdapter.getSelectedObject();
                if (status != null)
                    mSearchParam.status = status.alias;
                else
                    mSearchParam.status = null;
                break;
            case R.id.agentListview:
                // clickAgent is set before the name is written into the box, so the watcher's
                // searchAgent call returns without a new lookup and keeps this selection.
                searchedAgent = agentPickerAdapter.getItem(position);
                clickAgent = true;
                search.setText(searchedAgent.name);
                // Puts the cursor after the filled-in name.
                search.setSelection(search.getText().toString().length());
                agentListview.setVisibility(View.GONE);
                optionView.setVisibility(View.VISIBLE);
                // The other org and agent labels are cleared because the picked agent replaces
                // those filters when the panel is confirmed.
                mAgentView.setText(null);
                mGroupView.setText(null);
                mStoreView.setText(null);
                mSubAreaView.setText(null);
                mOrgTxt.setText(null);
                mAgentTxt.setText(null);

                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                break;
            default:
                break;
        }
    }

    /**
     * 获取筛选条件选项
     */
    public void getOptions() {
        // Defaults to true, so options come from the network unless the flag was stored as false.
        boolean updateOptions = PreferenceUtils.readBoolConfig("if_change_config", getContext(), true);
        if (!updateOptions)
            mCommonOptions = PreferenceUtils.readObjectConfig("common_option", getContext(), CommonOptions.class);
        // Reached when nothing was cached or a fetch is needed. The result is written back to
        // preferences before the grids are built.
        if (mCommonOptions == null) {
            ((BaseActivity) getActivity()).showProgressDialog();
            String token = PreferenceUtils.readStrConfig("token", getContext(), "");
            mCommonRequest.getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {

                @Override
                public void onResponse(HttpResponse<CommonOptions> httpResponse) {
                    ((BaseActivity) getActivity()).hideProgressDialog();
                    if (httpResponse.response.code() == 200) {
                        PreferenceUtils.writeObjectConfig("common_option", httpResponse.result, getContext());
                        mCommonOptions = httpResponse.result;
                        showOptions();
                    } else {
                        AlertToast(getStringFragment(R.string.network_error));
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    ((BaseActivity) getActivity()).hideProgressDialog();
                    AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getStringFragment(R.string.network_error));
                }
            });
        } else {
            showOptions();
        }
    }

    /**
     * 获取审批类型
     */
    private void getApproveType(Boolean ifShowOptions) {
        // The progress dialog is shown only when the fetch was started to display options, not for
        // the silent load at start-up.
        if (ifShowOptions) {
            ((BaseActivity) getActivity()).showProgressDialog();
        }
        // The flag passed to the request is true only when the stored location is exactly
        // "lianzhong".
        boolean isLianZhong = false;
        if ("lianzhong".equals(location)) {
            isLianZhong = true;
        }
        mCommonRequest.getAprove1(isLianZhong, "其他", ApproveType.class, new OkHttpCallback<ApproveType>() {
            @Override
            public void onResponse(HttpResponse<ApproveType> httpResponse) {
                if (ifShowOptions) {
                    ((BaseActivity) getActivity()).hideProgressDialog();
                }
                // A missing result ends the callback early, without touching the cached types.
                if (httpResponse == null || httpResponse.result == null)
                    return;
                if (httpResponse.response.code() == 200) {
                    approveType = httpResponse.result.data;
                    // When called from showOptions, run it again now that types exist so the type
                    // grid gets its entries.
                    if (ifShowOptions) {
                        showOptions();
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                if (ifShowOptions) {
                    ((BaseActivity) getActivity()).hideProgressDialog();
                }
            }
        });
    }

    /**
     * 显示经纪人、门店、小组、片区筛选数据
     *
     * @param v
     */
    private void showOrg(final View v) {
        // Single-choice mode. The option list and title depend on which text view was tapped; any
        // other id leaves the dialog's data unchanged.
        if (null == v)
            return;
        mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
        switch (v.getId()) {
            case R.id.txt_store: {
                mSelectorDialog.setTitle("门店");
                mSelectorDialog.setOptionData(mStores, v);
                break;
            }
            case R.id.txt_group: {
                mSelectorDialog.setTitle("小组");
                mSelectorDialog.setOptionData(mStoreGroups, v);
                break;
            }
            case R.id.txt_agent: {
                mSelectorDialog.setTitle("经纪人");
                mSelectorDialog.setOptionData(mAgents, v);
                break;
            }
            case R.id.txt_sub_area: {
                mSelectorDialog.setTitle("片区");
                mSelectorDialog.setOptionData(mSubAreas, v);
                break;
            }
        }
    }

    /**
     * 显示审批类型、状态筛选选项
     */
    private void showOptions() {
        // Filled only once, while the list is still empty. Example: statuses ["a","b"] give three
        // entries: all, a, b.
        if (mCommonOptions.options.approve_status != null && mTraceStatus.size() == 0) {
            mTraceStatus.add(new BaseObject(0, "全部", null));
            for (String status : mCommonOptions.options.approve_status) {
                mTraceStatus.add(new BaseObject(0, status, status));
            }
        }
        // If the types are not loaded yet, nothing is added. getApproveType(true) fetches them and
        // calls this method again from its callback.
        if (mTraceTypes.size() == 0) {
            if (null != approveType) {
                mTraceTypes.add(new BaseObject(0, "全部", null));
                for (ApproveType.Data data : approveType) {
                    mTraceTypes.add(new BaseObject(0, data.name, data.id));
                }
            } else {
                getApproveType(true);
            }
        }
        // Each grid adapter is made once and starts with position 0, the "all" entry, selected.
        if (mTraceTypeAdapter == null) {
            mTraceTypeAdapter = new ObjectSingleListAdapter(getContext(), mTraceTypes);
            mTrackTypeGrid.setAdapter(mTraceTypeAdapter);
            mTraceTypeAdapter.updateStatusUI(0);
        }
        if (mTraceStatusAdapter == null) {
            mTraceStatusAdapter = new ObjectSingleListAdapter(getContext(), mTraceStatus);
            mTrackStatusGrid.setAdapter(mTraceStatusAdapter);
            mTraceStatusAdapter.updateStatusUI(0);
        }
    }

    private void searchAgent(String s, int page) {
        // Absorbs the single call caused by filling in a picked agent's name, then resets the flag
        // so later typing searches again.
        if (clickAgent) {
            clickAgent = false;
            return;
        }
        searchedAgent = null;
        agentparams.name = s;
        mOrganizationRequest.getAgentsList(page, agentparams, GetAgentsResult.class, new OkHttpCallback<GetAgentsResult>() {
            @Override
            public void onResponse(HttpResponse<GetAgentsResult> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    // If the box was emptied while the request was pending, the response is
                    // dropped so the results list does not cover the option area again.
                    if (search.getText().toString().trim().length() == 0)
                        return;
                    agentListview.setVisibility(View.VISIBLE);
                    optionView.setVisibility(View.GONE);
                    agentCurrentPage = httpResponse.result.meta.pagination.currentPage;
                    agentTotalPage = httpResponse.result.meta.pagination.totalPages;
                    LogUtil.d("dev_user", "agentCurrentPage: " + agentCurrentPage + "  agentTotalPage: " + agentTotalPage);
                    // Page 1 starts a fresh result list, and later pages append to it.
                    if (agentCurrentPage == 1) {
                        agentList.clear();
                    }
                    agentList.addAll(httpResponse.result.agents);
                    if (null == agentPickerAdapter) {
                        agentPickerAdapter = new AgentPickerAdapter(getContext(), agentList);
                        agentListview.setAdapter(agentPickerAdapter);
                    } else {
                        agentPickerAdapter.notifyDataSetChanged();
                    }
                } else {
                    agentListview.removefooterView();
                    AlertToast(getStringFragment(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getStringFragment(R.string.network_error));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Department picked: the filter becomes that single org, later agent picks are limited
            // to it, and any agent filter or typed agent is cleared.
            case 2:
                if (data == null) return;
                mSearchParam.org_id = new ArrayList<>();
                mSearchParam.org_id.add(data.getStringExtra("org_id"));
                orgIdForAgent = mSearchParam.org_id;
                mSearchParam.agent_id = null;
                mOrgTxt.setText(data.getStringExtra("org_name"));
                mAgentTxt.setText(null);
                search.setText(null);
                searchedAgent = null;
                break;
            // Agent picked: the filter uses only agent_id, with org_id cleared, and both labels
            // show the returned org and agent names.
            case 3:
                if (null == data) return;
                mSearchParam.org_id = null;
                mSearchParam.agent_id = data.getStringExtra("id");
                mOrgTxt.setText(data.getStringExtra("org_name"));
                mAgentTxt.setText(data.getStringExtra("name"));
                search.setText(null);
                break;
            // Coming back from the detail screen with result code 1 reloads the visible tab.
            case 1:
                if (resultCode == 1) {
                    if (viewpager.getCurrentItem() == 0) {
                        swipeRefreshLayout1.refresh();
                    } else if (viewpager.getCurrentItem() == 1) {
                        swipeRefreshLayout2.refresh();
                    } else if (viewpager.getCurrentItem() == 2) {
                        swipeRefreshLayout3.refresh();
                    }
                }
                break;

        }
    }

    /**
     * 显示时间选择对话框
     *
     * @param v
     */
    private void showTimePicker(final View v) {
        // The selectable range runs from 70 years before now to 10 years after, and the dialog
        // opens on the current time.
        Calendar cMin = Calendar.getInstance();
        cMin.add(Calendar.YEAR, -70);
        Calendar cMax = Calendar.getInstance();
        cMax.add(Calendar.YEAR, 10);
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        String time = "";
                        // The tapped view decides which end of the range is set. Both are stored
                        // as yyyy-MM-dd, and the tapped view shows the same text.
                        switch (v.getId()) {
                            case R.id.txt_date_start:
                                time = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                mSearchParam.start_at = time;
                                break;
                            case R.id.txt_date_end:
                                time = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                mSearchParam.end_at = time;
                                break;
                        }
                        ((TextView) v).setText(time);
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
                .setWheelItemTextSize(16).build();
        // Shown through the activity's support fragment manager under the tag "mDialogAll".
        mDialogAll.show(getActivity().getSupportFragmentManager(), "mDialogAll");
    }

}
