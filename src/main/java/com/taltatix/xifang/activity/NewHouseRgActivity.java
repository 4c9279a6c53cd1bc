/*
 * Shows a paged, filterable list of new-house subscription (认购) records and opens a record's
 * detail screen on tap. init builds the drop-down filter panels and posts a refresh. The first
 * refresh loads the user's org permission, which sets the default org or agent scope in
 * searchParam and then loads page 1; later refreshes reload from page 1, and reaching the list
 * bottom loads the next page. Every filter control and picker result writes into the shared
 * searchParam, and mCurList collects the pages shown by RgListAdapter. registerEvents reads views
 * and adapters that init and initFilter create, so it needs them to exist first.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.adapter.ObjectSingleListAdapter2;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.GetOrgPermissionResult;
import com.taltatix.xifang.entity.NhSetEntity;
import com.taltatix.xifang.entity.OrgPermission;
import com.taltatix.xifang.entity.RgClientListEntity;
import com.taltatix.xifang.entity.RgParam;
import com.taltatix.xifang.entity.UserInfo;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.NewHouseRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.SettingNetRequest;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.DropDownMenu2;
import com.taltatix.xifang.widget.MyPullUpListView;
import com.taltatix.xifang.widget.PullToRefreshLayout;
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

/*
* 新房 报表客户页面==认购
* */
public class NewHouseRgActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
    /**
     * ztAdapter and pxAdapter back the status and sort tab lists built in initFilter; the alias of
     * the selected row is copied into searchParam.
     */
    private ObjectSingleListAdapter2 ztAdapter, pxAdapter, lxAdapter, jdAdapter;
    private ListView ztListView, pxListView, lxListView, jdListView;
    private ValuePairSelectorDialog mSelectorDialog;
    private String index;
    private NewHouseRequest newHouseRequest;
    private OrgPermission.SubscribePermission subscribePermission;
    private UserInfo userInfo;
    /**
     * Next page number to request: set to 1 on refresh, incremented on scroll to bottom, and set
     * back to curPager when a request fails.
     */
    private int page = 1;
    /**
     * Org ids handed to the agent picker so it lists agents of those orgs; set from the
     * permission, from the org picker, or back to defaultOrgId on reset.
     */
    private List<String> orgIdForAgent = new ArrayList<>();
    /**
     * Org ids taken from the permission's view_org; reset and the non-agent_position scope restore
     * them into searchParam.org_id.
     */
    private List<String> defaultOrgId = new ArrayList<>();
    private NhSetEntity nhSetEntity;
    /**
     * Request codes for the org and agent pickers; onActivityResult also uses 1 for the detail
     * screen and 2 for the community search.
     */
    private static final int RESULT_FOR_ORG = 11;
    private static final int RESULT_FOR_AGENT = 22;
    @ViewInject(R.id.searchlp)
    private TextView searchlp;
    /**
     * Tab titles for the drop-down menu; their order must match the order of menuViews in
     * initFilter.
     */
    private String[] mFilterHeader = {"状态", "更多", "排序"};
    //    筛选条件
    private RgParam searchParam;
    @ViewInject(R.id.list)
    private MyPullUpListView listview;
    @ViewInject(R.id.refresh_layout)
    private PullToRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.empty)
    private ImageView empty;
    @ViewInject(R.id.bbkh_menu)
    private DropDownMenu2 bbkhMenu;
    TextView searchType, mStartDateView, mEndDateView, dateType, bmType;
    EditText txtSearch;
    private List<BaseObject> mSearchType = new ArrayList<>();
    private List<BaseObject> mBmType = new ArrayList<>();
    private List<BaseObject> mDateType = new ArrayList<>();
    /**
     * Holds all loaded pages in order; it is cleared only when page 1 arrives, and item clicks
     * index into it by position.
     */
    private List<RgClientListEntity.Data> mCurList = new ArrayList<>();
    private RgListAdapter mCurAdapter;
    /**
     * curPager and totalPager come from the last successful response's pagination and decide
     * whether scrolling to the bottom loads more.
     */
    private int curPager = 1;
    private int totalPager;
    private TextView mOrgView, mAgentView;
    /**
     * Stays true until a permission response with subscribe_permission arrives, so each refresh
     * before that retries GetOrgPermission instead of loading the list.
     */
    private boolean isFirst = true;
    private View mDataContentView;
    private View spaceText;
    private LinearLayout layout_department;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity layout is set here, before init or any view lookup runs.
        setContentView(R.layout.activity_newhouse_rg);
    }

    @Override
    public void init() {
        super.init();
        // One selector dialog is shared by the three "More" type pickers; showSelectorDialog
        // reconfigures it before each use.
        mSelectorDialog = new ValuePairSelectorDialog(mContext);
        index = getIntent().getStringExtra("index");
        setTitleText("认购管理");
        // Logged-in user read from preferences; its id and name feed the agent scope in the
        // permission handler and in reset.
        userInfo = PreferenceUtils.readObjectConfig("user_info", mContext, UserInfo.class);
        searchParam = new RgParam();
        newHouseRequest = new NewHouseRequest(mContext);
        mDataContentView = LayoutInflater.from(this).inflate(R.layout.newhouse_content_layout2, null);
        // xUtils fills the @ViewInject fields by finding their ids in this inflated view, so it
        // must run before swipeRefreshLayout or listview is touched.
        x.view().inject(this, mDataContentView);
        // Starts an async fetch of dropdown settings; the list load does not wait for it.
        getDp();
        // initFilter must run before the first refresh because it builds the menu, the filter
        // views and the default client_type of "name".
        initFilter();
        swipeRefreshLayout.setRefreshView(listview);
        // Posting defers the refresh to a later pass of the UI thread's message queue instead of
        // running it during init.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.refresh();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Detail screen: result code 1 means the record may have changed, so the list is reloaded.
        if (requestCode == 1) {
            if (resultCode == 1) {
                swipeRefreshLayout.refresh();
            }
        } else if (requestCode == 2) {
            // Community search: an empty id clears the community filter, otherwise it filters by
            // that id; the returned name is shown either way and the list reloads at once.
            if (resultCode == 1) {
                String name = data.getStringExtra("name");
                String id = data.getStringExtra("id");
                if (!TextUtils.isEmpty(id)) {
                    searchParam.community_id = id;
                } else {
                    searchParam.community_id = null;
                }
                searchlp.setText(name);
                swipeRefreshLayout.refresh();
            }
        } else if (requestCode == RESULT_FOR_ORG) {
            // Org picker: the chosen org replaces any org or agent filter, since only one of the
            // two is sent, and orgIdForAgent now scopes the agent picker to that org; the list
            // reloads only when the "More" panel is confirmed.
            if (data == null) {
                return;
            }
            searchParam.org_id = new ArrayList<>();
            searchParam.org_id.add(data.getStringExtra("org_id"));
            orgIdForAgent = searchParam.org_id;
            searchParam.agent_id = null;
            mOrgView.setText(data.getStringExtra("org_name"));
            mAgentView.setText(null);
        } else if (requestCode == RESULT_FOR_AGENT) {
            if (data == null) {
                return;
            }
            // Agent picker: an agent filter replaces the org filter, and the org view shows the
            // agent's org name beside the agent name.
            searchParam.org_id = null;
            searchParam.agent_id = data.getStringExtra("id");
            mOrgView.setText(data.getStringExtra("org_name"));

            mAgentView.setText(data.getStringExtra("name"));
        }
    }


    /**
     * The view v is handed to the dialog and comes back in onSelect, which is how the shared
     * listener knows which filter field to set.
     */
    private void showSelectorDialog(String titile, List<? extends BaseObject> list, View v) {
        if (mSelectorDialog == null) {
            return;
        }
        // 单选模式
        mSelectorDialog.setChoiceMode(ValuePairSelectorDialog.SINGLE_CHOICE);
        mSelectorDialog.setTitle(titile);
        mSelectorDialog.setOptionData(list, v);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        // Keeps client_value in step with the search box, with empty text stored as null;
        // client_type is picked separately, and nothing is sent until confirm.
        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable.toString())) {
                    searchParam.client_value = editable.toString();
                } else {
                    searchParam.client_value = null;
                }
            }
        });

        // Shared by the type, date-type and role pickers: an empty selection is ignored, otherwise
        // the first item's name is shown on the tapped view and its alias goes to the field chosen
        // by view id. For example, picking "审核人" on bm_type sets agent_type to "check_agent_id",
        // and "不限" sets it to null.
        mSelectorDialog.setSelectListener(new ValuePairSelectorDialog.OnSelectListener() {
            @Override
            public void onSelect(List<BaseObject> result, View v, int choiceMode) {
                if (result.size() == 0) {
                    return;
                }
                if (v instanceof TextView) {
                    ((TextView) v).setText(result.get(0).name);
                }
                switch (v.getId()) {
                    case R.id.search_type:
                        searchParam.client_type = result.get(0).alias;
                        break;
                    case R.id.date_type:
                        searchParam.date_type = result.get(0).alias;
                        break;
                    case R.id.bm_type:
                        searchParam.agent_type = result.get(0).alias;
                        break;

                    default:
                        break;
                }
            }
        });
        searchType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectorDialog("类型", mSearchType, view);
            }
        });
        bmType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectorDialog("类型", mBmType, view);
            }
        });
        dateType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectorDialog("类型", mDateType, view);
            }
        });
        // The org picker is started with an empty org_id list and reports back under
        // RESULT_FOR_ORG.
        mOrgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent1 = new Intent(NewHouseRgActivity.this,
                        DepartmentActivity.class);
                List<String> orgId = new ArrayList<>();

                intent1.putStringArrayListExtra("org_id", (ArrayList<String>) orgId);
                startActivityForResult(intent1, RESULT_FOR_ORG);
            }
        });

        // orgIdForAgent is copied into a new ArrayList because putStringArrayListExtra needs that
        // type, and the picker gets a list apart from the field.
        mAgentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NewHouseRgActivity.this,
                        DepartmentAgentActivity.class);
                List<String> orgId = new ArrayList<>();
                orgId.addAll(orgIdForAgent);

                intent.putStringArrayListExtra("org_id", (ArrayList<String>) orgId);
                startActivityForResult(intent, RESULT_FOR_AGENT);
            }
        });
        // The title bar's right button opens NewHouseBbClientActivity1 without waiting for a
        // result.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NewHouseRgActivity.this,
                        NewHouseBbClientActivity1.class);
                startActivity(intent);
            }
        });
        // The current community text is passed so the search screen can show it; the answer
        // arrives under request code 2.
        searchlp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NewHouseRgActivity.this, SearchNewHouseActivity.class);
                intent.putExtra("name", searchlp.getText().toString());
                startActivityForResult(intent, 2);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(this);
        // pos is used directly as an index into mCurList; the detail screen returns result code 1
        // to trigger a reload.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                Intent intent = new Intent(NewHouseRgActivity.this, NewHouseRgDetailActivity.class);
                intent.putExtra("id", mCurList.get(pos).id);
                startActivityForResult(intent, 1);
            }
        });
        // Example: with curPager 2 and totalPager 3, page becomes 3 and the next page is appended;
        // once curPager reaches totalPager only the finished footer is shown.
        listview.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                if (curPager >= totalPager) {
                    listview.setFinishFooter();
                } else {
                    listview.setResetFooter();
                    page++;
                    getRgClient();
                }
            }
        });

        // Selecting a status applies at once: the alias is stored ("不限" has alias null, clearing
        // the filter), the tab shows the chosen name or goes back to "状态", and the list reloads
        // from page 1.
        ztListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                ztAdapter.updateStatusUI(pos);
                searchParam.status = ztAdapter.getSelectedObject().alias;
                if (!"不限".equals(ztAdapter.getSelectedObject().name)) {
                    bbkhMenu.setTabText(ztAdapter.getSelectedObject().name);

                } else {
                    bbkhMenu.setTabText("状态");

                }
                bbkhMenu.closeMenu();
                swipeRefreshLayout.refresh();
            }
        });

        // Same flow as the status tab: the alias becomes sort, and "默认排序" puts the tab title back
        // to "排序".
        pxListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                pxAdapter.updateStatusUI(pos);
                searchParam.sort = pxAdapter.getSelectedObject().alias;
                if (!"默认排序".equals(pxAdapter.getSelectedObject().name)) {
                    bbkhMenu.setTabText(pxAdapter.getSelectedObject().name);

                } else {
                    bbkhMenu.setTabText("排序");
                }
                bbkhMenu.closeMenu();
                swipeRefreshLayout.refresh();
            }
        });
        // Start and end dates only set from_date and to_date; the list reloads when the "More"
        // panel is confirmed.
        mStartDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(mStartDateView);
            }
        });

        mEndDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker(mEndDateView);
            }
        });
    }

    private void initFilter() {
        // Status tab: the first row "不限" has a null alias, so choosing it removes the status
        // filter; the others map to server status codes such as "uncheck".
        View ztView = LayoutInflater.from(this).inflate(R.layout.newhousebb_layout, null);
        ztListView = ztView.findViewById(R.id.newList);
        BaseObject baseObject0 = new BaseObject(1, "不限", null);
        BaseObject baseObject = new BaseObject(1, "待提交", "init");
        BaseObject baseObject1 = new BaseObject(1, "待审核", "uncheck");
        BaseObject baseObject2 = new BaseObject(1, "已审核", "checked");
        BaseObject baseObject3 = new BaseObject(1, "已无效", "invalid");
        BaseObject baseObject4 = new BaseObject(1, "已删除", "deleted");
        List<BaseObject> ztObjects = new ArrayList<>();
        ztObjects.add(baseObject0);
        ztObjects.add(baseObject);
        ztObjects.add(baseObject1);
        ztObjects.add(baseObject2);
        ztObjects.add(baseObject3);
        ztObjects.add(baseObject4);
        ztAdapter = new ObjectSingleListAdapter2(this, ztObjects);
        ztListView.setAdapter(ztAdapter);


        // "More" panel: search type and text, date type and range, role type, and the org and
        // agent pickers, all applied together by the confirm button.
        View moreView = LayoutInflater.from(this).inflate(R.layout.newhouserg_more_layout, null);
        searchType = moreView.findViewById(R.id.search_type);
        txtSearch = moreView.findViewById(R.id.txt_search);
        dateType = moreView.findViewById(R.id.date_type);
        mStartDateView = moreView.findViewById(R.id.txt_date_start);
        mEndDateView = moreView.findViewById(R.id.txt_date_end);
        bmType = moreView.findViewById(R.id.bm_type);

        mOrgView = moreView.findViewById(R.id.org);
        spaceText = moreView.findViewById(R.id.space);
        mAgentView = moreView.findViewById(R.id.agent);
        TextView reset = moreView.findViewById(R.id.txt_reset);
        TextView confirm = moreView.findViewById(R.id.txt_confirm);
        layout_department = moreView.findViewById(R.id.layout_department);

        BaseObject baseObject11 = new BaseObject(1, "客户姓名", "name");
        BaseObject baseObject111 = new BaseObject(1, "客户电话", "phone");
        mSearchType.add(baseObject11);
        mSearchType.add(baseObject111);
        // Default search type matches the first mSearchType entry; reset sets it back to "name".
        searchParam.client_type = "name";
        // Role types go into agent_type; "不限" carries null to clear it.
        BaseObject baseObject33 = new BaseObject(1, "不限", null);
        BaseObject baseObject44 = new BaseObject(1, "创建人", "create_agent_id");
        BaseObject baseObject55 = new BaseObject(1, "审核人", "check_agent_id");
        BaseObject baseObject66 = new BaseObject(1, "驻场人", "agent_id");
        mBmType.add(baseObject33);
        mBmType.add(baseObject44);
        mBmType.add(baseObject55);
        mBmType.add(baseObject66);
        // Date types choose which date field from_date and to_date apply to; "不限" clears
        // date_type.
        BaseObject baseObject77 = new BaseObject(1, "不限", null);
        BaseObject baseObject88 = new BaseObject(1, "定购日期", "confirmed_at");
        BaseObject baseObject99 = new BaseObject(1, "草签日期", "initial_signed_at");
        BaseObject baseObject10 = new BaseObject(1, "网签日期", "network_signed_at");
        BaseObject baseObject1s = new BaseObject(1, "审核日期", "checked_at");
        BaseObject baseObject12 = new BaseObject(1, "创建日期", "created_at");
        BaseObject baseObject13 = new BaseObject(1, "按揭放款日期", "mortgaged_at");
        BaseObject baseObject14 = new BaseObject(1, "返佣日期", "return_at");
        BaseObject baseObject15 = new BaseObject(1, "实收到账日期", "received_at");
        BaseObject baseObject16 = new BaseObject(1, "开票日期", "invoiced_at");
        mDateType.add(baseObject77);
        mDateType.add(baseObject88);
        mDateType.add(baseObject99);
        mDateType.add(baseObject10);
        mDateType.add(baseObject1s);
        mDateType.add(baseObject12);
        mDateType.add(baseObject13);
        mDateType.add(baseObject14);
        mDateType.add(baseObject15);
        mDateType.add(baseObject16);
        // Reset clears only the "More" panel fields, leaving status, sort and community as they
        // were, and does not reload; confirm must be pressed to apply it.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
//                筛选条件
                searchParam.from_date = null;
                searchParam.to_date = null;
                searchParam.date_type = null;
                mStartDateView.setText(null);
                mEndDateView.setText(null);
                dateType.setText(null);


                searchType.setText("客户姓名");
                txtSearch.setText(null);
                txtSearch.setHint("请输入信息");
                searchParam.client_type = "name";
                searchParam.client_value = null;


                // Before the permission has loaded this block is skipped, so the org and agent
                // scope stay as they are; afterwards the default scope is restored the way
                // GetOrgPermission first set it.
                if (subscribePermission != null && userInfo != null) {
                    if (subscribePermission.list.agent_position) {
                        searchParam.agent_id = "" + userInfo.getId();
                        searchParam.org_id = null;

                    } else {
                        searchParam.org_id = defaultOrgId;
                        searchParam.agent_id = null;

                    }
                    // The agent picker goes back to the default org ids, so an earlier org choice
                    // no longer limits it.
                    orgIdForAgent = defaultOrgId;
                    if (subscribePermission.list.view_org != null) {
                        mOrgView.setText(subscribePermission.list.view_org.org_name);
                        mAgentView.setText(subscribePermission.list.view_org.if_agent ? userInfo.getName() : null);
                    }
                }


                bmType.setText(null);
                searchParam.agent_type = null;
            }
        });
        // Confirm is the only place the "More" panel's pending changes are sent: it closes the
        // menu and reloads from page 1.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bbkhMenu.closeMenu();
                swipeRefreshLayout.refresh();
            }
        });


        // Sort tab: a leading "-" marks descending order, as the labels show, so the default "-id"
        // lists newest records first.
        View pxView = LayoutInflater.from(this).inflate(R.layout.newhousebb_layout, null);
        pxListView = pxView.findViewById(R.id.newList);
        BaseObject baseObjec0 = new BaseObject(1, "默认排序", "-id");
        BaseObject baseObjec1 = new BaseObject(1, "创建时间正序", "id");
        BaseObject baseObjec2 = new BaseObject(1, "返佣时间倒序", "-return_at");
        BaseObject baseObjec20 = new BaseObject(1, "返佣时间正序", "return_at");

        List<BaseObject> pxObjects = new ArrayList<>();
        pxObjects.add(baseObjec0);
        pxObjects.add(baseObjec1);
        pxObjects.add(baseObjec2);
        pxObjects.add(baseObjec20);

        pxAdapter = new ObjectSingleListAdapter2(this, pxObjects);
        pxListView.setAdapter(pxAdapter);

        // Panel order must line up with mFilterHeader: status, more, sort.
        List<View> menuViews = new ArrayList<>();
        menuViews.add(ztView);
        menuViews.add(moreView);
        menuViews.add(pxView);
        bbkhMenu.setDropDownMenu(Arrays.asList(mFilterHeader), menuViews, mDataContentView);
    }

    private void getRgClient() {
        // The page goes to the server as a string inside the same searchParam that holds the
        // filters.
        searchParam.page = "" + page;
        newHouseRequest.getNewHouseRgclient(searchParam, RgClientListEntity.class, new OkHttpCallback<RgClientListEntity>() {
            @Override
            public void onResponse(HttpResponse<RgClientListEntity> httpResponse) throws IOException {
                // The spinner stops whatever the status code, so a failed request does not leave
                // it running.
                swipeRefreshLayout.refreshFinish();
                if (httpResponse.response.code() == 200) {
                    // The server's currentPage is kept rather than the local page, and
                    // scroll-to-bottom compares it with totalPages.
                    curPager = httpResponse.result.meta.pagination.currentPage;
                    totalPager = httpResponse.result.meta.pagination.totalPages;
                    // Page 1 replaces the list; any other page appends, so a refresh after
                    // scrolling drops the earlier pages.
                    if (page == 1) {
                        mCurList.clear();
                    }
                    if (httpResponse.result.data != null) {
                        mCurList.addAll(httpResponse.result.data);
                    }

                    // With no rows the empty image is shown and becomes the refresh view, so the
                    // refresh layout tracks a visible view while the list is hidden.
                    if (mCurList.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(empty);
                    } else {
                        empty.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        // The adapter is built once over mCurList; later loads pass the same list
                        // back through setDataSource.
                        if (mCurAdapter == null) {
                            mCurAdapter = new RgListAdapter(mContext, mCurList);
                            listview.setAdapter(mCurAdapter);
                        } else {
                            mCurAdapter.setDataSource(mCurList);
                        }
                        swipeRefreshLayout.setRefreshView(listview);
                    }

                } else {
                    // On a non-200 response the footer is removed and the server message is shown.
                    // The list is left as it was and the page counter returns to the last loaded page.
                    listview.removefooterView();
                    page = curPager;

                    AlertToast(httpResponse.result.message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is handled like a non-200 reply: footer removed and page set
                // back. For example, page 3 requested from curPager 2 becomes 2 again, so the next
                // scroll to the bottom asks for page 3 once more.
                swipeRefreshLayout.refreshFinish();
                listview.removefooterView();
                page = curPager;
                AlertToast("网络连接失败");
            }
        });
    }


    @Override
    public void onRefresh() {
        // Until a permission has loaded, a refresh fetches it and that response starts the page 1
        // load; afterwards a refresh just reloads from page 1 with the current filters.
        if (isFirst) {
            GetOrgPermission();

        } else {
            page = 1;
            getRgClient();
        }
    }

    /**
     * Binds each record to a recycled row through a ViewHolder kept in the row's tag.
     */
    class RgListAdapter extends BaseListAdapter<RgClientListEntity.Data> {
        ViewHolder viewHolder;

        @Override
        public void updateUI(int position) {

        }

        public RgListAdapter(Context context, List<RgClientListEntity.Data> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and injected only when no recycled view is given; otherwise
            // the holder saved in the tag is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_newhouse_bbkh, null);
                viewHolder = new ViewHolder();
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            RgClientListEntity.Data data = mDatas.get(position);
            // Each field falls back to an empty string, so a recycled row never keeps text from
            // the record it showed before.
            if (!TextUtils.isEmpty(mDatas.get(position).community_name)) {
                viewHolder.title.setText(mDatas.get(position).community_name);
            } else {
                viewHolder.title.setText("");

            }

            if (!TextUtils.isEmpty(mDatas.get(position).status_zh)) {
                viewHolder.current_status.setText(mDatas.get(position).status_zh);
            } else {
                viewHolder.current_status.setText("");

            }


            if (!TextUtils.isEmpty(mDatas.get(position).client_name)) {
                viewHolder.name.setText(mDatas.get(position).client_name);
            } else {
                viewHolder.name.setText("");

            }

            if (!TextUtils.isEmpty(mDatas.get(position).mobile)) {
                viewHolder.phone.setText(mDatas.get(position).mobile);
            } else {
                viewHolder.phone.setText("");

            }

            if (!TextUtils.isEmpty(mDatas.get(position).agent_name)) {
                viewHolder.person.setText(mDatas.get(position).agent_name);
            } else {
                viewHolder.person.setText("");

            }

            if (!TextUtils.isEmpty(mDatas.get(position).created_at)) {
                viewHolder.create_time.setText(mDatas.get(position).created_at);
            } else {
                viewHolder.create_time.setText("");

            }


            return convertView;
        }

        private String initDate(String date) {
            if (!TextUtils.isEmpty(date)) {
                if (date.length() > 10) {
                    date = date.substring(0, 10);
                }
            }
            return date;
        }


        class ViewHolder {
            @ViewInject(R.id.title)
            TextView title;
            @ViewInject(R.id.name)
            TextView name;
            @ViewInject(R.id.xmlx)
            TextView xmlx;
            @ViewInject(R.id.current_status)
            TextView current_status;
            @ViewInject(R.id.dqjd)
            TextView dqjd;
            @ViewInject(R.id.person)
            TextView person;
            @ViewInject(R.id.create_time)
            TextView create_time;
            @ViewInject(R.id.phone)
            TextView phone;

        }
    }

    /**
     * Loads the user's subscription permission, which sets the visibility and clickability of the
     * org and agent filters and the default scope in searchParam, then starts the first list load.
     */
    private void GetOrgPermission() {
        SettingNetRequest settingNetRequest = new SettingNetRequest(mContext);
        settingNetRequest.getOrgPermission(GetOrgPermissionResult.class, new OkHttpCallback<GetOrgPermissionResult>() {
            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
            }

            @Override
            public void onResponse(HttpResponse<GetOrgPermissionResult> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    // All three levels must be present; otherwise no list is loaded and isFirst
                    // stays true.
                    if (httpResponse.result != null && httpResponse.result.orgPermission != null && httpResponse.result.orgPermission.subscribe_permission != null) {
                        isFirst = false;
                        subscribePermission = httpResponse.result.orgPermission.subscribe_permission;
                        // view_department shows or hides the org view and its spacer, and
                        // view_agent shows or hides the agent view.
                        mOrgView.setVisibility(subscribePermission.list.view_department ? View.VISIBLE : View.GONE);
                        spaceText.setVisibility(subscribePermission.list.view_department ? View.VISIBLE : View.GONE);

                        mAgentView.setVisibility(!subscribePermission.list.view_agent? View.GONE : View.VISIBLE);
                        // When both pickers are hidden the whole department row is hidden too.
                        if ((mOrgView.getVisibility() == View.GONE) && (mAgentView.getVisibility() == View.GONE)) {
                            layout_department.setVisibility(View.GONE);
                        }
                        // setOnClickListener turns clickable on, so these values hold only if they
                        // are set after the listeners are attached.
                        mOrgView.setClickable(subscribePermission.list.select_department);
                        mAgentView.setClickable(subscribePermission.list.select_agent);
                        // view_org gives the org name to display, the user's name for the agent
                        // view when if_agent is true, and the org ids used both for the agent
                        // picker and as the default org filter.
                        if (subscribePermission.list.view_org != null) {
                            mOrgView.setText(subscribePermission.list.view_org.org_name);
                            mAgentView.setText(subscribePermission.list.view_org.if_agent? userInfo.getName() : null);
                            orgIdForAgent = subscribePermission.list.view_org.org_ids;
                            defaultOrgId = subscribePermission.list.view_org.org_ids;
                        }

                        // agent_position limits the list to the user's own records by agent id;
                        // otherwise it is scoped to the default org ids.
                        if (subscribePermission.list.agent_position) {
                            searchParam.agent_id = "" + userInfo.getId();
                        } else {
                            searchParam.org_id = defaultOrgId;
                        }

                        // Loading starts from page 1 only once the scope above is in searchParam.
                        page = 1;
                        getRgClient();

                    }
                } else {
                    swipeRefreshLayout.refreshFinish();
                }
            }
        });
    }

    /**
     * Opens a year-month-day picker for one of the two date views; the chosen value is shown on
     * that view and stored in the matching searchParam field.
     */
    private void showTimePicker(final View v) {
        Calendar cMin = Calendar.getInstance();
        // Earliest selectable day is 70 years before now.
        cMin.add(Calendar.YEAR, -70);
        Calendar cMax = Calendar.getInstance();
        // 设置最大的时间为 十年后的今天
        cMax.add(Calendar.YEAR, 10);
        TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                // 确定按钮回调
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        SimpleDateFormat sdf;
                        String timeString = "";
                        // The view id decides whether the date becomes from_date or to_date, both
                        // formatted as yyyy-MM-dd with the CHINA locale.
                        switch (v.getId()) {
                            case R.id.txt_date_start:
                                sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                                timeString = sdf.format(new Date(millseconds));
                                searchParam.from_date = timeString;
                                break;
                            case R.id.txt_date_end:
                                sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                                timeString = sdf.format(new Date(millseconds));
                                searchParam.to_date = timeString;
                                break;
                            default:
                                break;
                        }
                        ((TextView) v).setText(timeString);
                    }
                })
                // 取消按钮文字
                .setCancelStringId("取消")
                // 确认按钮文字
                .setSureStringId("确定")
                // 标题
                .setTitleStringId("")
                // 年柱上的显示文字
                .setYearText("年")
                // 月柱上的显示文字
                .setMonthText("月")
                // 日柱上的显示文字
                .setDayText("日")
                // 时柱上的显示文字
                .setHourText("时")
                // 分柱上的显示文字
                .setMinuteText("分")
                // 不循环滚动
                .setCyclic(false)
                // 最小时间
                .setMinMillseconds(cMin.getTimeInMillis())
                // 最大时间
                .setMaxMillseconds(cMax.getTimeInMillis())
                // 当前的时间
                .setCurrentMillseconds(System.currentTimeMillis())
                // 主题色(确定、取消、滚轮字体颜色)
                .setThemeColor(getResources().getColor(R.color.apptheme))
                // 显示的类型-这里显示 年月日
                .setType(Type.YEAR_MONTH_DAY)
                // 滚轮的默认字体颜色
                .setWheelItemTextNormalColor(getResources().getColor(R.color.grayfont))
                // 滚轮选中的字体颜色
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                // 滚轮的字体大小
                .setWheelItemTextSize(16)
                .build();
        // The dialog is a fragment shown through the support fragment manager under the tag
        // "mDialogAll".
        mDialogAll.show(getSupportFragmentManager(), "mDialogAll");
    }

    /**
     * Fetches new-house dropdown settings into nhSetEntity and logs its source price; a failure is
     * ignored and the list does not depend on it.
     */
    private void getDp() {
        newHouseRequest.getNhDrowpdown(NhSetEntity.class, new OkHttpCallback<NhSetEntity>() {
            @Override
            public void onResponse(HttpResponse<NhSetEntity> httpResponse) throws IOException {
                if (httpResponse.response.code() == 200) {
                    nhSetEntity = httpResponse.result;
                    LogUtil.i("devtag", "sss=" + new Gson().toJson(nhSetEntity.source.price));

                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }


}
