/*
 * Lists browse records for one live session or one training in a list that loads more when pulled
 * up. init reads the target id and an index from the intent: 1 loads the live list, 2 loads the
 * training list, and any other value loads nothing at first. Both loaders share currentPage,
 * totalPage, the data list and the adapter, so reaching the bottom fetches the next page from
 * whichever source index selects. Each reply then decides whether the list or the empty image is
 * shown.
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.TrainBrowseAdapter;
import com.taltatix.xifang.entity.BrowseAgentEntity;
import com.taltatix.xifang.entity.LiveBrowseParam;
import com.taltatix.xifang.entity.TrainBrowseParam;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.TrainRequest;
import com.taltatix.xifang.widget.MyPullUpListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class LiveTrainBrowseActivity extends BaseActivity {
    @ViewInject(R.id.list)
    private MyPullUpListView listView;
    private TrainRequest trainRequest;
    /**
     * Both start at 0 and change only from a 200 reply's pagination, so before any page arrives
     * the bottom check 0 >= 0 just shows the finished footer.
     */
    private int currentPage;
    private int totalPage;
    /**
     * Handed to the adapter, which reads this same list; it is changed in place so
     * notifyDataSetChanged sees each appended page.
     */
    private List<BrowseAgentEntity.Data> data = new ArrayList<>();
    private TrainBrowseAdapter trainBrowseAdapter;
    @ViewInject(R.id.empty)
    private ImageView empty;
    private int index;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_browse);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("浏览记录");
        id = getIntent().getStringExtra("id");
        index = getIntent().getIntExtra("index", 0);
        trainRequest = new TrainRequest(this);
        if (index == 1) {
            getLiveBrowse(1);
        } else if (index == 2) {
            getTrainBrowse(1);
        }
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        listView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                // Example: with totalPages 3, after page 2 currentPage is 2, so page 3 is
                // requested; once page 3 arrives currentPage is 3 and the next scroll only
                // finishes the footer. Any index other than 1 pages the training list here.
                if (currentPage >= totalPage) {
                    listView.setFinishFooter();
                } else {
                    listView.setResetFooter();
                    if (index == 1) {
                        getLiveBrowse(currentPage + 1);
                    } else {
                        getTrainBrowse(currentPage + 1);
                    }
                }
            }
        });
    }

    /**
     * Fetches one page of live browse records for live_id, and hides the progress dialog first on
     * every outcome.
     */
    private void getLiveBrowse(int page) {
        showProgressDialog();
        LiveBrowseParam mParam = new LiveBrowseParam();
        mParam.live_id = id;
        trainRequest.livebrowseList(page, mParam, BrowseAgentEntity.class, new OkHttpCallback<BrowseAgentEntity>() {

            @Override
            public void onResponse(HttpResponse<BrowseAgentEntity> response) throws IOException {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    currentPage = response.result.meta.pagination.currentPage;
                    totalPage = response.result.meta.pagination.totalPages;
                    // A first-page reply replaces the list instead of extending it, so reloading
                    // page 1 does not duplicate rows.
                    if (currentPage == 1) {
                        data.clear();
                    }
                    if (response.result.data != null && response.result.data.size() > 0) {
                        LiveTrainBrowseActivity.this.data.addAll(response.result.data);
                        // The adapter is built from the first non-empty page and reused after
                        // that; an empty first page leaves it null and shows only the empty image.
                        if (trainBrowseAdapter == null) {
                            trainBrowseAdapter = new TrainBrowseAdapter(LiveTrainBrowseActivity.this, data);
                            listView.setAdapter(trainBrowseAdapter);
                        } else {
                            trainBrowseAdapter.notifyDataSetChanged();
                        }
                    }
                    if (data.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        empty.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Non-200 replies and failed calls remove the footer and leave the current
                    // rows, page counters and visibility as they were.
                    listView.removefooterView();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                listView.removefooterView();
            }
        });
    }

    /**
     * Follows the same flow as getLiveBrowse but sends training_id to the training list request;
     * pages, the adapter and the empty state are handled identically.
     */
    private void getTrainBrowse(int page) {
        showProgressDialog();
        TrainBrowseParam mParam = new TrainBrowseParam();
        mParam.training_id = id;
        trainRequest.trainbrowseList(page, mParam, BrowseAgentEntity.class, new OkHttpCallback<BrowseAgentEntity>() {
            @Override
            public void onResponse(HttpResponse<BrowseAgentEntity> response) throws IOException {
                hideProgressDialog();
                if (response.response.code() == 200) {
                    currentPage = response.result.meta.pagination.currentPage;
                    totalPage = response.result.meta.pagination.totalPages;
                    if (currentPage == 1) {
                        data.clear();
                    }
                    if (response.result.data != null && response.result.data.size() > 0) {
                        LiveTrainBrowseActivity.this.data.addAll(response.result.data);
                        if (trainBrowseAdapter == null) {
                            trainBrowseAdapter = new TrainBrowseAdapter(LiveTrainBrowseActivity.this, data);
                            listView.setAdapter(trainBrowseAdapter);
                        } else {
                            trainBrowseAdapter.notifyDataSetChanged();
                        }
                    }
                    if (data.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        empty.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                } else {
                    listView.removefooterView();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                listView.removefooterView();
            }
        });
    }
}
