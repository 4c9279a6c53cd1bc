/*
 * Shows the entrust log for the record whose "id" extra is passed in (0 if absent). init fetches
 * the log once through OnlyRequest.getEntrustLog. Each returned entry is appended to logList,
 * which backs the adapter of a pull-up list. An empty image replaces the list when there are no
 * entries.
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.EntrustLogAdapter;
import com.taltatix.xifang.entity.EntrustLogBean;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.OnlyRequest;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.widget.MyPullUpListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 委托日志
 */

public class EntrustLogActivity extends BaseActivity {
    private TrackRequest trackRequest;
    private OnlyRequest onlyRequest;
    private int id;
    @ViewInject(R.id.listView)
    private MyPullUpListView listView;
    /**
     * The adapter is built on this same list, so appending here and calling notifyDataSetChanged
     * is enough to show new rows.
     */
    private List<EntrustLogBean.DataBean> logList = new ArrayList<>();
    private EntrustLogAdapter logAdapter;
    private int currentPage = 1;
    private int totalPage;
    @ViewInject(R.id.empty)
    private ImageView empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_intent_pay_log);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("委托日志");
        id = getIntent().getIntExtra("id", 0);
        trackRequest = new TrackRequest(mContext);
        onlyRequest = new OnlyRequest(mContext);
        getLog();
    }


    @Override
    public void registerEvents() {
        super.registerEvents();
    }
    private void getLog() {
        showProgressDialog();
        onlyRequest.getEntrustLog(id, EntrustLogBean.class, new OkHttpCallback<EntrustLogBean>() {
            @Override
            public void onResponse(HttpResponse<EntrustLogBean> response) throws IOException {
                hideProgressDialog();
                if (response.response.code() == 200) {


                    // Entries are appended, not replaced, so a repeated call would add to the rows
                    // already shown.
                    if (response.result.getData().size() > 0) {
                        logList.addAll(response.result.getData());
                    }
                    // The adapter is created on the first response and reused afterwards.
                    if (logAdapter == null) {
                        logAdapter = new EntrustLogAdapter(mContext, logList);
                        listView.setAdapter(logAdapter);
                    } else {
                        logAdapter.notifyDataSetChanged();
                    }
                    // Only one of the empty image and the list is visible at a time, depending on
                    // whether any entry has arrived.
                    if (logList.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        empty.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                } else {
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                // The network-unavailable message is shown as is; any other failure shows the
                // generic network error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }

}
