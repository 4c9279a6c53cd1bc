/*
 * Shows a paged, searchable list of received report-reminder messages and a keyword search bar
 * whose past searches are kept as one comma-joined preference string. The filter object
 * inoutBoxParam is shared state: the search text watcher, the history list and the right-hand
 * button write its keywords, and initData reads it for each request. onRefresh loads page 1, which
 * replaces the list, while scrolling to the bottom loads currentPage + 1 and appends to it.
 * Tapping a row opens the detail screen with request code 1, and returning from it triggers
 * another refresh. Tapping an unread row also marks it read and then stores fresh bubble counts in
 * preferences.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseTextListAdapter;
import com.taltatix.xifang.adapter.ReportAdapter;
import com.taltatix.xifang.entity.BuddleCount;
import com.taltatix.xifang.entity.ErrorMsgResult;
import com.taltatix.xifang.entity.InoutBoxParam;
import com.taltatix.xifang.entity.ReadErrorMsg;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.MsgRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.DisplayUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.utils.PreferenceUtils;
import com.taltatix.xifang.widget.ClearEditText;
import com.taltatix.xifang.widget.PullToRefreshLayout;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenuListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**报备消息
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener,PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener,SwipeMenuListView.MyPullUpListViewCallBack {
    @ViewInject(R.id.back)
    private ImageView back;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.listview)
    private SwipeMenuListView listview;
    @ViewInject(R.id.swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.empty)
    private ImageView empty;
    @ViewInject(R.id.right)
    private TextView right;
    @ViewInject(R.id.search)
    private ImageView search;
    @ViewInject(R.id.input_edit)
    private ClearEditText input_edit;

    /**
     * Copied from the pagination block of the last successful response; scrollBottomState compares
     * the two to decide whether another page exists.
     */
    private int currentPage;
    private int totalPage;

    private ReportAdapter reportAdapter;

    /**
     * Request filter reused for every page request, so report_keywords stays set between requests
     * until the text watcher sets it back to null.
     */
    InoutBoxParam inoutBoxParam;
    /**
     * msgRequests is a second instance, created lazily and used only for the bubble-count request.
     */
    private MsgRequest msgRequest, msgRequests;
    /**
     * Backing list handed to ReportAdapter by reference, so clearing or appending here and then
     * calling notifyDataSetChanged updates the list view.
     */
    List<ErrorMsgResult.DataBean> datas = new ArrayList<>();


    private static final int MIN_DELAY_TIME = 2000;
    /**
     * Static, so the click throttle window is shared by every instance of this activity in the
     * process.
     */
    private static long lastClickTime;

    @ViewInject(R.id.framelayout)
    private FrameLayout framelayout;
    @ViewInject(R.id.search_history_layout)
    private LinearLayout mHistoryLayout;
    @ViewInject(R.id.list_history)
    private ListView list_history;
    /**
     * Created lazily the first time readSearchHistory finds a non-empty history.
     */
    private SearchHistoryAdapter mHistoryAdapter;
    @ViewInject(R.id.img_clear)
    private ImageView img_clear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

    }

    @Override
    public void init() {
        super.init();
        msgRequest = new MsgRequest(mContext);

        inoutBoxParam = new InoutBoxParam();

        swipeRefreshLayout.setRefreshView(listview);
        // Posting defers the first refresh until the layout's message queue runs it, after the
        // view is attached.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.refresh();
            }
        });

    }

    private void initData(int page){
        String keys = input_edit.getText().toString().trim();
        inoutBoxParam.status = "all";
        inoutBoxParam.box_type = "received";
        inoutBoxParam.type = "报备提醒";
        // Keywords are only set here when the field has text; an empty field does not clear an
        // earlier keyword in this method, which is done by the text watcher.
        if(!TextUtils.isEmpty(keys)){
            inoutBoxParam.report_keywords = keys;
        }

        msgRequest.sendReciveBox(page, inoutBoxParam, ErrorMsgResult.class, new OkHttpCallback<ErrorMsgResult>() {
            @Override
            public void onResponse(HttpResponse<ErrorMsgResult> httpResponse) throws IOException {
                // When checkCode rejects the result, the handler returns before refreshFinish and
                // before the list or empty view is touched.
                if (!OkHttpUtil.checkCode(httpResponse.result, mContext)) {
                    return;
                }
                swipeRefreshLayout.refreshFinish();
                if (httpResponse.response.code() == 200) {
                    currentPage = httpResponse.result.meta.pagination.current_page;
                    totalPage = httpResponse.result.meta.pagination.total_pages;
                    // Page 1 replaces the rows and later pages append; for example, with 20 rows
                    // shown and current_page 2 arriving with 20 more, datas grows to 40.
                    if(currentPage ==1){
                        datas.clear();
                    }
                    datas.addAll(httpResponse.result.data);
                    if(reportAdapter == null){
                        reportAdapter = new ReportAdapter(mContext, datas);
                        listview.setAdapter(reportAdapter);
                    }else{
                        reportAdapter.notifyDataSetChanged();
                    }

                    // Swaps which view the refresh layout is given so it matches whichever of the
                    // empty image and the list is visible.
                    if(datas.size() == 0){
                        empty.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(empty);
                    }else{
                        empty.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshView(listview);
                    }
                } else {
                    // A non-200 status drops the load-more footer and shows the generic network
                    // error.
                    listview.removefooterView();
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                swipeRefreshLayout.refreshFinish();
                listview.removefooterView();
                // The exception text is shown as-is only when it equals the fixed
                // network-unavailable message; any other failure shows the generic string
                // resource.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));

            }
        });
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        search.setOnClickListener(this);
        back.setOnClickListener(this);
        right.setOnClickListener(this);
        img_clear.setOnClickListener(this);

        swipeRefreshLayout.setOnRefreshListener(this);
        listview.setOnItemClickListener(this);
        listview.setMyPullUpListViewCallBack(this);
        listview.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

        // Replaces the listener registered above for back, so tapping it goes through
        // onBackPressed and the caller receives result code 1.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Touching the field switches to search mode: shows the right button as cancel, shows the
        // history panel and hides the list frame; returning false lets the field still handle the
        // touch itself.
        input_edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                right.setVisibility(View.VISIBLE);
                mHistoryLayout.setVisibility(View.VISIBLE);
                framelayout.setVisibility(View.GONE);
                right.setText("取消");
                readSearchHistory();
                return false;
            }
        });

        input_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the field clears the keyword and refreshes the full list; non-empty
                // text only stores the keyword and relabels the button as search, without sending
                // a request.
                String keys = s.toString().trim();
                if(TextUtils.isEmpty(keys)){
                    inoutBoxParam.report_keywords = null;
                    //清空操作
                    right.setText("取消");
                    swipeRefreshLayout.refresh();
                }else{
                    inoutBoxParam.report_keywords = keys;
                    right.setText("搜索");
                }
            }
        });

        list_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                inoutBoxParam.report_keywords = mHistoryAdapter.getItem(position);
                // setText fires afterTextChanged, which stores the same keyword again; since the
                // text is non-empty the watcher does not refresh, so the explicit refresh below is
                // what loads results.
                input_edit.setText((CharSequence) mHistoryAdapter.getItem(position));
                mHistoryLayout.setVisibility(View.GONE);
                swipeRefreshLayout.refresh();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the detail screen launched from onItemClick; any result code from
        // it reloads page 1.
        switch (requestCode) {
            case 1:
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.refresh();
                    }
                });
                break;

        }
    }

    @Override
    public void onBackPressed() {
        setResult(1);
        super.onBackPressed();
    }

    //读取消息搜索记录
    private void readSearchHistory(){
        // History is one comma-joined string under a fixed key; "a,b" becomes the entries a and b,
        // and an empty string clears an existing adapter.
        String history = PreferenceUtils.readStrConfig("msg_search_history_REPORT",mContext,"");
        if(!TextUtils.isEmpty(history)){
            if(mHistoryAdapter == null){
                mHistoryAdapter = new SearchHistoryAdapter(mContext,Arrays.asList(history.split(",")),getResources().getColor(R.color.blackfont_3),15);
                list_history.setAdapter(mHistoryAdapter);
            }else{
                mHistoryAdapter.setDataSource(Arrays.asList(history.split(",")));
            }
        }else{
            if(mHistoryAdapter != null){
                mHistoryAdapter.setDataSource(null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.right:
                // The right button has two roles: with text it saves the keyword and searches,
                // with an empty field it leaves search mode and restores the title and search
                // icon.
                String keys = input_edit.getText().toString().trim();
                if(!TextUtils.isEmpty(keys)){
                    saveSearchHistory(keys);
                    inoutBoxParam.report_keywords = keys;
                    swipeRefreshLayout.refresh();
                }else{
                    right.setVisibility(View.GONE);
                    title.setVisibility(View.VISIBLE);
                    search.setVisibility(View.VISIBLE);
                    input_edit.setVisibility(View.GONE);
                }
                // Both branches close the history panel, show the list frame again and hide the
                // keyboard.
                mHistoryLayout.setVisibility(View.GONE);
                framelayout.setVisibility(View.VISIBLE);
                dismissInputMethod();

                break;
            case R.id.search:
                title.setVisibility(View.GONE);
                search.setVisibility(View.GONE);
                input_edit.setVisibility(View.VISIBLE);
                right.setVisibility(View.VISIBLE);

                break;
            case R.id.img_clear:
                // Writing an empty string and rereading makes readSearchHistory take its empty
                // branch and clear the adapter.
                PreferenceUtils.writeStrConfig("msg_search_history_REPORT", "",mContext);
                readSearchHistory();
                break;
        }
    }

    //保存消息搜索记录
    private void saveSearchHistory(String content){
        // New keywords are appended at the end only if not already present; with history "a,b",
        // saving "b" leaves it unchanged and saving "c" writes "a,b,c".
        String history = PreferenceUtils.readStrConfig("msg_search_history_REPORT",mContext,"");
        if(TextUtils.isEmpty(history)){
            PreferenceUtils.writeStrConfig("msg_search_history_REPORT", content,mContext);
        }else{
            List<String> contents = Arrays.asList(history.split(","));
            if(!contents.contains(content)){
                PreferenceUtils.writeStrConfig("msg_search_history_REPORT", history + "," + content,mContext);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Posts the page-1 load to the current thread's looper instead of running it inside the
        // refresh callback.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                initData(1);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){
            case R.id.listview:
                // The throttle guards only the detail launch; the message's relation_id is passed
                // as "id" and its id as "relation_id".
                if (!isFastClick()){
                    startActivityForResult(new Intent(mContext, BaobeiDetailActivity.class).putExtra("id",""+ datas.get(position).relation_id)
                            .putExtra("from_type","inner_message")
                            .putExtra("relation_id", datas.get(position).id)
                            .putExtra("tag", 1), 1);
                }

                // Runs on every click of an unread row, whether or not the throttle blocked the
                // detail launch.
                if(TextUtils.equals(datas.get(position).if_read ,"未读")){
                    theMsgRead(datas.get(position).id);
                }
                break;
        }

    }

    private void theMsgRead(String msgId) {
        // The progress dialog is hidden in both callbacks, and msgRequest is recreated if it is
        // null.
        showProgressDialog();
        if (msgRequest == null) {
            msgRequest = new MsgRequest(mContext);
        }

        msgRequest.readMsg(msgId, ReadErrorMsg.class, new OkHttpCallback<ReadErrorMsg>() {
            @Override
            public void onResponse(HttpResponse<ReadErrorMsg> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200) {
                    // Only a 200 status with body code 1000 leads to a bubble-count refresh; any
                    // other answer is ignored silently.
                    if (httpResponse.result.code == 1000) {
                        if (mContext != null) {
                            getBubbleCounts(mContext);
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                hideProgressDialog();
                // A failure toast appears only when the exception has a message; the fixed
                // network-unavailable text is shown as-is, anything else as a read-failure
                // message.
                if (e != null && e.getMessage() != null) {
                    AlertToast(e.getMessage().equals("网络不可用,请检查网络") ? e.getMessage() : "读取数据失败");
                }
            }
        });
    }

    /**
     * Fetches the unread counts and stores each one as a string under its own preference key;
     * failures are ignored and nothing is stored.
     */
    public void getBubbleCounts(Context context) {
        if (msgRequests == null) {
            msgRequests = new MsgRequest(context);
        }
        msgRequests.getBuddleCount(BuddleCount.class, new OkHttpCallback<BuddleCount>() {
            @Override
            public void onResponse(HttpResponse<BuddleCount> httpResponse) {
                if (!OkHttpUtil.checkCode(httpResponse.result, context)) {
                    return;
                }
                if (httpResponse.response.code() == 200) {
                    // Each count is written with an empty-string prefix, so a numeric value such
                    // as 3 is stored as "3".
                    if (httpResponse.result.code == 1000) {
                        PreferenceUtils.writeStrConfig("baobei", "" + httpResponse.result.new_data.report, context);
                        PreferenceUtils.writeStrConfig("yujing", "" + httpResponse.result.new_data.warning, context);
                        PreferenceUtils.writeStrConfig("shenpi", "" + httpResponse.result.new_data.attendance, context);
                        PreferenceUtils.writeStrConfig("chengjiao", "" + httpResponse.result.new_data.bargarin, context);
                    }

                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {

            }
        });
    }

    @Override
    public void scrollBottomState() {
        // Runs after 1 ms; with currentPage 2 and totalPage 3 it loads page 3, and once
        // currentPage reaches totalPage it only marks the footer finished.
        listview.postDelayed(new Runnable() {//加载更多
            @Override
            public void run() {
                if (currentPage >= totalPage) {
                    listview.setFinishFooter();
                } else {
                    listview.setResetFooter();
                    initData(currentPage + 1);
                }
            }
        }, 1);
    }
    /**
     * Returns true when fewer than 2000 ms have passed since the previous call; for example, calls
     * at 0 ms and 1500 ms give false and then true.
     */
    public boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= MIN_DELAY_TIME) {
            flag = false;
        }
        // The timestamp is updated on every call, including blocked ones, so taps spaced 1500 ms
        // apart keep returning true.
        lastClickTime = currentClickTime;
        return flag;
    }

    //搜索历史适配器
    private class SearchHistoryAdapter extends BaseTextListAdapter<String> {

        /**
         * Adapter for search-history strings; it only forwards the text color and size to
         * BaseTextListAdapter and builds its own rows in getView.
         */
        public SearchHistoryAdapter(Context context, List<String> datas, int textColor, int textSize) {
            super(context, datas, textColor, textSize);
        }

        @Override
        public void updateUI(int pos) {

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new TextView is built only when there is no recycled row; it gets 15 dp padding on
            // the left, top and bottom and none on the right.
            if (convertView == null) {
                TextView menuText = new TextView(mContext);
                menuText.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
                menuText.setBackgroundResource(R.color.white);
                menuText.setTextSize(15);
                int padding = DisplayUtil.dip2px(mContext, 15);
                menuText.setPadding(padding, padding, 0, padding);
                menuText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                convertView = menuText;
            }
            TextView menu = (TextView) convertView;
            // Recycled or new, each row's text is set from mDatas at this position.
            menu.setText(mDatas.get(position));
            return convertView;
        }
    }
}
