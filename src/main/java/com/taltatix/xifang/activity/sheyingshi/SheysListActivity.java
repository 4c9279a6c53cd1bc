/*
 * Shows a paged list of photography orders, filtered by the community-name keyword from the search
 * box, and opens an order's detail screen on tap. init requests page 1; pull-to-refresh, a search
 * action and returning from the detail screen also reload page 1, while scrolling to the last row
 * requests the next page. getList is the only loader: it sets isLoading before the request and
 * clears it in both callbacks, and the response's pagination decides whether rows replace or
 * extend mDatas. The adapter renders straight from mDatas, so every change to the list is followed
 * by notifyDataSetChanged.
 */
package com.taltatix.xifang.activity.sheyingshi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltatix.xifang.R;
import com.taltatix.xifang.activity.BaseActivity;
import com.taltatix.xifang.activity.sheyingshi.entity.SheysListParam;
import com.taltatix.xifang.adapter.BaseListAdapter;
import com.taltatix.xifang.entity.SheysList1Entity;
import com.taltatix.xifang.http.HouseRequest;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.utils.OkHttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 摄影订单列表（source/photographer/index），可按小区搜索；点击进入订单详情（拍摄申请从房源详情发起）
 */
public class SheysListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.et_sheys_search)
    private EditText mSearchEdit;
    @ViewInject(R.id.srl_sheys)
    private SwipeRefreshLayout mRefreshLayout;
    @ViewInject(R.id.lv_sheys)
    private ListView mListView;
    @ViewInject(R.id.tv_sheys_empty)
    private TextView mEmptyTv;

    private HouseRequest mHouseRequest;
    /**
     * Shared filter for every request; a search keyword stays in it, so later pages and refreshes
     * keep the same filter.
     */
    private SheysListParam mParam = new SheysListParam();
    /**
     * Backing list of the adapter; getList clears it for page 1 and appends for later pages.
     */
    private List<SheysList1Entity.Data> mDatas = new ArrayList<>();
    private SheysAdapter mAdapter;
    /**
     * Both page numbers come from the server's pagination; the scroll listener asks for another
     * page only while currentPage < totalPage.
     */
    private int currentPage;
    private int totalPage;
    /**
     * True from the start of a request until either callback runs, so the scroll listener does not
     * send duplicate page requests while one is in flight.
     */
    private boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sheys_list_screen);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("摄影订单");
        mHouseRequest = new HouseRequest(mContext);
        mAdapter = new SheysAdapter(mDatas);
        mListView.setAdapter(mAdapter);
        // setRefreshing only shows the spinner and does not call onRefresh, so the first load is
        // started directly after it.
        mRefreshLayout.setRefreshing(true);
        getList(1);
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        mRefreshLayout.setOnRefreshListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Request code 1 is matched in onActivityResult to reload the list after the
                // detail screen closes.
                startActivityForResult(new Intent(mContext, SheysDetailActivity.class)
                        .putExtra("id", mDatas.get(position).id), 1);
            }
        });
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keys = mSearchEdit.getText().toString().trim();
                    // A blank keyword becomes null, which drops the filter so all orders are
                    // listed again.
                    mParam.community_name = TextUtils.isEmpty(keys) ? null : keys;
                    dismissInputMethod();
                    mRefreshLayout.setRefreshing(true);
                    getList(1);
                    return true;
                }
                return false;
            }
        });
        // 滑到底部加载下一页
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible; for example firstVisibleItem 12 plus
                // visibleItemCount 8 reaches totalItemCount 20, and with currentPage 1 of
                // totalPage 3 and no load running it asks for page 2. The totalItemCount > 0 check
                // keeps an empty list from starting a page load.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && !isLoading && currentPage < totalPage) {
                    getList(currentPage + 1);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        getList(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whenever the detail screen returns, whatever its result code, so changes made
        // there appear.
        if (requestCode == 1) {
            getList(1);
        }
    }

    private void getList(int page) {
        isLoading = true;
        mHouseRequest.getSheysList(page, mParam, new OkHttpCallback<SheysList1Entity>() {
            @Override
            public void onResponse(HttpResponse<SheysList1Entity> httpResponse) {
                isLoading = false;
                // Both callbacks stop the spinner and clear isLoading first, so an error never
                // leaves the screen refreshing or paging blocked.
                mRefreshLayout.setRefreshing(false);
                if (!OkHttpUtil.checkCode(httpResponse.result, mContext)) {
                    return;
                }
                if (httpResponse.response.code() != 200 || httpResponse.result.code != 1000) {
                    if (httpResponse.result != null && !TextUtils.isEmpty(httpResponse.result.message)) {
                        AlertToast(httpResponse.result.message);
                    }
                    return;
                }
                // Without pagination data the response counts as page 1 of 1, so it replaces the
                // list and stops further paging.
                if (httpResponse.result.meta != null && httpResponse.result.meta.pagination != null) {
                    currentPage = httpResponse.result.meta.pagination.currentPage;
                    totalPage = httpResponse.result.meta.pagination.totalPages;
                } else {
                    currentPage = 1;
                    totalPage = 1;
                }
                // A page number of 1 or less replaces the rows; higher pages are appended.
                if (currentPage <= 1) {
                    mDatas.clear();
                }
                if (httpResponse.result.data != null) {
                    mDatas.addAll(httpResponse.result.data);
                }
                mAdapter.notifyDataSetChanged();
                mEmptyTv.setVisibility(mDatas.size() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                isLoading = false;
                mRefreshLayout.setRefreshing(false);
                // The exception text is shown only when it equals that exact network-unavailable
                // message; any other failure shows the generic network error string.
                AlertToast(e != null && "网络不可用,请检查网络".equals(e.getMessage()) ? e.getMessage() : getString(R.string.screens_network_error));
            }
        });
    }

    class SheysAdapter extends BaseListAdapter<SheysList1Entity.Data> {

        SheysAdapter(List<SheysList1Entity.Data> datas) {
            super(SheysListActivity.this, datas);
        }

        @Override
        public void updateUI(int current) {
            // Stores the position in mPosition and redraws; getView here never reads it, so rows
            // show no highlight.
            mPosition = current;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sheys_list_screen, null);
                x.view().inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            SheysList1Entity.Data data = mDatas.get(position);
            viewHolder.community.setText(data.community_name);
            viewHolder.status.setText(data.status);
            // Joins photo type and agent name with two spaces, skipping empty parts; type "VR"
            // with no agent gives "VR  ", no type with agent "A" gives "A".
            viewHolder.info.setText((TextUtils.isEmpty(data.photo_type) ? "" : data.photo_type + "  ")
                    + (TextUtils.isEmpty(data.agent_name) ? "" : data.agent_name));
            // Same joining for bill number and creation time.
            viewHolder.time.setText((TextUtils.isEmpty(data.bill_no) ? "" : data.bill_no + "  ")
                    + (TextUtils.isEmpty(data.created_at) ? "" : data.created_at));
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.tv_sheys_community)
            TextView community;
            @ViewInject(R.id.tv_sheys_status)
            TextView status;
            @ViewInject(R.id.tv_sheys_info)
            TextView info;
            @ViewInject(R.id.tv_sheys_time)
            TextView time;
        }
    }
}
