/*
 * Shows a paginated, pull-to-refresh list of follow-up records and a popup filter window that
 * edits one shared TrackSearchParam. The first window focus starts a refresh. While isFirst is
 * true, onRefresh fetches the organisation permission first, which fills tracePermission and the
 * default department or agent scope and then loads page 1. Later refreshes call getTrackList
 * directly. Reaching the list bottom loads the next page, and swipe-menu actions call approval
 * endpoints and reload page 1. registerEvents relies on init having run initSearchWindow, because
 * the popup's views, mStatusGrid included, are created there.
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

public class TrackRecordActivity2 extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener, SwipeMenuListView.OnMenuItemClickListener, SwipeMenuListView.MyPullUpListViewCallBack {
    /**
     * Request codes for the department and agent pickers opened in onClick and matched in
     * onActivityResult; the track detail and suggestion screens use the literal codes 3 and 0
     * instead.
     */
    private static final int RESULT_FOR_ORG = 1;
    private static final int RESULT_FOR_AGENT = 2;
    private static final int USER_ROLE_AGENT = 1;
    private static final int USER_ROLE_GROUP = 2;
    private static final int USER_ROLE_STORE = 3;
    private static final int USER_ROLE_AREA = 4;
    private static final int USER_ROLE_SUPER_AREA = 5;
    private static final int USER_ROLE_MANAGER = 6;

    @ViewInject(R.id.swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.listview)
    private SwipeMenuListView listview;
    @ViewInject(R.id.empty)
    private ImageView empty;


    /**
     * Created on the first successful page load and afterwards only notified, so trackList must
     * stay the same list object and be changed in place with clear and addAll.
     */
    private MyTrackListAdapter myTrackListAdapter;
    private List<TrackRecorderBean.DataBeanX.DataBean> trackList = new ArrayList<>();
    /**
     * Pagination state from the last page response: an empty nextPageUrl tells scrollBottomState
     * there is nothing more, and currentPage + 1 is the next page it asks for.
     */
    private String nextPageUrl;
    private int currentPage;
    private int totalPage;
    /**
     * Copied from the "type" intent extra into mSearchParam.type, so the list can open
     * pre-filtered by record type.
     */
    private String type;


    //筛选相关
    private TrackRequest mTrackRequest;
    /**
     * Used by searchAgent to page through agents whose name matches the text typed into the
     * popup's search box.
     */
    private OrganizationRequest mOrganizationRequest;
    private ValuePairSelectorDialog mSelectorDialog;
    /**
     * The "from" intent extra; 1 or 2 puts the screen into a detail-scoped mode that fixes the
     * status filter and hides the search button.
     */
    private int mFrom;
    /**
     * Built once in init; showSearchWindow rebuilds it only if it is null.
     */
    private PopupWindow mSearchWindow;

    @ViewInject(R.id.layout_title)
    private View mTitleView;
    /**
     * Show the chosen dates; showTimePicker writes the same value into both the view text and
     * mSearchParam.
     */
    TextView mStartDateView;
    TextView mEndDateView;
    GridView mTrackTypeGrid;
    GridView mTrackObjectGrid;
    GridView mTrackStatusGrid;
    /**
     * Adapters for the three option grids, created only in showOptions once the common options are
     * available, which is why resetSearch null-checks them.
     */
    private ObjectSingleListAdapter mTraceTypeAdapter;
    private ObjectSingleListAdapter mTraceObjectAdapter;
    private ObjectSingleListAdapter mTraceStatusAdapter;
    /**
     * Filled once each (guarded by size == 0 or null) so reopening the popup does not add the
     * entries again; mTraceStatus being null doubles as "not yet filled".
     */
    private List<BaseObject> mTraceTypes = new ArrayList<>();
    private List<BaseObject> mTraceObjects = new ArrayList<>();
    private List<BaseObject> mTraceStatus;
    /**
     * The single filter object every handler edits and every getTrackList call sends, so filter
     * changes take effect only on the next load, for example after the confirm button refreshes.
     */
    private TrackSearchParam mSearchParam;
    /**
     * Common options, either read from the preference cache or fetched in getOptions; kept for the
     * activity's lifetime once loaded.
     */
    private CommonOptions mCommonOptions;
    /**
     * Labels for the selected department and agent; their visibility and clickability follow the
     * trace permission flags for the current sponsor.
     */
    TextView orgText;
    TextView spaceText;
    TextView agentText;
    LinearLayout layout_department;
    TextView cancel;
    //筛选相关 end

    //代理人筛选页面
    private boolean clickAgent = false;

    private AgentPickerAdapter agentPickerAdapter;

    EditText search;

    LinearLayout ll_options;
    MyPullUpListView agentListView;
    /**
     * Reused for every agent search; only the name field changes between requests.
     */
    private AgentParams agentparams = new AgentParams();

    private List<Agent> agentList = new ArrayList<>();
    /**
     * Taken from the agent response's pagination meta; the agent list's bottom-scroll callback
     * stops paging when the current page reaches the total.
     */
    int agentCurrentPage;
    int agentTotalPage;

    private NoScrollGridView mStatusGrid;
    OptionMultiListAdapter mStatusListAdapter;
    private UserInfo userInfo;
    /**
     * Null until a permission fetch succeeds. getTrackList reads it whenever mSearchParam.scope is
     * empty, so list loading goes through the permission fetch first.
     */
    private OrgPermission.TracePermission tracePermission;
    /**
     * Department ids handed to the agent picker for each sponsor side. They start as the defaults
     * from the permission response, are narrowed by a department choice in onActivityResult and
     * are restored by resetSearch. Assigning one list to another shares the same list object.
     */
    private List<String> orgIdForAgentSource = new ArrayList<>();
    private List<String> orgIdForAgentClient = new ArrayList<>();
    private List<String> defaultOrgIdSource = new ArrayList<>();
    private List<String> defaultOrgIdClient = new ArrayList<>();

    /**
     * Overwritten in init with the raw "sponsor" extra, which is null when absent. onRefresh uses
     * its emptiness to choose between the two permission fetches, and onActivityResult uses it to
     * decide which agent-scope list a department choice updates.
     */
    private String sponsor = "";
    /**
     * Location key from preferences; onMenuItemClick compares it with "zz" to route some
     * invalidations to a suggestion screen instead of approving directly.
     */
    private String location;

    /**
     * Only sets the layout; field setup and view wiring happen in init and registerEvents.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trackrecord);
    }

    /**
     * Reads intent extras and preferences into mSearchParam and builds the filter popup; no data
     * is requested here, since the first load waits for window focus.
     */
    @Override
    public void init() {
        super.init();
        setTitleText("跟进记录");
        // The inherited message icon becomes the search button that opens the filter popup in
        // onClick.
        message.setImageResource(R.mipmap.search1);
        message.setVisibility(View.VISIBLE);
        type = getIntent().getStringExtra("type");
        // The list starts as the pull target; getTrackList swaps in the empty image when there are
        // no records.
        swipeRefreshLayout.setRefreshView(listview);

        //筛选相关
        mTrackRequest = new TrackRequest(mContext);
        mOrganizationRequest = new OrganizationRequest(mContext);
        mSelectorDialog = new ValuePairSelectorDialog(mContext);
        // Stored user info; its name fills the agent label and its id becomes agent_id when the
        // user holds an agent position.
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        location = PreferenceUtils.readStrConfig("location", mContext);
        mFrom = getIntent().getIntExtra("from", 0);
        // Zero means the extra is absent, so a source or client id is added to the filter only
        // when one was passed, converted to a string.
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
        // Without a sponsor extra the screen defaults to the sources side and sets both start and
        // end to today's date formatted yyyy-MM-dd, so the first load covers only the current day.
        // The sponsor field itself stays null, which sends onRefresh to GetOrgPermission.
        if (sponsor == null) {
            mSearchParam.sponsor = "sources";
            String curDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
            mSearchParam.start_at = curDate;
            mSearchParam.end_at = curDate;
        }
        // Detail-scoped mode: status is limited to "finished" and "ready", and the non-empty scope
        // makes getTrackList skip its permission gate. The search icon is hidden so the filter
        // cannot be opened.
        if (mFrom == 1 || mFrom == 2) {
            mSearchParam.source_trace_status = new ArrayList<>();
            mSearchParam.source_trace_status.add("finished");
            mSearchParam.source_trace_status.add("ready");
            mSearchParam.scope = "order_for_source_or_client_detail";
            message.setVisibility(View.GONE);
        }
        // Must run here: registerEvents and later handlers use mStatusGrid, the date views and the
        // labels, which exist only after the popup is inflated.
        initSearchWindow();
    }

    /**
     * Wires list clicks, load-more, swipe menus, pull-to-refresh and the org-type grid;
     * mStatusGrid must already exist from init.
     */
    @Override
    public void registerEvents() {
        super.registerEvents();
        message.setOnClickListener(this);
        listview.setOnItemClickListener(this);
        // Prepares the load-more footer that scrollBottomState later sets to finished or reset.
        listview.initBottomView();
        listview.setMyPullUpListViewCallBack(this);
        listview.setOnMenuItemClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        listview.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        // Single choice: clearSelect then updateUI marks only the tapped cell. The label at that
        // position in datas maps to org_type, "跟进人" to "trace" and "摄影师" to "photographer", and
        // "不限" to an empty string. For example, tapping position 2 gives "photographer".
        mStatusGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mStatusListAdapter.clearSelect();
                mStatusListAdapter.updateUI(position);
                if(datas.get(position).equals("跟进人")){
                    mSearchParam.org_type ="trace";
                }else if(datas.get(position).equals("摄影师")){
                    mSearchParam.org_type ="photographer";
                }else {
                    mSearchParam.org_type ="";
                }
            }
        });
    }

    /**
     * Starts the first load when the window first gains focus; mRefreshed stops later focus
     * changes, such as returning from a picker, from reloading again.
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
     * Permission fetch used when a sponsor extra was given. It sets up label visibility and
     * clickability, but unlike GetOrgPermission it sets no default department or agent scope, so
     * the source or client id from the intent stays the main filter. Only a response with every
     * nested level present clears isFirst and loads page 1.
     */
    private void GetOrgPermissionSourceOrClient() {
        new SettingNetRequest(mContext).getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
            @Override
            public void onResponse(HttpResponse<GetOrgPermissionResult> response) {
                if (response.response.code() == 200 && response.result != null && response.result.orgPermission != null
                        && response.result.orgPermission.trace_permission != null && response.result.orgPermission.trace_permission.list != null) {

                    isFirst = false;
                    tracePermission = response.result.orgPermission.trace_permission;
                    // The department label and its spacer share view_department; the whole
                    // department row is hidden when both the department and agent labels are
                    // hidden.
                    orgText.setVisibility(tracePermission.list.view_department ? View.VISIBLE : View.GONE);
                    spaceText.setVisibility(tracePermission.list.view_department ? View.VISIBLE : View.GONE);
                    agentText.setVisibility(tracePermission.list.view_agent ? View.VISIBLE : View.GONE);
                    if (orgText.getVisibility() == View.GONE && agentText.getVisibility() == View.GONE) {
                        layout_department.setVisibility(View.GONE);
                    } else {
                        layout_department.setVisibility(View.VISIBLE);
                    }
                    // The select flags decide whether tapping the labels can open the department
                    // and agent pickers in onClick.
                    orgText.setClickable(tracePermission.list.select_department);
                    agentText.setClickable(tracePermission.list.select_agent);

                    getTrackList(1);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * Permission fetch used when no sponsor extra was given, and by the search button while
     * permission is unknown. Besides visibility, it fills the labels and the default scope for the
     * current side. With agent_position the list is limited to the user's own id, for example
     * agent_id "42" for user 42; otherwise it is limited to the default department ids. Then it
     * loads page 1.
     */
    private void GetOrgPermission() {
        new SettingNetRequest(mContext).getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
            @Override
            public void onResponse(HttpResponse<GetOrgPermissionResult> response) {
                if (response.response.code() == 200 && response.result != null && response.result.orgPermission != null
                        && response.result.orgPermission.trace_permission != null && response.result.orgPermission.trace_permission.list != null) {

                    isFirst = false;
                    tracePermission = response.result.orgPermission.trace_permission;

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

                    if (TextUtils.equals(mSearchParam.sponsor, "sources")) {
                        if (tracePermission.list.view_org != null && tracePermission.list.view_org.source != null) {
                            orgText.setText(tracePermission.list.view_org.source.org_name);
                            // When if_agent is false the text is set to null, which clears the
                            // agent label.
                            agentText.setText(tracePermission.list.view_org.source.if_agent ? userInfo.getName() : null);
                            // Both lists point at the same list object from the response; the
                            // default copy is what resetSearch later restores.
                            orgIdForAgentSource = tracePermission.list.view_org.source.org_ids;
                            defaultOrgIdSource = tracePermission.list.view_org.source.org_ids;
                        }
                        if (tracePermission.list.agent_position) {
                            mSearchParam.agent_id = userInfo.getId() + "";
                        } else {
                            mSearchParam.org_id = defaultOrgIdSource;
                        }
                    } else if (TextUtils.equals(mSearchParam.sponsor, "clients")) {
                        if (tracePermission.list.view_org != null && tracePermission.list.view_org.client != null) {
                            orgText.setText(tracePermission.list.view_org.client.org_name);
                            agentText.setText(tracePermission.list.view_org.client.if_agent ? userInfo.getName() : null);
                            orgIdForAgentClient = tracePermission.list.view_org.client.org_ids;
                            defaultOrgIdClient = tracePermission.list.view_org.client.org_ids;
                        }
                        if (tracePermission.list.agent_position) {
                            mSearchParam.agent_id = userInfo.getId() + "";
                        } else {
                            mSearchParam.org_id = defaultOrgIdClient;
                        }
                    }
                    getTrackList(1);
                } else {
                    swipeRefreshLayout.refreshFinish();
                    hideProgressDialog();
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
                hideProgressDialog();
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * Reads the cache only when "if_change_config" is stored as false; the default true forces a
     * network fetch. A value already loaded into mCommonOptions earlier in this activity skips
     * both the cache and the network, so options are fetched at most once per activity instance.
     */
    private void getOptions() {
        boolean isChangeConfig = PreferenceUtils.readBoolConfig("if_change_config", mContext, true);
        if (!isChangeConfig)
            mCommonOptions = PreferenceUtils.readObjectConfig("common_option", mContext, CommonOptions.class);
        if (mCommonOptions == null) {
            showProgressDialog();
            String token = PreferenceUtils.readStrConfig("token", mContext, "");
            new CommonRequest(mContext).getCommonOptions(token, CommonOptions.class, new OkHttpCallback<CommonOptions>() {
                @Override
                public void onResponse(HttpResponse<CommonOptions> response) {
                    hideProgressDialog();
                    if (response.response.code() == 200) {
                        // The fresh options are cached before they are shown, so a later screen
                        // can read them while the config flag is false.
                        PreferenceUtils.writeObjectConfig("common_option", response.result, mContext);
                        mCommonOptions = response.result;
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
     * Builds the grid contents once, and reading options.traceType assumes mCommonOptions.options
     * is present. Type entries carry the server type as alias. The two object entries carry
     * "sources" and "clients", which become mSearchParam.sponsor. The status list starts with a
     * "全部" entry whose alias is null, so choosing it clears the status filter.
     */
    private void showOptions() {
        if (mCommonOptions.options.traceType != null && mTraceTypes.size() == 0) {
            for (CommonOptions.TraceType traceType : mCommonOptions.options.traceType) {
                mTraceTypes.add(new BaseObject(0, traceType.name, traceType.type));
            }
        }
        if (mTraceObjects.size() == 0) {
            mTraceObjects.add(new BaseObject(1, "房源", "sources"));
            mTraceObjects.add(new BaseObject(2, "客源", "clients"));
        }
        if (mCommonOptions.options.traceStatus != null && mTraceStatus == null) {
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
        // Highlights the object cell matching the current sponsor, index 0 for sources and 1 for
        // clients; any other sponsor leaves the highlight as it was.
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
     * Loads page i with the current mSearchParam. Page 1 replaces the list, and higher pages
     * append to it.
     */
    private void getTrackList(final int i) {
        // Only a first-page load can show the progress dialog, and only when the refresh layout is
        // not in state 2; later pages rely on the list footer.
        if (swipeRefreshLayout.getState() != 2) {
            if (i == 1) {
                showProgressDialog();
            }

        }

        LogUtil.e("xxx", "222");
        //权限
        if (TextUtils.isEmpty(mSearchParam.scope)) {
            // Permission gate, applied only when no scope is set. The user may see records if the
            // position flag for the current side is set, or if any of the four department and
            // agent flags is set. If none is set, the empty image replaces the list and no request
            // is sent. tracePermission must be loaded before this point.
            boolean canView = false;
            if (TextUtils.equals(mSearchParam.sponsor, "sources")) {
                canView = tracePermission.list.agent_position;
            }
            if (TextUtils.equals(mSearchParam.sponsor, "clients")) {
                canView = tracePermission.list.client_agent_position;
            }
            if (!canView && !tracePermission.list.view_department && !tracePermission.list.view_agent
                    && !tracePermission.list.select_department && !tracePermission.list.select_agent) {
                swipeRefreshLayout.refreshFinish();
                hideProgressDialog();
                empty.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshView(empty);
                return;
            }
        }
        LogUtil.e("xxx", "333");
        mTrackRequest.getTrackList(mSearchParam, i, TrackRecorderBean.class, new OkHttpCallback<TrackRecorderBean>() {
            @Override
            public void onResponse(HttpResponse<TrackRecorderBean> response) {
                swipeRefreshLayout.refreshFinish();
                hideProgressDialog();
                // When OkHttpUtil.checkCode rejects the result, the method returns and the list
                // stays as it was.
                if (!OkHttpUtil.checkCode(response.result, mContext)) {
                    return;
                }
                LogUtil.e("xxx", "444");
                //如果访问到数据
                if (response.response.code() == 200) {
                    // The server's current_page decides whether to clear. For example, a page 1
                    // response after a refresh replaces everything, while page 3 appends after the
                    // two pages already shown.
                    currentPage = response.result.getData().getCurrent_page();
                    nextPageUrl = response.result.getData().getNext_page_url();
                    if (currentPage == 1) {
                        trackList.clear();
                    }
                    trackList.addAll(response.result.getData().getData());
                    // The first response creates the adapter and gives both it and the list to the
                    // swipe list; later responses only notify, relying on the shared trackList
                    // instance.
                    if (myTrackListAdapter == null) {

                        myTrackListAdapter = new MyTrackListAdapter(mContext, trackList);
                        listview.setTrackAdapter(myTrackListAdapter, trackList);
                    } else {
                        myTrackListAdapter.notifyDataSetChanged();
                    }
                    // Whichever of the empty image and the list is visible becomes the
                    // pull-to-refresh target, so the user can still pull to reload an empty
                    // result.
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
                    // The failed page's load-more footer is removed, since no new rows arrived.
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

    private void searchAgent(String name, int currentPage1) {
        // clickAgent is set in onItemClick just before the chosen agent's name is written into the
        // search box. That setText fires afterTextChanged and lands here, so this call consumes
        // the flag and returns without a request.
        if (clickAgent) {
            clickAgent = false;
            return;
        }
        agentparams.name = name;
        mOrganizationRequest.getAgentsList(currentPage1, agentparams, GetAgentsResult.class, new OkHttpCallback<GetAgentsResult>() {
            @Override
            public void onResponse(HttpResponse<GetAgentsResult> response) {
                if (response.response.code() == 200) {
                    // A response that arrives after the search box was emptied is dropped, so
                    // stale results do not reopen the agent list over the options panel.
                    if (search.getText().toString().trim().length() == 0) {
                        return;
                    }
                    agentListView.setVisibility(View.VISIBLE);
                    ll_options.setVisibility(View.GONE);
                    agentCurrentPage = response.result.meta.pagination.currentPage;
                    agentTotalPage = response.result.meta.pagination.totalPages;
                    LogUtil.d("lijiantao", "agentCurrentPage: " + agentCurrentPage + "  agentTotalPage: " + agentTotalPage);
                    // Page 1 replaces the agent results, and higher pages from the bottom-scroll
                    // callback append to them.
                    if (agentCurrentPage == 1) {
                        agentList.clear();
                    }
                    agentList.addAll(response.result.agents);
                    if (agentPickerAdapter == null) {
                        agentPickerAdapter = new AgentPickerAdapter(mContext, agentList);
                        agentListView.setAdapter(agentPickerAdapter);
                    } else {
                        agentPickerAdapter.notifyDataSetChanged();
                    }


                } else {
                    // On a non-200 response the footer is removed and an error is shown; the
                    // existing results stay.
                    agentListView.removefooterView();
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));

            }
        });
    }


    /**
     * Date-only picker from 70 years back to 10 years ahead, opened at the current time. v must be
     * one of the two date views, because its id picks which filter field is written and it is cast
     * to TextView for the text; any other id would set empty text.
     */
    private void showTimePicker(final View v) {
        Calendar min = Calendar.getInstance();
        min.add(Calendar.YEAR, -70);
        Calendar max = Calendar.getInstance();
        max.add(Calendar.YEAR, 10);
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        String time = "";
                        switch (v.getId()) {
                            case R.id.txt_date_start: {
                                time =
                                        new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                mSearchParam.start_at = time;
                                break;
                            }
                            case R.id.txt_date_end: {
                                time =
                                        new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                mSearchParam.end_at = time;
                                break;
                            }
                        }
                        ((TextView) v).setText(time);
                    }
                }).setCancelStringId("取消").setSureStringId("确定").setTitleStringId("")
                .setYearText("年").setMonthText("月").setDayText("日").setHourText("时")
                .setMinuteText("分").setCyclic(false)
                .setMinMillseconds(min.getTimeInMillis()).setMaxMillseconds(max.getTimeInMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.apptheme))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(16).build();
        mDialogAll.show(getSupportFragmentManager(), "mDialogAll");
    }

    /**
     * Inflates the filter popup, finds its views and wires every listener, mostly back to this
     * activity's onClick and onItemClick. The height fills the screen below the status bar and a
     * 50dp title, minus one pixel; for example, a 1920px screen with a 60px status bar at density
     * 3 gives 1920 - 60 - 150 - 1 = 1709. The popup is focusable so the search box can take input.
     */
    private void initSearchWindow() {
        View view = getLayoutInflater().inflate(R.layout.trace_search_layout, null);
        int[] titleLoc = new int[2];
        mTitleView.getLocationInWindow(titleLoc);
        int popHeight = ScreenUtils.getScreenHeight(mContext) - ScreenUtils.getStatusBarHeight(mContext) - DisplayUtil.dip2px(mContext, 50) - 1;
        mSearchWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, popHeight, true);
        mStatusGrid = (NoScrollGridView) view.findViewById(R.id.gv_status);
        // The org-type grid is made visible only when the location preference equals "zhongzhu";
        // otherwise it keeps its layout default.
        if(TextUtils.equals(PreferenceUtils.readStrConfig("location",mContext),"zhongzhu")){
            mStatusGrid.setVisibility(View.VISIBLE);
        }

        // Clearing first keeps the three labels from doubling if this runs again. Their order must
        // match the mapping in registerEvents.
        datas.clear();
        datas.add("不限");
        datas.add("跟进人");
        datas.add("摄影师");

        if (mStatusListAdapter == null) {
            mStatusListAdapter = new OptionMultiListAdapter(BMapManager.getContext(), datas);
            mStatusGrid.setAdapter(mStatusListAdapter);
        }

        TextView searchView = (TextView) view.findViewById(R.id.txt_confirm);
        TextView reset = (TextView) view.findViewById(R.id.txt_reset);
        View viewBlank = view.findViewById(R.id.view_blank);
        searchView.setOnClickListener(this);
        reset.setOnClickListener(this);
        viewBlank.setOnClickListener(this);

        search = (EditText) view.findViewById(R.id.search);
        cancel = (TextView) view.findViewById(R.id.cancle);
        ll_options = (LinearLayout) view.findViewById(R.id.ll_options);
        agentListView = (MyPullUpListView) view.findViewById(R.id.agentListview);
        // The agent results list takes the full popup height when it replaces the options panel.
        ViewGroup.LayoutParams ps = agentListView.getLayoutParams();
        ps.height = popHeight;
        agentListView.setLayoutParams(ps);
        agentListView.setOnItemClickListener(this);
        agentListView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                // Paging stops once the loaded agent page reaches the total; otherwise the next
                // page is requested with the current trimmed search text.
                if (agentCurrentPage >= agentTotalPage) {
                    agentListView.setFinishFooter();
                } else {
                    agentListView.setResetFooter();
                    searchAgent(search.getText().toString().trim(), agentCurrentPage + 1);
                }
            }
        });

        mStartDateView = (TextView) view.findViewById(R.id.txt_date_start);
        mEndDateView = (TextView) view.findViewById(R.id.txt_date_end);
        mTrackTypeGrid = (GridView) view.findViewById(R.id.gv_track_type);
        mTrackObjectGrid = (GridView) view.findViewById(R.id.gv_track_object);
        mTrackStatusGrid = (GridView) view.findViewById(R.id.gv_track_status);
        orgText = (TextView) view.findViewById(R.id.org);
        spaceText = (TextView) view.findViewById(R.id.space);
        agentText = (TextView) view.findViewById(R.id.agent);
        layout_department = (LinearLayout) view.findViewById(R.id.layout_department);

        // Shows the initial date from init, which is today when no sponsor extra was given and
        // empty otherwise.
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

        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Every change to the trimmed text sends a page-1 agent search. Clearing the box hides
            // the results and brings the options panel back; resetSearch and the cancel button
            // rely on this.
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                if (text.length() > 0) {
                    searchAgent(text, 1);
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
     * Opens the popup just below the title bar.
     */
    private void showSearchWindow() {
        if (mSearchWindow == null) {
            initSearchWindow();
        }
        mSearchWindow.showAsDropDown(mTitleView);
    }


    /**
     * Restores the sources side with no type, status or dates. If permission and user info are
     * known, it also restores the default scope, either the user's own agent id or the default
     * source departments, with the other cleared, and resets the agent-scope lists to their
     * defaults. Nothing is reloaded until the user confirms.
     */
    private void resetSearch() {
        mSearchParam.status = null;
        mSearchParam.type = null;
        mSearchParam.end_at = null;
        mSearchParam.start_at = null;
        orgText.setText(null);
        agentText.setText(null);
        if (mTraceObjectAdapter != null) {
            mTraceObjectAdapter.updateStatusUI(0);
        }
        mSearchParam.sponsor = "sources";

        if (tracePermission != null && userInfo != null) {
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
        // The date texts and grid highlights are cleared to match the nulled fields; -1 leaves no
        // cell selected.
        mStartDateView.setText(null);
        mEndDateView.setText(null);
        if (mTraceTypeAdapter != null) {
            mTraceTypeAdapter.updateUI(-1);
        }
        if (mTraceStatusAdapter != null) {
            mTraceStatusAdapter.updateUI(-1);
        }
        // Clearing the search box fires the text watcher, which hides any open agent results.
        search.setText(null);
        AlertToast("已重置条件");
    }

    /**
     * Routes taps from the search icon and the popup's controls; only the confirm button reloads
     * the list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_confirm: {
                if (mSearchWindow != null && mSearchWindow.isShowing()) {
                    mSearchWindow.dismiss();
                }
                // The refresh reloads with whatever mSearchParam holds after the popup edits.
                swipeRefreshLayout.refresh();
                break;
            }
            case R.id.view_blank: {
                if (mSearchWindow != null && mSearchWindow.isShowing()) {
                    mSearchWindow.dismiss();
                }
                break;
            }
            case R.id.txt_reset: {
                resetSearch();
                break;
            }
            case R.id.txt_date_start: {
                showTimePicker(v);
                break;
            }
            case R.id.txt_date_end: {
                showTimePicker(v);
                break;
            }
            // The department picker gets the permission's department ids for the current side;
            // before permission is loaded, the tap does nothing. The choice returns through
            // RESULT_FOR_ORG.
            case R.id.org:
                if (tracePermission != null) {
                    Intent it1 = new Intent(this, DepartmentActivity.class);
                    ArrayList<String> deptIds = new ArrayList<>();
                    if (TextUtils.equals(mSearchParam.sponsor, "sources") && tracePermission.list.view_org != null && tracePermission.list.view_org.source != null) {
                        deptIds.addAll(tracePermission.list.view_org.source.org_ids);
                    }
                    if (TextUtils.equals(mSearchParam.sponsor, "clients") && tracePermission.list.view_org != null && tracePermission.list.view_org.client != null) {
                        deptIds.addAll(tracePermission.list.view_org.client.org_ids);
                    }
                    it1.putStringArrayListExtra("org_id", deptIds);
                    startActivityForResult(it1, RESULT_FOR_ORG);
                }
                break;
            // The agent picker gets the current side's agent-scope ids, which an earlier
            // department choice may have narrowed to one department.
            case R.id.agent:
                if (tracePermission != null) {
                    Intent it2 = new Intent(this, DepartmentAgentActivity.class);
                    ArrayList<String> deptIds = new ArrayList<>();
                    if (TextUtils.equals(mSearchParam.sponsor, "sources")) {
                        deptIds.addAll(orgIdForAgentSource);
                    }
                    if (TextUtils.equals(mSearchParam.sponsor, "clients")) {
                        deptIds.addAll(orgIdForAgentClient);
                    }
                    it2.putStringArrayListExtra("org_id", deptIds);
                    startActivityForResult(it2, RESULT_FOR_AGENT);
                }
                break;
            // Opening the filter also makes sure options are loaded, and fetches permission if it
            // is still unknown; that fetch also reloads page 1.
            case R.id.message: {
                showSearchWindow();
                getOptions();
                if (tracePermission == null) {
                    GetOrgPermission();
                }
                break;
            }
            // Leaves agent search: hides the results, clears the box and hides the keyboard.
            case R.id.cancle:

                agentListView.setVisibility(View.GONE);
                ll_options.setVisibility(View.VISIBLE);
                search.setText(null);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                break;
        }
    }

    /**
     * Dispatches taps by the id of the list or grid tapped: records open detail screens, agents
     * fill the agent filter, and the three option grids set type, sponsor or status.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.listview: {
                //查看详情
                if (position >= myTrackListAdapter.getCount()) {
                    // Positions at or beyond the adapter count, such as the footer row, have no
                    // record behind them.
                    return;
                }
                // "DK" records open a detail screen without a result. Other records open
                // TrackDetailActivity with request code 3, whose result 6 triggers a refresh in
                // onActivityResult.
                if ("DK".equals(trackList.get(position).getType())) {
                    startActivity(new Intent(mContext, LookHouseDetailActivity.class).putExtra("trackID", trackList.get(position).getId()));
                } else {
                    startActivityForResult(new Intent(mContext, TrackDetailActivity.class).putExtra("trackID", trackList.get(position).getId()), 3);
                }
                break;
            }
            case R.id.agentListview:
                Agent agent = agentList.get(position);
                // The flag must be set before setText, because that setText runs the text watcher
                // and searchAgent, which would otherwise start a new search.
                clickAgent = true;
                search.setText(agent.name);
                search.setSelection(search.getText().toString().length());
                agentListView.setVisibility(View.GONE);
                ll_options.setVisibility(View.VISIBLE);

                // Picking an agent sets agent_id and shows the agent's departments, but leaves
                // org_id as it was.
                mSearchParam.agent_id = agent.id + "";
                orgText.setText(agent.org_list);
                agentText.setText(agent.name);
                InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm2.hideSoftInputFromWindow(search.getWindowToken(), 0);

                break;
            case R.id.gv_track_type: {
                // updateUI changes the selection first, then the selected object is read back;
                // null means nothing is selected and clears the type filter. The status grid below
                // works the same way.
                mTraceTypeAdapter.updateUI(position);
                BaseObject type = mTraceTypeAdapter.getSelectedObject();
                if (type != null) {
                    mSearchParam.type = type.alias;
                } else {
                    mSearchParam.type = null;
                }
                break;
            }
            case R.id.gv_track_object: {
                // The side can change only after permission is loaded. The label visibility and
                // clickability then follow the source flags for "sources" and the client_ flags
                // for "clients". Department and agent filters chosen for the other side are kept.
                if (tracePermission != null) {
                    mTraceObjectAdapter.updateStatusUI(position);
                    BaseObject object = mTraceObjectAdapter.getSelectedObject();
                    if (object != null) {
                        mSearchParam.sponsor = object.alias;
                    } else {
                        mSearchParam.sponsor = null;
                    }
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
                    }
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
                    }
                }
                break;
            }
            case R.id.gv_track_status: {
                mTraceStatusAdapter.updateUI(position);
                BaseObject status = mTraceStatusAdapter.getSelectedObject();
                if (status != null) {
                    mSearchParam.status = status.alias;
                } else {
                    mSearchParam.status = null;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Set once the first focus-driven refresh has started.
     */
    private boolean mRefreshed = false;
    /**
     * Labels for the org-type grid; their order is relied on by the mapping in registerEvents.
     */
    private List<String> datas = new ArrayList<>();
    /**
     * Posts the check back to the list with a 1ms delay. An empty nextPageUrl marks the footer
     * finished; otherwise it asks for currentPage + 1.
     */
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

    /**
     * True until a permission fetch succeeds; while true, a refresh fetches permission instead of
     * loading the list directly.
     */
    boolean isFirst = true;

    /**
     * Posts the work on a Handler bound to the calling thread's looper. The first refresh goes
     * through a permission fetch, GetOrgPermission when no sponsor extra was given and
     * GetOrgPermissionSourceOrClient otherwise; later refreshes reload page 1.
     */
    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFirst) {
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

    /**
     * The record's trace_button label at the menu index picks the action: "反审" re-approves with
     * the record's current status, "有效" approves as valid, and "无效" approves as invalid. When
     * location is "zz" and the record type is "SK", "无效" instead opens TrackSuggestionActivity
     * with request code 0, whose result 2 refreshes the list. Returns true for every label.
     */
    @Override
    public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
        String str = trackList.get(position).getTrace_button().get(index);
        if ("反审".equals(str)) {

            reApproveTrack(trackList.get(position).getId(), trackList.get(position).getStatus(), position);

        } else if ("有效".equals(str)) {

            approveValidTrack(trackList.get(position).getId(), position);
        } else if ("无效".equals(str)) {
            if ("zz".equals(location)) {
                if ("SK".equals(trackList.get(position).getType())) {
                    Intent intent = new Intent(TrackRecordActivity2.this, TrackSuggestionActivity.class);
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
     * 跟进申请无效
     */
    private void approveInvalidTrack(int id, final int postion) {
        // On HTTP 200, a body code or status_code of 1001 is shown as the server's message;
        // anything else counts as success, sets result 2 for the calling screen and reloads page
        // 1.
        showProgressDialog();
        mTrackRequest.approveInvalidTrack(id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    int code = response.result.code;
                    int statusCode = response.result.status_code;
                    if (code == 1001 || statusCode == 1001) {
                        AlertToast(response.result.message);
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
     * 跟进申请有效
     */
    private void approveValidTrack(int id, final int position) {
        // Same result handling as approveInvalidTrack: 1001 in either code field shows the server
        // message; otherwise it reloads page 1 and sets result 2.
        showProgressDialog();
        mTrackRequest.approveValidTrack(id, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    int code = response.result.code;
                    int statusCode = response.result.status_code;
                    if (code == 1001 || statusCode == 1001) {
                        AlertToast(response.result.message);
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
     * Sends the record's current status with its id; the response is handled as in the approval
     * methods.
     */
    private void reApproveTrack(int id, String status, final int postion) {
        showProgressDialog();
        mTrackRequest.reApproveTrack(id, status, BaseEntity.class, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    int code = response.result.code;
                    int statusCode = response.result.status_code;
                    if (code == 1001 || statusCode == 1001) {
                        AlertToast(response.result.message);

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
                // On network failure only the progress dialog is closed and an error shown; the
                // list is not reloaded.
                LogUtil.e("xxx", "999");
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * Applies picker results to the filter, or refreshes after detail and suggestion screens
     * report a change. A null data intent, as when a picker is left without choosing, leaves the
     * filter unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("wangbo", "requestCode=" + requestCode);
        switch (requestCode) {
            case RESULT_FOR_ORG:

                if (data == null) {
                    return;
                }
                // The single chosen department replaces the multi-department default as org_id and
                // agent_id is cleared, so the filter becomes department-only. Without a sponsor
                // extra, the choice narrows the agent scope of the current side; with one, it
                // always narrows the source side.
                List<String> orgs = new ArrayList<>();
                orgs.add(data.getStringExtra("org_id"));
                mSearchParam.org_id = orgs;
                if (TextUtils.isEmpty(sponsor)) {
                    if (TextUtils.equals(mSearchParam.sponsor, "sources")) {
                        orgIdForAgentSource = orgs;
                    }
                    if (TextUtils.equals(mSearchParam.sponsor, "clients")) {
                        orgIdForAgentClient = orgs;
                    }
                } else {
                    orgIdForAgentSource = orgs;
                }
                mSearchParam.agent_id = null;
                orgText.setText(data.getStringExtra("org_name"));
                agentText.setText(null);
                search.setText(null);
                break;
            case RESULT_FOR_AGENT:
                if (data == null) {
                    return;
                }
                // The chosen agent's id replaces agent_id; org_id keeps its earlier value, and the
                // labels show the agent and their departments.
                mSearchParam.agent_id = data.getStringExtra("id");
                orgText.setText(data.getStringExtra("org_name"));
                agentText.setText(data.getStringExtra("name"));
                search.setText(null);
                break;
            case 3:
                LogUtil.i("wangbo", "resu=" + resultCode);
                // Result 6 from TrackDetailActivity means the record changed, so the list is
                // refreshed.
                if (resultCode == 6) {
                    swipeRefreshLayout.refresh();
                }
                break;
            case 0:
                // Result 2 from TrackSuggestionActivity refreshes the list; this case then falls
                // through into default, which only breaks.
                if (resultCode == 2) {
                    swipeRefreshLayout.refresh();
                }
            default:
                break;
        }
    }

}
