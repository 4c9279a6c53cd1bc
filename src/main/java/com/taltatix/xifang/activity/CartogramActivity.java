/*
 * Shows plan-versus-actual statistics as histograms: one overall chart and seven category charts,
 * each switched between a day series and a week series by its own radio group. On the first
 * refresh it fetches the user's radar permission. That permission decides which org and agent
 * pickers are visible and tappable, and it seeds the org or agent filter in param; every later
 * refresh posts param straight away and redraws. A drop-down menu edits param: its first tab picks
 * a quick date range and reloads at once, while its second tab edits dates, org, agent and task
 * type, which take effect when confirm is pressed. The last loaded reply is kept in result so that
 * radio changes redraw without a new request.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.ObjectSingleListAdapter;
import com.taltatix.xifang.adapter.TimeFilterStatusAdapter;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.CartogramSearchParam;
import com.taltatix.xifang.entity.GetCartogramResult;
import com.taltatix.xifang.entity.GetOrgPermissionResult;
import com.taltatix.xifang.entity.OrgPermission;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.ManagementRequst;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.SettingNetRequest;
import com.taltatix.xifang.utils.DateUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.DropDownMenu;
import com.taltatix.xifang.widget.PullToRefreshLayout;
import com.taltatix.xifang.widget.cartogtramView.HistogramData;
import com.taltatix.xifang.widget.cartogtramView.HistogramLayout;

import java.io.IOException;
import java.text.ParseException;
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
 * 统计雷达图
 */

public class CartogramActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Drop-down whose two tabs are labelled by mFilterHeader, in the same order as the two panels
     * built in initFilterMenu.
     */
    @ViewInject(R.id.filter_menu)
    private DropDownMenu mFilterMenu;
    /**
     * Tab labels. The first entry is also put back as the first tab's text whenever confirm or
     * reset clears the quick-date choice.
     */
    private String[] mFilterHeader = {"\u5feb\u6377\u65e5\u671f", "\u66f4\u591a"};
    /**
     * Shown in place of the scroll view when onRefresh finds no network, and made the refresh
     * target while shown.
     */
    @ViewInject(R.id.nowifi)
    private ImageView noNet;
    @ViewInject(R.id.swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;

    /**
     * Request codes for the org and agent pickers, matched in onActivityResult.
     */
    private static final int RESULT_FOR_ORG = 1;
    private static final int RESULT_FOR_AGENT = 2;

    private static final int USER_ROLE_AGENT = 1;
    private static final int USER_ROLE_GROUP = 2;
    private static final int USER_ROLE_STORE = 3;
    private static final int USER_ROLE_AREA = 4;
    private static final int USER_ROLE_SUPER_AREA = 5;
    private static final int USER_ROLE_MANAGER = 6;

    /**
     * Read from the intent extra "type". The value "sale" preselects the first task type; any
     * other value, null included, preselects the second.
     */
    private String type;

    /**
     * Quick-date options. Each option's position in this list is the switch key in the status
     * list's click handler, so the order must match cases 0 to 3 there.
     */
    private ArrayList<BaseObject> mStatus;
    private TimeFilterStatusAdapter mFilterStatusAdapter;
    private ObjectSingleListAdapter taskTypeAdapter;
    private GridView gv_type;

    /**
     * Start and end texts of the second panel. The date cases, the picker and reset write them,
     * and confirm copies them into param.
     */
    private TextView mStartDateView;
    private TextView mEndDateView;
    private TextView mResetTxt;
    private TextView mConfirmTxt;

    @ViewInject(R.id.bargain_rg)
    private RadioGroup bargainRg;
    @ViewInject(R.id.money_rg)
    private RadioGroup moneyRg;
    @ViewInject(R.id.discuss_rg)
    private RadioGroup discussRg;
    @ViewInject(R.id.look_rg)
    private RadioGroup lookRg;
    @ViewInject(R.id.follow_rg)
    private RadioGroup followRg;
    @ViewInject(R.id.trace_rg)
    private RadioGroup traceRg;
    @ViewInject(R.id.add_rg)
    private RadioGroup addRg;
    @ViewInject(R.id.all)
    private HistogramLayout histogramViewALL;
    @ViewInject(R.id.brgain)
    private HistogramLayout histogramViewBargain;
    @ViewInject(R.id.intention_momey)
    private HistogramLayout histogramViewMoney;
    @ViewInject(R.id.dicuss)
    private HistogramLayout histogramViewDicuss;
    @ViewInject(R.id.follow)
    private HistogramLayout histogramViewFollow;
    @ViewInject(R.id.trace)
    private HistogramLayout histogramViewTrace;
    @ViewInject(R.id.add)
    private HistogramLayout histogramViewAdd;
    @ViewInject(R.id.look)
    private HistogramLayout histogramViewLook;

    private float[] maxData = {};

    /**
     * Common scale of the overall chart, recomputed by getTopMaxValue on every load.
     */
    private float maxValue = 0;

    private TextView mStartDateTxt;
    private TextView mEndDateTxt;
    private TextView mNumTypeTxt;
    private EditText mNumberEdt;
    private View resetView;

    /**
     * Created on the first postManangent and reused for every later request.
     */
    private ManagementRequst mManagementRequest;
    /**
     * Search parameters shared by every filter control and sent as they stand by postManangent.
     * Changes made in the second panel reach the server only on the next refresh.
     */
    private CartogramSearchParam param = new CartogramSearchParam();

    private ListView mSubTypeListView;
    private ListView mStatusListView;
    private ListView mTypeListView;

    /**
     * Header labels filled from each reply: the date text always, the org name only when the reply
     * has one.
     */
    @ViewInject(R.id.search_time)
    private TextView searchTime;
    @ViewInject(R.id.org_name)
    private TextView orgname;

    private int mRole;

    /**
     * Org and agent pickers inside the second panel, with a spacer. GetOrgPermission sets their
     * visibility and clickability from the permission flags.
     */
    private TextView orgText;
    private TextView spaceText;
    private TextView agentText;

    /**
     * Default range set by initParamer and restored by resetOrg.
     */
    private String initStartTime = "";
    private String initEndTime = "";

    /**
     * Org ids granted by the permission's view_org. The list stays empty when the permission has
     * none, and resetOrg restores it into param.org_id.
     */
    private List<String> orgids = new ArrayList<>();


    @ViewInject(R.id.scroll)
    private ScrollView scrollView;

    private LinearLayout layout_department;

    private OrgPermission.StatisticRadarPermission permission;

    private UserInfo userInfo;
    /**
     * Org scope handed to the agent picker. It follows the org chosen in the org picker, and
     * otherwise holds the permission's ids.
     */
    private List<String> orgIdForAgent = new ArrayList<>();

    /**
     * Day-precision pattern used for every date written into param and into the date texts.
     */
    SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Stays true until a permission reply is accepted, so onRefresh keeps asking for the
     * permission before asking for data.
     */
    private boolean isFirstInit = true;
    /**
     * Makes the first data load apply the default radio choices instead of redrawing the current
     * ones.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cartogram);
        // Cached logged-in user, needed for the agent's name and id; init reads it again through
        // mContext.
        userInfo = PreferenceUtils.readObjectConfig("user_info", this, UserInfo.class);
    }

    /**
     * Posts param. On a good reply it stores the data in result before drawing, because the radio
     * checks made while drawing fire onCheckedChanged, and that method reads the field.
     */
    private void postManangent() {
        if (mManagementRequest == null) {
            mManagementRequest = new ManagementRequst(mContext);
        }
        mManagementRequest.postManagement(param, GetCartogramResult.class, new OkHttpCallback<GetCartogramResult>() {


            @Override
            public void onResponse(HttpResponse<GetCartogramResult> httpResponse) {
                // The spinner is stopped first, so it ends even when checkCode rejects the reply.
                swipeRefreshLayout.refreshFinish();
                // When OkHttpUtil.checkCode rejects the body, nothing is redrawn and the previous
                // charts stay on screen.
                if (!OkHttpUtil.checkCode(httpResponse.result, mContext)) {
                    return;
                }
                if (httpResponse.response.code() == 200) {
                    // Must be assigned before initTopData runs; see onCheckedChanged.
                    result = httpResponse.result.data;
                    // A null or empty org name hides the header label rather than showing it
                    // blank.
                    if (TextUtils.isEmpty(result.org)) {
                        orgname.setVisibility(View.GONE);
                    } else {
                        orgname.setVisibility(View.VISIBLE);
                        orgname.setText(result.org);
                    }
                    searchTime.setText(result.date);

                    initTopData(result);

                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
                // The toast is built on BMapManager's context instead of this activity's.
                Toast.makeText(BMapManager.getContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Last loaded data, null until the first successful load. onCheckedChanged does nothing while
     * this field or its data part is null.
     */
    GetCartogramResult.DataX result;

    /**
     * 数据及其样式初始化数据
     *
     * @param result
     */
    private void initTopData(GetCartogramResult.DataX result) {

        // Rebuilds the overall chart from scratch. The shared list is cleared, then one
        // plan/actual pair is added for each non-null category in a fixed order, so a missing
        // category leaves no gap. result.top is dereferenced without a check and must be present.
        // Every bar gets the same scale, so heights compare across categories: plans 10 and 4 with
        // actuals 6 and 12 give a scale of 12.
        dataAll.clear();
        maxValue = getTopMaxValue(result);
        if (result.top.clients != null) {
            // Arguments are the label, the shared scale, the plan, the actual, a gray colour for
            // the plan and the category colour. Each category colour matches the one initDayData
            // uses for the same category.
            HistogramData data = new HistogramData("\u65b0\u5ba2", maxValue, result.top.clients.plan, result.top.clients.doing, Color.parseColor("#e9e9e9"), Color.parseColor("#Fb8277"));
            dataAll.add(data);
        }
        if (result.top.traces != null) {
            HistogramData data = new HistogramData("\u8ddf\u8fdb", maxValue, result.top.traces.plan, result.top.traces.doing, Color.parseColor("#e9e9e9"), Color.parseColor("#47bec4"));
            dataAll.add(data);
        }
        if (result.top.dk != null) {
            HistogramData data = new HistogramData("\u5e26\u770b", maxValue, result.top.dk.plan, result.top.dk.doing, Color.parseColor("#e9e9e9"), Color.parseColor("#A489D6"));
            dataAll.add(data);
        }
        if (result.top.fk != null) {
            HistogramData data = new HistogramData("\u590d\u770b", maxValue, result.top.fk.plan, result.top.fk.doing, Color.parseColor("#e9e9e9"), Color.parseColor("#F78cb8"));
            dataAll.add(data);
        }
        if (result.top.cs != null) {
            HistogramData data = new HistogramData("\u78cb\u5546", maxValue, result.top.cs.plan, result.top.cs.doing, Color.parseColor("#e9e9e9"), Color.parseColor("#fcbe45"));
            dataAll.add(data);
        }
        if (result.top.deposits != null) {
            HistogramData data = new HistogramData("\u610f\u5411\u91d1", maxValue, result.top.deposits.plan, result.top.deposits.doing, Color.parseColor("#e9e9e9"), Color.parseColor("#59c895"));
            dataAll.add(data);
        }
        if (result.top.cj != null) {
            HistogramData data = new HistogramData("\u6210\u4ea4", maxValue, result.top.cj.plan, result.top.cj.doing, Color.parseColor("#e9e9e9"), Color.parseColor("#7cc6f7"));
            dataAll.add(data);
        }
        histogramViewALL.setData(dataAll);
        // Returns to the first bar so that a reload does not keep an old scroll offset.
        histogramViewALL.scrollToStart();

        // Without the data part only the overall chart is refreshed; the seven category charts
        // keep what they showed before.
        if (result.data == null) {
            return;
        }

        // On the first load each group is checked to its default, and check fires onCheckedChanged
        // whenever the selection changes, which draws that chart from result. Bargain, intention,
        // discuss and look default to the week series; follow, trace and add default to the day
        // series.
        if (isFirst) {
            bargainRg.check(R.id.to_week_bargain);
            moneyRg.check(R.id.to_week_intention);
            discussRg.check(R.id.to_week_dicuss);
            lookRg.check(R.id.to_week_look);
            followRg.check(R.id.to_day_follow);
            traceRg.check(R.id.to_day_trace);
            addRg.check(R.id.to_day_add);
            isFirst = false;
        } else {
            // Later loads keep the user's choices. A group with nothing checked yields -1, which
            // matches no case in initDayData and leaves that chart unchanged.
            initDayData(result.data, addRg.getCheckedRadioButtonId());
            initDayData(result.data, traceRg.getCheckedRadioButtonId());
            initDayData(result.data, followRg.getCheckedRadioButtonId());
            initDayData(result.data, lookRg.getCheckedRadioButtonId());
            initDayData(result.data, discussRg.getCheckedRadioButtonId());
            initDayData(result.data, moneyRg.getCheckedRadioButtonId());
            initDayData(result.data, bargainRg.getCheckedRadioButtonId());
        }

    }

    /**
     * 计算顶部统计的最大值
     *
     * @param result 结果
     * @return 最大值
     */
    private float getTopMaxValue(GetCartogramResult.DataX result) {
        // Starts from 0 and takes the larger of plan and actual for each non-null category. If
        // every category is missing or every value is zero, the scale is 0. For example, traces
        // with plan 7 and actual 3 plus cj with plan 2 and actual 9 give 9.
        float maxValue = 0;

        if (result.top.clients != null) maxValue = Math.max(maxValue, Math.max(result.top.clients.doing, result.top.clients.plan));
        if (result.top.traces != null) maxValue = Math.max(maxValue, Math.max(result.top.traces.doing, result.top.traces.plan));
        if (result.top.deposits != null) maxValue = Math.max(maxValue, Math.max(result.top.deposits.doing, result.top.deposits.plan));
        if (result.top.dk != null) maxValue = Math.max(maxValue, Math.max(result.top.dk.doing, result.top.dk.plan));
        if (result.top.fk != null) maxValue = Math.max(maxValue, Math.max(result.top.fk.doing, result.top.fk.plan));
        if (result.top.cj != null) maxValue = Math.max(maxValue, Math.max(result.top.cj.doing, result.top.cj.plan));
        if (result.top.cs != null) maxValue = Math.max(maxValue, Math.max(result.top.cs.doing, result.top.cs.plan));

        return maxValue;
    }

    /**
     * 初始化下拉菜单
     */
    private void initFilterMenu() {
        // Inflates the chart page and binds this activity's @ViewInject fields to views found in
        // it, so those fields can be used only after this call. The page then becomes the menu's
        // content below the tabs.
        View contentView = getLayoutInflater().inflate(R.layout.cartogram_layout, null);
        x.view().inject(this, contentView);
        View statusView = getLayoutInflater().inflate(R.layout.msg_filter_status, null);
        mStatusListView = (ListView) statusView.findViewById(R.id.status_list);

        // Second-tab panel holding the task type grid, the date range, the org and agent pickers,
        // reset and confirm.
        View moreView = getLayoutInflater().inflate(R.layout.carogram_search_layout, null);

        gv_type = (GridView) moreView.findViewById(R.id.gv_type);

        mStartDateView = (TextView) moreView.findViewById(R.id.txt_date_start);
        mEndDateView = (TextView) moreView.findViewById(R.id.txt_date_end);
        mResetTxt = (TextView) moreView.findViewById(R.id.txt_reset);
        mConfirmTxt = (TextView) moreView.findViewById(R.id.txt_confirm);

        orgText = (TextView) moreView.findViewById(R.id.org);
        spaceText = (TextView) moreView.findViewById(R.id.space);
        agentText = (TextView) moreView.findViewById(R.id.agent);
        layout_department = (LinearLayout) moreView.findViewById(R.id.layout_department);
        //下拉菜单
        List<View> menuViews = new ArrayList<>();
        menuViews.add(statusView);
        menuViews.add(moreView);
        // Headers and panels pair by index: the status list sits under the first header and the
        // search panel under the second.
        mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), menuViews, contentView);

        //时间
        if (mStatus == null) {
            // Each option holds an index, a label and an alias; the alias is what is sent as
            // param.date_type.
            mStatus = new ArrayList<>();
            mStatus.add(new BaseObject(0, "\u5f53\u65e5", "current_day"));
            mStatus.add(new BaseObject(1, "\u672c\u5468", "current_week"));
            mStatus.add(new BaseObject(2, "\u672c\u6708", "current_month"));
            mStatus.add(new BaseObject(3, "\u672c\u5b63\u5ea6", "current_quater"));

        }
        // The adapter is created only once and keeps the mStatus list it was given.
        if (mFilterStatusAdapter == null) {
            mFilterStatusAdapter = new TimeFilterStatusAdapter(mContext, mStatus);
            mStatusListView.setAdapter(mFilterStatusAdapter);
        }


        // Task types. Only the alias is sent, as param.taskType.
        List<BaseObject> taskTypeDatas = new ArrayList<>();
        taskTypeDatas.add(new BaseObject(0, "\u4e70\u5356", "sale_source"));
        taskTypeDatas.add(new BaseObject(1, "\u79df\u8d41", "lease_source"));

        taskTypeAdapter = new ObjectSingleListAdapter(mContext, taskTypeDatas);
        gv_type.setAdapter(taskTypeAdapter);
        // The initial task type comes from the intent extra, so the very first request already
        // carries one.
        if ("sale".equals(type)) {
            taskTypeAdapter.updateUI(0);
            param.taskType = taskTypeDatas.get(0).alias;
        } else {
            taskTypeAdapter.updateUI(1);
            param.taskType = taskTypeDatas.get(1).alias;
        }

    }

    /**
     * Restores the default dates, the permission's org and its agent (the user's own for an
     * agent position, else none), and clears the quick-date choice. Nothing is reloaded here; the
     * values take effect on the next refresh.
     */
    private void resetOrg() {
        param.start_at = initStartTime;
        param.end_at = initEndTime;
        // Without view_org both picker texts are blanked, but param.org_id is still reset to
        // orgids below.
        if (permission != null && permission.list.view_org != null) {
            orgText.setText(permission.list.view_org.org_name);
            agentText.setText(permission.list.view_org.if_agent ? userInfo.getName() : null);
        } else {
            orgText.setText(null);
            agentText.setText(null);
        }


        mStartDateView.setText(initStartTime);
        mEndDateView.setText(initEndTime);

        mFilterStatusAdapter.updateUI(-1);
        param.date_type = "";
        // param.org_id and orgIdForAgent become the orgids list itself. The pickers' replies in
        // onActivityResult build new lists, so that shared list is not edited later.
        param.org_id = orgids;
        orgIdForAgent = orgids;
        param.agent_id = permission != null && permission.list.agent_position ? userInfo.getId() + "" : null;
        AlertToast("\u5df2\u91cd\u7f6e\u6210\u529f");
    }

    @Override
    public void init() {
        super.init();
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        type = getIntent().getStringExtra("type");
        initFilterMenu();
        title.setText("\u7edf\u8ba1\u56fe");
        initParamer();
    }

    /**
     * Default range runs from the first day of the month two months back up to today. For a today
     * in month 5, day 20, the start is month 3, day 1.
     */
    private void initParamer() {
        param.end_at = formater.format(new Date());
        initEndTime = param.end_at;

        Calendar ca = Calendar.getInstance();
        //两个月前
        ca.add(Calendar.MONTH, -2);
        //设置为该月第一天
        ca.set(Calendar.DAY_OF_MONTH, 1);
        param.start_at = formater.format(ca.getTime());
        initStartTime = param.start_at;
        // An empty date_type marks the range as custom rather than a quick-date choice.
        param.date_type = "";
        mStartDateView.setText(param.start_at);
        mEndDateView.setText(param.end_at);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        swipeRefreshLayout.setOnRefreshListener(this);


        mStatusListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Highlights the tapped option and sends its alias as date_type together with
                // explicit start and end dates.
                mFilterStatusAdapter.updateUI(position);
                param.date_type = mFilterStatusAdapter.getDataSource().get(position).alias;
                switch (position) {
                    case 0://当日


                        param.start_at = formater.format(new Date());
                        param.end_at = formater.format(new Date());
                        mFilterMenu.setFirstTabText("\u5f53\u65e5");
                        break;
                    case 1:

                        // With Monday as the first day of the week, setting DAY_OF_WEEK to Monday
                        // gives this week's Monday. On a Sunday that Monday is six days back.
                        Calendar caWeek = Calendar.getInstance();
                        caWeek.setFirstDayOfWeek(Calendar.MONDAY);
                        //获取本周一的日期
                        caWeek.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

                        caWeek.getTime();
                        param.start_at = formater.format(caWeek.getTime());

                        Calendar caWeek1 = Calendar.getInstance();//获取当前日期
                        // Each quick range ends today.
                        param.end_at = formater.format(caWeek1.getTime());

                        mFilterMenu.setFirstTabText("\u672c\u5468");
                        break;
                    case 2:

                        Calendar caMonth = Calendar.getInstance();
                        //设置为本月第一天
                        caMonth.set(Calendar.DAY_OF_MONTH, 1);
                        caMonth.getTime();
                        param.start_at = formater.format(caMonth.getTime());

                        param.end_at = formater.format(Calendar.getInstance().getTime());

                        mFilterMenu.setFirstTabText("\u672c\u6708");
                        break;
                    case 3:
                        // Writes both start_at and end_at itself, from the first day of the
                        // quarter through today.
                        getCurrentQuarter();

                        mFilterMenu.setFirstTabText("\u672c\u5b63\u5ea6");

                        break;
                }
                // The date texts mirror whatever the chosen case wrote, so the second panel shows
                // the same range.
                String startTime = param.start_at;
                String endTime = param.end_at;
                if (startTime != null) {
                    mStartDateView.setText(startTime);
                }
                if (endTime != null) {
                    mEndDateView.setText(endTime);
                }
                // Reloads at once; unlike the second panel, no confirm is needed.
                swipeRefreshLayout.refresh();
                mFilterMenu.closeMenu();
            }
        });


        mStartDateView.setOnClickListener(this);
        mEndDateView.setOnClickListener(this);
        orgText.setOnClickListener(this);
        agentText.setOnClickListener(this);
        mResetTxt.setOnClickListener(this);
        // All seven groups share onCheckedChanged, which tells them apart only by the id of the
        // checked button.
        addRg.setOnCheckedChangeListener(this);
        discussRg.setOnCheckedChangeListener(this);
        bargainRg.setOnCheckedChangeListener(this);
        moneyRg.setOnCheckedChangeListener(this);
        lookRg.setOnCheckedChangeListener(this);
        followRg.setOnCheckedChangeListener(this);
        traceRg.setOnCheckedChangeListener(this);
        mConfirmTxt.setOnClickListener(this);

        // Changes only param.taskType, which is sent on the next refresh, for example after
        // confirm.
        gv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                taskTypeAdapter.updateStatusUI(position);
                BaseObject taskTypeObj = taskTypeAdapter.getSelectedObject();
                param.taskType = taskTypeObj.alias;
            }
        });


    }


    @Override
    public void onRefresh() {
        if (OkHttpUtil.checkNet(mContext)) {
            noNet.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshView(scrollView);
            // isFirstInit is cleared only when a permission arrives, so after a failed permission
            // request the next refresh asks again.
            if (isFirstInit) {
                GetOrgPermission();
            } else {
                postManangent();
            }
        } else {
            noNet.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshView(noNet);
            AlertToast("\u7f51\u7edc\u4e0d\u53ef\u7528");
            swipeRefreshLayout.refreshFinish();
        }
    }


    private boolean isFocuse = true;


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs only on the first focus change, so the first load starts once the window is shown;
        // later focus changes do nothing.
        if (isFocuse) {
            // Starts the refresh layout, whose registered listener is onRefresh.
            swipeRefreshLayout.refresh();
            isFocuse = false;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.agent:
                Intent intent1 = new Intent(this, DepartmentAgentActivity.class);
                // The ids are copied into a new ArrayList because the extra needs that type, while
                // orgIdForAgent is declared as a plain List.
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.addAll(orgIdForAgent);
                intent1.putStringArrayListExtra("org_id", arrayList);

                startActivityForResult(intent1, RESULT_FOR_AGENT);
                break;
            case R.id.org:

                // The picker receives the permission's org ids, and its reply comes back to
                // onActivityResult under RESULT_FOR_ORG.
                startActivityForResult(new Intent(this, DepartmentActivity.class).putStringArrayListExtra("org_id", (ArrayList<String>) orgids), RESULT_FOR_ORG);
                break;
            case R.id.txt_confirm:
                // Dates are read from the texts, which the time picker updates only with a valid
                // pair. The empty date_type marks the range as custom.
                param.start_at = mStartDateView.getText().toString();
                param.end_at = mEndDateView.getText().toString();
                param.date_type = "";
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
                mFilterStatusAdapter.updateUI(-1);
                // The quick-date highlight and the first tab text return to the neutral header,
                // since the range is now custom.
                mFilterMenu.setFirstTabText("\u5feb\u6377\u65e5\u671f");
                break;
            case R.id.txt_date_end:
                showTimePicker(v);
                break;
            case R.id.txt_date_start:
                showTimePicker(v);
                break;
            case R.id.txt_reset:
                // Unlike confirm, reset does not reload; the restored values are sent on the next
                // refresh.
                mFilterMenu.setFirstTabText("\u5feb\u6377\u65e5\u671f");
                mFilterStatusAdapter.updateUI(-1);
                resetOrg();

                break;
        }

    }

    /**
     * Offers a day picker that spans the last 70 years up to now and opens on today. The chosen
     * day replaces only the start or the end text, depending on which view opened the picker. The
     * texts are written back only when DateUtil.isDate2Bigger accepts start against end; otherwise
     * a toast is shown and both texts stay as they were. param is not touched here, because
     * confirm copies the texts.
     */
    private void showTimePicker(final View v) {
        Calendar cMin = Calendar.getInstance();
        cMin.add(Calendar.YEAR, -70);

        Calendar cMax = Calendar.getInstance();

        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // Both current texts are read so that the check compares the new value
                        // against the other end of the range.
                        String startTime = mStartDateView.getText().toString();
                        String endTime = mEndDateView.getText().toString();
                        switch (v.getId()) {
                            case R.id.txt_date_end:
                                endTime = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                break;
                            case R.id.txt_date_start:
                                startTime = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                break;
                        }


                        if (DateUtil.isDate2Bigger(startTime, endTime)) {
                            mStartDateView.setText(startTime);
                            mEndDateView.setText(endTime);

                        } else {
                            AlertToast("\u5f00\u59cb\u65e5\u671f\u5e94\u8be5\u5c0f\u4e8e\u7b49\u4e8e\u7ed3\u675f\u65e5\u671f");
                        }


                    }
                })
                .setCancelStringId("\u53d6\u6d88")
                .setSureStringId("\u786e\u5b9a")
                .setTitleStringId("")
                .setYearText("\u5e74")
                .setMonthText("\u6708")
                .setDayText("\u65e5")
                .setHourText("\u65f6")
                .setMinuteText("\u5206")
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, as when the user backs out of the picker, leaves every filter unchanged.
        if (requestCode == RESULT_FOR_ORG) {
            if (data == null) {
                return;
            }
            // Org pick: the filter becomes this single org and the agent filter is dropped.
            // orgIdForAgent points to the same new list, so the agent picker is scoped to this
            // org.
            param.org_id = new ArrayList<>();
            param.org_id.add(data.getStringExtra("org_id"));
            orgIdForAgent = param.org_id;
            param.agent_id = null;
            orgText.setText(data.getStringExtra("org_name"));
            agentText.setText(null);
        } else if (requestCode == RESULT_FOR_AGENT) {
            if (data == null) {
                return;
            }
            // Agent pick: both the agent and its org come from the reply, while orgIdForAgent
            // keeps its earlier value.
            param.org_id = new ArrayList<>();
            param.agent_id = data.getStringExtra("id");
            param.org_id.add(data.getStringExtra("org_id"));
            orgText.setText(data.getStringExtra("org_name"));
            agentText.setText(data.getStringExtra("name"));
        }

    }


    /**
     * One list per chart, cleared and refilled in place on each redraw, then handed to its
     * HistogramLayout.
     */
    List<HistogramData> dataAll = new ArrayList<>();
    List<HistogramData> dataBargain = new ArrayList<>();
    List<HistogramData> dataFollow = new ArrayList<>();
    List<HistogramData> dataMoney = new ArrayList<>();
    List<HistogramData> dataDiscuss = new ArrayList<>();
    List<HistogramData> dataLook = new ArrayList<>();
    List<HistogramData> dataTrace = new ArrayList<>();
    List<HistogramData> dataAdd = new ArrayList<>();


    /**
     * Parses a day-precision string and returns its week of the month between fixed text. A null,
     * empty or unparsable value falls back to the current date, because the calendar starts at
     * now. The week number depends on the default locale's week settings.
     */
    private String getWeek(String time) {
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(time)) {
            SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = formater.parse(time);
                calendar.setTime(date);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        int weekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH);
        return "\u7b2c" + weekOfMonth + "\u5468";
    }

    private String getMonth(String time) {
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(time)) {
            SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = formater.parse(time);
                calendar.setTime(date);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Calendar months are 0-based, so 1 is added: a March date gives 3 followed by the suffix.
        // The fallback is the same as in getWeek.
        int month = calendar.get(Calendar.MONTH) + 1;
        return month + "\u6708";
    }

    /**
     * Formats a date as a two-digit month, a dot and a two-digit day, which labels the day bars.
     * Month 3 with day 7 gives 03.07, and month 11 with day 25 gives 11.25. Null, empty or
     * unparsable input yields today's value.
     */
    private String getMonthAndDay(String time) {
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(time)) {
            SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date date = formater.parse(time);
                calendar.setTime(date);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        String timeStr;
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);


        if (month <= 9) {
            timeStr = "0" + month + ".";
        } else {
            timeStr = month + ".";
        }

        if (day <= 9) {
            timeStr += "0" + day;
        } else timeStr += day;


        return timeStr;
    }

    /**
     * Returns the larger of plan and actual over the week list of the category that the radio id
     * selects. Seeding at i == 0 gives the same result as starting from 0 unless every value is
     * negative. An id with no case, or an empty list, gives 0, and the list itself must not be
     * null. Weeks with plan 4 and actual 6 and with plan 9 and actual 2 give 9.
     */
    private float getMaxWeekValue(GetCartogramResult.DataX.Data result, int id) {
        float maxValue = 0;
        switch (id) {
            // Ids map to categories as add to clients, bargain to cj, follow to dk, look to fk,
            // dicuss to cs, intention to deposits and trace to traces; initDayData uses the same
            // mapping.
            case R.id.to_week_add:
                for (int i = 0; i < result.clients.week.size(); i++) {
                    if (i == 0) {
                        maxValue = Math.max(result.clients.week.get(i).detail.doing, result.clients.week.get(i).detail.plan);
                    }
                    float max = Math.max(result.clients.week.get(i).detail.doing, result.clients.week.get(i).detail.plan);
                    maxValue = Math.max(max, maxValue);
                }
                break;
            case R.id.to_week_bargain:

                for (int i = 0; i < result.cj.week.size(); i++) {
                    if (i == 0) {
                        maxValue = Math.max(result.cj.week.get(i).detail.doing, result.cj.week.get(i).detail.plan);
                    }
                    float max = Math.max(result.cj.week.get(i).detail.doing, result.cj.week.get(i).detail.plan);
                    maxValue = Math.max(max, maxValue);
                }
                break;
            case R.id.to_week_follow:
                for (int i = 0; i < result.dk.week.size(); i++) {
                    if (i == 0) {
                        maxValue = Math.max(result.dk.week.get(i).detail.doing, result.dk.week.get(i).detail.plan);
                    }
                    float max = Math.max(result.dk.week.get(i).detail.doing, result.dk.week.get(i).detail.plan);
                    maxValue = Math.max(max, maxValue);
                }
                break;
            case R.id.to_week_look:
                for (int i = 0; i < result.fk.week.size(); i++) {
                    if (i == 0) {
                        maxValue = Math.max(result.fk.week.get(i).detail.doing, result.fk.week.get(i).detail.plan);
                    }
                    float max = Math.max(result.fk.week.get(i).detail.doing, result.fk.week.get(i).detail.plan);
                    maxValue = Math.max(max, maxValue);
                }
                break;
            case R.id.to_week_dicuss:
                for (int i = 0; i < result.cs.week.size(); i++) {
                    if (i == 0) {
                        maxValue = Math.max(result.cs.week.get(i).detail.doing, result.cs.week.get(i).detail.plan);
                    }
                    float max = Math.max(result.cs.week.get(i).detail.doing, result.cs.week.get(i).detail.plan);
                    maxValue = Math.max(max, maxValue);
                }
                break;
            case R.id.to_week_intention:
                for (int i = 0; i < result.deposits.week.size(); i++) {
                    if (i == 0) {
                        maxValue = Math.max(result.deposits.week.get(i).detail.doing, result.deposits.week.get(i).detail.plan);
                    }
                    float max = Math.max(result.deposits.week.get(i).detail.doing, result.deposits.week.get(i).detail.plan);
                    maxValue = Math.max(max, maxValue);
                }
                break;
            case R.id.to_week_trace:
                for (int i = 0; i < result.traces.week.size(); i++) {
                    if (i == 0) {
                        maxValue = Math.max(result.traces.week.get(i).detail.doing, result.traces.week.get(i).detail.plan);
                    }
                    float max = Math.max(result.traces.week.get(i).detail.doing, result.traces.week.get(i).detail.plan);
                    maxValue = Math.max(max, maxValue);
                }
                break;
        }

        return maxValue;
    }

    /**
     * Day-list counterpart of getMaxWeekValue, with the same id mapping, the same seeding and the
     * same 0 result for an unknown id or an empty list.
     */
    private float getMaxDayValue(GetCartogramResult.DataX.Data result, int id) {
        float maxValue = 0;
        switch (id) {
            case R.id.to_day_add:
                for (int i = 0; i < result.clients.day.size(); i++) {
                    if (i == 0) {
                        maxValue = Math.max(result.clients.day.get(i).detail.doing, result.clients.day.get(i).detail.plan);
                    }
                    float max = Math.max(result.clients.day.get(i).detail.doing, result.clients.day.get(i).detail.plan);
                    maxValue = Math.max(max, maxValue);
                }
                break;
            case R.id.to_day_bargain:

                for (int i = 0; i < result.cj.day.size(); i++) {
                    if (i == 0) {
                        maxValue = Math.max(result.cj.day.get(i).detail.doing, result.cj.day.get(i).detail.plan);
                    }
                    float max = Math.max(result.cj.day.get(i).detail.doing, result.cj.day.get(i).detail.plan);
                    maxValue = Math.max(max, maxValue);
                }
                break;
            case R.id.to_day_follow:
                for (int i = 0; i < result.dk.day.size(); i++) {
                    if (i == 0) {
                        maxValue = Math.max(result.dk.day.get(i).detail.doing, result.dk.day.get(i).detail.plan);
                    }
                    float max = Math.max(result.dk.day.get(i).detail.doing, result.dk.day.get(i).detail.plan);
                    maxValue = Math.max(max, maxValue);
                }
                break;
            case R.id.to_day_look:
                for (int i = 0; i < result.fk.day.size(); i++) {
                    if (i == 0) {
                        maxValue = Math.max(result.fk.day.get(i).detail.doing, result.fk.day.get(i).detail.plan);
                    }
                    float max = Math.max(result.fk.day.get(i).detail.doing, result.fk.day.get(i).detail.plan);
                    maxValue = Math.max(max, maxValue);
                }
                break;
            case R.id.to_day_dicuss:
                for (int i = 0; i < result.cs.day.size(); i++) {
                    if (i == 0) {
                        maxValue = Math.max(result.cs.day.get(i).detail.doing, result.cs.day.get(i).detail.plan);
                    }
                    float max = Math.max(result.cs.day.get(i).detail.doing, result.cs.day.get(i).detail.plan);
                    maxValue = Math.max(max, maxValue);
                }
                break;
            case R.id.to_day_intention:
                for (int i = 0; i < result.deposits.day.size(); i++) {
                    if (i == 0) {
                        maxValue = Math.max(result.deposits.day.get(i).detail.doing, result.deposits.day.get(i).detail.plan);
                    }
                    float max = Math.max(result.deposits.day.get(i).detail.doing, result.deposits.day.get(i).detail.plan);
                    maxValue = Math.max(max, maxValue);
                }
                break;
            case R.id.to_day_trace:
                for (int i = 0; i < result.traces.day.size(); i++) {
                    if (i == 0) {
                        maxValue = Math.max(result.traces.day.get(i).detail.doing, result.traces.day.get(i).detail.plan);
                    }
                    float max = Math.max(result.traces.day.get(i).detail.doing, result.traces.day.get(i).detail.plan);
                    maxValue = Math.max(max, maxValue);
                }
                break;
        }

        return maxValue;
    }

    /**
     * 数据及其样式初始化数据
     *
     * @param result
     */
    private void initDayData(GetCartogramResult.DataX.Data result, int checkId) {
        // Redraws only the chart that the radio id belongs to, from either its day list or its
        // week list. The day and week ids of one category fill the same list and layout, so
        // switching series replaces the bars. Every bar of a chart gets the same scale from the
        // max helper, which is called again for each entry and returns the same value each time.
        HistogramLayout curentLayout = null;
        switch (checkId) {
            case R.id.to_day_bargain:
                dataBargain.clear();

                for (GetCartogramResult.DataX.Data.Cj.Day info : result.cj.day) {
                    // Day bars are labelled with getMonthAndDay of the entry's date and carry only
                    // the category colour.
                    HistogramData data = new HistogramData(getMonthAndDay(info.date), getMaxDayValue(result, checkId), info.detail.plan, info.detail.doing, Color.parseColor("#7cc6f7"));

                    dataBargain.add(data);
                }
                histogramViewBargain.setData(dataBargain);
                curentLayout = histogramViewBargain;
                break;
            case R.id.to_day_follow:
                dataFollow.clear();

                for (GetCartogramResult.DataX.Data.Dk.Day info : result.dk.day) {
                    HistogramData data = new HistogramData(getMonthAndDay(info.date), getMaxDayValue(result, checkId), info.detail.plan, info.detail.doing, Color.parseColor("#A489D6"));
                    dataFollow.add(data);
                }
                histogramViewFollow.setData(dataFollow);
                curentLayout = histogramViewFollow;
                break;
            case R.id.to_day_look:
                dataLook.clear();

                for (GetCartogramResult.DataX.Data.Fk.Day info : result.fk.day) {
                    HistogramData data = new HistogramData(getMonthAndDay(info.date), getMaxDayValue(result, checkId), info.detail.plan, info.detail.doing, Color.parseColor("#F78cb8"));
                    dataLook.add(data);
                }
                histogramViewLook.setData(dataLook);
                curentLayout = histogramViewLook;
                break;
            case R.id.to_day_dicuss:
                dataDiscuss.clear();

                for (GetCartogramResult.DataX.Data.Cs.Day info : result.cs.day) {
                    HistogramData data = new HistogramData(getMonthAndDay(info.date), getMaxDayValue(result, checkId), info.detail.plan, info.detail.doing, Color.parseColor("#fcbe45"));
                    dataDiscuss.add(data);
                }
                histogramViewDicuss.setData(dataDiscuss);

                curentLayout = histogramViewDicuss;
                break;
            case R.id.to_day_intention:
                dataMoney.clear();

                for (GetCartogramResult.DataX.Data.Deposits.Day info : result.deposits.day) {
                    HistogramData data = new HistogramData(getMonthAndDay(info.date), getMaxDayValue(result, checkId), info.detail.plan, info.detail.doing, Color.parseColor("#59c895"));
                    dataMoney.add(data);
                }
                histogramViewMoney.setData(dataMoney);
                curentLayout = histogramViewMoney;
                break;
            case R.id.to_day_trace:
                dataTrace.clear();

                for (GetCartogramResult.DataX.Data.Traces.Day info : result.traces.day) {
                    HistogramData data = new HistogramData(getMonthAndDay(info.date), getMaxDayValue(result, checkId), info.detail.plan, info.detail.doing, Color.parseColor("#47bec4"));
                    dataTrace.add(data);
                }
                histogramViewTrace.setData(dataTrace);
                curentLayout = histogramViewTrace;

                break;
            case R.id.to_day_add:
                dataAdd.clear();

                for (GetCartogramResult.DataX.Data.Clients.Day info : result.clients.day) {
                    HistogramData data = new HistogramData(getMonthAndDay(info.date), getMaxDayValue(result, checkId), info.detail.plan, info.detail.doing, Color.parseColor("#Fb8277"));
                    dataAdd.add(data);
                }
                histogramViewAdd.setData(dataAdd);

                curentLayout = histogramViewAdd;
                break;
            case R.id.to_week_bargain:
                dataBargain.clear();

                for (GetCartogramResult.DataX.Data.Cj.Week info : result.cj.week) {
                    LogUtil.i("week", info.date);
                    // Week bars are labelled with the week number cast to int, which drops any
                    // fraction, and also carry the raw date as a second label.
                    HistogramData data = new HistogramData("\u7b2c" + (int) info.week + "\u5468", info.date, getMaxWeekValue(result, checkId), info.detail.plan, info.detail.doing, Color.parseColor("#7cc6f7"));
                    dataBargain.add(data);
                }
                histogramViewBargain.setData(dataBargain);
                curentLayout = histogramViewBargain;
                break;
            case R.id.to_week_follow:
                dataFollow.clear();
                for (GetCartogramResult.DataX.Data.Dk.Week info : result.dk.week) {
                    HistogramData data = new HistogramData("\u7b2c" + (int) info.week + "\u5468", info.date, getMaxWeekValue(result, checkId), info.detail.plan, info.detail.doing, Color.parseColor("#A489D6"));
                    dataFollow.add(data);
                }
                histogramViewFollow.setData(dataFollow);
                curentLayout = histogramViewFollow;
                break;
            case R.id.to_week_look:
                dataLook.clear();
                for (GetCartogramResult.DataX.Data.Fk.Week info : result.fk.week) {
                    HistogramData data = new HistogramData("\u7b2c" + (int) info.week + "\u5468", info.date, getMaxWeekValue(result, checkId), info.detail.plan, info.detail.doing, Color.parseColor("#F78cb8"));
                    dataLook.add(data);
                }
                histogramViewLook.setData(dataLook);
                curentLayout = histogramViewLook;
                break;
            case R.id.to_week_dicuss:
                dataDiscuss.clear();
                for (GetCartogramResult.DataX.Data.Cs.Week info : result.cs.week) {
                    HistogramData data = new HistogramData("\u7b2c" + (int) info.week + "\u5468", info.date, getMaxWeekValue(result, checkId), info.detail.plan, info.detail.doing, Color.parseColor("#fcbe45"));
                    dataDiscuss.add(data);
                }
                histogramViewDicuss.setData(dataDiscuss);

                curentLayout = histogramViewDicuss;
                break;
            case R.id.to_week_intention:
                dataMoney.clear();

                for (GetCartogramResult.DataX.Data.Deposits.Week info : result.deposits.week) {
                    HistogramData data = new HistogramData("\u7b2c" + (int) info.week + "\u5468", info.date, getMaxWeekValue(result, checkId), info.detail.plan, info.detail.doing, Color.parseColor("#59c895"));
                    dataMoney.add(data);
                }
                histogramViewMoney.setData(dataMoney);

                curentLayout = histogramViewMoney;
                break;
            case R.id.to_week_trace:
                dataTrace.clear();
                for (GetCartogramResult.DataX.Data.Traces.Week info : result.traces.week) {
                    HistogramData data = new HistogramData("\u7b2c" + (int) info.week + "\u5468", info.date, getMaxWeekValue(result, checkId), info.detail.plan, info.detail.doing, Color.parseColor("#47bec4"));
                    dataTrace.add(data);
                }
                histogramViewTrace.setData(dataTrace);

                curentLayout = histogramViewTrace;
                break;
            case R.id.to_week_add:
                dataAdd.clear();

                for (GetCartogramResult.DataX.Data.Clients.Week info : result.clients.week) {
                    HistogramData data = new HistogramData("\u7b2c" + (int) info.week + "\u5468", info.date, getMaxWeekValue(result, checkId), info.detail.plan, info.detail.doing, Color.parseColor("#Fb8277"));
                    dataAdd.add(data);
                }
                histogramViewAdd.setData(dataAdd);

                curentLayout = histogramViewAdd;

                break;
        }
        // Set only for a recognised id, so an unknown id or -1 draws nothing and scrolls nothing.
        if (curentLayout != null) {
            curentLayout.scrollToStart();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (result == null || result.data == null) {
            return;
        }
        initDayData(result.data, checkedId);
    }

    /**
     * Strips trailing zeros and then a trailing dot, but only when a dot appears after the first
     * character. 1.500 becomes 1.5, 2.0 becomes 2, 100 has no dot and stays 100, and .50 stays as
     * it is. A null argument throws NullPointerException.
     */
    public static String subZeroAndDot(String s) {
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如果最后一位是.，则去掉.
        }
        return s;
    }

    /**
     * Sets param.start_at to the first day of the current quarter and param.end_at to today. In
     * month 8 the quarter starts in month 7, which Calendar stores as 6, hence monthFirst - 1.
     */
    private void getCurrentQuarter()
    {
        Calendar calendar = Calendar.getInstance();

        //获取当前月（1-12）
        int monthOfNumber = calendar.get(Calendar.MONTH) + 1;

        int monthFirst = 0;
        //第一季度
        if (monthOfNumber >= 1 && monthOfNumber <= 3)
        {
            monthFirst = 1;
        }
        //第二季度
        if (monthOfNumber >= 4 && monthOfNumber <= 6)
        {
            monthFirst = 4;
        }
        //第三季度
        if (monthOfNumber >= 7 && monthOfNumber <= 9)
        {
            monthFirst = 7;
        }
        //第四季度
        if (monthOfNumber <= 12 && monthOfNumber >= 10)
        {
            monthFirst = 10;
        }

        // Month and day are both set before getTime resolves the fields, so a day such as the 31st
        // cannot roll over into another month.
        calendar.set(Calendar.MONTH, monthFirst - 1);
        //设置为该月第一天
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        param.start_at = formater.format(calendar.getTime());
        param.end_at = formater.format(Calendar.getInstance().getTime());

    }

    /**
     * Loads the radar permission, applies it to the second panel and the filter, then calls
     * postManangent. If no usable permission comes back, or the request fails, it only stops the
     * spinner, so no data is loaded and isFirstInit stays true.
     */
    private void GetOrgPermission() {
        SettingNetRequest request = new SettingNetRequest(mContext);
        request.getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
            @Override
            public void onResponse(HttpResponse<GetOrgPermissionResult> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    // Any missing level of the reply is treated like a failure: the spinner stops
                    // and no data request follows.
                    if (httpResponse.result != null && httpResponse.result.orgPermission != null && httpResponse.result.orgPermission.statistic_radar_permission != null) {
                        isFirstInit = false;
                        permission = httpResponse.result.orgPermission.statistic_radar_permission;
                        // Visibility follows the view flags and clickability follows the select
                        // flags, so a picker can be shown but not tappable.
                        orgText.setVisibility(permission.list.view_department ? View.VISIBLE : View.GONE);
                        spaceText.setVisibility(permission.list.view_department ? View.VISIBLE : View.GONE);
                        agentText.setVisibility(permission.list.view_agent ? View.VISIBLE : View.GONE);
                        // The whole department row is hidden only when both pickers are hidden.
                        if (orgText.getVisibility() == View.GONE && agentText.getVisibility() == View.GONE) {
                            layout_department.setVisibility(View.GONE);
                        }
                        orgText.setClickable(permission.list.select_department);
                        agentText.setClickable(permission.list.select_agent);
                        // Without view_org the picker texts stay unchanged and orgids stays empty.
                        if (permission.list.view_org != null) {
                            orgText.setText(permission.list.view_org.org_name);
                            agentText.setText(permission.list.view_org.if_agent ? userInfo.getName() : null);
                            orgIdForAgent = permission.list.view_org.org_ids;
                            orgids = permission.list.view_org.org_ids;
                        }
                        // Agent-position users are filtered by their own id and everyone else by
                        // the permission's orgs; this branch never sets both fields.
                        if (permission.list.agent_position) {
                            param.agent_id = userInfo.getId() + "";
                        } else {
                            param.org_id = orgids;
                        }

                        // Data is requested only after the filter has been seeded, so the first
                        // request already carries the org or agent limit.
                        postManangent();
                    } else {
                        swipeRefreshLayout.refreshFinish();
                    }

                } else {
                    swipeRefreshLayout.refreshFinish();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
                Toast.makeText(BMapManager.getContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
