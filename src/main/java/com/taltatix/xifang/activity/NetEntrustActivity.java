/*
 * Shows a paged list of entrusts loaded from the server, with drop-down filters for type, status
 * and a date range, and a swipe-menu action that accepts an entrust. init builds the drop-down
 * panels, sets the default date range and fills the filter options, in that order, because the
 * later two steps use views that initFilterMenu creates. Every filter change writes into the
 * shared params object, and a refresh then reloads page 1 with it. Scrolling to the bottom asks
 * for the next page until the server's total is reached. currentPage, totalPage and entrustList
 * carry the paging state between requests.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.FilterAdapter;
import com.taltatix.xifang.adapter.NetEntrustAdapter;
import com.taltatix.xifang.entity.BaseEntity;
import com.taltatix.xifang.entity.BaseObject;
import com.taltatix.xifang.entity.EntrustmentParams;
import com.taltatix.xifang.entity.GetNetEntrustListResult;
import com.taltatix.xifang.http.EntrustRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.CalendarUtil;
import com.taltatix.xifang.widget.DropDownMenu;
import com.taltatix.xifang.widget.PullToRefreshLayout;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenu;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenuListView;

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

public class NetEntrustActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener, SwipeMenuListView.MyPullUpListViewCallBack, SwipeMenuListView.OnMenuItemClickListener {

    /**
     * The header order must match the order of the panels added to menuViews in initFilterMenu
     * (type, status, more), because the drop-down pairs them by index.
     */
    private String[] mFilterHeader = {"类型", "状态", "更多"};
    /**
     * A new dialog is built each time a date field is tapped; the field keeps only the latest one.
     */
    TimePickerDialog mDateDialog;

    @ViewInject(R.id.swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.listView)
    private SwipeMenuListView listView;
    @ViewInject(R.id.filter_menu)
    private DropDownMenu mFilterMenu;
    @ViewInject(R.id.empty)
    private ImageView empty;

    ListView mTypeListView, mStatusListView;
    TextView mStartDateTxt, mEndDateTxt, mResetTxt, mConfirmTxt;
    /**
     * Each list's position matches the row position in its filter ListView, and onItemClick reads
     * the tapped entry back by that same index.
     */
    private List<BaseObject> typeList = new ArrayList<>(), statusList = new ArrayList<>();
    private FilterAdapter statusFilterAdapter, typeFilterAdapter;
    /**
     * The adapter is built on this same list object, so clearing it or adding to it, followed by
     * notifyDataSetChanged, updates the rows without making a new adapter.
     */
    private List<GetNetEntrustListResult.NetEntrust> entrustList = new ArrayList<>();
    private NetEntrustAdapter netEntrustAdapter;
    /**
     * Holds the current query: type, status, start_at and end_at. Every page request reads it, so
     * a change here affects the next refresh and every following page load.
     */
    private EntrustmentParams params = new EntrustmentParams();

    /**
     * Overwritten from the server's pagination after each successful load. totalPage stays 0 until
     * then, so a bottom scroll before any response hits 1 >= 0 and only shows the finished footer.
     */
    private int currentPage = 1;
    private int totalPage;
    private EntrustRequest entrustRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netentrust);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("消息");
        // Must exist before any refresh, since every list and accept call goes through it.
        this.entrustRequest = new EntrustRequest(mContext);
        // initFilterMenu creates the date TextViews and the filter ListViews that initTimeParams
        // and initOptions then use.
        initFilterMenu();
        initTimeParams();
        initOptions();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        mStartDateTxt.setOnClickListener(this);
        mEndDateTxt.setOnClickListener(this);
        mResetTxt.setOnClickListener(this);
        mConfirmTxt.setOnClickListener(this);
        mTypeListView.setOnItemClickListener(this);
        mStatusListView.setOnItemClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnMenuItemClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView.setMyPullUpListViewCallBack(this);
        // Called after the refresh listener is set, so that listener is already in place when this
        // first refresh starts.
        swipeRefreshLayout.refresh();
        listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves three lists, so the source is told apart by the parent's view id.
        switch (parent.getId()) {
            case R.id.type_list:
                typeFilterAdapter.updateUI(position);
                // The first entry clears the filter, so the tab falls back to its header text; any
                // other entry puts its own name on the tab. For example, position 3 of the type
                // list shows that entry's name and stores alias "lease".
                mFilterMenu.setTabText(!TextUtils.equals(typeFilterAdapter.getDataSource().get(position).name, "全部") ? typeFilterAdapter.getDataSource().get(position).name : "类型");
                // Position 0 stores a null alias here.
                params.type = typeFilterAdapter.getDataSource().get(position).alias;
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
                break;
            case R.id.status_list:
                statusFilterAdapter.updateUI(position);
                mFilterMenu.setTabText(!TextUtils.equals(statusFilterAdapter.getDataSource().get(position).name, "全部") ? statusFilterAdapter.getDataSource().get(position).name : "状态");
                params.status = statusFilterAdapter.getDataSource().get(position).alias;
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
                break;
            case R.id.listView:
                GetNetEntrustListResult.NetEntrust entity = netEntrustAdapter.getDataSource().get(position);
                // Matched against the type names set up in initOptions; a type outside these four
                // cases does nothing.
                switch (entity.type) {
                    case "求租":
                    case "求购":
                        AlertToast("功能暂未开放");
                        break;
                    case "出租":
                    case "出售":
                        AlertToast("功能暂未开放");
                        break;
                }
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // The position indexes the adapter's data source, which is entrustList.
        GetNetEntrustListResult.NetEntrust entity = netEntrustAdapter.getDataSource().get(position);
        acceptEntrust(entity.id);
        return true;
    }

    @Override
    public void onClick(View v) {
        // Both date fields open the same picker; onDateSet uses the tapped view's id to pick which
        // param to set.
        switch (v.getId()) {
            case R.id.txt_date_start:
                showTimePicker(v);
                break;
            case R.id.txt_date_end:
                showTimePicker(v);
                break;
            // Closes the menu and reloads page 1 with whatever params now hold, including dates
            // chosen in the picker.
            case R.id.txt_confirm:
                mFilterMenu.closeMenu();
                swipeRefreshLayout.refresh();
                break;
            case R.id.txt_reset:
                resetSearch();
                break;
        }
    }

    /**
     * Only the date range is reset, to the defaults from initTimeParams; the type and status
     * filters stay as they are, and no reload happens until confirm.
     */
    private void resetSearch() {
        params.start_at = null;
        params.end_at = null;
        mStartDateTxt.setText(null);
        mEndDateTxt.setText(null);
        initTimeParams();
        AlertToast("重置成功");
    }

    /**
     * Builds the three drop-down panels and keeps references to their controls. x.view().inject
     * runs xUtils view injection for this activity against the inflated content view.
     */
    public void initFilterMenu() {
        View contentView = getLayoutInflater().inflate(R.layout.net_entrust_content_layout, null);
        x.view().inject(this, contentView);
        View typeView = getLayoutInflater().inflate(R.layout.filter_type, null);
        mTypeListView = (ListView) typeView.findViewById(R.id.type_list);
        View statusView = getLayoutInflater().inflate(R.layout.filter_status, null);
        mStatusListView = (ListView) statusView.findViewById(R.id.status_list);
        View moreView = getLayoutInflater().inflate(R.layout.filter_more, null);
        mStartDateTxt = (TextView) moreView.findViewById(R.id.txt_date_start);
        mEndDateTxt = (TextView) moreView.findViewById(R.id.txt_date_end);
        mResetTxt = (TextView) moreView.findViewById(R.id.txt_reset);
        mConfirmTxt = (TextView) moreView.findViewById(R.id.txt_confirm);
        List<View> menuViews = new ArrayList<>();
        menuViews.add(typeView);
        menuViews.add(statusView);
        menuViews.add(moreView);
        // Headers and panels are paired by list position, and contentView is placed beneath the
        // tabs.
        mFilterMenu.setDropDownMenu(Arrays.asList(mFilterHeader), menuViews, contentView);
    }

    /**
     * The default range runs from the value CalendarUtil gives for the first day of the month to
     * today, formatted as yyyy-MM-dd; both values are also shown in the date fields.
     */
    private void initTimeParams() {
        params.start_at = new CalendarUtil().getFirstDayOfMonth();
        params.end_at = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        mStartDateTxt.setText(params.start_at);
        mEndDateTxt.setText(params.end_at);
    }

    /**
     * The name is what the list shows and the tab text; the alias is what goes into params.
     * Position 0 in each list carries a null alias.
     */
    private void initOptions() {
        typeList.add(new BaseObject(0, "全部", null));
        typeList.add(new BaseObject(1, "求租", "rent"));
        typeList.add(new BaseObject(2, "求购", "buy"));
        typeList.add(new BaseObject(3, "出租", "lease"));
        typeList.add(new BaseObject(4, "出售", "sale"));

        statusList.add(new BaseObject(0, "全部", null));
        statusList.add(new BaseObject(1, "接受委托", "ready"));
        statusList.add(new BaseObject(2, "已受理", "delegated"));
        statusList.add(new BaseObject(3, "待确认", "accept"));
        statusList.add(new BaseObject(4, "已拒绝", "denied"));
        statusList.add(new BaseObject(5, "委托无效", "uninvalid"));

        typeFilterAdapter = new FilterAdapter(mContext, typeList);
        mTypeListView.setAdapter(typeFilterAdapter);
        statusFilterAdapter = new FilterAdapter(mContext, statusList);
        mStatusListView.setAdapter(statusFilterAdapter);
    }

    /**
     * The picker lets the user choose any day from ten years before now to ten years after,
     * starting at the current time.
     */
    private void showTimePicker(View v) {
        Calendar cMin = Calendar.getInstance();
        cMin.add(Calendar.YEAR, -10);
        Calendar cMax = Calendar.getInstance();
        cMax.add(Calendar.YEAR, 10);
        mDateDialog = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {

                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // The date is written both into params and into the tapped field, but
                        // nothing reloads until confirm is pressed.
                        String text = "";
                        switch (v.getId()) {
                            case R.id.txt_date_start:
                                text = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                params.start_at = text;
                                break;
                            case R.id.txt_date_end:
                                text = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millseconds));
                                params.end_at = text;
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
        mDateDialog.show(getSupportFragmentManager(), "mDialogAll");
    }

    @Override
    public void onRefresh() {
        getNetEntrustList(1);
    }

    @Override
    public void scrollBottomState() {
        // The check runs in a posted Runnable on the list's message queue. For example, with
        // currentPage 2 and totalPage 3 it requests page 3; with currentPage 3 it only shows the
        // finished footer.
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (currentPage >= totalPage) {
                    listView.setFinishFooter();
                } else {
                    listView.setResetFooter();
                    getNetEntrustList(currentPage + 1);
                }
            }
        });
    }

    /**
     * The paging state comes from the server's answer, not from the requested page. A page-1
     * response replaces the list, a later page is appended, and the adapter is created on the
     * first successful load.
     */
    private void getNetEntrustList(final int page) {
        entrustRequest.getNetEntrustList(page, params, new OkHttpCallback<GetNetEntrustListResult>() {
            @Override
            public void onResponse(HttpResponse<GetNetEntrustListResult> response) throws IOException {
                // Stops the refresh indicator first, whatever the outcome of the request.
                swipeRefreshLayout.refreshFinish();
                // Needs both HTTP 200 and a non-null list; otherwise the load footer is removed
                // and a generic error is shown, and the list is left as it was.
                if (response.response.code() == 200 && response.result.netEntrustList != null) {
                    currentPage = response.result.meta.pagination.current_page;
                    totalPage = response.result.meta.pagination.total_pages;
                    if (currentPage == 1) {
                        entrustList.clear();
                    }
                    entrustList.addAll(response.result.netEntrustList);
                    if (netEntrustAdapter == null) {
                        netEntrustAdapter = new NetEntrustAdapter(mContext, entrustList);
                        listView.setNetEntrustAdapter(netEntrustAdapter, entrustList);
                    } else {
                        netEntrustAdapter.notifyDataSetChanged();
                    }
                    // When the list is empty, the placeholder image replaces it and becomes the
                    // view the pull gesture tracks, so the user can still pull to refresh.
                    if (entrustList.size() == 0) {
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
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
                listView.removefooterView();
                // The exception message is shown only when it equals that exact text; any other
                // failure shows the network_error string instead.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

    /**
     * The progress dialog is hidden on both the response and the failure path.
     */
    private void acceptEntrust(final int entrustId) {
        showProgressDialog();
        entrustRequest.acceptNetEntrust(entrustId, new OkHttpCallback<BaseEntity>() {
            @Override
            public void onResponse(HttpResponse<BaseEntity> response) throws IOException {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    AlertToast(response.result.message);
                    // Result code 1000 reloads the list from page 1; any other code shows the
                    // server's message and only redraws the current rows.
                    if (response.result.code == 1000) {
                        swipeRefreshLayout.refresh();
                    } else {
                        netEntrustAdapter.notifyDataSetChanged();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request code 666 reloads the list; any other request code is ignored.
        if (requestCode == 666) {
            swipeRefreshLayout.refresh();
        }
    }
}
