/*
 * Shows a paged list of follow-up records that can be filtered and acted on from swipe menu
 * buttons. init copies the intent extras into the shared mSearchParam, builds the filter popup and
 * loads the option lists. The first window focus starts a pull refresh. The first refresh fetches
 * the org permission, which sets which org and agent controls are shown and which default filter
 * applies, and then asks for page 1. Later refreshes go straight to getTrackList. Popup controls
 * write into mSearchParam, and confirm starts a refresh. Approve actions call the server, reload
 * page 1 and set result 2 for the caller.
 */
package com.taltatix.xifang.activity;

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
import com.taltatix.xifang.adapter.MyTrackListAdapter1;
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
 * The activity is the listener for clicks, item clicks, pull refresh, swipe menu items and list
 * bottom scrolling. onClick and onItemClick pick the action from the id of the view or its parent,
 * so several popup controls share one handler.
 */
public class TrackRecordActivity1 extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener, SwipeMenuListView.OnMenuItemClickListener, SwipeMenuListView.MyPullUpListViewCallBack {
    /**
     * Request codes for the department picker and the agent picker. onActivityResult matches on
     * them, next to the literal codes 0 (suggestion screen) and 3 (track detail).
     */
    private static final int RESULT_FOR_AGENT = 2;
    private static final int RESULT_FOR_ORG = 1;
    private static final int USER_ROLE_AGENT = 1;
    private static final int USER_ROLE_GROUP = 2;
    private static final int USER_ROLE_STORE = 3;
    private static final int USER_ROLE_AREA = 4;
    private static final int USER_ROLE_SUPER_AREA = 5;
    private static final int USER_ROLE_MANAGER = 6;
    /**
     * Type filter passed in by the caller. It is copied into mSearchParam.type and then changed
     * only through the type grid or reset.
     */
    private String type;
    @ViewInject(R.id.listview)
    private SwipeMenuListView listview;
    /**
     * Next page link from the last list response. An empty or null value makes scrollBottomState
     * show the finished footer instead of loading more.
     */
    private String nextPageUrl;
    @ViewInject(R.id.layout_title)
    private View mTitleView;

    /**
     * Paging state of the agent name search, read by the agent list's bottom scroll callback to
     * decide whether to load one more page.
     */
    int agentCurrentPage;
    int agentTotalPage;
    TextView spaceText;
    TextView agentText;
    TextView orgText;
    TextView mStartDateView;
    TextView mEndDateView;
    GridView mTrackTypeGrid;
    GridView mTrackStatusGrid;
    GridView mTrackObjectGrid;
    TextView cancel;
    EditText search;
    MyPullUpListView agentListView;
    LinearLayout ll_options;
    LinearLayout layout_department;
    /**
     * Page number reported by the last track list response; the next bottom scroll asks for this
     * value plus one.
     */
    private int currentPage;
    private ObjectSingleListAdapter mTraceTypeAdapter;
    /**
     * Single mutable filter shared by the intent extras, the popup controls, the permission
     * callbacks and the picker results; every list request sends its current state.
     */
    private TrackSearchParam mSearchParam;
    private List<BaseObject> mTraceTypes = new ArrayList<>();
    private String location;
    private ObjectSingleListAdapter mTraceObjectAdapter;
    private List<BaseObject> mTraceObjects = new ArrayList<>();
    private ObjectSingleListAdapter mTraceStatusAdapter;
    /**
     * Stays null until showOptions converts the status options, and showOptions fills it only
     * once.
     */
    private List<BaseObject> mTraceStatus;
    private CommonOptions mCommonOptions;
    private PopupWindow mSearchWindow;
    private UserInfo userInfo;
    /**
     * Null until a permission response arrives with a complete list. Org, agent and object
     * switching do nothing while it is null, and getTrackList reads its flags without a null
     * check.
     */
    private OrgPermission.TracePermission tracePermission;
    private ValuePairSelectorDialog mSelectorDialog;
    private TrackRequest mTrackRequest;
    private OrganizationRequest mOrganizationRequest;
    private int mRole;
    private MyTrackListAdapter1 myTrackListAdapter;
    private int totalPage;

    /**
     * Set just before the search box text is changed in code after an agent is picked, so the
     * search that the text change would fire is skipped once.
     */
    private boolean clickAgent = false;
    private AgentParams agentparams = new AgentParams();
    private AgentPickerAdapter agentPickerAdapter;
    private List<Agent> agentList = new ArrayList<>();

    /**
     * Caller mode from the "from" extra, 0 when absent. Values 1 and 2 lock the list to finished
     * and ready traces of one source or client.
     */
    private int mFrom;
    /**
     * Org ids that limit the agent picker for sources and for clients. An org pick replaces them
     * with that one org, and reset or an object switch puts the defaults back.
     */
    private List<String> orgIdForAgentSource = new ArrayList<>();
    private List<String> orgIdForAgentClient = new ArrayList<>();

    /**
     * Default org ids from the permission response, used as the org filter when the user is not
     * restricted to their own records.
     */
    private List<String> defaultOrgIdSource = new ArrayList<>();
    private List<String> defaultOrgIdClient = new ArrayList<>();
    /**
     * Sponsor extra from the caller. When it is null or empty, GetOrgPermission runs on the first
     * refresh; otherwise GetOrgPermissionSourceOrClient runs and sets no defaults.
     */
    private String sponsor="";
    /**
     * Guards the automatic refresh so that it runs only on the first time the window gains focus.
     */
    private boolean mRefreshed = false;
    @ViewInject(R.id.swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;
    /**
     * Labels of the status grid. Their order (no limit, follow-up person, photographer) matches
     * the positions that the grid click handler maps to org_type.
     */
    private List<String> datas=new ArrayList<>();
    OptionMultiListAdapter mStatusListAdapter;
    private NoScrollGridView mStatusGrid;
    /**
     * Track rows shared by reference with MyTrackListAdapter1 and the list view. Click and swipe
     * menu positions index straight into it, so it is cleared and appended in place, never
     * reassigned.
     */
    private List<TrackRecorderBean.DataBeanX.DataBean> trackList =new ArrayList<>();
    @ViewInject(R.id.empty)
    private ImageView empty;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trackrecord1);
    }
    /**
     * Reads the intent extras and stored preferences, builds the filter from them, then builds the
     * popup before options are loaded, because showOptions sets adapters on grids that
     * initSearchWindow creates.
     */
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
        mSelectorDialog = new ValuePairSelectorDialog(mContext);

        // Stored user, used for the own-agent default (id) and the agent label (name). resetSearch
        // checks it for null; the permission callbacks call it without a check.
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);

        location = PreferenceUtils.readStrConfig("location", mContext);

        // getIntExtra returns 0 when an extra is absent, so 0 means no source or client id and
        // leaves those filter fields null.
        mFrom = getIntent().getIntExtra("from", 0);
        int source_id = getIntent().getIntExtra("source_id", 0);
        int client_id = getIntent().getIntExtra("client_id", 0);
        sponsor = getIntent().getStringExtra("sponsor");
        String status = getIntent().getStringExtra("status");
        mSearchParam = new TrackSearchParam();
        if (source_id != 0)
            mSearchParam.source_id = source_id + "";

        if (client_id != 0) {
            mSearchParam.client_id = client_id + "";
        }
        // Copied as is, so with no sponsor extra the field is null until the block below sets it.
        mSearchParam.sponsor = sponsor;
        mSearchParam.type = type;
        mSearchParam.status = status;

        // No sponsor passed in means the generic entry point. It opens on sources and limits both
        // dates to today, formatted as yyyy-MM-dd.
        if (sponsor == null) {
            mSearchParam.sponsor = "sources";
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            String date = formatter.format(new Date());
            mSearchParam.start_at = date;
            mSearchParam.end_at = date;
        }
        // Detail entry points fix the trace status to finished and ready and set a scope. A
        // non-empty scope skips the permission gate in getTrackList. The search button is hidden,
        // so the popup cannot be opened in this mode.
        if (mFrom == 1 || mFrom == 2) {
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
        listview.initBottomView();
        listview.setMyPullUpListViewCallBack(this);
        listview.setOnMenuItemClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        listview.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        // Single choice on the status grid: the adapter selection is cleared and then set to the
        // tapped item. The label chooses org_type, "trace" for the follow-up person and
        // "photographer" for the photographer, and any other label, such as no limit, sends an
        // empty string.
        mStatusGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mStatusListAdapter.clearSelect();
                mStatusListAdapter.updateUI(position);

                if (datas.get(position).equals("跟进人")){
                    mSearchParam.org_type="trace";
                }else if (datas.get(position).equals("摄影师")){
                    mSearchParam.org_type="photographer";
                }else {
                    mSearchParam.org_type="";
                }

            }
        });
    }
    /**
     * The first time the window gains focus, a pull refresh starts, which leads to onRefresh.
     * Without mRefreshed every return to this screen would reload the list.
     */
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
     * True until a permission response with a complete list has been applied. onRefresh uses it to
     * decide whether permission must be fetched before the list.
     */
    boolean isFirst = true;

    /**
     * This variant is used when a sponsor was passed in. It applies visibility and clickability
     * only and sets no default org_id or agent_id. A failure ends the refresh with a message and
     * isFirst stays true, so the next refresh retries.
     */
    private void GetOrgPermissionSourceOrClient() {
        SettingNetRequest request = new SettingNetRequest(mContext);
        request.getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
            @Override
            public void onResponse(HttpResponse<GetOrgPermissionResult> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result != null
                            && httpResponse.result.orgPermission != null
                            && httpResponse.result.orgPermission.trace_permission != null
                            && httpResponse.result.orgPermission.trace_permission.list != null) {
                        isFirst = false;
                        tracePermission = httpResponse.result.orgPermission.trace_permission;


                        // Clients read the client_ flags and everything else reads the source
                        // flags. Example: with sponsor "clients", client_view_department false and
                        // view_department true, the org label is hidden.
                        boolean isClients = TextUtils.equals(mSearchParam.sponsor, "clients");
                        orgText.setVisibility((isClients ? tracePermission.list.client_view_department : tracePermission.list.view_department) ? View.VISIBLE : View.GONE);
                        spaceText.setVisibility((isClients ? tracePermission.list.client_view_department : tracePermission.list.view_department) ? View.VISIBLE : View.GONE);
                        agentText.setVisibility((isClients ? tracePermission.list.client_view_agent : tracePermission.list.view_agent) ? View.VISIBLE : View.GONE);
                        // The department row collapses only when both the org and agent labels are
                        // hidden; the spacer follows the org label.
                        if (orgText.getVisibility() == View.GONE && agentText.getVisibility() == View.GONE) {
                            layout_department.setVisibility(View.GONE);
                        } else {
                            layout_department.setVisibility(View.VISIBLE);
                        }
                        orgText.setClickable(isClients ? tracePermission.list.client_select_department : tracePermission.list.select_department);
                        agentText.setClickable(isClients ? tracePermission.list.client_select_agent : tracePermission.list.select_agent);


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
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }
    /**
     * Used when no sponsor was passed in. Besides visibility and clickability it fills the org and
     * agent labels and sets the default org or agent filter for the current object, then loads
     * page 1. A failure leaves isFirst true, so the next refresh asks again.
     */
    private void GetOrgPermission() {
        SettingNetRequest request = new SettingNetRequest(mContext);
        request.getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
            @Override
            public void onResponse(HttpResponse<GetOrgPermissionResult> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result != null
                            && httpResponse.result.orgPermission != null
                            && httpResponse.result.orgPermission.trace_permission != null
                            && httpResponse.result.orgPermission.trace_permission.list != null) {
                        isFirst = false;
                        tracePermission = httpResponse.result.orgPermission.trace_permission;


                        orgText.setVisibility(tracePermission.list.view_department ? View.VISIBLE : View.GONE);
                        spaceText.setVisibility(tracePermission.list.view_department ? View.VISIBLE : View.GONE);
                        agentText.setVisibility(tracePermission.list.view_agent ? View.VISIBLE : View.GONE);
                        if (orgText.getVisibility() == View.GONE && agentText.getVisibility() == View.GONE) {
                            layout_department.setVisibility(View.GONE);
                        } else {
                            layout_department.setVisibility(View.VISIBLE);
                        }
                        orgText.setClickable(tracePermission.list.select_department);
                        agentText.setClickable(tracePermission.list.select_agent);

                        // For sources, the labels show the permitted org name and, when if_agent
                        // is set, the user's own name. The default filter is the user's own id
                        // when agent_position is set, otherwise the permitted org ids.
                        if (TextUtils.equals(mSearchParam.sponsor, "sources")) {
                            if (tracePermission.list.view_org != null && tracePermission.list.view_org.source != null) {
                                orgText.setText(tracePermission.list.view_org.source.org_name);
                                agentText.setText(tracePermission.list.view_org.source.if_agent ? userInfo.getName() : null);
                                // Both fields hold the same list. The code shown always replaces
                                // these fields rather than adding to the list, so the default
                                // survives later picks.
                                orgIdForAgentSource = tracePermission.list.view_org.source.org_ids;
                                defaultOrgIdSource = tracePermission.list.view_org.source.org_ids;
                            }


                            // Only one of the two fields is assigned here; the other keeps
                            // whatever the intent or an earlier call left in it.
                            if (tracePermission.list.agent_position) {
                                mSearchParam.agent_id = userInfo.getId() + "";
                            } else {
                                mSearchParam.org_id = defaultOrgIdSource;
                            }
                        }

                        // Same rules for clients, using the client part of view_org and
                        // client_agent_position.
                        if (TextUtils.equals(mSearchParam.sponsor, "clients")) {
                            if (tracePermission.list.view_org != null && tracePermission.list.view_org.client != null) {
                                orgText.setText(tracePermission.list.view_org.client.org_name);
                                agentText.setText(tracePermission.list.view_org.client.if_agent ? userInfo.getName() : null);
                                orgIdForAgentClient = tracePermission.list.view_org.client.org_ids;
                                defaultOrgIdClient = tracePermission.list.view_org.client.org_ids;
                            }
                            if (tracePermission.list.client_agent_position) {
                                mSearchParam.agent_id = userInfo.getId() + "";
                            } else {
                                mSearchParam.org_id = defaultOrgIdClient;
                            }
                        }

                        getTrackList(1);
                        return;
                    }
                }
                // Reached on a non-200 reply or when any part of the permission chain is missing.
                // The refresh spinner is stopped so that the layout can be pulled again.
                swipeRefreshLayout.refreshFinish();
                AlertToast(getString(R.string.network_error));
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
                // Only the specific network-unavailable message from the exception is shown as is;
                // any other failure shows the generic network error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * Uses the stored options only when "if_change_config" is false, and that value defaults to
     * true, so without the flag options are fetched. A good reply is stored under "common_option"
     * and shown. A failure leaves mCommonOptions null and the grids unfilled.
     */
    private void getOptions() {
        boolean mIfChangeConfig = PreferenceUtils.readBoolConfig("if_change_config", mContext, true);
        if (!mIfChangeConfig) {
            // 使用备份的option信息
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
                        showOptions();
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

        } else {
            showOptions();
        }
    }

    /**
     * Fills each option list and adapter only once, since the size, null and adapter checks make a
     * second call change nothing. The trace types always come from source_trace_type here,
     * whatever the sponsor.
     */
    private void showOptions() {
        if (mCommonOptions.options.source_trace_type != null && mTraceTypes.size() == 0) {
            for (TrackType traceType : mCommonOptions.options.source_trace_type) {
                mTraceTypes.add(new BaseObject(0, traceType.name, traceType.type));
            }
        }

        // Fixed object list: index 0 is sources and index 1 is clients. These indexes match the
        // updateStatusUI calls below and in resetSearch.
        if (mTraceObjects.size() == 0) {
            mTraceObjects.add(new BaseObject(1, "房源", "sources"));
            mTraceObjects.add(new BaseObject(2, "客源", "clients"));
        }

        // "全部" (all) is added with a null alias, so choosing it makes the status click handler set
        // status to null.
        if (mCommonOptions.options.traceStatus != null && mTraceStatus == null) {
            mTraceStatus = mCommonOptions.options.traceStatus.convertValuePair();
            mTraceStatus.add(new BaseObject(0, "全部", null));
        }

        if (mTraceTypeAdapter == null) {
            mTraceTypeAdapter = new ObjectSingleListAdapter(mContext, mTraceTypes);
            mTrackTypeGrid.setAdapter(mTraceTypeAdapter);
        }

        if (mTraceObjectAdapter == null) {
            mTraceObjectAdapter = new ObjectSingleListAdapter(mContext, mTraceObjects);
            mTrackObjectGrid.setAdapter(mTraceObjectAdapter);
        }

        // Marks the object that matches the current sponsor; any other sponsor value leaves the
        // object grid unmarked.
        if (TextUtils.equals(mSearchParam.sponsor, "sources")) {
            mTraceObjectAdapter.updateStatusUI(0);
        } else if (TextUtils.equals(mSearchParam.sponsor, "clients")) {
            mTraceObjectAdapter.updateStatusUI(1);
        }

        if (mTraceStatusAdapter == null) {
            mTraceStatusAdapter = new ObjectSingleListAdapter(mContext, mTraceStatus);
            mTrackStatusGrid.setAdapter(mTraceStatusAdapter);
        }

    }

    /**
     * 获取跟进记录
     */
    private void getTrackList(final int page) {
        // The progress dialog shows only for page 1 when the layout is not in state 2; bottom
        // scroll loads rely on the list footer.
        if (swipeRefreshLayout.getState() != 2 && page == 1)
                showProgressDialog();




			LogUtil.e("xxx","222");

        // Without a scope, a user who is not limited to own records and has none of the view or
        // select flags for departments and agents gets the empty view and no request. These flags
        // are read from tracePermission, which the refresh flow loads before the first call here.
        if (TextUtils.isEmpty(mSearchParam.scope)) {
            boolean can = false;
            if(TextUtils.equals(mSearchParam.sponsor, "sources")){
                if(tracePermission.list.agent_position){
                    can=true;
                }
            }
            if(TextUtils.equals(mSearchParam.sponsor, "clients")) {
                if (tracePermission.list.client_agent_position) {
                    can=true;
                }
            }
            if(!can && !tracePermission.list.view_department && !tracePermission.list.view_agent && !tracePermission.list.select_department && !tracePermission.list.select_agent){
                swipeRefreshLayout.refreshFinish();
                hideProgressDialog();
                empty.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
                // The refresh target becomes the empty image so that a pull still works while the
                // list is hidden.
                swipeRefreshLayout.setRefreshView(empty);
                return;
            }
        }
		LogUtil.e("xxx","333");
        mTrackRequest.getTrackList(mSearchParam, page, TrackRecorderBean.class, new OkHttpCallback<TrackRecorderBean>() {
            @Override
            public void onResponse(HttpResponse<TrackRecorderBean> httpResponse) {
                swipeRefreshLayout.refreshFinish();
                hideProgressDialog();
                // checkCode can end handling here; the spinner and dialog are already stopped
                // above, so nothing is left running.
                if (!OkHttpUtil.checkCode(httpResponse.result, mContext)) {
                    return;
                }
				LogUtil.e("xxx","444");
                if (httpResponse.response.code() == 200) {

                    // The page comes from the reply, not from the argument. Page 1 clears the rows
                    // so a refresh replaces them; later pages append. Example: 20 rows on page 1,
                    // then page 2 brings 20 more and trackList holds 40.
                    currentPage = httpResponse.result.getData().getCurrent_page();
                    nextPageUrl= httpResponse.result.getData().getNext_page_url();
                    if (currentPage==1){
                        trackList.clear();
                    }
                    trackList.addAll(httpResponse.result.getData().getData());

                    // The adapter is created once around trackList; later pages only notify it,
                    // because the list object itself never changes.
                    if (myTrackListAdapter == null) {
                        myTrackListAdapter = new MyTrackListAdapter1(mContext ,trackList);
                        listview.setTrackAdapter(myTrackListAdapter,trackList);
                    } else {
                        myTrackListAdapter.notifyDataSetChanged();
                    }
                    // The empty image and the list swap visibility, and the pull refresh target
                    // follows the visible one.
                    if (trackList.size() == 0){
                        empty.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(empty);
                    }else {
                        empty.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshView(listview);
                    }

                }else {
                    hideProgressDialog();
                    // The loading footer is removed on an HTTP error or failure, so a failed
                    // bottom load does not leave a spinner.
                    listview.removefooterView();
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
                hideProgressDialog();
                listview.removefooterView();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });

    }

    /**
     * Searches agents by name for the popup's agent list. The call right after an agent is picked
     * only clears clickAgent and returns, because setting the search text in code fires the text
     * watcher. agentparams is reused, so only its name changes between calls.
     */
    private void searchAgent(String name, int page) {
        if (clickAgent) {
            clickAgent = false;

            return;
        }
        agentparams.name = name;
        mOrganizationRequest.getAgentsList(page, agentparams, GetAgentsResult.class, new OkHttpCallback<GetAgentsResult>() {
            @Override
            public void onResponse(HttpResponse<GetAgentsResult> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    // A reply that arrives after the search box was emptied is dropped, so the
                    // options panel stays in view.
                    if (search.getText().toString().trim().length() == 0) {
                        return;
                    }
                    agentListView.setVisibility(View.VISIBLE);
                    ll_options.setVisibility(View.GONE);
                    // Paging state comes from the reply; page 1 clears the earlier results and
                    // later pages append, as for tracks.
                    agentCurrentPage = httpResponse.result.meta.pagination.currentPage;
                    agentTotalPage = httpResponse.result.meta.pagination.totalPages;
                    LogUtil.d("tester_a", "agentCurrentPage: " + agentCurrentPage + "  agentTotalPage: " + agentTotalPage);

                    if (agentCurrentPage == 1) {
                        agentList.clear();
                    }

                    agentList.addAll(httpResponse.result.agents);
                    if (agentPickerAdapter == null) {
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
            public void onFailure(Call call, IOException failure) {
                AlertToast("网络不可用,请检查网络".equals(failure.getMessage()) ? failure.getMessage() : getString(R.string.network_error));
            }
        });

    }

    /**
     * Opens a date picker from 70 years back to 10 years ahead. The clicked view's id decides
     * whether start_at or end_at takes the yyyy-MM-dd value, and the text is written into that
     * same view, which must be a TextView.
     */
    private void showTimePicker(final View v) {
        Calendar cMin = Calendar.getInstance();
        cMin.add(Calendar.YEAR, -70);

        Calendar cMax = Calendar.getInstance();
        cMax.add(Calendar.YEAR, 10);

        TimePickerDialog mDialogAll = new TimePickerDialog.Builder().setCallBack(new OnDateSetListener() {
            @Override
            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                String timeString = "";

                switch (v.getId()) {
                    case R.id.txt_date_start:
                        timeString = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                        mSearchParam.start_at = timeString;
                        break;
                    case R.id.txt_date_end:
                        timeString = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                        mSearchParam.end_at = timeString;
                        break;
                }

                ((TextView) v).setText(timeString);
            }
        }).setCancelStringId("取消").setSureStringId("确定").setTitleStringId("").setYearText("年").setMonthText("月").setDayText("日").setHourText("时").setMinuteText("分").setCyclic(false).setMinMillseconds(cMin.getTimeInMillis()).setMaxMillseconds(cMax.getTimeInMillis()).setCurrentMillseconds(System.currentTimeMillis()).setThemeColor(getResources().getColor(R.color.apptheme)).setType(Type.YEAR_MONTH_DAY).setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont)).setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg)).setWheelItemTextSize(16).build();

        mDialogAll.show(getSupportFragmentManager(), "mDialogAll");
    }

    /**
     * Builds the filter popup once and keeps its views in fields that the rest of the activity
     * uses. The popup height is the screen height minus the status bar, 50dp and 1 pixel. Example:
     * 1920 minus a 60 pixel bar and 150 pixels for 50dp at density 3 gives 1709. The agent list
     * takes the same height.
     */
    private void initSearchWindow() {
        View v = getLayoutInflater().inflate(R.layout.trace_search_layout, null);

        int[] pos =new int[2];
        mTitleView.getLocationInWindow(pos);
        int top = ScreenUtils.getScreenHeight(mContext) - ScreenUtils.getStatusBarHeight(mContext) - DisplayUtil.dip2px(mContext, 50) - 1;
        mSearchWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, top, true);

        mStatusGrid = (NoScrollGridView) v.findViewById(R.id.gv_status);
        // The status grid is shown only when the stored location equals the given code; otherwise
        // it stays as the layout declares it.
        if (TextUtils.equals(PreferenceUtils.readStrConfig("location", mContext),"zhongzhu")){
            mStatusGrid.setVisibility(View.VISIBLE);
        }
        // The labels are cleared and re-added in a fixed order, because the grid click handler
        // maps them by text.
        datas.clear();
        datas.add("不限");
        datas.add("跟进人");
        datas.add("摄影师");
        if (mStatusListAdapter==null){
            mStatusListAdapter = new OptionMultiListAdapter(BMapManager.getContext(),datas);
            mStatusGrid.setAdapter(mStatusListAdapter);
        }

        TextView confirm = (TextView) v.findViewById(R.id.txt_confirm);
        TextView reset = (TextView) v.findViewById(R.id.txt_reset);
        View blank = v.findViewById(R.id.view_blank);
        confirm.setOnClickListener(this);
        reset.setOnClickListener(this);
        blank.setOnClickListener(this);

        search = (EditText) v.findViewById(R.id.search);
        cancel = (TextView) v.findViewById(R.id.cancle);

        ll_options = (LinearLayout) v.findViewById(R.id.ll_options);
        agentListView = (MyPullUpListView) v.findViewById(R.id.agentListview);
        ViewGroup.LayoutParams layoutParams = agentListView.getLayoutParams();
        layoutParams.height = top;
        agentListView.setLayoutParams(layoutParams);
        agentListView.setOnItemClickListener(this);
        agentListView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                if (agentCurrentPage >= agentTotalPage) {
                    agentListView.setFinishFooter();
                } else {
                    agentListView.setResetFooter();
                    searchAgent(search.getText().toString().trim(), agentCurrentPage + 1);
                }
            }
        });
        mStartDateView = (TextView) v.findViewById(R.id.txt_date_start);
        mEndDateView = (TextView) v.findViewById(R.id.txt_date_end);
        mTrackTypeGrid = (GridView) v.findViewById(R.id.gv_track_type);
        mTrackObjectGrid = (GridView) v.findViewById(R.id.gv_track_object);
        mTrackStatusGrid = (GridView) v.findViewById(R.id.gv_track_status);
        orgText = (TextView) v.findViewById(R.id.org);
        spaceText = (TextView) v.findViewById(R.id.space);
        agentText = (TextView) v.findViewById(R.id.agent);
        layout_department = (LinearLayout) v.findViewById(R.id.layout_department);

        // Both date labels start with start_at, which is today's date on the generic entry point
        // and null otherwise.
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

        // Each change to non-empty text runs a page 1 agent search, which replaces the options
        // panel with the agent list. Empty text brings the options panel back.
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
                    agentListView.setVisibility(View.GONE);
                    ll_options.setVisibility(View.VISIBLE);

                }


            }
        });

        mSearchWindow.setAnimationStyle(R.style.AnimationPop);
        mSearchWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Rebuilds the popup only if it does not exist yet, then drops it below the title bar.
     */
    private void showSearchWindow() {
        if (mSearchWindow == null) {
            initSearchWindow();
        }

        mSearchWindow.showAsDropDown(mTitleView);
    }

    /**
     * Clears the status, type and date filters and puts the object back to sources. The default
     * agent or org filter is applied again only when permission and user are both loaded. Clearing
     * the search text at the end fires the text watcher with empty text, which shows the options
     * panel again.
     */
    private void resetSearch() {
        mSearchParam.status = null;
        mSearchParam.type = null;
        mSearchParam.end_at = null;
        mSearchParam.start_at = null;
        orgText.setText(null);
        agentText.setText(null);

        if (mTraceObjectAdapter != null)
            mTraceObjectAdapter.updateStatusUI(0);
        // The object grid is moved to index 0 above, so sponsor is set to the matching alias.
        mSearchParam.sponsor = "sources";
        if (tracePermission != null && userInfo != null) {
            orgText.setText(null);
            agentText.setText(null);
            if (tracePermission.list.agent_position) {
                mSearchParam.agent_id = "" + userInfo.getId();
                mSearchParam.org_id = null;
            } else {
                mSearchParam.org_id = defaultOrgIdSource;
                mSearchParam.agent_id = null;
            }
            // The agent picker scopes go back to the permission defaults, undoing any narrowing
            // from an org pick.
            orgIdForAgentSource = defaultOrgIdSource;
            orgIdForAgentClient = defaultOrgIdClient;
            orgText.setVisibility(tracePermission.list.view_department ? View.VISIBLE : View.GONE);
            spaceText.setVisibility(tracePermission.list.view_department ? View.VISIBLE : View.GONE);
            agentText.setVisibility(tracePermission.list.view_agent ? View.VISIBLE : View.GONE);


            if (orgText.getVisibility() == View.GONE && agentText.getVisibility() == View.GONE) {
                layout_department.setVisibility(View.GONE);
            } else {
                layout_department.setVisibility(View.VISIBLE);
            }


            orgText.setClickable(tracePermission.list.select_department);
            agentText.setClickable(tracePermission.list.select_agent);
        }
        mStartDateView.setText(null);
        mEndDateView.setText(null);
        // The type list is rebuilt from the source types, since a switch to clients may have
        // replaced it with client types. A new adapter is made only when source types exist.
        mTraceTypes.clear();


        if (mCommonOptions.options.source_trace_type != null && mTraceTypes.size() == 0) {
            for (TrackType traceType : mCommonOptions.options.source_trace_type) {
                mTraceTypes.add(new BaseObject(0, traceType.name, traceType.type));
            }
            mTraceTypeAdapter = new ObjectSingleListAdapter(mContext, mTraceTypes);
            mTrackTypeGrid.setAdapter(mTraceTypeAdapter);
        }

        // Passing -1 clears the selection in these adapters without selecting a row.
        if (mTraceTypeAdapter != null ){
            mTraceTypeAdapter.updateUI(-1);
        }
        if(mTraceStatusAdapter != null) {
            mTraceStatusAdapter.updateUI(-1);
        }
        search.setText(null);

        AlertToast("已重置条件");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Opens the department picker limited to the orgs that the permission allows for the
            // current object. The list stays empty when view_org or its part for that object is
            // missing.
            case R.id.org:
                // 组织机构
                if (tracePermission != null) {
                    Intent intent = new Intent(this, DepartmentActivity.class);
                    ArrayList<String> orgIdsCanSelect = new ArrayList<>();
                    if (TextUtils.equals(mSearchParam.sponsor, "sources") && tracePermission.list.view_org != null && tracePermission.list.view_org.source != null)
                        orgIdsCanSelect.addAll(tracePermission.list.view_org.source.org_ids);
                    if (TextUtils.equals(mSearchParam.sponsor, "clients") && tracePermission.list.view_org != null && tracePermission.list.view_org.client != null)
                        orgIdsCanSelect.addAll(tracePermission.list.view_org.client.org_ids);
                    intent.putStringArrayListExtra("org_id", orgIdsCanSelect);
                    startActivityForResult(intent, RESULT_FOR_ORG);
                }
                break;
            // The agent picker gets the current scope list for the object, which is the single org
            // after an org pick or the default otherwise.
            case R.id.agent:
                // 经纪人选择
                if (tracePermission != null) {
                    Intent intent = new Intent(this, DepartmentAgentActivity.class);
                    ArrayList<String> orgIdsCanSelect = new ArrayList<>();
                    if (TextUtils.equals(mSearchParam.sponsor, "sources"))
                        orgIdsCanSelect.addAll(orgIdForAgentSource);
                    if (TextUtils.equals(mSearchParam.sponsor, "clients"))
                        orgIdsCanSelect.addAll(orgIdForAgentClient);
                    intent.putStringArrayListExtra("org_id", orgIdsCanSelect);
                    startActivityForResult(intent, RESULT_FOR_AGENT);
                }
                break;
            // Closes the agent results, clears the search text and hides the keyboard.
            case R.id.cancle://人员列表
                agentListView.setVisibility(View.GONE);
                ll_options.setVisibility(View.VISIBLE);
                search.setText(null);

                InputMethodManager imm1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm1.hideSoftInputFromWindow(search.getWindowToken(), 0);
                break;
            // Opens the popup and, when permission is not yet loaded, asks for it. That request
            // also reloads page 1 when it succeeds.
            case R.id.message:
                showSearchWindow();
                if (tracePermission == null) {
                    GetOrgPermission();
                }
                break;
            // Applying filters is a pull refresh, which reloads page 1 with the current
            // mSearchParam, or fetches permission first if isFirst is still true.
            case R.id.txt_confirm:
                if (mSearchWindow != null && mSearchWindow.isShowing())
                    mSearchWindow.dismiss();
                swipeRefreshLayout.refresh();
                break;
            case R.id.txt_date_end:
                showTimePicker(v);
                break;
            case R.id.txt_date_start:
                showTimePicker(v);
                break;
            case R.id.txt_reset:
                resetSearch();
                break;
            case R.id.view_blank:
                if (mSearchWindow != null && mSearchWindow.isShowing())
                    mSearchWindow.dismiss();
                break;
        }
    }

    /**
     * Routes item clicks by the parent view's id: the track list, the agent results and the three
     * filter grids.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (parent.getId()) {

            case R.id.listview:

                // A position at or beyond the adapter count is the load-more footer, not a row.
                if (position >= myTrackListAdapter.getCount()) {
                    return; // 点击了加载更多
                }

                // "DK" rows open LookHouseDetailActivity without waiting for a result. Other rows
                // open TrackDetailActivity with request 3, and its result 6 triggers a refresh.
                if ("DK".equals(trackList.get(position).getType())) {
                    startActivity(new Intent(mContext,LookHouseDetailActivity.class).putExtra("trackID", trackList.get(position).getId()));
                } else {
                    startActivityForResult(new Intent(mContext,TrackDetailActivity.class).putExtra("trackID", trackList.get(position).getId()),3);
                }
                break;
            case R.id.agentListview:
                // clickAgent is set before the text is changed so that the watcher's search is
                // skipped. The picked agent becomes the agent filter, with its org list and name
                // shown in the labels.
                Agent agent = agentList.get(position);
                clickAgent = true;
                search.setText(agent.name);
                search.setSelection(search.getText().toString().length());
                agentListView.setVisibility(View.GONE);
                ll_options.setVisibility(View.VISIBLE);
                mSearchParam.agent_id = agent.id + "";
                orgText.setText(agent.org_list);
                agentText.setText(agent.name);

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search.getWindowToken(), 0);

                break;
            // The type adapter reports the selected object, or null when nothing is selected,
            // which clears the type filter.
            case R.id.gv_track_type:
                mTraceTypeAdapter.updateUI(position);
                BaseObject traceType = mTraceTypeAdapter.getSelectedObject();
                if (traceType != null) {
                    mSearchParam.type = traceType.alias;
                } else {
                    mSearchParam.type = null;
                }
                break;
            case R.id.gv_track_object:
                // The object can be switched only after permissions are loaded. Switching resets
                // the org and agent filters to the object's defaults, swaps the trace type list and
                // clears the type filter.
                if (tracePermission != null) {
                    mTraceObjectAdapter.updateStatusUI(position);
                    BaseObject traceObject = mTraceObjectAdapter.getSelectedObject();
                    if (traceObject != null) {
                        mSearchParam.sponsor = traceObject.alias;
                    } else {
                        mSearchParam.sponsor = null;
                    }

                    // Sources branch: applies the source permission flags and the default labels
                    // and filter, then rebuilds the type grid from source_trace_type and clears
                    // the type filter.
                    if (TextUtils.equals(mSearchParam.sponsor, "sources")) {
                        orgText.setVisibility(tracePermission.list.view_department ? View.VISIBLE : View.GONE);
                        spaceText.setVisibility(tracePermission.list.view_department ? View.VISIBLE : View.GONE);
                        agentText.setVisibility(tracePermission.list.view_agent ? View.VISIBLE : View.GONE);
                        if (orgText.getVisibility() == View.GONE && agentText.getVisibility() == View.GONE) {
                            layout_department.setVisibility(View.GONE);
                        } else {
                            layout_department.setVisibility(View.VISIBLE);
                        }
                        orgText.setClickable(tracePermission.list.select_department);
                        agentText.setClickable(tracePermission.list.select_agent);
                        orgText.setText(null);
                        agentText.setText(null);
                        if (tracePermission.list.view_org != null && tracePermission.list.view_org.source != null) {
                            orgText.setText(tracePermission.list.view_org.source.org_name);
                            agentText.setText(tracePermission.list.view_org.source.if_agent ? userInfo.getName() : null);
                            defaultOrgIdSource = tracePermission.list.view_org.source.org_ids;
                        }
                        orgIdForAgentSource = defaultOrgIdSource;
                        if (tracePermission.list.agent_position) {
                            mSearchParam.agent_id = "" + userInfo.getId();
                            mSearchParam.org_id = null;
                        } else {
                            mSearchParam.org_id = defaultOrgIdSource;
                            mSearchParam.agent_id = null;
                        }
                        // The size check is always true right after clear; the rebuild then
                        // depends only on the option list being present.
                        mTraceTypes.clear();
                        if (mCommonOptions.options.source_trace_type != null && mTraceTypes.size() == 0) {
                            for (TrackType traceType1 : mCommonOptions.options.source_trace_type) {
                                mTraceTypes.add(new BaseObject(0, traceType1.name, traceType1.type));
                            }
                            mTraceTypeAdapter = new ObjectSingleListAdapter(mContext, mTraceTypes);
                            mTrackTypeGrid.setAdapter(mTraceTypeAdapter);
                            mSearchParam.type = null;
                        }
                    }


                    // Clients branch: the same steps with the client flags, the client part of
                    // view_org and client_trace_type.
                    if (TextUtils.equals(mSearchParam.sponsor, "clients")) {
                        orgText.setVisibility(tracePermission.list.client_view_department ? View.VISIBLE : View.GONE);
                        spaceText.setVisibility(tracePermission.list.client_view_department ? View.VISIBLE : View.GONE);
                        agentText.setVisibility(tracePermission.list.client_view_agent ? View.VISIBLE : View.GONE);
                        if (orgText.getVisibility() == View.GONE && agentText.getVisibility() == View.GONE) {
                            layout_department.setVisibility(View.GONE);
                        } else {
                            layout_department.setVisibility(View.VISIBLE);
                        }
                        orgText.setClickable(tracePermission.list.client_select_department);
                        agentText.setClickable(tracePermission.list.client_select_agent);
                        orgText.setText(null);
                        agentText.setText(null);
                        if (tracePermission.list.view_org != null && tracePermission.list.view_org.client != null) {
                            orgText.setText(tracePermission.list.view_org.client.org_name);
                            agentText.setText(tracePermission.list.view_org.client.if_agent ? userInfo.getName() : null);
                            defaultOrgIdClient = tracePermission.list.view_org.client.org_ids;
                        }
                        orgIdForAgentClient = defaultOrgIdClient;
                        if (tracePermission.list.client_agent_position) {
                            mSearchParam.agent_id = "" + userInfo.getId();
                            mSearchParam.org_id = null;
                        } else {
                            mSearchParam.org_id = defaultOrgIdClient;
                            mSearchParam.agent_id = null;
                        }
                        mTraceTypes.clear();
                        if (mCommonOptions.options.client_trace_type != null && mTraceTypes.size() == 0) {
                            for (TrackType traceType1 : mCommonOptions.options.client_trace_type) {
                                mTraceTypes.add(new BaseObject(0, traceType1.name, traceType1.type));
                            }
                            mTraceTypeAdapter = new ObjectSingleListAdapter(mContext, mTraceTypes);
                            mTrackTypeGrid.setAdapter(mTraceTypeAdapter);
                            mSearchParam.type = null;
                        }
                    }
                }
                break;
            // The status grid writes the selected alias into status; the "全部" entry has a null
            // alias, so it also clears the filter.
            case R.id.gv_track_status:
                mTraceStatusAdapter.updateUI(position);
                BaseObject traceStatus = mTraceStatusAdapter.getSelectedObject();
                if (traceStatus != null) {
                    mSearchParam.status = traceStatus.alias;
                } else {
                    mSearchParam.status = null;
                }
                break;
        }
    }

    /**
     * Called when the list reaches its bottom. The work is posted with a 1 millisecond delay. An
     * empty next page link shows the finished footer; otherwise the next page after currentPage is
     * requested and appended.
     */
    @Override
    public void scrollBottomState() {
        listview.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(TextUtils.isEmpty(nextPageUrl)){
                    listview.setFinishFooter();
                }else {
                    listview.setResetFooter();
                    getTrackList(currentPage+1);
                }
            }
        },1);
    }
    /**
     * Pull refresh handler, run after a 2 millisecond delay. Until permission is loaded, the
     * permission variant is picked by whether a sponsor extra was given, and it loads page 1 on
     * success; afterwards page 1 is reloaded directly.
     */
    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFirst) {
                    if (TextUtils.isEmpty(sponsor))
                        GetOrgPermission();
                    else
                        GetOrgPermissionSourceOrClient();
                } else
                    getTrackList(1);
            }
        }, 2 );
    }
    /**
     * The tapped menu index selects the button label from that row's trace_button list, and the
     * label picks the action. Labels other than the three handled do nothing. Returning true
     * reports the click as handled.
     */
    @Override
    public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
        String state = trackList.get(position).getTrace_button().get(index);
        if ("反审".equals(state)) {
            reApproveTrack(trackList.get(position).getId(), trackList.get(position).getStatus(), position);

        } else if ("有效".equals(state)) {
            approveValidTrack(trackList.get(position).getId(), position);
        } else if ("无效".equals(state)) {
            // For location "zz" and type "SK", marking invalid opens TrackSuggestionActivity with
            // request 0 instead of calling the server, and its result 2 triggers a refresh.
            if ("zz".equals(location)) {
                if ("SK".equals(trackList.get(position).getType())) {
                    Intent intent = new Intent(this, TrackSuggestionActivity.class);
                    intent.putExtra("id", trackList.get(position).getId());
                    startActivityForResult(intent, 0);
                } else {
                    approveInvalidTrack(trackList.get(position).getId(), position);
                }
            } else {
                approveInvalidTrack(trackList.get(position).getId(), position);
            }
        }
        return true;
    }

    /**
     * 反审跟进
     */
    private void reApproveTrack(int id, String status, final int position) {
        showProgressDialog();
        mTrackRequest.reApproveTrack(id, status, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1001 || httpResponse.result.status_code==1001) {
                        AlertToast(httpResponse.result.message);
                    } else {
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
				LogUtil.e("xxx","999");
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * 有效跟进
     */
    private void approveValidTrack(int id, final int position) {
        showProgressDialog();
        mTrackRequest.approveValidTrack(id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1001 || httpResponse.result.status_code==1001) {
                        AlertToast(httpResponse.result.message);
                    } else {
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
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * 无效跟进
     */
    private void approveInvalidTrack(int id, final int position) {
        showProgressDialog();
        mTrackRequest.approveInvalidTrack(id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.code == 1001 || httpResponse.result.status_code==1001) {
                        AlertToast(httpResponse.result.message);
                    } else {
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
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * Handles four request codes: 0 for the suggestion screen, RESULT_FOR_ORG, RESULT_FOR_AGENT,
     * and 3 for track detail. Both pickers return early when no data comes back, which leaves the
     * filters unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("tester_b","requestCode="+requestCode);
        switch (requestCode) {
            case 0:
                if (resultCode == 2) {
                    swipeRefreshLayout.refresh();
                }
                break;
            case RESULT_FOR_ORG:
                if (data == null) return;
                // Picking an org replaces org_id with that single id and clears agent_id. When a
                // sponsor was passed in, it is stored as the client scope if the object is clients
                // and as the source scope otherwise.
                mSearchParam.org_id = new ArrayList<>();
                mSearchParam.org_id.add(data.getStringExtra("org_id"));
                if (TextUtils.isEmpty(sponsor)) {
                    if (TextUtils.equals(mSearchParam.sponsor, "sources")) {
                        orgIdForAgentSource = mSearchParam.org_id;
                    }
                    if (TextUtils.equals(mSearchParam.sponsor, "clients")) {
                        orgIdForAgentClient = mSearchParam.org_id;
                    }
                } else if (TextUtils.equals(mSearchParam.sponsor, "clients"))
                    orgIdForAgentClient = mSearchParam.org_id;
                else
                    orgIdForAgentSource = mSearchParam.org_id;
                // Picking an org drops any agent filter and clears the agent label and the search
                // text.
                mSearchParam.agent_id = null;
                orgText.setText(data.getStringExtra("org_name"));
                agentText.setText(null);
                search.setText(null);
                break;
            // The picked agent becomes agent_id, and org_id keeps its current value. Clearing the
            // search text fires the watcher with empty text, which returns the popup to the
            // options panel.
            case RESULT_FOR_AGENT:
                if (data == null) return;
                mSearchParam.agent_id = data.getStringExtra("id");
                orgText.setText(data.getStringExtra("org_name"));
                agentText.setText(data.getStringExtra("name"));
                search.setText(null);
                break;
            // Track detail asks for a refresh by returning result code 6; any other code leaves
            // the list as it is.
            case 3:
                LogUtil.i("tester_b","resu="+resultCode);
                if (resultCode == 6){
                    swipeRefreshLayout.refresh();
                }
                break;
        }

    }



}
