/*
 * Lists the houses under an early-warning entry, identified by type_class, type and id from the
 * intent, with a running total and page-by-page loading. init fires two independent requests: a
 * page-1 query with "yes" whose total fills the counter text, and the list query for mPage with
 * `counter`. Page 1 sets `data` and the first successful response creates the adapter on it; later
 * pages append to that same list. Reaching the bottom loads the next page only while next_page_url
 * is non-empty, and failures step mPage back so the same page is requested again.
 */
package com.taltatix.xifang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltatix.xifang.R;
import com.taltatix.xifang.adapter.HouseListWarningAdapter;
import com.taltatix.xifang.entity.GetHouseEarlyWarningDetail;
import com.taltatix.xifang.http.HttpResponse;
import com.taltatix.xifang.http.OkHttpCallback;
import com.taltatix.xifang.http.WarningRequest;
import com.taltatix.xifang.widget.MyPullUpListView;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;

/**
 * 房源预警
 */

public class HouseWarningActivity extends BaseActivity {
    @ViewInject(R.id.listview)
    private MyPullUpListView listView;
    @ViewInject(R.id.number)
    private TextView number;
    private WarningRequest warningRequest;
    /**
     * Passed as the last argument of the list request, where the total request passes "yes".
     */
    private String counter = "no";
    private String type_class;
    /**
     * 1-based page number: incremented before a scroll load and decremented if that load fails.
     */
    private int mPage = 1;
    private List<GetHouseEarlyWarningDetail.Data.HouseInfo> data;
    private HouseListWarningAdapter houseListAdapter;
    private String id;
    private String type;
    /**
     * Only checked for emptiness to decide whether another page exists; the page requested comes
     * from mPage.
     */
    private String nextPageUrl;
    @ViewInject(R.id.empty)
    private ImageView empty;
    private int totalNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_housewarning);
    }

    @Override
    public void init() {
        super.init();
        setTitleText("房源预警");
        warningRequest = new WarningRequest(mContext);
        type_class = getIntent().getStringExtra("type_class");
        type = getIntent().getStringExtra("type");
        id = getIntent().getStringExtra("id");
        // The two requests are not ordered relative to each other; each updates its own views when
        // it returns.
        getHouseEarlyWarningNum();
        getHouseEarlyWarningList();
    }

    @Override
    public void registerEvents() {
        super.registerEvents();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen with the clicked item's id as the "id" extra.
                startActivity(new Intent(mContext, HouseDetailActivity2.class).
                        putExtra("id", houseListAdapter.getItem(position).id));
            }
        });
        listView.setMyPullUpListViewCallBack(new MyPullUpListView.MyPullUpListViewCallBack() {
            @Override
            public void scrollBottomState() {
                // TextUtils.isEmpty is true for null or "", so a last page or missing URL shows
                // the finish footer instead of loading.
                if (!TextUtils.isEmpty(nextPageUrl)) {
                    listView.setResetFooter();
                    mPage++;
                    getHouseEarlyWarningList();
                } else {
                    listView.setFinishFooter();
                }
            }
        });
    }

    /**
     * 获取预警房源总数
     */
    private void getHouseEarlyWarningNum() {
        // Only data.total is read from this response; a failure leaves the counter text unchanged.
        warningRequest.getHouseEarlyWarningDetail(1, type_class, type, id, "yes", GetHouseEarlyWarningDetail.class, new OkHttpCallback<GetHouseEarlyWarningDetail>() {
            @Override
            public void onResponse(HttpResponse<GetHouseEarlyWarningDetail> httpResponse) {
                if (httpResponse.response.code() == 200) {
                    if (httpResponse.result.data != null) {
                        totalNum = httpResponse.result.data.total;
                        number.setText("共计：" + totalNum + "个房源");
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * 预警房源列表
     */
    private void getHouseEarlyWarningList() {
        // The dialog covers only the first load; later pages rely on the list footer.
        if (mPage == 1)
            showProgressDialog();
        warningRequest.getHouseEarlyWarningDetail(mPage, type_class, type, id, counter, GetHouseEarlyWarningDetail.class, new OkHttpCallback<GetHouseEarlyWarningDetail>() {
            @Override
            public void onResponse(HttpResponse<GetHouseEarlyWarningDetail> httpResponse) {
                hideProgressDialog();
                if (httpResponse.response.code() == 200 && httpResponse.result.data != null) {
                    nextPageUrl = httpResponse.result.data.next_page_url;
                    // Page 1 takes the response list itself, and the adapter is built on that
                    // object, so appending later pages and calling notifyDataSetChanged shows
                    // them.
                    if (mPage == 1) {
                        data = httpResponse.result.data.data;
                    } else {
                        data.addAll(httpResponse.result.data.data);
                    }
                    if (houseListAdapter == null) {
                        houseListAdapter = new HouseListWarningAdapter(mContext, data, type);
                        listView.setAdapter(houseListAdapter);
                    } else {
                        houseListAdapter.notifyDataSetChanged();
                    }
                    // An empty first page hides the list and shows the empty image.
                    if (data.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        empty.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        empty.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Rollback keeps the counter in step: a scroll that moved mPage from 2 to 3
                    // and then failed sets it back to 2, so the next scroll asks for page 3 again.
                    // Page 1 is never decremented.
                    if (mPage > 1)
                        mPage--;
                    AlertToast(R.string.network_error);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                hideProgressDialog();
                if (mPage > 1)
                    mPage--;
                AlertToast(R.string.network_error);
            }
        });
    }
}
