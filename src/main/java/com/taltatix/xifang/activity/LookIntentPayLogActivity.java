/*
 * Shows a paged list of log entries fetched through TrackRequest.LookIntentPayLog for the record
 * id passed in the launching intent. Page 1 loads in init, and the next page loads whenever the
 * pull-up list view reports that it has scrolled to the bottom. Each successful response sets
 * currentPage and totalPage from the server's pagination block, replaces the list when page 1
 * comes back and appends to it otherwise, and switches between the list and an empty-state image.
 * A non-200 response or a failed call removes the list footer and shows a toast.
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.LookIntentPayLogAdapter;
import com.taltatix.xifang.entity.GetLookIntentPayLogList;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.widget.MyPullUpListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 查看日志
 */
public class LookIntentPayLogActivity extends BaseActivity{
    @ViewInject(R.id.listView)
    private MyPullUpListView listView;
    @ViewInject(R.id.empty)
    private ImageView empty;


    /**
     * Backing list shared with the adapter. The adapter is created once over this same instance,
     * so later pages are appended here and notifyDataSetChanged refreshes the view.
     */
    private List<GetLookIntentPayLogList.LookIntentPayLog> logList = new ArrayList<>();
    private LookIntentPayLogAdapter logAdapter;
    /**
     * Record id from the intent extra "id", 0 when the extra is missing; it is sent unchanged with
     * every page request.
     */
    private int id;
    private TrackRequest trackRequest;
    /**
     * Both page values are overwritten from the server's pagination. currentPage starts at 1 and
     * totalPage at 0 until the first successful response arrives.
     */
    private int currentPage = 1;
    private int totalPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_intent_pay_log);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("查看日志");

        id = getIntent().getIntExtra("id", 0);
        trackRequest = new TrackRequest(mContext);
        getLog(1);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();

        listView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                // With current_page 2 and total_pages 3, the footer is reset and page 3 is
                // requested. At 3 of 3 the footer shows the finished state and nothing is fetched.
                // Before any response totalPage is still 0, so 1 >= 0 and the finished footer is
                // shown.
                if (currentPage >= totalPage) {
                    listView.setFinishFooter();
                } else {
                    listView.setResetFooter();
                    getLog(currentPage + 1);
                }
            }
        });
    }

    private void getLog(final int page) {
        showProgressDialog();
        trackRequest.LookIntentPayLog(page,id, GetLookIntentPayLogList.class, new OkHttpCallback<GetLookIntentPayLogList>() {
            @Override
            public void onResponse(HttpResponse<GetLookIntentPayLogList> httpResponse) throws IOException {
                hideProgressDialog();

                // Only a 200 status with a non-null entry list counts as success; in that branch
                // result.meta.pagination is read directly.
                if (httpResponse.response.code() == 200 && httpResponse.result.lookIntentPayLogList != null) {
                    currentPage = httpResponse.result.meta.pagination.current_page;
                    totalPage = httpResponse.result.meta.pagination.total_pages;
                    // A page-1 response replaces everything, which covers the initial load. Any
                    // later page is appended after the entries already shown.
                    if(currentPage==1){
                        logList.clear();
                    }
                    logList.addAll(httpResponse.result.lookIntentPayLogList);

                    if (logAdapter == null) {
                        logAdapter = new LookIntentPayLogAdapter(mContext, logList);
                        listView.setAdapter(logAdapter);
                    } else {
                        logAdapter.notifyDataSetChanged();
                    }
                    // Checks the combined list, not just this page, so the empty image appears
                    // only when no entries have been loaded at all.
                    if (logList.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        empty.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                } else {
                    listView.removefooterView();
                    AlertToast(getString(R.string.network_error));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();

                listView.removefooterView();
                // The exception message is shown as-is only when it equals the network-unavailable
                // text; any other failure shows the generic network_error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });
    }
}
