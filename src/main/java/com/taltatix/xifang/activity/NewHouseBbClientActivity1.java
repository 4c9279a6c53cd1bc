/*
 * Shows a pull-to-refresh, load-more list of client report records fetched through
 * NewHouseRequest, narrowed by a five-tab drop-down filter menu and a project search screen. Every
 * filter writes into one shared NewhouseBbClientParam, and a change then calls refresh on the
 * refresh layout, which as the OnRefreshListener resets page to 1 and calls getBbClient. That
 * request's callback clears or extends mCurList and shows either the list or the empty image.
 * Scrolling to the bottom asks for the next page while the server's current page is below its
 * total. The detail and new-report screens both use request code 1, so a result code of 1 from
 * either reloads the list.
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
 * 新楼盘报备列表
 */

public class NewHouseBbClientActivity1 extends BaseActivity implements PullToRefreshLayout.OnRefreshListener{

    @ViewInject(R.id.refresh_layout)
    private PullToRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.list)
    private MyPullUpListView listview;
    /**
     * Built in init and used by both getBbClient and getDp, so neither may run before init.
     */
    private NewHouseRequest newHouseRequest;
    @ViewInject(R.id.dc_layout)
    private DragContainerLayout dragContainerLayout;
    private NhSetEntity nhSetEntity;
    /**
     * Single query object shared by every filter, the search result and paging; whatever it holds
     * at the moment of a request is what is sent.
     */
    private NewhouseBbClientParam searchParam;
    private BbListAdapter mCurAdapter;
    /**
     * Shared by this activity and mCurAdapter: getBbClient clears and appends to it, and row taps
     * read items from it by position.
     */
    private List<BbClientListEntity.Data> mCurList = new ArrayList<>();
    @ViewInject(R.id.searchlp)
    private TextView searchlp;
    @ViewInject(R.id.empty)
    private ImageView empty;
    @ViewInject(R.id.bbkh_menu)
    private DropDownMenu2 bbkhMenu;
    private View mDataContentView;
    /**
     * Tab titles in the same order as the five views added to mViews in initFilter; the two lists
     * are matched by index.
     */
    private String mFilterHeader[] = {"状态", "进度", "类型", "更多", "排序"};
    private ListView ztListView;
    private ListView jdListView;
    private ListView lxListView;
    private ListView pxListView;
    private ObjectSingleListAdapter2 ztAdapter;
    private ObjectSingleListAdapter2 jdAdapter;
    private ObjectSingleListAdapter2 lxAdapter;
    private ObjectSingleListAdapter2 pxAdapter;

    TextView mStartDateView;
    TextView mEndDateView;
    /**
     * Total page count reported by the server in the latest successful response; zero until the
     * first one arrives.
     */
    private int totalPager;
    /**
     * Next page to request, sent as a string by getBbClient; it is reset to 1 on refresh and
     * incremented on load-more.
     */
    private int page=1;
    /**
     * Page number the server last reported as loaded; page falls back to it when a request fails.
     */
    private int curPager=1;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newhouse_bbkh);
    }

    @Override
    public  void init(){
        // Order matters: the query must exist before the filters and requests use it, and the
        // injection must run before any injected view is touched.
        super.init();
        setTitleText("我的报备");
        right.setVisibility(View.GONE);
        searchParam=new NewhouseBbClientParam();
        // Fixed for this screen and never changed by any filter.
        searchParam.mine=1;
        newHouseRequest = new NewHouseRequest(mContext);
        mDataContentView = LayoutInflater.from(this).inflate(R.layout.newhouse_content_layout1, null);
        // Binds the @ViewInject fields to views in this inflated layout, which initFilter later
        // hands to the drop-down menu as its content area.
        x.view().inject(this, mDataContentView);
        getDp();
        initFilter();
        // Loads the first page straight away with the default query; the refresh posted below runs
        // once the layout has been attached.
        getBbClient();
        swipeRefreshLayout.setRefreshView(listview);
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
        // Request code 1 comes from the detail screen and the new-report screen; a result code of
        // 1 from either reloads from page 1.
        if (requestCode == 1) {
            if (resultCode == 1) {
                swipeRefreshLayout.refresh();
            }
        } else if (requestCode == 2) {
            if (resultCode == 1) {
                String name = data.getStringExtra("name");
                String id = data.getStringExtra("id");
                if(!TextUtils.isEmpty(id)){
                    searchParam.community_id = id;
                    searchParam.keywords = null;
                }else {
                    if(!TextUtils.isEmpty(name)){
                        searchParam.keywords = name;
                    }else {
                        searchParam.keywords = null;
                    }
                    searchParam.community_id = null;
                }
                // The returned name is shown even when it is empty, so the search box stays in
                // step with the filter that was set.
                searchlp.setText(name);
                swipeRefreshLayout.refresh();
            }

        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        right.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view) {

            }
        });
        searchlp.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent it = new Intent(NewHouseBbClientActivity1.this, SearchNewHouseActivity.class);
                // Passes the current search text so the search screen can start from it.
                it.putExtra("name", searchlp.getText().toString());
                startActivityForResult(it, 2);
            }
        });

        dragContainerLayout.setDragImageListener(new DragContainerLayout.DragImageClickListener() {
            @Override
            public void onClick() {
                Intent it = new Intent(NewHouseBbClientActivity1.this, NewHouseXzbzActivity.class);
                startActivityForResult(it, 1);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent it = new Intent(NewHouseBbClientActivity1.this, NewHouseBbDetailActivity.class);
                // Position i indexes mCurList directly, which holds only while the adapter shows
                // that same list with no header rows.
                it.putExtra("id", mCurList.get(i).id);
                startActivityForResult(it, 1);
            }
        });
        listview.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                // Example: with curPager 2 and totalPager 3, page becomes 3 and the next page is
                // fetched; with curPager 3 the footer is switched to its finished state instead.
                if(curPager>=totalPager) {
                    listview.setFinishFooter();
                }else {
                    listview.setResetFooter();
                    page++;
                    getBbClient();
                }
            }
        });
        // These four list views are created in initFilter, so registerEvents needs initFilter to
        // have run or these calls throw NullPointerException.
        ztListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ztAdapter.updateStatusUI(i);
                // The "不限" entry carries a null alias, so choosing it removes the status filter
                // from the query.
                searchParam.report_status = ztAdapter.getSelectedObject().alias;
                bbkhMenu.closeMenu();
                swipeRefreshLayout.refresh();
            }
        });
        jdListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                jdAdapter.updateStatusUI(i);
                searchParam.report_progress = jdAdapter.getSelectedObject().alias;
                bbkhMenu.closeMenu();
                swipeRefreshLayout.refresh();
            }
        });
        lxListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                lxAdapter.updateStatusUI(i);
                searchParam.project_type = lxAdapter.getSelectedObject().alias;
                bbkhMenu.closeMenu();
                swipeRefreshLayout.refresh();
            }
        });
        pxListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                pxAdapter.updateStatusUI(i);
                // Sort alias is "asc", "desc" or null for no ordering.
                searchParam.sort = pxAdapter.getSelectedObject().alias;
                bbkhMenu.closeMenu();
                swipeRefreshLayout.refresh();
            }
        });
        // Picked dates are written into searchParam at once but only take effect on the next
        // refresh, which the confirm button triggers.
        mStartDateView.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                showTimePicker(mStartDateView);
            }
        });
        mEndDateView.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                showTimePicker(mEndDateView);
            }
        });
    }



    /**
     * Builds the five drop-down panels (status, progress, type, date range and sort), each an
     * option list whose first entry has a null alias meaning no filter.
     */
    private void initFilter() {
        View ztView = LayoutInflater.from(this).inflate(R.layout.newhousebb_layout, null);
        ztListView = ztView.findViewById(R.id.newList);
        // Each option pairs a shown label with the alias sent to the server; the adapter reports
        // the alias of the selected row.
        BaseObject ztObject = new BaseObject(1, "不限", null);
        BaseObject ztObject1 = new BaseObject(1, "有效", "valid");
        BaseObject ztObject2 = new BaseObject(1, "无效", "invalid");
        BaseObject ztObject3 = new BaseObject(1, "待确认", "uncheck");
        BaseObject ztObject4 = new BaseObject(1, "报备中", "ing");
        BaseObject ztObject5 = new BaseObject(1, "已确认", "checked");
        List<BaseObject> ztObjects = new ArrayList<>();
        ztObjects.add(ztObject);
        ztObjects.add(ztObject1);
        ztObjects.add(ztObject2);
        ztObjects.add(ztObject3);
        ztObjects.add(ztObject4);
        ztObjects.add(ztObject5);
        ztAdapter = new ObjectSingleListAdapter2(this,ztObjects);
        ztListView.setAdapter(ztAdapter);

        View jdView = LayoutInflater.from(this).inflate(R.layout.newhousebb_layout, null);
        jdListView = jdView.findViewById(R.id.newList);
        BaseObject jdObject = new BaseObject(1, "不限", null);
        BaseObject jdObject1 = new BaseObject(1, "报备", "report");
        BaseObject jdObject2 = new BaseObject(1, "到访", "look");
        BaseObject jdObject3 = new BaseObject(1, "认筹", "chip");
        BaseObject jdObject4 = new BaseObject(1, "成交", "bargain");
        BaseObject jdObject5 = new BaseObject(1, "认购", "buy");
        BaseObject jdObject6 = new BaseObject(1, "网签", "sign");
        BaseObject jdObject7 = new BaseObject(1, "退订", "cancel");
        List<BaseObject> jdObjects = new ArrayList<>();
        jdObjects.add(jdObject);
        jdObjects.add(jdObject1);
        jdObjects.add(jdObject2);
        jdObjects.add(jdObject3);
        jdObjects.add(jdObject4);
        jdObjects.add(jdObject5);
        jdObjects.add(jdObject6);
        jdObjects.add(jdObject7);
        jdAdapter = new ObjectSingleListAdapter2(this,jdObjects);
        jdListView.setAdapter(jdAdapter);

        View lxView = LayoutInflater.from(this).inflate(R.layout.newhousebb_layout, null);
        lxListView = lxView.findViewById(R.id.newList);
        BaseObject lxObject = new BaseObject(1, "不限", null);
        BaseObject lxObject1 = new BaseObject(1, "全案代理", "all_agency");
        BaseObject lxObject2 = new BaseObject(1, "独家代理", "only_agency");
        BaseObject lxObject3 = new BaseObject(1, "联合代理", "union_agency");
        BaseObject lxObject4 = new BaseObject(1, "独家渠道", "only_distribution");
        BaseObject lxObject5 = new BaseObject(1, "联合渠道", "union_distribution");
        BaseObject lxObject6 = new BaseObject(1, "分销项目", "distribution_project");
        List<BaseObject> lxObjects = new ArrayList<>();
        lxObjects.add(lxObject);
        lxObjects.add(lxObject1);
        lxObjects.add(lxObject2);
        lxObjects.add(lxObject3);
        lxObjects.add(lxObject4);
        lxObjects.add(lxObject5);
        lxObjects.add(lxObject6);
        lxAdapter = new ObjectSingleListAdapter2(this,lxObjects);
        lxListView.setAdapter(lxAdapter);

        // The "more" panel holds the start and end date fields plus reset and confirm buttons
        // instead of an option list.
        View moreView = LayoutInflater.from(this).inflate(R.layout.newhousebb_more_layout, null);
        mStartDateView = moreView.findViewById(R.id.txt_date_start);
        mEndDateView = moreView.findViewById(R.id.txt_date_end);
        TextView reset = moreView.findViewById(R.id.txt_reset);
        TextView confirm = moreView.findViewById(R.id.txt_confirm);
        // Reset clears both dates in the query and on screen but does not reload; the cleared
        // range applies from the next refresh.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchParam.start_at = null;
                searchParam.end_at = null;
                mEndDateView.setText(null);
                mStartDateView.setText(null);
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bbkhMenu.closeMenu();
                swipeRefreshLayout.refresh();
            }
        });

        View pxView = LayoutInflater.from(this).inflate(R.layout.newhousebb_layout, null);
        pxListView = pxView.findViewById(R.id.newList);
        BaseObject pxObject = new BaseObject(1, "不限", null);
        BaseObject pxObject1 = new BaseObject(1, "时间正序", "asc");
        BaseObject pxObject2 = new BaseObject(1, "时间倒序", "desc");
        List<BaseObject> pxObjects = new ArrayList<>();
        pxObjects.add(pxObject);
        pxObjects.add(pxObject1);
        pxObjects.add(pxObject2);
        pxAdapter = new ObjectSingleListAdapter2(this,pxObjects);
        pxListView.setAdapter(pxAdapter);

        // Added in the same order as mFilterHeader, so tab k opens view k.
        List<View> mViews = new ArrayList<>();
        mViews.add(ztView);
        mViews.add(jdView);
        mViews.add(lxView);
        mViews.add(moreView);
        mViews.add(pxView);
        // The menu receives the header titles, the panel views and the list content view in one
        // call.
        bbkhMenu.setDropDownMenu(Arrays.asList(mFilterHeader), mViews, mDataContentView);

    }
    /**
     * Sends the query for the current page value; the callback either replaces the rows (page 1)
     * or appends them, and records the server's paging numbers for load-more.
     */
    private void getBbClient() {
        searchParam.page = page+"";
        newHouseRequest.getNewHouseBbclient(searchParam, BbClientListEntity.class, new OkHttpCallback<BbClientListEntity>() {
            @Override
            public void onResponse(HttpResponse<BbClientListEntity> httpResponse) throws IOException {
                // Ends the refresh animation first, whatever the result.
                swipeRefreshLayout.refreshFinish();
                if(httpResponse.response.code()==200){
                    // Paging numbers are taken before the rows are merged, so the load-more check
                    // uses the response just received.
                    curPager=httpResponse.result.meta.pagination.currentPage;
                    totalPager=httpResponse.result.meta.pagination.totalPages;
                        // Only a first-page load clears the list; later pages are appended, so a
                        // refresh never mixes old and new results.
                        if(page==1){
                            mCurList.clear();
                        }
                        if(httpResponse.result.data!=null){
                            mCurList.addAll(httpResponse.result.data);
                        }

                    // When nothing is loaded, the empty image replaces the list and becomes the
                    // pull target, so the user can still pull to retry.
                    if(mCurList.size()==0){
                        empty.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(empty);
                    }else {
                        empty.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        // The adapter is created once; later loads pass it the same mCurList
                        // object.
                        if (mCurAdapter == null) {
                            mCurAdapter = new BbListAdapter(mContext, mCurList);
                            listview.setAdapter(mCurAdapter);
                        } else {
                            mCurAdapter.setDataSource(mCurList);
                        }
                        swipeRefreshLayout.setRefreshView(listview);
                    }
                }else{
                    // On a non-200 response the footer is removed and the server's message is
                    // shown. The current rows stay unchanged and the page counter returns to the
                    // last loaded page.
                    listview.removefooterView();
                    page=curPager;
                    AlertToast(httpResponse.result.message);
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failure is handled like a non-200 reply, except the toast shows a fixed
                // message.
                swipeRefreshLayout.refreshFinish();
                listview.removefooterView();
                page=curPager;
                AlertToast("网络连接失败");
            }
        });
    }
    @Override
    public void onRefresh() {
        // Any refresh restarts paging at 1, which makes getBbClient clear the old rows when the
        // reply arrives.
        page=1;
        getBbClient();
    }
    /**
     * Binds each report record to one row of item_newhouse_bbkh using a view holder stored in the
     * row's tag.
     */
    class BbListAdapter extends BaseListAdapter<BbClientListEntity.Data> {
        ViewHolder viewHolder;
        public BbListAdapter(Context context, List<BbClientListEntity.Data> data) {
            super(context, data);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A new row is inflated and its holder fields injected only when there is no
                // recycled view to reuse.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_newhouse_bbkh, null);
                viewHolder = new ViewHolder();
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            BbClientListEntity.Data data = mDatas.get(position);
            // Each field is set to an empty string when the value is empty, so a recycled row
            // never keeps text from an earlier record.
            if(!TextUtils.isEmpty((mDatas.get(position).community_name))){
                viewHolder.title.setText((mDatas.get(position).community_name));
            }else {
                viewHolder.title.setText("");
            }
            if(!TextUtils.isEmpty((mDatas.get(position).status))){
                viewHolder.current_status.setText((mDatas.get(position).status));
            }else {
                viewHolder.current_status.setText("");
            }

            if(!TextUtils.isEmpty((mDatas.get(position).client_name))){
                viewHolder.name.setText((mDatas.get(position).client_name));
            }else {
                viewHolder.name.setText("");
            }
            if(!TextUtils.isEmpty((mDatas.get(position).client_mobile))){
                viewHolder.phone.setText((mDatas.get(position).client_mobile));
            }else {
                viewHolder.phone.setText("");
            }
            if(!TextUtils.isEmpty((mDatas.get(position).project_type))){
                viewHolder.xmlx.setText((mDatas.get(position).project_type));
            }else {
                viewHolder.xmlx.setText("");
            }
            if(!TextUtils.isEmpty((mDatas.get(position).progress))){
                viewHolder.dqjd.setText((mDatas.get(position).progress));
            }else {
                viewHolder.dqjd.setText("");
            }
            if(!TextUtils.isEmpty((mDatas.get(position).create_agent_name))){
                viewHolder.person.setText((mDatas.get(position).create_agent_name));
            }else {
                viewHolder.person.setText("");
            }
            if(!TextUtils.isEmpty((mDatas.get(position).created_at))){
                viewHolder.create_time.setText((mDatas.get(position).created_at));
            }else {
                viewHolder.create_time.setText("");
            }
            return convertView;
        }

        private String initDate(String date) {
            if(!TextUtils.isEmpty(date)&&date.length()>10){
                return date.substring(0,10);
            }else{
                return date;
            }
        }

        @Override
        public void updateUI(int position) {

        }

        class ViewHolder {
            @ViewInject(R.id.title)
            TextView title;
            @ViewInject(R.id.create_time)
            TextView create_time;
            @ViewInject(R.id.current_status)
            TextView current_status;
            @ViewInject(R.id.name)
            TextView name;
            @ViewInject(R.id.phone)
            TextView phone;
            @ViewInject(R.id.dqjd)
            TextView dqjd;
            @ViewInject(R.id.xmlx)
            TextView xmlx;
            @ViewInject(R.id.person)
            TextView person;
        }
    }

    /**
     * Opens a date-only picker bounded from 70 years before to 10 years after today, starting at
     * today; the picked date goes to the start or end of the range depending on which view was
     * tapped.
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
                        String text = "";
                        // The view id decides which query field is set; a view with any other id
                        // gets empty text and changes nothing in the query.
                        switch (v.getId()) {
                            case R.id.txt_date_start:
                                // Format "yyyy-MM-dd" fixes the string shape stored in start_at
                                // and end_at.
                                SimpleDateFormat sf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                                text = sf1.format(new Date(millseconds));
                                searchParam.start_at = text;
                                break;
                            case R.id.txt_date_end:
                                SimpleDateFormat sf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                                text = sf2.format(new Date(millseconds));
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

        mDialogAll.show(getSupportFragmentManager(), "mDialogAll");
    }

    /**
     * Loads drop-down settings into nhSetEntity on a 200 reply and logs their price part; failures
     * are ignored and leave it null.
     */
    private void getDp() {
        newHouseRequest.getNhDrowpdown(NhSetEntity.class, new OkHttpCallback<NhSetEntity>() {
            @Override
            public void onResponse(HttpResponse<NhSetEntity> httpResponse) throws IOException {
                if(httpResponse.response.code()==200){
                    nhSetEntity =httpResponse.result;
                    LogUtil.i("devuser","sss="+new Gson().toJson(nhSetEntity.source.price));
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }
}
