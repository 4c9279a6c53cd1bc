/*
 * Shows three pull-to-refresh lists of approval matters in a ViewPager: to-do, done, and items the
 * user started. The pager and a RadioGroup keep each other in step, and a popup form narrows the
 * lists. Every list request reads the one shared mSearchParam, so dates, type, status, org and
 * agent chosen in the popup apply to whichever page refreshes next. While isFirst holds, a refresh
 * fetches the organization permission instead of a list, and that reply loads page 1 of all three
 * lists. Later refreshes call the list loaders directly. Scrolling to the bottom appends pages
 * until the reply's current page reaches its total pages.
 */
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.activity.DepartmentActivity;
import com.taltatix.xifang.activity.DepartmentAgentActivity;
import com.taltatix.xifang.activity.NewAttendanceDetailsActivity;
import com.taltatix.xifang.adapter.AgentPickerAdapter;
import com.taltatix.xifang.adapter.BasePagerAdapter;
import com.taltatix.xifang.adapter.ObjectSingleListAdapter;
import com.taltatix.xifang.adapter.ToOtherAdapter1;
import com.taltatix.xifang.entity.Agent;
import com.taltatix.xifang.entity.AgentParams;
import com.taltatix.xifang.entity.ApproveType;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.GetAgentsResult;
import com.taltatix.xifang.entity.GetMatterListResult1;
import com.taltatix.xifang.entity.GetOrgPermissionResult;
import com.taltatix.xifang.entity.Matter1;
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
 * Implements both listener interfaces so that one onClick and one onItemClick handle, by view id,
 * the title bar icons, the popup's buttons and labels, the two option grids and the agent search
 * list.
 */
public class ToOtherFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    @ViewInject(R.id.viewpager)
    private ViewPager viewpager;
    @ViewInject(R.id.radioGroup)
    private RadioGroup radioGroup;
    @ViewInject(R.id.back)
    ImageView back;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.message)
    ImageView message;
    @ViewInject(R.id.layout_title)
    private View mTitleView;
    @ViewInject(R.id.rb_my)
    private RadioButton rb_my;
    @ViewInject(R.id.rb_done)
    private RadioButton rb_done;
    @ViewInject(R.id.rb_todo)
    private RadioButton rb_todo;

    /**
     * Popup holding the filter form. initSearchWindow builds it, and the form's views (mOrgTxt,
     * mAgentTxt, search, agentListview and the grids) exist only after that call.
     */
    private PopupWindow mSearchWindow;
    TextView mSuperAreaView;
    TextView mSubAreaView;
    TextView space;
    TextView mGroupView;
    TextView mStoreView;
    TextView mAgentView;
    private ImageView empty1;
    private ImageView empty2;
    private ImageView empty3;
    TextView mStartDateView;
    TextView mEndDateView;
    TextView mOrgTxt;
    TextView mAgentTxt;
    GridView mTrackTypeGrid;
    GridView mTrackStatusGrid;
    /**
     * Created lazily by showOptions once option data is ready, which is why resetSearch checks
     * them for null before resetting their selection.
     */
    private ObjectSingleListAdapter mTraceTypeAdapter;
    private ObjectSingleListAdapter mTraceStatusAdapter;
    MyPullUpListView agentListview;
    LinearLayout optionView;
    private int mRole;
    EditText search;
    TextView cancle;
    LinearLayout layout_department;
    private AttendanceRequest attendanceRequest;
    private CommonRequest mCommonRequest;
    private CommonOptions mCommonOptions;
    /**
     * Agent picked from the name-search results. It is cleared when the search text empties, when
     * a new search starts or when an org is picked, and onClick copies it into mSearchParam only
     * on confirm with nonempty text.
     */
    private Agent searchedAgent;
    private OrganizationRequest mOrganizationRequest;
    private UserInfo userInfo;
    /**
     * Per-list paging state copied from each reply's meta.pagination. Load-more compares current
     * with total: current 2 of total 3 fetches page 3, and 3 of 3 shows the finish footer. Before
     * any reply both are 0, and 0 >= 0 also gives the finish footer.
     */
    private int myCurrentPage;
    private int myTotalPage;
    private int doneCurrentPage;
    private int doneTotalPage;
    private int toDoCurrentPage;
    private int toDoTotalPage;
    private List<Agent> mAgents;
    private AgentPickerAdapter agentPickerAdapter;
    private List<Store> mStores;
    private List<StoreGroup> mStoreGroups;
    private List<SuperArea> mSuperAreas;
    private List<SubArea> mSubAreas;
    /**
     * Paging state of the agent name search, used the same way by the agent list's load-more
     * callback.
     */
    int agentCurrentPage;
    int agentTotalPage;
    /**
     * Single filter object shared by all three loaders. Each loader overwrites if_me, transact and
     * tab before sending, so those fields hold whatever the last loader set, while the filter
     * fields carry over between lists.
     */
    private TodoSearchParam mSearchParam = new TodoSearchParam();
    /**
     * Backing lists of the type and status grids, each filled once by showOptions. Index 0 is a
     * catch-all entry whose alias is null.
     */
    private List<BaseObject> mTraceTypes = new ArrayList<>();
    private List<BaseObject> mTraceStatus = new ArrayList<>();
    private List<View> mPagerViews = new ArrayList<>();
    private ValuePairSelectorDialog mSelectorDialog;
    /**
     * Only its name is set, by searchAgent, before each agent search request.
     */
    private AgentParams agentparams = new AgentParams();//申请人请求实体
    private String location;
    /**
     * Filled by getApproveType. While it is null, showOptions requests it again with a progress
     * dialog.
     */
    private List<ApproveType.Data> approveType;
    /**
     * The three list instances are passed to their adapters and kept: a page-1 reply clears them,
     * later pages append, and notifyDataSetChanged shows the change.
     */
    private List<Matter1> todoList = new ArrayList<>();//待办列表
    private List<Matter1> doneList = new ArrayList<>();//已办列表
    private List<Matter1> myList = new ArrayList<>();//我发起的列表
    private List<Agent> agentList = new ArrayList<>();
    /**
     * Set when an agent row is picked. The search.setText that follows fires afterTextChanged, and
     * this flag makes that searchAgent call return at once instead of searching for the picked
     * name.
     */
    private boolean clickAgent = false;
    /**
     * Org ids handed to DepartmentAgentActivity. onActivityResult assigns it the same list
     * instance as mSearchParam.org_id, and resetSearch assigns defaultOrgId.
     */
    private List<String> orgIdForAgent = new ArrayList<>();

    /**
     * Org id list that resetSearch falls back to for orgIdForAgent and, in one branch, for
     * mSearchParam.org_id.
     */
    private List<String> defaultOrgId = new ArrayList<>();
    /**
     * Guards against duplicate permission requests. onActivityCreated refreshes all three pages,
     * so without it each of the three first refreshes would send the same request.
     */
    boolean isRequest = false;
    /**
     * Stays true until a permission reply arrives. While it is true, a
     * refresh loads no list itself.
     */
    boolean isFirst = true;
    //考勤模块部分
    private OrgPermission.AttendancePermission attendancePermission;

    /**
     * One refresh layout, list view and adapter per page: index 0 to-do, 1 done, 2 my. These match
     * the ViewPager positions and the three radio buttons.
     */
    private PullToRefreshLayout swipeRefreshLayout1;
    private PullToRefreshLayout swipeRefreshLayout2;
    private PullToRefreshLayout swipeRefreshLayout3;
    private MyPullUpListView toDoListview;//待办事宜
    private MyPullUpListView doneListView;//归档事宜
    private MyPullUpListView myListView;//我发起的事宜
    private ToOtherAdapter1 toDoMatterAdapter;
    private ToOtherAdapter1 doneMatterAdapter;
    private ToOtherAdapter1 myMatterAdapter;

    /**
     * Sets no arguments, so init's "from" checks leave the pager on the first page.
     */
    public static ToOtherFragment newInstance() {
        return new ToOtherFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_todomatter, container, false);
        // Binds every @ViewInject field against the inflated layout before any later setup code
        // reads them.
        x.view().inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetches approval types with no dialog and without calling showOptions, so the type grid
        // can be filled later when the popup opens.
        getApproveType(false);
        getTodoMatterNumber();
        // Each refresh is posted to the UI message queue rather than run inside this callback. The
        // first one to run sends the permission request, and the isRequest guard stops the other
        // two from repeating it.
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
        // Uses the injected title, viewpager and radio buttons, so init must run after
        // onCreateView's injection.
        title.setText("审批");
        // location is later compared with a fixed value in getApproveType to choose the request's
        // first argument.
        location = PreferenceUtils.readStrConfig("location", getContext());
        userInfo = PreferenceUtils.readObjectConfig("user_info", getContext(), UserInfo.class);
        // initSearchParam has to run before initSearchWindow, because the popup copies start_at
        // and end_at into its date labels when it is built.
        initViewpager();//初始化主框架
        initSearchParam();
        initSearchWindow();//初始化搜索框
        // The request helpers are created here, before onActivityCreated calls getApproveType and
        // getTodoMatterNumber on them.
        mOrganizationRequest = new OrganizationRequest(getContext());
        mCommonRequest = new CommonRequest(getContext());
        attendanceRequest = new AttendanceRequest(getContext());
        mSelectorDialog = new ValuePairSelectorDialog(getContext());
        // A "from" argument of 3 opens the third page (index 2) and 2 opens the second (index 1).
        // Any other value, or no arguments, keeps the first page.
        if (getArguments() != null) {
            int whichPager = getArguments().getInt("from", 0);
            if (whichPager == 3) {
                rb_my.setChecked(true);
                viewpager.setCurrentItem(2, true);
            }
        }
        if (getArguments() != null) {
            int whichPager = getArguments().getInt("from", 0);
            if (whichPager == 2) {
                rb_done.setChecked(true);
                viewpager.setCurrentItem(1, true);
            }
        }
    }

    //获取权限标识
    private void GetOrgPermission() {
        // Only the first call passes, or the next one after a failed call. Callers set isRequest
        // only after calling, which is after this check has already been passed.
        if (isRequest) {
            return;
        }
        // Lists load only on a 200 reply whose result and orgPermission are both non-null. Any
        // other reply leaves isFirst true.
        new SettingNetRequest(getContext()).getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
            @Override
            public void onResponse(HttpResponse<GetOrgPermissionResult> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result != null) {
                        if (httpResponse.result.orgPermission != null) {
                            if (httpResponse.result.orgPermission.attendance_apply_permission != null) {
                                // isFirst is cleared here, or below when the reply has no
                                // attendance_apply_permission. A failure leaves it true.
                                isFirst = false;
                                //考勤模块
                                attendancePermission = httpResponse.result.orgPermission.attendance_apply_permission;
                                // When present, view_org prefills the popup's org label. If
                                // if_agent is set, it also fills the agent label with the user's
                                // name; otherwise the agent label is cleared.
                                if (attendancePermission.list.view_org != null) {
                                    mOrgTxt.setText(attendancePermission.list.view_org.org_name);
                                    mAgentTxt.setText(attendancePermission.list.view_org.if_agent ? userInfo.getName() : null);
                                }
                                // Page 1 of each list replaces whatever rows it held. Each loader
                                // sets its own tab fields on mSearchParam just before its request.
                                getTodoMatter(1);
                                getDoneMatter(1);
                                getMyMatter(1);

                            } else {
                                // Without attendance_apply_permission the lists still load.
                                isFirst = false;
                                getTodoMatter(1);
                                getDoneMatter(1);
                                getMyMatter(1);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Clearing isRequest lets the next pull retry the permission request. All three
                // spinners stop because any page's refresh may have started this request.
                isRequest = false;
                swipeRefreshLayout1.refreshFinish();
                swipeRefreshLayout2.refreshFinish();
                swipeRefreshLayout3.refreshFinish();
                // Shows the exception's message only when it equals the fixed offline text,
                // otherwise the generic network_error string. The other failure handlers below use
                // the same choice.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getStringFragment(R.string.network_error));
            }
        });
    }

    /**
     * 初始化主框架
     */
    private void initViewpager() {
        // Inflates three copies of one layout, one per page. The same ids therefore yield a
        // separate list, refresh layout and empty image for each page.
        View todo = LayoutInflater.from(getContext()).inflate(R.layout.activity_daiban, null);
        View done = LayoutInflater.from(getContext()).inflate(R.layout.activity_daiban, null);
        View my = LayoutInflater.from(getContext()).inflate(R.layout.activity_daiban, null);
        toDoListview = (MyPullUpListView) todo.findViewById(R.id.list_track);
        doneListView = (MyPullUpListView) done.findViewById(R.id.list_track);
        myListView = (MyPullUpListView) my.findViewById(R.id.list_track);
        swipeRefreshLayout1 = (PullToRefreshLayout) todo.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout2 = (PullToRefreshLayout) done.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout3 = (PullToRefreshLayout) my.findViewById(R.id.swipeRefreshLayout);
        empty1 = (ImageView) todo.findViewById(R.id.empty);
        empty2 = (ImageView) done.findViewById(R.id.empty);
        empty3 = (ImageView) my.findViewById(R.id.empty);

        //待办
        mPagerViews.add(todo);
        //归档
        mPagerViews.add(done);
        //我发起
        mPagerViews.add(my);
        // Returns the prebuilt view for each position instead of inflating a new one, so every
        // page keeps its list, adapter and scroll position.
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
        // Radio selection moves the pager, and onPageSelected checks the matching radio in turn.
        // RadioGroup.check on the already-checked id does nothing, so the two listeners do not
        // keep triggering each other.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id) {
                    case R.id.rb_todo:
                        viewpager.setCurrentItem(0, true);
                        break;
                    case R.id.rb_done:
                        viewpager.setCurrentItem(1, true);
                        break;
                    case R.id.rb_my:
                        viewpager.setCurrentItem(2, true);
                        break;
                    default:
                        break;
                }
            }
        });
        // Every page change, by swipe or by radio, refreshes that page. Visiting a page therefore
        // reloads its page 1 with the current filters.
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
                    default:
                        break;
                }
            }
        });
        toDoListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail with request code 1. The numeric id is passed as a string, with
                // is_attendance under the extra key shown. onActivityResult refreshes the visible
                // page when the detail returns result code 1.
                startActivityForResult(new Intent(getContext(), NewAttendanceDetailsActivity.class)
                        .putExtra("id", ""+toDoMatterAdapter.getItem(position).id)
                .putExtra("is_attendce", toDoMatterAdapter.getItem(position).is_attendance), 1);
            }
        });
        /**
         * 归档事宜选中事件
         */
        doneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivityForResult(new Intent(getContext(), NewAttendanceDetailsActivity.class)
                        .putExtra("id", ""+doneMatterAdapter.getItem(position).id)
                .putExtra("is_attendce", doneMatterAdapter.getItem(position).is_attendance), 1);
            }
        });
        /**
         * 我发起事宜选中事件
         */
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                startActivityForResult(new Intent(getContext(), NewAttendanceDetailsActivity.class)
                        .putExtra("id", ""+myMatterAdapter.getItem(position).id)
                        .putExtra("is_attendce", myMatterAdapter.getItem(position).is_attendance), 1);
            }
        });
        // Load-more for the to-do list. When the last reply's page has reached the total it shows
        // the finish footer; otherwise it resets the footer and asks for the next page.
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

        // Points the layout's pull gesture at the list. The loaders swap this target to the empty
        // image while the list has no rows.
        swipeRefreshLayout1.setRefreshView(toDoListview);
        swipeRefreshLayout1.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only the to-do page's refresh updates the count shown on the to-do radio button.
                getTodoMatterNumber();
                LogUtil.i("refreshlog", "eeeeeeee");
                // Until the permission reply clears isFirst, a pull on any page goes through
                // GetOrgPermission, and that reply loads all three lists.
                if (isFirst) {
                    GetOrgPermission();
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

    private void initSearchParam() {
        // The default range runs from CalendarUtil.getFirstDayOfMonth to today, with today
        // formatted as yyyy-MM-dd to match the date picker's output.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String endDate = df.format(new Date());
        CalendarUtil mCalendarUtil = new CalendarUtil();
        mSearchParam.start_at = mCalendarUtil.getFirstDayOfMonth();
        mSearchParam.end_at = endDate;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Opens the filter popup and loads the option grids, from the cache or the network.
            case R.id.message:
                showSearchWindow();
                getOptions();
                break;
            // Confirm closes the popup. With nonempty search text and a picked agent, org_id
            // becomes a one-item list of that agent's org and agent_id the agent's id. Only the
            // visible page refreshes; the others get the filter when next shown.
            case R.id.txt_confirm:
                if (mSearchWindow != null && mSearchWindow.isShowing()) {
                    mSearchWindow.dismiss();
                }
                if (!TextUtils.isEmpty(search.getText().toString().trim()) && searchedAgent != null) {
                    mSearchParam.org_id = new ArrayList<>();
                    mSearchParam.org_id.add(searchedAgent.org_id);
                    mSearchParam.agent_id = "" + searchedAgent.id;
                }
                if (viewpager.getCurrentItem() == 0) {
                    swipeRefreshLayout1.refresh();
                } else if (viewpager.getCurrentItem() == 1) {
                    swipeRefreshLayout2.refresh();
                } else if (viewpager.getCurrentItem() == 2) {
                    swipeRefreshLayout3.refresh();
                }
                break;
            // Reset only changes mSearchParam and the form; no list reloads until the next
            // refresh.
            case R.id.txt_reset:
                resetSearch();
                break;
            // The blank area below the form acts as a dismiss zone for the popup.
            case R.id.view_blank:
                if (mSearchWindow != null && mSearchWindow.isShowing()) {
                    mSearchWindow.dismiss();
                }
                break;
            case R.id.txt_date_start:
                showTimePicker(v);
                break;
            case R.id.txt_date_end:
                showTimePicker(v);
                break;
            // The org picker returns with request code 2. It is only offered once
            // attendancePermission has arrived.
            case R.id.org:
                if (attendancePermission != null) {
                    intent = new Intent(getContext(), DepartmentActivity.class);
                    startActivityForResult(intent, 2);
                }
                break;
            // Passes a fresh ArrayList copy of orgIdForAgent under "org_id", so the picker can be
            // limited to the chosen orgs. The reply arrives as request code 3.
            case R.id.agent:
                if (attendancePermission != null) {
                    intent = new Intent(getContext(), DepartmentAgentActivity.class);
                    ArrayList<String> openids = new ArrayList<>();
                    openids.addAll(orgIdForAgent);
                    intent.putStringArrayListExtra("org_id", openids);
                    startActivityForResult(intent, 3);
                }
                break;
            // Cancelling the name search hides the results and shows the form again. Clearing the
            // text also makes afterTextChanged drop searchedAgent, and the keyboard is hidden.
            case R.id.cancle:
                agentListview.setVisibility(View.GONE);
                optionView.setVisibility(View.VISIBLE);
                search.setText(null);
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                break;
            default:
                break;
        }
    }


    private void getTodoMatter(int currentPage) {
        // Marks the shared parameters for the to-do query: not limited to the user, tab "doing"
        // and the to-do transact label.
        mSearchParam.if_me = false;
        mSearchParam.transact = "待办";
        mSearchParam.tab = "doing";
        attendanceRequest.getOtherMatter1(currentPage, mSearchParam, GetMatterListResult1.class, new OkHttpCallback<GetMatterListResult1>() {
            @Override
            public void onResponse(HttpResponse<GetMatterListResult1> httpResponse) {
                // The spinner stops before any checks, so it ends even when checkCode rejects the
                // reply.
                swipeRefreshLayout1.refreshFinish();
                // A false result from OkHttpUtil.checkCode ends handling with the list left
                // unchanged.
                if (!OkHttpUtil.checkCode(httpResponse.result, getContext())) {
                    return;
                }
                if (httpResponse.response.code() == 200) {
                    // Stops before touching adapters or views when the host activity is finishing.
                    if (getActivity().isFinishing()) return;
                    toDoCurrentPage = httpResponse.result.meta.pagination.currentPage;
                    toDoTotalPage = httpResponse.result.meta.pagination.totalPages;
                    LogUtil.d("pagelog","toDoCurrentPage: "+toDoCurrentPage+"  toDoTotalPage: "+toDoTotalPage);
                    // A reply for page 1 replaces the rows, while later pages append. For example,
                    // pages 1 and 2 of 20 rows each leave 40 rows.
                    if (toDoCurrentPage == 1) {
                        todoList.clear();
                    }
                    todoList.addAll(httpResponse.result.data);
                    if (toDoMatterAdapter == null) {
                        toDoMatterAdapter = new ToOtherAdapter1(getContext(), todoList);
                        toDoListview.setAdapter(toDoMatterAdapter);
                    } else {
                        toDoMatterAdapter.notifyDataSetChanged();
                    }
                    // With no rows, the empty image is shown and becomes the pull target, so
                    // pulling down still refreshes while the list is hidden.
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
                    // Removing the footer stops load-more from showing progress after a failed
                    // page.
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

    private void getDoneMatter(int currentPage) {
        // Marks the shared parameters for the done query: not limited to the user, tab "done" and
        // the done transact label.
        mSearchParam.if_me = false;
        mSearchParam.transact = "已办";
        mSearchParam.tab = "done";
        attendanceRequest.getOtherMatter1(currentPage, mSearchParam, GetMatterListResult1.class, new OkHttpCallback<GetMatterListResult1>() {
            @Override
            public void onResponse(HttpResponse<GetMatterListResult1> httpResponse) {
                swipeRefreshLayout2.refreshFinish();
                if (!OkHttpUtil.checkCode(httpResponse.result, getContext())) {
                    return;
                }
                if (httpResponse.response.code() == 200) {
                    doneCurrentPage = httpResponse.result.meta.pagination.currentPage;
                    doneTotalPage = httpResponse.result.meta.pagination.totalPages;
                    LogUtil.d("pagelog","doneCurrentPage: "+doneCurrentPage+"  doneTotalPage: "+doneTotalPage);
                    // A page-1 reply replaces the done rows; later pages append to the same list
                    // the adapter holds.
                    if (doneCurrentPage == 1) {
                        doneList.clear();
                    }
                    doneList.addAll(httpResponse.result.data);
                    if (doneMatterAdapter == null) {
                        doneMatterAdapter = new ToOtherAdapter1(getContext(), doneList);
                        doneListView.setAdapter(doneMatterAdapter);
                    } else {
                        doneMatterAdapter.notifyDataSetChanged();
                    }
                    // Empty results show the image and make it the pull target, as in the to-do
                    // loader.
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

    private void getMyMatter(int currentPage) {

        // if_me true, an empty transact and tab "my" select the items the user started.
        mSearchParam.if_me = true;
        mSearchParam.transact = "";
        mSearchParam.tab = "my";
        attendanceRequest.getOtherMatter1(currentPage, mSearchParam, GetMatterListResult1.class, new OkHttpCallback<GetMatterListResult1>() {
            @Override
            public void onResponse(HttpResponse<GetMatterListResult1> httpResponse) {
                swipeRefreshLayout3.refreshFinish();
                if (!OkHttpUtil.checkCode(httpResponse.result, getContext())) {
                    return;
                }
                if (httpResponse.response.code() == 200) {
                    myCurrentPage = httpResponse.result.meta.pagination.currentPage;
                    myTotalPage = httpResponse.result.meta.pagination.totalPages;
                    LogUtil.d("pagelog","myCurrentPage: "+myCurrentPage+"  myTotalPage: "+myTotalPage);
                    // A page-1 reply replaces the rows of this list; later pages append.
                    if (myCurrentPage == 1) {
                        myList.clear();
                    }
                    myList.addAll(httpResponse.result.data);

                    if (myMatterAdapter == null) {
                        myMatterAdapter = new ToOtherAdapter1(getContext(), myList);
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

    //获取待办消息个数
    private void getTodoMatterNumber() {
        // The count comes from the schedule field of the avatar reply. Zero shows the plain to-do
        // label; 5 shows the label followed by "(5)". A failure leaves the previous label
        // unchanged.
        mCommonRequest.getUserAvatar(UserAvatar.class, new OkHttpCallback<UserAvatar>() {
            @Override
            public void onResponse(HttpResponse<UserAvatar> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    int number = httpResponse.result.schedule;
                    if (number != 0) {
                        rb_todo.setText("待办(" + number + ")");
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

    private void initSearchWindow() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.todolist_search_layout, null);
        int loc[] = new int[2];
        mTitleView.getLocationInWindow(loc);
        // Height is the screen minus the status bar, a 50dp title bar and 1px. For example, 1920 −
        // 60 − 150 (50dp at 3x density) − 1 = 1709px. The final true makes the popup focusable, so
        // the search field can take input.
        int searchWindowHeight = ScreenUtils.getScreenHeight(getContext()) - ScreenUtils.getStatusBarHeight(getContext()) - DisplayUtil.dip2px(getContext(), 50) - 1;
        mSearchWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, searchWindowHeight, true);

        TextView txt_confirm = (TextView) contentView.findViewById(R.id.txt_confirm);
        TextView txt_reset = (TextView) contentView.findViewById(R.id.txt_reset);
        View blank = contentView.findViewById(R.id.view_blank);
        txt_confirm.setOnClickListener(this);
        txt_reset.setOnClickListener(this);
        blank.setOnClickListener(this);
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
        // The result list height is the popup height minus 1.75 times the title bar's y position
        // in the window. For example, 1709 − 1.75 × 60 = 1604px, truncated by the int cast.
        int listviewHeigh = (int) (searchWindowHeight - 1.75 * loc[1]);
        ViewGroup.LayoutParams lp = agentListview.getLayoutParams();
        lp.height = listviewHeigh;
        agentListview.setLayoutParams(lp);
        search = (EditText) contentView.findViewById(R.id.search);
        cancle = (TextView) contentView.findViewById(R.id.cancle);
        cancle.setOnClickListener(this);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every nonempty edit starts a page-1 search for the trimmed text. Emptying the
                // field drops the picked agent and brings the form back.
                if (s.toString().trim().length() > 0) {
                    searchAgent(s.toString().trim(), 1);
                } else {
                    searchedAgent = null;
                    agentListview.setVisibility(View.GONE);
                    optionView.setVisibility(View.VISIBLE);

                }
            }
        });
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

        // Loads the next page of agents for the current trimmed text, or shows the finish footer
        // once the last page is in.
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
        mSearchWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    public void showSearchWindow() {
        if (mSearchWindow == null) initSearchWindow();
        // SOFT_INPUT_ADJUST_NOTHING keeps the popup's layout still when the keyboard opens. The
        // popup drops down directly under the title bar.
        mSearchWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        mSearchWindow.showAsDropDown(mTitleView);
    }

    private void resetSearch() {
        //清空申请人
        search.setText(null);
        mOrgTxt.setText(null);
        mAgentTxt.setText(null);
        // With a known permission and user, the org and agent labels get the permission's defaults
        // again, and orgIdForAgent goes back to defaultOrgId.
        if (attendancePermission != null) {
            if (userInfo != null) {
                if (attendancePermission.list.agent_position) {
                    mSearchParam.agent_id = "" + userInfo.getId();
                    mSearchParam.org_id = null;

                } else {
                    mSearchParam.org_id = defaultOrgId;
                    mSearchParam.agent_id = null;
                }
                orgIdForAgent = defaultOrgId;
                //考勤模块显示 部门和经纪人
                if (attendancePermission.list.view_org != null) {
                    mOrgTxt.setText(attendancePermission.list.view_org.org_name);
                    mAgentTxt.setText(attendancePermission.list.view_org.if_agent ? userInfo.getName() : null);
                }
            }
        }
        // Whatever the branch above set, org_id and agent_id end up null here, so a query after
        // reset carries no org or agent filter.
        mSearchParam.org_id = null;
        mSearchParam.agent_id = null;


        // Dates return to the default range, both labels are updated, and the type and status
        // grids go back to their first, catch-all entry.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String endDate = df.format(new Date());
        CalendarUtil mCalendarUtil = new CalendarUtil();
        mSearchParam.start_at = mCalendarUtil.getFirstDayOfMonth();
        mSearchParam.end_at = endDate;
        mStartDateView.setText(mSearchParam.start_at);
        mEndDateView.setText(mSearchParam.end_at);
        mSearchParam.type = null;
        if (mTraceTypeAdapter != null) mTraceTypeAdapter.updateStatusUI(0);
        mSearchParam.status = null;
        if (mTraceStatusAdapter != null) mTraceStatusAdapter.updateStatusUI(0);
        AlertToast("已重置条件");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BaseObject object;
        switch (parent.getId()) {
            // The grid adapter records the tap. A null selected object, or the catch-all entry
            // whose alias is null, leaves the filter unset.
            case R.id.gv_track_type:
                mTraceTypeAdapter.updateUI(position);
                object = mTraceTypeAdapter.getSelectedObject();
                if (object != null) {
                    mSearchParam.type = object.alias;
                } else {
                    mSearchParam.type = null;
                }
                break;
            case R.id.gv_track_status:
                mTraceStatusAdapter.updateUI(position);
                object = mTraceStatusAdapter.getSelectedObject();
                if (object != null) {
                    mSearchParam.status = object.alias;
                } else {
                    mSearchParam.status = null;
                }
                break;
            case R.id.agentListview:
                // clickAgent is set before setText, so the watcher's searchAgent call returns
                // immediately and clears the flag. The other org and agent labels are emptied
                // because the picked agent decides the filter on confirm.
                searchedAgent = agentPickerAdapter.getItem(position);
                clickAgent = true;
                search.setText(searchedAgent.name);
                search.setSelection(search.getText().toString().length());
                agentListview.setVisibility(View.GONE);
                optionView.setVisibility(View.VISIBLE);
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

    public void getOptions() {
        // The cached "common_option" is read only when "if_change_config" is stored as false; with
        // no stored flag, true is assumed. If mCommonOptions is still null, either from an empty
        // cache or from an earlier instance, the options are fetched with the stored token.
        boolean ifOptionChange = PreferenceUtils.readBoolConfig("if_change_config", getContext(), true);
        if (!ifOptionChange) {
            mCommonOptions = PreferenceUtils.readObjectConfig("common_option", getContext(), CommonOptions.class);
        }
        if (mCommonOptions == null) {
            ((BaseActivity) getActivity()).showProgressDialog();
            String jwt = PreferenceUtils.readStrConfig("token", getContext(), "");
            mCommonRequest.getCommonOptions(jwt, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                @Override
                public void onResponse(HttpResponse<CommonOptions> response) {
                    ((BaseActivity) getActivity()).hideProgressDialog();
                    if (response.response.code() == 200) {
                        // A successful reply is cached under the same key and kept in the field,
                        // so later opens in this fragment skip the request unless a false flag
                        // makes the cache read return null.
                        PreferenceUtils.writeObjectConfig("common_option", response.result, getContext());
                        mCommonOptions = response.result;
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

    //获取审批分类
    private void getApproveType(Boolean ifShowOptions) {
        // ifShowOptions true wraps the request in a progress dialog and rebuilds the grids
        // afterwards; false only stores approveType.
        if (ifShowOptions) {
            ((BaseActivity) getActivity()).showProgressDialog();
        }
        boolean islianzhong = false;
        // The first argument is true only when the stored location equals the fixed value shown;
        // the request also sends a fixed category string.
        if ("lianzhong".equals(location)) {
            islianzhong = true;
        }
        mCommonRequest.getAprove1(islianzhong, "其他", ApproveType.class, new OkHttpCallback<ApproveType>() {
            @Override
            public void onResponse(HttpResponse<ApproveType> httpResponse) {
                if (ifShowOptions) {
                    ((BaseActivity) getActivity()).hideProgressDialog();
                }
                // The dialog has already been hidden at this point, so returning early on a null
                // response or result leaves no spinner behind.
                if (httpResponse == null || httpResponse.result == null) return;
                if (httpResponse.response.code() == 200) {
                    approveType = httpResponse.result.data;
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

    private void showOrg(View v) {
        if (v == null) return;
        mSelectorDialog.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        switch (v.getId()) {
            case R.id.txt_agent:
                mSelectorDialog.setTitle("经纪人");
                mSelectorDialog.setOptionData(mAgents, v);
                break;
            case R.id.txt_group:
                mSelectorDialog.setTitle("小组");
                mSelectorDialog.setOptionData(mStoreGroups, v);
                break;
            case R.id.txt_store:
                mSelectorDialog.setTitle("门店");
                mSelectorDialog.setOptionData(mStores, v);
                break;
            case R.id.txt_sub_area:
                mSelectorDialog.setTitle("片区");
                mSelectorDialog.setOptionData(mSubAreas, v);
                break;
            default:
                break;
        }
    }

    private void showOptions() {

        // Built only once, and only while approve_status is non-null. The list gets a catch-all
        // entry, then one entry per apply_status string, whose alias is the string itself.
        if (mCommonOptions.options.approve_status != null) {
            if (mTraceStatus.size() == 0) {
                BaseObject object = new BaseObject(0, "全部", null);
                mTraceStatus.add(object);
                for (String statu : mCommonOptions.options.apply_status) {
                    object = new BaseObject(0, statu, statu);
                    mTraceStatus.add(object);
                }
            }
        }
        // The type list needs approveType. While that is missing, getApproveType(true) is called,
        // and its reply calls showOptions again.
        if (mTraceTypes.size() == 0) {
            if (approveType != null) {
                BaseObject object = new BaseObject(0, "全部", null);
                mTraceTypes.add(object);
                for (ApproveType.Data data : approveType) {
                    object = new BaseObject(0, data.name, data.id);
                    mTraceTypes.add(object);
                }
            } else {
                getApproveType(true);
            }
        }

        // Each grid adapter is created once over its list instance, with index 0, the catch-all
        // entry, selected.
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

    //调接口搜索申请人
    private void searchAgent(String s, int currentPage) {
        // Consumes the flag set when an agent row is picked, so the text change caused by showing
        // that name does not start a new search.
        if (clickAgent) {
            clickAgent = false;
            return;
        }
        // Drops any earlier pick, so confirm cannot apply an agent that no longer matches the
        // text.
        searchedAgent = null;
        agentparams.name = s;
        mOrganizationRequest.getAgentsList(currentPage, agentparams, GetAgentsResult.class, new OkHttpCallback<GetAgentsResult>() {
            @Override
            public void onResponse(HttpResponse<GetAgentsResult> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    if (search.getText().toString().trim().length() == 0) {
                        // 这里是为了防止取消搜索的时候，前面的网络请求还在继续
                        return;
                    }
                    // Results replace the form in the popup until the text is cleared or a row is
                    // picked.
                    agentListview.setVisibility(View.VISIBLE);
                    optionView.setVisibility(View.GONE);
                    agentCurrentPage = httpResponse.result.meta.pagination.currentPage;
                    agentTotalPage = httpResponse.result.meta.pagination.totalPages;
                    LogUtil.d("pagelog","agentCurrentPage: "+agentCurrentPage+"  agentTotalPage: "+agentTotalPage);
                    // A page-1 reply replaces the agent rows; later pages append to the list the
                    // picker adapter holds.
                    if (agentCurrentPage == 1) {
                        agentList.clear();
                    }
                    agentList.addAll(httpResponse.result.agents);
                    if (agentPickerAdapter == null) {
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
            //考勤模块
            case 2:
                // The org picker's result gives a one-item org list, which also limits the agent
                // picker. It clears the agent filter, the agent label and any name search.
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
            // The agent picker's result sets agent_id to the returned id and clears org_id, and
            // the labels show the returned org and agent names.
            case 3:
                if (data == null) return;
                mSearchParam.org_id = null;
                mSearchParam.agent_id = data.getStringExtra("id");
                mOrgTxt.setText(data.getStringExtra("org_name"));
                mAgentTxt.setText(data.getStringExtra("name"));
                search.setText(null);
                break;
            // A detail screen returning result code 1 refreshes only the visible page.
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

    private void showTimePicker(final View v) {
        // The picker allows dates from 70 years ago to 10 years ahead and opens on today, with
        // year-month-day wheels only.
        Calendar mCalendarMin = Calendar.getInstance();
        mCalendarMin.add(Calendar.YEAR, -70);
        Calendar mCalendarMax = Calendar.getInstance();
        mCalendarMax.add(Calendar.YEAR, 10);
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        String date = "";
                        // The picked time is formatted as yyyy-MM-dd and stored as start_at or
                        // end_at depending on which label was tapped. The label then shows the
                        // same text.
                        switch (v.getId()) {
                            case R.id.txt_date_start:
                                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                                date = df.format(new Date(millseconds));
                                mSearchParam.start_at = date;
                                break;
                            case R.id.txt_date_end:
                                SimpleDateFormat dfEnd = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                                date = dfEnd.format(new Date(millseconds));
                                mSearchParam.end_at = date;
                                break;
                            default:
                                break;
                        }
                        ((TextView) v).setText(date);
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
                .setMinMillseconds(mCalendarMin.getTimeInMillis())
                .setMaxMillseconds(mCalendarMax.getTimeInMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.apptheme))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(16)
                .build();
        mDialogAll.show(getActivity().getSupportFragmentManager(), "mDialogAll");
    }

}
