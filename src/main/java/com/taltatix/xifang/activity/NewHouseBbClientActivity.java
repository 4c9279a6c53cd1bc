/*
 * Shows a paged, filterable list of reported new-house clients, fetched from the server through
 * NewHouseRequest and drawn by the inner BbListAdapter. init builds the request objects, inflates
 * the list content, builds the five drop-down filter panels, starts a first load and then posts a
 * refresh. Every filter, the date picker and the property search write into the shared searchParam
 * and then trigger a refresh. A refresh resets page to 1 and calls getBbClient; scrolling to the
 * bottom increments page and appends. registerEvents attaches listeners to views that initFilter
 * creates, so it needs init to have run first.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.taltatix.xifang.entity.BbClientListEntity;
import com.taltatix.xifang.entity.NewhouseBbClientParam;
import com.taltatix.xifang.entity.NhSetEntity;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.NewHouseRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.widget.DragContainerLayout;
import com.taltatix.xifang.widget.DropDownMenu2;
import com.taltatix.xifang.widget.MyPullUpListView;
import com.taltatix.xifang.widget.PullToRefreshLayout;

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
 * Implements OnRefreshListener so that the pull-to-refresh layout's refresh calls land in
 * onRefresh, which reloads from page 1.
 */
public class NewHouseBbClientActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {


    /**
     * init fills these injected fields by running x.view().inject against mDataContentView, the
     * view placed under the drop-down menu.
     */
    @ViewInject(R.id.searchlp)
    private TextView searchlp;
    @ViewInject(R.id.bbkh_menu)
    private DropDownMenu2 bbkhMenu;
    @ViewInject(R.id.refresh_layout)
    private PullToRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.list)
    private MyPullUpListView listview;
    @ViewInject(R.id.empty)
    private ImageView empty;
    @ViewInject(R.id.dc_layout)
    private DragContainerLayout dragContainerLayout;

    /**
     * A non-empty "index" extra switches the screen to subscription mode: it changes the title and
     * presets the progress filter to "buy".
     */
    private String index;

    // -- 状态
    private ObjectSingleListAdapter2 ztAdapter;
    /**
     * Each filter pairs a ListView with a single-select adapter; the selected item's alias is
     * written into the matching searchParam field.
     */
    private ListView ztListView;

    // -- 进度
    private ObjectSingleListAdapter2 jdAdapter;
    private ListView jdListView;

    //-- 类型
    private ObjectSingleListAdapter2 lxAdapter;
    private ListView lxListView;

    //-- 排序
    private ObjectSingleListAdapter2 pxAdapter;
    private ListView pxListView;

    /**
     * Tab titles in the same order as the panels added to menuViews in initFilter; "更多" is the
     * date-range panel.
     */
    private String[] mFilterHeader = {"状态", "进度", "类型", "更多", "排序"};

    /**
     * Inflated in init and handed to the drop-down menu as the content area below the tabs; the
     * list, empty image and refresh layout are injected from it.
     */
    private View mDataContentView;

    /**
     * Created on the first response with rows; later responses reuse it through setDataSource.
     */
    private BbListAdapter mCurAdapter;

    /**
     * page is the page being requested. curPager is the last page the server reported. totalPager
     * comes from the same pagination block. On failure page falls back to curPager, so the next
     * scroll asks for the same page again: a failed request for page 3 with curPager 2 sets page
     * to 2, and the next scroll increments it to 3.
     */
    private int page = 1;
    private int curPager = 1;
    private int totalPager;

    /**
     * Holds the rows of every loaded page in order; it is the adapter's data source and the lookup
     * for item clicks.
     */
    private List<BbClientListEntity.Data> mCurList = new ArrayList<>();

    /**
     * 发起请求的参数
     */
    private NewhouseBbClientParam searchParam;
    private NewHouseRequest newHouseRequest;
    /**
     * Set by getDp when the drop-down settings request returns 200.
     */
    private NhSetEntity nhSetEntity;

    /**
     * Assigned in initFilter from the "more" panel; showTimePicker tells the two apart by view id.
     */
    TextView mStartDateView;
    TextView mEndDateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newhouse_bbkh);
    }

    @Override
    public void init() {
        // searchParam and newHouseRequest must exist before initFilter runs, because initFilter
        // may write report_progress into searchParam.
        super.init();
        right.setVisibility(View.VISIBLE);
        right.setText("我的报备");
        index = getIntent().getStringExtra("index");
        if(!TextUtils.isEmpty(index)){
            setTitleText("认购管理");
        }else{
            setTitleText("报备客户");
        }
        searchParam = new NewhouseBbClientParam();
        newHouseRequest = new NewHouseRequest(mContext);

        mDataContentView = LayoutInflater.from(this).inflate(R.layout.newhouse_content_layout1, null);
        x.view().inject(this, mDataContentView);
        getDp();
        initFilter();
        // Requests page 1 at once with any preset filter already in searchParam.
        getBbClient();
        // The list is the initial refresh target; getBbClient swaps the target to the empty image
        // when there are no rows.
        swipeRefreshLayout.setRefreshView(listview);
        // post defers refresh() to the UI message queue, so it runs after init returns.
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
        // Request 1 comes from the new-report screen and the detail screen; a result code of 1
        // means the list should be reloaded.
        if (requestCode == 1) {
            // 新增或详情返回
            if (resultCode == 1) {
                swipeRefreshLayout.refresh();
            }
        } else if (requestCode == 2) {
            // 选择楼盘返回
            if (resultCode == 1) {
                String name = data.getStringExtra("name");
                String id = data.getStringExtra("id");
                // community_id and keywords are kept exclusive. A picked property with an id
                // filters by id and clears keywords. A name without an id becomes the keywords and
                // clears the id. An empty name clears both, for example name "" and id "" leaves
                // both null.
                if (!TextUtils.isEmpty(id)) {
                    searchParam.community_id = id;
                    searchParam.keywords=null;
                } else {
                    if(!TextUtils.isEmpty(name)){
                        searchParam.keywords=name;
                    }else{
                        searchParam.keywords=null;
                    }
                    searchParam.community_id = null;
                }
                // The label shows the returned name even when it is empty, and searchlp later
                // passes this text back to the search screen.
                searchlp.setText(name);
                swipeRefreshLayout.refresh();
            }
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data=new Intent(NewHouseBbClientActivity.this,NewHouseBbClientActivity1.class);
                startActivity(data);
            }
        });
        searchlp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data=new Intent(NewHouseBbClientActivity.this, SearchNewHouseActivity.class);
                // Passes the current label so the search screen can start from it, together with
                // index "1".
                data.putExtra("name",searchlp.getText().toString());
                data.putExtra("index","1");
                startActivityForResult(data,2);
            }
        });
        dragContainerLayout.setDragImageListener(new DragContainerLayout.DragImageClickListener() {
            @Override
            public void onClick() {
                Intent data=new Intent(NewHouseBbClientActivity.this, NewHouseXzbzActivity.class);
                // Uses request code 1 so that a result of 1 from the new-report screen reloads the
                // list.
                startActivityForResult(data,1);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data=new Intent(NewHouseBbClientActivity.this,NewHouseBbDetailActivity.class);
                // position indexes mCurList directly, the same list the adapter draws from.
                data.putExtra("id",mCurList.get(position).id);
                startActivityForResult(data,1);
            }
        });
        listview.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                // Before the first response totalPager is 0 and curPager is 1, so a scroll at that
                // point only shows the finished footer. Example: with curPager 2 and totalPager 5,
                // page becomes 3 and that page is appended.
                if (curPager >= totalPager) {
                    listview.setFinishFooter();
                } else {
                    listview.setResetFooter();
                    page++;
                    getBbClient();
                }
            }
        });
        ztListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The "不限" entry has a null alias, so choosing it removes report_status from the
                // request and puts the tab title back to "状态". Closing the menu and refreshing
                // reloads from page 1 with the new value.
                ztAdapter.updateStatusUI(position);
                searchParam.report_status=ztAdapter.getSelectedObject().alias;
                if(!"不限".equals(ztAdapter.getSelectedObject().name)){
                    bbkhMenu.setTabText(ztAdapter.getSelectedObject().name);
                }else{
                    bbkhMenu.setTabText("状态");
                }
                bbkhMenu.closeMenu();
                swipeRefreshLayout.refresh();
            }
        });
        jdListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                jdAdapter.updateStatusUI(position);
                // Same pattern as the status panel, writing report_progress and falling back to
                // the title "进度".
                searchParam.report_progress=jdAdapter.getSelectedObject().alias;
                if(!"不限".equals(jdAdapter.getSelectedObject().name)){
                    bbkhMenu.setTabText(jdAdapter.getSelectedObject().name);
                }else{
                    bbkhMenu.setTabText("进度");
                }
                bbkhMenu.closeMenu();
                swipeRefreshLayout.refresh();
            }
        });
        lxListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                lxAdapter.updateStatusUI(position);
                // Same pattern, writing project_type and falling back to "类型".
                searchParam.project_type=lxAdapter.getSelectedObject().alias;
                if(!"不限".equals(lxAdapter.getSelectedObject().name)){
                    bbkhMenu.setTabText(lxAdapter.getSelectedObject().name);
                }else{
                    bbkhMenu.setTabText("类型");
                }
                bbkhMenu.closeMenu();
                swipeRefreshLayout.refresh();
            }
        });
        pxListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pxAdapter.updateStatusUI(position);
                // Same pattern, writing sort as "asc", "desc" or null and falling back to "排序".
                searchParam.sort=pxAdapter.getSelectedObject().alias;
                if(!"不限".equals(pxAdapter.getSelectedObject().name)){
                    bbkhMenu.setTabText(pxAdapter.getSelectedObject().name);
                }else{
                    bbkhMenu.setTabText("排序");
                }
                bbkhMenu.closeMenu();
                swipeRefreshLayout.refresh();
            }
        });
        // Both date views share showTimePicker; the clicked view's id decides whether start_at or
        // end_at is set.
        mStartDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(mStartDateView);
            }
        });
        mEndDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(mEndDateView);
            }
        });
    }

    /**
     * Builds the five panels in the order of mFilterHeader. Every list starts with a "不限" entry
     * whose alias is null, and the name is what the click handlers compare and show as tab text.
     */
    private void initFilter() {
        View ztView = LayoutInflater.from(this).inflate(R.layout.newhousebb_layout, null);
        ztListView = (ListView) ztView.findViewById(R.id.newList);
        // The second argument is the label shown and compared with "不限"; the third is the alias
        // sent to the server.
        BaseObject baseObject0 = new BaseObject(1, "不限", null);
        BaseObject baseObject = new BaseObject(1, "有效", "valid");
        BaseObject baseObject1 = new BaseObject(1, "无效", "invalid");
        BaseObject baseObject2 = new BaseObject(1, "待确认", "uncheck");
        BaseObject baseObject3 = new BaseObject(1, "报备中", "ing");
        BaseObject baseObject4 = new BaseObject(1, "已确认", "checked");

        List<BaseObject> ztObjects = new ArrayList<>();
        ztObjects.add(baseObject0);
        ztObjects.add(baseObject);
        ztObjects.add(baseObject1);
        ztObjects.add(baseObject2);
        ztObjects.add(baseObject3);
        ztObjects.add(baseObject4);
        ztAdapter = new ObjectSingleListAdapter2(this, ztObjects);
        ztListView.setAdapter(ztAdapter);


        View jdView = LayoutInflater.from(this).inflate(R.layout.newhousebb_layout, null);
        jdListView = (ListView) jdView.findViewById(R.id.newList);
        BaseObject baseObjectss = new BaseObject(1, "不限", null);
        BaseObject baseObject00 = new BaseObject(1, "报备", "report");
        BaseObject baseObject11 = new BaseObject(1, "到访", "look");
        BaseObject baseObject22 = new BaseObject(1, "认筹", "chip");
        BaseObject baseObject33 = new BaseObject(1, "成交", "bargain");
        BaseObject baseObject44 = new BaseObject(1, "认购", "buy");
        BaseObject baseObject55 = new BaseObject(1, "网签", "sign");
        BaseObject baseObject66 = new BaseObject(1, "退订", "cancel");

        List<BaseObject> jdObjects = new ArrayList<>();
        jdObjects.add(baseObjectss);
        jdObjects.add(baseObject00);
        jdObjects.add(baseObject11);
        jdObjects.add(baseObject22);
        jdObjects.add(baseObject33);
        jdObjects.add(baseObject44);
        jdObjects.add(baseObject55);
        jdObjects.add(baseObject66);
        jdAdapter = new ObjectSingleListAdapter2(this, jdObjects);
        // Position 5 is the "认购" entry with alias "buy", so the selection mark and the request
        // field agree. This runs before the first getBbClient in init.
        if(!TextUtils.isEmpty(index)){
            jdAdapter.updateStatusUI(5);
            searchParam.report_progress="buy";
        }
        jdListView.setAdapter(jdAdapter);

        View lxView = LayoutInflater.from(this).inflate(R.layout.newhousebb_layout, null);
        lxListView = (ListView) lxView.findViewById(R.id.newList);
        BaseObject baseObjecttt = new BaseObject(1, "不限", null);
        BaseObject baseObject000 = new BaseObject(1, "全案代理", "all_agency");
        BaseObject baseObject111 = new BaseObject(1, "独家代理", "only_agency");
        BaseObject baseObject222 = new BaseObject(1, "联合代理", "union_agency");
        BaseObject baseObject333 = new BaseObject(1, "独家渠道", "only_distribution");
        BaseObject baseObject444 = new BaseObject(1, "联合渠道", "union_distribution");
        BaseObject baseObject555 = new BaseObject(1, "分销项目", "distribution_project");

        List<BaseObject> lxObjects = new ArrayList<>();
        lxObjects.add(baseObjecttt);
        lxObjects.add(baseObject000);
        lxObjects.add(baseObject111);
        lxObjects.add(baseObject222);
        lxObjects.add(baseObject333);
        lxObjects.add(baseObject444);
        lxObjects.add(baseObject555);
        lxAdapter = new ObjectSingleListAdapter2(this, lxObjects);
        lxListView.setAdapter(lxAdapter);

        View moreView = LayoutInflater.from(this).inflate(R.layout.newhousebb_more_layout, null);
        mStartDateView = (TextView) moreView.findViewById(R.id.txt_date_start);
        mEndDateView = (TextView) moreView.findViewById(R.id.txt_date_end);
        TextView reset = (TextView) moreView.findViewById(R.id.txt_reset);
        TextView confirm = (TextView) moreView.findViewById(R.id.txt_confirm);
        // Reset clears only the date fields and their labels and does not reload; the next refresh
        // or confirm sends the request without dates.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchParam.start_at =null;
                searchParam.end_at =null;
                mEndDateView.setText(null);
                mStartDateView.setText(null);
            }
        });

        // The picker has already written its dates into searchParam; confirm only closes the menu
        // and reloads from page 1.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bbkhMenu.closeMenu();
                swipeRefreshLayout.refresh();
            }
        });


        View pxView = LayoutInflater.from(this).inflate(R.layout.newhousebb_layout, null);
        pxListView = (ListView) pxView.findViewById(R.id.newList);
        BaseObject baseObjec0 = new BaseObject(1, "不限", null);
        BaseObject baseObjec1 = new BaseObject(1, "时间正序", "asc");
        BaseObject baseObjec2 = new BaseObject(1, "时间倒序", "desc");

        List<BaseObject> pxObjects = new ArrayList<>();
        pxObjects.add(baseObjec0);
        pxObjects.add(baseObjec1);
        pxObjects.add(baseObjec2);
        pxAdapter = new ObjectSingleListAdapter2(this, pxObjects);
        pxListView.setAdapter(pxAdapter);

        // Panels are added in header order so each tab opens its own panel.
        List<View> menuViews = new ArrayList<>();
        menuViews.add(ztView);
        menuViews.add(jdView);
        menuViews.add(lxView);
        menuViews.add(moreView);
        menuViews.add(pxView);
        bbkhMenu.setDropDownMenu(Arrays.asList(mFilterHeader), menuViews, mDataContentView);
    }

    /**
     * Sends the current searchParam with page as a string. On a 200 response it records the
     * pagination, clears the rows if this was page 1, appends the returned rows and shows either
     * the list or the empty image. Example: a refresh with 2 rows back gives mCurList size 2 and
     * the list visible; a later page 2 with 3 rows makes it 5.
     */
    private void getBbClient() {
        searchParam.page = "" + page;
        newHouseRequest.getNewHouseBbclient(searchParam, BbClientListEntity.class, new OkHttpCallback<BbClientListEntity>() {
            @Override
            public void onResponse(HttpResponse<BbClientListEntity> httpResponse) throws IOException {
                // The refresh indicator is stopped on every response, whatever the status code.
                swipeRefreshLayout.refreshFinish();
                if (httpResponse.response.code() == 200) {
                    curPager = httpResponse.result.meta.pagination.currentPage;
                    totalPager = httpResponse.result.meta.pagination.totalPages;

                    // The old rows are cleared only when page 1 arrives, so they stay on screen
                    // while the request is in flight.
                    if (page == 1) {
                        mCurList.clear();
                    }
                    // A null data array adds nothing, but the pagination values above are still
                    // taken.
                    if (httpResponse.result.data != null) {
                        mCurList.addAll(httpResponse.result.data);
                    }
                    // With no rows at all, the empty image replaces the list and becomes the
                    // refresh layout's target view.
                    if (mCurList.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(empty);
                    } else {
                        empty.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        // The first response with rows creates the adapter; later ones hand it the
                        // same list again through setDataSource.
                        if (mCurAdapter == null) {
                            mCurAdapter = new BbListAdapter(mContext, mCurList);
                            listview.setAdapter(mCurAdapter);
                        } else {
                            mCurAdapter.setDataSource(mCurList);
                        }
                        swipeRefreshLayout.setRefreshView(listview);
                    }
                } else {
                    // On a non-200 response the load-more footer is removed and the server message
                    // is shown. The list contents are left as they were and the page counter
                    // returns to the last loaded page.
                    listview.removefooterView();
                    page = curPager;
                    AlertToast(httpResponse.result.message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure takes the same recovery path as a non-200 response, with a
                // fixed message instead of the server's one.
                swipeRefreshLayout.refreshFinish();
                listview.removefooterView();
                page = curPager;
                AlertToast("网络连接失败");
            }
        });
    }

    @Override
    public void onRefresh() {
        // Each refresh restarts at page 1, which makes the response handler replace the rows
        // instead of appending.
        page = 1;
        getBbClient();
    }

    /**
     * Binds each BbClientListEntity.Data row to an item_newhouse_bbkh view through a ViewHolder
     * filled by xUtils injection; the viewHolder field holds the holder of the row bound last.
     */
    class BbListAdapter extends BaseListAdapter<BbClientListEntity.Data> {
        ViewHolder viewHolder;

        public BbListAdapter(Context context, List<BbClientListEntity.Data> data) {
            super(context, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated and its holder stored as the tag only when no recycled
            // view is given; otherwise the stored holder is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_newhouse_bbkh, null);
                viewHolder = new ViewHolder();
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            BbClientListEntity.Data data = mDatas.get(position);
            // Every field falls back to an empty string, so a recycled row never keeps text from
            // the row it showed before.
            if (!TextUtils.isEmpty(mDatas.get(position).community_name)) {
                viewHolder.title.setText(mDatas.get(position).community_name);
            } else {
                viewHolder.title.setText("");
            }

            if (!TextUtils.isEmpty(mDatas.get(position).status)) {
                viewHolder.current_status.setText(mDatas.get(position).status);
            } else {
                viewHolder.current_status.setText("");
            }

            if (!TextUtils.isEmpty(mDatas.get(position).client_name)) {
                viewHolder.name.setText(mDatas.get(position).client_name);
            } else {
                viewHolder.name.setText("");
            }

            if (!TextUtils.isEmpty(mDatas.get(position).client_mobile)) {
                viewHolder.phone.setText(mDatas.get(position).client_mobile);
            } else {
                viewHolder.phone.setText("");
            }

            if (!TextUtils.isEmpty(mDatas.get(position).project_type)) {
                viewHolder.xmlx.setText(mDatas.get(position).project_type);
            } else {
                viewHolder.xmlx.setText("");
            }

            if (!TextUtils.isEmpty(mDatas.get(position).progress)) {
                viewHolder.dqjd.setText(mDatas.get(position).progress);
            } else {
                viewHolder.dqjd.setText("");
            }

            if (!TextUtils.isEmpty(mDatas.get(position).create_agent_name)) {
                viewHolder.person.setText(mDatas.get(position).create_agent_name);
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

        /**
         * Left empty; rows are redrawn only through getView.
         */
        @Override
        public void updateUI(int position) {

        }

        /**
         * Keeps the first 10 characters of a longer string; a string of 10 or fewer characters,
         * and null or empty input, are returned unchanged. Example: a 19-character value returns
         * characters 0 to 9.
         */
        private String initDate(String datetime) {
            if (!TextUtils.isEmpty(datetime) && datetime.length() > 10) {
                return datetime.substring(0, 10);
            }
            return datetime;
        }

        /**
         * Each field is injected by its view id from the inflated row layout.
         */
        class ViewHolder {
            @ViewInject(R.id.title)
            TextView title;
            @ViewInject(R.id.current_status)
            TextView current_status;
            @ViewInject(R.id.name)
            TextView name;
            @ViewInject(R.id.phone)
            TextView phone;
            @ViewInject(R.id.xmlx)
            TextView xmlx;
            @ViewInject(R.id.dqjd)
            TextView dqjd;
            @ViewInject(R.id.person)
            TextView person;
            @ViewInject(R.id.create_time)
            TextView create_time;
        }
    }

    /**
     * Opens a year-month-day picker starting at the current time and limited to 70 years back and
     * 10 years ahead. The chosen date is formatted as yyyy-MM-dd and stored as start_at or end_at
     * according to the view's id, then shown on that view.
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
                        // Starts as an empty string, so a view whose id matches neither case gets
                        // its text cleared.
                        String text = "";
                        switch (v.getId()) {
                            case R.id.txt_date_start:
                                text = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                searchParam.start_at = text;
                                break;

                            case R.id.txt_date_end:
                                text = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                searchParam.end_at = text;
                                break;
                        }
                        ((TextView) v).setText(text);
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
     * Loads the new-house drop-down settings into nhSetEntity on a 200 response and logs the price
     * source as JSON; on failure nothing is stored or shown.
     */
    private void getDp() {
        newHouseRequest.getNhDrowpdown(NhSetEntity.class, new OkHttpCallback<NhSetEntity>() {
            @Override
            public void onResponse(HttpResponse<NhSetEntity> httpResponse) throws IOException {
                if (httpResponse.response.code() == 200) {
                    nhSetEntity=httpResponse.result;
                    LogUtil.i("devtag","sss="+new Gson().toJson(nhSetEntity.source.price));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

}
