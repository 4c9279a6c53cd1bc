/*
 * Shows a paged, pull-to-refresh list of follow-up records with a drop-down filter popup and swipe
 * actions that approve or reverse a record. init builds one shared TrackSearchParam from the
 * intent extras, builds the popup, and loads the option lists. The first window focus starts a
 * refresh. On the first refresh an org-permission request decides which department and agent
 * filters are shown and what their defaults are, and only then loads page 1. Every later refresh
 * loads page 1 directly. Popup taps, the reset button and the department and agent picker results
 * all edit that same TrackSearchParam, and confirming the popup refreshes the list with it.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.AgentPickerAdapter;
import com.taltatix.xifang.adapter.MyTrackListAdapter;
import com.taltatix.xifang.adapter.ObjectSingleListAdapter;
import com.taltatix.xifang.adapter.OptionMultiListAdapter;
import com.taltatix.xifang.entity.Agent;
import com.taltatix.xifang.entity.AgentParams;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.CommonOptions;
import com.taltatix.xifang.entity.GetAgentsResult;
import com.taltatix.xifang.entity.GetOrgPermissionResult;
import com.taltatix.xifang.entity.OrgPermission;
import com.taltatix.xifang.entity.TrackRecorderBean;
import com.taltatix.xifang.entity.TrackSearchParam;
import com.taltatix.xifang.entity.TrackType;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.CommonRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.OrganizationRequest;
import com.taltatix.xifang.http.SettingNetRequest;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.utils.ScreenUtils;
import com.taltatix.xifang.widget.MyPullUpListView;
import com.taltatix.xifang.widget.NoScrollGridView;
import com.taltatix.xifang.widget.PullToRefreshLayout;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenu;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenuListView;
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

/**
 * 跟进记录
 */
public class TrackRecordActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        PullToRefreshLayout.OnRefreshListener,
        SwipeMenuListView.OnMenuItemClickListener,
        SwipeMenuListView.MyPullUpListViewCallBack {
    @ViewInject(R.id.layout_title)
    private View mTitleView;
    @ViewInject(R.id.swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.listview)
    private SwipeMenuListView listview;
    @ViewInject(R.id.empty)
    private ImageView empty;
    /**
     * Page number the server reported in the last list response, not the page that was requested.
     * scrollBottomState asks for currentPage + 1.
     */
    private int currentPage;
    /**
     * Next-page link from the last list response. Null or empty means there are no more pages, and
     * the footer is set to finished.
     */
    private String nextPageUrl;
    private String type;
    /**
     * Backing list shared with MyTrackListAdapter and the swipe list. Positions from item clicks
     * and swipe-menu clicks index into it. It is cleared only when a response reports page 1.
     */
    private List<TrackRecorderBean.DataBeanX.DataBean> trackList = new ArrayList<>();
    /**
     * These popup views are created in initSearchWindow and stay null until it runs.
     */
    TextView mStartDateView, mEndDateView;
    GridView mTrackTypeGrid, mTrackObjectGrid, mTrackStatusGrid;
    private PopupWindow mSearchWindow;
    private MyTrackListAdapter myTrackListAdapter;
    /**
     * The one mutable filter object that every list request reads. init, the popup grids,
     * resetSearch and the picker results all write to it.
     */
    private TrackSearchParam mSearchParam;
    private CommonOptions mCommonOptions;
    /**
     * Stays null until showOptions fills it. Its first entry, "全部", has a null alias, so choosing
     * it clears the status filter.
     */
    private List<BaseObject> mTraceStatus;
    private List<BaseObject> mTraceTypes = new ArrayList<>();
    private List<BaseObject> mTraceObjects = new ArrayList<>();
    private ObjectSingleListAdapter mTraceTypeAdapter;
    private ObjectSingleListAdapter mTraceObjectAdapter;
    private ObjectSingleListAdapter mTraceStatusAdapter;
    TextView orgText,spaceText,agentText;
    LinearLayout layout_department;
    private int mRole;
    private final static int USER_ROLE_AGENT=1;
    private final static int USER_ROLE_GROUP=2;
    private final static int USER_ROLE_STORE=3;
    private final static int USER_ROLE_AREA=4;
    private final static int USER_ROLE_SUPER_AREA=5;
    private final static int USER_ROLE_MANAGER=6;
    private OrganizationRequest mOrganizationRequest;
    private UserInfo userInfo;
    /**
     * Null until a permission request succeeds. Popup handlers check it before they use org or
     * agent data.
     */
    private OrgPermission.TracePermission tracePermission;
    /**
     * Request codes for the department picker and the agent picker. They match cases 1 and 2 in
     * onActivityResult, while codes 0 and 3 are written there as literals.
     */
    private static final int RESULT_FOR_ORG = 1;
    private static final int RESULT_FOR_AGENT = 2;
    private ValuePairSelectorDialog mSelectorDialog;

    EditText search;
    TextView cancel;
    LinearLayout ll_options;
    MyPullUpListView agentListView;
    private AgentPickerAdapter agentPickerAdapter;
    /**
     * Current page and total page count of the agent name search, taken from the response
     * pagination and used for load-more in the agent list.
     */
    int agentCurrentPage;
    int agentTotalPage;
    /**
     * Location value read from preferences. onMenuItemClick compares it with "zz" to decide how an
     * invalid mark is made.
     */
    private String location;
    /**
     * The "from" intent extra. A value of 1 or 2 switches the page to a fixed detail scope and
     * hides the filter button.
     */
    private int mFrom;
    private TrackRequest mTrackRequest;
    private int totalPage;
    /**
     * Set just before an agent chosen from the search results is written into the search box. The
     * text change that follows then reaches searchAgent, which clears the flag and returns without
     * starting a new search.
     */
    private boolean clickAgent = false;
    /**
     * Reused for every agent search. Only its name field is changed.
     */
    private AgentParams agentparams = new AgentParams();
    private List<Agent> agentList = new ArrayList<>();
    /**
     * Org ids handed to the agent picker, kept separately for sources and for clients. A
     * department pick narrows them, and resetSearch or a switch of the object restores them from
     * the default lists.
     */
    private List<String> orgIdForAgentSource = new ArrayList<>();
    private List<String> orgIdForAgentClient = new ArrayList<>();
    /**
     * Default org ids taken from the permission response. They are used as the org filter when the
     * user is not in an agent position.
     */
    private List<String> defaultOrgIdSource = new ArrayList<>();
    private List<String> defaultOrgIdClient = new ArrayList<>();
    /**
     * Raw "sponsor" intent extra, which may be null. When it is empty, onRefresh takes the
     * GetOrgPermission path, and onActivityResult also branches on it.
     */
    private String sponsor = "";
    /**
     * Makes sure that only the first window focus starts an automatic refresh, so that coming back
     * from pickers or dialogs does not reload.
     */
    private boolean mRefreshed = false;
    private NoScrollGridView mStatusGrid;
    /**
     * Labels of the gv_status grid. The position of the chosen label decides org_type in
     * registerEvents.
     */
    private List<String> datas = new ArrayList<>();
    OptionMultiListAdapter mStatusListAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trackrecord);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("跟进记录");
        message.setImageResource(R.mipmap.search1);
        message.setVisibility(View.VISIBLE);
        type = getIntent().getStringExtra("type");
        swipeRefreshLayout.setRefreshView(listview);
        mTrackRequest = new TrackRequest(mContext);
        mOrganizationRequest = new OrganizationRequest(mContext);
        mSelectorDialog=new ValuePairSelectorDialog(mContext);

        // The stored user supplies the name shown in the agent label and the id used as the
        // default agent filter.
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        location = PreferenceUtils.readStrConfig("location", mContext);


        mFrom = getIntent().getIntExtra("from", 0);

        // getIntExtra returns 0 when the extra is missing, so only nonzero ids become filters. For
        // example, source_id 15 becomes the string "15".
        int source_id = getIntent().getIntExtra("source_id", 0);
        int client_id = getIntent().getIntExtra("client_id", 0);
        sponsor = getIntent().getStringExtra("sponsor");
        String status = getIntent().getStringExtra("status");

        mSearchParam = new TrackSearchParam();
        if (source_id != 0) {
            mSearchParam.source_id = source_id + "";
        }
        if (client_id != 0) {
            mSearchParam.client_id = client_id + "";
        }
        mSearchParam.sponsor = sponsor;

        mSearchParam.type = type;
        mSearchParam.status = status;

        // Without a sponsor extra the page defaults to sources and to today only. Both start_at
        // and end_at get the same yyyy-MM-dd string. When a sponsor extra is given, no date range
        // is set.
        if (sponsor == null)
        {
            mSearchParam.sponsor = "sources";
            //跟进记录参数初始化，时间默认为当天
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            String time = sdf.format(new Date());
            mSearchParam.start_at = time;
            mSearchParam.end_at = time;
        }

        // A non-empty scope makes getTrackList skip its permission gate. Hiding the search icon
        // also means the popup cannot be opened in this mode.
        if (mFrom == 1 || mFrom == 2) {//筛选出已完成和准备跟进状态的跟进记录
            mSearchParam.source_trace_status = new ArrayList<>();
            mSearchParam.source_trace_status.add("finished");
            mSearchParam.source_trace_status.add("ready");
            mSearchParam.scope = "order_for_source_or_client_detail";
            message.setVisibility(View.GONE);
        }
        initSearchWindow();
        getOptions();


    }

    @Override
    public void registerEvents() {
        super.registerEvents();

        message.setOnClickListener(this);
        listview.setOnItemClickListener(this);
        // The footer view is set up before the load-more callback is attached, since
        // scrollBottomState switches that footer between its finished and reset states.
        listview.initBottomView();
        listview.setMyPullUpListViewCallBack(this);

        listview.setOnMenuItemClickListener(this);//设置左滑事件监听事件
        swipeRefreshLayout.setOnRefreshListener(this);//设置下拉刷新的监听事件

        listview.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

        // Works as a single choice: clearSelect then updateUI marks only the tapped label. "跟进人"
        // maps to org_type "trace", "摄影师" maps to "photographer", and "不限" or any other label maps
        // to an empty string.
        mStatusGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mStatusListAdapter.clearSelect();
                mStatusListAdapter.updateUI(position);
                if (datas.get(position).equals("跟进人")) {
                 mSearchParam.org_type = "trace";
                }else if (datas.get(position).equals("摄影师")){
                 mSearchParam.org_type = "photographer";
                }else {
                    mSearchParam.org_type = "";
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus && !mRefreshed) {
            swipeRefreshLayout.refresh();
            mRefreshed = true;
        }
    }

    private void initOrganization() {
    }

    /**
     * Stays true until a permission response is accepted. While it is true, onRefresh requests
     * permissions before loading the list.
     */
    boolean isFirst = true;

    //获取跟进记录权限 根据跟进记录对象筛选(房源、客源)
    private void GetOrgPermissionSourceOrClient() {
        SettingNetRequest request = new SettingNetRequest(mContext);
        request.getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {

            @Override
            public void onResponse(HttpResponse<GetOrgPermissionResult> httpResponse) {
                if(httpResponse.response.code() == 200) {
                    // Every link down to list is checked, because getTrackList and the popup
                    // handlers read tracePermission.list without their own null checks.
                    if(httpResponse.result != null && httpResponse.result.orgPermission != null && httpResponse.result.orgPermission.trace_permission != null && httpResponse.result.orgPermission.trace_permission.list != null) {
                        isFirst = false;
                        tracePermission = httpResponse.result.orgPermission.trace_permission;
                        boolean isClients = TextUtils.equals(mSearchParam.sponsor, "clients");
                        // The org label and its spacer share one department flag. The row as a
                        // whole is hidden only when both the org label and the agent label are
                        // hidden.
                        orgText.setVisibility((isClients ? tracePermission.list.client_view_department : tracePermission.list.view_department) ? View.VISIBLE:View.GONE);
                        spaceText.setVisibility((isClients ? tracePermission.list.client_view_department : tracePermission.list.view_department) ?View.VISIBLE:View.GONE);
                        agentText.setVisibility((isClients ? tracePermission.list.client_view_agent : tracePermission.list.view_agent) ? View.VISIBLE:View.GONE);

                        if (orgText.getVisibility()==View.GONE&&agentText.getVisibility()==View.GONE){
                            layout_department.setVisibility(View.GONE);
                        }else
                        {
                            layout_department.setVisibility(View.VISIBLE);
                        }

                        // initSearchWindow set click listeners first, which makes these views
                        // clickable. Setting false here stops taps from reaching onClick, so the
                        // pickers cannot be opened.
                        orgText.setClickable(isClients ? tracePermission.list.client_select_department : tracePermission.list.select_department);
                        agentText.setClickable(isClients ? tracePermission.list.client_select_agent : tracePermission.list.select_agent);
                        getTrackList(1);
                        return;
                    }
                }
                // Reached for a non-200 status or any missing link in the permission response. The
                // refresh spinner is stopped and isFirst stays true, so the next refresh tries
                // again.
                swipeRefreshLayout.refreshFinish();
                AlertToast(getString(R.string.network_error));
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage()
                        : getString(R.string.network_error));
            }
        });
    }

    //获取跟进记录权限
    private void GetOrgPermission() {
        SettingNetRequest request = new SettingNetRequest(mContext);
        request.getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {

            @Override
            public void onResponse(HttpResponse<GetOrgPermissionResult> httpResponse) {
                if(httpResponse.response.code() == 200) {
                    if(httpResponse.result != null && httpResponse.result.orgPermission != null && httpResponse.result.orgPermission.trace_permission != null && httpResponse.result.orgPermission.trace_permission.list != null) {
                        isFirst = false;
                        tracePermission = httpResponse.result.orgPermission.trace_permission;
                        orgText.setVisibility(tracePermission.list.view_department ? View.VISIBLE:View.GONE);
                        spaceText.setVisibility(tracePermission.list.view_department ?View.VISIBLE:View.GONE);
                        agentText.setVisibility(tracePermission.list.view_agent ? View.VISIBLE:View.GONE);
                        if (orgText.getVisibility()==View.GONE&&agentText.getVisibility()==View.GONE){
                            layout_department.setVisibility(View.GONE);
                        }else
                        {
                            layout_department.setVisibility(View.VISIBLE);
                        }

                        orgText.setClickable(tracePermission.list.select_department);
                        agentText.setClickable(tracePermission.list.select_agent);

                        // When view_org.source is missing, the default ids keep their earlier
                        // value. On the first call that is an empty list, which then becomes the
                        // org filter.
                        if (TextUtils.equals(mSearchParam.sponsor, "sources"))
                        {
                            if (tracePermission.list.view_org != null&&tracePermission.list.view_org.source!=null) {
                                orgText.setText(tracePermission.list.view_org.source.org_name);
                                agentText.setText(tracePermission.list.view_org.source.if_agent?userInfo.getName():null);
                                orgIdForAgentSource = tracePermission.list.view_org.source.org_ids;
                                defaultOrgIdSource = tracePermission.list.view_org.source.org_ids;

                            }
                            // A user in an agent position is filtered by their own id. Anyone else
                            // is filtered by the org ids the permission grants. For example, with
                            // agent_position false and org_ids ["3","7"], org_id becomes that same
                            // list.
                            if (tracePermission.list.agent_position){
                                mSearchParam.agent_id = userInfo.getId()+"";
                            }else {
                                mSearchParam.org_id =defaultOrgIdSource ;
                            }
                        }
                        else if (TextUtils.equals(mSearchParam.sponsor, "clients"))
                        {
                            if ( tracePermission.list.view_org != null&&tracePermission.list.view_org.client!=null) {
                                orgText.setText(tracePermission.list.view_org.client.org_name);
                                agentText.setText(tracePermission.list.view_org.client.if_agent?userInfo.getName():null);
                                orgIdForAgentClient = tracePermission.list.view_org.client.org_ids;
                                defaultOrgIdClient = tracePermission.list.view_org.client.org_ids;
                            }
                            if (tracePermission.list.client_agent_position){
                                mSearchParam.agent_id = userInfo.getId()+"";
                            }else {
                                mSearchParam.org_id =defaultOrgIdClient ;
                            }
                        }
                        getTrackList(1);
                        return;
                    }
                }
                swipeRefreshLayout.refreshFinish();
                AlertToast(getString(R.string.network_error));
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage()
                        : getString(R.string.network_error));
            }
        });
    }

    /**
     * if_change_config defaults to true, so the cached options are used only when it is stored as
     * false and a cached copy exists. Otherwise the options are fetched with the stored token,
     * cached, and then shown. If the fetch fails, showOptions is never called and the grids get no
     * adapters.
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
                    int code = httpResponse.response.code();
                    if (code == 200) {
                        PreferenceUtils.writeObjectConfig("common_option", httpResponse.result, mContext);
                        mCommonOptions = httpResponse.result;
                        showOptions();
                    } else {

                        AlertToast(getString(R.string.network_error));
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    hideProgressDialog();
                    AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage()
                            : getString(R.string.network_error));
                }
            });
        } else {
            showOptions();
        }

    }

    /**
     * The emptiness and null guards keep repeated calls from adding duplicate entries or building
     * a second adapter. The type grid always starts with the source follow-up types.
     */
    private void showOptions() {
        if (mCommonOptions.options.source_trace_type != null&&mTraceTypes.size()==0) {
            for (TrackType traceType : mCommonOptions.options.source_trace_type) {
                mTraceTypes.add(new BaseObject(0, traceType.name, traceType.type));
            }
        }

        // Position 0 is sources and position 1 is clients. The highlight below and resetSearch's
        // updateStatusUI(0) rely on this order.
        if (mTraceObjects.size() == 0) {
            mTraceObjects.add(new BaseObject(1, "房源", "sources"));
            mTraceObjects.add(new BaseObject(2, "客源", "clients"));
        }

        if (mCommonOptions.options.traceStatus != null && (mTraceStatus == null)) {
            if (mTraceStatus == null) {
                mTraceStatus = new ArrayList<>();
            }
            mTraceStatus.add(new BaseObject(0, "全部", null));
            mTraceStatus.addAll(mCommonOptions.options.traceStatus.convertValuePair());
        }

        if (mTraceTypeAdapter == null) {
            mTraceTypeAdapter = new ObjectSingleListAdapter(mContext, mTraceTypes);
            mTrackTypeGrid.setAdapter(mTraceTypeAdapter);
        }

        if (mTraceObjectAdapter == null) {
            mTraceObjectAdapter = new ObjectSingleListAdapter(mContext, mTraceObjects);
            mTrackObjectGrid.setAdapter(mTraceObjectAdapter);
        }
        // Highlights the object that matches the current sponsor. Any other sponsor value leaves
        // both objects unmarked.
        if(TextUtils.equals(mSearchParam.sponsor,"sources"))
        {
            mTraceObjectAdapter.updateStatusUI(0);
        }else if(TextUtils.equals(mSearchParam.sponsor,"clients"))
        {
            mTraceObjectAdapter.updateStatusUI(1);
        }


        if (mTraceStatusAdapter == null) {
            mTraceStatusAdapter = new ObjectSingleListAdapter(mContext, mTraceStatus);
            mTrackStatusGrid.setAdapter(mTraceStatusAdapter);
        }

    }

    /**
     * The progress dialog appears only for a page-1 load while the refresh layout's state is not
     * 2. Later pages rely on the list footer.
     */
    private void getTrackList(final int page) {
        if (swipeRefreshLayout.getState() != 2 && page == 1) {
            showProgressDialog();
        }

        //如果不是经纪人身份，并且没有权限，就直接返回
        LogUtil.e("xxx", "222");
        boolean hasPermission = false;
        // The gate applies only without a scope. When tracePermission grants no agent position for
        // the current sponsor and none of the four source view or select flags, no request is sent
        // and the empty image is shown. This needs tracePermission to be set, which the isFirst
        // logic in onRefresh makes sure of.
        if (TextUtils.isEmpty(mSearchParam.scope) ) {
            if (TextUtils.equals(mSearchParam.sponsor, "sources")) {
                hasPermission = tracePermission.list.agent_position;
            }
            if (TextUtils.equals(mSearchParam.sponsor, "clients")) {
                hasPermission = tracePermission.list.client_agent_position;
            }
            if (!hasPermission&&!tracePermission.list.view_department&&!tracePermission.list.view_agent&&!tracePermission.list.select_department&&!tracePermission.list.select_agent){
                swipeRefreshLayout.refreshFinish();
                hideProgressDialog();
                empty.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
                // The refresh target moves to the empty image so that pulling down still works
                // when no list is shown.
                swipeRefreshLayout.setRefreshView(empty);
                return;
            }
        }
        LogUtil.e("xxx", "333");

        mTrackRequest.getTrackList(mSearchParam, page, TrackRecorderBean.class, new OkHttpCallback<TrackRecorderBean>() {
            @Override
            public void onResponse(HttpResponse<TrackRecorderBean> httpResponse) {

                swipeRefreshLayout.refreshFinish();
                hideProgressDialog();

                // When OkHttpUtil.checkCode rejects the body, the method just returns. The spinner
                // and the dialog were already closed above.
                if (!OkHttpUtil.checkCode(httpResponse.result, mContext)) {
                    return;
                }

                LogUtil.e("xxx", "444");
                int code = httpResponse.response.code();
                if (code == 200) {
                    currentPage = httpResponse.result.getData().getCurrent_page();
                    nextPageUrl = httpResponse.result.getData().getNext_page_url();

                    // The reported page decides whether to replace or append. Page 1 clears the
                    // old rows first, and page 3 is appended to pages 1 and 2.
                    if (currentPage == 1) {
                        trackList.clear();
                    }
                    List<TrackRecorderBean.DataBeanX.DataBean> data = httpResponse.result.getData().getData();
                    trackList.addAll(data);
                    // The adapter wraps trackList itself, so after the first response a notify is
                    // enough to show appended or replaced rows.
                    if(myTrackListAdapter==null){
                        myTrackListAdapter = new MyTrackListAdapter(mContext, trackList);

                        listview.setTrackAdapter(myTrackListAdapter,trackList);
                    }else{
                        myTrackListAdapter.notifyDataSetChanged();
                    }
                    // Switches between the list and the empty image and moves the refresh target
                    // with it, so pull-to-refresh keeps working in both states.
                    if (trackList.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(empty);
                    } else {
                        empty.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshView(listview);
                    }


                } else {
                    hideProgressDialog();
                    // Removing the footer stops the load-more indicator after a failed page.
                    listview.removefooterView();
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

                swipeRefreshLayout.refreshFinish();
                hideProgressDialog();
                listview.removefooterView();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage()
                        : getString(R.string.network_error));
            }
        });
    }

    /**
     * Loads agents whose name matches s, with paging. The guard below swallows the text change
     * caused by picking an agent from these results.
     */
    private void searchAgent(String s, int page){

        if (clickAgent){
            clickAgent=false;
            return;
        }

        agentparams.name=s;
        mOrganizationRequest.getAgentsList(page, agentparams, GetAgentsResult.class, new OkHttpCallback<GetAgentsResult>() {
            @Override
            public void onResponse(HttpResponse<GetAgentsResult> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    // A response that arrives after the box was emptied is dropped, so stale
                    // results do not cover the options panel again.
                    if (search.getText().toString().trim().length()==0){
                        return;
                    }
                    agentListView.setVisibility(View.VISIBLE);
                    ll_options.setVisibility(View.GONE);
                    // The paging state comes from the response meta. An answer for page 1 replaces
                    // the list, and later pages are appended for the load-more callback.
                    agentCurrentPage = httpResponse.result.meta.pagination.currentPage;
                    agentTotalPage = httpResponse.result.meta.pagination.totalPages;
                    LogUtil.d("agentsearch", "agentCurrentPage: " + agentCurrentPage + "  agentTotalPage: " + agentTotalPage);
                    if(agentCurrentPage == 1) {
                        agentList.clear();
                    }

                    agentList.addAll(httpResponse.result.agents);

                    // The adapter wraps agentList and is created only once, so later searches just
                    // notify it.
                    if(agentPickerAdapter == null) {
                        agentPickerAdapter = new AgentPickerAdapter(mContext, agentList);
                        agentListView.setAdapter(agentPickerAdapter);
                    } else {
                        agentPickerAdapter.notifyDataSetChanged();
                    }
                } else {
                    agentListView.removefooterView();
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage()
                        : getString(R.string.network_error));
            }
        });
    }
    /**
     * Lets the user pick a date from 70 years back to 10 years ahead of now. The id of the tapped
     * view decides whether end_at or start_at is set, and the view shows the same yyyy-MM-dd
     * string. v must therefore be one of the two date TextViews.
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
                        String timeString = "";
                        switch (v.getId()) {
                            case R.id.txt_date_end:
                                timeString = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                mSearchParam.end_at = timeString;
                                break;
                            case R.id.txt_date_start:
                                timeString = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                mSearchParam.start_at = timeString;
                                break;
                        }
                        ((TextView)v).setText(timeString);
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
     * Builds the filter popup once and wires all of its controls to this activity's listeners.
     * mSearchParam must already exist, because its start_at is shown in the date fields.
     */
    private void initSearchWindow() {
        View contextView = getLayoutInflater().inflate(R.layout.trace_search_layout, null);

        // 计算坐标的偏移量
        int[] location = new int[2];
        mTitleView.getLocationInWindow(location);
        //弹窗高度：屏幕高度减去状态栏和标题栏
        int height = ScreenUtils.getScreenHeight(mContext) - ScreenUtils.getStatusBarHeight(mContext) - DisplayUtil.dip2px(mContext, 50)-1 ;
        mSearchWindow = new PopupWindow(contextView, ViewGroup.LayoutParams.MATCH_PARENT, height, true);

        //中住显示跟进人/摄影师筛选
        mStatusGrid = (NoScrollGridView) contextView.findViewById(R.id.gv_status);
        // The follow-up/photographer row is made visible only when the location preference equals
        // "zhongzhu". Otherwise it keeps the visibility the layout gives it.
        if(TextUtils.equals(PreferenceUtils.readStrConfig("location", mContext), "zhongzhu"))
        {
            mStatusGrid.setVisibility(View.VISIBLE);
        }
        // The labels are rebuilt on each call, but the adapter is created only once around the
        // same list.
        datas.clear();
        datas.add("不限");
        datas.add("跟进人");
        datas.add("摄影师");
        if (mStatusListAdapter == null) {
            mStatusListAdapter = new OptionMultiListAdapter(BMapManager.getContext(), datas);
            mStatusGrid.setAdapter(mStatusListAdapter);
        }

        TextView searchView = (TextView) contextView.findViewById(R.id.txt_confirm);
        TextView resetView = (TextView) contextView.findViewById(R.id.txt_reset);
        View blankView = contextView.findViewById(R.id.view_blank);

        // Confirm, reset and taps on the blank area are handled in onClick by view id.
        searchView.setOnClickListener(this);
        resetView.setOnClickListener(this);
        blankView.setOnClickListener(this);

        search = (EditText) contextView.findViewById(R.id.search);
        cancel = (TextView) contextView.findViewById(R.id.cancle);
        ll_options = (LinearLayout) contextView.findViewById(R.id.ll_options);
        agentListView = (MyPullUpListView) contextView.findViewById(R.id.agentListview);
        // The agent result list gets the popup's full height, so it covers the options panel while
        // results are shown.
        ViewGroup.LayoutParams layoutParams = agentListView.getLayoutParams();
        layoutParams.height = height;
        agentListView.setLayoutParams(layoutParams);
        agentListView.setOnItemClickListener(this);
        // Load-more for agent results. At or past the last page the footer shows finished.
        // Otherwise the next page is requested with the current box text.
        agentListView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                if (agentCurrentPage>=agentTotalPage){
                    agentListView.setFinishFooter();
                }else {
                    agentListView.setResetFooter();
                    searchAgent(search.getText().toString().trim(),agentCurrentPage+1);
                }
            }
        });

        mStartDateView = ((TextView) contextView.findViewById(R.id.txt_date_start));
        mEndDateView = ((TextView) contextView.findViewById(R.id.txt_date_end));
        mTrackTypeGrid = ((GridView) contextView.findViewById(R.id.gv_track_type));
        mTrackObjectGrid = ((GridView) contextView.findViewById(R.id.gv_track_object));
        mTrackStatusGrid = ((GridView) contextView.findViewById(R.id.gv_track_status));
        orgText = ((TextView)contextView.findViewById(R.id.org));
        spaceText = ((TextView)contextView.findViewById(R.id.space));
        agentText = ((TextView)contextView.findViewById(R.id.agent));
        layout_department = (LinearLayout) contextView.findViewById(R.id.layout_department);
        // Both date fields start with start_at. Without a sponsor extra this is today, because
        // init set start_at and end_at to the same day.
        mStartDateView.setText(mSearchParam.start_at);
        mEndDateView.setText(mSearchParam.start_at);

        mStartDateView.setOnClickListener(this);
        mEndDateView.setOnClickListener(this);
        mTrackTypeGrid.setOnItemClickListener(this);
        mTrackObjectGrid.setOnItemClickListener(this);
        mTrackStatusGrid.setOnItemClickListener(this);
       orgText.setOnClickListener(this);
        agentText.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // Every edit with non-blank text starts a new search for page 1. Clearing the box hides
        // the results and brings the filter options back.
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length()>0){
                    searchAgent(s.toString().trim(),1);
                }else {
                    agentListView.setVisibility(View.GONE);
                    ll_options.setVisibility(View.VISIBLE);

                }
            }
        });
        mSearchWindow.setAnimationStyle(R.style.AnimationPop);

        mSearchWindow.setBackgroundDrawable(new BitmapDrawable());

    }

    /**
     * Builds the popup on demand if it does not exist yet, then drops it below the title bar.
     */
    private void showSearchWindow() {
        if (mSearchWindow == null) {
            initSearchWindow();
        }

        mSearchWindow.showAsDropDown(mTitleView);
    }

    /**
     * Brings the filters back to a sources search with no dates, type or status. When permissions
     * are known, it also restores the default agent or org filter and the picker ids. The list is
     * not reloaded here; the new filters take effect on the next confirm or refresh.
     */
    private void resetSearch() {
        mSearchParam.status = null;
        mSearchParam.type = null;
        mSearchParam.end_at=null;
        mSearchParam.start_at=null;
        orgText.setText(null);
        agentText.setText(null);
        if (mTraceObjectAdapter!=null){
            mTraceObjectAdapter.updateStatusUI(0);
        }
        mSearchParam.sponsor="sources";

        // The defaults follow the source rules, because sponsor was just set back to "sources".
        if (tracePermission!=null&&userInfo!=null) {
            orgText.setText(null);
            agentText.setText(null);

            if (tracePermission.list.agent_position) {
                mSearchParam.agent_id = userInfo.getId() + "";
                mSearchParam.org_id = null;
            } else {
                mSearchParam.org_id = defaultOrgIdSource;
                mSearchParam.agent_id = null;
            }

            orgIdForAgentSource = defaultOrgIdSource;
            orgIdForAgentClient = defaultOrgIdClient;

            orgText.setVisibility(tracePermission.list.view_department ? View.VISIBLE:View.GONE);
            spaceText.setVisibility(tracePermission.list.view_department ?View.VISIBLE:View.GONE);
            agentText.setVisibility(tracePermission.list.view_agent ? View.VISIBLE:View.GONE);
            if (orgText.getVisibility()==View.GONE&&agentText.getVisibility()==View.GONE){
                layout_department.setVisibility(View.GONE);
            }else
            {
                layout_department.setVisibility(View.VISIBLE);
            }
            orgText.setClickable(tracePermission.list.select_department);
            agentText.setClickable(tracePermission.list.select_agent);
        }

        mStartDateView.setText(null);
        mEndDateView.setText(null);
        // The type list is refilled with the source types, and the grid gets a new adapter. If
        // source types are missing, the list stays empty and the old adapter keeps showing it.
        mTraceTypes.clear();
        if (mCommonOptions.options.source_trace_type != null&&mTraceTypes.size()==0) {
            for (TrackType traceType : mCommonOptions.options.source_trace_type) {
                mTraceTypes.add(new BaseObject(0, traceType.name, traceType.type));
            }
            mTraceTypeAdapter = new ObjectSingleListAdapter(mContext, mTraceTypes);
            mTrackTypeGrid.setAdapter(mTraceTypeAdapter);
        }

        if (mTraceTypeAdapter!=null){
            // -1 matches no grid position, so the type and status grids end up with nothing
            // highlighted.
            mTraceTypeAdapter.updateUI(-1);
        }

        if (mTraceStatusAdapter!=null) {
            mTraceStatusAdapter.updateUI(-1);
        }

        // Clearing the box goes through the text watcher, which hides any agent results and shows
        // the options panel again.
        search.setText(null);
        AlertToast("已重置条件");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message:
                showSearchWindow();
                // The popup can open before any permission is known. In that case the permission
                // request fills the filter defaults, and it also reloads page 1.
                if(tracePermission == null) {
                    GetOrgPermission();
                }
                break;
            case R.id.txt_date_start:
            case R.id.txt_date_end:
                showTimePicker(v);
                break;
            case R.id.txt_reset:
                resetSearch();
                break;
            case R.id.view_blank:
                if (mSearchWindow != null && mSearchWindow.isShowing()) {
                    mSearchWindow.dismiss();
                }
                break;
            // Opens the agent picker limited to the org ids of the current object. After a
            // department pick this is just that one department.
            case R.id.agent:
                if (tracePermission!=null) {
                    Intent intent = new Intent( this, DepartmentAgentActivity.class);
                    ArrayList<String> orgId = new ArrayList<>();
                    if (TextUtils.equals(mSearchParam.sponsor,"sources")){
                        orgId.addAll(orgIdForAgentSource);
                    }

                    if (TextUtils.equals(mSearchParam.sponsor,"clients")){
                        orgId.addAll(orgIdForAgentClient);
                    }

                    intent.putStringArrayListExtra("org_id", orgId);
                    startActivityForResult(intent, RESULT_FOR_AGENT);
                }
                break;
            // The department picker always gets the full org ids from the permission, not the
            // narrowed ids the agent picker uses.
            case R.id.org:
                if (tracePermission!=null) {
                    Intent intent = new Intent( this, DepartmentActivity.class);
                    ArrayList<String> orgId = new ArrayList<>();

                    if (TextUtils.equals(mSearchParam.sponsor, "sources") && tracePermission.list.view_org != null && tracePermission.list.view_org.source != null) {
                        orgId.addAll(tracePermission.list.view_org.source.org_ids);
                    }
                    if (TextUtils.equals(mSearchParam.sponsor, "clients") && tracePermission.list.view_org != null && tracePermission.list.view_org.client != null) {
                        orgId.addAll(tracePermission.list.view_org.client.org_ids);
                    }


                    intent.putStringArrayListExtra("org_id", orgId);
                    startActivityForResult(intent, RESULT_FOR_ORG);
                }
                break;
            // Drops the agent search: hides the results, clears the box and closes the keyboard.
            case R.id.cancle:
                agentListView.setVisibility(View.GONE);
                ll_options.setVisibility(View.VISIBLE);
                search.setText(null);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                break;

            // Closes the popup and refreshes, so the list reloads with whatever mSearchParam now
            // holds.
            case R.id.txt_confirm:

                if (mSearchWindow != null && mSearchWindow.isShowing()) {
                    mSearchWindow.dismiss();
                }

                swipeRefreshLayout.refresh();


                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.listview:
                // Positions at or past the adapter count, such as the footer row, are ignored.
                if (position >= myTrackListAdapter.getCount()) {
                    return;
                }
                // Records of type "DK" open a detail screen without expecting a result. All other
                // records use request code 3, and a result of 6 from that screen refreshes the
                // list.
                if ("DK".equals(trackList.get(position).getType())){
                    startActivity(new Intent(mContext,LookHouseDetailActivity.class).putExtra("trackID",trackList.get(position).getId()));
                }else {
                startActivityForResult((new Intent(mContext,TrackDetailActivity.class).putExtra("trackID",trackList.get(position).getId())),3);
                }
                break;
            case R.id.gv_track_type:
                mTraceTypeAdapter.updateUI(position);

                // The chosen type's alias becomes the type filter. When no type is selected, the
                // filter is cleared.
                BaseObject type = mTraceTypeAdapter.getSelectedObject();
                if (type != null) {
                    mSearchParam.type = type.alias;
                } else {
                    mSearchParam.type = null;
                }
                break;
            case R.id.gv_track_object:
                // Switching the object is ignored until permissions are known, because every
                // branch below reads tracePermission.
                if (tracePermission!=null) {
                    mTraceObjectAdapter.updateStatusUI(position);

                    BaseObject obj = mTraceObjectAdapter.getSelectedObject();
                    if (obj != null) {
                        mSearchParam.sponsor = obj.alias;
                    } else {
                        mSearchParam.sponsor = null;
                    }

                    // For sources, this reapplies the source flags, labels and default org or
                    // agent filter. It then swaps the type grid to the source types and clears the
                    // type filter.
                    if (TextUtils.equals(mSearchParam.sponsor, "sources")) {
                        orgText.setVisibility(tracePermission.list.view_department ? View.VISIBLE:View.GONE);
                        spaceText.setVisibility(tracePermission.list.view_department ?View.VISIBLE:View.GONE);
                        agentText.setVisibility(tracePermission.list.view_agent ? View.VISIBLE:View.GONE);
                        if (orgText.getVisibility()==View.GONE&&agentText.getVisibility()==View.GONE){
                            layout_department.setVisibility(View.GONE);
                        }else
                        {
                            layout_department.setVisibility(View.VISIBLE);
                        }

                        orgText.setClickable(tracePermission.list.select_department);
                        agentText.setClickable(tracePermission.list.select_agent);

                        orgText.setText(null);
                        agentText.setText(null);
                        if (tracePermission.list.view_org != null&&tracePermission.list.view_org.source!=null) {
                            orgText.setText(tracePermission.list.view_org.source.org_name);
                            agentText.setText(tracePermission.list.view_org.source.if_agent?userInfo.getName():null);
                            defaultOrgIdSource = tracePermission.list.view_org.source.org_ids;
                        }
                        orgIdForAgentSource = defaultOrgIdSource;
                        if (tracePermission.list.agent_position) {
                            mSearchParam.agent_id = userInfo.getId() + "";
                            mSearchParam.org_id = null;
                        } else {
                            mSearchParam.org_id = defaultOrgIdSource;
                            mSearchParam.agent_id = null;
                        }

                        mTraceTypes.clear();
                        if (mCommonOptions.options.source_trace_type != null&&mTraceTypes.size()==0) {
                            for (TrackType traceType : mCommonOptions.options.source_trace_type) {
                                mTraceTypes.add(new BaseObject(0, traceType.name, traceType.type));
                            }
                            mTraceTypeAdapter = new ObjectSingleListAdapter(mContext, mTraceTypes);
                            mTrackTypeGrid.setAdapter(mTraceTypeAdapter);
                            mSearchParam.type = null;
                        }
                    }

                    // The same steps for clients, using the client_ flags, view_org.client and the
                    // client types. For example, with client_agent_position false, org_id becomes
                    // defaultOrgIdClient and agent_id is cleared.
                    if (TextUtils.equals(mSearchParam.sponsor, "clients")) {
                        orgText.setVisibility(tracePermission.list.client_view_department ? View.VISIBLE:View.GONE);
                        spaceText.setVisibility(tracePermission.list.client_view_department ?View.VISIBLE:View.GONE);
                        agentText.setVisibility(tracePermission.list.client_view_agent ? View.VISIBLE:View.GONE);
                        if (orgText.getVisibility()==View.GONE&&agentText.getVisibility()==View.GONE){
                            layout_department.setVisibility(View.GONE);
                        }else
                        {
                            layout_department.setVisibility(View.VISIBLE);
                        }
                        orgText.setClickable(tracePermission.list.client_select_department);
                        agentText.setClickable(tracePermission.list.client_select_agent);

                        orgText.setText(null);
                        agentText.setText(null);
                        if (tracePermission.list.view_org != null&&tracePermission.list.view_org.client!=null) {
                            orgText.setText(tracePermission.list.view_org.client.org_name);
                            agentText.setText(tracePermission.list.view_org.client.if_agent?userInfo.getName():null);
                            defaultOrgIdClient = tracePermission.list.view_org.client.org_ids;
                        }
                        orgIdForAgentClient = defaultOrgIdClient;
                        if (tracePermission.list.client_agent_position) {
                            mSearchParam.agent_id = userInfo.getId() + "";
                            mSearchParam.org_id = null;
                        } else {
                            mSearchParam.org_id = defaultOrgIdClient;
                            mSearchParam.agent_id = null;
                        }

                        mTraceTypes.clear();
                        if (mCommonOptions.options.client_trace_type != null&&mTraceTypes.size()==0) {
                            for (TrackType traceType : mCommonOptions.options.client_trace_type) {
                                mTraceTypes.add(new BaseObject(0, traceType.name, traceType.type));
                            }
                            mTraceTypeAdapter = new ObjectSingleListAdapter(mContext, mTraceTypes);
                            mTrackTypeGrid.setAdapter(mTraceTypeAdapter);
                            mSearchParam.type = null;
                        }
                    }
                }


                break;
            case R.id.gv_track_status:
                // The alias of the chosen status becomes the status filter. The "全部" entry has a
                // null alias, so choosing it removes the filter.
                mTraceStatusAdapter.updateUI(position);

                BaseObject status = mTraceStatusAdapter.getSelectedObject();
                if (status != null) {
                    mSearchParam.status = status.alias;
                } else {
                    mSearchParam.status = null;
                }

                break;
            case R.id.agentListview:
                // clickAgent is set before the name is written into the box, so the resulting text
                // change does not start a new search. The chosen agent becomes the agent filter,
                // and its org list fills the org label. org_id is left as it is.
                Agent agent = agentList.get(position);
                clickAgent=true;
                search.setText(agent.name);
                search.setSelection(search.getText().toString().length());
                agentListView.setVisibility(View.GONE);
                ll_options.setVisibility(View.VISIBLE);
                mSearchParam.agent_id = agent.id + "";
                orgText.setText(agent.org_list);
                agentText.setText(agent.name);

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void scrollBottomState() {
        listview.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(nextPageUrl)) {
                    listview.setFinishFooter();
                } else {
                    listview.setResetFooter();
                    getTrackList(currentPage + 1);
                }
            }
        }, 1);
    }

    @Override
    public void onRefresh() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isFirst) {
                    if (TextUtils.isEmpty(sponsor)) {
                        GetOrgPermission();
                    } else {
                        GetOrgPermissionSourceOrClient();
                    }
                } else {
                    getTrackList(1);
                }

            }
        }, 2);
    }

    @Override
    public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
        final String status=trackList.get(position).getTrace_button().get(index);
        if("反审".equals(status)){
            reApproveTrack(trackList.get(position).getId(),trackList.get(position).getStatus(),position);
        }else if("有效".equals(status)){
            approveValidTrack(trackList.get(position).getId(),position);
        }else if("无效".equals(status)){
            //zz地区的SK跟进需要填写无效的理由
            if ("zz".equals(location)) {
                if ("SK".equals(trackList.get(position).getType())){
                    Intent trackSuggest=new Intent(this,TrackSuggestionActivity.class);
                    trackSuggest.putExtra("id",trackList.get(position).getId());
                    startActivityForResult(trackSuggest,0);
                }else {
                    approveInvalidTrack(trackList.get(position).getId(),position);
                }

            } else {
                approveInvalidTrack(trackList.get(position).getId(),position);
            }
        }
        return true;
    }

    //反审
    private void reApproveTrack(int id,String status,final int position){
        showProgressDialog();
        mTrackRequest.reApproveTrack(id,status,BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                int code = httpResponse.response.code();
                if (code == 200) {
                    if (httpResponse.result.code == 1001||httpResponse.result.status_code==1001) {

                        AlertToast(httpResponse.result.message);
                    }else {
                        AlertToast("反审成功");
                        getTrackList(1);
                        setResult(2);
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                LogUtil.e("xxx", "999");
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage()
                        : getString(R.string.network_error));
            }
        });
    }
    //有效
    private void approveValidTrack(int id,final int position){
        showProgressDialog();
        mTrackRequest.approveValidTrack(id,BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                int code = httpResponse.response.code();
                if (code == 200) {
                    if (httpResponse.result.code == 1001||httpResponse.result.status_code==1001) {
                        AlertToast(httpResponse.result.message);
                    }else {
                        AlertToast("有效成功");
                        getTrackList(1);
                        setResult(2);
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage()
                        : getString(R.string.network_error));
            }
        });
    }
    //无效
    private void approveInvalidTrack(int id,final int position){
        showProgressDialog();
        mTrackRequest.approveInvalidTrack(id,BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                int code = httpResponse.response.code();
                if (code == 200) {
                    if (httpResponse.result.code == 1001||httpResponse.result.status_code==1001) {
                        AlertToast(httpResponse.result.message);
                    }else {
                        AlertToast("无效成功");
                        setResult(2);
                        getTrackList(1);

                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage()
                        : getString(R.string.network_error));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("trackresult", "requestCode=" + requestCode);
        switch (requestCode) {
            case 0://无效输入的跳转页面
                if (resultCode == 2) {
                    swipeRefreshLayout.refresh();
                }
                break;
            case 1: {
                // No data, for example when the picker was left with back, keeps the current
                // filters.
                if (data == null) {
                    return;
                }
                // A department pick replaces the org filter with that single id and clears the
                // agent filter. The id also narrows the agent picker for the current object; when
                // the page was opened with a sponsor extra, it is stored for clients if the object
                // is clients and for sources otherwise.
                mSearchParam.org_id =new ArrayList<>();
                mSearchParam.org_id.add( data.getStringExtra("org_id"));
                if(TextUtils.isEmpty(sponsor)) {
                    if(TextUtils.equals(mSearchParam.sponsor,"sources"))
                    {
                        orgIdForAgentSource = mSearchParam.org_id;
                    }
                    if(TextUtils.equals(mSearchParam.sponsor,"clients"))
                    {
                        orgIdForAgentClient = mSearchParam.org_id;
                    }
                } else if (TextUtils.equals(mSearchParam.sponsor,"clients")) {
                    orgIdForAgentClient = mSearchParam.org_id;
                } else {
                    orgIdForAgentSource = mSearchParam.org_id;
                }
                mSearchParam.agent_id =  null;
                orgText.setText(data.getStringExtra("org_name"));
                agentText.setText(null);
                // Clearing the box hides any agent results and shows the options panel, because
                // the text watcher runs on this change.
                search.setText(null);
                break;
            }
            case 2:{
                if (data == null) {
                    return;
                }
                // An agent pick sets only agent_id and the two labels. Any org_id filter that was
                // already set stays in place.
                mSearchParam.agent_id =  data.getStringExtra("id");
                orgText.setText(data.getStringExtra("org_name"));
                agentText.setText(data.getStringExtra("name"));
                search.setText(null);
                break;
            }

            case 3:
                LogUtil.i("trackresult","resu="+resultCode);
                // Only result 6 from the detail screen triggers a reload.
                if (resultCode==6){
                    swipeRefreshLayout.refresh();
                }
                break;
        }
    }
}
