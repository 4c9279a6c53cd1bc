/*
 * Shows a paged list of log entries for one key, named by the "key_id" extra, and closes at once
 * if that extra is missing. The first load starts 50 ms after the window's first focus change, a
 * pull-down reloads page 1, and scrolling to the bottom asks for the next page until the server's
 * page count is reached. getLogInfo is the one network path: it takes curPager and totalPager from
 * the server's pagination data. It clears the shared list only for page 1, then shows the list,
 * the empty image or the no-network image, and points the refresh layout at whichever one is
 * visible.
 */
package com.taltatix.xifang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.KeyLog;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.KeyRequest;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.LogUtil;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.widget.PullToRefreshLayout;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenuListView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 钥匙日志记录页
 */
public class KeyLogActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, SwipeMenuListView.MyPullUpListViewCallBack {

    /**
     * Refresh container whose refresh view is switched among the list, the empty image and the
     * no-network image, so the pull gesture follows whichever one is on screen.
     */
    @ViewInject(R.id.refresh_layout)
    private PullToRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.list)
    private SwipeMenuListView listview;
    @ViewInject(R.id.nowifi)
    private ImageView nowifi;//无网络环境

    @ViewInject(R.id.empty)
    private ImageView empty;//显示空内容

    /**
     * Starts at 1 and is reset to 1 on each pull-down; after every successful response it is
     * overwritten with the server's current_page, and the next bottom scroll requests curPager +
     * 1.
     */
    private int curPager = 1;//获取列表内容的页标
    /**
     * Stays 0 until the first successful response, so a bottom scroll before any load finds 1 >= 0
     * and only shows the finished footer.
     */
    private int totalPager;

    private String keyId;
    /**
     * The same list object is given to the adapter; page 1 replaces its contents and later pages
     * append to it.
     */
    private List<KeyLog.Data> mKeyLogList = new ArrayList<>();

    private LogAdapter mLogAdapter;

    /**
     * True only until the first delayed focus task runs; the task clears it whatever hasFocus is,
     * so only the first focus change can start the automatic load.
     */
    private boolean mRefreshed = true;
    private KeyRequest keyRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_key_log);
    }

    @Override
    public void init() {
        super.init();
        title.setText("钥匙日志");
        keyRequest = new KeyRequest(mContext);
        Intent intent = getIntent();
        // Without a key id the page is finished and init returns before the list, adapter and
        // refresh view are set up.
        if (intent.getStringExtra("key_id") != null) {
            keyId = intent.getStringExtra("key_id");
        } else {
            finish();
            return;
        }
        listview.initBottomView();
        mLogAdapter = new LogAdapter(mContext, mKeyLogList);
        listview.setAdapter(mLogAdapter);
        swipeRefreshLayout.setRefreshView(listview);

    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        swipeRefreshLayout.setOnRefreshListener(this);
        listview.setMyPullUpListViewCallBack(this);
    }


    @Override
    public void onRefresh() {
        // With no network the no-network image replaces the list and empty views, and
        // refreshFinish stops the pull indicator, because no request will end it.
        if (!OkHttpUtil.checkNet(mContext)) {
            nowifi.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            empty.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshView(nowifi);

            swipeRefreshLayout.refreshFinish();
        } else {
            // Resetting to page 1 makes the response handler clear the old entries before adding
            // the new ones.
            curPager = 1;
            getLogInfo(curPager);
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        /**
         * 延迟50ms后再进行首次刷新
         */
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hasFocus && mRefreshed) {
                    if (OkHttpUtil.checkNet(mContext)) {
                        swipeRefreshLayout.refresh();
                    } else {
                        nowifi.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(nowifi);
                        swipeRefreshLayout.refreshFinish();
                    }
                }
                mRefreshed = false;
            }
        }, 50);
    }


    /**
     * 获取钥匙日志内容
     *
     * @param pager pager
     */
    private void getLogInfo(int pager) {
        keyRequest.getKeyLog(keyId, pager, KeyLog.class, new OkHttpCallback<KeyLog>() {
            @Override
            public void onResponse(HttpResponse<KeyLog> httpResponse) {
                // The refresh indicator is stopped first, so it ends on success and on any HTTP
                // error code.
                swipeRefreshLayout.refreshFinish();
                if (httpResponse.response.code() == 200) {
                    LogUtil.i(KeyLog.class.getSimpleName(), new Gson().toJson(httpResponse.result));
                    if (httpResponse.result != null) {
                        KeyLog.Meta meta = httpResponse.result.meta;
                        // Paging follows the server: if page 3 is requested and the server reports
                        // current_page 3 and total_pages 5, the next bottom scroll asks for page
                        // 4.
                        curPager = meta.pagination.current_page;
                        totalPager = meta.pagination.total_pages;
                        // Clearing is decided by the requested page number, not by the page the
                        // server reports.
                        if (pager == 1) {
                            mKeyLogList.clear();
                        }
                        mKeyLogList.addAll(httpResponse.result.data);
                        // An empty merged list switches to the empty image and makes it the
                        // refresh view, so a pull on it can still reload.
                        if (mKeyLogList.size() == 0) {
                            nowifi.setVisibility(View.GONE);
                            empty.setVisibility(View.VISIBLE);
                            listview.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshView(empty);
                        } else {
                            nowifi.setVisibility(View.GONE);
                            empty.setVisibility(View.GONE);
                            listview.setVisibility(View.VISIBLE);
                            // init normally creates the adapter, so the usual path hands the same
                            // list back to it through setDataSource.
                            if (mLogAdapter == null) {
                                mLogAdapter = new LogAdapter(mContext, mKeyLogList);
                                listview.setAdapter(mLogAdapter);
                            } else {
                                mLogAdapter.setDataSource(mKeyLogList);
                            }
                            swipeRefreshLayout.setRefreshView(listview);
                        }
                    }
                } else {
                    // On a non-200 code the footer is removed, and the toast shows the server
                    // message when a body was parsed, or a generic failure text otherwise.
                    listview.removefooterView();
                    AlertToast(httpResponse.result != null ? httpResponse.result.message : "获取日志失败");
                }
            }

            @Override
            public void onFailure(Call call, IOException Ex) {
                swipeRefreshLayout.refreshFinish();
                listview.removefooterView();
                // Only the exact no-network message is shown as it is; every other IOException
                // message is replaced by the generic failure text.
                AlertToast("网络不可用,请检查网络".equals(Ex.getMessage()) ? Ex.getMessage() : "获取日志失败");
            }
        });
    }

    @Override
    public void scrollBottomState() {
        if (!OkHttpUtil.checkNet(mContext)) {
            nowifi.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            empty.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshView(nowifi);

            swipeRefreshLayout.refreshFinish();
        } else {
            // The footer is reset before the page check, so it either shows loading for the next
            // request or is switched to the finished state.
            listview.setResetFooter();
            // For example, curPager 2 and totalPager 2 show the finished footer and send no
            // request; curPager 1 and totalPager 2 request page 2.
            if (curPager >= totalPager) {
                listview.setFinishFooter();
            } else {
                // 当前页由请求结果更新
                getLogInfo(curPager + 1);
            }
        }
    }

    /**
     * Parses with yyyy-MM-dd and formats again; parse reads only a leading date, so any trailing
     * time text is dropped, and null or unparsable input yields an empty string.
     */
    private String resetTime(String time) {
        if (time == null) {
            return "";
        }
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = sf.parse(time);
            return sf.format(date);
        } catch (ParseException Ex) {
            Ex.printStackTrace();
        }
        return "";
    }

    class LogAdapter extends BaseListAdapter<KeyLog.Data> {

        public LogAdapter(Context context, List<KeyLog.Data> datas) {
            super(context, datas);
        }

        /**
         * Left empty; rows are filled in getView from mDatas.
         */
        @Override
        public void updateUI(int position) {

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are inflated only when no recycled view is offered; the ViewHolder stored as
            // the tag saves repeated findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_key_log, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Each null field is set to an empty string, so a recycled row does not keep text from
            // an earlier item.
            if (mDatas.get(position) != null) {
                if (mDatas.get(position).status != null) {
                    viewHolder.status.setText(mDatas.get(position).status);
                } else {
                    viewHolder.status.setText("");
                }
                if (mDatas.get(position).org_name != null) {
                    viewHolder.orgName.setText(mDatas.get(position).org_name);
                } else {
                    viewHolder.orgName.setText("");
                }
                if (mDatas.get(position).remark != null) {
                    viewHolder.remark.setText(mDatas.get(position).remark);
                } else {
                    viewHolder.remark.setText("");
                }
                if (mDatas.get(position).updated_at != null) {
                    viewHolder.updateAt.setText(resetTime(mDatas.get(position).updated_at));
                } else {
                    viewHolder.updateAt.setText("");
                }
                if (mDatas.get(position).subscriber != null) {
                    viewHolder.subscriber.setText(mDatas.get(position).subscriber);
                } else {
                    viewHolder.subscriber.setText("");
                }
            }
            return convertView;
        }

        /**
         * Holds the five text views of one row, found once when the row is inflated.
         */
        class ViewHolder {
            TextView status, orgName, subscriber, updateAt, remark;


            public ViewHolder(View view) {
                status = (TextView) view.findViewById(R.id.status);
                orgName = (TextView) view.findViewById(R.id.org_name);
                subscriber = (TextView) view.findViewById(R.id.subscriber);
                updateAt = (TextView) view.findViewById(R.id.updated_at);
                remark = (TextView) view.findViewById(R.id.remark);
            }
        }
    }
}
