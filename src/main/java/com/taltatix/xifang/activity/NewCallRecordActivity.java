/*
 * Shows a paged list of call records with four filter panels (department or agent, date range,
 * source, and a "more" panel) and a draggable floating button that picks a sort order. The first
 * refresh loads organisation permissions, which set the default scope in the shared search
 * parameters: either the current user's id or the permitted org ids. It then fetches page one;
 * later refreshes fetch page one directly, and scrolling to the bottom fetches the next page until
 * the last. Panels, pickers and returned activities all edit the one search-parameter object, and
 * several of those edits apply only on the next refresh. Each row can open the linked house or
 * client, open a follow-up screen, or play the call recording in a popup with a seek bar.
 */
package com.taltatix.xifang.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.adapter.MobileListAdapter;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.CallInfo1;
import com.taltatix.xifang.entity.CallRecord;
import com.taltatix.xifang.entity.CallRecordBean;
import com.taltatix.xifang.entity.CallSearchParam;
import com.taltatix.xifang.entity.GetOrgPermissionResult;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.CallRequest;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.OrganizationRequest;
import com.taltatix.xifang.http.SettingNetRequest;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.GsonUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.utils.ScreenUtils;
import com.taltatix.xifang.utils.SelectIdDialog;
import com.taltatix.xifang.utils.SortSelectDialog;
import com.taltatix.xifang.widget.DropDownMenuBargain;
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
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The activity is its own listener for clicks, list and grid item clicks, pull-to-refresh, tab
 * clicks and the bottom-of-list callback, so one onClick and one onItemClick switch on view ids to
 * tell the sources apart.
 */
public class NewCallRecordActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ValuePairSelectorDialog.OnSelectListener, PullToRefreshLayout.OnRefreshListener, DropDownMenuBargain.onTabClickListener,
        SwipeMenuListView.MyPullUpListViewCallBack {
    // 注册控件
    @ViewInject(R.id.empty)
    private ImageView empty;// 无筛选项
    @ViewInject(R.id.list)
    private SwipeMenuListView listView;
    @ViewInject(R.id.layout_title)
    private View mTitleView;
    @ViewInject(R.id.filter_menu)
    private DropDownMenuBargain mFilterMenu;
    @ViewInject(R.id.refresh_layout)
    private PullToRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.click)
    private Button click;

    TextView searchView;
    TextView mStartDateView;
    TextView mEndDateView;
    TextView mDepartment;
    TextView mAgentView;
    GridView mTrackObjectGrid;
    TextView date_confirm;
    TextView date_reset;

    TextView moreStartDateView;
    TextView moreEndDateView;
    TextView txt_confirm;
    TextView txt_sub_area;
    TextView txt_agent;
    TextView more_sub_area;
    TextView more_agent;
    TextView more_confirm;
    TextView more_reset;


    GridView gv_from;
    GridView call_type;
    GridView call_time;

    private static final int USER_ROLE_AGENT = 1;
    private static final int USER_ROLE_GROUP = 2;
    private static final int USER_ROLE_STORE = 3;
    private static final int USER_ROLE_AREA = 4;
    private static final int USER_ROLE_SUPER_AREA = 5;
    private static final int USER_ROLE_MANAGER = 6;

    private int mRole;

    private SettingNetRequest mSettingRequest;
    private HouseRequest mHouseRequest;

    //账户信息
    private UserInfo userInfo;
    // 适配器
    private MyCallRecordAdapter callRecordAdapter;
    private ObjectSingleListAdapter mTraceObjectAdapter;
    // 网络请求
    private CallRequest callRequest;
    private OrganizationRequest mOrganizationRequest;
    // 筛选
    private CallSearchParam mSearchParam;
    // 搜索窗口
    private PopupWindow mSearchWindow;
    // 列表数据
    private int currentPage;// 当前页码
    private int totalPage;// 总页码
    private List<CallInfo1> list = new ArrayList<>();// 通话记录列表
    private CallRecord callRecord;

    private ValuePairSelectorDialog mSelectorDialog;
    /**
     * Org ids currently chosen as the department filter. They are passed to the agent picker so it
     * can list agents of those orgs, and they are reset to the permitted orgIds on reset and after
     * permissions load.
     */
    private List<String> mOrgId = new ArrayList<>();
    private String resultData = "";
    private String oldETime;
    private String oldSTime;
    private String orgnames;

    //获取系统配置
    CallRecordBean callRecordBean;
    List<CallRecordBean.DataBean.OrderBean> orderBeans;
    SortSelectDialog selectionDialog;
    SelectIdDialog selectIdDialog;

    /**
     * These five permission flags stay true until getOrgPermissionInfo copies the server values.
     * When all of isAgent, isDepartment, selectAgent and selectDepartment are false, getRecordList
     * stops without sending a request.
     */
    private Boolean isDepartment = true;
    private Boolean isAgent = true;
    private Boolean selectAgent = true;
    private Boolean selectDepartment = true;
    /**
     * When true, the default scope is the current user's own records (agent_id set to the user
     * id). When false, the default scope is every org in orgIds.
     */
    private Boolean agentPosition = true;
    private String orgname = "";
    private Boolean ifAgent = true;
    /**
     * Org ids the user may view, taken from the permission response. They are the default
     * department scope and are passed to the department picker.
     */
    private List<String> orgIds = new ArrayList<>();
    /**
     * Id of the department picked in DepartmentActivity. While it is blank, choosing an agent also
     * shows that agent's org name as the department label.
     */
    private String orgid = "";

    /**
     * Tab order must match the order of menuViews built in initFilter, since the menu pairs each
     * header with the panel at the same index.
     */
    private String mFilterHeader[] = {"部门", "日期", "来源", "更多"};// 初始化筛选头


    //来源
    private com.taltatix.xifang.adapter.ObjectSingleListAdapter fromAdapter;
    /**
     * Dropdown list in the source tab. It shares fromlist with fromAdapter in the "more" panel, so
     * the same position means the same choice in both and selections are mirrored between them.
     */
    private ObjectSingleListAdapter mfromAdapter;
    private ListView fromListView;
    /**
     * Filled by getSetting with five entries: index 0 is "不限" with an empty alias, and indexes 1
     * to 4 carry the aliases sources, clients, agents and unknown.
     */
    private List<BaseObject> fromlist = new ArrayList<>();

    private com.taltatix.xifang.adapter.ObjectSingleListAdapter callTypeAdapter;
    private com.taltatix.xifang.adapter.ObjectSingleListAdapter callTimeAdapter;
    private PopupWindow mobilePopupWindow;
    private MobileListAdapter mobileListAdapter;

    private int screenWidth;
    private int screenHeight;
    private View content;
    /**
     * Raw screen coordinates at ACTION_DOWN. On ACTION_UP the total travel from this point decides
     * whether the gesture was a tap or a drag.
     */
    private int downX;
    private int downY;
    /**
     * Set on ACTION_UP of the floating button. The click listener opens the sort dialog only when
     * this is true, i.e. the finger moved at most 5 px on each axis.
     */
    private boolean clickormove = true;
    /**
     * Ensures screenHeight is replaced by the content area's measured height only once, on the
     * first pre-draw pass.
     */
    private boolean hasMeasured = false;
    /**
     * Makes the first automatic refresh run once, on the first time the window gains focus, rather
     * than on every focus change.
     */
    private boolean mRefreshed = false;

    /**
     * Label written to the source tab by setOtherTab. It is updated only by picks in the "more"
     * panel's source grid and is reset to "来源" on reset.
     */
    String fromName = "来源";

    private boolean isFirst = true;//是否首次加载（首次需先获取权限）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bargain_list);
    }

    /**
     * Creates the request helpers and the selector dialog, reads the stored user, and sets the
     * default search dates. It then builds the filter panels before wiring the list adapter.
     * initFilter must run first because it binds listView and the other views injected from the
     * content layout. getSetting then fills the filter choices asynchronously.
     */
    @Override
    public void init() {
        super.init();
        setTitleText("通话记录");
        message.setImageResource(R.mipmap.search);
        message.setVisibility(View.GONE);
        callRequest = new CallRequest(mContext);
        mOrganizationRequest = new OrganizationRequest(mContext);
        mSettingRequest = new SettingNetRequest(mContext);
        mSelectorDialog = new ValuePairSelectorDialog(mContext);
        mHouseRequest = new HouseRequest(mContext);
        // The stored user's id becomes agent_id whenever the default scope is the user's own
        // records, so later code expects this object to be present.
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        initSearchParam();
        initFilter();
        listView.initBottomView();
        // The adapter holds the same list instance that getRecordList clears and appends to, so
        // notifyDataSetChanged is enough to show new pages.
        callRecordAdapter = new MyCallRecordAdapter(list);
        listView.setcallRecordeAdapter(callRecordAdapter, list);
        getSetting();

        // Pulling is tracked on the list until getRecordList swaps the target to the empty image
        // when no records come back.
        swipeRefreshLayout.setRefreshView(listView);

        //移动悬浮球
        moveButton();
    }

    /**
     * Makes the floating button draggable inside the screen. It keeps the button 50 px from the
     * top and bottom edges of the content area, snaps it to the nearer side edge after a drag, and
     * lets a tap open the sort dialog.
     */
    private void moveButton() {
        content = getWindow().findViewById(android.R.id.content);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        ViewTreeObserver vto = content.getViewTreeObserver();
        // Layout has not run yet when init executes, so the content height is read in the first
        // pre-draw pass. Returning true lets that draw continue.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            public boolean onPreDraw() {
                if (!hasMeasured) {
                    screenHeight = content.getMeasuredHeight();// 获取内容区高度
                    hasMeasured = true;
                }
                return true;
            }
        });

        // The touch handler moves the view with layout() directly. lastX and lastY hold the
        // previous event's raw position, so each MOVE shifts the button only by the change since
        // the last event.
        click.setOnTouchListener(new View.OnTouchListener() {

            int lastX, lastY;// 触摸时x,y轴坐标值

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        downX = lastX;
                        downY = lastY;
                        break;
                    // The four edges are shifted by the finger's change and then clamped. Example:
                    // with screenWidth 1080 and a 150 px wide button, a computed left of -20
                    // becomes left 0 and right 150, and a computed right of 1100 becomes right
                    // 1080 and left 930.
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;
                        int left = v.getLeft() + dx;
                        int top = v.getTop() + dy;
                        int right = v.getRight() + dx;
                        int bottom = v.getBottom() + dy;
                        if (left < 0) {
                            left = 0;
                            right = left + v.getWidth();
                        }
                        if (right > screenWidth) {
                            right = screenWidth;
                            left = right - v.getWidth();
                        }
                        // The vertical limits are 50 px from the top and 50 px above the measured
                        // content height. Example: with screenHeight 1700 and a 120 px tall
                        // button, a bottom of 1690 becomes bottom 1650 and top 1530.
                        if (top < 50) {
                            top = 50;
                            bottom = top + v.getHeight();
                        }
                        if (bottom > screenHeight - 50) {
                            bottom = screenHeight - 50;
                            top = bottom - v.getHeight();
                        }
                        v.layout(left, top, right, bottom);
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();

                        break;
                    // Tap versus drag test. A down at (100,200) and an up at (103,198) gives disX
                    // 3 and disY -2, both within 5, so it counts as a click. A move of 40 px
                    // counts as a drag and the button snaps to the left or right edge.
                    case MotionEvent.ACTION_UP:
                        int disX = (int) (event.getRawX() - downX);
                        int disY = (int) (event.getRawY() - downY);
                        if (Math.abs(disX) <= 5 && Math.abs(disY) <= 5) {
                            //点击事件
                            clickormove = true;
                        } else {
                            clickormove = false;
                            //移动图片(有粘边的效果)
                            int dx1 = (int) event.getRawX() - lastX;
                            int dy1 = (int) event.getRawY() - lastY;

                            int left1 = v.getLeft() + dx1;
                            int top1 = v.getTop() + dy1;
                            int right1 = v.getRight() + dx1;
                            int bottom1 = v.getBottom() + dy1;
                            // The side is chosen from the last raw x against half the screen
                            // width. Example: with a width of 1080, an x of 500 sends the button
                            // to left 0, and an x of 700 sends it flush to the right edge.
                            if (lastX < screenWidth / 2) {
                                v.layout(0, top1, v.getWidth(), bottom1);
                            } else {
                                v.layout(screenWidth - v.getWidth(), top1, screenWidth, bottom1);
                            }
                        }
                        break;

                }

                // Returning false leaves the event unconsumed, so the click listener below still
                // fires after a short tap and can read clickormove.
                return false;
            }
        });


        click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (clickormove) {
                    // orderBeans is filled only when the settings request succeeds. Until then,
                    // tapping the button does nothing.
                    if (orderBeans == null || orderBeans.size() <= 0) {
                        return;
                    }
                    // The sort dialog is built once and reused. Its select callback is set again
                    // on each click, before show.
                    if (selectionDialog == null) {
                        selectionDialog = new SortSelectDialog(NewCallRecordActivity.this, orderBeans)
                                .builder();
                    }
                    selectionDialog.OnClick(new SortSelectDialog.MyOnClickListener() {
                        @Override
                        public void select(int position) {
                            selectionDialog.dismiss();
                            // The chosen order's key and value become the sort field and direction
                            // of the shared search parameters. The refresh then reloads from page
                            // one with that order.
                            CallRecordBean.DataBean.OrderBean order = orderBeans.get(position);
                            mSearchParam.order = order.getKey();
                            mSearchParam.direction = order.getValue();

                            swipeRefreshLayout.refresh();

                        }
                    });
                    selectionDialog.show();

                }
            }
        });
    }

    /**
     * Loads the call-record settings and builds the choice lists for the source list, the source
     * grid, the call-type grid and the call-duration grid, each with "不限" preselected at index 0.
     * It also stores the sort options. A failed request leaves every list empty.
     */
    private void getSetting() {
        callRequest.callRecordSetting(CallRecordBean.class, new OkHttpCallback<CallRecordBean>() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(HttpResponse<CallRecordBean> httpResponse) throws IOException {
                if (httpResponse.response.code() == 200) {
                    callRecordBean = httpResponse.result;
                    LogUtil.e("callRecordBean", GsonUtil.MyobjectToJson(callRecordBean));

                    // The category list must hold at least four names, because indexes 0 to 3 are
                    // read directly. Fewer entries would throw IndexOutOfBoundsException. Each
                    // name is paired with a fixed alias by position.
                    List<String> fromlst = callRecordBean.getData().getCategory();
                    // The "不限" entry's alias is an empty string, so picking it sends category ""
                    // rather than null.
                    fromlist.add(new BaseObject(0, "不限", ""));
                    fromlist.add(new BaseObject(1, fromlst.get(0), "sources"));
                    fromlist.add(new BaseObject(2, fromlst.get(1), "clients"));
                    fromlist.add(new BaseObject(3, fromlst.get(2), "agents"));
                    fromlist.add(new BaseObject(4, fromlst.get(3), "unknown"));
                    mfromAdapter = new ObjectSingleListAdapter(mContext, fromlist);
                    fromListView.setAdapter(mfromAdapter);

                    // A second adapter over the same fromlist serves the "more" panel grid.
                    // Keeping one list is what lets onItemClick copy a position from one view to
                    // the other.
                    fromAdapter = new com.taltatix.xifang.adapter.ObjectSingleListAdapter(mContext, fromlist);
                    gv_from.setAdapter(fromAdapter);
                    fromAdapter.updateUI(0);

                    // Duration choices are shifted by one behind the "不限" entry. The server key is
                    // kept as the alias, so server item i becomes position i+1 and sets call_time
                    // to its key.
                    List<CallRecordBean.DataBean.CallTimeBean> call_times = callRecordBean.getData().getCall_time();
                    List<BaseObject> callTimeObjects = new ArrayList<>();
                    callTimeObjects.add(new BaseObject(0, "不限", null));
                    for (int i = 0; i < call_times.size(); i++) {
                        callTimeObjects.add(new BaseObject(i + 1, call_times.get(i).getTitle(), call_times.get(i).getKey()));
                    }
                    callTimeAdapter = new com.taltatix.xifang.adapter.ObjectSingleListAdapter(mContext, callTimeObjects);
                    call_time.setAdapter(callTimeAdapter);
                    callTimeAdapter.updateUI(0);

                    // For call types the displayed text doubles as the alias, so the value sent as
                    // call_type is the type's own title.
                    List<String> call_types = callRecordBean.getData().getCall_type();

                    List<BaseObject> listType = new ArrayList<>();
                    listType.add(new BaseObject(0, "不限", null));
                    for (int i = 0; i < call_types.size(); i++) {
                        listType.add(new BaseObject(i + 1, call_types.get(i), call_types.get(i)));
                    }

                    callTypeAdapter = new com.taltatix.xifang.adapter.ObjectSingleListAdapter(mContext, listType);
                    call_type.setAdapter(callTypeAdapter);
                    callTypeAdapter.updateUI(0);

                    // Assigned last, so the floating button stays inactive until every choice list
                    // has been built.
                    orderBeans = callRecordBean.getData().getOrder();



                }

            }
        });

    }

    /**
     * 初始化请求参数
     */
    private void initSearchParam() {
        mSearchParam = new CallSearchParam();
        mSearchParam.org_id = new ArrayList<>();
        // Both ends of the default range are today's date in yyyy-MM-dd form, which matches the
        // text first shown in both date panels.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        mSearchParam.start_at = date;
        mSearchParam.end_at = date;
    }

    /**
     * Wires the row click, pull-to-refresh, bottom-of-list paging and the swipe menu. The swipe
     * menu either opens a follow-up screen for a linked record or asks the user to link an unknown
     * number to a house or a client.
     */
    @Override
    public void registerEvents() {
        super.registerEvents();
        message.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView.initBottomView();
        listView.setMyPullUpListViewCallBack(this);
        mSelectorDialog.setSelectListener(this);

        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Records whose category is "unknown" have no linked house or client, so they go
                // to the link dialog instead of the follow-up screen.
                if (!TextUtils.equals("unknown", list.get(position).category) && !TextUtils.equals("unknown", "")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("callId", list.get(position).id + "");
                    // The same info id and uuid fill both the house and client keys, because each
                    // record carries a single linked info object plus its category.
                    bundle.putString("houseId", list.get(position).info.id + "");
                    bundle.putString("houseUuid", list.get(position).info.uuid);
                    bundle.putString("clientId", list.get(position).info.id + "");
                    bundle.putString("clientUuid", list.get(position).info.uuid);
                    bundle.putString("category", list.get(position).category);
                    bundle.putString("callSid", list.get(position).callSid);

                    // A blank bargain id is passed as an empty string so the receiving screen
                    // always gets a non-null value.
                    if (TextUtils.isEmpty(list.get(position).if_trace.bargain_id)) {
                        bundle.putString("bargain_id", "");
                    } else {
                        bundle.putString("bargain_id", list.get(position).if_trace.bargain_id);
                    }
                    bundle.putBoolean("bargain_call_phone", list.get(position).if_trace.bargain_call_phone);
                    bundle.putString("type", list.get(position).if_trace.type);
                    bundle.putString("name", TextUtils.isEmpty(list.get(position).info.name) ? list.get(position).info.owner_name : list.get(position).info.name);
                    // Request code 3 makes onActivityResult refresh the list when the follow-up
                    // screen returns.
                    startActivityForResult(new Intent(mContext, NewCallTrackActivity.class).putExtra("bundle", bundle), 3);
                } else {
                    showSelectDialog(position);
                }

                return false;
            }
        });


    }

    /**
     * Lets the user search for a house (choice 0, request 99) or a client (choice 1, request 100)
     * by the caller's number. Both return paths reload page one in onActivityResult.
     */
    private void showSelectDialog(final int position) {
        SelectIdDialog selectIdDialog = new SelectIdDialog(this)
                .builder();
        selectIdDialog.OnClick(new SelectIdDialog.MyOnClickListener() {
            @Override
            public void select(int position2) {
                if (position2 == 0) {
                    startActivityForResult(new Intent(mContext, NewCallRecordSearchHouseActivity.class)
                                    .putExtra("phone", list.get(position).from_mobile)
                                    .putExtra("call_id", list.get(position).id + ""),
                            99);
                } else if (position2 == 1) {
                    startActivityForResult(new Intent(mContext, NewCallRecordSearchClientActivity.class)
                                    .putExtra("phone", list.get(position).from_mobile)
                                    .putExtra("call_id", list.get(position).id + ""),
                            100);
                }
            }
        });
        selectIdDialog.show();
    }

    /**
     * Builds the four dropdown panels in header order: department/agent, date, source and more.
     * Every control in them reports to this activity's onClick or onItemClick. Both date panels
     * start on today's date.
     */
    private void initFilter() {
        View contentView = LayoutInflater.from(this)
                .inflate(R.layout.callrecordlist_layout, null);
        // Binds the @ViewInject fields whose views live in this content layout before it is handed
        // to the dropdown menu as the area under the tabs.
        x.view().inject(this, contentView);
        View orgView = LayoutInflater.from(this).inflate(R.layout.orgview, null);
        txt_sub_area = (TextView) orgView.findViewById(R.id.txt_sub_area);
        txt_agent = (TextView) orgView.findViewById(R.id.txt_agent);
        searchView = (TextView) orgView.findViewById(R.id.org_confirm);
        TextView resetView = (TextView) orgView.findViewById(R.id.org_reset);
        txt_sub_area.setOnClickListener(this);
        txt_agent.setOnClickListener(this);
        searchView.setOnClickListener(this);
        resetView.setOnClickListener(this);



        View dateView = LayoutInflater.from(this).inflate(R.layout.dateview, null);
        mStartDateView = (TextView) dateView.findViewById(R.id.txt_date_start);
        mEndDateView = (TextView) dateView.findViewById(R.id.txt_date_end);
        date_confirm = (TextView) dateView.findViewById(R.id.date_confirm);
        date_reset = (TextView) dateView.findViewById(R.id.date_reset);
        date_confirm.setOnClickListener(this);
        date_reset.setOnClickListener(this);
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        mStartDateView.setText(date);
        mEndDateView.setText(date);
        mStartDateView.setOnClickListener(this);
        mEndDateView.setOnClickListener(this);


        //来源
        View fromView = LayoutInflater.from(this).inflate(R.layout.bargaintransfer_layout, null);
        fromListView = (ListView) fromView.findViewById(R.id.bargaintransferList);
        fromListView.setOnItemClickListener(this);

        //更多

        View moreView = LayoutInflater.from(this).inflate(R.layout.callrecordmore_layout, null);
        moreStartDateView = moreView.findViewById(R.id.more_date_start);
        moreEndDateView = moreView.findViewById(R.id.more_date_end);
        more_sub_area = moreView.findViewById(R.id.more_sub_area);
        more_agent = moreView.findViewById(R.id.more_agent);
        more_confirm = moreView.findViewById(R.id.more_confirm);
        more_reset = moreView.findViewById(R.id.more_reset);

        gv_from = moreView.findViewById(R.id.gv_from);
        call_type = moreView.findViewById(R.id.call_type);
        call_time = moreView.findViewById(R.id.call_time);

        gv_from.setOnItemClickListener(this);
        call_type.setOnItemClickListener(this);
        call_time.setOnItemClickListener(this);

        String date2 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        moreStartDateView.setText(date2);
        moreEndDateView.setText(date2);
        moreStartDateView.setOnClickListener(this);
        moreEndDateView.setOnClickListener(this);
        more_sub_area.setOnClickListener(this);
        more_agent.setOnClickListener(this);
        more_confirm.setOnClickListener(this);
        more_reset.setOnClickListener(this);


        List<View> menuViews = new ArrayList<>();
        menuViews.add(orgView);
        menuViews.add(dateView);
        menuViews.add(fromView);
        menuViews.add(moreView);
        // The header list and menuViews are paired by index, and contentView is placed under the
        // tabs.
        mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), menuViews, contentView);
        mFilterMenu.setSecondTabText("日期");
        mFilterMenu.setOnTabListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The first refresh waits for window focus so that it runs after the screen is shown.
        // mRefreshed stops later focus changes from triggering it again.
        if (hasFocus && !mRefreshed) {
            swipeRefreshLayout.refresh();
            mRefreshed = true;
        }
    }

    /**
     * 重置筛选栏
     */
    private void resetSearch() {
        // Starts from a fresh parameter object, so sort order, call type and duration are cleared
        // along with the dates and scope. Nothing is reloaded here; the reset filter applies on
        // the next refresh.
        mSearchParam = new CallSearchParam();

        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        mStartDateView.setText(date);
        mEndDateView.setText(date);

        moreStartDateView.setText(date);
        moreEndDateView.setText(date);

        mSearchParam.start_at = date;
        mSearchParam.end_at = date;

        mFilterMenu.setFirstTabText("部门");
        mFilterMenu.setSecondTabText("日期");
        mFilterMenu.setThirdabText("来源");

        more_agent.setText("经纪人");
        txt_agent.setText("经纪人");
        // The department label falls back to the permitted org name from the permission response
        // rather than the "部门" placeholder.
        more_sub_area.setText(orgname);
        txt_sub_area.setText(orgname);
        mSearchParam.category = null;

        mSearchParam.org_id = new ArrayList<>();
        mSearchParam.agent_id = "";


        if (mSearchParam.org_id == null) {
            mSearchParam.org_id = new ArrayList<>();
        }
        mSearchParam.org_id.clear();
        // Restores the same default scope that getOrgPermissionInfo sets: the user's own id when
        // agentPosition is true, otherwise all permitted orgs.
        if (agentPosition) {
            mSearchParam.agent_id = "" + userInfo.getId();
        } else {
            mSearchParam.org_id.addAll(orgIds);
        }

        // The agent picker is again offered every permitted org.
        mOrgId.clear();
        mOrgId.addAll(orgIds);

        fromName = "来源";

        // Each selection is cleared with -1 and then set to 0 so "不限" shows as chosen. The null
        // checks cover a reset before getSetting has built the adapters.
        if (fromAdapter != null) {
            fromAdapter.updateUI(-1);
            fromAdapter.updateUI(0);
        }
        if (mfromAdapter != null) {
            mfromAdapter.updateUI(-1);
            mfromAdapter.updateUI(0);
        }
        if (callTypeAdapter != null) {
            callTypeAdapter.updateUI(-1);
            callTypeAdapter.updateUI(0);
        }
        if (callTimeAdapter != null) {
            callTimeAdapter.updateUI(-1);
            callTimeAdapter.updateUI(0);
        }

    }


    // 显示查询窗口
    private void showSearchWindow() {
        // The window is built once and then reshown. Its permission-based visibility and
        // clickability reflect the flags at first build.
        if (mSearchWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.call_search_layout, null);

            int loc[] = new int[2];
            mTitleView.getLocationInWindow(loc);
            // The popup fills the space below the title bar. Example: a screen height of 1920, a
            // title top of 72 and a title height of 144 give 1920 - 72 - 144 - 1 = 1703 px.
            int height = ScreenUtils.getScreenHeight(mContext) - loc[1] - mTitleView.getHeight() - 1;

            mSearchWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
            TextView searchView = (TextView) view.findViewById(R.id.txt_confirm);
            TextView resetView = (TextView) view.findViewById(R.id.txt_reset);

            LinearLayout llDepartMent = (LinearLayout) view.findViewById(R.id.layout_department);
            View viewline = view.findViewById(R.id.view_line);
            View blankView = view.findViewById(R.id.view_blank);

            searchView.setOnClickListener(this);
            resetView.setOnClickListener(this);
            blankView.setOnClickListener(this);

            //三级筛选
            mAgentView = (TextView) view.findViewById(R.id.txt_agent);
            mDepartment = (TextView) view.findViewById(R.id.txt_department);

            // The department row and its divider are hidden only when the user may view neither
            // departments nor agents.
            if (isDepartment || isAgent) {

            } else {
                llDepartMent.setVisibility(View.GONE);
                viewline.setVisibility(View.GONE);
            }

            if (isDepartment) {
                mDepartment.setVisibility(View.VISIBLE);
            } else {
                mDepartment.setVisibility(View.GONE);
            }
            if (isAgent) {
                mAgentView.setVisibility(View.VISIBLE);
            } else {
                mAgentView.setVisibility(View.GONE);
            }

            if (selectDepartment) {
                mDepartment.setClickable(true);
            } else {
                mDepartment.setClickable(false);

            }
            if (selectAgent) {
                mAgentView.setClickable(true);
            } else {
                mAgentView.setClickable(false);

            }

            mDepartment.setText(orgname);

            if (ifAgent) {
                mAgentView.setText(userInfo.getName());

            }


            //组件赋值设置
            mStartDateView = (TextView) view.findViewById(R.id.txt_date_start);
            mEndDateView = (TextView) view.findViewById(R.id.txt_date_end);
            mTrackObjectGrid = (GridView) view.findViewById(R.id.gv_track_object);

            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
            mStartDateView.setText(date);
            mEndDateView.setText(date);

            mStartDateView.setOnClickListener(this);
            mEndDateView.setOnClickListener(this);

            mAgentView.setOnClickListener(this);
            mDepartment.setOnClickListener(this);

            mTrackObjectGrid.setOnItemClickListener(this);

            //来源
            List<BaseObject> traceObjects = new ArrayList<>();
            traceObjects.add(new BaseObject(1, "房源", "sources"));
            traceObjects.add(new BaseObject(2, "客源", "clients"));
            traceObjects.add(new BaseObject(3, "经纪人", "agents"));

            mTraceObjectAdapter = new ObjectSingleListAdapter(mContext, traceObjects);
            mTrackObjectGrid.setAdapter(mTraceObjectAdapter);

            mSearchWindow.setAnimationStyle(R.style.AnimationPop);
            mSearchWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        mSearchWindow.showAsDropDown(mTitleView);

    }

    //时间选择
    private void showTimePicker(final View v) {
        // The picker allows dates from 70 years back to 10 years ahead and starts on today.
        Calendar cMin = Calendar.getInstance();
        cMin.add(Calendar.YEAR, -70);
        // 最大限制值
        Calendar cMax = Calendar.getInstance();
        cMax.add(Calendar.YEAR, 10);

        // 年月日
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        String timeString = "";
                        // The clicked view's id chooses the field. Start and end views in both
                        // panels write the same start_at and end_at, so the two panels share one
                        // range. Picked dates use the same yyyy-MM-dd form as the defaults.
                        switch (v.getId()) {
                            case R.id.txt_date_start:
                                timeString = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                mSearchParam.start_at = timeString;
                                break;
                            case R.id.txt_date_end:
                                timeString = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                mSearchParam.end_at = timeString;
                                break;
                            case R.id.more_date_start:
                                timeString = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                mSearchParam.start_at = timeString;
                                break;
                            case R.id.more_date_end:
                                timeString = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                mSearchParam.end_at = timeString;
                                break;
                        }
                        ((TextView) v).setText(timeString);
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


    private void showOrg(View v, List<? extends BaseObject> data) {
        if (v == null || data == null) {
            return;
        }
        mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
        switch (v.getId()) {
            case R.id.txt_date_start:
                break;
        }
    }

    /**
     * Handles results from the department picker (1), the agent picker (2), the follow-up screen
     * (3) and the link-search screens (99, 100). The pickers update filters and labels without
     * reloading; codes 3, 99 and 100 reload, as does code 0 when its result code is 2.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == 2) {
            swipeRefreshLayout.refresh();
        }
        if (requestCode == 1) {
            if (data == null) {
                return;
            }
            resultData = data.getStringExtra("org_name");
            more_sub_area.setText(resultData);
            txt_sub_area.setText(resultData);
            orgid = data.getStringExtra("org_id");


            // Picking a department narrows the org filter to that single org. It also becomes the
            // only org offered to the agent picker.
            mOrgId.clear();
            mOrgId.add(orgid);
            if (mSearchParam.org_id == null) {
                mSearchParam.org_id = new ArrayList<>();
            }
            mSearchParam.org_id.clear();
            mSearchParam.org_id.addAll(mOrgId);
            // A new department clears any chosen agent, so the filter is never an agent outside
            // the chosen org.
            mSearchParam.agent_id = "";
            more_agent.setText("经纪人");
            txt_agent.setText("经纪人");

        } else if (requestCode == 2) {
            if (data == null) {
                return;
            }
            String name = data.getStringExtra("name");
            String org_name = data.getStringExtra("org_name");

            // Picking an agent switches the filter to that agent alone. The org list is cleared,
            // while mOrgId keeps the department for the next agent pick.
            mSearchParam.agent_id = data.getStringExtra("id");
            if (mSearchParam.org_id == null) {
                mSearchParam.org_id = new ArrayList<>();
            }
            mSearchParam.org_id.clear();
            if (!TextUtils.isEmpty(name)) {
                more_agent.setText(name);
                txt_agent.setText(name);
                // The agent's org name replaces the department label only when no department was
                // picked explicitly.
                if (TextUtils.isEmpty(orgid)) {
                    more_sub_area.setText(org_name);
                    txt_sub_area.setText(org_name);
                }
            }
        } else if (requestCode == 3) {
            swipeRefreshLayout.refresh();
        }
        // The link-search screens reload page one directly instead of going through the
        // pull-to-refresh layout.
        if (requestCode == 100 || requestCode == 99) {
            getRecordList(1);
        }
    }

    /**
     * Fetches one page with the current search parameters. Page 1 replaces the list and later
     * pages append to it. When no records remain, the empty image is shown and becomes the pull
     * target.
     */
    private void getRecordList(int page) {
        // With no permission to view or select either agents or departments, nothing is requested.
        // The refresh animation and dialog are closed so the layout does not stay in the loading
        // state.
        if (!isAgent && !isDepartment && !selectAgent && !selectDepartment) {
            hideProgressDialog();
            swipeRefreshLayout.refreshFinish();
            return;
        }
        // 非下拉刷新中且为第一页时显示加载框
        if (swipeRefreshLayout.getState() != 2 && page == 1) {
            showProgressDialog();
        }
        callRequest.callRecord(page, mSearchParam, CallRecord.class, new OkHttpCallback<CallRecord>() {
            @Override
            public void onFailure(Call call, IOException e) {
                listView.removefooterView();
                swipeRefreshLayout.refreshFinish();
                hideProgressDialog();
                // The exception's own message is shown only when it equals the network-unavailable
                // text. Any other failure shows the generic load error.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取数据失败");
            }

            @Override
            public void onResponse(HttpResponse<CallRecord> httpResponse) {
                hideProgressDialog();
                swipeRefreshLayout.refreshFinish();
                // When checkCode rejects the result, the method returns after the dialog and
                // refresh indicator have already been cleared, leaving the list as it was.
                if (!OkHttpUtil.checkCode(httpResponse.result, mContext)) {
                    return;
                }
                if (httpResponse.response.code() == 200) {
                    // The server's pagination drives paging. scrollBottomState compares these two
                    // values to decide whether another page exists.
                    currentPage = httpResponse.result.meta.pagination.currentPage;
                    totalPage = httpResponse.result.meta.pagination.totalPages;
                    callRecord = httpResponse.result;
                    // Page 1 clears old rows before appending, so a refresh replaces the list
                    // while later pages extend it.
                    if (currentPage == 1) {
                        list.clear();
                    }
                    if (callRecord.data == null) {
                        return;
                    }
                    list.addAll(callRecord.data);
                    if (callRecordAdapter == null) {
                        callRecordAdapter = new MyCallRecordAdapter(list);
                        listView.setAdapter(callRecordAdapter);

                    } else {
                        callRecordAdapter.notifyDataSetChanged();
                    }
                    // The empty image takes the list's place and becomes the pull target, so the
                    // user can still pull down to retry.
                    if (list.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(empty);
                    } else {
                        empty.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshView(listView);

                    }
                } else {
                    listView.removefooterView();
                    AlertToast("获取数据失败");
                }
            }
        });

    }

    /**
     * One handler serves every filter control by view id. Date and picker controls only change
     * state, the confirm buttons close the menu and refresh, and the reset buttons restore
     * defaults without reloading.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message://右侧搜索
                showSearchWindow();
                break;

            // Resets both date panels and the range to today but does not reload.
            case R.id.date_reset:
                String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
                mStartDateView.setText(date);
                mEndDateView.setText(date);
                moreStartDateView.setText(date);
                moreEndDateView.setText(date);

                mSearchParam.start_at = date;
                mSearchParam.end_at = date;
                break;
            // Closes the menu and refreshes, then labels the date tab. It shows "start-end" unless
            // both views still hold their placeholder texts, and copies the range into the "more"
            // panel so both panels agree.
            case R.id.date_confirm://日期确定
                if (mFilterMenu != null) {
                    mFilterMenu.closeMenu();
                }
                swipeRefreshLayout.refresh();
                mFilterMenu.setSecondTabText((TextUtils.equals(mStartDateView.getText().toString(), "开始时间") && TextUtils.equals(mEndDateView.getText().toString(), "结束时间")) ? "日期" : (mStartDateView.getText().toString() + "-" + mEndDateView.getText().toString()));
                moreStartDateView.setText(mStartDateView.getText().toString());
                moreEndDateView.setText(mEndDateView.getText().toString());
                LogUtil.i("callrecord", "string=" + moreStartDateView.getText().toString());
                break;
            case R.id.txt_date_start:
                showTimePicker(v);
                break;
            case R.id.txt_date_end:
                showTimePicker(v);
                break;
            case R.id.more_date_start:
                showTimePicker(v);
                break;
            case R.id.more_date_end:
                showTimePicker(v);
                break;
            // The agent picker receives the currently chosen orgs. The department picker below
            // receives all permitted orgs.
            case R.id.txt_agent:
                Intent intent3 = new Intent(this, DepartmentAgentActivity.class);
                intent3.putStringArrayListExtra("org_id", (ArrayList<String>) mOrgId);
                startActivityForResult(intent3, 2);
                break;
            case R.id.txt_sub_area:
                Intent intent2 = new Intent(this, DepartmentActivity.class);
                intent2.putStringArrayListExtra("org_id", (ArrayList<String>) orgIds);
                startActivityForResult(intent2, 1);
                break;

            case R.id.txt_reset://重置
                resetSearch();
                break;
            case R.id.txt_confirm://确定
                if (mFilterMenu != null) {
                    mFilterMenu.closeMenu();
                }
                swipeRefreshLayout.refresh();
                break;
            case R.id.view_blank:
                if (mSearchWindow != null && mSearchWindow.isShowing()) {
                    mSearchWindow.dismiss();
                }
                break;
            case R.id.org_reset:
                txt_sub_area.setText(orgname);
                txt_agent.setText("经纪人");
                more_sub_area.setText(orgname);
                more_agent.setText("经纪人");

                // Both filters become null rather than empty. The department and agent result
                // handlers and the permission loader recreate org_id when they find it null.
                mSearchParam.org_id = null;
                mSearchParam.agent_id = null;
                break;
            case R.id.more_sub_area:
                Intent intent = new Intent(this, DepartmentActivity.class);
                intent.putStringArrayListExtra("org_id", (ArrayList<String>) orgIds);

                startActivityForResult(intent, 1);

                break;

            case R.id.more_agent:
                Intent intent1 = new Intent(this, DepartmentAgentActivity.class);
                intent1.putStringArrayListExtra("org_id", (ArrayList<String>) mOrgId);
                startActivityForResult(intent1, 2);
                break;
            // Refreshes and then copies the "more" panel's labels onto the tabs and the date
            // panel, so the tabs reflect what was confirmed.
            case R.id.more_confirm:
                if (mFilterMenu != null) {
                    mFilterMenu.closeMenu();
                }
                swipeRefreshLayout.refresh();


                setOtherTab();

                break;
            case R.id.more_reset:
                resetSearch();

                break;
        }
    }

    /**
     * Copies the "more" panel state onto the tab bar and the date panel. The first tab shows the
     * chosen agent if any, otherwise the department label unless it is the "部门" placeholder. The
     * third tab shows fromName.
     */
    private void setOtherTab() {
        mFilterMenu.setSecondTabText(moreStartDateView.getText().toString() + "-" + moreEndDateView.getText().toString());
        if (!TextUtils.equals(more_agent.getText().toString().trim(), "经纪人")) {
            mFilterMenu.setFirstTabText(more_agent.getText().toString().trim());
        } else {
            if (!TextUtils.equals(more_sub_area.getText().toString().trim(), "部门")) {
                mFilterMenu.setFirstTabText(more_sub_area.getText().toString().trim());
            } else {
                mFilterMenu.setFirstTabText("部门");
            }
        }
        mFilterMenu.setThirdabText(fromName);
        mStartDateView.setText(moreStartDateView.getText().toString());
        mEndDateView.setText(moreEndDateView.getText().toString());
    }

    /**
     * Handles every list and grid by parent id. Row taps open a detail screen, while grid taps
     * change one search field. Only the source-tab list reloads at once; the "more" grids wait for
     * more_confirm.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.list://去房客详情
                // Categories sources and agents open the house detail and clients open the client
                // detail. Records without linked info, or with another category, open nothing.
                if (list != null && list.get(position).info != null) {
                    if ("sources".equals(list.get(position).category) || "agents".equals(list.get(position).category)) {
                        startActivity(new Intent(this, HouseDetailActivity2.class)
                                .putExtra("id", list.get(position).info.id));
                    } else if ("clients".equals(list.get(position).category)) {
                        startActivity(new Intent(this, ClientDetailActivity1.class)
                                .putExtra("id", list.get(position).info.id));
                    }
                } else {
                    return;
                }
                break;


            case R.id.listview://去房客详情
                if (list != null && list.get(position).info != null) {
                    if ("sources".equals(list.get(position).category) || "agents".equals(list.get(position).category)) {
                        startActivity(new Intent(this, HouseDetailActivity2.class)
                                .putExtra("id", list.get(position).info.id));
                    } else if ("clients".equals(list.get(position).category)) {
                        startActivity(new Intent(this, ClientDetailActivity1.class)
                                .putExtra("id", list.get(position).info.id));
                    }
                } else {
                    return;
                }
                break;
            // Sets the category from the search window's grid. With nothing selected the category
            // becomes null.
            case R.id.gv_track_object://来源（搜索）
                mTraceObjectAdapter.updateUI(position);
                BaseObject object = mTraceObjectAdapter.getSelectedObject();
                if (object != null) {
                    mSearchParam.category = object.alias;
                } else {
                    mSearchParam.category = null;
                }
                break;




            // A pick in the source tab labels the tab with the choice, or "来源" for "不限". It closes
            // the menu, copies the same position into the "more" panel's grid, sets the category
            // from that grid's selection and reloads at once.
            case R.id.bargaintransferList://来源

                mfromAdapter.updateUI(position);

                if (mfromAdapter.getSelectedObject() != null) {
                    if (!mfromAdapter.getSelectedObject().name.contains("不限")) {
                        mFilterMenu.setTabText(mfromAdapter.getSelectedObject().name);
                    } else {
                        mFilterMenu.setTabText("来源");
                    }
                }
                mFilterMenu.closeMenu();

                // Clearing first and then setting the position redraws the grid with only the new
                // row marked. The position is valid in both views because they share fromlist.
                fromAdapter.updateUI(-1);
                fromAdapter.updateUI(position);
                object = fromAdapter.getSelectedObject();
                if (object != null) {
                    mSearchParam.category = (object.alias);
                } else {
                    mSearchParam.category = (null);
                }
                swipeRefreshLayout.refresh();
                break;
            // The call-type and duration picks only store the alias. Index 0 ("不限") has a null
            // alias, so it clears the filter.
            case R.id.call_type://通话类型
                callTypeAdapter.updateUI(position);
                object = callTypeAdapter.getSelectedObject();
                if (object != null) {
                    mSearchParam.call_type = (object.alias);
                } else {
                    mSearchParam.call_type = (null);
                }
                break;
            case R.id.call_time://通话时长
                callTimeAdapter.updateUI(position);
                object = callTimeAdapter.getSelectedObject();
                if (object != null) {
                    mSearchParam.call_time = (object.alias);
                } else {
                    mSearchParam.call_time = (null);
                }
                break;
            // A source pick in the "more" panel stores the category and the tab label for
            // setOtherTab, and mirrors the position into the source tab's list. No reload happens
            // until more_confirm.
            case R.id.gv_from://来源
                fromAdapter.updateUI(position);
                object = fromAdapter.getSelectedObject();
                if (object != null) {
                    mSearchParam.category = (object.alias);
                    fromName = object.name;
                } else {
                    mSearchParam.category = (null);
                    fromName = "来源";
                }

                mfromAdapter.updateUI(position);

                if (fromAdapter.getSelectedObject() != null) {
                    if (fromAdapter.getSelectedObject().name.contains("不限")) {
                    }
                }

                break;
        }
    }

    /**
     * Work is posted to a Handler so it runs after the current callback returns. Until permissions
     * load successfully, each refresh loads them first, and that path then fetches page one.
     */
    @Override
    public void onRefresh() {
        new android.os.Handler().post(new Runnable() {
            @Override
            public void run() {
                if (isFirst) {
                    getOrgPermissionInfo();
                } else {
                    getRecordList(1);
                }
            }
        });
    }

    /**
     * Called when the list reaches its bottom. Example: currentPage 2 of totalPage 3 resets the
     * footer and loads page 3; at page 3 of 3 the footer shows the end state and nothing is
     * fetched.
     */
    @Override
    public void scrollBottomState() {
        System.out.println("======");
        System.out.println("======");
        System.out.println("======");
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (currentPage >= totalPage) {
                    listView.setFinishFooter();
                } else {
                    listView.setResetFooter();
                    getRecordList(currentPage + 1);
                }
            }
        });

    }

    @Override
    public void onTabListener() {

    }

    @Override
    public void onSelect(List<BaseObject> result, View v, int choiceMode) {
        if (result == null || result.size() == 0) {
            return;
        }

    }

    private String initStr(CallInfo1.InfoBean infoBean) {
        String str = "";
        if (infoBean.district != null) {
            for (String string : infoBean.district) {
                str = string + "·";
            }
        }

        if (!TextUtils.isEmpty(infoBean.room_type)) {
            str = str + infoBean.room_type + "·";
        }
        if (!TextUtils.isEmpty(infoBean.arch_square)) {
            str = str + infoBean.arch_square + "㎡·";

        }
        if (!TextUtils.isEmpty(infoBean.floor_name)) {
            str = str + infoBean.floor_name + "/";

        }
        if (!TextUtils.isEmpty(infoBean.total_floor)) {
            str = str + infoBean.total_floor + "层";

        }

        return str;

    }

    /**
     * Masks a name to its first character followed by "**". "Zhang" becomes "Z**", a one-character
     * name also gains "**", and null or empty gives "".
     */
    private String subName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        if (name.length() == 1) {
            name = name + "**";
        } else {
            name = name.substring(0, 1) + "**";
        }
        return name;
    }

    /**
     * Formats an area range where t of 0 means open-ended. f 50 and t 0 give "50㎡以上", f 50 and t
     * 90 give "50-90㎡", and a null range gives "".
     */
    private String initStr2(CallInfo1.InfoBean.ArchsqureRangeBean archsqureRangeBean) {
        String str = "";
        if (archsqureRangeBean != null) {
            if (archsqureRangeBean.t == 0) {
                return archsqureRangeBean.f + "㎡以上";
            } else {
                str = archsqureRangeBean.f + "-" + archsqureRangeBean.t + "㎡";
            }
        } else {
            return str;
        }

        return str;

    }

    /**
     * Same open-ended rule for a sale price range with the given unit appended. Example: f 100, t
     * 0 and unit U give "100U以上".
     */
    private String initStr4(CallInfo1.InfoBean.PriceRangeBean priceRangeBean, String unit_price) {
        String str = "";
        if (priceRangeBean != null) {
            if (priceRangeBean.t == 0) {
                return priceRangeBean.f + unit_price + "以上";
            } else {
                str = priceRangeBean.f + "-" + priceRangeBean.t + unit_price;
            }
        } else {
            return str;
        }

        return str;

    }

    /**
     * Same rule for a rent range. f 2000, t 3000 and unit U give "2000-3000U", and a null range
     * gives "".
     */
    private String initStr5(CallInfo1.InfoBean.RentPriceRangeBean rentPriceRangeBean, String unit_price) {
        String str = "";
        if (rentPriceRangeBean != null) {
            if (rentPriceRangeBean.t == 0) {
                return rentPriceRangeBean.f + unit_price + "以上";
            } else {
                str = rentPriceRangeBean.f + "-" + rentPriceRangeBean.t + unit_price;
            }
        } else {
            return str;
        }

        return str;

    }

    /**
     * Joins the districts with "·" and drops the trailing separator. ["A","B"] becomes "A·B", and
     * an empty or null list gives "".
     */
    private String initStr3(CallInfo1.InfoBean infoBean) {
        String str = "";
        if (infoBean.district != null) {
            for (String string : infoBean.district) {
                str = str + string + "·";
            }
            if (str.length() > 0) {
                str = str.substring(0, str.length() - 1);
            }

        }
        return str;

    }

    /**
     * Keeps the first ten characters of a longer timestamp, i.e. the yyyy-MM-dd part of a
     * "yyyy-MM-dd hh:mm" value. A value of ten characters or fewer, or an empty one, returns "".
     */
    private String initStr6(String datetime) {
        String str = "";
        if (TextUtils.isEmpty(datetime)) {
            return str;
        }
        if (datetime.length() > 10) {
            str = datetime.substring(0, 10);
        }

        return str;

    }

    /**
     * Renders each call record row and owns the one recording popup and its MediaPlayer. Playback
     * state, the popup and the progress ticker are shared fields, and opening a new recording
     * dismisses any popup that is already showing.
     */
    public class MyCallRecordAdapter extends BaseAdapter {
        /**
         * Durations in milliseconds are formatted as a time of day in UTC, so 75000 ms shows as
         * "01:15". UTC keeps the local offset out of the minutes and seconds.
         */
        private SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        private List<CallInfo1> mDatas;
        private int mPosition;
        private MediaPlayer mediaPlayer;
        private String total;
        private String curent;
        /**
         * Set once the player is prepared. The ticker and the seek bar touch the player position
         * only while this is true.
         */
        private boolean isprepare = false;
        /**
         * Keeps the one-second ticker rescheduling itself. The dismiss listener clears it, which
         * ends the ticker loop.
         */
        private boolean flag = false;
        private CallRequest callRequest;

        public MyCallRecordAdapter(List<CallInfo1> datas) {
            this.mDatas = datas;
            this.callRequest = new CallRequest(mContext);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        private void updatePostion(int position) {
            mPosition = position;
        }

        private int getPosition() {
            return mPosition;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private PopupWindow popWindow;

        /**
         * Inflates a fresh row each time and fills four text lines: details (by category),
         * location (sources only), caller and time. It then sets the type icon, the direction icon
         * and the follow-up controls, and attaches the follow-up and playback listeners.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_callrecord1, null);

            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            final CallInfo1 dataBean = mDatas.get(position);

            if (dataBean == null) {
                return convertView;
            }
            holder.tv_time.setText(dataBean.call_time + "s");

            // For sources the details read like "详情：X | D1 D2  | 3室 | 89m² | 5/18". Each part
            // appears only when its field is present; note the floor part adds total_floor without
            // checking it.
            String xiangqing = "详情：";
            if ("sources".equals(dataBean.category)) {

                if (dataBean.info != null && !TextUtils.isEmpty(dataBean.info.category)) {
                    xiangqing = xiangqing + dataBean.info.category;
                }

                if (dataBean.info != null && dataBean.info.district != null && dataBean.info.district.size() > 0) {
                    xiangqing = xiangqing + " | ";
                    for (String string : dataBean.info.district) {
                        xiangqing = xiangqing + string + " ";
                    }
                }
                if (dataBean.info != null && !TextUtils.isEmpty(dataBean.info.room_type)) {
                    xiangqing = xiangqing + " | " + dataBean.info.room_type;
                }
                if (dataBean.info != null && !TextUtils.isEmpty(dataBean.info.arch_square)) {
                    xiangqing = xiangqing + " | " + dataBean.info.arch_square + "m\u00B2";
                }

                if (dataBean.info != null && !TextUtils.isEmpty(dataBean.info.floor_name)) {
                    xiangqing = xiangqing + " | " + dataBean.info.floor_name + "/" + dataBean.info.total_floor;
                }
            } else if ("clients".equals(dataBean.category)) {

                if (dataBean.info != null && !TextUtils.isEmpty(dataBean.info.type)) {
                    xiangqing = xiangqing + dataBean.info.type;
                }

                if (dataBean.info != null && dataBean.info.district != null && dataBean.info.district.size() > 0) {
                    xiangqing = xiangqing + " | ";
                    for (String string : dataBean.info.district) {
                        xiangqing = xiangqing + string + " ";
                    }
                }
                if (dataBean.info != null && !TextUtils.isEmpty(dataBean.info.title)) {
                    xiangqing = xiangqing + " | " + dataBean.info.title;
                }

                // For clients the area range is always written as f-t, so an open-ended range with
                // t 0 shows as "50-0m²" here.
                if (dataBean.info != null && dataBean.info.archsqure_range != null) {
                    xiangqing = xiangqing + " | " + dataBean.info.archsqure_range.f + "-" + dataBean.info.archsqure_range.t + "m\u00B2";
                }


            }

            holder.data1.setText(xiangqing);

            String weizhi = "位置：";
            // The location line is shown only for sources and hidden for other categories.
            if ("sources".equals(dataBean.category)) {


                if (dataBean.info != null && !TextUtils.isEmpty(dataBean.info.community_name)) {
                    weizhi = weizhi + dataBean.info.community_name;

                }

                holder.data2.setVisibility(View.VISIBLE);
                holder.data2.setText(weizhi);
            } else {
                holder.data2.setVisibility(View.GONE);
            }

            String bodaren = "拨打人：";
            if (!TextUtils.isEmpty(dataBean.from_name)) {
                bodaren = bodaren + dataBean.from_name;
            }
            holder.data3.setText(bodaren);

            String shijian = "时间：";
            if (!TextUtils.isEmpty(dataBean.created_at)) {
                shijian = shijian + dataBean.created_at;
            }
            holder.data4.setText(shijian);

            if ("sources".equals(dataBean.category) || "agents".equals(dataBean.category)) {
                holder.line.setVisibility(View.VISIBLE);
                if (dataBean.info != null) {
                    holder.im_type.setVisibility(View.VISIBLE);
                    holder.im_type.setImageDrawable(getResources().getDrawable(R.mipmap.house_record));
                    holder.name.setText(subName(dataBean.to_name));
                } else {
                    // A house or client record with no linked info returns here. The direction
                    // icon, the follow-up controls and the play listener are left unset for that
                    // row.
                    return convertView;
                }
            } else if ("clients".equals(dataBean.category)) {
                holder.line.setVisibility(View.VISIBLE);
                if (dataBean.info != null) {
                    holder.im_type.setVisibility(View.VISIBLE);
                    holder.im_type.setImageDrawable(getResources().getDrawable(R.mipmap.client_record));
                    holder.name.setText(subName(dataBean.to_name));
                } else {
                    return convertView;
                }
            } else {
                holder.im_type.setVisibility(View.VISIBLE);
                holder.im_type.setImageDrawable(getResources().getDrawable(R.mipmap.unknown));
                holder.name.setText("未知");
                holder.line.setVisibility(View.GONE);
            }

            // The direction icon changes only for "呼出" (outgoing) and "呼入" (incoming). Other
            // values keep the layout's default image.
            if ("呼出".equals(dataBean.type)) {
                holder.im_called.setImageDrawable(getResources().getDrawable(R.mipmap.called_out));
            } else if ("呼入".equals(dataBean.type)) {
                holder.im_called.setImageDrawable(getResources().getDrawable(R.mipmap.called_in));
            }

            //跟进状态
            if (dataBean.if_trace != null && dataBean.if_trace.is_remark) {
                holder.lrgj.setVisibility(View.VISIBLE);
            } else {
                holder.lrgj.setVisibility(View.GONE);
            }
            //跟进关联
            if (TextUtils.isEmpty(dataBean.has_relation)) {
                holder.gjgl.setText("跟进：");
            } else {
                holder.gjgl.setText("跟进：" + dataBean.has_relation);
            }

            // The follow-up shortcut builds the same bundle as the swipe menu and uses request
            // code 3, so the list refreshes on return.
            holder.lrgj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("callId", list.get(position).id + "");
                    bundle.putString("houseId", list.get(position).info.id + "");
                    bundle.putString("houseUuid", list.get(position).info.uuid);
                    bundle.putString("clientId", list.get(position).info.id + "");
                    bundle.putString("clientUuid", list.get(position).info.uuid);
                    bundle.putString("category", list.get(position).category);
                    bundle.putString("callSid", list.get(position).callSid);

                    if (TextUtils.isEmpty(list.get(position).if_trace.bargain_id)) {
                        bundle.putString("bargain_id", "");
                    } else {
                        bundle.putString("bargain_id", list.get(position).if_trace.bargain_id);
                    }
                    bundle.putBoolean("bargain_call_phone", list.get(position).if_trace.bargain_call_phone);
                    bundle.putString("type", list.get(position).if_trace.type);
                    bundle.putString("name", TextUtils.isEmpty(list.get(position).info.name) ? list.get(position).info.owner_name : list.get(position).info.name);
                    startActivityForResult(new Intent(mContext, NewCallTrackActivity.class).putExtra("bundle", bundle), 3);

                }
            });
            holder.im_record.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Playback is offered only when the record carries permission data. A refusal
                    // shows the server's message, and an empty link shows a toast.
                    if (dataBean.permission == null) {
                        return;
                    }
                    if (!dataBean.permission.if_play) {
                        showDialog("提示", dataBean.permission.if_play_message
                                , "确定", null, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }, null);
                    } else {
                        if (TextUtils.isEmpty(dataBean.link)) {
                            AlertToast("录音为空");
                            return;
                        }
                        //pop_sounder
                        dissmissPopWindow();
                        View popView = View.inflate(mContext, R.layout.pop_sounder, null);
                        popWindow = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
                        popWindow.setBackgroundDrawable(new ColorDrawable(0));
                        popWindow.setFocusable(true);
                        popWindow.setAnimationStyle(R.style.AnimationPop);
                        popWindow.setOnDismissListener(new poponDismissListener());
                        popWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        // A new player is created each time a recording is opened, and flag starts
                        // the ticker's repeat cycle.
                        mediaPlayer = new MediaPlayer();
                        flag = true;
                        final TextView currenttime = (TextView) popView.findViewById(R.id.currenttime);
                        final TextView totaltime = (TextView) popView.findViewById(R.id.totaltime);
                        final SeekBar seekBar = (SeekBar) popView.findViewById(R.id.seekbar);
                        currenttime.setText("00:00");
                        totaltime.setText("00:00");
                        final ImageView start = (ImageView) popView.findViewById(R.id.start);
                        final ImageView resume = (ImageView) popView.findViewById(R.id.resume);
                        final ImageView pause = (ImageView) popView.findViewById(R.id.pause);

                        LinearLayout background = (LinearLayout) popView.findViewById(R.id.background);
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    // Start resets the player and prepares the link
                                    // asynchronously. Playback begins in onPrepared, and a bad
                                    // link or state error is only printed.
                                    case R.id.start:
                                        try {
                                            mediaPlayer.reset();
                                            mediaPlayer.setDataSource(dataBean.link);
                                            mediaPlayer.prepareAsync();
                                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                                @Override
                                                public void onPrepared(MediaPlayer mp) {
                                                    mp.start();
                                                    start.setVisibility(View.GONE);
                                                    pause.setVisibility(View.VISIBLE);
                                                    resume.setVisibility(View.GONE);
                                                    isprepare = true;
                                                    // The seek bar's range is the duration in
                                                    // milliseconds, so ticker progress and user seeks
                                                    // use the same unit as getCurrentPosition and
                                                    // seekTo.
                                                    seekBar.setMax(mp.getDuration());
                                                    total = sdf.format(new Date(mp.getDuration()));
                                                    totaltime.setText(total);
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;

                                    case R.id.pause:
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                            start.setVisibility(View.GONE);
                                            pause.setVisibility(View.GONE);
                                            resume.setVisibility(View.VISIBLE);
                                        }
                                        break;
                                    case R.id.resume:
                                        if (mediaPlayer != null) {
                                            mediaPlayer.start();
                                            start.setVisibility(View.GONE);
                                            resume.setVisibility(View.GONE);
                                            pause.setVisibility(View.VISIBLE);
                                        }
                                        break;
                                    // Tapping the dimmed background closes the popup, which stops
                                    // and releases the player.
                                    case R.id.background:
                                        dissmissPopWindow();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        };
                        start.setOnClickListener(listener);
                        pause.setOnClickListener(listener);
                        resume.setOnClickListener(listener);
                        background.setOnClickListener(listener);

                        // Updates the seek bar and current-time text once a second. It keeps
                        // rescheduling while the player exists and flag is set, and stops after
                        // dismissal nulls the player and clears flag.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mediaPlayer != null) {
                                    if (isprepare) {
                                        seekBar.setProgress(mediaPlayer.getCurrentPosition());
                                        curent = sdf.format(new Date(mediaPlayer.getCurrentPosition()));
                                        currenttime.setText(curent);
                                    }
                                    if (flag) {
                                        handler.postDelayed(this, 1000);
                                    }
                                }
                            }
                        }, 1000);
                        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                // Only user drags on a prepared player seek, so progress set by
                                // the ticker causes no seek.
                                if (fromUser && isprepare) {
                                    if (mediaPlayer != null) {
                                        mediaPlayer.seekTo(progress);
                                    }
                                }
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }
                        });
                        // When playback ends, the controls return to the start state and the popup
                        // is dismissed, so the player is released.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                start.setVisibility(View.VISIBLE);
                                resume.setVisibility(View.GONE);
                                pause.setVisibility(View.GONE);
                                seekBar.setProgress(0);
                                currenttime.setText("00:00");
                                dissmissPopWindow();
                            }
                        });
                    }
                }
            });
            return convertView;
        }

        /**
         * Also nulls the reference so a later call does nothing until a new popup is created.
         */
        private void dissmissPopWindow() {
            if (popWindow != null && popWindow.isShowing()) {
                popWindow.dismiss();
                popWindow = null;
            }
        }

        /**
         * Runs on every dismissal, whether from the background tap, completion or opening another
         * recording. It restores window alpha, stops and releases the player, and clears both
         * playback flags.
         */
        class poponDismissListener implements PopupWindow.OnDismissListener {
            @Override
            public void onDismiss() {
                DisplayUtil.setBackgroundAlpha((Activity) mContext, 1f);
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                isprepare = false;
                flag = false;


            }
        }

        /**
         * Caches the row's child views. getView builds a new holder for every freshly inflated
         * row.
         */
        public class ViewHolder {
            public View rootView;
            public ImageView im_type;
            public TextView name;
            public TextView tv_time;
            public ImageView im_record;
            public ImageView im_called;
            public LinearLayout main;
            public LinearLayout line;
            public TextView data1;
            public TextView data2;
            public TextView data3;
            public TextView data4;
            public TextView gjgl;
            public TextView lrgj;

            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.im_type = (ImageView) rootView.findViewById(R.id.im_type);
                this.name = (TextView) rootView.findViewById(R.id.name);
                this.tv_time = (TextView) rootView.findViewById(R.id.tv_time);
                this.im_record = (ImageView) rootView.findViewById(R.id.im_record);
                this.im_called = (ImageView) rootView.findViewById(R.id.called);
                this.main = (LinearLayout) rootView.findViewById(R.id.main);
                this.line = (LinearLayout) rootView.findViewById(R.id.line);
                this.data1 = (TextView) rootView.findViewById(R.id.data1);
                this.data2 = (TextView) rootView.findViewById(R.id.data2);
                this.data3 = (TextView) rootView.findViewById(R.id.data3);
                this.data4 = (TextView) rootView.findViewById(R.id.data4);
                this.gjgl = (TextView) rootView.findViewById(R.id.gj);
                this.lrgj = (TextView) rootView.findViewById(R.id.lrgj);
            }
        }
    }

    /**
     * Single-choice list adapter used by the source list and the search window's grid. It marks at
     * most one row with the theme colour and a check mark.
     */
    public class ObjectSingleListAdapter extends BaseListAdapter<BaseObject> {
        /**
         * -1 means nothing is selected. updateUI(-1) clears the mark, and setDataSource returns to
         * this state.
         */
        private int mPosition = -1;


        public ObjectSingleListAdapter(Context context, List<BaseObject> datas) {
            super(context, datas);
        }

        /**
         * Returns the item at the marked position, or null when nothing is marked or the data is
         * empty. Callers treat null as clearing the filter.
         */
        public BaseObject getSelectedObject() {
            if (mPosition < 0 || mDatas == null || mDatas.size() == 0) {
                return null;
            }
            return mDatas.get(mPosition);
        }


        @Override
        public void updateUI(int position) {
            mPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public void setDataSource(List<BaseObject> datas) {
            mPosition = -1;
            super.setDataSource(datas);
        }

        /**
         * Recycles row views through the holder. The check view of unselected rows is INVISIBLE
         * rather than GONE, so row layout does not shift when the selection moves.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(NewCallRecordActivity.this).inflate(R.layout.adapter_bargain_setting, parent, false);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_check = (TextView) convertView.findViewById(R.id.tv_check);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.tv_name.setText(mDatas.get(position).name);
            if (position == mPosition) {
                viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
                viewHolder.tv_check.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.blackfont_3));
                viewHolder.tv_check.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        class ViewHolder {
            TextView tv_name;
            TextView tv_check;
        }
    }

    /**
     * Wraps one string in a new single-element list, e.g. "12" becomes ["12"].
     */
    public static List<String> StringToList(String listText) {
        List<String> list = new ArrayList<>();
        list.add(listText);
        return list;
    }

    /**
     * Loads the user's call-record permissions and org scope, sets the default department label
     * and scope in the search parameters, then fetches page one. isFirst is cleared only on
     * success, so a failed load is retried on the next refresh.
     */
    public void getOrgPermissionInfo() {
        mSettingRequest.getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        swipeRefreshLayout.refreshFinish();
                        AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : "获取数据失败");
                    }

                    @Override
                    public void onResponse(HttpResponse<GetOrgPermissionResult> httpResponse) {
                        if (httpResponse.response.code() == 200) {
                            // The flags and org data are copied only when the whole permission
                            // path is present. Otherwise the earlier values stay, which start as
                            // true and an empty org list.
                            if (httpResponse.result.orgPermission != null && httpResponse.result.orgPermission.tracking_call_permission != null && httpResponse.result.orgPermission.tracking_call_permission.list != null) {
                                isDepartment = httpResponse.result.orgPermission.tracking_call_permission.list.view_department;
                                isAgent = httpResponse.result.orgPermission.tracking_call_permission.list.view_agent;
                                selectAgent = httpResponse.result.orgPermission.tracking_call_permission.list.select_agent;
                                selectDepartment = httpResponse.result.orgPermission.tracking_call_permission.list.select_department;
                                agentPosition = httpResponse.result.orgPermission.tracking_call_permission.list.agent_position;
                                if (httpResponse.result.orgPermission.tracking_call_permission.list.view_org != null) {
                                    orgIds = httpResponse.result.orgPermission.tracking_call_permission.list.view_org.org_ids;
                                    orgname = httpResponse.result.orgPermission.tracking_call_permission.list.view_org.org_name;
                                    ifAgent = httpResponse.result.orgPermission.tracking_call_permission.list.view_org.if_agent;
                                }
                            }
                            // Both department labels show the permitted org name as their default
                            // text.
                            more_sub_area.setText(orgname);
                            txt_sub_area.setText(orgname);

                            // Any earlier department or agent choice is discarded and replaced by
                            // the permission-based default scope.
                            mOrgId.clear();
                            mOrgId.addAll(orgIds);
                            if (mSearchParam.org_id == null) {
                                mSearchParam.org_id = new ArrayList<>();
                            }
                            mSearchParam.org_id.clear();
                            mSearchParam.agent_id = "";
                            // Exactly one scope is applied: the user's own id when agentPosition
                            // is true, otherwise all permitted org ids with agent_id left empty.
                            if (agentPosition) {
                                mSearchParam.agent_id = "" + userInfo.getId();

                            } else {
                                mSearchParam.org_id.addAll(orgIds);
                            }

                            // Later refreshes skip the permission request and go straight to
                            // getRecordList.
                            isFirst = false;
                            getRecordList(1);

                        } else {
                            swipeRefreshLayout.refreshFinish();
                            AlertToast("获取数据失败");
                        }

                    }
                }
        );
    }

}
