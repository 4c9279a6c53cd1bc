/*
 * Shows an organisation's contact list as a sorted, letter-indexed, paged list that can be
 * filtered by keyword and department. The first pull-to-refresh asks the server for the user's
 * viewable organisations and stores their ids in the shared query parameters. Only after that
 * request succeeds does each refresh load page 1 of contacts directly. Scrolling to the bottom
 * loads the next page until the server-reported total is reached. Each response is appended to the
 * raw agent list, converted, sorted and pushed to one reused adapter, and the empty or no-network
 * image replaces the list when there is nothing to show.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.AgentSortAdapter;
import com.taltatix.xifang.adapter.StoreGroupListAdapter;
import com.taltatix.xifang.adapter.SubAreasAdapter;
import com.taltatix.xifang.adapter.SuperAreasAdapter;
import com.taltatix.xifang.entity.Agent;
import com.taltatix.xifang.entity.AgentInfo;
import com.taltatix.xifang.entity.ContactsParams;
import com.taltatix.xifang.entity.GetAgentsResult;
import com.taltatix.xifang.entity.GetOrgPermissionResult;
import com.taltatix.xifang.entity.SuperArea;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.OrganizationRequest;
import com.taltatix.xifang.http.SettingNetRequest;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.widget.MyPullUpListView;
import com.taltatix.xifang.widget.PullToRefreshLayout;
import com.taltatix.xifang.widget.SlideBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * Acts as its own department-button listener, load-more callback for the list and refresh listener
 * for the pull-to-refresh layout, so all loading funnels through onRefresh and scrollBottomState.
 */
public class ContactsActivity2 extends BaseActivity implements View.OnClickListener, MyPullUpListView.MyPullUpListViewCallBack, PullToRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.department)
    private TextView department;
    @ViewInject(R.id.listview)
    private MyPullUpListView listview;
    @ViewInject(R.id.empty)
    private ImageView empty;
    @ViewInject(R.id.ll_head)
    private LinearLayout ll_head;
    @ViewInject(R.id.refresh_layout)
    private PullToRefreshLayout refresh_layout;
    @ViewInject(R.id.search)
    private EditText search;
    @ViewInject(R.id.nowifi)
    private ImageView nowifi;
    @ViewInject(R.id.hint)
    private TextView hint;
    @ViewInject(R.id.sidebar)
    private SlideBar sidebar;
    @ViewInject(R.id.ll_slidebar)
    private LinearLayout ll_slidebar;
    @ViewInject(R.id.root_view)
    private View root_view;


    /**
     * Single query state (keyword, org_id) shared by every contacts request; search, department
     * selection and the permission response each overwrite one of its fields before a refresh.
     */
    private ContactsParams contactsparams = new ContactsParams();
    /**
     * Both values are copied from the server's pagination block on each successful response and
     * drive the load-more check in scrollBottomState.
     */
    private int currentPage = 1;
    private int totalPage;

    /**
     * Request code used to match the DepartmentActivity result in onActivityResult.
     */
    private static final int RESULT_FOR_ORG = 1;
    private OrganizationRequest mOrganizationRequest;

    /**
     * Sorted display rows built from originalList; the sidebar, item clicks and the adapter all
     * index into this list, so positions stay consistent with what is on screen.
     */
    private List<AgentInfo> list = new ArrayList<AgentInfo>();
    private List<AgentInfo> searchList = new ArrayList<AgentInfo>();
    /**
     * Raw agents accumulated across pages; it is cleared only when the server reports page 1.
     */
    private List<Agent> originalList = new ArrayList<>();
    private AgentSortAdapter agentSortAdapter;
    private PopupWindow mOrganizationWindow;

    private ListView mSuperAreaList;
    private ExpandableListView mStoreGroupList;
    private ListView mSubAreaList;
    private StoreGroupListAdapter mStoreGroupAdapter;
    private SubAreasAdapter mSubAreaAdapter;
    private SuperAreasAdapter mSuperAreaAdapter;
    private List<SuperArea> mSuperAreas;

    /**
     * Makes the automatic first load in onWindowFocusChanged run once, even though window focus
     * can be gained many times.
     */
    private boolean mRefreshed = false;
    /**
     * Stays true until the permission request succeeds, so a failed permission fetch is retried on
     * the next refresh instead of loading contacts without an org filter.
     */
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("通讯录");
        mOrganizationRequest = new OrganizationRequest(mContext);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        listview.initBottomView();
        listview.setMyPullUpListViewCallBack(this);
        department.setOnClickListener(this);
        refresh_layout.setRefreshView(listview);
        refresh_layout.setOnRefreshListener(this);
        // The search key only hides the keyboard, and returning false lets the default IME
        // handling go on; the actual query is triggered by the text watcher below on every edit.
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    dismissInputMethod();
                }
                return false;
            }
        });
        sidebar.setOnSelectListener(new SlideBar.OnSelectListener() {
            @Override
            public void onSelect(String str) {
                hint.setVisibility(View.VISIBLE);
                hint.setText(str);
                // Jumps to the first row whose first letter matches, ignoring case; this relies on
                // list being sorted so that letter groups are contiguous. If no row matches, the
                // hint still shows but the list does not move.
                for (int i = 0; i < list.size(); i++) {
                    if (str.equalsIgnoreCase((list.get(i).getFirstLetter()))) {
                        listview.setSelection(i);
                        return;
                    }
                }
            }

            @Override
            public void onMoveUp(String str) {
                hint.setVisibility(View.GONE);
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as empty and clears the keyword, so the next
                // request is unfiltered.
                if (s.toString().trim().length() > 0) {
                    contactsparams.keyword = s.toString().trim();
                } else {
                    contactsparams.keyword = null;
                }
                if (OkHttpUtil.checkNet(mContext)) {
                    nowifi.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    // The refresh target is reset to the list before refreshing, because an
                    // earlier offline state may have pointed it at the no-network image.
                    refresh_layout.setRefreshView(listview);
                    refresh_layout.refresh();
                    empty.setVisibility(View.GONE);
                } else {
                    nowifi.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                    refresh_layout.setRefreshView(nowifi);
                    empty.setVisibility(View.GONE);
                }
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(mContext, AgentDetailActivity.class).putExtra("agent_id", list.get(position).id));
            }
        });
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on the first focus gain rather than in onCreate, presumably once the layout is
        // attached; the flag is set even when offline, so going back online needs a manual action
        // such as typing or changing department.
        if (hasFocus && !mRefreshed) {
            if (OkHttpUtil.checkNet(mContext)) {
                refresh_layout.refresh();//获取网络数据
            } else {
                nowifi.setVisibility(View.VISIBLE);
                listview.setVisibility(View.GONE);
                refresh_layout.setRefreshView(nowifi);
            }
            mRefreshed = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.department:
                startActivityForResult(new Intent(this, DepartmentActivity.class), RESULT_FOR_ORG);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_FOR_ORG) {
            // A null intent (for example the picker closed without choosing) leaves the current
            // filter untouched; resultCode is not checked.
            if (data == null) return;
            String org_name = data.getStringExtra("org_name");
            department.setText(org_name);
            // Replaces any org ids from the permission response with just the picked one. If the
            // permission request has not yet succeeded, the refresh below goes through
            // GetOrgPermission, whose response overwrites this list again.
            contactsparams.org_id = new ArrayList<>();
            contactsparams.org_id.add(data.getStringExtra("org_id"));
            refresh_layout.refresh();
        }
    }

    /**
     * The page number is a request argument, but currentPage is later taken from the response, so
     * the value in the reply decides whether the accumulated list is reset.
     */
    private void getContactsList(int page, ContactsParams contactsparams) {
        mOrganizationRequest.getContactsList(page, contactsparams, GetAgentsResult.class, new OkHttpCallback<GetAgentsResult>() {
            @Override
            public void onResponse(HttpResponse<GetAgentsResult> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    currentPage = httpResponse.result.meta.pagination.currentPage;
                    totalPage = httpResponse.result.meta.pagination.totalPages;
                    LogUtil.d("sample_dev", "currentPage: " + currentPage + "  totalPage:  " + totalPage);
                    // Page 1 means a new query (refresh, search or department change), so earlier
                    // pages are dropped; for later pages the new agents are appended.
                    if (currentPage == 1) {
                        originalList.clear();
                    }
                    originalList.addAll(httpResponse.result.agents);
                    showAgentList(originalList);
                    // Emptiness is judged on all accumulated agents, so a short final page never
                    // hides rows that are already loaded.
                    if (originalList.size() > 0) {
                        empty.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        refresh_layout.setRefreshView(listview);
                    } else {
                        empty.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                        refresh_layout.setRefreshView(empty);
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
                // Every response path, whether successful or not, ends the refresh animation; the
                // permission success path depends on this, because it does not finish the refresh
                // itself.
                refresh_layout.refreshFinish();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // The exception message is shown only when it exactly equals that text; any other
                // I/O failure shows the generic network-error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                refresh_layout.refreshFinish();
            }
        });
    }


    /**
     * Rebuilds the whole display list from all accumulated agents, not only the new page, and
     * sorts it with AgentInfo's natural ordering, so rows from later pages slot into their letter
     * groups. The adapter is created once and fed the same list instance afterwards.
     */
    private void showAgentList(List<Agent> agentList) {
        list.clear();
        for (Agent agent : agentList) {
            list.add(new AgentInfo(agent.id, agent.name, agent.mobile, agent.avatar, agent.role, agent.org_list));
        }
        Collections.sort(list);
        LogUtil.d("sample_dev", "列表长度：  " + list.size());
        if (agentSortAdapter == null) {
            agentSortAdapter = new AgentSortAdapter(mContext, list);
            listview.setAdapter(agentSortAdapter);
        } else {
            agentSortAdapter.updateListview(false, list);
        }
    }

    @Override
    public void scrollBottomState() {
        // The check is posted to the list's message queue instead of running inside the scroll
        // callback. Example: currentPage 2 and totalPage 3 requests page 3; once page 3 arrives, 3
        // >= 3 shows the finished footer and stops further loads.
        listview.post(new Runnable() {

            @Override
            public void run() {
                if (currentPage >= totalPage) {
                    listview.setFinishFooter();
                } else {
                    listview.setResetFooter();
                    getContactsList(currentPage + 1, contactsparams);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // While isFirst is true, a refresh fetches permissions first and then page 1 from that
        // response; afterwards it reloads page 1 with the current parameters.
        if (isFirst) {
            GetOrgPermission();
        } else {
            getContactsList(1, contactsparams);
        }
    }

    private void GetOrgPermission() {
        new SettingNetRequest(mContext).getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
            @Override
            public void onResponse(HttpResponse<GetOrgPermissionResult> httpResponse) {

                // Each level of the nested permission object is null-checked because any of them
                // may be absent; a missing level is treated like a network error and isFirst stays
                // true.
                if (httpResponse.response.code() == 200 && httpResponse.result != null &&
                        httpResponse.result.orgPermission != null &&
                        httpResponse.result.orgPermission.contact_permission != null &&
                        httpResponse.result.orgPermission.contact_permission.list != null
                        && httpResponse.result.orgPermission.contact_permission.list.view_org != null) {
                    isFirst = false;
                    // The server's viewable org ids become the default filter, and the org name is
                    // shown on the department button.
                    contactsparams.org_id = httpResponse.result.orgPermission.contact_permission.list.view_org.org_ids;
                    getContactsList(1, contactsparams);
                    department.setText(httpResponse.result.orgPermission.contact_permission.list.view_org.org_name);
                } else {
                    AlertToast(getString(R.string.network_error));
                    refresh_layout.refreshFinish();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
                refresh_layout.refreshFinish();
            }
        });
    }

}
