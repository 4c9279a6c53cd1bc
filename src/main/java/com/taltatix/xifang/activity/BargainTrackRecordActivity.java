/*
 * Shows the paged follow-up records for one item, whose id comes from the launching intent, in a
 * swipe-menu list under a pull-to-refresh layout. The first window focus starts a refresh, the
 * refresh listener loads page 1, and reaching the list bottom loads currentPage + 1 while the
 * server reports a next page URL. Each response either replaces trackList (page 1) or appends to
 * it, and the shared adapter is then notified. Tapping a row packs that record's fields into a
 * Bundle and opens the detail screen.
 */
package com.taltatix.xifang.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.BargainTrackListAdapter;
import com.taltatix.xifang.entity.BargainTrackListBean;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.TrackRequest;
import com.taltatix.xifang.utils.OkHttpUtil;
import com.taltatix.xifang.widget.PullToRefreshLayout;
import com.taltatix.xifang.widget.swipemenulistview.SwipeMenuListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

public class BargainTrackRecordActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, SwipeMenuListView.MyPullUpListViewCallBack {

    @ViewInject(R.id.listview)
    private SwipeMenuListView listview;

    @ViewInject(R.id.swipeRefreshLayout)
    private PullToRefreshLayout swipeRefreshLayout;

    @ViewInject(R.id.empty)
    private ImageView empty;

    private BargainTrackListAdapter myTrackListAdapter;

    /**
     * Set after the first automatic refresh so later focus gains do not reload the list.
     */
    private boolean mRefreshed = false;
    /**
     * Server-supplied link to the following page; null or empty means no more pages, which stops
     * paging in scrollBottomState.
     */
    private String nextPageUrl;
    private int currentPage;
    /**
     * Backing list shared by reference with the adapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<BargainTrackListBean.DataBean> trackList = new ArrayList<>();
    private String id;

    private TrackRequest mTrackRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bargain_track_record);
    }

    @Override
    public void init() {
        super.init();
        title.setText("跟进记录");
        // Requires the intent to carry extras with an "id" string; that id is sent with every page
        // request.
        id = getIntent().getExtras().getString("id");
        // The list stays the pull target until a response shows there are no rows.
        swipeRefreshLayout.setRefreshView(listview);
    }

    public void registerEvents() {
        super.registerEvents();
        swipeRefreshLayout.setOnRefreshListener(this);
        listview.initBottomView();
        listview.setMyPullUpListViewCallBack(this);
        mTrackRequest = new TrackRequest(mContext);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle = new Bundle();
                // Row position i indexes trackList directly, so rows and list entries must stay
                // aligned.
                bundle.putParcelable("houseInfo", trackList.get(i));
                bundle.putParcelable("source",trackList.get(i).getSource());
                bundle.putString("client",trackList.get(i).getClient_id());  //跟进的客源
                bundle.putString("house",trackList.get(i).getSource_id());  //跟进的房源
                bundle.putString("type",trackList.get(i).getTrace_type()); //跟进的方式
                bundle.putString("bz",trackList.get(i).getDescription()); //跟进的备注
                if (trackList.get(i).getImage_url() != null) {
                    // The cast needs the image list to be an ArrayList of Parcelable items at
                    // runtime, otherwise it throws ClassCastException.
                    bundle.putParcelableArrayList("img", (ArrayList<? extends Parcelable>) trackList.get(i).getImage_url());  //跟进的图片
                }
                // Client name, type and id are added only when the nested client object exists;
                // otherwise the detail screen receives none of these keys.
                if (trackList.get(i).getClient() != null){
                    bundle.putString("clientName",trackList.get(i).getClient().getName());  //客源名称
                    bundle.putString("clientType",trackList.get(i).getClient().getType());  //客源类型
                    bundle.putString("clientId",trackList.get(i).getClient().getId());  //客源id
                }
                startActivity(BargainTrackDetailActivity.class, bundle);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void onRefresh() {
        // 2000 / 1000 is integer division giving 2 ms, so the page-1 load is posted to this
        // thread's looper and runs just after this callback returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getTrackList(1);
            }
        }, 2000 / 1000);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Starts the initial load through the layout's own refresh, once, on the first focus gain.
        if (hasFocus && !mRefreshed) {
            swipeRefreshLayout.refresh();
            mRefreshed = true;
        }
    }

    /**
     * Requests one page for id; the progress dialog appears only for page 1 when the pull
     * indicator is not already visible, so pages loaded from the list bottom show none.
     */
    private void getTrackList(final int page) {
        // state 2: pull-to-refresh is already showing its own indicator
        if (!(swipeRefreshLayout.getState() == 2) && page == 1)
            showProgressDialog();
        mTrackRequest.getBargainTrackList(id, page, BargainTrackListBean.class, new OkHttpCallback<BargainTrackListBean>() {

            @Override
            public void onResponse(HttpResponse<BargainTrackListBean> httpResponse) {
                // Both indicators are cleared before any check so an early return or error
                // response never leaves them showing.
                swipeRefreshLayout.refreshFinish();
                hideProgressDialog();
                if (!OkHttpUtil.checkCode(httpResponse.result, mContext))
                    return;
                if (httpResponse.response.code() == 200) {
                    // The page number comes from the response, not the request; for example page 1
                    // with 10 rows then page 2 with 10 rows leaves 20 rows, while a later page 1
                    // clears back to its own 10.
                    currentPage = httpResponse.result.getCurrent_page();
                    nextPageUrl = httpResponse.result.getNext_page_url();
                    if (currentPage == 1) {
                        trackList.clear();
                    }
                    trackList.addAll(httpResponse.result.getData());
                    // The adapter is built once on the first successful response and only notified
                    // afterwards.
                    if (myTrackListAdapter == null) {
                        myTrackListAdapter = new BargainTrackListAdapter(mContext, trackList);
                        listview.setAdapter(myTrackListAdapter);
                    } else {
                        myTrackListAdapter.notifyDataSetChanged();
                    }
                    // With no rows, the empty image becomes the pull target so the user can still
                    // pull to reload.
                    if (trackList.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshView(empty);
                    } else {
                        empty.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshView(listview);
                    }
                } else {
                    hideProgressDialog();
                    AlertToast(getString(R.string.network_error));
                }
            }


            @Override
            public void onFailure(Call call, IOException e) {
                swipeRefreshLayout.refreshFinish();
                hideProgressDialog();
                // Shows the exception message only when it matches that exact text; any other IO
                // failure gets the generic network error string.
                AlertToast("网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.network_error));
            }
        });


    }

    @Override
    public void scrollBottomState() {
        // Posted to the list's queue with a 1 ms delay, so footer changes and the next load happen
        // outside the scroll callback.
        listview.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Also true before any response, while nextPageUrl is still null, so the footer
                // shows finished.
                if (TextUtils.isEmpty(nextPageUrl)) {
                    listview.setFinishFooter();
                } else {
                    listview.setResetFooter();
                    getTrackList(currentPage + 1);
                }
            }
        }, 1);
    }
}
